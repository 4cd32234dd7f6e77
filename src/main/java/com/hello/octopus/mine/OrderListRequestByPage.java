/*
 * Loads one page of the user's order list by POST and passes the parsed OrderManageBean list to
 * the inherited requestListener. The three-argument request stores the user type and status, moves
 * the page counter, picks one of three endpoints, and posts userId, page and orderStatus. The
 * one-argument override replays it with the stored values. On a load-more, every failure path
 * calls decreasePage, undoing the increasePage made for that request.
 */
package com.hello.octopus.mine;

import com.dream.base.common.PageRequest;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.utils.JSONHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequestByPage extends PageRequest<OrderManageBean> {

    private static final String TAG = "OrderListRequestByPage";
    /**
     * The no-argument request reuses these values, so the three-argument overload must run once
     * first; a null mUserType cannot be unboxed at the userType comparison.
     */
    private String mOrderStatus;
    private Integer mUserType;

    @Override
    public void request(boolean isLoadMore) {
        request(isLoadMore,mUserType,mOrderStatus);
    }

    public void request(final boolean isLoadMore,final Integer userType,String orderStatus) {
        LogUtils.d("request.userType:" + userType + ",orderStatus:" + orderStatus);
        mUserType=userType;
        mOrderStatus=orderStatus;
        // A fresh load goes through initPage, which here sets currentPage to 0, so the first
        // request sends page=0.
        if (isLoadMore) {
            increasePage();
        } else {
            initPage();
        }
        String url= Url.getAccompanyOrder2.getUrl();
        // User type 2 always uses the sister-order URL, whatever the status. Otherwise status "4"
        // picks the refuse URL and anything else the accompany URL. For example, userType 1 with
        // "4" goes to getRefuseOver, but userType 2 with "4" does not.
        if (userType == 2) {
            url = Url.getSisterOrder2.getUrl();
        }else if("4".equals(orderStatus)){
            url=Url.getRefuseOver.getUrl();
        }

        // method 1 = POST
        StringRequest resquest = new StringRequest(1,url,new StringRequesetListener() {

            @Override
            public void onResponse(String response) {
                LogUtils.d("response:" + response);
                ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                if (result != null && "0".equals(result.getCode())) {
                    JSONObject jsonObject = result.getResult();
                    LogUtils.d("result:" + jsonObject);
                    // A success code with no result object is reported as a failure with a fixed
                    // message, not as an empty page.
                    if (jsonObject == null) {
                        if (isLoadMore) {
                            decreasePage();
                        }
                        if (requestListener != null) {
                            requestListener.onFailure(currentPage, "没有数据");
                        }
                    } else {
                        try {
                            List<OrderManageBean> orders= (List) JSONHelper.parseCollection(result.getResult().getJSONArray("orderList"), List.class, OrderManageBean.class);
                            LogUtils.d("orders:" + orders);
                            // A missing list rolls the page back even on a fresh load, and an
                            // empty list does so only on load-more. onSuccess is still called
                            // either way, so a listener can receive null or an empty list.
                            if(orders==null || (orders.size() == 0 && isLoadMore)){
                                decreasePage();
                            }
                            LogUtils.d("requestListener:"+requestListener);
                            if(requestListener!=null){
                                requestListener.onSuccess(currentPage, isLoadMore, orders);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: "+e.getLocalizedMessage());
                            if (isLoadMore) {
                                decreasePage();
                            }
                            if (requestListener != null) {
                                requestListener.onFailure(currentPage, e.getLocalizedMessage());
                            }
                        }
                    }
                }else{
                    if (isLoadMore) {
                        decreasePage();
                    }
                    if (requestListener != null) {
                        requestListener.onFailure(currentPage, result != null ? result.getMsg() : null);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (isLoadMore) {
                    decreasePage();
                }
                if (requestListener != null) {
                    requestListener.onFailure(currentPage, error.getMessage()+"");
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        // This reads the page chosen above, while the callbacks read currentPage again when the
        // response arrives, after any rollback.
        params.put("page",currentPage+"");
        params.put("orderStatus",orderStatus);
        resquest.setPostParameters(params);
        resquest.execute();
    }

    @Override
    protected void initPage() {
        currentPage = 0;
    }

}
