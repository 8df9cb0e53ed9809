package com.ixnovio.platform.helper;

import android.content.Context;

import java.io.File;

/**
 * The guest (weak) account that the login keeps on external storage, so that it outlives a
 * reinstall until the account is bound.
 */
public class SdcardHelper {
    public static final String WEAK_ACCOUNT_FILE = "k9_weak_account";

    public static void removeWeakAccount(Context context) {
        File file = new File(context.getExternalFilesDir(null), WEAK_ACCOUNT_FILE);
        if (file.exists() && !file.delete()) {
            KLog.e("SdcardHelper", "could not remove " + file);
        }
    }
}
