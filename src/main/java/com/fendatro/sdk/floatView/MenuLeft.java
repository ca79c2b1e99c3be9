/*
 * Builds a wrap-content popup from a named layout, binds three menu entries and a red-dot image,
 * and opens the matching dialog when an entry is tapped. The layout name is a constructor
 * argument, so MenuRight reuses all of this with a mirrored layout. Views are looked up by
 * resource name, so any layout passed in must define the same four ids.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.GiftBagDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.utils.RUtils;

/**
 * 悬浮球在左侧时点开的菜单：用户中心、礼包、客服。红点标在礼包上。
 */
public class MenuLeft extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private TextView mUserCenter;
    private TextView mGiftBag;
    private TextView mCustomerService;
    private ImageView mRedPoint;

    public MenuLeft(Activity activity, View floatView) {
        this(activity, floatView, "fendatro_menu_left");
    }

    /**
     * Protected so that a subclass can supply its own layout; both layouts need the four ids found
     * below, or the casts and listener calls fail.
     */
    protected MenuLeft(Activity activity, View floatView, String layout) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", layout), null, false);
        mUserCenter = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_menu_user_center"));
        mGiftBag = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_menu_gift_bag"));
        mCustomerService = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_menu_customer_service"));
        mRedPoint = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_menu_red_point"));
        mUserCenter.setOnClickListener(this);
        mGiftBag.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touchability lets a tap outside the menu
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setRedPoint(boolean redPoint) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
        mRedPoint.setVisibility(redPoint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The menu closes before any dialog opens. Each tap creates a new dialog instance, which
        // is shown through the activity's fragment manager under a fixed tag.
        dismiss();
        if (v == mUserCenter) {
            new UserCenterDialog().show(mActivity.getFragmentManager(), "userCenterDialog");
        } else if (v == mGiftBag) {
            new GiftBagDialog().show(mActivity.getFragmentManager(), "giftBagDialog");
        } else if (v == mCustomerService) {
            new ContactCustomerServicesDialog().show(mActivity.getFragmentManager(), "contactCustomerServicesDialog");
        }
    }
}
