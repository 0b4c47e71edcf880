// Stand-in for the fund centre's server (not served, can't be had): one parsed request to it.
package standin;

import com.quanovik.gjj.utils.AES;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Call {

	private static final AES CIPHER = new AES();
	private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern DISPOSITION_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private final StandInServer server;
	private final HttpExchange exchange;
	private final String method;
	private final String path;
	private final byte[] body;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Map<String, String> fileNames = new LinkedHashMap<>();
	private final Map<String, String> cookies = new LinkedHashMap<>();
	private final List<Map.Entry<String, String>> replyHeaders = new ArrayList<>();
	private StandInServer.Session session;
	private String sessionId;

	Call(StandInServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.exchange = exchange;
		this.method = exchange.getRequestMethod().toUpperCase();
		URI uri = exchange.getRequestURI();
		this.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		try (InputStream in = exchange.getRequestBody()) {
			this.body = in.readAllBytes();
		}
		parseForm(uri.getRawQuery());
		String type = header("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		if (lower.startsWith("multipart/form-data")) {
			parseMultipart(boundary(type));
		} else if (body.length > 0 && (lower.isEmpty() || lower.contains("x-www-form-urlencoded"))) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String h : cookieHeaders) {
				for (String part : h.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
					}
				}
			}
		}
		String id = cookies.get(StandInServer.SESSION_COOKIE);
		if (id != null && !id.isEmpty()) {
			sessionId = id;
			session = server.session(id);
		}
	}

	public String method() {
		return method;
	}

	/** The path of the request, e.g. /YDAPP/appapi50001.json. */
	public String path() {
		return path;
	}

	/** Query string and form body (url-encoded or multipart text fields) merged, decoded. */
	public Map<String, String> params() {
		return params;
	}

	/** A parameter, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** A parameter decrypted with the app's AES; null when absent, "" when it does not decrypt. */
	public String secret(String name) {
		String value = params.get(name);
		return value == null ? null : CIPHER.decrypt(value);
	}

	public byte[] body() {
		return body;
	}

	/** Uploaded files of a multipart body, by field name. */
	public Map<String, byte[]> files() {
		return files;
	}

	/** The file name an uploaded file came with, by field name. */
	public String fileName(String field) {
		return fileNames.get(field);
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	public StandInServer server() {
		return server;
	}

	public Data data() {
		return server.data();
	}

	/**
	 * The logged-in account: the session's when the request carries a live session cookie; none
	 * when it carries an unknown or expired one (the session is gone); with no session cookie at
	 * all, the account whose userId the AES-encrypted userId parameter names. Null when none.
	 */
	public Account user() {
		if (session != null) {
			return data().byUserId(session.account.userId());
		}
		if (sessionId != null) {
			return null;
		}
		String userId = secret("userId");
		return userId == null || userId.isEmpty() ? null : data().byUserId(userId);
	}

	/** Starts a session for the account; the reply carries its cookie. */
	public String newSession(Account account) {
		sessionId = server.newSessionId(account);
		session = server.session(sessionId);
		replyHeader("Set-Cookie", StandInServer.SESSION_COOKIE + "=" + sessionId + "; Path=/");
		return sessionId;
	}

	/** Ends this request's session (log out). */
	public void endSession() {
		server.endSession(sessionId);
		session = null;
	}

	/** Values kept with this request's session; a throwaway map when there is no session. */
	public Map<String, String> sessionValues() {
		return session != null ? session.values : new HashMap<>();
	}

	/** Adds a header to the reply. */
	public void replyHeader(String name, String value) {
		replyHeaders.add(new AbstractMap.SimpleEntry<>(name, value));
	}

	List<Map.Entry<String, String>> replyHeaders() {
		return Collections.unmodifiableList(replyHeaders);
	}

	// ---- parsing ----

	private void parseForm(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			String p = part.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart body without a boundary");
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		byte[] lf2 = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			} else if (start < body.length && body[start] == '\n') {
				start += 1;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end - 1 >= start && body[end - 1] == '\n') {
				end -= 1;
			}
			int headEnd = indexOf(body, crlf2, start);
			int sep = 4;
			if (headEnd < 0 || headEnd > end) {
				headEnd = indexOf(body, lf2, start);
				sep = 2;
			}
			if (headEnd >= 0 && headEnd <= end) {
				String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, Math.min(headEnd + sep, end), end);
				addPart(headers, content);
			}
			pos = next;
		}
	}

	private void addPart(String headers, byte[] content) {
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				Matcher n = DISPOSITION_NAME.matcher(line);
				if (n.find()) {
					name = n.group(1);
				}
				Matcher f = DISPOSITION_FILE.matcher(line);
				if (f.find()) {
					fileName = f.group(1);
				}
			}
		}
		if (name == null) {
			return;
		}
		if (fileName != null) {
			files.put(name, content);
			fileNames.put(name, fileName);
		} else {
			params.put(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
