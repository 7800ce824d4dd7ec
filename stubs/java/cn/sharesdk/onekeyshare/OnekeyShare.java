// Stand-in for ShareSDK's one-key share sheet: hands title, text and link to Android's own share chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title, text, imageUrl, url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) { this.title = title; }

    public void setText(String text) { this.text = text; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setUrl(String url) { this.url = url; }

    /**
     * The image URL is never sent here, unlike ShareSDK's share sheet, which shares the image as
     * well.
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + "\n") + (url == null ? "" : url));
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
