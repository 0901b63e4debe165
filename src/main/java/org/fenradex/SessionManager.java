/*
 * Persists the logged-in phone number and password in the private LOGIN shared preferences. Login,
 * Otpv and the tests read them back through getUserDetail, which gives null for a key never
 * written.
 */
package org.fenradex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    public void createSession(String phone, String password) {
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new values.
        sharedPreferences.edit().putString("PHONENO", phone).putString("PASSWORD", password).apply();
    }

    public HashMap<String, String> getUserDetail() {
        HashMap<String, String> user = new HashMap<>();
        user.put("PHONENO", sharedPreferences.getString("PHONENO", null));
        user.put("PASSWORD", sharedPreferences.getString("PASSWORD", null));
        return user;
    }
}
