/*
 * Edits the signed-in business user's profile: avatar, nickname, signature, birthday, region and
 * sex. onCreate fills the form from a login_2 JSON kept in shared preferences. It then starts a
 * background thread that fetches the stored profile and hands the raw reply to handler, which
 * updates the views on the UI thread. Sliding panels and dialogs change the fields in place, and
 * the save button sends everything through updata in one asynchronous POST.
 */
package personal;

import Address_selection.CityPicker;

import android.app.AlertDialog;
import android.content.ContentResolver;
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
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.swichlayout.BaseAnimViewS;
import com.tandong.swichlayout.SwitchLayout;
import com.zhy.view.RoundImageViewByXfermode;

import belnelia.LL1_MainActivity_belnelia;
import belnelia.LL2_MainActivity_belnelia;
import belnelia.LL3_MainActivity_belnelia;

import norrator.gerenziliao;
import norrator.login_2;

import framework.ImageTools;
import framework.MainTab03;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import time_selector.JudgeDate;
import time_selector.ScreenInfo;

import time_selector.WheelMain;

public class MainActivity_data extends MyMainActivity implements View.OnClickListener {
	

    RoundImageViewByXfermode img_Head;
     Button btn_xiangji;
     Button btn_xiangce;
     TextView tv_baochun;
     RelativeLayout RL_MainActivity_data;
     RelativeLayout RL1_MainActivity_data;
     RelativeLayout RL2_MainActivity_data;
	String token_session;//后台接口所需
	String business_id;//后台接口所需
	/* 请求识别码 */
     private final int PIC_FROM_CAMERA = 1;
     private final int PIC_FROM_LOCALPHOTO = 0;
     ImageView fanhui_MainActivity_data;
     Button btn1_MainActivity_data;
     Button btn1_quxiao_MainActivity_data;
     EditText tv_nicheng;
     EditText tv_qianming;
     TextView tv_zhibohao;
     TextView tv_shengri;
     TextView tv_xingbie;
     TextView tv_diqu;
     SharedPreferences preferences;
     SharedPreferences.Editor editor;
     Button btn_quxiao;
     Button btn_nan;
     Button btn_nv;
     Button xinbiexuanzhe_quxiao;
     Button xinbiexuanzhe_quedin;
     TextView xinbiexuanz_yuxuan;
     /**
      * Pending sex choice set by btn_nan (0) or btn_nv (1) and applied only on confirm; because it
      * starts at 0, confirming without picking yields 男.
      */
     int xingbiexuanzhe_b;
     LL1_MainActivity_belnelia LL1_MainActivity_data;
     LL2_MainActivity_belnelia LL2_MainActivity_data;
     LL3_MainActivity_belnelia LL3_MainActivity_data;
     private Uri photoUri;
     private CityPicker cityPicker; 
     /**
      * Set only when the date dialog accepts a day before today, so it stays null if no birthday
      * was confirmed in this session.
      */
     String business_shengri;
     String tv_nichengs;
     String tv_qianmings;
     /**
      * Shrink factor for new avatars: a 4000x3000 gallery image becomes 400x300.
      */
     private static final int SCALE = 10;
     /**
      * These two codes are both activity request codes and item indexes in showPicturePicker's
      * list, so the dialog's "which" can be passed straight to startActivityForResult.
      */
     private static final int TAKE_PICTURE = 0;
     private static final int CHOOSE_PICTURE = 1;
     /**
      * Newly chosen avatar, null until a photo is taken or picked; updata sends it only when
      * non-null.
      */
     Bitmap bitmap_touixang;
     WheelMain wheelMain;
     /**
      * Used only to parse the date picker's starting time string.
      */
     DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_data);
		// Static animation durations shared by every user of these view libraries, not just this
		// screen.
		SwitchLayout.animDuration=700;
		SwitchLayout.longAnimDuration=1000;
		BaseAnimViewS.animDuration=700;
		BaseAnimViewS.longAnimDuration=1000;
		
		// Must run before the preference data is applied, because the steps below write into the
		// views it looks up.
		findViewById();
		preferences = getSharedPreferences("crazyit",MODE_PRIVATE);
  		editor = preferences.edit();
  		
  		
  		
  		Gson gson=new Gson();
  		// Expects the login response JSON saved under this key; with no saved login, root would be
  		// null and the field reads that follow would throw.
  		String personal1=preferences.getString("preferences",null);
  		login_2 root= gson.fromJson(personal1, login_2.class);
  		token_session=root.token_session;
  		business_id=root.info.business_id;
  		BitmapUtils bitm=new BitmapUtils(this);
  		bitm.display(img_Head, root.info.business_pic);
  		tv_nicheng.setText(root.info.business_name);
  		// Places the cursor after the existing nickname so typing appends to it.
  		tv_nicheng.setSelection(root.info.business_name.length());//控制光标位置
  		tv_qianming.setText(root.info.business_dec);
        tv_zhibohao.setText(root.info.business_id);
        
        // The profile fetch uses a blocking HttpURLConnection, so it runs off the UI thread and
        // reports back through handler.
        Thread td=new Thread(new Runnable(){
			@Override
			public void run() {
				httpUrlConTest huc= new httpUrlConTest();
				 huc.testHttpUrlCon();
				
			}
        });
        td.start();
	}
	
	
    /**
     * Uploads the whole form in one POST; bitmap is the new avatar or null to leave the picture
     * out. The save view is made unclickable first and re-enabled in each response callback, which
     * blocks double submits while a request is pending.
     */
    public void updata(Bitmap bitmap) {
    	/**
         * 	//business_id	string	业务人员ID
    	 	//business_pic	object	头像
			//business_name	string	名称
			//business_dec	string	个性签名
			business_shengri	string	生日
			business_prv	string	省
			business_city	string	市
			business_area	string	区
			business_sex	string	性别  1男 2女 3保密
    	 */

    	tv_baochun.setClickable(false);
    	try
        {
    		RequestParams params = new RequestParams();
        	if(bitmap!=null){//头像不功能为空时放入头像
		    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            // PNG at quality 100 is lossless, and the bytes are then Base64 text, so even a
	            // small avatar becomes a long field.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            baos.close();
		   		byte[] buffer = baos.toByteArray();
		   		String photo = Base64.encodeToString(buffer, 0, buffer.length,
	   					Base64.DEFAULT);
		   		 if(photo.length()!= 0){
	        		params.add("business_pic", photo);
	        			// Only warns when the encoded image reaches 150000 characters; the picture
	        			// has already been added and is still sent.
	        			if(photo.length()>=150000){
	        				Toast.makeText(this, "图片过大！", Toast.LENGTH_LONG).show();
	        			}
	            }
        	}
        
            params.add("token_session", token_session);
            params.add("business_id",business_id);
            tv_nichengs=tv_nicheng.getText().toString();
            tv_qianmings=tv_qianming.getText().toString();
            Log.e("tv_nichengs",tv_nichengs);
            Log.e("tv_qianmings",tv_qianmings);
            params.add("business_name",tv_nichengs);
            params.add("business_dec",tv_qianmings);
            params.add("business_shengri",business_shengri);
            // Province, city and area all take the same combined text that the city picker put
            // into tv_diqu.
            params.add("business_prv",tv_diqu.getText().toString());
            params.add("business_city",tv_diqu.getText().toString());
            params.add("business_area",tv_diqu.getText().toString());
            Log.e("business_prv",tv_diqu.getText().toString());
            Log.e("business_city",tv_diqu.getText().toString());
            Log.e("business_area",tv_diqu.getText().toString());
            String xinbie=tv_xingbie.getText().toString();
            // Maps the displayed sex label to the server code: 男 gives 1, 女 gives 2, and anything
            // else, including 未知, gives 3.
            if(xinbie.equals("男")){
            	 params.add("business_sex","1");
            }else if(xinbie.equals("女")){
            	params.add("business_sex","2");
            }else{
            	params.add("business_sex","3");
            }
            
                String url = "https://backend.example/index.php?g=Jiekou&m=User&a=business_msg_base";
                AsyncHttpClient client = new AsyncHttpClient();
                // The callbacks run after the request finishes; until one of them runs, tv_baochun
                // stays unclickable.
                client.post(url, params, new AsyncHttpResponseHandler() {
                
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        
                            Gson gson=new Gson();
                        	// Reuses login_2 only for its code and msg; any code other than "200"
                        	// shows the server's message.
                        	login_2 roots= gson.fromJson(content, login_2.class);
                        	if(roots.code.equals("200")){
                        		tv_baochun.setClickable(true);
                        		Toast.makeText(MainActivity_data.this,"上传成功!", Toast.LENGTH_LONG).show();
                        	}else{
                        		tv_baochun.setClickable(true);
                        		Toast.makeText(MainActivity_data.this, roots.msg, Toast.LENGTH_LONG).show();
                        	}
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                    	Toast.makeText(MainActivity_data.this, "网络连接异常！", Toast.LENGTH_LONG).show();
                    	tv_baochun.setClickable(true);
                    }
                });
        }
        catch (Exception e)
        {
            // An exception here, for example while compressing the bitmap, is only printed, and
            // tv_baochun stays unclickable because no callback re-enables it.
            e.printStackTrace();
        }


    }
    
    
    /**
     * Inner class so it can read token_session and business_id and post to this activity's
     * handler.
     */
    public class httpUrlConTest {
      	  
        /**
         * Runs on the worker thread from onCreate. It writes the string form of a RequestParams as
         * the POST body, reads the whole reply, and sends it on as a Message. On any exception it
         * only prints the trace, and the form keeps its preference values.
         */
        public void testHttpUrlCon() {
            try {
                URL url;
                url = new URL("https://backend.example/index.php?g=Jiekou&m=User&a=business_view");
               
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();//得到Connection对象   
                conn.setRequestMethod("POST");                                    //设置请求方式  
                conn.setDoOutput(true);
                conn.setDoInput(true);
                RequestParams params = new RequestParams();
                params.add("token_session", token_session);
                params.add("business_id",business_id);
                
                conn.getOutputStream().write(params.toString().getBytes());        //获得输出流 
               
                InputStream input = conn.getInputStream();                     //获得输入流 
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder inputsb = new StringBuilder();
                String line;
                // readLine strips line breaks, so the collected reply is the body with its lines
                // joined; a JSON body still parses.
                while ((line = reader.readLine()) != null) {
                    inputsb.append(line);
                }
                reader.close();
                conn.disconnect();
                Message msg=new Message();
                Bundle data=new Bundle();
                data.putString("value", inputsb.toString());
                // Tag "1" is the only value handleMessage acts on; messages without it are
                // ignored.
                data.putString("key","1");
                msg.setData(data);
                handler.sendMessage(msg);
                
            } catch (Exception e)

            {
                e.printStackTrace();
            }

        }
       
    }
    /**
     * Created while the activity is being built, so it uses that thread's looper and handleMessage
     * can touch views safely.
     */
    Handler handler = new Handler() {
       
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if(data.getString("key").equals("1")){
            	 String val = data.getString("value");
                 Gson gson=new Gson();
                 gerenziliao root=gson.fromJson(val, gerenziliao.class);
                 // A failed lookup shows the server message and leaves every field as onCreate set
                 // it.
                 if(!root.code.equals("200")){
                	 Toast.makeText(MainActivity_data.this, root.msg, Toast.LENGTH_LONG).show();
                	 return;
                 }
                 tv_shengri.setText(root.info.business_shengri);
                 // Only the province is shown in the region field, while updata sends this text
                 // back as province, city and area.
                 tv_diqu.setText(root.info.business_prv);
                 // Reverse of the mapping in updata: 1 is 男, 2 is 女, and any other value is shown
                 // as 未知.
                 if(root.info.business_sex.equals("1")){
                	 tv_xingbie.setText("男");
                 }else if(root.info.business_sex.equals("2")){
                	 tv_xingbie.setText("女");
                 }else{
                	 tv_xingbie.setText("未知");
                 }
                 BitmapUtils bitm=new BitmapUtils(MainActivity_data.this);
          		 bitm.display(img_Head, root.info.business_pic);
          		 tv_nicheng.setText(root.info.business_name);
          		 tv_nicheng.setSelection(root.info.business_name.length());//控制光标位置
          		 tv_qianming.setText(root.info.business_dec);
            }

        	
        }
    };
   
	
    /**
     * Looks up every view and registers this activity as the click listener for the tappable ones;
     * the three LL panels are only looked up, so their clicks are not handled here.
     */
    public void findViewById(){
        img_Head=(RoundImageViewByXfermode) findViewById(R.id.img_Head);
        btn_xiangji = (Button) findViewById(R.id.btn_xiangji);
        btn_xiangce = (Button) findViewById(R.id.btn_xiangce);
        img_Head.setOnClickListener(this);
        btn_xiangji.setOnClickListener(this);
        btn_xiangce.setOnClickListener(this);
        tv_nicheng=(EditText) findViewById(R.id.tv_nicheng);
        tv_qianming=(EditText) findViewById(R.id.tv_qianming);
        tv_zhibohao=(TextView) findViewById(R.id.tv_zhibohao);
        tv_shengri=(TextView) findViewById(R.id.tv_shengri);
        tv_diqu=(TextView) findViewById(R.id.tv_diqu);
        tv_xingbie=(TextView) findViewById(R.id.tv_xingbie);
        tv_baochun=(TextView) findViewById(R.id.tv_baochun);
        tv_baochun.setOnClickListener(this);
        RL_MainActivity_data=(RelativeLayout) findViewById(R.id.RL_MainActivity_data);
        RL_MainActivity_data.setOnClickListener(this);
        RL1_MainActivity_data=(RelativeLayout) findViewById(R.id.RL1_MainActivity_data);
        RL1_MainActivity_data.setOnClickListener(this);
        RL2_MainActivity_data=(RelativeLayout) findViewById(R.id.RL2_MainActivity_data);
        RL2_MainActivity_data.setOnClickListener(this);
        btn1_MainActivity_data=(Button) findViewById(R.id.btn1_MainActivity_data);
        btn1_MainActivity_data.setOnClickListener(this);
        btn1_quxiao_MainActivity_data=(Button) findViewById(R.id.btn1_quxiao_MainActivity_data);
        btn1_quxiao_MainActivity_data.setOnClickListener(this);
        LL1_MainActivity_data=(LL1_MainActivity_belnelia) findViewById(R.id.LL1_MainActivity_data);
        LL2_MainActivity_data=(LL2_MainActivity_belnelia) findViewById(R.id.LL2_MainActivity_data);
        LL3_MainActivity_data=(LL3_MainActivity_belnelia) findViewById(R.id.LL3_MainActivity_data);
        btn_quxiao=(Button) findViewById(R.id.btn_quxiao);
        btn_quxiao.setOnClickListener(this);
        btn_nan=(Button) findViewById(R.id.btn_nan);
        btn_nan.setOnClickListener(this);
        btn_nv=(Button) findViewById(R.id.btn_nv);
        btn_nv.setOnClickListener(this);
        xinbiexuanzhe_quxiao=(Button) findViewById(R.id.xinbiexuanzhe_quxiao);
        xinbiexuanzhe_quxiao.setOnClickListener(this);
        xinbiexuanzhe_quedin=(Button) findViewById(R.id.xinbiexuanzhe_quedin);
        xinbiexuanzhe_quedin.setOnClickListener(this);
        fanhui_MainActivity_data=(ImageView) findViewById(R.id.fanhui_MainActivity_data);
        fanhui_MainActivity_data.setOnClickListener(this);
        xinbiexuanz_yuxuan=(TextView) findViewById(R.id.xinbiexuanz_yuxuan);
    }


    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // requestCode is matched against the same constants used when the picker intents were
         // started.
         switch (requestCode) {
		case TAKE_PICTURE:
			File file=new File(android.os.Environment.getExternalStorageDirectory()+"/image.jpg");
            // A cancelled shot leaves an earlier photo at this path, so only RESULT_OK loads it.
            if (resultCode == RESULT_OK && file.exists()) {
            	//这里可对拍摄照片进行压缩处理（按SCALE抽样解码，不把整张照片读进内存）
            	bitmap_touixang=ImageTools.zoomPhoto(file.getPath(), SCALE);
            	img_Head.setImageBitmap(bitmap_touixang);
            } else {
                Toast.makeText(this, "您未拍摄任何图片", Toast.LENGTH_SHORT).show();
             }
			break;
//以上拍照获得的Bitmap已经可以用了
		case CHOOSE_PICTURE:
			ContentResolver resolver = getContentResolver();  
            // A cancelled gallery pick returns no Intent, so a null data means nothing was chosen.
            if (data == null) {
                Toast.makeText(this, "您未选中任何图片", Toast.LENGTH_SHORT).show();
                break;
            }
            //照片的原始资源地址  
            Uri  originalUri = data.getData();         
            try {  
                //使用ContentProvider通过URI获取原始图片  
                Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);  
               if(photo!=null){
            	   bitmap_touixang=ImageTools.zoomBitmap(photo, photo.getWidth()/ SCALE,photo.getHeight() / SCALE);
            	   photo.recycle();
            	   img_Head.setImageBitmap(bitmap_touixang);
            	   }
                } catch (FileNotFoundException e) {  
                     e.printStackTrace();  
                } catch (IOException e) {  
                   e.printStackTrace();  
                } 
			break;
		default:
			break;
		}
    }
         




 public void showPicturePicker(Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle("图片来源");
    	builder.setNegativeButton("取消", null);
    	// Item order matters: index 0 is 拍照 and index 1 is 相册, matching TAKE_PICTURE and
    	// CHOOSE_PICTURE.
    	builder.setItems(new String[] { "拍照", "相册"	}, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case TAKE_PICTURE:
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	            // The camera writes to image.jpg in external storage, the same path
	            // onActivityResult reads back.
	            Uri imageUri = Uri.fromFile(new File(Environment  
	                    .getExternalStorageDirectory(), "image.jpg"));  
	            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
	            startActivityForResult(openCameraIntent, TAKE_PICTURE);  		
				break;
			case CHOOSE_PICTURE:
				Intent openAlbumIntent = new Intent(  
	                    Intent.ACTION_GET_CONTENT);  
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
	case  R.id.fanhui_MainActivity_data:
		 Intent intent = new Intent(MainActivity_data.this,MainTab03.class);
		 // The extra and RESULT_CANCELED are all the caller receives; the profile is saved only
		 // through tv_baochun, never on leaving.
		 intent.putExtra("确定", "确定");
		 // The back key in onKeyDown returns the same intent and code, so the caller sees one
		 // outcome either way.
		 setResult(RESULT_CANCELED, intent);
		 finish();
		break;
	case  R.id.tv_baochun:
		Toast.makeText(MainActivity_data.this, "数据开始上传!", Toast.LENGTH_LONG).show();
		// Passes the current avatar field, so a save without a new photo sends no business_pic.
		updata(bitmap_touixang);
		break;
	case R.id.img_Head:showPicturePicker(this);break;
	case  R.id.RL2_MainActivity_data://时间选择器
		LayoutInflater inflater = LayoutInflater.from(this);
	    final View timepickerview = inflater.inflate(R.layout.timepickers, null);
	    ScreenInfo screenInfo = new ScreenInfo(this);
	    wheelMain = new  WheelMain(timepickerview);
	    wheelMain.screenheight = screenInfo.getHeight();
	    // Seed time for the wheel. The calendar is set from it only when JudgeDate.isDate accepts
	    // it under dateFormat's pattern; otherwise, or if parsing fails, the wheel starts at the
	    // current date.
	    String time ="2016-01"+" "+"00:00:00";
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd-HH-mm")) {
            try {
               calendar.setTime(dateFormat.parse(time));
           } catch (ParseException e) {
               e.printStackTrace();
           }
        }
       
       int year = calendar.get(Calendar.YEAR);
       int month = calendar.get(Calendar.MONTH);
       int day = calendar.get(Calendar.DATE);
       int hour = calendar.get(Calendar.HOUR_OF_DAY);
       int minute = calendar.get(Calendar.MINUTE);
       // Only year, month and day reach the wheel; month is Calendar's zero-based value.
       wheelMain.initDateTimePicker(year, month, day);
       new AlertDialog.Builder(MainActivity_data.this)
       .setTitle("选择时间")
       .setView(timepickerview)
       .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {

        	   // Compares today (c1) with the picked day (c2), both parsed as yyyy-MM-dd so time
        	   // of day is ignored.
        	   SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");       
               String date    =    sDateFormat.format(new    Date()); 
               
        		   
        		   String s1=date;  
           Log.e("wheelMain.getTime()", wheelMain.getTime()); 
           	    String s2= wheelMain.getTime();    
        		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
        		    Calendar c1 = Calendar.getInstance();   
        		    Calendar c2 = Calendar.getInstance();   
        	        try   
        	        {   
        	            c1.setTime(df.parse(s1));   
        	            // If the picked text fails to parse, c2 keeps the current moment while c1
        	            // is today at midnight, so c1 is less than c2 and the later-than-now
        	            // warning appears.
        	            c2.setTime(df.parse(s2));   
        	        }catch(ParseException e){   
        	            System.err.println("格式不正确");   
        	        }   
        	        // Negative means the picked day is after today and is rejected with a toast;
        	        // positive means it is before today and is stored; zero, a pick of today
        	        // itself, neither stores nor warns.
        	        int result =c1.compareTo(c2);   
        	        if(result==0)   
        	            System.out.println("c1相等c2"); 
        	        else if(result<0){   
        	        	Toast.makeText(MainActivity_data.this, "您选择的时间晚于当前时间，请从新选择", Toast.LENGTH_LONG).show();
        	            System.out.println("c1小于c2");}  
        	        else   {
        	            System.out.println("c1大于c2");
        	        // Stored both for display and in business_shengri so updata sends it.
        	        tv_shengri.setText(wheelMain.getTime());
        	        business_shengri=wheelMain.getTime();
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
		
	case  R.id.RL_MainActivity_data:
	    // The setTouch flags mark which panel is active; every cancel or confirm case clears all
	    // three.
	    LL1_MainActivity_data.setTouch_1(false);
	    LL2_MainActivity_data.setTouch_2(true);
	    LL3_MainActivity_data.setTouch_3(false);
	    // The region panel LL2 toggles between INVISIBLE and VISIBLE. The sex panel LL3 toggles
	    // between GONE and VISIBLE.
	    if(LL2_MainActivity_data.getVisibility()==View.INVISIBLE){
		// Opening the region panel also hides the sex panel, so at most one is visible.
		LL2_MainActivity_data.setVisibility(View.VISIBLE);
		LL3_MainActivity_data.setVisibility(View.GONE);
	    }
		break;
	case  R.id.RL1_MainActivity_data://性别选择
		LL1_MainActivity_data.setTouch_1(false);
		LL2_MainActivity_data.setTouch_2(false);
		LL3_MainActivity_data.setTouch_3(true);
		// Opening the sex panel hides the region panel with GONE, although the region cancel and
		// confirm cases use INVISIBLE.
		if(LL3_MainActivity_data.getVisibility()==View.GONE){
		LL3_MainActivity_data.setVisibility(View.VISIBLE);
		LL2_MainActivity_data.setVisibility(View.GONE);}
		break;
	case R.id.btn1_quxiao_MainActivity_data:
		Log.e("LJ", "地区选择取消");
		LL1_MainActivity_data.setTouch_1(false);
		LL2_MainActivity_data.setTouch_2(false);
		LL3_MainActivity_data.setTouch_3(false);
		if(LL2_MainActivity_data.getVisibility()==View.VISIBLE){LL2_MainActivity_data.setVisibility(View.INVISIBLE);}
		break;
	case R.id.btn1_MainActivity_data://地区选择
		LL1_MainActivity_data.setTouch_1(false);
	    LL2_MainActivity_data.setTouch_2(false);
	    LL3_MainActivity_data.setTouch_3(false);
	    // Reads the current wheel selection as one string; it only reaches the server when the
	    // form is saved.
	    cityPicker=(CityPicker) findViewById(R.id.citypicker);
	    String s= cityPicker.getCity_string();
	    tv_diqu.setText(s);
	    if(LL2_MainActivity_data.getVisibility()==View.VISIBLE){LL2_MainActivity_data.setVisibility(View.INVISIBLE);}	
		break;
	case R.id.xinbiexuanzhe_quxiao://性别选择取消
		LL1_MainActivity_data.setTouch_1(false);
		LL2_MainActivity_data.setTouch_2(false);
		LL3_MainActivity_data.setTouch_3(false);
		// Hides the region panel unconditionally, then the sex panel only if it is showing; the
		// pending choice in xingbiexuanzhe_b is kept.
		LL2_MainActivity_data.setVisibility(View.INVISIBLE);
		if(LL3_MainActivity_data.getVisibility()==View.VISIBLE){LL3_MainActivity_data.setVisibility(View.GONE);}
		break;
	case R.id.xinbiexuanzhe_quedin://性别确定选择
		LL1_MainActivity_data.setTouch_1(false);
		LL2_MainActivity_data.setTouch_2(false);
		LL3_MainActivity_data.setTouch_3(false);
		// Both panels are hidden only when the sex panel was visible, but the label update below
		// runs in every case.
		if(LL3_MainActivity_data.getVisibility()==View.VISIBLE){LL3_MainActivity_data.setVisibility(View.GONE);
		LL2_MainActivity_data.setVisibility(View.INVISIBLE);}
		if(xingbiexuanzhe_b==0){tv_xingbie.setText("男");}
		else if(xingbiexuanzhe_b==1){tv_xingbie.setText("女");}
		else{tv_xingbie.setText("未知");}
		break;
		
	case R.id.btn_nan:
		// Only the pending choice and its preview change here; tv_xingbie changes on confirm.
		xingbiexuanzhe_b=0;
		xinbiexuanz_yuxuan.setText("男");
		break;
	case R.id.btn_nv:
		xinbiexuanz_yuxuan.setText("女");
		xingbiexuanzhe_b=1;
		break;
	}
}
	 
/**
 * 返回键监听
 */
@Override
public boolean  onKeyDown(int keyCode,KeyEvent event ){
	// The back key ends the screen with the same result as the back arrow; saving happens only
	// through the save view.
	if(keyCode==KeyEvent.KEYCODE_BACK){
		 Intent intent = new Intent(MainActivity_data.this,MainTab03.class);
		 intent.putExtra("确定", "确定");
		 setResult(RESULT_CANCELED, intent);
		 finish();}
	// Returns false for every key, including back after finish has been called, so the default
	// handling still runs.
	return false;
}

	
	
}
