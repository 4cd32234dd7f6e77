/*
 * Shows the user's notices in a pull-to-refresh list, one server page at a time. Pulling down
 * reloads page 0 and replaces the list, and pulling up asks for the next page and appends it. The
 * pull listeners, getData, loadFailed and deleteNotice all share the pageCar field, so the page
 * counter is moved before a request and stepped back when a later page comes back empty or fails.
 * After each page loads, the notices are reported as read. Tapping a notice can open an order, and
 * a long press offers to delete it on the server and then from the list.
 */
package com.hello.octopus.message.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.LeaveMessageAdapter;
import com.hello.octopus.message.bean.SysNotces;
import com.hello.octopus.mine.activity.OrderDetailActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 通知消息
 */
@Router("leavemessage")
public class LeaveMessageActivity extends BaseActivity {


    MyPullRefreshListView listView;
    TextView textView;
    /**
     * Last page that was asked for, starting at 0; the pull listeners change it before each
     * request, so it runs one ahead until the response confirms or rolls it back.
     */
    int pageCar = 0;
    LeaveMessageAdapter adapter;

    public static boolean isunread = true;

    /**
     * Backing list shared with the adapter; getData and deleteNotice change it in place and then
     * notify the adapter.
     */
    List<SysNotces> notices;

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("通知消息");
    }

    @Override
    protected void initData() {


    }

    @SuppressWarnings("deprecation")
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void findViews() {
        listView = (MyPullRefreshListView) findViewById(R.id.list_leavemessage);
        // Must exist before the adapter is built on the next lines, because the adapter is handed
        // this exact list.
        notices = new ArrayList<>();
        textView = (TextView) findViewById(R.id.tv_empty);
        textView.setText("还没有通知消息哦");
        Drawable drawable = getResources().getDrawable(R.drawable.notice_empty);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        adapter = new LeaveMessageAdapter(instance, notices);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 0, so the response clears the list before
                // adding the results.
                pageCar = 0;
                getData(pageCar);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; for example, from page 2 this asks for page 3,
                // and an empty or failed response brings pageCar back to 2.
                pageCar = pageCar + 1;
                getData(pageCar);
            }
        });
        // First load when the screen opens, with pageCar still 0.
        getData(pageCar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

              // position - 1 is the index into notices, so the list view's reported position is
              // taken as one ahead of the data index.
              toDetail(position-1);
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The cancel button gets no listener, so only confirming goes on to delete; the
                // same position - 1 shift as for taps is applied.
                DialogHelper.showTwoChoiceDialog(instance,"删除","确认要删除该条通知？","取消","确定",null,
                        new DialogListener() {
                            @Override
                            public void handleMessage() {

                                deleteNotice(position-1);
                            }
                        });
                return true;
            }
        });

    }

    private void toDetail(int position) {
        // Positions at or past the end of notices are ignored.
        if (notices != null && position< notices.size()){
            SysNotces sysNotces = notices.get(position);
            // Only type "10_1" notices lead anywhere: typeId is sent to OrderDetailActivity as the
            // orderId, with order type 2. Other types do nothing on tap.
            if ("10_1".equals(sysNotces.getType())){
                Intent intent = new Intent(instance, OrderDetailActivity.class);
                //跳转到订单详情
                String orderId = sysNotces.getTypeId();
                intent.putExtra(OrderDetailActivity.INTENT_ORDER_TYPE, 2);
                intent.putExtra("orderId", orderId);
                instance.startActivity(intent);
            }
        }
    }

    private void deleteNotice(final int position) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        // The notice object is taken now, so the response removes this same object even if the
        // list has shifted in the meantime.
        final SysNotces notice = notices.get(position);
        stringHashMap.put("sysId", notice.getSysId());
        stringHashMap.put("page", pageCar+ "");
        StringRequest stringRequest = new StringRequest(1, Url.del_notice.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String string) {

                if(!StringUtils.isEmpty(string)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, string);
                    if (result != null && result.getCode().equals("0")) {
                        // Removal happens only after the server answers code "0"; empty responses,
                        // other codes and network failures leave the list as it was.
                        notices.remove(notice);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        stringRequest.setPostParameters(stringHashMap);
        stringRequest.execute();
    }

    /**
     * Loads one page of notices: page 0 replaces the list, later pages are appended. userId is
     * sent as an empty string when no user is logged in. Failures and non-"0" codes leave the list
     * untouched, end the pull and step a later page back.
     */
    public void getData(int pageCar) {
        // Logged-out users send an empty userId rather than no field at all.
        String userId = NotifyCenter.isLogin?NetBarConfig.getUser().userId:"";
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", userId);
        stringHashMap.put("page", pageCar + "");
        StringRequest stringRequest = new StringRequest(1, Url.normalnotice.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String string) {
                if (!StringUtils.isEmpty(string)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, string);
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            List<SysNotces> noticeList = JSONUtils.jsonArrayToListBean(SysNotces.class, result.getResult().getJSONArray("sysNotces"));
                            // This reads the field, not the pageCar parameter, so the branch
                            // follows the page counter as it stands when the response arrives.
                            if (LeaveMessageActivity.this.pageCar == 0) {
                                if (noticeList.size() == 0) {
                                    // The empty view is set only when page 0 comes back empty; an
                                    // empty later page only shows the toast.
                                    listView.setEmptyView(LeaveMessageActivity.this.findViewById(R.id.tv_empty));
                                }
                                notices.clear();
                            } else {
                                if (noticeList.size() == 0) {
                                    ToastHelper.shortShow(instance, "没有更多了");
                                    // An empty later page undoes the increment from the pull-up.
                                    // Its empty list is still added, so the list is unchanged, and
                                    // the pull still ends below.
                                    LeaveMessageActivity.this.pageCar--;
                                }
                            }
                            notices.addAll(noticeList);
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            // Runs after every page that loads with code "0", including empty
                            // ones.
                            setisread();
                            // Returning here skips loadFailed, which is reached on an empty body,
                            // a non-"0" code, or a JSON error.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                loadFailed();
            }

            @Override
            public void onFailure(HttpError error) {
                loadFailed();
            }
        });
        stringRequest.setPostParameters(stringHashMap);
        stringRequest.execute();
    }

    private void loadFailed() {
        // Page 0 is never stepped below zero; for later pages this undoes the increment made by
        // the pull-up.
        if (pageCar > 0) {
            pageCar--;
        }
        listView.onRefreshComplete();
    }

    /**
     * 标记为已读
     */
    private void setisread() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("userId", NetBarConfig.getUser().getId());
        // Uses the user's getId() rather than the userId field used by getData, with notice type
        // "2"; the result is only logged.
        stringHashMap.put("noticeType","2");
        StringRequest readRequest = new StringRequest(1, Url.setisread.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String s) {

                if(!StringUtils.isEmpty(s)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, s);
                    if (result != null && result.getCode().equals("0")) {
                        LogUtils.e("onResponse: 已标记为已读");


                    } else {
                        LogUtils.e("onResponse: "+(result != null ? result.getMsg() : null));
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {

            }
        });
        readRequest.setPostParameters(stringHashMap);
        readRequest.execute();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_leavemessage;
    }

}
