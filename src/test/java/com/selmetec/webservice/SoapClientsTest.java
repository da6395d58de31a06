/*
 * Runs the SOAP client classes against a JDK HttpServer on a free loopback port, with
 * soap.base.url pointed at it before the first test and cleared after the last. The single handler
 * records each request and replies with whatever status and body were last set through answer.
 * Each test checks what went over the wire, then passes the reply through the parser the app uses
 * on it. Because the exchange lives in static fields, tests sharing this class must not run
 * concurrently.
 */
package com.selmetec.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmetec.parsers.CouponsParser;
import com.selmetec.parsers.DealsNearMeParser;
import com.selmetec.parsers.MyXMLParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web-service clients over the ksoap2 replacement, against a local endpoint with canned SOAP replies. */
public class SoapClientsTest {

	static HttpServer server;
	static int status;
	/**
	 * status and reply are set before each call. path, action and request are overwritten by every
	 * request, so assertions see only the latest one.
	 */
	static String reply, path, action, request;

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange x) -> {
			path = x.getRequestURI().getPath();
			action = x.getRequestHeaders().getFirst("SOAPAction");
			// The body is read in full before responding. Content-Length is the UTF-8 byte count
			// of the reply, not its character count.
			request = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(status, b.length);
			OutputStream out = x.getResponseBody();
			out.write(b);
			out.close();
		});
		server.start();
		System.setProperty("soap.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		System.clearProperty("soap.base.url");
		server.stop(0);
	}

	static void answer(int code, String body) {
		status = code;
		// Wraps the body in a SOAP 1.1 envelope that declares the xsi, ns2 and SOAP-ENC prefixes
		// the canned replies use.
		reply = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:ns2=\"http://xml.apache.org/xml-soap\""
				+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	static String item(String key, String value) {
		// One key and value pair of a ns2:Map entry. Both are pasted in as raw XML, so callers
		// must write entities such as &apos; and &amp; themselves.
		return "<item><key>" + key + "</key><value>" + value + "</value></item>";
	}

	@Test
	public void couponListIsSentAsRequestedAndSplitIntoRecordsForCouponsParser() {
		// The reply array holds two records. The second is the first with every "12" replaced by
		// "13", including inside the image and QR URLs.
		String coupon = "<item xsi:type=\"ns2:Map\">" + item("id", "12") + item("name", "Free Coffee")
				+ item("content", "Buy one") + item("image", "http://h/img/c12.png") + item("merchant_id", "3")
				+ item("merchant_name", "Joe&apos;s Cafe") + item("max_uses", "5") + item("status", "Active")
				+ item("qr_image", "http://h/qr/12.png?a=1&amp;b=2") + "</item>";
		answer(200, "<ns1:getMyCouponResponse xmlns:ns1=\"urn:x\"><return xsi:type=\"SOAP-ENC:Array\">" + coupon
				+ coupon.replace("12", "13") + "</return></ns1:getMyCouponResponse>");

		// The password contains < and &, which the request body must carry escaped as &lt; and
		// &amp;.
		String response = new SelmeTecUserWebService().GetUserCoupons("ann@example.com", "p<&w");

		assertEquals("/soap/user", path);
		assertEquals("\"http://www.loyalty-app.example/soap/user\"", action);
		assertTrue(request, request.contains("<soapenv:Body><n0:getMyCoupon xmlns:n0=\"http://www.loyalty-app.example/\">"
				+ "<userName>ann@example.com</userName><password>p&lt;&amp;w</password></n0:getMyCoupon></soapenv:Body>"));
		// As Home reads it: strip the brackets, split on "Map", records from 1 on.
		String[] coupons = response.substring(1, response.length() - 1).split("Map");
		// Three pieces means the response text names Map once per record: piece 0 is what precedes
		// the first record, and pieces 1 and 2 are the two coupons.
		assertEquals(3, coupons.length);
		CouponsParser parser = new CouponsParser();
		assertEquals("12", parser.getCouponID(coupons[1]));
		// The &apos; in the reply must reach the parser as an apostrophe, and the &amp; in the QR
		// URL as a plain &.
		assertEquals("Joe's Cafe", parser.getMerchantName(coupons[1]));
		assertEquals("http://h/qr/12.png?a=1&b=2", parser.getCouponQR(coupons[1]));
		assertEquals("13", parser.getCouponID(coupons[2]));
	}

	@Test
	public void dealOfTheDayRecordIsReadByDealsNearMeParserUpToItsLastKey() {
		// merchant_id is the record's last key, so this checks that a value ending a record is
		// still found.
		answer(200, "<GetDealOfTheDayResponse><return xsi:type=\"SOAP-ENC:Array\"><item xsi:type=\"ns2:Map\">"
				+ item("camera_id", "CAM-0007") + item("coupon_name", "Free Coffee") + item("coupon_id", "12")
				+ item("coupon_title", "Buy one") + item("coupon_image", "http://h/img/c12.png")
				+ item("company_name", "Joe&apos;s Cafe") + item("merchant_id", "3") + "</item></return></GetDealOfTheDayResponse>");

		String response = new SelmeTecNFCWebService().GetDealOfTheDay("New York", "NY");

		String[] deals = response.substring(1, response.length() - 1).split("Map");
		DealsNearMeParser parser = new DealsNearMeParser();
		assertEquals("Joe's Cafe", parser.getDOTDCompanyName(deals[1]));
		assertEquals("3", parser.getDOTDMerchantID(deals[1]));
	}

	@Test
	public void twitterNetworkIsAddedWithTheGivenProfilePicture() {
		answer(200, "<addTwitterNetworkResponse><return xsi:type=\"xsd:string\">Success</return></addTwitterNetworkResponse>");

		// The client returns the string reply unchanged. The request must carry the username,
		// picture and token elements in this order.
		assertEquals("Success", new SelmeTecUserJSONWebService().AddTwitterToSelmeTec("ann@example.com", "pw", "ann",
				"http://h/img/ann.png", "tok", "sec"));
		assertEquals("/soap/user-json", path);
		assertTrue(request, request.contains("<twitter_username>ann</twitter_username>"
				+ "<twitter_profile_picture>http://h/img/ann.png</twitter_profile_picture><twitter_oauth_token>tok</twitter_oauth_token>"));
	}

	@Test
	public void bareMapReplyIsReadByMyXMLParser() {
		// Here return is itself a Map, not an Array of Maps, so there are no records to split and
		// MyXMLParser reads the keys from the whole response.
		answer(200, "<isPunchForPostOrTweetAvailableResponse><return xsi:type=\"ns2:Map\">" + item("facebook", "1")
				+ item("twitter", "0") + "</return></isPunchForPostOrTweetAvailableResponse>");

		String response = new SelmeTecNFCWebService().isPunchForPostOrTweetAvailable("CAM-0007");

		assertEquals("/nfcwebservice.php", path);
		// The NFC client uses its own path and its own target namespace, distinct from the user
		// service.
		assertTrue(request, request.contains("<n0:isPunchForPostOrTweetAvailable xmlns:n0=\"http://www.service.example/\"><cameracode>CAM-0007</cameracode>"));
		assertEquals("1", new MyXMLParser().getIsPunchForPost(response));
		assertEquals("0", new MyXMLParser().getIsPunchForTweet(response));
	}

	@Test
	public void stringReplyOrTheClientsOwnFallbackOnFaultAndHttpError() {
		SelmeTecEmployeeWebService employees = new SelmeTecEmployeeWebService();
		answer(200, "<voteemployeeResponse><return xsi:type=\"xsd:string\">SUCESS</return></voteemployeeResponse>");
		// A null location_id goes out as an empty xsi:nil element rather than being left out.
		assertEquals("SUCESS", employees.VoteEmployee("ann@example.com", "pw", "5", null));
		assertEquals("/soap/employee", path);
		assertTrue(request, request.contains("<employeeID>5</employeeID><location_id xsi:nil=\"true\"/></n0:voteemployee>"));

		// A 500 carrying a SOAP Fault must make VoteEmployee return its "Soap Error" string
		// instead of throwing.
		answer(500, "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>why</faultstring></soapenv:Fault>");
		assertEquals("Soap Error", employees.VoteEmployee("ann@example.com", "pw", "5", "21"));
		// Setting status and reply directly bypasses answer, so this 404 body is not XML at all;
		// the same fallback must come back.
		status = 404;
		reply = "not here";
		assertEquals("Soap Error", employees.VoteEmployee("ann@example.com", "pw", "5", "21"));
	}
}
