/*
 * Builds the account-and-password login panel. It fills the fields from either locally stored
 * history or a server "getuuid" list, and posts the "login" request. initView runs the setup in
 * order: it migrates old stored accounts, looks up views, picks the account source, then wires
 * listeners. mList holds the accounts now shown. It is shared by the prefill code, the dropdown
 * PopupWindow in clickLoginMore and LoginHistoryAdapter, which reloads it through initsetAccount
 * after each edit. isFendatro and isYybGuide together decide whether history is local and
 * editable, or fetched from the server.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
    /**
     * Read from the manifest meta-data key IS_YYB_GUIDE. When true, accounts come from the server
     * and the dropdown rows show a per-account icon instead of a delete button.
     */
    private boolean isYybGuide = false; //是否应用宝引导
    private View mView;
    private LinearLayout mLayout;
    private ListView mListView;
    private Button mLogin;
    private List<LoginInfo> mList;
    private Activity mActivity;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_AccountMore;
    private ImageView mIV_DeletePassWord;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private CheckBox fendatro_cb_remember_psd;
    private CheckBox fendatro_cb_auto_login;
    /**
     * The dropdown is created lazily by clickLoginMore. closePopWindow sets it to null only when
     * it was showing.
     */
    private PopupWindow pop;
    private LoginHistoryAdapter mAdapter;
    private GetUuidAccount getUuidBean;
    private TextView fendatro_login_forget_password;

    /**
     * Inflates the layout with no parent and does not run initView. As a result, none of the view
     * fields below are assigned on this path.
     */
    public LoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mView = inflate(mActivity, RUtils.addRInfo("layout", "fendatro_login_account"), null);
    }

    /**
     * Attaches the layout as a child of this view, then runs the full setup.
     */
    public LoginByAccountView(Activity context) {
        super(context);
        mActivity = context;
        mView = inflate(mActivity, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
    }

    /**
     * getOldVersionAccount must run before the history is read, so migrated accounts are already
     * in storage. initFindId must run before any step that touches the view fields.
     */
    private void initView() {

        isYybGuide = CommonUtils.getBooleanFromMateData(mActivity,"IS_YYB_GUIDE");
        getOldVersionAccount();
        initFindId();
        // Local history is used only when isFendatro is true and isYybGuide is false. Every other
        // combination loads accounts from the server.
        if (isFendatro()) {
            if(isYybGuide){
                initServerAccount();
            }else{
                final LoginInfo ret = initsetAccount();
    
                // The fields are filled after the first layout pass. The listener then removes
                // itself, so this happens only once. Below JELLY_BEAN only the older removal
                // method name is available.
                if (mList != null && mList.size() != 0) {
                    mET_PassWord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mET_Account.setText(ret.getU());
                            mET_PassWord.setText(ret.getP());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mET_PassWord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mET_PassWord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            }
        } else {
            initServerAccount();
        }
        initListern();
    }

    private void initServerAccount() {
        // The response list is reversed in place before the last login is chosen. mList then
        // points to that same list, so the dropdown shows the server accounts. If the list is
        // empty, the fields are left untouched.
        HttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {

            @Override
            protected void onNext(GetUuidAccount ret) {
                getUuidBean = ret;
                Collections.reverse(getUuidBean.getLists());
                LoginInfo lastLogin = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getLists());

                mList = ret.getLists();
                if (mList == null || mList.size() == 0) {
                    return;
                }


                mET_Account.setText(lastLogin.getU());
                mET_PassWord.setText(lastLogin.getP());

            }
        });
    }

    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));
        fendatro_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_remember_pad"));
        fendatro_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_auto_login"));

        // Restores the auto-login choice, false by default. A successful login in onClick writes
        // it back.
        fendatro_cb_auto_login.setChecked((boolean) SPUtils.get(mActivity, "isautologin", false));
        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));

        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
        fendatro_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));
        
    }

    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        fendatro_login_forget_password.setOnClickListener(this);
        // Gaining or losing focus always closes the dropdown. The clear icon shows only while the
        // field is focused and not empty.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });
        // The password also toggles its clear icon as text changes. The account field has no
        // watcher, so its icon updates only on focus change.
        mET_PassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                } else {
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 本地没有历史账号且需要更新账号时清空输入框
        if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() != 0 && !TextUtils.isEmpty(LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU())) {

        } else {
            if (Constants.FENDATRO_ISUPDATA_ACCOUNT) {
                mET_Account.setText("");
                mET_PassWord.setText("");
                Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
            }
        }
    }

    /**
     * Besides returning the account to prefill, this reloads mList from storage. The adapter's row
     * actions rely on that to refresh the dropdown contents.
     */
    private LoginInfo initsetAccount() {
        final LoginInfo ret = getHistoryAccount();
        Log.i("fendatro", "ret : " + ret);
        return ret;

    }

    /**
     * A popup that exists but is hidden is kept, and clickLoginMore shows it again. A showing one
     * is dismissed and dropped, so the next click builds a new PopupWindow around the same list
     * view.
     */
    private void closePopWindow() {
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
        }
    }

    /**
     * 旧版本账号信息
     */
    private List<LoginInfo> mLoginInfoList;

    /**
     * Parses the accounts stored under "fendatro_info" and copies each into the account store. The
     * key is then set to null, so these accounts are copied only once.
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String json = RUtils.getStringKeyForValue(mActivity, "fendatro_info");
        Log.i("fendatro", "getOldVersionAccount--" + json);
        if (!TextUtils.isEmpty(json)) {
            mLoginInfoList = RUtils.getLoginInfo(mActivity, json);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Log.i("fendatro", mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i)
                            .getU(), mLoginInfoList.get(i).getP(), true);

                }
            }
            RUtils.setSharePreferences(mActivity, "fendatro_info", null);
        }

    }

    //公用获取历史账号方法
    private LoginInfo getHistoryAccount() {

        // The stored list is reversed in place. For example, stored [a, b, c] becomes mList [c, b,
        // a] before the last login is picked from it.
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);

    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {

            // 请求登陆接口
            final String account = mET_Account.getText().toString();
            final String password = mET_PassWord.getText().toString();
            // The type follows only the password length. A 32-character password sends "2", and
            // any other length, such as 8 characters, sends "1".
            final int type = (password.length() == 32) ? 2 : 1;
            // The request shows a progress dialog while it runs. A reply without info counts as a
            // failure and shows a toast.
            HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password).addParams("type", type + "").isShowprogressDia(mActivity, true, "登陆中").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn ret) {
                    if (ret.getInfo() != null) {
                        // On success the session is stored globally and both checkbox states are
                        // saved. The typed password and the remember choice go to LoginControl,
                        // and then the login is reported.
                        BaseInfo.gSessionObj = ret;
                        SPUtils.put(mActivity, "isautologin", fendatro_cb_auto_login.isChecked());
                        SPUtils.put(mActivity, "savepsd", fendatro_cb_remember_psd.isChecked());
                        LoginControl.getInstance().startFloatViewService(mActivity, ret, password, fendatro_cb_remember_psd.isChecked(), "1", true);
                        // 玩吱上报
                        LogReportUtils.getDefault().onLoginReport(ret);
                    } else {
                        ToastUtils.toastShow(mActivity, "登录失败");
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    // Shows the server's message for any request error.
                    ToastUtils.toastShow(getContext(), message);
                    return;
                }
            });
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears its password, so a password from another account is
            // not left behind.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == fendatro_login_forget_password) {
            ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
            forgetPsdDialog.show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }

    /**
     * Does nothing when there are no accounts. The adapter and list view are built only once. The
     * empty header and footer views make dividers appear above the first row and below the last.
     * Later clicks toggle the same popup.
     */
    protected void clickLoginMore() {
        if (mList == null || mList.size() < 1) {
            return;
        }
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);

                mListView.setFooterDividersEnabled(true);
                mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                mListView.setHeaderDividersEnabled(true);
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }
            Log.i("fendatro", "pop == null");
            // The popup matches the account row's width and is 3.5 rows tall. For example, a 40 px
            // row gives 140 px.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            pop.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(cd);
            pop.showAsDropDown(mLayout);
            // The dismiss listener restores the down arrow, because showing the popup swaps in the
            // up arrow.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i("fendatro", "isShow dismiss");
                    mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                }
            });
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("fendatro", "!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }

        }
    }

    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When the list is empty, for example after the last account is deleted and the data
            // is refreshed, the open popup is closed here.
            if (mList.size() == 0 && pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mList directly by position, so getItem is not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder viewHolder = null;
            // Each row's name and password are captured here. New click listeners are attached on
            // every getView call, so a recycled row never keeps a listener from its old position.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                viewHolder = new Holder();
                viewHolder.accountTextView = (TextView) convertView
                        .findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                viewHolder.image = (ImageView) convertView
                        .findViewById(RUtils.addRInfo("id", "fendatro_account_is_select"));
                viewHolder.iv_del_account = (ImageView) convertView
                        .findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                viewHolder.iv_account = (ImageView) convertView
                        .findViewById(RUtils.addRInfo("id", "iv_account"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            if (viewHolder != null) {
                // The row and its child views take the position as their id.
                convertView.setId(position);
                viewHolder.setId(position);

                Log.i("fendatro", "name : " + name);
                viewHolder.accountTextView.setText(mList.get(position).getU());
                viewHolder.image.setVisibility(View.GONE);

                viewHolder.accountTextView
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Picking an account closes the popup and fills both fields. For
                                // local history, the account is deleted and re-added so it becomes
                                // the most recent. initsetAccount then reloads mList, and the list
                                // is refreshed with the new order.
                                pop.dismiss();
                                mET_Account.setText(name);
                                mET_PassWord.setText(password);
                                if (isFendatro() && !isYybGuide) {
                                    LoginInfoUtils.delAccountFormSDCard(name);
                                    LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                                    initsetAccount();
                                }
                                mAdapter.notifyDataSetChanged();

                            }
                        });

                // Accounts can be deleted only in the local-history mode.
                if (isFendatro() && !isYybGuide) {
                    viewHolder.iv_del_account.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_del_account.setVisibility(View.GONE);
                }

                viewHolder.iv_del_account
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the account from storage and reloads mList when
                                // isFendatro is true. If the deleted name matches the trimmed
                                // typed account, both fields are cleared.
                                if (isFendatro()) {
                                    LoginInfoUtils.delAccountFormSDCard(name);
                                    initsetAccount();
                                }
                                if (name.equals(mET_Account.getText().toString().trim())) {
                                    mET_Account.setText("");
                                    mET_PassWord.setText("");
                                }
                                notifyDataSetChanged();
                            }
                        });

                // The icon depends on getIs_yyb being 1, and is set only when isYybGuide is true
                // and the row layout has this view.
                if(viewHolder.iv_account != null &&isYybGuide){
                    if(1 == mList.get(position).getIs_yyb()){
                        //是应用宝
                        viewHolder.iv_account.setImageResource(RUtils.addRInfo("drawable" , "fendatro_ic_account_yyb"));
                    }else{
                        viewHolder.iv_account.setImageResource(RUtils.addRInfo("drawable" , "fendatro_user"));
                    }
                }

            }
            return convertView;
        }

        class Holder {
            TextView accountTextView;
            ImageView image;
            ImageView iv_del_account;
            ImageView iv_account;

            /**
             * Only these three views are given the position as id. iv_account is left unchanged.
             */
            void setId(int position) {
                accountTextView.setId(position);
                image.setId(position);
                iv_del_account.setId(position);
            }
        }
    }

    /**
     * True when BaseInfo.gChannelId is "1" or "67". Together with isYybGuide, it decides whether
     * accounts come from local storage and can be edited.
     */
    private boolean isFendatro() {
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }

}
