/*
 * Holds one respondent as plain public fields with bean accessors. CustomRespondentActivity fills
 * it through the setters before DBHelper.createOneRespondents stores it, and UserDetailsNew reads
 * it back through the getters to build its details text.
 */
package beans;

/**
 * Plain holder for one respondent of an organisation's node. A respondent added on the phone
 * carries resid -1 until its first answer gives it a number.
 */
public class Respondents {
    /**
     * foid and orgid are ints here while FieldOfficer keeps them as strings, so code copying them
     * across parses them with Integer.parseInt.
     */
    public int resid, foid, age, orgid;
    public String name, gender, address, nodename, email;

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public int getFoid() {
        return foid;
    }

    public void setFoid(int foid) {
        this.foid = foid;
    }

    /**
     * A respondent added with the form whose age field was left blank carries 0; for example, "31"
     * gives 31.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
