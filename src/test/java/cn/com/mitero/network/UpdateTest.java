/*
 * Checks the update offer that StartupActivity shows when the installed package reports
 * versionCode 0. Before each test, the version is lowered, the activity is built through setup,
 * and the latest AlertDialog is kept as the offer. Each test then presses one of the offer's
 * buttons. Accepting must end in an ACTION_VIEW intent for an APK file the same size as the one
 * served from stubs/server/www/app. Declining must lead to MaynActivity.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.StartupActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTest {

    private StartupActivity splash;
    private AlertDialog offer;

    @Before
    public void olderVersionInstalled() {
        // The version is set before the activity is built, so the version it sees during setup is
        // already 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("cn.com.mitero.network").versionCode = 0;
        splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        offer = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void acceptingDownloadsTheApkAndStartsTheInstaller() throws Exception {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Files.size(Paths.get("stubs/server/www/app/network.apk")), new File(install.getData().getPath()).length());
    }

    @Test
    public void decliningGoesOnToTheHomeScreen() {
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MaynActivity home = follow(splash);
        assertEquals(MaynActivity.class, home.getClass());
    }
}
