/*
 * Lets the signed-in user pick their player labels from the full catalogue and save the picked
 * set. On setup two requests run side by side: one fetches the user's current labels, the other
 * fetches every available label. Each response stores its list and calls mergeLabels, which builds
 * nothing until both lists are present. The merge yields one HoldLabel per catalogue entry, marked
 * checked when the user already has that id. loadPlayerLabels turns these entries into tappable
 * chips whose tag is their index in result; taps flip the flag in result, and the save button
 * sends the checked ids back.
 */
package com.hello.octopus.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.base.BaseActivity;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;
import com.hello.octopus.mall.bean.PlayerLabel;
import com.hello.octopus.utils.BaiduStatService;
import com.hello.octopus.utils.Dialog.DialogHelper;
import com.hello.octopus.utils.Dialog.DialogListener;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.LabelUtils;
import com.hello.octopus.utils.LogUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：标签设定
 */
@Router("label_setting")
public class LabelSettingActivity extends BaseActivity {
    private FlowLayout mFlLabels;
    /**
     * Set only after the user's own labels arrive with a non-null result. Together with a non-null
     * allLabels it is the gate in mergeLabels, so the merge waits for whichever of the two
     * responses lands second.
     */
    private boolean isRequest = false;
    /**
     * The user's current labels, used only to decide which catalogue entries start checked.
     */
    private List<PlayerLabel> myLabels = null;
    /**
     * Every selectable label; its order fixes the order of result and of the chips on screen.
     */
    private List<PlayerLabel> allLabels = null;
    /**
     * One entry per shown chip, in chip order; a chip's tag is its index here, which is how clicks
     * and the save step find its selection state.
     */
    private List<HoldLabel> result = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics services get a page start here and a matching page end in onPause; keep
        // the page name identical in both methods.
        MobclickAgent.onResume(instance);
        BaiduStatService.onResume(instance, "LabelSettingActivity");
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
        BaiduStatService.onPause(instance, "LabelSettingActivity");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("标签设定");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void findViews() {
        // Only the save button goes through the activity's onClick; label chips get their own
        // LabelOnClickListener.
        findViewById(R.id.tv_save).setOnClickListener(this);
        mFlLabels = (FlowLayout) findViewById(R.id.fl_labels_content);
    }

    @Override
    protected void initData() {
        // Both requests start without waiting for each other, so their responses may arrive in
        // either order, which mergeLabels tolerates.
        getPersionLabel();
        getLabels();
    }

    private void updateLabels() {
        LogUtils.d("LabelSettingActivity.updateLabels--->");
        // Joins the ids of checked entries, each followed by a comma, so checked ids 3 and 7 give
        // "3,7,"; the last comma is cut off below.
        StringBuffer sbIds = new StringBuffer();
        for (HoldLabel pl : result) {
            if (pl.isCheck) {
                PlayerLabel playerLabel = pl.playerLabel;
                sbIds.append(playerLabel.getLabelId());
                sbIds.append(",");
            }
        }
        // With nothing checked the buffer is empty, lastIndexOf returns -1 and the else branch
        // refuses to save; for "3,7," it returns 3 and substring(0, 3) sends "3,7".
        int end = sbIds.lastIndexOf(",");
        if (end >= 0) {
            String ids = sbIds.substring(0, end);
            HashMap<String, String> params = new HashMap<>();
            params.put("ids", ids);
            // The server gets the comma-separated ids plus the current user's id; a reply code of
            // "0" means the update succeeded.
            params.put("userId", NetBarConfig.getUser().getUserId());
            StringRequest request = new StringRequest(1, Url.updateLabels.getUrl(), new StringRequesetListener() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                        if (responseResult.getCode().equals("0")) {
                            // The activity closes only after the user dismisses the success
                            // dialog; the new selection is not reloaded here.
                            DialogHelper.showRemindDialog(instance, "标签设置成功", "确定", new DialogListener() {
                                @Override
                                public void handleMessage() {
                                    finish();
                                }
                            });
                        } else {
                            // Any other code shows the server's own message and leaves the screen
                            // open so the user can try again.
                            ToastHelper.shortShow(instance, responseResult.getMsg());
                            LogUtils.e("onResponse: " + responseResult.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    ToastHelper.shortShow(instance, "请求失败");
                    LogUtils.e("onFailure: " + e.getLocalizedMessage());
                }
            });
            request.setPostParameters(params);
            request.execute();
        } else {
            ToastHelper.shortShow(instance, "标签不能为空");
        }
    }

    private void getLabels() {
        LogUtils.d("LabelSettingActivity.getLabels--->");
        // The catalogue request carries no parameters, so it is the same for every user.
        HashMap<String, String> params = new HashMap<>();
        StringRequest request = new StringRequest(1, Url.getLabels.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            JSONObject jsonObj = responseResult.getResult();
                            if (jsonObj != null) {
                                // Labels sit under result.labels; a missing key or a bad array
                                // throws, and the exception is caught below and only logged,
                                // leaving allLabels unset so no chips appear.
                                JSONArray jsonArray = jsonObj.getJSONArray("labels");
                                allLabels = JSONUtils.jsonArrayToListBean(PlayerLabel.class, jsonArray);
                                // If the user's labels have not arrived yet, mergeLabels does
                                // nothing and the later response repeats the call.
                                mergeLabels();
                            }
                        } catch (Exception e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    private void getPersionLabel() {
        LogUtils.d("LabelSettingActivity.getPersionLabel--->");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NetBarConfig.getUser().getUserId());
        StringRequest request = new StringRequest(1, Url.getPersionLabel.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                    if (responseResult.getCode().equals("0")) {
                        try {
                            JSONObject jsonObj = responseResult.getResult();
                            if (jsonObj != null) {
                                JSONArray jsonArray = jsonObj.getJSONArray("labels");
                                myLabels = JSONUtils.jsonArrayToListBean(PlayerLabel.class, jsonArray);
                                // The flag is raised before the merge call so that, if the
                                // catalogue is already loaded, this call builds the chips; a
                                // failed reply or one with an empty result leaves it false and the
                                // merge never runs.
                                isRequest = true;
                                mergeLabels();
                            }
                        } catch (Exception e) {
                            LogUtils.e("onResponse: " + e.getLocalizedMessage());
                        }
                    } else {
                        LogUtils.e("onResponse: " + responseResult.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpError e) {
                ToastHelper.shortShow(instance, "请求失败");
                LogUtils.e("onFailure: " + e.getLocalizedMessage());
            }
        });
        request.setPostParameters(params);
        request.execute();
    }

    /**
     * 合并全部标签和个人标签，个人已有的标签标记为选中
     */
    private void mergeLabels() {
        // This check fails for the first response to arrive and passes for the second, so chips
        // are built once both lists exist.
        if (isRequest && allLabels != null) {
            for (PlayerLabel pl : allLabels) {
                HoldLabel hl = new HoldLabel();
                hl.isCheck = false;
                hl.playerLabel = pl;
                // Ids are compared in a way that tolerates null: catalogue id 5 against user ids
                // [2, 5] sets the flag on the second comparison, and two null ids also count as a
                // match.
                for (PlayerLabel myPl : myLabels) {
                    Integer pId = pl.getLabelId();
                    Integer mpId = myPl.getLabelId();
                    if (pId == null ? mpId == null : pId.equals(mpId)) {
                        hl.isCheck = true;
                    }
                }
                result.add(hl);
            }
            // Builds the chip row from result, whose order is catalogue order.
            loadPlayerLabels(result);
        }
    }

    private void loadPlayerLabels(List<HoldLabel> players) {
        // An empty or null list leaves the existing chips in place rather than clearing them.
        if (players != null && players.size() > 0) {
            mFlLabels.removeAllViews();
            int size = players.size();
            for (int i = 0, len = size; i < len; i++) {
                HoldLabel holdLabel = players.get(i);
                PlayerLabel player = holdLabel.playerLabel;
                TextView tv = LabelUtils.obtainPreSettingLabel(this, player.getName());
                // The view id is the label id, unboxed from Integer, while the tag holds the list
                // position that LabelOnClickListener uses to index result.
                tv.setId(player.getLabelId());
                tv.setTag(i);
                tv.setOnClickListener(new LabelOnClickListener());
                boolean isCheck = holdLabel.isCheck;
                // Checked chips get the selected background with white text and the rest get the
                // unselected background with grey text; LabelOnClickListener must use the same
                // pairs when toggling.
                if (isCheck) {
                    tv.setBackgroundResource(R.drawable.shape_label_conner_selected);
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundResource(R.drawable.shape_label_conner_unselected);
                    tv.setTextColor(getResources().getColor(R.color.color_999999));
                }
                mFlLabels.addView(tv);
            }
        }
    }

    /**
     * Pairs a catalogue label with its current checked state; taps change the state in place and
     * updateLabels reads it.
     */
    class HoldLabel {
        public boolean isCheck;
        public PlayerLabel playerLabel;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_setting_label;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is routed here.
        switch (v.getId()) {
            case R.id.tv_save:
                updateLabels();
                break;
        }
    }

    class LabelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            // The tag set in loadPlayerLabels is this chip's index in result.
            Integer position = (Integer) v.getTag();
            HoldLabel holdLabel = result.get(position);
            PlayerLabel player = holdLabel.playerLabel;
            boolean check = holdLabel.isCheck;
            // Flips the state in place; the styling below keys off the old value, so a chip that
            // was checked turns unselected.
            holdLabel.isCheck = !check;
            holdLabel.playerLabel = player;
            if (check) {
                tv.setBackgroundResource(R.drawable.shape_label_conner_unselected);
                tv.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                tv.setBackgroundResource(R.drawable.shape_label_conner_selected);
                tv.setTextColor(getResources().getColor(R.color.white));
            }
            // remove(Object) matches by identity and finds this entry at its own index, then add
            // puts it back there, so result keeps the same order after the toggle.
            result.remove(holdLabel);
            result.add(position.intValue(), holdLabel);
        }
    }
}
