/*
 * Shows the dialer home layout and turns four of its buttons into launchers for Topup,
 * Subscription, Usetting and Support.
 */
package org.fenradex.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.fenradex.Subscription;
import org.fenradex.Support;
import org.fenradex.Topup;
import org.fenradex.Usetting;
import org.linphone.R;

public class DialerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        open(R.id.topup, Topup.class);
        open(R.id.offers, Subscription.class);
        open(R.id.settings, Usetting.class);
        open(R.id.support, Support.class);
    }

    /**
     * Each listener captures its own target class, so one helper serves every button. The new
     * screen is stacked on top, and this activity is never finished.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DialerActivity.this, screen));
            }
        });
    }
}
