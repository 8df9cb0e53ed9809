package com.ixnovio.platform.helper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixnovio.platform.resource.KNPlatformResource;

/**
 * The platform's message dialogs for failed requests and the server's error codes.
 */
public class CommonDialog {
    public interface CommonDialogCallback {
        void callback();
    }

    public static void onRequsetError(Activity activity) {
        show(activity, KNPlatformResource.getInstance().getString(activity, "k9_common_request_error"), null, true);
    }

    public static void onServerError(Activity activity) {
        show(activity, KNPlatformResource.getInstance().getString(activity, "k9_common_server_error"), null, true);
    }

    public static void onErrorCode(Activity activity, String message) {
        show(activity, message, null, true);
    }

    /**
     * The callback runs when the dialog's button closes it.
     */
    public static void onErrorCodeWithCallback(Activity activity, String message, CommonDialogCallback callback,
                                               boolean cancelable) {
        show(activity, message, callback, cancelable);
    }

    private static void show(Activity activity, String message, final CommonDialogCallback callback,
                             boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(KNPlatformResource.getInstance().getString(activity, "k9_common_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.callback();
                                }
                            }
                        })
                .show();
    }
}
