/*
 * Extracts values from flat key/value record text: an APP_ID/SECRET_KEY pair, and a
 * facebook/twitter pair of punch flags. The Facebook getters have no try/catch, so a null record
 * or a missing key throws to the caller. The punch getters return "0" on any exception.
 */
package com.selmetec.parsers;

public class MyXMLParser {

	String start;
	String end;
	String TheResponse;
	String FacebookAppID;
	String FacebookSecret;
	public String getFacebookAppID(String FacebookInfo)
    {
        String start_facebookappid = "item=anyType{key=APP_ID; value=";
        String end_facebookappid = "item=anyType{key=SECRET_KEY";

        FacebookAppID = FacebookInfo.substring(FacebookInfo.indexOf(start_facebookappid) + start_facebookappid.length(), FacebookInfo.indexOf(end_facebookappid) - 5);
	    return FacebookAppID;
    }
    
    public String getFacebookSecret(String FacebookInfo)
    {
        String start_facebooksecret = "item=anyType{key=SECRET_KEY; value=";
        String end_facebooksecret = "; }; }";
        
        // The end is searched across the whole text, so SECRET_KEY has to be the last key. For
        // example, "value=s; }; }" yields "s".
        FacebookSecret = FacebookInfo.substring(FacebookInfo.indexOf(start_facebooksecret) + start_facebooksecret.length(), FacebookInfo.indexOf(end_facebooksecret));
        return FacebookSecret;
    }
    
    public String getIsPunchForPost(String PunchValues)
    {
    	try
    	{
	        start = "item=anyType{key=facebook; value=";
	        end = "item=anyType{key=twitter";
	
	        TheResponse = PunchValues.substring(PunchValues.indexOf(start) + start.length(), PunchValues.indexOf(end) - 5); 
    	}
    	catch(Exception e)
    	{
    		TheResponse = "0";
    	}
    	
        return TheResponse;
    }

    public String getIsPunchForTweet(String PunchValues)
    {
    	try
    	{
	        start = "item=anyType{key=twitter; value=";
	
	        // The value is everything after "value=" with every ";", "}" and space removed, so
	        // "value=1; }; }" yields "1". Spaces inside the value itself are removed as well.
	        TheResponse = PunchValues.substring(PunchValues.indexOf(start) + start.length(), PunchValues.length()).replace(";", "").replace("}", "").replace(" ", "");
    	}
    	catch(Exception e)
    	{
    		TheResponse = "0";
    	}
    	
        return TheResponse;
    }
}
