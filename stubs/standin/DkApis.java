// Stand-in for the fund centre's server (not served, can't be had): the loan calculators
// (rates, repayment trial, plan, comparison with a commercial loan, prepayment trial on the
// member's own loan) and the partner-property search, from dk.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DkApis {

	private DkApis() {
	}

	static void register(StandInServer s) {
		s.handle("00905", DkApis::rates);
		s.handle("00901", DkApis::trial);
		s.handle("00903", DkApis::plan);
		s.handle("00902", DkApis::compare);
		s.handle("00904", DkApis::prepayment);
		s.handle("00802", DkApis::projects);
	}

	/** 00905 the fund and commercial rates (percent a year) for a term of loanDuration years. */
	static Object rates(Call call) {
		int years = toInt(call.param("loanDuration"));
		for (JsonElement e : call.data().load("dk").getAsJsonArray("rates")) {
			JsonObject r = e.getAsJsonObject();
			if (years >= 1 && years <= r.get("maxYears").getAsInt()) {
				Map<String, Object> result = new LinkedHashMap<>();
				result.put("surplusLoanInterestRate", r.get("surplus").getAsString());
				result.put("commercialLoanInterestRate", r.get("commercial").getAsString());
				Map<String, Object> reply = StandInServer.ok("成功");
				reply.put("result", result);
				return reply;
			}
		}
		return StandInServer.fail("999999", "贷款期限不正确");
	}

	/** 00901 first monthly payment, total interest and total repayment of the fund part (and of the commercial part when its amount is not 0). */
	static Object trial(Call call) {
		int months = toInt(call.param("loanDuration")) * 12;
		double fund = toDouble(call.param("surplusLoanAmount"));
		double commercial = toDouble(call.param("commercialLoanAmount"));
		double fundRate = toDouble(call.param("surplusLoanInterestRate"));
		double commercialRate = toDouble(call.param("commercialLoanInterestRate"));
		String type = call.param("repaymentType");
		if (!valid(fund, months, fundRate, type) || commercial < 0 || commercial > 0 && !valid(commercial, months, commercialRate, type)) {
			return StandInServer.fail("999999", "试算参数不正确");
		}
		Map<String, Object> result = new LinkedHashMap<>();
		sums(result, "", schedule(fund, months, fundRate, type));
		if (commercial > 0) {
			sums(result, "sd", schedule(commercial, months, commercialRate, type));
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", result);
		return reply;
	}

	/** 00903 the fund part's month-by-month plan. */
	static Object plan(Call call) {
		int months = toInt(call.param("loanDuration")) * 12;
		double amount = toDouble(call.param("surplusLoanAmount"));
		double rate = toDouble(call.param("surplusLoanInterestRate"));
		String type = call.param("repaymentType");
		if (!valid(amount, months, rate, type)) {
			return StandInServer.fail("999999", "试算参数不正确");
		}
		List<Object> rows = new ArrayList<>();
		int k = 1;
		for (double[] m : schedule(amount, months, rate, type)) {
			rows.add(row("期数", String.valueOf(k++), "月还本金", money(m[0]), "月还利息", money(m[1]),
					"月还款额", money(m[2]), "贷款余额", money(m[3])));
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", rows);
		return reply;
	}

	/** 00902 the fund figures handed in against the same amount borrowed commercially, and the differences. */
	static Object compare(Call call) {
		int months = toInt(call.param("loanDuration")) * 12;
		double amount = toDouble(call.param("commercialLoanAmount"));
		double rate = toDouble(call.param("commercialLoanInterestRate"));
		double fundMonth = toDouble(call.param("monthRepaymentAmount"));
		double fundSum = toDouble(call.param("repaymentSum"));
		String type = call.param("repaymentType");
		if (!valid(amount, months, rate, type) || !(fundMonth > 0) || !(fundSum > 0)) {
			return StandInServer.fail("999999", "比较参数不正确");
		}
		Map<String, Object> sums = new LinkedHashMap<>();
		sums(sums, "", schedule(amount, months, rate, type));
		double month = Double.parseDouble((String) sums.get("monthRepaymentAmount"));
		double sum = Double.parseDouble((String) sums.get("repaymentRateSum"));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("surplusMonthRepaymentAmount", money(fundMonth));
		result.put("commercialMonthRepaymentAmount", money(month));
		result.put("balanceMonthRepaymentAmount", money(month - fundMonth));
		result.put("surplusRepaymentSum", money(fundSum));
		result.put("commercialRepaymentSum", money(sum));
		result.put("balanceRepaymentSum", money(sum - fundSum));
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", result);
		return reply;
	}

	/** 00904 the plan of the logged-in member's loan after paying repayAmount yuan early: same remaining term, same method. */
	static Object prepayment(Call call) {
		Account user = call.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		JsonObject loans = call.data().load("dk").getAsJsonObject("loans");
		if (!loans.has(user.userId())) {
			return StandInServer.fail("999999", "未查询到您的公积金贷款");
		}
		JsonObject loan = loans.getAsJsonObject(user.userId());
		double balance = loan.get("balance").getAsDouble();
		double amount = toDouble(call.param("repayAmount"));
		if (!(amount > 0)) {
			return StandInServer.fail("999999", "请正确输入提前还款金额");
		}
		if (amount >= balance) {
			return StandInServer.fail("999999", "提前还款金额须小于贷款余额" + money(balance) + "元");
		}
		LocalDate date = LocalDate.parse(loan.get("nextDate").getAsString());
		List<Object> rows = new ArrayList<>();
		int k = 1;
		for (double[] m : schedule(balance - amount, loan.get("periods").getAsInt(), loan.get("rate").getAsDouble(),
				loan.get("repaymentType").getAsString())) {
			rows.add(row("期数", String.valueOf(k), "还款日期", date.plusMonths(k - 1).toString(), "本金", money(m[0]),
					"利息", money(m[1]), "合计", money(m[2])));
			k++;
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", rows);
		return reply;
	}

	/** 00802 partner properties whose name holds projectname, pagerows a page from pagenum 1. */
	static Object projects(Call call) {
		JsonObject dk = call.data().load("dk");
		String name = call.param("projectname") == null ? "" : call.param("projectname").trim();
		int page = Math.max(1, toInt(call.param("pagenum")));
		int rows = Math.max(1, toInt(call.param("pagerows")));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : dk.getAsJsonArray("projects")) {
			if (e.getAsJsonObject().get("name").getAsString().contains(name)) {
				found.add(e.getAsJsonObject());
			}
		}
		List<Object> result = new ArrayList<>();
		for (JsonObject p : found.subList(Math.min(found.size(), (page - 1) * rows), Math.min(found.size(), page * rows))) {
			List<Object> banks = new ArrayList<>();
			StringBuilder names = new StringBuilder();
			for (JsonElement id : p.getAsJsonArray("banks")) {
				JsonObject b = dk.getAsJsonObject("banks").getAsJsonObject(id.getAsString());
				names.append(names.length() == 0 ? "" : "、").append(b.get("name").getAsString());
				Map<String, Object> bank = new LinkedHashMap<>();
				bank.put("list", List.of(item("银行名称", b.get("name").getAsString())));
				bank.put("content", List.of(item("网点地址", "map://" + b.get("address").getAsString()),
						item("联系电话", "tel://" + b.get("tel").getAsString())));
				bank.put("map", map(b));
				banks.add(bank);
			}
			Map<String, Object> address = item("楼盘地址", "map://" + p.get("address").getAsString());
			address.put("map", map(p));
			Map<String, Object> bankRow = item("合作银行", names.toString());
			bankRow.put("bank", banks);
			result.add(List.of(item("楼盘名称", p.get("name").getAsString()), item("开发商", p.get("developer").getAsString()),
					address, item("售楼电话", "tel://" + p.get("tel").getAsString()), bankRow));
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", result);
		return reply;
	}

	// ---- arithmetic ----

	/**
	 * Month by month {principal, interest, payment, balance after it} of amount yuan over months
	 * at yearRate percent: "10" equal instalments (等额本息), "20" equal principal (等额本金).
	 */
	static List<double[]> schedule(double amount, int months, double yearRate, String type) {
		double r = yearRate / 100 / 12;
		double instalment = amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
		List<double[]> plan = new ArrayList<>();
		double balance = amount;
		for (int k = 1; k <= months; k++) {
			double interest = balance * r;
			double principal = "20".equals(type) ? amount / months : instalment - interest;
			balance = k == months ? 0 : balance - principal;
			plan.add(new double[] { principal, interest, principal + interest, balance });
		}
		return plan;
	}

	/** First monthly payment, total interest (repaymentSum) and total repayment (repaymentRateSum), names prefixed. */
	private static void sums(Map<String, Object> into, String prefix, List<double[]> plan) {
		double total = 0;
		double interest = 0;
		for (double[] m : plan) {
			total += m[2];
			interest += m[1];
		}
		into.put(prefix + "monthRepaymentAmount", money(plan.get(0)[2]));
		into.put(prefix + "repaymentSum", money(interest));
		into.put(prefix + "repaymentRateSum", money(total));
	}

	private static boolean valid(double amount, int months, double rate, String type) {
		return amount > 0 && months >= 1 && months <= 360 && rate > 0 && rate <= 100
				&& ("10".equals(type) || "20".equals(type));
	}

	/** One period of a plan: its title/info items in order. */
	private static List<Object> row(String... titleInfo) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < titleInfo.length; i += 2) {
			items.add(item(titleInfo[i], titleInfo[i + 1]));
		}
		return items;
	}

	private static Map<String, Object> item(String title, String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("title", title);
		m.put("info", info);
		return m;
	}

	private static Map<String, Object> map(JsonObject place) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("x", place.get("x").getAsString());
		m.put("y", place.get("y").getAsString());
		return m;
	}

	static String money(double yuan) {
		return String.format("%.2f", Math.abs(yuan) < 0.005 ? 0 : yuan);
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
