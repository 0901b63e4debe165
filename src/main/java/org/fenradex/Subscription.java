/*
 * Shows 27 subscription tiles in three groups of nine and subscribes the stored user to the tapped
 * offer with a GET request. onCreate reads the phone number from SessionManager once and builds a
 * URL prefix ending in "offerid=". Each tile's listener appends its fixed id from 1 to 27 and
 * calls SubscriptionFun. SubscriptionFun shows a progress dialog and queues the request. On
 * success it opens DialerActivity and finishes; every other outcome shows a toast and dismisses
 * the dialog. Both the on-screen back button and the system back key lead to DialerActivity.
 */
package org.fenradex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.fenradex.dialer.DialerActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;

public class Subscription extends AppCompatActivity {

    TextView backbtn;
    /**
     * The pak fields send offer ids 1 to 9, the ind fields 10 to 18 and the sud fields 19 to 27,
     * in field-number order. The layout ids bound to them below do not follow that order (pak4 is
     * paystack22), so the id sent depends on the field, not on the resource name.
     */
    LinearLayout pak1,pak2,pak3,pak4,pak5,pak6,pak7,pak8,pak9;
    LinearLayout ind1,ind2,ind3,ind4,ind5,ind6,ind7,ind8,ind9;
    LinearLayout sud1,sud2,sud3,sud4,sud5,sud6,sud7,sud8,sud9;
    /**
     * Created once in onCreate; showSuccessPopup replaces its content each time it runs.
     */
    Dialog myDialog;
    SessionManager sessionManager;
    /**
     * Replaced on every SubscriptionFun call; the response callbacks dismiss whichever dialog this
     * field holds when they run.
     */
    ProgressDialog dialog ;
    ProgressBar vload;
    String SubUrl = "http://login.dialer.example/app/api/subscribe_offer.php";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        myDialog = new Dialog(this);


        sessionManager = new SessionManager(this);

        // Read with the keys PHONENO and PASSWORD.
        HashMap<String, String> user = sessionManager.getUserDetail();

        String PHONENUMBER = user.get("PHONENO");
        String USERPASSWORD = user.get("PASSWORD");

        // Shared prefix for all 27 listeners. For example, tile sud3 appends "21", giving
        // "...?username=<encoded number>&offerid=21". It is never reassigned, so the anonymous
        // listeners can capture it.
        String fsuburl = SubUrl + "?username=" + Uri.encode(PHONENUMBER) + "&offerid=";

        pak1 = findViewById(R.id.paystack1);
        pak2 = findViewById(R.id.paystack2);
        pak3 = findViewById(R.id.paystack3);
        pak4 = findViewById(R.id.paystack22);
        pak5 = findViewById(R.id.paystack5);
        pak6 = findViewById(R.id.paystack6);
        pak7 = findViewById(R.id.paystack4);
        pak8 = findViewById(R.id.paystack21);
        pak9 = findViewById(R.id.paystack20);


        ind1 = findViewById(R.id.indsub1);
        ind2 = findViewById(R.id.indsub2);
        ind3 = findViewById(R.id.indsub3);
        ind4 = findViewById(R.id.indsub19);
        ind5 = findViewById(R.id.indsub5);
        ind6 = findViewById(R.id.indsub6);
        ind7 = findViewById(R.id.indsub18);
        ind8 = findViewById(R.id.indsub13);
        ind9 = findViewById(R.id.indsub12);

        sud1 = findViewById(R.id.sudsub1);
        sud2 = findViewById(R.id.sudsub2);
        sud3 = findViewById(R.id.sudsub3);
        sud4 = findViewById(R.id.sudsub4);
        sud5 = findViewById(R.id.sudsub5);
        sud6 = findViewById(R.id.sudsub6);
        sud7 = findViewById(R.id.sudsub14);
        sud8 = findViewById(R.id.sudsub15);
        sud9 = findViewById(R.id.sudsub16);



        backbtn = findViewById(R.id.backs);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onBackPressed is overridden below to open DialerActivity, so this button leads
                // there rather than to the previous screen.
                onBackPressed();
            }
        });



       // The first group starts numbering at 1; each listener appends its own id to the shared
       // prefix.
       pak1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

                   String fsuburl1 = fsuburl+"1";
                   SubscriptionFun(fsuburl1);



           }
       });

        pak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"2";
                SubscriptionFun(fsuburl1);
            }
        });

        pak3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"3";
                SubscriptionFun(fsuburl1);
            }
        });

        pak4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"4";
                SubscriptionFun(fsuburl1);
            }
        });

        pak5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"5";
                SubscriptionFun(fsuburl1);
            }
        });

        pak6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"6";
                SubscriptionFun(fsuburl1);
            }
        });

        pak7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"7";
                SubscriptionFun(fsuburl1);
            }
        });

        pak8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"8";
                SubscriptionFun(fsuburl1);
            }
        });

        pak9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"9";
                SubscriptionFun(fsuburl1);
            }
        });


        // The second group continues at 10.
        ind1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"10";
                SubscriptionFun(fsuburl1);
            }
        });

        ind2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"11";
                SubscriptionFun(fsuburl1);
            }
        });

        ind3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"12";
                SubscriptionFun(fsuburl1);
            }
        });

        ind4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"13";
                SubscriptionFun(fsuburl1);
            }
        });

        ind5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"14";
                SubscriptionFun(fsuburl1);
            }
        });

        ind6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"15";
                SubscriptionFun(fsuburl1);
            }
        });

        ind7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"16";
                SubscriptionFun(fsuburl1);
            }
        });

        ind8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"17";
                SubscriptionFun(fsuburl1);
            }
        });

        ind9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"18";
                SubscriptionFun(fsuburl1);
            }
        });



        // The third group continues at 19 and ends at 27.
        sud1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"19";
                SubscriptionFun(fsuburl1);
            }
        });

        sud2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"20";
                SubscriptionFun(fsuburl1);
            }
        });

        sud3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"21";
                SubscriptionFun(fsuburl1);
            }
        });

        sud4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"22";
                SubscriptionFun(fsuburl1);
            }
        });

        sud5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"23";
                SubscriptionFun(fsuburl1);
            }
        });

        sud6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"24";
                SubscriptionFun(fsuburl1);
            }
        });

        sud7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"25";
                SubscriptionFun(fsuburl1);
            }
        });

        sud8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"26";
                SubscriptionFun(fsuburl1);
            }
        });

        sud9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fsuburl1 = fsuburl+"27";
                SubscriptionFun(fsuburl1);
            }
        });

}

    public void SubscriptionFun(String URL1) {

        // The dialog is shown before the request is queued so it covers the whole round trip;
        // every response path below dismisses it.
        dialog = new ProgressDialog(Subscription.this);
        dialog.setMessage("Performing Subscription... please wait");
        dialog.show();

        JsonObjectRequest offersu = new JsonObjectRequest(Request.Method.GET,
                URL1,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // If "result" is missing, getString throws and control goes to the catch block
                    // with its generic toast.
                    String getStatus = response.getString("result");

                    // On success the dialog is dismissed before leaving, and finish() removes this
                    // screen so back does not return to it.
                    if (getStatus.equals("success")) {

                       dialog.dismiss();
                        Toast.makeText(Subscription.this, "Offer Subscribe Successfully!", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(Subscription.this, DialerActivity.class);
                        startActivity(intent);
                        finish();



                    }
                    else {

                        // Any result other than "success" gets this fixed message; the server's
                        // text is not shown.
                        Toast.makeText(Subscription.this, "This Offer is Not Valid or Already Use", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Subscription.this, "Subscription Not Successfull! ", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses from Volley end here.
                Toast.makeText(Subscription.this, "Please Try Again!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();



            }
        });

        // Each call builds its own queue and adds the single request to it.
        RequestQueue queue1 = Volley.newRequestQueue(Subscription.this);
        queue1.add(offersu);



    }

    /**
     * Reuses myDialog with the pspop layout, hides its card panel, shows its success panel with a
     * fixed message, and closes when the done button is tapped.
     */
    public void showSuccessPopup(){
        myDialog.setContentView(R.layout.pspop);

        LinearLayout cardpop = myDialog.findViewById(R.id.cardpop);
        RelativeLayout successpop = myDialog.findViewById(R.id.seccessfullpop);
        TextView Succmsg = myDialog.findViewById(R.id.succmesg);
        Succmsg.setText("Offer have been successfully active into your account.");


        Button SuccmsgOk = myDialog.findViewById(R.id.popdone) ;

        SuccmsgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        cardpop.setVisibility(View.GONE);
        successpop.setVisibility(View.VISIBLE);
        // A transparent window background means only the layout's own shapes are drawn around the
        // panel.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }
    @Override
    public void onBackPressed() {

        // Opens DialerActivity and finishes without calling super, which replaces the default back
        // behaviour.
        startActivity(new Intent(Subscription.this, DialerActivity.class));
        finish();

    }

}
