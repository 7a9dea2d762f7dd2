/*
 * Signs a field officer in by email. A blank entry shows a toast. An email that DBHelper.compare
 * already knows goes straight to EmpHomeActivity, and any other email is sent to the server by
 * HttpRequestTaskGetFO off the main thread. Its onPostExecute runs back on the main thread and
 * either shows a toast or stores the returned officer and calls openHome, which finishes this
 * activity so Back from home does not return to sign-in.
 */
package lorneria.eq;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import beans.Constants;
import beans.FieldOfficer;

import data.DBHelper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The launcher. An email already stored opens the home screen; any other is looked up on the
 * organisation's server, and the officer found there is stored before the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {
    EditText emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailText = (EditText) findViewById(R.id.editEmail);
        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailText.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter your email", Toast.LENGTH_LONG).show();
                } else if (new DBHelper(LoginActivity.this).compare(email) != null) {
                    openHome();
                } else {
                    new HttpRequestTaskGetFO().execute(email);
                }
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(LoginActivity.this, EmpHomeActivity.class));
        finish();
    }

    /**
     * Fetches the officer of this email. No such officer (404) or no network yields null.
     */
    private class HttpRequestTaskGetFO extends AsyncTask<String, Void, FieldOfficer> {
        @Override
        protected FieldOfficer doInBackground(String... emails) {
            FieldOfficer fo;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // The Jackson converter maps the JSON response onto FieldOfficer's public fields
                // by name.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url = Constants.ServerURL + "/rest/fieldofficer/getFO?email=" + emails[0];
                System.out.println(url);
                fo = restTemplate.getForObject(url, FieldOfficer.class);
            } catch (Exception e) {
                // Any exception, including an HTTP error status such as 404 or a failed
                // connection, is logged and becomes null, so onPostExecute has a single failure
                // case.
                Log.e("LoginActivity", e.getMessage(), e);
                fo = null;
            }
            return fo;
        }

        @Override
        protected void onPostExecute(FieldOfficer fo) {
            if (fo == null) {
                Toast.makeText(LoginActivity.this, "No field officer found for this email", Toast.LENGTH_LONG).show();
            } else {
                // Storing the officer before home opens means the next sign-in with this email
                // takes the compare path.
                new DBHelper(LoginActivity.this).create(fo);
                openHome();
            }
        }
    }
}
