// Stands in for the app's backend: a SOAP 1.1 server written for this project (JDK only) that answers, on
// loopback, the operations the app's web-service clients call, from an in-memory world loaded from a data
// file (sample: stubs/backend/world.txt). It dispatches on URL path + operation element name and also
// serves the generated PNG images its replies name (/img/<name>.png).
// Run alone: java -cp target/classes backend.BackendServer 127.0.0.1 8123 stubs/backend/world.txt
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers SOAP posts from an in-memory world that load fills before the HTTP server starts, so an
 * instance is ready to serve only once start returns. handle takes the Body's first element as the
 * operation and its child elements as a name-to-text map, where xsi:nil gives null. It then calls
 * answer under the instance lock, because punch, issue and validate change the shared lists and
 * maps. answer returns a String, List or Map, which xml wraps as the return element; on JSON
 * endpoints the records come back as one string from json. Any exception becomes a 500 SOAP Fault
 * carrying its message.
 */
public class BackendServer {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** nearme sends no radius: deals within this many miles. */
	static final double NEARME_MILES = 25;

	record Merchant(String id, String name, String email, String phone) {}
	record Location(String id, Merchant merchant, String address1, String address2, String city, String state, String zip,
			String phone, String email, double lat, double lon) {}
	record Coupon(String id, Merchant merchant, String title, String description, String image, int maxUses) {}
	record Deal(String id, String camera, Location location, Coupon coupon, boolean punchPost, boolean punchTweet) {}
	record Loyalty(String id, Merchant merchant, String name, int total, Coupon reward, String scanCode) {}
	record Employee(String id, Location location, String name, String title, String image, boolean ofMonth, int votesBefore) {}

	static class User {
		String email, password, first, last, qr;
		Set<String> networks = new LinkedHashSet<>();
	}

	static class UserCoupon {
		int id, uses;
		User user;
		Coupon coupon;
		String status;
	}

	static class Card {
		User user;
		Loyalty loyalty;
		int points;
	}

	final Map<String, Merchant> merchants = new LinkedHashMap<>();
	final Map<String, Location> locations = new LinkedHashMap<>();
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	final Map<String, Deal> deals = new LinkedHashMap<>(); // by camera code
	final Map<String, List<String>> posts = new HashMap<>(); // "camera network" -> texts
	final Map<String, Loyalty> loyalties = new LinkedHashMap<>();
	final Map<String, Deal> dealsOfTheDay = new HashMap<>(); // (city, state) -> deal
	final Map<String, Employee> employees = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>(); // by lower-case e-mail
	final List<UserCoupon> userCoupons = new ArrayList<>();
	final List<Card> cards = new ArrayList<>();
	final Set<String> votes = new HashSet<>(), socialActions = new HashSet<>();
	final List<List<String>> comments = new ArrayList<>();
	String[] facebook; // facebook, APP_ID, SECRET_KEY, accepted Secret MD5s
	int nextCouponId = 1000;

	HttpServer server;
	ExecutorService executor;
	String host;

	public static BackendServer start(String host, int port, File world) throws IOException {
		BackendServer b = new BackendServer();
		b.load(world);
		b.host = host;
		b.server = HttpServer.create(new InetSocketAddress(host, port), 0);
		b.server.createContext("/", b::handle);
		b.executor = Executors.newCachedThreadPool();
		b.server.setExecutor(b.executor);
		b.server.start();
		return b;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://" + host + ":" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("Backend stand-in on " + b.getBaseUrl());
	}

	// ---- world file: one record a line, fields split by '|', '#' starts a comment line

	void load(File world) throws IOException {
		for (String line : Files.readAllLines(world.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "facebook" -> facebook = f;
			case "merchant" -> merchants.put(f[1], new Merchant(f[1], f[2], f[3], f[4]));
			case "location" -> locations.put(f[1], new Location(f[1], merchants.get(f[2]), f[3], f[4], f[5], f[6], f[7], f[8], f[9],
					Double.parseDouble(f[10]), Double.parseDouble(f[11])));
			case "coupon" -> coupons.put(f[1], new Coupon(f[1], merchants.get(f[2]), f[3], f[4], f[5], Integer.parseInt(f[6])));
			case "deal" -> deals.put(f[2], new Deal(f[1], f[2], locations.get(f[3]), coupons.get(f[4]), f[5].equals("1"), f[6].equals("1")));
			case "post" -> posts.put(f[1] + " " + f[2], Arrays.asList(f).subList(3, f.length));
			case "loyalty" -> loyalties.put(f[1], new Loyalty(f[1], merchants.get(f[2]), f[3], Integer.parseInt(f[4]), coupons.get(f[5]), f[6]));
			case "dotd" -> dealsOfTheDay.put(pair(f[1], f[2]), deals.get(f[3]));
			case "employee" -> employees.put(f[1], new Employee(f[1], locations.get(f[2]), f[3], f[4], f[5], f[6].equals("1"), Integer.parseInt(f[7])));
			case "user" -> {
				User u = addUser(f[1], f[2], f[3], f[4], f[5]);
				for (String n : f[6].split(","))
					if (!n.isEmpty())
						u.networks.add(n);
			}
			case "usercoupon" -> issue(users.get(f[2].toLowerCase()), coupons.get(f[3]), f[4], Integer.parseInt(f[5])).id = Integer.parseInt(f[1]);
			case "usercard" -> card(users.get(f[1].toLowerCase()), loyalties.get(f[2])).points = Integer.parseInt(f[3]);
			default -> throw new IOException("Unknown world record: " + line);
			}
		}
	}

	static String pair(String city, String state) {
		return (city + "|" + state).toLowerCase();
	}

	User addUser(String email, String password, String first, String last, String qr) {
		User u = new User();
		u.email = email;
		u.password = password;
		u.first = first;
		u.last = last;
		u.qr = qr;
		users.put(email.toLowerCase(), u);
		return u;
	}

	UserCoupon issue(User u, Coupon c, String status, int uses) {
		UserCoupon uc = new UserCoupon();
		uc.id = nextCouponId++;
		uc.user = u;
		uc.coupon = c;
		uc.status = status;
		uc.uses = uses;
		userCoupons.add(uc);
		return uc;
	}

	Card card(User u, Loyalty l) {
		for (Card c : cards)
			if (c.user == u && c.loyalty == l)
				return c;
		Card c = new Card();
		c.user = u;
		c.loyalty = l;
		cards.add(c);
		return c;
	}

	/** One point on the user's card; on reaching the total the reward coupon is issued and the card starts again. */
	void punch(User u, Loyalty l) {
		Card c = card(u, l);
		if (++c.points >= l.total) {
			c.points = 0;
			issue(u, l.reward, "Active", 0);
		}
	}

	// ---- HTTP and SOAP

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(x, 200, "image/png", png(path.substring(5, path.length() - 4)));
				return;
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Node body = f.newDocumentBuilder().parse(x.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
			Element op = next(body.getFirstChild());
			Map<String, String> p = new HashMap<>();
			for (Element e = next(op.getFirstChild()); e != null; e = next(e.getNextSibling()))
				p.put(e.getLocalName(), e.getAttributeNS(XSI, "nil").equals("true") ? null : e.getTextContent());
			Object value;
			synchronized (this) {
				value = answer(path, op.getLocalName(), p);
			}
			StringBuilder s = new StringBuilder();
			xml(s, "return", value);
			send(x, 200, "text/xml; charset=utf-8", envelope("<" + op.getLocalName() + "Response>" + s + "</" + op.getLocalName() + "Response>"));
		} catch (Exception e) {
			send(x, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>"));
		}
	}

	static Element next(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\" xmlns:xsi=\"" + XSI
				+ "\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns2=\"http://xml.apache.org/xml-soap\"><soapenv:Body>"
				+ body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, data.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(data);
		}
	}

	/** String -> text, List -> SOAP-ENC:Array of items, Map -> ns2:Map of key/value items. */
	static void xml(StringBuilder s, String tag, Object v) {
		if (v instanceof List<?> list) {
			s.append('<').append(tag).append(" xsi:type=\"SOAP-ENC:Array\">");
			for (Object o : list)
				xml(s, "item", o);
		} else if (v instanceof Map<?, ?> map) {
			s.append('<').append(tag).append(" xsi:type=\"ns2:Map\">");
			map.forEach((k, o) -> s.append("<item><key>").append(esc((String) k)).append("</key><value>").append(esc((String) o)).append("</value></item>"));
		} else
			s.append('<').append(tag).append('>').append(esc((String) v));
		s.append("</").append(tag).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Every scalar as a JSON string. */
	static String json(Object v) {
		StringBuilder s = new StringBuilder();
		if (v instanceof List<?> list) {
			for (Object o : list)
				s.append(s.length() == 0 ? "[" : ",").append(json(o));
			return s.length() == 0 ? "[]" : s.append(']').toString();
		}
		if (v instanceof Map<?, ?> map) {
			map.forEach((k, o) -> s.append(s.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(o)));
			return s.length() == 0 ? "{}" : s.append('}').toString();
		}
		s.append('"');
		for (char c : ((String) v).toCharArray())
			if (c == '"' || c == '\\')
				s.append('\\').append(c);
			else if (c < ' ')
				s.append(String.format("\\u%04x", (int) c));
			else
				s.append(c);
		return s.append('"').toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	String img(String name) {
		return getBaseUrl() + "/img/" + name + ".png";
	}

	/** A small PNG drawn from the name: a 12 x 12 pattern of 8-pixel cells in a colour of its own. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color ink = new Color(h & 0x7f7f7f);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++) {
				int cell = y / 8 * 12 + x / 8;
				boolean on = x < 8 || y < 8 || x >= 88 || y >= 88 || (Integer.rotateLeft(h * 31 + cell * 0x9e3779b9, cell % 32) & 1) == 1;
				image.setRGB(x, y, on ? ink.getRGB() : 0xffffff);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- operations

	User auth(String email, String password) {
		User u = email == null ? null : users.get(email.toLowerCase());
		return u != null && u.password.equals(password) ? u : null;
	}

	Object answer(String path, String op, Map<String, String> p) throws IOException {
		boolean json = path.equals("/soap/user-json") || path.equals("/nfcwebserviceJSON.php");
		User u = auth(p.containsKey("userName") ? p.get("userName") : p.get("username"), p.get("password"));
		switch (path + " " + op) {
		case "/soap/user login":
			return u != null ? "Success" : "Incorrect email or password";
		case "/soap/user forgotPassword":
			return users.containsKey(String.valueOf(p.get("email")).toLowerCase()) ? "Your password has been sent to your email" : "Email address not found";
		case "/soap/user createAccount":
			if (p.get("email") == null || p.get("email").isEmpty() || p.get("password") == null || p.get("password").isEmpty())
				return "Email and password are required";
			if (users.containsKey(p.get("email").toLowerCase()))
				return "Email already registered";
			if (!p.get("password").equals(p.get("cpassword")))
				return "Passwords do not match";
			addUser(p.get("email"), p.get("password"), p.get("firstName"), p.get("lastName"), "SP-USER-" + (100000 + users.size()));
			return "Success";
		case "/soap/user getUsersPassportImage":
			return u == null ? "" : Base64.getEncoder().encodeToString(png(u.qr));
		case "/soap/user getUserQRCodeID":
			return u == null ? "Error" : u.qr;
		case "/soap/user getUsersNetwork":
			return u == null ? "" : String.join(",", u.networks);
		case "/soap/user addFacebookNetwork", "/soap/user addTwitterNetwork", "/soap/user addFoursquareNetwork":
			if (u == null)
				return "Incorrect email or password";
			u.networks.add(op.substring(3, op.length() - 7).toLowerCase());
			return "Success";
		case "/soap/user deleteSocialNetwork":
			if (u == null)
				return "Incorrect email or password";
			u.networks.remove(String.valueOf(p.get("socialNetworkName")).toLowerCase());
			return "Success";
		case "/soap/user getMyCoupon", "/soap/user-json getMyCoupon":
			return list(json, myCoupons(u));
		case "/soap/user getMyLoyaltyCard", "/soap/user-json getMyLoyaltyCard":
			return list(json, myCards(u, null));
		case "/soap/user-json getUserLoyaltyCardForMerchant":
			return json(myCards(users.get(String.valueOf(p.get("userName")).toLowerCase()), p.get("merchantUsername")));
		case "/soap/user-json validateCoupon":
			return validate(u, p.get("couponID"));
		case "/soap/user addLoyaltyCardForUser":
			Loyalty l = loyalties.get(p.get("loyaltyID"));
			if (u == null || l == null)
				return "Invalid";
			for (Card c : cards)
				if (c.user == u && c.loyalty == l)
					return "Already added";
			card(u, l);
			return "Success";
		case "/webservice.php AddLoyaltyCardPointFromUserScan":
			User scanner = users.get(String.valueOf(p.get("username")).toLowerCase());
			if (scanner == null)
				return "Unknown user";
			for (Loyalty each : loyalties.values())
				if (each.scanCode.equals(p.get("scanData"))) {
					punch(scanner, each);
					return "Success";
				}
			return "Unknown loyalty code";
		case "/soap/user nearme":
			List<Map<String, Object>> near = new ArrayList<>();
			for (Map<String, Object> d : near(p, NEARME_MILES)) {
				Location loc = locations.get(d.get("location_id"));
				near.add(map("id", loc.id, "merchant_id", loc.merchant.id, "camera_id", d.get("camera_id"), "title", loc.merchant.name,
						"address_1", loc.address1, "address_2", loc.address2, "city", loc.city, "state", loc.state, "zip", loc.zip,
						"phone", loc.phone, "primary_email", loc.merchant.email, "email", loc.email, "latitude", "" + loc.lat,
						"longitude", "" + loc.lon, "coupon_name", d.get("coupon_title"), "coupon_image", d.get("coupon_image"),
						"distance", d.get("distance")));
			}
			return json(List.of(map("type", "deals", "data", near), map("type", "locations", "data", List.of())));
		case "/soap/user-json sendEmployeeComment":
			if (u == null)
				return "Incorrect email or password";
			comments.add(List.of(u.email, String.valueOf(p.get("merchantUserName")), String.valueOf(p.get("employeeID")),
					String.valueOf(p.get("locationID")), String.valueOf(p.get("comment"))));
			return "sent";
		case "/nfcwebservice.php GetFacebookPost":
			return post(p.get("cameraCode"), "facebook", "main_title", "hyperlink_title", "description", "image_url");
		case "/nfcwebservice.php GetFacebookLikeAPost":
			return post(p.get("cameraCode"), "facebooklike", "like_post");
		case "/nfcwebservice.php GetTwitterPost":
			return post(p.get("cameraCode"), "twitter", "main_title", "url", "follow_username");
		case "/nfcwebservice.php GetFoursquarePost":
			Deal venue = deals.get(p.get("cameraCode"));
			return venue == null ? map("venue_name", "", "address", "", "city", "", "state", "", "zip", "")
					: map("venue_name", venue.location.merchant.name, "address", venue.location.address1, "city", venue.location.city,
							"state", venue.location.state, "zip", venue.location.zip);
		case "/nfcwebservice.php SendFacebookPost", "/nfcwebservice.php SendTwitterPost", "/nfcwebservice.php SendFoursquarePost",
				"/nfcwebservice.php SendFacebookLikeAPost", "/nfcwebservice.php SendTwitterFollow":
			String network = op.contains("Facebook") ? "facebook" : op.contains("Twitter") ? "twitter" : "foursquare";
			if (u == null || !u.networks.contains(network))
				return "Not linked";
			if (!deals.containsKey(p.get("cameracode")))
				return "Unknown code";
			return socialActions.add(u.email + " " + op + " " + p.get("cameracode")) ? "Post: Success. " : "Status is a duplicate.";
		case "/nfcwebservice.php sendCouponIfAvailable":
			Deal offer = deals.get(p.get("cameracode"));
			if (u == null || offer == null)
				return "No coupon";
			for (UserCoupon uc : userCoupons)
				if (uc.user == u && uc.coupon == offer.coupon)
					return "No coupon";
			issue(u, offer.coupon, "Active", 0);
			return "Coupon sent";
		case "/nfcwebservice.php isPunchForPostOrTweetAvailable":
			Deal punches = deals.get(p.get("cameracode"));
			return map("facebook", punches != null && punches.punchPost ? "1" : "0", "twitter", punches != null && punches.punchTweet ? "1" : "0");
		case "/nfcwebservice.php sendPunchForPost", "/nfcwebservice.php sendPunchForTweet":
			Deal at = deals.get(p.get("cameracode"));
			if (u == null || at == null || !(op.endsWith("Post") ? at.punchPost : at.punchTweet))
				return "No punch";
			for (Loyalty each : loyalties.values())
				if (each.merchant == at.location.merchant) {
					punch(u, each);
					return "Success";
				}
			return "No punch";
		case "/nfcwebservice.php GetAllDealsByLocation", "/nfcwebserviceJSON.php GetAllDealsByLocation":
			List<Map<String, Object>> found = near(p, Double.parseDouble(p.get("distance")));
			int start = Integer.parseInt(p.get("start"));
			found = found.subList(Math.min(start, found.size()), Math.min(start + Integer.parseInt(p.get("total")), found.size()));
			found.forEach(d -> d.remove("location_id"));
			return list(json, found);
		case "/nfcwebservice.php GetFacebookAppID":
			if (!Arrays.asList(facebook[3].split(",")).contains(p.get("Secret")))
				throw new IOException("Unknown secret");
			return map("APP_ID", facebook[1], "SECRET_KEY", facebook[2]);
		case "/nfcwebserviceJSON.php GetDealOfTheDay":
			Deal dotd = dealsOfTheDay.get(pair(p.get("city"), p.get("state")));
			if (dotd == null)
				return "[]";
			Location where = dotd.location;
			return json(List.of(map("camera_id", dotd.camera, "coupon_name", dotd.coupon.title, "coupon_id", dotd.coupon.id,
					"coupon_image", img(dotd.coupon.image), "company_name", where.merchant.name, "merchant_email", where.merchant.email,
					"merchant_phone", where.merchant.phone, "merchant_address_1", where.address1, "merchant_address_2", where.address2,
					"merchant_city", where.city, "merchant_state", where.state, "merchant_zip", where.zip, "merchant_latitude", "" + where.lat,
					"merchant_longitude", "" + where.lon, "merchant_id", where.merchant.id, "location_id", where.id)));
		case "/soap/merchant getMerchantLoyaltyCards":
			List<Map<String, Object>> programmes = new ArrayList<>();
			for (Loyalty each : loyalties.values())
				if (each.merchant.email.equalsIgnoreCase(String.valueOf(p.get("merchantusername"))))
					programmes.add(map("loyaltyID", each.id, "loyaltyCardName", each.name, "totalPoints", "" + each.total,
							"rewardCouponName", each.reward.title));
			return json(programmes);
		case "/soap/employee getEmployeesByLocation":
			List<Map<String, Object>> staff = new ArrayList<>();
			String month = YearMonth.now().toString();
			for (Employee e : employees.values())
				if (e.location.id.equals(p.get("location_id")) && e.location.merchant.id.equals(p.get("merchant_id"))) {
					int thisMonth = 0, toDate = e.votesBefore;
					for (String v : votes)
						if (v.startsWith(e.id + " ")) {
							toDate++;
							thisMonth += v.endsWith(" " + month) ? 1 : 0;
						}
					staff.add(map("employee_id", e.id, "employee_name", e.name, "employee_title", e.title, "profilepic", img(e.image),
							"votesthismonth", "" + thisMonth, "isemployeeofmonth", e.ofMonth ? "1" : "0",
							"vote_isemployeeofmonth", e.ofMonth ? "1" : "0", "vote_location_id", e.location.id,
							"vote_location_title", e.location.address1, "lcoationid", e.location.id, "votestodate", "" + toDate));
				}
			return json(staff);
		case "/soap/employee voteemployee":
			User voter = auth(p.get("useremail"), p.get("userpassword"));
			if (voter == null || !employees.containsKey(p.get("employeeID")))
				return "INVALID";
			return votes.add(p.get("employeeID") + " " + voter.email.toLowerCase() + " " + p.get("location_id") + " " + YearMonth.now())
					? "SUCESS" : "ERROR";
		default:
			throw new IOException("No operation " + op + " on " + path);
		}
	}

	/** A Map list (SOAP array of Maps) on the plain endpoints, one JSON string on the JSON endpoints. */
	static Object list(boolean json, List<Map<String, Object>> records) {
		return json ? json(records) : records;
	}

	List<Map<String, Object>> myCoupons(User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (UserCoupon uc : userCoupons)
			if (uc.user == u) {
				Map<String, Object> m = map("id", "" + uc.id, "name", uc.coupon.title, "content", uc.coupon.description,
						"image", img(uc.coupon.image), "merchant_id", uc.coupon.merchant.id, "merchant_name", uc.coupon.merchant.name,
						"max_uses", "" + Math.max(0, uc.coupon.maxUses - uc.uses), "status", uc.status, "qr_image", img("coupon-" + uc.id));
				list.add(m);
			}
		return list;
	}

	/** The user's cards, all of them or those of the merchant with that e-mail. */
	List<Map<String, Object>> myCards(User u, String merchantEmail) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Card c : cards)
			if (c.user == u && (merchantEmail == null || c.loyalty.merchant.email.equalsIgnoreCase(merchantEmail)))
				list.add(map("loyalty_card_title", c.loyalty.name, "merchant_name", c.loyalty.merchant.name,
						"total_required_point_for_reward", "" + c.loyalty.total, "remaining_required_point_for_reward",
						"" + (c.loyalty.total - c.points), "point_earned", "" + c.points, "reward_coupon_name", c.loyalty.reward.title));
		return list;
	}

	/** Valid records one use (status Used, or Maxuses reached at the limit); Expired, Maxuses or Invalid change nothing. */
	String validate(User u, String couponID) {
		for (UserCoupon uc : userCoupons)
			if (uc.user == u && String.valueOf(uc.id).equals(couponID)) {
				if (uc.status.equals("Expired"))
					return "Expired";
				if (uc.uses >= uc.coupon.maxUses)
					return "Maxuses";
				uc.uses++;
				uc.status = uc.uses >= uc.coupon.maxUses ? "Maxuses reached" : "Used";
				return "Valid";
			}
		return "Invalid";
	}

	/** Deals within the distance of latitude/longitude, nearest first, in the GetAllDealsByLocation key order (plus location_id). */
	List<Map<String, Object>> near(Map<String, String> p, double miles) {
		double lat = Double.parseDouble(p.get("latitude")), lon = Double.parseDouble(p.get("longitude"));
		List<Map<String, Object>> list = new ArrayList<>();
		List<Deal> sorted = new ArrayList<>(deals.values());
		sorted.sort(Comparator.comparingDouble(d -> miles(lat, lon, d.location)));
		for (Deal d : sorted) {
			double away = miles(lat, lon, d.location);
			Location at = d.location;
			if (away <= miles)
				list.add(map("deal_id", d.id, "camera_id", d.camera, "merchant_id", at.merchant.id, "merchant_name", at.merchant.name,
						"merchant_address_1", at.address1, "merchant_address_", at.address2, "merchant_city", at.city,
						"merchant_state", at.state, "merchant_phone", at.phone, "coupon_id", d.coupon.id, "coupon_title", d.coupon.title,
						"coupon_description", d.coupon.description, "coupon_image", img(d.coupon.image),
						"distance", String.format(Locale.US, "%.2f", away), "location_id", at.id));
		}
		return list;
	}

	/** Haversine distance in miles. */
	static double miles(double lat, double lon, Location l) {
		double dLat = Math.toRadians(l.lat - lat), dLon = Math.toRadians(l.lon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(l.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The camera code's post for the network as a bare Map (image_url and url: the deal's image); an unknown code gives empty values. */
	Map<String, Object> post(String camera, String network, String... keys) {
		Iterator<String> texts = posts.getOrDefault(camera + " " + network, List.of()).iterator();
		Deal d = deals.get(camera);
		Map<String, Object> m = new LinkedHashMap<>();
		for (String key : keys)
			m.put(key, key.equals("image_url") || key.equals("url") ? (d == null ? "" : img(d.coupon.image)) : texts.hasNext() ? texts.next() : "");
		return m;
	}
}
