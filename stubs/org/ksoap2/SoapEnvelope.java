// Replacement of ksoap2 written for this project from its callers (com.selmetec.webservice, SPFoursquare):
// only the members the app uses. SOAP 1.1 constant holder.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
}
