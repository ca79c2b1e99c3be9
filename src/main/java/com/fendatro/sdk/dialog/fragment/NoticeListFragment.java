package com.fendatro.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class NoticeListFragment extends Fragment {
    private View mConvertView;
    private String urlHead;
    private String noticeUrl;
    private ListView listView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private WebView fendatro_wv_notice;
    private final int READ = 1;
    private final int NOREAD = 0;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    //fragment与Activity发生关联的时候调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_notice_list"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() { listView = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "listView"));
            if (listView != null) {
                listView.setBackgroundColor(0xffffffff);
                listView.setCacheColorHint(0xffffffff);
                listView.setVerticalFadingEdgeEnabled(false);
                listView.setHorizontalFadingEdgeEnabled(false);
            }

        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, RUtils.addRInfo("layout", "fendatro_item_notice")) {
            @Override
            public void convert(ViewHolder holder, final NoticeBean.DataBean dataBeanItem, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_time"), dataBeanItem.getTdate());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_title"), dataBeanItem.getTitle());
                //0代表未读，1代表已读
                if (dataBeanItem.getRead() == NOREAD) {
                    Log.i("fendatro", "第" + position + "条消息未读");
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_title"), 0xFFFF9A17);
                } else if (dataBeanItem.getRead() == READ) {
                    Log.i("fendatro", "第" + position + "条消息已读");
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_time"), 0xFF616161);
                    holder.setTextColor(RUtils.addRInfo("id", "fendatro_tv_title"), 0xFF616161);
                }
            }
        };

        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                        .putExtra("url", dataBean.getURL()));
                //当点击后允许上报已读消息Id
                HttpUtils.getInstance().postBASE_URL().addDo("notice_read")
                        .addParams("notice_id", dataBean.getNotice_id())
                        .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int errorCode, String msg) {
                        Log.e("fendatro", "已读消息上报成功onError : " + errorCode);
                    }

                    @Override
                    protected void onNext(BaseData result) {
                        Log.i("fendatro", "已读消息上报成功 : " + dataBean.getNotice_id());

                        //通知刷新红点
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        dataBean.setRead(READ);
                        if (commonAdapter != null) {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * 收到公告数据后，更新列表
     *
     * @param bean 事件实体类
     */
    public void onEventMainThread(NoticeBean bean) {
        if (bean != null) {
            commonAdapter.setDatas(bean.getData());
        }
    }
}
