package com.ixnovio.platform.login;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;
import com.ixnovio.platform.helper.http.RequestModel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the account server to bind a signed-in SNS account to the logged-in user. The handler gets
 * 11 before the request and 12 when it ends.
 */
public class SNSBinder {
    public interface Callback {
        void onBound(JSONObject json);

        void onError(Error error);
    }

    public static void bind(Activity activity, final Handler handler, String sns, String snsId, String snsToken,
                            final Callback callback) {
        RequestModel model = RequestModel.ofUser(activity, "user/bind_sns");
        model.put("sns", sns);
        model.put("sns_id", snsId);
        model.put("sns_token", snsToken);

        handler.sendEmptyMessage(11);
        CustomVolleyRequest request = new CustomVolleyRequest(model.toUrl(), new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        handler.sendEmptyMessage(12);
                        int error = json.optInt("error", -1);
                        if (error == 0) {
                            callback.onBound(json);
                        } else {
                            callback.onError(new Error(error, json.optString("msg")));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(12);
                        callback.onError(new Error(-1, String.valueOf(error)));
                    }
                });
        KNPlatform.getInstance().getRequestQueue(activity).add(request);
    }
}
