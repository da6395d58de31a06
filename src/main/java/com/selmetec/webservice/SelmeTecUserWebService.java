/*
 * Wraps remote user operations of a SOAP web service as blocking methods. Each method builds a
 * SoapObject with named properties, puts it in a SOAP 1.1 envelope, posts it through
 * HttpTransportSE and returns the reply as a String. Most methods post to URL with the shared
 * SOAP_ACTION, while three post to URL_MERCHANTWEBSERVICE with their own action. Single-value
 * replies come from envelope.getResponse(); list-style replies walk the properties of bodyIn and
 * keep the text of the last one. Every method stores its result in an instance field before
 * returning it, and none throws: any exception becomes a sentinel string such as "No Internet
 * Connection", " " or "Error".
 */
package com.selmetec.webservice;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Instances hold no connection or configuration, only the last reply of each method. One instance
 * can serve any sequence of calls, but calls running at the same time on one instance share these
 * result fields.
 */
public class SelmeTecUserWebService {

	/*
	 * This Class handles all communication
	 * between the App and the SelmeTec Web Service for the user
	 * based web methods
	 * 
	 * 
	 * Simply send the Username, Password and other credentials to any of the
	 * methods documented within this class to receive a response.
	 * 
	 */
	
	private static final String NAMESPACE 		= "http://www.loyalty-app.example/";
	/**
	 * Endpoint for every method except the three that use URL_MERCHANTWEBSERVICE. Each method
	 * builds a fresh HttpTransportSE on it per call, so no connection object is kept between
	 * calls.
	 */
	private static final String URL				= "https://www.loyalty-app.example/soap/user";
	/**
	 * Second endpoint, used only by AddLoyaltyPointFromUserScan, GetMerchantLocationInfo and
	 * SendToSocialMedia. Each of these is paired with the matching SOAP_ACTION_ constant below
	 * rather than with SOAP_ACTION.
	 */
	private static final String URL_MERCHANTWEBSERVICE = "https://www.loyalty-app.example/webservice.php";
	/**
	 * Every request to URL carries this same action, so those requests differ only in the method
	 * name of the SOAP body, not in the action header.
	 */
	private static final String SOAP_ACTION 	= "http://www.loyalty-app.example/soap/user";
	/**
	 * Used only with URL_MERCHANTWEBSERVICE; its last path segment has the same text as
	 * METHOD_NAME_GETMERCHANTLOCATIONINFO.
	 */
	private static final String SOAP_ACTION_GETMERCHANTLOCATIONINFO = "http://www.loyalty-app.example/GetMerchantLocationInfo";
	private static final String SOAP_ACTION_SENDTOSOCIALMEDIA = "http://www.loyalty-app.example/SendToSocialMedia";
	private static final String SOAP_ACTION_ADDLOYALTYCARDPOINTFROMUSERSCAN = "http://www.loyalty-app.example/AddLoyaltyCardPointFromUserScan";
	/**
	 * Method names become the element name of the request body, so their spelling and case must
	 * stay exactly as the remote operations expect. XML element names are case-sensitive, so
	 * changing "login" to "Login" would address a different operation.
	 */
	private static final String METHOD_NAME_LOGIN 					= "login";
	private static final String METHOD_NAME_CREATEACCOUNT 			= "createAccount";
	private static final String METHOD_NAME_USERPASSPORTIMAGE 		= "getUsersPassportImage";
	private static final String METHOD_NAME_ADDFACEBOOK 			= "addFacebookNetwork";
	private static final String METHOD_NAME_ADDTWITTER 				= "addTwitterNetwork";
	private static final String METHOD_NAME_ADDLINKEDIN 			= "addLinkedinNetwork";
	private static final String METHOD_NAME_ADDFOURSQUARE 			= "addFoursquareNetwork";
	private static final String METHOD_NAME_GETUSERNETWORK 			= "getUsersNetwork";
	private static final String METHOD_NAME_GETUSERCOUPONS 			= "getMyCoupon";
	private static final String METHOD_NAME_GETUSERLOYALTYCARDS     = "getMyLoyaltyCard";
	private static final String METHOD_NAME_REMOVESN 				= "deleteSocialNetwork";
	/**
	 * This name and the other two merchant-endpoint names start with a capital letter, unlike the
	 * names sent to URL.
	 */
	private static final String METHOD_NAME_ADDLOYALTYCARDPOINTFROMUSERSCAN     = "AddLoyaltyCardPointFromUserScan";
	private static final String METHOD_NAME_GETUSERLOYALTYCARDFROMMERCHANT      = "getUserLoyaltyCardForMerchant";
	private static final String METHOD_NAME_GETMERCHANTLOCATIONINFO  			= "GetMerchantLocationInfo";
	private static final String METHOD_NAME_GETMYCOUPONFORMERCHANT  			= "getMyCouponForMerchant";
	private static final String METHOD_NAME_SIGNUPCUSTOMAPP						= "signupCustomApp";
	private static final String METHOD_NAME_GETNEWS 							= "getNews";
	private static final String METHOD_NAME_SENDMENUITEMCOMMENT 				= "sendMenuItemComment";
	private static final String METHOD_NAME_SENDCOUPONCOMMENT					= "sendCouponComment";
	private static final String METHOD_NAME_VALIDATECOUPON 						= "validateCoupon";
	private static final String METHOD_NAME_SENDTOSOCIALMEDIA		            = "SendToSocialMedia";
	private static final String METHOD_NAME_GETUSERQRCODEID                     = "getUserQRCodeID";
	private static final String METHOD_NAME_SENDUSERCOUPONCOMMENT				= "sendUserCouponComment";
	private static final String METHOD_NAME_ADDLOYALTYCARDFORUSER				= "addLoyaltyCardForUser";
	private static final String METHOD_NAME_NEARME								= "nearme";
	private static final String METHOD_NAME_FORGOTPASSWORD 						= "forgotPassword";
	
	
	
	/**
	 * Result fields, package-private and without initial values. Each one holds the last reply or
	 * sentinel of its method and is overwritten on every call to that method, so reading one after
	 * a call gives the same value that call returned.
	 */
	String passportCodeString,loginresponse,registrationresponse;
	String FetchSN_response;
	String FetchCoupon_response;
	String FetchLoyaltyCards_response;
	String addFacebookToSPResponse;
	String addTwitterToSPResponse;
	String addLinkedinToSPResponse;
	String addFoursquareToSPResponse;
	String RemoveSNFromSPResponse;
	String AddLoyaltyPointResponse;
	String FetchLoyaltyCardsFromMerchant_response;
	String GetMerchantLocationInfo_response;
	String GetCouponsForMerchant_response;
	String SignUpCustomApp_response;
	String GetNews_response;
	String MenuItemCommentResponse;
	String CouponCommentResponse;
	String FetchValidateCoupon_response;
	/**
	 * Shared by getUserQRCodeID, SendToSocialMedia, SendUserCouponComment, NearMe and
	 * addLoyaltyCardForUser, so it holds the result of whichever of them ran last.
	 */
	String TheResponse;
	String ForgotPasswordResponse;

	
	/**
	 * Sends userName and password to the login operation and returns the reply unchanged. Any
	 * exception, including a reply that is not a String, returns "No Internet Connection", so the
	 * value alone cannot tell a network failure from a failed cast.
	 */
	public String Login(String Username, String Password){

		// Login Method, this uses the Username and Password above
		// to authenticate the user with this method.
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_LOGIN);

		// Add Username property to Request with parameter 'Username'
		Request.addProperty("userName", Username);  
		// Add Password property to Request with parameter 'Password'
		Request.addProperty("password", Password);  
		// Put SOAP System Envelope on Request object and set Outbound
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The envelope serialises Request as its body, so the properties added above are what the
		// remote method receives under these exact key names.
		envelope.setOutputSoapObject(Request);
		// Set HTTP Transport URL to the URL
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			// call() blocks until the reply arrives or fails. On Android a network call on the
			// main thread throws, and the catch below turns that into the sentinel as well, so
			// these methods belong on a background thread.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			loginresponse = (String) envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			loginresponse = "No Internet Connection";
			
		}

		return loginresponse;	
		
		
	}
	
	/**
	 * Asks the forgotPassword operation to act on the given email address. accountType is fixed to
	 * "user" here, and the reply or the "No Internet Connection" sentinel is returned as a String.
	 */
	public String SendUserPassword(String MyEmailAddress) {
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_FORGOTPASSWORD);

		Request.addProperty("email", MyEmailAddress);
		Request.addProperty("accountType", "user");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try{

			androidHttpTransport.call(SOAP_ACTION, envelope);

			ForgotPasswordResponse = (String) envelope.getResponse();
		}
		catch (Exception e){
			e.printStackTrace();
			ForgotPasswordResponse = "No Internet Connection";
		
		}
		
		return ForgotPasswordResponse;
	}
	
	/**
	 * Registers a new account. ConfirmPassword is forwarded as cpassword without being compared to
	 * Password in this method, so any mismatch is left to the reply. cellNumber is always sent as
	 * an empty string.
	 */
	public String CreateSelmeTecUserAccount(String FirstName, String LastName, String Email, String Password, String ConfirmPassword){

		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_CREATEACCOUNT);  
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		Request.addProperty("firstName", FirstName);  
		Request.addProperty("lastName", LastName);
		Request.addProperty("email", Email);  
		Request.addProperty("password", Password);
		Request.addProperty("cpassword", ConfirmPassword);  
		Request.addProperty("cellNumber", "");
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			// The reply is returned as-is. A failed cast lands in the same catch as a network
			// error and yields "No Internet Connection".
			registrationresponse = (String) envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			registrationresponse = "No Internet Connection";
	
		}

		return registrationresponse;

	}
	
	/**
	 * Returns the passport image reply exactly as the service encodes it in its String body;
	 * nothing here decodes or checks it. Failure yields "No Internet Connection".
	 */
	public String GetUsersPassportImage(String Username, String Password){

		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_USERPASSPORTIMAGE);  
		Request.addProperty("userName", Username);  
		Request.addProperty("password", Password);  
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);
			passportCodeString = (String) envelope.getResponse();
		} catch (Exception e) {
			passportCodeString = "No Internet Connection";
			e.printStackTrace();
		}

		return passportCodeString;
	}
	
	/**
	 * Reads bodyIn instead of getResponse() and returns the toString() of the last body property.
	 * For example, a body with properties a, b and c yields c's text; an empty body returns null.
	 */
	public String GetUserAssociatedSocialNetworks(String Username, String Password){
		
		try{
			
			// Reset the FetchSN_response so it can accept new Data
			FetchSN_response = null;

			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETUSERNETWORK);          
			Request.addProperty("userName", Username);  
			Request.addProperty("password", Password);  
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
			android_envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			androidHttpTransport.call(SOAP_ACTION, android_envelope);
			// A body that is not KvmSerializable throws ClassCastException, which the catch
			// reports as "No Internet Connection" like a network error.
			KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;


			// Each pass overwrites the field, so only the last property survives. With a property
			// count of 0 the loop never runs and the null set above is returned.
			for (int i = 0; i < ks.getPropertyCount(); i++) {			 

				FetchSN_response = ks.getProperty(i).toString();

			}

		}catch(Exception e){
			e.printStackTrace();
			FetchSN_response = "No Internet Connection";
			
		}

		return FetchSN_response;
	}
	
	/**
	 * Same pattern as GetUserAssociatedSocialNetworks, for the getMyCoupon operation. The field is
	 * cleared before the call, so an empty body returns null and any exception returns "No
	 * Internet Connection".
	 */
	public String GetUserCoupons(String Username, String Password){
		try {
			// Reset the FetchCoupon_response so it can accept new Data
			FetchCoupon_response = null;

			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETUSERCOUPONS);  

			Request.addProperty("userName", Username);  
			Request.addProperty("password", Password);  

			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    

			android_envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;

				// Keeps only the last property's text; earlier properties are read and discarded.
				for (int i = 0; i < ks.getPropertyCount(); i++) {			 

					FetchCoupon_response = ks.getProperty(i).toString();


				}

		}catch(Exception e){
			
			FetchCoupon_response = "No Internet Connection";
			e.printStackTrace();
		
		}
		
		return FetchCoupon_response;
	}
	
	/**
	 * Same bodyIn pattern for getMyLoyaltyCard. Three properties return the third one's text, zero
	 * properties return null, and failure returns "No Internet Connection".
	 */
	public String GetUserLoyaltyCards(String Username, String Password){
		try{
			
			// Reset FetchLoyaltyCards_response so it can accept new Data
			FetchLoyaltyCards_response = null;

			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETUSERLOYALTYCARDS);  

			Request.addProperty("userName", Username);  
			Request.addProperty("password", Password);  

			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    

			android_envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;

				for (int i = 0; i < ks.getPropertyCount(); i++) {			 

					FetchLoyaltyCards_response = ks.getProperty(i).toString();
					
				}

		}catch(Exception e){
			FetchLoyaltyCards_response = "No Internet Connection";
			e.printStackTrace();
		}
		return FetchLoyaltyCards_response;
	}
	
	/**
	 * Forwards a Facebook session and profile as sixteen named properties, with userName and
	 * password first. Values go out exactly as given, with no null or empty checks here. The
	 * single-value reply, or "No Internet Connection" on any exception, is stored and returned.
	 */
	public String AddFacebookToSelmeTec(String Username, String Password, String UID, String Expiration,
	String Secret, String SessionKey, String Sig, String AccessToken, String FirstName, String LastName,
	String Link, String Gender, String Email, String Timezone, String Locale, String Updatedtime){
		
		
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDFACEBOOK);  

			Request.addProperty("userName", Username);
			Request.addProperty("password", Password);
			// UserFacebook Params
			Request.addProperty("uid", UID);
			Request.addProperty("expires", Expiration);
			Request.addProperty("secret", Secret);
			Request.addProperty("session_key", SessionKey);
			Request.addProperty("sig", Sig);
			Request.addProperty("accessToken", AccessToken);
			// FacebookDetails Params
			Request.addProperty("first_name", FirstName);
			Request.addProperty("last_name", LastName);
			Request.addProperty("link", Link);
			Request.addProperty("gender", Gender);
			Request.addProperty("email", Email);
			Request.addProperty("timezone", Timezone);
			Request.addProperty("locale", Locale);
			Request.addProperty("updated_time", Updatedtime);
			
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			android_envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {

				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				addFacebookToSPResponse = (String) android_envelope.getResponse();
			} catch (Exception e) {
				addFacebookToSPResponse = "No Internet Connection";	
				e.printStackTrace();
			}
		
		
		return addFacebookToSPResponse;
	}
	
	/**
	 * Links a Twitter account by sending the account name, profile picture and the OAuth token and
	 * secret alongside the user's credentials. Failure returns "No Internet Connection".
	 */
	public String AddTwitterToSelmeTec(String Username, String Password, String TwitterUsername, String TwitterProfilePic,
	String TwitterAccessToken, String TwitterTokenSecret){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDTWITTER);  

		Request.addProperty("userName", Username);
		Request.addProperty("password", Password);
		Request.addProperty("twitter_username", TwitterUsername);
		Request.addProperty("twitter_profile_picture", TwitterProfilePic);
		Request.addProperty("twitter_oauth_token", TwitterAccessToken);
		Request.addProperty("twitter_oauth_token_secret", TwitterTokenSecret);
		
		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);
			addTwitterToSPResponse = (String) android_envelope.getResponse();
		} catch (Exception e) {
			addTwitterToSPResponse = "No Internet Connection";	
			e.printStackTrace();
		}
		
		return addTwitterToSPResponse;
	}
	
	/**
	 * Links a Foursquare account with a single access token plus the user's credentials. The reply
	 * string is returned unchanged, or "No Internet Connection" on failure.
	 */
	public String AddFoursquareToSelmeTec(String Username, String Password, String AccessToken){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDFOURSQUARE);  

		Request.addProperty("userName", Username);
		Request.addProperty("password", Password);
		Request.addProperty("foursquare_access_token", AccessToken);
		

		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);
			addFoursquareToSPResponse = (String) android_envelope.getResponse();
		} catch (Exception e) {
			addFoursquareToSPResponse = "No Internet Connection";	
			e.printStackTrace();
		}
		
		
		return addFoursquareToSPResponse;
	}
	
	/**
	 * Links a LinkedIn account with an access token and token secret. It follows the same
	 * single-value reply and sentinel pattern as the other add methods.
	 */
	public String AddLinkedInToSelmeTec(String Username, String Password, String LinkedinAccessToken, String LinkedinAccessTokenSecret){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDLINKEDIN);  

		Request.addProperty("userName", Username);
		Request.addProperty("password", Password);
		Request.addProperty("linkedin_access_token", LinkedinAccessToken);
		Request.addProperty("linkedin_access_token_secret", LinkedinAccessTokenSecret);
		
		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);
			addLinkedinToSPResponse = (String) android_envelope.getResponse();
		} catch (Exception e) {
			addLinkedinToSPResponse = "No Internet Connection";
			e.printStackTrace();
		}
		
		return addLinkedinToSPResponse;
	}
	
	/**
	 * Removes a linked network named by socialNetworkName, passed through unchanged. Which names
	 * are accepted is decided by the reply, not checked here.
	 */
	public String RemoveSocialNetworkFromSelmeTec(String Username, String Password, String NameOfSocialNetwork){
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_REMOVESN);  

		Request.addProperty("userName", Username);
		Request.addProperty("password", Password);
		Request.addProperty("socialNetworkName", NameOfSocialNetwork);
		
		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);

			RemoveSNFromSPResponse = (String) android_envelope.getResponse();


		} catch (Exception e) {
			RemoveSNFromSPResponse = "No Internet Connection";
			e.printStackTrace();
		}
		
		
		return RemoveSNFromSPResponse;
	}
	
	/**
	 * Sends a scanned code with the lowercase key username, and no password, to the merchant
	 * endpoint with its own action. Unlike most methods its failure value is a single space " ",
	 * so code testing for "No Internet Connection" will not recognise a failure here.
	 */
	public String AddLoyaltyPointFromUserScan(String Username, String scanData){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDLOYALTYCARDPOINTFROMUSERSCAN);
		Request.addProperty("username", Username);
		Request.addProperty("scanData", scanData);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_MERCHANTWEBSERVICE);

		try {

			androidHttpTransport.call(SOAP_ACTION_ADDLOYALTYCARDPOINTFROMUSERSCAN, envelope);

			AddLoyaltyPointResponse = (String) envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			AddLoyaltyPointResponse = " ";

		}

		return AddLoyaltyPointResponse;

	}
	
	/**
	 * Fetches the user's card for one merchant by reading bodyIn. The result field is cleared only
	 * after call() succeeds, so an empty body returns null, while an exception before that point
	 * returns the sentinel.
	 */
	public String GetUserLoyaltyCardFromMerchant(String Username, String MerchantUsername){
		
		try{

			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETUSERLOYALTYCARDFROMMERCHANT);  
			Request.addProperty("userName", Username);
			Request.addProperty("merchantUsername", MerchantUsername);
	
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
			android_envelope.setOutputSoapObject(Request);
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			// With debug set, the transport keeps the raw reply text in responseDump, which the
			// loop below writes to the log.
			androidHttpTransport.debug = true;
	
				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;
	
	
				FetchLoyaltyCardsFromMerchant_response = null;
				for (int i = 0; i < ks.getPropertyCount(); i++) {
					FetchLoyaltyCardsFromMerchant_response = ks.getProperty(i).toString();
					// Logs the same raw dump under tag "SP" once per body property. Three
					// properties produce three identical log lines, and an empty body produces
					// none.
					Log.i("SP", androidHttpTransport.responseDump);
				}
	
		}catch(Exception e){		
			FetchLoyaltyCardsFromMerchant_response = "No Internet Connection";
			e.printStackTrace();
		}
		return FetchLoyaltyCardsFromMerchant_response;
	}
	
	/**
	 * Sends the merchant username under the key MerchantEmail to the merchant endpoint. This
	 * method never clears its field, so an empty body returns whatever an earlier call on this
	 * instance stored, or null on the first call.
	 */
	public String GetMerchantLocationInfo(String MerchantUsername){
		try{
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETMERCHANTLOCATIONINFO);  
			Request.addProperty("MerchantEmail", MerchantUsername);  
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
			android_envelope.setOutputSoapObject(Request);
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_MERCHANTWEBSERVICE);
	
				androidHttpTransport.call(SOAP_ACTION_GETMERCHANTLOCATIONINFO, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;
	
	
				for (int i = 0; i < ks.getPropertyCount(); i++) {
					GetMerchantLocationInfo_response = ks.getProperty(i).toString();
	
				}
		}catch(Exception e){
			GetMerchantLocationInfo_response = "No Internet Connection";
			e.printStackTrace();
		}
		
		return GetMerchantLocationInfo_response;
	}
	
	/**
	 * Gets the user's coupons for one merchant, keyed merchant_username with an underscore. The
	 * field is reset only after a successful call, so an empty body returns null and failure
	 * returns "No Internet Connection".
	 */
	public String GetCouponsForMerchant(String Username, String Password, String MerchantUsername){
		
		try{
			
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETMYCOUPONFORMERCHANT);  
			Request.addProperty("userName", Username); 
			Request.addProperty("password", Password);
			Request.addProperty("merchant_username", MerchantUsername); 
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
			android_envelope.setOutputSoapObject(Request);
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;
				
	
				GetCouponsForMerchant_response = null;
				for (int i = 0; i < ks.getPropertyCount(); i++) {
					GetCouponsForMerchant_response = ks.getProperty(i).toString();
	
				}
		}catch(Exception e){	
			GetCouponsForMerchant_response = "No Internet Connection";
			e.printStackTrace();
		}

		return GetCouponsForMerchant_response;
	}
	
	/**
	 * Signs the user up for a merchant's custom app under the keys userName and merchantUserName,
	 * with no password sent. The single-value reply is returned, or "No Internet Connection" on
	 * failure.
	 */
	public String SignUpCustomApp(String Username, String Merchantusername){
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SIGNUPCUSTOMAPP);  
		Request.addProperty("userName", Username);  
		Request.addProperty("merchantUserName", Merchantusername);
		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);
			SignUpCustomApp_response = (String) android_envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			SignUpCustomApp_response = "No Internet Connection";	
		}
		
		return SignUpCustomApp_response;
	}
	
	/**
	 * Requests news items for a merchant. WhereToStart and Total are sent as text exactly as
	 * given, so "0" and "10" go out as the strings "0" and "10" with no parsing or range check
	 * here.
	 */
	public String GetNews(String MerchantUsername, String WhereToStart, String Total){
		
		try{
			SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETNEWS);  
			Request.addProperty("merchantUserName", MerchantUsername); 
			Request.addProperty("start", WhereToStart);
			Request.addProperty("total", Total); 
			SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
			android_envelope.setOutputSoapObject(Request);
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	
			
				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				KvmSerializable ks = (KvmSerializable) android_envelope.bodyIn;
	
	
				// Cleared after the call, as in GetCouponsForMerchant, so the method returns null
				// if the body has no properties.
				GetNews_response = null;
				for (int i = 0; i < ks.getPropertyCount(); i++) {		
					GetNews_response = ks.getProperty(i).toString();
					
				}
		}catch(Exception e){
			GetNews_response = "No Internet Connection";
			e.printStackTrace();

		}
		
		return GetNews_response;
	}
	
	/**
	 * Posts a comment on a menu item, identified by merchantId and menuItemId, under the username
	 * without a password. The reply string or "No Internet Connection" is returned.
	 */
	public String SendMenuItemComment(String Username,String MerchantID, String MenuItemID ,String Comment) {
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SENDMENUITEMCOMMENT);

		Request.addProperty("userName", Username);  
		Request.addProperty("merchantId", MerchantID); 
		Request.addProperty("menuItemId", MenuItemID); 
		Request.addProperty("comment", Comment);

		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);

			MenuItemCommentResponse = (String) android_envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			MenuItemCommentResponse = "No Internet Connection";

		}
		return MenuItemCommentResponse;
	}
	
	/**
	 * Same shape as SendMenuItemComment but keyed couponId. Compare SendUserCouponComment, which
	 * sends a password, uses couponID and sends no merchant id.
	 */
	public String SendCouponComment(String Username, String MerchantID, String CouponID, String Comment){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SENDCOUPONCOMMENT);

		Request.addProperty("userName", Username);  
		Request.addProperty("merchantId", MerchantID);
		Request.addProperty("couponId", CouponID); 
		Request.addProperty("comment", Comment);

		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, android_envelope);

			CouponCommentResponse = (String) android_envelope.getResponse();

		} catch (Exception e) {
			e.printStackTrace();
			CouponCommentResponse = "No Internet Connection";

		}
		
		
		return CouponCommentResponse;
	}
	
	/**
	 * Checks a coupon for the user, sending couponID with a capital ID, and returns the
	 * single-value reply or "No Internet Connection".
	 */
	public String ValidateCoupon(String Username, String Password, String CouponID){
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_VALIDATECOUPON);
		Request.addProperty("userName", Username);
		Request.addProperty("password", Password);
		Request.addProperty("couponID", CouponID);
		
		SoapSerializationEnvelope android_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);    
		android_envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {

				androidHttpTransport.call(SOAP_ACTION, android_envelope);
				FetchValidateCoupon_response = (String) android_envelope.getResponse();
			} catch (Exception e) {
				FetchValidateCoupon_response = "No Internet Connection";
				e.printStackTrace();
			}
		
		return FetchValidateCoupon_response;
	}
	
	/**
	 * Fetches the user's QR code id using lowercase username. Its failure value is "Error" rather
	 * than "No Internet Connection", and the result lands in the shared TheResponse field.
	 */
	public String getUserQRCodeID(String Username, String Password){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETUSERQRCODEID);
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);


		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			TheResponse = (String) envelope.getResponse();

		} 

		catch (Exception e) {

			e.printStackTrace();
			TheResponse = "Error";

		}

		return TheResponse;

	}
	
	/**
	 * Authenticates with merchant credentials instead of user ones and posts to the merchant
	 * endpoint with its own action. cardcredentials and cameraid are forwarded unchanged, and
	 * failure yields "Error".
	 */
	public String SendToSocialMedia(String MerchantUsername, String MerchantPassword, String CardCredentials, String CameraID){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SENDTOSOCIALMEDIA);
		Request.addProperty("MerchantUsername", MerchantUsername);
		Request.addProperty("MerchantPassword", MerchantPassword);
		Request.addProperty("cardcredentials", CardCredentials);
		Request.addProperty("cameraid", CameraID);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_MERCHANTWEBSERVICE);


		try {

			androidHttpTransport.call(SOAP_ACTION_SENDTOSOCIALMEDIA, envelope);

			TheResponse = (String) envelope.getResponse();

		} 

		catch (Exception e) {

			e.printStackTrace();
			TheResponse = "Error";

		}

		return TheResponse;

	}
	
	/**
	 * Comments on a coupon by couponID with the user's password, in lowercase keys. Failure yields
	 * "No Internet Connection", stored in the shared TheResponse.
	 */
	public String SendUserCouponComment(String Username, String Password, String CouponID, String Comment){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SENDUSERCOUPONCOMMENT);
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("couponID", CouponID);
		Request.addProperty("comment", Comment);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			TheResponse = (String) envelope.getResponse();

		} 

		catch (Exception e) {

			e.printStackTrace();
			TheResponse = "No Internet Connection";

		}
		return TheResponse;
	}
	
	/**
	 * Sends only the latitude and longitude strings, exactly as given, with no user identity, and
	 * returns the reply text. Failure gives "No Internet Connection".
	 */
	public String NearMe(String Latitude, String Longitude){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_NEARME);
		Request.addProperty("latitude", Latitude);
		Request.addProperty("longitude", Longitude);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			TheResponse = (String) envelope.getResponse();

		} 

		catch (Exception e) {

			e.printStackTrace();
			TheResponse = "No Internet Connection";

		}
		return TheResponse;
	}
	
	/**
	 * Attaches a loyalty card to the user by loyaltyID. Failure yields "Error", and the result
	 * overwrites the shared TheResponse field.
	 */
	public String addLoyaltyCardForUser(String Username, String Password, String LoyaltyID){
		
		SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_ADDLOYALTYCARDFORUSER);
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("loyaltyID", LoyaltyID);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {

			androidHttpTransport.call(SOAP_ACTION, envelope);

			TheResponse = (String) envelope.getResponse();

		} 

		catch (Exception e) {
			TheResponse = "Error";
			e.printStackTrace();

		}

		return TheResponse;
	}

}
