/*
 * Wraps three operations of a remote employee SOAP service as blocking calls that each return the
 * reply as a String. Every method builds a SoapObject named after the operation, adds string
 * properties, wraps it in a SOAP 1.1 envelope and posts it with ksoap2's HttpTransportSE, then
 * casts the response to String. An exception during the exchange is printed and replaced by a
 * fixed text. All calls share one URL and SOAP action, so only the body element name selects the
 * operation.
 */
package com.selmetec.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SelmeTecEmployeeWebService {
    
    private static final String NAMESPACE = "http://www.cardservice.example/";
    private static final String URL = "https://www.cardservice.example/soap/employee";
    private static final String SOAP_ACTION = "http://www.cardservice.example/soap/employee";
    
    private static final String METHOD_NAME_GETEMPLOYEESBYLOCATION = "getEmployeesByLocation";
    private static final String METHOD_NAME_GETEMPLOYEES = "getemployees";
    private static final String METHOD_NAME_VOTEEMPLOYEE = "voteemployee";
   
    /**
     * Each call overwrites this before returning it, so its value between calls means nothing to a
     * caller.
     */
    String TheResponse;

	/**
	 * Sends merchant_id to getemployees and returns the reply text, or "Error" when the call or
	 * the cast fails.
	 */
	public String GetEmployees(String merchantid){

    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETEMPLOYEES);

		Request.addProperty("merchant_id", merchantid);
                
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
        
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast assumes a String result; any other result type throws ClassCastException,
            // which the catch below turns into the fallback text.
            TheResponse = (String) envelope.getResponse();
            
        } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = "Error";
        }
        
	return TheResponse;

    }
    
    /**
     * Like GetEmployees, with location_id added after merchant_id; a failure also returns "Error".
     */
    public String GetEmployeesByLocation(String merchantid, String LocationID){

    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_GETEMPLOYEESBYLOCATION);

		Request.addProperty("merchant_id", merchantid);
		Request.addProperty("location_id", LocationID);
                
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
    
    /**
     * Sends useremail, userpassword, employeeID and location_id in that order; a failure returns
     * "Soap Error", not the "Error" used by the two methods above.
     */
    public String VoteEmployee(String useremail, String userpassword, String employeeid, String locationid){

    	SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME_VOTEEMPLOYEE);

		Request.addProperty("useremail", useremail);
		Request.addProperty("userpassword", userpassword);
		Request.addProperty("employeeID", employeeid);
		Request.addProperty("location_id", locationid);
                
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(Request);
                
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            TheResponse = (String) envelope.getResponse();
       
            } catch (Exception e) {
           
            e.printStackTrace();
            TheResponse = "Soap Error";
        }
        
	return TheResponse;

    }
    
}
