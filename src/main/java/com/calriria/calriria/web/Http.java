package com.calriria.calriria.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calriria.calriria.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. Requests run off the main thread, and each answers, on the main thread, the callback
 * that was set when it was sent. Headers put with putHeader go with every later request.
 */
public class Http {

    public interface Callback {
        void onResponse(JSONObject response);

        void setWebException(WebException e);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Http instance = null;
    private static Context mContext = null;
    private static final Map<String, String> headers = new HashMap<String, String>();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public static Http getInstance(Context context) {
        if (instance == null) {
            instance = new Http();
        }
        mContext = context.getApplicationContext();
        return instance;
    }

    /**
     * The API base that services append /v1/... and /v2/... to.
     */
    public static String SERVER() {
        return mContext.getString(R.string.api_server);
    }

    /**
     * The web base of the /f/<token> links.
     */
    public static String WEB_SERVER() {
        return mContext.getString(R.string.web_server);
    }

    public static void putHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }

    public void clearToken() {
        synchronized (headers) {
            headers.remove("Authorization");
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void get(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(builder.build()).get());
    }

    public void post(String url, Map<String, Object> params) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, new JSONObject(params).toString())));
    }

    public void patch(String url, Map<String, String> params) {
        send(new Request.Builder().url(url).patch(RequestBody.create(JSON, new JSONObject(params).toString())));
    }

    private void send(Request.Builder builder) {
        synchronized (headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final Callback answer = callback;
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(answer, null, new WebException(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                }
                if (response.isSuccessful() && json != null) {
                    deliver(answer, json, null);
                } else {
                    String message = json == null ? null : json.optString("message", null);
                    deliver(answer, null, new WebException(response.code(), message != null ? message : response.message()));
                }
            }
        });
    }

    private void deliver(final Callback answer, final JSONObject response, final WebException error) {
        if (answer == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    answer.onResponse(response);
                } else {
                    answer.setWebException(error);
                }
            }
        });
    }
}
