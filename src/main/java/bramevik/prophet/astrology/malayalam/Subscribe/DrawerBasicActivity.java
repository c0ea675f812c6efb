/*
 * Shared base for activities that use the tabs layout: onCreate inflates it, makes its toolbar the
 * action bar and keeps the activity in context. The protected checks forward to BillingStandIn,
 * and ShowSubscribeDialog starts the purchase flow through onPurchaseButtonClicked when its OK
 * button is pressed.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingstub.BillingStandIn;

/**
 * Base of the two tabbed screens: sets the shared layout (toolbar, tabs, pager, FAB), makes the
 * toolbar the action bar, and answers the subscription questions through the billing stand-in.
 */
public class DrawerBasicActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used by ShowSubscribeDialog, so the dialog must not be
     * shown before onCreate has run.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tabs);
        // Must follow setContentView, since the toolbar is looked up in the layout that call
        // inflates.
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * Each of the three checks asks BillingStandIn afresh on every call; nothing is cached here.
     */
    protected boolean isMonthlySubscribed() {
        return BillingStandIn.isMonthlySubscribed();
    }

    protected boolean isYearlySubscribed() {
        return BillingStandIn.isYearlySubscribed();
    }

    protected boolean isPremiumPurchased() {
        return BillingStandIn.isPremiumPurchased();
    }

    protected void onPurchaseButtonClicked() {
        BillingStandIn.launchPurchaseFlow(this);
    }

    protected void ShowSubscribeDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_shopping_cart_black_48dp);
        alertDialogBuilder.setTitle("Not a Subscriber!");
        alertDialogBuilder
                .setMessage("\nPlease subscribe ....")
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id){
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK closes the dialog and then starts the purchase flow; Cancel only
                        // closes it.
                        dialog.dismiss();
                        onPurchaseButtonClicked();
                    }
                });
        // create alert dialog
        alertDialogBuilder.show();
    }
}
