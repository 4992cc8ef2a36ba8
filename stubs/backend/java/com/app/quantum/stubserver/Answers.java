// Stand-in for the app's API server (ApiInterface), written for local runs and tests; not the real service.
package com.app.quantum.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Computes each endpoint's answer from the request and data.json. Envelopes: BaseResponse
 * {code, message, data}, BaseListResponse and CommonResponse {statusCode, message}; errors
 * {statusCode, message} with the same HTTP code. Read notifications, settings and viewed launches
 * are kept in memory.
 */
final class Answers {

    static final class Fault extends RuntimeException {
        final int status;

        Fault(int status, String message) {
            super(message);
            this.status = status;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("statusCode", status);
            o.addProperty("message", getMessage());
            return o;
        }
    }

    private static final String V2 = "/api/v2/users/";
    private static final String ORDER = "/OrderTracking/resources/tracking/getshipment/";

    private final JsonObject data;
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Set<Integer> viewedLaunches = new HashSet<>();

    Answers(JsonObject data) {
        this.data = data;
    }

    synchronized String setting(String deviceToken, String name) {
        return devices.getOrDefault(deviceToken == null ? "" : deviceToken, Map.of()).get(name);
    }

    synchronized JsonElement answer(String method, String path, Map<String, String> q, JsonObject body) {
        if (method.equals("GET") && path.startsWith(ORDER)) return order(path.substring(ORDER.length()));
        switch (method + " " + path) {
            case "GET " + V2 + "home-list": return ok(home());
            case "GET " + V2 + "products-list": return ok(page(products(q), q));
            case "GET " + V2 + "product-details": return ok(productDetails(find("products", "id", number(q, "id"), "Product")));
            case "GET " + V2 + "associated-products-list": return list(associated(q));
            case "GET " + V2 + "search": return ok(search(text(q, "search")));
            case "GET " + V2 + "testimonial-list":
                return ok(page(map(each("testimonials"), t -> pick(t, "id", "name", "title", "location", "images")), q));
            case "GET " + V2 + "testimonial-details": return ok(find("testimonials", "id", number(q, "id"), "Testimonial"));
            case "GET " + V2 + "event-list": return ok(page(map(events(), this::event), q));
            case "GET " + V2 + "event-details": return ok(find("events", "id", number(q, "id"), "Event"));
            case "GET " + V2 + "news-list": return ok(page(map(news(), n -> n), q));
            case "GET " + V2 + "news-event-list": return ok(eventsAndNews());
            case "GET " + V2 + "banner-details": return ok(find("banners", "id", number(q, "id"), "Banner"));
            case "GET " + V2 + "faqs-list": return list(map(each("faqs"), f -> f));
            case "GET " + V2 + "resource-list": return ok(folders());
            case "GET " + V2 + "resource-details": return ok(resourceDetails(text(q, "code")));
            case "GET " + V2 + "resource-product-list": return ok(page(resourceProducts(q), q));
            case "GET " + V2 + "document-list-byproduct": return ok(documentsOfProduct(q));
            case "POST " + V2 + "verify-folder-password": return verify(required(body));
            case "POST " + V2 + "user-setting": return userSetting(q);
            case "POST " + V2 + "notification-setting": return notificationSetting(q);
            case "GET " + V2 + "product-launch-list": return ok(launches());
            case "POST " + V2 + "product-launch-view": return launchesViewed(required(body));
            case "GET /api/v1/users/notification-list": return ok(page(notifications(), q));
            case "POST /api/v1/users/read-notification": return readNotification(q);
            case "POST /SerialService/resources/serial/search": return serial(required(body));
            default: throw new Fault(404, "No endpoint " + method + " " + path);
        }
    }

    // Home, catalogue and search

    private JsonObject home() {
        JsonObject d = new JsonObject();
        d.add("categoryList", array(map(each("categories"), c -> pick(c, "id", "name", "image"))));
        d.add("bannerList", array(map(each("banners"), b -> pick(b, "id", "title", "bannerType", "bannerImage", "template"))));
        d.add("testimonialList", array(map(each("testimonials"), t -> pick(t, "id", "name", "title", "images"))));
        d.add("appUpdate", data.get("appUpdate"));
        return d;
    }

    private List<JsonObject> products(Map<String, String> q) {
        Integer category = number(q, "categoryId");
        String search = text(q, "search");
        return map(each("products").filter(p -> category == null || p.get("categoryId").getAsInt() == category)
                .filter(p -> search == null || matches(p, search)), this::productItem);
    }

    private boolean matches(JsonObject product, String search) {
        return contains(str(product, "productName"), search) || contains(str(product, "SKU"), search);
    }

    private JsonObject productItem(JsonObject p) {
        JsonObject o = pick(p, "id", "SKU", "productName", "createdAt", "updatedAt", "status", "coverImage");
        o.addProperty("colorCount", p.has("colors") ? p.getAsJsonArray("colors").size() : 0);
        JsonObject category = find("categories", "id", p.get("categoryId").getAsInt(), "Category");
        JsonObject c = new JsonObject();
        c.add("categoryId", category.get("id"));
        c.add("catName", category.get("name"));
        o.add("category", c);
        o.add("productImages", p.get("images"));
        return o;
    }

    private JsonObject productDetails(JsonObject p) {
        int id = p.get("id").getAsInt();
        JsonObject d = new JsonObject();
        d.add("productImages", imageObjects(p));
        JsonArray categories = new JsonArray();
        for (JsonElement c : array(p, "associatedCategoryIds")) {
            JsonObject category = find("categories", "id", c.getAsInt(), "Category");
            JsonObject a = new JsonObject();
            a.add("catName", category.get("name"));
            a.add("categoryId", category.get("id"));
            categories.add(a);
        }
        d.add("associatedCategories", categories);
        if (p.has("specification")) d.add("specification", p.get("specification"));
        d.add("productColors", array(p, "colors"));
        d.add("resourcesList", array(productResources(id)));
        JsonObject details = p.has("details") ? p.getAsJsonObject("details").deepCopy() : new JsonObject();
        details.add("productName", p.get("productName"));
        d.add("details", details);
        if (p.has("shareUrl")) d.add("shareUrl", p.get("shareUrl"));
        return d;
    }

    /** Folders holding documents of the product, as the product screen's resources tab lists them. */
    private List<JsonObject> productResources(int productId) {
        List<JsonObject> list = new ArrayList<>();
        each("folders").forEach(f -> {
            List<JsonObject> docs = documents(f).filter(forProduct(productId)).collect(Collectors.toList());
            if (docs.isEmpty()) return;
            JsonObject r = pick(f, "code", "folderStructure", "name", "folderIcon", "folderType", "link");
            r.add("documentType", f.get("id"));
            if ("link".equals(str(f, "folderType"))) r.add("linkUrl", docs.get(0).get("mediaLink"));
            r.addProperty("isProtected", f.has("password") ? "1" : "0");
            list.add(r);
        });
        return list;
    }

    private List<JsonObject> associated(Map<String, String> q) {
        Integer productId = number(q, "productId");
        Integer categoryId = number(q, "categoryId");
        Set<Integer> categories = new HashSet<>();
        if (categoryId != null) {
            categories.add(find("categories", "id", categoryId, "Category").get("id").getAsInt());
        } else if (productId != null) {
            array(find("products", "id", productId, "Product"), "associatedCategoryIds").forEach(c -> categories.add(c.getAsInt()));
        } else {
            throw new Fault(400, "productId or categoryId is required");
        }
        if (productId != null) find("products", "id", productId, "Product");
        return map(each("products").filter(p -> categories.contains(p.get("categoryId").getAsInt()))
                .filter(p -> productId == null || p.get("id").getAsInt() != productId), p -> {
            JsonObject o = pick(p, "id", "SKU", "productName");
            o.add("productImages", p.get("images"));
            return o;
        });
    }

    private JsonObject search(String search) {
        JsonObject d = new JsonObject();
        d.add("productData", array(map(each("products").filter(p -> search != null && matches(p, search)), p -> {
            JsonObject o = pick(p, "id", "SKU", "productName", "createdAt", "updatedAt", "status", "coverImage", "sortOrder");
            o.addProperty("colorCount", array(p, "colors").size());
            o.add("productImages", imageObjects(p));
            return o;
        })));
        // Only PDF documents of open folders: the app opens every hit as a PDF.
        d.add("resourceData", array(map(each("documents").filter(doc -> search != null && contains(str(doc, "title"), search))
                .filter(doc -> {
                    JsonObject f = find("folders", "id", doc.get("folderId").getAsInt(), "Folder");
                    return "pdf".equals(str(f, "folderType")) && !f.has("password");
                }), doc -> {
            JsonObject version = pick(doc, "title", "language", "partNumber", "createdAt", "mediaLink");
            version.addProperty("id", doc.get("id").getAsString());
            version.add("name", doc.get("title"));
            JsonObject o = pick(doc, "id", "title", "language", "mediaLink");
            o.add("documentType", doc.get("folderId"));
            o.addProperty("activeVersion", version.toString());
            o.add("ListingCountries", data.get("countries"));
            return o;
        })));
        return d;
    }

    private JsonArray imageObjects(JsonObject p) {
        JsonArray images = new JsonArray();
        JsonArray urls = array(p, "images");
        for (int i = 0; i < urls.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", i + 1);
            image.add("mediaFile", urls.get(i));
            images.add(image);
        }
        return images;
    }

    // Events and news

    /** Upcoming events (end not passed) by start date, then past events, latest first. */
    private Stream<JsonObject> events() {
        LocalDateTime now = LocalDateTime.now();
        Predicate<JsonObject> upcoming = e -> !LocalDateTime.parse(str(e, "endDate")).isBefore(now);
        Comparator<JsonObject> byStart = Comparator.comparing(e -> str(e, "startDate"));
        return Stream.concat(each("events").filter(upcoming).sorted(byStart),
                each("events").filter(upcoming.negate()).sorted(byStart.reversed()));
    }

    private JsonObject event(JsonObject e) {
        return pick(e, "eventType", "id", "title", "location", "startDate", "endDate", "mediaFile");
    }

    private Stream<JsonObject> news() {
        return each("news").sorted(Comparator.comparing((JsonObject n) -> str(n, "createdAt")).reversed());
    }

    private JsonObject eventsAndNews() {
        JsonObject d = new JsonObject();
        d.add("eventlist", array(map(events().limit(5), this::event)));
        d.add("newslist", array(map(news().limit(5), n -> n)));
        return d;
    }

    // Resources

    private JsonObject folders() {
        JsonObject d = new JsonObject();
        d.add("data", array(map(each("folders"), f -> {
            JsonObject o = pick(f, "code", "folderStructure", "name", "folderIcon", "id", "folderType", "link");
            o.addProperty("isProtected", f.has("password") ? "1" : "0");
            return o;
        })));
        d.addProperty("nextPage", -1);
        d.addProperty("count", data.getAsJsonArray("folders").size());
        return d;
    }

    private JsonObject resourceDetails(String code) {
        if (code == null) throw new Fault(400, "code is required");
        JsonObject f = each("folders").filter(o -> code.equals(str(o, "code"))).findFirst()
                .orElseThrow(() -> new Fault(404, "Resource " + code + " not found"));
        return pick(f, "code", "folderStructure", "name", "folderIcon", "id", "folderType");
    }

    /** The folder named by resourceType, once the token opens it when it is protected. */
    private JsonObject folder(Map<String, String> q) {
        Integer id = number(q, "resourceType");
        if (id == null) throw new Fault(400, "resourceType is required");
        JsonObject f = find("folders", "id", id, "Resource folder");
        if (f.has("password") && !token(f).equals(text(q, "token"))) {
            throw new Fault(403, str(f, "name") + " is protected: enter its password");
        }
        return f;
    }

    private List<JsonObject> resourceProducts(Map<String, String> q) {
        JsonObject f = folder(q);
        String search = text(q, "search");
        String language = text(q, "language");
        List<JsonObject> docs = documents(f).filter(d -> language == null || language.equals(str(d, "language")))
                .collect(Collectors.toList());
        if (!"product".equals(str(f, "folderStructure"))) {
            return map(docs.stream().filter(d -> search == null || contains(str(d, "title"), search)), this::document);
        }
        Set<Integer> categories = new HashSet<>();
        String ids = text(q, "categoryId");
        if (ids != null) {
            for (String id : ids.split(",")) {
                try {
                    categories.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Fault(400, "categoryId must be comma-joined numbers");
                }
            }
        }
        return map(each("products").filter(p -> categories.isEmpty() || categories.contains(p.get("categoryId").getAsInt()))
                .filter(p -> search == null || contains(str(p, "productName"), search)), p -> {
            List<JsonObject> own = docs.stream().filter(forProduct(p.get("id").getAsInt())).collect(Collectors.toList());
            if (own.isEmpty()) return null;
            JsonObject o = new JsonObject();
            o.add("productId", p.get("id"));
            o.add("productName", p.get("productName"));
            if ("link".equals(str(f, "folderType"))) o.add("linkUrl", own.get(0).get("mediaLink"));
            o.add("media", p.get("images"));
            return o;
        });
    }

    private JsonObject documentsOfProduct(Map<String, String> q) {
        JsonObject f = folder(q);
        Integer productId = number(q, "productId");
        String search = text(q, "search");
        JsonObject d = new JsonObject();
        d.add("data", array(map(documents(f).filter(doc -> productId == null || forProduct(productId).test(doc))
                .filter(doc -> search == null || contains(str(doc, "title"), search)), this::document)));
        d.add("documentTypesDetails", pick(f, "code", "folderStructure", "name", "folderIcon", "id", "folderType", "status"));
        return d;
    }

    private JsonObject document(JsonObject d) {
        return pick(d, "createdAt", "id", "title", "mediaLink", "thumbnail");
    }

    private Stream<JsonObject> documents(JsonObject folder) {
        int id = folder.get("id").getAsInt();
        return each("documents").filter(d -> d.get("folderId").getAsInt() == id);
    }

    private static Predicate<JsonObject> forProduct(int productId) {
        return d -> StreamSupport.stream(array(d, "productIds").spliterator(), false).anyMatch(p -> p.getAsInt() == productId);
    }

    private JsonObject verify(JsonObject body) {
        if (!body.has("resourceType")) throw new Fault(400, "resourceType is required");
        JsonObject f = find("folders", "id", body.get("resourceType").getAsInt(), "Resource folder");
        if (!f.has("password")) throw new Fault(400, str(f, "name") + " has no password");
        if (!str(f, "password").equals(str(body, "password"))) throw new Fault(401, "Incorrect password");
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "Password verified");
        o.addProperty("token", token(f));
        return o;
    }

    private static String token(JsonObject folder) {
        String id = folder.get("id").getAsString();
        return "tk" + id + "-" + Integer.toHexString((id + ":" + str(folder, "password")).hashCode());
    }

    // Settings, launches, notifications

    private JsonObject userSetting(Map<String, String> q) {
        String country = text(q, "country");
        if (country == null) throw new Fault(400, "country is required");
        if (each("countries").noneMatch(c -> country.equals(str(c, "country")))) {
            throw new Fault(400, "Country " + country + " is not served");
        }
        store(q, "country", country);
        return done("Country set to " + country);
    }

    private JsonObject notificationSetting(Map<String, String> q) {
        String type = text(q, "type");
        if (type == null) throw new Fault(400, "type is required");
        store(q, "type", type);
        return done("Notification setting saved");
    }

    private void store(Map<String, String> q, String name, String value) {
        String device = q.getOrDefault("deviceToken", "");
        devices.computeIfAbsent(device, k -> new HashMap<>()).put(name, value);
    }

    private JsonObject launches() {
        JsonObject d = new JsonObject();
        d.add("data", array(map(each("launches").filter(l -> !viewedLaunches.contains(l.get("id").getAsInt())), l -> {
            JsonObject o = l.deepCopy();
            JsonObject product = find("products", "id", l.get("productId").getAsInt(), "Product");
            o.add("productDetails", pick(product, "id", "productName"));
            return o;
        })));
        d.addProperty("nextPage", -1);
        return d;
    }

    private JsonObject launchesViewed(JsonObject body) {
        if (!body.has("Id")) throw new Fault(400, "Id is required");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("Id")) ids.add(find("launches", "id", id.getAsInt(), "Launch").get("id").getAsInt());
        viewedLaunches.addAll(ids);
        return done(ids.size() + " launch banner(s) marked as viewed");
    }

    private List<JsonObject> notifications() {
        return map(each("notifications").sorted(Comparator.comparing((JsonObject n) -> str(n, "createdAt")).reversed()), n -> n);
    }

    private JsonObject readNotification(Map<String, String> q) {
        Integer id = number(q, "notificationId");
        if (id == null) throw new Fault(400, "notificationId is required");
        find("notifications", "notificationId", id, "Notification").addProperty("status", "1");
        return done("Notification " + id + " marked as read");
    }

    // Serial numbers and orders

    private JsonObject serial(JsonObject body) {
        JsonObject filter = body.has("filter") ? body.getAsJsonObject("filter") : new JsonObject();
        String number = str(filter, "serialnumber");
        if (number == null || number.isBlank()) throw new Fault(400, "filter.serialnumber is required");
        JsonObject request = new JsonObject();
        request.add("enableDetail", body.get("showdetail"));
        request.add("showDetail", body.get("showdetail"));
        request.add("showHistory", body.get("showhistory"));
        request.add("structure", body.get("structure"));
        request.add("itemType", body.get("itemtype"));
        JsonObject echo = new JsonObject();
        echo.addProperty("serialNumber", number);
        request.add("filter", echo);
        JsonObject o = new JsonObject();
        o.add("request", request);
        JsonObject message = new JsonObject();
        o.add("message", message);
        JsonObject s = each("serials").filter(x -> number.trim().equalsIgnoreCase(str(x, "serialNumber"))).findFirst().orElse(null);
        if (s == null) {
            message.addProperty("status", "Serial number " + number + " not found");
            return o;
        }
        message.addProperty("status", "SUCCESS");
        o.add("serialDetail", pick(s, "completionDate", "age", "orderInfo"));
        JsonObject root = new JsonObject();
        root.addProperty("level", 0);
        root.addProperty("instanceId", str(s, "serialNumber"));
        root.add("children", array(s, "children"));
        JsonObject configuration = new JsonObject();
        configuration.add("rootItem", root);
        o.add("configuration", configuration);
        if (body.has("showhistory") && body.get("showhistory").getAsBoolean()) {
            JsonObject history = new JsonObject();
            history.add("service", array(s, "service"));
            o.add("deviceHistory", history);
        }
        return o;
    }

    /** Unknown orders answer 200 without "order": the app then shows its not-found view. */
    private JsonObject order(String number) {
        JsonObject o = new JsonObject();
        each("orders").filter(x -> number.trim().equals(str(x, "orderNumber"))).findFirst()
                .ifPresentOrElse(order -> o.add("order", order), () -> o.addProperty("message", "Order " + number + " not found"));
        return o;
    }

    // Helpers

    private Stream<JsonObject> each(String key) {
        return StreamSupport.stream(data.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private JsonObject find(String key, String idKey, Integer id, String what) {
        if (id == null) throw new Fault(400, idKey + " is required");
        return each(key).filter(o -> o.get(idKey).getAsInt() == id).findFirst()
                .orElseThrow(() -> new Fault(404, what + " " + id + " not found"));
    }

    /** Maps and drops nulls. */
    private static List<JsonObject> map(Stream<JsonObject> items, Function<JsonObject, JsonObject> f) {
        return items.map(f).filter(o -> o != null).collect(Collectors.toList());
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static String text(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isBlank() ? null : v.trim();
    }

    private static Integer number(Map<String, String> q, String key) {
        String v = text(q, key);
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw new Fault(400, key + " must be a number, not " + v);
        }
    }

    private static JsonObject required(JsonObject body) {
        if (body == null) throw new Fault(400, "A JSON body is required");
        return body;
    }

    /** One page of items by page (from 1) and limit (default 10); nextPage is -1 on the last page. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        Integer page = number(q, "page");
        Integer limit = number(q, "limit");
        int p = page == null ? 1 : page;
        int l = limit == null ? 10 : limit;
        if (p < 1 || l < 1) throw new Fault(400, "page and limit must be positive");
        int from = Math.min((p - 1) * l, items.size());
        int to = Math.min(from + l, items.size());
        JsonObject d = new JsonObject();
        d.add("data", array(items.subList(from, to)));
        d.addProperty("nextPage", to < items.size() ? p + 1 : -1);
        return d;
    }

    private static JsonObject ok(JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "Success");
        o.add("data", d);
        return o;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonObject o = done("Success");
        o.add("data", array(items));
        return o;
    }

    private static JsonObject done(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 200);
        o.addProperty("message", message);
        return o;
    }
}
