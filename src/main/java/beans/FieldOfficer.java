package beans;

/**
 * Plain holder for the signed-in field officer. Every field is a string, as DBHelper reads them
 * back from the fieldofficer table.
 */
public class FieldOfficer {
    public String foname, email, phoneno, orgid, utype, nodeid, foid;

    public String getOrgid() {
        return orgid;
    }

    public String getNodeid() {
        return nodeid;
    }

    public String getFoid() {
        return foid;
    }
}
