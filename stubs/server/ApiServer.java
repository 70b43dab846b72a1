/*
 * Each connection gets its own daemon thread. A CONNECT is answered, then the same socket is
 * wrapped in server-side TLS and served again, so one tunnel carries one request. GETs under /pic/
 * and /upload/ are served over either transport, and any other plain request is refused. Routed
 * calls run one at a time under the server's lock, which also guards the users, codes, sessions
 * and results the routes share. Each reply sets a PHPSESSID cookie that is reused when the client
 * sends back a known one, and a code passes only for the session that asked for it.
 */
package server;

/*
 * Stands in for the app's API server (https://api.vision-app.example/index.php?m=api&c=..&a=..), which can't be had.
 * The app reaches it through the JVM's https.proxyHost/https.proxyPort (127.0.0.1 and this server's port): each call
 * opens a CONNECT tunnel in which this server speaks TLS with its own certificate for api.vision-app.example
 * (stubs/server/api.p12, password changeit, which the client JVM takes as its trust store). Pictures are fetched by
 * plain http through http.proxyHost/http.proxyPort, with the absolute URI. Requests are routed by their c and a
 * query parameters. Articles, banners and goods come from
 * stubs/server/data.json and pictures from stubs/server/pic/, both read relative to the working directory (the
 * project directory). Everything else is kept in memory. Run: java -cp target/classes server.ApiServer PORT [closed]
 */

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	private static final String HOST = "http://api.vision-app.example";
	private static final File DIR = new File("stubs/server");

	private final ServerSocket socket;
	private final SSLContext tls;
	private final boolean closed;
	private final Path uploads = Files.createTempDirectory("api-upload");
	private final Random random = new SecureRandom();
	private final Map<?, ?> content;
	private final Set<String> sessions = new HashSet<>();
	private final Map<String, String[]> codes = new HashMap<>(); //mobile -> {code, session}
	private final List<Map<String, Object>> users = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> results = Map.of("test", new ArrayList<>(), "tiredtest", new ArrayList<>(), "train", new ArrayList<>());
	private final Map<Object, Map<String, Object>> clocks = new HashMap<>();
	private final List<Map<String, Object>> problems = new ArrayList<>();
	private final List<Map<String, Object>> messages = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> calls = new HashMap<>(); //route -> what each call sent
	private Thread acceptor;

	private ApiServer(int port, boolean closed) throws Exception {
		this.closed = closed;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(Files.newInputStream(new File(DIR, "api.p12").toPath()), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		this.tls = SSLContext.getInstance("TLS");
		this.tls.init(keyManagers.getKeyManagers(), null, null);
		this.content = (Map<?, ?>) new Parser(Files.readString(new File(DIR, "data.json").toPath())).value();
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = start(Integer.parseInt(args[0]), args.length > 1 && args[1].equals("closed"));
		System.out.println("API server stand-in on 127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	//port 0 picks a free port
	public static ApiServer start(int port, boolean closed) throws Exception {
		ApiServer server = new ApiServer(port, closed);
		server.acceptor = daemon(server::accept);
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException, InterruptedException {
		socket.close();
		acceptor.join();
	}

	//the last code sent to this mobile (what the SMS would carry), or null
	public synchronized String code(String mobile) {
		String[] code = codes.get(mobile);
		return code == null ? null : code[0];
	}

	//the parameters of each call to this route (e.g. "user/login"), in order
	public synchronized List<Map<String, String>> calls(String route) {
		return new ArrayList<>(calls.getOrDefault(route, List.of()));
	}

	private static Thread daemon(Runnable run) {
		Thread thread = new Thread(run, "ApiServer");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				daemon(() -> serve(client));
			} catch (IOException e) {
			}
		}
	}

	private void serve(Socket client) {
		try (client) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			StringBuilder head = new StringBuilder();
			for (int c; head.indexOf("\r\n\r\n", Math.max(0, head.length() - 4)) < 0 && (c = in.read()) >= 0; ) {
				head.append((char) c);
			}
			if (head.length() == 0) {
				return;
			}
			String[] lines = head.toString().trim().split("\r\n");
			String[] request = lines[0].split(" ");
			if (request[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
				out.flush();
				SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
				tunnel.setUseClientMode(false);
				serve(tunnel);
				return;
			}
			Map<String, String> headers = new HashMap<>();
			for (int i = 1; i < lines.length; i++) {
				int k = lines[i].indexOf(':');
				headers.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			URI uri = new URI(request[1]);
			String path = uri.getRawPath();
			if (request[0].equals("GET") && (path.startsWith("/upload/") || path.startsWith("/pic/"))) {
				String name = new File(path).getName();
				File file = path.startsWith("/pic/") ? new File(DIR, "pic/" + name) : uploads.resolve(name).toFile();
				String type = URLConnection.guessContentTypeFromName(name);
				send(out, file.isFile() ? "200 OK" : "404 Not Found", type == null ? "application/octet-stream" : type,
						file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], null);
				return;
			}
			if (!(client instanceof SSLSocket)) {
				send(out, "403 Forbidden", "text/plain", "the API answers over https only".getBytes(UTF_8), null);
				return;
			}
			Map<String, String> query = form(uri.getRawQuery());
			String type = headers.getOrDefault("content-type", "");
			Map<String, String> param = type.startsWith("multipart/form-data")
					? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : form(new String(body, UTF_8));
			String session;
			Map<String, Object> reply;
			synchronized (this) {
				session = session(headers.get("cookie"));
				String route = query.get("c") + "/" + query.get("a");
				calls.computeIfAbsent(route, k -> new ArrayList<>()).add(param);
				try {
					reply = handle(route, param, session);
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail(0, "参数错误");
				}
			}
			send(out, "200 OK", "application/json; charset=utf-8", json(reply).getBytes(UTF_8), "PHPSESSID=" + session + "; path=/");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(OutputStream out, String status, String type, byte[] body, String cookie) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ (cookie == null ? "" : "\r\nSet-Cookie: " + cookie) + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private String session(String cookie) {
		if (cookie != null) {
			for (String item : cookie.split(";")) {
				String[] pair = item.trim().split("=", 2);
				if (pair[0].equals("PHPSESSID") && pair.length == 2 && sessions.contains(pair[1])) {
					return pair[1];
				}
			}
		}
		String id = hex(13);
		sessions.add(id);
		return id;
	}

	private Map<String, Object> handle(String route, Map<String, String> p, String session) throws Exception {
		//a call that sends a token is bound to a user; tests may also be sent by a guest (user_id 0, no token)
		Map<String, Object> u = null;
		boolean guest = "0".equals(p.get("user_id")) && (route.equals("test/upload") || route.equals("tiredtest/upload"));
		if (p.containsKey("token") && !route.equals("user/token") && !guest && (u = user(p)) == null) {
			return fail(10, "登录已失效，请重新登录");
		}
		Map<String, Object> found;
		switch (route) {
		case "user/checkweb":
			return closed ? fail(10, "服务器维护中，请稍后再试") : ok(null);
		case "user/commend":
			return ok(map("url", content.get("commend")));
		case "user/code":
			return byMobile(p.get("mobile")) != null ? fail(0, "该手机号已注册") : sendCode(p.get("mobile"), session);
		case "user/obtaincode":
			return byMobile(p.get("mobile")) == null ? fail(0, "该手机号未注册") : sendCode(p.get("mobile"), session);
		case "user/register":
			if (byMobile(p.get("mobile")) != null) {
				return fail(0, "该手机号已注册");
			}
			if (!useCode(p.get("mobile"), p.get("verity_code"), session)) {
				return fail(0, "验证码错误");
			}
			found = take(p, "user_name", "mobile", "area", "address", "#tag");
			found.putAll(map("user_id", users.size() + 1L, "password", p.get("passwd"), "avatar", "", "sex", 0L, "age", 0L, "birthday", 0L));
			users.add(found);
			messages.add(map("message_id", String.valueOf(messages.size() + 1), "user_id", found.get("user_id"), "title", "欢迎注册",
					"content", "感谢您的注册！在这里可以检测视力、测试视疲劳、进行护眼训练，并随时查看自己的记录。", "time_create", now(), "state", 0L));
			return ok(null);
		case "user/login":
			found = byMobile(p.get("mobile"));
			if (found == null) {
				return fail(0, "该手机号未注册");
			}
			if (!found.get("password").equals(p.get("password"))) {
				return fail(0, "密码错误");
			}
			found.put("token", hex(16));
			found = new LinkedHashMap<>(found);
			found.remove("password");
			return ok(found);
		case "user/token":
			return ok(map("valid", user(p) == null ? 0 : 1));
		case "user/updateinformation":
			u.putAll(take(p, "user_name", "area", "address", "#tag", "#age", "#birthday", "#sex"));
			return ok(null);
		case "user/changepassword":
			u.put("password", p.get("password"));
			return ok(null);
		case "user/changpasswd":
			found = byMobile(p.get("mobile"));
			if (found == null) {
				return fail(0, "该手机号未注册");
			}
			if (!useCode(p.get("mobile"), p.get("verity_code"), session)) {
				return fail(0, "验证码错误");
			}
			found.put("password", p.get("passwd"));
			return ok(null);
		case "user/changemobile":
			if (byMobile(p.get("mobile")) != null) {
				return fail(0, "该手机号已注册");
			}
			if (!useCode(p.get("mobile"), p.get("ver_code"), session)) {
				return fail(0, "验证码错误");
			}
			u.put("mobile", p.get("mobile"));
			return ok(null);
		case "user/avatar":
			String name = u.get("user_id") + "_" + System.currentTimeMillis() + "_"
					+ new File(p.get("user_avatar.filename")).getName().replaceAll("[^A-Za-z0-9._-]", "_");
			Files.write(uploads.resolve(name), p.get("user_avatar").getBytes(ISO_8859_1));
			u.put("avatar", HOST + "/upload/" + name);
			return ok(map("url", u.get("avatar")));
		case "user/obtainmessage":
			return ok(page(mine(messages, u), p));
		case "user/updatemessage":
			found = find(mine(messages, u), "message_id", p.get("message_id"));
			if (found == null) {
				return fail(0, "消息不存在");
			}
			found.put("state", 1L);
			return ok(null);
		case "user/unreadmessage":
			long unread = 0;
			for (Map<String, Object> message : mine(messages, u)) {
				unread += num(message, "state") == 0 ? 1 : 0;
			}
			return ok(map("number", unread));
		case "user/submessage":
			found = find(mine(messages, u), "message_id", p.get("message_id"));
			return found == null ? fail(0, "消息不存在") : ok(map("content", found.get("content")));
		case "tiredtest/upload":
			return upload("tiredtest", u, take(p, "#degree", "degree_explain", "#score", "answer", "#eyes_count", ".red_eye", ".close_eye", "#time"));
		case "test/upload":
			return upload("test", u, take(p, "#project", "#score_left", "#score_right", "#normal_left", "#normal_right", "#time"));
		case "train/upload":
			Map<String, Object> reply = upload("train", u, take(p, "#project", "#time"));
			reply.remove("data");
			return reply;
		case "tiredtest/obtain":
		case "test/obtain":
		case "train/obtain":
			return ok(page(mine(results.get(route.substring(0, route.indexOf('/'))), u), p));
		case "user/month_record":
			List<Map<String, Object>> month = new ArrayList<>();
			for (Map<String, Object> train : mine(results.get("train"), u)) {
				if (num(train, "time_create") >= Long.parseLong(p.get("start_time")) && num(train, "time_create") <= Long.parseLong(p.get("end_time"))) {
					month.add(train);
				}
			}
			return ok(month);
		case "clock/upload":
			clocks.put(u.get("user_id"), take(p, "#switch_train", "#train_time", "#train_cycle", "#switch_rest", "#rest_cycle"));
			return ok(null);
		case "clock/obtain":
			return ok(clocks.getOrDefault(u.get("user_id"), map()));
		case "problem/upload":
			problems.add(map("user_id", u.get("user_id"), "question", p.get("question"), "answer", "", "time_create", now()));
			return ok(null);
		case "problem/obtain":
			return ok(page(mine(problems, u), p));
		case "count/all_times":
			return ok(count(null));
		case "count/user_times":
			return ok(count(u));
		case "count/featured":
			return ok(content.get("featured"));
		case "article/type_list":
			return ok(map("type", content.get("article_types")));
		case "article/obtaineyeshield":
			List<Map<String, Object>> articles = new ArrayList<>();
			for (Map<String, Object> article : list("articles")) {
				if (((String) article.get("title")).contains(p.get("title")) && (p.get("type").isEmpty() || p.get("type").equals(article.get("type")))) {
					articles.add(pick(article, "article_id", "title", "description", "pic_url", "time_create", "article_count"));
				}
			}
			return ok(page(articles, p));
		case "article/obtaincontent":
			found = find(list("articles"), "article_id", p.get("article_id"));
			if (found == null) {
				return fail(0, "文章不存在");
			}
			found.put("article_count", num(found, "article_count") + 1);
			return ok(found);
		case "picture/banner":
			List<Map<String, Object>> banners = new ArrayList<>();
			for (Map<String, Object> banner : list("banners")) {
				if (String.valueOf(banner.get("type")).equals(p.get("type"))) {
					banners.add(pick(banner, "pic_url", "title", "content_url", "content", "remark"));
				}
			}
			return ok(banners);
		case "mall/keyword":
			return ok(map("type", content.get("mall_keywords")));
		case "mall/obtainlist":
			List<Map<String, Object>> goods = new ArrayList<>();
			for (Map<String, Object> good : list("goods")) {
				if (((String) good.get("title")).contains(p.get("title")) || p.get("title").equals(good.get("keyword"))) {
					goods.add(good);
				}
			}
			return ok(page(goods, p));
		case "mall/obtaincontent":
			found = find(list("goods"), "id", p.get("id"));
			return found == null ? fail(0, "商品不存在") : ok(found);
		default:
			return fail(0, "接口不存在");
		}
	}

	private Map<String, Object> user(Map<String, String> p) throws Exception {
		Map<String, Object> user = find(users, "user_id", p.get("user_id"));
		return user != null && user.get("token") != null && md5((String) user.get("token")).equalsIgnoreCase(p.get("token")) ? user : null;
	}

	private Map<String, Object> byMobile(String mobile) {
		return find(users, "mobile", mobile);
	}

	private Map<String, Object> sendCode(String mobile, String session) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] {code, session});
		System.out.println("SMS to " + mobile + ": 您的验证码是" + code);
		return ok(null);
	}

	//a code is good once, for the mobile it was sent to, from the session that asked for it
	private boolean useCode(String mobile, String code, String session) {
		String[] sent = codes.get(mobile);
		if (sent == null || !sent[0].equals(code) || !sent[1].equals(session)) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	//beat: the share (percent) of the earlier results of the same kind that this one is better than, 100 when none
	private Map<String, Object> upload(String kind, Map<String, Object> u, Map<String, Object> result) {
		if (result.containsKey("project") && (num(result, "project") < 1 || num(result, "project") > 5)) {
			return fail(0, "项目不存在");
		}
		result.put("user_id", u == null ? 0L : u.get("user_id"));
		result.put("time_create", now());
		long same = 0, beaten = 0;
		for (Map<String, Object> earlier : results.get(kind)) {
			if (group(earlier) == group(result)) {
				same++;
				beaten += merit(earlier) < merit(result) ? 1 : 0;
			}
		}
		result.put("beat_percent", same == 0 ? 100 : beaten * 100 / same);
		results.get(kind).add(result);
		return ok(map("beat", result.get("beat_percent")));
	}

	//exams and trainings by project; tiredness tests: real-time (score -1) apart from questionnaires
	private static long group(Map<String, Object> result) {
		return result.containsKey("project") ? num(result, "project") : num(result, "score") == -1 ? -1 : -2;
	}

	//exams: both eyes' scores; real-time tests: the degree (higher is less tired); questionnaires: a lower score
	private static long merit(Map<String, Object> result) {
		if (result.containsKey("project")) {
			return num(result, "score_left") + num(result, "score_right");
		}
		return num(result, "score") == -1 ? num(result, "degree") : -num(result, "score");
	}

	private Map<String, Long> count(Map<String, Object> u) {
		String[] exams = {"vision", "astigmatism", "contrast", "center", "color"};
		String[] trains = {"blink", "close", "move", "move", "mizi"};
		Map<String, Long> counts = new LinkedHashMap<>();
		for (String key : "user_train,user_test,vision,astigmatism,contrast,center,color,tired,question,blink,close,move,mizi".split(",")) {
			counts.put(key + "_times", 0L);
		}
		for (String kind : results.keySet()) {
			for (Map<String, Object> result : results.get(kind)) {
				if (u != null && !result.get("user_id").equals(u.get("user_id"))) {
					continue;
				}
				int project = (int) num(result, "project") - 1;
				String key = kind.equals("train") ? trains[project] : kind.equals("test") ? exams[project] : num(result, "score") == -1 ? "tired" : "question";
				counts.merge(key + "_times", 1L, Long::sum);
				counts.merge(kind.equals("train") ? "user_train_times" : "user_test_times", 1L, Long::sum);
			}
		}
		return counts;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) content.get(name);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> item : list) {
			if (String.valueOf(item.get(key)).equals(value)) {
				return item;
			}
		}
		return null;
	}

	//the user's records, newest first
	private static List<Map<String, Object>> mine(List<Map<String, Object>> list, Map<String, Object> u) {
		List<Map<String, Object>> own = new ArrayList<>();
		for (Map<String, Object> item : list) {
			if (item.get("user_id").equals(u.get("user_id"))) {
				own.add(0, item);
			}
		}
		return own;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		int number = Integer.parseInt(p.get("number"));
		int from = (Integer.parseInt(p.get("page")) - 1) * number;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + number, list.size())));
	}

	private static Map<String, Object> pick(Map<String, Object> item, String... keys) {
		Map<String, Object> picked = new LinkedHashMap<>();
		for (String key : keys) {
			picked.put(key, item.get(key));
		}
		return picked;
	}

	//"#name": a whole number, ".name": a decimal, otherwise text
	private static Map<String, Object> take(Map<String, String> p, String... keys) {
		Map<String, Object> taken = new LinkedHashMap<>();
		for (String key : keys) {
			String name = key.replaceFirst("^[#.]", "");
			String value = p.get(name);
			taken.put(name, key.startsWith("#") ? (Object) Long.valueOf(value) : key.startsWith(".") ? (Object) Double.valueOf(value) : value == null ? "" : value);
		}
		return taken;
	}

	private static long num(Map<String, Object> item, String key) {
		Object value = item.get(key);
		return value == null ? 0 : ((Number) value).longValue();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok(Object data) {
		Map<String, Object> reply = map("status", 1);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	private static Map<String, Object> fail(int status, String info) {
		return map("status", status, "info", info);
	}

	private String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		return hex(data);
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}

	private static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
	}

	private static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int k = pair.indexOf('=');
				if (k > 0) {
					p.put(URLDecoder.decode(pair.substring(0, k), UTF_8), URLDecoder.decode(pair.substring(k + 1), UTF_8));
				}
			}
		}
		return p;
	}

	//text parts by name; a file part gives its bytes (one char per byte) by name and its file name by name + ".filename"
	private static Map<String, String> multipart(byte[] body, String boundary) {
		Map<String, String> p = new HashMap<>();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int k = part.indexOf("\r\n\r\n");
			if (k < 0) {
				continue;
			}
			String head = part.substring(0, k);
			String value = part.substring(k + 4, part.length() - 2);
			String name = attribute(head, "name");
			String file = attribute(head, "filename");
			if (file != null) {
				p.put(name + ".filename", new String(file.getBytes(ISO_8859_1), UTF_8));
				p.put(name, value);
			} else {
				p.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}
		return p;
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringJoiner text = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				text.add(json(entry.getKey()) + ":" + json(entry.getValue()));
			}
			return text.toString();
		}
		if (value instanceof List) {
			StringJoiner text = new StringJoiner(",", "[", "]");
			for (Object item : (List<?>) value) {
				text.add(json(item));
			}
			return text.toString();
		}
		if (value instanceof String) {
			StringBuilder text = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				text.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return text.append('"').toString();
		}
		return String.valueOf(value);
	}

	//objects, arrays, strings and numbers: what data.json holds
	private static class Parser {
		private final String text;
		private int i = 0;

		Parser(String text) {
			this.text = text;
		}

		Object value() {
			skip();
			char c = text.charAt(i++);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				skip();
				if (text.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String key = (String) value();
							skip();
							i++;
							map.put(key, value());
						} else {
							list.add(value());
						}
						skip();
					} while (text.charAt(i++) == ',');
				}
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				while ((c = text.charAt(i++)) != '"') {
					if (c == '\\') {
						c = text.charAt(i++);
						c = c == 'n' ? '\n' : c;
					}
					s.append(c);
				}
				return s.toString();
			}
			int start = --i;
			while (i < text.length() && "+-0123456789.eE".indexOf(text.charAt(i)) >= 0) {
				i++;
			}
			String number = text.substring(start, i);
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
		}

		private void skip() {
			while (Character.isWhitespace(text.charAt(i))) {
				i++;
			}
		}
	}
}
