// Replacement of ksoap2 written for this project from its callers (com.selmetec.webservice, SPFoursquare):
// only the members the app uses. Writes the SOAP 1.1 request envelope and decodes the reply
// (JDK DOM parser): leaf element -> String (xsi:nil -> null), xsi:type "...:Array" -> Vector,
// other element with children -> SoapObject named by its xsi:type local part or "anyType".
// bodyIn = the response element as a SoapObject; a SOAP Fault throws an IOException.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the request from bodyOut and decodes the reply with the JDK DOM parser. Leaf values come
 * back as plain Strings, unlike ksoap2, which gives SoapPrimitive objects, so casts to
 * SoapPrimitive fail against this stub. Only the first element in the Body is read.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	SoapObject bodyOut;

	/**
	 * The version argument is ignored here, unlike ksoap2, where the envelope keeps it.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		return in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}

	public String createRequest() {
		StringBuilder s = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\" xmlns:xsi=\"" + XSI
				+ "\"><soapenv:Body><n0:" + bodyOut.name + " xmlns:n0=\"" + escape(bodyOut.namespace) + "\">");
		for (int i = 0; i < bodyOut.names.size(); i++) {
			String n = bodyOut.names.get(i);
			Object v = bodyOut.values.get(i);
			if (v == null)
				s.append('<').append(n).append(" xsi:nil=\"true\"/>");
			else
				s.append('<').append(n).append('>').append(escape(String.valueOf(v))).append("</").append(n).append('>');
		}
		return s.append("</n0:").append(bodyOut.name).append("></soapenv:Body></soapenv:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = (Element) f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element response = firstChild(body);
		if (response.getLocalName().equals("Fault"))
			throw new IOException("SOAP fault: " + response.getTextContent());
		bodyIn = decodeObject(response, response.getLocalName());
	}

	static Object decode(Element e) {
		String type = e.getAttributeNS(XSI, "type");
		type = type.substring(type.indexOf(':') + 1);
		if (type.equals("Array")) {
			Vector<Object> v = new Vector<Object>();
			for (Element c = firstChild(e); c != null; c = nextSibling(c))
				v.add(decode(c));
			return v;
		}
		if (firstChild(e) != null)
			return decodeObject(e, type.length() == 0 ? "anyType" : type);
		return e.getAttributeNS(XSI, "nil").equals("true") ? null : e.getTextContent();
	}

	static SoapObject decodeObject(Element e, String name) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), name);
		for (Element c = firstChild(e); c != null; c = nextSibling(c))
			o.addProperty(c.getLocalName(), decode(c));
		return o;
	}

	static Element firstChild(Node n) {
		return next(n.getFirstChild());
	}

	static Element nextSibling(Node n) {
		return next(n.getNextSibling());
	}

	static Element next(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
