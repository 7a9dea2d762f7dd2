/*
 * Shows the locally stored respondents with their answer status, plus one extra trailing row that
 * fetches the next page of respondents from the server. Clicking that row starts a form-encoded
 * POST for ten respondents from an offset. When respondents come back, they are stored and a
 * second request fetches statuses, which are written to the database before refreshList rebuilds
 * the rows and redraws the list. The field start is shared: getView sets it to the stored count
 * and the paging request sends it as the offset. The field officer loaded once in the constructor
 * supplies the organisation and node ids for both requests.
 */
package lorneria.eq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import beans.Constants;
import beans.FieldOfficer;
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

public class CustomerAdapter extends ArrayAdapter<CustListItem> {
    private final Context context;
    private final ArrayList<CustListItem> itemsArrayList;
    /**
     * Parallel to itemsArrayList: refreshList adds one respondent id per row in the same order,
     * and clears both lists together.
     */
    ArrayList<Integer> resIds;
    TextView labelViewLast;
    int counter;
    /**
     * Count of respondents stored locally, reset on every getView call and sent as the paging
     * offset.
     */
    int start;
    /**
     * Incomplete question number of the last incomplete respondent met in refreshList.
     */
    int qno=0;
    private ListView mListView;
    int globalCounter;
    FieldOfficer fo;
    public CustomerAdapter(Context context, ArrayList<CustListItem> itemsArrayList, ListView mListView) {

        super(context, R.layout.respondent_layout_row, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.mListView=mListView;
        resIds=new ArrayList<Integer>();
        DBHelper db=new DBHelper(context);
        // Read once, so later requests use the organisation and node ids this officer had at
        // construction.
        this.fo=db.findFO();
        System.out.println("in adapter.... size of items "+itemsArrayList.size());

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The load-more row is the one right after the respondents stored locally, so it is found
        // by position also when the list is scrolled.
        int cCount=parent.getChildCount();
            // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        List<Respondents> respondentses=new DBHelper(context).findRespondents();

        // A new row is inflated on every call instead of reusing convertView, so a click listener
        // or text from an earlier use never carries over.
        View rowView = inflater.inflate(R.layout.respondent_layout_row, parent, false);

            // 3. Get title & status views from the rowView
            TextView labelView = (TextView) rowView.findViewById(R.id.textUname);
            TextView valueView = (TextView) rowView.findViewById(R.id.textAnsStatus);
            // Example: with 20 respondents stored, positions 0 to 19 show respondents and position
            // 20 becomes the load row, given that getCount reports one more than the item list.
            start= respondentses.size();
        System.out.println("Child count "+cCount+" Position "+position+" in db res exist.. "+start);
        globalCounter=cCount;
        if(respondentses!=null && position==start)
        {
            // Extra trailing row that loads the next page of respondents when clicked
            System.out.println("last element................."+position);
            globalCounter++;
            labelViewLast = (TextView) rowView.findViewById(R.id.textUname);
            final TextView valueViewLast = (TextView) rowView.findViewById(R.id.textAnsStatus);
            labelViewLast.setText("Loading new respondents");
            labelViewLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("Last level clicked");
                    // Each click starts a new paging task, and the label is hidden so the same row
                    // cannot be clicked again while it stays bound.
                    new HttpRequestTaskGetRespondents().execute();
                    labelViewLast.setVisibility(View.GONE);
                }
            });
            labelViewLast.setGravity(Gravity.CENTER);
            valueViewLast.setText("");
            labelViewLast.setVisibility(View.VISIBLE);
            System.out.println("is it visible???? "+globalCounter);

        }
        else if(respondentses!=null && (position)<start )
        {
            // The item list is filled by refreshList in the same order as findRespondents, so the
            // position indexes both alike.
            labelView.setText(itemsArrayList.get(position).getTitle());
            valueView.setText(itemsArrayList.get(position).getDescription());
        }


            return rowView;
        }

    @Override
    public int getCount() {

        // The extra count is the trailing load row, which has no entry in the item list.
        return super.getCount()+1;
    }



    /**
     * Runs the paging request off the UI thread, then hands the results to the database and the
     * status task on the UI thread.
     */
    private class HttpRequestTaskGetRespondents extends AsyncTask<Void, Void, Respondents[]> {


        @Override
        protected Respondents[] doInBackground(Void... params) {

            Respondents[] rs=null;

            try {
                System.out.println("thread called........"+getCount());

                RestTemplate restTemplate = new RestTemplate();
                List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
                messageConverters.add(new MappingJackson2HttpMessageConverter());
                messageConverters.add(new FormHttpMessageConverter());
                // The defaults are replaced: Jackson reads the JSON array reply and the form
                // converter writes the map as the request body.
                restTemplate.setMessageConverters(messageConverters);
                String url = Constants.ServerURL+"/rest/respondents/getresByPage";
                HttpHeaders headers = new HttpHeaders();
                // The form content type makes the form converter write the map as url-encoded
                // fields.
                headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
                MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
                map.add("orgid", fo.getOrgid());
                map.add("nodeid",fo.getNodeid() );
                // Sends the stored count as the offset, with num fixed at 10; for example, 20
                // stored respondents give start=20.
                map .add("start", start+"");
                map.add("num", "10");

                HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);
                System.out.println(url);

                rs = restTemplate.postForObject(url, request, Respondents[].class);
                if(rs==null)
                {
                    Log.e("RS Name "," RS is nnullllll");
                }

            } catch (Exception e) {
                // Any failure is logged and rs stays null, which onPostExecute handles in its
                // final branch.
                Log.e("CustomerFragment", e.getMessage(), e);

            }

            return rs;
        }

        @Override
        protected void onPostExecute(Respondents[] rs) {

            // An empty array means the server has no more respondents for this node.
            if(rs!=null && rs.length==0)
                 Toast.makeText(context,"No more Respondents available for this Node",Toast.LENGTH_LONG).show();
            else if(rs!=null && rs.length>0)
                {
                    DBHelper db = new DBHelper(context);
                    // createRespondents stores nothing once the organisation has respondents.
                    for (Respondents r : rs)
                        db.createOneRespondents(r);
                    List<Respondents> respondentses = new DBHelper(context).findRespondents();
                    System.out.println("Total created on scroll " + respondentses.size());
                    // Started only after all returned respondents are stored, so the refresh that
                    // follows it lists the new rows too.
                    new UpdateRespondentsTask().execute();
                }
            else
            {
                // Reached when the request failed or returned null.
                labelViewLast.setText("No more respondent available");
            }
        }
    }

    /**
     * Fetches statuses for the officer's organisation and node, stores them, and then always
     * rebuilds the list.
     */
    private class UpdateRespondentsTask extends AsyncTask<Void, Void, Respondents[]> {


        @Override
        protected Respondents[] doInBackground(Void... params) {

            Respondents[] rs=null;

            try {
                RestTemplate restTemplate = new RestTemplate();
                // Unlike the paging task, this adds Jackson to the default converters rather than
                // replacing them.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                // The ids travel in the query string of a GET instead of a form body.
                String url = Constants.ServerURL+"/rest/respondents/getreswithStatus?orgid="+fo.getOrgid()+"&nodeid="+fo.getNodeid();
                System.out.println(url);
                rs = restTemplate.getForObject(url, Respondents[].class);
                if(rs==null)
                {
                    Log.e("RS Name "," RS is nnullllll");
                }

            } catch (Exception e) {
                Log.e("CustomerFragment", e.getMessage(), e);

            }

            return rs;
        }

        @Override
        protected void onPostExecute(Respondents[] rs) {

            // If the status fetch fails, the stored rows are listed without their statuses.
            System.out.println("saved ressssssss "+(rs == null ? null : rs.length));
            if (rs != null)
                new DBHelper(context).updateRespondents(rs);
           // Runs on success and on failure alike.
           refreshList();

        }
    }


    /**
     * Rebuilds the rows, one for every stored respondent, and then redraws the list.
     */
    public void refreshList()
    {
        itemsArrayList.clear();
        resIds.clear();
        List<Respondents> respondentses = new DBHelper(context).findRespondents();
        DBHelper db=new DBHelper(context);
        DBHelper db1=new DBHelper(context);
        // Incomplete rows are numbered from the stored count plus one upward; with 3 stored, the
        // first incomplete row reads "4: name" and the next "5: name".
        int posStart= respondentses.size();

        for (Respondents r : respondentses) {


            // A respondent that is answered but not saved is incomplete or completed; a saved one
            // is synced; any other respondent is ready to start.
            if(db.isAnswered(r.getResid()) && !db1.isSaved(r.getResid()))
            {
                db = new DBHelper(context);
                // A non-zero incomplete question number marks the answers as incomplete; zero
                // means completed.
                if(db.getIncompleQuestionNo(r.getResid())!=0) {
                    itemsArrayList.add(new CustListItem((posStart + 1) + ": " + r.getName(), "Incomplete Answer"));
                    posStart++;
                    resIds.add(r.getResid());
                    db = new DBHelper(context);
                    qno = db.getIncompleQuestionNo(r.getResid());
                }
                else {
                    // counter is a field this method never resets, so completed, synced and start
                    // rows continue numbering from earlier calls.
                    itemsArrayList.add(new CustListItem(counter + ": " + r.getName(), " Answer Completed"));
                    resIds.add(r.getResid());
                }

            }
            else if(db1.isSaved(r.getResid()))
            {
                itemsArrayList.add(new CustListItem(counter+ ": " + r.getName(), " Synced"));
                resIds.add(r.getResid());
            }
            else
            {
                itemsArrayList.add(new CustListItem(counter+ ": " + r.getName(), "Start Answer"));
                resIds.add(r.getResid());
                System.out.println("Respondents name..in Start Answer" + r.getName());
            }
            counter++;
            System.out.println("Respondents name.." + r.getName());
        }
        // Redraws the list with the rebuilt rows and the extra load row.
        notifyDataSetChanged();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network is reported, whatever its connection state.
        return cm.getActiveNetworkInfo() != null;
    }


}
