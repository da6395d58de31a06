/*
 * Wraps eleven operations of a remote merchant SOAP service (loyalty cards, check-ins, device
 * registration and coupon checks) as blocking calls that each return the reply as a String. Every
 * method repeats one sequence: build a SoapObject named after the operation, add string
 * properties, wrap it in a SOAP 1.1 envelope, post it to URL through ksoap2's HttpTransportSE with
 * SOAP_ACTION, and cast the response to String. An exception during the exchange is printed and
 * replaced by a fallback text, a single space in most methods and "Error" in
 * GetMerchantLoyaltyCards. The endpoint and SOAP action are the same for every call, so the
 * element name alone picks the operation.
 */
package com.selmetec.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Methods share no state beyond TheResponse, so they can be called in any order.
 */
public class SelmeTecMerchantWebService {
    
    private static final String NAMESPACE = "http://www.cardservice.example/";
    private static final String URL = "https://www.cardservice.example/soap/merchant";
    private static final String SOAP_ACTION = "http://www.cardservice.example/soap/merchant";
    
    private static final String METHOD_NAME_GETMERCHANTLOYALTYCARDS = "getMerchantLoyaltyCards";
    private static final String METHOD_NAME_CHECKINUSERS = "checkinUser";
    private static final String METHOD_NAME_SAVEGCMREGISTRATIONID = "saveGCMRegistrationID";
    private static final String METHOD_NAME_UPDATEGCMDEVICELOCATION = "updateGCMDeviceLocation";
    private static final String METHOD_NAME_REMOVEGCMREGISTRATIONID = "removeGCMRegistrationID";
    private static final String METHOD_NAME_UPDATEGCMDEVICENAME = "updateGCMDeviceName";
    private static final String METHOD_NAME_VALIDATECOUPONFROMSCAN = "validatecouponfromscan";
    
    /**
     * These operation names keep their exact casing, which differs from name to name; each is sent
     * as the body element name, so changing case changes the operation requested.
     */
    private static final String METHOD_NAME_GETALLMERCHANTLOYALTYCARDS = "GetAllMerchantLoyaltyCards";   
    private static final String METHOD_NAME_ADDLOYALTYCARDPOINTS = "AddLoyaltyCardPoints";  
    private static final String METHOD_NAME_ADDLOYALTYCARDPOINTSFORUSERSCAN = "addLoyaltyCardPointsForUserScan";
    
    private static final String METHOD_NAME_GETALLCHECKINUSERS = "GetAllCheckinUsers";   
   
    /**
     * Overwritten by every call before it is returned; it holds only the result of the latest call
     * on this instance.
     */
    String TheResponse;

    
    /**
     * Sends the merchant credentials as merchantusername and merchantpassword and returns the
     * reply text, or a single space when the exchange or cast fails.
     */
    public String GetAllMerchantLoyaltyCards(String MerchantUsername, String MerchantPassword)
    {
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETALLMERCHANTLOYALTYCARDS);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        // With debug set, ksoap2 keeps the raw request and response text on this transport object;
        // the methods that leave it unset behave the same otherwise.
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            // The cast assumes a String result; any other result type throws ClassCastException,
            // which the catch turns into the fallback text.
            TheResponse = (String) envelope.getResponse();
    
        } catch (Exception e) {

            e.printStackTrace();
            TheResponse = " ";
        }

        return TheResponse;
        
    }
    
    /**
     * Adds points for a user named by username; Points travels as text, so
     * AddLoyaltyCardPoints("m", "p", "u", "7", "10") sends elements merchantusername=m,
     * merchantpassword=p, username=u, loyaltyID=7, points=10.
     */
    public String AddLoyaltyCardPoints(String MerchantUsername, String MerchantPassword, String Username, String LoyaltyID, String Points)
    {
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDLOYALTYCARDPOINTS);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
        Request.addProperty("username", Username);
        Request.addProperty("loyaltyID", LoyaltyID);
        Request.addProperty("points", Points);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            TheResponse = (String) envelope.getResponse();
    
        } catch (Exception e) {

            e.printStackTrace();
            TheResponse = " ";
        }

        return TheResponse;
        
    }
    
    /**
     * Same request shape as AddLoyaltyCardPoints, but the user is given by userqrcode instead of
     * username, and the operation name starts in lower case.
     */
    public String AddLoyaltyCardPointsFromUserScan(String MerchantUsername, String MerchantPassword, String Userqrcode, String LoyaltyID, String Points)
    {
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_ADDLOYALTYCARDPOINTSFORUSERSCAN);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
        Request.addProperty("userqrcode", Userqrcode);
        Request.addProperty("loyaltyID", LoyaltyID);
        Request.addProperty("points", Points);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            TheResponse = (String) envelope.getResponse();
    
        } catch (Exception e) {

            e.printStackTrace();
            TheResponse = " ";
        }

        return TheResponse;
        
    }
    
    /**
     * Sends the credentials plus locationID and timezone as plain strings; the method does not
     * check or convert the timezone value.
     */
    public String GetAllCheckinUsers(String MerchantUsername, String MerchantPassword, String LocationID, String Timezone)
    {
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME_GETALLCHECKINUSERS);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
        Request.addProperty("locationID", LocationID);
        Request.addProperty("timezone", Timezone);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            TheResponse = (String) envelope.getResponse();
    
        } catch (Exception e) {

            e.printStackTrace();
            TheResponse = " ";
        }

        return TheResponse;
        
    }
    
	/**
	 * Unlike the other merchant methods, this one sends no merchant password, only username,
	 * location_id, merchantusername and checkintime, with CheckinTime passed through as given.
	 */
	public String CheckinUsers(String Username, String LocationID, String MerchantUsername, String CheckinTime){

    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_CHECKINUSERS);

		Request.addProperty("username", Username);
		Request.addProperty("location_id", LocationID);
		Request.addProperty("merchantusername", MerchantUsername);
		Request.addProperty("checkintime", CheckinTime);
                
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    
    /**
     * jsonData goes out as one text property; the method neither builds nor parses it, so its
     * format is whatever the caller supplies.
     */
    public String SaveGCMRegistrationID(String MerchantUsername, String MerchantPassword, String jsonData, String LocationID){
        
    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_SAVEGCMREGISTRATIONID);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
		Request.addProperty("jsonData", jsonData);
		Request.addProperty("location_id", LocationID);
                
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    
    /**
     * Here the keys are deviceId and locationId, in camel case, while other operations use
     * location_id or locationID; each key must match what its own operation expects.
     */
    public String UpdateGCMDeviceLocation(String MerchantUsername, String MerchantPassword, String DeviceID, String LocationID){
        
    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_UPDATEGCMDEVICELOCATION);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
		Request.addProperty("deviceId", DeviceID);
		Request.addProperty("locationId", LocationID);
               
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    
    /**
     * Sends only the credentials and deviceId; a failure returns a single space, the same as a
     * reply of a single space.
     */
    public String RemoveGCMRegistrationID(String MerchantUsername, String MerchantPassword, String DeviceID){
        
    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_REMOVEGCMREGISTRATIONID);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
		Request.addProperty("deviceId", DeviceID);
                
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    /**
     * Sends the credentials, deviceId and deviceName; the reply text is returned unchanged.
     */
    public String UpdateGCMDeviceName(String MerchantUsername, String MerchantPassword, String DeviceID, String DeviceName){
        
    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_UPDATEGCMDEVICENAME);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
		Request.addProperty("deviceId", DeviceID);
		Request.addProperty("deviceName", DeviceName);
                
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    /**
     * Sends the scanned couponqrcode with the credentials and returns the reply text as is; the
     * method does not interpret it.
     */
    public String validateCouponFromScan(String MerchantUsername, String MerchantPassword, String couponqrcode){
        
    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_VALIDATECOUPONFROMSCAN);

        Request.addProperty("merchantusername", MerchantUsername);
        Request.addProperty("merchantpassword", MerchantPassword);
		Request.addProperty("couponqrcode", couponqrcode);
                
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = " ";
        }
        
	return TheResponse;

    }
    /**
     * Sends only merchantusername, with no password; on failure it returns "Error", unlike the
     * single space used by the other methods in this class.
     */
    public String GetMerchantLoyaltyCards(String MerchantUsername){

    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETMERCHANTLOYALTYCARDS);

		Request.addProperty("merchantusername", MerchantUsername);
                
     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
     envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = "Error";
        }
        
	return TheResponse;

    }
    
}
