/*
 * Drives the sign-up, OTP and login screens against the DialerServer that WithServer starts. It
 * checks the error text each path shows and what SessionManager holds afterwards.
 */
package org.fenradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.fenradex.dialer.DialerActivity;
import org.junit.Test;
import org.linphone.R;
import org.robolectric.Robolectric;

public class AccountTest extends WithServer {

    @Test
    public void signUpErrorsShowOnTheNumber() throws Exception {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        EditText phone = signup.findViewById(R.id.s_phone);
        // The empty-number error is read without await, so it must be set at once, before any
        // request is sent.
        signup.findViewById(R.id.ssignupbtn).performClick();
        assertEquals("Please insert Number", phone.getError().toString());

        phone.setText("12");
        phone.setError(null);
        signup.findViewById(R.id.ssignupbtn).performClick();
        // The server refuses 12 and its error arrives asynchronously, so await polls until the
        // field has an error. Clearing the old error first keeps await from returning the stale
        // one.
        assertEquals("Invalid Phone Number", await(phone::getError).toString());
        assertNull(shadowOf(signup).getNextStartedActivity());

        // signUp registers the number first, so this third attempt reaches the existing-user
        // answer. The button must then be visible again.
        signUp("5551234567");
        phone.setText("5551234567");
        phone.setError(null);
        signup.findViewById(R.id.ssignupbtn).performClick();
        assertEquals("User already exists", await(phone::getError).toString());
        assertEquals(View.VISIBLE, signup.findViewById(R.id.ssignupbtn).getVisibility());
    }

    @Test
    public void wrongOtpStoresNothing() throws Exception {
        // The extras are set by hand, so the expected OTP is known. 9999 differs from 1234 and
        // must fail locally.
        Intent intent = new Intent().putExtra("OTP", "1234").putExtra("USERNAME", "5551234567").putExtra("CCODE", "1");
        Otpv otpv = Robolectric.buildActivity(Otpv.class, intent).setup().get();
        EditText code = otpv.findViewById(R.id.otp);
        code.setText("9999");
        otpv.findViewById(R.id.otpbtn).performClick();
        assertEquals("Wrong OTP", code.getError().toString());
        assertNull(shadowOf(otpv).getNextStartedActivity());
        assertNull(new SessionManager(otpv).getUserDetail().get("PHONENO"));
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        String password = signUp("5551234567");
        Login launcher = Robolectric.buildActivity(Login.class).setup().get();
        started(launcher, DialerActivity.class);

        // Clearing the stored session makes the next Login show its form instead of forwarding to
        // the dialer, as launcher just did.
        new SessionManager(launcher).sharedPreferences.edit().clear().commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText passwordField = login.findViewById(R.id.l_password);
        ((EditText) login.findViewById(R.id.l_phone)).setText("5551234567");
        // Appending &x checks that the password is encoded as one query value. Sent raw, the
        // server would see the real password plus a stray x parameter.
        passwordField.setText(password + "&x");
        login.findViewById(R.id.loginbtn).performClick();
        assertEquals("Wrong Number or Password", await(passwordField::getError).toString());

        passwordField.setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        started(login, DialerActivity.class);
        assertEquals(password, new SessionManager(login).getUserDetail().get("PASSWORD"));
    }
}
