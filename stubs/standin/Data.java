// Stand-in for the fund centre's server (not served, can't be had): its data, loaded from the
// JSON files in stubs/standin (/standin/<name>.json on the class path) and kept, mutable, in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

	private final Map<String, JsonObject> files = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	/**
	 * The tree of /standin/&lt;name&gt;.json (a JSON object at the top), read once and then kept:
	 * changes to it stay for the life of the server (or until reset()).
	 */
	public synchronized JsonObject load(String name) {
		JsonObject tree = files.get(name);
		if (tree == null) {
			String resource = "/standin/" + name + ".json";
			try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
				if (in == null) {
					throw new IllegalStateException("stand-in data file not found: " + resource);
				}
				try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					tree = JsonParser.parseReader(reader).getAsJsonObject();
				}
			} catch (IOException e) {
				throw new IllegalStateException("stand-in data file unreadable: " + resource, e);
			}
			files.put(name, tree);
		}
		return tree;
	}

	/** Forgets every change: the files are read again, and sent SMS codes are forgotten. */
	public synchronized void reset() {
		files.clear();
		smsCodes.clear();
	}

	// ---- accounts ----

	/** The accounts of accounts.json (live views: changing one changes the data). */
	public synchronized List<Account> accounts() {
		List<Account> list = new ArrayList<>();
		for (JsonElement e : accountArray()) {
			list.add(new Account(e.getAsJsonObject()));
		}
		return list;
	}

	/** The account with this login name (or ID-card number); null when none. */
	public synchronized Account account(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		for (Account a : accounts()) {
			if (login.equals(a.account()) || login.equalsIgnoreCase(a.certinum())) {
				return a;
			}
		}
		return null;
	}

	/** The account with this userId; null when none. */
	public synchronized Account byUserId(String userId) {
		if (userId == null || userId.isEmpty()) {
			return null;
		}
		for (Account a : accounts()) {
			if (userId.equals(a.userId())) {
				return a;
			}
		}
		return null;
	}

	private JsonArray accountArray() {
		return load("accounts").getAsJsonArray("accounts");
	}

	// ---- SMS codes ----

	/** Sends (logs and keeps) a new 6-digit code to the account's mobile; returns the code. */
	public String sendSms(Account account) {
		return sendSms(account.mobile());
	}

	/** Sends (logs and keeps) a new 6-digit code to a mobile number; returns the code. */
	public synchronized String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[stand-in] SMS to " + mobile + ": " + code);
		return code;
	}

	/** Whether code is the last code sent to the account's mobile; a right code is used up. */
	public boolean checkSms(Account account, String code) {
		return checkSms(account.mobile(), code);
	}

	/** Whether code is the last code sent to the mobile number; a right code is used up. */
	public synchronized boolean checkSms(String mobile, String code) {
		String sent = smsCodes.get(mobile);
		if (sent == null || code == null || !sent.equals(code.trim())) {
			return false;
		}
		smsCodes.remove(mobile);
		return true;
	}

	/** The last code sent to a mobile number and not yet used (for tests); null when none. */
	public synchronized String lastSms(String mobile) {
		return smsCodes.get(mobile);
	}
}
