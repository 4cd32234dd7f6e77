/*
 * Displays recharge options in a RecyclerView, where each row is either a preset amount with an
 * optional bonus (type "0") or a field for typing a custom amount. Only one row is selected at a
 * time: setForce marks the new row view selected, clears the previous one, and keeps it in
 * mCurrentView with its bound bean in mCurrentPrice, which getRechargePrice returns. Row clicks go
 * to onClick and touches on the custom field go to the holder's touch listener. Both paths run
 * through setForce and report to the RechargeCallBack set with setMCallBack. mEt is shared by all
 * holders and holds the custom field from the most recent custom-row bind; getPrice reads it.
 */
package com.hello.octopus.mine.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.bean.RechargePriceBean;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Activity mContext;
    private List<RechargePriceBean> mData;
    /**
     * Row view currently marked selected; null until the first selection.
     */
    private View mCurrentView;
    /**
     * Bean taken from the selected row's tag; stays unchanged if the selected view carries no
     * bean.
     */
    private RechargePriceBean mCurrentPrice;
    /**
     * Custom-amount field from the last row bound with a type other than "0"; replaced on each
     * such bind and read by onClick, setForce and getPrice.
     */
    private EditText mEt;
    /**
     * Optional listener; every call site checks it for null first.
     */
    private RechargeCallBack mCallBack;

    public RechargeAdapter(Activity context){
        mContext = context;
    }

    /**
     * Stores the list reference as given; no notify call is made here.
     */
    public void setData(List<RechargePriceBean> list){
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder sets the adapter as its item view's click listener, so all row clicks reach
        // onClick.
        return new RechargeHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs only for positions below getItemCount, which is 0 while mData is null.
        LogUtils.d("RechargeAdapter.onBindViewHolder position:" + position);
        ((RechargeHolder)holder).bindView(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class RechargeHolder extends RecyclerView.ViewHolder{

        private TextView tvRechargePrice;// 充值多少
        private TextView tvGiftPrice;// 赠送多少
        private EditText etInput;// 自定义充值
        private View mItemView;
        private TextWatcher mWatcher;

        public RechargeHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tvRechargePrice = (TextView)itemView.findViewById(R.id.tv_recharge_price);
            tvGiftPrice = (TextView)itemView.findViewById(R.id.tv_gift_price);
            etInput = (EditText)itemView.findViewById(R.id.et_input);
            itemView.setOnClickListener(RechargeAdapter.this);
        }

        public void bindView(RechargePriceBean bean){
            if(bean != null){
                // The tag links the row view to its bean so setForce can recover the bean from
                // whichever view is selected.
                mItemView.setTag(bean);
                String type = bean.getRechargeType();
                // Only the exact string "0" is a preset row; any other value, including null,
                // shows the custom field. Example: rechargePrice "100" and giftPrice "20" show
                // "充100元" and "赠送20元".
                if("0".equals(type)){
                    etInput.setVisibility(View.GONE);
                    tvRechargePrice.setVisibility(View.VISIBLE);
                    tvRechargePrice.setText("充" + bean.getRechargePrice() + "元");
                    String giftPrice = bean.getGiftPrice();
                    // A giftPrice that is null, empty or "0" hides the bonus line.
                    if(StringUtils.isEmpty(giftPrice) || "0".equals(giftPrice)){
                        tvGiftPrice.setVisibility(View.GONE);
                    }else{
                        tvGiftPrice.setVisibility(View.VISIBLE);
                        tvGiftPrice.setText("赠送" + bean.getGiftPrice() + "元");
                    }
                }else{
                    etInput.setVisibility(View.VISIBLE);
                    tvRechargePrice.setVisibility(View.GONE);
                    tvGiftPrice.setVisibility(View.GONE);
                    mEt = etInput;
                    // The previous watcher is removed first, so a recycled holder keeps at most
                    // one watcher and old listeners do not fire twice.
                    if(mWatcher != null)
                        etInput.removeTextChangedListener(mWatcher);
                    etInput.addTextChangedListener(mWatcher = new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every non-empty edit is reported; typing "5" then "50" sends "5" and
                            // then "50", while clearing the field sends nothing.
                            String price = s.toString();
                            if(mCallBack != null && !StringUtils.isEmpty(price))
                                mCallBack.change(price);
                        }
                    });
                    etInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN is handled, and returning false leaves the event to
                            // the EditText so it still takes focus and places the cursor.
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                                LogUtils.d("EditText setOnTouchListener");
                                // Selection goes to the field's parent view, not the field itself.
                                View vParent = (View)v.getParent();
                                setForce(vParent);
                                if(mCallBack != null)
                                    mCallBack.iSelectedCustomView(true);
                                if(mEt != null){
                                    // The hint is removed on entry, and onClick puts "自定义充值" back
                                    // when a preset is chosen. The current text is sent again so
                                    // an amount typed earlier is reported when the field is
                                    // re-entered.
                                    etInput.setHint("");
                                    String price = mEt.getText().toString();
                                    if(mCallBack != null && !StringUtils.isEmpty(price))
                                        mCallBack.change(price);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A view with the et_input id clears the previous selection directly and then selects its
        // parent.
        if(v.getId() == R.id.et_input){
            LogUtils.d("custom onClick");
            if(mCurrentView != null)
                mCurrentView.setSelected(false);
            View vParent = (View)v.getParent();
            setForce(vParent);
        }else{
            // Any other click is a preset row: the custom field loses focus, gets its hint back,
            // and the callback is told custom entry is off.
            if(mEt != null){
                mEt.clearFocus();
                mEt.setHint("自定义充值");
            }
            if(mCallBack != null)
                mCallBack.iSelectedCustomView(false);
            // Clicking the row that is already selected does not select it again.
            if(mCurrentView == null){
                setForce(v);
            }else{
                if(mCurrentView != v){
                    setForce(v);
                }
            }
        }
    }

    /**
     * Does nothing when v is null or already current, so selected() fires once per change of row.
     */
    private void setForce(View v){
        LogUtils.d("setForce . v:" + v);
        if(v != null && (mCurrentView == null || mCurrentView != v)){
            v.setSelected(true);
            if(mCurrentView != null){
                mCurrentView.setSelected(false);
            }
            mCurrentView = v;
            Object obj = v.getTag();
            if(obj != null && obj instanceof RechargePriceBean){
                mCurrentPrice = (RechargePriceBean)obj;
                if(mCallBack != null)
                    mCallBack.selected(mCurrentPrice);
                if(mCurrentPrice == null){
                }
                // Choosing a preset empties the custom field. Because the watcher skips empty
                // text, this sends no change().
                if("0".equals(mCurrentPrice.getRechargeType())){
                    if(mEt != null){
                        mEt.setText("");
                    }
                }
            }
        }
    }

    /**
     * Null until a row whose tag holds a bean has been selected.
     */
    public RechargePriceBean getRechargePrice(){
        return mCurrentPrice;
    }

    /**
     * Returns the custom field's text whichever row is selected: "" when it is empty, and null if
     * no custom row has been bound yet.
     */
    public String getPrice(){
        if(mEt != null){
            return mEt.getText().toString();
        }
        return null;
    }

    /**
     * Makes the custom field focusable, gives it focus, and sets the activity window to keep the
     * soft keyboard visible.
     */
    private void showSoftInputFromWindow(){
        LogUtils.d("EditText showSoftInputFromWindow mEt:" + mEt);
        if(mEt != null){
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public interface RechargeCallBack{
        /**
         * Called by setForce each time a different row carrying a bean becomes selected.
         */
        public void selected(RechargePriceBean bean);
        /**
         * Receives the custom amount as typed; it is never empty.
         */
        public void change(String price);
        /**
         * True when the custom field is touched, false when a preset row is clicked.
         */
        public void iSelectedCustomView(boolean selected);
    }

    /**
     * Passing null turns off all callbacks, since each call site checks for null.
     */
    public void setMCallBack(RechargeCallBack callBack){
        mCallBack = callBack;
    }
}
