/*
 * Binds a list of InfoForEmployees records to rows showing each employee's name, title, profile
 * picture and an employee-of-the-month banner. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, and inflates and looks up children only for a new row. Text fields are
 * set directly, the banner is chosen from a string flag, and the picture URL is passed to
 * ImageManager along with the parent activity.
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

import com.selmetec.info.InfoForEmployees;
import com.selmetec.userapp.ImageManager;
import com.selmetec.userapp.R;

import java.util.ArrayList;

public class EmployeesBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	public ImageManager imageManager;
	private Activity activity;
	
	/**
	 * Package-private and held by reference: the adapter reads the caller's list on every call, so
	 * its size and rows follow later changes.
	 */
	ArrayList<InfoForEmployees> EmployeesList;
	
	public EmployeesBaseAdapter(Context context, ArrayList<InfoForEmployees> results, Activity parentActivity){
		EmployeesList = results;
		mInflater = LayoutInflater.from(context);
		imageManager = new ImageManager(context);	
		activity = parentActivity;
		
	}
	
	@Override
	public int getCount() {		
		return EmployeesList.size();
	}

	@Override
	public Object getItem(int position) {	
		return EmployeesList.get(position);
	}

	@Override
	public long getItemId(int position) {	
		// The position serves as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		
		ViewHolder holder;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.customcellemployees, null);
			holder = new ViewHolder();
			
			holder.EmpName = (TextView) convertView.findViewById(R.id.EmployeeName);
			holder.EmpTitle = (TextView) convertView.findViewById(R.id.EmployeePosition);
			holder.EmpPicture = (ImageView) convertView.findViewById(R.id.EmployeeImage);
			holder.EmpOfMonth = (ImageView) convertView.findViewById(R.id.ETMImage);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// All four values come from the record at this position, which must lie within 0 to size
		// minus one as defined by getCount.
		String DisplayName = EmployeesList.get(position).getName();
		String DisplayPosition = EmployeesList.get(position).getTitle();
		String DisplayProfilePic = EmployeesList.get(position).getPicture();
		String DisplayEmployeeOfMonth = EmployeesList.get(position).getEmployeeOfTheMonth();

		holder.EmpName.setText(DisplayName);
		holder.EmpTitle.setText(DisplayPosition);
		
		// The flag is compared as the exact string "1", and only that value sets the banner
		// background; any other clears it from a recycled row. A null flag throws here.
		if(DisplayEmployeeOfMonth.equals("1")){
			holder.EmpOfMonth.setBackgroundResource(R.drawable.employeeofmonthbanner);
		} else {
			holder.EmpOfMonth.setBackgroundResource(0);
		}
		
		// The picture URL is set as the image view's tag before displayImage runs with the same
		// URL, so a recycled row's tag matches its current employee.
		holder.EmpPicture.setTag(DisplayProfilePic);
		imageManager.displayImage(DisplayProfilePic, activity, holder.EmpPicture);
		
		return convertView;
	}

	/**
	 * Holds the four child views, found once for each newly inflated row.
	 */
	static class ViewHolder{
		
		ImageView EmpPicture; 
		TextView EmpName;
		TextView EmpTitle;
		ImageView EmpOfMonth;
		
	}
	
}
