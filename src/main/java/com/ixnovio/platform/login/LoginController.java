package com.ixnovio.platform.login;

import android.app.Activity;
import android.os.Handler;

import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;

/**
 * The user's login as the platform keeps it.
 */
public class LoginController {
    private static final String TAG = "LoginController";
    private static final String[] LOGIN_KEYS = {"user_id", "login_token", "nickname", "thumb", "email", "pid"};
    private static LoginController instance;

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * Forgets the stored login and the user's state, and closes the dashboard page that asked.
     */
    public void logout(Activity activity, Handler handler) {
        KLog.d(TAG, "logout");
        for (String key : LOGIN_KEYS) {
            PreferenceUtils.remove(activity, key);
        }
        VariableManager.clear();
        activity.finish();
    }
}
