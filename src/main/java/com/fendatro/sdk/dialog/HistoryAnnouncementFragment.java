/*
 * Displays a history-announcement ListView inflated from fendatro_fragment_history_announce. As in
 * the gift-bag fragment, the inflated view is cached in a field and detached from any earlier
 * parent before it is returned. The list is given a CommonAdapter of strings, which is built with
 * the activity context that onAttach stores.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.utils.RUtils;

public class HistoryAnnouncementFragment extends Fragment{

	private Context mContext;
	private View mConvertView;

	private ListView fendatro_lv_history_announcement;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (mConvertView == null){
			mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
		}
		// Detaching is required because a view that still has a parent cannot be returned from
		// onCreateView and attached to a new container.
		ViewGroup parent = (ViewGroup)mConvertView.getParent();
		if (parent != null){
			parent.removeView(mConvertView);
		}
		// Called on every view creation, so a new adapter replaces the list's previous one each
		// time.
		initView();
		return mConvertView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	private void initView() {
		fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
		
		
		// The row layout is fendatro_item_history_announcement, and items are plain strings.
		CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,
				RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
			@Override
			public void convert(ViewHolder holder, final String icons, final int position, View convertView) {
				
				
				
			}
		};
		
		// No data is passed to the adapter here.
		fendatro_lv_history_announcement.setAdapter(adapter);
		
	}

}
