/*
 * Exercises the course replay screen SurfaceViewTestActivity: comment paging, the video list, and
 * the MediaPlayer it drives through play, pause, replay, seek and the full-screen activity.
 * Playback time is made predictable by firing the surface callbacks by hand and moving the main
 * looper clock with play(ms). The static Constants.playPosition carries the position between the
 * inline and full-screen screens. For this reason open() resets it, and stopPlayer() undoes the
 * frame delay and destroys the player after each test.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import appserver.Model;

import live.Constants;
import live.SurfaceViewTestActivity;
import live.SurfaceViewTestActivity_s;

/** 课程回放：评论分页、视频目录、播放、暂停、重播、拖动、全屏 */
public class PlayerTest extends AppTestBase {
    /**
     * Controller of the activity the current test opened; kept so stopPlayer can destroy it.
     */
    private ActivityController<SurfaceViewTestActivity> player;

    @After
    public void stopPlayer() {
        // Restores the frame delay that one test sets to zero, which would otherwise carry into
        // later tests.
        ShadowChoreographer.reset();
        // Skips the destroy when the test already ran the full lifecycle itself.
        if (player != null && !player.get().isDestroyed()) player.destroy();
    }

    private SurfaceViewTestActivity open(String course) throws Exception {
        // playPosition is static and is read and written by the player screens, so a value left by
        // an earlier test would change where playback starts.
        Constants.playPosition = -1;
        login("13800000002", "123456");
        player = Robolectric.buildActivity(SurfaceViewTestActivity.class,
                new Intent(app, SurfaceViewTestActivity.class).putExtra("key", course)).setup();
        return player.get();
    }

    private static String row(ListView lv, int i, int id) {
        // ListView only keeps child views for laid-out rows, so the adapter position is shifted by
        // the first visible one; after setSelection(34), adapter row 31 is the child at 31 minus
        // that index.
        return ((TextView) lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** 界面出现时视频画面创建 */
    private static void surfaceCreated(Activity a, int id) {
        SurfaceView sv = (SurfaceView) a.findViewById(id);
        // The fake surface never creates itself, so each registered callback is called by hand,
        // which lets the activity start its player; idling then runs what the callbacks posted.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void play(long ms) {
        // Moves the main looper clock by ms and runs what became due; play(0) only runs work
        // already pending, such as a posted seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listsCommentsAndLoadsTheNextPageNearTheEnd() throws Exception {
        SurfaceViewTestActivity p = open("8");
        ListView lv = (ListView) p.findViewById(R.id.SurfaceViewTestActivity_l);
        waitFor("comments", () -> lv.getChildCount() > 0);
        // The first page holds 30 comments; selecting the last one asks for the next page, and the
        // 5 more it brings give 35.
        assertEquals(30, lv.getCount());
        assertEquals("小王", row(lv, 0, R.id.SurfaceViewTestActivity_son_tv1));
        assertEquals("老师讲得真好！", row(lv, 0, R.id.SurfaceViewTestActivity_son_tv2));
        assertEquals("2024-06-12 20:01", row(lv, 0, R.id.SurfaceViewTestActivity_son_tv3));

        lv.setSelection(29);
        waitFor("next page", () -> lv.getCount() == 35);
        lv.setSelection(34);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收获很多", row(lv, 31, R.id.SurfaceViewTestActivity_son_tv2));
        assertEquals("林小雨", row(lv, 33, R.id.SurfaceViewTestActivity_son_tv1));
    }

    @Test
    public void loadsEachCommentPageOnceAndInOrder() throws Exception {
        // Course 8 sits at index 7. Padding to 95 comments names each added one by its 1-based
        // place, so the comment at index 59 reads 评论60 only if pages arrive in order.
        List<Model.Comment> comments = server.courses.get(7).comments; // 课程8
        while (comments.size() < 95) {
            Model.Comment m = new Model.Comment();
            m.comment_name = comments.get(0).comment_name;
            m.comment_content = "评论" + (comments.size() + 1);
            comments.add(m);
        }
        ListView lv = (ListView) open("8").findViewById(R.id.SurfaceViewTestActivity_l);
        waitFor("comments", () -> lv.getCount() == 30);
        lv.setSelection(29);
        // One scroll to the end must load exactly one more page; the sleep and extra idle give a
        // repeated request time to land before the count is held to 60.
        waitFor("next page", () -> lv.getCount() >= 60);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, lv.getCount());
        // Row 59 need not be laid out, so its view is built straight from the adapter.
        View last = lv.getAdapter().getView(59, null, lv);
        assertEquals("评论60", ((TextView) last.findViewById(R.id.SurfaceViewTestActivity_son_tv2)).getText().toString());
    }

    @Test
    public void emptyVideoListShowsNoVideos() throws Exception {
        server.courses.get(7).play.clear();
        SurfaceViewTestActivity p = open("8");
        // With no videos there is no count change to wait for, so the wait watches the log under
        // the content tag for the response carrying the play list.
        waitFor("video list", () -> ShadowLog.getLogsForTag("content").stream().anyMatch(l -> l.msg.contains("\"play\"")));
        click(p, R.id.SurfaceViewTestActivity_RL2);
        assertEquals(0, ((ListView) p.findViewById(R.id.SurfaceViewTestActivity_l)).getCount());
    }

    @Test
    public void choosingAVideoReleasesThePlayerBefore() throws Exception {
        SurfaceViewTestActivity p = open("8");
        ListView lv = videos(p);
        surfaceCreated(p, R.id.surfaceView);
        // mediaPlayer is a private field, so it is read by reflection.
        MediaPlayer first = ReflectionHelpers.getField(p, "mediaPlayer");
        assertTrue(first.isPlaying());
        assertTrue(lv.getChildAt(1).findViewById(R.id.SurfaceViewTestActivity_son_s_tv1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // END is the state after release, so choosing the second video must release the first
        // player and leave a new one playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(p, "mediaPlayer")).isPlaying());
    }

    /** 登记界面播放的测试视频，等到视频目录并切过去 */
    private ListView videos(SurfaceViewTestActivity p) throws InterruptedException {
        // Registers a 90000 ms clip for the URL the screen plays so the shadow player can prepare
        // it; that length is what the time label shows as 01:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("http://APP_ID.vod.myqcloud.com/APP_ID_079a64c4b76d11e6b4ffe794f861e232.f20.mp4")),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        ListView lv = (ListView) p.findViewById(R.id.SurfaceViewTestActivity_l);
        // The click is repeated inside the wait because the list only switches to videos once the
        // response has arrived; three rows are expected.
        waitFor("videos", () -> {
            p.findViewById(R.id.SurfaceViewTestActivity_RL2).performClick();
            return lv.getCount() == 3;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return lv;
    }

    @Test
    public void listsVideosPlaysPausesReplaysSeeksAndGoesFullScreen() throws Exception {
        SurfaceViewTestActivity p = open("8");
        ListView lv = videos(p);
        assertEquals("期末复习串讲01", row(lv, 0, R.id.SurfaceViewTestActivity_son_s_tv1));
        assertEquals("期末复习串讲03", row(lv, 2, R.id.SurfaceViewTestActivity_son_s_tv1));

        // 画面帧不再自动推进时钟，播放位置只随play()前进
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        surfaceCreated(p, R.id.surfaceView);
        MediaPlayer mp = ReflectionHelpers.getField(p, "mediaPlayer");
        assertTrue(mp.isPlaying());
        assertEquals("01:30", text(p, R.id.textView_showTime));
        // After 5000 ms of play, pausing stores 5000 in playPosition; the 3000 ms spent paused do
        // not count, so 2000 more ms of play leave the player at 7000.
        play(5000);
        click(p, R.id.button_play);
        assertFalse(mp.isPlaying());
        assertEquals(5000, Constants.playPosition);
        play(3000);
        click(p, R.id.button_play);
        assertTrue(mp.isPlaying());
        play(2000);
        assertEquals(7000, mp.getCurrentPosition());
        // Replay returns to 0; the seek to 30000 updates the label at once but moves the player
        // only when the looper runs.
        click(p, R.id.button_replay);
        assertEquals(0, mp.getCurrentPosition());
        SeekBar seekBar = (SeekBar) p.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        assertEquals("00:30", text(p, R.id.textView_showTime_s));
        play(0);
        assertEquals(30000, mp.getCurrentPosition());

        // Going full screen pauses the inline player and starts SurfaceViewTestActivity_s, which
        // the test builds from the started intent because Robolectric does not launch it.
        click(p, R.id.quanping_img);
        assertFalse(mp.isPlaying());
        player.pause();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SurfaceViewTestActivity_s.class.getName(), intent.getComponent().getClassName());
        ActivityController<SurfaceViewTestActivity_s> full = Robolectric.buildActivity(SurfaceViewTestActivity_s.class, intent).setup();
        surfaceCreated(full.get(), R.id.surfaceView_s);
        // Full screen resumes from 30000 and plays 4000 ms; its back button finishes it and leaves
        // 34000 in playPosition.
        play(4000);
        click(full.get(), R.id.SurfaceViewTestActivity_s_img1);
        assertTrue(full.get().isFinishing());
        full.pause().stop().destroy();
        assertEquals(34000, Constants.playPosition);
        // Resuming the inline screen continues from that shared position and plays again.
        player.resume();
        play(0);
        assertTrue(mp.isPlaying());
        assertEquals(34000, mp.getCurrentPosition());
        player.pause().stop().destroy();
    }
}
