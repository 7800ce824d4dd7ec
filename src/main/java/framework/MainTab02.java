/*
 * Builds the form for setting up a live course: the user picks a cover image from the camera or
 * gallery, fills in the title, guests, summary and access mode in separate editor activities, and
 * chooses a start time in a wheel dialog. Each editor is started with a request code from 10 to 13
 * and must finish with the same result code. onActivityResult stores what comes back in the
 * course_* fields and shows it in the matching text view. The save button checks that all six
 * fields and the cover are set, encodes the cover as Base64 PNG, and posts everything with the
 * session token and business id read in onActivityCreated. A 200 reply clears the form and opens a
 * details screen; any other outcome re-enables the button.
 */
package framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.jump;
import norrator.login_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import live.MainTab02_content;
import live.MainTab02_details;
import live.MainTab02_information;
import live.MainTab02_permissions;
import live.MainTab02_permissions_s;
import live.MainTab02_title;

import time_selector.JudgeDate;
import time_selector.ScreenInfo;
import time_selector.WheelMain;

/**
 * The fragment is its own click listener, so every clickable row and button goes through the
 * single onClick switch on view id.
 */
public class MainTab02 extends Fragment implements View.OnClickListener {
    /**
     * TAKE_PICTURE and CHOOSE_PICTURE serve both as request codes and as item indexes in the
     * picker dialog ("拍照" is item 0, "相册" is item 1), so the order of the dialog items must match
     * these values.
     */
    private static final int TAKE_PICTURE = 0;// 拍照
    private static final int CHOOSE_PICTURE = 1;// 相册
    /**
     * Each side of a camera photo is divided by this, e.g. a 3000x4000 shot becomes a 1000x1333
     * cover.
     */
    private static final int SCALE = 3;//照片缩小比例
    /**
     * LL1_MainTab02 is hidden by almost every click handler below.
     */
    LinearLayout LL1_MainTab02;
    RelativeLayout LL2_MainTab02;
    RelativeLayout LL3_MainTab02;
    RelativeLayout LL4_MainTab02;
    RelativeLayout LL5_MainTab02;
    RelativeLayout LL7_MainTab02;
    Button btn1_MainTab02;
    Button btn2_MainTab02;
    Button btn3_MainTab02;
    RelativeLayout RL1_MainTab02;
    TextView tv1_MainTab02;
    TextView tv2_MainTab02;
    TextView tv3_MainTab02;
    TextView tv4_MainTab02;
    TextView tv5_MainTab02;
    TextView tv6_MainTab02;
    ImageView img1_MainTab02;
    Button btn_MainTab02;
    View messageLayout;
    WheelMain wheelMain;
    String course_ppt;
    /**
     * Holds the current cover. Null means no cover has been chosen, and the save step refuses to
     * post in that case.
     */
    Bitmap bitmap_fenmian;
    private final int PIC_FROM_CAMERA = 24;
    private final int PIC_FROM_LOCALPHOTO = 23;
    /**
     * These four labels are what tv4 shows for access modes a to d. The LL5 click handler compares
     * tv4's text against them to decide which mode letter to send to the editor, so they must
     * match the text onActivityResult writes.
     */
    String permissions_a = "公开（默认）";
    String permissions_b = "付费";
    String permissions_c = "密码";
    String permissions_d = "会员";

    private ByteArrayOutputStream baos;  // 字节数组输出流
    /**
     * Base64 text of the PNG cover, sent as course_fengmian.
     */
    private String photo;               // 最终上传的图片
    private byte[] buffer;
    private Uri photoUri;
    /**
     * Uses dashes between every part, unlike the "yyyy-MM-dd HH:mm" pattern used for the picked
     * time. Only the seed parse in the time-picker handler uses it.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    /**
     * Shared preferences file "crazyit", opened in onActivityCreated. It supplies the login reply,
     * the role, and the price or password for paid and password modes.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Gson gson;

    /**
     * The inflated root is kept in messageLayout because findViewById looks every child up from
     * it, so this must run before onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageLayout = inflater.inflate(R.layout.main_tab_02, container, false);
        return messageLayout;
    }

    /**
     * Runs after the view exists. It binds the views, then parses the login reply that was saved
     * as JSON under the key "preferences", and keeps its token and business id for the save
     * request.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        preferences = getActivity().getSharedPreferences("crazyit", getActivity().MODE_PRIVATE);
        editor = preferences.edit();
        gson = new Gson();
        //解析登录返回
        String personal = preferences.getString("preferences", null);
        login_2 root = gson.fromJson(personal, login_2.class);
        token_session = root.token_session;
        business_id = root.info.business_id;

        // The save button starts enabled and in the "ready" colour. Saving switches it to the
        // other colour until the request ends.
        btn_MainTab02.setClickable(true);
        btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
    }

    /**
     * Looks up every view once and registers this fragment on the rows and buttons that onClick
     * handles.
     */
    public void findViewById() {
        RL1_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.RL1_MainTab02);
        RL1_MainTab02.setOnClickListener(this);
        LL1_MainTab02 = (LinearLayout) messageLayout.findViewById(R.id.LL1_MainTab02);
        LL2_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.LL2_MainTab02);
        LL2_MainTab02.setOnClickListener(this);
        LL3_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.LL3_MainTab02);
        LL3_MainTab02.setOnClickListener(this);
        LL4_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.LL4_MainTab02);
        LL4_MainTab02.setOnClickListener(this);
        LL5_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.LL5_MainTab02);
        LL5_MainTab02.setOnClickListener(this);
        LL7_MainTab02 = (RelativeLayout) messageLayout.findViewById(R.id.LL7_MainTab02);
        LL7_MainTab02.setOnClickListener(this);
        btn1_MainTab02 = (Button) messageLayout.findViewById(R.id.btn1_MainTab02);
        btn1_MainTab02.setOnClickListener(this);
        btn2_MainTab02 = (Button) messageLayout.findViewById(R.id.btn2_MainTab02);
        btn2_MainTab02.setOnClickListener(this);
        btn3_MainTab02 = (Button) messageLayout.findViewById(R.id.btn3_MainTab02);
        btn3_MainTab02.setOnClickListener(this);
        img1_MainTab02 = (ImageView) messageLayout.findViewById(R.id.img1_MainTab02);
        tv1_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv1_MainTab02);
        tv2_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv2_MainTab02);
        tv3_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv3_MainTab02);
        tv4_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv4_MainTab02);
        tv5_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv5_MainTab02);
        tv6_MainTab02 = (TextView) messageLayout.findViewById(R.id.tv6_MainTab02);
        btn_MainTab02 = (Button) messageLayout.findViewById(R.id.btn_MainTab02);
        btn_MainTab02.setOnClickListener(this);
    }

    /**
     * Form state. An empty string means "not filled". The save step requires title, jiabins,
     * jiabin, summary, start time and pay mode to be non-empty. The money and password it sends
     * are read from preferences instead.
     */
    String token_session = "";
    String business_id = "";
    String course_title = "";
    String course_jiabins = "";
    String course_jiabin = "";
    String course_summary = "";
    String course_starttime = "";
    String course_paymode = "";
    String course_money = "";
    String course_paypsd = "";

    /**
     * Works in two stages: a switch over the two picture request codes, then an if chain over the
     * editor codes 10 to 13. For the picture codes resultCode is not checked; the camera case uses
     * the existence of the output file as its success test instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:// 拍照
                // The camera writes to image.jpg at the root of external storage, through the
                // EXTRA_OUTPUT set in showPicturePicker. Both paths must stay the same.
                File file = new File(Environment.getExternalStorageDirectory() + "/image.jpg");
                Log.e("file",file+"");
                if (file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    // The full-size decode is shrunk by SCALE and then recycled, so only the
                    // smaller copy stays in memory.
                    bitmap_fenmian = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
                    bitmap.recycle();
                    img1_MainTab02.setImageBitmap(bitmap_fenmian);
                    Log.e("拍照返回", "测试断点1");
                    // Deleting the photo keeps a later, cancelled capture from finding this old
                    // file and reusing it as a new cover.
                    file.delete();
                }else {
                    Toast.makeText(getContext(), "您未拍摄任何图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case CHOOSE_PICTURE:// 相册
                // data is null when the gallery picker was cancelled.
                if (data!=null) {
                    Uri uri = data.getData();
                    try {
                        InputStream is = getActivity().getContentResolver().openInputStream(uri);
                        int width = 720;
                        int height = 1280;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A bounds-only decode returns no pixels and only fills outWidth and
                        // outHeight. Because it uses up the stream, the stream is opened again
                        // before the real decode.
                        opts.inJustDecodeBounds = true;
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                        is.close();
                        int bitmapHeight = opts.outHeight;
                        int bitmapWidth = opts.outWidth;
                        //图片尺寸不超过目标尺寸时不缩小采样
                        if (bitmapHeight <= height && bitmapWidth <= width) {
                            opts.inSampleSize = 1;
                            opts.inJustDecodeBounds = false;
                            is = getActivity().getContentResolver().openInputStream(uri); // 重新打开输入流，因为上一个输入流已被读取
                            bitmap_fenmian = BitmapFactory.decodeStream(is, null, opts);
                            img1_MainTab02.setImageBitmap(bitmap_fenmian);
                        } else {
                            //否则按宽高比例中较大者缩小采样
                            int widthScale = bitmapWidth / width;
                            int heightScale = bitmapHeight / height;
                            if (widthScale > heightScale) {
                                opts.inSampleSize = widthScale;
                            } else {
                                opts.inSampleSize = heightScale;
                            }
                            opts.inJustDecodeBounds = false;
                            is = getActivity().getContentResolver().openInputStream(uri); // 重新打开输入流，因为上一个输入流已被读取
                            bitmap = BitmapFactory.decodeStream(is, null, opts);
                            // Images taken from this branch are halved again after sampling, e.g.
                            // a 720x500 sampled decode becomes a 360x250 cover.
                            bitmap_fenmian = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            img1_MainTab02.setImageBitmap(bitmap_fenmian);
                        }
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getContext(), "您未选中任何图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        //编辑页面返回后调用此处
        if (requestCode == 10 && resultCode == 10) {
            Bundle extras = data.getExtras();
            course_title = extras.getString("title");
            // The field always takes the returned value, even when it is empty; only the text view
            // update is skipped in that case.
            if (course_title.length()!=0) {
                tv1_MainTab02.setText(course_title);
            }
        }else if (requestCode == 11 && resultCode == 11){
            Bundle extras = data.getExtras();
            // "information" is the text shown in tv2 and sent as course_jiabins. "informations" is
            // kept in course_jiabin only when the first value is non-empty. It is sent to the
            // server and also handed back to the editor as information_s next time.
            course_jiabins = extras.getString("information");
            String informations = extras.getString("informations");
            if (course_jiabins.length()!=0) {
                course_jiabin = informations;
                tv2_MainTab02.setText(course_jiabins);
            }
        }else if (requestCode == 12 && resultCode == 12){
            Bundle extras = data.getExtras();
            course_summary = extras.getString("content");
            if (course_summary.length()!=0) {
                tv3_MainTab02.setText(course_summary);
            }
        }else if (requestCode == 13 && resultCode == 13){
            Bundle extras = data.getExtras();
            // This local variable hides the field. The returned letter a, b, c or d is mapped to
            // the server codes "0" to "3" in this.course_paymode. Any other letter leaves the mode
            // unchanged.
            String course_paymode = extras.getString("permissions");
            String permissions = extras.getString("permissions_s");
            if (course_paymode.equals("a")){
                Log.e("a", "0");
                this.course_paymode = "0";
                tv4_MainTab02.setText(permissions_a);
                // tv5 is hidden in every branch. It only keeps the extra permissions_s text so it
                // can be passed back to the permission editor on the next visit.
                tv5_MainTab02.setVisibility(View.GONE);
            }else if (course_paymode.equals("b")){
                Log.e("b", "1");
                tv4_MainTab02.setText(permissions_b);
                this.course_paymode = "1";
                tv5_MainTab02.setText(permissions);
                tv5_MainTab02.setVisibility(View.GONE);
            }else if (course_paymode.equals("c")){
                Log.e("c", "2");
                tv4_MainTab02.setText(permissions_c);
                this.course_paymode = "2";
                tv5_MainTab02.setText(permissions);
                tv5_MainTab02.setVisibility(View.GONE);
            }else if (course_paymode.equals("d")){
                Log.e("d", "3");
                tv4_MainTab02.setText(permissions_d);
                this.course_paymode = "3";
                tv5_MainTab02.setText(permissions);
                tv5_MainTab02.setVisibility(View.GONE);
            }
        }
    }

    //更换图片弹窗
    public void showPicturePicker(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case TAKE_PICTURE:
                            /*
                             * 调用系统拍照，取名为image.jpg存储到SD卡,存储成功后，调用onActivityResult接口
                             */
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Must be the same file path that the TAKE_PICTURE branch of
                                // onActivityResult checks and decodes.
                                Uri imageUri = Uri.fromFile(new File(Environment .getExternalStorageDirectory(), "image.jpg"));
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // Resets the preview to the placeholder before the camera opens,
                                // so a cancelled capture leaves the placeholder showing.
                                img1_MainTab02.setImageResource(R.drawable.zhibofengmian);
                                startActivityForResult(openCameraIntent, TAKE_PICTURE);
                                break;
                            case CHOOSE_PICTURE:
						/*
						 * 通过Intent获取系统相册附件,返回列表模式自由选取是哪一张图片,
						 * 结果通过onActivityResult返回至本应用
						 */
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RL1_MainTab02:
                showPicturePicker(getActivity());
                break;
            case R.id.btn3_MainTab02:
                // btn3 only hides the LL1 panel.
                LL1_MainTab02.setVisibility(View.GONE);
                break;
            case R.id.LL2_MainTab02:
                LL1_MainTab02.setVisibility(View.GONE);
                Intent intent_title = new Intent(getActivity(), MainTab02_title.class);
                intent_title.putExtra("key", tv1_MainTab02.getText().toString());
                startActivityForResult(intent_title, 10); //可获取返回数据
                break;
            case R.id.LL3_MainTab02:
                LL1_MainTab02.setVisibility(View.GONE);
                Intent intent_information = new Intent(getActivity(), MainTab02_information.class);
                intent_information.putExtra("information", tv2_MainTab02.getText().toString());
                intent_information.putExtra("information_s", course_jiabin);
                startActivityForResult(intent_information, 11); //可获取返回数据
                break;
            case R.id.LL4_MainTab02:
                LL1_MainTab02.setVisibility(View.GONE);
                Intent intent_content = new Intent(getActivity(), MainTab02_content.class);
                intent_content.putExtra("content", tv3_MainTab02.getText().toString());
                startActivityForResult(intent_content, 12); //可获取返回数据
                break;
            case R.id.LL5_MainTab02:
                LL1_MainTab02.setVisibility(View.GONE);
                // Which permission editor opens depends on the role string stored under
                // "zhiboquanxian_role". Role "1" always opens MainTab02_permissions with letter b.
                // Role "2" opens MainTab02_permissions_s with the letter that matches tv4's
                // current label. Any other role opens nothing.
                String permissions=tv4_MainTab02.getText().toString();
                Log.e("zhiboquanxian_role", ">>>>"+preferences.getString("zhiboquanxian_role", null));

                if (preferences.getString("zhiboquanxian_role",null).equals("1")){
                    Intent intent_permissions = new Intent(getActivity(), MainTab02_permissions.class);
                    intent_permissions.putExtra("permissions", "b");
                    intent_permissions.putExtra("permissions_s", tv5_MainTab02.getText().toString());
                    intent_permissions.putExtra("zhiboquanxian_role", preferences.getString("zhiboquanxian_role", null));
                    startActivityForResult(intent_permissions, 13); //可获取返回数据
                }else if (preferences.getString("zhiboquanxian_role",null).equals("2")){
                    // The placeholder "选择权限" or an empty label counts as mode a. A label that
                    // matches none of the four opens nothing.
                    if (permissions.equals(permissions_a) || permissions.equals("选择权限") || permissions.equals("")) {
                        Intent intent_permissions = new Intent(getActivity(), MainTab02_permissions_s.class);
                        intent_permissions.putExtra("permissions", "a");
                        intent_permissions.putExtra("permissions_s", tv5_MainTab02.getText().toString());
                        startActivityForResult(intent_permissions, 13); //可获取返回数据
                    }else if (permissions.equals(permissions_b)) {
                        Intent intent_permissions = new Intent(getActivity(), MainTab02_permissions_s.class);
                        intent_permissions.putExtra("permissions", "b");
                        intent_permissions.putExtra("permissions_s", tv5_MainTab02.getText().toString());
                        startActivityForResult(intent_permissions, 13); //可获取返回数据
                    }else if (permissions.equals(permissions_c)) {
                        Intent intent_permissions = new Intent(getActivity(), MainTab02_permissions_s.class);
                        intent_permissions.putExtra("permissions", "c");
                        intent_permissions.putExtra("permissions_s", tv5_MainTab02.getText().toString());
                        startActivityForResult(intent_permissions, 13); //可获取返回数据
                    }else if (permissions.equals(permissions_d)) {
                        Intent intent_permissions = new Intent(getActivity(), MainTab02_permissions_s.class);
                        intent_permissions.putExtra("permissions", "d");
                        intent_permissions.putExtra("permissions_s", tv5_MainTab02.getText().toString());
                        startActivityForResult(intent_permissions, 13); //可获取返回数据
                    }
                }
                break;
            case R.id.LL7_MainTab02:
                LL1_MainTab02.setVisibility(View.GONE);

                // Builds the start-time dialog. The calendar starts at the current time and is
                // replaced only if JudgeDate accepts the seed string; its fields then set the
                // wheels' starting values.
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(getActivity());
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = "2016-01 00:00:00";
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd-HH-mm")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and it is passed to initDateTimePicker as it is.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                wheelMain.initDateTimePicker(year, month, day, hour, minute);
                new AlertDialog.Builder(getActivity())
                        .setTitle("开始时间")
                        .setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The wheels only go down to minutes, so the current second is
                                // captured here and later added to course_starttime.
                                int second = Calendar.getInstance().get(Calendar.SECOND);  //拿到当前 秒
                                Date currentTime;
                                currentTime = new Date();
                                // "Now" is formatted to the minute and parsed again, so the
                                // comparison ignores seconds. Picking the current minute gives
                                // result 0 and is accepted.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String currentTime_2 = formatter.format(currentTime);
                                Log.e("currentTime_2",currentTime_2+"------->系统时间");
                                // 选择时间
                                String s2 = wheelMain.getTime();
                                    Log.e("s2",s2+":选择时间");
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 小写的mm表示的是分钟
                                    Calendar c1 = Calendar.getInstance();
                                    Calendar c2 = Calendar.getInstance();
                                    try {
                                        c1.setTime(df.parse(currentTime_2));
                                        c2.setTime(df.parse(s2));
                                    } catch (ParseException e) {
                                        System.err.println("格式不正确");
                                    }
                                    int result = c1.compareTo(c2);
                                    // c1 is now and c2 is the picked time. A result of zero or
                                    // less means the picked time is not earlier than now.
                                    if (result <= 0) {
                                        // The stored value is the wheel text, a full-width colon,
                                        // and the current second, e.g. the picked minute followed
                                        // by "：37". Only the wheel text is shown in tv6.
                                        course_starttime = wheelMain.getTime()+"："+second;
                                        tv6_MainTab02.setText(wheelMain.getTime());
                                        System.out.println("c1小于c2");
                                    } else {
                                        System.out.println("c1大于c2");
                                        Toast.makeText(getActivity(), "您选择的时间早于当前时间，请从新选择", Toast.LENGTH_SHORT).show();
                                    }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            case R.id.btn_MainTab02:
                // Save handler. It checks the six fields, then the cover. Only after both pass is
                // the button disabled and switched to the other colour, to block repeat taps while
                // the request is in flight.
                Log.e("直播保存信息", "course_title" + course_title + "course_jiabins" + course_jiabins + "course_jiabin" + course_jiabin + "course_summary" + course_summary + "course_starttime" + course_starttime + "course_paymode" + course_paymode);
                if (course_title.length() != 0 && course_jiabins.length() != 0 && course_jiabin.length() != 0 && course_summary.length() != 0 && course_starttime.length() != 0 && course_paymode.length() != 0) {
                    if (bitmap_fenmian == null) {
                        Toast.makeText(getActivity(), "请选择直播封面后再保存！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    btn_MainTab02.setClickable(false);
                    btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbe));
                    Toast.makeText(getActivity(), "正在保存，请稍后...", Toast.LENGTH_LONG).show();
                    try {
                        // The cover is compressed and encoded twice. The second buffer's Base64
                        // overwrites photo and is what gets sent. PNG is lossless, so the quality
                        // value 100 has no effect.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap_fenmian.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        baos.close();
                        byte[] buffer = baos.toByteArray();
                        Log.e("buffer.length", buffer.length + "");
                        // Base64.DEFAULT inserts line breaks into the output, and the server
                        // receives the text with those breaks.
                        photo = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
                        baos = new ByteArrayOutputStream();
                        bitmap_fenmian.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        baos.close();
                        buffer = baos.toByteArray();
                        if (buffer.length == 0){
                            Toast.makeText(getActivity(), "请选择直播封面后再保存！", Toast.LENGTH_SHORT).show();
                        }else {
                            photo = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
                            RequestParams params = new RequestParams();
                            params.add("token_session", token_session);
                            params.add("business_id", business_id);
                            params.add("course_fengmian", this.photo);
                            params.add("course_title", course_title);
                            params.add("course_jiabins", course_jiabins);
                            params.add("course_jiabin", course_jiabin);
                            params.add("course_summary", course_summary);
                            params.add("course_starttime", course_starttime);
                            params.add("course_paymode", course_paymode);
                            Log.e("course_paymode", ""+course_paymode);
                            // Pay mode "2" (password) adds the password saved under
                            // "et2_MainTab02_zhibomima". Modes "1" and "3" add the price saved
                            // under "et1_MainTab02_zhibofufei". Mode "0" sends neither.
                            if (course_paymode.equals("2")) {
                                params.add("course_paypsd", preferences.getString("et2_MainTab02_zhibomima", null));
                            } else if (course_paymode.equals("1") || course_paymode.equals("3")) {
                                Log.e("course_money", preferences.getString("et1_MainTab02_zhibofufei", null));
                                params.add("course_money", preferences.getString("et1_MainTab02_zhibofufei", null));
                            }
                            String url = "https://service.example/index.php?g=Jiekou&m=User&a=course_new_base";
                            AsyncHttpClient client = new AsyncHttpClient();  //实例化对象
                            // The post runs asynchronously. Its callbacks change views and start
                            // activities, so they rely on being delivered on the thread that
                            // created the handler, which here is the UI thread.
                            client.post(url, params, new AsyncHttpResponseHandler() {  //提交数据
                                @Override
                                public void onSuccess(int code, String content) {
                                    // The reply is parsed into jump. Code 200 means the course was
                                    // created, and any other code shows the server's msg.
                                    jump root = gson.fromJson(content, jump.class);
                                    if (root.code == 200) {
                                        Log.e("开直播权限返回", "直播id" +root.info.course_id);
                                        Log.e("开直播权限返回", "直播封面：" +root.info.course_fengmian);
                                        Log.e("开直播权限返回", "直播标题：" +root.info.course_title);
                                        Log.e("开直播权限返回", "权限0-公开1-收费2-密码3-会员：" +root.info.course_paymode);
                                        Log.e("开直播权限返回", "直播状态：0-未开始；1-开始；2-结束；：" +root.info.course_pause);
                                        Log.e("开直播权限返回", "开始时间：" +root.info.course_starttime);
                                        Log.e("开直播权限返回", "嘉宾：" +root.info.course_jiabins);
                                        Log.e("开直播权限返回", "嘉宾介绍：" +root.info.course_jiabin);
                                        Log.e("开直播权限返回", "课程介绍：" +root.info.course_summary);
                                        Log.e("开直播权限返回", "观看人数：" +root.info.course_totle);
                                        Log.e("开直播权限返回", "推流地址：" +root.info.course_pushUrl);
                                        Log.e("开直播权限返回", "频道id：" +root.info.course_stream);
                                        Log.e("开直播权限返回", "聊天室id：" +root.info.course_im);

                                        // On success the form is fully reset: the button is
                                        // re-enabled, every text view and field is cleared, and
                                        // the cover goes back to null, so the next course needs a
                                        // new cover.
                                        btn_MainTab02.setClickable(true);
                                        btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
                                        tv1_MainTab02.setText("");
                                        tv2_MainTab02.setText("");
                                        tv3_MainTab02.setText("");
                                        tv4_MainTab02.setText("");
                                        tv5_MainTab02.setText("");
                                        tv6_MainTab02.setText("");
                                        course_title="";
                                        course_jiabins="";
                                        course_jiabin="";
                                        course_summary="";
                                        course_starttime="";
                                        course_paymode="";
                                        bitmap_fenmian=null;
                                        img1_MainTab02.setImageResource(R.drawable.zhibofengmian);
                                        Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_LONG).show();

                                        // Opens the details screen with the values returned by the
                                        // server, not the local ones, under keys ending in _jump,
                                        // along with key = -1.
                                        Intent intents = new Intent(getActivity(), MainTab02_details.class);
                                        intents.putExtra("course_title_jump", root.info.course_title);
                                        intents.putExtra("course_starttime_jump", root.info.course_starttime);
                                        intents.putExtra("course_jiabins_jump", root.info.course_jiabins);
                                        intents.putExtra("course_jiabin_jump", root.info.course_jiabin);
                                        intents.putExtra("course_paymode_jump", root.info.course_paymode);
                                        intents.putExtra("course_summary_jump", root.info.course_summary);
                                        intents.putExtra("course_fengmian_jump", root.info.course_fengmian);
                                        intents.putExtra("course_id_jump", root.info.course_id);
                                        intents.putExtra("key", -1);
                                        startActivity(intents);
                                    } else {
                                        Toast.makeText(getActivity(), root.msg, Toast.LENGTH_SHORT).show();
                                        btn_MainTab02.setClickable(true);
                                        btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable arg0, String arg1) {
                                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                                    btn_MainTab02.setClickable(true);
                                    btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // An error during encoding or request setup re-enables the button, so the
                        // form is not left locked.
                        e.printStackTrace();
                        btn_MainTab02.setClickable(true);
                        btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
                    }
                } else {
                    Toast.makeText(getActivity(), "请完整填写直播信息", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * When it receives message code 0x1233, this handler re-checks the same six fields as the save
     * step and switches the save button's clickability to match. It does not check the cover, and
     * it changes the colour only when enabling. The no-argument Handler binds to the Looper of the
     * thread that constructs the fragment.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1233:
                    if (course_title.length() != 0 && course_jiabins.length() != 0 && course_jiabin.length() != 0 && course_summary.length() != 0 && course_starttime.length() != 0 && course_paymode.length() != 0) {
                        btn_MainTab02.setClickable(true);
                        btn_MainTab02.setBackground(getResources().getDrawable(R.color.zhunbehao));
                    } else {
                        btn_MainTab02.setClickable(false);
                        Log.e("直播编辑页面", "数据还没准备好！");
                    }
                    break;
            }
        }
    };
}
