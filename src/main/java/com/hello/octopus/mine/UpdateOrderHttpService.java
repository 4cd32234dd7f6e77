/*
 * Sends four kinds of order POST requests: start an order, accept or reject it, file a complaint,
 * and fetch the count of orders not yet accepted. Each outcome is reported through one shared
 * ICallBack. Each method builds a StringRequest whose listener parses the body into a
 * ResponseResult, then fills a parameter map and executes it. mCallBack is read when the response
 * arrives, so a later setCallBack redirects outcomes of requests already in flight. Code "0" maps
 * to success, any other code maps to showToast with the server message, and a transport error maps
 * to failure.
 */
package com.hello.octopus.mine;

import android.content.Context;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;

import java.util.HashMap;

public class UpdateOrderHttpService {

    private String TAG="UpdateOrderHttpService";

    private Context mContext;
    /**
     * This is shared by all four requests; while it is null, outcomes are only logged.
     */
    private ICallBack mCallBack;

    public UpdateOrderHttpService(Context context) {
        mContext=context;
    }

    public void setCallBack(ICallBack callBack){
        mCallBack=callBack;
    }

    /**
     * Posts only orderId to the start endpoint, and success carries null as its payload.
     */
    public void startService(String orderId){
        // method 1 = POST
        StringRequest resquest = new StringRequest(1, Url.startButton.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("onResponse.response: "+response);
                // An empty body ends the handler with no callback at all, so the caller hears
                // nothing for that request.
                if(!StringUtils.isEmpty(response)){
                    ResponseResult result= JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if(result.getCode().equals("0")){
                        if(mCallBack!=null){
                            mCallBack.success(null);
                        }
                    }else{
                        LogUtils.e("onResponse: "+result.getMsg());
                        if(mCallBack!=null){
                            mCallBack.showToast(result.getMsg());
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpError error) {
                LogUtils.e("onFailure: "+error.getLocalizedMessage());
                if(mCallBack!=null){
                    mCallBack.failure();
                }
            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId",orderId);
        resquest.setPostParameters(params);
        resquest.execute();
    }

    /**
     * Posts orderId, the new orderStatus and the comment under the key "context" to the update
     * endpoint; the outcome handling matches startService.
     */
    public void sendAccpetOrRejectPost(String orderId,String orderStatus,String comment){
        StringRequest resquest = new StringRequest(1, Url.updateOrder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("onResponse.response: " + response);
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result.getCode().equals("0")) {
                        if(mCallBack!=null){
                            mCallBack.success(null);
                        }
                    } else {
                        LogUtils.e("onResponse: " + result.getMsg());
                        if(mCallBack!=null){
                            mCallBack.showToast(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                LogUtils.e("onFailure: " + error.getLocalizedMessage());
                if(mCallBack!=null){
                    mCallBack.failure();
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId",orderId);
        params.put("orderStatus",orderStatus);
        params.put("context",comment);
        resquest.setPostParameters(params);
        resquest.execute();
    }

    /**
     * Posts the complaining userId, the complained-about complainUserId and the text under
     * "content"; success again passes null.
     */
    public void sendComplainPost(String userId,String complainUserId,String comment){
        StringRequest resquest = new StringRequest(1, Url.complainOrder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("onResponse.response: " + response);
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result.getCode().equals("0")) {
                        if(mCallBack!=null){
                            mCallBack.success(null);
                        }
                    } else {
                        LogUtils.e("onResponse: " + result.getMsg());
                        if(mCallBack!=null){
                            mCallBack.showToast(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                LogUtils.e("onFailure: " + error.getLocalizedMessage());
                if(mCallBack!=null){
                    mCallBack.failure();
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        params.put("complainUserId",complainUserId);
        params.put("content",comment);
        resquest.setPostParameters(params);
        resquest.execute();
    }

    /**
     * Asks for the number of orders the user has not accepted. On code "0", success receives the
     * "count" field as a String, or null when the response has no result object.
     */
    public void obtainUnAcceptOrderCount(String userId){
        StringRequest resquest = new StringRequest(1, Url.getReceiptCount.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // The whole handler is wrapped, so a parse error is only printed and no callback
                // fires. One example is a result without a "count" key, which makes getString
                // throw.
                try{
                    LogUtils.e("onResponse.response: " + response);
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (result.getCode().equals("0")) {
                            String count=null;
                            if(result.getResult()!=null){
                                count=result.getResult().getString("count");
                            }
                            if(mCallBack!=null){
                                mCallBack.success(count);
                            }
                        } else {
                            LogUtils.e("onResponse: " + result.getMsg());
                            if(mCallBack!=null){
                                mCallBack.showToast(result.getMsg());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpError error) {
                LogUtils.e("onFailure: " + error.getLocalizedMessage());
                if(mCallBack!=null){
                    mCallBack.failure();
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        resquest.setPostParameters(params);
        resquest.execute();
    }


    /**
     * Receives every outcome. success gets null from the three action requests and the count
     * String (or null) from obtainUnAcceptOrderCount. failure signals a transport error with no
     * detail, and showToast carries the server message for a code other than "0".
     */
    public interface ICallBack{
        void success(Object obj);
        void failure();
        void showToast(String msg);
    }
}
