package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's OnekeyShare: show() hands the title, text and link to the system share
 * chooser (ACTION_SEND, plain text).
 */
public class OnekeyShare {
    private String title = null;
    private String titleUrl = null;
    private String text = null;
    private String url = null;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link shared when no url is set. */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A plain-text share carries no picture, so the image is not handed on. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        String link = (url != null) ? url : titleUrl;
        String body = (text == null) ? link : ((link == null) ? text : text + "\n" + link);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
