/*
 * Stores a field survey's local data in one SQLite database: a field officer, question banks,
 * their questions, respondents and the respondents' answers. Most methods open the database
 * through the helper, run their statements and close it before returning, so no connection object
 * is kept between calls and the table rows are the only shared state. create(QuestionBank) sets a
 * currentqb flag that findCurrent reads, and getCompletedAnswers and getIncompleQuestionNo use
 * that current bank's question count to decide whether a respondent has finished.
 * getCompletedAnswers gathers the answers of finished respondents whose completed column is still
 * null and returns them as JSON. updateRespondents(Respondents[]) then writes completed='yes',
 * which isSaved checks.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import beans.Answer;
import beans.CompletedAnswer;
import beans.FieldOfficer;
import beans.QuestionBank;
import beans.Questions;
import beans.Respondents;

import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.Gson;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields beyond the two constants; the SQLiteOpenHelper base class opens the database
 * file and decides whether onCreate or onUpgrade must run first.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private storage; every instance of this helper opens
     * the same file.
     */
    protected static final String DATABASE_NAME = "FidbacDatabase";
    /**
     * When a device holds a database stored with a lower number, the platform calls onUpgrade on
     * the next open; a database from version 1 or 2 is upgraded once and then stored as 3.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Passing null for the cursor factory gives default cursors; the file is not opened until the
     * first getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is first created and again from onUpgrade. IF NOT EXISTS lets a
     * second run skip tables that are still present.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String create1 = "CREATE TABLE IF NOT EXISTS fieldofficer ( id INTEGER PRIMARY KEY AUTOINCREMENT, foname TEXT, phoneno TEXT, " +
                "orgid TEXT, utype TEXT, email TEXT, nodeid INTEGER, foid INTEGER ) ";

        // Only fieldofficer has a primary key. The other tables have no key or unique column, so
        // the create methods query for an existing row themselves before they insert.
        String create2 = "CREATE TABLE IF NOT EXISTS QuestionBank ( qbankid INTEGER , qnos INTEGER, orgid INTEGER, qbankname TEXT, currentqb INTEGER ) ";
        String create3 = "CREATE TABLE IF NOT EXISTS Questions ( qid INTEGER , orgid INTEGER, qbankid INTEGER, uploadedqno INTEGER, groupname TEXT, qtype TEXT, qheader TEXT, extra TEXT ) ";
        // completed stays null until updateRespondents(Respondents[]) writes 'yes';
        // getCompletedAnswers selects rows where it is null and isSaved selects rows where it is
        // 'yes'.
        String create4 = "CREATE TABLE IF NOT EXISTS Respondents ( resid INTEGER, foid INTEGER, name TEXT, age INTEGER, gender TEXT, address TEXT, orgid INTEGER, nodename TEXT, email TEXT, completed Text) ";
        // One row per stored answer. ansStatus is compared with the current bank's qnos in
        // getCompletedAnswers to find a respondent's final answer.
        String create5 = "CREATE TABLE IF NOT EXISTS Answer ( resid INTEGER , foid TEXT, ansStatus INTEGER, qbankid INTEGER, qid INTEGER, answer TEXT, orgid INTEGER )";

        sqLiteDatabase.execSQL(create1);
        sqLiteDatabase.execSQL(create2);
        sqLiteDatabase.execSQL(create3);
        sqLiteDatabase.execSQL(create4);
        sqLiteDatabase.execSQL(create5);
        System.out.println("All five tables created.............");
    }

    /**
     * Only fieldofficer and Questions are dropped. QuestionBank, Respondents and Answer keep their
     * rows, because onCreate skips tables that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS fieldofficer";
        String sql1 = "DROP TABLE IF EXISTS Questions";
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL(sql1);
        onCreate(sqLiteDatabase);

    }

    /**
     * Writes the officer keyed by email: it updates the row when that email is stored and inserts
     * one otherwise. The result is true only for a new insert, so saving the same email twice
     * returns true and then false, although the second call did update the row.
     */
    public boolean create(FieldOfficer fieldOfficer) {

        ContentValues values = new ContentValues();
        values.put("foname", fieldOfficer.foname);
        values.put("email", fieldOfficer.email);
        values.put("phoneno", fieldOfficer.phoneno);
        values.put("orgid", fieldOfficer.orgid);
        values.put("foid", fieldOfficer.foid);
        values.put("utype", fieldOfficer.utype);
        System.out.println("Node Id during creation " + fieldOfficer.nodeid);
        // nodeid is left out when it is null. An update then keeps the nodeid already stored,
        // while an insert leaves the column null.
        if (fieldOfficer.getNodeid() != null) {
            values.put("nodeid", fieldOfficer.nodeid);
        }
        SQLiteDatabase db = this.getWritableDatabase();

        boolean createSuccessful = false;
        // String.valueOf turns a null email into the text "null". That never matches a row whose
        // email was stored as SQL NULL, so each call with a null email takes the insert branch.
        String[] emailArgs = new String[]{String.valueOf(fieldOfficer.email)};
        String query = "SELECT * FROM fieldofficer where email=?";

        Cursor cursor = db.rawQuery(query, emailArgs);
        if (cursor.moveToFirst()) {
            db.update("fieldofficer", values, "email=?", emailArgs);
        } else {
            createSuccessful = db.insert("fieldofficer", null, values) > 0;
        }
        cursor.close();
        System.out.println("********FO created in DB******* with foid " + fieldOfficer.foid);
        db.close();
        return createSuccessful;
    }

    /**
     * Removes the officer whose email matches. The values built from the officer are not used by
     * the delete.
     */
    public boolean delete(FieldOfficer fieldOfficer) {
        ContentValues values = new ContentValues();
        values.put("foname", fieldOfficer.foname);
        values.put("email", fieldOfficer.email);
        values.put("phoneno", fieldOfficer.phoneno);
        values.put("orgid", fieldOfficer.orgid);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean createSuccessful = false;
        String[] emailArgs = new String[]{String.valueOf(fieldOfficer.email)};
        String query = "SELECT * FROM fieldofficer where email=?";
        Cursor cursor = db.rawQuery(query, emailArgs);
        // An officer that is not stored leaves the table as it is.
        if (cursor.moveToFirst()) {

            // Removes every row with this email, not only the first one the cursor found.
            db.delete("fieldofficer", "email=?", emailArgs);
        }
        cursor.close();
        System.out.println("********FO created in DB*******");
        db.close();
        return createSuccessful;
    }

    /**
     * Matches on orgid alone, so all banks of that organisation and all their questions are
     * removed. For example, with banks 7 and 8 both under orgid 5, a call with bank 7 also removes
     * bank 8.
     */
    public boolean deleteQB(QuestionBank questionBank) {
        ContentValues values = new ContentValues();
        values.put("orgid", questionBank.orgid);
        values.put("qbankid", questionBank.qbankid);
        values.put("qbankname", questionBank.qbankname);
        values.put("qnos", questionBank.qnos);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean createSuccessful = false;
        String query = "SELECT * FROM QuestionBank where orgid='" + questionBank.orgid + "'";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            db.delete("QuestionBank", "orgid='" + questionBank.orgid + "'", null);
            db.delete("Questions", "orgid='" + questionBank.orgid + "'", null);
        }
        cursor.close();
        System.out.println("********QB and  Qs deleted from DB*******");
        db.close();
        return createSuccessful;
    }

    /**
     * Returns null when no officer has this email. Otherwise only the name, email and phone number
     * are filled in; the other fields keep their defaults.
     */
    public FieldOfficer compare(String email) {
        String query = "SELECT * FROM fieldofficer where email=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(email)});
        FieldOfficer emailObject = null;

        if (cursor.moveToFirst()) {
            emailObject = new FieldOfficer();
            emailObject.foname = cursor.getString(cursor.getColumnIndex("foname"));
            emailObject.email = cursor.getString(cursor.getColumnIndex("email"));
            emailObject.phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
        }
        cursor.close();
        db.close();

        return emailObject;
    }

    /**
     * Reads the first row of fieldofficer with no ordering, so the call is meant for a table that
     * holds a single officer. Returns null when the table is empty.
     */
    public FieldOfficer findFO() {
        String query = "SELECT * FROM fieldofficer";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        FieldOfficer emailObject = null;

        if (cursor.moveToFirst()) {
            emailObject = new FieldOfficer();
            emailObject.foname = cursor.getString(cursor.getColumnIndex("foname"));
            emailObject.email = cursor.getString(cursor.getColumnIndex("email"));
            emailObject.phoneno = cursor.getString(cursor.getColumnIndex("phoneno"));
            emailObject.orgid = cursor.getString(cursor.getColumnIndex("orgid"));
            // getString converts the INTEGER nodeid and foid to text, and a NULL column comes back
            // as null.
            emailObject.nodeid = cursor.getString(cursor.getColumnIndex("nodeid"));
            emailObject.foid = cursor.getString(cursor.getColumnIndex("foid"));
            emailObject.utype = cursor.getString(cursor.getColumnIndex("utype"));
        }
        cursor.close();
        db.close();

        return emailObject;
    }

    /**
     * Inserts the bank only when no stored bank has the same name, and returns true only for that
     * insert. The steps that set the current flag below run in either case.
     */
    public boolean create(QuestionBank qb) {

        System.out.println("Inside create");
        String query = "select * from QuestionBank where qbankname=?";
        SQLiteDatabase db = this.getWritableDatabase();
        // As with emails, a null name is bound as the text "null".
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(qb.getQbankname())});
        boolean createSuccessful = false;
        if (!c.moveToFirst()) {

            ContentValues values = new ContentValues();
            values.put("qbankid", qb.qbankid);
            values.put("qnos", qb.qnos);
            values.put("orgid", qb.orgid);
            values.put("qbankname", qb.qbankname);
            values.put("currentqb", qb.currentqb);
            createSuccessful = db.insert("QuestionBank", null, values) > 0;
        }
        c.close();
        // Mark this bank as the current one and clear the flag on all others
        String query1 = "update QuestionBank set currentqb=1 where  qbankid ==" + qb.qbankid;
        db.execSQL(query1);
        // If a stored bank has the same name but a different qbankid, nothing was inserted, the
        // first update matches no row and this one clears every flag. findCurrent then returns
        // null.
        String query2 = "update QuestionBank set currentqb=0 where  qbankid !=" + qb.qbankid;
        db.execSQL(query2);
        System.out.println("********QuestionBank created in DB**" + qb.qbankname + " *****having qnos " + qb.qnos);
        db.close();
        return createSuccessful;
    }

    /**
     * Returns the first bank flagged currentqb=1. It returns null when no bank is flagged, or
     * after printing any exception raised while opening or reading.
     */
    public QuestionBank findCurrent() {

        String query;
        try {
            this.getWritableDatabase();
            query = "SELECT * FROM QuestionBank where currentqb=1";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            QuestionBank currentqb = null;

            if (cursor.moveToFirst()) {
                currentqb = new QuestionBank();
                currentqb.qbankid = cursor.getInt(cursor.getColumnIndex("qbankid"));
                currentqb.qnos = cursor.getInt(cursor.getColumnIndex("qnos"));
                currentqb.orgid = cursor.getInt(cursor.getColumnIndex("orgid"));
                currentqb.currentqb = cursor.getInt(cursor.getColumnIndex("currentqb"));
                currentqb.qbankname = cursor.getString(cursor.getColumnIndex("qbankname"));
            }
            cursor.close();
            db.close();
            return currentqb;
        } catch (Exception e) {
            System.out.println("Exception in findCurrent " + e.toString());

        }

        return null;
    }

    /**
     * Inserts the whole array only when no question with the first element's qbankid is stored
     * yet, so a bank's questions are written once. An empty array throws at questions[0].
     */
    public boolean create(Questions[] questions) {

        String query = "select * from Questions where qbankid=" + questions[0].getQbankid();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        boolean createSuccessful = false;
        // A bank that already has questions leaves the table unchanged and returns false.
        if (!c.moveToFirst()) {
            for (Questions questions1 : questions) {
                ContentValues values = new ContentValues();
                values.put("qid", questions1.qid);
                values.put("orgid", questions1.orgid);
                values.put("qbankid", questions1.qbankid);
                values.put("uploadedqno", questions1.uploadedqno);
                values.put("groupname", questions1.groupname);
                values.put("qtype", questions1.qtype);
                values.put("qheader", questions1.qheader);
                values.put("extra", questions1.extra);
                // The flag is overwritten on each pass, so it reports the last insert only. For
                // three questions where the second fails and the third succeeds, the result is
                // true.
                if (db.insert("Questions", null, values) > 0)
                    createSuccessful = true;
                else
                    createSuccessful = false;
                System.out.println("********Questions " + questions1.qid + " Qtype :" + questions1.qtype + "  created in DB*******");
            }
        }
        c.close();
        db.close();
        return createSuccessful;
    }


    /**
     * Each question updates the stored row with its own qid. The returned count comes from the
     * last update only. An empty array throws.
     */
    public int updateQuestions(Questions[] questions) {

        String query = "select * from Questions where qbankid=" + questions[0].getQbankid();
        SQLiteDatabase db = this.getWritableDatabase();

        int createSuccessful = 0;

        for (Questions questions1 : questions) {
            ContentValues values = new ContentValues();
            values.put("qid", questions1.qid);
            values.put("orgid", questions1.orgid);
            values.put("qbankid", questions1.qbankid);
            values.put("uploadedqno", questions1.uploadedqno);
            values.put("groupname", questions1.groupname);
            values.put("qtype", questions1.qtype);
            values.put("qheader", questions1.qheader);
            values.put("extra", questions1.extra);
            System.out.println("********Questions bank id before update in DBHelper  " + questions[0].getQbankid());
            // Rows are matched by qid alone, so a qid stored under two banks is rewritten in both
            // with this question's values.
            createSuccessful = db.update("Questions", values, "qid=?", new String[]{String.valueOf(questions1.qid)});

        }
        db.close();
        System.out.println("********Questions bank id " + questions[0].getQbankid() + " updates :" + createSuccessful + "  updated*******");
        return createSuccessful;
    }

    /**
     * Inserts all respondents only when none with the first element's orgid is stored, returning
     * the success of the last insert. An empty array throws at respondents[0].
     */
    public boolean createRespondents(Respondents[] respondents) {

        String query = "select * from Respondents where orgid=" + respondents[0].getOrgid();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        boolean createSuccessful = false;
        if (!c.moveToFirst()) {
            for (Respondents respondents1 : respondents) {
                ContentValues values = new ContentValues();
                values.put("resid", respondents1.getResid());
                values.put("foid", respondents1.getFoid());
                values.put("name", respondents1.getName());
                values.put("age", respondents1.getAge());
                values.put("gender", respondents1.getGender());
                values.put("address", respondents1.getAddress());
                values.put("orgid", respondents1.getOrgid());
                values.put("nodename", respondents1.getNodename());
                values.put("email", respondents1.getEmail());
                if (db.insert("Respondents", null, values) > 0)
                    createSuccessful = true;
                else
                    createSuccessful = false;
                System.out.println("********Respondents " + respondents1.getResid() + "  created in DB*******");

            }
        }
        c.close();
        db.close();
        return createSuccessful;
    }


    /**
     * Inserts unconditionally, so saving the same respondent twice gives two rows. completed is
     * left null.
     */
    public boolean createOneRespondents(Respondents respondents1) {


        SQLiteDatabase db = this.getWritableDatabase();

        boolean createSuccessful = false;
        ContentValues values = new ContentValues();
        values.put("resid", respondents1.getResid());
        values.put("foid", respondents1.getFoid());
        values.put("name", respondents1.getName());
        values.put("age", respondents1.getAge());
        values.put("gender", respondents1.getGender());
        values.put("address", respondents1.getAddress());
        values.put("orgid", respondents1.getOrgid());
        values.put("nodename", respondents1.getNodename());
        values.put("email", respondents1.getEmail());
        if (db.insert("Respondents", null, values) > 0)
            createSuccessful = true;
        else
            createSuccessful = false;
        System.out.println("********Respondents " + respondents1.getResid() + "  created in DB*******");

        db.close();
        return createSuccessful;
    }


    /**
     * Empties Respondents but leaves Answer as it is. Answers whose resid is no longer stored are
     * then skipped by getCompletedAnswers, because its Respondents lookup finds no row.
     */
    public void removeRespondents() {

        String query1 = "delete from Respondents";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query1);
        db.close();
    }

    /**
     * Returns every respondent in table order, or an empty list when there are none, never null.
     * completed is not read into the objects.
     */
    public List<Respondents> findRespondents() {
        String query = "SELECT * FROM Respondents";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        List<Respondents> respondentsList = new ArrayList<>();
        Respondents respondents;
        int count = 0;
        if (cursor.moveToFirst()) {

            do {
                count = count + 1;
                respondents = new Respondents();
                respondents.setResid(cursor.getInt(cursor.getColumnIndex("resid")));
                respondents.setName(cursor.getString(cursor.getColumnIndex("name")));
                respondents.setFoid(cursor.getInt(cursor.getColumnIndex("foid")));
                respondents.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                respondents.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
                respondents.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                respondents.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                respondents.setNodename(cursor.getString(cursor.getColumnIndex("nodename")));
                respondents.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                respondentsList.add(respondents);
            } while (cursor.moveToNext());
        }

        System.out.println("Total Respondents ===" + count);
        cursor.close();
        db.close();

        return respondentsList;
    }

    public int findLastRespondentID() {
        int resid = 0;
        try {
            // MAX returns one row even on an empty table, holding NULL, and getInt reads that NULL
            // as 0. An empty table and any exception therefore both give 0.
            String query = "SELECT MAX(resid) FROM Respondents";
            SQLiteDatabase db1 = this.getWritableDatabase();
            Cursor cursor1 = db1.rawQuery(query, null);
            if (cursor1 != null) {
                cursor1.moveToFirst();
                resid = cursor1.getInt(0);
                System.out.println("inside movetofiiiiiiiiiiiiirst ");
                cursor1.close();
            }
            db1.close();
            System.out.println("Resid in find max " + resid);
        } catch (Exception e) {
            System.out.println("Exception in findLastRespondentID " + e.toString());
        }
        return resid;
    }

    /**
     * Returns null when no respondent has this resid or when an exception is printed.
     * getCompletedAnswers calls it for each answer it collects.
     */
    public Respondents findRespondent(int resid) {

        String query;
        try {
            this.getWritableDatabase();
            query = "SELECT * FROM Respondents where resid=" + resid;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            Respondents respondents = null;

            if (cursor.moveToFirst()) {
                respondents = new Respondents();
                respondents.setResid(cursor.getInt(cursor.getColumnIndex("resid")));
                respondents.setName(cursor.getString(cursor.getColumnIndex("name")));
                respondents.setFoid(cursor.getInt(cursor.getColumnIndex("foid")));
                respondents.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                respondents.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
                respondents.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                respondents.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                respondents.setNodename(cursor.getString(cursor.getColumnIndex("nodename")));
                respondents.setEmail(cursor.getString(cursor.getColumnIndex("email")));


            }
            cursor.close();
            db.close();
            return respondents;
        } catch (Exception e) {
            System.out.println("Exception in findCurrent " + e.toString());

        }

        return null;
    }

    /**
     * Sets resid on every respondent row with this email. The number is written into the SQL and
     * the email is bound as a parameter.
     */
    public void updateRespondents(String email, int resid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query1 = "update Respondents set resid=" + resid + "  where email=?";
        db.execSQL(query1, new Object[]{String.valueOf(email)});
        db.close();
        System.out.println("updated.." + query1);

    }

    /**
     * For each element, marks the row with the same email as completed and gives it the element's
     * resid. A connection is opened and closed per element. An email that is not stored changes
     * nothing, and an empty array does nothing.
     */
    public void updateRespondents(Respondents[] respondent) {
        findCurrent();
        String query;
        for (int i = 0; i < respondent.length; i++) {
            SQLiteDatabase db2 = this.getWritableDatabase();
            query = "update Respondents set completed='yes',resid=" + respondent[i].getResid() + "  where email=?";
            db2.execSQL(query, new Object[]{String.valueOf(respondent[i].getEmail())});
            db2.close();
            System.out.println("updated. res." + i);
        }

    }


    /**
     * Returns the bank's questions in table order, or an empty list when it has none.
     */
    public List<Questions> findQuestions(int qbankid) {
        String query = "SELECT * FROM Questions where qbankid=" + qbankid;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        List<Questions> queList = new ArrayList<>();
        Questions que;

        if (cursor.moveToFirst()) {
            do {
                que = new Questions();
                que.qbankid = cursor.getInt(cursor.getColumnIndex("qbankid"));
                que.qid = cursor.getInt(cursor.getColumnIndex("qid"));
                que.orgid = cursor.getInt(cursor.getColumnIndex("orgid"));
                que.uploadedqno = cursor.getInt(cursor.getColumnIndex("uploadedqno"));
                que.groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                que.qtype = cursor.getString(cursor.getColumnIndex("qtype"));
                que.qheader = cursor.getString(cursor.getColumnIndex("qheader"));
                que.extra = cursor.getString(cursor.getColumnIndex("extra"));
                queList.add(que);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return queList;
    }

    /**
     * Filters on qid only, so the match can come from any respondent or bank. With no match it
     * still returns a fresh Answer whose fields keep their defaults rather than null.
     */
    public Answer findConditionalAnswer(int qid) {
        String query1 = "SELECT * FROM Answer where qid=" + qid;
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor1 = db1.rawQuery(query1, null);

        // Keeps the values of the last matching row
        Answer ans = new Answer();
        if (cursor1.moveToFirst()) {
            do {
                ans.resid = cursor1.getInt(cursor1.getColumnIndex("resid"));
                ans.foid = cursor1.getString(cursor1.getColumnIndex("foid"));
                ans.ansStatus = cursor1.getInt(cursor1.getColumnIndex("ansStatus"));
                ans.qbankid = cursor1.getInt(cursor1.getColumnIndex("qbankid"));
                ans.answer = cursor1.getString(cursor1.getColumnIndex("answer"));
                ans.qid = cursor1.getInt(cursor1.getColumnIndex("qid"));
                ans.orgid = cursor1.getInt(cursor1.getColumnIndex("orgid"));

            } while (cursor1.moveToNext());
        }
        cursor1.close();
        db1.close();
        return ans;
    }


    /**
     * Inserts unconditionally, so answering the same question twice stores two rows. insert
     * returns -1 on failure, which gives false.
     */
    public boolean createAnswer(Answer answer) {

        boolean end;
        ContentValues values = new ContentValues();
        values.put("resid", answer.getResid());
        values.put("foid", answer.getFoid());
        values.put("ansStatus", answer.getAnsStatus());
        values.put("qbankid", answer.getQbankid());
        values.put("qid", answer.getQid());
        values.put("answer", answer.getAnswer());
        values.put("orgid", answer.getOrgid());

        SQLiteDatabase db = this.getWritableDatabase();
        end = db.insert("Answer", null, values) > 0;
        System.out.println("Answer added for " + answer.getResid() + " is " + answer.getAnswer());
        db.close();
        return end;
    }


    /**
     * Scans the Answer rows of bank qbid. It picks the ones whose respondent is not yet completed
     * and whose ansStatus equals the current bank's qnos, then collects every Answer row of that
     * respondent. The qnos comes from the current bank even when qbid names another bank.
     */
    public String getCompletedAnswers(int qbid) {
        QuestionBank questionBank = findCurrent();
        this.getWritableDatabase();
        String query = "SELECT * FROM Answer where qbankid=" + qbid;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<CompletedAnswer> alist = new ArrayList<CompletedAnswer>();

        // Example: respondent 4 has three answers with ansStatus 1, 2 and 3, and qnos is 3. Only
        // the third row passes the test, so all three answers are added once.
        if (cursor.moveToFirst()) {
            do {
                Answer ans = new Answer();
                ans.ansStatus = cursor.getInt(cursor.getColumnIndex("ansStatus"));
                ans.resid = cursor.getInt(cursor.getColumnIndex("resid"));
                System.out.println("Ans status for " + ans.resid + " is " + ans.ansStatus);

                // Only respondents not yet marked as synced
                SQLiteDatabase db2 = this.getWritableDatabase();
                query = "SELECT * FROM Respondents where resid=" + ans.resid + " and completed is null";

                Cursor cursor2 = db2.rawQuery(query, null);
                cursor2.getCount();

                if (cursor2.moveToFirst()) {

                    // Respondent has answered every question of the current bank; with no current
                    // bank none has.
                    if (questionBank != null && ans.ansStatus == (questionBank.getQnos())) {
                        System.out.println("un synched resid " + ans.getResid());
                        // Filters on resid only, so this respondent's answers from other banks are
                        // included too.
                        String query1 = "SELECT * FROM Answer where resid=" + ans.resid;
                        SQLiteDatabase db1 = this.getWritableDatabase();
                        Cursor cursor1 = db1.rawQuery(query1, null);

                        if (cursor1.moveToFirst()) {
                            do {
                                CompletedAnswer answer = new CompletedAnswer();
                                answer.resid = cursor1.getInt(cursor1.getColumnIndex("resid"));
                                // The outer query found this resid in Respondents, so
                                // findRespondent returns a row here unless it raises an exception.
                                Respondents res = findRespondent(answer.resid);
                                answer.foid = cursor1.getString(cursor1.getColumnIndex("foid"));
                                answer.ansStatus = cursor1.getInt(cursor1.getColumnIndex("ansStatus"));
                                answer.qbankid = cursor1.getInt(cursor1.getColumnIndex("qbankid"));
                                answer.answer = cursor1.getString(cursor1.getColumnIndex("answer"));
                                answer.qid = cursor1.getInt(cursor1.getColumnIndex("qid"));
                                answer.orgid = cursor1.getInt(cursor1.getColumnIndex("orgid"));
                                answer.email = res.getEmail();
                                answer.gender = res.getGender();
                                answer.age = res.getAge();
                                answer.address = res.getAddress();
                                answer.name = res.getName();
                                answer.nodename = res.getNodename();

                                alist.add(answer);
                            }


                            while (cursor1.moveToNext());
                        }
                        cursor1.close();
                        db1.close();
                    }

                    db2.close();
                }
                cursor2.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        System.out.println("Completed answers =====" + alist.size());
        // Default Gson settings leave null fields out of the output, and an empty list gives "[]".
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(alist);

        return json;
    }


    /**
     * True when any Answer row exists for this resid, in any bank. False when none exists or an
     * exception is printed.
     */
    public boolean isAnswered(int resid) {
        boolean isAnswered = false;
        try {
            this.getWritableDatabase();
            String query = "SELECT * FROM Answer where resid=" + resid;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                isAnswered = true;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return isAnswered;
        }
        return isAnswered;
    }

    /**
     * True only after updateRespondents(Respondents[]) has written completed='yes' for this resid.
     * False otherwise or on an exception.
     */
    public boolean isSaved(int resid) {
        boolean isSaved = false;
        try {
            this.getWritableDatabase();
            String query = "SELECT * FROM Respondents where completed='yes' and resid=" + resid;
            System.out.println("in is saved " + query);
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                System.out.println(resid + "in is saved");
                isSaved = true;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return isSaved;
        }
        return isSaved;
    }


    /**
     * Returns how many answers the respondent has stored when the count is greater than 0 and
     * below the current bank's qnos, and returns 0 otherwise.
     */
    public int getIncompleQuestionNo(int resid) {


        int qno = 0;
        try {
            QuestionBank qb = findCurrent();
            this.getWritableDatabase();
            // Counts answers across all banks, because only resid is filtered.
            String query = "SELECT * FROM Answer where resid=" + resid;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                // Example: with qnos 10, four stored answers give 4, ten answers give 0, and none
                // give 0. With no current bank, qb is null, and a respondent with answers raises a
                // NullPointerException that is caught and gives 0.
                if (cursor.getCount() < qb.getQnos()) {
                    qno = cursor.getCount();
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return qno;
        }
        return qno;
    }


}
