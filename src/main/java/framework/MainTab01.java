/*
 * Shows a paginated list of the signed-in business's live courses and keeps it in step with a copy
 * saved in shared preferences. onActivityCreated reads the stored login JSON for the session
 * token, business id and phone. It then requests page 1, retries once after 3.5 seconds if nothing
 * arrived, checks the server's app version and wires a share button. data(page) posts the request,
 * appends RanInfo rows to list_all, saves the combined course payload under "MainTab02_details"
 * and sends a message to handler, which installs a fresh adapter over list_all. The details screen
 * gets only a row position, so list_all and the saved payload must stay aligned index by index.
 */
package framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.banben;
import norrator.code;
import norrator.login_2;
import norrator.share;
import norrator.shouye;

import java.util.ArrayList;

import live.MainTab02_details;

import refresh.XListView;

public class MainTab01 extends Fragment implements XListView.IXListViewListener{
	int height;
	static int width;
	static float density;
	View newsLayout;
	BaseAdapter baseAdapter;
	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder{  
	        public ImageView img_shouye_son=null;  
	        public TextView tv_pause=null;  
	        public TextView tv_title=null;  
	        public TextView tv_paymode=null;
	        public TextView tv_starttime=null;
	        public TextView tv_totle=null;
	        public ImageView img2_shouye_son=null;

	    } 
	/**
	 * Display strings for one row, copied from a course entry; tv_pause and tv_paymode hold status
	 * codes that getView maps to labels, and course_id is what a delete sends.
	 */
	public class  RanInfo {
		String course_id;
		String img_shouye_son;
		String tv_pause;
		String tv_title;
		String tv_paymode;
		String tv_starttime;
		String tv_totle;
    }
	/**
	 * Rows in display order; a position here must match the same index in the saved
	 * "MainTab02_details" payload.
	 */
	ArrayList<RanInfo>list_all=new ArrayList<RanInfo>();
	private XListView mListView;
	Gson gson;
	RanInfo ri;
	/**
	 * Taken from the stored login record and sent with every list, share and delete request.
	 */
	String token_session,business_id,business_tel;
	int k=0;
	/**
	 * Last page requested; onLoadMore raises it and a failed request in data lowers it again.
	 */
	int refresh=1;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String URL;
	/**
	 * Fallback used when no version has been saved under "版本号"; it is compared with the server's
	 * version to decide whether to prompt.
	 */
	String version_no="2.1.02";
	ListView lv_shouye;
	TextView tv_pause;
	ImageView img_shouye;
	TextView tv_title;
	TextView tv_paymode;
	TextView tv_starttime;
	TextView tv_totle;
	/**
	 * Set to false on first use, so the version check runs at most once per fragment instance.
	 */
	boolean b=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		newsLayout=inflater.inflate(R.layout.main_tab_01, container,
                false);
		// ShareSDK is initialised here, before showShare can build an OnekeyShare panel.
		ShareSDK.initSDK(MainTab01.this.getActivity());
		return newsLayout;
		}
	@Override
	public void onActivityCreated(Bundle savedInstancestate){
		super.onActivityCreated(savedInstancestate);
		// Precondition: a login record must be stored as JSON under "preferences"; Gson returns
		// null for a null string, and reading root.token_session would then throw.
		preferences = getActivity().getSharedPreferences("crazyit", getActivity().MODE_PRIVATE);
		editor= preferences.edit();
		gson = new Gson();
		String personal=preferences.getString("preferences", null);
		login_2 root=gson.fromJson(personal, login_2.class);
		token_session=root.token_session;
		business_id=root.info.business_id;
		business_tel=root.info.business_tel;
		mListView = (XListView) newsLayout.findViewById(R.id.lv_shouye);
		// Enables both pull gestures; the list calls back onRefresh and onLoadMore on this
		// fragment.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		list_all.clear();
		Log.e("data","执行命令发出前");
		data(1);
		Log.e("data","执行命令发出后");
		// 首次请求未取到数据时，3.5 秒后再请求一次
		new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				if (list_all.size()==0) {
					data(1);
					Log.e("data","执行命令发出后未获取到数据+二次执行");
				}
				return false;
			}}).sendEmptyMessageDelayed(0, 3500);
		if (b==true) {
			b=false;
			try {
        		RequestParams params=new RequestParams();
    			params.add("token", preferences.getString("Token_shouyehuoqu_shuju",null));
    			String url="https://api.example/index.php?g=Jiekou&m=Common&a=version";
    			AsyncHttpClient client=new AsyncHttpClient();
    			client.post(url, params,new AsyncHttpResponseHandler() {							
    				@Override
    				public void onSuccess(int statusCode,String content) {
    					banben root=gson.fromJson(content, banben.class);
    					if (root.code.equals("200")) {
    						URL=root.info.version_down;
    						// Example: with nothing saved, "2.1.02" is compared with a server
    						// value of "2.1.03"; they differ, so the dialog appears, while equal
    						// strings skip it.
    						if (!preferences.getString("版本号", version_no).equals(root.info.version_no)) {
        						TableLayout loginForm = (TableLayout)getLayoutInflater(savedInstancestate)//吧资源文件引用
    									.inflate(R.layout.dialog1, null);
	                            final Dialog alertDialog = new AlertDialog.Builder(getContext())
	                                    .setTitle("升级提示")
	                                    .setMessage("发现最新版本，建议您更新到最新版本，以体验更优质的服务！")//设置信息
	                                    .setIcon(R.drawable.log)//设置图标
	                                    .setView(loginForm).setPositiveButton("更新", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Opens the download URL with ACTION_VIEW, so the
												// system picks an app to handle it.
												Intent intent4 = new Intent();
			                        			intent4.setAction(Intent.ACTION_VIEW);  
			                                    Uri  content_url = Uri.parse(URL);
			                                    intent4.setData(content_url);
			                                    startActivity(intent4);  															
											}
										})
	                                    .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										}).setNeutralButton("不再提示该版本", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Saving the server version makes the comparison
												// above match, so this version no longer prompts
												// until the server reports a different one.
												editor.putString("版本号", root.info.version_no);
												editor.commit();																													
											}
										})
	                                        .create();
	                                alertDialog.show();
		        			}
						}
    				}							
    				@Override
    				public void onFailure(Throwable e,String data) {
    					// A failed version check is only logged; the screen carries on without a
    					// prompt.
    					Log.e("首页版本提示","出现网络异常情况！");
    				}
    			});
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
		}		
		img_shouye=(ImageView) newsLayout.findViewById(R.id.img_shouye);
		img_shouye.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Disabled while the share request is pending; both the success and failure paths
				// re-enable it, which stops repeated taps from sending duplicate requests.
				img_shouye.setClickable(false);
				try {
            		RequestParams params=new RequestParams();
        			params.add("token_session", token_session);
        			params.add("type", "1");
        			params.add("business_id", business_id);
        			String url="https://api.example/index.php?g=Jiekou&m=User&a=sharedesc";
        			AsyncHttpClient client=new AsyncHttpClient();
        			client.post(url, params,new AsyncHttpResponseHandler() {							
        				@Override
        				public void onSuccess(int statusCode,String content) {
        					share root=gson.fromJson(content, share.class);
        					// Any code other than "200" shows the server's message instead of
        					// opening the share panel.
        					if (!root.code.equals("200")) {
        						Toast.makeText(getActivity(), root.msg, Toast.LENGTH_SHORT).show();
        						img_shouye.setClickable(true);
							}else{
	        					showShare(root.info.title,root.info.desc,root.info.imgUrl,root.info.link);
	        					img_shouye.setClickable(true);
        					}	        					
        				}							
        				@Override
        				public void onFailure(Throwable e,String data) {
        					Toast.makeText(getActivity(), "网络连接失败!", Toast.LENGTH_SHORT).show();
        					img_shouye.setClickable(true);
        				}
        			});
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
				// Shown as soon as the tap is handled, before the share response arrives.
				Toast.makeText(getActivity(), "分享", Toast.LENGTH_SHORT).show();
			}
		});
		// Created on the main thread, so data's messages are handled there; each message builds a
		// new adapter over list_all and replaces the old one.
		handler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data=msg.getData();
				String URLData=data.getString("value");
				baseAdapter=new BaseAdapter() {
					@Override
					public long getItemId(int position) {
						return 0;
					}
					@Override
					public Object getItem(int position) {
						return null;
					}
					@Override
					public int getCount() {
						// Reads the live list, so removals and clears show up after
						// notifyDataSetChanged.
						return list_all.size();
					}
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						LayoutInflater li= LayoutInflater.from(getActivity());
						ViewHolder holder ;
						View v;
						// A new row is inflated only when no recycled view is offered; otherwise
						// the cached holder is reused.
						if(convertView==null){
							holder=new ViewHolder();
							v= li.inflate(R.layout.activity_main_activity_shouye_son, null);
							holder.img_shouye_son=(ImageView)v.findViewById(R.id.img_shouye_son);
							holder.tv_pause=(TextView)v.findViewById(R.id.tv_pause);
							holder.img2_shouye_son=(ImageView)v.findViewById(R.id.img2_shouye_son);
							holder.tv_title=(TextView)v.findViewById(R.id.tv_title);
							holder.tv_paymode=(TextView)v.findViewById(R.id.tv_paymode);
							holder.tv_starttime=(TextView)v.findViewById(R.id.tv_starttime);
							holder.tv_totle=(TextView)v.findViewById(R.id.tv_totle);
							v.setTag(holder);
						}else{
							v=convertView;
							holder = (ViewHolder) v.getTag();
						}
						// Listeners are reattached on every bind so they capture this call's
						// position; a recycled row would otherwise keep an old one.
						holder.img_shouye_son.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(getActivity(), MainTab02_details.class);
								// The details screen receives only the index and reads the
								// matching entry from the saved payload.
								intent.putExtra("key", position);
								startActivity(intent);
							}
						});
						holder.img2_shouye_son.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TableLayout loginForm = (TableLayout)getLayoutInflater(savedInstancestate)//吧资源文件引用
								.inflate(R.layout.dialog1, null);
									Dialog alertDialog = new AlertDialog.Builder(getActivity())
								    .setTitle("删除提示")
								    .setIcon(R.drawable.shangchu)
								    .setMessage("您确定删除该直播吗？")
								    .setView(loginForm)
								    .setPositiveButton("确定", new DialogInterface.OnClickListener() {						 
								        @Override
								        public void onClick(DialogInterface dialog, int which) {
								        	// The course id is read when confirm is pressed, using
								        	// the position captured at bind time.
								        	String course_id=list_all.get(position).course_id;
											try {
									    		RequestParams params=new RequestParams();
									    		params.add("token_session", token_session);
									    		params.add("course_id", course_id);
									    		params.add("business_id", business_id);
									    		String url="https://api.example/index.php?g=Jiekou&m=User&a=course_del";
									    		AsyncHttpClient client=new AsyncHttpClient();
									    		client.post(url, params,new AsyncHttpResponseHandler() {														    	
									    			@Override
									    			public void onSuccess(int statusCode,String content) {
									    				code root=gson.fromJson(content, code.class);
									    				Toast.makeText(getActivity(), root.msg, Toast.LENGTH_SHORT).show();
									    				// Success is detected by comparing the server's
									    				// message text, not its code.
									    				if (root.msg.equals("删除成功！")) {
									    					// Removing the same index from both lists keeps them
									    					// aligned; deleting row 2 of 5 shifts rows 3 and 4
									    					// down one place in each.
									    					list_all.remove(position);
									    					//详情页按位置取数据，保存的列表也要去掉这一项
									    					shouye kept=gson.fromJson(preferences.getString("MainTab02_details", null), shouye.class);
									    					kept.info.remove(position);
									    					editor.putString("MainTab02_details", gson.toJson(kept)).commit();
									    					baseAdapter.notifyDataSetChanged();
														}										    				
									    			}							
									    			@Override
									    			public void onFailure(Throwable e,String data) {
									    				Toast.makeText(getActivity(), "网络连接失败!", Toast.LENGTH_SHORT).show();
									    			}
									    		});
									    	} catch (Exception e) {
									    		e.printStackTrace();
									    	}				        	
								        }
								    })
								    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(DialogInterface dialog, int which) {
								 
								 
								        }
								    })
								    .create();//创建对话框
							alertDialog.show();
							}
						});
						// Loads the cover image from its URL into the row's image view.
						BitmapUtils bitm = new BitmapUtils(getActivity());
						bitm.display(holder.img_shouye_son, list_all.get(position).img_shouye_son);
						// Status code "0" shows the upcoming label, "1" the live label, and any
						// other value, including an unknown one, the past-broadcast label.
						if (list_all.get(position).tv_pause.equals("0")) {
							holder.tv_pause.setText("即将开始");	
							}
						else if (list_all.get(position).tv_pause.equals("1")) {
							holder.tv_pause.setText("正在直播");
							}
						else {
								holder.tv_pause.setText("历史直播");
							}
						holder.tv_title.setText(list_all.get(position).tv_title);						
						// Codes "0", "1" and "2" map to public, paid and password; every other
						// value is shown as members-only.
						if (list_all.get(position).tv_paymode.equals("0")) {
							holder.tv_paymode.setText("公开");
								}
						else if (list_all.get(position).tv_paymode.equals("1")) {
							holder.tv_paymode.setText("收费");
								}
						else if (list_all.get(position).tv_paymode.equals("2")) {
									holder.tv_paymode.setText("密码");
						}else{							
							holder.tv_paymode.setText("会员");
						}				
						holder.tv_starttime.setText(list_all.get(position).tv_starttime);						
						holder.tv_totle.setText("观看人数："+list_all.get(position).tv_totle);
			    		 return v;
					}
				};	
				// onLoad stops the header and footer indicators once the new adapter is in place.
				mListView.setAdapter(baseAdapter);
				onLoad();				
			}
		};
	}
	/**
	 * Opens the one-tap share panel with the server-supplied title, text, image URL and link.
	 */
	private void showShare(String Title,String Text,String ImageUrl ,String Url) {
		OnekeyShare oks = new OnekeyShare();  
		//关闭sso授权  
		oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(Title);
        // 分享文本
        oks.setText(Text);
        oks.setImageUrl(ImageUrl);
        // 分享链接
        oks.setUrl(Url);

        oks.show(getActivity());   
    }
	
	@Override
	public void onRefresh() {
		// The list is cleared and the adapter notified before the request, so no row is drawn from
		// data that has been dropped; page 1 then refills it.
		refresh=1;
		list_all.clear();
		if (baseAdapter != null) baseAdapter.notifyDataSetChanged();
		data(1);
		// Indicators stop at once, before the response arrives.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Example: after pages 1 and 2, refresh is 2, so this asks for page 3; a failure sets it
		// back to 2.
		refresh++;
		data(refresh);
		onLoad();
	}
	/**
	 * Returns both pull areas to idle and sets the last-refresh label.
	 */
	private void onLoad() {  
        mListView.stopRefresh();  
        mListView.stopLoadMore(); 
        mListView.setRefreshTime("刚刚"); 
    }  
	Handler handler; 
	@SuppressWarnings("null")
	public void data(int refresh) {
		Log.e("data","收到执行命令");
    	try {
    		RequestParams params=new RequestParams();
    		params.add("token_session", token_session);
    		params.add("business_id", business_id);
    		params.add("business_tel", business_tel);
    		params.add("page", ""+refresh);
    		String url="https://api.example/index.php?g=Jiekou&m=User&a=list_index";
    		AsyncHttpClient client=new AsyncHttpClient();
    		client.post(url, params,new AsyncHttpResponseHandler() {								
    			@Override
    			public void onSuccess(int statusCode,String content) {
    				gson=new Gson();
    				// The response is parsed first only to check its code, then again as the full
    				// course payload.
    				code root_s=gson.fromJson(content, code.class);
    				Log.e("执行命令后收到数据", "" + content);
    				if (root_s.code.equals("200")) {
    					Message msg=new Message();
    					Bundle data=new Bundle();
    					data.putString("value", content);
    					msg.setData(data);
    					shouye root=gson.fromJson(content, shouye.class);
    					// A null info means there are no more pages; no message is sent, so the
    					// adapter is not rebuilt and refresh keeps its raised value.
    					if (root.info==null){
        					Log.e("root.info","== null");
    						Toast.makeText(getActivity(), "已到底部", Toast.LENGTH_LONG).show(); 
							}
        				else{
        					//第一页（含3.5秒后的再次请求）替换整个列表
        					if (refresh==1) list_all.clear();
        					// Each course entry becomes one RanInfo and is appended in server
        					// order.
        					k =root.info.size();        					
            				for (int i = 0; i < k; i++) {
            					ri = new RanInfo();       					
            					ri.course_id = root.info.get(i).course_id;
            					ri.img_shouye_son = root.info.get(i).course_fengmian;         					
            					ri.tv_pause = root.info.get(i).course_pause;
            					ri.tv_title = root.info.get(i).course_title;
            					ri.tv_paymode = root.info.get(i).course_paymode;
            					ri.tv_starttime = root.info.get(i).course_starttime;
            					ri.tv_totle = root.info.get(i).course_totle;
                				list_all.add(ri);
        					}
                			//加载更多时把本页接在已保存的列表后，详情页按整个列表中的位置取数据
                			shouye kept = refresh == 1 ? root : gson.fromJson(preferences.getString("MainTab02_details", null), shouye.class);
                			// Only later pages take this branch; page 1 saves the response as it
                			// stands. Example: 20 saved entries plus a 10-entry page 3 give 30,
                			// matching list_all.
                			if (kept != root) kept.info.addAll(root.info);
                			// commit writes synchronously, so the saved payload is complete before
                			// the adapter rebuild is triggered.
                			editor.putString("MainTab02_details", gson.toJson(kept));
                			editor.commit();
                			Log.e("主页数据获取","获取前");
        					// Sent only after both lists are updated; handler then rebuilds the
        					// adapter and stops the indicators.
        					handler.sendMessage(msg);
        					Log.e("主页数据获取","获取后准备刷新");
            				}        				
						}else {
							MainTab01.this.refresh=refresh-1;//这一页没取到，下次加载更多还取这一页
							Toast.makeText(getActivity(), root_s.msg, Toast.LENGTH_LONG).show();
						}					
    				}							
    			@Override
    			public void onFailure(Throwable e,String data) {
    			// Same rollback on network failure: if page 3 fails, refresh returns to 2, so the
    			// next load-more asks for page 3 again.
    			MainTab01.this.refresh=refresh-1;
    			Toast.makeText(getActivity(), "数据获取失败!", Toast.LENGTH_LONG).show();
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}		
	}

}
