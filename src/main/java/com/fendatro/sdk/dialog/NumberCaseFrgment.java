/*
 * Lists the gift codes the account has already claimed. It requests action gamecode, keeps only
 * entries whose had is 1 and hands them to a CommonAdapter that shows a name and a code per row.
 * It registers with EventBus in onCreate and unregisters in onDestroy, so any GiftDatas posted in
 * between triggers a fresh request. The empty view shows whenever no entries remain.
 */
package com.fendatro.sdk.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开号（已领取的礼包码）：礼包列表中本账号已领取的那些及其礼包码；领取新礼包后刷新
 */
public class NumberCaseFrgment extends Fragment {

    /**
     * Created in onCreateView; it stays null before that, which the event handler checks.
     */
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //GiftBagFragment 领取成功后发出所领的礼包
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_number_case"), container, false);
        ListView listView = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_number_case"));
        // Shown while the adapter is empty, including before the first response arrives.
        listView.setEmptyView(view.findViewById(RUtils.addRInfo("id", "fendatro_tv_empty")));
        commonAdapter = new CommonAdapter<GiftDatas>(getActivity(), RUtils.addRInfo("layout", "fendatro_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas data, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), data.getName());
                // Example: a code of X1 is shown as "礼包码:X1".
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_code"), "礼包码:" + data.getCode());
            }
        };
        listView.setAdapter(commonAdapter);
        initData();
        return view;
    }

    private void initData() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(GiftFragmentJBean result) {
                        List<GiftDatas> had = new ArrayList<GiftDatas>();
                        // A null list gives an empty result, which brings up the empty view.
                        if (result.getData() != null) {
                            for (GiftDatas data : result.getData()) {
                                // Example: three entries with had 1, 0 and 1 give two rows.
                                if (data.getHad() == 1) {
                                    had.add(data);
                                }
                            }
                        }
                        // Replaces the whole list, so repeated refreshes never duplicate rows.
                        commonAdapter.setDatas(had);
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        // The response can arrive after the fragment has left its activity; it is
                        // then ignored.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void onEventMainThread(GiftDatas giftDatas) {
        // An event that arrives before the view exists is skipped, because the request made in
        // onCreateView fetches the same data.
        if (commonAdapter != null) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
