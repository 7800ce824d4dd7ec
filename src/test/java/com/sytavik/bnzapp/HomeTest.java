/*
 * Tests for the home course list, the course detail screen and the "me" page. Courses on the home
 * XListView are counted and reached through rows and row, which skip the header at position 0 and
 * the footer at the end. loadMore clicks the footer to fetch the next page. Server state is
 * changed during a test, by clearing and restoring sessions or by editing and removing courses, to
 * check how screens react to refusals and changed data. chooser unwraps the send intent from a
 * share chooser.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.livecloud.demo.LiveCameraActivity;

import appserver.Model;
import framework.MainActivity_framework;
import live.MainTab02_details;
import login.MainActivity_account_management;
import login.MainActivity_personal;
import personal.MainActivity_about_us;
import personal.MainActivity_balance;
import personal.MainActivity_bill;
import personal.MainActivity_data_s;
import personal.MainActivity_top_up;
import refresh.XListView;

/** 首页、直播详情、我的 */
public class HomeTest extends AppTestBase {

    @Test
    public void homeListsCoursesPageByPageToTheBottomAndRefreshesOnPullDown() throws Exception {
        // Account 13800000002 sees five rows on the first page.
        XListView lv = home(login("13800000002", "123456"));
        View first = row(lv, 0);
        assertEquals("暑期口算挑战", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("即将开始", ((TextView) first.findViewById(R.id.tv_pause)).getText().toString());
        assertEquals("会员", ((TextView) first.findViewById(R.id.tv_paymode)).getText().toString());
        assertEquals("期末复习串讲", title(lv, 1));
        android.widget.ImageView cover = (android.widget.ImageView) first.findViewById(R.id.img_shouye_son);
        // 行布局先显示zhibofengmian（同一图片资源的Drawable共用一个ConstantState），等到换成服务器上的封面
        Drawable.ConstantState before = cover.getResources().getDrawable(R.drawable.zhibofengmian, null).getConstantState();
        // The comparison is by identity, so any drawable not built from the layout's resource
        // counts as the loaded cover.
        waitFor("cover loaded from the server", () -> cover.getDrawable().getConstantState() != before);

        // A copy of the logged-in sessions, restored after the refused request below.
        Map<String, Model.Account> sessions = new HashMap<>(server.sessions);
        server.sessions.clear(); // 这一页没取到，下次加载更多还取这一页
        loadMore(lv);
        // The refused page does not count as loaded, so after the sessions are restored the same
        // footer click fetches the second page.
        waitForToast("登录已失效，请重新登录");
        server.sessions.putAll(sessions);
        loadMore(lv);
        // 5 + 2 = 7 rows: the second page brings two courses.
        waitFor("second page", () -> rows(lv) == 7);
        assertEquals("小学数学思维训练", title(lv, 6));
        loadMore(lv);
        // A third request brings nothing new, so the list keeps 7 rows.
        waitForToast("已到底部");
        assertEquals(7, rows(lv));

        // courses.get(8) is the course in row 0, as the title checks below show; renaming it on
        // the server lets the refreshed list be told apart from the old one.
        server.courses.get(8).course_title = "暑期口算挑战营";
        // Selecting position 0, the header, scrolls to the top, which a pull-down needs.
        row(lv, -1); // 滚回顶部，再往下拉
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Six events 50 ms apart at x 300: down at y 100, moves to 300, 500, 700 and 900, and
            // up at 900. That is an 800-pixel drag downward.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 300, 100 + 200 * Math.min(i, 4), 0));
        }
        // After the refresh the list holds only the first page again, with the renamed title.
        waitFor("refreshed first page", () -> rows(lv) == 5 && title(lv, 0).equals("暑期口算挑战营"));
        loadMore(lv);
        // Paging starts over after the refresh, so the next footer click brings back the second
        // page.
        waitFor("second page again", () -> rows(lv) == 7);
        // A row's cover image opens that course's detail screen.
        assertTrue(row(lv, 6).findViewById(R.id.img_shouye_son).performClick());
        assertEquals("小学数学思维训练", text(next(MainTab02_details.class), R.id.name_MainTab02_details));
    }

    @Test
    public void homeOnASlowServerShowsTheFirstPageOnce() throws Exception {
        login("13800000002", "123456");
        MainActivity_framework frame;
        synchronized (server) { // 替身在这把锁下回答每个请求：拿着锁，回答就到不了
            frame = Robolectric.buildActivity(MainActivity_framework.class).setup().get();
            // Advances the looper clock by 3.5 s, so the retry timer fires while no reply can
            // arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // 第一页3.5秒未到，再请求一次
        }
        XListView lv = (XListView) frame.findViewById(R.id.lv_shouye);
        // Once the lock is released, both requests may be answered.
        waitFor("first page", () -> rows(lv) >= 5);
        // Gives a late second reply time to reach the main thread; if it added its rows again, the
        // count below would exceed 5.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rows(lv));
    }

    @Test
    public void homeOffersNewVersionSharesTheAppAndDeletesAfterConfirm() throws Exception {
        MainActivity_framework frame = login("13800000002", "123456");
        XListView lv = home(frame);
        // Reaching home brings up this dialog after a server reply; its positive button opens the
        // download address with ACTION_VIEW.
        waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog version = latestDialog();
        assertEquals("升级提示", shadowOf(version).getTitle().toString());
        version.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.server.example/bnzapp/app.2.2.0.apk", view.getDataString());

        click(frame, R.id.img_shouye);
        // The frame's share button starts a chooser that wraps the send intent with the app's
        // subject and link.
        Intent send = chooser();
        assertEquals("直播课堂", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.server.example/bnzapp/app.1.0.12.apk"));

        // img2 on a row asks for confirmation before deleting the course.
        assertTrue(row(lv, 0).findViewById(R.id.img2_shouye_son).performClick());
        AlertDialog confirm = latestDialog();
        assertEquals("删除提示", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForToast("删除成功！");
        // 5 - 1 = 4 rows; the former second row moves up to row 0.
        waitFor("row removed", () -> rows(lv) == 4);
        assertEquals("期末复习串讲", title(lv, 0));
        assertFalse(server.courses.stream().anyMatch(c -> c.course_id.equals("9")));
        // Clicking the new row 0 opens the course now in that place, so the row's click target
        // follows the updated list.
        assertTrue(row(lv, 0).findViewById(R.id.img_shouye_son).performClick());
        assertEquals("期末复习串讲", text(next(MainTab02_details.class), R.id.name_MainTab02_details));

        server.sessions.clear(); // 登录已失效：服务器不给分享内容
        click(frame, R.id.img_shouye);
        waitForToast("登录已失效，请重新登录");
        // A refused share starts no chooser.
        assertNull(peek());
    }

    @Test
    public void courseDetailSharesTheCourseAndStartsThePush() throws Exception {
        XListView lv = home(login("13800000002", "123456"));
        assertTrue(row(lv, 0).findViewById(R.id.img_shouye_son).performClick());
        // Built with a controller kept in c, instead of through next, so its lifecycle can be
        // driven below.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTab02_details.class.getName(), open.getComponent().getClassName());
        ActivityController<MainTab02_details> c = Robolectric.buildActivity(MainTab02_details.class, open).setup();
        MainTab02_details d = c.get();
        assertEquals("暑期口算挑战", text(d, R.id.name_MainTab02_details));
        assertEquals("会员", text(d, R.id.quanxian_MainTab02_details));
        assertEquals("立即直播", text(d, R.id.star_MainTab02_details));

        click(d, R.id.fenxian_MainTab02_details);
        Intent send = chooser();
        assertEquals("暑期口算挑战", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the course's page address, which contains course id 9.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app-server.example/course/9"));

        click(d, R.id.star_MainTab02_details);
        waitFor("push screen", () -> peek() != null);
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveCameraActivity.class.getName(), push.getComponent().getClassName());
        // The push screen receives the course's push address from the server as the rtmpUrl extra.
        assertEquals(server.courses.get(8).course_pushUrl, push.getStringExtra("rtmpUrl"));
        // Pause and stop, then restart and resume, take the detail screen through leaving and
        // coming back; the status text changes only after that, so it is awaited.
        c.pause().stop();
        c.restart().resume();
        waitFor("state on return", () -> text(d, R.id.star_MainTab02_details).equals("正在直播"));
    }

    @Test
    public void courseDetailShowsTheServersMessageWhenSharingFails() throws Exception {
        XListView lv = home(login("13800000002", "123456"));
        assertTrue(row(lv, 0).findViewById(R.id.img_shouye_son).performClick());
        MainTab02_details d = next(MainTab02_details.class);
        // The course is removed only on the server, while the detail screen still shows it.
        server.courses.removeIf(c -> c.course_id.equals("9")); // 课程已在别处删掉
        click(d, R.id.fenxian_MainTab02_details);
        waitForToast("分享内容不存在");
        // No chooser is started when sharing fails.
        assertEquals(null, peek());
    }

    @Test
    public void meShowsProfileOpensScreensBelowAndShowsTheEditedProfile() throws Exception {
        MainActivity_framework frame = me("13800000002");
        assertEquals("王老师讲堂", text(frame, R.id.tv_name));
        assertEquals("每周三晚八点准时开讲", text(frame, R.id.tv_dec));
        // RL_1 is visible for this account but hidden for 13800000001.
        assertEquals(View.VISIBLE, frame.findViewById(R.id.RL_1).getVisibility());
        opensScreensBelow(frame);
        // A separate MainActivity_personal shows the same profile and the same five rows as the
        // frame's "me" page.
        MainActivity_personal twin = Robolectric.buildActivity(MainActivity_personal.class).setup().get();
        assertEquals("王老师讲堂", text(twin, R.id.tv_name));
        opensScreensBelow(twin);

        click(frame, R.id.img_personal);
        MainActivity_data_s data = next(MainActivity_data_s.class);
        // The screen fills its fields from the server, so the name is awaited before editing it.
        waitFor("profile loaded", () -> text(data, R.id.MainActivity_data_s_et1).equals("王老师讲堂"));
        type(data, R.id.MainActivity_data_s_et1, "王老师数学课");
        click(data, R.id.MainActivity_data_s_tv1);
        waitForToast("上传成功!");
        // This view finishes the edit screen, so returnResult can hand its result to the frame,
        // which then shows the new name.
        click(data, R.id.MainActivity_data_s_img1);
        returnResult(frame, data);
        waitFor("edited profile", () -> text(frame, R.id.tv_name).equals("王老师数学课"));
    }

    @Test
    public void meHidesTopUpForRole1() throws Exception {
        MainActivity_framework frame = me("13800000001");
        assertEquals("李明", text(frame, R.id.tv_name));
        assertEquals(View.GONE, frame.findViewById(R.id.RL_1).getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.RL_2).getVisibility());
    }

    private XListView home(MainActivity_framework frame) throws InterruptedException {
        XListView lv = (XListView) frame.findViewById(R.id.lv_shouye);
        // Exactly 5, the size of the first page.
        waitFor("first page", () -> rows(lv) == 5);
        return lv;
    }

    private MainActivity_framework me(String tel) throws InterruptedException {
        MainActivity_framework frame = login(tel, "123456");
        click(frame, R.id.id_tab_bottom_contact);
        return frame;
    }

    /** 列表中的课程行数（去掉头部和底部） */
    private static int rows(XListView lv) {
        // getCount includes the header and footer; max keeps the result at 0 when the count is
        // below 2.
        return Math.max(0, lv.getCount() - 2);
    }

    /** 滚动到第i行，返回屏幕上的这一行 */
    private static View row(XListView lv, int i) {
        // Positions are shifted by one for the header, so course i sits at position i + 1; i = -1
        // selects the header itself.
        lv.setSelection(i + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views exist only for visible positions. For example, course 6 is at position 7,
        // and if the first visible position is 7 it is child 0.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    private static String title(XListView lv, int i) {
        return ((TextView) row(lv, i).findViewById(R.id.tv_title)).getText().toString();
    }

    /** 滚动到底部，点“查看更多” */
    private static void loadMore(XListView lv) {
        // The last position is the footer.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lv.findViewById(R.id.xlistview_footer_hint_textview).performClick());
    }

    private Intent chooser() throws InterruptedException {
        waitFor("share chooser", () -> peek() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void opensScreensBelow(Activity a) {
        int[] ids = {R.id.RL_1, R.id.RL_2, R.id.RL_3, R.id.RL_4, R.id.RL_5};
        Class<?>[] below = {MainActivity_top_up.class, MainActivity_balance.class, MainActivity_bill.class,
                MainActivity_account_management.class, MainActivity_about_us.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            // getNextStartedActivity consumes each intent, so each click is checked against the
            // screen it opened.
            assertEquals(below[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
