package com.selmetec.parsers;

/**
 * Pulls single fields out of the text form of one social network post (a bare Map reply). The
 * keys come in this order: Facebook post main_title, hyperlink_title, description, image_url;
 * Facebook like post like_post; Twitter post main_title, url, follow_username; Foursquare post
 * venue_name, address, city, state, zip. Each getter cuts between its key's "value=" marker and the
 * key that directly follows it, or up to the closing "; }; }" for the last key, as CouponsParser
 * does. A cut that fails, including on null input, returns "".
 */
public class SocialNetworkPostParser {

	String TheFacebookMaintitle;
	String TheFacebookHyperlinktitle;
	String TheFacebookDescription;
	String TheFacebookImageURL;
	String TheFacebookLikePost;
	String TheTwitterMaintitle;
	String TheTwitterURL;
	String TheTwitterFollowusername;
	String TheFoursquareVenuename;
	String TheFoursquareAddress;
	String TheFoursquareCity;
	String TheFoursquareState;
	String TheFoursquareZip;

	/**
	 * Every getter overwrites these, so they only hold the markers of the latest call.
	 */
	String start;
	String end;
    
    public String getFacebookMaintitle(String Post)
    {
    	try
    	{
            start = "item=anyType{key=main_title; value=";
            end = "item=anyType{key=hyperlink_title";

            TheFacebookMaintitle = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFacebookMaintitle = "";
    	}

        return TheFacebookMaintitle;
    }
    
    public String getFacebookHyperlinktitle(String Post)
    {
    	try
    	{
            start = "item=anyType{key=hyperlink_title; value=";
            end = "item=anyType{key=description";

            TheFacebookHyperlinktitle = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFacebookHyperlinktitle = "";
    	}

        return TheFacebookHyperlinktitle;
    }
    
    public String getFacebookDescription(String Post)
    {
    	try
    	{
            start = "item=anyType{key=description; value=";
            end = "item=anyType{key=image_url";

            TheFacebookDescription = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFacebookDescription = "";
    	}

        return TheFacebookDescription;
    }
    
    public String getFacebookImageURL(String Post)
    {
    	try
    	{
            start = "item=anyType{key=image_url; value=";
            end = "; }; }";

            // The last key: the text from the value to the end is taken first, then cut at the
            // terminator.
            String TheFacebookImageURLInitial = Post.substring(Post.indexOf(start) + start.length(), Post.length());
            TheFacebookImageURL = TheFacebookImageURLInitial.substring(0, TheFacebookImageURLInitial.indexOf(end));
    	}
    	catch(Exception e)
    	{
    		TheFacebookImageURL = "";
    	}

        return TheFacebookImageURL;
    }
    
    public String getFacebookLikePost(String Post)
    {
    	try
    	{
            start = "item=anyType{key=like_post; value=";
            end = "; }; }";

            // The last key: the text from the value to the end is taken first, then cut at the
            // terminator.
            String TheFacebookLikePostInitial = Post.substring(Post.indexOf(start) + start.length(), Post.length());
            TheFacebookLikePost = TheFacebookLikePostInitial.substring(0, TheFacebookLikePostInitial.indexOf(end));
    	}
    	catch(Exception e)
    	{
    		TheFacebookLikePost = "";
    	}

        return TheFacebookLikePost;
    }
    
    public String getTwitterMaintitle(String Post)
    {
    	try
    	{
            start = "item=anyType{key=main_title; value=";
            end = "item=anyType{key=url";

            TheTwitterMaintitle = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheTwitterMaintitle = "";
    	}

        return TheTwitterMaintitle;
    }
    
    public String getTwitterURL(String Post)
    {
    	try
    	{
            start = "item=anyType{key=url; value=";
            end = "item=anyType{key=follow_username";

            TheTwitterURL = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheTwitterURL = "";
    	}

        return TheTwitterURL;
    }
    
    public String getTwitterFollowusername(String Post)
    {
    	try
    	{
            start = "item=anyType{key=follow_username; value=";
            end = "; }; }";

            // The last key: the text from the value to the end is taken first, then cut at the
            // terminator.
            String TheTwitterFollowusernameInitial = Post.substring(Post.indexOf(start) + start.length(), Post.length());
            TheTwitterFollowusername = TheTwitterFollowusernameInitial.substring(0, TheTwitterFollowusernameInitial.indexOf(end));
    	}
    	catch(Exception e)
    	{
    		TheTwitterFollowusername = "";
    	}

        return TheTwitterFollowusername;
    }
    
    public String getFoursquareVenuename(String Post)
    {
    	try
    	{
            start = "item=anyType{key=venue_name; value=";
            end = "item=anyType{key=address";

            TheFoursquareVenuename = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFoursquareVenuename = "";
    	}

        return TheFoursquareVenuename;
    }
    
    public String getFoursquareAddress(String Post)
    {
    	try
    	{
            start = "item=anyType{key=address; value=";
            end = "item=anyType{key=city";

            TheFoursquareAddress = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFoursquareAddress = "";
    	}

        return TheFoursquareAddress;
    }
    
    public String getFoursquareCity(String Post)
    {
    	try
    	{
            start = "item=anyType{key=city; value=";
            end = "item=anyType{key=state";

            TheFoursquareCity = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFoursquareCity = "";
    	}

        return TheFoursquareCity;
    }
    
    public String getFoursquareState(String Post)
    {
    	try
    	{
            start = "item=anyType{key=state; value=";
            end = "item=anyType{key=zip";

            TheFoursquareState = Post.substring(Post.indexOf(start) + start.length(), Post.indexOf(end) - 5);
    	}
    	catch(Exception e)
    	{
    		TheFoursquareState = "";
    	}

        return TheFoursquareState;
    }
    
    public String getFoursquareZip(String Post)
    {
    	try
    	{
            start = "item=anyType{key=zip; value=";
            end = "; }; }";

            // The last key: the text from the value to the end is taken first, then cut at the
            // terminator.
            String TheFoursquareZipInitial = Post.substring(Post.indexOf(start) + start.length(), Post.length());
            TheFoursquareZip = TheFoursquareZipInitial.substring(0, TheFoursquareZipInitial.indexOf(end));
    	}
    	catch(Exception e)
    	{
    		TheFoursquareZip = "";
    	}

        return TheFoursquareZip;
    }
}
