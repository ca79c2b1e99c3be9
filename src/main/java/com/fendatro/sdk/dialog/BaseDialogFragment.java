/*
 * Base for the SDK's dialogs: it keeps the attaching Activity in mContext, hides the dialog title,
 * inflates the layout whose name the subclass returns, and then lets the subclass bind its views.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendatro.sdk.utils.RUtils;

/**
 * SDK 弹窗的基类：按 getLayoutId() 的名字加载布局，再交给 initView。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so subclasses can use mContext inside initView.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(RUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
