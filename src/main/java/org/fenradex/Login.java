/*
 * Gates the dialer behind a phone-and-password login. onCreate skips straight to DialerActivity
 * when SessionManager already holds a phone number; otherwise it wires the login button to check
 * both fields and call loginfun. loginfun joins the country code and number, sends them with the
 * password as a GET query through Volley, and on a "success" result stores the pair with
 * SessionManager.createSession before opening DialerActivity. showInfo is the alert dialog used
 * here and by Otpv for server and network failures.
 */
package org.fenradex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.hbb20.CountryCodePicker;

import org.fenradex.dialer.DialerActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;

public class Login extends AppCompatActivity {

    EditText etphone, etpassword;
    Button loginbtn;
    ProgressBar loading;
    CountryCodePicker countryCodePicker;
    TextView l_signup;
    SessionManager sessionManager;

    final String url = "http://login.dialer.example/app/api/login.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(this);
        // A stored PHONENO means a session exists. finish and return stop the login layout from
        // ever being inflated, so the view fields below stay null on this path.
        if (sessionManager.getUserDetail().get("PHONENO") != null) {
            startActivity(new Intent(Login.this, DialerActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        loading = findViewById(R.id.loading);
        etphone = findViewById(R.id.l_phone);
        etpassword = findViewById(R.id.l_password);
        loginbtn = findViewById(R.id.loginbtn);
        l_signup = findViewById(R.id.l_signup);
        countryCodePicker = findViewById(R.id.ccp);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, so only the first empty field gets an error. The raw
                // text is tested, so a phone of only spaces passes this check and is trimmed to
                // empty below, leaving just the country code as the username.
                if (TextUtils.isEmpty(etphone.getText().toString())) {
                    etphone.setError("Please insert Number");
                } else if (TextUtils.isEmpty(etpassword.getText().toString())) {
                    etpassword.setError("Please insert Password");
                } else {
                    // For example, a selected code of 1 and the field " 5551234567 " give the
                    // username 15551234567. The password is not trimmed, so any surrounding spaces
                    // are sent as typed.
                    String username = countryCodePicker.getSelectedCountryCode() + etphone.getText().toString().trim();
                    loginfun(username, etpassword.getText().toString());
                }
            }
        });

        l_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish makes Signup replace this screen rather than stack on it, so Back from
                // Signup does not return here.
                startActivity(new Intent(Login.this, Signup.class));
                finish();
            }
        });
    }

    private void loginfun(final String username, final String password) {

        // The button is hidden while the request is in flight so it can't be pressed again. Both
        // callbacks restore it before doing anything else.
        loading.setVisibility(View.VISIBLE);
        loginbtn.setVisibility(View.GONE);

        // Both values go through Uri.encode, so a password containing & or = stays a single query
        // value. AccountTest relies on this when it sends the password followed by &x and expects
        // a refusal.
        JsonObjectRequest joblogin = new JsonObjectRequest(Request.Method.GET,
                url + "?username=" + Uri.encode(username) + "&password=" + Uri.encode(password),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.setVisibility(View.GONE);
                loginbtn.setVisibility(View.VISIBLE);
                try {
                    // getString throws JSONException when "result" is missing, which lands in the
                    // catch below. Any value other than "success" is shown as a wrong number or
                    // password.
                    if (response.getString("result").equals("success")) {
                        // The session keeps the full username with its country code, the same form
                        // Otpv stores, so the check in onCreate passes on the next launch.
                        sessionManager.createSession(username, password);
                        startActivity(new Intent(Login.this, DialerActivity.class));
                        finish();
                    } else {
                        etpassword.setError("Wrong Number or Password");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showInfo(Login.this, "Something went wrong on Server side please try again later");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                loginbtn.setVisibility(View.VISIBLE);
                // Every VolleyError, including an HTTP error status or a timeout, is reported to
                // the user as a connectivity problem.
                showInfo(Login.this, "Internet not available, Cross check your internet connectivity and try again");
            }
        });

        Volley.newRequestQueue(Login.this).add(joblogin);
    }

    /**
     * Static and package-visible so that Otpv can show the same dialog for its own activity. The
     * single OK button only dismisses the dialog.
     */
    static void showInfo(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Info");
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }});
        builder.show();
    }
}
