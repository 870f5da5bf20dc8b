// Stand-in for the outside servers (see README): the health portal, WeChat's unified order, the
// reverse geocoder and the IP lookup, each a handler of one small HTTP server on loopback. Like a
// real web server it keeps connections alive and compresses a body when the caller accepts gzip.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class StubServer {
	/** The merchant key the unified order checks signs with: the one the app holds. */
	public static final String MCH_KEY = System.getProperty("calsavia.mchkey", "YOUR_API_KEY");
	/** Cities the geocoder knows: name, province, district, latitude, longitude. */
	static final String[][] CITIES = {
			{"长春市", "吉林省", "朝阳区", "43.8868", "125.3245"},
			{"北京市", "北京市", "东城区", "39.9288", "116.4164"},
			{"上海市", "上海市", "黄浦区", "31.2317", "121.4726"},
			{"广州市", "广东省", "越秀区", "23.1291", "113.2644"}};
	/** Address ranges the IP lookup knows: network, prefix length, city, ISP. */
	static final String[][] RANGES = {
			{"127.0.0.1", "32", "长春市", "联通"},
			{"192.168.0.0", "16", "上海市", "电信"}};

	private static StubServer running;

	public final String url;
	public String versionFile = "stubs/server/version.properties";
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	public final List<Map<String, String>> addedOrders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> endedOrders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> placedOrders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final AtomicInteger counter = new AtomicInteger(1000);

	/** Starts the server once and points the app's settings at it. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer();
		}
		System.setProperty("calsavia.server", running.url);
		System.setProperty("calsavia.geocoder", running.url + "/geocoder/v2/");
		System.setProperty("calsavia.iplookup", running.url + "/ic.asp");
		System.setProperty("calsavia.unifiedorder", running.url + "/pay/unifiedorder");
		return running;
	}

	private StubServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/m/getversion.asp", this::version);
		server.createContext("/m/upload.asp", this::upload);
		server.createContext("/m/pay/addwxorder.asp", ex -> record(ex, addedOrders));
		server.createContext("/m/pay/endwxorder.asp", ex -> record(ex, endedOrders));
		server.createContext("/pay/unifiedorder", this::unifiedOrder);
		server.createContext("/geocoder/v2/", this::geocode);
		server.createContext("/ic.asp", this::ipLookup);
		server.createContext("/", ex -> answer(ex, 404, "<html><head><title>404 Not Found</title></head></html>", "UTF-8"));
		server.start();
		url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	private void version(HttpExchange ex) throws java.io.IOException {
		Properties data = new Properties();
		try (InputStream in = new FileInputStream(versionFile)) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		String json = "{\"version\":\"" + json(data.getProperty("version")) + "\",\"info\":\""
				+ json(data.getProperty("info")) + "\",\"ip\":\"" + caller(ex) + "\"}";
		answer(ex, 200, json, "GBK");
	}

	private void upload(HttpExchange ex) throws java.io.IOException {
		byte[] body = read(ex);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			answer(ex, 400, "", "UTF-8");
			return;
		}
		byte[] boundary = ("\r\n--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int end = start < 0 ? -1 : indexOf(body, boundary, start);
		if (end < 0) {
			answer(ex, 400, "", "UTF-8");
			return;
		}
		byte[] file = new byte[end - start - 4];
		System.arraycopy(body, start + 4, file, 0, file.length);
		String id = String.valueOf(counter.incrementAndGet());
		uploads.put(id, file);
		answer(ex, 200, id, "UTF-8");
	}

	private void record(HttpExchange ex, List<Map<String, String>> into) throws java.io.IOException {
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : new String(read(ex), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		into.add(fields);
		answer(ex, 200, "{\"result\":\"true\"}", "UTF-8");
	}

	private void unifiedOrder(HttpExchange ex) throws java.io.IOException {
		Map<String, String> fields = new TreeMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(new String(read(ex), StandardCharsets.UTF_8));
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		// Signs over every tag, empty ones included, and always with MD5; the real unified order
		// leaves empty values out of the signed string and also accepts HMAC-SHA256 through
		// sign_type.
		String sign = fields.remove("sign");
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		plain.append("&key=").append(MCH_KEY);
		if (sign == null || !sign.equals(md5(plain.toString()))) {
			answer(ex, 200, "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[签名错误]]></return_msg></xml>", "UTF-8");
			return;
		}
		// A successful reply here carries only return_code, result_code, prepay_id and trade_type,
		// without the appid, mch_id, nonce_str and sign of the real service's answer.
		String prepayId = "wx" + System.currentTimeMillis() + counter.incrementAndGet();
		fields.put("prepay_id", prepayId);
		placedOrders.add(fields);
		answer(ex, 200, "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code>"
				+ "<prepay_id><![CDATA[" + prepayId + "]]></prepay_id><trade_type><![CDATA[APP]]></trade_type></xml>", "UTF-8");
	}

	private void geocode(HttpExchange ex) throws java.io.IOException {
		Matcher m = Pattern.compile("location=([-0-9.]+),([-0-9.]+)").matcher(ex.getRequestURI().getRawQuery());
		if (!m.find()) {
			answer(ex, 200, "renderReverse&&renderReverse({\"status\":2,\"message\":\"bad location\"})", "UTF-8");
			return;
		}
		double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
		// Every location snaps to the nearest of the four CITIES by squared degree difference,
		// where a real reverse geocoder answers the point's own address. For example, 40.0,116.5
		// is nearest 北京市, whose province equals its name, so the address is 北京市东城区.
		String[] best = CITIES[0];
		for (String[] c : CITIES) {
			if (distance(c, lat, lng) < distance(best, lat, lng)) {
				best = c;
			}
		}
		String address = best[1].equals(best[0]) ? best[0] + best[2] : best[1] + best[0] + best[2];
		answer(ex, 200, "renderReverse&&renderReverse({\"status\":0,\"result\":{\"location\":{\"lng\":" + lng + ",\"lat\":" + lat
				+ "},\"formatted_address\":\"" + address + "\",\"addressComponent\":{\"city\":\"" + best[0]
				+ "\",\"district\":\"" + best[2] + "\",\"province\":\"" + best[1] + "\"}}})", "UTF-8");
	}

	private void ipLookup(HttpExchange ex) throws java.io.IOException {
		String ip = caller(ex);
		String where = "";
		for (String[] r : RANGES) {
			int bits = Integer.parseInt(r[1]);
			long mask = bits == 0 ? 0 : (0xffffffffL << (32 - bits)) & 0xffffffffL;
			if ((toLong(ip) & mask) == (toLong(r[0]) & mask)) {
				where = " 来自：" + r[2] + " " + r[3];
				break;
			}
		}
		answer(ex, 200, "<html><head><title>您的IP地址</title></head><body><center>您的IP是：[" + ip + "]" + where
				+ "</center></body></html>", "GBK");
	}

	private static double distance(String[] city, double lat, double lng) {
		double dLat = Double.parseDouble(city[3]) - lat, dLng = Double.parseDouble(city[4]) - lng;
		return dLat * dLat + dLng * dLng;
	}

	private static long toLong(String ip) {
		long v = 0;
		for (String part : ip.split("\\.")) {
			v = v * 256 + Integer.parseInt(part);
		}
		return v;
	}

	private static String caller(HttpExchange ex) {
		return ex.getRemoteAddress().getAddress().getHostAddress();
	}

	private static String json(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] read(HttpExchange ex) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, int status, String body, String charset) throws java.io.IOException {
		byte[] bytes = body.getBytes(charset);
		String accepted = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (bytes.length > 0 && accepted != null && accepted.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(bytes);
			}
			bytes = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "text/plain") + "; charset=" + charset);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}
}
