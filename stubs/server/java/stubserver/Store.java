/*
 * Stand-in for the database behind the app's backend (which can't be had here): the in-memory
 * data of StubServer, seeded from stubserver/seed.json on the class path.
 */
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stub server's data. Rows are Gson JsonObjects whose member names are the app's bean field
 * names; relations that are not bean fields live in their own collections (focusAreas, follows,
 * merchant "ownerSid"). Callers synchronize on the store while they read or change it.
 */
public class Store {

	/** Areas (AreaInfo rows) by sid. */
	public final Map<Long, JsonObject> areas = new LinkedHashMap<Long, JsonObject>();
	/** Accounts by sid. */
	public final Map<Long, JsonObject> accounts = new LinkedHashMap<Long, JsonObject>();
	/** Merchants by sid; "ownerSid" is the owner's account sid. */
	public final Map<Long, JsonObject> merchants = new LinkedHashMap<Long, JsonObject>();
	/** Products (ProductInfo rows) by sid; "alongMerchantSid" is their merchant. */
	public final Map<Long, JsonObject> products = new LinkedHashMap<Long, JsonObject>();
	/** Goods and posts (ForumNote rows) by goodsSid. */
	public final Map<Long, JsonObject> notes = new LinkedHashMap<Long, JsonObject>();
	/** Praises (commentType 1) and comments (commentType 2) on notes. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** Leave messages (ChatMessage rows) of all merchants, oldest first. */
	public final List<JsonObject> leaveMessages = new ArrayList<JsonObject>();
	public final List<JsonObject> categories = new ArrayList<JsonObject>();
	/** Weather rows {citySid, districtSid (absent = whole city), content}. */
	public final List<JsonObject> weather = new ArrayList<JsonObject>();
	public final List<String> nickNames = new ArrayList<String>();
	/** Message box of each account sid, delivered once and then cleared. */
	public final Map<Long, JsonObject> messageBoxes = new LinkedHashMap<Long, JsonObject>();
	public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	/** Focus area sids of each account sid, first one = the account's area. */
	public final Map<Long, List<Long>> focusAreas = new LinkedHashMap<Long, List<Long>>();
	/** Follow relations as followKey(accSid, type, targetSid); type 2 = a user, else a merchant. */
	public final Set<String> follows = new HashSet<String>();
	/** Stored pictures by server path. */
	public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();

	private final Random random = new Random();
	private long nextSid = 90001;

	/** Loads a fresh store from stubserver/seed.json on the class path. */
	public static Store load() {
		try {
			Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), "UTF-8");
			try {
				Store store = new Store();
				store.seed(JsonParser.parseReader(in).getAsJsonObject());
				return store;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read stubserver/seed.json", e);
		}
	}

	private void seed(JsonObject seed) {
		bySid(seed, "areas", "sid", areas);
		bySid(seed, "accounts", "sid", accounts);
		bySid(seed, "merchants", "sid", merchants);
		bySid(seed, "products", "sid", products);
		bySid(seed, "notes", "goodsSid", notes);
		for (JsonObject acc : accounts.values()) {
			List<Long> sids = new ArrayList<Long>();
			JsonElement fa = acc.remove("focusAreas");
			if (fa != null) {
				for (JsonElement e : fa.getAsJsonArray()) {
					sids.add(e.getAsLong());
				}
			}
			focusAreas.put(lng(acc, "sid"), sids);
		}
		for (JsonObject f : rows(seed, "follows")) {
			follows.add(followKey(lng(f, "accSid"), f.get("type").getAsInt(), lng(f, "targetSid")));
		}
		comments.addAll(rows(seed, "comments"));
		leaveMessages.addAll(rows(seed, "leaveMessages"));
		categories.addAll(rows(seed, "categories"));
		weather.addAll(rows(seed, "weather"));
		for (JsonElement e : seed.getAsJsonArray("nickNames")) {
			nickNames.add(e.getAsString());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("messageBoxes").entrySet()) {
			messageBoxes.put(Long.valueOf(e.getKey()), e.getValue().getAsJsonObject());
		}
		for (JsonObject o : rows(seed, "orders")) {
			orders.put(o.get("orderNo").getAsString(), o);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictures").entrySet()) {
			pictures.put(e.getKey(), java.util.Base64.getDecoder().decode(e.getValue().getAsString()));
		}
	}

	private static List<JsonObject> rows(JsonObject seed, String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static void bySid(JsonObject seed, String name, String key, Map<Long, JsonObject> into) {
		for (JsonObject o : rows(seed, name)) {
			into.put(lng(o, key), o);
		}
	}

	/** A member as Long, null when absent or JSON null. */
	public static Long lng(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : Long.valueOf(e.getAsLong());
	}

	/** A member as String, null when absent or JSON null. */
	public static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public synchronized long newSid() {
		return nextSid++;
	}

	public String randomNickName() {
		return nickNames.get(random.nextInt(nickNames.size()));
	}

	public JsonObject accountByMevalue(String mevalue) {
		for (JsonObject acc : accounts.values()) {
			if (mevalue != null && mevalue.equals(str(acc, "mevalue"))) {
				return acc;
			}
		}
		return null;
	}

	/** The account whose login name ("account") is the given one. */
	public JsonObject accountByName(String name) {
		for (JsonObject acc : accounts.values()) {
			if (name != null && name.equals(str(acc, "account"))) {
				return acc;
			}
		}
		return null;
	}

	/** The merchant owned by the given account, or null. */
	public JsonObject merchantOfOwner(long accSid) {
		for (JsonObject m : merchants.values()) {
			Long owner = lng(m, "ownerSid");
			if (owner != null && owner.longValue() == accSid) {
				return m;
			}
		}
		return null;
	}

	public JsonObject merchantByDomain(String domain) {
		for (JsonObject m : merchants.values()) {
			if (domain != null && domain.equals(str(m, "domain"))) {
				return m;
			}
		}
		return null;
	}

	/** The account's focus areas as AreaInfo rows, in their order. */
	public List<JsonObject> focusAreasOf(long accSid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<Long> sids = focusAreas.get(accSid);
		if (sids != null) {
			for (Long sid : sids) {
				if (areas.containsKey(sid)) {
					list.add(areas.get(sid));
				}
			}
		}
		return list;
	}

	public static String followKey(long accSid, int type, long targetSid) {
		return accSid + ":" + (type == 2 ? 2 : 1) + ":" + targetSid;
	}

	public boolean isFollowing(Long accSid, int type, long targetSid) {
		return accSid != null && follows.contains(followKey(accSid, type, targetSid));
	}

	/** The box of an account, created empty when it has none. */
	public JsonObject messageBox(long accSid) {
		JsonObject box = messageBoxes.get(accSid);
		if (box == null) {
			box = new JsonObject();
			box.addProperty("catRoomStatus", 0);
			box.addProperty("commentStatus", 0);
			box.addProperty("merchantStatus", 0);
			box.addProperty("priaseStatus", 0);
			box.addProperty("privateMessageStatus", 0);
			box.add("merchantList", new JsonArray());
			messageBoxes.put(accSid, box);
		}
		return box;
	}

	/** Rows sorted by a long member, newest (largest) first. */
	public static List<JsonObject> newestFirst(List<JsonObject> list, final String member) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				Long x = lng(a, member);
				Long y = lng(b, member);
				return Long.compare(y == null ? 0 : y, x == null ? 0 : x);
			}
		});
		return sorted;
	}
}
