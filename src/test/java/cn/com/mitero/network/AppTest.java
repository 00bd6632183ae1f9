/*
 * Base for the Robolectric tests: a ShopServer runs for each test class, and helpers wait for
 * asynchronous work and open screens the way the app starts them. await polls a condition while
 * advancing the paused main looper and sleeping briefly so that background HTTP threads can
 * progress. follow turns the last started Intent into a created, started and resumed activity, and
 * home waits until the list has its first page.
 */
package cn.com.mitero.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.com.mitero.network.activity.MaynActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Runs each test class against the shop server stand-in; screens are opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the main looper and the background requests run until value gives non-null and non-false.
     */
    public static <T> T await(Supplier<T> value) {
        // Up to 300 rounds, each advancing looper time by 100 ms and sleeping 10 ms, so a timeout
        // comes after about 30 s of looper time and at least 3 s of real time.
        for (int i = 0; i < 300; i++) {
            T v = value.get();
            // Boolean.FALSE counts as not ready, so the same helper serves Boolean conditions and
            // nullable lookups.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The screen that activity started next, created as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity activity) {
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        try {
            // Unchecked cast: the caller's expected type must match the class named in the Intent,
            // or the assignment at the call site throws.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The home screen once its first page of networks has come.
     */
    public static MaynActivity home() {
        MaynActivity home = Robolectric.buildActivity(MaynActivity.class).setup().get();
        ListView list = home.findViewById(R.id.networkListPanel);
        // The list gets its adapter asynchronously; returning only once it is set lets callers
        // count rows right away.
        await(() -> list.getAdapter() != null);
        return home;
    }
}
