/*
 * Shows one survey question at a time and stores each answer through DBHelper, then starts itself
 * again for the next question index. onCreate loads the respondent, the field officer, the current
 * question bank and its questions. It then builds an input widget under the question text to match
 * the question type, reading options from the question's "--"-separated extra field. Clicking Next
 * or Submit reads that widget, writes an Answer row, and either launches a new AnswerActivity with
 * the next index or returns to EmpHomeActivity after the last question. A Conditional question is
 * shown only when an earlier answer matches; otherwise a "skip" answer is stored and the screen
 * moves on at once.
 */
package lorneria.eq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import beans.Answer;
import beans.FieldOfficer;
import beans.QuestionBank;
import beans.Questions;
import beans.Respondents;

import data.DBHelper;

import java.util.List;

public class AnswerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    Button next;
    Respondents respondent;
    TextView qnoText,qText;
    RadioGroup radioGroup;
    RatingBar ratingBar;
    /**
     * Checkboxes for a multi-select question, kept in display order so the click handler can join
     * the ticked labels; for a Conditional question it holds only the options from index 4 of the
     * extra field.
     */
    CheckBox[] chkArray;
    /**
     * Widget type a Conditional question shows, taken from the fourth "--" segment of its extra;
     * stays empty for every other question type.
     */
    String cqtype="";
    /**
     * Parent answer a Conditional question needs before it is shown; the click handler's fallback
     * branch compares against it again.
     */
    String cAns;
    /**
     * Cleared when a Conditional question's condition fails and its skip answer has been saved.
     */
    boolean flag=true;
    NumberPicker numberPicker;
    /**
     * Sent only by the skip path; when it is non-null the question number label is not shifted by
     * one.
     */
    String skipped="";
    FieldOfficer fo;
    QuestionBank qb;
    List<Questions> questions;
    DBHelper db;
    /**
     * resid is the respondent row id, or -1 until the first answer is saved; qno is the zero-based
     * index into questions and must stay below questions.size().
     */
    int resid,qno;
    /**
     * Free-text input; it is created on every screen but added to the layout only for text
     * questions.
     */
    EditText ansText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Both extras default to 0 when absent, so a launch without them starts at the first
        // question.
        resid=getIntent().getIntExtra("resid",0);
         qno=getIntent().getIntExtra("qno",0);

        skipped=getIntent().getStringExtra("skipped");
         System.out.println("Resid in AnswerActivity........."+resid);
         db=new DBHelper(this);
         // The respondent is looked up here because, when resid is -1, the click handler needs its
         // email to assign a real id.
         respondent=db.findRespondent(resid);
         System.out.println("In Respondent table "+respondent.getResid());

        fo=db.findFO();
        qb=db.findCurrent();
        // Questions of the current bank, in the order DBHelper returns them; qno indexes this list
        // on every screen.
        questions=db.findQuestions(qb.qbankid);


        for(int i=0;i<questions.size();i++){
            System.out.print("Extra in " + i + " " + questions.get(i).getExtra());
        }


        setContentView(R.layout.activity_answer);

        RelativeLayout mRlayout = (RelativeLayout) findViewById(R.id.ansRLayout);
        // Places ansText below the question text and stretches it to both sides of the parent.
        RelativeLayout.LayoutParams mRparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRparams.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
        mRparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        mRparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);


        ansText=new EditText(this);
        // Single line with a go action label, so the Enter key does not add a new line; the
        // scrolling and line limits are changed again later in onCreate.
        ansText.setImeActionLabel("",EditorInfo.IME_ACTION_GO);
        ansText.setSingleLine(true);
        ansText.setLayoutParams(mRparams);





        System.out.println("Question type "+questions.get(qno).getQtype());

            System.out.println("insideselectingtype of qQQQQQQQQQQt......" + questions.get(qno).getQtype());

            if (questions.get(qno).getQtype().equals("rating")) {
                // For a plain rating question the star count is at index 1 of the split extra; a
                // count above 7 gets the small rating bar style instead.
                String[] arr=questions.get(qno).getExtra().split("--");
                ratingBar=new RatingBar(this);
                int noOfStars=Integer.parseInt(arr[1]);
                if(noOfStars>7)
                     ratingBar=new RatingBar(this, null, android.R.attr.ratingBarStyleSmall);

                ratingBar.setNumStars(noOfStars);
                // A step of 0.1 lets ratings such as 3.7 be chosen, and the click handler stores
                // that float as text.
                ratingBar.setStepSize(0.1f);

                RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());

                ratingBar.setLayoutParams(mRparams1);
                // The maximum equals the star count, so each star is one rating unit.
                ratingBar.setMax(noOfStars);

                System.out.println("No of stars "+arr[1]);
                mRlayout.addView(ratingBar);



            } else if (questions.get(qno).getQtype().equals("Single_Select_Option")) {

                radioGroup=new RadioGroup(this);
                RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
                radioGroup.setLayoutParams(mRparams1);
                // Each "--" segment becomes one radio button; for example, "Yes--No" gives buttons
                // with ids 0 and 100, and the click handler looks up the checked id to store its
                // label.
                String[] arr=questions.get(qno).getExtra().split("--");
                for(int i=0;i<arr.length;i++) {
                    RadioButton rdbtn = new RadioButton(this);
                    rdbtn.setId(i * 100);
                    rdbtn.setText(arr[i]);
                    System.out.println("Creating radio button for " + arr[i]);
                    radioGroup.addView(rdbtn);
                }

                mRlayout.addView(radioGroup);


            }
            else if (questions.get(qno).getQtype().equals("Conditional")) {
                // Conditional extra layout: index 1 is the parent question id passed to
                // findConditionalAnswer, index 2 the answer it must equal, index 3 the child
                // widget type, and index 4 on holds the type's own data.
                String[] arrc=questions.get(qno).getExtra().split("--");
                cqtype=arrc[3];
                db=new DBHelper(this);
                System.out.println("Conditionalllllllllllllllll parent.."+Integer.parseInt(arrc[1]));
                Answer ans=db.findConditionalAnswer(Integer.parseInt(arrc[1]));
                cAns=arrc[2];
                System.out.println("To skip answer "+cAns);
                // The comparison is exact and case-sensitive; only an equal parent answer builds
                // the child widget.
                if (ans.getAnswer().equals(arrc[2])) {
                    if (cqtype.equals("rating")) {
                        System.out.println("Indiside cintional rating.");
                        String[] arr = questions.get(qno).getExtra().split("--");
                        ratingBar = new RatingBar(this);
                        // A conditional rating keeps its star count at index 5, after the four
                        // leading fields.
                        int noOfStars = Integer.parseInt(arr[5]);
                        if (noOfStars > 7)
                            ratingBar = new RatingBar(this, null, android.R.attr.ratingBarStyleSmall);

                        ratingBar.setNumStars(noOfStars);
                        ratingBar.setStepSize(0.1f);

                        RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());

                        ratingBar.setLayoutParams(mRparams1);
                        ratingBar.setMax(noOfStars);

                        System.out.println("No of stars " + arr[1]);
                        mRlayout.addView(ratingBar);

                    } else if (cqtype.equals("Single_Select_Option")) {

                        radioGroup = new RadioGroup(this);
                        RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
                        radioGroup.setLayoutParams(mRparams1);
                        String[] arr = questions.get(qno).getExtra().split("--");
                        // Options start after the four leading fields, so the first button gets id
                        // 400.
                        for (int i = 4; i < arr.length; i++) {
                            RadioButton rdbtn = new RadioButton(this);
                            rdbtn.setId(i * 100);
                            rdbtn.setText(arr[i]);
                            System.out.println("Creating radio button for " + arr[i]);
                            radioGroup.addView(rdbtn);
                        }


                        mRlayout.addView(radioGroup);

                    } else if (cqtype.equals("Multi_Select_Option")) {

                        System.out.println("Creating single select radioGRRRRRRRRRp ");
                        String[] arr = questions.get(qno).getExtra().split("--");
                        // Sized to the options after the four leading fields; for example, 7
                        // segments give 3 checkboxes at array indices 0 to 2.
                        chkArray = new CheckBox[arr.length - 4];

                        RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setLayoutParams(mRparams1);


                        // options start at index 4 of the extra field
                        for (int i = 4; i < arr.length; i++) {
                            chkArray[i - 4] = new CheckBox(this);
                            chkArray[i - 4].setId(i * 200);
                            chkArray[i - 4].setText(arr[i]);
                            chkArray[i - 4].setLayoutParams(mRparams1);
                            System.out.println("Creating checkbox for " + arr[i]);
                            linearLayout.addView(chkArray[i - 4]);
                        }
                        mRlayout.addView(linearLayout);


                    } else if (cqtype.equals("Range")) {


                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View linierCustom = inflater.inflate(R.layout.range_custom, null);
                        numberPicker = (NumberPicker) linierCustom.findViewById(R.id.numberPicker);
                        String[] arr = questions.get(qno).getExtra().split("--");
                        // The range bounds follow the four leading fields, in arr[4] and arr[5] as
                        // integers, with the step in arr[6].
                        numberPicker.setMinValue(Integer.parseInt(arr[4]));
                        numberPicker.setMaxValue(Integer.parseInt(arr[5]));
                        // The step is parsed as a double and truncated, so "2.5" becomes a step of
                        // 2.
                        final int incr = (int) Double.parseDouble(arr[6]);
                        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {


                                if (newVal < oldVal)
                                    picker.setValue(oldVal - incr);
                                else
                                    picker.setValue(oldVal + incr);

                            }
                        });


                        RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
                        linierCustom.setLayoutParams(mRparams1);
                        mRlayout.addView(linierCustom);


                    } else if(cqtype.equalsIgnoreCase("text")){
                         //Type EditText programatically
                        mRlayout.addView(ansText);

                    }
                } else {
                    // condition not met: store a "skip" answer and move on to the next question
                    flag = false;
                    System.out.println("could not match anyyyyyyyyyyyy COndi qno is now "+qno);
                    Answer answer = new Answer();

                    answer.setResid(resid);
                    // The answer status is the one-based position of the skipped question.
                    answer.setAnsStatus(qno+1);
                    answer.setFoid(fo.email);
                    answer.setOrgid(Integer.parseInt(fo.orgid));
                    answer.setQbankid(qb.qbankid);
                    answer.setQid(questions.get(qno).qid);
                    answer.setAnswer("skip");
                    DBHelper db=new DBHelper(this);
                    db.createAnswer(answer);
                    // Passing over the last question ends the survey, as its Submit does.
                    Intent skipIntent = new Intent(AnswerActivity.this, qno + 1 == questions.size() ? EmpHomeActivity.class : AnswerActivity.class);
                    skipIntent.putExtra("resid",resid);
                    // ++qno sends the next index, and the skipped extra takes that same value
                    // before qno-- restores it; for example, qno 3 sends qno 4 and "skipped 4",
                    // and the toast shows "3 Answer Saved".
                    skipIntent.putExtra("qno", ++qno);
                    skipIntent.putExtra("skipped", "skipped " + (qno--));
                    Toast.makeText(AnswerActivity.this, (qno) + " Answer Saved", Toast.LENGTH_LONG).show();
                    startActivity(skipIntent);
                    // finish() does not end onCreate, so the toolbar, labels and click listener
                    // below are still set up on this finishing screen.
                    finish();

                }

            } else if (questions.get(qno).getQtype().equals("Multi_Select_Option")) {


                String[] arr=questions.get(qno).getExtra().split("--");
                // One checkbox per segment with ids 0, 200, 400 and so on, stacked in a vertical
                // LinearLayout.
                chkArray=new CheckBox[arr.length];

                RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
                LinearLayout linearLayout=new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(mRparams1);


                for(int i=0;i<arr.length;i++) {
                    chkArray[i]=new CheckBox(this);
                    chkArray[i].setId(i*200);
                    chkArray[i].setText(arr[i]);
                    chkArray[i].setLayoutParams(mRparams1);
                    System.out.println("Creating checkbox for "+arr[i]);
                    linearLayout.addView(chkArray[i]);
                }
                mRlayout.addView(linearLayout);


            }
        else if (questions.get(qno).getQtype().equals("Range")) {



            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated range_custom layout holds the number picker and the unit label that are
            // filled in below.
            View linierCustom= inflater.inflate(R.layout.range_custom, null);
            numberPicker=(NumberPicker)linierCustom.findViewById(R.id.numberPicker);
            TextView numTxt=(TextView) linierCustom.findViewById(R.id.textUnit);
            String[] arr=questions.get(qno).getExtra().split("--");
            // Plain range extra: minimum at index 0, maximum at 1, step at 2 and unit label at 3;
            // for example, "0--100--5--kg" gives 0 to 100 in steps of 5, labelled kg.
            numberPicker.setMinValue(Integer.parseInt(arr[0]));
            numberPicker.setMaxValue(Integer.parseInt(arr[1]));
            final int incr= (int) Double.parseDouble(arr[2]);
            numTxt.setText(""+arr[3]);
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {


                    // Each change moves the value by the step from the old value in the direction
                    // scrolled; for example, from 10 with step 5, scrolling to 11 sets 15 and
                    // scrolling to 9 sets 5.
                    if(newVal<oldVal)
                        picker.setValue(oldVal-incr);
                    else
                        picker.setValue(oldVal+incr);

                }
            });





            RelativeLayout.LayoutParams mRparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mRparams1.addRule(RelativeLayout.BELOW, findViewById(R.id.QText).getId());
            linierCustom.setLayoutParams(mRparams1);
            mRlayout.addView(linierCustom);

        }

            else if(questions.get(qno).getQtype().equalsIgnoreCase("text")){
            System.out.println("insideselectingtype of nothing....."+questions.get(qno).getQtype());
            //Type EditText programatically
            mRlayout.addView(ansText);

        }


        toolbar = (Toolbar) findViewById(R.id.toolbarAnswer);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#3F51B5"));

        getSupportActionBar().setTitle("Answer");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating action button from the layout is hidden on this screen.
        fab.setVisibility(View.GONE);

        next = (Button) findViewById(R.id.ButtonNext);
         qnoText=(TextView)findViewById(R.id.QNoText);
        // Normally the label shows the one-based qno+1; after a skip it shows qno itself, so when
        // index 3 was skipped the next screen (index 4) reads "Question No 4", the number the
        // skipped question had.
        if(skipped==null)
        qnoText.setText("Question No "+ (qno + 1));
        else
            qnoText.setText("Question No " + qno);


        qText=(TextView)findViewById(R.id.QText);
        qText.setText(questions.get(qno).getQheader());

        // Adjusts the single-line setup made at creation: no horizontal scrolling and at most four
        // lines.
        ansText.setHorizontallyScrolling(false);
        ansText.setMaxLines(4);



        // On the last index the button reads Submit; the click handler checks this text to decide
        // between ending the survey and loading the next question.
        if(qno+1==questions.size()){
            next.setText("Submit");
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



     Answer answer = new Answer();
                // A resid of -1 marks a respondent without a final id: the next id after the
                // highest stored one is taken (last 41 gives 42), and the respondent row with this
                // email is updated to it.
                if(resid==-1)
                {
                    resid=new DBHelper(AnswerActivity.this).findLastRespondentID();
                    resid++;
                    System.out.println("for -1 type resid is now =="+resid);
                 new DBHelper(AnswerActivity.this).updateRespondents(respondent.getEmail(),resid);
                }
                answer.setResid(resid);

                // Stores the one-based position of the answered question, so qno 0 is saved as 1.
                answer.setAnsStatus(qno+1);
                answer.setFoid(fo.getFoid());
                answer.setOrgid(Integer.parseInt(fo.orgid));
                answer.setQbankid(qb.qbankid);
                answer.setQid(questions.get(qno).qid);
                System.out.println("Qid stored in.....DB="+questions.get(qno).qid);
                System.out.println("Question type in onSubmit "+questions.get(qno).getQtype());

                        if (questions.get(qno).getQtype().equals("rating")) {
                            System.out.println("Answer given for rating " + ratingBar.getRating());
                            answer.setAnswer(ratingBar.getRating()+"");
                        } else if (questions.get(qno).getQtype().equals("Single_Select_Option")) {
                            // An id of -1 means no radio button is checked.
                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            // With no option chosen the answer is empty, as with no box ticked.
                            answer.setAnswer(selectedId == -1 ? "" : ((RadioButton) findViewById(selectedId)).getText()+"");
                            System.out.println("Answer given for single select " + answer.getAnswer());
                        }

                        else if (questions.get(qno).getQtype().equals("Multi_Select_Option")) {
                            String ans = "";
                            // Ticked labels are prepended with a trailing comma, so ticking A and
                            // C stores "C,A,", and nothing ticked stores an empty string.
                            for (int i = 0; i < chkArray.length; i++) {
                                if (chkArray[i].isChecked())
                                    ans = chkArray[i].getText() + "," + ans;
                            }
                            answer.setAnswer(ans);
                            System.out.println("Answer given for MULTI-Checkbox select " + ans);

                        }  else if (questions.get(qno).getQtype().equals("Conditional")) {
                            // Reads the widget that onCreate built for the Conditional question's
                            // child type held in cqtype.
                            String ans = "";
                            if (cqtype.equals("Multi_Select_Option")) {
                                for (int i = 0; i < chkArray.length; i++) {
                                    if (chkArray[i].isChecked()) {ans = chkArray[i].getText() + "," + ans;


                                }}

                            }
                            else if (cqtype.equals("Single_Select_Option")) {
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                ans = selectedId == -1 ? "" : ((RadioButton) findViewById(selectedId)).getText()+"";
                                System.out.println("Answer given for single select " + ans);
                            }
                            else if (cqtype.equals("Range")) {
                                ans = numberPicker.getValue() + "";

                            }  else if (cqtype.equals("rating")) {
                                System.out.println("Answer given for rating " + ratingBar.getRating());
                                ans = ratingBar.getRating() + "";

                            }
                            else if (cqtype.equals("text")) {

                                ans = ansText.getText().toString();
                                System.out.println("Answer....from text " + ansText.getText().toString());

                            }  else   {
                                    // Reached when cqtype matches no branch; ans is still empty
                                    // here, so when the trimmed expected answer is non-empty qno
                                    // advances here as well as after saving, and the next screen
                                    // starts two questions on.
                                    if (!ans.trim().equals(cAns.trim())){
                                            qno++;
                                        System.out.println("Conditional answer and qno kkkkkkk"+ans +" "+qno);
                                    }

                            }
                            answer.setAnswer(ans);
                            System.out.println("Answer given for condi ....." + ans);




                        }

                        else if (questions.get(qno).getQtype().equals("Range")) {
                            String ans = numberPicker.getValue() + "";
                            answer.setAnswer(ans);
                        }
                        else if(questions.get(qno).getQtype().equals("text")){
                            answer.setAnswer(ansText.getText().toString());
                            System.out.println("Answer....from text " + ansText.getText().toString());

                        }



                System.out.println("Answer...."+answer.getAnswer());
                            // Written before qno changes, so the row records the question just
                            // shown.
                            db.createAnswer(answer);



                        // qno now indexes the next question and is what the next screen receives.
                        qno++;

                        // The Submit path returns to EmpHomeActivity with the respondent id and
                        // ends the survey.
                        if (next.getText().equals("Submit")) {
                            Intent i = new Intent(AnswerActivity.this, EmpHomeActivity.class);
                            i.putExtra("resid",resid);

                            Toast.makeText(AnswerActivity.this, "Thanks for your Fidbac", Toast.LENGTH_LONG).show();
                            startActivity(i);
                            finish();

                        } else {
                            // Without a skipped extra, the next screen labels its question as
                            // qno+1.
                            Intent i = new Intent(AnswerActivity.this, AnswerActivity.class);
                            i.putExtra("resid",resid);
                            i.putExtra("qno", qno);
                            Toast.makeText(AnswerActivity.this, (qno) + " Answer Saved", Toast.LENGTH_LONG).show();
                            startActivity(i);
                            // finish() drops this screen from the back stack, so each question
                            // runs in its own short-lived instance.
                            finish();
                        }



            }

        });


    }

    @Override
    public void onBackPressed() {
        // Leaves the survey for EmpHomeActivity without saving the current question; answers
        // already stored remain in the database.
        finish();
        Intent i = new Intent(AnswerActivity.this, EmpHomeActivity.class);
        startActivity(i);
    }
}
