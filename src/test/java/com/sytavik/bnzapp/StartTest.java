/*
 * Covers app start: the splash screen fetching a token, the first-run guide, login with its input
 * checks, remembered login, the daily token key and server refusals. Tests build activities with
 * Robolectric and advance the main looper clock to fire the splash delay. They use peek() and
 * next() to check whether another screen was started.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import framework.MainActivity_framework;
import login.MainActivity_login;

/** 启动、引导、登录 */
public class StartTest extends AppTestBase {

    @Test
    public void splashKeepsTokenThenOpensGuideFirstAndLoginLater() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The splash stores the token it got, and that token must be one the server issued.
        waitFor("token", () -> preferences.getString("Token_shouyehuoqu_shuju", null) != null);
        assertTrue(server.tokens.contains(preferences.getString("Token_shouyehuoqu_shuju", null)));
        // Nothing starts before 3000 ms; by 3500 the first run goes to the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(peek());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        next(Animation.class);

        // A second launch goes to login after the same delay, so the first run is remembered.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        next(MainActivity_login.class);
    }

    @Test
    public void guidePagesThroughToLogin() throws Exception {
        Animation guide = Robolectric.buildActivity(Animation.class).setup().get();
        MyViewPager vp = (MyViewPager) guide.findViewById(R.id.vp);
        assertEquals(5, vp.getAdapter().getCount());
        // Pages 1 to 3 start nothing; reaching page 4, the last of 5, starts login and finishes
        // the guide.
        for (int page = 1; page < 4; page++) {
            vp.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(peek());
        }
        vp.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        next(MainActivity_login.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginRefusesEmptyAndBlankThenLogsInAndLaterLogsInByItself() throws Exception {
        MainActivity_login login = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        // An empty form and an all-blank form each get their own toast.
        click(login, R.id.btn_login);
        assertEquals("请正确填写账号密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "  ");
        type(login, R.id.et_password, " ");
        click(login, R.id.btn_login);
        assertEquals("不允许输入内容全部为空格", ShadowToast.getTextOfLatestToast());

        MainActivity_framework frame = login("13800000002", "123456");
        assertNotNull(frame);
        // A good login keeps role 2 for this account and must not store the password itself.
        assertEquals("2", preferences.getString("zhiboquanxian_role", null));
        assertFalse("password kept in plain text", preferences.getAll().toString().contains("123456"));

        // With login remembered, a new login screen logs in by itself and closes.
        MainActivity_login again = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        assertTrue(ShadowToast.showedToast("正在为您自动登录"));
        next(MainActivity_framework.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void tokenKeyOfTheDayIsAcceptedAndAnotherRefused() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        // The key is the prefix 1234 plus the MD5 of the prefix, today's date as yyyyMMdd and the
        // prefix again; another day or another prefix is refused with 401.
        assertTrue(post("key=1234" + splash.getMd5("1234" + today + "1234")).contains("\"code\":\"200\""));
        assertTrue(post("key=1234" + splash.getMd5("1234" + "20160101" + "1234")).contains("\"code\":\"401\""));
        assertTrue(post("key=99" + splash.getMd5("99" + today + "99")).contains("\"code\":\"401\""));

        // A token the server never issued makes login fail with a toast and start nothing.
        preferences.edit().putString("Token_shouyehuoqu_shuju", "stale").commit();
        MainActivity_login login = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForToast("token无效，请重新打开应用");
        assertNull(peek());
    }

    private static String post(String body) throws Exception {
        // Writing to the output stream makes the request a POST; the \A delimiter makes the
        // scanner return the whole body as one token.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "https://app-server.example/index.php?g=Jiekou&m=Common&a=token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void loginWithWrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity_login login = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // The wait ends once the button is clickable again and the latest toast is not a progress
        // message starting with 正在, which means the refusal has arrived.
        waitFor("refusal", () -> login.findViewById(R.id.btn_login).isClickable() && ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("正在"));
        assertNull(peek());
        // A failed login must not turn on automatic login.
        assertFalse(preferences.getBoolean("Automatic_login", false));

        // Making the server fail the login endpoint shows a network error toast and leaves the
        // button clickable.
        server.failing = "Business/login_qy";
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForToast("网络异常");
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        assertNull(peek());
    }
}
