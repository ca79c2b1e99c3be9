/*
 * Loads the fragment's tag as a URL into a WebView and closes on the confirm button.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fendatro.sdk.utils.RUtils;

/**
 * 登录公告：显示在 show(manager, tag) 的 tag 里传来的公告地址。
 */
public class NoticeBeforeLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_sure;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_notice_before_login";
    }

    @Override
    public void initView(View view) {
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_wv_notice"));
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        fendatro_btn_sure = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_sure"));
        fendatro_btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_sure) {
            // Allowing state loss lets the close work even after the activity has saved its state.
            dismissAllowingStateLoss();
        }
    }
}
