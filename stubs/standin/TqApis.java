// Stand-in for the fund centre's server (not served, can't be had): the withdrawal calls (提取:
// retirement 03401, rent 05201-05203, house 05301/05302, rebuild 05401/05402, labour contract
// 704009), the loan of 贷款提前部分还款 (05501) and the SMS code 50004 that every code-checked
// screen shares.
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TqApis {

	private TqApis() {
	}

	static void register(StandInServer s) {
		s.handle("50004", TqApis::sendSms);
		s.handle("03401", TqApis::retire);
		s.handle("05201", TqApis::rent);
		s.handle("05202", TqApis::rentPeriod);
		s.handle("05203", TqApis::rentSubmit);
		s.handle("05301", call -> record(call, "house", "购房总价"));
		s.handle("05302", call -> recordSubmit(call, "house"));
		s.handle("05401", call -> record(call, "build", "工程造价"));
		s.handle("05402", call -> recordSubmit(call, "build"));
		s.handle("704009", TqApis::labour);
		s.handle("05501", TqApis::loan);
	}

	// ---- shared ----

	/** The user's record in tq.json; null when none. */
	static JsonObject user(Call call, Account a) {
		return call.data().load("tq").getAsJsonObject("users").getAsJsonObject(a.userId());
	}

	static String text(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The amount rules and the SMS code of a submit: null when they pass, else the failing reply. */
	static Map<String, Object> check(Call call, Account a, BigDecimal amount, BigDecimal limit) {
		if (amount == null || amount.signum() <= 0) {
			return StandInServer.fail("200001", "提取金额有误");
		}
		if (amount.compareTo(limit) > 0) {
			return StandInServer.fail("200002", "提取金额超过可提取金额" + yuan(limit) + "元");
		}
		if (!call.data().checkSms(a, call.secret("checkcode"))) {
			return StandInServer.fail("200003", "短信验证码错误或已失效");
		}
		return null;
	}

	static void row(List<Map<String, String>> rows, String name, String info) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("name", name);
		m.put("info", info);
		rows.add(m);
	}

	/** The account part of a step-1 reply, by field name. */
	static List<Map<String, String>> accountRows(Account a, JsonObject u) {
		List<Map<String, String>> rows = new ArrayList<>();
		row(rows, "accnum", a.surplusAccount());
		row(rows, "accname", a.userName());
		row(rows, "certinum", a.certinum());
		row(rows, "peraccstate", text(u, "peraccstate"));
		row(rows, "balance", yuan(a.balance()));
		row(rows, "bankcode", text(u, "bankname"));
		row(rows, "bankaccname", a.userName());
		row(rows, "bankaccnum", a.bankno());
		return rows;
	}

	// ---- 50004 SMS code ----

	/** Sends a code to the tel the request carries (plain or AES), else to the user's stored mobile. */
	static Object sendSms(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		String tel = call.param("tel");
		if (tel != null && !tel.isEmpty() && !tel.matches("\\d+")) {
			tel = call.secret("tel");
		}
		if (tel == null || tel.isEmpty()) {
			tel = a.mobile();
		}
		call.data().sendSms(tel);
		String shown = tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
		return StandInServer.ok("短信验证码已发送至" + shown + "，请注意查收");
	}

	// ---- 03401 退休提取 ----

	/** Interest since the last 06-30 settlement at the rate of tq.json. */
	static BigDecimal interest(Call call, BigDecimal balance) {
		LocalDate today = LocalDate.now();
		LocalDate settled = LocalDate.of(today.getYear(), 6, 30);
		if (!today.isAfter(settled)) {
			settled = settled.minusYears(1);
		}
		BigDecimal rate = call.data().load("tq").get("rate").getAsBigDecimal();
		return balance.multiply(rate).multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(settled, today)))
				.divide(BigDecimal.valueOf(360), 2, RoundingMode.HALF_UP);
	}

	/** busitype 1: the account and the amount (whole balance plus interest); 2: the submit. */
	static Object retire(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject u = user(call, a);
		if (u == null || a.balance().signum() <= 0) {
			return StandInServer.fail("200010", "账户余额为零，无可提取金额");
		}
		BigDecimal drawint = interest(call, a.balance());
		BigDecimal drawamt = a.balance().add(drawint);
		if ("2".equals(call.secret("busitype"))) {
			String medcardno = call.param("medcardno");
			if (medcardno == null || medcardno.trim().isEmpty()) {
				return StandInServer.fail("200011", "医保卡号不能为空");
			}
			Map<String, Object> refused = check(call, a, money(call.secret("drawamt")), drawamt);
			if (refused != null) {
				return refused;
			}
			a.setBalance(BigDecimal.ZERO);
			u.addProperty("peraccstate", "销户");
			return StandInServer.ok("提取成功");
		}
		List<Map<String, String>> rows = accountRows(a, u);
		row(rows, "drawint", yuan(drawint));
		row(rows, "drawamt", yuan(drawamt));
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("result", rows);
		return reply;
	}

	// ---- 05201-05203 租房提取 (monthly periods from the contract's start) ----

	/** Months of the contract elapsed by today (whole months, at most the contract's). */
	static int periods(JsonObject rent) {
		LocalDate begin = LocalDate.parse(text(rent, "begindate"));
		LocalDate end = LocalDate.parse(text(rent, "enddate")).plusDays(1);
		LocalDate today = LocalDate.now();
		return (int) ChronoUnit.MONTHS.between(begin, today.isBefore(end) ? today : end);
	}

	static Object rent(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject u = user(call, a);
		if (u == null || !u.has("rent")) {
			return StandInServer.fail("200020", "未查询到您的租房备案信息");
		}
		JsonObject r = u.getAsJsonObject("rent");
		LocalDate begin = LocalDate.parse(text(r, "begindate"));
		StringBuilder period = new StringBuilder();
		for (int k = 1; k <= periods(r); k++) {
			period.append(period.length() == 0 ? "" : ",").append(k).append('#').append(begin.plusMonths(k - 1).toString(), 0, 7);
		}
		if (period.length() == 0) {
			return StandInServer.fail("200021", "暂无可提取的租房期数");
		}
		List<Map<String, String>> rows = accountRows(a, u);
		for (String f : new String[] { "renttype", "begindate", "enddate", "rent", "drawtype", "addcount", "addamt", "newbycode" }) {
			row(rows, f, text(r, f));
		}
		row(rows, "rentmonth", String.valueOf(ChronoUnit.MONTHS.between(begin, LocalDate.parse(text(r, "enddate")).plusDays(1))));
		row(rows, "period", period.toString());
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("result", rows);
		return reply;
	}

	/** A rent record, the period a request chose and the most it allows. */
	record RentChoice(JsonObject rent, int period, BigDecimal limit, Map<String, Object> refused) {
	}

	/** The rent record the request names by newbycode and its chosen period, or why it is refused. */
	static RentChoice rentChoice(Call call, Account a) {
		JsonObject u = user(call, a);
		JsonObject r = u == null ? null : u.getAsJsonObject("rent");
		if (r == null || !text(r, "newbycode").equals(call.secret("newbycode"))) {
			return new RentChoice(r, 0, null, StandInServer.fail("200020", "未查询到您的租房备案信息"));
		}
		int k;
		try {
			k = Integer.parseInt(call.secret("period"));
		} catch (NumberFormatException e) {
			return new RentChoice(r, 0, null, StandInServer.fail("200022", "请选择期数"));
		}
		int addcount = Integer.parseInt(text(r, "addcount"));
		if (k <= addcount || k > periods(r)) {
			return new RentChoice(r, k, null, StandInServer.fail("200023", "选择的期数需大于累计提取期数且不晚于当前期数"));
		}
		BigDecimal limit = money(text(r, "rent")).multiply(BigDecimal.valueOf(k - addcount)).min(a.balance());
		return new RentChoice(r, k, limit, null);
	}

	static Object rentPeriod(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		RentChoice c = rentChoice(call, a);
		if (c.refused() != null) {
			return c.refused();
		}
		LocalDate begin = LocalDate.parse(text(c.rent(), "begindate"));
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("drawamt", yuan(c.limit()));
		reply.put("drawbegindate", begin.plusMonths(Integer.parseInt(text(c.rent(), "addcount"))).toString());
		reply.put("drawenddate", begin.plusMonths(c.period()).minusDays(1).toString());
		return reply;
	}

	static Object rentSubmit(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		RentChoice c = rentChoice(call, a);
		if (c.refused() != null) {
			return c.refused();
		}
		BigDecimal amount = money(call.secret("applicantamt"));
		if (amount != null && amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
			return StandInServer.fail("200024", "提取金额需要是100的整数倍");
		}
		Map<String, Object> refused = check(call, a, amount, c.limit());
		if (refused != null) {
			return refused;
		}
		a.setBalance(a.balance().subtract(amount));
		c.rent().addProperty("addcount", String.valueOf(c.period()));
		c.rent().addProperty("addamt", yuan(money(text(c.rent(), "addamt")).add(amount)));
		return StandInServer.ok("提取成功");
	}

	// ---- 05301/05302 购房提取, 05401/05402 翻建大修提取 ----

	/** What the record still allows: its total less what was drawn, at most the balance. */
	static BigDecimal available(Account a, JsonObject rec) {
		return money(text(rec, "total")).subtract(money(text(rec, "addamt"))).max(BigDecimal.ZERO).min(a.balance());
	}

	static Object record(Call call, String kind, String totalName) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject u = user(call, a);
		JsonObject rec = u == null ? null : u.getAsJsonObject(kind);
		if (rec == null) {
			return StandInServer.fail("200030", "未查询到您的房屋信息");
		}
		BigDecimal drawamt = available(a, rec);
		if (drawamt.signum() <= 0) {
			return StandInServer.fail("200031", "无可提取金额");
		}
		List<Map<String, String>> account = new ArrayList<>();
		row(account, "个人账号", a.surplusAccount());
		row(account, "姓名", a.userName());
		row(account, "账户状态", text(u, "peraccstate"));
		row(account, "账户余额", yuan(a.balance()));
		row(account, "收款银行", text(u, "bankname"));
		row(account, "收款账号", a.bankno());
		List<Map<String, String>> info = new ArrayList<>();
		rec.getAsJsonObject("info").entrySet().forEach(e -> row(info, e.getKey(), e.getValue().getAsString()));
		row(info, totalName, text(rec, "total"));
		row(info, "已提取金额", text(rec, "addamt"));
		row(info, "可提取金额", yuan(drawamt));
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("result", account);
		reply.put("record", info);
		reply.put("drawamt", yuan(drawamt));
		reply.put("newbycode", text(rec, "newbycode"));
		return reply;
	}

	static Object recordSubmit(Call call, String kind) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject u = user(call, a);
		JsonObject rec = u == null ? null : u.getAsJsonObject(kind);
		String code = call.secret("newbycode");
		if (rec == null || (code != null && !code.equals(text(rec, "newbycode")))) {
			return StandInServer.fail("200030", "未查询到您的房屋信息");
		}
		BigDecimal amount = money(call.secret("drawamt"));
		Map<String, Object> refused = check(call, a, amount, available(a, rec));
		if (refused != null) {
			return refused;
		}
		a.setBalance(a.balance().subtract(amount));
		rec.addProperty("addamt", yuan(money(text(rec, "addamt")).add(amount)));
		return StandInServer.ok("提取成功");
	}

	// ---- 704009 解除劳动合同提取 ----

	/** busitype 1: the sealed account's data; 2: the submit (fund password and code checked). */
	static Object labour(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject u = user(call, a);
		if (u == null || !"封存".equals(text(u, "peraccstate"))) {
			return StandInServer.fail("200040", "个人账户未封存，不能办理解除劳动合同提取");
		}
		if (a.balance().signum() <= 0) {
			return StandInServer.fail("200010", "账户余额为零，无可提取金额");
		}
		if ("2".equals(call.secret("busitype"))) {
			if (!a.surplusAccount().equals(call.param("accnum"))) {
				return StandInServer.fail("200041", "个人账号有误");
			}
			if (!a.password().equals(call.secret("tranpass"))) {
				return StandInServer.fail("200042", "公积金密码错误");
			}
			BigDecimal amount = money(call.secret("drawamt"));
			Map<String, Object> refused = check(call, a, amount, a.balance());
			if (refused != null) {
				return refused;
			}
			a.setBalance(a.balance().subtract(amount));
			if (a.balance().signum() == 0) {
				u.addProperty("peraccstate", "销户");
			}
			return StandInServer.ok("受理成功");
		}
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("accnum", a.surplusAccount());
		reply.put("certinum", a.certinum());
		reply.put("accname", a.userName());
		reply.put("drawamt", yuan(a.balance()));
		reply.put("peraccstate", "2###封存");
		reply.put("unitaccnum", text(u, "unitaccnum"));
		reply.put("unitaccname", text(u, "unitaccname"));
		reply.put("phone", a.mobile());
		reply.put("sealunderbegdate", text(u, "paydate"));
		reply.put("paymode", "1###转账");
		reply.put("bankcode", text(u, "bankname"));
		reply.put("acctype", "1###个人账户");
		reply.put("bankaccnum", a.bankno());
		reply.put("bankaccname", a.userName());
		return reply;
	}

	// ---- 05501 贷款提前部分还款: the user's loan (dk.json, shared with DkApis) ----

	static Object loan(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject l = call.data().load("dk").getAsJsonObject("loans").getAsJsonObject(a.userId());
		if (l == null) {
			return StandInServer.fail("200050", "未查询到您的公积金贷款信息");
		}
		BigDecimal qhbj = money(text(l, "qhbj"));
		Map<String, String> bean = new LinkedHashMap<>();
		bean.put("tqbfhk_jkhth", text(l, "jkhth"));
		bean.put("tqbfhk_jkrname", a.userName());
		bean.put("tqbfhk_jkridcard", a.certinum());
		BigDecimal dkbal = money(text(l, "balance"));
		bean.put("tqbfhk_dkbal", yuan(dkbal));
		// due date: the last of the periods left, counted from the next due date
		bean.put("tqbfhk_dkdqdate", LocalDate.parse(text(l, "nextDate")).plusMonths(l.get("periods").getAsInt() - 1).toString());
		bean.put("tqbfhk_hkzq", text(l, "hkzq"));
		bean.put("tqbfhk_hktype", text(l, "repaymentType"));
		bean.put("tqbfhk_hktypeDes", "10".equals(text(l, "repaymentType")) ? "等额本息" : "等额本金");
		bean.put("tqbfhk_qhbj", yuan(qhbj));
		bean.put("tqbfhk_qhlx", text(l, "qhlx"));
		bean.put("tqbfhk_qhfx", text(l, "qhfx"));
		bean.put("tqbfhk_qhhj", yuan(qhbj.add(money(text(l, "qhlx"))).add(money(text(l, "qhfx")))));
		bean.put("tqbfhk_wdqbj", yuan(dkbal.subtract(qhbj)));
		bean.put("tqbfhk_jstype", text(l, "jstype"));
		Map<String, Object> reply = StandInServer.ok("");
		reply.put("result", bean);
		return reply;
	}
}
