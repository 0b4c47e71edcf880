// Stand-in for the fund centre's server (not served, can't be had): the 便民服务 calls (guide and
// FAQ trees, consultation conditions and steps, areas and outlets, content pages) from bmfw.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BmfwApis {

	private BmfwApis() {
	}

	static void register(StandInServer s) {
		s.handle("90501", BmfwApis::tree);
		s.handle("20102", BmfwApis::conditions);
		s.handle("20103", BmfwApis::steps);
		s.handle("20201", call -> result(data(call).get("areas")));
		s.handle("10110", BmfwApis::nearby);
		s.handle("20202", BmfwApis::outlets);
		s.handle("60101", BmfwApis::content);
	}

	private static JsonObject data(Call call) {
		return call.data().load("bmfw");
	}

	private static Map<String, Object> result(Object result) {
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", result);
		return reply;
	}

	/** 90501 the nodes of one tree (strucid); this call answers returnCode/message/data. */
	static Object tree(Call call) {
		JsonArray nodes = new JsonArray();
		for (JsonElement e : data(call).getAsJsonArray("guides")) {
			if (e.getAsJsonObject().get("strucid").getAsString().equals(call.param("strucid"))) {
				nodes.add(e);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("returnCode", nodes.size() == 0 ? "1" : "0");
		reply.put("message", nodes.size() == 0 ? "该栏目暂无内容" : "成功");
		reply.put("data", nodes);
		return reply;
	}

	private static JsonObject item(Call call) {
		JsonElement item = data(call).getAsJsonObject("consult").get(String.valueOf(call.param("consultitemid")));
		return item == null ? null : item.getAsJsonObject();
	}

	/** 20102 the condition groups of a consultation item. */
	static Object conditions(Call call) {
		JsonObject item = item(call);
		return item == null ? StandInServer.fail("000001", "咨询事项不存在") : result(item.get("conditions"));
	}

	/** 20103 the item's steps, keeping only the entries whose condition was chosen (conditionidN). */
	static Object steps(Call call) {
		JsonObject item = item(call);
		if (item == null) {
			return StandInServer.fail("000001", "咨询事项不存在");
		}
		List<String> chosen = new ArrayList<>();
		for (Map.Entry<String, String> p : call.params().entrySet()) {
			if (p.getKey().startsWith("conditionid")) {
				chosen.add(p.getValue());
			}
		}
		JsonArray steps = new JsonArray();
		for (JsonElement e : item.getAsJsonArray("steps")) {
			JsonObject step = e.getAsJsonObject().deepCopy();
			step.add("guiderelation", chosen(step.getAsJsonArray("guiderelation"), chosen));
			steps.add(step);
		}
		return result(steps);
	}

	private static JsonArray chosen(JsonArray entries, List<String> chosen) {
		JsonArray kept = new JsonArray();
		for (JsonElement e : entries) {
			JsonObject entry = e.getAsJsonObject();
			if (entry.has("conditionid") && !chosen.contains(entry.get("conditionid").getAsString())) {
				continue;
			}
			if (entry.has("children")) {
				entry.add("children", chosen(entry.getAsJsonArray("children"), chosen));
			}
			kept.add(entry);
		}
		return kept;
	}

	/** 10110 outlets (of websiteType when given) nearest first from positionX/positionY. */
	static Object nearby(Call call) {
		double x;
		double y;
		try {
			x = Double.parseDouble(call.param("positionX"));
			y = Double.parseDouble(call.param("positionY"));
		} catch (RuntimeException e) {
			return StandInServer.fail("000001", "无法获取当前位置");
		}
		String type = call.param("websiteType");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : data(call).getAsJsonArray("outlets")) {
			if (type == null || type.equals(e.getAsJsonObject().get("websiteType").getAsString())) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((a, b) -> Double.compare(km(a, x, y), km(b, x, y)));
		List<Object> result = new ArrayList<>();
		for (JsonObject o : found) {
			result.add(outlet(o, "距离", String.format("%.2f公里", km(o, x, y))));
		}
		return result(result);
	}

	/** The outlet query: selectType 1 keyword in name or address, 2 all, 3 area id. */
	static Object outlets(Call call) {
		String type = call.param("selectType");
		String value = call.param("selectValue") == null ? "" : call.param("selectValue");
		if (!Arrays.asList("1", "2", "3").contains(type)) {
			return StandInServer.fail("000001", "查询类型错误");
		}
		List<Object> result = new ArrayList<>();
		for (JsonElement e : data(call).getAsJsonArray("outlets")) {
			JsonObject o = e.getAsJsonObject();
			String name = o.get("name").getAsString();
			String address = o.get("address").getAsString();
			if (type.equals("2") || type.equals("1") && (name.contains(value) || address.contains(value))
					|| type.equals("3") && o.get("areaId").getAsString().equals(value)) {
				result.add(outlet(o, "地址", address));
			}
		}
		return result(result);
	}

	private static double km(JsonObject o, double x, double y) {
		double lat1 = Math.toRadians(y);
		double lat2 = Math.toRadians(o.get("y").getAsDouble());
		double dLon = Math.toRadians(o.get("x").getAsDouble() - x);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** One outlet as the app reads it: list (name and one more row), content (address map://, phone tel://), map, websitecode. */
	private static Map<String, Object> outlet(JsonObject o, String title, String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("list", Arrays.asList(row("网点名称", o.get("name").getAsString()), row(title, info)));
		m.put("content", Arrays.asList(row("网点名称", o.get("name").getAsString()),
				row("地址", "map://" + o.get("address").getAsString()), row("电话", "tel://" + o.get("tel").getAsString()),
				row("办公时间", o.get("hours").getAsString())));
		Map<String, String> map = new LinkedHashMap<>();
		map.put("x", o.get("x").getAsString());
		map.put("y", o.get("y").getAsString());
		m.put("map", map);
		m.put("websitecode", o.get("websitecode").getAsString());
		return m;
	}

	private static Map<String, String> row(String title, String info) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("title", title);
		m.put("info", info);
		return m;
	}

	/** 60101 the page kept for a classification. */
	static Object content(Call call) {
		JsonElement page = data(call).getAsJsonObject("contents").get(String.valueOf(call.param("classification")));
		if (page == null) {
			return StandInServer.fail("000001", "暂无内容");
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("content", page.getAsString());
		return reply;
	}
}
