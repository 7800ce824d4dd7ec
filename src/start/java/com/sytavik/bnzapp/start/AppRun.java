/*
 * The main looper is paused under Robolectric, so every wait either idles it by hand or moves its
 * clock forward. start() builds each activity through its full setup lifecycle and logs its class.
 * print walks the final screen's view tree depth-first. All progress goes to standard output with
 * a [launcher] prefix.
 */
package com.sytavik.bnzapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import appserver.AppServer;

/**
 * 应用的启动：同一JVM中启动服务器替身，打开清单中的启动Activity，让闪屏走完3.5秒，
 * 跟随应用打开的界面，打印到达的界面及其文字。类名不符合surefire的规则，mvn test不会运行它。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void launch() throws Exception {
        // try-with-resources closes the server at the end of the block, even if the run throws.
        try (AppServer server = AppServer.start()) {
            Application app = RuntimeEnvironment.getApplication();
            // Mode 0 is MODE_PRIVATE; the loop below polls this store for the token.
            SharedPreferences preferences = app.getSharedPreferences("crazyit", 0);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = start(launch);
            long deadline = System.currentTimeMillis() + 15000;
            // Polls every 20 ms and idles the main looper so replies posted to it are handled. It
            // stops when the token appears or after 15 s, and the run continues either way.
            while (preferences.getString("Token_shouyehuoqu_shuju", null) == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("[launcher] token from the server: " + preferences.getString("Token_shouyehuoqu_shuju", null));
            // Moves the paused clock forward 3.5 s so delayed tasks such as the splash transition
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            // At most ten hops are followed, so a chain of screens can't loop forever.
            for (int hops = 0; hops < 10; hops++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                // An intent without an explicit component can't be mapped to a class here, so the
                // walk stops.
                if (next == null || next.getComponent() == null) break;
                current = start(next);
            }
            print(current.getWindow().getDecorView());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs any work the new activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[launcher] screen: " + cls.getName());
        return activity;
    }

    private static void print(View v) {
        // Hidden views and their whole subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[launcher]   text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
