package com.dream.network.request;

import com.dream.network.HttpError;

/**
 * Listener of a StringRequest: onAsyncResponse runs on the network thread first, then
 * onResponse or onFailure on the main thread.
 */
public abstract class StringRequesetListener {

    public void onAsyncResponse(String response) {
    }

    public abstract void onResponse(String response);

    public abstract void onFailure(HttpError error);
}
