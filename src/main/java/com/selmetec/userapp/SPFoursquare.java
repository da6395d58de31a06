/*
 * Links the user's Foursquare account. A WebView opens Foursquare's OAuth2 sign-in with
 * response_type=token. When the redirect carries "#access_token=", the token is saved and sent
 * with the stored username and password to the addFoursquareNetwork SOAP method. The reply sets
 * the Foursquare flag in SPRegSNPreferences to true only for "Success"; any other reply or an
 * exception sets it false. Each of these paths also sets RefreshAddNetworksScreen and finishes the
 * activity.
 */
package com.selmetec.userapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SPFoursquare extends Activity {

    /**
     * Must equal the redirect URI registered for CLIENT_ID; the token arrives in the fragment of
     * this address.
     */
    public static final String CALLBACK_URL = "http://www.app-service.example/user/home/foursquare-return"; // put Callback URL here
    public static final String CLIENT_ID  = "YOUR_FOURSQUARE_CLIENT_ID"; // put Client ID here
     
	// Need to call the addFoursquareNetwork service
	private static final String SOAP_ACTION = "http://www.app-service.example/soap/user";
	/**
	 * SOAP 1.1 settings for addFoursquareNetwork; the action, namespace and endpoint must match
	 * the service's own definitions.
	 */
	private static final String METHOD_NAME = "addFoursquareNetwork";
	private static final String NAMESPACE = "http://www.app-service.example/";
	private static final String URL = "https://www.app-service.example/soap/user";   
	String SPUsername, SPPassword;

	
	public void onCreate(Bundle savedInstanceState) { 
        
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foursquarewebview);
          
        // Get the users SelmeTec Info
      	SharedPreferences UserPreferences = getSharedPreferences("SPUserPreferences", MODE_PRIVATE);	  		
      	// Missing credentials read as empty strings and are sent that way.
      	SPUsername = UserPreferences.getString("Username", "");
      	SPPassword = UserPreferences.getString("Password", "");
		
        // response_type=token requests the implicit flow, which returns the token in the redirect
        // URL fragment instead of through a code exchange.
        String url = "https://foursquare.com/oauth2/authenticate?client_id="+CLIENT_ID 
                +"&response_type=token&redirect_uri="+CALLBACK_URL;
        
       
        WebView webview = (WebView) findViewById(R.id.foursquarewebview);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            // Checked at the start of each page load, so the redirect is caught as it begins; URLs
            // without the marker pass through with nothing done.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                
            	String fragment = "#access_token=";
                                
                int start =url.indexOf(fragment);
                if(start>-1){
                	
                    // Everything after the marker is taken as the token, so a URL ending in
                    // #access_token=abc123 gives abc123.
                    String access_token =url.substring(start+fragment.length(),url.length());
                    
                    // Save the Foursquare token
                    SharedPreferences FoursquareInfo = getSharedPreferences("SPFoursquareInfo", MODE_PRIVATE);	        	
                    Editor SPFSQEditor = FoursquareInfo.edit();
                    // Saved locally before the service call, so the token stays stored even if the
                    // call fails.
                    SPFSQEditor.putString("FSQ_token", access_token);	
                    SPFSQEditor.commit();
                    

    				// Call the special webservice to update the users Foursquare acount information
    		    	SharedPreferences RegSNPreferences = getSharedPreferences("SPRegSNPreferences", MODE_PRIVATE);		
    		    	Editor SPRegSNEditor = RegSNPreferences.edit();	
                              
                    if(access_token != null){                                     
                	
                		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            			Request.addProperty("userName", SPUsername);
            			Request.addProperty("password", SPPassword);
            			Request.addProperty("foursquare_access_token", access_token);
                	
                			            			
            			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            			envelope.setOutputSoapObject(Request);
            			HttpTransportSE httpTransport = new HttpTransportSE(URL);
            			try {
            				httpTransport.call(SOAP_ACTION, envelope);
            				// A reply that is not a String throws ClassCastException, and a null
            				// reply fails at equals; both end in the catch branch, as network
            				// errors do.
            				String TheResponse = (String) envelope.getResponse();
            				// Only an exact "Success" marks Foursquare as linked.
            				if (TheResponse.equals("Success")) {   	        
            					SPRegSNEditor.putBoolean("Foursquare", true);	    				
            					SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", true);
            					SPRegSNEditor.commit();	 
                            	finish();
            				} else {
            			    	SPRegSNEditor.putBoolean("Foursquare", false);	    				
                            	SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", true);
            					SPRegSNEditor.commit();
            					finish();
            				}
	            			
            			} catch (Exception e) {
            				Toast.makeText(SPFoursquare.this, "Foursqaure error...try again later", Toast.LENGTH_SHORT).show();
            				e.printStackTrace();
            				SPRegSNEditor.putBoolean("Foursquare", false);	    				
                        	SPRegSNEditor.putBoolean("RefreshAddNetworksScreen", true);
        					SPRegSNEditor.commit();
                        	finish();
            			}            			            			           			
	           		}
                }
            }

        });


        webview.loadUrl(url);

    }

}
