/*
 * Shows the user's coupons in a list. onCreate reads the saved username and password and starts
 * GetMyCoupons. Its background step asks the JSON web service for the coupons and falls back to
 * the cached copy when the service reports no connection. The UI step then parses the JSON array
 * into CouponInfo objects and row maps, binds the rows to the list, and starts one ImageLoaderTask
 * per row to replace that row's image URL with a downloaded bitmap. Tapping a row copies its
 * coupon into shared preferences and opens ViewMoreCoupons.
 */
package com.selmetec.userapp;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selmetec.info.CouponInfo;
import com.selmetec.parsers.CouponsParser;
import com.selmetec.webservice.SelmeTecUserJSONWebService;
import com.selmetec.webservice.SelmeTecUserWebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserCouponsUpdate extends ListActivity implements View.OnClickListener 
{
	Button CouponBackButton;
	TextView CouponProgressText;
	ProgressBar CouponProgressBar;
	ListView TheListView;
	
	String allCoupons[];
	String Username;
	String Password;
	String TheCouponList;
	/**
	 * Raw JSON text from the service, or the cached copy when offline. It is written in
	 * doInBackground and parsed in onPostExecute, which AsyncTask runs on the UI thread only after
	 * the background step has returned.
	 */
	String TheResponse;
	CouponsParser MyCParser;
	BaseAdapter CouponsBaseAdapter;
	
	/**
	 * Filled in the same loop and order as the list rows, so entry i always describes list
	 * position i; the item click handler relies on this.
	 */
	ArrayList<CouponInfo> couponInfo;
	
	Context ctx;
	
	SelmeTecUserWebService IWantToMakeACallTo;
	SelmeTecUserJSONWebService IWantToMakeACallToJSON;
	
	/**
	 * Set by the background step; true means TheResponse should be parsed as a coupon array in
	 * onPostExecute.
	 */
	boolean FoundMyCoupons;
	Integer TheCouponID;
	/**
	 * Scratch values for the parse loop. Each iteration overwrites them before they are copied
	 * into a CouponInfo and a row map.
	 */
	String TheCouponIDString;
	String TheCouponName;
	String TheCouponContent;
	String TheCouponImage;
	String TheCouponStatus;
	String TheMerchantName;
	String TheCouponNumberOfUses;
	String TheCouponQR;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.usercoupons);
        
        ctx = this;
	
		//Load Shared Preferences for Username and Password
		SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);
        // When nothing was saved, the placeholder "?" is kept and later sent to the service as the
        // credentials.
        Username = UserPreferences.getString("Username", "?");
        Password = UserPreferences.getString("Password", "?");
		
        CouponProgressBar = (ProgressBar)findViewById(R.id.UserCouponProgressbar);
        CouponProgressText = (TextView)findViewById(R.id.UserCouponProgressText);
        
        CouponBackButton = (Button)findViewById(R.id.UserCouponBackButton);
        CouponBackButton.setOnClickListener(this);
        
        IWantToMakeACallTo = new SelmeTecUserWebService();
        MyCParser = new CouponsParser();
        couponInfo = new ArrayList<CouponInfo>();
        
        TheListView = getListView();
        
        IWantToMakeACallToJSON = new SelmeTecUserJSONWebService();
        
        // Started last, so every view and helper the task touches in onPreExecute and
        // onPostExecute is already assigned.
        new GetMyCoupons().execute();
    }
	
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    
    	// Releases the drawable callbacks and children of the whole coupon window before the
    	// activity is torn down.
    	unbindDrawables(findViewById(R.id.WindowUserCoupons));
    	
    	System.gc();
    }
	
	/**
	 * Walks the tree depth-first. A view's background callback is cleared first, then every child
	 * is handled while still attached, and only then are the group's children removed.
	 */
	private void unbindDrawables(View view)
    {
    	if (view.getBackground() != null)
    	{
    		view.getBackground().setCallback(null); 
    	}
    	if (view instanceof ViewGroup) 
    	{
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
    		{
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}	
    		try
    		{
    			((ViewGroup) view).removeAllViews();
    		}
    		catch(UnsupportedOperationException e)
    		{
    			// Some view groups (e.g. AdapterView) do not support removeAllViews
    		}
    	}
    }
	
	public void onClick(View v) 
    {
    	switch(v.getId())
    	{
    		case R.id.UserCouponBackButton:
    			
	    		// Does the same cleanup as onDestroy before finishing. When onDestroy runs
	    		// afterwards, it finds the root already emptied and only clears the root
	    		// background again.
	    		unbindDrawables(findViewById(R.id.WindowUserCoupons));
	    	
	    		System.gc();
                finish();
            break;
        }
	}
	
	private class GetMyCoupons extends AsyncTask<Void, Void, Void>
	{
		@Override
        protected void onPreExecute() 
		{
			// The list stays hidden while loading; onPostExecute shows it again and hides the
			// progress views.
			TheListView.setVisibility(View.GONE);
			CouponProgressBar.setVisibility(View.VISIBLE);
			CouponProgressText.setVisibility(View.VISIBLE);
        }
		
		@Override
        protected Void doInBackground(final Void...arg1)
        {            			
			// Runs on the worker thread, so the network call does not block the UI.
			TheResponse = IWantToMakeACallToJSON.GetUserCoupons(Username, Password);
			
			//Store Outcome in the Shared Preferences
			SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
			SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
			
			// The service returns this exact text when offline, so the last list saved under
			// "Coupons" is used instead. If nothing was ever saved, the default "?" is not "[]".
			// FoundMyCoupons then becomes true, and the JSON parse in onPostExecute fails.
			if(TheResponse.equals("No Internet Connection"))
			{
				TheCouponList = CouponInformation.getString("Coupons", "?");
				
				if(!TheCouponList.equals("[]"))
				{
					FoundMyCoupons = true;
					
					TheResponse = TheCouponList;
				}
				else
				{
					FoundMyCoupons = false;
				}
			}
			else
			{
				//If there are coupons
				if(!TheResponse.equals("[]"))
				{
					FoundMyCoupons = true;
		
					//Save response in Shared Preferences
					SPCIEditor.putString("Coupons", TheResponse);
		            SPCIEditor.commit();
				}
				else
				{
					FoundMyCoupons = false;
				}
			}
			
			return null;
        }
		
        @Override
        protected void onPostExecute(final Void arg1)
        {
        	CouponProgressBar.setVisibility(View.GONE);
        	CouponProgressText.setVisibility(View.GONE);
        	TheListView.setVisibility(View.VISIBLE);
        	
        	// Row maps for the adapter, built in the same order as couponInfo.
        	ArrayList<HashMap<String, Object>> ListViewData = new ArrayList<HashMap<String, Object>>();
            
        	if(FoundMyCoupons)
        	{
	        	// Cleared so that a second run does not append duplicates after the earlier
	        	// coupons.
	        	couponInfo.clear();
				
        		JSONArray ArrayOfCoupons = null;
				
				try 
				{
					// With the "?" default from an empty cache, this throws and ArrayOfCoupons
					// stays null.
					ArrayOfCoupons = new JSONArray(TheResponse);
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
				}
				
				// Nothing usable to show (e.g. offline with no cached coupons)
				if(ArrayOfCoupons == null)
				{
					return;
				}
				
				// Each element is read key by key. A missing key gives that field a single space,
				// so no field passed to CouponInfo or the row map is null.
				for(int i = 0; i < ArrayOfCoupons.length(); i++)
				{
					JSONObject TheCoupons = null;
					
					try 
					{
						TheCoupons = ArrayOfCoupons.getJSONObject(i);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
		            {
						TheCouponIDString = TheCoupons.getString("id");
		            }
		            catch (JSONException e1)
		            {
		            	TheCouponIDString = " ";
						e1.printStackTrace();
					}
					
					try 
		            {
	                    TheCouponName = TheCoupons.getString("name");
	                    Log.i("SP", TheCouponName);
	                } 
		            catch (JSONException e) 
		            {
	                    TheCouponName = " ";
	                    e.printStackTrace();
	                }
					
					try 
		            {
	                    TheCouponContent = TheCoupons.getString("content");
	                } 
		            catch (JSONException e) 
		            {
	                    TheCouponContent = " ";
	                    e.printStackTrace();
	                }
					
					try 
		            {
	                    TheCouponImage = TheCoupons.getString("image");
	                    Log.i("SP", TheCouponImage);
	                } 
		            catch (JSONException e) 
		            {
	                    TheCouponImage = " ";
	                    e.printStackTrace();
	                }
					
					try 
		            {
	                    TheMerchantName = TheCoupons.getString("merchant_name");
	                    Log.i("SP", TheMerchantName);
	                } 
		            catch (JSONException e) 
		            {
	                    TheMerchantName = " ";
	                    e.printStackTrace();
	                }
					
					try 
		            {
	                    TheCouponNumberOfUses = TheCoupons.getString("max_uses");
	                } 
		            catch (JSONException e) 
		            {
	                    TheCouponNumberOfUses = " ";
	                    e.printStackTrace();
	                }
					
					try
					{
						TheCouponStatus = TheCoupons.getString("status");
					} 
		            catch (JSONException e) 
		            {
	                    TheCouponStatus = " ";
	                    e.printStackTrace();
	                }
					
					try
					{
						TheCouponQR = TheCoupons.getString("qr_image");
					} 
		            catch (JSONException e) 
		            {
						TheCouponQR = " ";
	                    e.printStackTrace();
	                }
					
					//Add the Coupons to the Coupons Array
					couponInfo.add(new CouponInfo(TheCouponIDString, TheCouponName, TheCouponContent, TheCouponImage, TheCouponNumberOfUses, TheCouponStatus, TheCouponQR, TheMerchantName));
					
					// Keys here must match the from array below, including the spelling
					// "Couponstatus", or the cell stays unfilled.
					HashMap<String, Object> map = new HashMap<String, Object>();
			        map.put("CouponID", TheCouponIDString);
			        map.put("CouponName", TheCouponName);
			        map.put("CouponContent", TheCouponContent);
			        map.put("CouponImage", TheCouponImage);
			        map.put("CouponNumberOfUses", TheCouponNumberOfUses);
			        map.put("Couponstatus", TheCouponStatus);
			        map.put("CouponQR", TheCouponQR);
			        map.put("MerchantName", TheMerchantName);
			        	        
			        ListViewData.add(map);
				}
				
				// Keys and view ids pair up by index: Couponstatus fills CCUIRStatusImage,
				// CouponName fills CCUCouponName, CouponImage fills CCUCouponImage and
				// MerchantName fills CCUCMerchantName.
				String[] from = {"Couponstatus", "CouponName", "CouponImage", "MerchantName"};
		        ExtendedUserCouponAdapter adapter = new ExtendedUserCouponAdapter(ctx, ListViewData , R.layout.customcellusercoupon, from, new int[] {R.id.CCUIRStatusImage, R.id.CCUCouponName, R.id.CCUCouponImage, R.id.CCUCMerchantName});
		        
				// Set before any image task starts, because each task's onPostExecute reads the
				// adapter back from TheListView.
				TheListView.setAdapter(adapter);
				
				// Starts one download per row. The row's map gets its URL again plus its index
				// under "position", and the task returns that index so the bitmap lands on the
				// same row.
				for (int i= 0; i < adapter.getCount(); i++)
		        {
		            HashMap<String, Object> hm = (HashMap<String, Object>) adapter.getItem(i);
		            String imgUrl = ListViewData.get(i).get("CouponImage").toString();
		            
		            ImageLoaderTask imageLoaderTask = new ImageLoaderTask();
		            
		            HashMap<String, Object> infoMap = new HashMap<String, Object>();

		            hm.put("CouponImage", imgUrl);
		            hm.put("position", i);

		            imageLoaderTask.execute(hm);
		        }
				
				TheListView = getListView();
				TheListView.setVisibility(View.VISIBLE);
				
				// The click handler is attached only when coupons were found and parsed, so an
				// empty or offline result leaves the list without one.
				TheListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					// position indexes couponInfo directly, which matches the tapped row because
					// both were filled in one loop.
					public void onItemClick(AdapterView<?> parent, View v, int position, long id)
					{
						//Save Coupon Information for use in ViewMoreCoupons
						SharedPreferences CouponInformation = getSharedPreferences("SPCouponInformation", MODE_PRIVATE);
						SharedPreferences.Editor SPCIEditor = CouponInformation.edit();
						
						//Name, Content, Image, Uses, Status, QR, Merchant, ID
						SPCIEditor.putString("Name", couponInfo.get(position).getCouponName());
						SPCIEditor.putString("Content", couponInfo.get(position).getCouponContent());
						SPCIEditor.putString("Image", couponInfo.get(position).getCouponImageURL());
						SPCIEditor.putString("Uses", couponInfo.get(position).getNumberOfUses());
						SPCIEditor.putString("Status", couponInfo.get(position).getCouponStatus());
						SPCIEditor.putString("QR", couponInfo.get(position).getCouponQR());
						SPCIEditor.putString("Merchant", couponInfo.get(position).getMerchantName());
						SPCIEditor.putString("ID", couponInfo.get(position).getCouponID());
						
						SPCIEditor.commit();
						
						// Records the screen being opened under "CurrentActivity" in the separate
						// "Screen" preferences.
						SharedPreferences ScreenInformation = getSharedPreferences("Screen", MODE_PRIVATE);
						SharedPreferences.Editor Editor1 = ScreenInformation.edit();
						Editor1.putString("CurrentActivity","ViewMoreCoupons");
						Editor1.commit();
						
						Intent GoToYourCouponScreen = new Intent(ViewUserCouponsUpdate.this, ViewMoreCoupons.class);
						startActivity(GoToYourCouponScreen);
					}
				});
        	}
        }
        
        //Private class to download images from the interweb
        private class ImageLoaderTask extends AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> 
        {
    		/**
    		 * Opens an HTTP connection to the row's URL and decodes the body into a bitmap. Any
    		 * failure, such as the single-space placeholder from a missing image key, which is not
    		 * a valid URL, leaves map null. The connection is disconnected in finally whenever it
    		 * was opened.
    		 */
    		@Override
            protected HashMap<String, Object> doInBackground(HashMap<String, Object>... hm)
            {
                InputStream iStream = null;
                HttpURLConnection urlConnection = null;
                String imgUrl = (String)hm[0].get("CouponImage");
                int position = (Integer)hm[0].get("position");
                
                HashMap<String, Object> map = null;
                
                try 
                {
                    URL url = new URL(imgUrl); 

                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.connect();

                    iStream = urlConnection.getInputStream();
                    
                    getBaseContext().getCacheDir();
                    
                    Bitmap b = BitmapFactory.decodeStream(iStream);
                    
                    map = new HashMap<String, Object>();
                    map.put("CouponImage", b);
                    map.put("position", position);
                    iStream.close();
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return map;
            }

            @Override
            protected void onPostExecute(HashMap<String, Object> result)
            {
                // Download failed; keep the row as it is
                if (result == null)
                {
                    return;
                }
                
                // The bitmap replaces the URL string under CouponImage in the adapter's map at
                // that position. notifyDataSetChanged then redraws the list so the row shows the
                // image.
                Bitmap bitmap = (Bitmap) result.get("CouponImage");
                int position = (Integer)result.get("position");

                SimpleAdapter adapter = (SimpleAdapter)TheListView.getAdapter();

                HashMap<String, Object> hm = (HashMap<String, Object>) adapter.getItem(position);
                hm.put("CouponImage", bitmap);
                
                adapter.notifyDataSetChanged();
            }
    	}
	}
}
