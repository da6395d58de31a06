/*
 * Supplies reward items to a list-style view. getCount and getItem read the caller's list by
 * position. getView inflates a row only when no recycled one is given, keeps its name TextView in
 * a ViewHolder set as the row's tag, and refills that holder on every call.
 */
package com.selmetec.baseadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetec.info.InfoForSelectReward;
import com.selmetec.userapp.R;

import java.util.ArrayList;

/**
 * Gallery adapter for the merchant's loyalty cards on the select reward screen. Each cell shows
 * the card name; the cells keep the list's order.
 */
public class SelectRewardBaseAdapter extends BaseAdapter {

	private ArrayList<InfoForSelectReward> LoyaltyList;
	private LayoutInflater mInflater;

	public SelectRewardBaseAdapter(Context context, ArrayList<InfoForSelectReward> results) {
		// The caller's list is kept by reference, so later changes to it are read on the next
		// getCount or getView.
		LoyaltyList = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return LoyaltyList.size();
	}

	@Override
	public Object getItem(int position) {
		return LoyaltyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a row's id changes whenever items are added or removed
		// ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.customcellselectreward, null);
			holder = new ViewHolder();

			holder.DisplayCardName = (TextView) convertView.findViewById(R.id.SelectRewardName);

			convertView.setTag(holder);

		}else{

			holder = (ViewHolder) convertView.getTag();

		}

		holder.DisplayCardName.setText(LoyaltyList.get(position).getLoyaltyCardName());

		return convertView;
	}

	static class ViewHolder{

		TextView DisplayCardName;

	}
}
