/*
 * Checks the home screen: the two tab labels, the seven training entries shown on the first tab,
 * and that the second tab shows the logged-out Me page and keeps it visible after the activity is
 * stopped and restarted.
 */
package com.yc.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.yc.memory.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {
    @Test
    public void firstScreenShowsTabsAndMenuAndTheSecondTabShowsMe() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView one = activity.findViewById(R.id.tv_main_one);
        TextView two = activity.findViewById(R.id.tv_main_two);
        assertEquals("记忆力", one.getText().toString());
        assertEquals("我的", two.getText().toString());
        for (int id : new int[]{R.id.tv_one_xl, R.id.tv_one_xl3, R.id.tv_one_xl5, R.id.tv_one_bz, R.id.tv_one_et,
                R.id.tv_one_jd, R.id.tv_one_ts}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        two.performClick();
        // The Me page's views may not exist until the tab's content is attached, so the wait
        // tolerates a null view.
        waitFor(() -> activity.findViewById(R.id.tv_me_login) != null && activity.findViewById(R.id.tv_me_login).isShown());
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.tv_me_name)).getText().toString());
        controller.pause().stop().restart().start().resume(); // another screen opened over it, then closed
        assertTrue(activity.findViewById(R.id.tv_me_login).isShown());
    }
}
