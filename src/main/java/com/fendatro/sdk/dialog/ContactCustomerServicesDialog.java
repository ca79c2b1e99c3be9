/*
 * Shows a customer-service dialog whose phone, QQ, online and QQ-group entries are shown or hidden
 * according to a "kf" request sent as soon as the views are bound. initView finds and wires the
 * views, then calls initData to post the request. On success, initGetGameCss stores the reply in
 * kfResult and sets each entry's visibility. onClick reads that same field to build the Intent for
 * the tapped entry, and a tap that arrives before the reply finds kfResult null and only shows a
 * toast.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.KfResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements  View.OnClickListener {

    private TextView fendatro_tv_call_phone;
    private TextView fendatro_tv_add_qq;
    private TextView fendatro_tvcontact_online;
    private TextView fendatro_tv_add_qq_group;
    private ImageView fendatro_iv_close_dia;
    /**
     * Reply of the "kf" request, null until onNext runs; every click path checks it before reading
     * getInfo().
     */
    private KfResult kfResult;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View mContentView) {

        fendatro_iv_close_dia = (ImageView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_call_phone = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_call_phone"));
        fendatro_tv_call_phone.setOnClickListener(this);
        fendatro_tv_add_qq = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq"));
        fendatro_tv_add_qq.setOnClickListener(this);
        fendatro_tvcontact_online = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tvcontact_online"));
        fendatro_tvcontact_online.setOnClickListener(this);
        fendatro_tv_add_qq_group = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq_group"));
        fendatro_tv_add_qq_group.setOnClickListener(this);

        // The request starts only after all views are found, because the reply callback changes
        // their visibility and text.
        initData();

    }

    private void initData() {
        // Both callbacks cancel the loading dialog first, so it never stays up after either a
        // reply or an error.
        HttpUtils.getInstance().postBASE_URL().addDo("kf").isShowprogressDia(mContext, true, "正在请求数据").build().execute(new Callback<KfResult>(KfResult.class) {
            @Override
            protected void onError(int status, String msg) {
                LoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getActivity(),msg);
            }

            @Override
            protected void onNext(KfResult kfResult) {
                LoadingDialog.cancelDialogForLoading();
                initGetGameCss(kfResult);
                // Runs on every successful reply, after the visibility pass.
                fendatro_tv_add_qq.setText("添加客服QQ");
            }
        });
    }

    // An empty value or "0" means the contact channel is not configured
    private void initGetGameCss(KfResult kfResult) {
        // Stored before the visibility checks so onClick can use it. Each entry is hidden when its
        // field is empty or exactly "0": a Pyq_url of "" or "0" hides the group entry, and any
        // other value shows it.
        this.kfResult = kfResult;
        if(TextUtils.isEmpty(kfResult.getInfo().getPyq_url()) || kfResult.getInfo().getPyq_url().equals("0")){
            fendatro_tv_add_qq_group.setVisibility(View.GONE);
        }else {
            fendatro_tv_add_qq_group.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(kfResult.getInfo().getKfq()) || kfResult.getInfo().getKfq().equals("0")){
            fendatro_tv_add_qq.setVisibility(View.GONE);
        }else {
            fendatro_tv_add_qq.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(kfResult.getInfo().getKft()) || kfResult.getInfo().getKft().equals("0")){
            fendatro_tv_call_phone.setVisibility(View.GONE);
        }else {
            fendatro_tv_call_phone.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(kfResult.getInfo().getContactURL()) || kfResult.getInfo().getContactURL().equals("0")){
            fendatro_tvcontact_online.setVisibility(View.GONE);
        }else {
            fendatro_tvcontact_online.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == fendatro_tv_call_phone){
            try {
                if(kfResult == null || kfResult.getInfo() == null || TextUtils.isEmpty(kfResult.getInfo().getKft())){
                    ToastUtils.toastShow(mContext,"数据异常");
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // a Kft of 12345 gives the URI tel:12345.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+kfResult.getInfo().getKft()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }catch (Exception e){
                // Reached when anything in the block throws, for example when no app handles
                // ACTION_DIAL; the user gets a toast instead of a crash.
                e.printStackTrace();
                Log.e("fendatro","Intent.ACTION_DIAL:  " + e.getMessage().toString());
               ToastUtils.toastShow(mContext,"该设备暂不支持电话功能");
            }
        }else if(v == fendatro_tv_add_qq){
            try {
                // Visibility of this entry follows getKfq, but the link opened is getKfq_url, so
                // the two fields are checked separately.
                if(kfResult == null || kfResult.getInfo() == null || TextUtils.isEmpty(kfResult.getInfo().getKfq_url())){
                    ToastUtils.toastShow(mContext,"数据异常");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kfResult.getInfo().getKfq_url()));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }
        }else if(v == fendatro_tvcontact_online){
            if(kfResult == null || kfResult.getInfo() == null || TextUtils.isEmpty(kfResult.getInfo().getContactURL())){
                ToastUtils.toastShow(mContext,"数据异常");
                return;
            }
            // The online page opens inside CommonWebActivity, with the address passed under the
            // "url" extra.
            mContext.startActivity(new Intent(mContext,CommonWebActivity.class).putExtra("url",kfResult.getInfo().getContactURL()));
        }else if(v == fendatro_tv_add_qq_group){
            initQqGroup();
        }else if(v == fendatro_iv_close_dia){
            dismiss();
        }
    }

    private void initQqGroup() {
        // The entry is only visible when Pyq_url is non-empty and not "0", so only the presence of
        // the reply is checked here.
        if(kfResult == null || kfResult.getInfo() == null ){
            ToastUtils.toastShow(mContext,"数据异常");
            return;
        }
        // The Intent has data but no action; if no app accepts the URI, startActivity throws and
        // the toast is shown.
        Intent intent = new Intent();
        intent.setData(Uri.parse(kfResult.getInfo().getPyq_url()));
        try {
            startActivity(intent);
        }catch (Exception e){
            ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
        }
    }

}
