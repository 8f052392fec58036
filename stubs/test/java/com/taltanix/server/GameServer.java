/*
 * Stand-in for the game's server (not here): a small HTTP server on 127.0.0.1 that answers every
 * /maji/ path that RequestUtils calls, reading and answering with the same 3DES+Base64 (the
 * project's Des3Util), and keeping each account (the device id that RequestUtils sends) in memory,
 * so that every answer follows from what was sent before.
 */
package com.taltanix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taltanix.http.Des3Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler {

	private static final long DAY = 24L * 60 * 60 * 1000;
	/** gift id -> {coupons it costs, coins it gives} */
	private static final Map<Integer, int[]> GIFTS = Map.of(1, new int[]{10, 20000}, 2, new int[]{50, 120000});

	private static GameServer instance;

	/** What was sent to the paths that only record: "path value,value,...". */
	public final List<String> records = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, JsonObject> accounts = new HashMap<>();
	private final Map<String, JsonObject> addresses = new HashMap<>();
	private final JsonArray activities = JsonParser.parseString("["
			+ "{imgName:'hd_sign.png',title:'每日签到',start:'2026-12-01',end:'2026-12-31',type:1,index:0},"
			+ "{imgName:'hd_coupon.png',title:'话费券兑换',start:'2026-12-01',end:'2027-01-31',type:2,index:1}]").getAsJsonArray();

	/** Starts the server once, on a free port, and points RequestUtils' setting taltanix.url at it. */
	public static synchronized GameServer start() throws IOException {
		if (instance == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			instance = new GameServer();
			http.createContext("/", instance);
			http.start();
			System.setProperty("taltanix.url", "http://127.0.0.1:" + http.getAddress().getPort());
		}
		return instance;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] body = new byte[0];
		int code = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/maji/getImg")) {
				body = image(Des3Util.Decrypt3DES(query.get("param2")));
			} else {
				JsonObject answer = answer(path, query);
				body = answer == null ? null : Des3Util.Encrypt3DES(answer.toString()).getBytes("UTF-8");
			}
			if (body == null) {
				body = new byte[0];
				code = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 400;
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return query;
	}

	/** The placeholder image for a listed activity's image name, or null. */
	private byte[] image(String name) throws IOException {
		for (JsonElement item : activities) {
			if (item.getAsJsonObject().get("imgName").getAsString().equals(name)) {
				try (InputStream in = GameServer.class.getResourceAsStream("/placeholder.png")) {
					return in.readAllBytes();
				}
			}
		}
		return null;
	}

	/** The RetModel answer to a path, or null for a path it doesn't serve. */
	private JsonObject answer(String path, Map<String, String> q) throws Exception {
		switch (path) {
			case "/maji/getUserInfo":
				return ok(null, account(dec(q, "param1")));
			case "/maji/updateUserInfo": {
				JsonObject sent = JsonParser.parseString(dec(q, "param")).getAsJsonObject();
				JsonObject user = account(sent.get("account").getAsString());
				for (String key : new String[]{"coin", "win", "dogfall", "fail"}) {
					user.add(key, sent.get(key));
				}
				return ok(null, null);
			}
			case "/maji/updateVip": {
				JsonObject sent = JsonParser.parseString(dec(q, "param")).getAsJsonObject();
				JsonObject user = account(sent.get("account").getAsString());
				user.add("vip", sent.get("vip"));
				long from = Math.max(user.get("vip_expire").getAsLong(), System.currentTimeMillis());
				user.addProperty("vip_expire", from + sent.get("day").getAsLong() * DAY);
				return ok(null, null);
			}
			case "/maji/updateUserCoupon": {
				String account = dec(q, "param1");
				String value = dec(q, "param3");
				if (!Des3Util.md5(value + account + q.get("param2")).equals(q.get("param4"))) {
					return fail("校验值不符");
				}
				add(account(account), "coupon", Integer.parseInt(value));
				return ok(null, null);
			}
			case "/maji/updateUserPhone":
				account(dec(q, "param1")).addProperty("phone", dec(q, "param2"));
				return ok(null, null);
			case "/maji/updateUserSign": {
				JsonObject user = account(dec(q, "param1"));
				if (user.get("is_sign").getAsBoolean()) {
					return fail("今日已签到");
				}
				boolean streak = LocalDate.now().minusDays(1).toString().equals(user.get("sign_day").getAsString());
				user.addProperty("continue_sign", streak ? user.get("continue_sign").getAsInt() + 1 : 1);
				user.addProperty("sign_day", LocalDate.now().toString());
				user.addProperty("is_sign", true);
				return ok(null, null);
			}
			case "/maji/updateTemplate":
				if (!dec(q, "template").equals("101")) {
					return fail("未知模板");
				}
				add(account(dec(q, "account")), "subsidy", Integer.parseInt(dec(q, "value")));
				return ok(null, null);
			case "/maji/duihuan": {
				JsonObject user = account(dec(q, "param1"));
				int[] gift = GIFTS.get(Integer.parseInt(dec(q, "param2")));
				if (gift == null) {
					return fail("礼品不存在");
				}
				if (user.get("coupon").getAsInt() < gift[0]) {
					return fail("话费券不足");
				}
				add(user, "coupon", -gift[0]);
				add(user, "coin", gift[1]);
				return ok(null, user);
			}
			case "/maji/updateUserAddress": {
				JsonObject sent = JsonParser.parseString(dec(q, "param")).getAsJsonObject();
				addresses.put(sent.get("account").getAsString(), sent);
				return ok(null, null);
			}
			case "/maji/getUserAddress": {
				JsonObject address = addresses.get(dec(q, "param"));
				return address == null ? fail("未保存地址") : ok(null, address);
			}
			case "/maji/getHDInfo":
				return ok(activities.toString(), null);
			case "/maji/updateRechargeInfo":
				return record(path, dec(q, "param1"), dec(q, "param2"), dec(q, "param3"), dec(q, "param4"));
			case "/maji/khj_recharge":
				return record(path, dec(q, "param"), dec(q, "param1"), dec(q, "param2"), dec(q, "param3"), q.get("param4"));
			case "/maji/khj_duihuan":
				return record(path, dec(q, "param"), dec(q, "param1"), dec(q, "param2"), dec(q, "param3"),
						dec(q, "param4"), dec(q, "param5"), dec(q, "param6"), dec(q, "param7"), q.get("param8"));
			case "/maji/updateScene":
				return record(path, q.get("scene"), q.get("isClick"));
			default:
				return null;
		}
	}

	private static String dec(Map<String, String> query, String name) throws Exception {
		return Des3Util.Decrypt3DES(query.get(name));
	}

	/** The account of a device id; a new one starts empty. */
	private JsonObject account(String id) {
		JsonObject user = accounts.computeIfAbsent(id, key -> JsonParser.parseString("{coin:0,win:0,fail:0,dogfall:0,vip:0,"
				+ "vip_expire:0,coupon:0,phone:'',is_sign:false,continue_sign:0,subsidy:0,sign_day:''}").getAsJsonObject());
		user.addProperty("account", id);
		user.addProperty("is_sign", user.get("sign_day").getAsString().equals(LocalDate.now().toString()));
		return user;
	}

	private static void add(JsonObject user, String key, int value) {
		user.addProperty(key, user.get(key).getAsInt() + value);
	}

	private JsonObject record(String path, String... values) {
		records.add(path + " " + String.join(",", values));
		return ok(null, null);
	}

	private static JsonObject ok(String msg, JsonObject model) {
		JsonObject ret = new JsonObject();
		ret.addProperty("status", 1);
		ret.addProperty("msg", msg);
		ret.addProperty("channelOpen", true);
		ret.addProperty("userInfoModel", model == null ? null : model.toString());
		return ret;
	}

	private static JsonObject fail(String reason) {
		JsonObject ret = ok(reason, null);
		ret.addProperty("status", 0);
		return ret;
	}
}
