/*
 * Shows the user's paged account-flow records in a pull-to-refresh list. count holds the page
 * number: a pull-down resets it to 0 and a pull-up increments it. Both pulls then go through the
 * handler to getData, which posts the userId and page number and merges the returned
 * "accountFlows" array into moneyList. When a later page comes back empty, is rejected or fails,
 * count is stepped back so the next pull-up asks for the same page again. findViews wires up the
 * list, adapter and listener, and sends the first request.
 */
package com.hello.octopus.mine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.hello.octopus.constants.Url;
import com.hello.octopus.mine.adapter.ParticularsAdapter;
import com.hello.octopus.mine.bean.Order;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@Router("particular")
public class ParticularsActivity extends BaseActivity
{

	MyPullRefreshListView list_money;
	List<Order> moneyList;
	ParticularsAdapter particularsAdapter;
	private TextView tv_empty;
	/**
	 * Page index of the most recent request, starting at 0; it is only decremented while positive,
	 * so it never drops below 0.
	 */
	int count = 0;

	/**
	 * Any message on this handler simply runs getData; the pull listeners post an empty message
	 * here instead of calling it directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			getData();
		}
	};

	private void getData()
	{
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("userId", NetBarConfig.getUser().userId);
		parameter.put("page", "" + count);
		StringRequest request = new StringRequest(1, Url.flowaccount.getUrl(),
				new StringRequesetListener() {
					@Override
					public void onResponse(String response)
					{
						if (!StringUtils.isEmpty(response))
						{
							list_money.onRefreshComplete();
							ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
							// Response code "0" means success; any other code with a parsed result
							// shows the server message and undoes a pull-up's page increment.
							if (responseResult != null && responseResult.getCode().equals("0"))
							{
								try
								{
									List<Order> moneys = JSONUtils.jsonArrayToListBean(Order.class,
											responseResult.getResult().getJSONArray("accountFlows"));
									// Page 0 clears the old rows and toggles the empty text. On a
									// later page with no rows, a toast appears and count is
									// stepped back: a request for page 3 that returns nothing
									// leaves count at 2, so the next pull-up asks for page 3
									// again.
									if (count == 0)
									{
										if (moneys.size() == 0)
										{
											tv_empty.setVisibility(View.VISIBLE);
										}
										else
										{
											tv_empty.setVisibility(View.GONE);
										}
										moneyList.clear();
									}
									else
									{
										if (moneys.size() == 0)
										{
											ToastHelper.shortShow(instance, "没有更多了");
											count--;
										}
									}
									// Rows are added to the list the adapter already holds, so
									// notifying it is enough to redraw.
									moneyList.addAll(moneys);
									particularsAdapter.notifyDataSetChanged();
								}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							}
							else if (responseResult != null)
							{
								ToastHelper.shortShow(instance, responseResult.getMsg());
								if (count > 0)
								{
									count--;
								}
							}
						}
					}

					@Override
					public void onFailure(HttpError e)
					{
						list_money.onRefreshComplete();
						// A failed first-page request leaves count at 0, while a failed later page
						// undoes its increment.
						if (count > 0)
						{
							count--;
						}
					}
				});
		request.setPostParameters(parameter);
		request.execute();

	}

	@Override
	protected boolean isShowTitleView() {
		return true;
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		// 标题栏处理
		commonTitleView.setTitle("明细");
	}

	@Override
	protected int setLayoutRes() {
		return R.layout.activity_particular;
	}

	@Override
	protected void findViews()
	{

		list_money = (MyPullRefreshListView) findViewById(R.id.list_particular);
		// The same list instance is shared with the adapter, so it is changed in place rather than
		// replaced.
		moneyList = new ArrayList<Order>();
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		particularsAdapter = new ParticularsAdapter(instance, moneyList);
		list_money.setAdapter(particularsAdapter);
		list_money.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				count = 0;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				count++;
				handler.sendEmptyMessage(0);
			}
		});
		getData();
	}

	@Override
	protected void initData()
	{
	}

}
