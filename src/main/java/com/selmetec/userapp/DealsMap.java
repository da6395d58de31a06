/*
 * Shows the merchant locations passed in the launching intent as pins on a map, then centres and
 * zooms the map so every pin fits. onCreate first turns each merchant's latitude and longitude
 * into a microdegree GeoPoint through getPoint, keeping the points in the same order as the
 * merchant list. It then builds one overlay per merchant, holding that pin and the merchant's
 * details. Last, it computes the bounding box of all points and moves the map controller to it.
 */
package com.selmetec.userapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.selmetec.info.MerchantLocationInfo;

import java.util.ArrayList;
import java.util.List;

public class DealsMap extends MapActivity {
	 MapView mapView; 
	 List<Overlay> mapOverlays;
	 Drawable drawable;
	 Drawable drawable2;
	 /**
	  * Index-aligned with MerchantPushPinInfo: point k belongs to merchant k, and the second loop
	  * in onCreate relies on that pairing.
	  */
	 ArrayList<GeoPoint> ArrayOfGeoPoints = new ArrayList<GeoPoint>();
	 MyItemizedOverlay itemizedOverlay;
	 MyItemizedOverlay itemizedOverlay2;
	 ArrayList<MerchantLocationInfo> MerchantPushPinInfo;
	 
	 String MMerchantName;
	 String MMerchantAddress;
	 String MMerchantDeal;
	 double MLatitude;
	 double MLongitude;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.dealsmap);
        
        mapView = (MapView) findViewById(R.id.map);
        mapView.setBuiltInZoomControls(true);
        mapOverlays = mapView.getOverlays();
        
        MerchantPushPinInfo = new ArrayList<MerchantLocationInfo>();
        
        
        Intent myIntent = getIntent();
        // The list sent under the key "pushpininfo" replaces the empty list created just above.
        MerchantPushPinInfo = myIntent.getParcelableArrayListExtra("pushpininfo");
        
        for(int k=0; k < MerchantPushPinInfo.size(); k++){
        	 double MerchantLatitude = MerchantPushPinInfo.get(k).getMerchantLatitude();
        	 double MerchantLongitude = MerchantPushPinInfo.get(k).getMerchantLongitude();
        	 
        	 GeoPoint point = getPoint(MerchantLatitude, MerchantLongitude);
        	 ArrayOfGeoPoints.add(point);
        }
     
       drawable = this.getResources().getDrawable(R.drawable.pin);
       
       for(int k=0; k< MerchantPushPinInfo.size(); k++){
    	   // A fresh overlay is built for each merchant, so each overlay holds exactly one item
    	   // and one set of saved details.
    	   itemizedOverlay = new MyItemizedOverlay(drawable, mapView);
           
           GeoPoint point = ArrayOfGeoPoints.get(k);
           String MName = MerchantPushPinInfo.get(k).getMerchantName();
   		   String MDeal = MerchantPushPinInfo.get(k).getMerchantDeal();
   		   String MAddress = MerchantPushPinInfo.get(k).getMerchantAddressOne();
   		   String MCity = MerchantPushPinInfo.get(k).getMerchantCity();
   		   String MState = MerchantPushPinInfo.get(k).getMerchantState();
   		   String MImage = MerchantPushPinInfo.get(k).getMerchantImage();
   		   String MCamID = MerchantPushPinInfo.get(k).getMerchantCameraID();
   		   
   		   // The merchant name becomes the item's title and the deal text its snippet.
   		   OverlayItem overlayItem = new OverlayItem(point, MName, MDeal);
           itemizedOverlay.addOverlay(overlayItem);
           itemizedOverlay.savePushPinDetails(MName, MDeal, MAddress, MCity, MState, MImage, MCamID);
           
		   // mapOverlays is the map's own overlay list, so adding to it is what makes the pin
		   // draw.
		   mapOverlays.add(itemizedOverlay);
       }
       
       // Each bound starts at the opposite extreme, so the first point sets both its minimum and
       // its maximum.
       int minLat = Integer.MAX_VALUE;
       int maxLat = Integer.MIN_VALUE;
       int minLong = Integer.MAX_VALUE;
       int maxLong = Integer.MIN_VALUE;

       // Widens the zoom span by half again so pins on the edge of the box are not drawn against
       // the border.
       double fitFactor = 1.5;

       for (GeoPoint item:ArrayOfGeoPoints) {

         int lat = item.getLatitudeE6();
         int lng = item.getLongitudeE6();

         maxLat = Math.max(lat, maxLat);
         minLat = Math.min(lat, minLat);
         maxLong = Math.max(lng, maxLong);
         minLong = Math.min(lng, minLong);

       }

       MapController mc = mapView.getController();
       // With no pins the bounds keep their extremes, so the map is left where it is.
       if (!ArrayOfGeoPoints.isEmpty()) {
           // Centre is the midpoint in microdegrees, e.g. latitudes 40.0 and 40.2 give 40000000
           // and 40200000, so the centre is 40100000. Sums stay within int, since longitudes reach
           // at most 360000000.
           mc.animateTo(new GeoPoint( (maxLat + minLat)/2, (maxLong + minLong)/2 ));
           // Continuing the example, the latitude span is 200000 * 1.5 = 300000 microdegrees;
           // zoomToSpan then picks a zoom level for that span.
           mc.zoomToSpan((int)(Math.abs(maxLat - minLat) * fitFactor), (int)(Math.abs(maxLong - minLong) * fitFactor));
       }
      
      
        
    }
    
    @Override
    public void onResume(){
        super.onResume();
        
    }
    
    @Override
    public void onPause() {
    super.onPause();

        }

    /**
     * Converts degrees to the microdegree integers GeoPoint uses, truncating toward zero, e.g.
     * 37.4219999 becomes 37421999.
     */
    private GeoPoint getPoint(double lat, double lon) {

           return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
    }
	
	/**
	 * MapActivity requires this answer; false reports that no route is shown on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		
		return false;
	}

	
}
