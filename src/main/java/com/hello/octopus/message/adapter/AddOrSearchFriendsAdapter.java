/*
 * Drives the add-or-search-friends list, where rows are either section headers (non-empty head) or
 * person rows. A person row shows the name, an optional phone number, an avatar only in search
 * mode, and either an action button or a status label chosen from the friend's type and
 * relationship. The action can open an SMS invitation, start IdentifyActivity to send a friend
 * request, or post an accept request that, on success, marks the entry as a friend and redraws the
 * list. The list and mContext come from CustomBaseAdapter.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.person.activity.IdentifyActivity;
import com.hello.octopus.person.adapter.CustomBaseAdapter;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class AddOrSearchFriendsAdapter extends CustomBaseAdapter<Friend> {

	/**
	 * Set by the caller and read on every bind, so it applies to rows bound after it changes.
	 */
	public boolean isSearch = false;

	/**
	 * 添加or搜索好友页面adapter
	 * 
	 * @param context
	 * @param list
	 */
	public AddOrSearchFriendsAdapter(Context context, List<Friend> list) {
		super(context, list);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 is a person row (empty head) and 1 is a header row.
		return StringUtils.isEmpty(list.get(position).head) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are reported as disabled, so the ListView does not treat them as clickable
		// items.
		return getItemViewType(position) != 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		viewHoleder holder;
		if (convertView == null) {
			if (type == 0) {
				convertView = View.inflate(mContext, R.layout.item_add_friend, null);
			} else if (type == 1) {
				convertView = View.inflate(mContext, R.layout.item_sort, null);
			}
			// The holder looks up every id in either layout; ids the layout lacks resolve to null,
			// and only the fields for that type are used.
			holder = new viewHoleder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHoleder) convertView.getTag();
		}
		
		final Friend friend = list.get(position);
		if (type == 0) {
			// The bottom divider is hidden when the next row is a header, and shown on the last
			// row.
			if (position != list.size()-1 && getItemViewType(position+1)  == 1) {
				holder.view_bottom.setVisibility(View.GONE);
			}else {
				holder.view_bottom.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(friend.getNickName());
			holder.tv_phone.setVisibility(View.GONE);
			holder.img_user_head.setVisibility(View.GONE);

			holder.img_user_head.setImageResource(R.drawable.user_default);
			if (!isSearch) {
				holder.img_user_head.setVisibility(View.GONE);
			} else {
				holder.img_user_head.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayHeaderImage((Activity) mContext, false, "", holder.img_user_head,
						friend.headPic);
			}

			if (StringUtils.isEmpty(friend.mobile)) {
				holder.tv_phone.setVisibility(View.GONE);
			} else {
				holder.tv_phone.setVisibility(View.VISIBLE);
				holder.tv_phone.setText(friend.mobile);
			}

			// The action button and label are reset before the chain below, because recycled rows
			// keep the last row's state.
			holder.tv_do.setVisibility(View.GONE);
			holder.tv_do.setSelected(false);
			holder.tv_relation.setVisibility(View.GONE);

			// Order decides the result: a non-empty type (invite entry) wins over the own-account
			// check, which wins over relationship. Example: type "1" with relationship "3" still
			// shows the invite button. The own-account check only runs when logged in.
			if (!StringUtils.isEmpty(friend.type)){// 邀请状态
				holder.tv_do.setVisibility(View.VISIBLE);
				holder.tv_do.setText("邀请");
				holder.tv_do.setSelected(true);
			} else if (NotifyCenter.isLogin && NetBarConfig.getUser().userId.equals(friend.userId)){
				holder.tv_relation.setVisibility(View.GONE);
				holder.tv_do.setVisibility(View.GONE);
			} else if ("0".equals(friend.relationship)) {// 沒好友
				holder.tv_do.setVisibility(View.VISIBLE);
				holder.tv_do.setText("添加");
			} else if ("1".equals(friend.relationship)) {// 已經申請
				holder.tv_relation.setVisibility(View.VISIBLE);
				holder.tv_relation.setText("已申请");
			} else if ("2".equals(friend.relationship)) {// 备注确认
				holder.tv_do.setSelected(true);
				holder.tv_do.setText("同意");
				holder.tv_do.setVisibility(View.VISIBLE);
			} else if ("3".equals(friend.relationship)) {// 已經是好友
				holder.tv_relation.setVisibility(View.VISIBLE);
				holder.tv_relation.setText("已是好友");
			} else {
				holder.tv_relation.setVisibility(View.GONE);
				holder.tv_do.setVisibility(View.GONE);
			}
			// The click mirrors the display rules. Type "2" shows an "already invited" toast, and
			// any other non-empty type opens the SMS invitation with the user's nickname prefixed.
			// Relationship "0" starts IdentifyActivity for result with request code 100, which
			// needs mContext to be a BaseActivity. Relationship "2" accepts the request. Anything
			// else does nothing.
			holder.tv_do.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!StringUtils.isEmpty(friend.type)) {
						if ("2".equals(friend.type)) {
							ToastHelper.shortShow(mContext, "已经邀请过了，稍后再来看看吧~");
						} else {
							doSendSMSTo(mContext, friend.getMobile(), NetBarConfig.getUser().getNickName()
									+ "来邀请你一起玩“友娱”网吧赛事活动小助手。随时查看最新赛事活动，报名、订座，既可结交朋友还有各种奖励可以拿哟!");
						}
					} else if ("0".equals(friend.relationship)) {
						Intent intent = new Intent(mContext, IdentifyActivity.class);
						intent.putExtra("userId", friend.userId);
						((BaseActivity) mContext).startActivityForResult(intent, 100);
					} else if ("2".equals(friend.relationship)) {
						argee(position, friend);
					}
				}
			});

		} else {
			holder.head.setText(friend.head);
		}
		return convertView;
	}

	/**
	 * Posts the entry's fsId to the accept endpoint. On code "0" it sets relationship to "3" and
	 * puts the same object back at the same index, so order is kept and notifyDataSetChanged
	 * redraws it with the friend label.
	 */
	private void argee(final  int positon, Friend friend){
		HashMap<String,String> parameter = new HashMap<String,String>();
		parameter.put("fsId",friend.fsId);
		// 1 = POST
		StringRequest request = new StringRequest(1, Url.agreeapply.getUrl(),
				new StringRequesetListener() {
					@Override
					public void onResponse(String response) {
						// An empty response or an unparseable body is ignored silently; a non-"0"
						// code shows the server's message.
						if (!StringUtils.isEmpty(response)){
							ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class,response);
							if (responseResult != null && responseResult.getCode().equals("0")){
								Friend t = list.get(positon);
								t.relationship = "3";
								list.remove(positon);
								list.add(positon,t);
								notifyDataSetChanged();
							}else if (responseResult != null) {
								ToastHelper.shortShow(mContext,responseResult.getMsg());
							}
						}
					}

					@Override
					public void onFailure(HttpError httpError) {
						// Transport failures only show a generic network-error toast; the row
						// keeps its state.
						ToastHelper.shortShow(mContext, "网络异常，请稍后重试");
					}
				});
		request.setPostParameters(parameter);
		request.execute();
	}

	/**
	 * Shared by both layouts; the header layout uses only head, and the person layout uses the
	 * rest.
	 */
	class viewHoleder {
		TextView head, tv_name, tv_phone, tv_do, tv_relation;
		RoundImageView img_user_head;
		View view_bottom;

		public viewHoleder(View view) {
			head = (TextView) view.findViewById(R.id.indexTV);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_do = (TextView) view.findViewById(R.id.tv_do);
			view_bottom = view.findViewById(R.id.view_bottom);
			tv_relation = (TextView) view.findViewById(R.id.tv_relation);
			img_user_head = (RoundImageView) view.findViewById(R.id.img_user_head);
		}
	}

	/**
	 * Opens the system SMS composer, with the number in the smsto: URI and the text pre-filled
	 * through the sms_body extra. Numbers rejected by isGlobalPhoneNumber, including empty ones,
	 * make this do nothing.
	 */
	public void doSendSMSTo(Context context, String smsNum, String content) {
		if (PhoneNumberUtils.isGlobalPhoneNumber(smsNum)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNum));
			intent.putExtra("sms_body", content);
			context.startActivity(intent);
		}
	}

}
