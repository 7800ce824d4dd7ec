/*
 * Shared base for Robolectric tests that drive the app's screens. Before each test it starts an
 * AppServer and installs DeviceKeyStore, and after each test it closes the server. Screens are
 * driven by typing into views and clicking them, then idling the main looper. Work that finishes
 * on other threads is awaited with waitFor. next builds the screen the app has just started, and
 * returnResult hands a finished child's result back to its parent.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import appserver.AppServer;
import framework.MainActivity_framework;
import login.MainActivity_login;

/** 测试的共同部分：服务器替身、等待回调、打开下一个界面、登录 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    /**
     * A new server for each test; tests read and change its lists and maps directly to set up or
     * check server state.
     */
    protected AppServer server;
    protected Application app;
    protected SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        DeviceKeyStore.install();
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; tests seed values here before building the screens that should
        // see them.
        preferences = app.getSharedPreferences("crazyit", 0);
    }

    @After
    public void stopServer() {
        server.close();
        // Checked after closing; the test fails unless plainCalls prints as exactly [].
        assertEquals("calls sent over plain HTTP", "[]", server.plainCalls.toString());
    }

    /** 等到条件成立：回调在主线程的Looper上运行，所以边等边执行 */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 15 s budget. For example, a reply that takes 300 ms is seen after about 15 rounds of 20
        // ms.
        long deadline = System.currentTimeMillis() + 15000;
        // The condition is tested before any idling, so a condition that is already true returns
        // at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Idling runs callbacks that background threads posted to the main looper; without it
            // a result handed to the main thread would never be delivered and the wait would time
            // out.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 等到出现这条Toast */
    protected static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 应用刚启动的下一个界面，像设备一样把它打开 */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        waitFor("start of " + cls.getSimpleName(), () -> peek() != null);
        // getNextStartedActivity removes the intent from the queue, so a later next or peek sees
        // the screen started after it; if a different screen was queued first, the class check
        // fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent gives the screen its extras; setup takes it through to
        // resumed and visible.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected Intent peek() {
        return shadowOf(app).peekNextStartedActivity();
    }

    /** 把子界面finish时留下的结果交还给打开它的界面 */
    protected static void returnResult(Activity parent, Activity child) {
        ShadowActivity sc = shadowOf(child);
        // The child must have called finish, so its result code and result intent are final.
        assertTrue(child.isFinishing());
        // Passing the child's own starting intent lets the parent's shadow match it to the request
        // the parent made; this works when the child was built by next.
        shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 用账号密码登录，返回主框架 */
    protected MainActivity_framework login(String tel, String psd) throws InterruptedException {
        MainActivity_login login = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        type(login, R.id.et_account, tel);
        type(login, R.id.et_password, psd);
        click(login, R.id.btn_login);
        return next(MainActivity_framework.class);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog, and fails the
        // assertion if no dialog has been shown.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }
}
