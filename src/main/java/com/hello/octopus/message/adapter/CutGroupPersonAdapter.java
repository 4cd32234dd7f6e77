/*
 * Reuses ChooseFriendsAdapter's rows and checkbox handling and only redirects the tick and untick
 * callbacks. The activity passed in must be a CutGroupPersonActivity, or the casts below throw
 * ClassCastException.
 */
package com.hello.octopus.message.adapter;

import android.app.Activity;

import com.hello.octopus.bean.Friend;
import com.hello.octopus.message.activity.CutGroupPersonActivity;

import java.util.List;

/**
 * Member picker of the remove-members screen: the same rows as ChooseFriendsAdapter, reporting to
 * CutGroupPersonActivity.
 */
public class CutGroupPersonAdapter extends ChooseFriendsAdapter {

    public CutGroupPersonAdapter(Activity activity, List<Friend> list) {
        super(activity, list);
    }

    @Override
    protected void onChoose(Friend friend) {
        ((CutGroupPersonActivity) activity).refreshAddGrid(friend);
    }

    /**
     * Removal is keyed by the member's userId, not by the bean.
     */
    @Override
    protected void onUnchoose(Friend friend) {
        ((CutGroupPersonActivity) activity).refreshRemoveGrid(friend.getUserId());
    }
}
