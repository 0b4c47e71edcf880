// Stand-in for the fund centre's server (not served, can't be had): the branches' live queues
// (在线排队): queues per business, taking a number, my tickets, a ticket's state, and the
// ticket's image. Data in queue.json; tickets kept in its "tickets".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class QueueApis {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String IMAGE = "/YDAPP/queue/";

	private QueueApis() {
	}

	static void register(StandInServer s) {
		s.handle("10106", QueueApis::queues);
		s.handle("10107", QueueApis::take);
		s.handle("10108", QueueApis::mine);
		s.handle("10109", QueueApis::state);
		s.handlePath(IMAGE, QueueApis::image);
	}

	private static JsonObject tree(Call c) {
		return c.data().load("queue");
	}

	private static JsonArray jobs(Call c, String websitecode) {
		JsonObject queues = tree(c).getAsJsonObject("queues");
		return websitecode != null && queues.has(websitecode) ? queues.getAsJsonArray(websitecode) : null;
	}

	/** Today's tickets. */
	private static List<JsonObject> tickets(Call c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : tree(c).getAsJsonArray("tickets")) {
			if (e.getAsJsonObject().get("gettickettime").getAsString().startsWith(LocalDate.now().toString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** Tickets served at the window since this one was taken. */
	private static long served(Call c, JsonObject t) {
		return Duration.between(LocalDateTime.parse(t.get("gettickettime").getAsString(), TIME),
				LocalDateTime.now()).toMinutes() / tree(c).get("minutesPer").getAsInt();
	}

	/** People still ahead of a ticket: those ahead when it was taken, less those served since. */
	private static int waitno(Call c, JsonObject t) {
		return (int) Math.max(0, t.get("ahead").getAsInt() - served(c, t));
	}

	/** "01" waiting, "02" at the window, "03" done. */
	private static String status(Call c, JsonObject t) {
		long served = served(c, t);
		int ahead = t.get("ahead").getAsInt();
		return served < ahead ? "01" : served == ahead ? "02" : "03";
	}

	/** People waiting for a business: the branch's own plus the app's tickets not yet done. */
	private static int waitcount(Call c, JsonObject job, String websitecode) {
		int n = job.get("waitcount").getAsInt();
		for (JsonObject t : tickets(c)) {
			if (t.get("websitecode").getAsString().equals(websitecode)
					&& t.get("jobid").getAsString().equals(job.get("jobid").getAsString()) && !status(c, t).equals("03")) {
				n++;
			}
		}
		return n;
	}

	/** 10106: a branch's queue per business. */
	static Object queues(Call c) {
		String websitecode = c.param("websitecode");
		JsonArray jobs = jobs(c, websitecode);
		if (jobs == null) {
			return StandInServer.fail("101061", "该网点暂不支持排队取号");
		}
		List<Object> result = new ArrayList<>();
		for (JsonElement e : jobs) {
			JsonObject job = e.getAsJsonObject();
			result.add(Map.of("type", job.get("type").getAsString(), "jobname", job.get("jobname").getAsString(),
					"waitcount", String.valueOf(waitcount(c, job, websitecode)), "websitecode", websitecode,
					"jobid", job.get("jobid").getAsString()));
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("tips", tree(c).get("tips").getAsString());
		reply.put("result", result);
		return reply;
	}

	/** 10107: takes a number in a business's queue for the user (at most perDay a day). */
	static Object take(Call c) {
		Account user = c.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		String websitecode = c.param("websitecode");
		JsonObject job = null;
		JsonArray jobs = jobs(c, websitecode);
		for (int i = 0; jobs != null && i < jobs.size(); i++) {
			if (jobs.get(i).getAsJsonObject().get("jobid").getAsString().equals(c.param("jobid"))) {
				job = jobs.get(i).getAsJsonObject();
			}
		}
		if (job == null) {
			return StandInServer.fail("101071", "该业务暂不支持排队取号");
		}
		int mine = 0;
		int issued = 0;
		for (JsonObject t : tickets(c)) {
			mine += t.get("userId").getAsString().equals(user.userId()) ? 1 : 0;
			issued += t.get("websitecode").getAsString().equals(websitecode)
					&& t.get("jobid").getAsString().equals(job.get("jobid").getAsString()) ? 1 : 0;
		}
		if (mine >= tree(c).get("perDay").getAsInt()) {
			return StandInServer.fail("101072", "您今日取号次数已达上限");
		}
		JsonObject t = new JsonObject();
		t.addProperty("userId", user.userId());
		t.addProperty("websitecode", websitecode);
		t.addProperty("websitename", c.param("websitename"));
		t.addProperty("jobid", job.get("jobid").getAsString());
		t.addProperty("jobname", job.get("jobname").getAsString());
		t.addProperty("ticketNo", job.get("prefix").getAsString() + String.format("%03d",
				job.get("waitcount").getAsInt() + issued + 1));
		t.addProperty("ahead", waitcount(c, job, websitecode));
		t.addProperty("gettickettime", LocalDateTime.now().format(TIME));
		tree(c).getAsJsonArray("tickets").add(t);
		Map<String, Object> reply = StandInServer.ok("取号成功");
		reply.put("img_url", url(c, t));
		reply.put("tips", tree(c).get("tips").getAsString());
		reply.put("queueinfo", Map.of("ticketNo", t.get("ticketNo").getAsString(),
				"waitno", String.valueOf(waitno(c, t))));
		return reply;
	}

	private static String url(Call c, JsonObject t) {
		return "http://" + c.header("Host") + IMAGE + t.get("websitecode").getAsString() + "-"
				+ t.get("ticketNo").getAsString() + ".png";
	}

	/** 10108: the user's tickets today with their live state. */
	static Object mine(Call c) {
		Account user = c.user();
		if (user == null) {
			return StandInServer.relogin();
		}
		List<Object> list = new ArrayList<>();
		for (JsonObject t : tickets(c)) {
			if (t.get("userId").getAsString().equals(user.userId())) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String f : new String[] { "websitecode", "websitename", "ticketNo", "jobid", "jobname", "gettickettime" }) {
					row.put(f, t.get(f).getAsString());
				}
				row.put("status", status(c, t));
				row.put("waitno", String.valueOf(waitno(c, t)));
				row.put("twourl", url(c, t));
				list.add(row);
			}
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("tips", tree(c).get("tips").getAsString());
		reply.put("queuelist", list);
		return reply;
	}

	private static JsonObject ticket(Call c, String websitecode, String ticketNo) {
		for (JsonObject t : tickets(c)) {
			if (t.get("websitecode").getAsString().equals(websitecode) && t.get("ticketNo").getAsString().equals(ticketNo)) {
				return t;
			}
		}
		return null;
	}

	/** 10109: one ticket's state now. */
	static Object state(Call c) {
		JsonObject t = ticket(c, c.param("websitecode"), c.param("ticketNo"));
		if (t == null) {
			return StandInServer.fail("101091", "未查到该排队号");
		}
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("websitemcode", t.get("websitecode").getAsString());
		reply.put("websitename", t.get("websitename").getAsString());
		reply.put("jobid", t.get("jobid").getAsString());
		reply.put("jobname", t.get("jobname").getAsString());
		reply.put("status", status(c, t));
		reply.put("waitno", String.valueOf(waitno(c, t)));
		reply.put("curtime", LocalDateTime.now().format(TIME));
		return reply;
	}

	/** The ticket's image: a 21x21 grid of dark and light squares made from its code. */
	static StandInServer.Raw image(Call c) throws Exception {
		String name = c.path().substring(IMAGE.length()).replace(".png", "");
		String[] parts = name.split("-", 2);
		if (parts.length < 2 || ticket(c, parts[0], parts[1]) == null) {
			return null;
		}
		byte[] bits = java.security.MessageDigest.getInstance("SHA-256").digest(name.getBytes("UTF-8"));
		BufferedImage img = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int bit = (y / 8 * 21 + x / 8) % 256;
				img.setRGB(x, y, (bits[bit / 8] >> (bit % 8) & 1) == 1 ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return StandInServer.Raw.of("image/png", out.toByteArray());
	}
}
