/*
 * Shows the current user's bills as a list loaded from a server. onCreate reads the saved login
 * JSON from shared preferences and takes the token and business id from it. It posts them with
 * page "1", parses the reply into bill, and copies each entry into AL. It then attaches an inline
 * adapter that draws rows from AL. Tapping the back image closes the activity.
 */
package personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import norrator.bill;
import norrator.login_2;

import java.util.ArrayList;

public class MainActivity_bill extends MyMainActivity {
    ImageView fanhui;
    ListView lv_zhangdan;//账单列表
    /**
     * Row data copied from the response in onSuccess; getView reads it by list position, so
     * entries keep server order.
     */
    ArrayList<Info_data> AL=new ArrayList<>();
    SharedPreferences preferences;
    SharedPreferences.Editor  editor;
    private String token_session;
    private String business_id;
    /**
     * Number of entries in the latest response; the adapter reports it as the row count.
     */
    int k;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_bill);
        //标题栏返回按钮的点击事件
        fanhui = (ImageView)findViewById(R.id.fanhui);
        //账单列表
        lv_zhangdan= (ListView) findViewById(R.id.lv_zhangdan);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //取出共享参数当中存储的登录数据
        preferences =  getSharedPreferences("crazyit",MODE_PRIVATE);
        editor=preferences.edit();
        // The login response was stored as JSON under the key "preferences" in the "crazyit" file;
        // parsing it into login_2 yields the token and business id sent with the request.
        String personal1 = preferences.getString("preferences", null);
        Gson gson = new Gson();//将取出的json格式的字符串转化为Bean对象
        login_2 root = gson.fromJson(personal1, login_2.class);
        token_session=root.token_session;
        business_id=root.info.business_id;
        try
        {
            RequestParams params=new RequestParams();
            params.add("token_session",token_session);
            params.add("business_id",business_id);
            // Only the first page is requested; this activity sends no request for other pages.
            params.add("page","1");
            String url="https://app.example/index.php?g=Jiekou&m=User&a=order_list";
            AsyncHttpClient client = new AsyncHttpClient();
            // The reply arrives asynchronously after post returns, so the list is built inside the
            // callback rather than after this call.
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    Gson gson = new Gson();
                    //bill为JsonBean类将String转化为对象
                    bill root = gson.fromJson(s,bill.class);
                    // A reply without info means there are no bills; only a toast is shown and no
                    // adapter is set, so the list stays empty.
                    if(root.info==null){
                        Toast.makeText(MainActivity_bill.this,"您目前无账单信息!",Toast.LENGTH_LONG).show();
                    }else{
                        k=root.info.size();
                        // Each entry's type, amount and time are copied into a new Info_data and
                        // appended to AL; for example, a reply with three entries adds three rows
                        // and sets k to 3.
                        for(int j=0;j<k;j++){
                            Info_data ri= new Info_data();
                            ri.types=root.info.get(j).types;
                            ri.money=root.info.get(j).money;
                            ri.time=root.info.get(j).time;
                            AL.add(ri);
                        }
                        //通过内部类给适配器中添加数据
                        BaseAdapter adapter = new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // Row count comes from k, which was set just above from the number
                                // of response entries.
                                return k;
                            }

                            @Override
                            public Object getItem(int i) {
                                // No item object or stable id is supplied; rows are drawn straight
                                // from AL by position in getView.
                                return null;
                            }

                            @Override
                            public long getItemId(int i) {
                                return 0;
                            }

                            @Override
                            public View getView(int i, View view, ViewGroup viewGroup) {
                                LayoutInflater li = LayoutInflater.from(MainActivity_bill.this);
                                ViewHolder vh = null;
                                // A recycled row already carries its ViewHolder in its tag, so the
                                // layout is inflated and the views are looked up only the first
                                // time.
                                if (view == null) {
                                    //获得ViewHolder对象
                                    vh = new ViewHolder();
                                    //导入布局并赋值给view
                                    view = li.inflate(R.layout.activity_main_activity_bill_son, null);
                                    vh.name = (TextView) view.findViewById(R.id.name);
                                    vh.time = (TextView) view.findViewById(R.id.time);
                                    vh.amount = (TextView) view.findViewById(R.id.amount);
                                    view.setTag(vh);
                                } else {
                                    //取出复用视图中保存的ViewHolder
                                    vh = (ViewHolder) view.getTag();
                                }
                                // The type goes to the name field, and the money string goes to
                                // the amount field.
                                vh.name.setText(AL.get(i).types);
                                vh.time.setText(AL.get(i).time);
                                vh.amount.setText(AL.get(i).money);
                                return view;
                            }
                        };
                        lv_zhangdan.setAdapter(adapter);
                    }
                }
                @Override
                public void onFailure(Throwable throwable, String s) {
                    // A failed request leaves the list empty and only shows a network error toast.
                    Toast.makeText(MainActivity_bill.this,"网络连接失败!",Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while sending the request are caught here; the callbacks run
            // later, outside this block.
            e.printStackTrace();
        }
    }
    /**
     * Caches the three text views of one row so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView name = null;
        public TextView time = null;
        public TextView amount = null;
    }
    /**
     * Display strings for one bill row, filled from a response entry.
     */
    public class Info_data{
        String types;
        String money;
        String time;
    }
    }
