/*
 * Finishes sign-up by checking an OTP. The expected code, the number and the country code arrive
 * as the Intent extras OTP, USERNAME and CCODE, and the button accepts the entered code only when
 * it equals the OTP extra. verifyfun then asks the server through Volley to confirm the code for
 * the joined username. On a "success" result it stores the username and the password sent by the
 * server with SessionManager, then opens DialerActivity; failures reuse Login.showInfo.
 */
package org.fenradex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.fenradex.dialer.DialerActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;

public class Otpv extends AppCompatActivity {

    EditText etotp;
    Button otpbtn;
    ProgressBar loading;
    SessionManager sessionManager;

    final String url = "http://login.dialer.example/app/api/signup2.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpv);

        loading = findViewById(R.id.loading);
        etotp = findViewById(R.id.otp);
        otpbtn = findViewById(R.id.otpbtn);
        sessionManager = new SessionManager(this);

        // The username is built once as CCODE followed by USERNAME, so 1 and 5551234567 give
        // 15551234567, the same form Login stores. A missing extra becomes the text null in this
        // join.
        final String OTP = getIntent().getStringExtra("OTP");
        final String username = getIntent().getStringExtra("CCODE") + getIntent().getStringExtra("USERNAME");

        otpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed before the comparison, so surrounding spaces are ignored. A
                // mismatch sets the error and sends no request; AccountTest checks this by finding
                // no started activity and no stored session.
                String code = etotp.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    etotp.setError("Please insert OTP");
                } else if (!code.equals(OTP)) {
                    etotp.setError("Wrong OTP");
                } else {
                    // At this point the entered code equals the OTP extra, and it is that extra
                    // which goes into the query.
                    verifyfun(url + "?username=" + Uri.encode(username) + "&otp=" + OTP, username);
                }
            }
        });
    }

    private void verifyfun(String chkurl, final String username) {

        loading.setVisibility(View.VISIBLE);
        otpbtn.setVisibility(View.GONE);

        JsonObjectRequest jobotp = new JsonObjectRequest(Request.Method.GET,
                chkurl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.setVisibility(View.GONE);
                otpbtn.setVisibility(View.VISIBLE);
                try {
                    if (response.getString("result").equals("success")) {
                        // The user never types this password; it comes from the response. A
                        // success without a "password" field throws into the catch before
                        // createSession runs, so nothing is stored.
                        sessionManager.createSession(username, response.getString("password"));
                        startActivity(new Intent(Otpv.this, DialerActivity.class));
                        // finish removes Otpv from the back stack, so Back from the dialer does
                        // not return to code entry.
                        finish();
                    } else {
                        etotp.setError("Verification failed, please sign up again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Login.showInfo(Otpv.this, "Something went wrong on Server side please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                otpbtn.setVisibility(View.VISIBLE);
                // Any request failure is reported as lost connectivity. The button comes back so
                // the same code can be sent again.
                Login.showInfo(Otpv.this, "Internet not available, Cross check your internet connectivity and try again");
            }
        });

        Volley.newRequestQueue(Otpv.this).add(jobotp);
    }
}
