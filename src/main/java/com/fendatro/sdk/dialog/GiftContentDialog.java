/*
 * Shows one gift's name, content, remaining count and end date from the GiftDatas passed to the
 * constructor, with a close icon.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.utils.RUtils;

/**
 * 礼包详情：名称、内容、剩余量、截止日期
 */
public class GiftContentDialog extends BaseDialogFragment {

    /**
     * Read only in initView; every text shown comes from it.
     */
    private final GiftDatas giftDatas;

    public GiftContentDialog(GiftDatas giftDatas) {
        this.giftDatas = giftDatas;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_name"))).setText(giftDatas.getName());
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_main_text_content"))).setText(giftDatas.getContent());
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_surplus"))).setText("剩余量:" + giftDatas.getNum());
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_gift_deadline"))).setText("截止日期:" + giftDatas.getE_date());
        // The close icon is the only control this dialog wires up.
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
