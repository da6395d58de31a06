package com.selmetec.userapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for the user's coupons that binds the coupon status as its tag image and
 * "CouponImage" either as a URL (the placeholder shows until the screen's image task swaps in the
 * Bitmap) or as that Bitmap.
 */
public class ExtendedUserCouponAdapter extends SimpleAdapter implements SimpleAdapter.ViewBinder {

	public ExtendedUserCouponAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(this);
	}

	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view.getId() == R.id.CCUIRStatusImage) {
			String TheCouponStatus = (String) data;

			// The same tags as UserCouponBaseAdapter
			if(TheCouponStatus.equals("Active")){
				view.setBackgroundResource(R.drawable.tagavailable);
			} else if(TheCouponStatus.equals("Expired")){
				view.setBackgroundResource(R.drawable.tagexpired);
			} else if(TheCouponStatus.equals("Used")){
				view.setBackgroundResource(R.drawable.tagused);
			} else if(TheCouponStatus.equals("Maxuses reached")){
				view.setBackgroundResource(R.drawable.tagused);
			}
			return true;
		} else if (view.getId() == R.id.CCUCouponImage) {
			if (data instanceof Bitmap) {
				((ImageView) view).setImageBitmap((Bitmap) data);
			} else {
				((ImageView) view).setImageResource(R.drawable.placeholder);
			}
			return true;
		}
		return false;
	}
}
