/*
 * Shows the respondents stored on the device as a numbered list, labels each one with an answer
 * status, and opens the answer screen for the row the user taps. When no respondents are stored, a
 * dialog offers to download them. HttpRequestTaskGetRespondents stores the downloaded rows and
 * then starts UpdateRespondentsTask. That task applies server statuses and calls refreshList to
 * build the rows. The fields resList and resIds are parallel lists whose indexes match ListView
 * positions, and fo must be loaded before any request task reads its org and node ids. When no
 * current question bank is stored, a dialog either opens GetQuestionActivity or runs
 * HttpRequestTaskFindQB, which can chain into HttpRequestTaskGetQuestions.
 */
package lorneria.eq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import beans.Constants;
import beans.FieldOfficer;
import beans.QuestionBank;
import beans.Questions;
import beans.Respondents;

import data.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Lists the respondents with their answer status and lets the user open one to answer.
 * Use the {@link CustomerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomerFragment extends Fragment  implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both keys must match for the
     * arguments to come through.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ListView mListView;
    /**
     * Row data for the adapter; entry i here and entry i in resIds describe the same respondent.
     */
    ArrayList<CustListItem> resList;
    /**
     * Respondent ids in row order, so a ListView position maps straight to an id in onItemClick.
     */
    ArrayList<Integer> resIds;
    private CustomerAdapter mAdapter;
    DBHelper db;
    QuestionBank qb;
    /**
     * Number shown before each name, incremented once per respondent, so the third respondent
     * added reads "3: name".
     */
    int counter=1;
    /**
     * Field officer read from the local database; its org id and node id go into every server
     * request, so it must be set before a request task starts.
     */
    FieldOfficer fo=null;
    /**
     * Shown while respondents download, and dismissed either by HttpRequestTaskGetRespondents on
     * failure or by UpdateRespondentsTask when statuses arrive.
     */
    ProgressDialog progressDialog ;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the incomplete question number of the last "Incomplete Answer" respondent met while
     * building rows.
     */
    int qno=0;

    /**
     * Callback to the host; onButtonPressed forwards only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    public CustomerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CustomerFragment.
     */
    public static CustomerFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle rather than constructor fields because the framework recreates
        // fragments through the empty constructor and restores only the arguments.
        CustomerFragment fragment = new CustomerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_fidbacsqa, container, false);
        // A null qb means no current question bank is stored; it is checked after the rows are
        // built.
        db = new DBHelper(getActivity());
        qb = db.findCurrent();

        List<Respondents> respondentses =new DBHelper(getActivity()).findRespondents();
        mListView = (ListView) view.findViewById(android.R.id.list);

        resList = new ArrayList<CustListItem>();
        resIds = new ArrayList<Integer>();
        mAdapter = new CustomerAdapter(getActivity(),resList, mListView);
        // The adapter rebuilds the rows after a load-more; sharing resIds keeps them in step.
        mAdapter.resIds = resIds;
        // With nothing stored, the adapter is not attached here; the list stays empty until the
        // download chain ends in refreshList.
        if(respondentses==null || respondentses.size()==0){

            android.app.AlertDialog.Builder adb=new android.app.AlertDialog.Builder(getActivity());
            adb.setTitle("No Respondents to display, Click on OK to get Respondents");

            adb.setIcon(android.R.drawable.ic_dialog_alert);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Offline, the only choice offered is OK, which finishes the host activity.
                    if(!isNetworkConnected()){
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("No Internet");
                        alertDialog.setMessage("This is a online feature, please connect to Internet before using this ");
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                });
                        alertDialog.show();
                    }
                    else{
                        // ProgressDialog.show is static, so calling it through the still-null
                        // field works and the returned dialog is stored for the tasks to update
                        // and dismiss.
                        progressDialog= progressDialog.show(getActivity(), "Respondents", "Getting Respondents from Server", true);
                        DBHelper db=new DBHelper(getActivity());
                        // Loaded before the task starts because doInBackground reads fo's org and
                        // node ids.
                        fo=db.findFO();
                        new HttpRequestTaskGetRespondents().execute();
                    }


                }});


            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }});
            adb.show();
        }else{
            DBHelper db=new DBHelper(getActivity());
            DBHelper db1=new DBHelper(getActivity());

            // Each respondent gets one label. Answered and not saved with a non-zero incomplete
            // question gives "Incomplete Answer". Answered and not saved with zero gives " Answer
            // Completed". Saved gives " Synced", and anything else gives "Start Answer". For
            // example, answered=true and saved=true skips the first branch and shows " Synced".
            for (Respondents r:respondentses){
                if(db.isAnswered(r.getResid()) && !db1.isSaved(r.getResid()) ){
                    db=new DBHelper(getActivity());
                    if(db.getIncompleQuestionNo(r.getResid())!=0){
                        resList.add(new CustListItem("" + counter + ": "+r.getName(), "Incomplete Answer"));
                        resIds.add(r.getResid());
                        db=new DBHelper(getActivity());
                        qno=db.getIncompleQuestionNo(r.getResid());

                    }
                    else{
                        resList.add(new CustListItem(""+ counter + ": "+ r.getName(), " Answer Completed"));
                        resIds.add(r.getResid());
                    }


                }else if(db1.isSaved(r.getResid())){
                    resList.add(new CustListItem(""+ counter + ": "+ r.getName(), " Synced"));
                    resIds.add(r.getResid());
                }
                else{
                    resList.add(new CustListItem(""+ counter + ": "+ r.getName(), "Start Answer"));
                    resIds.add(r.getResid());

                }
                counter++;
            }
            // Attached after the loop has filled resList, the list the adapter was built with.
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            // Questions are checked only when respondents exist; OK opens GetQuestionActivity with
            // the extra from=emp.
            if(qb==null){
                android.app.AlertDialog.Builder adb=new android.app.AlertDialog.Builder(getActivity());
                adb.setTitle("No Questions downloaded, Click on OK to get Questions");

                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(),GetQuestionActivity.class);
                        i.putExtra("from","emp");
                        CustomerFragment.this.startActivity(i);

                    }});


                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }});
                adb.show();

            }
        }

        return view;
    }

    /**
     * Forwards a uri to the host listener when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Builds rows from the stored respondents with the same status rules as onCreateView,
     * appending to resList and resIds and continuing counter from its current value.
     * UpdateRespondentsTask calls it after server statuses are stored.
     */
    public void refreshList(){
        List<Respondents> respondentses =new DBHelper(getActivity()).findRespondents();
        DBHelper db=new DBHelper(getActivity());
        DBHelper db1=new DBHelper(getActivity());
        {
            // Assumes findRespondents returns a list; it runs after HttpRequestTaskGetRespondents
            // has stored at least one respondent.
            for (Respondents r:respondentses){
                if(db.isAnswered(r.getResid()) && !db1.isSaved(r.getResid()) ){
                    db=new DBHelper(getActivity());
                    if(db.getIncompleQuestionNo(r.getResid())!=0){
                        resList.add(new CustListItem(""+ counter + ": "+ r.getName(), "Incomplete Answer"));
                        resIds.add(r.getResid());
                        db=new DBHelper(getActivity());
                        qno=db.getIncompleQuestionNo(r.getResid());
                    }
                    else{
                        resList.add(new CustListItem(""+ counter + ": "+ r.getName(), " Answer Completed"));
                        resIds.add(r.getResid());
                    }

                }else if(db1.isSaved(r.getResid())){
                    resList.add(new CustListItem(""+ counter + ": "+ r.getName(), " Synced"));
                    resIds.add(r.getResid());
                }
                else{
                    resList.add(new CustListItem(""+ counter + ": "+ r.getName(), "Start Answer"));
                    resIds.add(r.getResid());
                    System.out.println("Respondents name..in Start Answer"+r.getName());
                }
                counter++;
                System.out.println("Respondents name.."+r.getName());
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            // qb is the field read once in onCreateView; it is not re-read here.
            if(qb==null){
                android.app.AlertDialog.Builder adb=new android.app.AlertDialog.Builder(getActivity());
                adb.setTitle("No Questions downloaded, Click on OK to get Questions");
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Downloads the bank directly instead of opening GetQuestionActivity; fo
                        // was set by the OK handler before respondents were fetched.
                        new HttpRequestTaskFindQB().execute();
                    }});
                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }});
                adb.show();
            }


        }

    }

    /**
     * Chooses from the respondent's stored state, not the row label. An answered respondent
     * resumes at its incomplete question, or gets a toast when none remains. A saved-only
     * respondent gets a toast, and any other respondent starts at question 0. Because the answered
     * check comes first, an answered and saved respondent with no incomplete question shows
     * "Already Answered".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DBHelper db=new DBHelper(getActivity());
        DBHelper db1=new DBHelper(getActivity());
        boolean done=db.isAnswered(resIds.get(position));
        parent.getAdapter().getItem(position).toString();
        //if already set status as done
        if(done){
            DBHelper dw=new DBHelper(getActivity());
            // resume at the clicked respondent's own incomplete question
            int incompleteQno=dw.getIncompleQuestionNo(resIds.get(position));
            // Zero means no incomplete question is recorded, treated as fully answered.
            if(incompleteQno!=0)
            {
                Intent uintent = new Intent(getActivity(), UserDetailsNew.class);
                System.out.println("Resid in CFragment*********"+String.valueOf(resIds.get(position)));
                uintent.putExtra("resid",resIds.get(position));
                uintent.putExtra("qno",incompleteQno);
                startActivity(uintent);
            }
            else{
                Toast.makeText(getActivity(), " Already Answered", Toast.LENGTH_LONG).show();
            }
        }else if(db1.isSaved(resIds.get(position))){
            Toast.makeText(getActivity(), " Already saved in server", Toast.LENGTH_LONG).show();
        }
        else{
            Intent uintent = new Intent(getActivity(), UserDetailsNew.class);
            System.out.println("Resid in CFragment*********"+String.valueOf(resIds.get(position)));
            uintent.putExtra("resid",resIds.get(position));
            // 0 tells UserDetailsNew to start from the beginning.
            uintent.putExtra("qno",0);
            startActivity(uintent);

        }

    }

    /**
     * Lets this fragment pass interaction events on to its host.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);

    }

    /**
     * Returns true whenever the system reports an active network, without checking its connected
     * state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Downloads the questions for fo's organisation and stores them. Any exception, including one
     * from an empty response, yields null and a toast.
     */
    private class HttpRequestTaskGetQuestions extends AsyncTask<Void, Void, Questions[]> {
        @Override
        protected Questions[] doInBackground(Void... params) {
            Questions[] q=null;

            try {
                // Toasts must be shown on the UI thread, while doInBackground runs on a worker
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getActivity(), "Updating Questions", Toast.LENGTH_LONG).show();
                    }
                });

                final RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url= Constants.ServerURL+"/rest/questionOrg/getOrgQuestions?orgid="+fo.getOrgid();
                System.out.println(url);
                q = restTemplate.getForObject(url, Questions[].class);
                // An empty array throws on q[0]; the catch turns that into null, so onPostExecute
                // shows the no-questions toast.
                if (q[0]==null){Log.e("QB Name ", " QB is nnullllll");}
            } catch (Exception e) {
                Log.e("GetQuestionActivity", e.getMessage(), e);
                q=null;
            }

            return q;
        }

        @Override
        protected void onPostExecute(Questions[] qs) {
            // Null covers both a failed request and an empty reply.
            if (qs == null) {
                Toast.makeText(getActivity(), "No Question  available in Question Bank", Toast.LENGTH_LONG).show();
            }
            else{
                //store the questions in the local database
                DBHelper db=new DBHelper(getActivity());
                db.create(qs);

            }

        }
    }

    /**
     * Fetches the organisation's current question bank and compares it with the stored one to
     * decide whether new questions are needed.
     */
    private class HttpRequestTaskFindQB extends AsyncTask<Void, Void, QuestionBank[]> {
        @Override
        protected QuestionBank[] doInBackground(Void... params) {
            QuestionBank[] qb=null;

            try {
                final RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url= Constants.ServerURL+"/rest/questionOrg/getCurrentQBOrg?orgid="+fo.getOrgid();
                System.out.println(url);
                qb = restTemplate.getForObject(url, QuestionBank[].class);
                // As in the questions task, an empty array throws here and becomes null.
                if (qb[0]==null){Log.e("QB Name ", " QB is nnullllll");}
            } catch (Exception e) {
                Log.e("GetQuestionActivity", e.getMessage(), e);
                qb=null;
            }

            return qb;
        }

        @Override
        protected void onPostExecute(QuestionBank[] qb) {
            if (qb == null) {
                Toast.makeText(getActivity(), "No Question bank available now", Toast.LENGTH_LONG).show();
                Constants.orgid="1";
            }
            else{
                DBHelper db1=new DBHelper(getActivity());
                if(db1.findCurrent()!=null)
                    System.out.println("in DB="+db1.findCurrent().getQbankname() +"is the bank name");
                System.out.println("from json="+qb[0].getQbankname()  +"is the bank name");
                //If bank name from json server and the existing in SQlite client differs
                if(!(db1.findCurrent()==null) && !(qb[0].getQbankname()).equals(db1.findCurrent().getQbankname())) {
                    System.out.println("Going to fetch questions..");
                    // The server's bank becomes the stored current one, as below.
                    db1.create(qb[0]);
                    new HttpRequestTaskGetQuestions().execute();
                }
                // If bank name not avaialble in SQLite store the new bank name and fetch new questions
                else if(db1.findCurrent()==null){
                    System.out.println("Storing QB name into DB for first time");
                    DBHelper db=new DBHelper(getActivity());
                    db.create(qb[0]);
                    new HttpRequestTaskGetQuestions().execute();
                }

            }

        }
    }
    /**
     * Re-reads fo from the database, then fetches respondent statuses for its org and node,
     * returning null on any exception.
     */
    private class UpdateRespondentsTask extends AsyncTask<Void, Void, Respondents[]> {
        @Override
        protected Respondents[] doInBackground(Void... params) {
            Respondents[] rs=null;

            try {
                DBHelper db=new DBHelper(getActivity());
                fo=db.findFO();
                final RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String url= Constants.ServerURL+"/rest/respondents/getreswithStatus?orgid="+fo.getOrgid()+"&nodeid="+fo.getNodeid();
                System.out.println(url);
                rs =  restTemplate.getForObject(url, Respondents[].class);
                if (rs==null){Log.e("RS Name ", " RS is nnullllll");}
            } catch (Exception e) {
                Log.e("CustomerFragment", e.getMessage(), e);
                rs=null;
            }

            return rs;
        }

        @Override
        protected void onPostExecute(Respondents[] rs) {

            // Logs the count, or null when the request failed.
            System.out.println("no of respondent.SAVED..in server.on first fetch=== "+(rs == null ? null : rs.length));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the dialog opened by the OK handler in onCreateView.
                    progressDialog.dismiss();
                }
            });
            DBHelper db=new DBHelper(getActivity());
            // Statuses are applied before refreshList, so rows already saved on the server show as
            // Synced. A failed status request lists the stored rows without them.
            if (rs != null)
                db.updateRespondents(rs);
            refreshList();

        }
    }

    /**
     * Posts a form with orgid, nodeid, start=0 and num=8 and reads back a JSON array of
     * respondents. The converter list is replaced so the form converter writes the map body and
     * Jackson reads the reply.
     */
    private class HttpRequestTaskGetRespondents extends AsyncTask<Void, Void, Respondents[]> {
        @Override
        protected Respondents[] doInBackground(Void... params) {
            Respondents[] rs=null;

            try {
                final RestTemplate restTemplate = new RestTemplate();
                List<HttpMessageConverter<?>> messageConverters =
                        new ArrayList<HttpMessageConverter<?>>();
                messageConverters.add(new MappingJackson2HttpMessageConverter());
                messageConverters.add(new FormHttpMessageConverter());
                restTemplate.setMessageConverters(messageConverters);
                String url= Constants.ServerURL+"/rest/respondents/getresByPage";
                HttpHeaders headers=new HttpHeaders();
                // Form encoding makes the FormHttpMessageConverter write the map as name=value
                // pairs.
                headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
                MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
                map.add("orgid",fo.getOrgid());
                map.add("nodeid",fo.getNodeid());
                map.add("start","0");
                map.add("num","8");
                HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);
                System.out.println(url);
                rs =  restTemplate.postForObject(url, request, Respondents[].class);
                // An empty array throws here, is caught, and becomes null.
                if (rs[0]==null){Log.e("RS Name ", " RS is nnullllll");}
            } catch (Exception e) {
                Log.e("CustomerFragment", e.getMessage(), e);
                rs=null;
            }

            return rs;
        }

        @Override
        protected void onPostExecute(Respondents[] rs) {

            // On failure the list stays empty and the dialog closes; the user can reopen the
            // fragment to retry.
            if (rs == null || rs.length==0) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "No Respondents  available for this Node", Toast.LENGTH_LONG).show();
            }
            else{
                DBHelper db=new DBHelper(getActivity());
                // Stored first so that refreshList, run after UpdateRespondentsTask, reads these
                // rows from the database.
                db.createRespondents(rs);
                //set status of the respondent if already synced

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("Updating respondent status");
                    }
                });
                // Keeps the progress dialog open; UpdateRespondentsTask dismisses it when it
                // finishes.
                new UpdateRespondentsTask().execute();
            }

        }
    }
}
