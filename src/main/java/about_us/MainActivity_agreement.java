/*
 * Shows one of two agreement pages from the server in a WebView and sets the header title to
 * match; the choice comes from the "key" string extra of the launching intent, and the back image
 * closes the screen.
 */
package about_us;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;

public class MainActivity_agreement extends MyMainActivity {
    TextView tv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_agreement);
        //得到webview
        WebView wv= (WebView) findViewById(R.id.wv);
        tv_agreement= (TextView) findViewById(R.id.tv_agreement);
        //得到传过来的数据
        String S=getIntent().getStringExtra("key");
        // Only "1" and "2" are handled; any other value leaves the title as laid out and loads
        // nothing into the WebView.
        if(S.equals("1")){
            tv_agreement.setText("购买与服务协议");
            wv.loadUrl("http://app-server.example/index.php?g=Jiekou&m=Common&a=xieyi");
        }else if(S.equals("2")){
            tv_agreement.setText("社区公约");
            wv.loadUrl("http://app-server.example/index.php?g=Jiekou&m=Common&a=gongyue");
        }
        //返回上一页
        ImageView fanhui_agreement= (ImageView) findViewById(R.id.fanhui_agreement);
        fanhui_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to whichever activity started this one.
                finish();
            }
        });
    }
}
