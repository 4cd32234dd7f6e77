/*
 * Lists the food orders attached to one seat order, whose soId comes from the launching intent.
 * getData posts soId to the seatorder endpoint, refills the foods list from result.tpos and keeps
 * the barId and regId returned with it. The order button later passes those two values to the
 * foods list screen. Pull down and pull up both post a message to handler, which runs the same
 * full reload. Resuming reloads while the shared NotifyCenter.ishasNewFoodOrder flag is set, and
 * that flag is cleared only after a successful response.
 */
package com.hello.octopus.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.R;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.common.CommonEmptyType;
import com.hello.octopus.common.CommonEmptyView;
import com.hello.octopus.constants.ActivityRouter;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.MyFoodAdapter;
import com.hello.octopus.mine.bean.FoodOrder;
import com.hello.octopus.order.activity.FoodsListsActivity;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MyFoodActivity extends BaseActivity {
    CommonEmptyView commonEmptyView;
    TextView tv_order;
    /**
     * The list given to MyFoodAdapter when it is created. getData clears and refills it in place
     * and then calls notifyDataSetChanged.
     */
    List<FoodOrder> foods;
    MyFoodAdapter adapter;
    private MyPullRefreshListView listView;
    /**
     * soId starts empty and is overwritten in initData by the intent extra. getStringExtra returns
     * null when that extra is absent.
     */
    String soId = "";
    /**
     * barId and regId stay empty until the first successful response, so a tap on the order button
     * before then passes empty strings.
     */
    String barId = "";
    String regId = "";
    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("我的套餐");
    }

    @Override
    protected void findViews() {
        tv_order = (TextView)findViewById(R.id.tv_order_food);
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> parameter = new HashMap<String, String>();
                parameter.put(FoodsListsActivity.BARID,barId);
                parameter.put(FoodsListsActivity.REGID,regId);
                ActivityRouter.startFoodsListActivity(instance,parameter);
            }
        });
        commonEmptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        commonEmptyView.setType(CommonEmptyType.order);
        listView = (MyPullRefreshListView) findViewById(R.id.list_my_food);
        foods = new ArrayList<FoodOrder>();
        adapter = new MyFoodAdapter(instance,foods);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(instance,FoodOrderDetailActivity.class);
                // List positions are one ahead of foods indices, so position 1 opens foods.get(0).
                // The FoodOrder is passed under "order".
                intent.putExtra("order",foods.get(i-1));
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Both pull directions run the same full reload. Nothing is paged, so pulling up
                // refreshes the list instead of appending to it.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void initData() {
        soId = getIntent().getStringExtra("soId");
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here. getData clears it on a code "0" response, so a failed
        // reload is tried again on the next resume.
        if(NotifyCenter.ishasNewFoodOrder){
            getData();
        }
    }

    private void getData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("soId",soId);
        StringRequest request = new StringRequest(1, Url.seatorder.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                // The refresh indicator is stopped first, so it ends on every response, including
                // empty bodies and error codes.
                listView.onRefreshComplete();
                if (!StringUtils.isEmpty(response))  {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && responseResult.getCode().equals("0")) {
                        if(NotifyCenter.ishasNewFoodOrder){
                            NotifyCenter.ishasNewFoodOrder= false;
                        }
                        barId = JSONUtils.getJSONString(responseResult.getResult(),"barId");
                        regId = JSONUtils.getJSONString(responseResult.getResult(),"regId");
                        try {
                            List<FoodOrder> list = JSONUtils.jsonArrayToListBean(FoodOrder.class,
                                    responseResult.getResult().getJSONArray("tpos"));
                            // Visibility follows the new list. An empty tpos array shows the
                            // placeholder, and foods is still cleared so the old orders disappear.
                            if(list.size()==0){
                                commonEmptyView.setVisibility(View.VISIBLE);
                            }else {
                                commonEmptyView.setVisibility(View.GONE);
                            }
                            foods.clear();
                            foods.addAll(list);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A missing tpos array leaves foods unchanged, although barId and
                            // regId have already been updated.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                listView.onRefreshComplete();
                Toast.makeText(instance, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }
    private void setData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_myfood;
    }
    /**
     * Created on the thread that constructs the activity, so getData runs on that thread's looper
     * whichever listener posts the message. Every message triggers getData, whatever its what
     * value.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };
}
