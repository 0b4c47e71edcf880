// Stand-in for the fund centre's server (not served, can't be had): business appointments
// (业务预约): types, branches with their days and places left, time slots, booking, my
// appointments, cancelling. Data in appointment.json; bookings kept in its "appointments".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppointmentApis {

	private AppointmentApis() {
	}

	static void register(StandInServer s) {
		s.handle("30301", c -> list(tree(c).getAsJsonArray("businesses")));
		s.handle("30302", AppointmentApis::branches);
		s.handle("30303", AppointmentApis::slots);
		s.handle("30304", AppointmentApis::book);
		s.handle("30305", AppointmentApis::mine);
		s.handle("30306", AppointmentApis::cancel);
		s.handle("30307", c -> list(List.of(Map.of("templates", tree(c).get("notice").getAsString()))));
	}

	private static JsonObject tree(Call c) {
		return c.data().load("appointment");
	}

	private static Map<String, Object> list(Object result) {
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", result);
		return reply;
	}

	/** The next working days from tomorrow, as yyyy-MM-dd. */
	static List<String> days(Call c) {
		List<String> days = new ArrayList<>();
		LocalDate d = LocalDate.now();
		while (days.size() < tree(c).get("days").getAsInt()) {
			d = d.plusDays(1);
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(d.toString());
			}
		}
		return days;
	}

	private static JsonObject branch(Call c, String id) {
		for (JsonElement b : tree(c).getAsJsonArray("branches")) {
			if (b.getAsJsonObject().get("appobranchid").getAsString().equals(id)) {
				return b.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean handles(JsonObject branch, String busiid) {
		for (JsonElement e : branch.getAsJsonArray("busi")) {
			if (e.getAsString().equals(busiid)) {
				return true;
			}
		}
		return false;
	}

	/** Places left in slot index i of a branch on a day: capacity less live bookings. */
	private static int left(Call c, JsonObject branch, String day, int i) {
		int left = branch.getAsJsonArray("slots").get(i).getAsJsonArray().get(1).getAsInt();
		String slotId = slotId(branch, i);
		for (JsonElement e : tree(c).getAsJsonArray("appointments")) {
			JsonObject a = e.getAsJsonObject();
			if (live(a) && a.get("appodate").getAsString().equals(day)
					&& a.get("appotpldetailid").getAsString().equals(slotId)) {
				left--;
			}
		}
		return left;
	}

	private static String slotId(JsonObject branch, int i) {
		return branch.get("appobranchid").getAsString() + "-" + (i + 1);
	}

	private static boolean live(JsonObject a) {
		return !a.has("cancelled");
	}

	/** 30302: the branches handling a business, each with its days and places left per day. */
	static Object branches(Call c) {
		String busiid = c.param("appobusiid");
		List<Object> result = new ArrayList<>();
		for (JsonElement e : tree(c).getAsJsonArray("branches")) {
			JsonObject b = e.getAsJsonObject();
			if (!handles(b, busiid)) {
				continue;
			}
			List<Object> content = new ArrayList<>();
			for (String day : days(c)) {
				int sum = 0;
				for (int i = 0; i < b.getAsJsonArray("slots").size(); i++) {
					sum += left(c, b, day, i);
				}
				content.add(Map.of("appodate", day, "appocnt", String.valueOf(sum)));
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("appobranchid", b.get("appobranchid").getAsString());
			row.put("appobranchname", b.get("appobranchname").getAsString());
			row.put("content", content);
			result.add(row);
		}
		return list(result);
	}

	/** 30303: a branch's time slots on a day with the places left. */
	static Object slots(Call c) {
		JsonObject b = branch(c, c.param("appobranchid"));
		String day = c.param("appodate");
		if (b == null || !days(c).contains(day)) {
			return StandInServer.fail("300301", "该日期不可预约");
		}
		List<Object> result = new ArrayList<>();
		JsonArray slots = b.getAsJsonArray("slots");
		for (int i = 0; i < slots.size(); i++) {
			result.add(Map.of("timeinterval", slots.get(i).getAsJsonArray().get(0).getAsString(),
					"remainpeople", String.valueOf(left(c, b, day, i)), "appotpldetailid", slotId(b, i)));
		}
		return list(result);
	}

	/** 30304: books a slot for the user: takes a place, gives an appointment number. */
	static Object book(Call c) {
		Account user = c.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		String phone = c.param("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return StandInServer.fail("300401", "请输入正确的手机号码");
		}
		JsonObject b = branch(c, c.param("appobranchid"));
		String day = c.param("appodate");
		String busiid = c.param("appobusiid");
		String slotId = c.param("appotpldetailid");
		int slot = -1;
		for (int i = 0; b != null && i < b.getAsJsonArray("slots").size(); i++) {
			if (slotId(b, i).equals(slotId)) {
				slot = i;
			}
		}
		if (slot < 0 || !days(c).contains(day) || !handles(b, busiid)) {
			return StandInServer.fail("300402", "预约信息有误，请重新选择");
		}
		JsonArray all = tree(c).getAsJsonArray("appointments");
		for (JsonElement e : all) {
			JsonObject a = e.getAsJsonObject();
			if (live(a) && a.get("userId").getAsString().equals(user.userId())
					&& a.get("appodate").getAsString().equals(day) && a.get("appobusiid").getAsString().equals(busiid)) {
				return StandInServer.fail("300403", "您当天已预约该业务");
			}
		}
		if (left(c, b, day, slot) <= 0) {
			return StandInServer.fail("300404", "该时段已约满，请另选时段");
		}
		JsonObject a = new JsonObject();
		a.addProperty("appointid", String.valueOf(all.size() + 1));
		a.addProperty("apponum", day.replace("-", "") + b.get("appobranchid").getAsString()
				+ String.format("%03d", all.size() + 1));
		a.addProperty("userId", user.userId());
		for (String f : new String[] { "appobusiid", "appobusiname", "appodate", "appotpldetailid", "phone" }) {
			a.addProperty(f, c.param(f));
		}
		a.addProperty("appobranchname", b.get("appobranchname").getAsString());
		a.addProperty("timeinterval", b.getAsJsonArray("slots").get(slot).getAsJsonArray().get(0).getAsString());
		all.add(a);
		Map<String, Object> reply = StandInServer.ok("预约成功");
		reply.put("apponum", a.get("apponum").getAsString());
		return reply;
	}

	/** 30305: the user's live appointments. */
	static Object mine(Call c) {
		Account user = c.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		JsonArray result = new JsonArray();
		for (JsonElement e : tree(c).getAsJsonArray("appointments")) {
			JsonObject a = e.getAsJsonObject();
			if (live(a) && a.get("userId").getAsString().equals(user.userId())) {
				result.add(a);
			}
		}
		return list(result);
	}

	/** 30306: cancels one of the user's live appointments; its place is free again. */
	static Object cancel(Call c) {
		Account user = c.user();
		for (JsonElement e : tree(c).getAsJsonArray("appointments")) {
			JsonObject a = e.getAsJsonObject();
			if (user != null && live(a) && a.get("appointid").getAsString().equals(c.param("appointid"))
					&& a.get("userId").getAsString().equals(user.userId())) {
				a.addProperty("cancelled", true);
				return StandInServer.ok("撤销成功");
			}
		}
		return StandInServer.fail("300601", "预约不存在或已撤销");
	}
}
