package com.selmetec.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Blocking SOAP 1.1 client for one web service endpoint. Each public method builds one request,
 * makes one synchronous call and returns the reply text. When anything inside its try block fails,
 * it returns a fixed fallback string instead, so callers have to compare against that text to
 * detect failure.
 */
public class SelmeTecUserJSONWebService {
		
	/**
	 * The namespace of this WebService, as declared in the wsdl file
	 */
	private static final String NAMESPACE = "http://www.app-host.example/";
	/**
	 * The URL of the WebService
	 */
	private static final String URL = "https://www.app-host.example/soap/user-json";
	/**
	 *  The SOAPAction, as declared in the wsdl file
	 */
	private static final String SOAP_ACTION = "http://www.app-host.example/soap/user-json";

	/**
	 *  The operation names of the WebService
	 */
	private static final String METHOD_NAME_LOGIN = "login";
	private static final String METHOD_NAME_CREATEACCOUNT = "createAccount";
	private static final String METHOD_NAME_ADDFACEBOOK = "addFacebookNetwork"; 
	private static final String METHOD_NAME_ADDTWITTER = "addTwitterNetwork"; 
	private static final String METHOD_NAME_ADDFOURSQUARE = "addFoursquareNetwork"; 
	private static final String METHOD_NAME_ADDLINKEDIN = "addLinkedinNetwork"; 
	private static final String METHOD_NAME_REMOVESN = "deleteSocialNetwork"; 
	private static final String METHOD_NAME_USERPASSPORTIMAGE = "getUsersPassportImage";
	private static final String METHOD_NAME_GETUSERNETWORK = "getUsersNetwork"; 
	private static final String METHOD_NAME_GETUSERCOUPONS = "getMyCoupon"; 
	private static final String METHOD_NAME_GETUSERLOYALTYCARDS = "getMyLoyaltyCard"; 
	private static final String METHOD_NAME_GETUSERLOYALTYCARDFROMMERCHANT = "getUserLoyaltyCardForMerchant"; 
	private static final String METHOD_NAME_FORGOTPASSWORD = "forgotPassword"; 
	private static final String METHOD_NAME_GETMYCOUPONFORMERCHANT = "getMyCouponForMerchant"; 
	private static final String METHOD_NAME_SIGNUPCUSTOMAPP = "signupCustomApp"; 
	private static final String METHOD_NAME_GETNEWS = "getNews"; 
	private static final String METHOD_NAME_SENDMENUITEMCOMMENT = "sendMenuItemComment"; 
	private static final String METHOD_NAME_SENDCOUPONCOMMENT = "sendCouponComment"; 
	private static final String METHOD_NAME_VALIDATECOUPON = "validateCoupon"; 
	private static final String METHOD_NAME_GETUSERQRCODEID = "getUserQRCodeID"; 
	private static final String METHOD_NAME_SENDUSERCOUPONCOMMENT = "sendUserCouponComment"; 
	private static final String METHOD_NAME_ADDLOYALTYCARDFORUSER = "addLoyaltyCardForUser"; 
	private static final String METHOD_NAME_NEARME = "nearme";
	private static final String METHOD_NAME_SENDEMPLOYEECOMMENT = "sendEmployeeComment";
	
	
	/**
	 * Each operation stores its result in one of these fields before returning it. A field
	 * therefore holds the last result of its operation on this instance. TheResponse is shared by
	 * getUserQRCodeID, SendUserCouponComment, addLoyaltyCardForUser, nearMe and
	 * sendEmployeeComment, so after several calls it holds only whichever finished last. Calls
	 * from several threads on one instance also share these fields.
	 */
	String loginresponse,registrationresponse,passportCodeString,FetchSN_response,FetchCoupon_response,FetchLoyaltyCards_response,addFacebookToSPResponse,addTwitterToSPResponse,addLinkedinToSPResponse,addFoursquareToSPResponse,RemoveSNFromSPResponse,FetchLoyaltyCardsFromMerchant_response,ForgotPasswordResponse,GetCouponsForMerchant_response,SignUpCustomApp_response,GetNews_response,GetMerchantLocationInfo_response,MenuItemCommentResponse,CouponCommentResponse,FetchValidateCoupon_response,TheResponse,AddLoyaltyPointResponse;

	
		
		
		public String Login(String Username, String Password) {
			
			// Every operation posts to the same URL with the same SOAPAction. Only this element's
			// name in NAMESPACE selects the operation, so each METHOD_NAME_* value must match the
			// wsdl operation name exactly.
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);
	        //Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("userName", Username);
			Request.addProperty("password", Password);
		
			// A SOAP 1.1 envelope sends the operation in the SOAPAction header, which is why every
			// call passes SOAP_ACTION.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
	 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			
			// The call blocks the calling thread until the server replies or the transport fails.
			try {
	 
				//Actual call of the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
			    
				//Fetching response and converting to String
				loginresponse = (String) envelope.getResponse(); 
			
			} 
				 catch (Exception e) {
				     e.printStackTrace();
				     // Every exception lands here, whether a transport failure, a server fault or
				     // a reply that is not a String. It is reported as the other operations report
				     // it, not as rejected credentials.
				     loginresponse = "No Internet Connection";
					
				    }
			
			//Returning response 
			return loginresponse;
			}
		
		
		
		
		public String SendUserPassword(String MyEmailAddress) {
			
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_FORGOTPASSWORD);
	        //Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("email", MyEmailAddress);
			// accountType is fixed to "user", so this class only ever requests a password reminder
			// for user accounts.
			Request.addProperty("accountType", "user");
		
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
	 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			
			try {
	 
				//Actual call of the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
			    
				//Fetching response and converting to String
				ForgotPasswordResponse = (String) envelope.getResponse(); 
			
			} 
				 catch (Exception e) {
					 e.printStackTrace();
					 // This fallback is returned as though it were the server's reply. The only
					 // way a caller can detect a failed call is by comparing with this exact
					 // string.
					 ForgotPasswordResponse = "No Internet Connection";
					
				    }
			
			//Returning response 
			return ForgotPasswordResponse;
			}
		
		
	/////////////////////Creating account//////////////////////////////////////////////
		
		public String CreateSelmeTecUserAccount(String FirstName, String LastName, String Email, String Password, String ConfirmPassword) {
			
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_CREATEACCOUNT);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
	       //Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("firstName", FirstName);
			Request.addProperty("lastName", LastName);
			Request.addProperty("email", Email);
			Request.addProperty("password", Password);
			Request.addProperty("cpassword", ConfirmPassword);
			// cellNumber is always sent as an empty string, because no parameter supplies a phone
			// number.
			Request.addProperty("cellNumber", "");
		
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			
			try {
	 
				//Actual call of the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
			    
				//Fetching response and converting to String
				registrationresponse = (String) envelope.getResponse(); 
			
			} 
				 catch (Exception e) {
					 e.printStackTrace();
					 registrationresponse = "No Internet Connection";
					
				    }
			
			//Returning response 
			return registrationresponse;
			}
		
		
		
		/////////////////////Getting Passport Image//////////////////////////////////////////////
		
		public String GetUsersPassportImage(String Username, String Password) {
			
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_USERPASSPORTIMAGE);
			
	        //Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("userName", Username);
			Request.addProperty("password", Password);
		
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
	 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	
			try
			{
								
				//Actual call of the webservice
				androidHttpTransport.call(SOAP_ACTION, envelope);
					    
				//Fetching response and converting to String
				passportCodeString = (String) envelope.getResponse();
				
				
			} 
			    
									
				  catch (Exception e) {
					  passportCodeString = "No Internet Connection";
				      e.printStackTrace();
				      
					
				    }
			
			//Returning response 
			return passportCodeString;
			}
		
		
/////////////////////Getting User Associated Social Networks//////////////////////////////////////////////
		
		
			public String GetUserAssociatedSocialNetworks(String Username, String Password) {
			try {
				// This reset makes an empty response body return null instead of the result left
				// over from an earlier call on this instance.
				FetchSN_response = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERNETWORK); 
				
			//Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("userName",Username);
			// Credentials are resent with every call, since this class keeps no session between
			// requests.
			Request.addProperty("password",Password);
			
			//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
			//Invoking the web service
			androidHttpTransport.call(SOAP_ACTION, envelope);

			//The response body is read as a KvmSerializable; the last property is kept
			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
				
			// Only the last property's text is kept, because each pass overwrites the field. With
			// zero properties the field stays null from the reset above. A null property throws
			// NullPointerException, and a body that is not KvmSerializable fails the cast. Both
			// end in the catch and return "No Internet Connection".
			for (int i = 0; i < ks.getPropertyCount(); i++) { 
			FetchSN_response = ks.getProperty(i).toString();
				
			 }
				
			} catch (Exception e) {
							e.printStackTrace();
							FetchSN_response = "No Internet Connection";
							

								}
		
			return FetchSN_response;
			
			}
		
/////////////////////Getting User Coupons//////////////////////////////////////////////
			
			
			public String GetUserCoupons(String Username, String Password) {
				try {
					// This reset makes an empty response body return null instead of an earlier
					// call's coupons.
					FetchCoupon_response = null;
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERCOUPONS); 
					
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName",Username);
				Request.addProperty("password",Password);
				
				//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					
				//Invoking the web service
				androidHttpTransport.call(SOAP_ACTION, envelope);

				//The response body is read as a KvmSerializable; the last property is kept
				KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
					
				for (int i = 0; i < ks.getPropertyCount(); i++) { 
				FetchCoupon_response = ks.getProperty(i).toString();
					
				 }
					
				} catch (Exception e) {
					    	FetchCoupon_response = "No Internet Connection";
					    	e.printStackTrace();

									}
			
				return FetchCoupon_response;
				
				}
			

		
			
			/////////////////////Getting User Loyalty Cards//////////////////////////////////////////////
			
			public String GetUserLoyaltyCards(String Username, String Password) {
			try {
				// This reset makes an empty response body return null instead of an earlier call's
				// loyalty cards.
				FetchLoyaltyCards_response = null;
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERLOYALTYCARDS); 
				
			//Adding the properties of the web service as declared in the wsdl file
			Request.addProperty("userName",Username);
			Request.addProperty("password",Password);
			
			//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
			//Invoking the web service
			androidHttpTransport.call(SOAP_ACTION, envelope);

			//The response body is read as a KvmSerializable; the last property is kept
			KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
				
			for (int i = 0; i < ks.getPropertyCount(); i++) { 
			FetchLoyaltyCards_response = ks.getProperty(i).toString();
				
			 }
				
			} catch (Exception e) {
							FetchLoyaltyCards_response = "No Internet Connection";
							e.printStackTrace();
							

								}
	
				return FetchLoyaltyCards_response;
				
				}
			
			
			
			/////////////////////Adding Facebook network //////////////////////////////////////////////
			
			public String AddFacebookToSelmeTec(String Username, String Password, String UID, String Expiration, String Secret,String SessionKey, String Sig, String AccessToken, String FirstName, String LastName, String Link, String Gender, String Email, String Timezone, String Locale, String Updatedtime) {
		
			
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDFACEBOOK); 
				
			 
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				// Every session value is passed through as a separate string, and the keys mix
				// underscore and camelCase forms to match this operation's declared parameters.
				Request.addProperty("uid", UID);
				Request.addProperty("expires", Expiration);
				Request.addProperty("secret", Secret);
				Request.addProperty("session_key", SessionKey);
				Request.addProperty("sig", Sig);
				Request.addProperty("accessToken", AccessToken);
				Request.addProperty("first_name", FirstName);
				Request.addProperty("last_name", LastName);
				Request.addProperty("link", Link);
				Request.addProperty("gender", Gender);
				Request.addProperty("email", Email);
				Request.addProperty("timezone", Timezone);
				Request.addProperty("locale", Locale);
				Request.addProperty("updated_time", Updatedtime);
			
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
		 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					addFacebookToSPResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 addFacebookToSPResponse = "No Internet Connection";
					      e.printStackTrace();
						
					    }
				
				//Returning response 
				return addFacebookToSPResponse;
				}
			
			
			/////////////////////Adding Twitter network //////////////////////////////////////////////
			
			public String AddTwitterToSelmeTec(String Username, String Password,String TwitterUsername,String TwitterProfilePic,String TwitterAccessToken,String TwitterTokenSecret) {
			
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDTWITTER); 
				
			 
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				
				Request.addProperty("twitter_username", TwitterUsername);
				Request.addProperty("twitter_profile_picture", TwitterProfilePic);
				Request.addProperty("twitter_oauth_token", TwitterAccessToken);
				Request.addProperty("twitter_oauth_token_secret", TwitterTokenSecret);
			
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
		 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					addTwitterToSPResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 addTwitterToSPResponse = "No Internet Connection";
					      e.printStackTrace();
						
					    }
				
				//Returning response 
				return addTwitterToSPResponse;
				}
		
			
			/////////////////////Adding Foursquare network //////////////////////////////////////////////
			
			public String AddFoursquareToSelmeTec(String Username, String Password, String AccessToken) {
			
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDFOURSQUARE); 
				
			 
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				Request.addProperty("foursquare_access_token", AccessToken);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
		 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					addFoursquareToSPResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 addFoursquareToSPResponse = "No Internet Connection";
					      e.printStackTrace();
						
					    }
				
				//Returning response 
				return addFoursquareToSPResponse;
				}
		
			
			/////////////////////Adding Linkedin network //////////////////////////////////////////////
			
			public String AddLinkedInToSelmeTec(String Username, String Password, String LinkedinAccessToken, String LinkedinAccessTokenSecret) {
			
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDLINKEDIN); 
				
			 
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				Request.addProperty("linkedin_access_token", LinkedinAccessToken);
				Request.addProperty("linkedin_access_token_secret", LinkedinAccessTokenSecret);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
		 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					addLinkedinToSPResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 addLinkedinToSPResponse = "No Internet Connection";
					      e.printStackTrace();
						
					    }
				
				//Returning response 
				return addLinkedinToSPResponse;
				}
		
			
			
			/////////////////////Removing social network//////////////////////////////////////////////
			
			public String RemoveSocialNetworkFromSelmeTec(String Username, String Password, String NameOfSocialNetwork) {
			
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_REMOVESN); 
				
			 
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				// The network to remove is identified only by this name string. It must match
				// whatever name the server uses for that network.
				Request.addProperty("socialNetworkName", NameOfSocialNetwork);
			
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
		 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					RemoveSNFromSPResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 RemoveSNFromSPResponse = "No Internet Connection";
					      e.printStackTrace();
						
					    }
				
				//Returning response 
				return RemoveSNFromSPResponse;
				}
		
			
			/////////////////////Getting User Loyalty Card From Merchant //////////////////////////////////////////////
			
			public String GetUserLoyaltyCardFromMerchant(String Username, String MerchantUsername) {
				try {
				// This request carries only the two usernames and no password.
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERLOYALTYCARDFROMMERCHANT); 
					
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName",Username);
				// The merchant key is spelled "merchantUsername" here, "merchant_username" in
				// GetCouponsForMerchant and "merchantUserName" in SignUpCustomApp, GetNews and
				// sendEmployeeComment. Each spelling belongs to its own operation.
				Request.addProperty("merchantUsername",MerchantUsername);
				
				//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// With debug on, the transport keeps the raw request and response XML (requestDump
				// and responseDump) after the call, which helps in inspecting this operation's
				// replies.
				androidHttpTransport.debug = true;
				//Invoking the web service
				androidHttpTransport.call(SOAP_ACTION, envelope);
				
				//The response body is read as a KvmSerializable; the last property is kept
					KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
					
					// The field is reset before the loop, so with zero properties the method
					// returns null, not the previous call's cards. Otherwise the last property's
					// text wins.
					FetchLoyaltyCardsFromMerchant_response = null;
					for (int i = 0; i < ks.getPropertyCount(); i++) { 
					FetchLoyaltyCardsFromMerchant_response = ks.getProperty(i).toString();
						
					 }
				} catch (Exception e) {
								FetchLoyaltyCardsFromMerchant_response = "No Internet Connection";
								e.printStackTrace();
									}
				
				return FetchLoyaltyCardsFromMerchant_response;
				
					}
			
			/////////////////////Getting Coupons By Merchant//////////////////////////////////////////////
			
			
			public String GetCouponsForMerchant(String Username, String Password, String MerchantUsername) {
				try {
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETMYCOUPONFORMERCHANT); 
					
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName",Username);
				Request.addProperty("password",Password);
				Request.addProperty("merchant_username",MerchantUsername);
				
				//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					
				//Invoking the web service
				androidHttpTransport.call(SOAP_ACTION, envelope);

				//The response body is read as a KvmSerializable; the last property is kept
					KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
					
					// The field is reset first, so an empty body returns null, not the previous
					// call's coupons. Only the last property's text is kept.
					GetCouponsForMerchant_response = null;
					for (int i = 0; i < ks.getPropertyCount(); i++) { 
					GetCouponsForMerchant_response = ks.getProperty(i).toString();
						
					 }
				} catch (Exception e) {
					   GetCouponsForMerchant_response = "No Internet Connection";
					   e.printStackTrace();

									}
			
				return GetCouponsForMerchant_response;
				
					}
			
		
			
			/////////////////////Signing UP with a Custom App//////////////////////////////////////////////
			
			
			public String SignUpCustomApp(String Username, String Merchantusername) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SIGNUPCUSTOMAPP);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("merchantUserName", Merchantusername);
			
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					SignUpCustomApp_response = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 e.printStackTrace();
						 SignUpCustomApp_response = "No Internet Connection";
					    }
				
				//Returning response 
				return SignUpCustomApp_response;
				}
			
			
			/////////////////////Getting News//////////////////////////////////////////////
			
			
			public String GetNews(String MerchantUsername, String WhereToStart, String Total) {
				try {
					
					SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETNEWS); 
					
				//Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("merchantUserName",MerchantUsername);
				// start and total are forwarded as the caller's strings, without parsing or range
				// checks. Paging is entirely up to the server.
				Request.addProperty("start",WhereToStart);
				// total is the requested page size as a string. No upper limit is enforced here.
				Request.addProperty("total",Total);
				
				//Using SOAPSerializationEnvelope & #setOutputSoapObject method to use information
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				 
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					
				//Invoking the web service
				androidHttpTransport.call(SOAP_ACTION, envelope);

				//The response body is read as a KvmSerializable; the last property is kept
					KvmSerializable ks = (KvmSerializable) envelope.bodyIn;           
					
					// The field is reset first, so an empty body returns null, not the previous
					// call's news. Only the last property's text is kept.
					GetNews_response = null;
					for (int i = 0; i < ks.getPropertyCount(); i++) { 
					GetNews_response = ks.getProperty(i).toString();
						
					 }
				} catch (Exception e) {
					    	GetNews_response = "No Internet Connection";
					    	e.printStackTrace();
					   
									}
			
				return GetNews_response;
				
					}
		

			/////////////////////Sending Menu Item Comment//////////////////////////////////////////////
			
			public String SendMenuItemComment(String Username, String MerchantID, String MenuItemID, String Comment) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDMENUITEMCOMMENT);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("merchantId", MerchantID);
				Request.addProperty("menuItemId", MenuItemID);
				Request.addProperty("comment", Comment);
			
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					MenuItemCommentResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 e.printStackTrace();
						 MenuItemCommentResponse = "No Internet Connection";
					    }
				
				//Returning response 
				return MenuItemCommentResponse;
				}
			
			/////////////////////Adding Coupon Comment//////////////////////////////////////////////
			
			
			public String SendCouponComment(String Username, String MerchantID, String CouponID, String Comment) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDCOUPONCOMMENT);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("merchantId", MerchantID);
				Request.addProperty("couponId", CouponID);
				Request.addProperty("comment", Comment);
			
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					CouponCommentResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 e.printStackTrace();
						 CouponCommentResponse = "No Internet Connection";
					    }
				
				//Returning response 
				return CouponCommentResponse;
				}
			
			/////////////////////Validating Coupon//////////////////////////////////////////////
			
			
			public String ValidateCoupon(String Username, String Password, String CouponID) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_VALIDATECOUPON);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("userName", Username);
				Request.addProperty("password", Password);
				Request.addProperty("couponID", CouponID);
			
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					FetchValidateCoupon_response = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 FetchValidateCoupon_response = "No Internet Connection";
						 e.printStackTrace();
						
					    }
				
				//Returning response 
				return FetchValidateCoupon_response;
				
				
				}
			
			
			
			/////////////////////Getting User QR Code ID//////////////////////////////////////////////
			
			public String getUserQRCodeID(String Username, String Password) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETUSERQRCODEID);
				
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("username", Username);
				Request.addProperty("password", Password);
				

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					TheResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 e.printStackTrace();
						 // This operation falls back to "Error", not "No Internet Connection". A
						 // caller that checks only one of the two fallback texts will read the
						 // other as a server reply.
						 TheResponse = "Error";
					    }
				
				//Returning response 
				return TheResponse;
				}
			
			/////////////////////Sending User Coupon Comment//////////////////////////////////////////////
			
			public String SendUserCouponComment(String Username, String Password, String CouponID, String Comment) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDUSERCOUPONCOMMENT);
				
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("username", Username);
				Request.addProperty("password", Password);
				Request.addProperty("couponID", CouponID);
				Request.addProperty("comment", Comment);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					TheResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 e.printStackTrace();
						 TheResponse = "No Internet Connection";
					    }
				
				//Returning response 
				return TheResponse;
				}
			
			
			/////////////////////Adding Loyalty Card for User//////////////////////////////////////////////
			
public String addLoyaltyCardForUser(String Username, String Password, String LoyaltyID) {
				
				SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDLOYALTYCARDFORUSER);
				
		       //Adding the properties of the web service as declared in the wsdl file
				Request.addProperty("username", Username);
				Request.addProperty("password", Password);
				Request.addProperty("loyaltyID", LoyaltyID);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				
				
				try {
		 
					//Actual call of the webservice
					androidHttpTransport.call(SOAP_ACTION, envelope);
				    
					//Fetching response and converting to String
					TheResponse = (String) envelope.getResponse(); 
				
				} 
					 catch (Exception e) {
						 // The fallback here is "Error", like getUserQRCodeID, nearMe and
						 // sendEmployeeComment, while most other operations use "No Internet
						 // Connection".
						 TheResponse = "Error";
						 e.printStackTrace();
						 
					    }
				
				//Returning response 
				return TheResponse;
				}
			
			/////////////////////Near Me//////////////////////////////////////////////
									
							public String nearMe(String Latitude, String Longitude, String Distance, String Start, String Total) {
								
								SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_NEARME);
								
						       //Adding the properties of the web service as declared in the wsdl file
								Request.addProperty("latitude", Latitude);
								Request.addProperty("longitude", Longitude);
								Request.addProperty("distance", Distance);
								// start and total are passed through unchanged as strings, so
								// paging of the nearby results is decided by the server.
								Request.addProperty("start", Start);
								Request.addProperty("total", Total);

								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
								envelope.setOutputSoapObject(Request);
					
								HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
								
								try {
						 
									//Actual call of the webservice
									androidHttpTransport.call(SOAP_ACTION, envelope);
								    
									//Fetching response and converting to String
									TheResponse = (String) envelope.getResponse(); 
								
								} 
									 catch (Exception e) {
										 // The fallback here is "Error", so it must be compared
										 // against that text and not "No Internet Connection".
										 TheResponse = "Error";
										 e.printStackTrace();
										 
									    }
								
								//Returning response 
								return TheResponse;
								}
							
			
								/////////////////////Send Employee Comment//////////////////////////////////////////////
							
							public String sendEmployeeComment(String Username, String Password, String MerchantUsername, String EmployeeID, String LocationID, String Comment) {
								
								SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_SENDEMPLOYEECOMMENT);
								
						       //Adding the properties of the web service as declared in the wsdl file
								Request.addProperty("username", Username);
								Request.addProperty("password", Password);
								Request.addProperty("merchantUserName", MerchantUsername);
								Request.addProperty("employeeID", EmployeeID);
								Request.addProperty("locationID", LocationID);
								Request.addProperty("comment", Comment);

								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
								envelope.setOutputSoapObject(Request);
					
								HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
								
								try {
						 
									//Actual call of the webservice
									androidHttpTransport.call(SOAP_ACTION, envelope);
								    
									//Fetching response and converting to String
									TheResponse = (String) envelope.getResponse(); 
								
								} 
									 catch (Exception e) {
										 // The fallback here is "Error", so it must be compared
										 // against that text and not "No Internet Connection".
										 TheResponse = "Error";
										 e.printStackTrace();
										
									    }
								
								//Returning response 
								return TheResponse;
								}
							
			

}
