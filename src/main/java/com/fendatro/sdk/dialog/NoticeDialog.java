/*
 * Adds a NoticeListFragment into its content area and then requests the notice list with action
 * get_gg while a progress dialog shows. The parsed NoticeBean is posted on EventBus for the list
 * fragment to receive. On error it only logs and shows a toast.
 */
package com.fendatro.sdk.dialog;

import android.view.View;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.dialog.fragment.NoticeListFragment;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 公告：查询公告列表，交给其中的 NoticeListFragment 显示
 */
public class NoticeDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_notice";
    }

    @Override
    public void initView(View view) {
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The child fragment manager ties the list's lifetime to this dialog.
        getChildFragmentManager().beginTransaction()
                .add(RUtils.addRInfo("id", "fendatro_fl_notice_content"), new NoticeListFragment(), "noticeListFragment")
                .commit();
        // Runs after the fragment is added, because the list receives the result only by event.
        initData();
    }

    private void initData() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .isShowprogressDia(mContext, true, "正在获取公告...")
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onNext(NoticeBean noticeBean) {
                //列表在 NoticeListFragment 中，收到事件后刷新
                EventBus.getDefault().post(noticeBean);
            }

            @Override
            protected void onError(int errorCode, String msg) {
                // Logs the code and shows the server's message; the dialog stays open with
                // whatever the list already shows.
                Log.e("fendatro", "公告 onError:" + errorCode);
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }
}
