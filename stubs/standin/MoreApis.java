// Stand-in for the fund centre's server (not served, can't be had): the 更多 and 微客服 calls
// (banner, news list and pages, push topics and their switches).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MoreApis {

	private MoreApis() {
	}

	static void register(StandInServer s) {
		s.handle("80101", MoreApis::banner);
		s.handle("80201", MoreApis::news);
		s.handle("80301", MoreApis::topics);
		s.handle("80302", MoreApis::setTopic);
		s.handlePath("/YDAPP/news/", MoreApis::newsPage);
	}

	private static JsonObject data(Call call) {
		return call.data().load("more");
	}

	/** 80101 banner: loop settings and the pictures in order of xh. */
	static Object banner(Call call) {
		JsonObject banner = data(call).getAsJsonObject("banner");
		List<JsonElement> detail = new ArrayList<>();
		banner.getAsJsonArray("detail").forEach(detail::add);
		detail.sort(Comparator.comparingInt(e -> Integer.parseInt(e.getAsJsonObject().get("xh").getAsString())));
		Map<String, Object> reply = StandInServer.ok("成功");
		JsonObject result = new JsonObject();
		result.add("intervaltime", banner.get("intervaltime"));
		result.add("looptype", banner.get("looptype"));
		reply.put("result", result);
		reply.put("detail", detail);
		return reply;
	}

	/** 80201 news list: newest first, page pagenum (from 1) of pagerows; each with its page's url. */
	static Object news(Call call) {
		int pagenum = Integer.parseInt(call.param("pagenum"));
		int pagerows = Integer.parseInt(call.param("pagerows"));
		List<JsonObject> all = new ArrayList<>();
		data(call).getAsJsonArray("news").forEach(e -> all.add(e.getAsJsonObject()));
		all.sort(Comparator.comparing((JsonObject e) -> e.get("releaseDate").getAsString()).reversed());
		JsonArray page = new JsonArray();
		for (int i = (pagenum - 1) * pagerows; i < Math.min(all.size(), pagenum * pagerows); i++) {
			JsonObject item = all.get(i).deepCopy();
			item.remove("content");
			item.addProperty("url", "http://" + call.header("Host") + "/YDAPP/news/" + item.get("id").getAsString() + ".html");
			page.add(item);
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("totalcount", all.size());
		reply.put("detail", page);
		return reply;
	}

	/** /YDAPP/news/{id}.html: the news item as a page. */
	static StandInServer.Raw newsPage(Call call) {
		String id = call.path().replaceAll(".*/(\\w+)\\.html$", "$1");
		for (JsonElement e : data(call).getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("id").getAsString().equals(id)) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("title").getAsString()
						+ "</title></head><body><h3>" + n.get("title").getAsString() + "</h3><p>"
						+ n.get("releaseDate").getAsString() + "</p><p>" + n.get("content").getAsString() + "</p></body></html>";
				return StandInServer.Raw.of("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			}
		}
		return null;
	}

	/** The user's switches (topic id to "1"/"0"), created when create is set; null for none. */
	private static JsonObject switches(Call call, Account user, boolean create) {
		JsonObject all = data(call).getAsJsonObject("switches");
		if (create && !all.has(user.userId())) {
			all.add(user.userId(), new JsonObject());
		}
		return all.getAsJsonObject(user.userId());
	}

	/** 80301 push topics of the logged-in user: each topic with the user's switch, else its default. */
	static Object topics(Call call) {
		Account user = call.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		JsonObject mine = switches(call, user, false);
		JsonArray list = new JsonArray();
		for (JsonElement e : data(call).getAsJsonArray("topics")) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			if (mine != null && mine.has(t.get("topictypeid").getAsString())) {
				t.add("disable", mine.get(t.get("topictypeid").getAsString()));
			}
			list.add(t);
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("detail", list);
		return reply;
	}

	/** 80302 a topic switch: topictypeid of a known topic, disable "1" (receive) or "0"; kept for the user. */
	static Object setTopic(Call call) {
		Account user = call.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		String id = call.param("topictypeid");
		String disable = call.param("disable");
		boolean known = false;
		for (JsonElement e : data(call).getAsJsonArray("topics")) {
			known |= e.getAsJsonObject().get("topictypeid").getAsString().equals(id);
		}
		if (!known || !("1".equals(disable) || "0".equals(disable))) {
			return StandInServer.fail("100001", "推送主题设置有误");
		}
		switches(call, user, true).addProperty(id, disable);
		return StandInServer.ok("1".equals(disable) ? "已开启推送" : "已关闭推送");
	}
}
