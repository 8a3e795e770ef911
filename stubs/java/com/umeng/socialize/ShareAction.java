/* Stand-in for Umeng share's ShareAction (not served by any registry): hands the text and link to the platform
 * share sheet (an Intent.ACTION_SEND chooser started from the Activity) and reports to the UMShareListener. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * share() sends one plain-text ACTION_SEND chooser built from the text, web title, description and
 * URL (the image URL only when all are empty). Umeng instead shares through the chosen platform's
 * own app. onResult fires once the chooser opens, not when sharing finishes.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        StringBuilder body = new StringBuilder();
        append(body, text);
        String subject = null;
        if (web != null) {
            subject = web.getTitle();
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.getUrl());
        }
        if (body.length() == 0 && image != null) {
            append(body, image.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        try {
            activity.startActivity(Intent.createChooser(send, platform == null ? null : platform.name()));
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(part);
        }
    }
}
