/*
 * Collects a phone number, puts the country code from the picker in front of it, and asks a signup
 * endpoint through Volley whether it accepts that number. The button handler checks that the field
 * is not empty and that a network is connected, then calls signupfun. While the request runs,
 * signupfun hides the button and shows the spinner. On success it forwards the OTP, the local
 * number and the country code to Otpv; on any other outcome it shows the button again. One
 * RequestQueue is created on the first request and stopped in onDestroy.
 */
package org.fenradex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.hbb20.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;

public class Signup extends AppCompatActivity {

    EditText etphone;
    Button signupbtn;
    ProgressBar loading;
    CountryCodePicker countryCodePicker;

    TextView s_login;
    /**
     * Null until the first signup request creates it, so repeated taps reuse a single queue;
     * onDestroy checks for null before stopping it.
     */
    RequestQueue queue;

    /**
     * Base endpoint; each tap appends the username query parameter to it.
     */
    final String url = "http://login.dialer.example/app/api/signup1.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        loading = findViewById(R.id.loading);

        etphone = findViewById(R.id.s_phone);
        s_login =  findViewById(R.id.s_login);
        signupbtn = findViewById(R.id.ssignupbtn);

        countryCodePicker = findViewById(R.id.ccp);
        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The emptiness check uses the raw text, while the request below uses the trimmed
                // text, so input of only spaces gets past this check and sends just the country
                // code.
                if (TextUtils.isEmpty(etphone.getText().toString())) {

                    etphone.setError("Please insert Number");

                } else {


                    String InputPhoneNumber = etphone.getText().toString().trim();
                    String ISDcode = countryCodePicker.getSelectedCountryCode();
                    // The combined number has no plus sign: code 44 and typed 12345 give 4412345,
                    // and Uri.encode on the next line escapes any characters not allowed in a
                    // query value.
                    String NewInputPhoneNumber =  ISDcode + InputPhoneNumber;
                    String CompleteUrl = url+"?username="+Uri.encode(NewInputPhoneNumber);

                    // With no connected active network, no request is queued and only the dialog
                    // appears.
                    if(isNetworkStatusAvailable (getApplicationContext())){

                        signupfun(CompleteUrl);

                    }else{

                        AlertDialog.Builder builder = new AlertDialog.Builder(Signup.this);
                        builder.setTitle("Info");
                        builder.setMessage("Internet not available, Cross check your internet connectivity and try again");
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }});
                        builder.show();
                    }

                }
            }
        });

        s_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotologin = new Intent(Signup.this, Login.class);
                startActivity(gotologin);
                finish();
            }
        });


}

    private void signupfun(String chkurl) {

        // The button stays hidden for the whole request so a second tap cannot queue a duplicate;
        // every response path below shows it again except success, which leaves the screen.
        loading.setVisibility(View.VISIBLE);
        signupbtn.setVisibility(View.GONE);


        JsonObjectRequest jobsignup = new JsonObjectRequest(Request.Method.GET,
                chkurl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // If "result" is missing, getString throws and control goes to the catch
                    // block, not the else branch.
                    String getStatus = response.getString("result");

                    if (getStatus.equals("success")) {

                        String ReceivedOTP = response.getString("OTP").trim();

                        // The number is read again from the field when the response arrives,
                        // without the country code, which travels separately as CCODE; Otpv
                        // therefore gets the two parts rather than the combined string sent to the
                        // server.
                        String USERNAME  = etphone.getText().toString().trim();
                        String CcodeT = countryCodePicker.getSelectedCountryCode();
                        loading.setVisibility(View.GONE);

                        Intent gotoOTPActivity = new Intent(Signup.this, Otpv.class);
                        gotoOTPActivity.putExtra("OTP",ReceivedOTP);
                        gotoOTPActivity.putExtra("USERNAME",USERNAME);
                        gotoOTPActivity.putExtra("CCODE",CcodeT);
                        startActivity(gotoOTPActivity);
                        finish();



                    }
                    else {
                        // Any result other than "success" is shown word for word as the field
                        // error, so the server's text is what the user reads.
                        etphone.setError(getStatus);
                        loading.setVisibility(View.GONE);
                        signupbtn.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e) {
                    // Reached when "result", or "OTP" on a success reply, is absent from the
                    // response.
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Signup.this);
                    builder.setTitle("Info");
                    builder.setMessage("Something went wrong on Server side please try again later");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }});
                    builder.show();
                    loading.setVisibility(View.GONE);
                    signupbtn.setVisibility(View.VISIBLE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley sends every request failure here, including HTTP error statuses and
                // timeouts, and all of them get the same connectivity message.
                AlertDialog.Builder builder = new AlertDialog.Builder(Signup.this);
                builder.setTitle("Info");
                builder.setMessage("Internet not available, Cross check your internet connectivity and try again");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }});
                builder.show();
                loading.setVisibility(View.GONE);
                signupbtn.setVisibility(View.VISIBLE);

            }
        });

        if (queue == null) queue = Volley.newRequestQueue(Signup.this);
        queue.add(jobsignup);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers; skipped when no request was ever made.
        if (queue != null) queue.stop();
    }

    /**
     * Returns true only when the ConnectivityManager service exists and reports an active network
     * that is connected; a missing service or no active network both give false.
     */
    public static boolean isNetworkStatusAvailable (Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

}
