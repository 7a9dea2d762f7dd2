package lorneria.eq;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsItsThreeTabs() {
        signIn(ASHA);
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Respondents", tabs.getTabAt(0).getText());
        assertEquals("Task", tabs.getTabAt(1).getText());
        assertEquals("Points", tabs.getTabAt(2).getText());
    }
}
