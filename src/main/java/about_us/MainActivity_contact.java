/*
 * Shows the contact screen layout. Its only logic is the back image, which finishes the activity
 * and returns to whichever screen started it.
 */
package about_us;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytavik.bnzapp.MyMainActivity;
import com.sytavik.bnzapp.R;

public class MainActivity_contact extends MyMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_contact);
        //返回上一页
        ImageView fanhui_contact = (ImageView) findViewById(R.id.fanhui_contact);
        fanhui_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
