/*
 * Mutable bean describing one question bank: its id, owning orgid, currentqb, qnos and name, with
 * a plain getter and setter for each field.
 */
package beans;

public class QuestionBank {
    /**
     * Public and unchecked: the setters accept any int, including negatives, and fields left unset
     * read 0.
     */
    public int qbankid, orgid, currentqb, qnos;
    public String qbankname;

    public int getQbankid() {
        return qbankid;
    }

    public void setQbankid(int qbankid) {
        this.qbankid = qbankid;
    }

    public int getQnos() {
        return qnos;
    }

    public void setQnos(int qnos) {
        this.qnos = qnos;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getCurrentqb() {
        return currentqb;
    }

    public void setCurrentqb(int currentqb) {
        this.currentqb = currentqb;
    }

    public String getQbankname() {
        return qbankname;
    }

    public void setQbankname(String qbankname) {
        this.qbankname = qbankname;
    }
}
