/*
 * Binds DealInfo records to cells of the gallery-style deals layout, showing the merchant name,
 * coupon title, a one-decimal distance and the coupon image. getView reuses cells through a
 * ViewHolder saved as the view's tag and fills it from the deal at the given position. The adapter
 * also declares a single view type.
 */
package com.selmetec.baseadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetec.info.DealInfo;
import com.selmetec.userapp.ImageManager;
import com.selmetec.userapp.R;

import java.util.ArrayList;

public class GDealsNearMeBaseAdapter extends BaseAdapter {
	
	
	private LayoutInflater mInflater;
	private ArrayList<DealInfo> dealsArrayList;
	public ImageManager imageManager;
	private Activity activity;
	

	public GDealsNearMeBaseAdapter(Context context, ArrayList<DealInfo> results, Activity parentActivity) {
		dealsArrayList = results;
		mInflater = LayoutInflater.from(context);
		imageManager = new ImageManager(context);
		activity = parentActivity;
		
	}
	
	@Override
	public int getCount() {
		return dealsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.customcellgallerydealsnearme, null);
			holder = new ViewHolder();
			
			
			holder.TheCompany = (TextView) convertView.findViewById(R.id.DNMCompanyname);
			holder.TheDeal = (TextView) convertView.findViewById(R.id.DNMDeal);
			holder.TheDistance = (TextView) convertView.findViewById(R.id.DNMDistance);
			holder.TheImage = (ImageView) convertView.findViewById(R.id.CCGDNMImage);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		holder.TheCompany.setText(dealsArrayList.get(position).getMerchantName());
		holder.TheDeal.setText(dealsArrayList.get(position).getCouponTitle());
		
		// The distance string must parse as a float: a non-numeric value throws
		// NumberFormatException, and null throws as well. "%.1f" rounds to one decimal, so "1.26"
		// shows as "1.3mi" with no space. The format follows the default locale, so the separator
		// may be a comma.
		float TheRealDistance = Float.valueOf(dealsArrayList.get(position).getUserDistanceFromMerchant());
		String DisplayDistance = String.format("%.1f", TheRealDistance);
		holder.TheDistance.setText("" + DisplayDistance + "mi");
		// The URL goes into the image view's tag and is then passed to displayImage with the same
		// value.
		holder.TheImage.setTag(dealsArrayList.get(position).getCouponImageURL());
		imageManager.displayImage(dealsArrayList.get(position).getCouponImageURL(), activity, holder.TheImage);

		
		return convertView;
	}

	
	static class ViewHolder{
		
		TextView TheCompany;
		TextView TheDeal;
		TextView TheDistance;
		ImageView TheImage;
		
	}

	/**
	 * One view type, always index 0, tells the framework that any recycled cell fits any position
	 * because every cell uses the same layout.
	 */
	@Override
	public int getViewTypeCount() {
		
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		
		return 0;
	}
}
