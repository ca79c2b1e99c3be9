/*
 * Shows a gift dialog with two tabs: a RadioGroup switches between GiftBagFragment and
 * NumberCaseFrgment, which share one FrameLayout. onCreate adds both fragments to the child
 * fragment manager under fixed tags, or looks them up again by those tags after a restore.
 * onCheckedChanged then hides one fragment and shows the other. For channel ids other than "1" and
 * "68", the title and tab buttons get a blue and white color scheme.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 *<p>礼包Dialog</p>
 */
public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup fendatro_rg_select_gift;
    private RadioButton fendatro_rb_select_gift;//礼包按钮
    private RadioButton fendatro_rb_select_case_number;//开号按钮
    private FrameLayout fendatro_fl_gift_content;//fragment加载位置
    /**
     * Both fragment fields are set in initFragment and used by onCheckedChanged to hide one and
     * show the other.
     */
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View mContentView) {

        fendatro_rg_select_gift = (RadioGroup) mContentView.findViewById(RUtils.addRInfo("id","fendatro_rg_select_gift"));
        fendatro_rg_select_gift.setOnCheckedChangeListener(this);
        fendatro_rb_select_gift = (RadioButton) mContentView.findViewById(RUtils.addRInfo("id","fendatro_rb_select_gift"));
        fendatro_rb_select_case_number = (RadioButton) mContentView.findViewById(RUtils.addRInfo("id","fendatro_rb_select_case_number"));
        // Checking the gift tab after the listener is set fires onCheckedChanged, which shows the
        // gift fragment and hides the other on first display. Both RadioButtons must already be
        // found here, because the handler compares checkedId with each one's getId.
        fendatro_rb_select_gift.setChecked(true);
        fendatro_iv_close_dia = (ImageView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_fl_gift_content = (FrameLayout) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_fl_gift_content"));
        fendatro_tv_top_title = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Both channel ids are compared as strings; any other value clears the title's background
        // drawable and replaces it with a solid opaque color.
        if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            fendatro_tv_top_title.setBackground(null);fendatro_tv_top_title.setBackgroundColor(0xff3389EC);
        }

    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_bag";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = null;
        FragmentTransaction transaction = null;
        // getChildFragmentManager exists only from API 17 (JELLY_BEAN_MR1), hence the version
        // check around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            fragmentManager = getChildFragmentManager();
            transaction = fragmentManager.beginTransaction();
        }
        // On a fresh start, both fragments go into the same container with distinct tags; which
        // one is visible is left to onCheckedChanged.
        if(savedInstanceState == null){
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            transaction.add(RUtils.addRInfo("id","fendatro_fl_gift_content"),giftBagFragment,"giftBagFragment");
            transaction.add(RUtils.addRInfo("id","fendatro_fl_gift_content"),numberCaseFrgment,"numberCaseFrgment");

        }else{
            // After a restore, the fragment manager recreates the fragments itself, so they are
            // found by tag rather than added again, which would stack duplicates in the container.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("giftBagFragment");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            }
        }
        // The transaction is committed even when nothing was added, closing the transaction opened
        // above.
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = null;
        FragmentTransaction transaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            fragmentManager = getChildFragmentManager();
            transaction = fragmentManager.beginTransaction();
        }
        // Recoloring applies to the same non-"1"/"68" channels as the title: the selected tab
        // becomes blue with white text, and the other becomes white with blue text.
        if(checkedId == fendatro_rb_select_gift.getId()) { //礼包
            if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68"))
            {fendatro_rb_select_gift.setBackgroundColor(0xff3389EC); fendatro_rb_select_gift.setTextColor(Color.WHITE); fendatro_rb_select_case_number.setBackgroundColor(Color.WHITE); fendatro_rb_select_case_number.setTextColor(0xff3389EC); }
            transaction.hide(numberCaseFrgment);
            transaction.show(giftBagFragment);
            // commitAllowingStateLoss lets the tab switch go through even after the state has been
            // saved, at the cost of that hide/show not being kept if the state is later restored.
            transaction.commitAllowingStateLoss();
        }else if(checkedId == fendatro_rb_select_case_number.getId()){ //开号
            if(!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68"))
            {fendatro_rb_select_case_number.setBackgroundColor(0xff3389EC); fendatro_rb_select_case_number.setTextColor(Color.WHITE); fendatro_rb_select_gift.setBackgroundColor(Color.WHITE); fendatro_rb_select_gift.setTextColor(0xff3389EC); }

            transaction.show(numberCaseFrgment);
            transaction.hide(giftBagFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {
        if(v == fendatro_iv_close_dia){
            dismiss();
        }
    }

    /**
     * 模拟上报
     */
    private void simulatedReport() {
    }
}
