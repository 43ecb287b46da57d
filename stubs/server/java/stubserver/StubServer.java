/*
 * Stand-in for the app's backend, which can't be had here: the API host api.shopserver.example,
 * the city web hosts <cityDomain>.shopserver.example (pages under /pub/...) and the merchant hosts
 * <domain>.shopserver.example and <domain>.shopservice.example. A small working HTTP server (JDK
 * com.sun.net.httpserver) over an in-memory Store seeded from stubserver/seed.json. The app
 * reaches it through the JVM proxy setting (useAsProxy), so requests arrive in proxy form and are
 * routed by the absolute URI's path and host.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The stub backend. API replies are JSON with the app's bean field names; /pub/... paths are plain
 * HTML pages (the order update paths answer JSON); stored pictures are served on any host.
 */
public class StubServer implements HttpHandler {

	private static final int PAGE_SIZE = 10;
	private static final String JSON = "application/json;charset=UTF-8";
	private static final String HTML = "text/html;charset=UTF-8";

	private final Store store = Store.load();
	private HttpServer http;
	private ExecutorService executor;

	private StubServer() {
	}

	/** Starts a server with a fresh store on an ephemeral port of 127.0.0.1. */
	public static StubServer start() {
		StubServer server = new StubServer();
		try {
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the stub server", e);
		}
		server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.http.setExecutor(server.executor);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The server's data; synchronize on it while reading or changing it during requests. */
	public Store store() {
		return store;
	}

	/** Routes the JVM's plain HTTP connections through this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Stops the server and clears the proxy setting. */
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
		executor.shutdownNow();
	}

	/** One request: host, path, query and body parameters, raw body. */
	private static class Call {
		String host;
		String path;
		String contentType;
		byte[] body;
		Map<String, String> p;

		String get(String name) {
			return p.get(name);
		}

		Long lng(String name) {
			String v = p.get(name);
			if (v == null || v.trim().length() == 0 || v.equals("null")) {
				return null;
			}
			try {
				return Long.valueOf(v.trim());
			} catch (NumberFormatException e) {
				return Long.valueOf((long) Double.parseDouble(v.trim()));
			}
		}

		int integer(String name, int def) {
			Long v = lng(name);
			return v == null ? def : v.intValue();
		}

		/** The part of the host before the first dot, e.g. "bj" or "lisishop". */
		String hostPrefix() {
			int dot = host.indexOf('.');
			return dot < 0 ? host : host.substring(0, dot);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Call c = new Call();
			c.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			c.host = c.host == null ? "" : c.host.replaceFirst(":\\d+$", "").toLowerCase();
			c.path = uri.getPath();
			c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			c.body = readAll(ex.getRequestBody());
			c.p = params(uri.getRawQuery(), c.contentType, c.body);
			Object reply;
			synchronized (store) {
				byte[] picture = store.pictures.get(c.path);
				if (picture != null) {
					send(ex, 200, isPng(picture) ? "image/png" : "image/jpeg", picture);
					return;
				}
				if (!(c.host.endsWith(".shopserver.example") || c.host.endsWith(".shopservice.example")
						|| c.host.equals("127.0.0.1") || c.host.equals("localhost"))) {
					reply = null;
				} else if (c.path.startsWith("/app/v1/")) {
					reply = api(c.path.substring("/app/v1/".length()), c);
				} else if (c.path.startsWith("/pub/")) {
					reply = page(c);
				} else {
					reply = null;
				}
			}
			if (reply instanceof JsonObject) {
				send(ex, 200, JSON, reply.toString().getBytes("UTF-8"));
			} else if (reply instanceof String) {
				send(ex, 200, HTML, ((String) reply).getBytes("UTF-8"));
			} else {
				send(ex, 404, HTML, html("404", "<p>没有这个页面：" + esc(c.host + c.path) + "</p>").getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ------------------------------------------------------------------ API (/app/v1/...)

	private Object api(String name, Call c) {
		if (name.equals("account/login.do")) {
			return login(c);
		} else if (name.equals("account/detail.do")) {
			return usrDetail(c);
		} else if (name.equals("area/concernList.do")) {
			JsonObject acc = c.lng("accSid") != null ? store.accounts.get(c.lng("accSid"))
					: store.accountByMevalue(c.get("mevalue"));
			if (acc == null) {
				return fail("用户不存在");
			}
			return list(ok(), copies(store.focusAreasOf(sid(acc))));
		} else if (name.equals("account/modify.do")) {
			return modifyAccount(c);
		} else if (name.equals("account/randName.do")) {
			JsonObject r = ok();
			r.addProperty("nickName", store.randomNickName());
			return r;
		} else if (name.equals("account/modifyAvarta.do")) {
			return upload(c, false);
		} else if (name.equals("merchant/modifyAvarta.do")) {
			return upload(c, true);
		} else if (name.equals("merchant/detail.do") || name.equals("merchant/getMerchantByAcc.do")) {
			Long sid = c.lng("merchantSid");
			JsonObject m = sid != null ? store.merchants.get(sid) : store.merchantByDomain(c.hostPrefix());
			if (m == null) {
				return fail("商户不存在");
			}
			JsonObject r = ok();
			r.add("merchant", merchantOut(m, c.lng("accSid")));
			return r;
		} else if (name.equals("goods/getProduct.do")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject pr : store.products.values()) {
				if (same(Store.lng(pr, "alongMerchantSid"), c.lng("merchantSid"))) {
					list.add(pr);
				}
			}
			return list(ok(), copies(list));
		} else if (name.equals("merchant/concern.do")) {
			return concern(c);
		} else if (name.equals("merchant/leaveMessageList.do")) {
			JsonArray list = new JsonArray();
			for (JsonObject m : store.leaveMessages) {
				if (same(Store.lng(m, "alongMerchantSid"), c.lng("merchantId"))) {
					list.add(withAuthor(m.deepCopy(), Store.lng(m, "accSid")));
				}
			}
			return list(ok(), list);
		} else if (name.equals("merchant/addLeaveMessage.do")) {
			return addLeaveMessage(c);
		} else if (name.equals("goods/getGoodsByPrdSid.do")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : store.notes.values()) {
				if (same(Store.lng(n, "productSid"), c.lng("productSid"))
						&& (c.lng("merchantSid") == null || same(Store.lng(n, "merchantSid"), c.lng("merchantSid")))) {
					list.add(n);
				}
			}
			return notePage(list, c);
		} else if (name.equals("forum/areaNotes.do")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : store.notes.values()) {
				if (same(Store.lng(n, "alongAreaSid"), c.lng("areaSid"))) {
					list.add(n);
				}
			}
			return notePage(list, c);
		} else if (name.equals("forum/usrNotes.do")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : store.notes.values()) {
				if (same(Store.lng(n, "accSid"), c.lng("accSid"))) {
					list.add(n);
				}
			}
			return notePage(list, c);
		} else if (name.equals("goods/desc.do")) {
			JsonObject n = store.notes.get(c.lng("sid"));
			if (n == null) {
				return fail("商品不存在");
			}
			JsonArray list = new JsonArray();
			list.add(descBean(1, Store.str(n, "goodsContent")));
			for (String photo : photos(n)) {
				list.add(descBean(2, photo));
			}
			return list(ok(), list);
		} else if (name.equals("goods/htmlDesc.do")) {
			JsonObject n = store.notes.get(c.lng("sid"));
			return n == null ? html("商品详情", "<p>商品不存在</p>") : html("商品详情", noteHtml(n));
		} else if (name.equals("goods/praiseList.do")) {
			return commentPage(1, c);
		} else if (name.equals("goods/commentList.do")) {
			return commentPage(2, c);
		} else if (name.equals("goods/addCommentPraise.do")) {
			return addComment(c, false);
		} else if (name.equals("order/goodsComment.do")) {
			return addComment(c, true);
		} else if (name.equals("category/list.do")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject cat : store.categories) {
				if (c.lng("citySid") == null || same(Store.lng(cat, "alongCitySid"), c.lng("citySid"))) {
					list.add(cat);
				}
			}
			return list(ok(), copies(list));
		} else if (name.equals("message/box.do")) {
			JsonObject acc = store.accountByMevalue(c.get("mevalue"));
			if (acc == null) {
				return fail("用户不存在");
			}
			JsonObject r = ok();
			r.add("messageBox", store.messageBox(sid(acc)));
			// delivered once: the next poll gets an empty box until something new happens
			store.messageBoxes.remove(sid(acc));
			return r;
		} else if (name.equals("message/newContact.do")) {
			return newContacts(c);
		} else if (name.equals("weather/get.do")) {
			return weather(c);
		}
		return null;
	}

	private JsonObject login(Call c) {
		String name = c.get("account");
		JsonObject acc;
		if (name == null || name.length() == 0) {
			// a new guest account, not logged in, following the first area
			long sid = store.newSid();
			acc = new JsonObject();
			acc.addProperty("sid", sid);
			acc.addProperty("account", "guest" + sid);
			acc.addProperty("accName", "游客" + sid);
			acc.addProperty("mevalue", "mv-guest-" + sid + "-" + UUID.randomUUID().toString().substring(0, 8));
			acc.addProperty("accType", 0);
			acc.addProperty("sex", 1);
			acc.addProperty("fansNumber", 0);
			acc.addProperty("viewNumber", 0);
			acc.addProperty("isUsrLogin", false);
			store.accounts.put(sid, acc);
			List<Long> areas = new ArrayList<Long>();
			if (!store.areas.isEmpty()) {
				areas.add(store.areas.keySet().iterator().next());
			}
			store.focusAreas.put(sid, areas);
		} else {
			acc = store.accountByName(name);
			if (acc == null) {
				return fail("账号不存在");
			}
		}
		JsonObject r = ok();
		r.add("accout", accountOut(acc, sid(acc), true));
		return r;
	}

	/** By mevalue: the caller's own account; by sid: that user, isConcerned as seen by accSid. */
	private JsonObject usrDetail(Call c) {
		JsonObject acc;
		Long viewer = c.lng("accSid");
		if (c.get("mevalue") != null && c.get("mevalue").length() > 0) {
			acc = store.accountByMevalue(c.get("mevalue"));
			viewer = acc == null ? null : sid(acc);
		} else {
			acc = c.lng("sid") == null ? null : store.accounts.get(c.lng("sid"));
		}
		if (acc == null) {
			return fail("用户不存在");
		}
		JsonObject r = ok();
		r.add("accout", accountOut(acc, viewer, viewer != null && viewer.longValue() == sid(acc)));
		return r;
	}

	private JsonObject modifyAccount(Call c) {
		JsonObject acc = store.accountByMevalue(c.get("mevalue"));
		String name = c.get("accName");
		String sign = c.get("signatureName");
		String addr = c.get("address");
		if (acc == null) {
			return fail("用户不存在");
		} else if (name == null || name.trim().length() == 0) {
			return fail("用户昵称不允许为空！");
		} else if (name.length() > 20) {
			return fail("用户昵称过长，请重新输入");
		} else if (sign != null && sign.length() > 50) {
			return fail("签名内容过长，请少于50字");
		} else if (addr != null && addr.length() > 100) {
			return fail("地址内容过长，请少于100字");
		}
		acc.addProperty("accName", name);
		if (sign != null) {
			acc.addProperty("signatureName", sign);
		}
		if (addr != null) {
			acc.addProperty("address", addr);
		}
		if (c.lng("sex") != null) {
			acc.addProperty("sex", c.integer("sex", 0));
		}
		return ok("修改成功");
	}

	/** Stores the multipart "file" part; msg = its path, which becomes the head picture or logo. */
	private JsonObject upload(Call c, boolean merchantLogo) {
		JsonObject acc = store.accountByMevalue(c.get("mevalue"));
		if (acc == null) {
			return fail("用户不存在");
		}
		JsonObject merchant = store.merchantOfOwner(sid(acc));
		if (merchantLogo && merchant == null) {
			return fail("您还没有店铺");
		}
		byte[] file = c.contentType == null ? null : filePart(c.contentType, c.body);
		if (file == null || file.length == 0) {
			return fail("没有收到图片");
		}
		String path = "/G1/M00/up/" + store.newSid() + (isPng(file) ? ".png" : ".jpg");
		store.pictures.put(path, file);
		if (merchantLogo) {
			merchant.addProperty("logoPic", path);
		} else {
			acc.addProperty("headPicture", path);
		}
		return ok(path);
	}

	/** Follows (concern=true) or unfollows (false; absent = toggle) a merchant, or a user (type 2). */
	private JsonObject concern(Call c) {
		JsonObject acc = loggedIn(c);
		if (acc == null) {
			return fail("请先登录");
		}
		Long target = c.lng("merchantSid");
		int type = c.integer("type", 1) == 2 ? 2 : 1;
		JsonObject t = target == null ? null : type == 2 ? store.accounts.get(target) : store.merchants.get(target);
		if (t == null) {
			return fail("关注对象不存在");
		} else if (type == 2 && target.longValue() == sid(acc)) {
			return fail("不能关注自己");
		}
		String key = Store.followKey(sid(acc), type, target);
		boolean now = store.follows.contains(key);
		boolean want = c.get("concern") != null ? Boolean.parseBoolean(c.get("concern")) : !now;
		if (want == now) {
			return fail(want ? "已经关注过了" : "还没有关注");
		}
		if (want) {
			store.follows.add(key);
		} else {
			store.follows.remove(key);
		}
		t.addProperty("fansNumber", t.get("fansNumber").getAsInt() + (want ? 1 : -1));
		return ok();
	}

	private JsonObject addLeaveMessage(Call c) {
		JsonObject acc = loggedIn(c);
		JsonObject merchant = c.lng("alongMerchantSid") == null ? null : store.merchants.get(c.lng("alongMerchantSid"));
		String content = c.get("content") == null ? "" : c.get("content").trim();
		if (acc == null) {
			return fail("请先登录");
		} else if (merchant == null) {
			return fail("商户不存在");
		} else if (content.length() == 0) {
			return fail("不能发送空消息");
		}
		JsonObject m = new JsonObject();
		m.addProperty("sid", store.newSid());
		m.addProperty("alongMerchantSid", sid(merchant));
		m.addProperty("accSid", sid(acc));
		m.addProperty("alongAreaSid", c.lng("alongAreaSid") != null ? c.lng("alongAreaSid")
				: Store.lng(merchant, "alongAreaSid"));
		m.addProperty("content", content);
		m.addProperty("createdDate", System.currentTimeMillis());
		store.leaveMessages.add(m);
		notifyAccount(Store.lng(merchant, "ownerSid"), sid(acc), "privateMessageStatus");
		return ok();
	}

	/** Praise (no content, once per account) or comment on a note; order comments need content. */
	private JsonObject addComment(Call c, boolean fromOrder) {
		JsonObject acc = loggedIn(c);
		JsonObject note = c.lng("viewid") == null ? null : store.notes.get(c.lng("viewid"));
		String content = c.get("content");
		boolean praise = content == null && !fromOrder;
		if (acc == null) {
			return fail("请先登录");
		} else if (note == null) {
			return fail("内容不存在");
		} else if (!praise && (content == null || content.trim().length() == 0)) {
			return fail("评论内容不能为空");
		}
		long goodsSid = Store.lng(note, "goodsSid");
		if (praise) {
			for (JsonObject old : store.comments) {
				if (old.get("commentType").getAsInt() == 1 && same(Store.lng(old, "goodsSid"), goodsSid)
						&& same(Store.lng(old, "alongAccSid"), sid(acc))) {
					return fail("您已经赞过了");
				}
			}
		}
		JsonObject cm = new JsonObject();
		cm.addProperty("sid", store.newSid());
		cm.addProperty("goodsSid", goodsSid);
		cm.addProperty("alongAccSid", sid(acc));
		cm.addProperty("commentType", praise ? 1 : 2);
		if (!praise) {
			cm.addProperty("commentCont", content.trim());
		}
		cm.addProperty("createdDate", System.currentTimeMillis());
		store.comments.add(cm);
		JsonObject merchant = Store.lng(note, "merchantSid") == null ? null
				: store.merchants.get(Store.lng(note, "merchantSid"));
		if (merchant != null) {
			String counter = praise ? "okNumber" : "totalCommentNum";
			merchant.addProperty(counter, merchant.get(counter).getAsInt() + 1);
		}
		Long author = merchant != null ? Store.lng(merchant, "ownerSid") : Store.lng(note, "accSid");
		notifyAccount(author, sid(acc), praise ? "priaseStatus" : "commentStatus");
		return ok();
	}

	/** People who left messages at the caller's shop, latest message each, newest first. */
	private JsonObject newContacts(Call c) {
		JsonObject acc = store.accountByMevalue(c.get("mevalue"));
		if (acc == null) {
			return fail("用户不存在");
		}
		JsonObject merchant = store.merchantOfOwner(sid(acc));
		Map<Long, JsonObject> latest = new LinkedHashMap<Long, JsonObject>();
		for (JsonObject m : Store.newestFirst(store.leaveMessages, "createdDate")) {
			Long from = Store.lng(m, "accSid");
			if (merchant != null && same(Store.lng(m, "alongMerchantSid"), sid(merchant))
					&& !same(from, sid(acc)) && !latest.containsKey(from)) {
				JsonObject info = withAuthor(new JsonObject(), from);
				info.addProperty("accSid", from);
				info.addProperty("content", Store.str(m, "content"));
				info.addProperty("createdDate", Store.lng(m, "createdDate"));
				latest.put(from, info);
			}
		}
		return list(ok(), copies(new ArrayList<JsonObject>(latest.values())));
	}

	/** Weather of the city's district, else of the whole city. */
	private JsonObject weather(Call c) {
		JsonObject cityWide = null;
		for (JsonObject w : store.weather) {
			if (same(Store.lng(w, "citySid"), c.lng("cityId"))) {
				if (Store.lng(w, "districtSid") == null) {
					cityWide = w;
				} else if (same(Store.lng(w, "districtSid"), c.lng("districtId"))) {
					cityWide = w;
					break;
				}
			}
		}
		if (cityWide == null) {
			return fail("暂无天气信息");
		}
		JsonObject r = ok();
		r.addProperty("content", Store.str(cityWide, "content"));
		return r;
	}

	// ------------------------------------------------------------------ web pages (/pub/...)

	private Object page(Call c) {
		String path = c.path;
		JsonObject acc = store.accountByMevalue(c.get("mevalue"));
		if (c.lng("accSid") != null && acc != null && !same(c.lng("accSid"), sid(acc))) {
			acc = null;
		}
		if (path.equals("/pub/wap/order/updateOrder.do") || path.equals("/pub/wap/order/payOrderUpdate.do")) {
			String no = c.get("orderno") != null ? c.get("orderno") : c.get("out_trade_no");
			JsonObject order = no == null ? null : store.orders.get(no);
			if (order == null) {
				return fail("订单不存在");
			}
			order.addProperty("payStatus", c.integer("paystatus", 2));
			if (c.get("resultStatus") != null) {
				order.addProperty("resultStatus", c.get("resultStatus"));
			}
			return ok();
		} else if (path.equals("/pub/system/reglogin.do")) {
			JsonObject area = c.lng("areaSid") == null ? null : store.areas.get(c.lng("areaSid"));
			JsonObject user = store.accountByName(c.get("account"));
			StringBuilder b = new StringBuilder();
			if (user != null && isLoggedIn(user)) {
				// logged in: the page hands the account to the app through its native bridge
				String bridge = "{\"reloadusr\":{\"mevalue\":\"" + Store.str(user, "mevalue") + "\",\"loadmain\":\"me\"}}";
				b.append("<p>欢迎，").append(esc(Store.str(user, "accName"))).append("</p><a id=\"done\" href=\"http://")
						.append(esc(c.host)).append("/sdk/yl/native(").append(esc(bridge)).append(")\">完成</a>");
			} else {
				if (c.get("account") != null) {
					b.append("<p>账号不存在</p>");
				}
				b.append("<p>小区：").append(area == null ? "未选择" : esc(Store.str(area, "areaName"))).append("</p>")
						.append("<form method=\"post\" action=\"/pub/system/reglogin.do\">")
						.append("<input type=\"hidden\" name=\"areaSid\" value=\"").append(esc(c.get("areaSid"))).append("\">")
						.append("<input name=\"account\"><input type=\"password\" name=\"password\">")
						.append("<button>登录</button></form>");
			}
			return html("登录注册", b.toString());
		} else if (path.equals("/pub/system/accdetail.do")) {
			if (acc == null) {
				return html("我的", "<p>请先登录</p>");
			}
			JsonObject area = c.lng("areaSid") == null ? null : store.areas.get(c.lng("areaSid"));
			return html("我的", "<p class=\"name\">" + esc(Store.str(acc, "accName")) + "</p><p>"
					+ esc(Store.str(acc, "signatureName")) + "</p><p>粉丝 " + acc.get("fansNumber") + "，浏览 "
					+ acc.get("viewNumber") + "</p><p>小区：" + (area == null ? "" : esc(Store.str(area, "areaName")))
					+ "</p>" + (isLoggedIn(acc) ? "" : "<p>游客，请登录</p>"));
		} else if (path.equals("/pub/mallApp/myOrderList.do") || path.equals("/pub/wap/cart/list.do")) {
			boolean cart = path.equals("/pub/wap/cart/list.do");
			String title = cart ? "购物车" : "我的订单";
			if (acc == null) {
				return html(title, "<p>请先登录</p>");
			}
			StringBuilder b = new StringBuilder("<ul>");
			for (JsonObject o : store.orders.values()) {
				if (same(Store.lng(o, "accSid"), sid(acc)) && (!cart || o.get("payStatus").getAsInt() == 1)) {
					b.append(orderHtml(o));
				}
			}
			return html(title, b.append("</ul>").toString());
		} else if (path.equals("/pub/wap/category/list.do")) {
			StringBuilder b = new StringBuilder("<ul>");
			for (JsonObject cat : store.categories) {
				if (same(Store.lng(cat, "alongCitySid"), citySid(c.hostPrefix()))) {
					b.append("<li><a href=\"/pub/wap/category/goodslist.do?accSid=").append(esc(c.get("accSid")))
							.append("&categorySid=").append(cat.get("sid")).append("\">")
							.append(esc(Store.str(cat, "categoryName"))).append("</a></li>");
				}
			}
			return html("商品分类", b.append("</ul>").toString());
		} else if (path.equals("/pub/wap/goods/view.do")) {
			JsonObject n = c.lng("goodsid") == null ? null : store.notes.get(c.lng("goodsid"));
			return html("商品详情", n == null ? "<p>商品不存在</p>" : noteHtml(n) + commentsHtml(Store.lng(n, "goodsSid")));
		} else if (path.equals("/pub/wap/order/orderGoodsView.do")) {
			JsonObject o = c.get("orderno") == null ? null : store.orders.get(c.get("orderno"));
			Long goodsSid = o != null ? Store.lng(o, "goodsSid") : c.lng("viewid");
			JsonObject n = goodsSid == null ? null : store.notes.get(goodsSid);
			return html("订单商品", (o == null ? "" : "<ul>" + orderHtml(o) + "</ul>")
					+ (n == null ? "<p>商品不存在</p>" : noteHtml(n) + commentsHtml(goodsSid)));
		}
		StringBuilder b = new StringBuilder("<p>").append(esc(path)).append("</p><ul>");
		for (Map.Entry<String, String> e : c.p.entrySet()) {
			b.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		}
		return html(c.hostPrefix() + " 生活", b.append("</ul>").toString());
	}

	private String orderHtml(JsonObject o) {
		JsonObject n = store.notes.get(Store.lng(o, "goodsSid"));
		int status = o.get("payStatus").getAsInt();
		return "<li class=\"order\">订单 " + esc(Store.str(o, "orderNo")) + "：" + (n == null ? "" : esc(Store.str(n, "goodsContent")))
				+ " ×" + o.get("count") + "，共 " + o.get("totalPrice") + " 元，"
				+ (status == 2 ? "已支付" : status == 3 ? "支付失败" : "待支付") + "</li>";
	}

	private String noteHtml(JsonObject n) {
		JsonObject out = noteOut(n);
		StringBuilder b = new StringBuilder("<p class=\"author\">").append(esc(Store.str(out, "accName")))
				.append("</p><p class=\"content\">").append(esc(Store.str(n, "goodsContent"))).append("</p>");
		if (n.has("goodsPrice")) {
			b.append("<p class=\"price\">￥").append(n.get("goodsPrice")).append("</p>");
		}
		for (String photo : photos(n)) {
			b.append("<img src=\"").append(esc(photo)).append("\">");
		}
		return b.toString();
	}

	private String commentsHtml(Long goodsSid) {
		StringBuilder b = new StringBuilder("<ul class=\"comments\">");
		for (JsonObject cm : Store.newestFirst(store.comments, "createdDate")) {
			if (same(Store.lng(cm, "goodsSid"), goodsSid) && cm.get("commentType").getAsInt() == 2) {
				b.append("<li>").append(esc(Store.str(commentOut(cm), "accName"))).append("：")
						.append(esc(Store.str(cm, "commentCont"))).append("</li>");
			}
		}
		return b.append("</ul>").toString();
	}

	private Long citySid(String cityDomain) {
		for (JsonObject a : store.areas.values()) {
			if (cityDomain.equals(Store.str(a, "cityDomain"))) {
				return Store.lng(a, "alongCitySid");
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ replies

	private JsonObject accountOut(JsonObject acc, Long viewer, boolean own) {
		JsonObject o = acc.deepCopy();
		if (!own) {
			o.remove("mevalue");
			o.remove("account");
		}
		List<JsonObject> areas = store.focusAreasOf(sid(acc));
		if (!areas.isEmpty()) {
			o.add("areaInfo", areas.get(0).deepCopy());
		}
		o.addProperty("isConcerned", store.isFollowing(viewer, 2, sid(acc)));
		return o;
	}

	private JsonObject merchantOut(JsonObject m, Long viewer) {
		JsonObject o = m.deepCopy();
		o.addProperty("type", 1);
		o.addProperty("isConcerned", store.isFollowing(viewer, 1, sid(m)));
		return o;
	}

	/** A note with its author's (merchant's or user's) name, picture, sex and area name. */
	private JsonObject noteOut(JsonObject n) {
		JsonObject o = n.deepCopy();
		Long mSid = Store.lng(n, "merchantSid");
		JsonObject m = mSid == null ? null : store.merchants.get(mSid);
		if (!o.has("accSid") && mSid != null) {
			o.addProperty("accSid", mSid);
		}
		withAuthor(o, Store.lng(n, "accSid"));
		if (m != null) {
			for (String f : new String[] { "latItude", "longItude", "merchantType", "vipLevel", "domain" }) {
				if (m.has(f)) {
					o.add(f, m.get(f));
				}
			}
			o.addProperty("accName", Store.str(m, "merchantName"));
			o.addProperty("headPicture", Store.str(m, "logoPic"));
		}
		JsonObject area = store.areas.get(Store.lng(n, "alongAreaSid"));
		if (area != null) {
			o.addProperty("areaName", Store.str(area, "areaName"));
		}
		return o;
	}

	/** A praise or comment with the commenter's name, picture, sex and first focus area. */
	private JsonObject commentOut(JsonObject cm) {
		JsonObject o = withAuthor(cm.deepCopy(), Store.lng(cm, "alongAccSid"));
		List<JsonObject> areas = store.focusAreasOf(Store.lng(cm, "alongAccSid"));
		if (!areas.isEmpty()) {
			o.add("alongAreaSid", areas.get(0).get("sid"));
			o.add("areaName", areas.get(0).get("areaName"));
		}
		return o;
	}

	/** Adds accName, headPicture and sex (default 1) of the account to o. */
	private JsonObject withAuthor(JsonObject o, Long accSid) {
		JsonObject acc = accSid == null ? null : store.accounts.get(accSid);
		o.addProperty("sex", 1);
		if (acc != null) {
			for (String f : new String[] { "accName", "headPicture", "sex" }) {
				if (acc.has(f)) {
					o.add(f, acc.get(f));
				}
			}
		}
		return o;
	}

	private JsonObject notePage(List<JsonObject> notes, Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject n : page(Store.newestFirst(notes, "createDate"), c.integer("pageNo", 0))) {
			list.add(noteOut(n));
		}
		return list(ok(), list);
	}

	private JsonObject commentPage(int type, Call c) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject cm : store.comments) {
			if (cm.get("commentType").getAsInt() == type && same(Store.lng(cm, "goodsSid"), c.lng("goodsSid"))) {
				found.add(cm);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject cm : page(Store.newestFirst(found, "createdDate"), c.integer("pageNo", 0))) {
			list.add(commentOut(cm));
		}
		return list(ok(), list);
	}

	private static List<JsonObject> page(List<JsonObject> all, int pageNo) {
		int from = Math.min(all.size(), Math.max(0, pageNo) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** Sets a status of the account's message box, unless the actor is that account. */
	private void notifyAccount(Long accSid, long actor, String status) {
		if (accSid != null && accSid.longValue() != actor) {
			store.messageBox(accSid).addProperty(status, 1);
		}
	}

	/** The caller's account by mevalue (else accSid) when it is logged in, or null. */
	private JsonObject loggedIn(Call c) {
		JsonObject acc = c.get("mevalue") != null ? store.accountByMevalue(c.get("mevalue"))
				: c.lng("accSid") == null ? null : store.accounts.get(c.lng("accSid"));
		return acc != null && isLoggedIn(acc) ? acc : null;
	}

	private static boolean isLoggedIn(JsonObject acc) {
		return acc.has("isUsrLogin") && acc.get("isUsrLogin").getAsBoolean();
	}

	private static List<String> photos(JsonObject n) {
		List<String> list = new ArrayList<String>();
		String array = Store.str(n, "goodsPhotoArray");
		if (array != null) {
			for (String s : array.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	private static JsonObject descBean(int type, String content) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("content", content);
		return o;
	}

	private static long sid(JsonObject o) {
		return Store.lng(o, "sid");
	}

	private static boolean same(Long a, Long b) {
		return a != null && a.equals(b);
	}

	private static JsonArray copies(List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		for (JsonObject o : rows) {
			list.add(o.deepCopy());
		}
		return list;
	}

	private static JsonObject list(JsonObject r, JsonArray list) {
		r.add("list", list);
		return r;
	}

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		return r;
	}

	private static JsonObject ok(String msg) {
		JsonObject r = ok();
		r.addProperty("msg", msg);
		return r;
	}

	private static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("success", false);
		r.addProperty("msg", msg);
		return r;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ HTTP plumbing

	/** Query parameters plus the body's JSON members or form fields (not for multipart bodies). */
	private static Map<String, String> params(String rawQuery, String contentType, byte[] body) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(rawQuery, p);
		if (body.length > 0 && (contentType == null || !contentType.toLowerCase().startsWith("multipart/"))) {
			String text = new String(body, "UTF-8").trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						p.put(e.getKey(), e.getValue().getAsString());
					}
				}
			} else {
				form(text, p);
			}
		}
		return p;
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** The content of the multipart part named "file", or null. */
	private static byte[] filePart(String contentType, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) {
			return null;
		}
		byte[] delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// the first boundary has no CRLF before it
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (pos >= 0) {
			int headStart = pos + delimiter.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
			if (next < 0) {
				return null;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			if (head.contains("name=\"file\"")) {
				return Arrays.copyOfRange(body, headEnd + 4, next);
			}
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isPng(byte[] data) {
		return data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		if (!head) {
			out.write(data);
		}
		out.close();
	}
}
