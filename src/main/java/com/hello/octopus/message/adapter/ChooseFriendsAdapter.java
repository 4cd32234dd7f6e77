package com.hello.octopus.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.hello.octopus.R;
import com.hello.octopus.bean.Friend;
import com.hello.octopus.message.activity.CreateGroupActivity;

import java.util.List;

/**
 * Friend picker of the new group: letter rows (isIndex "1") and friend rows with a checkbox.
 * Ticking a friend marks it (isCheck "1") and hands it to the screen's refreshAddGrid; unticking
 * clears the mark and calls refreshRemoveGrid with its userId.
 */
public class ChooseFriendsAdapter extends FriendsAdapter {

    public ChooseFriendsAdapter(Activity activity, List<Friend> list) {
        super(activity, list);
    }

    /** A friend was ticked. */
    protected void onChoose(Friend friend) {
        ((CreateGroupActivity) activity).refreshAddGrid(friend);
    }

    /** A friend was unticked. */
    protected void onUnchoose(Friend friend) {
        ((CreateGroupActivity) activity).refreshRemoveGrid(friend.getUserId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (getItemViewType(position) == 0) {
            return view;
        }
        final Friend friend = list.get(position);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked("1".equals(friend.isCheck));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives.
                if (checkBox.isChecked()) {
                    friend.isCheck = "1";
                    onChoose(friend);
                } else {
                    friend.isCheck = "0";
                    onUnchoose(friend);
                }
            }
        });
        return view;
    }
}
