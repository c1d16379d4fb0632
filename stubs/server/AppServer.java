// Stand-in for the app's own server (Beautistics' web API, not available here): a small HTTP server on
// loopback that keeps everything in memory - users and their sessions, brands, checked item names,
// barcode products, each user's items, subcategories and colours, and the shared reviews with their
// pictures - and answers the paths, bodies, status codes and JSON shapes the app's ApiClient callers use.
// Sign-in tokens are the ones the Firebase stand-in makes ("test-token-" + uid); /login answers with a
// session cookie that later requests carry.
// Start: java -cp target/classes:<android-all jar> server.AppServer [port] [brands file]
// (port defaults to 9000, the port of R.string.server_url; brands default to src/main/res/raw/brands.txt).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    public static final int DEFAULT_PORT = 9000;

    private static class User {
        String uid, email, nickname = "";
    }

    private static class Brand {
        int pk;
        String title;
    }

    private static class CheckedItem {
        int pk, brand;
        String title;
    }

    private static class Product {
        String barcode, name, brand;
        int fromInci;
    }

    /** An item, subcategory or colour of one user: the fields as the app sent them. */
    private static class Record {
        int pk;
        String user;
        JSONObject fields;
        boolean downloaded;
        /** For an item: the server pk of its subcategory when it was uploaded. */
        int subcategory;
    }

    private static class Review {
        int pk;
        String user, brand, item, text, pros, cons, image = "", language;
        int rating;
    }

    private final List<Brand> brands = new ArrayList<>();
    private final List<CheckedItem> checkedItems = new ArrayList<>();
    private final Map<String, Product> products = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Record> items = new ArrayList<>();
    private final List<Record> subcategories = new ArrayList<>();
    private final List<Record> colors = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    /** One sequence of keys for all users' records and reviews, started above a device's first row ids. */
    private int nextPk = 101;

    private HttpServer http;
    private ExecutorService executor;

    /** brandNames: the brand catalogue, in the order the app ships it, so brand pks match the app's ids. */
    public AppServer(List<String> brandNames) {
        for (String name : brandNames) {
            Brand brand = new Brand();
            brand.pk = brands.size() + 1;
            brand.title = name;
            brands.add(brand);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path brandFile = Paths.get(args.length > 1 ? args[1] : "src/main/res/raw/brands.txt");
        List<String> brandNames = Files.exists(brandFile) ? Files.readAllLines(brandFile) : new ArrayList<>();
        new AppServer(brandNames).start("127.0.0.1", port);
        System.out.println("App server replacement listening on http://127.0.0.1:" + port + "/api/");
    }

    public void start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP plumbing ----

    /** A request as the handlers see it: its path after /api, body, parsed form and session user. */
    private static class Call {
        HttpExchange exchange;
        String path;
        byte[] body;
        Map<String, String> form = new HashMap<>();
        User user;

        JSONObject json() {
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    private static class Reply extends Exception {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            Call call = new Call();
            call.exchange = exchange;
            call.body = readAll(in);
            String raw = exchange.getRequestURI().getRawPath();
            if (!raw.startsWith("/api/")) {
                throw Reply.text(404, "not_found");
            }
            call.path = raw.substring(4);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                call.form = parseForm(new String(call.body, StandardCharsets.UTF_8));
            }
            synchronized (this) {
                call.user = sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
                reply = route(call);
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException | JSONException e) {
            reply = Reply.text(500, "server_error " + e);
        }
        for (Map.Entry<String, String> h : replyHeaders.get().entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        replyHeaders.get().clear();
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private final ThreadLocal<Map<String, String>> replyHeaders = ThreadLocal.withInitial(HashMap::new);

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    /** The content of the multipart part named name, or null. */
    private static byte[] multipartPart(Call call, String name) {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private User sessionUser(String cookies) {
        if (cookies == null) return null;
        for (String cookie : cookies.split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sessionid") && sessions.containsKey(kv[1])) {
                return users.get(sessions.get(kv[1]));
            }
        }
        return null;
    }

    private static User requireUser(Call call) throws Reply {
        if (call.user == null) throw Reply.text(403, "not_logged_in");
        return call.user;
    }

    private Reply route(Call call) throws Reply, JSONException {
        String p = call.path;
        if (p.equals("/login")) return login(call);
        if (p.equals("/brands/") || p.equals("/brands")) return brandList();
        if (p.startsWith("/checked_items/")) return checkedItems(p.substring("/checked_items/".length()));
        if (p.equals("/barcode")) return barcode(call);
        if (p.equals("/barcode/sync")) return barcodeSync(call);
        if (p.equals("/items/upload_item")) return upload(call, items, "item_remote_id", "item_id");
        if (p.equals("/items/remove_item")) return remove(call, items, "item_remote_id", null);
        if (p.equals("/items/download_items")) return downloadItems(call);
        if (p.equals("/subcategories/upload_subcat")) return upload(call, subcategories, "subcategory_remote_id", "subcategory_id");
        if (p.equals("/subcategories/remove_subcat")) return remove(call, subcategories, "subcategory_remote_id", "subcategory_id");
        if (p.equals("/subcategories/download_subcat")) return downloadSubcategories(call);
        if (p.equals("/colors/upload_color")) return upload(call, colors, "color_remote_id", "color_id");
        if (p.equals("/review/get")) return reviewsOfItem(call.json());
        if (p.equals("/all_reviews/get")) return allReviews(call);
        if (p.equals("/review/my")) return myReview(call);
        if (p.equals("/review/add")) return addReview(call);
        if (p.startsWith("/review/upload/")) return uploadPicture(call, p.substring("/review/upload/".length()));
        if (p.startsWith("/media/reviews/")) return picture(pictures.get(pkOf(p.substring("/media/reviews/".length()))));
        if (p.startsWith("/media/products/")) return productPicture(decode(p.substring("/media/products/".length()).replace(".jpg", "")));
        throw Reply.text(404, "not_found");
    }

    // ---- users ----

    /** id_token, email and an optional nickname (form). Answers the user's nickname, "" when none. */
    private Reply login(Call call) throws Reply {
        String token = call.form.getOrDefault("id_token", "");
        if (!token.startsWith("test-token-") || token.length() == "test-token-".length()) {
            throw Reply.text(401, "invalid_token");
        }
        String uid = token.substring("test-token-".length());
        User user = users.get(uid);
        if (user == null) {
            user = new User();
            user.uid = uid;
            users.put(uid, user);
        }
        if (call.form.containsKey("email")) user.email = call.form.get("email");
        String nickname = call.form.getOrDefault("nickname", "");
        if (!nickname.isEmpty() && !nickname.equals(user.nickname)) {
            for (User other : users.values()) {
                if (other != user && other.nickname.equalsIgnoreCase(nickname)) {
                    throw Reply.text(409, "nick_exists");
                }
            }
            user.nickname = nickname;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, uid);
        replyHeaders.get().put("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
        return Reply.text(200, user.nickname);
    }

    private String shownName(String uid) {
        User user = users.get(uid);
        if (user == null) return "";
        return user.nickname.isEmpty() ? String.valueOf(user.email) : user.nickname;
    }

    // ---- brands, checked items, barcodes ----

    private Brand brandByTitle(String title) {
        for (Brand brand : brands) {
            if (brand.title.equalsIgnoreCase(title.trim())) return brand;
        }
        return null;
    }

    /** The brand of this title, added to the catalogue when new; null for an empty title. */
    private Brand learnBrand(String title) {
        if (title == null || title.trim().isEmpty()) return null;
        Brand brand = brandByTitle(title);
        if (brand == null) {
            brand = new Brand();
            brand.pk = brands.size() + 1;
            brand.title = title.trim();
            brands.add(brand);
        }
        return brand;
    }

    private void learnItem(String brandTitle, String title) {
        if (title == null || title.trim().isEmpty()) return;
        Brand brand = learnBrand(brandTitle);
        int brandPk = brand == null ? 0 : brand.pk;
        for (CheckedItem item : checkedItems) {
            if (item.brand == brandPk && item.title.equalsIgnoreCase(title.trim())) return;
        }
        CheckedItem item = new CheckedItem();
        item.pk = checkedItems.size() + 1;
        item.brand = brandPk;
        item.title = title.trim();
        checkedItems.add(item);
    }

    private static JSONObject titled(int pk, String title) throws JSONException {
        return new JSONObject().put("pk", pk).put("fields", new JSONObject().put("title", title));
    }

    private Reply brandList() throws JSONException {
        JSONArray out = new JSONArray();
        for (Brand brand : brands) {
            out.put(titled(brand.pk, brand.title));
        }
        return Reply.json(200, out);
    }

    /** "brand/query": the brand as its pk (0: any brand) or its title; names containing the query. */
    private Reply checkedItems(String rest) throws JSONException {
        String[] parts = rest.split("/", 2);
        String brandPart = decode(parts[0]);
        String query = parts.length > 1 ? decode(parts[1]).toLowerCase(Locale.ROOT) : "";
        Integer brandPk;
        if (brandPart.matches("-?\\d+")) {
            brandPk = Integer.parseInt(brandPart);
        } else {
            Brand brand = brandByTitle(brandPart);
            brandPk = brand == null ? -1 : brand.pk;
        }
        JSONArray out = new JSONArray();
        for (CheckedItem item : checkedItems) {
            if ((brandPk == 0 || item.brand == brandPk) && item.title.toLowerCase(Locale.ROOT).contains(query)) {
                out.put(titled(item.pk, item.title));
            }
        }
        return Reply.json(200, out);
    }

    /** barcode (form): the product known for it, or {"error": "not_found"}. */
    private Reply barcode(Call call) throws JSONException {
        Product product = products.get(call.form.getOrDefault("barcode", ""));
        if (product == null) {
            return Reply.json(200, new JSONObject().put("error", "not_found"));
        }
        String image = "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/api/media/products/" + product.barcode + ".jpg";
        return Reply.json(200, new JSONObject()
                .put("barcode", product.barcode)
                .put("name", product.name)
                .put("brand", product.brand)
                .put("images", new JSONObject().put("image", image).put("thumbnail", image))
                .put("from_inci", product.fromInci));
    }

    /** The name and brand a user kept for a scanned barcode become that barcode's product. */
    private Reply barcodeSync(Call call) throws Reply {
        requireUser(call);
        Map<String, String> f = call.form;
        String code = f.getOrDefault("barcode", "");
        if (code.isEmpty()) throw Reply.text(400, "no_barcode");
        Product product = new Product();
        product.barcode = code;
        product.name = f.getOrDefault("name", "");
        product.brand = f.getOrDefault("brand", "");
        // Still the INCI source's product only when the user kept its name and brand.
        product.fromInci = "1".equals(f.get("from_inci")) && product.name.equals(f.get("barcode_name"))
                && product.brand.equals(f.get("barcode_brand")) ? 1 : 0;
        products.put(code, product);
        learnItem(product.brand, product.name);
        return Reply.text(200, "synced");
    }

    private Reply productPicture(String code) throws Reply {
        Product product = products.get(code);
        if (product != null) {
            for (Review review : newestFirst()) {
                if (review.brand.equalsIgnoreCase(product.brand) && review.item.equalsIgnoreCase(product.name) && pictures.containsKey(review.pk)) {
                    return picture(pictures.get(review.pk));
                }
            }
        }
        throw Reply.text(404, "no_picture");
    }

    private static Reply picture(byte[] data) throws Reply {
        if (data == null) throw Reply.text(404, "no_picture");
        return new Reply(200, "image/jpeg", data);
    }

    // ---- a user's items, subcategories and colours ----

    private Record find(List<Record> records, User user, String key, long value) {
        if (value <= 0) return null;
        for (Record record : records) {
            if (record.user.equals(user.uid) && (key == null ? record.pk == value : record.fields.optLong(key) == value)) {
                return record;
            }
        }
        return null;
    }

    /** Stores the record under its server pk, else under the app's own id; answers [{"pk": n}]. */
    private Reply upload(Call call, List<Record> records, String remoteKey, String localKey) throws Reply, JSONException {
        User user = requireUser(call);
        JSONObject body = call.json();
        Record record = find(records, user, null, body.optLong(remoteKey));
        if (record == null) record = find(records, user, localKey, body.optLong(localKey));
        if (record == null) {
            record = new Record();
            record.pk = nextPk++;
            record.user = user.uid;
            records.add(record);
        }
        record.fields = body;
        record.downloaded = false;
        if (records == items) {
            learnItem(body.optString("item_brand"), body.optString("item_name"));
            Record subcategory = find(subcategories, user, "subcategory_id", body.optLong("item_subcategory"));
            record.subcategory = subcategory == null ? 0 : subcategory.pk;
        }
        return Reply.json(200, new JSONArray().put(new JSONObject().put("pk", record.pk)));
    }

    private Reply remove(Call call, List<Record> records, String remoteKey, String localKey) throws Reply, JSONException {
        User user = requireUser(call);
        JSONObject body = call.json();
        Record record = find(records, user, null, body.optLong(remoteKey));
        if (record == null && localKey != null) record = find(records, user, localKey, body.optLong(localKey));
        if (record == null) throw Reply.text(404, "not_found");
        records.remove(record);
        return Reply.json(200, new JSONArray().put(new JSONObject().put("pk", record.pk)));
    }

    /** The records to send down: all with ?all=1, else those not sent since their last upload. */
    private List<Record> toSend(Call call, List<Record> records, User user) {
        boolean all = "all=1".equals(call.exchange.getRequestURI().getRawQuery());
        List<Record> out = new ArrayList<>();
        for (Record record : records) {
            if (record.user.equals(user.uid) && (all || !record.downloaded)) {
                record.downloaded = true;
                out.add(record);
            }
        }
        return out;
    }

    private Reply downloadSubcategories(Call call) throws Reply, JSONException {
        User user = requireUser(call);
        JSONArray out = new JSONArray();
        for (Record s : toSend(call, subcategories, user)) {
            out.put(new JSONObject().put("pk", s.pk).put("fields", new JSONObject()
                    .put("name", s.fields.optString("subcategory_name"))
                    .put("category", s.fields.optInt("subcategory_category"))
                    .put("external_id", s.fields.optInt("subcategory_id"))));
        }
        return Reply.json(200, out);
    }

    /** Item fields under the names ItemModel.fromJson reads; the subcategory as its server pk. */
    private Reply downloadItems(Call call) throws Reply, JSONException {
        User user = requireUser(call);
        String[] same = {"item_term", "item_buydate", "item_thumbnail", "item_color", "item_deleted", "item_finished_date",
                "item_opened", "item_term_opened", "item_notif_shown", "item_note", "item_uploaded", "item_in_pp",
                "item_photo_taken_date", "item_photo_real_exp_date", "item_rating", "item_second_photo",
                "item_second_name_reviews", "item_review_link", "item_price"};
        JSONArray out = new JSONArray();
        for (Record item : toSend(call, items, user)) {
            JSONObject f = new JSONObject();
            for (String key : same) {
                if (item.fields.has(key)) f.put(key, item.fields.get(key));
            }
            f.put("item_remote_id", item.fields.optInt("item_id"));
            f.put("name", item.fields.optString("item_name"));
            f.put("brand", item.fields.optString("item_brand"));
            f.put("thumb_image", item.fields.optString("item_photo_path"));
            f.put("category", item.fields.optInt("item_category"));
            f.put("item_uploaded_to_web", 1);
            Record subcategory = find(subcategories, user, null, item.subcategory);
            if (subcategory == null) subcategory = find(subcategories, user, "subcategory_id", item.fields.optLong("item_subcategory"));
            if (subcategory != null) f.put("subcategory", subcategory.pk);
            out.put(new JSONObject().put("pk", item.pk).put("fields", f));
        }
        return Reply.json(200, out);
    }

    // ---- reviews ----

    private List<Review> newestFirst() {
        List<Review> list = new ArrayList<>(reviews);
        list.sort((a, b) -> b.pk - a.pk);
        return list;
    }

    private JSONObject reviewJson(Review r) throws JSONException {
        return new JSONObject().put("pk", r.pk).put("fields", new JSONObject()
                .put("brand", r.brand).put("item", r.item)
                .put("review_text", r.text).put("review_pros", r.pros).put("review_cons", r.cons)
                .put("review_image", r.image).put("rating", r.rating)
                .put("user", shownName(r.user)).put("language", r.language));
    }

    private static Set<String> languages(JSONObject body) {
        Set<String> set = new HashSet<>();
        JSONArray array = body.optJSONArray("languages");
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    /** brand_name, item_name (empty: any), languages, review_link (left out); each with avg_rating. */
    private Reply reviewsOfItem(JSONObject body) throws JSONException {
        String brand = body.optString("brand_name").trim();
        String item = body.optString("item_name").trim();
        Set<String> langs = languages(body);
        int own = body.optInt("review_link", 0);
        List<Review> found = new ArrayList<>();
        int sum = 0;
        for (Review r : newestFirst()) {
            if ((brand.isEmpty() || r.brand.equalsIgnoreCase(brand)) && (item.isEmpty() || r.item.equalsIgnoreCase(item))
                    && (langs.isEmpty() || langs.contains(r.language)) && r.pk != own) {
                found.add(r);
                sum += r.rating;
            }
        }
        JSONArray out = new JSONArray();
        for (Review r : found) {
            out.put(reviewJson(r).put("avg_rating", (double) sum / found.size()));
        }
        return Reply.json(200, out);
    }

    /** languages, only_my_reviews: every review, or the session user's own. */
    private Reply allReviews(Call call) throws Reply, JSONException {
        JSONObject body = call.json();
        User mine = body.optBoolean("only_my_reviews") ? requireUser(call) : null;
        Set<String> langs = languages(body);
        JSONArray out = new JSONArray();
        for (Review r : newestFirst()) {
            if ((mine == null || r.user.equals(mine.uid)) && (langs.isEmpty() || langs.contains(r.language))) {
                out.put(reviewJson(r));
            }
        }
        return Reply.json(200, out);
    }

    private Review ownReview(User user, String brand, String item, int pk) {
        for (Review r : reviews) {
            if (r.user.equals(user.uid) && (r.pk == pk || r.brand.equalsIgnoreCase(brand) && r.item.equalsIgnoreCase(item))) {
                return r;
            }
        }
        return null;
    }

    /**
     * The session user's review of brand_name/item_name (or review_link) as [review]; "no_brand" for a
     * brand the server doesn't know; [] when the item name is known or nothing is like it; else status
     * 207 with the known names of that brand that are like it.
     */
    private Reply myReview(Call call) throws Reply, JSONException {
        User user = requireUser(call);
        JSONObject body = call.json();
        String item = body.optString("item_name").trim();
        Brand brand = brandByTitle(body.optString("brand_name"));
        if (brand == null) return Reply.text(200, "no_brand");
        Review own = ownReview(user, brand.title, item, body.optInt("review_link", 0));
        if (own != null) return Reply.json(200, new JSONArray().put(reviewJson(own)));
        JSONArray similar = new JSONArray();
        Set<String> words = words(item);
        for (CheckedItem known : checkedItems) {
            if (known.brand != brand.pk) continue;
            if (known.title.equalsIgnoreCase(item)) return Reply.json(200, new JSONArray());
            String lower = known.title.toLowerCase(Locale.ROOT);
            Set<String> common = words(known.title);
            common.retainAll(words);
            if (!common.isEmpty() || lower.contains(item.toLowerCase(Locale.ROOT)) || item.toLowerCase(Locale.ROOT).contains(lower)) {
                similar.put(known.title);
            }
        }
        return Reply.json(similar.length() == 0 ? 200 : 207, similar);
    }

    private static Set<String> words(String text) {
        Set<String> set = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 3) set.add(word);
        }
        return set;
    }

    /** A review (Review.toJson) by the session user; replaces the user's review of the same item. */
    private Reply addReview(Call call) throws Reply, JSONException {
        User user = requireUser(call);
        JSONObject body = call.json();
        String brand = body.optString("brand").trim();
        String item = body.optString("item").trim();
        if (brand.isEmpty() || item.isEmpty()) throw Reply.text(400, "no_item");
        learnItem(brand, item);
        Review review = ownReview(user, brand, item, pkOf(body.optString("id")));
        if (review == null) {
            review = new Review();
            review.pk = nextPk++;
            review.user = user.uid;
            reviews.add(review);
        }
        review.brand = learnBrand(brand).title;
        review.item = item;
        review.text = body.optString("review_text");
        review.pros = body.optString("review_pros");
        review.cons = body.optString("review_cons");
        review.rating = body.optInt("rating");
        review.language = body.optString("language");
        return Reply.json(200, new JSONArray().put(new JSONObject().put("pk", review.pk)));
    }

    /** The picture of one of the session user's reviews (multipart part "file"). */
    private Reply uploadPicture(Call call, String id) throws Reply {
        User user = requireUser(call);
        int pk = pkOf(id);
        for (Review review : reviews) {
            if (review.pk == pk && review.user.equals(user.uid)) {
                byte[] data = multipartPart(call, "file");
                if (data == null) throw Reply.text(400, "no_file");
                pictures.put(pk, data);
                review.image = "media/reviews/" + pk + ".jpg";
                return Reply.text(200, review.image);
            }
        }
        throw Reply.text(404, "no_review");
    }

    private static int pkOf(String text) {
        try {
            return Integer.parseInt(text.replace(".jpg", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
