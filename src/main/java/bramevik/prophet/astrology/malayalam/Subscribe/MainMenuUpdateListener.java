/*
 * Passes a successful Play Core app-update lookup on to the main menu. When the task delivers its
 * AppUpdateInfo, onSuccess hands that info to MainMenu.onAppUpdateInfo, together with the
 * AppUpdateManager given at construction.
 */
package bramevik.prophet.astrology.malayalam.Subscribe;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.OnSuccessListener;

public final class MainMenuUpdateListener implements OnSuccessListener<AppUpdateInfo> {
    private final MainMenu mainMenu;
    private final AppUpdateManager appUpdateManager;

    public MainMenuUpdateListener(MainMenu mainMenu, AppUpdateManager appUpdateManager) {
        this.mainMenu = mainMenu;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        this.mainMenu.onAppUpdateInfo(this.appUpdateManager, info);
    }
}
