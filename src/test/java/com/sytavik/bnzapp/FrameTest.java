/*
 * Tests for the agreement pages, the main frame's page switching and back-button exit, the
 * about-us screen, and the feedback form. Most tests log in and click through the app to reach a
 * screen. They then check the views of the screen opened next, or what the server recorded. fetch
 * reads a page over HttpURLConnection to check the address that an agreement screen loads into its
 * WebView.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import about_us.MainActivity_agreement;
import about_us.MainActivity_contact;
import about_us.MainActivity_feedback;
import appserver.Model;
import framework.MainActivity_framework;
import personal.MainActivity_about_us;

/** 协议页、主框架、关于我们、意见反馈 */
public class FrameTest extends AppTestBase {

    /**
     * Index k holds the label for page k, matching the page numbers in the click table below.
     */
    private static final int[] LABELS = {R.id.MainActivity_framework_tv1, R.id.MainActivity_framework_tv2,
            R.id.MainActivity_framework_tv3};

    /** 从“我的”页打开关于我们 */
    private MainActivity_about_us aboutUs() throws InterruptedException {
        // The third label selects page 2, where row RL_5 opens the about-us screen.
        MainActivity_framework frame = login("13800000001", "123456");
        click(frame, R.id.MainActivity_framework_tv3);
        click(frame, R.id.RL_5);
        return next(MainActivity_about_us.class);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Status and content type are checked before reading, so an error response fails here
        // rather than in the content check.
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end, which ends the loop; each chunk of up to 4096 bytes is
            // appended as it arrives.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        // Bytes are decoded only after all of them are read, so a multi-byte character split
        // across two chunks still decodes whole.
        return out.toString("UTF-8");
    }

    @Test
    public void agreementPagesShowTheServersPages() throws Exception {
        // Each row holds the key extra, the title expected on screen, and the last part of the
        // address the screen loads.
        String[][] pages = {{"1", "购买与服务协议", "xieyi"}, {"2", "社区公约", "gongyue"}};
        for (String[] p : pages) {
            // A new screen is built for each key, directly and without logging in.
            Intent i = new Intent(app, MainActivity_agreement.class).putExtra("key", p[0]);
            MainActivity_agreement a = Robolectric.buildActivity(MainActivity_agreement.class, i).setup().get();
            assertEquals(p[1], text(a, R.id.tv_agreement));
            String url = shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
            assertEquals("http://app-server.example/index.php?g=Jiekou&m=Common&a=" + p[2], url);
            String html = fetch(url);
            // The fetched page must be HTML and must contain the same title the screen shows.
            assertTrue(html.startsWith("<!DOCTYPE html>") && html.contains(p[1]));
        }
    }

    @Test
    public void mainFrameSwitchesPagesByTabsAndLabelsAndBackTwiceExits() throws Exception {
        MainActivity_framework frame = login("13800000001", "123456");
        ViewPager vp = (ViewPager) frame.findViewById(R.id.id_viewpager);
        // Each pair is the view clicked and the page index expected. Bottom tabs and top labels
        // both select pages, in an order that moves between all three pages.
        int[][] clicks = {{R.id.id_tab_bottom_friend, 1}, {R.id.MainActivity_framework_tv3, 2},
                {R.id.MainActivity_framework_tv1, 0}, {R.id.id_tab_bottom_contact, 2}, {R.id.id_tab_bottom_weixin, 0},
                {R.id.MainActivity_framework_tv2, 1}};
        // After each click only the current page's label has the first color. For example, after
        // id_tab_bottom_contact page 2 is current, so the third label has that color and the other
        // two are gray.
        int on = frame.getResources().getColor(R.color.zhunbehao), off = frame.getResources().getColor(R.color.gray);
        for (int[] c : clicks) {
            click(frame, c[0]);
            assertEquals(c[1], vp.getCurrentItem());
            for (int k = 0; k < 3; k++)
                assertEquals(k == c[1] ? on : off, ((TextView) frame.findViewById(LABELS[k])).getCurrentTextColor());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // No time passes between the two presses, so the second press lands within whatever
        // interval the frame allows and finishes it.
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出51见识", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(frame.isFinishing());
    }

    @Test
    public void aboutUsOpensItsPagesAndOffersTheNewerVersion() throws Exception {
        preferences.edit().putString("版本号", "2.2.0").commit(); // 首页已“不再提示该版本”，只有关于我们的对话框
        MainActivity_about_us about = aboutUs();
        // Each click is followed by next, which consumes that intent, so the screen opened by the
        // following click is checked against the right class.
        click(about, R.id.Rl_lianxi);
        assertEquals(about.getString(R.string.contact), text(next(MainActivity_contact.class), R.id.tv_contact));
        click(about, R.id.Rl_goumi);
        assertEquals("购买与服务协议", text(next(MainActivity_agreement.class), R.id.tv_agreement));
        click(about, R.id.RL_gongyue);
        assertEquals("社区公约", text(next(MainActivity_agreement.class), R.id.tv_agreement));
        click(about, R.id.RL_yijian);
        next(MainActivity_feedback.class);
        click(about, R.id.RL_banbengenxin);
        // The dialog comes only after a server reply, so it is awaited rather than read at once.
        waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("升级提示", shadowOf(d).getTitle().toString());
        assertEquals("发现最新版本，建议您更新到最新版本，以体验更优质的服务！", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued; its data is the download address of the newer version.
        waitFor("update link", () -> peek() != null);
        assertEquals("https://app.server.example/bnzapp/app.2.2.0.apk", peek().getDataString());
    }

    @Test
    public void feedbackRefusesEmptyAndSendsASuggestion() throws Exception {
        MainActivity_about_us about = aboutUs();
        click(about, R.id.RL_yijian);
        MainActivity_feedback fb = next(MainActivity_feedback.class);
        click(fb, R.id.tv_feedback);
        // Read at once, because the empty and all-space checks answer without the server.
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
        type(fb, R.id.et_feedback, "   ");
        click(fb, R.id.tv_feedback);
        assertEquals("不允许输入内容全部为空格", ShadowToast.getTextOfLatestToast());
        type(fb, R.id.et_feedback, "希望增加回放下载");
        click(fb, R.id.tv_feedback);
        waitForToast("您的意见已提交成功，我们将尽快为您解决问题");
        // The field is cleared only after success, and exactly one feedback record reaches the
        // server, with business_id 1.
        assertEquals("", text(fb, R.id.et_feedback));
        assertEquals(1, server.feedback.size());
        Model.Feedback f = server.feedback.get(0);
        assertEquals("希望增加回放下载", f.content);
        assertEquals("1", f.business_id);
    }
}
