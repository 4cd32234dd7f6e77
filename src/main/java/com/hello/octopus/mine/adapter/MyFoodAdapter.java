/*
 * Lists food-package orders in a ListView through the classic BaseAdapter pattern. getView
 * inflates item_my_food only when no row can be reused, keeps its widgets in a ViewHolder stored
 * as the view's tag, then fills text, cover image and two buttons from the FoodOrder at that
 * position. The order's state string decides which of the show-password button, refund button and
 * status image appear. The adapter reads the list it was given on each call, so changes the owner
 * makes to that list show up after a data-set change notice.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.FoodOrder;
import com.hello.octopus.order.activity.ApplyRefundActivity;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class MyFoodAdapter extends BaseAdapter {

	Activity activity;
	List<FoodOrder> foodOrders;


	public MyFoodAdapter(Activity activity, List<FoodOrder> foodOrders) {
		this.activity = activity;
		this.foodOrders = foodOrders;
	}

	@Override
	public int getCount() {
		return foodOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return foodOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id stays with a position and does not follow an order
		// if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so the widgets are looked up
		// once here and fetched from the tag afterwards.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_my_food, null);
			viewHolder.tv_net_name = (TextView) convertView.findViewById(R.id.tv_net_name);
			viewHolder.tv_net_loc = (TextView) convertView.findViewById(R.id.tv_net_loc);
			viewHolder.iv_food = (ImageView) convertView.findViewById(R.id.img_food);
			viewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
			viewHolder.tv_food_descrip = (TextView) convertView.findViewById(R.id.tv_food_descripe);
			viewHolder.tv_food_price = (TextView) convertView.findViewById(R.id.tv_food_price);
			viewHolder.tv_see_pwd = (TextView) convertView.findViewById(R.id.tv_seepwd);
			viewHolder.tv_apply_refund = (TextView) convertView.findViewById(R.id.tv_apply_refund);
			viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.image_status);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_net_name.setText(foodOrders.get(position).getBarName());
		viewHolder.tv_net_loc.setText(foodOrders.get(position).getBarAddress());
		viewHolder.tv_food_name.setText(foodOrders.get(position).getTpoTpTitle());
		// The price is followed by the unit label "鱼豆".
		viewHolder.tv_food_price.setText(foodOrders.get(position).getTpoPrice() + "鱼豆");
		viewHolder.tv_food_descrip.setText(foodOrders.get(position).getTpoTpDescrip());
		// An empty cover clears the picture instead of loading one.
		if (!StringUtils.isEmpty(foodOrders.get(position).getTpoTpCover())){
			ImageLoaderHelper.displayImage(viewHolder.iv_food,foodOrders.get(position).getTpoTpCover());
		}else {
			viewHolder.iv_food.setImageDrawable(null);
		}
		// Listeners are set on every bind, replacing those from the row's earlier position, so a
		// recycled row always acts on its current order.
		viewHolder.tv_see_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the order's unlock password in a dialog that asks the user to present it
				// to staff; no callback is passed.
				DialogHelper.showUnlockPswDialog(activity,
                        "请向工作人员出示套餐密码",foodOrders.get(position).getTpoUnLockPwd(), null);
			}
		});
		viewHolder.tv_apply_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The refund screen receives the order id under the "tpoId" extra.
				Intent intent = new Intent(activity, ApplyRefundActivity.class);
				intent.putExtra("tpoId", foodOrders.get(position).getTpoId());
				activity.startActivity(intent);
			}
		});
		// Every branch sets all three views, because a recycled row may still show the state of
		// the order it held before. Example: a row that showed the refunding image for "-2" and is
		// reused for a "1" order hides the image and shows both buttons.
		if (StringUtils.isEmpty(foodOrders.get(position).getTpoState())){
			viewHolder.tv_apply_refund.setVisibility(View.GONE);
			viewHolder.tv_see_pwd.setVisibility(View.GONE);
			viewHolder.iv_status.setVisibility(View.GONE);
		}else {
			// State "1" is the only one that offers the password and refund buttons.
			if (foodOrders.get(position).getTpoState().equals("1")){
				viewHolder.tv_see_pwd.setVisibility(View.VISIBLE);
				viewHolder.tv_apply_refund.setVisibility(View.VISIBLE);
				viewHolder.iv_status.setVisibility(View.GONE);
			}else if (foodOrders.get(position).getTpoState().equals("2")){
				viewHolder.tv_see_pwd.setVisibility(View.GONE);
				viewHolder.tv_apply_refund.setVisibility(View.GONE);
				viewHolder.iv_status.setVisibility(View.GONE);
			}else if (foodOrders.get(position).getTpoState().equals("-2")){  //退款中
				viewHolder.tv_see_pwd.setVisibility(View.GONE);
				viewHolder.tv_apply_refund.setVisibility(View.GONE);
				viewHolder.iv_status.setVisibility(View.VISIBLE);
				viewHolder.iv_status.setImageResource(R.drawable.refunding);
			}else if (foodOrders.get(position).getTpoState().equals("-3")){  //已退款
				viewHolder.tv_see_pwd.setVisibility(View.GONE);
				viewHolder.tv_apply_refund.setVisibility(View.GONE);
				viewHolder.iv_status.setVisibility(View.VISIBLE);
				viewHolder.iv_status.setImageResource(R.drawable.refund);
			}else {
				viewHolder.tv_apply_refund.setVisibility(View.GONE);
				viewHolder.tv_see_pwd.setVisibility(View.GONE);
				viewHolder.iv_status.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	/**
	 * Caches the widget lookups for one row so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		TextView tv_net_name;
		TextView tv_net_loc;
		ImageView iv_food;
		TextView tv_food_name;
		TextView tv_food_price;
		TextView tv_food_descrip;
		TextView tv_see_pwd;
		TextView tv_apply_refund;
		ImageView iv_status;
	}
}
