package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's in-memory state: the tables seeded from seed.json, tokens, captchas, counters and
 * uploads, with the lookups and the joined views the replies are built from.
 */
class Store {
    final String base;
    final String share;
    /** Server start, epoch seconds; seed times are relative to it. */
    final long started;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, String> tokens = new HashMap<String, String>();          // token -> userId
    final Map<String, String> captchas = new HashMap<String, String>();        // phone -> SMS captcha
    final Set<String> validated = new HashSet<String>();                       // phones whose captcha was checked
    final Map<String, String> ticketCaptchas = new HashMap<String, String>();  // phone -> product ticket captcha
    final Map<String, Integer> counters = new HashMap<String, Integer>();      // "type/typeId/subType" -> count
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();         // file name -> bytes
    final Map<String, JsonObject> express = new HashMap<String, JsonObject>(); // tracking number -> record
    private final Map<String, Long> lastIds = new HashMap<String, Long>();
    /** The tables that get new rows, with their id field. */
    private static final String[][] ID_KEYS = {{"users", "userId"}, {"cards", "cardId"}, {"applies", "applyId"},
            {"comments", "id"}, {"cart", "id"}, {"orders", "orderId"}, {"addresses", "receiveId"}, {"collections", "collectId"},
            {"mallorders", "id"}, {"productorders", "id"}, {"producttickets", "id"}, {"feedbacks", "id"}};
    JsonObject apk;

    Store(String base) {
        this.base = base;
        this.share = base + "/test";
        this.started = System.currentTimeMillis() / 1000;
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("portal/seed.json is not on the classpath");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        seed = resolve(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        }
        apk = seed.getAsJsonObject("apk");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("express").entrySet()) {
            express.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (String[] k : ID_KEYS) lastIds.put(k[0], maxId(k[0], k[1]));
    }

    /** Replaces "@N" by now+N and the {base}/{share} placeholders, through the whole tree. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), resolve(f.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement f : e.getAsJsonArray()) a.add(resolve(f));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.matches("@[-+]?\\d+")) return new JsonPrimitive(started + Long.parseLong(s.substring(1).replace("+", "")));
            return new JsonPrimitive(s.replace("{share}", share).replace("{base}", base));
        }
        return e;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    JsonObject find(String table, String key, long id) {
        for (JsonObject row : rows(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsLong() == id) return row;
        }
        return null;
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) out.add(row);
        }
        return out;
    }

    /** A new id for the table, never one used before (deleted rows included). */
    long nextId(String table, String key) {
        Long last = lastIds.get(table);
        long id = Math.max(last == null ? 0 : last, maxId(table, key)) + 1;
        lastIds.put(table, id);
        return id;
    }

    private long maxId(String table, String key) {
        long max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, row.get(key).getAsLong());
        return max;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : rows("users")) {
            if (u.get("phone").getAsString().equals(phone)) return u;
        }
        return null;
    }

    JsonObject userById(String userId) {
        List<JsonObject> found = where("users", "userId", userId);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject userByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : userById(userId);
    }

    // ---- views: rows as the app reads them ----

    JsonObject userView(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    JsonObject applyView(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.add("activity", find("activities", "activityId", a.get("activityId").getAsLong()).deepCopy());
        return o;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject u = userById(c.get("userId").getAsString());
        if (u != null) o.add("user", userView(u));
        o.add("commentModelList", o.has("replies") ? o.remove("replies") : new JsonArray());
        return o;
    }

    JsonObject trolleyView(JsonObject line) {
        JsonObject sku = find("skus", "skuId", line.get("skuId").getAsLong());
        JsonObject o = new JsonObject();
        o.add("goodsModel", find("goods", "goodsId", sku.get("goodsId").getAsLong()).deepCopy());
        JsonObject car = new JsonObject();
        car.add("id", line.get("id"));
        car.add("num", line.get("num"));
        car.add("skuId", line.get("skuId"));
        o.add("carModel", car);
        o.add("skuModel", sku.deepCopy());
        return o;
    }

    JsonObject orderView(JsonObject order) {
        JsonObject model = order.deepCopy();
        JsonElement lines = model.remove("lines");
        model.remove("userId");
        JsonObject o = new JsonObject();
        o.add("orderModel", model);
        o.add("detailOrderModels", lines);
        return o;
    }

    JsonObject collectionView(JsonObject c) {
        JsonObject o = c.deepCopy();
        long id = c.get("itemId").getAsLong();
        int type = c.get("itemType").getAsInt();
        JsonObject item = item(type, id);
        if (item == null) return o;
        String[] f = type == 1 ? new String[]{"activityTitle", "activitySubtitle", "activityPic"}
                : type == 2 ? new String[]{"lifeTitle", "lifeSubtitle", "lifePic"}
                : type == 3 ? new String[]{"goodsTitle", "goodsSubtitle", "hotPic"}
                : new String[]{"title", "subtitle", "pic"};
        o.add("title", item.get(f[0]));
        o.add("about", item.get(f[1]));
        o.add("thumbnail", item.get(f[2]));
        o.addProperty("price", type == 3 ? item.get("goodsPrice").getAsDouble() : 0);
        return o;
    }

    /** The collectable item of a type: 1 activity, 2 life, 3 good, 5 mall. */
    JsonObject item(int type, long id) {
        switch (type) {
            case 1: return find("activities", "activityId", id);
            case 2: return find("lives", "lifeId", id);
            case 3: return find("goods", "goodsId", id);
            case 5: return find("malls", "mallId", id);
            default: return null;
        }
    }

    JsonObject productOrderView(JsonObject po) {
        JsonObject o = po.deepCopy();
        o.add("productModel", find("products", "id", po.get("productId").getAsLong()).deepCopy());
        return o;
    }

    JsonObject dticketView(JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject brand = find("brands", "brandId", d.get("brandId").getAsLong());
        o.add("brandModel", brand == null ? new JsonObject() : brand.deepCopy());
        return o;
    }

    /** An unpaid product order older than 30 minutes is cancelled, and its stock comes back. */
    void expireProductOrders() {
        for (JsonObject po : rows("productorders")) {
            if (po.get("status").getAsInt() == 0 && now() - po.get("createTime").getAsLong() > 1800) {
                po.addProperty("status", 3);
                restock(po);
            }
        }
    }

    void restock(JsonObject po) {
        JsonObject p = find("products", "id", po.get("productId").getAsLong());
        int n = po.get("count").getAsInt();
        p.addProperty("sum", p.get("sum").getAsInt() + n);
        p.addProperty("soldSum", Math.max(0, p.get("soldSum").getAsInt() - n));
    }
}
