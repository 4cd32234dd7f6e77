/*
 * Shows the add-friend menu, which has three entries: phone contacts, search by nickname, and
 * create group. Each entry hands off to an ActivityRouter helper. The contacts entry is gated by
 * the READ_CONTACTS permission: when it is missing, the permission is requested with code 5 and
 * onRequestPermissionsResult completes the navigation or shows a toast.
 */
package com.hello.octopus.message.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.base.BaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.hello.octopus.R;
import com.hello.octopus.constants.ActivityRouter;

/**
 *
 * 添加好友
 */
@Router("addfriend")
public class AddFriendActivity extends BaseActivity {

    private TextView et_nickname;
    private TextView tv_contact,tv_addgroup;
    @Override
    protected boolean isShowTitleView() {
        return true;
    }



    @Override
    protected void initTitleView() {
        super.initTitleView();
        commonTitleView.setTitle("添加好友");
    }

    @Override
    protected void findViews() {
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        et_nickname = (TextView) findViewById(R.id.et_nickname);
        tv_addgroup = (TextView) findViewById(R.id.tv_create_group);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only when READ_CONTACTS is not yet granted is a request made; otherwise the
                // contact screen opens right away.
                if (ContextCompat.checkSelfPermission(AddFriendActivity.this.instance,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 must match the case in onRequestPermissionsResult, which
                    // opens the contact screen once the permission is granted.
                    ActivityCompat.requestPermissions(
                            AddFriendActivity.this.instance,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            5);
                } else {
                    ActivityRouter.startAddContactActivity(instance);
                }
            }
        });

        et_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.startSearchFriendActivity(instance);
            }
        });

        tv_addgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.startCreateGroupActivity(instance);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_addfriend;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        switch (requestCode) {
            case 5:
                // Only one permission was requested, so grantResults[0] is its outcome; an empty
                // array, for example from a cancelled request, falls through to the denial toast.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityRouter.startAddContactActivity(instance);
                } else {
                    // Denial only shows a toast; the user stays on this menu.
                    Toast.makeText(instance,"没有读取通讯录，请手动打开权限",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
