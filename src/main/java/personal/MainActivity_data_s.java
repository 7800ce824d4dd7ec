/*
 * Edits a business profile. Creation reads the stored login JSON to get the session token and
 * business id, then fetches the current profile and fills the views. The avatar comes from the
 * camera or gallery, the birthday from a wheel dialog, and region and sex from popup activities
 * whose results come back through onActivityResult. Clicking tv1 posts every field plus an
 * optional Base64 avatar. bitmap_touixang holds the latest chosen avatar and business_shengri the
 * last accepted birthday, and both are read only when the upload runs.
 */
package personal;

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
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zhy.view.RoundImageViewByXfermode;

import norrator.gerenziliao;
import norrator.login_2;

import framework.ImageTools;
import framework.MainTab03;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import time_selector.JudgeDate;
import time_selector.ScreenInfo;

import time_selector.WheelMain;

public class MainActivity_data_s extends MyMainActivity implements View.OnClickListener{
	/**
	 * These two codes are both the request codes for the picture activities and the item indexes
	 * in showPicturePicker's list, so the two must stay in step.
	 */
	private static final int TAKE_PICTURE = 0;  
    private static final int CHOOSE_PICTURE = 1;  
    /**
     * Gallery images are reduced to one fifth of their decoded width and height before display and
     * upload.
     */
    private static final int SCALE = 5;//照片缩小比例
    TextView MainActivity_data_s_tv1,MainActivity_data_s_tv2,MainActivity_data_s_tv3,
    MainActivity_data_s_tv4,MainActivity_data_s_tv5;
    RelativeLayout MainActivity_data_s_RL1,MainActivity_data_s_RL2,MainActivity_data_s_RL3,
    MainActivity_data_s_RL4;
    EditText MainActivity_data_s_et1,MainActivity_data_s_et2;
    ImageView MainActivity_data_s_img1;
    RoundImageViewByXfermode img_Head;
    /**
     * Latest avatar from camera or gallery; it stays null until one is chosen, and then updata
     * sends no picture.
     */
    Bitmap bitmap_touixang;
    Gson gson;
    SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * token_session and business_id come from the stored login; business_shengri is assigned only
	 * when a birthday is accepted in the picker, not by the initial profile load.
	 */
	String token_session,business_id,business_shengri,tv_nichengs,tv_qianmings;
	WheelMain wheelMain;
	/**
	 * Pattern used only to parse the picker's initial time string.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_main_data_s);
		// This expects a login response already stored as JSON under key "preferences"; its token
		// and id are sent with every request here.
		preferences = getSharedPreferences("crazyit", Context.MODE_PRIVATE);
    	editor = preferences.edit();
    	gson = new Gson();
    	String personal1=preferences.getString("preferences", null);
    	login_2 root=gson.fromJson(personal1,login_2.class);
    	token_session = root.token_session;
    	business_id = root.info.business_id;
		findViewById();
		initial_data();
	}
	/**
	 * Only tv1, img1 and the four rows get click listeners, so onClick's switch covers exactly
	 * those six ids.
	 */
	public void findViewById(){
		
		MainActivity_data_s_tv1 =  (TextView) findViewById(R.id.MainActivity_data_s_tv1);
		MainActivity_data_s_tv1.setOnClickListener(this);
		MainActivity_data_s_tv2 = (TextView) findViewById(R.id.MainActivity_data_s_tv2);
		MainActivity_data_s_tv3 = (TextView) findViewById(R.id.MainActivity_data_s_tv3);
		MainActivity_data_s_tv4 = (TextView) findViewById(R.id.MainActivity_data_s_tv4);
		MainActivity_data_s_tv5 = (TextView) findViewById(R.id.MainActivity_data_s_tv5);
		MainActivity_data_s_RL1 = (RelativeLayout) findViewById(R.id.MainActivity_data_s_RL1);
		MainActivity_data_s_RL1.setOnClickListener(this);
		MainActivity_data_s_RL2 = (RelativeLayout) findViewById(R.id.MainActivity_data_s_RL2);
		MainActivity_data_s_RL2.setOnClickListener(this);
		MainActivity_data_s_RL3 =  (RelativeLayout) findViewById(R.id.MainActivity_data_s_RL3);
		MainActivity_data_s_RL3.setOnClickListener(this);
		MainActivity_data_s_RL4  = (RelativeLayout) findViewById(R.id.MainActivity_data_s_RL4);
		MainActivity_data_s_RL4.setOnClickListener(this);
		MainActivity_data_s_et1 = (EditText) findViewById(R.id.MainActivity_data_s_et1);
		MainActivity_data_s_et2 = (EditText) findViewById(R.id.MainActivity_data_s_et2);
		img_Head = (RoundImageViewByXfermode) findViewById(R.id.img_Head);
		MainActivity_data_s_img1 = (ImageView) findViewById(R.id.MainActivity_data_s_img1);
		MainActivity_data_s_img1.setOnClickListener(this);
	}
	/**
	 * Posts token and id and, on code "200", fills birthday, region, sex, avatar, name and
	 * description from the reply; any other code logs it and shows the server message.
	 */
	public void initial_data(){
		try{
			RequestParams params = new RequestParams();
			params.add("token_session",token_session);
			params.add("business_id",business_id);
			String url = "https://backend.example/index.php?g=Jiekou&m=User&a=business_view";
			AsyncHttpClient client = new AsyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						gerenziliao root=gson.fromJson(content,gerenziliao.class);
						if (root.code.equals("200")) {
							MainActivity_data_s_tv3.setText(root.info.business_shengri);
							MainActivity_data_s_tv4.setText(root.info.business_prv);
							// Sex codes map "1" to male, "2" to female and anything else to
							// unknown; updata maps the text back, sending "3" for unknown.
							if (root.info.business_sex.equals("1")){
								MainActivity_data_s_tv5.setText("男");
							}else if (root.info.business_sex.equals("2")){
								MainActivity_data_s_tv5.setText("女");
							}else {
								MainActivity_data_s_tv5.setText("未知");
							}
							BitmapUtils bitm = new BitmapUtils(MainActivity_data_s.this);
							// The xUtils BitmapUtils loads the image at the business_pic URL into
							// the round head view.
							bitm.display(img_Head, root.info.business_pic);

							MainActivity_data_s_et1.setText(root.info.business_name);
							// Puts the cursor after the last character of the loaded name.
							MainActivity_data_s_et1.setSelection(root.info.business_name.length());
							MainActivity_data_s_et2.setText(root.info.business_dec);
						}else {
							Log.e("修改资料页初始资料获取root.code", root.code+"");
							Toast.makeText(MainActivity_data_s.this,root.msg, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable e, String data) {
						Toast.makeText(MainActivity_data_s.this, 
								"网络异常", Toast.LENGTH_SHORT).show();
					}
				});

			} catch (Exception e) {
			e.printStackTrace();
			}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Leaves with RESULT_CANCELED and the same extra as the back key, so the caller sees both
		// exits alike.
		case R.id.MainActivity_data_s_img1:
			Intent intent = new Intent(MainActivity_data_s.this,MainTab03.class);
			intent.putExtra("确定", "确定");
			setResult(RESULT_CANCELED, intent);
    		finish();
			break;
		case R.id.MainActivity_data_s_tv1:
			Toast.makeText(MainActivity_data_s.this,"数据开始上传!", Toast.LENGTH_LONG).show();
			updata(bitmap_touixang);
			break;
		case R.id.MainActivity_data_s_RL1:
			showPicturePicker(MainActivity_data_s.this);
			break;
		case R.id.MainActivity_data_s_RL2:
			LayoutInflater inflater = LayoutInflater.from(MainActivity_data_s.this);
			final View timepickerview = inflater.inflate(R.layout.timepickers, null);
			ScreenInfo screenInfo = new ScreenInfo(MainActivity_data_s.this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = "2016-01 00:00:00";
			Calendar calendar = Calendar.getInstance();
			// If JudgeDate accepts the string for the pattern, the calendar takes that time;
			// otherwise the picker opens at the current date.
			if (JudgeDate.isDate(time, "yyyy-MM-dd-HH-mm")) {
				try {
				calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
				e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// Only year, month and day reach the picker; hour and minute are read but unused, and
			// Calendar.MONTH is zero-based.
			wheelMain.initDateTimePicker(year,month,day);
			new AlertDialog.Builder(MainActivity_data_s.this).setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick (DialogInterface dialog,int which){
							// s1 is today and s2 the picked day, both cut to day precision, so the
							// comparison ignores time of day.
							SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");
							String date = sDateFormat.format(new    java.util.Date());
							String s1 = date;
							Log.e("wheelMain.getTime()",wheelMain.getTime());
							String s2 = wheelMain.getTime();

							DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							Calendar c1 = Calendar.getInstance();
							Calendar c2 = Calendar.getInstance();

							// A parse failure leaves that calendar at the current instant rather
							// than stopping the comparison.
							try {
								c1.setTime(df.parse(s1));
								c2.setTime(df.parse(s2));
							} catch (ParseException e) {
								System.err.println("格式不正确");
							}
							// A negative result means the pick is after today and is rejected with
							// a toast, a positive one means an earlier day is accepted, and zero
							// (today) changes nothing.
							int result = c1.compareTo(c2);
							if (result == 0)
								System.out.println("c1相等c2");
							else if (result < 0){
								Toast.makeText(MainActivity_data_s.this,
										"您选择的时间晚于当前时间，请从新选择",
										Toast.LENGTH_LONG).show();
								System.out.println("c1小于c2");
							}
							else{
								System.out.println("c1大于c2");
								// Both the label and the field sent by updata are updated
								// together.
								MainActivity_data_s_tv3.setText(wheelMain.getTime());
								business_shengri = wheelMain.getTime();
							}
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.MainActivity_data_s_RL3:
			Intent intents = new Intent(MainActivity_data_s.this,SelectPicPopupWindow.class);
			// Request codes 2 and 3 are handled in onActivityResult only when the popup replies
			// with the same number as resultCode.
			startActivityForResult(intents, 2);
			break;
		case R.id.MainActivity_data_s_RL4:
			Intent intentss = new Intent(MainActivity_data_s.this,SelectPicPopupWindow_s.class);
			startActivityForResult(intentss, 3);
			break;
		}
		
	}
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		// the camera returns no intent when an output file is given
		Bundle bundle = data != null ? data.getExtras() : null;  
		if (requestCode==2&&resultCode==2&&bundle!=null) {
			String back=bundle.getString("back");   
	         // The popup reports "no choice" with the literal text "null", so that text never
	         // replaces the region label.
	         if (!back.equals("null")) {
	        	 MainActivity_data_s_tv4.setText(back);
			}
		}else if (requestCode==3&&resultCode==3&&bundle!=null) {
			String sex=bundle.getString("sex");   
	         // The placeholder text for sex selection is also ignored, so the previous value
	         // stays.
	         if (!sex.equals("null")&&!sex.equals("性别选择")) {
	        	 MainActivity_data_s_tv5.setText(sex);
			}
		}
        // Requests 2 and 3 fall through this switch without matching, since only the two picture
        // codes have cases.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                        // This is the same file that showPicturePicker passed to the camera as its
                        // output.
                        File file = new File(Environment.getExternalStorageDirectory()+ "/" + "image.jpg");
                        if(file.exists()){
                            // Collections run before and after decoding to free memory around the
                            // photo load.
                            System.gc();
                            
                            // 按SCALE抽样解码，不把整张照片读进内存
                            bitmap_touixang = ImageTools.zoomPhoto(file.getPath(), SCALE);
                            System.gc();
                            img_Head.setImageBitmap(bitmap_touixang);
                        }else{
                            Toast.makeText(MainActivity_data_s.this, "您未拍摄任何图片", Toast.LENGTH_SHORT).show();
                        }
                }
                break;
            case CHOOSE_PICTURE:
                if (resultCode == RESULT_OK) {
                if(data!=null){
                    Uri uri = data.getData();
                    try	{
                        InputStream is = getContentResolver().openInputStream(uri);
                        int screenWidth = 720, screenHeight = 1280;  
				        BitmapFactory.Options opts = new BitmapFactory.Options();  
				        // The first pass reads only the size; the stream is used up, so later
				        // decodes reopen the Uri.
				        opts.inJustDecodeBounds = true;  
				        Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);  
				        is.close();
				        int bmpHeight = opts.outHeight;  
				        int bmpWidth = opts.outWidth;  
				        // A picture within 720x1280 is decoded at full size and shown without the
				        // SCALE reduction; the break leaves the switch at once.
				        if(bmpHeight <= screenHeight && bmpWidth <= screenWidth){  
				            //如果图片尺寸小于屏幕尺寸，采用默认压缩比例（即不压缩）inSampleSize = 1;  
				            opts.inSampleSize = 1;  
				            opts.inJustDecodeBounds = false;
				            InputStream is1 = getContentResolver().openInputStream(uri);
				            bitmap_touixang = BitmapFactory.decodeStream(is1, null, opts);
				            is1.close();
				            img_Head.setImageBitmap(bitmap_touixang);
				            break;
				        }else{  
				           
				            // Integer division picks the larger ratio; for example 3000x4000 gives
				            // 4 and 3, so inSampleSize is 4.
				            int xSampleSize = bmpWidth / screenWidth;  
				            int ySampleSize = bmpHeight / screenHeight;  
				            // 压缩比例总是整数倍，二倍、四倍等,所以选择大的inSampleSize  
				            if(xSampleSize > ySampleSize)    
				                opts.inSampleSize = xSampleSize;  
				            else    
				                opts.inSampleSize = ySampleSize;  
				            
				        }  
				        opts.inJustDecodeBounds = false;  //需要为false才能decode  
				        is=getContentResolver().openInputStream(uri);
						bmp = BitmapFactory.decodeStream(is, null, opts);    //移动端图片解码
						is.close();
				        
				        // For example, a 3000x4000 image decoded with sample size 4 comes out near
				        // 750x1000, and zoomBitmap is then asked for 150x200.
				        bitmap_touixang = ImageTools.zoomBitmap(bmp, bmp.getWidth() / SCALE, bmp.getHeight() / SCALE);

			        	img_Head.setImageBitmap(bitmap_touixang);


                    }catch (Exception e){
						e.printStackTrace();
						Toast.makeText(MainActivity_data_s.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
					}

                }else{
                    Toast.makeText(MainActivity_data_s.this, "您未选中任何图片", Toast.LENGTH_SHORT).show();
                }
                }
                break;
        }
  
    }
   
    public void showPicturePicker(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        // List index 0 is the camera and 1 the gallery, matching TAKE_PICTURE and CHOOSE_PICTURE,
        // so the case labels map each row to its action.
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case CHOOSE_PICTURE: // 选择本地照片
                	Intent openAlbumIntent = new Intent(
                			Intent.ACTION_GET_CONTENT);
                	openAlbumIntent.setType("image/*");
                	startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                    break;
                case TAKE_PICTURE: // 拍照
                	
                	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            // The camera writes the full photo to this file, which is why onActivityResult
		            // reads it back instead of the returned intent.
		            Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));  
		            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    break;
                }
            }
        });
        builder.create().show();
    }
    /**
     * The send button is disabled while the request runs and re-enabled in both response
     * callbacks.
     */
    public void updata(Bitmap mBitmap) {
        MainActivity_data_s_tv1.setClickable(false);
	    	try{
	    		RequestParams params = new RequestParams();
	    		if(mBitmap!=null){
	    			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		            // PNG is lossless, so the quality value has no effect; the bytes are
		            // Base64-encoded with the DEFAULT flags.
		            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		            baos.close();  
		            byte[] bitmapByte = baos.toByteArray();  
		            String picStr = Base64.encodeToString(bitmapByte, 0, bitmapByte.length, Base64.DEFAULT);
		            // The picture field is added only when the encoding is non-empty, so the
		            // server keeps the old avatar when none was chosen.
		            if (picStr.length()!=0) {
	        			params.add("business_pic",picStr);
					}
	    		}
	    		params.add("token_session",token_session);
        		params.add("business_id",business_id);
        		tv_nichengs=MainActivity_data_s_et1.getText().toString();
        		tv_qianmings=MainActivity_data_s_et2.getText().toString();
        		Log.e("tv_nichengs",tv_nichengs);
				Log.e("tv_qianmings", tv_qianmings);
        		params.add("business_name",tv_nichengs);
        		params.add("business_dec",tv_qianmings);
				// business_shengri still holds only a birthday picked in this session, not the one
				// loaded from the server.
				params.add("business_shengri",business_shengri);
				// The single region label is sent as province, city and area alike.
				params.add("business_prv",MainActivity_data_s_tv4.getText().toString());
				params.add("business_city",MainActivity_data_s_tv4.getText().toString());
				params.add("business_area",MainActivity_data_s_tv4.getText().toString());
				Log.e("business_prv",MainActivity_data_s_tv4.getText().toString());
				Log.e("business_city",MainActivity_data_s_tv4.getText().toString());
				Log.e("business_area",MainActivity_data_s_tv4.getText().toString());
				String xinbie = MainActivity_data_s_tv5.getText().toString();
				// This is the reverse of the mapping in initial_data, with any other label sent as
				// "3".
				if (xinbie.equals("男")) {
					params.add("business_sex","1");
				}else if (xinbie.equals("女")){
					params.add("business_sex","2");
				}else {
					params.add("business_sex","3");
				}
    		String url = "https://backend.example/index.php?g=Jiekou&m=User&a=business_msg_base";   
    		AsyncHttpClient client = new AsyncHttpClient();    
				client.post(url, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						
						Gson gson=new Gson();
						// The reply is read with the login response class only for its code and
						// msg fields.
						login_2 roots = gson.fromJson(content, login_2.class);
						if(roots.code.equals("200")){
							MainActivity_data_s_tv1.setClickable(true);
							Toast.makeText(MainActivity_data_s.this,"上传成功!", Toast.LENGTH_LONG).show();
						}else{
							MainActivity_data_s_tv1.setClickable(true);
							Toast.makeText(MainActivity_data_s.this,roots.msg, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable e, String data) {
						Toast.makeText(MainActivity_data_s.this,"网络连接异常！", Toast.LENGTH_LONG).show();
							MainActivity_data_s_tv1.setClickable(true);
					}
				});
	    		
	    	} catch (Exception e) {
				e.printStackTrace();
			}	
	    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
              // The back key takes the same exit as img1, returning RESULT_CANCELED with the same
              // extra.
              if (keyCode==KeyEvent.KEYCODE_BACK)  
              {
            	Intent intent = new Intent(MainActivity_data_s.this,MainTab03.class);
	   			intent.putExtra("确定", "确定");
	   			setResult(RESULT_CANCELED, intent);
	       		finish();
              }  
            // False is returned for every key, including back after finish has been called.
            return false;  
        } 
}
