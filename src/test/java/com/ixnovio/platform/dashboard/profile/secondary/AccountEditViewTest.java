/*
 * Drives the dashboard's account page end to end under Robolectric. Each test gets a new
 * PlatformDriver with a logged-in guest and a local account server, opens the dashboard and the
 * account page, and fills the two fields. It then checks views found by drawable and text,
 * dialogs, toasts, stored preferences and the server's account record. The helpers resolve strings
 * by name, read field hints and read the latest dialog's message. Tests share static state in
 * VariableManager and KNInitConfiguration.accountServer, which the driver's constructor sets again
 * for every test.
 */
package com.ixnovio.platform.dashboard.profile.secondary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.VariableManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The account page, opened from the dashboard that the game opens, against the account server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditViewTest {
    /**
     * New for every test; the After method stops the game activity and the server.
     */
    private PlatformDriver platform;

    @Before
    public void logInAsGuest() throws Exception {
        platform = new PlatformDriver();
    }

    @After
    public void stop() {
        platform.stop();
    }

    private String string(String name) {
        return platform.game.getString(platform.game.getResources().getIdentifier(name, "string",
                platform.game.getPackageName()));
    }

    private String hint(int field) {
        // Field 0 is the email or account field and field 1 the password, in view-tree order.
        return platform.views(EditText.class).get(field).getHint().toString();
    }

    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private void bindEmail() {
        // Writes straight into the server's account record, so the page finds a bound email
        // without going through the bind flow.
        platform.user.email = "player@mail.example";
        platform.user.password = "secret1";
    }

    @Test
    public void aGuestsAccountPageOpensFromTheProfileInPortrait() {
        platform.openDashboard();
        assertFalse(platform.dashboard.isLandscape());
        assertNotNull(platform.withText(platform.user.nickname));
        platform.openAccountPage();
        // A guest with no email gets the bind drawable, "Not Connected", and the account and
        // initial-password hints.
        assertNotNull(platform.withBackground("k9_dashboard_bind_account"));
        assertNotNull(platform.withText("Connected Email: Not Connected"));
        assertEquals(string("k9_reset_account_hint_text"), hint(0));
        assertEquals(string("k9_reset_email_initial_passowrd_hint_text"), hint(1));
        assertNotNull(platform.withBackground("k9_dashboard_not_bind_facebook_portrait"));
        assertNotNull(platform.withBackground("k9_dashboard_not_bind_twitter_portrait"));
        assertNotNull(platform.withBackground("k9_dashboard_not_bind_googleplus_portrait_long"));
    }

    @Test
    public void aBoundAccountsPageOpensInLandscapeWithItsEmail() {
        bindEmail();
        // The +land qualifier switches the configuration to landscape before the dashboard starts,
        // which selects the landscape drawables checked below.
        RuntimeEnvironment.setQualifiers("+land");
        platform.openDashboard();
        assertTrue(platform.dashboard.isLandscape());
        platform.openAccountPage();
        assertNotNull(platform.withBackground("k9_dashboard_change_email"));
        assertNotNull(platform.withText("Connected Email: player@mail.example"));
        assertEquals(string("k9_reset_email_hint_text"), hint(0));
        assertEquals(string("k9_reset_email_passowrd_hint_text"), hint(1));
        assertNotNull(platform.withBackground("k9_dashboard_not_bind_facebook_landscape"));
        assertNotNull(platform.withBackground("k9_dashboard_save_button_landscape"));
    }

    @Test
    public void bindingAGuestToAFreeEmailReopensTheProfile() {
        // A second guest already holds this address, so the first submit must be refused.
        platform.server.createGuest().email = "taken@mail.example";
        platform.openDashboard();
        platform.openAccountPage();
        platform.submit("taken@mail.example", "secret1");
        assertEquals("This email is already taken", dialogMessage());
        // After the refusal the page stays open for another try.
        assertFalse(platform.dashboard.isFinishing());

        platform.submit("me@mail.example", "secret1");
        assertEquals(string("k9_bind_account_succeed_text"), ShadowToast.getTextOfLatestToast());
        assertEquals("me@mail.example", platform.user.email);
        assertFalse(VariableManager.getInstance().isWeakAccount());
        // Binding deletes the weak-account file the driver wrote at setup and stores the server's
        // thumb locally.
        assertFalse(platform.weakAccountFile().exists());
        assertEquals(platform.user.thumb, PreferenceUtils.loadString(platform.game, "thumb", ""));
        assertTrue(platform.dashboard.isFinishing());
        // The profile reopens by starting the dashboard activity again from the game.
        assertEquals(platform.dashboard.getComponentName(), shadowOf(platform.game).getNextStartedActivity().getComponent());
    }

    @Test
    public void changingTheEmailNeedsThePasswordAndRefreshesTheProfile() {
        bindEmail();
        platform.openDashboard();
        platform.openAccountPage();
        platform.submit("new@mail.example", "wrong-password");
        assertEquals("Wrong password", dialogMessage());

        platform.submit("new@mail.example", "secret1");
        assertEquals(string("k9_reset_account_successfully"), ShadowToast.getTextOfLatestToast());
        // The email preference is written after the toast, so the test polls for it.
        PlatformDriver.waitFor(() -> "new@mail.example".equals(PreferenceUtils.loadString(platform.game, "email", "")));
        assertEquals("new@mail.example", platform.user.email);
        assertFalse(platform.dashboard.isFinishing());
    }

    @Test
    public void theNetworkButtonsSignInAndBindEachNetwork() {
        bindEmail();
        platform.openDashboard();
        platform.openAccountPage();
        // Each pair is a network name and the suffix of its not-bound drawable; for example,
        // googleplus with portrait_long gives k9_dashboard_not_bind_googleplus_portrait_long.
        String[][] networks = {{"facebook", "portrait"}, {"twitter", "portrait"}, {"googleplus", "portrait_long"}};
        for (String[] network : networks) {
            platform.withBackground("k9_dashboard_not_bind_" + network[0] + "_" + network[1]).performClick();
            // Answers the sign-in screen that the button started with RESULT_OK and no data.
            shadowOf(platform.dashboard).receiveResult(
                    shadowOf(platform.dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            PlatformDriver.waitFor(() -> platform.user.networks.containsKey(network[0]));
        }
        // The Google and Twitter flags are polled because they can be set after the server has
        // recorded the network.
        PlatformDriver.waitFor(() -> VariableManager.getInstance().isConnectGooglePlus()
                && VariableManager.getInstance().isConnectTwitter());
        assertTrue(VariableManager.getInstance().isConnectFacebook());
        assertNotNull(platform.withBackground("k9_dashboard_bind_facebook_portrait"));
        assertNotNull(platform.withText("Connected Email: player@mail.example"));
    }

    @Test
    public void backLeadsFromTheAccountPageToTheProfileAndThenOut() {
        platform.openDashboard();
        platform.openAccountPage();
        platform.dashboard.getBackView().performClick();
        assertNull(platform.withBackground("k9_dashboard_save_button"));
        assertNotNull(platform.withText(platform.user.nickname));
        assertFalse(platform.dashboard.isFinishing());
        platform.dashboard.getBackView().performClick();
        assertTrue(platform.dashboard.isFinishing());
    }

    @Test
    public void anExpiredLoginShowsTheServersMessageThenLogsOut() {
        platform.openDashboard();
        platform.openAccountPage();
        platform.user.token = "expired";
        // With stat 0 and with stat 4, an expired token must bring up the server's expiry message.
        for (int stat : new int[]{0, 4}) {
            VariableManager.getInstance().setUserStat(stat);
            platform.submit("me@mail.example", "secret1");
            assertEquals("Your login has expired, please log in again", dialogMessage());
        }
        assertFalse(platform.dashboard.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the expiry dialog logs out: the dashboard closes, user_id is emptied and the
        // nickname cleared.
        PlatformDriver.waitFor(() -> platform.dashboard.isFinishing());
        assertEquals("", PreferenceUtils.loadString(platform.game, "user_id", ""));
        assertNull(VariableManager.getInstance().getNickname());
    }

    @Test
    public void answersWithoutTheirFieldsAndFailedRequests() throws Exception {
        platform.openDashboard();
        platform.openAccountPage();
        // A second server on a free port answers every request with an empty JSON object, to test
        // answers that lack their fields.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        KNInitConfiguration.accountServer = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        platform.submit("me@mail.example", "secret1");
        // Under the current stat, an answer without fields shows no dialog; after the stat is set
        // to 4, the same answer shows the common server error.
        assertNull(ShadowDialog.getLatestDialog());
        VariableManager.getInstance().setUserStat(4);
        platform.submit("me@mail.example", "secret1");
        assertEquals(string("k9_common_server_error"), dialogMessage());
        // With this server stopped, the next request cannot connect and shows the request error.
        empty.stop(0);

        platform.submit("me@mail.example", "secret1");
        assertEquals(string("k9_common_request_error"), dialogMessage());
    }

    @Test
    public void anInvalidEmailOrPasswordIsToastedAndNotSent() {
        platform.openDashboard();
        platform.openAccountPage();
        platform.submit("not-an-email", "secret1");
        assertEquals(string("k9_reset_account_invalid_username"), ShadowToast.getTextOfLatestToast());
        platform.submit("me@mail.example", "12345");
        assertEquals(string("k9_reset_account_invalid_password"), ShadowToast.getTextOfLatestToast());
        // Neither invalid input reached the server, so the guest still has no email.
        assertNull(platform.user.email);
    }
}
