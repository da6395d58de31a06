/*
 * Binds CouponInfo records to rows showing a status tag, coupon name, merchant name and a tilted,
 * shrunk coupon image. getView reuses rows through a ViewHolder kept as the view's tag. It picks
 * the status drawable from the coupon's status string, hands the image URL to ImageManager, and
 * then applies a rotation and scale matrix to the image view.
 */
package com.selmetec.baseadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetec.info.CouponInfo;
import com.selmetec.userapp.ImageManager;
import com.selmetec.userapp.R;

import java.util.ArrayList;

public class UserCouponBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<CouponInfo> couponsArrayList;
	public ImageManager imageManager;
	private Activity activity;

	public UserCouponBaseAdapter(Context context, ArrayList<CouponInfo> results, Activity parentActivity){

		couponsArrayList = results;
		mInflater = LayoutInflater.from(context);
		imageManager = new ImageManager(context);
		activity = parentActivity;

	}

	@Override
	public int getCount() {
		return couponsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.customcellusercoupon, null);
			holder = new ViewHolder();

			holder.CouponStatus = (ImageView) convertView.findViewById(R.id.CCUIRStatusImage);
			holder.TheCouponName = (TextView) convertView.findViewById(R.id.CCUCouponName);
			holder.TheCouponImage = (ImageView) convertView.findViewById(R.id.CCUCouponImage);
			holder.TheMerchantName = (TextView) convertView.findViewById(R.id.CCUCMerchantName);

			convertView.setTag(holder);


		}else{

			holder = (ViewHolder) convertView.getTag();

		}

		String TheCouponStatus = couponsArrayList.get(position).getCouponStatus();

		// Status strings are matched exactly and case-sensitively, and "Used" and "Maxuses
		// reached" share one tag drawable. A status matching none of the four sets no background,
		// and a null status throws.
		if(TheCouponStatus.equals("Active")){
			holder.CouponStatus.setBackgroundResource(R.drawable.tagavailable);
		} else if(TheCouponStatus.equals("Expired")){	
			holder.CouponStatus.setBackgroundResource(R.drawable.tagexpired);
		} else if(TheCouponStatus.equals("Used")){
			holder.CouponStatus.setBackgroundResource(R.drawable.tagused);
		} else if(TheCouponStatus.equals("Maxuses reached")){
			holder.CouponStatus.setBackgroundResource(R.drawable.tagused);
		}



		holder.TheCouponName.setText(couponsArrayList.get(position).getCouponName());
		holder.TheMerchantName.setText(couponsArrayList.get(position).getMerchantName());

		// A new matrix on every bind keeps the rotation and scale from compounding on a reused
		// image view.
		Matrix matrix = new Matrix();
		// The MATRIX scale type is required for the image matrix set below to take effect in place
		// of the view's own scaling.
		holder.TheCouponImage.setScaleType(ImageView.ScaleType.MATRIX);
		holder.TheCouponImage.setTag(couponsArrayList.get(position).getCouponImageURL());
		imageManager.displayImage(couponsArrayList.get(position).getCouponImageURL(), activity, holder.TheCouponImage);

		float couponWidth = holder.TheCouponImage.getDrawable().getBounds().width();
		float couponHeight = holder.TheCouponImage.getDrawable().getBounds().height();
		// Tilt the coupon image and shrink it to fit the cell
		matrix.postRotate(16,0F,0F);
		matrix.postScale(.75F, .75F);
		holder.TheCouponImage.setImageMatrix(matrix);

		return convertView;
	}

	static class ViewHolder{

		TextView TheCouponName;
		TextView TheMerchantName;
		ImageView CouponStatus;
		ImageView TheCouponImage;

	}

}
