package com.hello.octopus.message.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.widget.CommonTitleView;
import com.hello.octopus.R;
import com.hello.octopus.person.activity.OtherSettingActivity;
import com.hello.octopus.person.bean.OtherPerson;
import com.hello.octopus.utils.SensitiveWord;
import com.hello.octopus.utils.StringUtils;

/**
 * 聊天
 */

public class ChatActivity extends BaseFragmentActivity {


    OtherPerson otherPerson = null;

    @Override
    protected boolean isShowTitleView() {
        return true;

    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SensitiveWord singleton is initialised with this activity after the base onCreate
        // returns.
        SensitiveWord.getInstance(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        String mTargetId = intent.getStringExtra("targetId");
        String title = intent.getStringExtra("title");
        String userId = intent.getStringExtra("userId");

        LogUtil.d("ChatActivity.mTargetId：" + mTargetId);
        LogUtil.d("ChatActivity.title：" + title);
        LogUtil.d("ChatActivity.userId：" + userId);

        // When the targetId extra is empty, all three values are taken from the data URI,
        // replacing any extras that were present.
        if (StringUtils.isEmpty(mTargetId)) {
            mTargetId = getIntent().getData()
                    .getQueryParameter("targetId");
            title = getIntent().getData()
                    .getQueryParameter("title");
            userId = getIntent().getData()
                    .getQueryParameter("userId");

        }


        commonTitleView.setTitle(title);
        // A final copy is needed so the anonymous click listener can capture the possibly
        // reassigned userId.
        final String finalUserId = userId;
        commonTitleView.setRightIcon(R.drawable.group_more, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(instance, OtherSettingActivity.class);
                intent.putExtra("userId", finalUserId);
                startActivity(intent);
            }
        });


        ConversationFragment fragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private").appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();


        // Asked only when not yet granted; the outcome arrives in onRequestPermissionsResult under
        // the same code 1004.
        if (ContextCompat.checkSelfPermission(instance,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    instance,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1004);
        }


    }

    public void getData(String id) {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_chat;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        switch (requestCode) {
            case 1004:
                // Granting needs no action; only denial is reported, and the chat stays open
                // either way.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(instance, "没有获取到录音权限，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Forwarded to the base class after local handling, so its own permission logic still
        // runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
