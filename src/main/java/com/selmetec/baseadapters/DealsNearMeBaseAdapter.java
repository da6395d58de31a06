/*
 * Binds a list of DealInfo records to list rows, one inflated cell per deal showing the merchant
 * name, coupon title, a shortened distance and a coupon image. The framework reads the count and
 * positions from the adapter, and getView fills each row from the deal at that position. Rows are
 * recycled through a ViewHolder stored as the view's tag, so child lookups run only when a new row
 * is inflated.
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

public class DealsNearMeBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private ArrayList<DealInfo> dealsArrayList;
	public ImageManager imageManager;
	private Activity activity;
	
	public DealsNearMeBaseAdapter(Context context, ArrayList<DealInfo> results, Activity parentActivity){
		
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
		// The id is just the position, so it changes if rows are inserted, removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// A null convertView means no recycled row is available, so the cell is inflated and its
		// children are cached in a new holder; otherwise the holder saved on the recycled view is
		// reused.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.customcelldealsnearby, null);
			holder = new ViewHolder();
			
			holder.DisplayDealInfo = (TextView) convertView.findViewById(R.id.DNMDeal);
			holder.DisplayDealImage = (ImageView) convertView.findViewById(R.id.DNMViewImage);
			holder.DisplayMerchantName = (TextView) convertView.findViewById(R.id.DNMLocationName);
			holder.DisplayDistance = (TextView) convertView.findViewById(R.id.DNMDistance);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		String ApproximateDistance;
		// The distance string is cut, not rounded, to its first four characters: "1.23456" shows
		// as "1.23 mi" and "0.999" as "0.99 mi", while "12.5" or shorter is shown whole. A null
		// distance throws here.
		if(dealsArrayList.get(position).getUserDistanceFromMerchant().length() > 4){
			ApproximateDistance = dealsArrayList.get(position).getUserDistanceFromMerchant().substring(0,4) + " mi";	
		}else{
			ApproximateDistance = dealsArrayList.get(position).getUserDistanceFromMerchant() + " mi";
		}
		holder.DisplayDistance.setText(ApproximateDistance);
		
		String TheMerchantName = dealsArrayList.get(position).getMerchantName();
		holder.DisplayMerchantName.setText(TheMerchantName);
		
		String TheMerchantDeal = dealsArrayList.get(position).getCouponTitle();
		holder.DisplayDealInfo.setText(TheMerchantDeal);
		
		// The image URL is stored as the view's tag before displayImage is called with the same
		// URL, so the view carries the URL of the deal it is now bound to.
		holder.DisplayDealImage.setTag(dealsArrayList.get(position).getCouponImageURL());
		imageManager.displayImage(dealsArrayList.get(position).getCouponImageURL(), activity, holder.DisplayDealImage);
		return convertView;
	}
	
	/**
	 * Caches a row's four child views so a recycled row needs no findViewById calls.
	 */
	static class ViewHolder{
		
		TextView DisplayMerchantName;
		TextView DisplayDealInfo;
		TextView DisplayDistance;
		ImageView DisplayDealImage;
		
	}

}
