package bramevik.prophet.astrology.malayalam.Subscribe;

import com.android.billingstub.BillingStandIn;
import java.lang.reflect.Field;

/** Test code alone marks the billing stand-in paid, by setting its field; put it back with setPaid(false). */
final class TestBilling {
    private TestBilling() {}

    static void setPaid(boolean paid) {
        try {
            Field f = BillingStandIn.class.getDeclaredField("paid");
            f.setAccessible(true);
            f.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
