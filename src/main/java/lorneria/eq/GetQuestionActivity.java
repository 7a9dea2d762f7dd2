/*
 * Fetches the organisation's current question bank and its questions from the server, stores them,
 * and then closes itself. onCreate reads the field officer, shows a progress dialog and starts
 * HttpRequestTask. That task compares the server's bank name with the stored one, and when a bank
 * is stored it chains into HttpRequestTaskGetQuestions, which saves the questions. Both tasks
 * share fo for the org id and share progressDialog, which each step shows and the next
 * onPostExecute dismisses. When there is no network, only an alert is shown and nothing is
 * fetched.
 */
package lorneria.eq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import beans.Constants;
import beans.FieldOfficer;
import beans.QuestionBank;
import beans.Questions;

import data.DBHelper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class GetQuestionActivity extends AppCompatActivity {

    TextView qbnameText;
    FieldOfficer fo=null;
    ProgressDialog progressDialog;
    /**
     * Taken from the Intent extra "from". Every branch that tests it calls finish either way.
     */
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_get_question);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if(!isNetworkConnected()){
            AlertDialog alertDialog = new AlertDialog.Builder(GetQuestionActivity.this).create();
            alertDialog.setTitle("No Internet");
            alertDialog.setMessage("This is a online feature, please connect to Internet before using this ");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // OK closes the activity whatever from holds, so nothing is fetched
                            // while offline.
                            if(from!=null && from.equals("emp"))
                                finish();
                            else
                                finish();
                        }
                    });

            alertDialog.show();
        }else{
            DBHelper db = new DBHelper(GetQuestionActivity.this);
            // fo is read only here; onRestart reuses this value.
            fo=db.findFO();
            progressDialog = ProgressDialog.show(GetQuestionActivity.this, "Question Bank", "Getting Question from Server", true);
            new HttpRequestTask().execute();
        }




    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the stopped activity returns to the foreground, repeating the bank check
        // with the fo read in onCreate. If onCreate took the offline path, fo is null, building
        // the URL throws, and the task returns null, so the no-bank toast shows and the activity
        // closes.
        progressDialog = ProgressDialog.show(GetQuestionActivity.this, "Question Update", "Wait to find updated questions", true);
        new HttpRequestTask().execute();
    }

    private boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only checks that some network is active, not that the server is reachable.
        return cm.getActiveNetworkInfo() != null;
    }

    private class HttpRequestTaskGetQuestions extends AsyncTask<Void,Void,Questions[]>{

        @Override
        protected Questions[] doInBackground(Void... voids) {

            Questions[] qs;
            try {
                // The dialog is posted to the UI thread from the background thread and stored in
                // progressDialog before onPostExecute dismisses it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = ProgressDialog.show(GetQuestionActivity.this, "Question Bank", "Updating Questions", true);

                    }
                });

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url = Constants.ServerURL+"/rest/questionOrg/getOrgQuestions?orgid="+fo.getOrgid();
                System.out.println(url);
                qs = restTemplate.getForObject(url,Questions[].class);


                // A null reply or an empty array throws on qs[0] and is caught, so a failed or
                // empty fetch reaches onPostExecute as null.
                if(qs[0]==null)
                    Log.e("QB Name ", " QB is nnullllll");

            } catch (Exception e) {
                Log.e("GetQuestionActivity", e.getMessage(), e);
                qs = null;
            }


            return qs;
        }

        @Override
        protected void onPostExecute(Questions[] qs) {

            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });

            if(qs==null || qs.length==0) {

                Toast.makeText(GetQuestionActivity.this,"No Question  available in Question Bank",Toast.LENGTH_LONG).show();
                if(from!=null && from.equals("emp"))
                    finish();
                else
                    finish();
            }
            else{



                // The questions are always inserted. Unlike the home screen's question task, there
                // is no update path when questions for the bank are already stored.
                new DBHelper(GetQuestionActivity.this).create(qs);


                if(from!=null && from.equals("emp"))
                    finish();
                else
                    finish();

                finish();
            }

        }
    }

    private class HttpRequestTask extends AsyncTask<Void, Void, QuestionBank[]> {
        @Override
        protected QuestionBank[] doInBackground(Void... params) {
            QuestionBank[] qb;
            try {
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url = Constants.ServerURL+"/rest/questionOrg/getCurrentQBOrg?orgid="+fo.getOrgid();
                System.out.println(url);
                qb = restTemplate.getForObject(url, QuestionBank[].class);


                // An empty or null array throws here and is caught, so onPostExecute sees either
                // null or an array with an element 0.
                if(qb[0]==null)
                    Log.e("QB Name ", " QB is nnullllll");

            } catch (Exception e) {
                Log.e("GetQuestionActivity", e.getMessage(), e);
                qb = null;
            }


            return qb;
        }

        @Override
        protected void onPostExecute(QuestionBank[] qb) {

            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });

            if(qb==null) {

                Toast.makeText(GetQuestionActivity.this,"No Question bank available now",Toast.LENGTH_LONG).show();
                // On failure the shared Constants.orgid is also set to "1" before the activity
                // closes.
                Constants.orgid="1";
                finish();
            }
            else{
                if(new DBHelper(GetQuestionActivity.this).findCurrent()!=null)
                    System.out.println("in DB="+(new DBHelper(GetQuestionActivity.this).findCurrent()).getQbankname()+"is the bank name");
                System.out.println("from json="+qb[0].getQbankname()+"is the bank name");
                // This test is the reverse of EmpHomeActivity's. When the server's bank name
                // differs from the stored one, or none is stored, the server's bank is stored as
                // the current one and its questions are fetched. When the names match, the bank is
                // already stored and the activity closes.
                if((new DBHelper(GetQuestionActivity.this).findCurrent()!=null) && !((qb[0].getQbankname()).equals((new DBHelper(GetQuestionActivity.this).findCurrent()).getQbankname())))
                {
                    System.out.println("Going to fetch questions..");
                    // The server's bank is stored first; the questions are then requested by fo's
                    // org id, not by the bank id.
                    new DBHelper(GetQuestionActivity.this).create(qb[0]);
                    new HttpRequestTaskGetQuestions().execute();
                }
                else if((new DBHelper(GetQuestionActivity.this).findCurrent()==null)){
                    new DBHelper(GetQuestionActivity.this).create(qb[0]);


                    new HttpRequestTaskGetQuestions().execute();
                }
                else
                    finish();


            }

        }
    }

}
