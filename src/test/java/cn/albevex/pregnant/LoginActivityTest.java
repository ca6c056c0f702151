package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * Password login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("uid", "2001");
        user.put("username", "loginmom");
        user.put("password", "secret12");
        user.put("mobile", "13900000002");
        user.put("mode", "2");
        StubServer.start().store.insert("users", user);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login_btn).performClick();
        return login;
    }

    @Test
    public void goodPasswordLogsInAndReturnsOk() throws Exception {
        final LoginActivity login = login("loginmom", "secret12");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        UserManager user = UserManager.getInstance(login);
        assertEquals("2001", user.getUid());
        assertNotNull(user.getHash());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = login("loginmom", "notmine1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(UserManager.getInstance(login).getUid());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = login("", "");
        assertEquals(login.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("loginmom");
        login.findViewById(R.id.tv_login_btn).performClick();
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // The loading dialog opens just before a login request goes out.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
