/*
 * Plays a course video through a MediaPlayer drawing on a SurfaceView. Below it, a ListView
 * switches between paged comments and the course's video directory, both fetched over HTTP.
 * onCreate reads the session token from saved preferences and the course id from the launching
 * intent, starts both requests, then builds the adapter. Responses append to AL or AL_s, and the
 * choose flag decides which list the adapter reads. Playback starts when the surface is created,
 * and onPrepared wires the seek bar, buttons and a background progress loop once the player is
 * ready. The resume position is kept in the static Constants.playPosition and reset to -1 on
 * destroy.
 */
package live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.view.RoundImageViewByXfermode;

import norrator.chat_record;
import norrator.login_2;
import norrator.video_directory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 使用SurfaceView和MediaPlayer播放课程视频，并在下方列表中显示评论或视频目录。
 */
public class SurfaceViewTestActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        View.OnClickListener {
    private int playPosition = -1;
    private SeekBar seekBar;
    private Button replayButton;
    private ImageView playButton;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer; // 媒体播放器
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private TextView videoTimeTextView;
    TextView textView_showTime_s;
    /**
     * Video duration in milliseconds, set in onPrepared and used by onCompletion to fill the seek
     * bar.
     */
    private long videoTimeLong;
    private String videoTimeString;
    /**
     * Set true in onPrepared and onResume, and false on completion, pause and destroy; the
     * background runnable loops only while it is true, so clearing it ends that thread.
     */
    private boolean seekBarAutoFlag = false; // 更新滚动条的状态的一个标志位
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Gson gson;
    /**
     * False shows the comment list backed by AL, true shows the directory backed by AL_s; the two
     * tab clicks set it and the adapter reads it on every getCount and getView.
     */
    boolean choose;
    TextView SurfaceViewTestActivity_tv1;
    TextView SurfaceViewTestActivity_tv2;
    RelativeLayout SurfaceViewTestActivity_RL1;
    RelativeLayout SurfaceViewTestActivity_RL2;
    ImageView SurfaceViewTestActivity_img1;
    ListView SurfaceViewTestActivity_lv1;
    BaseAdapter baseAdapter;
    String token_session;
    String course_id;
    /**
     * Comment rows appended page by page by Data_acquisition; AL_s below is filled once by
     * video_directory.
     */
    ArrayList<RanInfo> AL = new ArrayList<RanInfo>();
    ArrayList<RanInfo_s> AL_s = new ArrayList<RanInfo_s>();
    /**
     * Last comment page requested, starting at 1; the scroll listener increments it before each
     * next-page request, and its threshold of 30*count expects 30 rows per page.
     */
    int count=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_surface_view_test);
        preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();

        // The saved login JSON under key "preferences" must already exist, since only its
        // token_session is read here and sent with every request.
        String personals = preferences.getString("preferences",null);
        login_2 roots=gson.fromJson(personals,login_2.class);
        token_session=roots.token_session;
        // The course id arrives as the "key" extra, the same extra this screen passes on when
        // opening full screen.
        course_id=getIntent().getStringExtra("key");
        initViews();

        Log.e("course_id",""+course_id);
        // Both requests return asynchronously on later callbacks, so data() below has already
        // created baseAdapter by the time Data_acquisition calls notifyDataSetChanged on it.
        Data_acquisition(token_session,course_id,""+count);
        video_directory(token_session,course_id);
        data();
    }


    /**
     * Looks up the views and registers this activity as click listener for the back image, the two
     * tabs and the full-screen icon; play and replay listeners are attached later in onPrepared.
     * Adding SurfaceCallback last means playback begins only once a surface exists.
     */
    public void initViews() {
        SurfaceViewTestActivity_img1= (ImageView) findViewById(R.id.SurfaceViewTestActivity_img1);
        SurfaceViewTestActivity_img1.setOnClickListener(this);
        SurfaceViewTestActivity_RL1= (RelativeLayout) findViewById(R.id.SurfaceViewTestActivity_RL1);
        SurfaceViewTestActivity_RL1.setOnClickListener(this);
        SurfaceViewTestActivity_RL2= (RelativeLayout) findViewById(R.id.SurfaceViewTestActivity_RL2);
        SurfaceViewTestActivity_RL2.setOnClickListener(this);
        SurfaceViewTestActivity_lv1= (ListView) findViewById(R.id.SurfaceViewTestActivity_l);
        SurfaceViewTestActivity_tv1= (TextView) findViewById(R.id.SurfaceViewTestActivity_tv1);
        SurfaceViewTestActivity_tv2= (TextView) findViewById(R.id.SurfaceViewTestActivity_tv2);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playButton = (ImageView) findViewById(R.id.button_play);
        replayButton = (Button) findViewById(R.id.button_replay);
        videoTimeTextView = (TextView) findViewById(R.id.textView_showTime);
        textView_showTime_s= (TextView) findViewById(R.id.textView_showTime_s);
        ImageView quanping_img= (ImageView) findViewById(R.id.quanping_img);
        quanping_img.setOnClickListener(this);

        surfaceHolder = surfaceView.getHolder();
        // Push-buffer type is required on older Android versions for video output to a
        // SurfaceView; newer versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //设置surfaceHolder的类型
        surfaceHolder.addCallback(new SurfaceCallback());
    }
    /**
     * Posts token, course id and page number (for example "2"); on code "200" each info entry
     * becomes a RanInfo appended to AL and the list is redrawn, while any other code shows the
     * server's msg.
     */
    public void Data_acquisition(String token_session,String course_id,String page) {
        try {
            RequestParams params = new RequestParams();
            params.add("token_session",token_session);
            params.add("course_id",course_id);
            params.add("page",page);
            String url = "https://api.example/index.php?g=Jiekou&m=User&a=course_view_im";
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("content", "" + content);
                    // Gson maps the whole body into chat_record; code is compared as a string, so
                    // the server must send "200" in that form.
                    chat_record root= gson.fromJson(content,chat_record.class);
                    if (root.code.equals("200")) {
                        if (root.info == null) {
                            Log.e("root.info", "root.info=null");
                        } else {
                            for (int i = 0; i < root.info.size(); i++) {
                                RanInfo ri=new RanInfo();
                                ri.comment_name=root.info.get(i).comment_name;//	评论用户名称
                                ri.comment_pic=root.info.get(i).comment_pic;//	评论用户图片
                                ri.comment_content=root.info.get(i).comment_content;	//评论内容
                                ri.comment_createtime=root.info.get(i).comment_createtime;	//评论时间
                                AL.add(ri);
                            }
                            // Notifying once after the loop redraws the list a single time per
                            // page.
                            baseAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e("root.code", "" + root.code);
                        Log.e("root.msg", "" + root.msg);
                        Toast.makeText(SurfaceViewTestActivity.this, root.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e, String data) {
                    Toast.makeText(SurfaceViewTestActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts token and course id to the play endpoint; on code "200" each play entry becomes a
     * RanInfo_s holding its id, url and the course title. The adapter is not notified here, so
     * directory rows show when the directory tab rebuilds the adapter through data().
     */
    public void video_directory(String token_session,String course_id) {
        try {
            RequestParams params = new RequestParams();
            params.add("token_session",token_session);
            params.add("course_id",course_id);
            String url = "https://api.example/index.php?g=Jiekou&m=User&a=course_view_play";
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("content", "" + content);
                    video_directory root= gson.fromJson(content,video_directory.class);
                    if (root.code.equals("200")) {
                        if (root.info.play== null || root.info.play.isEmpty()) {
                            Log.e("root.info", "root.info.play=null");
                        } else {
                            for (int i = 0; i < root.info.play.size(); i++) {
                                RanInfo_s ri=new RanInfo_s();
                                ri.play_id=root.info.play.get(i).play_id;//	文件标识
                                ri.play_url=root.info.play.get(i).play_url;	//文件地址
                                // Every entry receives the same course_title from info; getView
                                // makes rows distinct by appending the row number.
                                ri.course_title=root.info.course_title;	//标题
                                AL_s.add(ri);
                            }
                            // Reached only when play is non-empty, so index 0 exists.
                            Log.e("root.info.play",""+root.info.play.get(0).play_url);
                        }
                    } else {
                        Log.e("root.code", "" + root.code);
                        Log.e("root.msg", "" + root.msg);
                        Toast.makeText(SurfaceViewTestActivity.this, root.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable e, String data) {
                    Toast.makeText(SurfaceViewTestActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter and scroll listener and attaches them. The tab clicks call it again;
     * setting a new adapter clears the ListView's recycled rows, so a convertView inflated for one
     * layout is not handed to the other layout's holder cast.
     */
    public void data() {
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return !choose?AL.size():AL_s.size();
            }
            @Override
            public Object getItem(int position) {
                return null;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Holder pattern: a new row is inflated and its children found once, then reused
                // rows fetch them back from the tag.
                View v =null;
                if (!choose){
                    LayoutInflater li=LayoutInflater.from(SurfaceViewTestActivity.this);
                    ViewHolder holder;
                    if(convertView==null){
                        holder=new ViewHolder();
                        v= li.inflate(R.layout.activity_surface_view_test_son,null);
                        holder. SurfaceViewTestActivity_son_img1= (RoundImageViewByXfermode) v.findViewById(R.id.SurfaceViewTestActivity_son_img1);
                        holder. SurfaceViewTestActivity_son_tv1= (TextView) v.findViewById(R.id.SurfaceViewTestActivity_son_tv1);
                        holder. SurfaceViewTestActivity_son_tv2= (TextView) v.findViewById(R.id.SurfaceViewTestActivity_son_tv2);
                        holder. SurfaceViewTestActivity_son_tv3= (TextView) v.findViewById(R.id.SurfaceViewTestActivity_son_tv3);
                        v.setTag(holder);
                    }else{
                        v = convertView;
                        holder = (ViewHolder) v.getTag();
                    }

                    // Loads the image at comment_pic into the round avatar view of the row.
                    BitmapUtils bitm = new BitmapUtils(SurfaceViewTestActivity.this);
                    bitm.display(holder. SurfaceViewTestActivity_son_img1, AL.get(position).comment_pic);
                    holder. SurfaceViewTestActivity_son_tv1.setText(AL.get(position).comment_name);
                    holder. SurfaceViewTestActivity_son_tv2.setText(AL.get(position).comment_content);
                    holder. SurfaceViewTestActivity_son_tv3.setText(AL.get(position).comment_createtime);
                }else{
                    LayoutInflater li=LayoutInflater.from(SurfaceViewTestActivity.this);
                    ViewHolder_s holder;
                    if(convertView==null){
                        holder=new ViewHolder_s();
                        v= li.inflate(R.layout.activity_surface_view_test_son_s,null);
                        holder. SurfaceViewTestActivity_son_s_tv1= (TextView) v.findViewById(R.id.SurfaceViewTestActivity_son_s_tv1);

                        v.setTag(holder);
                    }else{
                        v = convertView;
                        holder = (ViewHolder_s) v.getTag();
                    }
                    // Position is zero-based, so rows 0 to 8 get a "0" pad: position 3 shows title
                    // plus "04", position 9 shows title plus "10".
                    if(position>8){
                        holder.SurfaceViewTestActivity_son_s_tv1.setText(AL_s.get(position).course_title+(position+1));
                    }else {
                        holder.SurfaceViewTestActivity_son_s_tv1.setText(AL_s.get(position).course_title+"0"+(position+1));
                    }
                    // The listener is reset on every bind so it captures this row's position; a
                    // tap shows that row's play_url and then calls playVideo, which replaces the
                    // current player.
                    holder.SurfaceViewTestActivity_son_s_tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(SurfaceViewTestActivity.this, AL_s.get(position).play_url,Toast.LENGTH_SHORT).show();
                            playVideo();
                        }
                    });
                }

                return v;
            }
        };
        SurfaceViewTestActivity_lv1.setAdapter(baseAdapter);

        SurfaceViewTestActivity_lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Drives comment paging from the visible range.
                int visibleEnd=firstVisibleItem+visibleItemCount;
                Log.e("firstVisibleItem",""+firstVisibleItem);
                Log.e("visibleItemCount",""+visibleItemCount);
                Log.e("totalItemCount",""+totalItemCount);
                // 已加载的每页都满30条且接近列表底部时加载下一页评论，请求未返回前不再重复加载
                if(totalItemCount>=30*count){
                    // Example: count 1 and 30 rows loaded, first visible 20 plus 6 visible gives
                    // 26, which is at least 25, so page 2 is requested; totals stay below 60 until
                    // that page arrives, and a page shorter than 30 stops further loads.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount -5) {
                        count++;
                        Data_acquisition(token_session,course_id,""+count);
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    // 播放视频
    // 这个方法是实现视频的基本播放功能。  
    public void playVideo() {

        // 先释放上一个播放器
        if (mediaPlayer != null) {
            // The old player is released before a new one replaces it, freeing its decoder; a
            // released instance cannot be reused, hence the fresh MediaPlayer.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset(); // 进行还原操作
        // 使用媒体音量流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 播放完成时调用
        mediaPlayer.setOnCompletionListener(this);
        // 准备完成时调用
        mediaPlayer.setOnPreparedListener(this);
        // 当播放过程中出现错误时调用  
        mediaPlayer.setOnErrorListener(this);
        // 缓冲进度更新时调用
        mediaPlayer.setOnBufferingUpdateListener(this);
        // 测试视频地址
        Uri uri = Uri.parse("http://APP_ID.vod.myqcloud.com/APP_ID_079a64c4b76d11e6b4ffe794f861e232.f20.mp4");
        try {
            mediaPlayer.setDataSource(this, uri); // 设置数据源
            // prepareAsync returns at once and onPrepared does the rest, so the loading progress
            // bar stays visible until then; on IOException the player remains unprepared and only
            // a toast is shown.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    // 准备播放  
    // 在资源加载结束后会调用这个方法  
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once the source is ready: hides the loading bar and seeks to the saved position
        // when it is 0 or more, -1 meaning none.
        progressBar.setVisibility(View.GONE);
        Log.e("Constants.playPositio1",""+Constants.playPosition);
        if (Constants.playPosition >= 0) {
            mediaPlayer.seekTo(Constants.playPosition);
        }
        seekBarAutoFlag = true; // 允许自动更新进度条
        // The bar's max equals the duration in milliseconds, so any progress value is directly a
        // seekTo position.
        seekBar.setMax(mediaPlayer.getDuration()); // 设置进度条的长度，表示视频的总长度
        videoTimeLong = mediaPlayer.getDuration(); // 获取得到视频的时间长度
        videoTimeString = getShowTime(videoTimeLong); // 设置时间
        videoTimeTextView.setText(videoTimeString);
        // Seek bar and button listeners are attached only here, so they act on a prepared player.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        replayButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.zhibo);
        // Binding the display after start means playback continues on a surface that was already
        // created.
        mediaPlayer.setDisplay(surfaceHolder);

        // 用后台线程自动更新进度条
        new Thread(runnable).start();
        // 播放时保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);
    }


    /**
     * Replay and play buttons are matched by identity first, then the switch handles views by id;
     * a view matching neither does nothing.
     */
    @Override
    public void onClick(View v) {
        // 重头开始播放视频
        if (v == replayButton) {
            // With a player, rewinds to 0, resets the bar and starts it if paused; without one,
            // builds a new player.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                seekBar.setProgress(0);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else {
                playVideo();
            }
        }
        // 播放或暂停视频
        if (v == playButton && mediaPlayer != null) {
            // Toggle: pausing stores the position in Constants.playPosition and shows the paused
            // icon; resuming happens only when a saved position of 0 or more exists, seeking back
            // to it before starting.
            if (mediaPlayer.isPlaying()) {
                // 获取当前视频的播放位置  
                Constants.playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause(); // 暂停
                playButton.setImageResource(R.drawable.zantin);
            } else if (Constants.playPosition >= 0) {
                playButton.setImageResource(R.drawable.zhibo);
                mediaPlayer.seekTo(Constants.playPosition); // 指定播放位置
                mediaPlayer.start(); // 播放
            }
        }
        switch (v.getId()) {
            case R.id.SurfaceViewTestActivity_img1:
                finish();
                break;
            case R.id.quanping_img:
                // Storing the position and pausing before launching the full-screen activity lets
                // onResume or onPrepared seek back to it when this screen returns.
                Constants.playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                Intent intent =new Intent(this,SurfaceViewTestActivity_s.class);
                intent.putExtra("key",course_id);
                startActivity(intent);
                break;
                case R.id.SurfaceViewTestActivity_RL1:
                    // Each tab sets choose and rebuilds the adapter; the active tab's label turns
                    // orange and the other black.
                    choose=false;
                    data();
                    SurfaceViewTestActivity_tv1.setTextColor(Color.parseColor("#EE8F00"));
                    SurfaceViewTestActivity_tv2.setTextColor(Color.parseColor("#000000"));
                    break;
                case R.id.SurfaceViewTestActivity_RL2:
                    choose=true;
                    data();
                    SurfaceViewTestActivity_tv2.setTextColor(Color.parseColor("#EE8F00"));
                    SurfaceViewTestActivity_tv1.setTextColor(Color.parseColor("#000000"));
                    break;
        }
    }

    // 当指定源的媒体的媒体文件读取完毕调用该方法
    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完毕时将进度条置满并停止自动更新
        seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
        // Stops the background progress loop.
        seekBarAutoFlag = false;
    }

    // 缓冲进度更新时被调用
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the buffered percentage, from 0 to 100.
        Log.e("text", "onBufferingUpdate-->" + percent);
    }

    // 当播放时发生错误时会被调用，按错误码提示
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // what and extra are checked separately, so one error can raise two toasts; returning
        // false leads to onCompletion, which fills the bar and stops the progress loop.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_SERVER_DIED",Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_MALFORMED",Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK",Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(SurfaceViewTestActivity.this, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
                break;
        }
        return false; // 如果返回false，或者没有实现onError方法，那麽播放失败后系统都会调用onComletion方法  
    }

    /* activity恢复时回调  
     * 从记录的位置继续播放
     *  */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when a position was saved. If surfaceDestroyed already released the player,
        // playVideo builds a new one and onPrepared seeks to the saved position.
        if (Constants.playPosition >= 0) {
            if (mediaPlayer != null) {
                seekBarAutoFlag = true; // 更新滚动条状态为true
                mediaPlayer.seekTo(Constants.playPosition);
                mediaPlayer.start();
            } else {
                playVideo();
            }
        }
    }

    // activity暂停时回调
    // 在 onPause 里, 取出当前的进度, 并暂停 MediaPlayer
    @Override
    protected void onPause() {
        super.onPause();
        // MediaPlayer calls such as isPlaying can throw IllegalStateException in some player
        // states, so the block is wrapped.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // 记录当前播放位置
                Constants.playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                // Clearing the flag ends the background progress loop while paused.
                seekBarAutoFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存当前播放位置
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the position whether playing or paused.
        if (mediaPlayer != null) {
            Constants.playPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*activity结束时回调  
            *  确保activity结束后playPosition设为-1  
             */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes the next opening start from the beginning, since onPrepared and
        // onResume seek only for values of 0 or more.
        Constants.playPosition = -1;
        try {
            if (mediaPlayer != null) {
                seekBarAutoFlag = false;
                // stop is called only while playing; release follows in every case, and nulling
                // the field makes later null checks build a fresh player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                Constants.playPosition = -1;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 根据毫秒格式化输出时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long milliseconds) {
        // 获取日历函数
        Calendar calendar = Calendar.getInstance();
        // Example: 125000 ms is under 60 minutes and formats as "02:05"; 3725000 ms is 62 minutes
        // and uses the hour pattern, giving "01:02:05".
        SimpleDateFormat dateFormat = null;
        calendar.setTimeInMillis(milliseconds);
        if (milliseconds / 60000 >= 60) {
            dateFormat = new SimpleDateFormat("hh:mm:ss");
        } else {
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        // 时长按UTC格式化，避免受本地时区偏移影响
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // In UTC the time of day at the epoch offset equals the duration itself.
        return dateFormat.format(calendar.getTime());
    }

    // 播放期间持续刷新进度条
    private Runnable runnable = new Runnable() {
        // Polls without sleeping while seekBarAutoFlag is true, pushing the current position into
        // the seek bar when the player is playing; the thread ends when the flag is cleared or an
        // exception is caught.
        @Override
        public void run() {
            try {
                while (seekBarAutoFlag) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Progress is in milliseconds, the same unit as the bar's max. Only user drags seek the
     * player, while updates from the background loop just refresh the elapsed-time label.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (progress >= 0) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
                textView_showTime_s.setText(getShowTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    /**
     * Caches the children of a comment row so findViewById runs once per inflated row.
     */
    public class ViewHolder{
        public RoundImageViewByXfermode SurfaceViewTestActivity_son_img1=null;
        public TextView SurfaceViewTestActivity_son_tv1=null;
        public TextView SurfaceViewTestActivity_son_tv2=null;
        public TextView SurfaceViewTestActivity_son_tv3=null;
    }
    /**
     * Caches the single title view of a directory row.
     */
    public class ViewHolder_s{
        public TextView SurfaceViewTestActivity_son_s_tv1=null;
    }
    /**
     * 监听SurfaceView的SurfaceHolder创建、改变和销毁。
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs each time the surface is recreated, for example on returning from full screen,
            // building a new player that onPrepared seeks to the saved position.
            playVideo();
            playButton.setImageResource(R.drawable.zhibo);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The display target is gone, so the player is released and nulled; onResume and
            // replay then route to playVideo.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    /**
     * 系统监听返回键的设置
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first back press (repeat count 0) finishes the activity; held repeats and other keys
        // go to the default handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * One comment row copied from a chat_record entry.
     */
    public class RanInfo {
        String comment_name;//	评论用户名称
        String comment_pic;//	评论用户图片
        String comment_content;//	评论内容
        String comment_createtime;//	评论时间
    }

    /**
     * One directory entry: file id, file url and the shared course title.
     */
    public class RanInfo_s {
        int play_id;//	文件标识
        String play_url;//	文件地址
        String course_title;//	标题
    }
}
