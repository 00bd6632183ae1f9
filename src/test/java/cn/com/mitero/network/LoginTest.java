/*
 * Covers the login flow against ShopServer: logging in from the home screen, refusals and network
 * failures, the automatic re-login of a saved user at start, the head button once a user is saved,
 * and the register and forgot-password links. The tests share the app's default xUtils database
 * through db() and read server.requests() to check what was sent.
 */
package cn.com.mitero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.mitero.network.activity.LoginActivity;
import cn.com.mitero.network.activity.MaynActivity;
import cn.com.mitero.network.activity.StartupActivity;
import cn.com.mitero.network.activity.WebActivity;
import cn.com.mitero.network.bean.UserBean;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class LoginTest extends AppTest {

    /**
     * Opens the same default database that the activities open with DbUtils.create.
     */
    private static DbUtils db() {
        return DbUtils.create(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves a user row with id 1 and a stale cookie, so the start-up tests can tell whether a new
     * session replaced it.
     */
    private static UserBean saveUser(String password) throws Exception {
        UserBean user = new UserBean();
        user.setId(1);
        user.setUserName("张三");
        user.setLoginName("zhangsan");
        user.setLoginPassword(password);
        user.setCookies("JSESSIONID=old");
        db().save(user);
        return user;
    }

    /**
     * The login screen as the home screen's head button opens it.
     */
    private static LoginActivity loginFromHome() {
        MaynActivity home = home();
        home.findViewById(R.id.userHeadButton).performClick();
        // With no saved user, the head button starts the login screen for a result with request
        // code 100.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // Robolectric also queues that start as a plain started activity; popping it here keeps
        // later getNextStartedActivity checks from seeing it.
        shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
    }

    private static void login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.loginName)).setText(name);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void rightPasswordSavesTheUserWithItsSessionAndOpensHome() throws Exception {
        LoginActivity login = loginFromHome();
        login(login, "zhangsan", "123456");
        Intent home = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MaynActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The login screen finishes with result code 101 for its caller.
        assertEquals(101, shadowOf(login).getResultCode());
        UserBean saved = db().findFirst(UserBean.class);
        assertEquals("张三", saved.getUserName());
        assertEquals("zhangsan", saved.getLoginName());
        assertEquals("123456", saved.getLoginPassword());
        // Only the cookie name is checked, not its value.
        assertTrue(saved.getCookies().startsWith("JSESSIONID="));
        assertFalse(server.requests().toString().contains("passWord"));
    }

    @Test
    public void refusalToastsTheServersTextAndFailureToastsLoginFail() throws Exception {
        LoginActivity login = loginFromHome();
        Button button = login.findViewById(R.id.loginButton);
        login(login, "zhangsan", "wrong");
        // Right after the click the button shows the in-progress label, and it is enabled again
        // once the answer arrives.
        assertEquals(login.getString(R.string.login_start), button.getText().toString());
        await(() -> button.isEnabled());
        // A refusal shows the server's own message.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.login), button.getText().toString());

        // Stopping the server makes the next request fail at connection, which must give the
        // login_fail toast.
        server.stop();
        try {
            login(login, "zhangsan", "123456");
            await(() -> button.isEnabled());
            assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so that later tests and stopServer find a running server even
            // if the asserts fail.
            server = ShopServer.start();
        }
        // Neither a refusal nor a failure may save a user.
        assertEquals(null, db().findFirst(UserBean.class));
    }

    @Test
    public void savedUserLogsInAgainAtStartWithANewSession() throws Exception {
        saveUser("123456");
        // setup runs the splash screen, which logs the saved user in again in the background.
        Robolectric.buildActivity(StartupActivity.class).setup();
        await(() -> {
            try {
                // Ready once the stored cookie is no longer the stale one that saveUser wrote.
                return !"JSESSIONID=old".equals(db().findFirst(UserBean.class).getCookies());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(db().findFirst(UserBean.class).getCookies().startsWith("JSESSIONID="));
        assertFalse(server.requests().toString().contains("passWord"));
    }

    @Test
    public void savedUserRefusedAtStartToastsTheServersText() throws Exception {
        // A stored password that the server now refuses.
        saveUser("changed");
        Robolectric.buildActivity(StartupActivity.class).setup();
        assertEquals("用户名或密码错误", await(ShadowToast::getTextOfLatestToast));
        // A refused re-login leaves the stored session untouched.
        assertEquals("JSESSIONID=old", db().findFirst(UserBean.class).getCookies());
    }

    @Test
    public void headButtonWithASavedUserShowsItsIconAndOpensTheUserCentre() throws Exception {
        UserBean user = saveUser("123456");
        user.setUserIcon("upload/user.png");
        // replace updates the saved row with id 1 rather than adding a second user.
        db().replace(user);
        MaynActivity home = home();
        ImageView head = home.findViewById(R.id.userHeadButton);
        // The icon loads asynchronously; a BitmapDrawable shows that a bitmap has been set.
        await(() -> head.getDrawable() instanceof BitmapDrawable);
        // With a saved user, the head button opens the user centre page instead of the login
        // screen.
        head.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/people/userCenter.do", web.getStringExtra("url"));
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPages() {
        LoginActivity login = loginFromHome();
        // Both links open the web screen with the server's page in the url extra.
        login.findViewById(R.id.regButton).performClick();
        assertEquals("http://www.shop.example/reg.do", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        login.findViewById(R.id.forgetPasswordButton).performClick();
        assertEquals("http://www.shop.example/forgetpassword.do", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
