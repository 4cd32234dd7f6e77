/*
 * Wraps one OkHttp call so that subclasses only interpret the response or the error. The caller
 * builds the object with a method code, url and tag, may add query or form parameters, and then
 * calls execute. execute builds the request, logs it when GlobalInit.APP_DEBUG is set, and
 * enqueues it on the single client shared by every HttpRequest. Both outcomes arrive on OkHttp's
 * worker thread, so subclasses use postOnMain to reach the UI.
 */
package com.dream.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP call on a shared OkHttpClient. method 0 = GET (setGetParameter values are appended to
 * the url as given), 1 = POST (setPostParameters values are sent as a form body). execute() runs
 * it asynchronously and calls onResponse or onFailure on OkHttp's thread.
 */
public abstract class HttpRequest<T> {

    /**
     * Any method value other than 1 builds a GET, because GET is the builder's default.
     */
    private static final int POST = 1;

    /**
     * One client serves all requests, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final int method;
    private String url;
    private final Object tag;
    private Map<String, String> postParameters;

    public HttpRequest(int method, String url, Object tag) {
        this.method = method;
        this.url = url;
        this.tag = tag;
    }

    public abstract void onResponse(Response response);

    public abstract void onFailure(HttpError error);

    public String getUrl() {
        return url;
    }

    public void setPostParameters(Map<String, String> parameters) {
        this.postParameters = parameters;
    }

    /**
     * Appends the pairs to the url as "k=v"; values must already be URL-encoded.
     */
    public void setGetParameter(Map<String, String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // Starts with '?' only when the url has none yet; for example "a?x=1" plus {y: 2} gives
        // "a?x=1&y=2".
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            sb.append(first ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        url = sb.toString();
    }

    public void execute() {
        Request request;
        try {
            // Request.Builder.url throws a RuntimeException for a null or malformed url; the catch
            // below reports it as error code -1 without sending anything.
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            if (method == POST) {
                FormBody.Builder form = new FormBody.Builder();
                if (postParameters != null) {
                    for (Map.Entry<String, String> e : postParameters.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            form.add(e.getKey(), e.getValue());
                        }
                    }
                }
                // Built even when no parameters were set, so a POST always sends a form body,
                // which may be empty.
                builder.post(form.build());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            onFailure(new HttpError("bad url: " + url, -1));
            return;
        }
        if (GlobalInit.APP_DEBUG) {
            Log.d(GlobalInit.HTTP_TAG, (method == POST ? "POST " : "GET ") + url
                    + (method == POST ? " " + postParameters : ""));
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpRequest.this.onFailure(new HttpError(e.getMessage(), -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed once the subclass returns, so onResponse has to read the
                // body before returning and cannot keep it for later.
                try {
                    HttpRequest.this.onResponse(response);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs r on the main thread.
     */
    protected void postOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
