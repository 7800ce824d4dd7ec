/*
 * End-to-end account flows run against the in-process server double held by the base class:
 * registration with an SMS code, a wrong code, a password reset, changing phone and password, and
 * logging out. Each test drives real activities by typing into and clicking views. It waits for
 * server replies through toasts or finishing screens, then checks both the UI and the server's
 * recorded accounts, codes and sessions. Seeded accounts sign in with password 123456.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import framework.MainActivity_framework;
import login.MainActivity_account_management;
import login.MainActivity_forget;
import login.MainActivity_login;
import login.MainActivity_registered;
import personal.MainActivity_balance;

/** 注册、忘记密码、账号管理 */
public class AccountTest extends AppTestBase {

    /** 启动页取得应用token，再到登录页 */
    private MainActivity_login loginScreen() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the start screen's server reply writes the token preference.
        waitFor("token", () -> preferences.getString("Token_shouyehuoqu_shuju", null) != null);
        return Robolectric.buildActivity(MainActivity_login.class).setup().get();
    }

    private MainActivity_account_management account(MainActivity_framework frame) throws InterruptedException {
        // Opens the frame's third tab, then its RL_4 row, which leads to account management.
        click(frame, R.id.MainActivity_framework_tv3);
        click(frame, R.id.RL_4);
        return next(MainActivity_account_management.class);
    }

    @Test
    public void registerWithSmsCodeAndAgreementThenLogIn() throws Exception {
        MainActivity_login login = loginScreen();
        click(login, R.id.btn_registered);
        MainActivity_registered reg = next(MainActivity_registered.class);
        type(reg, R.id.et_phone, "13900000003");
        click(reg, R.id.tv_obtain);
        waitForToast("验证码发送成功");
        // The code is read from what the server double recorded for this number.
        type(reg, R.id.et_code, server.smsCodes.get("13900000003"));
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_passwords, "abc123");
        click(reg, R.id.btn_determine);
        // The agreement check fails before any server call, so this toast is asserted at once,
        // with no wait.
        assertEquals("请您先勾选用户协议", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.cb_Agreed).performClick();
        assertEquals("您勾选了同意协议", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.btn_determine);
        waitForToast("注册成功");
        // A successful registration finishes the registration screen, which leads back to login.
        assertTrue(reg.isFinishing());
        login = next(MainActivity_login.class);
        type(login, R.id.et_account, "13900000003");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        next(MainActivity_framework.class);
    }

    @Test
    public void registerWithWrongCodeClearsOnlyTheCode() throws Exception {
        loginScreen();
        // The registration screen is built directly here; only the token from loginScreen is
        // needed.
        MainActivity_registered reg = Robolectric.buildActivity(MainActivity_registered.class).setup().get();
        reg.findViewById(R.id.cb_Agreed).performClick();
        type(reg, R.id.et_phone, "13900000003");
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_passwords, "abc123");
        type(reg, R.id.et_code, "000000");
        click(reg, R.id.btn_determine);
        waitForToast("验证码错误");
        // A rejected code empties only the code field and keeps the phone number and passwords for
        // a retry.
        assertEquals("", text(reg, R.id.et_code));
        assertEquals("13900000003", text(reg, R.id.et_phone));
        assertEquals("abc123", text(reg, R.id.et_passwords));
        // No account is stored on the server, and peek finds nothing.
        assertFalse(server.accounts.containsKey("13900000003"));
        assertNull(peek());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        MainActivity_login login = loginScreen();
        click(login, R.id.tv_forget);
        MainActivity_forget forget = next(MainActivity_forget.class);
        type(forget, R.id.et_phone, "13800000002");
        click(forget, R.id.tv_obtain);
        waitForToast("验证码发送成功");
        type(forget, R.id.et_code, server.smsCodes.get("13800000002"));
        type(forget, R.id.et_password, "newpass");
        type(forget, R.id.et_passwords, "newpass");
        click(forget, R.id.btn_determine);
        waitForToast("密码重置成功");
        // The reset screen finishes, so the earlier login screen is reused for the sign-in.
        assertTrue(forget.isFinishing());
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "newpass");
        click(login, R.id.btn_login);
        next(MainActivity_framework.class);
    }

    @Test
    public void accountChangesPhoneAndPasswordThenBackToLogin() throws Exception {
        // Signs in with a seeded account through the base class helper.
        MainActivity_framework frame = login("13800000001", "123456");
        MainActivity_account_management acc = account(frame);
        // Phone change section: the old number, the new number, then the code sent to the new
        // number.
        click(acc, R.id.img2__account_management);
        type(acc, R.id.et4_account_management, "13800000001");
        type(acc, R.id.et5_account_management, "13900000009");
        click(acc, R.id.btn2_account_management);
        waitForToast("验证码发送成功");
        type(acc, R.id.et6_account_management, server.smsCodes.get("13900000009"));
        click(acc, R.id.btn3_account_management);
        waitForToast("修改成功");
        // The server moves the account to the new number instead of adding a second one.
        assertTrue(server.accounts.containsKey("13900000009"));
        assertFalse(server.accounts.containsKey("13800000001"));

        click(acc, R.id.img1__account_management);
        type(acc, R.id.et1_account_management, "000000");
        type(acc, R.id.et2_account_management, "654321");
        type(acc, R.id.et3_account_management, "654321");
        click(acc, R.id.btn1_account_management);
        // A wrong old password keeps the screen open so it can be corrected.
        waitForToast("原密码错误");
        assertFalse(acc.isFinishing());
        type(acc, R.id.et1_account_management, "123456");
        click(acc, R.id.btn1_account_management);
        waitFor("finish", acc::isFinishing);
        // Hands the finished account screen's result to the frame, which then opens login and
        // finishes itself.
        returnResult(frame, acc);
        MainActivity_login login = next(MainActivity_login.class);
        assertTrue(frame.isFinishing());
        type(login, R.id.et_account, "13900000009");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        next(MainActivity_framework.class);
    }

    @Test
    public void logOutReturnsToLoginAndEndsTheSession() throws Exception {
        MainActivity_framework frame = login("13800000002", "123456");
        MainActivity_account_management acc = account(frame);
        click(acc, R.id.btn4_account_management);
        waitFor("finish", acc::isFinishing);
        // Logging out also ends the session on the server.
        assertTrue(server.sessions.isEmpty());
        returnResult(frame, acc);
        next(MainActivity_login.class);
        // Read with a default of true, so a missing key would fail this check.
        assertFalse(preferences.getBoolean("Automatic_login", true));
        // With the session gone, a screen that needs it reports that the login has expired.
        Robolectric.buildActivity(MainActivity_balance.class).setup();
        waitForToast("登录已失效，请重新登录");
    }
}
