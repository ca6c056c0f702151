/*
 * Runs the account flows against one StubServer shared by the whole class, which is seeded with
 * three users before any test runs. Each multi-screen flow is walked by hand. opened waits for the
 * next started activity and checks its class, and show builds that activity from its intent.
 * Results travel back through receiveResult, because Robolectric does not chain activities.
 * Asynchronous answers are awaited by polling the main looper with a ten-second limit. SMS codes
 * are read straight from the server store, and the count-down timers are driven by calling the
 * screen's handler directly instead of waiting in real time.
 */
package cn.albevex.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.albevex.pregnant.activity.ChooseCountry;
import cn.albevex.pregnant.activity.PhoneVerifyActivity;
import cn.albevex.pregnant.storage.UserManager;
import standin.server.StubServer;

/**
 * The account jobs against the stand-in server: password login, the social sign-ins, phone
 * registration, a forgotten password, binding a phone, a name after a QQ sign-in; then the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept so tests can seed users and read the users and sms_codes tables that the server writes.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // Each seeded user has its own uid, name and mobile, so the tests that change a password
        // or a mobile do not disturb one another.
        addUser("2001", "loginmom", "secret12", "13900000002");
        addUser("2002", "forgetmom", "oldpass1", "13900000003");
        addUser("2003", "hkmom", "hkpass12", "13900000004");
    }

    private static void addUser(String uid, String name, String password, String mobile) {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("uid", uid);
        user.put("username", name);
        user.put("password", password);
        user.put("mobile", mobile);
        user.put("mode", "2");
        server.store.insert("users", user);
    }

    /**
     * Checks the condition every 20 ms and idles the main looper on each pass; fails with "timed
     * out" once ten seconds go by without it becoming true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Without idling, answers that the app posts back to the main thread would never run
            // under Robolectric's looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * The screen the activity opens (waiting for it), which must be of that class.
     */
    private static Intent opened(final Activity from, Class<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent from the queue, so a later call for the next
        // screen only sees activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String smsCode(String phone) {
        // Reads the code the server stored for that phone; if no code row exists, find gives null
        // and this throws a NullPointerException.
        return (String) server.store.find("sms_codes", "phone", phone).get("code");
    }

    /**
     * Count-down ticks, as the screen's timer gives them once a second.
     */
    private static void tick(Handler countdown, int times) {
        for (int i = 0; i < times; i++) {
            // Each call handles one empty message, the same as one second passing, without relying
            // on the screen's real timer.
            countdown.handleMessage(Message.obtain());
        }
    }

    /**
     * The seconds a resend button shows it still waits ("重新发送(180)" right after the screen
     * opens, when the timer has ticked once).
     */
    private static int secondsLeft(TextView resend) {
        // Idled first so that any pending tick has already updated the label.
        shadowOf(Looper.getMainLooper()).idle();
        String label = resend.getText().toString();
        assertTrue(label, label.matches("重新发送\\(\\d+\\)"));
        // Strips every non-digit, so "重新发送(180)" gives 180; the pattern check above guarantees
        // that a number is present.
        return Integer.parseInt(label.replaceAll("\\D", ""));
    }

    private static LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Returns without waiting; callers then wait for a toast or for the screen to finish.
        login.findViewById(R.id.tv_login_btn).performClick();
        return login;
    }

    @Test
    public void goodPasswordLogsInAndReturnsOk() throws Exception {
        final LoginActivity login = login("loginmom", "secret12");
        // A successful login finishes the screen, and the checks below need the stored user.
        waitForFinish(login);
        UserManager user = UserManager.getInstance(login);
        assertEquals("2001", user.getUid());
        assertNotNull(user.getHash());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = login("loginmom", "notmine1");
        waitForToast("密码错误");
        // A refused login must leave no uid stored and the screen open.
        assertNull(UserManager.getInstance(login).getUid());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // With both fields empty, the account check comes first, so its toast is the one shown.
        LoginActivity login = login("", "");
        assertEquals(login.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("loginmom");
        login.findViewById(R.id.tv_login_btn).performClick();
        // With only the password empty, the second check's message replaces the first.
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // The loading dialog opens just before a login request goes out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void qqWeiboAndWechatSignInsComeBackCancelled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_qq).performClick();
        login.findViewById(R.id.tv_login_weibo).performClick();
        login.findViewById(R.id.tv_verification).performClick();
        // Lets any callbacks posted by the three taps run; the latest toast comes from the last
        // tap.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance(login).getUid());
    }

    @Test
    public void registeringByPhoneInThreeStepsLogsTheNewUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registration spans three screens: phone number, code, then name and password.
        login.findViewById(R.id.tv_register).performClick();
        Intent toPhone = opened(login, PhoneRegisterActivity.class);
        PhoneRegisterActivity phone = show(PhoneRegisterActivity.class, toPhone);
        type(phone, R.id.account, "13900000021");
        phone.findViewById(R.id.submit).performClick();

        Intent toCode = opened(phone, PhoneRegisterActivity1.class);
        PhoneRegisterActivity1 code = show(PhoneRegisterActivity1.class, toCode);
        String sent = smsCode("13900000021");
        // Chooses a code that is sure to differ from the one sent, so the first submit must be
        // refused.
        type(code, R.id.vcode, "0000".equals(sent) ? "1111" : "0000");
        code.findViewById(R.id.submit).performClick();
        // The wrong code only produces a toast, and the screen stays open for a second try.
        waitForToast("验证码不正确");
        type(code, R.id.vcode, sent);
        code.findViewById(R.id.submit).performClick();

        Intent toAccount = opened(code, PhoneRegisterActivity2.class);
        PhoneRegisterActivity2 account = show(PhoneRegisterActivity2.class, toAccount);
        type(account, R.id.register_username, "phonemom");
        type(account, R.id.pwd, "abcd1234");
        account.findViewById(R.id.submit).performClick();
        waitForFinish(account);
        // Results are returned innermost first, as the back stack unwinds, so each screen closes
        // in turn and the login screen ends with RESULT_OK.
        shadowOf(code).receiveResult(toAccount, Activity.RESULT_OK, null);
        shadowOf(phone).receiveResult(toCode, Activity.RESULT_OK, null);
        shadowOf(login).receiveResult(toPhone, Activity.RESULT_OK, null);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Map<String, Object> user = server.store.find("users", "username", "phonemom");
        assertEquals("13900000021", user.get("mobile"));
        // The logged-in uid must be the one the server gave the new row.
        assertEquals(user.get("uid"), UserManager.getInstance(login).getUid());
    }

    @Test
    public void withoutAnAppForTextsTheRegisterScreenSaysSoAndStays() {
        ActivityController<PhoneRegisterActivity> controller = Robolectric.buildActivity(PhoneRegisterActivity.class).setup();
        PhoneRegisterActivity phone = controller.get();
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // which is how a missing texting app appears here.
        shadowOf(phone.getApplication()).checkActivities(true);
        phone.registerCode = "5678";
        phone.openSmsComposer("1069000000", "ZC 5678");
        assertEquals(phone.getString(R.string.sms_app_missing), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming must not start anything, so the user stays on the register screen
        // after the refusal.
        controller.pause().resume();
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_passwd).performClick();
        Intent toRetrieve = opened(login, RetrievePasswdActivity.class);
        RetrievePasswdActivity retrieve = show(RetrievePasswdActivity.class, toRetrieve);
        type(retrieve, R.id.phone_num, "13900000003");
        retrieve.findViewById(R.id.register_send_button).performClick();

        Intent toReset = opened(retrieve, ResetPasswdActivity.class);
        ResetPasswdActivity reset = show(ResetPasswdActivity.class, toReset);
        // The reset code is taken from the server store for this user's phone.
        type(reset, R.id.verify_code, smsCode("13900000003"));
        type(reset, R.id.password, "newpass2");
        type(reset, R.id.confirm_password, "newpass2");
        reset.findViewById(R.id.submit).performClick();
        waitForFinish(reset);
        // The retrieve screen closes only once the reset screen reports RESULT_OK.
        shadowOf(retrieve).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(retrieve.isFinishing());

        // The old password is now refused with the server's message, and only the new one finishes
        // the login screen.
        login("forgetmom", "oldpass1");
        waitForToast("密码错误");
        waitForFinish(login("forgetmom", "newpass2"));
    }

    @Test
    public void phoneVerifyStartsTheResetWithTheChosenCountry() throws Exception {
        PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
        verify.findViewById(R.id.tv_area_summary).performClick();
        Intent toCountry = opened(verify, ChooseCountry.class);
        final ChooseCountry country = show(ChooseCountry.class, toCountry);
        final ListView countries = (ListView) country.findViewById(R.id.list);
        // Waits until the country list holds more than one entry, so that position 1 exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return countries.getCount() > 1;
            }
        });
        // The entry at position 1 is the one whose code the screen must then show; the pick is
        // passed back by hand.
        countries.performItemClick(null, 1, 0);
        shadowOf(verify).receiveResult(toCountry, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        assertEquals("00852", ((TextView) verify.findViewById(R.id.tv_area_text)).getText().toString());

        type(verify, R.id.uesr_name, "13900000004");
        verify.findViewById(R.id.rbtn_to_second).performClick();
        Intent toReset = opened(verify, ResetPasswdActivity.class);
        assertEquals("13900000004", toReset.getStringExtra("phone_num"));
        // The code request for this phone must carry the chosen country code in ccode.
        assertEquals("00852", server.store.find("sms_codes", "phone", "13900000004").get("ccode"));
    }

    @Test
    public void aPhoneIsBoundToTheAccountWithTheCodeSentToIt() throws Exception {
        // Binding needs a logged-in user, so one is logged in first.
        waitForFinish(login("loginmom", "secret12"));
        Intent toBind = new Intent(RuntimeEnvironment.getApplication(), PhoneVerifyActivity1.class)
                .putExtra("phone_num", "13900000031");
        PhoneVerifyActivity1 bind = show(PhoneVerifyActivity1.class, toBind);
        TextView resend = (TextView) bind.findViewById(R.id.resend_code);
        // One tick fewer than the seconds shown brings the resend button back; for example, a
        // label of 180 needs 179 ticks.
        tick(bind.handler, secondsLeft(resend) - 1);
        assertTrue(resend.isEnabled());
        resend.performClick();
        waitForToast("短信验证码已成功发送到手机");

        // The code read here is the one the server stored for this phone.
        type(bind, R.id.verify_code, smsCode("13900000031"));
        bind.findViewById(R.id.verify_next).performClick();
        waitForFinish(bind);
        // This screen finishes with result code 2, not RESULT_OK, and returns the bound number as
        // phoneNum.
        assertEquals(2, shadowOf(bind).getResultCode());
        assertEquals("13900000031", shadowOf(bind).getResultIntent().getStringExtra("phoneNum"));
        assertTrue(UserManager.getInstance(bind).isMobileBound());
        // The server row of the logged-in user must now hold the bound mobile.
        assertEquals("13900000031", server.store.find("users", "username", "loginmom").get("mobile"));
    }

    @Test
    public void aQqUserPicksANameAndIsLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // What the QQ sign-in hands over when it succeeds.
        login.loginWithQqToken("qq-openid-7", "qq-token", null);
        // A QQ user with no name yet is sent to choose one before the login completes.
        Intent toName = opened(login, UpdateUserInfoActivity.class);
        UpdateUserInfoActivity name = show(UpdateUserInfoActivity.class, toName);
        type(name, R.id.username, "qqmom");
        name.findViewById(R.id.save).performClick();
        waitForFinish(name);

        // The chosen name comes back to the login screen in the result intent, and the login
        // screen then finishes.
        shadowOf(login).receiveResult(toName, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        waitForFinish(login);
        // The server links the new user to the QQ openid.
        Map<String, Object> user = server.store.find("users", "qq_openid", "qq-openid-7");
        assertEquals("qqmom", user.get("username"));
        assertEquals(user.get("uid"), UserManager.getInstance(login).getUid());
    }

    @Test
    public void aRegistrationPasswordHas8To20LettersAndDigits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity2.class)
                .putExtra("phone_num", "13900000041").putExtra("vcode", "1234");
        PhoneRegisterActivity2 account = show(PhoneRegisterActivity2.class, intent);
        type(account, R.id.register_username, "rulemom");
        String tip = account.getString(R.string.well_password_length_tip);
        // Four passwords are tried: 7 characters, 21 characters, letters only and digits only;
        // each must be refused with the same tip.
        for (String password : new String[]{"abc1234", "abe0c7aaa803642ef48a3", "abcdefgh", "12345678"}) {
            // Toasts are cleared first, so each assertion only sees the toast for this password.
            ShadowToast.reset();
            type(account, R.id.pwd, password);
            account.findViewById(R.id.submit).performClick();
            assertEquals(password, tip, ShadowToast.getTextOfLatestToast());
        }
        // No loading dialog means none of the four passwords was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theResendWaits180SecondsThenSendsToTheSameCountry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity1.class)
                .putExtra("phone_num", "13900000051").putExtra("ccode", "00852");
        final PhoneRegisterActivity1 code = show(PhoneRegisterActivity1.class, intent);
        TextView resend = (TextView) code.findViewById(R.id.get_vcode);
        // The real timer may have ticked more than once by now.
        int left = secondsLeft(resend);
        // At most 180, and above 170 to allow for ticks from the real timer.
        assertTrue(left > 170 && left <= 180);

        // With 178 left, 176 ticks bring the label to "(2)"; the next tick enables the button and
        // restores its plain text.
        tick(code.countdownHandler, left - 2);
        assertEquals("重新发送(2)", resend.getText().toString());
        assertFalse(resend.isEnabled());
        tick(code.countdownHandler, 1);
        assertTrue(resend.isEnabled());
        assertEquals(code.getString(R.string.get_vcode), resend.getText().toString());

        resend.performClick();
        // The answer closes the loading dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits both for the new code row and for the dialog to close, so the request has
                // finished before ccode is read.
                return server.store.find("sms_codes", "phone", "13900000051") != null
                        && !code.loadingDialog.isShowing();
            }
        });
        assertEquals("00852", server.store.find("sms_codes", "phone", "13900000051").get("ccode"));
    }
}
