package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_pay_record;
    private LinearLayout fendatro_ll_top;
    private ImageView fendatro_iv_personicon;
    private TextView fendatro_tv_account;
    private TextView fendatro_tv_official_website;
    private TextView fendatro_tv_gift_bag;
    private TextView fendatro_tv_announcement;
    private TextView fendatro_tv_forum;
    private TextView fendatro_tv_user_account;
    private TextView fendatro_tv_customer_service;
    private ImageView fendatro_iv_close_dia;
    private ImageView fendatro_iv_red_dot;//公告后面小红点
    private String time;
    private boolean isLogOut = false;//true是点击切换账号之后消失，false是点击X号消失

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center";
    }

    @Override
    public void initView(View mConvertView) {
        //注册EventBus,用于切换账号成功后该Dialog的消失
        EventBus.getDefault().register(this);
        fendatro_btn_pay_record = (Button) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_btn_pay_record"));
        fendatro_ll_top = (LinearLayout) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_ll_top"));
        fendatro_iv_personicon = (ImageView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_personicon"));
        fendatro_btn_pay_record.setOnClickListener(this);
        fendatro_tv_account = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
        fendatro_tv_account.setOnClickListener(this);
        fendatro_tv_official_website = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_official_website"));
        fendatro_tv_official_website.setOnClickListener(this);
        fendatro_tv_gift_bag = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_bag"));
        fendatro_tv_gift_bag.setOnClickListener(this);
        fendatro_tv_announcement = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_announcement"));
        fendatro_tv_announcement.setOnClickListener(this);
        fendatro_tv_forum = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_forum"));
        fendatro_tv_forum.setOnClickListener(this);
        fendatro_tv_user_account = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_user_account"));
        fendatro_tv_customer_service = (TextView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_tv_customer_service"));
        fendatro_tv_customer_service.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_iv_red_dot = (ImageView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_red_dot"));
        String account = ControlCenter.getInstance().getAccount(getActivity());
        fendatro_tv_user_account.setText(account);
        //初始化红点
        initRedPoint();
    }
    //初始化红点显示
    private void initRedPoint() {
        //请求接口显示红点
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .addParams("type", "0")
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {

            @Override
            protected void onError(int errorCode, String msg) {
                Log.e("fendatro", "未读消息数量onError:" + errorCode);
            }

            @Override
            protected void onNext(NoticeBean noticeBean) {
                Log.e("fendatro", "未读消息数量:" + noticeBean.getNums());
                if (noticeBean.getNums() > 0) {
                    fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                } else {
                    fendatro_iv_red_dot.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_tv_account) {
            AccountDialog dialog = new AccountDialog();
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    //切换账号导致的消失，true
                    isLogOut = true;
                    UserCenterDialog.this.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "userCenterDialog");
        }

        if (fendatro_tv_gift_bag == v) {
            GiftBagDialog dialog = new GiftBagDialog();
            dialog.show(getFragmentManager(), "giftBagDialog");
        }

        if (fendatro_btn_pay_record == v) {
            PayRecordFrgment dialog = new PayRecordFrgment();
            dialog.show(getFragmentManager(), "noticeDialog");
        }

        if (v == fendatro_tv_announcement) {
            NoticeDialog dialog = new NoticeDialog();
            dialog.show(getFragmentManager(), "noticeDialog");
        }

        if (v == fendatro_iv_close_dia) {
            this.dismiss();
        }

        if (v == fendatro_tv_official_website) {
            startWeb("示例手游", "www.baidu.com");
        }

        if (v == fendatro_tv_customer_service) {
            ContactCustomerServicesDialog dialog = new ContactCustomerServicesDialog();
            dialog.show(getFragmentManager(), "contactCustomerServicesDialog");
        }

        if (v == fendatro_tv_forum) {
            startWeb("示例论坛", "http://bbs.example/");
        }
    }

    private void startWeb(String title, String uri) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                .putExtra("url", uri));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        //dialog显示时，隐藏悬浮框
        FloatView.getInstance().ondismiss();
    }

    //dialog消失后，显示悬浮框
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //切换账号导致的悬浮框消失，此时切换账号成功，所以不需要显示悬浮框
        //点击X的时候，此时需要显示悬浮框
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //这里可以取消了订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * 已读消息完毕后执行,刷新红点
     *
     * @param event
     */
    public void onEvent(RedPointShowEvent event) {
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }

    /**
     * 升级完执行
     *
     * @param event
     */
    public void onEvent(AccountUpgradeEvent event) {
        this.dismiss();
    }

    /**
     * 账号变更后执行
     *
     * @param event
     */
    public void onEventMainThread(AccountChangeEvent event) {
        this.dismiss();
    }
}
