// Stand-in for the Alibaba live-cloud camera push screen (no camera or streaming): shows the push URL and settings.
package com.alibaba.livecloud.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class LiveCameraActivity extends Activity {
    public static class RequestBuilder {
        int bestBitrate, cameraFacing, dx, dy, site, videoResolution, minBitrate, maxBitrate, frameRate, initBitrate;
        String rtmpUrl, watermarkUrl;
        boolean portrait;

        public RequestBuilder bestBitrate(int v) { bestBitrate = v; return this; }
        public RequestBuilder cameraFacing(int v) { cameraFacing = v; return this; }
        public RequestBuilder dx(int v) { dx = v; return this; }
        public RequestBuilder dy(int v) { dy = v; return this; }
        public RequestBuilder site(int v) { site = v; return this; }
        public RequestBuilder rtmpUrl(String v) { rtmpUrl = v; return this; }
        public RequestBuilder videoResolution(int v) { videoResolution = v; return this; }
        public RequestBuilder portrait(boolean v) { portrait = v; return this; }
        public RequestBuilder watermarkUrl(String v) { watermarkUrl = v; return this; }
        public RequestBuilder minBitrate(int v) { minBitrate = v; return this; }
        public RequestBuilder maxBitrate(int v) { maxBitrate = v; return this; }
        public RequestBuilder frameRate(int v) { frameRate = v; return this; }
        public RequestBuilder initBitrate(int v) { initBitrate = v; return this; }
    }

    public static void startActivity(Context context, RequestBuilder b) {
        Intent i = new Intent(context, LiveCameraActivity.class)
                .putExtra("rtmpUrl", b.rtmpUrl).putExtra("videoResolution", b.videoResolution)
                .putExtra("portrait", b.portrait).putExtra("cameraFacing", b.cameraFacing)
                .putExtra("initBitrate", b.initBitrate).putExtra("minBitrate", b.minBitrate)
                .putExtra("maxBitrate", b.maxBitrate).putExtra("bestBitrate", b.bestBitrate)
                .putExtra("frameRate", b.frameRate).putExtra("watermarkUrl", b.watermarkUrl)
                .putExtra("dx", b.dx).putExtra("dy", b.dy).putExtra("site", b.site);
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        // Only the settings are listed: the watermark URL, dx, dy and site extras are never read,
        // so no watermark appears, unlike the real push screen.
        text.setText("推流地址：" + i.getStringExtra("rtmpUrl")
                + "\n分辨率：" + i.getIntExtra("videoResolution", 0)
                + "\n码率：初始 " + i.getIntExtra("initBitrate", 0) + "，最小 " + i.getIntExtra("minBitrate", 0)
                + "，最大 " + i.getIntExtra("maxBitrate", 0) + "，最佳 " + i.getIntExtra("bestBitrate", 0)
                + "\n帧率：" + i.getIntExtra("frameRate", 0)
                + "\n摄像头：" + i.getIntExtra("cameraFacing", 0)
                + "\n竖屏：" + (i.getBooleanExtra("portrait", true) ? "是" : "否"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
