/*
 * Sends form uploads through one client held by a lazily created singleton. upLoadFile turns a map
 * into multipart parts and builds the whole request first, so a bad url or part is reported
 * through the callback without sending anything. It then enqueues the request. The outcome goes to
 * ReqCallBack: the raw body text on success, or a message otherwise. Each callback call is skipped
 * when callBack is null.
 */
package com.dream.network.request;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart uploads. The callbacks run on OkHttp's thread, not the main thread.
 */
public class RequestManager {

    /**
     * upLoadFile passes the response body String as T, so callers use T = String.
     */
    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    /**
     * Generic binary type for file parts; the server gets the file name but no more specific
     * content type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static RequestManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private RequestManager() {
    }

    /**
     * The one instance; the context is not needed.
     */
    public static synchronized RequestManager getInstance(Context context) {
        // Created on the first call; synchronized so that concurrent first calls still produce
        // only one instance.
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * POSTs params as multipart/form-data: File values as file parts under their key (request0,
     * request1, ...), other values as text fields. On HTTP 2xx the body string is passed to
     * onReqSuccess; otherwise onReqFailed gets the error.
     */
    @SuppressWarnings("unchecked")
    public <T> void upLoadFile(String url, HashMap<String, Object> params, final ReqCallBack<T> callBack) {
        Request request;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    Object value = e.getValue();
                    if (e.getKey() == null || value == null) {
                        continue;
                    }
                    // A File becomes a file part read from disk under its own name; for example,
                    // key request0 with photo.jpg sends the file name photo.jpg.
                    if (value instanceof File) {
                        File file = (File) value;
                        body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                    } else {
                        // Any other value is sent as its string form, so Integer 3 is sent as "3".
                        body.addFormDataPart(e.getKey(), String.valueOf(value));
                    }
                }
            }
            // Uploads are always POST; a null or malformed url throws here and is reported through
            // onReqFailed.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (RuntimeException e) {
            if (callBack != null) {
                callBack.onReqFailed("upload not sent: " + e.getMessage());
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onReqFailed("upload failed: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully on this thread before the callback check; the finally
                    // block closes the response on every path.
                    String result = response.body() != null ? response.body().string() : "";
                    if (callBack == null) {
                        return;
                    }
                    // isSuccessful covers HTTP 200–299; any other code is reported as a failure
                    // and the body that was read is discarded.
                    if (response.isSuccessful()) {
                        callBack.onReqSuccess((T) result);
                    } else {
                        callBack.onReqFailed("upload failed: HTTP " + response.code());
                    }
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onReqFailed("upload failed: " + e.getMessage());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
