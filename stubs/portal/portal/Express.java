package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the express-tracking service the app queries (UrlConstants.getExpressUrl,
 * GET /express/query?appkey=&type=auto&number=): answers from the seed's "express" records.
 */
class Express {
    private final Map<String, JsonObject> records;

    Express(Map<String, JsonObject> records) {
        this.records = records;
    }

    /** {status:0, msg:"ok", result:{number, type, deliverystatus, issign, list:[{time, status}]}}, or status 205 for no record. */
    JsonObject query(String number) {
        JsonObject reply = new JsonObject();
        // Appkey and type go unchecked here; the public service refuses an invalid appkey.
        JsonObject rec = number == null ? null : records.get(number);
        if (rec == null) {
            reply.addProperty("status", 205);
            reply.addProperty("msg", "没有信息");
            return reply;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject result = rec.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("list")) {
            JsonObject step = e.getAsJsonObject().deepCopy();
            step.addProperty("time", fmt.format(new Date(step.get("time").getAsLong() * 1000L)));
            list.add(step);
        }
        result.add("list", list);
        result.addProperty("number", number);
        reply.addProperty("status", 0);
        reply.addProperty("msg", "ok");
        reply.add("result", result);
        return reply;
    }
}
