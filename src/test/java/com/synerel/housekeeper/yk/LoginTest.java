/*
 * Covers the welcome, login and session flows. These are the three guide pages on first launch,
 * going straight to the main screen when already logged in, and the phone and code checks. Also
 * covered are the sixty-second code countdown, storing the session after login, signing in again
 * with the card when the server reports an expired session, the help page, and closing login when
 * its permission is refused.
 */
package com.synerel.housekeeper.yk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.housekeeper.yk.activity.PopularPrivilegeActivity;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.permission.PermissionActivity;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void firstLaunchShowsThreeGuidePagesAndTheLastOneOpensLogin() throws Exception {
        // Starting without login() is the first-launch case.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.mainViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The last page is reached and laid out before its button is looked up by tag.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        pager.findViewWithTag(2).findViewById(R.id.guild_button).performClick();
        // Finishing the guide marks the first launch as done.
        assertTrue(PreferencesUtils.getBoolean(context, "FIRST_LOGIN"));
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterLaunchesGoStraightToMainOnceLoggedIn() throws Exception {
        // login() sets FIRST_LOGIN and Logged, so the guide is skipped.
        login();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() throws Exception {
        PhoneNumberLoginActivity login = start(PhoneNumberLoginActivity.class);
        click(login, R.id.button_sumbit);
        assertEquals("请输入手机号", toast());
        ((EditText) login.findViewById(R.id.edittext_phonenumber)).setText("13800138000");
        click(login, R.id.button_sumbit);
        assertEquals("请输入手机验证码", toast());
        // Neither check reaches the server.
        assertEquals("", sent("login"));
    }

    @Test
    public void smsCodeStartsTheSixtySecondCountdown() throws Exception {
        answers.put("getsmscodebyapp", "{\"result\":0,\"msg\":\"验证码已发送\"}");
        PhoneNumberLoginActivity login = start(PhoneNumberLoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phonenumber)).setText("13800138000");
        click(login, R.id.textview_code);
        TextView code = login.findViewById(R.id.textview_code);
        assertEquals("phone=13800138000\n", sent("getsmscodebyapp"));
        assertEquals("验证码已发送", toast());
        assertFalse(code.isEnabled());
        // With thirty of the sixty seconds gone, the button reads "30s".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", text(code));
        // A total of 61 seconds passes the end of the countdown, so the button shows the resend
        // text and is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送", text(code));
        assertTrue(code.isEnabled());
    }

    private PhoneNumberLoginActivity submit(String code) throws Exception {
        // Starts a new login screen, types the fixed phone number and the given code, and submits.
        PhoneNumberLoginActivity login = start(PhoneNumberLoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phonenumber)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edittext_code)).setText(code);
        click(login, R.id.button_sumbit);
        return login;
    }

    @Test
    public void codeLogsInAndStoresTheSession() throws Exception {
        answers.put("login", "{\"result\":0,\"ssid\":\"s9\",\"uid\":\"u1\",\"cardno\":\"c1\",\"cardpwd\":\"p1\"}");
        PhoneNumberLoginActivity login = submit("123456");
        // Type 1 sends the phone number as username and the code as password.
        assertEquals("type=1&username=13800138000&password=123456\n", sent("login"));
        assertEquals("s9", PreferencesUtils.getString(context, "ssid"));
        // The card password returned by login is stored along with the new session id.
        assertEquals("p1", PreferencesUtils.getString(context, "cardpwd"));
        assertTrue(PreferencesUtils.getBoolean(context, "Logged"));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheMessage() throws Exception {
        answers.put("login", "{\"result\":1,\"msg\":\"验证码错误\"}");
        PhoneNumberLoginActivity login = submit("1");
        // A non-zero result shows the server's msg as a toast and keeps the screen open.
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionLogsInAgainWithTheCardAndReopensMain() throws Exception {
        login();
        // Result 97 from getmore is handled as an expired session.
        answers.put("getmore", "{\"result\":97}");
        answers.put("login", "{\"result\":0,\"ssid\":\"s2\",\"uid\":\"u1\",\"cardno\":\"c1\",\"cardpwd\":\"p1\"}");
        PopularPrivilegeActivity screen = start(PopularPrivilegeActivity.class);
        // The relogin uses type 2 with the stored card number and password, and still sends the
        // old ssid s1.
        assertEquals("type=2&username=c1&password=p1&ssid=s1\n", sent("login"));
        assertEquals("s2", PreferencesUtils.getString(context, "ssid"));
        Intent main = next(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen reopens in a cleared task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void failedReloginOpensLogin() throws Exception {
        login();
        answers.put("getmore", "{\"result\":97}");
        answers.put("login", "{\"result\":1,\"msg\":\"卡号或密码错误\"}");
        PopularPrivilegeActivity screen = start(PopularPrivilegeActivity.class);
        // A failed relogin clears the logged-in flag and opens phone login.
        assertFalse(PreferencesUtils.getBoolean(context, "Logged"));
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void problemsOpensTheWebPage() throws Exception {
        PhoneNumberLoginActivity login = start(PhoneNumberLoginActivity.class);
        // Consumes the permission request that the login screen starts on launch, so the next
        // intent is the web page.
        next(login);
        click(login, R.id.text_problems);
        Intent web = next(login);
        assertEquals(HtmlActivity_RightShow.class.getName(), web.getComponent().getClassName());
        // The web screen gets its address in the webUrl extra.
        assertEquals("https://service.example/test/service?nouser=1", web.getStringExtra("webUrl"));
    }

    @Test
    public void refusedPermissionClosesLogin() throws Exception {
        PhoneNumberLoginActivity login = start(PhoneNumberLoginActivity.class);
        Intent ask = next(login);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // A single denied result is delivered for the requested permissions.
        permission.onRequestPermissionsResult(0, ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permission.isFinishing());
        // A refusal finishes the permission screen with result code 1.
        assertEquals(1, shadowOf(permission).getResultCode());
        // Handing that result back to login makes it close.
        shadowOf(login).receiveResult(ask, 1, null);
        assertTrue(login.isFinishing());
    }
}
