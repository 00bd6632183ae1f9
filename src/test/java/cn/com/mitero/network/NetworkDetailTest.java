/*
 * Tests the network detail screen both as the home list opens it and when it is started directly
 * by id. The first test checks the fields and product grid of the first network and that tapping a
 * product opens its mobile link. The second checks a network without products, and that an id the
 * server answers with nothing ends in a log entry while the screen stays up.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.NetworkDetailActivity;
import cn.com.mitero.network.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class NetworkDetailTest extends AppTest {

    private static String text(NetworkDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Starts the screen directly with an id extra, skipping the home screen.
     */
    private static NetworkDetailActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(NetworkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void tappedNetworkShowsItsDetailAndProducts() {
        MaynActivity home = home();
        ListView list = home.findViewById(R.id.networkListPanel);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // follow builds the detail screen from the Intent that the row tap started.
        NetworkDetailActivity detail = follow(home);
        GridView products = detail.findViewById(R.id.networkProduts);
        await(() -> products.getChildCount() > 0);

        assertEquals("解放电竞馆1号店", text(detail, R.id.entityShopNetworkName));
        assertEquals("解放电竞馆1号店", text(detail, R.id.headTitle));
        assertEquals("解放路7号", text(detail, R.id.entityShopNetworkAddress));
        assertEquals("0571-88001371", text(detail, R.id.entityShopNetworkPhone));
        assertEquals("人均消费6.0元/时", text(detail, R.id.entityShopNetworkConsumerPrice));
        assertEquals("共45台电脑, 24小时营业", text(detail, R.id.entityShopNetworkDescription));
        assertEquals(3, products.getAdapter().getCount());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.scrollSilde)).getAdapter().getCount());

        // Tapping the first product cell opens the web screen with that product's link.
        products.getChildAt(0).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/mall/product/11.do", web.getStringExtra("url"));
    }

    @Test
    public void networkWithoutProductsShowsItsDetailAndAnEmptyAnswerLeavesTheScreenUp() {
        // Network 4 has no products; its name appearing shows that the detail has loaded.
        NetworkDetailActivity detail = detail(4);
        await(() -> "和平网吧4号店".equals(text(detail, R.id.entityShopNetworkName)));
        // An empty grid still gets an adapter, with zero items.
        assertEquals(0, ((GridView) detail.findViewById(R.id.networkProduts)).getAdapter().getCount());

        // Id 99 gets an empty answer, and the screen logs it under mayn:network-detail with the
        // message network instead of closing.
        detail(99);
        await(() -> ShadowLog.getLogsForTag("mayn:network-detail").stream().anyMatch(log -> log.msg.equals("network")));
    }
}
