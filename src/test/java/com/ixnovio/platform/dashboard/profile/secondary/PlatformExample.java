package com.ixnovio.platform.dashboard.profile.secondary;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.ixnovio.platform.login.VariableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example: the running game opens the platform's dashboard at the user's profile, the
 * user opens the account page and binds an email and a password, and the example prints what the
 * page showed and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {
    @Test
    public void bindAnEmailAndPassword() throws Exception {
        PlatformDriver platform = new PlatformDriver();
        System.out.println("Account server stand-in at " + platform.server.url() + ", guest " + platform.user.uid);
        platform.openDashboard();
        platform.openAccountPage();
        for (TextView view : platform.views(TextView.class)) {
            if (view.getText().length() > 0 || view instanceof EditText) {
                System.out.println("Account page shows: " + (view.getText().length() > 0 ? view.getText() : "[" + view.getHint() + "]"));
            }
        }
        platform.submit("player@mail.example", "secret1");
        for (ShadowLog.LogItem answer : ShadowLog.getLogsForTag("AccountEditView")) {
            System.out.println("Account server answered: " + answer.msg);
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Server account " + platform.user.uid + ": email " + platform.user.email
                + ", nickname " + platform.user.nickname);
        System.out.println("Weak account: " + VariableManager.getInstance().isWeakAccount()
                + "; dashboard closed: " + platform.dashboard.isFinishing()
                + "; reopened at: " + shadowOf(platform.game).getNextStartedActivity().getComponent().getShortClassName());
        platform.stop();
    }
}
