/*
 * Shows a list of gift bags fetched from the server, each row with a name, content, remaining
 * count, deadline, icon and a claim button. The button's label and enabled state come from the
 * item's had and total fields. Tapping a row opens GiftContentDialog for that item. Tapping the
 * button posts get_gamecode with the item's hd as giftbag_id. On success it reloads the list,
 * posts the item to EventBus, shows the returned code in GetGiftCodeDialog, and refreshes the
 * floating view's red point through loginInitConfig.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fendatro.SDK;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GiftCodeJBean;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class GiftBagFragment extends Fragment{

	/**
	 * Set in onAttach; the adapter and the error toasts rely on it, so it must be assigned before
	 * onCreateView runs, which the Fragment lifecycle ensures.
	 */
	private Context mContext;
	private View mConvertView;
	private ListView fendatro_lv_gift_bag;
	private CommonAdapter<GiftDatas> commonAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is cached in a field and reused on later onCreateView calls instead of
		// being inflated again.
		if (mConvertView == null){
			mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_gift_bag"), null);
		}
		// A cached view may still be attached to the container from an earlier creation, and a
		// view that has a parent cannot be returned to be added again, so it is detached first.
		ViewGroup parent = (ViewGroup)mConvertView.getParent();
		if (parent != null){
			parent.removeView(mConvertView);
		}
		// Runs on every onCreateView, so each view creation builds a new adapter and fetches the
		// list again.
		initView();
		return mConvertView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	private void initView() {
		fendatro_lv_gift_bag = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_gift_bag"));
		if(fendatro_lv_gift_bag!=null){
			fendatro_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
			fendatro_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
		}
		commonAdapter = new CommonAdapter<GiftDatas>(mContext,
				RUtils.addRInfo("layout", "fendatro_item_gift_bag")) {
			@Override
			public void convert(final ViewHolder holder,final GiftDatas data, final int position, View convertView) {
					
				holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), data.getName());
				holder.setText(RUtils.addRInfo("id", "fendatro_main_text_content"), data.getContent());
				holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_surplus"), "剩余量:"+data.getNum());
				holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_deadline"), "截止日期:"+data.getE_date());
				holder.setImageUrl(RUtils.addRInfo("id", "fendatro_gift_gameicon"), data.getImg());
				// The checks run in order, so an already claimed item shows the claimed label even
				// when total is 0. The button is enabled only when had is not 1 and total is not
				// 0.
				if (data.getHad() == 1 ){
					holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "已领取");
					holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
				}else if (data.getTotal() == 0){
					holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "已领完");
					holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
				}else {
					holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "领取");
					holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), true);
					
				}
				// Rows are recycled, so the listener is set again on every bind to capture the
				// current row's data.
				holder.setOnClickListener(RUtils.addRInfo("id", "fendatro_btn_getgift"), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getGiftCode(data);
					}
				});
			
			}
		};
		fendatro_lv_gift_bag.setAdapter(commonAdapter);
		fendatro_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item is read back from the adapter by position rather than from a
				// separate list.
				GiftDatas giftDatas= (GiftDatas) parent.getAdapter().getItem(position);
				GiftContentDialog giftContentDialog = new GiftContentDialog(giftDatas);
				giftContentDialog.show(getFragmentManager(), "giftContentDialog");
				
			}
		});
		initData(true);
	}

	private void getGiftCode(final GiftDatas giftDatas) {
		HttpUtils.getInstance().postBASE_URL()
		.addDo("get_gamecode")
		.addParams("giftbag_id", giftDatas.getHd()+"")
		.build()
		.execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
			
			@Override
			protected void onNext(GiftCodeJBean giftCodeJBean) {
				// Reloads the list so the claimed item's button state reflects the new server
				// data.
				initData(false);
				Log.i("giftDatas", giftCodeJBean.getInfo().getCode());
				// The claimed GiftDatas object itself is the event that other EventBus subscribers
				// receive.
				EventBus.getDefault().post(giftDatas);
				new GetGiftCodeDialog(giftCodeJBean.getInfo().getCode()).show(getFragmentManager(), "getGiftCodeDialog");
				setFloatViewRedPoint();
			}

			@Override
			protected void onError(int errorCode, String msg) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	private void setFloatViewRedPoint() {
		HttpUtils.getInstance().postBASE_URL()
		.addDo("loginInitConfig")
		.addParams("uname",SDK.getInstance().getUser().getUsername())
		.build()
		.execute(new Callback<LoginIntConfig>(LoginIntConfig.class) {
			
			@Override
			protected void onNext(LoginIntConfig loginIntConfig) {
				
				// The dot is shown only when red_tip is exactly 1; any other value hides it.
				if(loginIntConfig.getData().getRed_tip()==1){
					FloatView.getInstance().setRedPoint(true);//小红点
				}else{//小红点
					FloatView.getInstance().setRedPoint(false);
				}
				
			}
			
			// A failed config request leaves the red point as it was.
			@Override
			protected void onError(int errorCode, String msg) {
				
			}
		});
	}

	/**
	 * 获取礼包列表
	 */
	private void initData(boolean isShow) {
	
		HttpUtils.getInstance().postBASE_URL()
		.addDo("gamecode")
		.build()
		.execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
			@Override
			protected void onNext(GiftFragmentJBean giftFragmentJBean) {
				// Replaces the adapter's whole data set with the server's list on each successful
				// fetch.
				commonAdapter.setDatas(giftFragmentJBean.getData());
			}

			@Override
			protected void onError(int errorCode, String msg) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
