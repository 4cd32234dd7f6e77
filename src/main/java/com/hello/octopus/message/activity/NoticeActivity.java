/*
 * Lists system notices in a pull-to-refresh list, lets a long press delete one, and tells the
 * server notices are read after each successful load. pageCar holds the page last asked for:
 * pulling down resets it to 0 and reloads, pulling up advances it, and it steps back when a later
 * page comes back empty or a load fails. A reply handled with pageCar at 0 replaces the whole
 * list; any other page is appended. Loading starts from findViews, since initData does nothing.
 */
package com.hello.octopus.message.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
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
import com.hello.octopus.bean.Notice;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.adapter.NoticeAdapter;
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
 * Title--系统通知
 */
@Router("notice")
public class NoticeActivity extends BaseActivity {

    public static boolean isunread = true;
    MyPullRefreshListView listView;
    NoticeAdapter noticeAdapter;
    List<Notice> notices;
    TextView textView;
    /**
     * Page last requested, starting at 0; getData, loadFailed and deleteNotice all read it.
     */
    int pageCar = 0;
    String url = "";

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("系统通知");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void findViews() {
        listView = (MyPullRefreshListView) findViewById(R.id.list_notice);
        // The list must exist before the adapter is built on it and before the first getData fills
        // it.
        notices = new ArrayList<>();
        textView = (TextView) findViewById(R.id.tv_empty);
        textView.setText("还没有系统通知哦");
        Drawable drawable = getResources().getDrawable(R.drawable.notice_empty);
        // The relative drawable setter needs API 17, hence the RequiresApi on this method; the
        // icon goes in the top slot, above the empty text.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        noticeAdapter = new NoticeAdapter(instance, notices);
        listView.setAdapter(noticeAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts at page 0, so the reply replaces the list instead
                // of appending.
                pageCar = 0;
                getData(pageCar);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; an empty or failed reply steps it back.
                pageCar++;
                getData(pageCar);
            }
        });
        getData(pageCar);

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showTwoChoiceDialog(instance, "删除", "确认要删除该条通知？", "取消", "确定", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // The row position is one ahead of the notices index, so one is taken off
                        // before deleteNotice reads the list.
                        deleteNotice(position - 1);
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });

    }

    /**
     * The notice is deleted on the server first and dropped locally only when the reply code is
     * "0". The notice at the index is taken when the request is sent.
     */
    private void deleteNotice(final int index) {
        HashMap<String, String> map = new HashMap<>();
        final Notice notice = notices.get(index);
        map.put("sysId", notice.getId());
        // The current page number is sent along with the id of the notice to delete.
        map.put("page", pageCar + "");
        StringRequest request = new StringRequest(1, Url.del_notice.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        // Removes the object captured when sending rather than the index, so rows
                        // shifting before the reply do not change which entry is dropped.
                        notices.remove(notice);
                        noticeAdapter.notifyDataSetChanged();
                    }
                }
            }

            // A failed request is ignored and the row stays.
            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(map);
        request.execute();
    }

    @Override
    protected void initData() {

    }

    public void getData(final int page) {
        // Signed-out users send an empty userId instead of touching NetBarConfig's user.
        String userId = NotifyCenter.isLogin ? NetBarConfig.getUser().userId : "";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", page + "");
        StringRequest request = new StringRequest(1, Url.systemnotice.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        try {
                            // The array key is read exactly as "sysNotces".
                            List<Notice> notices1 = JSONUtils.jsonArrayToListBean(Notice.class, result.getResult().getJSONArray("sysNotces"));
                            // Checks pageCar, not this request's page. Example: a pull-up to page
                            // 2 that returns zero rows shows the toast and sets pageCar back to 1,
                            // and the empty list is appended, leaving rows unchanged.
                            if (pageCar == 0) {
                                if (notices1.size() == 0) {//如果更新时为空，修改emptyView显示样式
                                    // Only an empty first page attaches the empty text as the
                                    // list's empty view.
                                    listView.setEmptyView(findViewById(R.id.tv_empty));
                                }
                                notices.clear();
                            } else if (notices1.size() == 0) {
                                ToastHelper.shortShow(instance, "没有更多了");
                                pageCar--;
                            }
                            // This loop only logs each notice's type fields.
                            for (int i = 0; i < notices1.size(); i++) {
                                Notice noti = notices1.get(i);
                                Log.e("ABCA", "type" + noti.getType() + "  handleMessage: " + noti.typeId);
                            }
                            notices.addAll(notices1);
                            noticeAdapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                            // Runs after every successful load, appended pages included.
                            setisread();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures and non-"0" codes end the refresh through loadFailed;
                            // only the network failure path also shows a toast.
                            loadFailed(page);
                        }
                    } else {
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                ToastHelper.shortShow(instance, "加载失败");
                loadFailed(page);
            }
        });
        request.setPostParameters(map);
        request.execute();
    }

    /**
     * Ends the refresh animation and undoes a pull-up's page step, but only while page is past the
     * first and still the current one. Example: pageCar 3 and page 3 fails gives 2; a late failure
     * for page 2 while pageCar is 3 changes nothing.
     */
    private void loadFailed(int page) {
        listView.onRefreshComplete();
        if (page > 0 && pageCar == page) {
            pageCar--;
        }
    }

    private void setisread() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", NetBarConfig.getUser().getId());
        // noticeType "1" is sent to mark this kind of notice read; the reply is only logged and
        // never changes the list.
        map.put("noticeType", "1");
        StringRequest request = new StringRequest(1, Url.setisread.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {

                if (!StringUtils.isEmpty(response)) {
                    ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (result != null && result.getCode().equals("0")) {
                        LogUtils.e("onResponse: " + "已标记为已读");
                    } else if (result != null) {
                        LogUtils.e("onResponse: " + result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
        request.setPostParameters(map);
        request.execute();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_notice;
    }
}
