/*
 * A detail screen for one course, from which the user can start a live push or share the course.
 * Its data arrives one of two ways. When the "key" extra is -1, the views are filled from extras
 * ending in "_jump". For any other value, Data_reception takes that index into the list JSON
 * cached under "MainTab02_details", copies the entry into fields, and fill_data then renders them.
 * The login record under "preferences" supplies token_session and business_id for all three POST
 * requests. onResume, the share button and the start button each post to their own endpoint and
 * update the views in callbacks.
 */
package live;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.livecloud.demo.LiveCameraActivity;
import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.details;
import norrator.live_norrator;
import norrator.login_2;
import norrator.share;
import norrator.shouye;

/**
 * 类的功能描述: 信息展示页面
 */
public class MainTab02_details extends MyMainActivity implements View.OnClickListener {
    ImageView fanhui_MainTab02_details,fenxian_MainTab02_details;
    TextView zhuboname_MainTab02_details, time_MainTab02_details, quanxian_MainTab02_details,
            name_MainTab02_details, neirong_MainTab02_details,jieshao_MainTab02_details;
    ImageView fenmian_MainTab02_details;
    String course_id, course_fengmian, course_title, course_paymode, course_pause, course_starttime,
            course_jiabins, course_jiabin, course_summary, course_totle,course_pushUrl;
    /**
     * token_session and business_id come from the stored login record in onCreate and are reused
     * by every request on this screen.
     */
    String token_session, business_id, course_stream, course_im;
    Gson gson;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Button star_MainTab02_details;
    //-1表示数据由Intent传入，否则为首页列表中的位置
    int position;
    /**
     * Starts false so that the onResume that directly follows onCreate skips the network refresh.
     * It is set true at the end of onResume, so every later resume, for example after returning
     * from LiveCameraActivity, reloads the button state.
     */
    boolean onResume=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab02_details);
        // ShareSDK is initialised here, before showShare can run, since the share dialog is only
        // reached after a user click.
        ShareSDK.initSDK(this);
        preferences = getSharedPreferences("crazyit", MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
        String personals = preferences.getString("preferences", null);
        // The stored login JSON has to exist and contain info, because business_id is read from it
        // straight away.
        login_2 roots = gson.fromJson(personals, login_2.class);
        token_session = roots.token_session;
        business_id = roots.info.business_id;
        Intent intent = getIntent();
        position = intent.getIntExtra("key", 0);
        // Views are looked up before either fill path, because both paths write into them straight
        // away.
        findViewById();
        if (position == -1) {
            course_id=intent.getStringExtra("course_id_jump");
            BitmapUtils bitm = new BitmapUtils(this);
            bitm.display(fenmian_MainTab02_details, intent.getStringExtra("course_fengmian_jump"));
            name_MainTab02_details.setText(intent.getStringExtra("course_title_jump"));
            time_MainTab02_details.setText(intent.getStringExtra("course_starttime_jump"));
            zhuboname_MainTab02_details.setText(intent.getStringExtra("course_jiabins_jump"));
            jieshao_MainTab02_details.setText(intent.getStringExtra("course_jiabin_jump"));
            // The pay mode is mapped to a label: "0" gives 公开, "1" gives 收费, "2" gives 密码, and any
            // other value, such as "3", gives 会员. fill_data repeats this mapping for the list
            // path, so both need the same change.
            if (intent.getStringExtra("course_paymode_jump").equals("0")) {
                quanxian_MainTab02_details.setText("公开");
            } else if (intent.getStringExtra("course_paymode_jump").equals("1")) {
                quanxian_MainTab02_details.setText("收费");
            } else if (intent.getStringExtra("course_paymode_jump").equals("2")) {
                quanxian_MainTab02_details.setText("密码");
            } else {
                quanxian_MainTab02_details.setText("会员");
            }
            neirong_MainTab02_details.setText(intent.getStringExtra("course_summary_jump"));
        } else {
            //首页数据接收方法
            Data_reception(position);
            // Data_reception must run before fill_data, because fill_data only reads the fields
            // that Data_reception assigns.
            fill_data();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(onResume){
            Log.e("直播详情页","返回跳转刷新");
            try {
                RequestParams params = new RequestParams();
                params.add("token_session",token_session);
                // course_id is assigned on both paths in onCreate, so the refresh works whichever
                // way the screen was opened.
                params.add("course_id",course_id);
                // 请求的路径
                String url = "https://app.example/index.php?g=Jiekou&m=User&a=course_detail";
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        details root = gson.fromJson(content, details.class);
                        if (root.code.equals("200")) {
                            // The button label follows the server's course_pause value. For "1"
                            // this shows 正在直播, whereas fill_data shows 继续直播 for the same value.
                            if (root.info.course_pause.equals("0")){
                                star_MainTab02_details.setText("立即直播");
                            }else if(root.info.course_pause.equals("1")){
                                star_MainTab02_details.setText("正在直播");
                            }else{
                                star_MainTab02_details.setText("直播结束");
                            }
                        } else {
                            Toast.makeText(MainTab02_details.this, root.msg, Toast.LENGTH_SHORT).show();
                            Log.e("直播详情页","直播返回刷新");
                        }
                    }
                    @Override
                    public void onFailure(Throwable e, String data) {
                        Toast.makeText(MainTab02_details.this, "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onResume=true;
    }
    /**
     * 控件实例化
     */
    public void findViewById() {
        fanhui_MainTab02_details = (ImageView) findViewById(R.id.fanhui_MainTab02_details);
        fanhui_MainTab02_details.setOnClickListener(this);
        fenxian_MainTab02_details = (ImageView) findViewById(R.id.fenxian_MainTab02_details);
        fenxian_MainTab02_details.setOnClickListener(this);
        fenmian_MainTab02_details = (ImageView) findViewById(R.id.fenmian_MainTab02_details);
        name_MainTab02_details = (TextView) findViewById(R.id.name_MainTab02_details);
        time_MainTab02_details = (TextView) findViewById(R.id.time_MainTab02_details);
        zhuboname_MainTab02_details = (TextView) findViewById(R.id.zhuboname_MainTab02_details);
        jieshao_MainTab02_details = (TextView) findViewById(R.id.jieshao_MainTab02_details);
        quanxian_MainTab02_details = (TextView) findViewById(R.id.quanxian_MainTab02_details);
        neirong_MainTab02_details = (TextView) findViewById(R.id.neirong_MainTab02_details);
        star_MainTab02_details = (Button) findViewById(R.id.star_MainTab02_details);
        star_MainTab02_details.setOnClickListener(this);
    }

    /**
     * 接收从首页传递进来的数据方法
     */
    public void Data_reception(int position) {
        // The list JSON must already be cached under "MainTab02_details", and position must be
        // within the bounds of root.info. For example, position 2 copies the third entry.
        String personal = preferences.getString("MainTab02_details", null);
        shouye root = gson.fromJson(personal, shouye.class);
        course_id = root.info.get(position).course_id;
        course_fengmian = root.info.get(position).course_fengmian;
        course_title = root.info.get(position).course_title;
        course_paymode = root.info.get(position).course_paymode;
        course_pause = root.info.get(position).course_pause;
        course_starttime = root.info.get(position).course_starttime;
        course_jiabins = root.info.get(position).course_jiabins;
        course_jiabin = root.info.get(position).course_jiabin;
        course_summary = root.info.get(position).course_summary;
        course_totle = root.info.get(position).course_totle;
        // The list entry's push URL is copied here, but the start button streams to the
        // course_pushUrl returned by start_qy instead.
        course_pushUrl = root.info.get(position).course_pushUrl;
        course_stream = root.info.get(position).course_stream;
        course_im = root.info.get(position).course_im;
    }

    /**
     * 填充数据的方法
     */
    public void fill_data() {
        // This path renders the values copied by Data_reception, unlike the -1 path, which reads
        // the intent extras directly.
        BitmapUtils bitm = new BitmapUtils(this);
        bitm.display(fenmian_MainTab02_details, course_fengmian);
        name_MainTab02_details.setText(course_title);
        time_MainTab02_details.setText(course_starttime);
        zhuboname_MainTab02_details.setText(course_jiabins);
        jieshao_MainTab02_details.setText(course_jiabin);
        if (course_paymode.equals("0")) {
            quanxian_MainTab02_details.setText("公开");
        } else if (course_paymode.equals("1")) {
            quanxian_MainTab02_details.setText("收费");
        } else if (course_paymode.equals("2")) {
            quanxian_MainTab02_details.setText("密码");
        } else {
            quanxian_MainTab02_details.setText("会员");
        }
        neirong_MainTab02_details.setText(course_summary);
        // Maps course_pause "0" to 立即直播 and "1" to 继续直播. Any other value shows 直播结束.
        if (course_pause.equals("0")){
            star_MainTab02_details.setText("立即直播");
        }else if(course_pause.equals("1")){
            star_MainTab02_details.setText("继续直播");
        }else{
            star_MainTab02_details.setText("直播结束");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_MainTab02_details:
                // The screen closes without setting a result.
                finish();
                break;
            //分享按钮
            case R.id.fenxian_MainTab02_details:
                // The share control is disabled until the request answers. Each callback branch
                // re-enables it, so a double tap cannot start two share requests.
                fenxian_MainTab02_details.setClickable(false);
                try {
                    RequestParams params = new RequestParams();
                    params.add("token_session",token_session);
                    params.add("type","2");
                    params.add("business_id",business_id);
                    params.add("course_id",course_id);
                    // 请求的路径
                    String url = "https://app.example/index.php?g=Jiekou&m=User&a=sharedesc";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // Uses the shared gson field, whereas the start-button callback builds
                            // its own instance.
                            share root = gson.fromJson(content, share.class);
                            if(!root.code.equals("200")){
                                Toast.makeText(MainTab02_details.this,root.msg,Toast.LENGTH_SHORT).show();
                                fenxian_MainTab02_details.setClickable(true);
                            }else{
                                fenxian_MainTab02_details.setClickable(true);
                                // The share dialog gets its title, text, image and link from the
                                // server response, not from the course fields on this screen.
                                showShare(root.info.title,root.info.desc,root.info.imgUrl,root.info.link);
                                Log.e("root.info.title",""+root.info.title);
                                Log.e("root.info.desc",""+root.info.desc);
                                Log.e("root.info.imgUrl",""+root.info.imgUrl);
                                Log.e("root.info.link",""+root.info.link);
                            }
                        }
                        @Override
                        public void onFailure(Throwable e, String data) {
                            Toast.makeText(MainTab02_details.this, "网络异常!", Toast.LENGTH_SHORT).show();
                            fenxian_MainTab02_details.setClickable(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //开始直播按钮
            case R.id.star_MainTab02_details:
                // The button is locked and tinted with zhunbe while start_qy is pending. Every
                // callback branch restores clickability and the zhunbehao background.
                star_MainTab02_details.setClickable(false);
                star_MainTab02_details.setBackground(getResources().getDrawable(R.color.zhunbe));
                try {
                    RequestParams params = new RequestParams();
                    params.add("token_session", token_session);
                    params.add("course_id", course_id);
                    // course_id is the only course-specific parameter, so it must already be set
                    // by one of the onCreate paths.
                    Log.e("直播详情页+course_id",""+course_id);
                    // 请求的路径
                    String url = "https://app.example/index.php?g=Jiekou&m=User&a=start_qy";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            Gson gson = new Gson();
                            live_norrator root = gson.fromJson(content, live_norrator.class);
                            if (root.code.equals("200")) {
                                //保存数据
                                editor.putString("fanjianhao", root.info.course_im);
                                editor.putString("token_session_yun", token_session);
                                editor.putString("course_id_yun", course_id);
                                editor.commit();
                                Log.e("URL", "" + root.info.course_pushUrl);
                                //视频分辨率 videoResolution
                                int videoResolution = 4;
                                //视频图像的方向 isPortrait
                                boolean isPortrait = true;
                                //摄像头方向 cameraFacing
                                int cameraFacing = 2;
                                //水印图片的URL地址
                                String watermarkUrl = "assets://Alivc/wartermark/qupai-logo.png";
                                //横向位置
                                int dx = 14;
                                //纵向位置
                                int dy = 64;
                                //位置
                                int site = 2;
                                //编码的初始码率 initBitrate
                                int initBitrate = 600;
                                //支持的最小码率 minBitrate
                                int minBitrate = 500;
                                //支持的最大码率 maxBitrate
                                int maxBitrate = 800;
                                //支持的最好码率 bestBitrate
                                int bestBitrate = 600;
                                //编码帧率 frameRate
                                int frameRate = 30;
                                // Every encoder and watermark setting is a fixed literal. Only the
                                // RTMP URL comes from the start_qy response's course_pushUrl.
                                LiveCameraActivity.RequestBuilder builder = new LiveCameraActivity.RequestBuilder()
                                        .bestBitrate(bestBitrate).cameraFacing(cameraFacing).dx(dx).dy(dy).site(site).rtmpUrl(root.info.course_pushUrl).videoResolution(videoResolution).portrait(isPortrait).watermarkUrl(watermarkUrl)
                                        .minBitrate(minBitrate).maxBitrate(maxBitrate).frameRate(frameRate).initBitrate(initBitrate);
                                // When this activity resumes after the camera screen, onResume
                                // fetches course_detail again, because its flag is already true.
                                LiveCameraActivity.startActivity(MainTab02_details.this, builder);
                                // The button is unlocked as soon as the camera activity is
                                // launched, without waiting for the push to end.
                                star_MainTab02_details.setClickable(true);
                                star_MainTab02_details.setBackground(getResources().getDrawable(R.color.zhunbehao));
                            } else {
                                Log.e("root.code", "" + root.code);
                                Log.e("直播详情页+点击开始直播按钮root.msg",  ""+root.msg);
                                Toast.makeText(MainTab02_details.this, root.msg, Toast.LENGTH_SHORT).show();
                                star_MainTab02_details.setClickable(true);
                                star_MainTab02_details.setBackground(getResources().getDrawable(R.color.zhunbehao));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String data) {
                            Toast.makeText(MainTab02_details.this, "网络异常!", Toast.LENGTH_SHORT).show();
                            star_MainTab02_details.setClickable(true);
                            star_MainTab02_details.setBackground(getResources().getDrawable(R.color.zhunbehao));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-off OnekeyShare dialog from the four server-provided values and shows it over
     * this activity. SSO is turned off for authorisation before the content is set.
     */
    private void showShare(String Title, String Text, String ImageUrl, String Url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(Title);
        oks.setText(Text);
        // 网络图片的url
        oks.setImageUrl(ImageUrl);//图片路径
        oks.setUrl(Url);
        // 启动分享GUI
        oks.show(this);
    }
}
