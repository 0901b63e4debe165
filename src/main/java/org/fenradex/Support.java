/*
 * Shows the support page in an in-app WebView with JavaScript enabled; both the on-screen back
 * button and the system back key close the activity.
 */
package org.fenradex;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.linphone.R;

public class Support extends AppCompatActivity {

    final String contactusurl = "http://www.dialer.example/support.html";

    TextView backbtn;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        backbtn = findViewById(R.id.backs);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onBackPressed below already finishes the activity, so the finish() that follows
                // runs after that.
                onBackPressed();

                finish();
            }
        });

       webView =findViewById(R.id.swebview) ;
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(contactusurl);
        webView.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Support.this.finish();
    }
}
