/*
 * Collects a respondent from five text fields, requires name and email, and stores it through
 * DBHelper under the signed-in officer's foid and orgid. It then starts AnswerActivity at question
 * 0 for resid -1 and finishes itself, so Back from the questions does not return to the filled-in
 * form.
 */
package lorneria.eq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import beans.FieldOfficer;
import beans.Respondents;

import data.DBHelper;

/**
 * Adds a respondent met in the field. It is stored with resid -1, which AnswerActivity replaces
 * with the next id at the first answer, and its questions open at once.
 */
public class CustomRespondentActivity extends AppCompatActivity {
    EditText nameText, ageText, genderText, addressText, emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_respondent);
        nameText = (EditText) findViewById(R.id.editName);
        ageText = (EditText) findViewById(R.id.editAge);
        genderText = (EditText) findViewById(R.id.editGender);
        addressText = (EditText) findViewById(R.id.editAddress);
        emailText = (EditText) findViewById(R.id.editEmail);
        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameText.getText().toString().trim();
                String email = emailText.getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty;
                // the form stays open with a toast and nothing is stored.
                if (name.isEmpty() || email.isEmpty()) {
                    Toast.makeText(CustomRespondentActivity.this, "Name and email are required", Toast.LENGTH_LONG).show();
                    return;
                }
                DBHelper db = new DBHelper(CustomRespondentActivity.this);
                // The officer stored at sign-in supplies foid and orgid, and it is read again on
                // each save rather than kept in a field.
                FieldOfficer fo = db.findFO();
                Respondents respondent = new Respondents();
                respondent.setResid(-1);
                respondent.setFoid(Integer.parseInt(fo.getFoid()));
                respondent.setOrgid(Integer.parseInt(fo.getOrgid()));
                respondent.setName(name);
                String age = ageText.getText().toString().trim();
                // A blank age is stored as 0 instead of being passed to parseInt.
                respondent.setAge(age.isEmpty() ? 0 : Integer.parseInt(age));
                respondent.setGender(genderText.getText().toString().trim());
                respondent.setAddress(addressText.getText().toString().trim());
                respondent.setEmail(email);
                db.createOneRespondents(respondent);

                Intent i = new Intent(CustomRespondentActivity.this, AnswerActivity.class);
                // This -1 must match the resid set on the stored respondent above, so that
                // AnswerActivity looks up the same row; qno 0 starts at the first question.
                i.putExtra("resid", -1);
                i.putExtra("qno", 0);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * The home screen finished itself when this form opened, so Back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CustomRespondentActivity.this, EmpHomeActivity.class));
        finish();
    }
}
