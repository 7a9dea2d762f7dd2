package lorneria.eq;

/**
 * One row of the respondent list: the numbered name and the answer status.
 */
public class CustListItem {
    private final String title;
    private final String description;

    public CustListItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
