package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selmetec.info.MerchantLocationInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealsMapTest {

	@Test
	public void theMapCentersOnThePinsAndSpansThemWithHalfAgainAsMargin() {
		ArrayList<MerchantLocationInfo> pins = new ArrayList<MerchantLocationInfo>();
		pins.add(new MerchantLocationInfo("Joe's Cafe", "Free Coffee", "12 Broad St", "", "New York", "NY", "c12", "CAM-0007", 40.7, -74.0));
		pins.add(new MerchantLocationInfo("Midtown Pizza", "Free Slice", "1500 Broadway", "", "New York", "NY", "c15", "CAM-0009", 40.8, -73.9));
		DealsMap map = Robolectric.buildActivity(DealsMap.class, new Intent(RuntimeEnvironment.getApplication(), DealsMap.class)
				.putParcelableArrayListExtra("pushpininfo", pins)).setup().get();

		assertEquals(40750000, map.mapView.getMapCenter().getLatitudeE6());
		assertEquals(-73950000, map.mapView.getMapCenter().getLongitudeE6());
		assertEquals(150000, map.mapView.getLatitudeSpan());
		assertEquals(150000, map.mapView.getLongitudeSpan());
	}
}
