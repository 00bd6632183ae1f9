/*
 * Runs the real start of the app: the splash is created, the Intent it starts is followed to the
 * home screen, and the test waits until list rows and the first banner image are present. It then
 * prints every visible non-empty text depth first and renders the window's decor view into a PNG
 * before checking the row count and the first row's name. Native graphics mode and a 360x640 dp
 * xhdpi screen, which is 720x1280 px, make the picture a real rendering.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.StartupActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the splash, then the home screen with the stand-in's networks.
 * Prints the texts on the home screen and saves its picture as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        MaynActivity home = follow(splash);
        // The splash finishes itself once it has started the home screen.
        assertTrue(splash.isFinishing());
        ListView list = home.findViewById(R.id.networkListPanel);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        ViewPager banner = home.findViewById(R.id.scrollSilde);
        // The banner's first page counts only once its image has a drawable.
        await(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        View screen = home.getWindow().getDecorView();
        print(screen);
        // Sized to the decor view's laid-out pixels; a window that hasn't been laid out would have
        // width 0, and createBitmap would throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must exist relative to the working directory. The file is written
        // before the final asserts, so it is there even when they fail.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(30, list.getAdapter().getCount());
        assertEquals("解放电竞馆1号店", ((TextView) list.getChildAt(0).findViewById(R.id.entityShopNetworkName)).getText().toString());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so returning here also skips all of its
        // descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
