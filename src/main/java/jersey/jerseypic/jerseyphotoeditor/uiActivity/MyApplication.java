/*
 * Initializes the AdMob SDK with the app id and starts OneSignal push handling, showing pushes as
 * notifications while the app is in focus, when the process starts.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

public class MyApplication extends Application {
    //Configure AdMob and OneSignal
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();
    }

}
