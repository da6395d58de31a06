// Replacement of ksoap2 written for this project from its callers (com.selmetec.webservice, SPFoursquare):
// only the members the app uses. POSTs the envelope's SOAP 1.1 request with HttpURLConnection and
// decodes the reply into envelope.bodyIn; an HTTP error or SOAP fault throws. The system property
// soap.base.url (e.g. http://127.0.0.1:8123), when set, replaces scheme, host and port of the URL.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	String url;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		URL u = new URL(url);
		String base = System.getProperty("soap.base.url");
		if (base != null)
			u = new URL(base + u.getFile());
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = c.getOutputStream();
		out.write(envelope.createRequest().getBytes(StandardCharsets.UTF_8));
		out.close();
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		byte[] reply = in == null ? new byte[0] : in.readAllBytes();
		if (debug)
			responseDump = new String(reply, StandardCharsets.UTF_8);
		if (code != 200)
			throw new IOException("HTTP " + code + ": " + new String(reply, StandardCharsets.UTF_8));
		envelope.parse(new ByteArrayInputStream(reply));
	}
}
