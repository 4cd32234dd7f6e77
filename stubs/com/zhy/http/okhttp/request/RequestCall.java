// Replacement of the okhttputils library (not served): runs one request on okhttp 2.7.5's
// dispatcher and delivers the callback's results on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * This stub offers only asynchronous execution and cancel; okhttputils' RequestCall can also run a
 * call synchronously and set per-call read, write and connect timeouts.
 */
public class RequestCall {

    /** Makes the okhttp request when the call is executed. */
    public interface Factory {
        Request create();
    }

    private final Factory factory;
    private Call call;

    public RequestCall(Factory factory) {
        this.factory = factory;
    }

    public void execute(Callback callback) {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        final Request request;
        try {
            request = factory.create();
        } catch (final RuntimeException e) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(null, e);
                    cb.onAfter();
                }
            });
            return;
        }
        cb.onBefore(request);
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(delivery, cb, req, e);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    sendError(delivery, cb, request, new IOException("HTTP " + response.code()));
                    return;
                }
                final Object result;
                try {
                    result = cb.parseNetworkResponse(response);
                } catch (Exception e) {
                    sendError(delivery, cb, request, e);
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        cb.onResponse(result);
                        cb.onAfter();
                    }
                });
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendError(Handler delivery, final Callback cb, final Request request,
                                  final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(request, e);
                cb.onAfter();
            }
        });
    }
}
