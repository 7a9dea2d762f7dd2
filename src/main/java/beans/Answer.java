/*
 * Holds one answer record as a mutable bean: int ids (resid, orgid, qid, qbankid), an int status,
 * the answer text, foid kept as a String, and a Date.
 */
package beans;

import java.util.Date;

public class Answer {
    /**
     * Fields are public, so code can read or write them without the accessors; unset ints read 0
     * and unset references read null.
     */
    public int ansStatus, resid, orgid, qid, qbankid;
    public String answer, foid;
    public Date ansDate;

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public int getQbankid() {
        return qbankid;
    }

    public void setQbankid(int qbankid) {
        this.qbankid = qbankid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getAnsStatus() {
        return ansStatus;
    }

    public void setAnsStatus(int ansStatus) {
        this.ansStatus = ansStatus;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }

    public Date getAnsDate() {
        return ansDate;
    }

    /**
     * Stores the given Date object itself, so later changes to that object show through
     * getAnsDate.
     */
    public void setAnsDate(Date ansDate) {
        this.ansDate = ansDate;
    }
}
