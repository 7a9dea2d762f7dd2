/*
 * Reads resid and qno from the starting intent, loads that respondent through DBHelper and shows
 * its name, age, gender, address and email in one text view. The button passes the same resid and
 * qno on to AnswerActivity and finishes this screen.
 */
package lorneria.eq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import beans.Respondents;

import data.DBHelper;

/**
 * Shows the chosen respondent's stored details; its button opens AnswerActivity for that
 * respondent at question "qno".
 */
public class UserDetailsNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details_new);
        // Both extras default to 0 when absent, so an intent without "resid" looks up respondent
        // 0.
        final int resid = getIntent().getIntExtra("resid", 0);
        final int qno = getIntent().getIntExtra("qno", 0);
        Respondents r = new DBHelper(this).findRespondent(resid);
        ((TextView) findViewById(R.id.textDetails)).setText("Name: " + r.getName() + "\nAge: " + r.getAge()
                + "\nGender: " + r.getGender() + "\nAddress: " + r.getAddress() + "\nEmail: " + r.getEmail());
        findViewById(R.id.buttonAnswer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UserDetailsNew.this, AnswerActivity.class);
                i.putExtra("resid", resid);
                i.putExtra("qno", qno);
                startActivity(i);
                // Finishing removes the details screen from the back stack once the questions
                // open.
                finish();
            }
        });
    }
}
