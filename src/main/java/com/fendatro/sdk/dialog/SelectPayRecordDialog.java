/*
 * Lets the user pick a year and a month. On confirm it posts them on EventBus as an
 * EventDoubleInt, and it closes on any click.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.NumberPicker;

import com.fendatro.demo.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.utils.RUtils;

import java.util.Calendar;

/**
 * 充值记录的月份选择：确定后发出 EventDoubleInt(年, 月)，充值记录按该月重新查询
 */
public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {

    private NumberPicker fendatro_np_year;
    private NumberPicker fendatro_np_month;
    private View fendatro_btn_confirm;
    private View fendatro_iv_close_dia;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_select_pay_record";
    }

    @Override
    public void initView(View view) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        fendatro_np_year = (NumberPicker) view.findViewById(RUtils.addRInfo("id", "fendatro_np_year"));
        // For a current year Y the range is Y-5 to Y, six years, starting at Y.
        fendatro_np_year.setMinValue(year - 5);
        fendatro_np_year.setMaxValue(year);
        fendatro_np_year.setValue(year);
        fendatro_np_month = (NumberPicker) view.findViewById(RUtils.addRInfo("id", "fendatro_np_month"));
        fendatro_np_month.setMinValue(1);
        fendatro_np_month.setMaxValue(12);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching the picker's range.
        fendatro_np_month.setValue(now.get(Calendar.MONTH) + 1);
        fendatro_btn_confirm = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_confirm"));
        fendatro_btn_confirm.setOnClickListener(this);
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_confirm) {
            // The year comes first and the month second.
            EventBus.getDefault().post(new EventDoubleInt(fendatro_np_year.getValue(), fendatro_np_month.getValue()));
        }
        // Both the confirm button and the close icon end here; only confirm posts anything.
        dismiss();
    }
}
