/*
 * Lets a logged-in user pick the service categories they offer, shown on two pager tabs: online
 * and offline. On start it sends two separate POST requests, one for every category and one for
 * the user's current categories. Each callback stores its list and calls showData, which merges
 * only when both lists are non-null, so the replies can come back in either order. The merged view
 * beans go to OnLineFragment on page 0 and OffLineFragment on page 1. Saving gathers the checked
 * ids from both fragments into the ids field and posts them with the user id.
 */
package com.hello.octopus.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.dream.base.BaseFragmentActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.Info.adapter.F_ViewPageAdapter;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.bean.ServiceCategoryBean;
import com.hello.octopus.mine.bean.ServiceCategoryViewBean;
import com.hello.octopus.mine.fragment.OffLineFragment;
import com.hello.octopus.mine.fragment.OnLineFragment;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The router annotation registers this screen under the name "service_category".
 */
@Router("service_category")
public class ServiceCategoryActivity extends BaseFragmentActivity {

    private GFViewPager vPagerContainer;

    /**
     * The pager order lives here: index 0 is the online fragment and index 1 the offline one.
     * switchTab and the page listener both rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private OffLineFragment offLineFragment;
    private OnLineFragment onLineFragment;

    /**
     * mergeServiceCategory fills this with the categories whose mode is "1". offLineList below
     * takes every other category, including those with an empty mode.
     */
    private List<ServiceCategoryViewBean> onLineList = new ArrayList<ServiceCategoryViewBean>();
    private List<ServiceCategoryViewBean> offLineList = new ArrayList<ServiceCategoryViewBean>();

    private TextView tvOnline;
    private TextView tvOffline;


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported to both analytics agents under this screen's name and is matched
        // by the pause calls below.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "ServiceCategoryActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "ServiceCategoryActivity");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("\u54c1\u7c7b\u8bbe\u7f6e");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void findViews() {
        // The save button and both tab labels all go through this activity's onClick.
        findViewById(R.id.tv_save).setOnClickListener(this);
        tvOnline = (TextView) findViewById(R.id.tv_online);
        tvOffline = (TextView) findViewById(R.id.tv_offline);

        tvOnline.setOnClickListener(this);
        tvOffline.setOnClickListener(this);

        vPagerContainer = (GFViewPager) findViewById(R.id.vPager_container);

        onLineFragment = new OnLineFragment();
        offLineFragment = new OffLineFragment();
        fragments.add(onLineFragment);
        fragments.add(offLineFragment);
        F_ViewPageAdapter mAdapter = new F_ViewPageAdapter(getSupportFragmentManager(), fragments);
        vPagerContainer.setAdapter(mAdapter);

        // Sets the first highlight, so the online tab matches the pager's first page before any
        // swipe.
        switchTab(true);
        // Keeps the tab highlight in step with swiping: position 0 selects online, and any other
        // position selects offline.
        vPagerContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    switchTab(true);
                } else {
                    switchTab(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Marks exactly one tab label as selected and moves the pager to its page, 0 for online or 1
     * for offline. Tab clicks and page swipes both end up here.
     */
    private void switchTab(boolean isOnLine) {
        if (isOnLine) {
            tvOnline.setSelected(true);
            tvOffline.setSelected(false);
            vPagerContainer.setCurrentItem(0);
        } else {
            tvOnline.setSelected(false);
            tvOffline.setSelected(true);
            vPagerContainer.setCurrentItem(1);
        }
    }

    @Override
    protected void initData() {
        // The two requests run side by side and may answer in either order, because showData waits
        // until both lists are set.
        getUserCategory();
        getAllCategory();
    }

    /**
     * Shows the categories once both the full list and the user's list have arrived.
     */
    private void showData() {
        // If either request fails, returns a non-zero code or lacks its list, that field stays
        // null and the fragments get no data.
        if (mAllServiceCategoryList != null && mUserServiceCategoryList != null) {
            mergeServiceCategory();
        }
    }


    /**
     * Marks the user's categories as checked and splits all categories into online and offline ones.
     */
    private void mergeServiceCategory() {
        // Every category is compared with the user's list by id, so the work grows as aSize times
        // uSize. Example: all = [A mode "1", B mode "2"] and user = [B] gives online [A unchecked]
        // and offline [B checked].
        int aSize = mAllServiceCategoryList.size();
        int uSize = mUserServiceCategoryList.size();
        for (int i = 0; i < aSize; i++) {
            ServiceCategoryBean aSC = mAllServiceCategoryList.get(i);
            // Null entries in the full list are skipped, so they reach neither tab.
            if (aSC != null) {
                String id = aSC.getServiceCategoryId();
                String name = aSC.getServiceCategoryName();
                String mode = aSC.getMode();

                ServiceCategoryViewBean viewBean = new ServiceCategoryViewBean(id, name, false, mode);

                for (int j = 0; j < uSize; j++) {
                    ServiceCategoryBean uSC = mUserServiceCategoryList.get(j);
                    // The first id match is enough, so a category listed twice for the user is
                    // still marked once.
                    if (uSC != null && aSC.getServiceCategoryId().equals(uSC.getServiceCategoryId())) {
                        viewBean.isCheck = true;
                        break;
                    }
                }

                // mode "1" is online, everything else is offline
                if (!StringUtils.isEmpty(viewBean.getMode()) && "1".equals(viewBean.getMode())) {
                    onLineList.add(viewBean);
                } else {
                    offLineList.add(viewBean);
                }
            }
        }


        // Both fragments receive their lists only after the whole split is done.
        onLineFragment.addData(onLineList);
        offLineFragment.addData(offLineList);
    }

    /**
     * The save branch of onClick sets this just before updateCategory reads it, as a
     * comma-separated string such as "3,7".
     */
    private String ids;

    /**
     * Posts the user id and the selected ids. Only code "0" counts as success. A success shows a
     * dialog, and confirming it closes the screen. Other codes show the server's message, and an
     * empty response is ignored.
     */
    private void updateCategory() {
        LogUtils.d("ServiceCategoryActivity.updateServiceCategory--->");
        LogUtils.d("ids:" + ids);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        params.put("ids", ids);
        StringRequest request = new StringRequest(1, Url.updateServiceCategory.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils
                            .jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        DialogHelper.showRemindDialog(instance, "\u4fdd\u5b58\u6210\u529f", "\u786e\u5b9a", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                finish();
                            }
                        });
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "\u8bf7\u6c42\u5931\u8d25");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();


    }

    private List<ServiceCategoryBean> mAllServiceCategoryList;

    /**
     * Fetches every category with no parameters and stores the "list" array from the result
     * object. A non-zero code is only logged, with no toast, while a network failure shows a
     * toast.
     */
    private void getAllCategory() {
        LogUtils.d("ServiceCategoryActivity.getAllCategory--->");
        HashMap<String, String> params = new HashMap<>();
        StringRequest request = new StringRequest(1, Url.getAllCategory2.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils
                            .jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        // A missing "list" key or a parse error is caught and logged.
                        // mAllServiceCategoryList then stays null, so nothing is shown.
                        try {
                            JSONObject jsonObj = responseResult.getResult();
                            if (jsonObj != null) {
                                JSONArray jsonArray = jsonObj.getJSONArray("list");
                                List<ServiceCategoryBean> scList = JSONUtils.jsonArrayToListBean(ServiceCategoryBean.class, jsonArray);
                                setAllServiceCategory(scList);
                            }
                        } catch (Exception e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "\u8bf7\u6c42\u5931\u8d25");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }


    private List<ServiceCategoryBean> mUserServiceCategoryList;

    /**
     * Works like getAllCategory, but it sends the user id and reads the user's current categories
     * from the "serviceCategoryList" array.
     */
    private void getUserCategory() {
        LogUtils.d("ServiceCategoryActivity.getUserCategory--->");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        StringRequest request = new StringRequest(1, Url.getUserCategory.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils
                            .jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            JSONObject jsonObj = responseResult.getResult();
                            if (jsonObj != null) {
                                JSONArray jsonArray = jsonObj.getJSONArray("serviceCategoryList");
                                List<ServiceCategoryBean> scList = JSONUtils.jsonArrayToListBean(ServiceCategoryBean.class, jsonArray);
                                // The list is stored through the setter so that showData can check
                                // whether the full list has already arrived.
                                setUserServiceCategory(scList);
                            }
                        } catch (Exception e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "\u8bf7\u6c42\u5931\u8d25");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }


    /**
     * Each setter stores its list and then calls showData, so whichever response lands second
     * triggers the merge.
     */
    private void setAllServiceCategory(List<ServiceCategoryBean> scList) {
        mAllServiceCategoryList = scList;
        showData();
    }


    private void setUserServiceCategory(List<ServiceCategoryBean> scList) {
        mUserServiceCategoryList = scList;
        showData();
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_service_category;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_offline:
                switchTab(false);
                break;
            case R.id.tv_online:
                switchTab(true);
                break;
            case R.id.tv_save:
                // Online ids come first, then offline ones, each with a trailing comma. Example:
                // "3," and "7," join into "3,7,". The last comma is at index 3, so ids becomes
                // "3,7".
                StringBuffer sbIds = getSelectedIds(onLineFragment.getData());
                StringBuffer tmp = getSelectedIds(offLineFragment.getData());

                sbIds.append(tmp);
                // drop the trailing comma
                int end = sbIds.lastIndexOf(",");
                // With nothing checked the buffer is empty and lastIndexOf returns -1. ids then
                // becomes null, and the toast below stops the request from being sent.
                if (end >= 0) {
                    ids = sbIds.substring(0, end);
                } else {
                    ids = null;
                }
                if (StringUtils.isEmpty(ids)) {
                    ToastHelper.shortShow(this, "\u81f3\u5c11\u8981\u9009\u62e9\u4e00\u4e2a\u54c1\u7c7b");
                    return;
                }
                updateCategory();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the ids of the checked categories, each followed by a comma.
     */
    private StringBuffer getSelectedIds(List<ServiceCategoryViewBean> mViewServiceCategoryList) {
        // Walks the fragment's list in order and logs every entry, checked or not, and appends
        // only the checked ids.
        int size = mViewServiceCategoryList.size();
        StringBuffer sbIds = new StringBuffer();
        for (int i = 0; i < size; i++) {
            ServiceCategoryViewBean sc = mViewServiceCategoryList.get(i);
            String name = sc.getServiceCategoryName();
            Integer id = sc.getServiceCategoryId();

            LogUtils.d("id:" + id + " , name:" + name + " , isCheck:" + sc.isCheck);
            if (sc.isCheck) {
                sbIds.append(String.valueOf(id));
                sbIds.append(",");
            }
        }

        return sbIds;
    }


}
