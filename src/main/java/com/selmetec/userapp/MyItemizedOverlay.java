/*
 * Map overlay of pushpins with tappable balloons, where every pin shares one set of deal details
 * stored by savePushPinDetails. addOverlay appends an item and calls populate(), which makes the
 * base class read items back through size and createItem. Tapping a balloon vibrates, writes the
 * shared details to SRDealInformation, resets SavedDeals and opens SocialRewardsDetailsDeals.
 */
package com.selmetec.userapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

    /**
     * Backing list; the index the base class passes to createItem is a position in this list.
     */
    private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
    
    private Context c;
    
    String Name, Deal, Address, City, State, Image, CameraID;
    
    public MyItemizedOverlay(Drawable marker, MapView mapView) {
        
 
    	// boundCenter places the marker so that its center sits on each item's point.
    	super(boundCenter(marker), mapView);

        // The map's context is used for vibration, preferences and starting the details screen.
        c = mapView.getContext();
     
    }

    
    public void addOverlay(OverlayItem overlay) {
        m_overlays.add(overlay);
        // populate must follow each change to the list so the overlay picks up the new item count.
        populate();
    }
    
    
    @Override
    protected OverlayItem createItem(int i) {
      return m_overlays.get(i);
    }

    
    @Override
    public int size() {
      return m_overlays.size();
    }

    



    /**
     * Overwrites the single stored set of details, so a later call replaces them for every pin and
     * onBalloonTap uses the latest values whichever pin was tapped.
     */
    public void savePushPinDetails(String TheName, String TheDeal, String TheAddress, String TheCity, String TheState, String TheImage, String TheCameraID) {
    
    	
    	// Save the Push Pin details here    	
    	Name = TheName;
    	Deal = TheDeal;
    	Address = TheAddress;
    	City = TheCity;
    	State = TheState;  
    	Image = TheImage;
    	CameraID = TheCameraID;
    	
    }
    
   
    
    @Override
    protected boolean onBalloonTap(int index, OverlayItem item) {
    	
    	Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 50 milliseconds
		v.vibrate(50);
    	
    	
    	// Save the details for the SR screen
    	SharedPreferences SRDealInformation = c.getSharedPreferences("SRDealInformation", Context.MODE_PRIVATE);	
    	Editor SRDEditor = SRDealInformation.edit();
    	SRDEditor.putString("Name", Name);   
    	SRDEditor.putString("Address", Address);   
    	SRDEditor.putString("City", City);    
    	SRDEditor.putString("State", State);    
    	// Zip is stored as an empty string, and Image is written to both Image and CouponImage.
    	SRDEditor.putString("Zip", "");
    	SRDEditor.putString("Image", Image);    	
    	SRDEditor.putString("Cameracode", CameraID);  
    	SRDEditor.putString("Deal", Deal);   
    	SRDEditor.putString("CouponImage", Image);  
    	SRDEditor.commit();  	
    	
    	// Clear the Deal/Discount details
    	SharedPreferences SaveDealsPreferences = c.getSharedPreferences("SavedDeals", Context.MODE_PRIVATE);	
    	Editor SDEditor = SaveDealsPreferences.edit();
    	// After both commits, SavedDeals holds only Cameracode set to "?".
    	SDEditor.clear();
    	SDEditor.commit();
    	SDEditor.putString("Cameracode", "?");	
    	SDEditor.commit();

    	// Take user to the deal details screen
    	Intent GoToSocialRewardsScreen = new Intent(c, SocialRewardsDetailsDeals.class);
    	c.startActivity(GoToSocialRewardsScreen);
    	
    	// Returning true reports the tap as handled.
    	return true;
    }
    
}
