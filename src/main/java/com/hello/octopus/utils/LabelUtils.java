/*
 * Builds TextView labels for use in a LinearLayout. An instance keeps a palette of six colour and
 * background pairs and picks one at random for each label. It tracks which indices it has already
 * handed out, so the first labels made by one instance tend to get different colours. The two
 * static builders need no instance and give a fixed grey, centred, fixed-height style.
 */
package com.hello.octopus.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description：标签的工具类
 */

public class LabelUtils {
    private Context mContext;
    /**
     * Each row pairs a colour resource for the text (column 0) with a drawable resource for the
     * background (column 1), and the row index is what getRandomId returns.
     */
    private int[][] ids = new int[6][2];
    private List<Integer> selectedIds = null; //用于保存被选中的颜色的索引
    /**
     * Counts consecutive draws of an already used index. Once it exceeds the palette size a
     * duplicate is accepted, and it is reset only when an unused index is drawn.
     */
    private int repeat = 0;

    public LabelUtils(Context context) {
        this.mContext = context;
        initColor();
    }

    /**
     * description: 初始化各种颜色值
     */
    private void initColor() {
        ids[0][0] = R.color.color_FFB5B5;
        ids[0][1] = R.drawable.shape_corner_lable_1;
        ids[1][0] = R.color.color_92C0FF;
        ids[1][1] = R.drawable.shape_corner_lable_2;
        ids[2][0] = R.color.color_7FDDA0;
        ids[2][1] = R.drawable.shape_corner_lable_3;
        ids[3][0] = R.color.color_FFDC1D;
        ids[3][1] = R.drawable.shape_corner_lable_4;
        ids[4][0] = R.color.color_FEA083;
        ids[4][1] = R.drawable.shape_corner_lable_5;
        ids[5][0] = R.color.color_7FBFC9;
        ids[5][1] = R.drawable.shape_corner_lable_6;

        selectedIds = new ArrayList<>();
        repeat = 0;
    }

    /**
     * description: 获得随机标签
     */
    public TextView obtainRandomLabel(String label) {
        TextView tvLabel = new TextView(mContext);
        tvLabel.setText(label);
        tvLabel.setTextSize(12);
        int ran = getRandomId();
        int[] colorId = ids[ran];
        tvLabel.setTextColor(mContext.getResources().getColor(colorId[0]));
        tvLabel.setBackgroundResource(colorId[1]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixel values, while setTextSize(12) is in sp. This 15 px
        // bottom margin is the only difference from obtainRandomLabel2.
        params.setMargins(30, 0, 0, 15);
        tvLabel.setPadding(8, 5, 8, 5);
        tvLabel.setLayoutParams(params);
        return tvLabel;
    }

    public TextView obtainRandomLabel2(String label) {
        TextView tvLabel = new TextView(mContext);
        tvLabel.setText(label);
        tvLabel.setTextSize(12);
        int ran = getRandomId();
        int[] colorId = ids[ran];
        tvLabel.setTextColor(mContext.getResources().getColor(colorId[0]));
        tvLabel.setBackgroundResource(colorId[1]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // No bottom margin here; everything else matches obtainRandomLabel.
        params.setMargins(30, 0, 0, 0);
        tvLabel.setPadding(8, 5, 8, 5);
        tvLabel.setLayoutParams(params);
        return tvLabel;
    }

    /**
     * description: 获得随机索引id
     */
    private int getRandomId() {
        int ranId = 0;
        boolean isUsed;

        // Keeps drawing until checkUsed accepts. Example: with all six indices used and repeat at
        // 0, seven draws raise repeat to 7 before one is accepted. On the next call repeat goes to
        // 8 and the first draw is accepted, so once the palette is exhausted colours repeat
        // freely.
        do {
            ranId = new Random().nextInt(ids.length);
            isUsed = checkUsed(ranId);

        } while (isUsed);
        return ranId;
    }

    /**
     * description: 用于筛选标签颜色
     */
    private boolean checkUsed(int id) {
        boolean isUsed = false;
        if (selectedIds.contains(id)) {
            repeat++;

            // This also fires before the palette is full if seven draws in a row hit used indices,
            // so distinct colours are likely rather than guaranteed.
            if (repeat > ids.length) {
                isUsed = false;
            } else {
                isUsed = true;
            }
        } else {
            repeat = 0;
            // A fresh index is recorded and accepted in the same step.
            selectedIds.add(id);
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * description: 预设常用语的标签
     */
    public static TextView obtainPreSettingLabel(Context context,String label) {
        TextView tvLabel = new TextView(context);
        tvLabel.setText(label);
        tvLabel.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
        tvLabel.setTextColor(context.getResources().getColor(R.color.color_999999));
        tvLabel.setTextSize(13);
        tvLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , context.getResources().getDimensionPixelOffset(R.dimen.dp_30));
        params.setMargins(0, 0, 50, 30);
        tvLabel.setPadding(40, 0, 40, 0);
        tvLabel.setLayoutParams(params);
        return tvLabel;
    }

    /**
     * description: 分类标签
     */
    public static TextView obtainCategoryLabel(Context context,String label){
        TextView tvLabel = new TextView(context);
        tvLabel.setText(label);
        tvLabel.setBackgroundResource(R.drawable.shape_preset_conner_unselected);
        tvLabel.setTextColor(context.getResources().getColor(R.color.color_999999));
        tvLabel.setTextSize(13);
        tvLabel.setGravity(Gravity.CENTER);
        // Same appearance and layout as obtainPreSettingLabel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , context.getResources().getDimensionPixelOffset(R.dimen.dp_30));
        params.setMargins(0, 0, 50, 30);
        tvLabel.setPadding(40, 0, 40, 0);

        tvLabel.setLayoutParams(params);
        return tvLabel;
    }

}
