package com.selmetec.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SelmeTecNFCJSONWebService
{
	// Namespace of the Webservice
	private static final String NAMESPACE = "http://www.service-host.example/";
	// Webservice URL
	private static final String URL = "https://www.service-host.example/nfcwebserviceJSON.php";

	// SOAP action and method name picked per social network
	String SOAP_ACTION;
	String METHOD_NAME;
	
	
	String SendSocialNetworkPostResponse;
	String SendCouponResponse;
	String GetDealsResponse;
	String GetAllDealsResponse;
	String GetDealsByMerchantLocationResponse;
	String GetUserPasswordResponse;
	String isPunchForPostOrTweetAvailableResponse;
	String SendPunchForPostResponse;
	String SendPunchForTweetResponse;
	String ShareItemFacebookResponse;
	String ShareItemTwitterResponse;
	String thepost;
	String GetFacebookAppIDResponse;
	String GetInfo;
	
	// Define actions and method names of methods already defined in the Webservice
	private static final String SOAP_ACTION_SENDFACEBOOKPOST = "http://www.service-host.example/SendFacebookPost";
	private static final String SOAP_ACTION_SENDTWITTERPOST = "http://www.service-host.example/SendTwitterPost";
	private static final String SOAP_ACTION_SENDLINKEDINPOST = "http://www.service-host.example/SendLinkedinPost";
	private static final String SOAP_ACTION_SENDMYSPACEPOST = "http://www.service-host.example/SendMyspacePost";
	private static final String SOAP_ACTION_SENDFOURSQUAREPOST = "http://www.service-host.example/SendFoursquarePost";
	private static final String SOAP_ACTION_SENDFACEBOOKLIKEAPOST = "http://www.service-host.example/SendFacebookLikeAPost";
	private static final String SOAP_ACTION_SENDTWITTERFOLLOW = "http://www.service-host.example/SendTwitterFollow";
	private static final String SOAP_ACTION_GETLINKEDINPOST = "http://www.service-host.example/GetLinkedinPost";
	private static final String SOAP_ACTION_GETMYSPACEPOST = "http://www.service-host.example/GetMyspacePost";
	private static final String SOAP_ACTION_GETFOURSQUAREPOST = "http://www.service-host.example/GetFoursquarePost";
	private static final String SOAP_ACTION_GETFACEBOOKLIKEAPOST = "http://www.service-host.example/GetFacebookLikeAPost";
	private static final String SOAP_ACTION_GETFACEBOOKPOST = "http://www.service-host.example/GetFacebookPost";
	private static final String SOAP_ACTION_GETTWITTERPOST = "http://www.service-host.example/GetTwitterPost";
	private static final String SOAP_ACTION_SENDCOUPONIFAVAILABLE = "http://www.service-host.example/sendCouponIfAvailable";
	private static final String SOAP_ACTION_GETDEALSBYLOCATION = "http://www.service-host.example/GetDealsByLocation";
	private static final String SOAP_ACTION_GETDEALSBYMERCHANTLOCATION = "http://www.service-host.example/GetDealsByMerchantLocation";
	private static final String SOAP_ACTION_GETUSERPASSWORD = "http://www.service-host.example/GetUserPassword";
	private static final String SOAP_ACTION_GETALLDEALSBYLOCATION = "http://www.service-host.example/GetAllDealsByLocation";

	private static final String SOAP_ACTION_ISPUNCHFORPOSTORTWEETAVAILABLE = "http://www.service-host.example/isPunchForPostOrTweetAvailable";
	private static final String SOAP_ACTION_SENDPUNCHFORPOST = "http://www.service-host.example/sendPunchForPost";
	private static final String SOAP_ACTION_SENDPUNCHFORTWEET = "http://www.service-host.example/sendPunchForTweet";
	private static final String SOAP_ACTION_GETFACEBOOKAPPID = "http://www.service-host.example/GetFacebookAppID";
	private static final String SOAP_ACTION_GETDEALOFTHEDAY = "http://www.service-host.example/GetDealOfTheDay";

	private static final String METHOD_NAME_SENDFACEBOOKPOST = "SendFacebookPost";
	private static final String METHOD_NAME_SENDTWITTERPOST = "SendTwitterPost";
	private static final String METHOD_NAME_SENDLINKEDINPOST = "SendLinkedinPost";
	private static final String METHOD_NAME_SENDMYSPACEPOST = "SendMyspacePost";
	private static final String METHOD_NAME_SENDFOURSQUAREPOST = "SendFoursquarePost";
	private static final String METHOD_NAME_SENDFACEBOOKLIKEAPOST = "SendFacebookLikeAPost";
	private static final String METHOD_NAME_SENDTWITTERFOLLOW = "SendTwitterFollow";
	private static final String METHOD_NAME_GETLINKEDINPOST = "GetLinkedinPost";
	private static final String METHOD_NAME_GETMYSPACEPOST = "GetMyspacePost";
	private static final String METHOD_NAME_GETFOURSQUAREPOST = "GetFoursquarePost";
	private static final String METHOD_NAME_GETFACEBOOKLIKEAPOST = "GetFacebookLikeAPost";
	private static final String METHOD_NAME_GETFACEBOOKPOST = "GetFacebookPost";
	private static final String METHOD_NAME_GETTWITTERPOST = "GetTwitterPost";
	private static final String METHOD_NAME_SENDCOUPONIFAVAILABLE = "sendCouponIfAvailable";
	private static final String METHOD_NAME_GETDEALSBYLOCATION = "GetDealsByLocation";
	private static final String METHOD_NAME_GETDEALSBYMERCHANTLOCATION = "GetDealsByMerchantLocation";
	private static final String METHOD_NAME_GETUSERPASSWORD = "GetUserPassword";
	private static final String METHOD_NAME_GETALLDEALSBYLOCATION = "GetAllDealsByLocation";

	private static final String METHOD_NAME_ISPUNCHFORPOSTORTWEETAVAILABLE = "isPunchForPostOrTweetAvailable";
	private static final String METHOD_NAME_SENDPUNCHFORPOST = "sendPunchForPost";
	private static final String METHOD_NAME_SENDPUNCHFORTWEET = "sendPunchForTweet";

	private static final String SOAP_ACTION_SHAREITEMONFACEBOOK = "http://www.service-host.example/ShareItemOnFacebook";
	private static final String METHOD_NAME_SHAREITEMONFACEBOOK = "ShareItemOnFacebook";

	private static final String SOAP_ACTION_SHAREITEMONTWITTER = "http://www.service-host.example/ShareItemOnTwitter";
	private static final String METHOD_NAME_SHAREITEMONTWITTER = "ShareItemOnTwitter";
	private static final String METHOD_NAME_GETFACEBOOKAPPID = "GetFacebookAppID";
	private static final String METHOD_NAME_GETDEALOFTHEDAY = "GetDealOfTheDay";

	/**
	 * This method gets the social network post for a code from the web service.
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 * @param NameOfSocialNetwork Facebook, Twitter, Foursquare, FacebookLike, Linkedin or Myspace
	 */
	public String GetSocialNetworkPost(String QRCodeOrNFCTag, String NameOfSocialNetwork)
	{
		// Facebook, Twitter, Foursquare, FacebookLike, Linkedin, Myspace - NameOfSocialNetwork
		if (NameOfSocialNetwork.equalsIgnoreCase("Facebook"))
		{
			SOAP_ACTION = SOAP_ACTION_GETFACEBOOKPOST;
			METHOD_NAME = METHOD_NAME_GETFACEBOOKPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Twitter"))
		{
			SOAP_ACTION = SOAP_ACTION_GETTWITTERPOST;
			METHOD_NAME = METHOD_NAME_GETTWITTERPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Foursquare"))
		{
			SOAP_ACTION = SOAP_ACTION_GETFOURSQUAREPOST;
			METHOD_NAME = METHOD_NAME_GETFOURSQUAREPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("FacebookLike"))
		{
			SOAP_ACTION = SOAP_ACTION_GETFACEBOOKLIKEAPOST;
			METHOD_NAME = METHOD_NAME_GETFACEBOOKLIKEAPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Linkedin"))
		{
			SOAP_ACTION = SOAP_ACTION_GETLINKEDINPOST;
			METHOD_NAME = METHOD_NAME_GETLINKEDINPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Myspace"))
		{
			SOAP_ACTION = SOAP_ACTION_GETMYSPACEPOST;
			METHOD_NAME = METHOD_NAME_GETMYSPACEPOST;
		}

		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			// cameraCode is the QRCodeOrNFCTag param
			Request.addProperty("cameraCode", QRCodeOrNFCTag);

			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			// keeps the last property value of the SOAP Object
			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				thepost = ks.getProperty(i).toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			thepost = "No Internet Connection";
		}

		return thepost;
	}

	/**
	 * This method sends a post from the app to the chosen social network, depending on SOAP_ACTION
	 * and METHOD_NAME.
	 * @param Username Username for the service
	 * @param Password Password for the service
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 * @param NameOfSocialNetwork Facebook, Twitter, Foursquare, FacebookLike, Linkedin, Myspace or TwitterFollow
	 */
	public String SendSocialNetworkPost(String Username, String Password, String QRCodeOrNFCTag, String NameOfSocialNetwork)
	{

		// Facebook, Twitter, Foursquare, FacebookLike, Linkedin, Myspace, TwitterFollow - NameOfSocialNetwork
		if (NameOfSocialNetwork.equalsIgnoreCase("Facebook"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDFACEBOOKPOST;
			METHOD_NAME = METHOD_NAME_SENDFACEBOOKPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Twitter"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDTWITTERPOST;
			METHOD_NAME = METHOD_NAME_SENDTWITTERPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Foursquare"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDFOURSQUAREPOST;
			METHOD_NAME = METHOD_NAME_SENDFOURSQUAREPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("FacebookLike"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDFACEBOOKLIKEAPOST;
			METHOD_NAME = METHOD_NAME_SENDFACEBOOKLIKEAPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Linkedin"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDLINKEDINPOST;
			METHOD_NAME = METHOD_NAME_SENDLINKEDINPOST;
		}
		else if (NameOfSocialNetwork.equalsIgnoreCase("Myspace"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDMYSPACEPOST;
			METHOD_NAME = METHOD_NAME_SENDMYSPACEPOST;
		} else if (NameOfSocialNetwork.equalsIgnoreCase("TwitterFollow"))
		{
			SOAP_ACTION = SOAP_ACTION_SENDTWITTERFOLLOW;
			METHOD_NAME = METHOD_NAME_SENDTWITTERFOLLOW;
		}

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

		// cameracode is the QRCodeOrNFCTag param
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("cameracode", QRCodeOrNFCTag);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SendSocialNetworkPostResponse = (String) envelope.getResponse();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SendSocialNetworkPostResponse = "No Internet Connection";
		}
		return SendSocialNetworkPostResponse;

	}

	/**
	 * This method sends a coupon if available. use sendCouponIfAvailable web method call
	 * @param Username Username for the service
	 * @param Password Password for the service
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 */
	public String SendCoupon(String Username, String Password, String QRCodeOrNFCTag)
	{

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDCOUPONIFAVAILABLE);

		// cameracode is the QRCodeOrNFCTag param
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("cameracode", QRCodeOrNFCTag);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_SENDCOUPONIFAVAILABLE, envelope);
			SendCouponResponse = (String) envelope.getResponse();
				
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SendCouponResponse = "No Internet Connection";
		}
		return SendCouponResponse;

	}

	/**
	 * This method gets deals near a location. use GetDealsByLocation web method call
	 * @param NumberOfLocationToDisplay total number of locations, listed from the first one
	 */
	public String GetDealsByLocation(String Latitude, String Longitude, String Distance, String NumberOfLocationToDisplay)
	{
		// list starts at 0, NumberOfLocationToDisplay is the total
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALSBYLOCATION);
			Request.addProperty("latitude", Latitude);
			Request.addProperty("longitude", Longitude);
			Request.addProperty("distance", Distance);
			Request.addProperty("start", "0");
			Request.addProperty("total", NumberOfLocationToDisplay);
			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION_GETDEALSBYLOCATION, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				GetDealsResponse = ks.getProperty(i).toString();
				
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetDealsResponse = "No Internet Connection";
		}
		return GetDealsResponse;
	}

	/**
	 * This method gets a merchant's deals near a location. use GetDealsByMerchantLocation web method call
	 * @param NumberOfLocationToDisplay total number of locations, listed from the first one
	 */
	public String GetDealsByMerchantLocation(String MerchantUsername, String Latitude, String Longitude, String Distance, String NumberOfLocationToDisplay)
	{
		// list starts at 0, NumberOfLocationToDisplay is the total
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALSBYMERCHANTLOCATION);
			Request.addProperty("username", MerchantUsername);
			Request.addProperty("latitude", Latitude);
			Request.addProperty("longitude", Longitude);
			Request.addProperty("distance", Distance);
			Request.addProperty("start", "0");
			Request.addProperty("total", NumberOfLocationToDisplay);

			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION_GETDEALSBYMERCHANTLOCATION, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				
				GetDealsByMerchantLocationResponse = ks.getProperty(i).toString();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetDealsByMerchantLocationResponse = "No Internet Connection";
		}
		return GetDealsByMerchantLocationResponse;
	}

	/**
	 * This method gets the user's password. use GetUserPassword web method call
	 */
	public String GetUserPassword(String Username, String Secret)
	{
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERPASSWORD);

		Request.addProperty("Username", Username);
		Request.addProperty("Secret", Secret);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_GETUSERPASSWORD, envelope);
			GetUserPasswordResponse = (String) envelope.getResponse();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetUserPasswordResponse = "No Internet Connection";
		}
		return GetUserPasswordResponse;

	}

	/**
	 * This method checks whether a punch for a post or tweet is available. use isPunchForPostOrTweetAvailable web method call
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 */
	public String isPunchForPostOrTweetAvailable(String QRCodeOrNFCTag)
	{
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ISPUNCHFORPOSTORTWEETAVAILABLE);

			// cameracode is the QRCodeOrNFCTag param
			Request.addProperty("cameracode", QRCodeOrNFCTag);

			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION_ISPUNCHFORPOSTORTWEETAVAILABLE, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				isPunchForPostOrTweetAvailableResponse = ks.getProperty(i).toString();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			isPunchForPostOrTweetAvailableResponse = "No Internet Connection";
		}
		return isPunchForPostOrTweetAvailableResponse;
	}

	/**
	 * This method sends a punch for a post. use sendPunchForPost web method call
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 */
	public String SendPunchForPost(String Username, String Password, String QRCodeOrNFCTag)
	{
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDPUNCHFORPOST);

		// cameracode is the QRCodeOrNFCTag param
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("cameracode", QRCodeOrNFCTag);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_SENDPUNCHFORPOST, envelope);
			SendPunchForPostResponse = (String) envelope.getResponse();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SendPunchForPostResponse = "No Internet Connection";
		}
		return SendPunchForPostResponse;

	}

	/**
	 * This method sends a punch for a tweet. use sendPunchForTweet web method call
	 * @param QRCodeOrNFCTag scanned QR code or NFC tag
	 */
	public String SendPunchForTweet(String Username, String Password, String QRCodeOrNFCTag)
	{
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDPUNCHFORTWEET);

		// cameracode is the QRCodeOrNFCTag param
		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("cameracode", QRCodeOrNFCTag);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_SENDPUNCHFORTWEET, envelope);
			SendPunchForTweetResponse = (String) envelope.getResponse();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SendPunchForTweetResponse = "No Internet Connection";
		}
		return SendPunchForTweetResponse;
	}

	
	
	/**
	 * This method gets all deals near a location. use GetAllDealsByLocation web method call
	 * @param ListStart first entry of the list
	 * @param ListTotal number of entries
	 */
	public String GetAllDealsByLocation(String Latitude, String Longitude, String Distance, String ListStart, String ListTotal)
	{
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETALLDEALSBYLOCATION);
			Request.addProperty("latitude", Latitude);
			Request.addProperty("longitude", Longitude);
			Request.addProperty("distance", Distance);
			Request.addProperty("start", ListStart);
			Request.addProperty("total", ListTotal);
			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION_GETALLDEALSBYLOCATION, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				GetAllDealsResponse = ks.getProperty(i).toString();
				
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetAllDealsResponse = "No Internet Connection";
		}
		return GetAllDealsResponse;
	}
	
	
	
	
	/**
	 * This method shares an item on Facebook. use ShareItemOnFacebook web method call
	 * @param Username Username for the service
	 * @param Password Password for the service
	 * @param ItemID id of the item to share
	 */
	public String ShareItemOnFacebook(String Username, String Password, String ItemID)
	{
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SHAREITEMONFACEBOOK);

		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("item_id", ItemID);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_SHAREITEMONFACEBOOK, envelope);
			ShareItemFacebookResponse = (String) envelope.getResponse();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ShareItemFacebookResponse = "No Internet Connection";
		}
		return ShareItemFacebookResponse;

	}

	
	/**
	 * This method shares an item on Twitter. use ShareItemOnTwitter web method call
	 * @param Username Username for the service
	 * @param Password Password for the service
	 * @param ItemID id of the item to share
	 */
	public String ShareItemOnTwitter(String Username, String Password, String ItemID)
	{
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SHAREITEMONTWITTER);

		Request.addProperty("username", Username);
		Request.addProperty("password", Password);
		Request.addProperty("item_id", ItemID);

		// Build envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// call Webservice
		try
		{
			androidHttpTransport.call(SOAP_ACTION_SHAREITEMONTWITTER, envelope);
			ShareItemTwitterResponse = (String) envelope.getResponse();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ShareItemTwitterResponse = "No Internet Connection";
		}
		return ShareItemTwitterResponse;

	}

	/**
	 * This method gets Facebook App ID. use GetFacebookAppID web method call
	 */
	public String GetFacebookAppID(String Secret)
	{
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETFACEBOOKAPPID);

			Request.addProperty("Secret", Secret);

			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION_GETFACEBOOKAPPID, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				GetFacebookAppIDResponse = ks.getProperty(i).toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetFacebookAppIDResponse = "No Internet Connection";
		}
		return GetFacebookAppIDResponse;
	}
	
	/**
	 * This method gets Information for Deal of the Day. use GetDealOfTheDay web method call
	 */
	public String GetDealOfTheDay(String City, String State)
	{
		try
		{
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETDEALOFTHEDAY);

			Request.addProperty("city", City);
			Request.addProperty("state", State);

			// Build envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION_GETDEALOFTHEDAY, envelope);

			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;

			for (int i = 0; i < ks.getPropertyCount(); i++)
			{
				GetInfo = ks.getProperty(i).toString();
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GetInfo = "No Internet Connection";
		}
		return GetInfo;
	}
}
