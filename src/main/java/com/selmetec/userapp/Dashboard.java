package com.selmetec.userapp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class Dashboard extends TabActivity {

	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// TabActivity's own content: a TabHost with tabs and tabcontent. My Coupons is rebuilt each time it is
		// selected, since its back button empties its views before going to Home.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Home").setIndicator("Home").setContent(new Intent(this, ViewUserHome.class)));
		tabHost.addTab(tabHost.newTabSpec("MyCoupons").setIndicator("My Coupons").setContent(new Intent(this, ViewUserCoupons.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost.newTabSpec("Coupons").setIndicator("Coupons").setContent(new Intent(this, ViewUserCouponsUpdate.class)));
	}

	public void switchTabSpecial(int tab) {
		tabHost.setCurrentTab(tab);
	}
}
