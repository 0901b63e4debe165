/*
 * Shows the phone number and password stored by SessionManager in two editable fields; nothing
 * typed there is saved back. The on-screen button and the system back key both close the screen.
 */
package org.fenradex;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.linphone.R;

public class Usetting extends AppCompatActivity {

    TextView backbtn;
    EditText uphonen,upasword;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usetting);

        backbtn = findViewById(R.id.backbtn);
        uphonen = findViewById(R.id.uphonen);
        upasword = findViewById(R.id.upasword);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        sessionManager = new SessionManager(this);

        // A missing key gives null, which setText displays as an empty field.
        HashMap<String, String> user = sessionManager.getUserDetail();

        String PHONENUMBER = user.get("PHONENO");
        String USERPASSWORD = user.get("PASSWORD");

        uphonen.setText(PHONENUMBER);
        upasword.setText(USERPASSWORD);



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already finishes the activity, so this explicit finish() adds
        // no further step.
        Usetting.this.finish();
    }
}
