/* Stand-in for the Facebook SDK's ShareDialog (not part of this project): starts a "com.facebook.SHARE" activity; RESULT_OK counts as a new post. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {
    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
            int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // Makes up a random post id and ignores the result intent, whereas the
                    // Facebook SDK takes the post id from the share activity's result data.
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed"));
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("content_url", toText(content.getContentUrl()));
        intent.putExtra("title", content.getContentTitle());
        intent.putExtra("description", content.getContentDescription());
        intent.putExtra("image_url", toText(content.getImageUrl()));
        activity.startActivityForResult(intent, requestCode);
    }

    private static String toText(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
