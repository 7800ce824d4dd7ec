/*
 * Full-screen landscape video player for a single stream. The player is created once the surface
 * exists, prepared asynchronously, and started from the shared Constants.playPosition. The player
 * is released on pause or when the surface is destroyed, and release writes the reached position
 * back to that shared field. Reopening the screen therefore resumes where the last session
 * stopped.
 */
package live;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sytavik.bnzapp.R;

import java.io.IOException;

/**
 * 全屏横屏播放课程视频，从Constants.playPosition处开始，退出时把播放到的位置存回去
 */
public class SurfaceViewTestActivity_s extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * True only between onPrepared and release; getCurrentPosition is read only inside this
     * window.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Playback is fixed to landscape while this screen is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_surface_view_test_s);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView_s);
        surfaceHolder = surfaceView.getHolder();
        // Player creation waits for surfaceCreated, because setDisplay needs a holder whose
        // surface exists.
        surfaceHolder.addCallback(this);
        // 退出全屏
        findViewById(R.id.SurfaceViewTestActivity_s_img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 播放与小窗口相同的视频
    public void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        Uri uri = Uri.parse("http://APP_ID.vod.myqcloud.com/APP_ID_079a64c4b76d11e6b4ffe794f861e232.f20.mp4");
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            // Preparation runs in the background and playback starts in onPrepared; failures after
            // this point arrive through onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A negative saved position plays from the start.
        if (Constants.playPosition >= 0) {
            mp.seekTo(Constants.playPosition);
        }
        mp.start();
        // Keeps the screen on while the video plays.
        mp.setScreenOnWhilePlaying(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "视频播放出错！", Toast.LENGTH_SHORT).show();
        // Returning false tells MediaPlayer the error was not handled; it then calls a completion
        // listener if one is set, and none is set here.
        return false;
    }

    // 记下播放到的位置并释放播放器
    private void release() {
        if (mediaPlayer != null) {
            // The position is saved only after preparation, because an unprepared player has no
            // position to report.
            if (prepared) {
                Constants.playPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            // Clearing the field makes release callable twice, since both onPause and
            // surfaceDestroyed call it. It also lets surfaceCreated build a new player.
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skips creating a second player when one already exists.
        if (mediaPlayer == null) {
            playVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player can't keep drawing to a destroyed surface, so it is released and its position
        // kept.
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback and saves the position for the next start.
        release();
    }
}
