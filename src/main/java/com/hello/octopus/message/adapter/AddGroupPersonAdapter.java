/*
 * Backs a list for picking friends to add to a group: each row is either a letter-index header or
 * a friend row with a checkbox. Ticking or unticking a friend who is not yet a member updates the
 * friend's isCheck, adds to or removes from friendsChoose, and calls back into the hosting
 * AddGroupPersonActivity with refreshAdd or refreshRemove. That cast means the context passed in
 * must be that activity. Existing members are drawn with a ticked, disabled box and only raise a
 * toast.
 */
package com.hello.octopus.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.message.activity.AddGroupPersonActivity;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AddGroupPersonAdapter extends BaseAdapter{
	
	/**
	 * Caller's list, used as is; click handlers write isCheck back into its Friend elements, so
	 * the ticked state survives row recycling.
	 */
	List<Friend> list ;
	Context mContext;
    /**
     * Friends ticked through this adapter, in click order; an untick removes the first element
     * equal to that friend.
     */
    public List<Friend> friendsChoose;
    
	public AddGroupPersonAdapter(Context context,List<Friend> list) {
		this.list = list;
		this.mContext = context;
		friendsChoose=new ArrayList<Friend>();
	}
	
	
	 @Override
	public int getViewTypeCount(){
	        // Must match the two values getItemViewType returns, so ListView only hands back a
	        // recycled view of the same layout.
	        return 2;
	    }

	    @Override
	    public int getItemViewType(int position) {
			String isIndex = list.get(position).getIsIndex();
			// Header layout only when isIndex is exactly "1"; null or any other value gives a
			// friend row.
			return "1".equals(isIndex)?0:1;
	    }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		int type = getItemViewType(position);
		// A fresh view gets a holder with only the fields its layout has: headers fill indexTV,
		// friend rows fill the other five.
		if (view == null) {
			holder = new Holder();
			if (type == 0) {
				view = View.inflate(mContext,R.layout.item_sort,null);
				holder.indexTV = (TextView) view.findViewById(R.id.indexTV);
			}else {
				view = View.inflate(mContext,R.layout.item_friend,null);
				holder.img_user_head = (RoundImageView)view.findViewById(R.id.img_user_head);
				holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
				holder.view_line = view.findViewById(R.id.view_line);
				holder.tv_status = (TextView)view.findViewById(R.id.tv_status);
				holder.cb_choose_friend = (CheckBox) view.findViewById(R.id.cb_choose);
			}
			
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
		if (type == 0) {
				holder.indexTV.setTextColor(Color.parseColor("#999999"));
				 holder.indexTV.setText(list.get(position).getName());

		}else {
			// Every field is set again on each bind because a recycled row still shows the
			// previous friend's state.
			holder.tv_status.setVisibility(View.GONE);
	    	holder.cb_choose_friend.setVisibility(View.VISIBLE);
			holder.cb_choose_friend.setChecked(false);
	    	if ("1".equals(list.get(position).isCheck)) {
	    		holder.cb_choose_friend.setChecked(true);
			}else {
				holder.cb_choose_friend.setChecked(false);
			}
			holder.tv_name.setText(list.get(position).nickName);
			holder.img_user_head.setImageResource(R.drawable.user_default);
			ImageLoaderHelper.displayHeaderImage(mContext, false, "", holder.img_user_head,
					list.get(position).headPic);
			// Divider only when another friend row follows. Example: rows [header A, Ann, Bob,
			// header B, Cy] give Ann a line, while Bob (next is a header) and Cy (last row) get
			// none.
			if (position != list.size()-1 && getItemViewType(position+1) != 0) {
				holder.view_line.setVisibility(View.VISIBLE);
			}else {
				holder.view_line.setVisibility(View.GONE);
			}
			
			final Holder finalHolder = holder;
			// Members show a disabled ticked box; others keep their isCheck state. A null
			// getIsInGroup() throws here.
			if (((Friend)getItem(position)).getIsInGroup().equals("1")){
				holder.cb_choose_friend.setChecked(true);
				holder.cb_choose_friend.setClickable(false);
				holder.cb_choose_friend.setEnabled(false);
			} else{
				holder.cb_choose_friend.setChecked("1".equals(list.get(position).isCheck));
				holder.cb_choose_friend.setClickable(true);
				holder.cb_choose_friend.setEnabled(true);
			}
			// A new listener is set on each bind, capturing this position and holder. By the time
			// onClick runs the click has already toggled the box, so isChecked() is the new state.
			// An isInGroup value other than "0" or "1" does nothing.
			holder.cb_choose_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (list.get(position).getIsInGroup().equals("1")){
						ToastHelper.shortShow(mContext,"该好友已经在群里啦");
					}else if (list.get(position).getIsInGroup().equals("0")) {
						boolean is = finalHolder.cb_choose_friend.isChecked();
						if (is){
							AddGroupPersonActivity activity = (AddGroupPersonActivity) mContext;
							friendsChoose.add(list.get(position));
							list.get(position).isCheck = "1";
							activity.refreshAdd(list.get(position));
						}else {
							AddGroupPersonActivity activity = (AddGroupPersonActivity) mContext;
							friendsChoose.remove(list.get(position));
							list.get(position).isCheck = "0";
							activity.refreshRemove(list.get(position).getUserId());
						}

					}
				}
			});


		}
		
		return view;
	}

	/**
	 * One holder type serves both layouts; fields a layout lacks stay null and are never read for
	 * that type.
	 */
	class Holder{
	    public TextView tv_name;
	    public View view_line;
		public RoundImageView img_user_head;
		public TextView tv_status;
		public TextView indexTV;
		public CheckBox cb_choose_friend;
	}
}
