package com.ixnovio.platform.helper.http;

import android.content.Context;
import android.net.Uri;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.PreferenceUtils;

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

    /**
     * A request of the logged-in user: the basic params, then the stored uid and token.
     */
    public static RequestModel ofUser(Context context, String path) {
        RequestModel model = new RequestModel(path);
        model.setBasicParams();
        model.setUid(PreferenceUtils.loadString(context, "user_id", ""));
        model.setToken(PreferenceUtils.loadString(context, "login_token", ""));
        return model;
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
