package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.selrorio.CategoryTabsFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void showsTheFourTabsAndTheFirstTabsList() throws Exception {
        waitForScreen(CategoryTabsFragment.class);
        RecyclerView list = waitForRows((RecyclerView) activity.findViewById(R.id.listview_roll_polish), 2);
        assertEquals("Shirts", text(row(list, 0), R.id.list_roll_polish));
        assertEquals("Suits", text(row(list, 1), R.id.list_roll_polish));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Dry Clean", tabs.getTabAt(0).getText());
        assertEquals("Wash & Iron", tabs.getTabAt(1).getText());
        assertEquals("Wash & Fold", tabs.getTabAt(2).getText());
        assertEquals("Ironing", tabs.getTabAt(3).getText());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(0xff3598ed, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
