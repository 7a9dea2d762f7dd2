package beans;

/**
 * One uploaded answer: the Answer fields plus the respondent's details, so that each entry of the
 * uploaded JSON array stands on its own.
 */
public class CompletedAnswer extends Answer {
    public int age;
    public String email, gender, address, name, nodename;
}
