/*
 * Sends an HTTP request, reads the reply body as text and hands it to a listener.
 * onResponse(Response) checks the listener and body, then reads the text through parseString. It
 * delivers the text first on the calling thread through onAsyncResponse, then on the main thread
 * through postOnMain. Failures go to onFailure, which also posts to the main thread. Error code 1
 * marks a missing response or body; code 2 marks a body that could not be read or is not a JSON
 * object.
 */
package com.dream.network.request;

import android.util.Log;

import com.dream.network.GlobalInit;
import com.dream.network.HttpError;
import com.dream.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public class StringRequest extends HttpRequest<String> {

    StringRequesetListener m_string_request_listener;

    public StringRequest(String url,StringRequesetListener listener)
    {
        this(0,url,listener);
    }

    public StringRequest(int method,String url
            ,StringRequesetListener listener)
    {
        super(method,url,null);
        m_string_request_listener=listener;
    }

    @Override
    public void onResponse(final Response response)
    {

        // With no listener the reply is dropped, and onFailure is not called either.
        if(m_string_request_listener==null) return;

        if(response==null||response.body()==null)
        {
            onFailure(new HttpError("",1));
            return;
        }

       final String txtResp = parseString(response);
        if(txtResp==null)
        {
            onFailure(new HttpError("", 2));
            return;
        }
        if(GlobalInit.APP_DEBUG) Log.d(GlobalInit.HTTP_TAG,"Http StringRequest Response："+txtResp);
        onResponse(txtResp);
    }

    protected String parseString(Response response)
    {
        if (response == null)
        {
            return null;
        }

        String txtResult = null;
        try
        {
            txtResult = response.body().string();
            // A body that is not a JSON object, such as plain text or an array, throws here, so
            // the result becomes null and the caller reports error 2.
            String json = new JSONObject(txtResult).toString(4);
            Log.d(GlobalInit.HTTP_TAG, "onResponse:"+ "\n URL: "  + getUrl() + "\n 返回结果:" + json);
        } catch (IOException e) {
            e.printStackTrace();
            txtResult = null;
        } catch (Exception e) {
            txtResult = null;
        }
        return txtResult;
    }

    protected void onResponse(final String txtResp)
    {
        m_string_request_listener.onAsyncResponse(txtResp);

        postOnMain(new Runnable() {
            @Override
            public void run() {
            m_string_request_listener.onResponse(txtResp);
            }
        });
    }


    @Override
    public void onFailure(final HttpError e)
    {
        if(m_string_request_listener!=null)
        {
             postOnMain(new Runnable() {
                 @Override
                 public void run() {
                    m_string_request_listener.onFailure(e);
                 }
             });
        }
    }

}
