/*
 * Feeds the member grid of a group's detail screen: one cell per member, then an "add" cell, then,
 * only when the logged-in user created the group, a trailing "remove" cell. Creator status and the
 * group id come from static fields of GroupInfoActivity, read again on every getCount and getView
 * call, so those fields must be set before the list is drawn. The add cell opens
 * AddGroupPersonActivity and the remove cell opens CutGroupPersonActivity, each only when a group
 * id is present.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.message.activity.AddGroupPersonActivity;
import com.hello.octopus.message.activity.CutGroupPersonActivity;
import com.hello.octopus.message.activity.GroupInfoActivity;
import com.hello.octopus.message.bean.Group;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情用户适配
 *
 */

public class AddGroupUserAdapter extends BaseAdapter {
	private List<Group.ResultBean.GroupPersonsBean> users;
	/**
	 * Recomputed at the start of each getView; it is never cached between binds.
	 */
	private Boolean isCreated=false;
	private Activity activity;

	// 类型
	private String gType = "";

	public AddGroupUserAdapter(Activity activity, List<Group.ResultBean.GroupPersonsBean> users, String gType) {
		this.users = new ArrayList<Group.ResultBean.GroupPersonsBean>();
		this.activity = activity;
		this.users = users;
		this.gType = gType;
	}

	@Override
	public int getCount() {
		// Example: 5 members give 7 cells for the creator (0–4 members, 5 add, 6 remove) and 6
		// cells otherwise (5 is add).
		if (GroupInfoActivity.createuserId !=null
				&& GroupInfoActivity.createuserId.equals(NetBarConfig.getUser().getId())) {
			return users.size() + 2;
		}else {
			return users.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Only member positions have an element here; the trailing add and remove cells have no
		// backing entry in users.
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(activity,R.layout.item_add_groupuser,null);
			holder.roundImageView = (RoundImageView)view.findViewById(R.id.round_image);
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.iv_withv = (ImageView)view.findViewById(R.id.iv_withv);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		if (GroupInfoActivity.createuserId != null
				&& GroupInfoActivity.createuserId.equals(NetBarConfig.getUser().getId())) {
			isCreated = true;
		}else {
			isCreated = false;
		}
		// Image, listener, visibility, name and badge are reset first because a recycled cell may
		// have played another role before.
		holder.roundImageView.setImageResource(R.drawable.user_default);
		holder.roundImageView.setOnClickListener(null);
		holder.roundImageView.setVisibility(View.VISIBLE);
		holder.tv_name.setText("");
		holder.iv_withv.setVisibility(View.GONE);
		if (position == getCount()-1 && isCreated) {
			holder.roundImageView.setImageResource(R.drawable.group_cut);
			holder.roundImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity,CutGroupPersonActivity.class);
					String groupUuid = GroupInfoActivity.groupid;
					List<Friend> friends = new ArrayList<Friend>();
					// Only members with a non-empty id are passed on, and the current user is left
					// out of the list.
					for (int i = 0; i < users.size(); i++) {
						if (!StringUtils.isEmpty(users.get(i).getUId()) && !users.get(i).getUId().equals(NetBarConfig.getUser().getId())) {
							Friend friend = new Friend();
							friend.setHeadPic(users.get(i).getUHeadPic());
							friend.setNickName(users.get(i).getUNickName());
							friend.setUserId(users.get(i).getUId());
							friend.setUserIdEn(users.get(i).getuIdEn());
							friends.add(friend);
						}
					}
					// ArrayList is Serializable, which lets the list travel as an Intent extra.
					intent.putExtra("users",(Serializable) friends);
					// Without a group id the click does nothing.
					if (groupUuid != null) {
						intent.putExtra("groupUuid", groupUuid);
						activity.startActivity(intent);
					}
				}
			});
		}else if ((isCreated && position == getCount()-2) || (!isCreated && position == getCount()-1)) {
			if (!StringUtils.isEmpty(gType)) {
				if (gType.equals("2")) {
					holder.roundImageView.setImageResource(R.drawable.group_add);
					holder.roundImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity,AddGroupPersonActivity.class);
							String groupUuid = GroupInfoActivity.groupid;
							if (groupUuid != null){
								intent.putExtra("groupUuid", groupUuid);
								activity.startActivity(intent);
							} 
						}
					});
				} else if (gType.equals("1")) {
					holder.roundImageView.setVisibility(View.GONE);
				}
			}
			
		}else {
			// Member cell: an empty head-pic URL falls back to the launcher icon, and identity "1"
			// shows the badge.
			if (StringUtils.isEmpty(users.get(position).getUHeadPic())){
				holder.roundImageView.setImageResource(R.drawable.ic_launcher);
			} else {
				ImageLoaderHelper.displayImage(holder.roundImageView, users.get(position).getUHeadPic());
			}
			if (!StringUtils.isEmpty(users.get(position).getIdentity()) && users.get(position).getIdentity().equals("1")) {
				holder.iv_withv.setVisibility(View.VISIBLE);
			}else {
				holder.iv_withv.setVisibility(View.GONE);
			}
			holder.tv_name.setText(users.get(position).getUNickName());
		}
		
		return view;
	}

	class ViewHolder{
		RoundImageView roundImageView;
		TextView tv_name;
		ImageView iv_withv;
	}
}
