// Stand-in for the excise department's API (demo and live), the app's own loyalty API and the
// support API, which cannot be had here. One small HTTP server on 127.0.0.1 that answers from the
// JSON files beside it (excise.json, app.json, support.json, read afresh at each start), keeps
// what is posted to it, and checks the excise login, key, licensee code and shop code it holds.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each request is handled under the instance lock: query and form parameters are merged into one
 * map, the path prefix selects the excise, loyalty or support handler, a null answer becomes 404
 * and a JSONException or RuntimeException becomes 500. The kept sales, tickets, cards and posted
 * sale dates live only in this instance, so a new start begins again from the JSON files, and stop
 * needs a server that start has created.
 */
public class StandInServer {
    public static final int PORT = 18480;
    private static final String[] CARD_KEYS = {"loyalty_detail_id", "loyalty_id", "contact_code", "card_no", "card_date",
            "card_start", "card_end", "total_points", "discount_percentage", "point_number", "point_value", "convert_number",
            "convert_value", "nfc_code", "barcode", "is_blocked", "modified_by", "modified_date"};

    /** Sale rows stored by InsertInvoiceDetail, as posted. */
    public final List<JSONObject> sales = new CopyOnWriteArrayList<>();
    /** Support tickets stored by generate_app_ticket: the posted form plus its ticket_id. */
    public final List<Map<String, String>> tickets = new CopyOnWriteArrayList<>();
    /** Loyalty cards held: those of app.json, then the ones assign_card stored or changed. */
    public final List<JSONObject> cards = new CopyOnWriteArrayList<>();
    private final Set<String> postedSaleDates = new HashSet<>(); // Licensee_Code + "|" + SaleDate
    private final JSONObject excise, app, support;
    private HttpServer http;

    private StandInServer(Path dir) throws IOException {
        excise = read(dir.resolve("excise.json"));
        app = read(dir.resolve("app.json"));
        support = read(dir.resolve("support.json"));
        JSONArray held = app.optJSONArray("cards");
        for (int i = 0; held != null && i < held.length(); i++) cards.add(held.optJSONObject(i));
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server")));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/");
    }

    private static JSONObject read(Path file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        // Query values and form bodies are URL-decoded, as a web server does.
        parse(ex.getRequestURI().getRawQuery(), p, true);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, p, true);
        String path = ex.getRequestURI().getPath(), answer;
        int code = 200;
        try {
            if (path.startsWith("/excise/demo/") || path.startsWith("/excise/live/")) {
                answer = excise(path.startsWith("/excise/live/"), path.substring(13), p, body);
            } else if (path.startsWith("/app/loyalty/")) {
                answer = loyalty(path.substring(13), p);
            } else if (path.equals("/index.php")) {
                answer = support(String.valueOf(p.get("route")), p);
            } else {
                answer = null;
            }
            if (answer == null) {
                code = 404;
                answer = "Not found: " + path;
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            answer = "Bad data: " + e.getMessage();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into, boolean decode) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            }
            into.put(k, v);
        }
    }

    // ---- excise department --------------------------------------------------------------------

    private String excise(boolean live, String method, Map<String, String> p, String body) throws JSONException {
        if (method.equals("GetLicDetail")) {
            for (JSONObject s : rows(excise, "shops")) {
                if (s.getString("mode").equals(live ? "live" : "demo") && s.getString("user_id").equals(p.get("user_id"))
                        && s.getString("pwd").equals(p.get("pwd")) && s.getString("Shop_Code").equals(p.get("shop_code"))) {
                    return new JSONArray().put(status("200", "Login Successfully").put("Licensee_Name", s.getString("Licensee_Name"))
                            .put("Shop_Name", s.getString("Shop_Name")).put("Authentication_Key", s.getString("Authentication_Key"))
                            .put("Licensee_Code", s.getString("Licensee_Code"))).toString();
                }
            }
            return reply("401", "Invalid user id, password or shop code");
        }
        if (method.equals("InsertInvoiceDetail")) return insertSales(live, body);
        boolean stock = method.equals("GetLicCLosingStock");
        JSONObject shop = shop(live, p.get("Key"), p.get(stock ? "Lic_Code" : "Licensee_Code"), p.get(stock ? "shop_code" : "Shop_Code"));
        if (shop == null) return reply("401", "Invalid Key, Licensee Code or Shop Code");
        switch (method) {
            case "GetBrandMasterList": return master(live, "brands", null, true);
            case "GetProductCat": return master(live, "categories", null, true);
            case "GetPackingList": return master(live, "packings", "BL", true);
            case "GetPriceListDetail": return master(live, "prices", "msp", false);
            case "GetLicCLosingStock": return closingStock(shop);
            case "GetLicenseeInvoiceDetail": return invoices(shop, String.valueOf(p.get("Date")));
            default: return null;
        }
    }

    /** The shop of this mode whose key, licensee code and shop code are all these, else null. */
    private JSONObject shop(boolean live, String key, String licensee, String shopCode) throws JSONException {
        for (JSONObject s : rows(excise, "shops")) {
            if (s.getString("mode").equals(live ? "live" : "demo") && s.getString("Authentication_Key").equals(key)
                    && s.getString("Licensee_Code").equals(licensee) && s.getString("Shop_Code").equals(shopCode)) return s;
        }
        return null;
    }

    /** A master list: liveField (BL, msp) only on the live path, where liveCode also adds Message_Code/Message. */
    private String master(boolean live, String name, String liveField, boolean liveCode) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows(excise, name)) {
            JSONObject row = new JSONObject(r.toString());
            if (!live && liveField != null) row.remove(liveField);
            if (live && liveCode) row.put("Message_Code", "200").put("Message", "Success");
            out.put(row);
        }
        return out.toString();
    }

    private JSONObject item(String itemId) throws JSONException {
        for (JSONObject r : rows(excise, "prices")) if (r.getString("item_id").equals(itemId)) return r;
        throw new JSONException("no item " + itemId + " in prices");
    }

    /** The shop's closing stock as excise.json holds it, one row per item. */
    private String closingStock(JSONObject shop) throws JSONException {
        JSONObject stock = excise.getJSONObject("closing_stock").optJSONObject(shop.getString("Shop_Code"));
        if (stock == null || stock.length() == 0) return reply("202", "No closing stock found");
        JSONArray out = new JSONArray();
        for (Iterator<String> ids = stock.keys(); ids.hasNext(); ) {
            JSONObject it = item(ids.next());
            out.put(status("200", "Success").put("LICENSEE_CODE", shop.getString("Licensee_Code")).put("ITEM_ID", it.getString("item_id"))
                    .put("GROUP_CODE", it.getString("group_code")).put("BRAND_CODE", it.getString("brand_code"))
                    .put("PACKING_CODE", it.getString("packing_code")).put("QTY_BALANCE_BOTTLE", stock.getString(it.getString("item_id"))));
        }
        return out.toString();
    }

    /** One row per invoice line of the shop's invoices of that date (yyyy-MM-dd). */
    private String invoices(JSONObject shop, String date) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject inv : rows(excise, "invoices")) {
            if (!inv.getString("Shop_Code").equals(shop.getString("Shop_Code")) || !inv.getString("Date").equals(date)) continue;
            String shown = LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
            for (JSONObject line : rows(inv, "lines")) {
                JSONObject it = item(line.getString("Item_Id"));
                out.put(status("200", "Success").put("Invoice_No", inv.getString("Invoice_No")).put("Invoice_Date", shown)
                        .put("Item_Id", it.getString("item_id")).put("Packing_Code", it.getString("packing_code"))
                        .put("Brand_Code", it.getString("brand_code")).put("Qty_in_Btl", line.getString("Qty_in_Btl"))
                        .put("Group_Code", it.getString("group_code")));
            }
        }
        return out.length() == 0 ? reply("202", "No invoice found for " + date) : out.toString();
    }

    /** Keeps the posted rows once per licensee and sale date; a second post of that date gets 201. */
    private String insertSales(boolean live, String body) throws JSONException {
        JSONArray rows;
        try {
            rows = new JSONArray(body);
        } catch (JSONException e) {
            return reply("400", "The body must be a JSON array of sale rows");
        }
        if (rows.length() == 0) return reply("400", "No sale rows");
        Set<String> dates = new LinkedHashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (shop(live, r.optString("Authentication_Key"), r.optString("Licensee_Code"), r.optString("ShopCode")) == null) {
                return reply("401", "Invalid Key, Licensee Code or Shop Code");
            }
            dates.add(r.optString("Licensee_Code") + "|" + r.optString("SaleDate"));
        }
        for (String d : dates) {
            if (postedSaleDates.contains(d)) return reply("201", "Sale of " + d.substring(d.indexOf('|') + 1) + " already posted");
        }
        for (int i = 0; i < rows.length(); i++) sales.add(rows.getJSONObject(i));
        postedSaleDates.addAll(dates);
        return reply("200", rows.length() + " sale rows posted");
    }

    // ---- app's loyalty API --------------------------------------------------------------------

    private String loyalty(String name, Map<String, String> f) throws JSONException {
        if (f.getOrDefault("reg_code", "").isEmpty()) return answer(false, "Registration code missing", null);
        JSONObject prog = null;
        for (JSONObject h : rows(app, "programmes")) if (h.getString("loyalty_id").equals(f.get("loyalty_id"))) prog = h;
        switch (name) {
            case "get_loyalty_master":
                return answer(true, "Loyalty programmes", app.getJSONArray("programmes"));
            case "get_loyalty_detail":
                if (prog == null) return answer(false, "Unknown loyalty programme", null);
                JSONArray list = new JSONArray();
                for (JSONObject c : cards) if (c.getString("loyalty_id").equals(f.get("loyalty_id"))) list.put(c);
                return answer(true, "Loyalty cards", list);
            case "assign_card":
                return assignCard(f.get("data"));
            default:
                return null;
        }
    }

    /** Stores each card: a new one (empty loyalty_detail_id) gets the next id and card number of its programme. */
    private String assignCard(String data) throws JSONException {
        JSONArray in;
        try {
            in = new JSONObject(String.valueOf(data)).getJSONArray("loyalty_detail");
        } catch (JSONException e) {
            return answer(false, "data must be {\"loyalty_detail\":[...]}", null);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject c = in.getJSONObject(i), card = new JSONObject();
            for (String k : CARD_KEYS) card.put(k, c.isNull(k) ? "" : String.valueOf(c.get(k)));
            String blocked = card.getString("is_blocked");
            card.put("is_blocked", blocked.equals("true") || blocked.equals("1") ? "1" : "0");
            JSONObject prog = null;
            for (JSONObject h : rows(app, "programmes")) if (h.getString("loyalty_id").equals(card.getString("loyalty_id"))) prog = h;
            if (prog == null) return answer(false, "Unknown loyalty programme " + card.getString("loyalty_id"), null);
            String id = card.getString("loyalty_detail_id");
            JSONObject old = null;
            for (JSONObject h : cards) if (h.getString("loyalty_detail_id").equals(id)) old = h;
            if (id.isEmpty()) {
                int maxId = 0, next = prog.getInt("start_card_number");
                for (JSONObject h : cards) {
                    maxId = Math.max(maxId, h.getInt("loyalty_detail_id"));
                    if (h.getString("loyalty_id").equals(prog.getString("loyalty_id"))) next = Math.max(next, h.getInt("card_no") + 1);
                }
                if (next > prog.getInt("last_card_number")) return answer(false, "No card number left in " + prog.getString("name"), null);
                cards.add(card.put("loyalty_detail_id", String.valueOf(maxId + 1)).put("card_no", String.valueOf(next)));
            } else if (old != null) {
                cards.set(cards.indexOf(old), card.put("card_no", old.getString("card_no")));
            } else {
                cards.add(card);
            }
            out.put(card);
        }
        return answer(true, "Card saved", out);
    }

    // ---- support API --------------------------------------------------------------------------

    private String support(String route, Map<String, String> p) throws JSONException {
        if (route.equals("api/license_product_3/get_support_detail")) {
            String html = support.getJSONObject("support").optString(String.valueOf(p.get("country_id")), null);
            return html == null ? new JSONObject().put("status", "false").put("result", "").toString()
                    : new JSONObject().put("status", "true").put("result", html).toString();
        }
        if (route.equals("api/license_product_3/generate_app_ticket")) {
            if (p.getOrDefault("reg_code", "").isEmpty() || p.getOrDefault("shop_code", "").isEmpty()) {
                return answer(false, "reg_code and shop_code are required", null);
            }
            Map<String, String> ticket = new HashMap<>(p);
            ticket.remove("route");
            ticket.put("ticket_id", String.valueOf(tickets.size() + 1));
            tickets.add(ticket);
            return new JSONObject().put("status", "true").put("message", "Ticket generated").put("ticket_id", ticket.get("ticket_id")).toString();
        }
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static List<JSONObject> rows(JSONObject from, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = from.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private static JSONObject status(String code, String message) throws JSONException {
        return new JSONObject().put("Message_Code", code).put("Message", message);
    }

    private static String reply(String code, String message) throws JSONException {
        return new JSONArray().put(status(code, message)).toString();
    }

    private static String answer(boolean ok, String message, Object result) throws JSONException {
        JSONObject o = new JSONObject().put("status", ok ? "true" : "false").put("message", message);
        return (result == null ? o : o.put("result", result)).toString();
    }
}
