/*
 * Wraps a set of remote SOAP 1.1 operations behind public methods. Each method takes plain strings
 * and returns a single string. Every method builds a SoapObject under one namespace and adds its
 * arguments as named properties. It then sends the object through an HttpTransportSE to one
 * endpoint with the matching SOAP action, and reads the reply either through
 * envelope.getResponse() or by taking the last property of envelope.bodyIn. Each result is stored
 * in an instance field before it is returned, so an instance keeps the last result of each
 * operation, and any exception inside a method's try is printed and replaced by a fixed message
 * string.
 */
package com.selmetec.webservice;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * No constructor is declared, and no call has to come before any other, so a fresh instance can
 * run any operation. Results live in plain instance fields that each call overwrites, and the two
 * social-network methods also share the SOAP_ACTION and METHOD_NAME fields.
 */
public class SelmeTecNFCWebService {

	//Namespace of the Webservice
	private static final String NAMESPACE = "http://www.service.example/";
	//Webservice endpoint URL
	private static final String URL = "https://www.service.example/nfcwebservice.php";
	
	/**
	 * Operation names, sent as the name of the request element. The matching SOAP action below is
	 * always NAMESPACE followed by the same name, so a name and its action must be changed
	 * together.
	 */
	private static final String METHOD_NAME_GETFACEBOOKPOST="GetFacebookPost";
	private static final String METHOD_NAME_GETTWITTERPOST="GetTwitterPost";
	private static final String METHOD_NAME_GETFOURSQUAREPOST="GetFoursquarePost";
	private static final String METHOD_NAME_GETFACEBOOKLIKEAPOST="GetFacebookLikeAPost";
	private static final String METHOD_NAME_GETLINKEDINPOST="GetLinkedinPost";
	private static final String METHOD_NAME_GETMYSPACEPOST="GetMyspacePost";
	private static final String METHOD_NAME_SENDFACEBOOKPOST="SendFacebookPost";
	private static final String METHOD_NAME_SENDTWITTERPOST="SendTwitterPost";
	private static final String METHOD_NAME_SENDFOURSQUAREPOST="SendFoursquarePost";
	private static final String METHOD_NAME_SENDFACEBOOKLIKEAPOST="SendFacebookLikeAPost";
	private static final String METHOD_NAME_SENDLINKEDINPOST="SendLinkedinPost";
	private static final String METHOD_NAME_SENDMYSPACEPOST="SendMyspacePost";
	private static final String METHOD_NAME_SENDTWITTERFOLLOW="SendTwitterFollow";
	
	/**
	 * SOAP action values passed to call(), each one NAMESPACE plus the operation name of the
	 * matching constant above.
	 */
	private static final String SOAP_ACTION_GETFACEBOOKPOST="http://www.service.example/GetFacebookPost";
	private static final String SOAP_ACTION_GETTWITTERPOST="http://www.service.example/GetTwitterPost";
	private static final String SOAP_ACTION_GETFOURSQUAREPOST="http://www.service.example/GetFoursquarePost";
	private static final String SOAP_ACTION_GETFACEBOOKLIKEAPOST="http://www.service.example/GetFacebookLikeAPost";
	private static final String SOAP_ACTION_GETLINKEDINPOST="http://www.service.example/GetLinkedinPost";
	private static final String SOAP_ACTION_GETMYSPACEPOST="http://www.service.example/GetMyspacePost";
	private static final String SOAP_ACTION_SENDFACEBOOKPOST="http://www.service.example/SendFacebookPost";
	private static final String SOAP_ACTION_SENDTWITTERPOST="http://www.service.example/SendTwitterPost";
	private static final String SOAP_ACTION_SENDFOURSQUAREPOST="http://www.service.example/SendFoursquarePost";
	private static final String SOAP_ACTION_SENDFACEBOOKLIKEAPOST="http://www.service.example/SendFacebookLikeAPost";
	private static final String SOAP_ACTION_SENDLINKEDINPOST="http://www.service.example/SendLinkedinPost";
	private static final String SOAP_ACTION_SENDMYSPACEPOST="http://www.service.example/SendMyspacePost";
	private static final String SOAP_ACTION_SENDTWITTERFOLLOW="http://www.service.example/SendTwitterFollow";
	
	/**
	 * This operation and the two punch operations below begin with a lowercase letter; the strings
	 * are sent as written, so their case must be kept.
	 */
	private static final String METHOD_NAME_SENDCOUPONIFAVAILABLE="sendCouponIfAvailable";
	private static final String SOAP_ACTION_SENDCOUPONIFAVAILABLE="http://www.service.example/sendCouponIfAvailable";	
	
	private static final String METHOD_NAME_GETDEALSBYLOCATION="GetDealsByLocation";
	private static final String SOAP_ACTION_GETDEALSBYLOCATION="http://www.service.example/GetDealsByLocation";
	
	private static final String METHOD_NAME_GETDEALSBYMERCHANTLOCATION="GetDealsByMerchantLocation";
	private static final String SOAP_ACTION_GETDEALSBYMERCHANTLOCATION="http://www.service.example/GetDealsByMerchantLocation";	
	
	private static final String METHOD_NAME_GETUSERPASSWORD="GetUserPassword";
	private static final String SOAP_ACTION_GETUSERPASSWORD="http://www.service.example/GetUserPassword";
	
	private static final String METHOD_NAME_ISPUNCHFORPOSTORTWEETAVAILABLE="isPunchForPostOrTweetAvailable";
	private static final String SOAP_ACTION_ISPUNCHFORPOSTORTWEETAVAILABLE="http://www.service.example/isPunchForPostOrTweetAvailable";
	
	private static final String METHOD_NAME_SENDPUNCHFORPOST="sendPunchForPost";
	private static final String SOAP_ACTION_SENDPUNCHFORPOST="http://www.service.example/sendPunchForPost";
	
	private static final String METHOD_NAME_SENDPUNCHFORTWEET="sendPunchForTweet";
	private static final String SOAP_ACTION_SENDPUNCHFORTWEET="http://www.service.example/sendPunchForTweet";
	
	private static final String METHOD_NAME_GETALLDEALSBYLOCATION="GetAllDealsByLocation";
	private static final String SOAP_ACTION_GETALLDEALSBYLOCATION="http://www.service.example/GetAllDealsByLocation";
	
	private static final String METHOD_NAME_SHAREITEMONFACEBOOK="ShareItemOnFacebook";
	private static final String SOAP_ACTION_SHAREITEMONFACEBOOK="http://www.service.example/ShareItemOnFacebook";
	
	private static final String METHOD_NAME_SHAREITEMONTWITTER="ShareItemOnTwitter";
	private static final String SOAP_ACTION_SHAREITEMONTWITTER="http://www.service.example/ShareItemOnTwitter";
	
	private static final String METHOD_NAME_GETFACEBOOKAPPID="GetFacebookAppID";
	private static final String SOAP_ACTION_GETFACEBOOKAPPID="http://www.service.example/GetFacebookAppID";
	
	private static final String METHOD_NAME_GETDEALOFTHEDAY="GetDealOfTheDay";
	private static final String SOAP_ACTION_GETDEALOFTHEDAY="http://www.service.example/GetDealOfTheDay";
	
	/**
	 * Each of these fields holds the last string produced by one operation; GetInfo belongs to
	 * GetDealOfTheDay and thepost to GetSocialNetworkPost.
	 */
	String GetInfo;
	String SendSocialNetworkPostResponse;
	String SendCouponResponse;
	String GetDealsResponse;
	String GetUserPasswordResponse;
	String GetDealsByMerchantLocationResponse;
	String isPunchForPostOrTweetAvailableResponse;
	String SendPunchForPostResponse;
	String SendPunchForTweetResponse;
	String GetAllDealsResponse;
	String ShareItemFacebookResponse;
	String ShareItemTwitterResponse;
	String GetFacebookAppIDResponse;
	/**
	 * Written by GetSocialNetworkPost and SendSocialNetworkPost from the network name and read
	 * later in the same call; when no name matches, they keep the values left by the previous
	 * call, or null on a fresh instance.
	 */
	String SOAP_ACTION,METHOD_NAME;
	String thepost;
	
	/**
	 * Picks the fetch operation for the named network, sends the scanned code, and returns the
	 * last property of the reply body as text, or the fixed message on any exception inside the
	 * try. A null network name throws NullPointerException from equalsIgnoreCase before the try,
	 * so it reaches the caller.
	 */
	public String GetSocialNetworkPost(String QRCodeOrNFCTag,String NameOfSocialNetwork)
	{
	

		// equalsIgnoreCase compares whole strings, so "facebook" selects this branch and
		// "FacebookLike" selects only its own; the order of the branches therefore does not change
		// which one is picked.
		if(NameOfSocialNetwork.equalsIgnoreCase("Facebook")) {
			SOAP_ACTION=SOAP_ACTION_GETFACEBOOKPOST;
			METHOD_NAME=METHOD_NAME_GETFACEBOOKPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Twitter")) {
			SOAP_ACTION=SOAP_ACTION_GETTWITTERPOST;
			METHOD_NAME=METHOD_NAME_GETTWITTERPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Foursquare")) {
			SOAP_ACTION=SOAP_ACTION_GETFOURSQUAREPOST;
			METHOD_NAME=METHOD_NAME_GETFOURSQUAREPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("FacebookLike")) {
			SOAP_ACTION=SOAP_ACTION_GETFACEBOOKLIKEAPOST;
			METHOD_NAME=METHOD_NAME_GETFACEBOOKLIKEAPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Linkedin")) {
			SOAP_ACTION=SOAP_ACTION_GETLINKEDINPOST;
			METHOD_NAME=METHOD_NAME_GETLINKEDINPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Myspace")) {
			SOAP_ACTION=SOAP_ACTION_GETMYSPACEPOST;
			METHOD_NAME=METHOD_NAME_GETMYSPACEPOST;
		} 		
		
		// The try covers request building as well as the call, so any failure here becomes the
		// fixed message. The key is cameraCode with a capital C, while the other methods send
		// cameracode; XML element names are case-sensitive, so each spelling is sent exactly as
		// written.
		try {
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Property which holds input parameters
			Request.addProperty("cameraCode", QRCodeOrNFCTag);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			// The envelope must carry the request before call() runs, because call() serializes
			// whatever object the envelope holds as output.
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				// Invole web service
				androidHttpTransport.call(SOAP_ACTION, envelope);
				
				// Get the response
				KvmSerializable ks = (KvmSerializable) envelope.bodyIn;
				// Only the last property survives the loop: for a reply body with properties "A"
				// and "B" the method returns "B". With zero properties the loop never runs and
				// thepost keeps its earlier value.
				for (int i = 0; i < ks.getPropertyCount(); i++) {
					thepost = ks.getProperty(i).toString();
				}

		
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any exception in the try ends here, including a reply body that is not
			// KvmSerializable and so fails the cast above.
			thepost = "No Internet Connection";
			
		}
		
		
		return thepost;
	}
	
	/**
	 * Sends credentials and the scanned code to the posting operation for the named network, and
	 * returns the reply as a String. Only the transport call and the response read are inside the
	 * try, so an exception while building the request, such as one from a null network name,
	 * reaches the caller.
	 */
	public String SendSocialNetworkPost(String Username,String Password,String QRCodeOrNFCTag,String NameOfSocialNetwork)
	{
		
		if(NameOfSocialNetwork.equalsIgnoreCase("Facebook")) {
			SOAP_ACTION=SOAP_ACTION_SENDFACEBOOKPOST;
			METHOD_NAME=METHOD_NAME_SENDFACEBOOKPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Twitter")) {
			SOAP_ACTION=SOAP_ACTION_SENDTWITTERPOST;
			METHOD_NAME=METHOD_NAME_SENDTWITTERPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Foursquare")) {
			SOAP_ACTION=SOAP_ACTION_SENDFOURSQUAREPOST;
			METHOD_NAME=METHOD_NAME_SENDFOURSQUAREPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("FacebookLike")) {
			SOAP_ACTION=SOAP_ACTION_SENDFACEBOOKLIKEAPOST;
			METHOD_NAME=METHOD_NAME_SENDFACEBOOKLIKEAPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Linkedin")) {
			SOAP_ACTION=SOAP_ACTION_SENDLINKEDINPOST;
			METHOD_NAME=METHOD_NAME_SENDLINKEDINPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("Myspace")) {
			SOAP_ACTION=SOAP_ACTION_SENDMYSPACEPOST;
			METHOD_NAME=METHOD_NAME_SENDMYSPACEPOST;
		} else if(NameOfSocialNetwork.equalsIgnoreCase("TwitterFollow")) {
			SOAP_ACTION=SOAP_ACTION_SENDTWITTERFOLLOW;
			METHOD_NAME=METHOD_NAME_SENDTWITTERFOLLOW;
		}
		
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Property which holds input parameters
			Request.addProperty("username", Username);
			Request.addProperty("password", Password);
			// Properties are serialized in the order they are added, so the request carries
			// username, password, then cameracode.
			Request.addProperty("cameracode", QRCodeOrNFCTag);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// If getResponse returns a value that is not a String, the cast throws
			// ClassCastException, and the catch below turns that into the fixed message as well.
			try {
				// Invole web service
				androidHttpTransport.call(SOAP_ACTION, envelope);

				// Get the response
				SendSocialNetworkPostResponse = (String) envelope
						.getResponse();
			} 
			catch (Exception e) {
				
				e.printStackTrace();
				SendSocialNetworkPostResponse = "No Internet Connection";
				
			}
		
		
		return SendSocialNetworkPostResponse;
	}
	
	/**
	 * Requests a coupon for the user and the scanned code using the fixed coupon action. It
	 * neither reads nor writes the shared SOAP_ACTION and METHOD_NAME fields, so it does not
	 * affect the social-network methods.
	 */
	public String SendCoupon(String Username,String Password,String QRCodeOrNFCTag)
	{
		
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDCOUPONIFAVAILABLE);
			// Property which holds input parameters
			Request.addProperty("username", Username);
			Request.addProperty("password", Password);
			Request.addProperty("cameracode", QRCodeOrNFCTag);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Building the request happens before this try, so only failures in the call or the
			// response read are converted to the message below.
			try {
				// Invole web service
				androidHttpTransport.call(SOAP_ACTION_SENDCOUPONIFAVAILABLE, envelope);

				// Get the response
				SendCouponResponse = (String) envelope
						.getResponse();
			} 
			catch (Exception e) {
						
				e.printStackTrace();
				SendCouponResponse = "No Internet Connection";
				
			}
		
		
		return SendCouponResponse;
	}
	
/**
 * Requests deals near a point, always starting at offset "0" and with NumberOfLocationToDisplay as
 * the total. Every value travels as a string, so the caller must format the coordinates and the
 * distance. The method returns the last property of the reply body.
 */
public String GetDealsByLocation(String Latitude, String Longitude, String Distance,String NumberOfLocationToDisplay)
{
	
	try {
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALSBYLOCATION);
		// Property which holds input parameters
		Request.addProperty("latitude", Latitude);
		Request.addProperty("longitude", Longitude);
		Request.addProperty("distance", Distance);
		// The offset is fixed here, so this method always asks for the first page;
		// GetAllDealsByLocation takes the offset as an argument instead.
		Request.addProperty("start", "0");
		Request.addProperty("total", NumberOfLocationToDisplay);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Invole web service
			androidHttpTransport.call(SOAP_ACTION_GETDEALSBYLOCATION, envelope);

			// The cast needs the parsed body to implement KvmSerializable; if it does not, the
			// cast throws and the catch supplies the fixed message.
			KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

			// As in GetSocialNetworkPost, only the last property is kept, and an empty body leaves
			// GetDealsResponse at its earlier value, which is null on a fresh instance.
			for(int i=0;i<ks.getPropertyCount();i++)
			{
				GetDealsResponse = ks.getProperty(i).toString();
			}
	
	
	} catch (Exception e) {
		
		// Capture error
		e.printStackTrace();
		GetDealsResponse = "No Internet Connection";
		
	}
	
	
	return GetDealsResponse;
}

/**
 * Sends the same request as GetDealsByLocation with the merchant's username added first, so
 * properties go out in the order username, latitude, longitude, distance, start, total.
 */
public String GetDealsByMerchantLocation(String MerchantUsername,String Latitude, String Longitude, String Distance,String NumberOfLocationToDisplay)
{
	
	try {
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALSBYMERCHANTLOCATION);
		// Property which holds input parameters
		Request.addProperty("username", MerchantUsername);
		Request.addProperty("latitude", Latitude);
		Request.addProperty("longitude", Longitude);
		Request.addProperty("distance", Distance);
		Request.addProperty("start", "0");
		Request.addProperty("total", NumberOfLocationToDisplay);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Invole web service
			androidHttpTransport.call(SOAP_ACTION_GETDEALSBYMERCHANTLOCATION, envelope);

			KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

			// Only the last property is returned; with zero properties the field keeps its
			// previous result.
			for(int i=0;i<ks.getPropertyCount();i++)
			{
				GetDealsByMerchantLocationResponse = ks.getProperty(i).toString();
			}
	
	
	} catch (Exception e) {
		
		e.printStackTrace();
		GetDealsByMerchantLocationResponse = "No Internet Connection";
		
	}
	
	
	return GetDealsByMerchantLocationResponse;
}

/**
 * Sends a username and a secret to the GetUserPassword operation and returns the reply string.
 * Request building is outside the try, so only the transport call and the cast of the response are
 * caught.
 */
public String GetUserPassword(String Username, String Secret)
{
	
	
	// Create SOAP Request
	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERPASSWORD);
	// Property which holds input parameters
	request.addProperty("Username", Username);
	// These two keys begin with capitals, unlike the lowercase username key used by the other
	// operations; they are sent exactly as written.
	request.addProperty("Secret", Secret);
	// Create envelope
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapSerializationEnvelope.VER11);
	envelope.setOutputSoapObject(request);
	// Create HTTP call object
	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

	try {
		// Invole web service
		androidHttpTransport.call(SOAP_ACTION_GETUSERPASSWORD, envelope);

		// Get the response
		GetUserPasswordResponse = (String) envelope
				.getResponse();
	} 
	catch (Exception e) {
		
		e.printStackTrace();
		GetUserPasswordResponse = "No Internet Connection";
		
	}
	
	
	
	return GetUserPasswordResponse;
}

/**
 * Sends only the scanned code, with no credentials, to the punch-availability operation and
 * returns the last property of the reply as text.
 */
public String isPunchForPostOrTweetAvailable(String QRCodeOrNFCTag)
{
	
	try {
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ISPUNCHFORPOSTORTWEETAVAILABLE);
		// Property which holds input parameters
		Request.addProperty("cameracode", QRCodeOrNFCTag);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Invole web service
			androidHttpTransport.call(SOAP_ACTION_ISPUNCHFORPOSTORTWEETAVAILABLE, envelope);



			KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

			for(int i=0;i<ks.getPropertyCount();i++)
			{
				// A reply with several properties yields only the last one, and an empty reply
				// leaves the previous answer in place.
				isPunchForPostOrTweetAvailableResponse = ks.getProperty(i).toString();
			}
	
	
	} catch (Exception e) {
		
			e.printStackTrace();
		isPunchForPostOrTweetAvailableResponse = "No Internet Connection";
		
	}
	
	
	return isPunchForPostOrTweetAvailableResponse;
}

/**
 * Sends credentials and the scanned code to the punch-for-post operation. It follows the same
 * request shape and failure path as SendCoupon, with a different operation and action.
 */
public String SendPunchForPost(String Username,String Password,String QRCodeOrNFCTag)
{
	
	
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDPUNCHFORPOST);
		// Property which holds input parameters
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("cameracode", QRCodeOrNFCTag);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// Only this try is guarded; an exception from building the request above reaches the
		// caller.
		try {
			// Invole web service
			androidHttpTransport.call(SOAP_ACTION_SENDPUNCHFORPOST, envelope);

			// Get the response
			SendPunchForPostResponse = (String) envelope
					.getResponse();
		} 
		catch (Exception e) {
					
			e.printStackTrace();
			SendPunchForPostResponse = "No Internet Connection";
			
		}
	
	return SendPunchForPostResponse;
}

/**
 * Same request and failure path as SendPunchForPost, sent to the punch-for-tweet operation
 * instead.
 */
public String SendPunchForTweet(String Username,String Password,String QRCodeOrNFCTag)
{
	
	
	// Create SOAP Request
	SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDPUNCHFORTWEET);
	// Property which holds input parameters
	Request.addProperty("username", Username);
	Request.addProperty("password", Password);
	Request.addProperty("cameracode", QRCodeOrNFCTag);
	// Create envelope
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapSerializationEnvelope.VER11);
	envelope.setOutputSoapObject(Request);
	// Create HTTP call object
	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

	try {
		// Invole web service
		androidHttpTransport.call(SOAP_ACTION_SENDPUNCHFORTWEET, envelope);

		// Get the response
		SendPunchForTweetResponse = (String) envelope
				.getResponse();
	} 
	catch (Exception e) {
									
		e.printStackTrace();
		SendPunchForTweetResponse = "No Internet Connection";
		
	}

return SendPunchForTweetResponse;
}
	

/**
 * Paged form of GetDealsByLocation, in which the caller supplies the offset as ListStart and the
 * count as ListTotal. Both are sent as strings in the start and total properties.
 */
public String GetAllDealsByLocation(String Latitude, String Longitude, String Distance,String ListStart,String ListTotal)
{
	
	try {
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETALLDEALSBYLOCATION);
		// Property which holds input parameters
		Request.addProperty("latitude", Latitude);
		Request.addProperty("longitude", Longitude);
		Request.addProperty("distance", Distance);
		Request.addProperty("start", ListStart);
		Request.addProperty("total", ListTotal);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// With debug set, the transport keeps the raw request and response XML in requestDump and
		// responseDump. Because the transport is a local variable, those dumps are dropped when
		// the method returns.
		androidHttpTransport.debug = true;
		
			// Invole web service
			androidHttpTransport.call(SOAP_ACTION_GETALLDEALSBYLOCATION, envelope);

			KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

			// Keeps only the last property of the reply; with zero properties GetAllDealsResponse
			// keeps its previous value.
			for(int i=0;i<ks.getPropertyCount();i++)
			{
				GetAllDealsResponse = ks.getProperty(i).toString();
			}
	
	
	} catch (Exception e) {
		
	// Capture error
		e.printStackTrace();
		GetAllDealsResponse = "No Internet Connection";
		
	}
	
	
	return GetAllDealsResponse;
}
	
	/**
	 * Shares one item by its ID with the user's credentials. It sends an item_id property in place
	 * of a scanned code and returns the reply cast to String.
	 */
	public String ShareItemOnFacebook(String Username,String Password,String ItemID)
	{
		
		
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SHAREITEMONFACEBOOK);
			// Property which holds input parameters
			Request.addProperty("username", Username);
			Request.addProperty("password", Password);
			Request.addProperty("item_id", ItemID);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// Request construction sits before this try, so only the call and the response cast
			// fall back to the fixed message.
			try {
				// Invole web service
				androidHttpTransport.call(SOAP_ACTION_SHAREITEMONFACEBOOK, envelope);

				// Get the response
				ShareItemFacebookResponse = (String) envelope
						.getResponse();
			} 
			catch (Exception e) {
						
				e.printStackTrace();
				ShareItemFacebookResponse = "No Internet Connection";
				
			}
		
		
		return ShareItemFacebookResponse;
	}
	
	/**
	 * Same request as ShareItemOnFacebook, sent to the other share operation and action; the reply
	 * goes into ShareItemTwitterResponse.
	 */
	public String ShareItemOnTwitter(String Username,String Password,String ItemID)
	{
		
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SHAREITEMONTWITTER);
			// Property which holds input parameters
			Request.addProperty("username", Username);
			Request.addProperty("password", Password);
			Request.addProperty("item_id", ItemID);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// Invole web service
				androidHttpTransport.call(SOAP_ACTION_SHAREITEMONTWITTER, envelope);

				// Get the response
				ShareItemTwitterResponse = (String) envelope
						.getResponse();
			} 
			catch (Exception e) {
										
				e.printStackTrace();
				ShareItemTwitterResponse = "No Internet Connection";
				
			}
		
		
		return ShareItemTwitterResponse;
	}
	
	/**
	 * Sends the secret and returns the last property of the reply as text. The whole request,
	 * including its construction, is inside the try.
	 */
	public String GetFacebookAppID(String Secret)
	{
		
		try {
			// Create SOAP Request
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETFACEBOOKAPPID);
			// Property which holds input parameters
			Request.addProperty("Secret", Secret);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.call(SOAP_ACTION_GETFACEBOOKAPPID, envelope);

				KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

				// Only the last property is kept; an empty reply leaves GetFacebookAppIDResponse
				// unchanged.
				for(int i=0;i<ks.getPropertyCount();i++)
				{
					GetFacebookAppIDResponse = ks.getProperty(i).toString();
				}
		
		
		} catch (Exception e) {

			e.printStackTrace();
			GetFacebookAppIDResponse = "No Internet Connection";
		
		}
	
	return GetFacebookAppIDResponse;
}
	
/**
 * Sends the city and state to the deal-of-the-day operation and returns the last property of the
 * reply as text, caching it in GetInfo.
 */
public String GetDealOfTheDay(String City, String State)
{
	
	try {
		// Create SOAP Request
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALOFTHEDAY);
		// Property which holds input parameters
		Request.addProperty("city", City);
		Request.addProperty("state", State);
		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// Invole web service
		androidHttpTransport.call(SOAP_ACTION_GETDEALOFTHEDAY, envelope);

		KvmSerializable ks = (KvmSerializable)envelope.bodyIn;

		// An empty reply body leaves GetInfo at its previous value, which is null on a fresh
		// instance.
		for(int i=0;i<ks.getPropertyCount();i++)
		{
			GetInfo = ks.getProperty(i).toString();
		}


} catch (Exception e) {

e.printStackTrace();
// Unlike every other method here, a failure yields "Error" rather than "No Internet Connection",
// so a caller that checks for a failure string must test for this one.
GetInfo = "Error";

}


return GetInfo;
}
	
}
