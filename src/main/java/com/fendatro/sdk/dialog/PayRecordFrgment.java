/*
 * Shows the user's recharge records in a list dialog, loaded with the do=get_yb_list request.
 * initView binds the views, builds the row adapter and loads the records with an empty date. An
 * EventDoubleInt event received in onEvent is turned into a year-month string and triggers a
 * reload. EventBus registration happens in onAttach and is undone in onDestroy, so events are
 * received for as long as the fragment is attached.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayRecordResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Dialog fragment that reuses the shared base layout mechanism; getLayoutId names the layout and
 * initView fills it.
 */
public class PayRecordFrgment extends BaseDialogFragment {
    private ImageView fendatro_img_select;//选择月
    private ListView fendatro_lv_pay_record;
    /**
     * Row adapter built in initView, whose data each successful load replaces.
     */
    protected CommonAdapter commonAdapter;
    private TextView fendatro_pay_record_date;
    private TextView fendatro_pay_record_money;
    private RelativeLayout fendatro_rl_payrecord;
    private ImageView fendatro_iv_close_dia;//关闭
    /**
     * Activity captured in onAttach and used as the context for error toasts.
     */
    private Activity mActivity;
    private TextView fendatro_tv_top_title;

    @Override
    public void onAttach(Activity activity) {
        // Registers for month events before the base attach runs; the matching unregister is in
        // onDestroy.
        mActivity = activity;
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    private void initData(String date) {
        // Needs a logged-in user for the session id and username. A null or empty date is sent as
        // an empty string.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_yb_list")
                .addParams("phpsessid", SDK.getInstance().getUser().getSessionid())
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date)
                .isShowprogressDia(mContext, true, "正在查询...")
                .build()
                .execute(new Callback<PayRecordResult>(PayRecordResult.class) {

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(PayRecordResult result) {
                        Log.i("fendatro","date : "+result.getDate());
                        Log.i("fendatro","money : "+result.getAllM());
                        // The header date and total change only when the server returns a date,
                        // but the list is replaced on every success.
                        if (!TextUtils.isEmpty(result.getDate())) {
                            fendatro_pay_record_date.setText(result.getDate());
                            fendatro_pay_record_money.setText("累计充值￥" + result.getAllM());
                        }
                        commonAdapter.setDatas(result.getData());
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View view) {
        fendatro_pay_record_date = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_date"));
        fendatro_rl_payrecord = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_payrecord"));
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // For channel ids other than 1 and 68, the title's background drawable is removed and
        // replaced with a solid, fully opaque color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68") && fendatro_tv_top_title != null){
            fendatro_tv_top_title.setBackgroundResource(0);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }
        fendatro_pay_record_money = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_money"));
        fendatro_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_main_text_hint")));
        fendatro_lv_pay_record = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_pay_record"));
        fendatro_img_select = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_img_select"));
        fendatro_img_select.setOnClickListener(new View.OnClickListener() {     //日期选择
            @Override
            public void onClick(View v) {
                // A new month selector is created on each tap and shown through this fragment's
                // manager.
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(), "selectPayRecordDialog");
            }
        });
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each row shows the product name, the time and the amount, with ".00" appended; for
        // example an oiM of 30 is shown as "￥30.00".
        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext, RUtils.addRInfo("layout", "fendatro_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordResult.DataBean datas, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_title"), datas.getPrdN());
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_time"), datas.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "fendatro_pay_record_time"), RUtils.addRInfo("color", "fendatro_main_text_hint"));
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_pay_record_money"), "￥"+datas.getOiM() + ".00");
            }
        };
        fendatro_lv_pay_record.setAdapter(commonAdapter);
       // Initial load with no date filter.
       initData("");



    }



    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_record";
    }

    public void onEvent(EventDoubleInt edi) {
        // The month is not zero-padded, so month 3 produces a string ending in "-3".
        initData(edi.getYear() + "-" + edi.getMonth());
    }
}
