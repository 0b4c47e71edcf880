// Stand-in for the fund centre's server (not served, can't be had): the calls of the 我的 tab.
// Password and phone changes, feedback, the avatar, messages and service ratings, from mycenter.json and the accounts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

final class MyCenterApis {
	static final String UPLOAD_PATH = "/YDAPP/upload/";
	private static final String[] SCORES = { "满意", "基本满意", "不满意" };

	private MyCenterApis() {
	}

	static void register(StandInServer s) {
		s.handle("50009", MyCenterApis::changePassword);
		s.handle("50044", MyCenterApis::checkIdentity);
		s.handle("50045", MyCenterApis::changePhone);
		s.handle("40401", MyCenterApis::feedback);
		s.handle("40107", MyCenterApis::upload);
		s.handle("40108", MyCenterApis::saveAvatar);
		s.handle("40301", call -> list(call, "messages"));
		s.handle("40501", call -> list(call, "chats"));
		s.handle("40502", call -> list(call, "trans"));
		s.handle("40503", MyCenterApis::rate);
		s.handle("40504", MyCenterApis::transcript);
		s.handlePath(UPLOAD_PATH, call -> {
			JsonElement b64 = data(call).getAsJsonObject("uploads").get(call.path().substring(UPLOAD_PATH.length()));
			return b64 == null ? null : StandInServer.Raw.of(call.path().endsWith(".png") ? "image/png" : "image/jpeg",
					Base64.getDecoder().decode(b64.getAsString()));
		});
	}

	private static JsonObject data(Call call) {
		return call.data().load("mycenter");
	}

	/** 50009: old password, reserved mobile and SMS code checked; the new password stored. */
	static Object changePassword(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		if (!a.password().equals(call.secret("password"))) {
			return StandInServer.fail("500091", "原密码错误");
		}
		String password = call.secret("newpassword");
		if (password == null || password.isEmpty() || !password.equals(call.secret("confirmnewpassword"))) {
			return StandInServer.fail("500092", "两次新密码输入不一致");
		}
		String tel = call.secret("tel");
		if (!a.mobile().equals(tel)) {
			return StandInServer.fail("500093", "预留手机号不正确");
		}
		if (!call.data().checkSms(tel, call.secret("checkcode"))) {
			return StandInServer.fail("500094", "短信验证码错误");
		}
		a.setPassword(password);
		return StandInServer.ok("修改成功");
	}

	/** 50044: name, ID number, reserved mobile and fund password of the logged-in user checked. */
	static Object checkIdentity(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		if (!a.certinum().equalsIgnoreCase(call.secret("bodyCardNumber")) || !a.userName().equals(call.secret("fullName"))
				|| !a.mobile().equals(call.secret("oldphone")) || !a.password().equals(call.secret("password"))) {
			return StandInServer.fail("500441", "身份信息核对不符");
		}
		call.sessionValues().put("telbg", a.userId());
		return StandInServer.ok("身份核对通过");
	}

	/** 50045: after 50044 in the same session, the new mobile (with a code sent to it) stored. */
	static Object changePhone(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		if (!a.userId().equals(call.sessionValues().get("telbg")) || !a.certinum().equalsIgnoreCase(call.secret("bodyCardNumber"))
				|| !a.mobile().equals(call.secret("oldphone"))) {
			return StandInServer.fail("500451", "请先核对身份信息");
		}
		String phone = call.secret("newphone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return StandInServer.fail("500041", "手机号码格式不正确");
		}
		if (phone.equals(a.mobile())) {
			return StandInServer.fail("500452", "新手机号与原手机号相同");
		}
		if (!call.data().checkSms(phone, call.secret("checkcode"))) {
			return StandInServer.fail("500094", "短信验证码错误");
		}
		a.setMobile(phone);
		call.sessionValues().remove("telbg");
		return StandInServer.ok("变更成功");
	}

	/** 40401: the feedback text stored with the user (if any) and the time. */
	static Object feedback(Call call) {
		String message = call.param("message");
		if (message == null || message.trim().isEmpty()) {
			return StandInServer.fail("404011", "请输入反馈内容");
		}
		Account a = call.user();
		JsonObject entry = new JsonObject();
		entry.addProperty("userId", a == null ? "" : a.userId());
		entry.addProperty("message", message.trim());
		entry.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
		data(call).getAsJsonArray("feedback").add(entry);
		return StandInServer.ok("提交成功");
	}

	/** 40107: the uploaded picture stored; answers the URL it is served at. */
	static Object upload(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		if (call.files().isEmpty() || call.files().values().iterator().next().length == 0) {
			return StandInServer.fail("401071", "上传文件为空");
		}
		String name = a.userId() + "_" + System.currentTimeMillis() + ".jpg";
		data(call).getAsJsonObject("uploads").addProperty(name,
				Base64.getEncoder().encodeToString(call.files().values().iterator().next()));
		Map<String, Object> reply = StandInServer.ok("上传成功");
		reply.put("imgurl", "http://app.zfgjj.km.gov.cn" + UPLOAD_PATH + name);
		return reply;
	}

	/** 40108: the avatar URL (one of the user's uploads) saved with the account. */
	static Object saveAvatar(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		String url = call.param("imgurl");
		int at = url == null ? -1 : url.indexOf(UPLOAD_PATH + a.userId() + "_");
		if (at < 0 || !data(call).getAsJsonObject("uploads").has(url.substring(at + UPLOAD_PATH.length()))) {
			return StandInServer.fail("401081", "头像地址无效");
		}
		a.setImgurl(url);
		return StandInServer.ok("保存成功");
	}

	/** The logged-in user's entries of a list, without the user and transcript fields. */
	static Object list(Call call, String key) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : data(call).getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			if (a.userId().equals(o.get("userId").getAsString())) {
				JsonObject item = o.deepCopy();
				item.remove("userId");
				item.remove("transcript");
				list.add(item);
			}
		}
		Map<String, Object> reply = StandInServer.ok("查询成功");
		reply.put("list", list);
		return reply;
	}

	/** The logged-in user's entry of a list whose field has the value; null when none. */
	private static JsonObject find(Call call, Account a, String key, String field, String value) {
		for (JsonElement e : data(call).getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			if (a.userId().equals(o.get("userId").getAsString()) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** 40503: rates a chat (chat_id) or a counter transaction (transid) once: score 1-3, content. */
	static Object rate(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		String score = call.param("score");
		if (score == null || !score.matches("[123]")) {
			return StandInServer.fail("405031", "请选择评价");
		}
		String content = call.param("content") == null ? "" : call.param("content");
		boolean chat = call.param("chat_id") != null;
		JsonObject o = chat ? find(call, a, "chats", "chat_id", call.param("chat_id"))
				: find(call, a, "trans", "id", call.param("transid"));
		if (o == null) {
			return StandInServer.fail("405032", "没有该评价对象");
		}
		if (chat ? "true".equals(o.get("is_score").getAsString()) : !o.get("freeflag").getAsString().isEmpty()) {
			return StandInServer.fail("405033", "已评价");
		}
		if (chat) {
			o.addProperty("is_score", "true");
			o.addProperty("chat_score_info", SCORES[Integer.parseInt(score) - 1]);
			o.addProperty("chat_score_content", content);
		} else {
			o.addProperty("freeflag", score);
			o.addProperty("freedata", content);
			o.addProperty("freedate", now("yyyy-MM-dd"));
			o.addProperty("freeuse1", o.get("counternum").getAsString() + " " + o.get("countername").getAsString());
		}
		return StandInServer.ok("评价成功");
	}

	/** 40504: the transcript of one of the user's chats. */
	static Object transcript(Call call) {
		Account a = call.user();
		if (a == null) {
			return StandInServer.relogin();
		}
		JsonObject o = find(call, a, "chats", "chat_id", call.param("chat_id"));
		if (o == null) {
			return StandInServer.fail("405032", "没有该会话");
		}
		Map<String, Object> reply = StandInServer.ok("查询成功");
		reply.put("list", o.getAsJsonArray("transcript"));
		return reply;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
