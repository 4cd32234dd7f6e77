/*
 * Shows a form for a shipping address, filled from the address extra when editing and empty when
 * adding. Tapping the area field opens the AreaHelper picker, whose callback writes province, city
 * and district into that field. save checks the fields in order, then posts to updateAddress when
 * an address was passed in or to saveAddress otherwise. On code "0" the server's ra object becomes
 * the result handed back to the caller.
 */
package com.hello.octopus.mall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.bean.AddressBean;
import com.hello.octopus.utils.AreaHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 添加/编辑收货地址. Extras: title, listsize (the caller's address count, "0" checks the default box)
 * and, to edit, address (AddressBean). Saves through saveAddress or updateAddress and returns
 * RESULT_OK with the saved address under "address".
 */
public class UpdateAddressActivity extends BaseActivity {

    private EditText et_name, et_mobile, et_area, et_address;
    private CheckBox cb_default;
    /**
     * Picker for province, city and district, created in initData.
     */
    private AreaHelper mHelper;
    private AddressBean address;// 编辑时传入的地址, 添加时为空

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_update_address;
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // A missing or empty title falls back to 收货地址.
        String title = getIntent().getStringExtra("title");
        commonTitleView.setTitle(StringUtils.isEmpty(title) ? "收货地址" : title);
    }

    @Override
    protected void findViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_area = (EditText) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        et_area.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mHelper = new AreaHelper(this);
        mHelper.setAreaSelectedListener(new AreaHelper.AreaSelectedListener() {
            @Override
            public void selected(String ProvinceName, String cityName, String areaName) {
                et_area.setText(ProvinceName + cityName + areaName);
            }
        });
        address = (AddressBean) getIntent().getSerializableExtra("address");
        if (address != null) {
            et_name.setText(address.getRaName());
            et_mobile.setText(address.getRaMobile());
            et_area.setText(address.getRaAreaAddress());
            et_address.setText(address.getRaAddress());
            // Only "1" checks the box; any other value leaves it unchecked.
            cb_default.setChecked("1".equals(address.getRaIsDefault()));
        } else {
            // For a new address the default box starts checked only when listsize is "0", so a
            // first address is offered as the default.
            cb_default.setChecked("0".equals(getIntent().getStringExtra("listsize")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_area:
                mHelper.showSelectAreaDialog();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    /**
     * 校验并保存地址
     */
    private void save() {
        // All inputs are trimmed, so text made only of spaces counts as empty.
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String area = et_area.getText().toString().trim();
        String detail = et_address.getText().toString().trim();
        // Checks stop at the first failure: name, phone format through StringUtils.isPhone, area,
        // then detail.
        if (StringUtils.isEmpty(name)) {
            ToastHelper.shortShow(instance, "姓名不能为空");
            return;
        }
        if (!StringUtils.isPhone(mobile)) {
            ToastHelper.shortShow(instance, "手机号码格式不正确");
            return;
        }
        if (StringUtils.isEmpty(area)) {
            ToastHelper.shortShow(instance, "省市区不能为空");
            // An empty area also reopens the picker right away.
            mHelper.showSelectAreaDialog();
            return;
        }
        if (StringUtils.isEmpty(detail)) {
            ToastHelper.shortShow(instance, "详细地址不能为空");
            return;
        }
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userId", NetBarConfig.getUser().getUserId());
        // raId is sent only when editing, and the same null check below picks updateAddress
        // instead of saveAddress.
        if (address != null) {
            parameter.put("raId", address.getRaId());
        }
        parameter.put("name", name);
        parameter.put("mobile", mobile);
        parameter.put("areaAddress", area);
        parameter.put("address", detail);
        // The checkbox state is sent as "1" or "0".
        parameter.put("isDefault", cb_default.isChecked() ? "1" : "0");
        Url url = address != null ? Url.updateAddress : Url.saveAddress;
        StringRequest request = new StringRequest(1, url.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult != null && "0".equals(responseResult.getCode())) {
                        try {
                            // The saved address is read from the "ra" object inside result; if it
                            // is missing, getJSONObject throws JSONException, which is only logged
                            // and leaves the screen open.
                            AddressBean bean = JSONUtils.jsonObjectToBean(AddressBean.class,
                                    responseResult.getResult().getJSONObject("ra"));
                            // A null bean returns nothing and the screen stays.
                            if (bean != null) {
                                ToastHelper.shortShow(instance, "保存成功");
                                Intent intent = new Intent();
                                intent.putExtra("address", bean);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else if (responseResult != null) {
                        // Non-zero codes show the server message and keep the form open for
                        // another try.
                        ToastHelper.shortShow(instance, responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "网络不给力");
            }
        });
        request.setPostParameters(parameter);
        request.execute();
    }
}
