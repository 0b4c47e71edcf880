// Stand-in for the fund centre's server (not served, can't be had): one account of its data,
// a live view of an entry of accounts.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Account {

	private final JsonObject json;

	Account(JsonObject json) {
		this.json = json;
	}

	/** The entry itself: other areas may keep more fields in it. */
	public JsonObject json() {
		return json;
	}

	/** A text field; "" when absent. */
	public String get(String field) {
		JsonElement e = json.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public void set(String field, String value) {
		json.addProperty(field, value);
	}

	public String account() { return get("account"); }
	public String password() { return get("password"); }
	public String userId() { return get("userId"); }
	public String userName() { return get("userName"); }
	public String certinum() { return get("certinum"); }
	public String mobile() { return get("mobile"); }
	public String authflg() { return get("authflg"); }
	public String bankno() { return get("bankno"); }
	public String surplusAccount() { return get("surplusAccount"); }
	public String imgurl() { return get("imgurl"); }

	public void setPassword(String v) { set("password", v); }
	public void setMobile(String v) { set("mobile", v); }
	public void setAuthflg(String v) { set("authflg", v); }
	public void setBankno(String v) { set("bankno", v); }
	public void setImgurl(String v) { set("imgurl", v); }

	/** The fund balance in yuan. */
	public BigDecimal balance() {
		JsonElement e = json.get("balance");
		return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
	}

	public void setBalance(BigDecimal yuan) {
		json.addProperty("balance", yuan.setScale(2, RoundingMode.HALF_UP));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Account && ((Account) o).userId().equals(userId());
	}

	@Override
	public int hashCode() {
		return userId().hashCode();
	}

	@Override
	public String toString() {
		return "Account[" + account() + ", " + userName() + "]";
	}
}
