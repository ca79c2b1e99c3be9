/*
 * Shows a gift code received for the player and copies it to the clipboard as plain text labelled
 * "code". The copy button leaves the dialog open; only the close icon dismisses it.
 */
package com.fendatro.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 领取礼包成功：显示礼包码，可复制
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Given only through the constructor, and read both for display and for copying.
     */
    private final String code;
    private View fendatro_btn_copy;
    private View fendatro_iv_close_dia;

    public GetGiftCodeDialog(String code) {
        this.code = code;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_get_gift_code";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_code"))).setText(code);
        fendatro_btn_copy = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_copy"));
        fendatro_btn_copy.setOnClickListener(this);
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_copy) {
            // Takes the system clipboard service from the attached activity.
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("code", code));
            // The toast confirms the copy, because nothing else on screen changes.
            ToastUtils.toastShow(mContext, "礼包码已复制");
        } else if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }
}
