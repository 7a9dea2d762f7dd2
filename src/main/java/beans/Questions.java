/*
 * Mutable bean for one question: int orgid, qbankid, uploadedqno, levelinorg and qid, plus String
 * groupname, qtype, qheader and extra, each with a plain getter and setter.
 */
package beans;

public class Questions {
    /**
     * Setters store any int without range checks, and fields left unset read 0; being public,
     * these fields may also be written directly.
     */
    public int orgid, qbankid, uploadedqno, levelinorg, qid;
    /**
     * String fields start null until set, so callers reading qtype or qheader before a setter runs
     * get null.
     */
    public String groupname, qtype, qheader,extra;

    public int getLevelinorg() {
        return levelinorg;
    }

    public void setLevelinorg(int levelinorg) {
        this.levelinorg = levelinorg;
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

    public int getQbankid() {
        return qbankid;
    }

    public void setQbankid(int qbankid) {
        this.qbankid = qbankid;
    }

    public int getUploadedqno() {
        return uploadedqno;
    }

    public void setUploadedqno(int uploadedqno) {
        this.uploadedqno = uploadedqno;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getQheader() {
        return qheader;
    }

    public void setQheader(String qheader) {
        this.qheader = qheader;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
