/*
 * Edits a user's profile in two editors, MainActivity_data_s opened from the me tab and
 * MainActivity_data opened from MainActivity_personal, then checks what the server stores after
 * saving. Helpers stand in for system parts the test lacks. picture() answers the camera or
 * gallery request with a real JPEG and registers a do-nothing media provider, and birthday() turns
 * the year wheel of the date dialog. Each test waits for the server's profile to fill the screen
 * before editing, so edits land on loaded values.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import appserver.Model;
import framework.MainActivity_framework;
import login.MainActivity_personal;
import personal.MainActivity_data;
import personal.MainActivity_data_s;
import personal.SelectPicPopupWindow;
import personal.SelectPicPopupWindow_s;
import time_selector.WheelView;

/** 修改资料：个人中心头像打开的MainActivity_data_s，以及MainActivity_personal打开的MainActivity_data */
public class ProfileTest extends AppTestBase {

    /**
     * A non-empty birthday shows the server's profile has been loaded into the form.
     */
    private MainActivity_data_s openData(String tel) throws Exception {
        MainActivity_framework frame = login(tel, "123456");
        click(frame, R.id.id_tab_bottom_contact);
        click(frame, R.id.img_personal);
        MainActivity_data_s d = next(MainActivity_data_s.class);
        waitFor("profile", () -> text(d, R.id.MainActivity_data_s_tv3).length() > 0);
        return d;
    }

    /** 选图：拍照(0)或相册(1)，写一张图片交回给界面 */
    private void picture(Activity a, int item) throws Exception {
        // 代替系统媒体库：启动相机时系统请它扫描file://输出地址，这里不换成content://
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            public Bundle call(String m, String arg, Bundle e) { return new Bundle(); }
        };
        // The provider needs attached info for the media authority before it can be registered
        // under that name.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("media", media);
        // The result must answer the very intent that the dialog choice started.
        shadowOf(latestDialog()).clickOnItem(item);
        Intent asked = shadowOf(app).getNextStartedActivity();
        // A camera result carries no data, so the picture is written to image.jpg for the screen
        // to read; a gallery result points at pick.jpg through its data URI.
        File f = new File(Environment.getExternalStorageDirectory(), item == 0 ? "image.jpg" : "pick.jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 200 by 200 bitmap compressed as JPEG gives the screen a decodable file to show and
            // upload.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(Uri.fromFile(f)));
    }

    /** 生日滚轮：年份从今年起移动years年后确定 */
    private static void birthday(Activity a, int row, int years) {
        click(a, row);
        AlertDialog dialog = latestDialog();
        WheelView year = (WheelView) dialog.findViewById(R.id.year);
        // The wheel starts at the current year, so the offset counts years from today; a positive
        // offset gives a future date.
        year.setCurrentItem(year.getCurrentItem() + years);
        // Idling runs what the confirm button posted, so the label or toast is in place on return.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsProfileFromMePageAndServerKeepsIt() throws Exception {
        MainActivity_data_s d = openData("13800000001");
        assertEquals("李明", text(d, R.id.MainActivity_data_s_et1));
        assertEquals("浙江省", text(d, R.id.MainActivity_data_s_tv4));
        assertEquals("男", text(d, R.id.MainActivity_data_s_tv5));
        Model.Account a = server.accounts.get("13800000001");
        String oldPic = a.business_pic;

        click(d, R.id.MainActivity_data_s_RL1);
        picture(d, 0);
        ImageView head = (ImageView) d.findViewById(R.id.img_Head);
        // The new head picture must still be usable after the screen swaps bitmaps.
        assertFalse(((BitmapDrawable) head.getDrawable()).getBitmap().isRecycled());
        birthday(d, R.id.MainActivity_data_s_RL2, -30);
        String born = text(d, R.id.MainActivity_data_s_tv3);
        assertTrue(born, born.startsWith((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-"));
        click(d, R.id.MainActivity_data_s_RL3);
        SelectPicPopupWindow region = next(SelectPicPopupWindow.class);
        click(region, R.id.SelectPicPopupWindow_tv1);
        // Hands the region picker's result back to the profile screen.
        returnResult(d, region);
        assertEquals("广东省 广州市 天河区", text(d, R.id.MainActivity_data_s_tv4));
        click(d, R.id.MainActivity_data_s_RL4);
        SelectPicPopupWindow_s sex = next(SelectPicPopupWindow_s.class);
        // Two clicks in the sex picker, then its result turns the label to 女, which the server
        // later stores as 2.
        click(sex, R.id.SelectPicPopupWindow_s_tv3);
        click(sex, R.id.SelectPicPopupWindow_s_tv4);
        returnResult(d, sex);
        assertEquals("女", text(d, R.id.MainActivity_data_s_tv5));
        type(d, R.id.MainActivity_data_s_et1, "李明明");

        // Saving sends the picture and fields together; the new picture path must name a file the
        // server received.
        click(d, R.id.MainActivity_data_s_tv1);
        waitForToast("上传成功!");
        assertEquals("李明明", a.business_name);
        assertEquals(born, a.business_shengri);
        assertEquals("广东省 广州市 天河区", a.business_prv);
        assertEquals("2", a.business_sex);
        assertNotEquals(oldPic, a.business_pic);
        // The key in pictures is the file name after the last slash of the stored path.
        assertTrue(server.pictures.containsKey(a.business_pic.substring(a.business_pic.lastIndexOf('/') + 1)));
    }

    @Test
    public void twinLoadsOverHttpsAndSavesGalleryRegionAndSex() throws Exception {
        login("13800000001", "123456");
        // This screen is built directly rather than reached through a tab, and its avatar opens
        // the other editor.
        MainActivity_personal me = Robolectric.buildActivity(MainActivity_personal.class).setup().get();
        click(me, R.id.img_personal);
        MainActivity_data d = next(MainActivity_data.class);
        waitFor("profile", () -> text(d, R.id.tv_xingbie).equals("男"));
        assertEquals("1990-05-12", text(d, R.id.tv_shengri));
        assertEquals("浙江省", text(d, R.id.tv_diqu));
        Model.Account a = server.accounts.get("13800000001");
        String oldPic = a.business_pic;

        click(d, R.id.img_Head);
        picture(d, 1);
        // In this editor the region choice is an inline panel shown by the row instead of a
        // separate picker activity.
        click(d, R.id.RL_MainActivity_data);
        assertEquals(View.VISIBLE, d.findViewById(R.id.LL2_MainActivity_data).getVisibility());
        click(d, R.id.btn1_MainActivity_data);
        assertEquals("广东省 广州市 天河区", text(d, R.id.tv_diqu));
        click(d, R.id.RL1_MainActivity_data);
        click(d, R.id.btn_nv);
        click(d, R.id.xinbiexuanzhe_quedin);
        assertEquals("女", text(d, R.id.tv_xingbie));

        click(d, R.id.tv_baochun);
        waitForToast("上传成功!");
        assertEquals("2", a.business_sex);
        // This editor stores the region in business_city, where the other one uses business_prv.
        assertEquals("广东省 广州市 天河区", a.business_city);
        assertNotEquals(oldPic, a.business_pic);
    }

    @Test
    public void twinShowsTheServersRefusalOfAStaleSession() throws Exception {
        login("13800000001", "123456");
        // Dropping all sessions makes the logged-in one stale, so the profile load is refused and
        // the server's message is shown.
        server.sessions.clear();
        click(Robolectric.buildActivity(MainActivity_personal.class).setup().get(), R.id.img_personal);
        next(MainActivity_data.class);
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void unknownSexShowsUnknownAndFutureBirthdayIsRefused() throws Exception {
        // A sex code the screen does not map is shown as 未知.
        server.accounts.get("13800000001").business_sex = "3";
        MainActivity_data_s d = openData("13800000001");
        assertEquals("未知", text(d, R.id.MainActivity_data_s_tv5));
        // One year ahead is refused with a toast, and the loaded birthday stays.
        birthday(d, R.id.MainActivity_data_s_RL2, 1);
        assertEquals("您选择的时间晚于当前时间，请从新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("1990-05-12", text(d, R.id.MainActivity_data_s_tv3));
    }
}
