/*
 * Hosts an IM group conversation and keeps its title bar in step with the server's group details.
 * initData takes the group id from the targetGroupId extra or, when that is empty, from the
 * targetId query of the launching URI. It then adds a ConversationFragment for that group and asks
 * for microphone permission. getdata fetches the group's name, picture, creator and the user's
 * group nickname, then rewires the title's more icon to open GroupInfoActivity with them. onResume
 * refetches whenever targetGroupId is set, and finishes the screen once NotifyCenter.isquitgroup
 * is true, clearing the flag.
 */
package com.hello.octopus.message.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dream.base.BaseFragmentActivity;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.R;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.constants.Url;
import com.hello.octopus.message.bean.Group;
import com.hello.octopus.utils.StringUtils;

import java.util.HashMap;

public class GroupChatActivity extends BaseFragmentActivity {

    /**
     * Id passed on to GroupInfoActivity. initData's extra branch and each onResume with a
     * non-empty targetGroupId copy it from targetGroupId.
     */
    private String groupid = "";
    /**
     * Title text; getdata only overwrites it with a non-empty gName, so a blank name from the
     * server keeps the previous one.
     */
    private String name = "";
    private String picurl = "";

    private String createuser = "";

    /**
     * Only the listener installed by getdata passes this to GroupInfoActivity; the listener set in
     * initData does not.
     */
    private String group_nickname  = "";
    /**
     * Group id used both for the conversation URI and for the detail request.
     */
    String targetGroupId = "";


    @Override
    protected void findViews() {


    }

    @Override
    protected boolean isShowTitleView() {
        return true;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();

        targetGroupId = intent.getStringExtra("targetGroupId");

        // With no extra, the id comes from the targetId query of the Intent's data URI, so the
        // Intent must then carry a URI. In this branch getdata is not called here, and groupid
        // stays empty until onResume copies it.
        if(StringUtils.isEmpty(targetGroupId)){

            targetGroupId = intent.getData().getQueryParameter("targetId");

        } else {

            getdata( targetGroupId );


            groupid = targetGroupId;


        }


        //头部数据
        commonTitleView.setTitle(name);
        // The first more-icon listener sends the current name, picture and creator fields. getdata
        // later installs a replacement that also sends group_nickname.
        commonTitleView.setRightIcon(R.drawable.group_more, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(instance, GroupInfoActivity.class);

                intent.putExtra("targetGroupId",  groupid);

                intent.putExtra("groupname",  name);



                intent.putExtra("headpic",  picurl);


                intent.putExtra("createuserId", createuser);


                startActivity(intent);



            }
        });



        ConversationFragment fragment ;
        fragment= new ConversationFragment();
        Uri uri = Uri.parse("rong://" +
                getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath("group")
                .appendQueryParameter("targetId", targetGroupId)
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added, not replaced, into R.id.rong_content each time initData runs.
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();





        //动态申请录音权限
        if (ContextCompat.checkSelfPermission(instance,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1004 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(instance,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1004);
        }

    }

    @Override
    protected int setLayoutRes() {
        return  R.layout.activity_chat;
    }

    /**
     * Posts the user id and group id to the group-detail endpoint and parses the whole body as
     * Group with fastjson. On a code of "0" it updates name, group_nickname, createuser and
     * picurl, sets the title, and swaps in a more-icon listener that carries all four plus
     * groupid. Other codes and HTTP failures leave the current title and fields unchanged.
     */
    private void getdata(final String targetGroupId) {

        HashMap<String, String> parameter = new HashMap<>();

        parameter.put("userId",NetBarConfig.getUser().getId());
        parameter.put("groupId",  targetGroupId);


        StringRequest stringRequest = new StringRequest(1, Url.getgroupdetail.getUrl(),

                new StringRequesetListener() {
                    @Override
                    public void onResponse(String response) {


                        if ( !StringUtils.isEmpty(response) ){



                            Group group = JSONObject.parseObject(response, Group.class);




                            if (group != null  && (  group.getCode().equals("0") ) ) {



                                Group.ResultBean.GroupBean bean =  group.getResult().getGroup();
                                if(!StringUtils.isEmpty(bean.getGName())){

                                    name = bean.getGName();

                                }


                                group_nickname = group.getResult().getGroupNickName();
                                createuser = bean.getGCreateUserId();
                                picurl = bean.getGPic();
                                //头部数据
                                commonTitleView.setTitle(name);
                                commonTitleView.setRightIcon(R.drawable.group_more, new CommonTitleView.OnTitleClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(instance, GroupInfoActivity.class);

                                        intent.putExtra("targetGroupId",  groupid);

                                        intent.putExtra("groupname",  name);



                                        intent.putExtra("headpic",  picurl);


                                        intent.putExtra("createuserId", createuser);

                                        intent.putExtra("group_nickname",  group_nickname);

                                                startActivity(intent);



                                    }
                                });



                            }





                        }





                    }

                    @Override
                    public void onFailure(HttpError error) {


                    }

                });
        stringRequest.setPostParameters(parameter);
        stringRequest.execute();


    }

    /**
     * For request 1004, an empty result array or a first result other than granted shows a toast
     * asking the user to grant recording permission by hand. Other request codes fall straight
     * through, and super is then called so the base class and fragments also receive the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        switch (requestCode) {
            case 1004:
                if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(instance, "没有获取到录音权限，请手动设置", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Refetching on every resume picks up group changes made while another screen, such as
     * GroupInfoActivity, was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();


        //刷新群组信息

        if(! StringUtils.isEmpty(targetGroupId) ){

            getdata( targetGroupId );
            groupid = targetGroupId;

        }

        //已退出群组则结束群聊界面
        if(NotifyCenter.isquitgroup){
            // The quit flag is cleared after finish(), so a group chat opened later in the process
            // is not closed by the same quit.
            finish();
            NotifyCenter.isquitgroup = false;
        }
   }





}
