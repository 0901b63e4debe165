/*
 * A fresh server for each test means accounts and taken offers never carry over between tests.
 * Port 0 lets the system pick a free port, which is read back with port(). The helpers below share
 * one pattern: run the main looper, poll for a result, and fail after about ten seconds.
 */
package org.fenradex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.Supplier;

import org.fenradex.dialer.DialerActivity;
import org.fenradex.stub.DialerServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in as the app's HTTP proxy and waits on Volley's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

    DialerServer server;

    @Before
    public void startServer() throws Exception {
        server = new DialerServer(0);
        // These proxy properties are global to the JVM, so plain HTTP requests made during a test
        // go to this server whatever host their URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the answer is there. */
    static <T> T await(Supplier<T> answer) throws InterruptedException {
        // Up to 1000 rounds of idling the looper and then sleeping 10 ms gives about ten seconds.
        // Idling first lets responses posted to the main thread run before the answer is read.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // getNextStartedActivity stays null until something starts, so this waits for the first
        // started activity and consumes its intent.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Signs up through Signup and Otpv as a person would; returns the stored session's password. */
    static String signUp(String phone) throws InterruptedException {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        // The country code is read from the picker as Signup shows it, so the later checks compare
        // the same code the screen sent.
        String ccode = signup.countryCodePicker.getSelectedCountryCode();
        ((EditText) signup.findViewById(R.id.s_phone)).setText(phone);
        signup.findViewById(R.id.ssignupbtn).performClick();
        Intent otp = started(signup, Otpv.class);
        assertEquals(phone, otp.getStringExtra("USERNAME"));
        assertEquals(ccode, otp.getStringExtra("CCODE"));

        Otpv otpv = Robolectric.buildActivity(Otpv.class, otp).setup().get();
        ((EditText) otpv.findViewById(R.id.otp)).setText(otp.getStringExtra("OTP"));
        otpv.findViewById(R.id.otpbtn).performClick();
        started(otpv, DialerActivity.class);
        // The stored phone is the country code followed by the number, the same form Login builds.
        assertEquals(ccode + phone, new SessionManager(otpv).getUserDetail().get("PHONENO"));
        return new SessionManager(otpv).getUserDetail().get("PASSWORD");
    }
}
