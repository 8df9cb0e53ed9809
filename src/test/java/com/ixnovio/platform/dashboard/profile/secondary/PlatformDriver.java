/*
 * Provides the fixture for the dashboard tests. It starts an AccountServer on a free port with a
 * guest on it, starts the game's AppActivity under Robolectric, stores the guest's id and token in
 * preferences and in a weak-account file, and then clears VariableManager. Its methods open the
 * dashboard the way the game does, by calling Dashboard.launchUserProfile and building the
 * activity that call started. They find views by class, text or background drawable by walking the
 * window's view tree. waitFor runs the main looper between checks so posted work and server
 * answers get handled, and stop releases the activity and the server.
 */
package com.ixnovio.platform.dashboard.profile.secondary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.api.dashboard.Dashboard;
import com.ixnovio.platform.dashboard.activity.KNPlatformDashboardActivity;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.SdcardHelper;
import com.ixnovio.platform.login.VariableManager;
import com.raltenex.collie.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/**
 * Plays the host and the user of the platform for the tests and the README's example: starts the
 * game with the account server stand-in, logs a guest in as the platform's login would, opens the
 * dashboard from the game, and finds and works the dashboard's views.
 */
class PlatformDriver {
    final AccountServer server;
    final AccountServer.Account user;
    final ActivityController<AppActivity> gameController;
    final AppActivity game;
    KNPlatformDashboardActivity dashboard;

    PlatformDriver() throws IOException {
        // Port 0 lets the system choose a free port, and the platform is pointed at the resulting
        // URL next.
        server = new AccountServer(0);
        KNInitConfiguration.accountServer = server.url();
        user = server.createGuest();
        gameController = Robolectric.buildActivity(AppActivity.class).setup();
        game = gameController.get();
        PreferenceUtils.saveString(game, "user_id", user.uid);
        PreferenceUtils.saveString(game, "login_token", user.token);
        // Holds the uid and token on two lines; it is written after the activity exists because
        // its folder is the game's external files dir.
        try (Writer weakAccount = new FileWriter(weakAccountFile())) {
            weakAccount.write(user.uid + "\n" + user.token);
        }
        // Cleared last so that no user state from an earlier test is left in the process-wide
        // VariableManager.
        VariableManager.clear();
    }

    void stop() {
        // Moves the activity through pause, stop and destroy, in that order, before the server
        // stops.
        gameController.pause().stop().destroy();
        server.stop();
    }

    File weakAccountFile() {
        return new File(game.getExternalFilesDir(null), SdcardHelper.WEAK_ACCOUNT_FILE);
    }

    /** Dashboard.launchUserProfile() from the game, then the profile's answer. */
    void openDashboard() {
        Dashboard.launchUserProfile();
        // Robolectric records started activities but does not launch them, so the dashboard is
        // built from the intent the game just started.
        dashboard = Robolectric.buildActivity(KNPlatformDashboardActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The nickname is set once the profile's answer has been handled, which marks the profile
        // as loaded.
        waitFor(() -> VariableManager.getInstance().getNickname() != null);
    }

    void openAccountPage() {
        // The button is found by its label resolved from the dashboard's resources; if the label
        // is not on screen, withText returns null and the click throws.
        withText(dashboard.getString(dashboard.getResources().getIdentifier("k9_dashboard_account_button", "string",
                dashboard.getPackageName()))).performClick();
    }

    /** Types into the page's email and password fields and taps save; waits for the answer. */
    void submit(String email, String password) {
        List<EditText> fields = views(EditText.class);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        withBackground(dashboard.isLandscape() ? "k9_dashboard_save_button_landscape" : "k9_dashboard_save_button")
                .performClick();
        // The first ProgressBar in tree order is taken as the request indicator; once it is GONE,
        // the answer has been handled.
        waitFor(() -> views(ProgressBar.class).get(0).getVisibility() == View.GONE);
    }

    <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Walks from the decor view depth first, each parent before its children, which fixes the
        // order that tests index by.
        collect(dashboard.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    TextView withText(String text) {
        for (TextView view : views(TextView.class)) {
            // contentEquals compares by characters with any CharSequence, including spanned text.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** The view that shows the named drawable, or null. */
    View withBackground(String drawable) {
        // Drawables loaded from the same resource share one ConstantState, so comparing by
        // identity matches views whose background came from that resource, unless it was mutated.
        Drawable.ConstantState wanted = dashboard.getDrawable(dashboard.getResources().getIdentifier(drawable,
                "drawable", dashboard.getPackageName())).getConstantState();
        // The first match in tree order is returned.
        for (View view : views(View.class)) {
            if (view.getBackground() != null && view.getBackground().getConstantState() == wanted) {
                return view;
            }
        }
        return null;
    }

    /** Runs the main looper until done, for up to 5 s. */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of running the looper and sleeping 10 ms give the roughly 5 s limit; the
        // sleep leaves time for work on other threads, such as the server's.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last check after the final round, so a timeout fails through JUnit instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
