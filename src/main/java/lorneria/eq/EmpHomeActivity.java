/*
 * Home screen for a field officer: a toolbar, three fragment tabs (respondents, tasks, points) and
 * an action-bar menu for logout, question-bank refresh, answer upload and adding a respondent. The
 * network actions run as AsyncTask chains. Refresh runs HttpRequestTask and then
 * HttpRequestTaskGetQuestions. Upload runs HttpRequestTaskSendAnswer and then
 * UpdateRespondentsTask, which restarts this activity. The tasks share the activity's fields: fo
 * supplies the ids in the request URLs, qb gives the bank id used by the question step, and
 * progressDialog is reassigned by each step and dismissed by the next onPostExecute. Results are
 * read from and written to storage through DBHelper.
 */
package lorneria.eq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import beans.Constants;
import beans.FieldOfficer;
import beans.QuestionBank;
import beans.Questions;
import beans.Respondents;

import data.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class EmpHomeActivity extends AppCompatActivity {

    List<BasicNameValuePair> list;
    /**
     * Shared by every task. Each step that shows a dialog stores it here, and a later
     * onPostExecute dismisses whatever is stored at that moment, so only the most recent dialog is
     * tracked.
     */
    ProgressDialog progressDialog;
    /**
     * Bank whose id HttpRequestTaskGetQuestions uses. It is loaded from storage before
     * HttpRequestTask starts and is replaced there when the server's bank is stored.
     */
    QuestionBank qb;
    /**
     * Read from storage just before a network task needs it; the request URLs take the org id, and
     * for respondents also the node id, from it.
     */
    FieldOfficer fo=null;
    DBHelper db;

    /*
    * Shows the Respondent Task and Reward related to the Field Officer
    */

    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#3F51B5"));
        getSupportActionBar().setTitle("Fidbacs");

        // setupViewPager has to run before setupWithViewPager below, so that the tabs can take
        // their titles from the adapter's getPageTitle.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            // The officer record is read before anything is removed because delete is given that
            // record. Respondents and the officer are then cleared, LoginActivity is opened, and
            // this activity finishes so that Back does not return to it.
            case R.id.action_logoutu:

                Toast.makeText(getApplicationContext(),"Going to be logged out",Toast.LENGTH_SHORT).show();
                DBHelper db = new DBHelper(EmpHomeActivity.this);
                FieldOfficer fo = db.findFO();
                db.removeRespondents();
                DBHelper db1 = new DBHelper(EmpHomeActivity.this);
                db1.delete(fo);
                qb=db.findCurrent();
                Intent i1 = new Intent(EmpHomeActivity.this,LoginActivity.class);
                startActivity(i1);
                finish();
                break;
            case R.id.action_updateqb:
                // The stored bank and officer are loaded before the chain starts. HttpRequestTask
                // reads fo for its URL, and the question step reads qb.qbankid.
                if (isNetworkConnected()){
                    qb= new DBHelper(EmpHomeActivity.this).findCurrent();
                    db= new DBHelper(this);
                    // The logout case declares a local fo in this switch; the tasks read the field.
                    this.fo =db.findFO();
                    // This "Checking Server" dialog is dismissed by HttpRequestTask.onPostExecute.
                    progressDialog = ProgressDialog.show(EmpHomeActivity.this, "Question Bank", "Checking Server", true);
                    new HttpRequestTask().execute();

                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(EmpHomeActivity.this).create();
                    alertDialog.setTitle("No Internet");
                    alertDialog.setMessage("This is a online feature, please connect to Internet before using this ");
                    // The listener is empty, so OK only closes the alert and nothing is retried.
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    alertDialog.show();
                }
                break;
            case R.id.action_uploadAns:
                if (isNetworkConnected()){
                    // No dialog is shown here; the task posts its own dialog from its background
                    // thread.
                    new HttpRequestTaskSendAnswer().execute();
                }else{

                    AlertDialog alertDialog = new AlertDialog.Builder(EmpHomeActivity.this).create();
                    alertDialog.setTitle("No Internet");
                    alertDialog.setMessage("This is a online feature, please connect to Internet before using this ");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    alertDialog.show();
                }
                break;
            case R.id.action_addRes:
                Toast.makeText(getApplicationContext(),"Going to create new Respondent",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(EmpHomeActivity.this,CustomRespondentActivity.class);
                startActivity(i);
                // This activity finishes after opening the respondent form, so it is not on the
                // back stack behind it.
                finish();
                break;
            case R.id.action_settings:
                Toast.makeText(getApplicationContext(),"Settings Clicked",Toast.LENGTH_SHORT).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The order of addFragment calls is the tab order: position 0 is Respondents, 1 is Task and 2
     * is Points.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CustomerFragment(), "Respondents");
        adapter.addFragment(new EmpTasksFragment(), "Task");
        adapter.addFragment(new RewardFragment(), "Points");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each refers to the same tab; for example, position 2 gives RewardFragment with the title
     * "Points".
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Only finishes the activity; super.onBackPressed is not called.
     */
    public void onBackPressed() {
        this.finish();
        System.out.println("************Back pressed in EmpHomeActivity****");


    }

    /**
     * Returns true when any network is active. It does not test whether the server can be reached,
     * so the tasks still have to handle failed requests.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    private class HttpRequestTaskGetQuestions extends AsyncTask<Void,Void,Questions[]>{

        @Override
        protected Questions[] doInBackground(Void... voids) {

            Questions[] qs;
            try {
                // doInBackground is not on the UI thread, so the dialog is posted there. Because
                // it was queued earlier, it is shown and stored in progressDialog before
                // onPostExecute dismisses it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = ProgressDialog.show(EmpHomeActivity.this, "Question Bank", "Updating Questions", true);

                    }
                });

                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url = Constants.ServerURL+"/rest/questionOrg/getOrgQuestions?orgid="+fo.getOrgid();
                System.out.println(url);
                qs = restTemplate.getForObject(url,Questions[].class);


                // A null reply or an empty array throws here, and so does a null fo in the URL
                // above. The catch turns all of these into null, so onPostExecute receives null
                // rather than an empty array.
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

            // onPostExecute already runs on the UI thread, so runOnUiThread runs the dismissal at
            // once, before the storage work below.
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });

            if(qs==null || qs.length==0) {

                Toast.makeText(EmpHomeActivity.this,"No Question  available in Question Bank",Toast.LENGTH_LONG).show();
            }
            else{

                // If no questions are stored yet for the current bank id, they are inserted;
                // otherwise the stored ones are updated. qb is the bank stored before the chain
                // started, or the server's bank when none was.
                if(new DBHelper(EmpHomeActivity.this).findQuestions(qb.qbankid).size() == 0)
                    new DBHelper(EmpHomeActivity.this).create(qs);
                else
                    new DBHelper(EmpHomeActivity.this).updateQuestions(qs);

                Toast.makeText(EmpHomeActivity.this,qs.length+" Questions  are available in current Question bank",Toast.LENGTH_LONG).show();
            }

        }
    }

    private class UpdateRespondentsTask extends AsyncTask<Void,Void,Respondents[]>{
        @Override
        protected Respondents[] doInBackground(Void... voids) {
            Respondents[] rs;
            try{
                DBHelper db = new DBHelper(EmpHomeActivity.this);
                // The officer is read again on the background thread; its org id and node id
                // select the respondents in the URL.
                fo=db.findFO();
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url = Constants.ServerURL+"/rest/respondents/getreswithStatus?orgid="+fo.getOrgid()+"&nodeid="+fo.getNodeid();

                System.out.println(url);
                rs = restTemplate.getForObject(url, Respondents[].class);

                // As in the question task, an empty or null reply throws on rs[0] and becomes
                // null, which then skips the save below.
                if(rs[0]==null)
                    Log.e("RS Name ", " RS is nnullllll");

            } catch (Exception e) {
                Log.e("CustomerFragment", e.getMessage(), e);
                rs = null;
            }

            return rs;
        }

        @Override
        protected void onPostExecute(Respondents[] rs) {
            System.out.println("saved ressssssss "+(rs == null ? null : rs.length));
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });

            // After saving, the activity restarts itself so that the tabs reload from the
            // database. With no statuses (a failed request) nothing is saved.
            if (rs != null)
                new DBHelper(EmpHomeActivity.this).updateRespondents(rs);

            Intent i = new Intent(EmpHomeActivity.this,EmpHomeActivity.class);
            startActivity(i);
            finish();


        }

    }

    /**
     * Sends all completed answers for the current bank as one JSON string. The response is not
     * read. An exception is logged and reported, and then no respondent refresh follows.
     */
    private class HttpRequestTaskSendAnswer extends AsyncTask<Void,Void,Void>{
        /**
         * Set on the background thread when any step throws. AsyncTask makes it visible to
         * onPostExecute, which decides from it whether the respondent refresh runs.
         */
        boolean failed;

        @Override
        protected Void doInBackground(final Void... voids) {
            try {

                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = ProgressDialog.show(EmpHomeActivity.this,
                                "Answer upload",
                                "Updating Completed Answer", true);
                    }
                });

                db= new DBHelper(EmpHomeActivity.this);
                // Answers are collected only for the bank that is currently stored. A null bank
                // throws here and counts as a failure.
                QuestionBank qb= db.findCurrent();
                String allAns = (new DBHelper(EmpHomeActivity.this)).getCompletedAnswers(qb.qbankid);

                String url = Constants.ServerURL+"/storeAndroidAnswer";

                HttpPost post = new HttpPost(url);
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json");
                // The body is exactly the string from getCompletedAnswers, sent with JSON content
                // headers.
                StringEntity se = new StringEntity(allAns);
                se.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // The response and its status code are ignored, so any reply counts as success;
                // only an exception sets failed.
                httpClient.execute(post);
                httpClient.getConnectionManager().shutdown();
                System.out.println(url);
                System.out.println("value of allAns "+allAns);


            } catch (Exception e) {
                Log.e("GetQuestionActivity", e.getMessage(), e);
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (failed) {
                progressDialog.dismiss();
                Toast.makeText(EmpHomeActivity.this, "Answers not uploaded, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // The refresh runs on its own background thread, so the dismissal and toast below
            // happen first. UpdateRespondentsTask later calls dismiss again on the same
            // progressDialog field.
            new UpdateRespondentsTask().execute();

            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(EmpHomeActivity.this, "All Completed Answers uploaded and updated", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * First step of the bank refresh. It fetches the organisation's current banks and uses only
     * element 0.
     */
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


                // An empty or null array throws on qb[0] and is caught, so onPostExecute receives
                // either null or an array with at least one element.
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

            // Null here covers a failed request, a missing fo and an empty or null reply alike.
            if(qb==null) {

                Toast.makeText(EmpHomeActivity.this,"No Question bank available now",Toast.LENGTH_LONG).show();
            }
            else{

                if(new DBHelper(EmpHomeActivity.this).findCurrent()!=null)
                    System.out.println("in DB="+new DBHelper(EmpHomeActivity.this).findCurrent().getQbankname()+"is the bank name");
                System.out.println("from json="+qb[0].getQbankname()+"is the bank name");
                // If the server's bank name equals the stored one, the questions are refreshed. If
                // nothing or a different name is stored, the server's bank is saved as the current
                // one first and then its questions are fetched.
                if((new DBHelper(EmpHomeActivity.this).findCurrent()!=null) && (qb[0].getQbankname()).equals((new DBHelper(EmpHomeActivity.this).findCurrent()).getQbankname()))
                {
                    System.out.println("Going to fetch questions..");
                    new HttpRequestTaskGetQuestions().execute();
                }
                else {
                    System.out.println("Storing QB name into DB for first time");
                    new DBHelper(EmpHomeActivity.this).create(qb[0]);
                    // The parameter qb hides the field, so the field is set explicitly; the
                    // question step then reads this bank's qbankid.
                    EmpHomeActivity.this.qb = qb[0];
                    new HttpRequestTaskGetQuestions().execute();
                }

            }

        }
    }


}
