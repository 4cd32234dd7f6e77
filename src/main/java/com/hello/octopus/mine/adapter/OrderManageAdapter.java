/*
 * Shows service orders in a RecyclerView and reports taps to one callback. setData only swaps the
 * list reference, so the caller must refresh the adapter afterwards. onBindViewHolder hands each
 * OrderManageBean to OrderViewHolder.bindView, which builds the title and time text and picks the
 * visible buttons from the order status, the button status and the role given at construction.
 * Each button and the row itself get a ButtonOnClickListener that carries the bean and an
 * operation number from 1 to 7. A click forwards both to the callback set by setButtonCallBack,
 * and with no callback set, clicks do nothing.
 */
package com.hello.octopus.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.OrderManageBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.SUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.XCRoundRectImageView;

import java.util.List;

public class OrderManageAdapter extends RecyclerView.Adapter<OrderManageAdapter.OrderViewHolder> {

    private Context mContext;
    private List<OrderManageBean> mData;
    private ButtonOnClickCallBack mCallBack;
    /**
     * Compared with == 1 by unboxing, so it must not be null when rows are bound. A role of 1
     * takes the first branch of every role check below.
     */
    private Integer mUserType;  //角色

    public OrderManageAdapter(Context context, Integer userType) {
        mContext = context;
        mUserType = userType;
    }

    public void setData(List<OrderManageBean> data) {
        mData = data;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_order_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.bindView(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mData == null ? 0 : mData.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private XCRoundRectImageView mXriPic;
        private TextView mTvName;
        private TextView mTvState;
        private TextView mTvTime;
        private Button mBtnLetter;
        private Button mBtnReject;
        private Button mBtnAccept;
        private Button mBtnComplain;
        private Button mBtnOrderFinish;
        private Button mBtnOrderStart;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mXriPic = (XCRoundRectImageView) itemView.findViewById(R.id.xri_order_pic);
            mTvName = (TextView) itemView.findViewById(R.id.tv_order_name);
            mTvState = (TextView) itemView.findViewById(R.id.tv_order_state);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            mBtnLetter = (Button) itemView.findViewById(R.id.btn_order_letter);
            mBtnReject = (Button) itemView.findViewById(R.id.btn_order_reject);
            mBtnAccept = (Button) itemView.findViewById(R.id.btn_order_accept);
            mBtnComplain = (Button) itemView.findViewById(R.id.btn_order_complain);
            mBtnOrderFinish = (Button) itemView.findViewById(R.id.btn_order_finish);
            mBtnOrderStart = (Button) itemView.findViewById(R.id.btn_order_start);
        }

        public void bindView(OrderManageBean orderBean) {
            // Mode "1" adds "·线上" to the category name; any other mode, null included, adds "·线下".
            String name = orderBean.getServiceCategoryName();
            String mode = orderBean.getMode();
            if ("1".equals(mode)) {
                name = name + "·线上";
            } else {
                name = name + "·线下";
            }
            mTvName.setText(name);

            String serviceHours = orderBean.getServiceHours();
            String unit = SUtils.convertToUnit(orderBean.getDurationUnit());
            // The time reads as the shortened start time, then "*", then the hours and the
            // converted unit.
            mTvTime.setText(SUtils.subTime(orderBean.getServiceStartTime()) + "*" + serviceHours + unit);


            String status = orderBean.getOrderStatus();
            // These three start hidden on every bind so a recycled row never keeps them; the
            // status branches only turn them on.
            mBtnComplain.setVisibility(View.GONE);
            mBtnOrderFinish.setVisibility(View.GONE);
            mBtnOrderStart.setVisibility(View.GONE);
            // Status picks the state text, color and buttons. Example: status "2", role 1 and
            // button status "2" show letter, complain and finish. Any other role with button
            // status "1" shows letter and start instead.
            if ("1".equals(status)) {
                if (mUserType == 1) {
                    mTvState.setText("•等待接单");
                    mBtnComplain.setVisibility(View.VISIBLE);
                } else {
                    mTvState.setText("•待接单");
                }
                mTvState.setTextColor(mContext.getResources().getColor(R.color.color_fcb535));
                mBtnLetter.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.VISIBLE);
                mBtnAccept.setVisibility(View.VISIBLE);
            } else if ("2".equals(status)) {
                mTvState.setText("已接单");
                mTvState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                mBtnLetter.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.GONE);
                mBtnAccept.setVisibility(View.GONE);
                String buttonStatus = orderBean.getButtonStatus();
                if (mUserType == 1) {
                    mBtnComplain.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(buttonStatus) && "2".equals(buttonStatus)) {
                        mBtnOrderFinish.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!StringUtils.isEmpty(buttonStatus) && "1".equals(buttonStatus)) {
                        mBtnOrderStart.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("3".equals(status)) {
                if (mUserType == 1) {
                    mTvState.setText("已超时");
                    mBtnComplain.setVisibility(View.VISIBLE);
                } else {
                    mTvState.setText("已拒绝");
                }
                mTvState.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                mBtnLetter.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.GONE);
                mBtnAccept.setVisibility(View.GONE);
            } else if ("4".equals(status)) {
                mTvState.setText("已超时");
                mTvState.setTextColor(mContext.getResources().getColor(R.color.color_ff8a8a));
                mBtnLetter.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.GONE);
                mBtnAccept.setVisibility(View.GONE);
                if (mUserType == 1) {
                    mBtnComplain.setVisibility(View.VISIBLE);
                }
            } else if ("5".equals(status)) {
                mTvState.setText("已完成");
                mTvState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                if (mUserType == 1) {
                    mBtnComplain.setVisibility(View.VISIBLE);
                } else {
                    mBtnReject.setVisibility(View.GONE);
                    mBtnAccept.setVisibility(View.GONE);
                }
            }

            // Operation numbers sent to the callback: 1 letter, 2 reject, 3 accept, 4 complain, 5
            // whole row, 6 finish, 7 start. Listeners are replaced on each bind so they carry the
            // current bean.
            setListener(mBtnLetter, 1, orderBean);
            setListener(mBtnReject, 2, orderBean);
            setListener(mBtnAccept, 3, orderBean);
            setListener(mBtnComplain, 4, orderBean);
            setListener(mView, 5, orderBean);
            setListener(mBtnOrderFinish, 6, orderBean);
            setListener(mBtnOrderStart, 7, orderBean);

            // Runs after the status branches and overrides them, so role 1 always sees the letter
            // button and never reject or accept, whatever the status.
            if (mUserType == 1) {
                mBtnLetter.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.GONE);
                mBtnAccept.setVisibility(View.GONE);
            }


            ImageLoaderHelper.displayImage(mXriPic, orderBean.getHeadPic());
        }
    }

    /**
     * Wraps the operation and bean in a new listener, replacing any earlier listener on that view.
     */
    public void setListener(View btn, int op, OrderManageBean orderBean) {
        btn.setOnClickListener(new ButtonOnClickListener(op, orderBean));
    }

    class ButtonOnClickListener implements View.OnClickListener {

        int mOperation;
        OrderManageBean mBean;

        public ButtonOnClickListener(int op, OrderManageBean orderBean) {
            mOperation = op;
            mBean = orderBean;
        }

        @Override
        public void onClick(View view) {
            // The callback is read at click time, so one set after binding still receives clicks.
            if (null != mCallBack) {
                mCallBack.onClick(mBean, mOperation);
            }
        }
    }

    public interface ButtonOnClickCallBack {
        void onClick(OrderManageBean bean, int op);
    }

    public void setButtonCallBack(ButtonOnClickCallBack callBack) {
        mCallBack = callBack;
    }
}
