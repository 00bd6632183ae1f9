/*
 * Drives the home screen: pull gestures on the refresh view load the next page or reload the
 * first, taps on a list row and on a banner page open the detail and web screens, and the first
 * back press only shows the exit toast.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.NetworkDetailActivity;
import cn.com.mitero.network.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * One synthetic gesture at x 50: a DOWN, a single MOVE far beyond the touch slop, then an UP.
     * A fromY greater than toY pulls up.
     */
    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullUpAtTheEndLoadsTheNextPageAndPullDownRefreshes() {
        MaynActivity home = home();
        ListView list = home.findViewById(R.id.networkListPanel);
        View pullView = home.findViewById(R.id.pullToRefreshView);
        assertEquals(30, list.getCount());

        // The list starts at its top and can still scroll down, so pulling up must not show the
        // footer.
        pull(pullView, 300, 100);
        assertFalse(home.findViewById(R.id.pull_to_load_text).isShown());

        // Jumps to the last of the 30 rows and waits for the list to settle at the bottom before
        // pulling up.
        list.setSelection(29);
        await(() -> !list.canScrollVertically(1));
        pull(pullView, 300, 100);
        // Pulling up at the end appends the next page, taking 30 rows to 32.
        await(() -> list.getCount() == 32);
        assertEquals("加载更多数据!", ShadowToast.getTextOfLatestToast());

        // The header pull needs the list back at its top.
        await(() -> !list.canScrollVertically(-1));
        pull(pullView, 100, 300);
        // The header text stays visible while the refresh runs and is hidden once the completion
        // toast appears.
        assertTrue(home.findViewById(R.id.pull_to_refresh_text).isShown());
        await(() -> "数据刷新完成!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.findViewById(R.id.pull_to_refresh_text).isShown());
        // A refresh replaces the rows, bringing 32 back to the first page's 30.
        await(() -> list.getCount() == 30);
    }

    @Test
    public void rowAndBannerTapsOpenTheirScreens() {
        MaynActivity home = home();
        ListView list = home.findViewById(R.id.networkListPanel);
        await(() -> list.getChildCount() > 1);
        // Visible child 1 is the second row, which carries network id 2 in the Intent.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NetworkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));

        ViewPager banner = home.findViewById(R.id.scrollSilde);
        await(() -> banner.getChildCount() > 0);
        // Tapping the first banner page opens the web screen with that page's article URL.
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/article/101.do", web.getStringExtra("url"));
    }

    @Test
    public void firstBackKeyToastsExit() {
        MaynActivity home = home();
        // onKeyDown is called directly; the first back press only warns and leaves the screen
        // open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
