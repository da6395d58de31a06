/*
 * Binds InfoForSocialNetworks records to rows that each hold a single image view, whose background
 * marks the linked network. getView reuses rows through a ViewHolder kept in the view's tag and
 * picks the drawable from the record's network name.
 */
package com.selmetec.baseadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmetec.info.InfoForSocialNetworks;
import com.selmetec.userapp.R;

import java.util.ArrayList;

public class UserNetworksBaseAdapter extends BaseAdapter{

	private ArrayList<InfoForSocialNetworks> MyNetworks;
	private LayoutInflater mInflater;
	
	public UserNetworksBaseAdapter(Context context, ArrayList<InfoForSocialNetworks> results){
		
		MyNetworks = results;
		mInflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return MyNetworks.size();
	}

	@Override
	public Object getItem(int position) {	
		return MyNetworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when networks are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.customcellusernetworks, null);
			holder = new ViewHolder();
			
			holder.TheNetworkImage = (ImageView) convertView.findViewById(R.id.CustomCellUserNetworkButton);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// The name is compared exactly, in lower case, against "facebook", "twitter" and
		// "foursquare". The checks are separate ifs, but at most one can match. Any other name
		// sets no background, and a null name throws.
		String TheNetwork = MyNetworks.get(position).getSocialNetwork();
		
		if(TheNetwork.equals("facebook")){
			holder.TheNetworkImage.setBackgroundResource(R.drawable.linkedfacebook);
		}
		
		if(TheNetwork.equals("twitter")){
			holder.TheNetworkImage.setBackgroundResource(R.drawable.linkedtwitter);
		}

		if(TheNetwork.equals("foursquare")){
			holder.TheNetworkImage.setBackgroundResource(R.drawable.linkedfoursquare);
		}
		
		
		
		return convertView;
	}
	
	static class ViewHolder{
		ImageView TheNetworkImage;
	}

}
