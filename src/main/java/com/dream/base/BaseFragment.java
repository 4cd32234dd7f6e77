/*
 * Gives fragments a fixed view set-up order and a shared loading dialog. onCreateView inflates the
 * subclass's layout, then calls findViews, initViews and setListener in that order, so listeners
 * can rely on views already found and set up. The hosting activity is cached in instance on attach
 * and again when the view is made. showLoadingDialog uses that activity as the dialog's context,
 * creates the dialog on first use and reuses it afterwards.
 */
package com.dream.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreateView inflates setViewLayout(), then calls
 * findViews(root) and initViews().
 */
public abstract class BaseFragment extends Fragment {

    /** The hosting activity. */
    protected Activity instance;

    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        instance = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = getActivity();
        // Passing false keeps the view out of container; the fragment manager adds the returned
        // root itself.
        View root = inflater.inflate(setViewLayout(), container, false);
        findViews(root);
        initViews();
        setListener();
        return root;
    }

    protected abstract int setViewLayout();

    protected abstract void findViews(View root);

    protected abstract void initViews();

    /** Sets the views' listeners; runs after initViews. */
    protected void setListener() {
    }

    /**
     * Hook for a click forwarded by the hosting activity; does nothing by default.
     */
    public void diyOnClick(FragmentManager fragmentManager) {
    }

    public void showLoadingDialog() {
        // No dialog is shown when there is no hosting activity or it is already finishing.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        // Built once per fragment and cancelable by the user; later calls only show it again if it
        // is hidden.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(instance);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
