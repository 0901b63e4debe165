/*
 * Checks the screens reached from the dialer: taking an offer twice, the offer popup, Topup's
 * payment page with its return and cancel redirects, Support's page, the settings fields and the
 * dialer buttons. Tests that need an account or a session create one first, either through signUp
 * or directly through SessionManager. Asynchronous results are waited for with await and started
 * from WithServer.
 */
package org.fenradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.fenradex.dialer.DialerActivity;
import org.junit.Test;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends WithServer {

    @Test
    public void anOfferIsTakenOnce() throws Exception {
        // A fresh number is signed up so that this test owns its account, since the server records
        // taken offers per user.
        signUp("5557654321");
        Subscription first = Robolectric.buildActivity(Subscription.class).setup().get();
        first.findViewById(R.id.paystack1).performClick();
        started(first, DialerActivity.class);
        assertEquals("Offer Subscribe Successfully!", ShadowToast.getTextOfLatestToast());

        Subscription again = Robolectric.buildActivity(Subscription.class).setup().get();
        again.findViewById(R.id.paystack1).performClick();
        // The toast count tells the second toast apart from the first. Polling only the latest
        // text would return the earlier success message at once.
        assertEquals("This Offer is Not Valid or Already Use",
                await(() -> ShadowToast.shownToastCount() == 2 ? ShadowToast.getTextOfLatestToast() : null));
    }

    @Test
    public void offerPopupShowsAndCloses() {
        Subscription subscription = Robolectric.buildActivity(Subscription.class).setup().get();
        // showSuccessPopup is called directly, with no server round trip, and ShadowDialog returns
        // the dialog it just showed.
        subscription.showSuccessPopup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Offer have been successfully active into your account.",
                ((TextView) popup.findViewById(R.id.succmesg)).getText().toString());
        popup.findViewById(R.id.popdone).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void topUpPaysWithTheSessionAndComesBack() throws Exception {
        // The password contains &, so the expected loaded URL carries it as %26. That shows Topup
        // encodes the session values it reads.
        new SessionManager(RuntimeEnvironment.getApplication()).createSession("15551234567", "se&cret");
        // Each pair holds the page name the WebView is told it started and the toast Topup must
        // show for that page.
        String[][] pages = {{"return", "Payment Successfull"}, {"cancel", "Payment Cancel"}};
        for (String[] page : pages) {
            Topup topup = Robolectric.buildActivity(Topup.class).setup().get();
            WebView webView = topup.findViewById(R.id.swebview);
            assertEquals("http://login.dialer.example/app/paypal/mobile_payment.php?username=15551234567&password=se%26cret",
                    shadowOf(webView).getLastLoadedUrl());
            // The page start is passed straight to Topup's WebViewClient rather than loaded, so
            // the redirect needs no network.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://pay.dialer.example/app/paypal/" + page[0] + ".php", null);
            assertEquals(page[1], ShadowToast.getTextOfLatestToast());
            started(topup, DialerActivity.class);
            // On both pages Topup must open the dialer and finish itself.
            assertTrue(topup.isFinishing());
        }
    }

    @Test
    public void supportShowsItsPageAndGoesBack() {
        Support support = Robolectric.buildActivity(Support.class).setup().get();
        assertEquals("http://www.dialer.example/support.html", shadowOf((WebView) support.findViewById(R.id.swebview)).getLastLoadedUrl());
        support.findViewById(R.id.backs).performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void settingsShowTheSession() {
        // The session is written before the activity is built, because Usetting is expected to
        // fill its fields from it when created.
        new SessionManager(RuntimeEnvironment.getApplication()).createSession("15551234567", "secret");
        Usetting settings = Robolectric.buildActivity(Usetting.class).setup().get();
        assertEquals("15551234567", ((EditText) settings.findViewById(R.id.uphonen)).getText().toString());
        assertEquals("secret", ((EditText) settings.findViewById(R.id.upasword)).getText().toString());
    }

    @Test
    public void dialerButtonsOpenTheirScreens() throws Exception {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // The two arrays are paired by index. The check runs after each click because
        // getNextStartedActivity consumes one intent per call.
        int[] buttons = {R.id.topup, R.id.offers, R.id.settings, R.id.support};
        Class<?>[] screens = {Topup.class, Subscription.class, Usetting.class, Support.class};
        for (int i = 0; i < buttons.length; i++) {
            dialer.findViewById(buttons[i]).performClick();
            started(dialer, screens[i]);
        }
    }
}
