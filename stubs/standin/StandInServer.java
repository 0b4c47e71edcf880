// Stand-in for the fund centre's server (http://<host>/YDAPP/appapiNNNNN.json), which is not
// served and can't be had: a small working replacement on 127.0.0.1 that answers the calls the
// app makes from the data files in stubs/standin and the state it keeps in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	/** Answers one API call: a Map, List, JsonElement, Raw or a String of JSON. */
	public interface Api {
		Object answer(Call call) throws Exception;
	}

	/** Answers a plain path (e.g. an uploaded image) with raw bytes; null gives 404. */
	public interface RawHandler {
		Raw answer(Call call) throws Exception;
	}

	/** A raw reply: status, content type and bytes. */
	public static final class Raw {
		public final int status;
		public final String contentType;
		public final byte[] bytes;

		public Raw(int status, String contentType, byte[] bytes) {
			this.status = status;
			this.contentType = contentType;
			this.bytes = bytes == null ? new byte[0] : bytes;
		}

		public static Raw of(String contentType, byte[] bytes) {
			return new Raw(200, contentType, bytes);
		}
	}

	/** A login session: the account and a small map of values. */
	static final class Session {
		final Account account;
		final Map<String, String> values = new ConcurrentHashMap<>();
		volatile long lastUsed = System.currentTimeMillis();

		Session(Account account) {
			this.account = account;
		}
	}

	public static final String SESSION_COOKIE = "JSESSIONID";
	/** A session unused this long has expired. */
	public static final long SESSION_IDLE_MILLIS = 30 * 60 * 1000L;

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern API_PATH = Pattern.compile("appapi(\\d+)\\.json");
	private static StandInServer appInstance;

	private final HttpServer server;
	private final Data data = new Data();
	private final Map<String, Api> apis = new ConcurrentHashMap<>();
	// longest prefix first
	private final Map<String, RawHandler> paths = new TreeMap<>((a, b) ->
			a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	private StandInServer(int port) throws IOException {
		registerApis();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(null); // one dispatcher thread: calls are handled one at a time
		server.start();
		System.out.println("[stand-in] fund centre server on 127.0.0.1:" + getPort());
	}

	/** Starts a stand-in on the given port (0 for any free one). */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start: " + e.getMessage(), e);
		}
	}

	/**
	 * Starts (once per JVM) the stand-in the app talks to, and routes the JVM's plain HTTP through
	 * it with the proxy properties, so the app's fixed URLs reach it unchanged.
	 */
	public static synchronized StandInServer startForApp() {
		if (appInstance == null) {
			appInstance = start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(appInstance.getPort()));
		// empty, not unset: unset means the default "localhost|127.*|..." which would bypass us
		System.setProperty("http.nonProxyHosts", "");
		return appInstance;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		synchronized (StandInServer.class) {
			if (appInstance == this) {
				appInstance = null;
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
				System.clearProperty("http.nonProxyHosts");
			}
		}
	}

	public Data data() {
		return data;
	}

	/** Registers the handler of /YDAPP/appapi{api}.json (api is the number, e.g. "50001"). */
	public void handle(String api, Api handler) {
		apis.put(api, handler);
	}

	/** Registers a raw handler for every path starting with pathPrefix (e.g. "/img/"). */
	public void handlePath(String pathPrefix, RawHandler handler) {
		synchronized (paths) {
			paths.put(pathPrefix, handler);
		}
	}

	/** The standard success reply {"recode":"000000","msg":msg}; add fields to it. */
	public static Map<String, Object> ok(String msg) {
		return fail("000000", msg);
	}

	/** A reply {"recode":recode,"msg":msg}. */
	public static Map<String, Object> fail(String recode, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("recode", recode);
		m.put("msg", msg);
		return m;
	}

	/** The reply to a call that needs a logged-in user and has none: the app logs in again. */
	public static Map<String, Object> relogin() {
		return fail("299998", "登录已失效，请重新登录");
	}

	/** Forgets every session, as the real server does when it drops them. */
	public void dropSessions() {
		sessions.clear();
	}

	/** Back to the data files, the standard calls and no sessions. */
	public void reset() {
		dropSessions();
		data.reset();
		registerApis();
	}

	private void registerApis() {
		// Each feature area registers its calls here, one line each.
		Accounts.register(this);
		MoreApis.register(this);
		BmfwApis.register(this);
		MyCenterApis.register(this);
		DkApis.register(this);
		TqApis.register(this);
		AppointmentApis.register(this);
		QueueApis.register(this);
	}

	// ---- sessions (used by Call) ----

	Session session(String id) {
		if (id == null) {
			return null;
		}
		Session s = sessions.get(id);
		if (s == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		if (now - s.lastUsed > SESSION_IDLE_MILLIS) {
			sessions.remove(id);
			return null;
		}
		s.lastUsed = now;
		return s;
	}

	String newSessionId(Account account) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) {
			id.append(String.format("%02X", x & 0xff));
		}
		sessions.put(id.toString(), new Session(account));
		return id.toString();
	}

	void endSession(String id) {
		if (id != null) {
			sessions.remove(id);
		}
	}

	// ---- serving ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Call call;
			try {
				call = new Call(this, ex);
			} catch (Exception e) {
				System.out.println("[stand-in] bad request " + ex.getRequestURI() + ": " + e);
				reply(ex, null, new Raw(400, "application/json;charset=UTF-8",
						json(fail("400", "bad request: " + e.getMessage()))));
				return;
			}
			String path = call.path();
			System.out.println("[stand-in] " + call.method() + " " + path);
			Matcher m = API_PATH.matcher(path.substring(path.lastIndexOf('/') + 1));
			if (m.matches()) {
				String api = m.group(1);
				Api handler = apis.get(api);
				if (handler == null) {
					reply(ex, call, new Raw(404, "application/json;charset=UTF-8",
							json(fail("404", "no such api " + api))));
					return;
				}
				Object answer;
				try {
					answer = handler.answer(call);
				} catch (Exception e) {
					System.out.println("[stand-in] api " + api + " failed: " + e);
					e.printStackTrace(System.out);
					reply(ex, call, new Raw(500, "application/json;charset=UTF-8",
							json(fail("500", String.valueOf(e.getMessage())))));
					return;
				}
				if (answer == null) {
					reply(ex, call, new Raw(404, "application/json;charset=UTF-8",
							json(fail("404", "no answer"))));
				} else if (answer instanceof Raw) {
					reply(ex, call, (Raw) answer);
				} else {
					reply(ex, call, Raw.of("application/json;charset=UTF-8", json(answer)));
				}
				return;
			}
			RawHandler raw = null;
			synchronized (paths) {
				for (Map.Entry<String, RawHandler> e : paths.entrySet()) {
					if (path.startsWith(e.getKey())) {
						raw = e.getValue();
						break;
					}
				}
			}
			Raw answer = null;
			if (raw != null) {
				try {
					answer = raw.answer(call);
				} catch (Exception e) {
					System.out.println("[stand-in] " + path + " failed: " + e);
					e.printStackTrace(System.out);
					answer = new Raw(500, "text/plain;charset=UTF-8",
							String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
				}
			}
			if (answer == null) {
				answer = new Raw(404, "text/plain;charset=UTF-8",
						("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
			reply(ex, call, answer);
		} catch (RuntimeException e) {
			System.out.println("[stand-in] failed: " + e);
			e.printStackTrace(System.out);
		} finally {
			ex.close();
		}
	}

	static byte[] json(Object answer) {
		String text;
		if (answer instanceof String) {
			text = (String) answer;
		} else if (answer instanceof JsonElement) {
			text = GSON.toJson((JsonElement) answer);
		} else {
			text = GSON.toJson(answer);
		}
		// non-ASCII characters escaped: the JDK server sends "Content-type", which Volley's disk cache
		// keeps case-sensitively and then misses the charset of, reading a cached reply as Latin-1
		StringBuilder ascii = new StringBuilder(text.length());
		for (char ch : text.toCharArray()) {
			ascii.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		}
		return ascii.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, Call call, Raw raw) throws IOException {
		if (call != null) {
			for (Map.Entry<String, String> h : call.replyHeaders()) {
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			}
		}
		ex.getResponseHeaders().set("Content-Type", raw.contentType);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(raw.status, head || raw.bytes.length == 0 ? -1 : raw.bytes.length);
		if (!head && raw.bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(raw.bytes);
			}
		}
	}
}
