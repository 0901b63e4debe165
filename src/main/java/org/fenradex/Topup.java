/*
 * Opens the payment page in a WebView, passing the stored phone number and password as query
 * parameters. Each page start is compared with two fixed cancel and return addresses; when either
 * is reached, the client shows a toast with the outcome, opens DialerActivity and finishes. Other
 * pages only log their address with the query removed. Back also leads to DialerActivity.
 */
package org.fenradex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.fenradex.dialer.DialerActivity;
import org.linphone.R;

public class Topup extends AppCompatActivity {
    TextView backbtn;
    SessionManager sessionManager;
    WebView webView;


    final String paypalUrl = "http://login.dialer.example/app/paypal/mobile_payment.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        backbtn = findViewById(R.id.backbtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sessionManager = new SessionManager(this);

        HashMap<String, String> user = sessionManager.getUserDetail();


        String PHONENUMBER = user.get("PHONENO");
        String USERPASSWORD = user.get("PASSWORD");

        // Both values are URL-encoded, so characters such as & or = in the password do not split
        // the query.
        String webUrl = paypalUrl+"?username="+Uri.encode(PHONENUMBER)+"&password="+Uri.encode(USERPASSWORD);

        webView = findViewById(R.id.swebview) ;
        webView.setWebViewClient(new WebViewClient(){
            //Handling result callback from paypal

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Matching uses exact string equality, so the same page reached with a query
                // string, a trailing slash or another scheme does not match and loads normally.
                if (url.equals("http://pay.dialer.example/app/paypal/cancel.php")){
                    Toast.makeText(Topup.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Topup.this, DialerActivity.class);
                    startActivity(intent);
                    finish();
                }else if (url.equals("http://pay.dialer.example/app/paypal/return.php")){
                    Toast.makeText(Topup.this, "Payment Successfull", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Topup.this, DialerActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WebView", "your current url when webpage loading.. finish" + withoutQuery(url));
                super.onPageFinished(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("when you click on any interlink on webview that time you got url :-" + withoutQuery(url));
                // Returns the default result, so the WebView keeps handling every link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(webUrl);
        webView.getSettings().setJavaScriptEnabled(true);


    }

    // Strips the query so credentials passed in the URL don't end up in logs
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        // For example, "a/b?x=1" gives "a/b"; a URL with no '?' is returned whole.
        int queryStart = url.indexOf('?');
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    @Override
    public void onBackPressed() {
        // By default super finishes this activity; DialerActivity is then opened in its place.
        super.onBackPressed();

        startActivity(new Intent(Topup.this, DialerActivity.class));
        finish();
    }
}
