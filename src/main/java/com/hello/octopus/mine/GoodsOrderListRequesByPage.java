/*
 * Loads the goods order list page by page for the logged-in user and a given order state, and
 * reports each page to the requestListener inherited from PageRequest. The two-argument request
 * first moves currentPage, resetting it through initPage or advancing it, then posts userId, state
 * and page. On any failure during a load-more, it rolls the page back so the next attempt asks for
 * the same page again. A reply counts as success only when it parses, carries code "0" and has a
 * result object; the items come from its "cos" array as GoodsListItemBean.
 */
package com.hello.octopus.mine;

import com.dream.base.common.LogUtil;
import com.dream.base.common.PageRequest;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderListRequesByPage extends PageRequest<GoodsListItemBean> {

    private static final String TAG = "GoodsOrderListRequesByP";

    /**
     * The single-argument request from PageRequest does nothing here; callers must use the
     * overload that takes an order state.
     */
    @Override
    public void request(boolean isLoadMore) {
        // do nothing
    }

    public void request(final boolean isLoadMore, String orderType) {
        // The page moves before the request is built, so the page number posted below is the one
        // being asked for; a fresh load starts from 0 through initPage.
        if (isLoadMore) {
            increasePage();
        } else {
            initPage();
        }

        StringRequest request = new StringRequest(1, Url.getGoodsOrderList.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(TAG, "response  :  " + response);
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                if (null != responseResult && "0".equals(responseResult.getCode())) {
                    JSONObject result = responseResult.getResult();
                    // A success code without a result object is still reported as a failure, with
                    // the message 没有数据.
                    if (null == result) {
                        if (isLoadMore) {
                            decreasePage();
                        }
                        if (null != requestListener) {
                            requestListener.onFailure(currentPage, "没有数据");
                        }
                    } else {
                        try {
                            List<GoodsListItemBean> orders = JSONUtils.jsonArrayToListBean(GoodsListItemBean.class, result.getJSONArray("cos"));
                            // A load-more that returns an empty list steps the page back, but
                            // onSuccess still receives that empty list, so the listener can see
                            // that the end was reached.
                            if (null == orders || (0 == orders.size() && isLoadMore)) {
                                decreasePage();
                            }
                            if (null != requestListener) {
                                requestListener.onSuccess(currentPage, isLoadMore, orders);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                            if (isLoadMore) {
                                decreasePage();
                            }
                            if (null != requestListener) {
                                requestListener.onFailure(currentPage, "" + e.getMessage());
                            }
                        }
                    }
                } else {
                    if (isLoadMore) {
                        decreasePage();
                    }
                    if (null != requestListener) {
                        // When the body does not parse at all, the failure message is an empty
                        // string rather than null.
                        requestListener.onFailure(currentPage, null != responseResult ? responseResult.getMsg() : "");
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                if (isLoadMore) {
                    decreasePage();
                }
                if (null != requestListener) {
                    requestListener.onFailure(currentPage, "" + e.getMessage());
                }
            }
        });

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", NetBarConfig.getUser().getUserId());
        parameters.put("state", orderType);
        parameters.put("page", "" + currentPage); //分页数
        request.setPostParameters(parameters);
        request.execute();
    }

    @Override
    protected void initPage() {
        currentPage = 0;
    }
}
