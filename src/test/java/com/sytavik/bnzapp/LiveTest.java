/*
 * Tests for the live-course form on the frame's second page. Cover, title, presenter, summary,
 * viewing permission and start time are set through dialogs and child screens, then saved to the
 * server. Each child screen is opened with next, filled in, confirmed and handed back with
 * returnResult, after which the frame shows the choice. The tests check the saved course on the
 * server, the empty form after saving, a start time before now, and the amount checks on the
 * permission screens the two accounts get.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import appserver.Model;
import framework.MainActivity_framework;
import live.MainTab02_content;
import live.MainTab02_details;
import live.MainTab02_information;
import live.MainTab02_permissions;
import live.MainTab02_permissions_s;
import live.MainTab02_title;
import time_selector.WheelView;

/** 开直播：封面、标题、主播信息、内容、观看权限、开始时间、保存 */
public class LiveTest extends AppTestBase {

    @Test
    public void createsLiveCourseAndOpensItsDetail() throws Exception {
        MainActivity_framework frame = liveTab("13800000002");
        click(frame, R.id.RL1_MainTab02);
        // Item 1, the second choice of the cover dialog, starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File cover = new File(Environment.getExternalStorageDirectory(), "cover.jpg");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 90x60 JPEG written to external storage serves as the picked file, and its URI is
            // returned.
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is handed to the frame as if the gallery had returned it.
        shadowOf(frame).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));

        click(frame, R.id.LL2_MainTab02);
        MainTab02_title title = next(MainTab02_title.class);
        type(title, R.id.et_MainTab02_title, "趣味数独");
        click(title, R.id.tv_MainTab02_title);
        returnResult(frame, title);
        click(frame, R.id.LL3_MainTab02);
        MainTab02_information info = next(MainTab02_information.class);
        type(info, R.id.et_MainTab02_information, "王老师");
        type(info, R.id.et1_MainTab02_information, "数学教师");
        click(info, R.id.queding_MainTab02_information);
        returnResult(frame, info);
        click(frame, R.id.LL4_MainTab02);
        MainTab02_content content = next(MainTab02_content.class);
        type(content, R.id.et_MainTab02_content, "九宫格里的逻辑推理。");
        click(content, R.id.tv_MainTab02_content);
        returnResult(frame, content);
        click(frame, R.id.LL5_MainTab02);
        MainTab02_permissions_s perm = next(MainTab02_permissions_s.class);
        // img2 selects the option that has amount field et1; the frame then shows the paid label.
        click(perm, R.id.img2_MainTab02_permissions);
        type(perm, R.id.et1_MainTab02, "9.9");
        click(perm, R.id.tv1_MainTab02);
        returnResult(frame, perm);
        assertEquals("付费", text(frame, R.id.tv4_MainTab02));
        // One year ahead, so the chosen time is after now.
        String time = startTime(frame, 1);
        assertEquals(time, text(frame, R.id.tv6_MainTab02));

        Map<String, Model.Account> sessions = new HashMap<>(server.sessions);
        // The copy is kept so the sessions can be restored after this save is refused.
        server.sessions.clear(); // 服务器拒绝这次保存，之后再试
        click(frame, R.id.btn_MainTab02);
        waitForToast("登录已失效，请重新登录");
        // The refused save leaves the button clickable, so the form can be sent again.
        assertTrue(frame.findViewById(R.id.btn_MainTab02).isClickable());
        server.sessions.putAll(sessions);
        click(frame, R.id.btn_MainTab02);
        MainTab02_details detail = next(MainTab02_details.class);
        assertEquals("趣味数独", text(detail, R.id.name_MainTab02_details));
        assertEquals("收费", text(detail, R.id.quanxian_MainTab02_details));
        // The new course is the last one in the server's list.
        Model.Course c = server.courses.get(server.courses.size() - 1);
        assertEquals("趣味数独", c.course_title);
        assertEquals("王老师", c.course_jiabins);
        assertEquals("数学教师", c.course_jiabin);
        assertEquals("九宫格里的逻辑推理。", c.course_summary);
        // The paid option is sent as paymode 1, together with the amount typed.
        assertEquals("1", c.course_paymode);
        assertEquals("9.9", c.course_money);
        // The formatted time has no seconds, so only its prefix is compared.
        assertTrue(c.course_starttime.startsWith(time));
        // The cover is stored under the new course's id.
        assertTrue(server.pictures.containsKey("cover_" + c.course_id + ".png"));

        // 保存后表单是空的：只填主播信息再保存，不会把上一课的其余内容再交一次
        click(frame, R.id.LL3_MainTab02);
        info = next(MainTab02_information.class);
        type(info, R.id.et_MainTab02_information, "李老师");
        type(info, R.id.et1_MainTab02_information, "语文教师");
        click(info, R.id.queding_MainTab02_information);
        returnResult(frame, info);
        click(frame, R.id.btn_MainTab02);
        // Read at once, because the incomplete form is refused without the server.
        assertEquals("请完整填写直播信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startTimeInThePastIsRefused() throws Exception {
        MainActivity_framework frame = liveTab("13800000002");
        // One year back, so the time is before now.
        startTime(frame, -1);
        assertEquals("您选择的时间早于当前时间，请从新选择", ShadowToast.getTextOfLatestToast());
        // The refused time leaves the field empty.
        assertEquals("", text(frame, R.id.tv6_MainTab02));
    }

    @Test
    public void role1PermissionScreenShowsOnlyPaidAndChecksTheAmount() throws Exception {
        MainActivity_framework frame = liveTab("13800000001");
        click(frame, R.id.LL5_MainTab02);
        MainTab02_permissions perm = next(MainTab02_permissions.class);
        // This account's screen hides three options and shows the paid amount field from the
        // start, so no option has to be clicked.
        for (int id : new int[]{R.id.RL1_guangkanquanxian, R.id.RL3_guangkanquanxian, R.id.RL4_guangkanquanxian})
            assertEquals(View.GONE, perm.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, perm.findViewById(R.id.et1_MainTab02).getVisibility());
        refusesAmounts(perm, R.id.et1_MainTab02);
        type(perm, R.id.et1_MainTab02, "12.5");
        click(perm, R.id.tv1_MainTab02);
        returnResult(frame, perm);
        assertEquals("付费", text(frame, R.id.tv4_MainTab02));
    }

    @Test
    public void role2PermissionScreenShowsAllFourAndChecksThePaidAndMemberAmounts() throws Exception {
        MainActivity_framework frame = liveTab("13800000002");
        click(frame, R.id.LL5_MainTab02);
        MainTab02_permissions_s perm = next(MainTab02_permissions_s.class);
        // This account's screen shows all four options.
        for (int id : new int[]{R.id.RL1_guangkanquanxian, R.id.RL2_guangkanquanxian, R.id.RL3_guangkanquanxian, R.id.RL4_guangkanquanxian})
            assertEquals(View.VISIBLE, perm.findViewById(id).getVisibility());
        click(perm, R.id.img2_MainTab02_permissions);
        refusesAmounts(perm, R.id.et1_MainTab02);
        // img4 selects the option with member amount field et3, which is checked the same way as
        // et1.
        click(perm, R.id.img4_MainTab02_permissions);
        refusesAmounts(perm, R.id.et3_MainTab02);
        type(perm, R.id.et3_MainTab02, "50");
        click(perm, R.id.tv1_MainTab02);
        returnResult(frame, perm);
        // The last option chosen, img4, is the one the frame shows.
        assertEquals("会员", text(frame, R.id.tv4_MainTab02));
    }

    /** 登录，等首页的升级提示后关掉，切到开直播页 */
    private MainActivity_framework liveTab(String tel) throws InterruptedException {
        MainActivity_framework frame = login(tel, "123456");
        // The version dialog arrives after a server reply; waiting for it and dismissing it keeps
        // it from becoming the latest dialog that the cover and time steps read later.
        waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        latestDialog().dismiss();
        click(frame, R.id.id_tab_bottom_friend);
        return frame;
    }

    /** 在时间滚轮上把年份拨动years年后确定，返回所选时间 */
    private static String startTime(MainActivity_framework frame, int years) {
        click(frame, R.id.LL7_MainTab02);
        AlertDialog d = latestDialog();
        WheelView year = (WheelView) d.findViewById(R.id.year);
        // Moving the year item by years shifts the chosen year by that many.
        year.setCurrentItem(year.getCurrentItem() + years);
        // The year item index plus 1900 gives the year. Month and day items start at 0, while hour
        // and minute are used as they are. For example, month item 0 and hour item 9 format as 01
        // and 09.
        String time = String.format("%04d-%02d-%02d %02d:%02d", year.getCurrentItem() + 1900,
                wheel(d, R.id.month) + 1, wheel(d, R.id.day) + 1, wheel(d, R.id.hour), wheel(d, R.id.min));
        // Confirming applies the time, which the frame compares with the current time.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return time;
    }

    private static int wheel(AlertDialog d, int id) {
        return ((WheelView) d.findViewById(id)).getCurrentItem();
    }

    /** 金额以0或点开头、以点结尾、两个点：不合理；小于1元：不能少于1元；都不关闭页面；键盘上的字母输不进去 */
    private static void refusesAmounts(Activity perm, int field) {
        for (String amount : new String[]{"05", ".5", "3.", "1.2.3", "-1"}) {
            type(perm, field, amount);
            click(perm, R.id.tv1_MainTab02);
            // The amount is the assertion message, so a failure names the input; only "-1" gets
            // the minimum-amount toast.
            assertEquals(amount, amount.equals("-1") ? "输入金额不能少于1元" : "您输入的金额不合理，请从新输入",
                    ShadowToast.getTextOfLatestToast());
            assertFalse(perm.isFinishing());
        }
        type(perm, field, "");
        // Focus makes the key events below go to this field.
        perm.findViewById(field).requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_5}) {
            perm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            perm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // The letter is dropped and only the digits go in, giving 05, which the form refuses just
        // like the typed "05" above.
        assertEquals("05", text(perm, field));
        click(perm, R.id.tv1_MainTab02);
        assertEquals("您输入的金额不合理，请从新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(perm.isFinishing());
    }
}
