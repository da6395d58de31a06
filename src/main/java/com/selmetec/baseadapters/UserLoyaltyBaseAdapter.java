/*
 * Binds LoyaltyCardInfo records to rows showing the merchant name, card name and a points line.
 * Unlike the adapters that show images, it keeps no activity or ImageManager, because each row
 * holds only text. getView reuses rows through a ViewHolder saved as the view's tag and fills the
 * three text views from the card at the given position.
 */
package com.selmetec.baseadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetec.info.LoyaltyCardInfo;
import com.selmetec.userapp.R;

import java.util.ArrayList;

public class UserLoyaltyBaseAdapter extends BaseAdapter {

	/**
	 * Held by reference, and both getCount and getView read it on every call.
	 */
	private ArrayList<LoyaltyCardInfo> LoyaltyCardList;
	private LayoutInflater mInflater;

	public UserLoyaltyBaseAdapter(Context context, ArrayList<LoyaltyCardInfo> results){

		LoyaltyCardList = results;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return LoyaltyCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return LoyaltyCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when cards are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.customcelluserloyalty, null);
			holder = new ViewHolder();

			holder.DisplayMerchantName = (TextView) convertView.findViewById(R.id.CCULoyaltyMerchantName);
			holder.DisplayLoyaltyName = (TextView) convertView.findViewById(R.id.CCULoyaltyName);
			holder.DisplayPoints = (TextView) convertView.findViewById(R.id.CCULoyaltyPoints);

			convertView.setTag(holder);

		}else{

			holder = (ViewHolder) convertView.getTag();

		}

		String DMerchantName = LoyaltyCardList.get(position).getMerchantname();
		String DLoyaltyName = LoyaltyCardList.get(position).getCardName();
		// String.valueOf converts the point values to text, so a card with 3 earned out of 10
		// total reads "3 of 10".
		String DEarnedPoints = String.valueOf(LoyaltyCardList.get(position).getEarnedPoints());
		String DTotalPoints = String.valueOf(LoyaltyCardList.get(position).getTotalPoints());

		holder.DisplayMerchantName.setText(DMerchantName);
		holder.DisplayLoyaltyName.setText(DLoyaltyName);
		holder.DisplayPoints.setText(DEarnedPoints + " of " + DTotalPoints);

		return convertView;
	}


	/**
	 * Caches the three text views found once for each newly inflated row.
	 */
	static class ViewHolder{

		TextView DisplayMerchantName;
		TextView DisplayLoyaltyName; 
		TextView DisplayPoints;

	}


}
