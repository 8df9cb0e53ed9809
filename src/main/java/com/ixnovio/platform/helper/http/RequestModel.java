package com.ixnovio.platform.helper.http;

import android.net.Uri;

import com.ixnovio.platform.KNInitConfiguration;

import java.util.Locale;

/**
 * A request to the account server: its path and its query parameters.
 */
public class RequestModel {
    private final String path;
    private final Uri.Builder query = new Uri.Builder();

    public RequestModel(String path) {
        this.path = path;
    }

    public void setBasicParams() {
        put("os", "android");
        put("lang", Locale.getDefault().getLanguage());
    }

    public void setUid(String uid) {
        put("uid", uid);
    }

    public void setToken(String token) {
        put("token", token);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void put(String key, String value) {
        query.appendQueryParameter(key, value);
    }

    public String toUrl() {
        return KNInitConfiguration.accountServer + path + "?" + query.build().getEncodedQuery();
    }
}
