/*
 * Hands out one shared dialog that callers configure through chained setters and then show. The
 * showing flag is set in show and cleared in dismiss and onDismiss. It decides whether getDefault
 * returns the current instance, and whether show really shows or only refreshes. refresh copies
 * the setter values into the views: initView calls it once the layout exists, and show calls it
 * again while the dialog is up.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * The SDK's common message dialog: a title, a text and a left and right button (only the right
 * one with setShowOneBtn). A button without a listener closes the dialog. getDefault gives the
 * dialog on show, so a listener can close it; once it is closed (or its screen finishing) the next
 * call starts a new one.
 */
public class CommomDialog extends BaseDialogFragment {

    /**
     * Static, so every caller in the process shares this one object while it is showing.
     */
    private static CommomDialog instance;

    /**
     * Empty defaults mean a text that was never set shows blank.
     */
    private String title = "";
    private String content = "";
    private boolean showOneBtn;
    /**
     * Cancelable unless a caller sets otherwise.
     */
    private boolean diaCancelable = true;
    private boolean showing;
    private View.OnClickListener clickTitleListener;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private TextView fendatro_commom_title;
    private TextView fendatro_commom_content;
    private Button fendatro_commom_left;
    private Button fendatro_commom_right;

    public static CommomDialog getDefault() {
        // A new instance is made when there is none, when the current one is not showing, or when
        // its activity is finishing. Example: caller A shows, and caller B calls getDefault while
        // A is still up; B gets the same object, and its setters replace A's texts and listeners.
        if (instance == null || !instance.showing
                || (instance.getActivity() != null && instance.getActivity().isFinishing())) {
            instance = new CommomDialog();
        }
        return instance;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public CommomDialog setDiaCancelable(boolean cancelable) {
        this.diaCancelable = cancelable;
        return this;
    }

    public CommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListener = listener;
        return this;
    }

    public CommomDialog setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_commom";
    }

    @Override
    public void initView(View view) {
        fendatro_commom_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_title"));
        fendatro_commom_content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_content"));
        fendatro_commom_left = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_left"));
        fendatro_commom_right = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_commom_right"));
        fendatro_commom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    // With a listener set, closing is left to that listener, for example through
                    // getDefault().dismiss().
                    dismiss();
                }
            }
        });
        fendatro_commom_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        fendatro_commom_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a title click does nothing.
                if (clickTitleListener != null) {
                    clickTitleListener.onClick(v);
                }
            }
        });
        refresh();
    }

    private void refresh() {
        // Applied on each refresh, so a new setDiaCancelable value reaches an open dialog on the
        // next show call.
        setCancelable(diaCancelable);
        fendatro_commom_title.setText(title);
        fendatro_commom_content.setText(content);
        // Only the left button is hidden; the right one always stays visible.
        fendatro_commom_left.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }

    /** On a dialog already showing, only its texts and buttons change. */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (showing) {
            // The views are still null if show is called again before the view was created;
            // initView's own refresh then picks up the new values.
            if (fendatro_commom_title != null) {
                refresh();
            }
            return;
        }
        // Set before super.show, whose view is created later, so a second call in between takes
        // the refresh path instead of adding the fragment twice.
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        showing = false;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also cleared here, because closes by back key or outside touch reach onDismiss without
        // going through dismiss().
        showing = false;
    }
}
