/*
 * Stand-in for the app's backend: the REST service under http://www.portal.example/card/... that
 * UrlConstants.basicURL names, and, on the same port, for the express-tracking service named by
 * UrlConstants.getExpressUrl (api.jisuapi.com/express/query, see Express). The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort, so requests arrive in proxy form and are
 * dispatched on the Host and the path. State lives in memory (Store), seeded from seed.json.
 * The SMS gateway and the bank's signing are plain stand-ins: captchas are kept here and logged,
 * and the bank pages get a signed text computed from the request with a key held here.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Portal {
    /** The formal server address the app uses (DebugController); image and upload URLs point here. */
    public static final String BASE = "http://www.portal.example";
    private static final String EXPRESS_HOST = "api.jisuapi.com";
    /** The merchant key the bank stand-in signs with. */
    private static final byte[] SIGN_KEY = "bjzx-portal-merchant-key".getBytes(StandardCharsets.UTF_8);
    private static final String[] APPLY_REFUSAL = {"", "您已报名该活动", "活动已结束", "报名已截止", "报名人数已满"};

    private final HttpServer server;
    private final Store store = new Store(BASE);
    private final Express express = new Express(store.express);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] png = png(16, 16, 0xC9A96E);
    /**
     * The advertised download is this short text rather than an installable package, as a real APK
     * would be.
     */
    private final byte[] apkBytes = "baijinka.apk placeholder served by the portal stand-in".getBytes(StandardCharsets.UTF_8);

    private Portal(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Portal start(int port) throws IOException {
        return new Portal(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Portal p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[portal] listening on 127.0.0.1:" + p.port() + " (use it as the HTTP proxy)");
    }

    // ---------------------------------------------------------------- state for tests

    /** The SMS captcha last sent to the phone (tcaptcha), or null. */
    public String captchaFor(String phone) {
        synchronized (store) { return store.captchas.get(phone); }
    }

    /** The 4-digit captcha last sent for using product tickets (subjectRegister), or null. */
    public String ticketCaptchaFor(String phone) {
        synchronized (store) { return store.ticketCaptchas.get(phone); }
    }

    /** Issues a token for the phone's user, as a login would. */
    public String tokenFor(String phone) {
        synchronized (store) { return issueToken(store.userByPhone(phone)); }
    }

    /** Epoch seconds at start; the seed's times are relative to it. */
    public long started() {
        return store.started;
    }

    /** A copy of the user with that phone (password = the md5 the app sent), or null. */
    public JsonObject user(String phone) {
        synchronized (store) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? null : u.deepCopy();
        }
    }

    /** Copies of the rows of a table (the names of seed.json, plus "feedbacks"). */
    public List<JsonObject> table(String name) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject row : store.rows(name)) out.add(row.deepCopy());
            return out;
        }
    }

    public List<JsonObject> users() { return table("users"); }
    public List<JsonObject> cards() { return table("cards"); }
    public List<JsonObject> addresses() { return table("addresses"); }
    public List<JsonObject> cart() { return table("cart"); }
    public List<JsonObject> orders() { return table("orders"); }
    public List<JsonObject> coupons() { return table("coupons"); }
    public List<JsonObject> collections() { return table("collections"); }
    public List<JsonObject> activities() { return table("activities"); }
    public List<JsonObject> applies() { return table("applies"); }
    public List<JsonObject> comments() { return table("comments"); }
    public List<JsonObject> messages() { return table("messages"); }
    public List<JsonObject> feedbacks() { return table("feedbacks"); }
    public List<JsonObject> products() { return table("products"); }
    public List<JsonObject> productOrders() { return table("productorders"); }
    public List<JsonObject> productTickets() { return table("producttickets"); }
    public List<JsonObject> mallOrders() { return table("mallorders"); }

    /** How often PUT /card/count was called for (type, typeId, subType). */
    public int counter(int type, long typeId, int subType) {
        synchronized (store) {
            Integer n = store.counters.get(type + "/" + typeId + "/" + subType);
            return n == null ? 0 : n;
        }
    }

    /** The bytes stored by an upload, by the url it returned, or null. */
    public byte[] upload(String url) {
        synchronized (store) { return store.uploads.get(url.substring(url.lastIndexOf('/') + 1)); }
    }

    /** Changes the advertised APK (versionCode > 35 makes the app offer an update). */
    public void setApk(int versionCode, String content) {
        synchronized (store) {
            store.apk.addProperty("versionCode", versionCode);
            store.apk.addProperty("content", content);
            store.apk.addProperty("updateTime", Store.now());
        }
    }

    /** The bank's notice of a bound card: adds a card for the phone's user; returns its cardId. */
    public long addCard(String phone, String cardNumber, int bjke, int ctkh) {
        synchronized (store) {
            JsonObject c = new JsonObject();
            c.addProperty("cardId", store.nextId("cards", "cardId"));
            c.addProperty("userId", uid(store.userByPhone(phone)));
            c.addProperty("cardNumber", cardNumber);
            c.addProperty("bjke", bjke);
            c.addProperty("ctkh", ctkh);
            store.rows("cards").add(c);
            return c.get("cardId").getAsLong();
        }
    }

    /** The bank's notice of a payment: kind "apply", "goods" (order), "mall" (mall order) or "subject" (product order). */
    public void paid(String kind, long id) {
        synchronized (store) {
            if (kind.equals("apply")) store.find("applies", "applyId", id).addProperty("isPay", 1);
            else if (kind.equals("goods")) store.find("orders", "orderId", id).addProperty("orderState", 2);
            else if (kind.equals("mall")) store.find("mallorders", "id", id).addProperty("status", 1);
            else if (kind.equals("subject")) productOrderPaid(store.find("productorders", "id", id));
            else throw new IllegalArgumentException(kind);
        }
    }

    private void productOrderPaid(JsonObject po) {
        po.addProperty("status", 1);
        for (int i = 0; i < po.get("count").getAsInt(); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", store.nextId("producttickets", "id"));
            t.add("productOrderId", po.get("id"));
            t.addProperty("code", String.format("%08d", random.nextInt(100000000)));
            t.addProperty("status", 0);
            t.addProperty("time", Store.now() + 30L * 86400);
            store.rows("producttickets").add(t);
        }
    }

    // ---------------------------------------------------------------- HTTP

    static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: method, host, path segments, decoded query, body; is() matches a route and keeps its wildcards. */
    static final class Req {
        final String method;
        final String host;
        final String[] seg;
        final Map<String, String> q = new HashMap<String, String>();
        final byte[] body;
        final List<String> args = new ArrayList<String>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            URI uri = ex.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            List<String> parts = new ArrayList<String>();
            for (String p : uri.getRawPath().split("/")) if (!p.isEmpty()) parts.add(p);
            seg = parts.toArray(new String[0]);
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (kv.isEmpty()) continue;
                    q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            body = buf.toByteArray();
        }

        private static String decode(String v) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                return v;
            }
        }

        /** Pattern segments: literal, "#" = a number, "*" = anything. */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] p = pattern.split("/");
            if (p.length != seg.length) return false;
            List<String> got = new ArrayList<String>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("#")) {
                    if (!seg[i].matches("-?\\d+")) return false;
                    got.add(seg[i]);
                } else if (p[i].equals("*")) {
                    got.add(decode(seg[i]));
                } else if (!p[i].equals(seg[i])) {
                    return false;
                }
            }
            args.clear();
            args.addAll(got);
            return true;
        }

        long id(int i) {
            return Long.parseLong(args.get(i));
        }

        String q(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        long ql(String k, long def) {
            try {
                return (long) Double.parseDouble(q(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double qd(String k) {
            try {
                return Double.parseDouble(q(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return (int) Math.max(1, ql("currentPage", 1));
        }

        int size() {
            long n = ql("size", 10);
            return n <= 0 ? 10 : (int) n;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            String t = text().trim();
            if (!t.startsWith("{")) return new JsonObject();
            return JsonParser.parseString(t).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            synchronized (store) {
                reply = r.host.equals(EXPRESS_HOST) ? expressQuery(r) : route(r);
            }
        } catch (Unauthorized u) {
            reply = fail(401, "未登录");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, String.valueOf(e));
        }
        System.out.println("[portal] " + line.replaceAll("token=[0-9a-f]{8}[0-9a-f]*", "token=…") + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply.bytes);
        os.close();
    }

    private Reply expressQuery(Req r) {
        if (!r.is("GET", "express/query")) return fail(404, "not found");
        return json(express.query(r.q("number")));
    }

    // ---------------------------------------------------------------- routes

    private Reply route(Req r) {
        if (r.seg.length == 0) return fail(404, "not found");
        // Every /img/ path gets the same generated 16x16 PNG of one colour, whatever name it
        // carries, where a real image server sends the picture the url names.
        if (r.is("GET", "img/*")) return new Reply(200, "image/png", png);
        if (r.is("GET", "download/baijinka.apk")) return new Reply(200, "application/vnd.android.package-archive", apkBytes);
        if (r.is("GET", "upload/*")) {
            byte[] b = store.uploads.get(r.args.get(0));
            return b == null ? fail(404, "not found") : new Reply(200, "image/jpeg", b);
        }
        if (!r.seg[0].equals("card")) return fail(404, "not found");

        // account and user
        if (r.is("POST", "card/tcaptcha")) return sendCaptcha(r.q("phone"));
        if (r.is("GET", "card/user/validate")) return validateCaptcha(r.q("phone"), r.q("captcha"));
        if (r.is("GET", "card/isPhoneRegistered")) return json(status(store.userByPhone(r.q("phone")) != null));
        if (r.is("POST", "card/user")) return register(r);
        if (r.is("POST", "card/login")) return login(r);
        if (r.is("POST", "card/login/recovery")) {
            user(r);
            return normal(100, r.q("token"), null);
        }
        if (r.is("POST", "card/user/updatePassword")) return updatePassword(r);
        if (r.is("GET", "card/user")) return json(store.userView(user(r)));
        if (r.is("PUT", "card/user")) return updateUser(r);
        if (r.is("POST", "card/user/cid")) {
            user(r).addProperty("cid", r.q("cid"));
            return normal(202, "更新成功", null);
        }
        if (r.is("GET", "card/user/read")) {
            user(r);
            JsonObject o = new JsonObject();
            o.addProperty("readUrl", store.share + "/read.html?token=" + r.q("token"));
            return json(o);
        }

        // home and app shell
        if (r.is("GET", "card/banner")) return json(list(store.rows("banners")));
        if (r.is("GET", "card/banner/#")) return bare(store.find("banners", "bannerId", r.id(0)));
        if (r.is("GET", "card/mpage/hot")) return json(array(store.rows("hot")));
        if (r.is("GET", "card/mpage/new")) return json(array(store.rows("new")));
        if (r.is("GET", "card/mpage/hotpage")) return json(paged(store.rows("hot"), r));
        if (r.is("GET", "card/icbcbutton")) return json(list(store.rows("icbcbuttons")));
        if (r.is("GET", "card/attention/today")) return popupToday();
        if (r.is("GET", "card/android")) return normal(211, "ok", store.apk.deepCopy());
        if (r.is("GET", "card/cardtype/#")) return found(store.find("cardtypes", "id", r.id(0)), "卡种不存在");

        // activities and applies
        if (r.is("GET", "card/activity")) return json(paged(activities(r), r));
        if (r.is("GET", "card/activity/like")) return json(array(like(store.rows("activities"), r.q("keywords"), "activityTitle", "activitySubtitle")));
        if (r.is("GET", "card/activity/#")) return bare(store.find("activities", "activityId", r.id(0)));
        if (r.is("GET", "card/apply/status/#")) {
            JsonObject u = user(r);
            JsonObject a = store.find("activities", "activityId", r.id(0));
            if (a == null) return normal(404, "活动不存在", null);
            return normal(211, "ok", gson.toJsonTree(applyStatus(u, a)));
        }
        if (r.is("POST", "card/apply")) return createApply(r);
        if (r.is("GET", "card/apply")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject a : newest(mine("applies", user(r)), "createTime")) rows.add(store.applyView(a));
            return json(paged(rows, r));
        }
        if (r.is("GET", "card/user/*/apply/#")) {
            JsonObject a = myApply(r);
            return a == null ? fail(404, "报名不存在") : json(store.applyView(a));
        }
        if (r.is("PUT", "card/user/*/apply/#")) return updateApply(r);
        if (r.is("DELETE", "card/user/*/apply/#")) {
            JsonObject a = myApply(r);
            if (a == null) return normal(404, "报名不存在", null);
            addApplyNumber(a, -a.get("applyNumber").getAsInt());
            store.rows("applies").remove(a);
            return normal(203, "删除成功", null);
        }
        if (r.is("GET", "card/club")) return json(paged(store.rows("clubs"), r));
        if (r.is("GET", "card/club/#")) return bare(store.find("clubs", "clubId", r.id(0)));

        // articles and comments
        if (r.is("GET", "card/consult")) return json(paged(newest(ofType(store.rows("articles"), r.ql("type", 0)), "createTime"), r));
        if (r.is("GET", "card/consult/like")) return json(array(like(ofType(store.rows("articles"), r.ql("type", 0)), r.q("keywords"), "title", "subtitle")));
        if (r.is("GET", "card/consult/#")) return bare(store.find("articles", "id", r.id(0)));
        if (r.is("GET", "card/comment/list")) return json(paged(comments(r.ql("type", 0), r.ql("itemId", 0)), r));
        if (r.is("POST", "card/comment")) return createComment(r);
        if (r.is("DELETE", "card/comment/#")) return delete("comments", store.find("comments", "id", r.id(0)));
        if (r.is("GET", "card/goods/#/comment")) return json(paged(comments(3, r.id(0)), r));

        // life
        if (r.is("GET", "card/life")) return json(paged(newest(store.rows("lives"), "createTime"), r));
        if (r.is("GET", "card/life/#")) return bare(store.find("lives", "lifeId", r.id(0)));

        // goods and brands
        if (r.is("GET", "card/goods")) return json(paged(goods(r.ql("isDelete", 0), r.ql("brandId", 0)), r));
        if (r.is("GET", "card/goods/like")) return json(array(like(goods(0, r.ql("brandId", 0)), r.q("keywords"), "goodsTitle", "goodsSubtitle")));
        if (r.is("GET", "card/goods/#/sku")) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject k : store.rows("skus")) {
                if (num(k, "goodsId") == r.id(0) && num(k, "isDelete") == r.ql("isDelete", 0)) out.add(k);
            }
            return json(array(out));
        }
        if (r.is("GET", "card/goods/#/brand")) {
            JsonObject g = store.find("goods", "goodsId", r.id(0));
            return bare(g == null ? null : store.find("brands", "brandId", num(g, "goodsBrandId")));
        }
        if (r.is("GET", "card/goods/#")) return bare(store.find("goods", "goodsId", r.id(0)));
        if (r.is("GET", "card/brand")) return json(array(store.rows("brands")));
        if (r.is("GET", "card/brand/#")) return bare(store.find("brands", "brandId", r.id(0)));

        // trolley
        if (r.is("POST", "card/car/goods")) return addToCart(r);
        if (r.is("PUT", "card/car/#")) return updateCartLine(r);
        if (r.is("DELETE", "card/car/goods/#")) return delete("cart", mine(user(r), store.find("cart", "id", r.id(0))));
        if (r.is("GET", "card/car/sum")) {
            JsonObject o = new JsonObject();
            o.addProperty("sum", mine("cart", user(r)).size());
            return normal(211, "ok", o);
        }
        if (r.is("GET", "card/car")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject line : mine("cart", user(r))) rows.add(store.trolleyView(line));
            return json(paged(rows, r));
        }

        // goods orders
        if (r.is("POST", "card/order")) return orderFromCart(r);
        if (r.is("POST", "card/order/now")) return orderNow(r);
        if (r.is("GET", "card/order/v2")) {
            long state = r.ql("orderState", 0);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : newest(mine("orders", user(r)), "createTime")) {
                if (state == 0 || num(o, "orderState") == state) rows.add(store.orderView(o));
            }
            return json(paged(rows, r));
        }
        if (r.is("GET", "card/order/v2/#")) {
            JsonObject o = mine(user(r), store.find("orders", "orderId", r.id(0)));
            return o == null ? fail(404, "订单不存在") : json(store.orderView(o));
        }
        if (r.is("PUT", "card/order/#")) {
            JsonObject o = mine(user(r), store.find("orders", "orderId", r.id(0)));
            if (o == null) return normal(404, "订单不存在", null);
            o.addProperty("orderCount", round2(dbl(r.json(), "orderCount")));
            return normal(202, "更新成功", null);
        }
        if (r.is("DELETE", "card/order/#")) return deleteOrder(r);

        // coupons and privileges
        if (r.is("GET", "card/ticket")) return text(gson.toJson(normalBody(211, "ok", array(coupons(user(r), r.ql("status", 0))))));
        if (r.is("GET", "card/file/ispass")) return normal(211, "ok", status(true));
        if (r.is("GET", "card/privilege")) return normal(211, "ok", paged(mine("privileges", user(r)), r));
        if (r.is("GET", "card/privilege/dticket")) {
            JsonArray out = new JsonArray();
            for (JsonObject d : newest(mine("dtickets", user(r)), "createTime")) {
                if (num(d, "type") == r.ql("type", 1)) out.add(store.dticketView(d));
            }
            return normal(211, "ok", out);
        }

        // receiving addresses
        if (r.is("POST", "card/receiver")) return createAddress(r);
        if (r.is("PUT", "card/receiver/#")) return updateAddress(r);
        if (r.is("DELETE", "card/receiver/#")) return delete("addresses", mine(user(r), store.find("addresses", "receiveId", r.id(0))));
        if (r.is("GET", "card/receiver/#")) return bare(mine(user(r), store.find("addresses", "receiveId", r.id(0))));
        if (r.is("GET", "card/receiver")) return json(paged(mine("addresses", user(r)), r));

        // bank cards, signing for the bank pages
        if (r.is("POST", "card/card")) return createCard(r);
        if (r.is("GET", "card/card")) return json(paged(mine("cards", user(r)), r));
        if (r.is("GET", "card/card/#")) return bare(mine(user(r), store.find("cards", "cardId", r.id(0))));
        if (r.is("DELETE", "card/card/#")) return delete("cards", mine(user(r), store.find("cards", "cardId", r.id(0))));
        if (r.is("GET", "card/bank/encryption/register")) return sign("register", user(r));
        if (r.is("GET", "card/bank/encryption/privatejcyy")) return sign("privatejcyy", user(r));
        if (r.is("GET", "card/bank/encryption/pay/*/#")) return payApply(r);
        if (r.is("GET", "card/bank/encryption/*/*")) {
            JsonObject u = user(r);
            if (myCard(u, r.args.get(1)) == null) return refuse("请选择您绑定的银行卡");
            return sign("service", u, "pickId", r.args.get(0), "cardNumber", r.args.get(1));
        }
        if (r.is("GET", "card/bank/goods/pay/*/#")) return payOrder(r);
        if (r.is("GET", "card/bank/*/pay/*/#")) return payOther(r);

        // collections
        if (r.is("POST", "card/collect/delete")) {
            JsonObject u = user(r);
            JsonArray ids = r.json().has("idsList") ? r.json().getAsJsonArray("idsList") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject c = mine(u, store.find("collections", "collectId", id.getAsLong()));
                if (c != null) store.rows("collections").remove(c);
            }
            return normal(203, "删除成功", null);
        }
        if (r.is("GET", "card/collect/item")) {
            JsonObject c = collection(user(r), r.ql("itemType", 0), r.ql("itemId", 0));
            if (c == null) return normal(404, "未收藏", null);
            JsonObject d = new JsonObject();
            d.add("collectId", c.get("collectId"));
            return normal(204, "已收藏", d);
        }
        if (r.is("POST", "card/collect")) return addCollection(r);
        if (r.is("GET", "card/collect")) {
            long type = r.ql("type", 1);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : newest(mine("collections", user(r)), "collectId")) {
                if (num(c, "itemType") == type) rows.add(store.collectionView(c));
            }
            return json(paged(rows, r));
        }
        if (r.is("DELETE", "card/collect/#")) return delete("collections", mine(user(r), store.find("collections", "collectId", r.id(0))));

        // messages
        if (r.is("GET", "card/message/unread")) {
            boolean unread = false;
            for (JsonObject m : mine("messages", user(r))) unread |= num(m, "isRead") == 0;
            return normal(211, "ok", status(unread));
        }
        if (r.is("GET", "card/message/isRead/#")) {
            JsonObject m = mine(user(r), store.find("messages", "messageId", r.id(0)));
            if (m == null) return normal(404, "消息不存在", null);
            m.addProperty("isRead", 1);
            return normal(202, "ok", null);
        }
        if (r.is("GET", "card/message/*")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : newest(mine("messages", user(r)), "pushTime")) {
                if (str(m, "type").equals(r.args.get(0))) rows.add(m);
            }
            return json(paged(rows, r));
        }

        // merchants, local stores, products
        if (r.is("GET", "card/mall/like")) return json(array(like(store.rows("malls"), r.q("keywords"), "title", "subtitle")));
        if (r.is("GET", "card/mall/#")) return found(store.find("malls", "mallId", r.id(0)), "商户不存在");
        if (r.is("GET", "card/mall")) return normal(211, "ok", paged(newest(store.rows("malls"), "createTime"), r));
        if (r.is("POST", "card/mallorder")) return createMallOrder(r);
        if (r.is("GET", "card/subject")) return normal(211, "ok", array(store.rows("subjects")));
        if (r.is("GET", "card/subject/#")) return found(store.find("subjects", "id", r.id(0)), "专题不存在");
        if (r.is("GET", "card/product/page")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject p : store.rows("products")) {
                if (num(p, "subjectId") == r.ql("subjectId", 0) && num(p, "isAudit") == r.ql("isAudit", 0)) rows.add(p);
            }
            return normal(211, "ok", paged(rows, r));
        }
        if (r.is("GET", "card/product/#")) return found(store.find("products", "id", r.id(0)), "商品不存在");

        // product orders and tickets
        if (r.is("GET", "card/productorder/all")) {
            store.expireProductOrders();
            long status = r.ql("status", -1);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject po : newest(mine("productorders", user(r)), "createTime")) {
                if (status < 0 || num(po, "status") == status) rows.add(store.productOrderView(po));
            }
            return normal(211, "ok", paged(rows, r));
        }
        if (r.is("DELETE", "card/productorder/force/#")) {
            JsonObject po = myProductOrder(r);
            if (po == null || num(po, "status") < 2) return normal(400, "订单无法删除", null);
            for (JsonObject t : store.where("producttickets", "productOrderId", str(po, "id"))) store.rows("producttickets").remove(t);
            store.rows("productorders").remove(po);
            return normal(203, "删除成功", null);
        }
        if (r.is("GET", "card/productorder/#")) {
            JsonObject po = myProductOrder(r);
            return po == null ? normal(404, "订单不存在", null) : normal(211, "ok", store.productOrderView(po));
        }
        if (r.is("DELETE", "card/productorder/#")) {
            JsonObject po = myProductOrder(r);
            if (po == null || num(po, "status") != 0) return normal(400, "订单无法取消", null);
            po.addProperty("status", 3);
            store.restock(po);
            return normal(203, "订单已取消", null);
        }
        if (r.is("POST", "card/productorder")) return createProductOrder(r);
        if (r.is("GET", "card/productticket/list")) {
            JsonObject po = mine(user(r), store.find("productorders", "id", r.ql("productOrderId", 0)));
            if (po == null) return normal(404, "订单不存在", null);
            return normal(211, "ok", array(store.where("producttickets", "productOrderId", str(po, "id"))));
        }
        if (r.is("GET", "card/subjectRegister")) {
            String code = String.format("%04d", random.nextInt(10000));
            store.ticketCaptchas.put(r.q("phone"), code);
            System.out.println("[portal] SMS to " + r.q("phone") + ": captcha " + code + " for using tickets " + r.q("ids") + " of " + r.q("title"));
            return text(gson.toJson(normalBody(201, "验证码已发送", null)));
        }
        if (r.is("PUT", "card/productticket/use")) return useTickets(r);

        // misc
        if (r.is("PUT", "card/count")) return count(r);
        if (r.is("POST", "card/feedback")) return feedback(r);
        if (r.is("POST", "card/file/base64.method")) return uploadBase64(r);
        if (r.is("GET", "card/prizes/section/#")) {
            JsonObject p = store.find("prizesections", "id", r.id(0));
            if (p == null) return fail(404, "not found");
            JsonObject o = new JsonObject();
            o.add("prizeSectionModel", p.deepCopy());
            return json(o);
        }
        return fail(404, "not found");
    }

    // ---------------------------------------------------------------- account

    private Reply sendCaptcha(String phone) {
        if (phone.isEmpty()) return json(status(false));
        String code = String.format("%04d", random.nextInt(10000));
        store.captchas.put(phone, code);
        store.validated.remove(phone);
        System.out.println("[portal] SMS to " + phone + ": captcha " + code);
        return json(status(true));
    }

    private Reply validateCaptcha(String phone, String captcha) {
        boolean ok = !captcha.isEmpty() && captcha.equals(store.captchas.get(phone));
        if (ok) store.validated.add(phone);
        return json(status(ok));
    }

    private Reply register(Req r) {
        JsonObject b = r.json();
        String phone = str(b, "phone");
        if (phone.isEmpty() || str(b, "password").isEmpty()) return normal(400, "手机号和密码不能为空", null);
        if (store.userByPhone(phone) != null) return normal(400, "手机号已注册", null);
        if (r.q("captcha").isEmpty() || !r.q("captcha").equals(store.captchas.get(phone))) return normal(400, "验证码错误", null);
        store.captchas.remove(phone);
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(store.nextId("users", "userId")));
        u.addProperty("phone", phone);
        u.addProperty("password", str(b, "password"));
        u.addProperty("userName", str(b, "userName").isEmpty() ? "bjzx" + Store.now() : str(b, "userName"));
        u.addProperty("headPic", str(b, "headPic"));
        u.addProperty("gender", num(b, "gender"));
        u.addProperty("email", "");
        u.addProperty("signature", str(b, "signature"));
        u.addProperty("clientId", str(b, "clientId"));
        u.addProperty("cid", "");
        u.addProperty("userRole", num(b, "userRole"));
        u.addProperty("inviteCode", str(b, "inviteCode"));
        store.rows("users").add(u);
        return normal(201, "注册成功", null);
    }

    private Reply login(Req r) {
        JsonObject b = r.json();
        JsonObject u = store.userByPhone(str(b, "phone"));
        if (u == null || !str(u, "password").equalsIgnoreCase(str(b, "password"))) return normal(400, "手机号或密码不正确", null);
        return normal(100, issueToken(u), null);
    }

    private String issueToken(JsonObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        store.tokens.put(t.toString(), uid(u));
        return t.toString();
    }

    private Reply updatePassword(Req r) {
        JsonObject b = r.json();
        String phone = str(b, "phone");
        JsonObject u = store.userByPhone(phone);
        if (u == null) return normal(400, "该手机号未注册", null);
        if (str(b, "password").isEmpty()) return normal(400, "密码不能为空", null);
        if (!store.validated.remove(phone)) return normal(400, "请先验证手机验证码", null);
        u.addProperty("password", str(b, "password"));
        return normal(202, "密码修改成功", null);
    }

    private Reply updateUser(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        for (String k : new String[]{"headPic", "email", "signature", "userName"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) u.addProperty(k, b.get(k).getAsString());
        }
        if (b.has("gender")) u.addProperty("gender", num(b, "gender"));
        return normal(202, "更新成功", null);
    }

    /** The token's user; a bad or missing token ends the request with HTTP 401. */
    private JsonObject user(Req r) {
        JsonObject u = store.userByToken(r.q("token"));
        if (u == null) throw new Unauthorized();
        return u;
    }

    private static String uid(JsonObject u) {
        return u.get("userId").getAsString();
    }

    private List<JsonObject> mine(String table, JsonObject u) {
        return store.where(table, "userId", uid(u));
    }

    /** The row if it belongs to the user, else null. */
    private static JsonObject mine(JsonObject u, JsonObject row) {
        return row != null && str(row, "userId").equals(uid(u)) ? row : null;
    }

    // ---------------------------------------------------------------- home, activities, comments

    private Reply popupToday() {
        long now = Store.now();
        for (JsonObject p : store.rows("popups")) {
            if (num(p, "startTime") <= now && now <= num(p, "endTime")) return normal(211, "ok", p.deepCopy());
        }
        return normal(404, "今日无弹窗", null);
    }

    /** type 1 with a position sorts by distance; otherwise newest first. */
    private List<JsonObject> activities(Req r) {
        List<JsonObject> rows = newest(store.rows("activities"), "createTime");
        final double lat = r.qd("lat");
        final double lng = r.qd("log");
        if (r.ql("type", 0) == 1 && (lat != 0 || lng != 0)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
        }
        return rows;
    }

    private static double distance(JsonObject a, double lat, double lng) {
        double dx = dbl(a, "lat") - lat;
        double dy = dbl(a, "lng") - lng;
        return dx * dx + dy * dy;
    }

    /** 1 applied, 2 ended, 3 applying closed, 4 full, 5 open. */
    private int applyStatus(JsonObject u, JsonObject a) {
        for (JsonObject ap : mine("applies", u)) {
            if (num(ap, "activityId") == num(a, "activityId")) return 1;
        }
        long now = Store.now();
        if (num(a, "endTime") < now) return 2;
        if (num(a, "applyEndTime") < now) return 3;
        if (num(a, "applyNumber") >= num(a, "peopleNumber")) return 4;
        return 5;
    }

    private Reply createApply(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        JsonObject a = store.find("activities", "activityId", num(b, "activityId"));
        if (a == null) return normal(404, "活动不存在", null);
        if (mine("cards", u).isEmpty()) return normal(400, "请先绑定工商银行信用卡", null);
        int st = applyStatus(u, a);
        if (st != 5) return normal(400, APPLY_REFUSAL[st], null);
        long n = Math.max(1, num(b, "applyNumber"));
        long max = num(a, "maxApply");
        if (max > 0 && n > max) return normal(400, "每人最多报名" + max + "人", null);
        if (num(a, "applyNumber") + n > num(a, "peopleNumber")) return normal(400, APPLY_REFUSAL[4], null);
        double price = round2(n * dbl(a, "activityPrice"));
        JsonObject ap = new JsonObject();
        ap.addProperty("applyId", store.nextId("applies", "applyId"));
        ap.add("activityId", a.get("activityId"));
        ap.addProperty("userId", uid(u));
        ap.addProperty("applyName", str(b, "applyName"));
        ap.addProperty("applyGender", num(b, "applyGender"));
        ap.addProperty("applyPhone", str(b, "applyPhone"));
        ap.addProperty("applyEmail", str(b, "applyEmail"));
        ap.addProperty("applyNumber", n);
        ap.addProperty("applyPrice", price);
        ap.addProperty("applyRemark", str(b, "applyRemark"));
        ap.addProperty("isPay", price == 0 ? 1 : 0);
        ap.addProperty("createTime", Store.now());
        store.rows("applies").add(ap);
        addApplyNumber(ap, n);
        JsonObject d = new JsonObject();
        d.add("applyId", ap.get("applyId"));
        return normal(201, "申请成功", d);
    }

    private void addApplyNumber(JsonObject apply, long n) {
        JsonObject a = store.find("activities", "activityId", num(apply, "activityId"));
        a.addProperty("applyNumber", Math.max(0, num(a, "applyNumber") + n));
    }

    /** The token comes as a path segment here. */
    private JsonObject myApply(Req r) {
        JsonObject u = store.userByToken(r.args.get(0));
        if (u == null) throw new Unauthorized();
        return mine(u, store.find("applies", "applyId", r.id(1)));
    }

    private Reply updateApply(Req r) {
        JsonObject ap = myApply(r);
        if (ap == null) return normal(404, "报名不存在", null);
        JsonObject b = r.json();
        for (String k : new String[]{"applyName", "applyPhone", "applyEmail", "applyRemark"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) ap.addProperty(k, b.get(k).getAsString());
        }
        if (b.has("applyGender")) ap.addProperty("applyGender", num(b, "applyGender"));
        long n = num(b, "applyNumber");
        if (n > 0 && n != num(ap, "applyNumber")) {
            JsonObject a = store.find("activities", "activityId", num(ap, "activityId"));
            addApplyNumber(ap, n - num(ap, "applyNumber"));
            ap.addProperty("applyNumber", n);
            ap.addProperty("applyPrice", round2(n * dbl(a, "activityPrice")));
        }
        return normal(202, "更新成功", null);
    }

    private List<JsonObject> comments(long itemType, long itemId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : newest(store.rows("comments"), "createTime")) {
            if (num(c, "itemType") == itemType && num(c, "itemId") == itemId) rows.add(store.commentView(c));
        }
        return rows;
    }

    private Reply createComment(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        String content = str(b, "commentContent").trim();
        if (content.isEmpty()) return normal(400, "评论内容不能为空", null);
        int type = (int) num(b, "itemType");
        if (type != 4 && type <= 5 && store.item(type, num(b, "itemId")) == null) return normal(404, "评论对象不存在", null);
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("comments", "id"));
        c.addProperty("itemType", type);
        c.addProperty("itemId", num(b, "itemId"));
        c.addProperty("userId", uid(u));
        c.addProperty("commentContent", content);
        c.addProperty("createTime", Store.now());
        c.add("replies", new JsonArray());
        store.rows("comments").add(c);
        return normal(201, "评论成功", null);
    }

    private List<JsonObject> goods(long isDelete, long brandId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : store.rows("goods")) {
            if (num(g, "isDelete") == isDelete && (brandId == 0 || num(g, "goodsBrandId") == brandId)) rows.add(g);
        }
        return rows;
    }

    // ---------------------------------------------------------------- cart and orders

    private Reply addToCart(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        JsonObject sku = store.find("skus", "skuId", num(b, "skuId"));
        if (sku == null || num(sku, "isDelete") != 0) return normal(404, "商品规格不存在", null);
        long n = num(b, "num");
        if (n < 1) return normal(400, "数量有误", null);
        JsonObject line = null;
        for (JsonObject l : mine("cart", u)) if (num(l, "skuId") == num(sku, "skuId")) line = l;
        long total = n + (line == null ? 0 : num(line, "num"));
        if (total > num(sku, "stockNumber")) return normal(400, "库存不足", null);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", store.nextId("cart", "id"));
            line.addProperty("userId", uid(u));
            line.add("skuId", sku.get("skuId"));
            store.rows("cart").add(line);
        }
        line.addProperty("num", total);
        return normal(201, "加入购物车成功", null);
    }

    private Reply updateCartLine(Req r) {
        JsonObject line = mine(user(r), store.find("cart", "id", r.id(0)));
        if (line == null) return normal(404, "购物车中无此商品", null);
        JsonObject b = r.json();
        JsonObject sku = num(b, "skuId") > 0 ? store.find("skus", "skuId", num(b, "skuId")) : store.find("skus", "skuId", num(line, "skuId"));
        long n = num(b, "num");
        if (sku == null || n < 1) return normal(400, "数量有误", null);
        if (n > num(sku, "stockNumber")) return normal(400, "库存不足", null);
        line.add("skuId", sku.get("skuId"));
        line.addProperty("num", n);
        return normal(202, "更新成功", null);
    }

    private Reply orderFromCart(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        List<JsonObject> cartLines = new ArrayList<JsonObject>();
        List<JsonObject> picks = new ArrayList<JsonObject>();
        JsonArray ids = b.has("carIds") && b.get("carIds").isJsonArray() ? b.getAsJsonArray("carIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject line = mine(u, store.find("cart", "id", id.getAsLong()));
            if (line == null) return normal(400, "购物车商品已失效", null);
            cartLines.add(line);
            picks.add(pick(num(line, "skuId"), num(line, "num")));
        }
        return placeOrder(r, u, num(b, "receiveId"), picks, cartLines);
    }

    private Reply orderNow(Req r) {
        JsonObject b = r.json();
        if (store.find("skus", "skuId", num(b, "skuId")) == null) return normal(404, "商品规格不存在", null);
        List<JsonObject> picks = new ArrayList<JsonObject>();
        picks.add(pick(num(b, "skuId"), Math.max(1, num(b, "num"))));
        return placeOrder(r, user(r), num(b, "receiveId"), picks, new ArrayList<JsonObject>());
    }

    private static JsonObject pick(long skuId, long num) {
        JsonObject p = new JsonObject();
        p.addProperty("skuId", skuId);
        p.addProperty("num", num);
        return p;
    }

    /** One line per pick, the coupon of ?ticketId checked and deducted, the cart lines removed. */
    private Reply placeOrder(Req r, JsonObject u, long receiveId, List<JsonObject> picks, List<JsonObject> cartLines) {
        if (mine(u, store.find("addresses", "receiveId", receiveId)) == null) return normal(400, "请选择收货地址", null);
        if (picks.isEmpty()) return normal(400, "请选择商品", null);
        JsonArray lines = new JsonArray();
        double total = 0;
        long count = 0;
        for (JsonObject p : picks) {
            JsonObject sku = store.find("skus", "skuId", num(p, "skuId"));
            JsonObject g = store.find("goods", "goodsId", num(sku, "goodsId"));
            JsonObject line = new JsonObject();
            line.add("goodsId", g.get("goodsId"));
            line.add("skuId", sku.get("skuId"));
            line.add("goodsTitle", g.get("goodsTitle"));
            line.add("skuGague", sku.get("skuGague"));
            line.add("skuPrice", sku.get("skuPrice"));
            line.addProperty("count", num(p, "num"));
            line.add("hotPic", g.get("hotPic"));
            lines.add(line);
            total += dbl(sku, "skuPrice") * num(p, "num");
            count += num(p, "num");
        }
        long ticketId = r.ql("ticketId", 0);
        JsonObject coupon = null;
        if (ticketId > 0) {
            coupon = mine(u, store.find("coupons", "ticketId", ticketId));
            if (coupon == null || !usable(coupon) || dbl(coupon, "overPrice") > total) return normal(400, "优惠券不可用", null);
            total = Math.max(0, total - dbl(coupon, "ticketPrice"));
            coupon.addProperty("status", 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", store.nextId("orders", "orderId"));
        o.addProperty("userId", uid(u));
        o.addProperty("orderState", 1);
        o.addProperty("orderCount", round2(total));
        o.addProperty("orderNumber", count);
        o.addProperty("createTime", Store.now());
        o.addProperty("receiveId", receiveId);
        o.addProperty("expressId", "");
        o.addProperty("expressName", "");
        o.addProperty("ticketId", coupon == null ? 0 : ticketId);
        o.add("lines", lines);
        store.rows("orders").add(o);
        store.rows("cart").removeAll(cartLines);
        return normal(201, "下单成功", store.orderView(o));
    }

    private Reply deleteOrder(Req r) {
        JsonObject o = mine(user(r), store.find("orders", "orderId", r.id(0)));
        if (o == null) return normal(404, "订单不存在", null);
        if (num(o, "orderState") != 1 && num(o, "orderState") != 5) return normal(400, "订单不可删除", null);
        JsonObject coupon = store.find("coupons", "ticketId", num(o, "ticketId"));
        if (coupon != null && num(o, "orderState") == 1) coupon.addProperty("status", 0);
        store.rows("orders").remove(o);
        return normal(203, "删除成功", null);
    }

    private static boolean usable(JsonObject c) {
        long now = Store.now();
        return num(c, "status") == 0 && num(c, "startTime") <= now && (num(c, "endTime") == 0 || num(c, "endTime") >= now);
    }

    /** status 0 = usable now; 1 = used or expired. */
    private List<JsonObject> coupons(JsonObject u, long status) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        long now = Store.now();
        for (JsonObject c : mine("coupons", u)) {
            boolean expired = num(c, "endTime") != 0 && num(c, "endTime") < now;
            if (status == 0 ? usable(c) : (num(c, "status") == 1 || expired)) rows.add(c);
        }
        return rows;
    }

    // ---------------------------------------------------------------- addresses, cards, collections

    private Reply createAddress(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        if (str(b, "receiverName").isEmpty() || str(b, "receiverPhone").isEmpty() || str(b, "detilAddress").isEmpty()) {
            return normal(400, "请填写完整的收货信息", null);
        }
        JsonObject a = new JsonObject();
        a.addProperty("receiveId", store.nextId("addresses", "receiveId"));
        a.addProperty("userId", uid(u));
        a.addProperty("addressId", num(b, "addressId"));
        for (String k : new String[]{"province", "city", "district", "detilAddress", "receiverName", "receiverPhone"}) {
            a.addProperty(k, str(b, k));
        }
        a.addProperty("isDefault", mine("addresses", u).isEmpty() ? 1 : 0);
        store.rows("addresses").add(a);
        return normal(201, "创建成功", null);
    }

    /** Partial update: empty fields and 0 ids are left alone; isDefault 1 makes it the only default. */
    private Reply updateAddress(Req r) {
        JsonObject u = user(r);
        JsonObject a = mine(u, store.find("addresses", "receiveId", r.id(0)));
        if (a == null) return normal(404, "地址不存在", null);
        JsonObject b = r.json();
        for (String k : new String[]{"province", "city", "district", "detilAddress", "receiverName", "receiverPhone"}) {
            if (!str(b, k).isEmpty()) a.addProperty(k, str(b, k));
        }
        if (num(b, "addressId") > 0) a.addProperty("addressId", num(b, "addressId"));
        if (num(b, "isDefault") == 1) {
            for (JsonObject other : mine("addresses", u)) other.addProperty("isDefault", other == a ? 1 : 0);
        }
        return normal(202, "更新成功", null);
    }

    private Reply createCard(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        String number = str(b, "cardNumber");
        if (number.isEmpty() || number.contains("/")) return normal(400, "卡号有误", null);
        if (!store.where("cards", "cardNumber", number).isEmpty()) return normal(400, "该卡已被绑定", null);
        JsonObject c = new JsonObject();
        c.addProperty("cardId", store.nextId("cards", "cardId"));
        c.addProperty("userId", uid(u));
        c.addProperty("cardNumber", number);
        c.addProperty("bjke", num(b, "bjke"));
        c.addProperty("ctkh", num(b, "ctkh"));
        store.rows("cards").add(c);
        return normal(201, "绑定成功", null);
    }

    private JsonObject myCard(JsonObject u, String cardNumber) {
        for (JsonObject c : mine("cards", u)) if (str(c, "cardNumber").equals(cardNumber)) return c;
        return null;
    }

    private JsonObject collection(JsonObject u, long itemType, long itemId) {
        for (JsonObject c : mine("collections", u)) {
            if (num(c, "itemType") == itemType && num(c, "itemId") == itemId) return c;
        }
        return null;
    }

    private Reply addCollection(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        long type = num(b, "itemType");
        long id = num(b, "itemId");
        if (store.item((int) type, id) == null) return normal(404, "收藏对象不存在", null);
        JsonObject c = collection(u, type, id);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("collectId", store.nextId("collections", "collectId"));
            c.addProperty("userId", uid(u));
            c.addProperty("itemType", type);
            c.addProperty("itemId", id);
            store.rows("collections").add(c);
        }
        JsonObject d = new JsonObject();
        d.add("collectId", c.get("collectId"));
        return normal(201, "收藏成功", d);
    }

    // ---------------------------------------------------------------- bank signing and payment

    /**
     * The text the app posts to the bank as merSignMsg: base64 of the request fields, a dot and
     * an HMAC-SHA256 of that with the merchant key (no quotes or angle brackets).
     */
    private Reply sign(String scene, JsonObject u, String... kv) {
        StringBuilder fields = new StringBuilder("companyCis=bjzx&scene=" + scene + "&userId=" + uid(u) + "&phone=" + str(u, "phone"));
        for (int i = 0; i + 1 < kv.length; i += 2) fields.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        fields.append("&time=").append(Store.now());
        String payload = Base64.getEncoder().encodeToString(fields.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return text(payload + "." + hex);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply refuse(String message) {
        return text(gson.toJson(normalBody(601, message, null)));
    }

    private Reply payApply(Req r) {
        JsonObject u = user(r);
        JsonObject card = myCard(u, r.args.get(0));
        JsonObject ap = mine(u, store.find("applies", "applyId", r.id(1)));
        if (card == null) return refuse("请选择您绑定的银行卡");
        if (ap == null || num(ap, "isPay") != 0) return refuse("该报名无需支付");
        return sign("pay", u, "cardNumber", str(card, "cardNumber"), "applyId", str(ap, "applyId"), "amount", str(ap, "applyPrice"));
    }

    private Reply payOrder(Req r) {
        JsonObject u = user(r);
        JsonObject card = myCard(u, r.args.get(0));
        JsonObject o = mine(u, store.find("orders", "orderId", r.id(1)));
        if (card == null) return refuse("请选择您绑定的银行卡");
        if (o == null || num(o, "orderState") != 1) return refuse("订单不存在或已支付");
        return sign("goods", u, "cardNumber", str(card, "cardNumber"), "orderId", str(o, "orderId"), "amount", str(o, "orderCount"));
    }

    /** Mall, book or subject; 601 with a message when the item cannot be paid with this card. */
    private Reply payOther(Req r) {
        JsonObject u = user(r);
        String kind = r.args.get(0);
        JsonObject card = myCard(u, r.args.get(1));
        if (card == null) return refuse("请选择您绑定的银行卡");
        long id = r.id(2);
        if (kind.equals("mall")) {
            JsonObject mo = mine(u, store.find("mallorders", "id", id));
            if (mo == null || num(mo, "status") != 0) return refuse("订单不存在或已支付");
            return sign("mall", u, "cardNumber", str(card, "cardNumber"), "orderId", str(mo, "id"), "amount", str(mo, "price"));
        }
        if (kind.equals("subject")) {
            store.expireProductOrders();
            JsonObject po = mine(u, store.find("productorders", "id", id));
            if (po == null || num(po, "status") != 0) return refuse("订单已取消或已支付");
            String oriented = str(store.find("products", "id", num(po, "productId")), "oriented");
            if (!cardAllowed(oriented, card)) return refuse("该商品不支持使用此卡支付");
            return sign("subject", u, "cardNumber", str(card, "cardNumber"), "orderId", str(po, "id"), "amount", str(po, "sumPrice"));
        }
        return refuse("订单不存在");
    }

    /** oriented: '1' at 0/1/2 allows 白金卡/畅通卡/普卡; "0000" or shorter = no limit. */
    private static boolean cardAllowed(String oriented, JsonObject card) {
        if (oriented.length() < 3 || oriented.equals("0000")) return true;
        int i = num(card, "bjke") == 1 ? 0 : num(card, "ctkh") == 1 ? 1 : 2;
        return oriented.charAt(i) == '1';
    }

    // ---------------------------------------------------------------- stores, product orders, misc

    private Reply createMallOrder(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        if (store.find("malls", "mallId", num(b, "mallId")) == null) return normal(404, "商户不存在", null);
        if (dbl(b, "price") <= 0) return normal(400, "请输入消费金额", null);
        JsonObject mo = new JsonObject();
        mo.addProperty("id", store.nextId("mallorders", "id"));
        mo.addProperty("userId", uid(u));
        mo.addProperty("mallId", num(b, "mallId"));
        for (String k : new String[]{"price", "disPrice", "nodisPrice"}) mo.addProperty(k, round2(dbl(b, k)));
        mo.addProperty("createTime", Store.now());
        mo.addProperty("status", 0);
        store.rows("mallorders").add(mo);
        return normal(201, "下单成功", mo.deepCopy());
    }

    private JsonObject myProductOrder(Req r) {
        store.expireProductOrders();
        return mine(user(r), store.find("productorders", "id", r.id(0)));
    }

    /** Refusals other than a missing card must not mention "卡" (the app offers card binding for those). */
    private Reply createProductOrder(Req r) {
        JsonObject u = user(r);
        JsonObject b = r.json();
        JsonObject p = store.find("products", "id", num(b, "productId"));
        if (p == null) return normal(404, "商品不存在", null);
        if (mine("cards", u).isEmpty()) return normal(400, "请先绑定工商银行信用卡", null);
        long n = num(b, "count");
        if (n < 1) return normal(400, "请选择购买数量", null);
        if (num(p, "preSold") > Store.now()) return normal(400, "尚未开抢", null);
        if (num(p, "sum") < n) return normal(400, num(p, "sum") <= 0 ? "已抢光" : "库存不足", null);
        JsonObject po = new JsonObject();
        long id = store.nextId("productorders", "id");
        po.addProperty("id", id);
        po.addProperty("number", "P" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id));
        po.addProperty("userId", uid(u));
        po.add("productId", p.get("id"));
        po.add("title", p.get("title"));
        po.addProperty("count", n);
        po.addProperty("sumPrice", round2(n * dbl(p, "costPrice")));
        po.addProperty("status", 0);
        po.addProperty("createTime", Store.now());
        po.add("userName", u.get("userName"));
        po.add("phone", u.get("phone"));
        store.rows("productorders").add(po);
        p.addProperty("sum", num(p, "sum") - n);
        p.addProperty("soldSum", num(p, "soldSum") + n);
        return normal(201, "下单成功", store.productOrderView(po));
    }

    private Reply useTickets(Req r) {
        JsonObject u = user(r);
        String want = store.ticketCaptchas.get(str(u, "phone"));
        if (want == null || !want.equals(r.q("captcha"))) return normal(400, "验证码错误", null);
        List<JsonObject> tickets = new ArrayList<JsonObject>();
        for (String id : r.q("ids").split("bjzx")) {
            JsonObject t = id.matches("\\d+") ? store.find("producttickets", "id", Long.parseLong(id)) : null;
            JsonObject po = t == null ? null : mine(u, store.find("productorders", "id", num(t, "productOrderId")));
            if (po == null || num(t, "status") != 0) return normal(400, "券码不可用", null);
            tickets.add(t);
        }
        store.ticketCaptchas.remove(str(u, "phone"));
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets) {
            t.addProperty("status", 1);
            out.add(t.deepCopy());
        }
        for (JsonObject t : tickets) {
            boolean left = false;
            for (JsonObject other : store.where("producttickets", "productOrderId", str(t, "productOrderId"))) left |= num(other, "status") == 0;
            if (!left) store.find("productorders", "id", num(t, "productOrderId")).addProperty("status", 2);
        }
        return normal(202, "优惠券已使用", out);
    }

    /** Counts the event; an access to a life or an article also counts as a view. */
    private Reply count(Req r) {
        long type = r.ql("type", 0);
        long typeId = r.ql("typeId", 0);
        long sub = r.ql("subType", 0);
        String key = type + "/" + typeId + "/" + sub;
        Integer n = store.counters.get(key);
        store.counters.put(key, n == null ? 1 : n + 1);
        if (sub == 1) {
            JsonObject life = type == 2 ? store.find("lives", "lifeId", typeId) : null;
            JsonObject article = type == 7 || type == 9 || type == 22 ? store.find("articles", "id", typeId) : null;
            if (life != null) life.addProperty("lifeViewNumber", num(life, "lifeViewNumber") + 1);
            if (article != null) article.addProperty("viewNum", num(article, "viewNum") + 1);
        }
        return normal(201, "ok", null);
    }

    private Reply feedback(Req r) {
        JsonObject b = r.json();
        if (str(b, "feedbackDetail").trim().isEmpty()) return normal(400, "请填写反馈内容", null);
        JsonObject f = new JsonObject();
        f.addProperty("id", store.nextId("feedbacks", "id"));
        f.addProperty("feedbackDetail", str(b, "feedbackDetail"));
        f.addProperty("feedbackPhone", str(b, "feedbackPhone"));
        f.add("imgList", b.has("imgList") && b.get("imgList").isJsonArray() ? b.get("imgList") : new JsonArray());
        f.addProperty("createTime", Store.now());
        store.rows("feedbacks").add(f);
        return normal(201, "感谢您的宝贵意见", null);
    }

    /** The body is the image as Base64 text (a data: prefix is allowed); stores it and returns its url. */
    private Reply uploadBase64(Req r) {
        String t = r.text().trim();
        if (t.startsWith("data:") && t.contains(",")) t = t.substring(t.indexOf(',') + 1);
        t = t.replace("\"", "");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            bytes = r.body;
        }
        if (bytes.length == 0) return normal(400, "文件为空", null);
        String fileName = r.q("fileName").replaceAll("[^A-Za-z0-9._-]", "");
        String name = (store.uploads.size() + 1) + "-" + (fileName.isEmpty() ? "file" : fileName);
        store.uploads.put(name, bytes);
        System.out.println("[portal] stored upload " + name + " (" + bytes.length + " bytes)");
        JsonObject o = new JsonObject();
        o.addProperty("url", store.base + "/upload/" + name);
        return json(o);
    }

    // ---------------------------------------------------------------- helpers

    private Reply json(JsonElement e) {
        return new Reply(200, "application/json;charset=UTF-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private Reply text(String t) {
        return new Reply(200, "text/plain;charset=UTF-8", t.getBytes(StandardCharsets.UTF_8));
    }

    /** Not found, refused or failed: an HTTP error status, which the app's transport reports as an error. */
    private Reply fail(int httpStatus, String message) {
        return new Reply(httpStatus, "application/json;charset=UTF-8", gson.toJson(normalBody(httpStatus, message, null)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject normalBody(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private Reply normal(int code, String message, JsonElement data) {
        return json(normalBody(code, message, data));
    }

    /** A bare bean, or HTTP 404 when there is none. */
    private Reply bare(JsonObject o) {
        return o == null ? fail(404, "不存在") : json(o.deepCopy());
    }

    /** An envelope with code 211 and the bean, or code 404 without data. */
    private Reply found(JsonObject o, String missing) {
        return o == null ? normal(404, missing, null) : normal(211, "ok", o.deepCopy());
    }

    private static JsonObject status(boolean b) {
        JsonObject o = new JsonObject();
        o.addProperty("status", b);
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row.deepCopy());
        return a;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.add("list", array(rows));
        return o;
    }

    /** {list: the rows of page currentPage (1-based, <=1 = first) of size rows, rowCount: all rows}. */
    private static JsonObject paged(List<JsonObject> rows, Req r) {
        int size = r.size();
        int from = Math.min(rows.size(), (r.page() - 1) * size);
        JsonObject o = list(rows.subList(from, Math.min(rows.size(), from + size)));
        o.addProperty("rowCount", rows.size());
        return o;
    }

    private static List<JsonObject> newest(List<JsonObject> rows, final String key) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, key), num(a, key));
            }
        });
        return out;
    }

    private static List<JsonObject> ofType(List<JsonObject> rows, long type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : rows) if (type == 0 || num(row, "type") == type) out.add(row);
        return out;
    }

    private static List<JsonObject> like(List<JsonObject> rows, String keywords, String... fields) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            boolean hit = keywords.isEmpty();
            for (String f : fields) hit |= str(row, f).contains(keywords);
            if (hit) out.add(row);
        }
        return out;
    }

    private Reply delete(String table, JsonObject row) {
        if (row == null) return normal(404, "删除失败，记录不存在", null);
        store.rows(table).remove(row);
        return normal(203, "删除成功", null);
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static long num(JsonObject o, String k) {
        return (long) dbl(o, k);
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A w x h PNG of one colour, for every /img/ url. */
    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(idat);
            z.write(raw.toByteArray());
            z.close();
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", idat.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
