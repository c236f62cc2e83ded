// Store server replacement (stand-in for the video store's HTTP/JSON server), started by `java stubs/server/StoreServer.java [port]`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the catalogue in stubs/server/catalog.json to both app generations over plain HTTP on
 * 127.0.0.1 (default port 8480; stop it with `kill <pid>`). Answers carry the JSON keys the app's
 * parsers read. Discovery hands out the store URL with an upper-case scheme ("HTTP://127.0.0.1:port"):
 * schemes are case-insensitive, and the app's "secure" URLs, made by storeUrl.replace("http", "https"),
 * then stay plain HTTP, which is all this replacement speaks.
 * Stand-ins only: sign-in gives a user id and token, billing steps answer unpaid, and a purchase
 * records nothing paid, save a free title's (price 0, no card/voucher/coupon), which settles at once.
 * downloadUrl hands out a URL only for a title the user owns by a paid order (an episode also by its
 * series) or a free one. Per-user state (favourites, wish list, reviews, devices, hidden purchases,
 * orders) lives in memory. Also receives the analytics collector's events (/v1/dcs...), listed by GET /_analytics,
 * and answers the wallet check (/cmn/isAvailable) with "false": the wallet is unavailable.
 */
public class StoreServer {
    /** BANNED: a review with a banned word; both EG parsers and the Review screen read prohibitKeywords under 1109. */
    // UNPAID: a payment refusal (the purchase screens close on it); 5001 would read as "sign-in no longer valid" and sign the user out
    static final int NOT_FOUND = 9001, MISSING = 2001, UNPAID = 5007, BANNED = 1109;
    /** An edit or delete of a review another user wrote. */
    static final int NOT_YOURS = 2003;
    static String base, img;
    static Map<String, Object> cat;
    /** The shop of the request being answered (route runs one request at a time): by its shopId, or for discovery by its mcc. */
    static Map<String, Object> shop;
    static List<Map<String, Object>> products, categories;
    static final Map<String, User> users = new HashMap<>();
    static final List<Map<String, Object>> reviews = new ArrayList<>();
    static final List<Object> analytics = new ArrayList<>();
    static long nextId = 9000;
    /** Devices per user; registering one more is refused with DEVICE_LIMIT (the app then opens device management). */
    static final int MAX_DEVICES = 5, DEVICE_LIMIT = 4002;
    /** A voucher code the store never issued (the catalogue's coupons carry the issued codes). */
    static final int WRONG_VOUCHER = 4021;
    /** The header naming the calling app: the VH generation's HTTP client (com.http.client) sends VH_APP, EG's another id. */
    static final String APP_ID = "x-osp-appid", VH_APP = "YOUR_APP_ID";
    /** Whether the request answered now is the VH generation's, whose screens read an episode's productTitle as its series' name (the episode's own title is its episodeTitle). */
    static boolean vhClient;
    /** deviceUid -> user: devices another device of that user removed; they are told "02" (de-authorised) until they leave. */
    static final Map<String, String> deauthorised = new HashMap<>();

    static class User {
        final Set<Integer> favorites = new LinkedHashSet<>(), wishes = new LinkedHashSet<>();
        final Set<Long> hidden = new HashSet<>();
        /** Devices that asked to join the user's DRM domain (deviceDomainHardening 01): listed with domainHardeningYn "Y". */
        final Set<String> domainDevices = new HashSet<>();
        final List<Map<String, Object>> devices = new ArrayList<>(), orders = new ArrayList<>();
        final Map<Integer, Long> positions = new HashMap<>();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        cat = Json.obj(Json.parse(Files.readString(Path.of(args.length > 1 ? args[1] : "stubs/server/catalog.json"))));
        products = Json.list(cat.get("products"));
        categories = Json.list(cat.get("categories"));
        for (Map<String, Object> r : Json.list(cat.get("userReviews"))) reviews.add(review(r));
        base = "HTTP://127.0.0.1:" + port + "/store";
        img = "http://127.0.0.1:" + port + "/img/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", StoreServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a paced media file holds up no other request
        server.start();
        System.out.println("StoreServer pid " + ProcessHandle.current().pid() + " port " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new HashMap<>();
            int semi = path.indexOf(';');
            if (semi >= 0) { form(p, path.substring(semi + 1).replace(';', '&')); path = path.substring(0, semi); }
            form(p, ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                body = png(path.hashCode());
                type = "image/png";
            } else if (path.startsWith("/media/")) {
                body = media(path);
                type = "video/mp4";
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-")) { // a resumed download asks for the rest
                    body = Arrays.copyOfRange(body, Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1))), body.length);
                    status = 206;
                }
            } else if (path.contains("/dcs")) {
                synchronized (analytics) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("path", path); e.put("query", ex.getRequestURI().getRawQuery()); e.put("body", raw);
                    analytics.add(e);
                }
                body = new byte[0];
            } else if (path.equals("/cmn/isAvailable")) { // the wallet server's check: no wallet here
                body = "false".getBytes(StandardCharsets.UTF_8);
                type = "text/plain;charset=UTF-8";
            } else if (path.equals("/_analytics")) {
                synchronized (analytics) { body = Json.write(analytics).getBytes(StandardCharsets.UTF_8); }
            } else {
                if (!raw.isEmpty() && raw.indexOf('=') > 0 && !raw.startsWith("{") && !raw.startsWith("<")) form(p, raw);
                p.putIfAbsent(APP_ID, ex.getRequestHeaders().getFirst(APP_ID));
                if (path.startsWith("/store")) path = path.substring(6);
                if (path.startsWith("/video/")) path = path.substring(6);
                Object answer;
                synchronized (StoreServer.class) { vhClient = VH_APP.equals(p.get(APP_ID)); answer = route(path, p); }
                if (answer == null) { status = 404; answer = result(NOT_FOUND, "no such path " + path); }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = Json.write(result(1, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            // a media file goes out 256 bytes each 0.3 s (about 5 s for 4 KB), so a download can be seen running, paused or cancelled
            int step = "video/mp4".equals(type) ? 256 : Math.max(1, body.length);
            for (int i = 0; i < body.length; i += step) {
                if (i > 0) { out.flush(); java.util.concurrent.locks.LockSupport.parkNanos(300_000_000L); }
                out.write(body, i, Math.min(step, body.length - i));
            }
        }
    }

    static void form(Map<String, String> p, String s) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String k = pair.substring(0, eq).trim(), v = pair.substring(eq + 1).trim();
            try { v = URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
            p.putIfAbsent(k, v);
        }
    }

    // ---- routing: one branch per path the app's URL builders make ----
    static Object route(String path, Map<String, String> p) {
        String[] s = path.replaceAll("/+$", "").split("/");
        String a = s.length > 1 ? s[1] : "", b = s.length > 2 ? s[2] : "", c = s.length > 3 ? s[3] : "", d = s.length > 4 ? s[4] : "";
        User u = user(p);
        shop = shops().stream().filter(sh -> str(sh.get("shopId")).equals(p.get("shopId"))).findFirst().orElse(shops().get(0));
        switch (a) {
            case "common":
                switch (b) {
                    case "store": {
                        // The shop serving the country of the device's network (mcc); a device on the network of a country no shop serves is refused.
                        if (p.get("mcc") != null) shop = shops().stream().filter(sh -> Json.arr(sh.get("mcc")).isEmpty() || Json.arr(sh.get("mcc")).contains(p.get("mcc"))).findFirst().orElse(null);
                        if (shop == null)
                            return put(result(2004, "the store does not serve the country of mcc " + p.get("mcc")), "noticeMessage", "");
                        return discovery();
                    }
                    case "storeData": return storeData(p);
                    case "eula": return put(ok(), "eulaDescription", cat.get("eula"), "eulaURL", img.replace("/img/", "/eula.html"), "eulaVersion", "1");
                    case "help": return put(ok(), "helpDescription", cat.get("help"));
                    case "banner": return banners(p);
                    case "cardTypes": return cardTypes();
                    case "deviceEventLog": case "viewLog": return ok();
                }
                return null;
            case "categories":
                return "MAIN".equals(b) ? mainList(p) : categoryList(p);
            case "category":
                if ("featuredAll".equals(c)) return featuredAll(b, p);
                if ("featured".equals(c) || "products".equals(c)) return categoryProducts(b, p, "featured".equals(c));
                return null;
            case "product":
                if ("method".equals(b)) return review(c, p, u);
                if ("cast".equals(b)) return cast(c, p);
                if ("productPhotoCast".equals(c)) return photoCast(b);
                if ("productReview".equals(c)) return criticReviews(b, p);
                if ("userReviews".equals(c)) return userReviews(b, p, u);
                return productInfo(b, u, p);
            case "userReviews": return userReviews(p.get("productId"), p, u);
            case "cast": return cast(b, p);
            case "products":
                switch (b) {
                    case "all": return productAll(p);
                    case "favorites": return page(ok(), "list", mapIds(u.favorites, q -> full(q, u)), p);
                    case "favorite": return favorite(p, u);
                    case "relatedContents": return related(p);
                    case "method": return search(c, p);
                }
                if ("featured".equals(c) || "featuredAll".equals(c)) return featuredAll(null, put(new HashMap<>(p), "productTypeCode", b));
                return null;
            case "wishList":
                return wish(b, p, u);
            case "member":
                return "method".equals(b) ? memberMethod(c, p, u) : member(b, c, p, u);
            case "order":
                if ("member".equals(b)) return archive(p, u);
                return order("method".equals(b) ? c : b, p, u);
            case "auth":
                return token(p);
        }
        return null;
    }

    // ---- common ----
    /** The catalogue's shops over the same products: "shop" (the US one), then "otherShops" (Korea). */
    static List<Map<String, Object>> shops() {
        List<Map<String, Object>> l = new ArrayList<>(List.of(Json.obj(cat.get("shop"))));
        l.addAll(Json.list(cat.get("otherShops")));
        return l;
    }

    static Map<String, Object> discovery() {
        List<Object> langs = new ArrayList<>();
        for (Object l : Json.arr(shop.get("languages"))) langs.add(put(new LinkedHashMap<>(), "languageCode", l));
        Map<String, Object> r = ok();
        // clientVer: the newest app version, `-Dstore.clientVersion=N` (default 1, the app's own versionCode; more brings up Main's update dialog)
        put(r, "noticeMessage", "", "storeUrl", base, "shopId", shop.get("shopId"), "channelId", shop.get("channelId"),
                "ratingLevel", 0, "ratingMark", "N", "ratingRequest", "N", "voucherAvailableYn", "N", "eulaVersion", "1",
                "clientVer", Integer.getInteger("store.clientVersion", 1), "forceUpgradeYn", "N", "upgradeMarket", "", "downloadNetwork", "01", "streamingNetwork", "01",
                "hdDownloadNetwork", "01", "hdStreamingNetwork", "01", "fhdDownloadNetwork", "01", "fhdStreamingNetwork", "01",
                "trailerDownloadNetwork", "01", "trailerPopupYn", "N", "trailerPopupMessage", "", "domainSupportYn", "Y",
                "currentTime", now(0), "support3DYn", "N", "hevcYn", "N", "list", langs, "movieShowYn", "Y", "tvShowYn", "Y",
                "carrierBillingAvailabilityYN", "N");
        return r;
    }

    static Map<String, Object> storeData(Map<String, String> p) {
        String oldUser = deauthorised.get(str(p.get("deviceUid")));
        return put(ok(), "countryCode", shop.get("countryCode"), "currencyUnit", shop.get("currencyUnit"),
                "currencySymbol", shop.get("currencySymbol"), "currencyPosition", 0, "shopTimeZone", shop.get("shopTimeZone"),
                "deviceStatus", oldUser == null ? "01" : "02", "deviceOldUserId", oldUser == null ? "" : oldUser, "locale", shop.get("locale"), "ratingControlAge", 0,
                "ratingControlAgeMovie", 0, "ratingControlAgeTVShow", 0, "richMetadataYn", "Y");
    }

    static Map<String, Object> banners(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> bn : Json.list(cat.get("banners"))) {
            List<Object> prods = new ArrayList<>();
            for (Map<String, Object> q : bannerTitles(bn)) {
                Map<String, Object> f = full(q, null);
                f.put("productTypeCode", typeCode(q)); f.put("imgUrl", f.get("landscapeImageUrl"));
                prods.add(f);
            }
            Map<String, Object> m = new LinkedHashMap<>(bn);
            m.remove("productIds");
            put(m, "linkedUrl", "", "landscapeImgUrl", img + "banner" + bn.get("bannerId") + ".png",
                    "portraitImgUrl", img + "bannerp" + bn.get("bannerId") + ".png", "product", prods);
            list.add(m);
        }
        return page(ok(), "list", list, p);
    }

    /** A banner's titles, all of one store: the app opens a banner's title as a category (its bannerId) of that store. */
    static List<Map<String, Object>> bannerTitles(Map<String, Object> bn) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object id : Json.arr(bn.get("productIds"))) { Map<String, Object> q = find(((Number) id).intValue()); if (q != null) l.add(q); }
        return l;
    }

    static Map<String, Object> bannerById(String id) {
        for (Map<String, Object> bn : Json.list(cat.get("banners"))) if (str(bn.get("bannerId")).equals(id)) return bn;
        return null;
    }

    static Map<String, Object> cardTypes() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ct : Json.list(cat.get("cardTypes")))
            list.add(put(new LinkedHashMap<>(ct), "imageUrl", img + "card" + ct.get("cardTypeCode") + ".png"));
        return put(page(ok(), "list", list, Map.of()), "paymentMethodId", 1);
    }

    // ---- catalogue ----
    /** Store lists show movies and series; "01" = movies, "02"/"03" = TV series; anything else both. */
    static boolean ofType(Map<String, Object> q, String code) {
        String t = str(q.get("productType"));
        if (q.get("parentProductId") != null) return false; // seasons ("04") and episodes ("05") show under their series
        if ("01".equals(code)) return "01".equals(t);
        if ("02".equals(code) || "03".equals(code)) return "03".equals(t);
        return true;
    }

    static String typeCode(Map<String, Object> q) { return "01".equals(q.get("productType")) ? "01" : "02"; }

    static Map<String, Object> mainList(Map<String, String> p) {
        String home = p.get("homeType");
        String code = "02".equals(home) ? "01" : "03".equals(home) ? "02" : null;
        List<Map<String, Object>> l = filter(q -> ofType(q, code));
        sort(l, "02");
        return put(page(put(ok(), "listTitle", code == null ? "Featured" : "01".equals(code) ? "Movies" : "TV shows"),
                "list", full(l, null), p), "noticeList", new ArrayList<>());
    }

    static Map<String, Object> categoryList(Map<String, String> p) {
        String code = p.get("productTypeCode");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ct : categories)
            if (code == null || code.isEmpty() || code.equals(ct.get("productTypeCode")) || ("03".equals(code) && "02".equals(ct.get("productTypeCode"))))
                list.add(category(ct));
        return page(ok(), "list", list, p);
    }

    static Map<String, Object> category(Map<String, Object> ct) {
        Map<String, Object> m = new LinkedHashMap<>(ct);
        List<Map<String, Object>> in = inCategory(ct.get("categoryId"));
        return put(m, "categoryImageUrl", img + "cat" + ct.get("categoryId") + ".png", "focusedYn", "N",
                "focusedProductId", in.isEmpty() ? 0 : in.get(0).get("productId"), "categoryFeatureType", "01",
                "genreCategoryId", str(ct.get("categoryId")));
    }

    static Map<String, Object> categoryById(String id) {
        for (Map<String, Object> ct : categories) if (str(ct.get("categoryId")).equals(id)) return ct;
        return null;
    }

    static List<Map<String, Object>> inCategory(Object id) {
        return filter(q -> q.get("parentProductId") == null && Json.arr(q.get("categoryIds")).stream().anyMatch(x -> str(x).equals(str(id))));
    }

    static Map<String, Object> categoryProducts(String id, Map<String, String> p, boolean featured) {
        boolean all = "all_movie".equals(id) || "all_tv".equals(id); // "See all" (categoryType "al"): every movie / TV series
        Map<String, Object> ct = all ? put(new LinkedHashMap<>(), "categoryName", "all_movie".equals(id) ? "Movies" : "TV shows") : categoryById(id);
        Map<String, Object> bn = ct == null ? bannerById(id) : null; // a home banner's title opens its banner as a category: the banner's titles
        if (bn != null) ct = put(new LinkedHashMap<>(), "categoryName", bn.get("bannerName"));
        if (ct == null) return result(NOT_FOUND, "unknown category " + id);
        List<Map<String, Object>> l = bn != null ? bannerTitles(bn) : all ? filter(q -> ofType(q, "all_movie".equals(id) ? "01" : "03")) : inCategory(id);
        sort(l, featured ? "02" : p.get("sort"));
        Map<String, Object> r = page(put(ok(), "listTitle", ct.get("categoryName")), "list", full(l, user(p)), p);
        return put(r, "noticeList", new ArrayList<>());
    }

    static Map<String, Object> featuredAll(String id, Map<String, String> p) {
        List<Object> featured = new ArrayList<>();
        for (Map<String, Object> ct : categories) {
            if (id != null ? !str(ct.get("categoryId")).equals(id) : !matchesCode(ct, p.get("productTypeCode"))) continue;
            List<Map<String, Object>> l = inCategory(ct.get("categoryId"));
            sort(l, "02");
            featured.add(put(category(ct), "listTitle", ct.get("categoryName"), "product", full(l, null)));
        }
        if (featured.isEmpty()) return result(NOT_FOUND, "unknown category " + id);
        return put(ok(), "featured", featured);
    }

    static boolean matchesCode(Map<String, Object> ct, String code) {
        return code == null || code.isEmpty() || "00".equals(code) || code.equals(ct.get("productTypeCode")) || ("03".equals(code) && "02".equals(ct.get("productTypeCode")));
    }

    static Map<String, Object> productAll(Map<String, String> p) {
        String code = p.get("productTypeCode");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ct : categories) {
            if (!matchesCode(ct, code)) continue;
            List<Map<String, Object>> l = inCategory(ct.get("categoryId"));
            sort(l, p.get("sort"));
            list.add(put(category(ct), "productList", full(l, null)));
        }
        Map<String, Object> r = put(ok(), "categoryCount", list.size(), "list", list);
        return put(r, "featured", featuredAll(null, p).getOrDefault("featured", new ArrayList<>()));
    }

    static Object productInfo(String id, User u, Map<String, String> p) {
        Map<String, Object> q = find(num(id));
        if (q == null) return result(NOT_FOUND, "unknown product " + id);
        Map<String, Object> prod = full(q, u);
        long reviewCount = reviews.stream().filter(r -> str(r.get("productId")).equals(id)).count();
        List<Object> seasons = new ArrayList<>();
        String type = str(q.get("productType"));
        for (Map<String, Object> se : Json.list(("04".equals(type) ? find(num(str(q.get("parentProductId")))) : q).get("seasons"))) seasons.add(new LinkedHashMap<>(se));
        put(prod, "userReviewCount", reviewCount, "criticsReviewScore", "80", "criticsReviewCount",
                Json.list(cat.get("criticReviews")).stream().filter(r -> str(r.get("productId")).equals(id)).count(),
                "seasonList", seasons);
        // A series lists its seasons to EG and its episodes to VH; a season its episodes; an episode the others of its series.
        Object parentId = q.get("parentProductId") != null ? q.get("parentProductId") : q.get("productId");
        String relType = "03".equals(type) && !VH_APP.equals(p.get(APP_ID)) ? "04" : "05";
        List<Map<String, Object>> rel = "01".equals(type)
                ? filter(o -> ofType(o, "01") && o != q && str(o.get("genre")).equals(str(q.get("genre"))))
                : filter(o -> relType.equals(o.get("productType")) && str(o.get("parentProductId")).equals(str(parentId)) && o != q
                        && (!"04".equals(type) || str(o.get("seasonNumber")).equals(str(q.get("seasonNumber")))));
        List<Object> relevant = new ArrayList<>();
        for (Map<String, Object> o : rel) relevant.add(put(full(o, u), "purchaseData", purchaseData(u, o)));
        Map<String, Object> relList = put(new LinkedHashMap<>(), "relevantTotalCount", relevant.size(), "relevantStartNum", 1,
                "relevantEndNum", relevant.size(), "relevantProducts", relevant);
        List<Object> hd = new ArrayList<>();
        for (Map<String, Object> dv : u.devices)
            hd.add(put(new LinkedHashMap<>(), "deviceNickname", dv.get("deviceNickname"), "deviceId", dv.get("deviceId"), "tzSupportYn", "N"));
        return put(ok(), "purchaseData", purchaseData(u, q), "product", prod, "relevantProductList", relList, "hdSupportDevices", hd);
    }

    /** The user's paid order of the product; only free titles' orders are paid, so it is mostly empty. */
    static Map<String, Object> purchaseData(User u, Map<String, Object> q) {
        for (Map<String, Object> o : u.orders)
            if ("Y".equals(o.get("paidYn")) && o.get("productId").equals(q.get("productId")))
                return put(new LinkedHashMap<>(), "orderId", o.get("orderId"), "orderItemId", o.get("orderItemId"),
                        "pricingTypeCode", o.get("pricingTypeCode"), "dueDate", o.get("dueDate"), "rentDays", o.get("rentDays"), "firstPlayYn", "N");
        return put(new LinkedHashMap<>(), "orderId", 0, "orderItemId", 0, "pricingTypeCode", "", "dueDate", "", "rentDays", 0, "firstPlayYn", "N");
    }

    static Object related(Map<String, String> p) {
        Map<String, Object> q = find(num(p.get("productId")));
        if (q == null) return result(p.get("productId") == null ? MISSING : NOT_FOUND, "unknown product " + p.get("productId"));
        List<Map<String, Object>> l = filter(o -> o != q && o.get("parentProductId") == null
                && (str(o.get("genre")).equals(str(q.get("genre"))) || o.get("productType").equals(q.get("productType"))));
        return page(ok(), "relatedList", full(l, null), p);
    }

    static Object photoCast(String id) {
        Map<String, Object> q = find(num(id));
        if (q == null) return result(NOT_FOUND, "unknown product " + id);
        List<Object> shots = new ArrayList<>(), casts = new ArrayList<>();
        for (int i = 1; i <= 3; i++) shots.add(put(new LinkedHashMap<>(), "productImageUrl", img + "still" + id + "_" + i + ".png"));
        for (Map<String, Object> cs : Json.list(cat.get("cast")))
            if (Json.arr(cs.get("productIds")).stream().anyMatch(x -> str(x).equals(id))) casts.add(castRow(cs));
        return put(ok(), "stillShotList", shots, "castList", casts);
    }

    static Map<String, Object> castRow(Map<String, Object> cs) {
        Map<String, Object> m = new LinkedHashMap<>(cs);
        m.remove("productIds");
        return put(m, "castImageUrl", img + "cast" + cs.get("castId") + ".png");
    }

    static Object cast(String castId, Map<String, String> p) {
        for (Map<String, Object> cs : Json.list(cat.get("cast"))) {
            if (!str(cs.get("castId")).equals(castId)) continue;
            List<Object> films = new ArrayList<>();
            for (Object id : Json.arr(cs.get("productIds"))) {
                Map<String, Object> q = find(((Number) id).intValue());
                if (q != null) films.add(put(new LinkedHashMap<>(), "productId", q.get("productId"), "productType", q.get("productType"),
                        "productTitle", q.get("productTitle"), "productImageUrl", img + "p" + id + ".png"));
            }
            return put(ok(), "castDetail", List.of(page(castRow(cs), "filmography", films, p)));
        }
        return result(NOT_FOUND, "unknown cast " + castId);
    }

    static Object criticReviews(String id, Map<String, String> p) {
        Map<String, Object> q = find(num(id));
        if (q == null) return result(NOT_FOUND, "unknown product " + id);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> r : Json.list(cat.get("criticReviews"))) if (str(r.get("productId")).equals(id)) l.add(r);
        return page(put(ok(), "productTitle", q.get("productTitle"), "releasedDate", q.get("releaseDate"), "rottenTomatoesRating", "80"), "criticList", l, p);
    }

    static Object userReviews(String id, Map<String, String> p, User u) {
        if (id == null) return result(MISSING, "productId missing");
        if (find(num(id)) == null) return result(NOT_FOUND, "unknown product " + id);
        String me = p.get("userId");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> r : reviews)
            if (str(r.get("productId")).equals(id)) {
                Map<String, Object> m = new LinkedHashMap<>(r);
                m.put("myReviewYn", me != null && me.equals(r.get("userId")) ? "Y" : "N");
                if ("Y".equals(m.get("myReviewYn"))) l.add(0, m); else l.add(m); // the user's own first: the review screens look there for it
            }
        return page(ok(), "reviews", l, p);
    }

    static Map<String, Object> review(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>(r);
        String day = now(0);
        return put(m, "reviewId", (int) ++nextId, "userRating", r.get("reviewScore"), "regDate", day.substring(0, 8), "regDateTime", day);
    }

    /** add/editUserReview; a text with a banned word is refused with the words found, an empty one as missing. */
    static Object review(String method, Map<String, String> p, User u) {
        String text = p.getOrDefault("reviewText", "");
        List<Object> found = new ArrayList<>();
        for (Object w : Json.arr(cat.get("bannedWords")))
            if (text.toLowerCase().contains(str(w))) found.add(put(new LinkedHashMap<>(), "prohibitKeyword", w));
        if (!found.isEmpty()) return put(result(BANNED, "banned words"), "prohibitKeywords", found);
        if (text.trim().isEmpty() && !"02".equals(p.get("cmds"))) return put(result(MISSING, "reviewText missing"), "prohibitKeywords", found);
        if ("addUserReview".equals(method)) {
            if (p.get("productId") == null || find(num(p.get("productId"))) == null) return put(result(NOT_FOUND, "unknown product"), "prohibitKeywords", found);
            Map<String, Object> r = put(new LinkedHashMap<>(), "productId", num(p.get("productId")), "userId", p.get("userId"),
                    "userEmail", p.getOrDefault("userId", "") + "@mail.test", "reviewScore", num(p.getOrDefault("userRating", "0")), "reviewText", text);
            reviews.add(review(r));
        } else if ("editUserReview".equals(method)) {
            Map<String, Object> r = reviews.stream().filter(x -> str(x.get("reviewId")).equals(p.get("reviewId"))).findFirst().orElse(null);
            if (r == null) return put(result(NOT_FOUND, "unknown review"), "prohibitKeywords", found);
            if (!str(r.get("userId")).equals(p.get("userId"))) return put(result(NOT_YOURS, "the review is another user's"), "prohibitKeywords", found);
            if ("02".equals(p.get("cmds"))) reviews.remove(r);
            else put(r, "reviewText", text, "reviewScore", num(p.getOrDefault("userRating", "0")), "userRating", num(p.getOrDefault("userRating", "0")));
        } else return null;
        return put(ok(), "prohibitKeywords", found);
    }

    static Object favorite(Map<String, String> p, User u) {
        if (p.get("productId") == null) return result(MISSING, "productId missing");
        for (String id : p.get("productId").split(",")) {
            if (find(num(id)) == null) return result(NOT_FOUND, "unknown product " + id);
            if ("02".equals(p.get("favoriteCmd"))) u.favorites.remove(num(id)); else u.favorites.add(num(id));
        }
        return ok();
    }

    static Object wish(String method, Map<String, String> p, User u) {
        if (p.get("productId") == null) return result(MISSING, "productId missing");
        int id = num(p.get("productId"));
        if (find(id) == null) return result(NOT_FOUND, "unknown product " + id);
        if ("removeWishList".equals(method)) u.wishes.remove(id); else u.wishes.add(id);
        return ok();
    }

    /** ospsearch / complexSearch / autoComplete: the keyword filters titles, episode titles, people and genre. */
    static Object search(String method, Map<String, String> p) {
        String kw = p.get("keyword");
        // No keyword finds nothing (the search screen opens with an empty one).
        String k = kw == null ? "" : kw.toLowerCase();
        String code = p.get("productTypeCode");
        List<Map<String, Object>> hits = filter(q -> !k.isEmpty() && ofType(q, "autoComplete".equals(method) ? null : code)
                && (str(q.get("productTitle")) + "|" + q.get("actor") + "|" + q.get("director") + "|" + q.get("genre")).toLowerCase().contains(k));
        sort(hits, p.get("sort"));
        if ("autoComplete".equals(method)) {
            List<Object> words = new ArrayList<>();
            for (Map<String, Object> q : hits) words.add(put(new LinkedHashMap<>(), "keyword", q.get("productTitle")));
            return put(ok(), "keywordList", words);
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> q : hits) items.add(put(full(q, null), "clickLogUrl", img.replace("/img/", "/common/viewLog")));
        if ("complexSearch".equals(method)) {
            List<Object> movies = new ArrayList<>(), tv = new ArrayList<>();
            for (int i = 0; i < hits.size(); i++) ("01".equals(hits.get(i).get("productType")) ? movies : tv).add(items.get(i));
            int from = Math.max(1, num(p.getOrDefault("startNum", "1"))), to = num(p.getOrDefault("endNum", "20"));
            List<Object> m = slice(movies, from, to), t = slice(tv, from, to);
            return put(ok(), "correctWord", hits.isEmpty() ? correct(k) : "", "movieTotalCount", movies.size(), "movieStartNum", from, "movieEndNum", from + m.size() - 1,
                    "movieList", m, "movielist", m, "tvShowTotalCount", tv.size(), "tvShowStartNum", from,
                    "tvShowEndNum", from + t.size() - 1, "tvShowList", t, "tvShowlist", t);
        }
        return page(put(ok(), "correctWord", hits.isEmpty() ? correct(k) : ""), "list", items, p);
    }

    /** "Did you mean": the catalogue title word nearest to a keyword that found nothing (at most two edits), else "". */
    static String correct(String k) {
        String best = "";
        int bestCost = 3;
        for (Map<String, Object> q : products)
            for (String w : str(q.get("productTitle")).toLowerCase().split("\\W+")) {
                int[] row = new int[w.length() + 1];
                for (int j = 0; j <= w.length(); j++) row[j] = j;
                for (int i = 1; i <= k.length(); i++) {
                    int diag = row[0];
                    row[0] = i;
                    for (int j = 1; j <= w.length(); j++) {
                        int up = row[j];
                        row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diag + (k.charAt(i - 1) == w.charAt(j - 1) ? 0 : 1));
                        diag = up;
                    }
                }
                if (row[w.length()] < bestCost) { bestCost = row[w.length()]; best = w; }
            }
        return best;
    }

    /** Full product object: every key the generations' product parsers read, filled from the catalogue entry. */
    static Map<String, Object> full(Map<String, Object> q, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        Object id = q.get("productId");
        Map<String, Object> parent = q.get("parentProductId") == null ? null : find(((Number) q.get("parentProductId")).intValue());
        if (parent != null && !vhClient && "05".equals(q.get("productType"))) // to EG an episode's parent is its season ("04"), as its my videos group and open it; VH's My Media groups by series
            parent = filter(o -> "04".equals(o.get("productType")) && o.get("parentProductId").equals(q.get("parentProductId")) && o.get("seasonNumber").equals(q.get("seasonNumber"))).get(0);
        String pic = img + "p" + id + ".png", wide = img + "w" + id + ".png";
        put(m, "productId", id, "productTitle", q.get("productTitle"), "episodeTitle", "", "titleDuplicateYn", "N",
                "parentProductId", 0, "parentProductTitle", "", "parentProductThumbnailUrl", "", "parentThumbnailUrl", "", "filmCompany", "Sample Studio",
                "studio", "Sample Studio", "thumbnailUrl", pic, "promoUrl", wide, "largePosterUrl", pic, "largePosterUrl2", pic,
                "landscapeImageUrl", wide, "landscapeImageUrl2", wide, "iconUrl", pic, "imgUrl", wide,
                "trailerUrl", img.replace("/img/", "/media/trailer") + id + ".mp4", "releaseDate", "", "synopsis", "",
                "mpaaRating", "", "ratingAge", 0, "ratingImageUrl", img + "rating.png", "ratingDesc", "", "userRating", 0,
                "runningTime", "0", "actor", "", "director", "", "genre", "", "productType", "01", "productTypeCode", typeCode(q),
                "seasonEpisodeNo", 0, "seasonNumber", 0, "seriesTitle", "", "seasonTitle", "", "displaySubTitleYn", "N",
                "lastEpisodeYn", "N", "leafProductFg", "Y", "availability", "01", "newAvailability", "01", "hdmiYn", "Y",
                "wfdYn", "Y", "newEpisodeYn", "N", "newProductYn", "N", "availableYn", "Y", "focusedYn", "N", "isShowYn", "Y",
                "archiveYn", "N", "watched", "N", "owned", "N", "audioLanguage", "en", "expectedDate", "", "digitalMagazineText", "",
                "categoryId", 0, "saffronItemId", id, "saffronUserLicenseId", 0, "disclaimerConfirmYn", "N", "disclaimerConfirmMessage", "",
                "userReviewAuthYn", u != null && paid(u, q) ? "Y" : "N", "episodePurchasedYn", "N", "userReviewCount", 0, "criticsReviewScore", "0", "criticsReviewCount", 0,
                "episodeCount", 0, "clickLogUrl", "");
        for (Map.Entry<String, Object> e : q.entrySet())
            if (!List.of("categoryIds", "seasons", "buy", "rent").contains(e.getKey())) m.put(e.getKey(), e.getValue());
        if (!Json.arr(q.get("categoryIds")).isEmpty()) m.put("categoryId", Json.arr(q.get("categoryIds")).get(0));
        String buy = str(q.get("buy")), rent = q.get("rent") == null ? null : str(q.get("rent"));
        List<Map<String, Object>> eps = "03".equals(q.get("productType"))
                ? filter(o -> "05".equals(o.get("productType")) && str(o.get("parentProductId")).equals(str(id))) : List.of();
        put(m, "episodeCount", eps.size(), "episodePriceBuy", buy, "episodeDisplayPriceBuy", "$" + buy,
                "episodeOriginDisplayPriceBuy", "$" + buy, "episodeDiscountedPriceBuy", buy, "episodeDisplayPromotionBuy", "",
                "episodePriceRent", rent == null ? "" : rent, "episodeDisplayPriceRent", rent == null ? "" : "$" + rent,
                "episodeOriginDisplayPriceRent", rent == null ? "" : "$" + rent, "episodeDiscountedPriceRent", rent == null ? "" : rent,
                "episodeDisplayPromotionRent", "");
        if (parent != null) {
            put(m, "parentProductId", parent.get("productId"), "parentProductTitle", parent.get("productTitle"), "parentProductThumbnailUrl", img + "p" + parent.get("productId") + ".png",
                    "parentThumbnailUrl", img + "p" + parent.get("productId") + ".png", "seriesTitle", parent.get("productTitle"),
                    "seasonTitle", "Season " + q.get("seasonNumber"), "parentProductPricingTypeList", pricing(str(parent.get("buy")), null, null));
            int last = filter(o -> str(o.get("parentProductId")).equals(str(q.get("parentProductId"))) && o.get("productType").equals(q.get("productType"))).stream()
                    .mapToInt(o -> ((Number) o.get("seasonEpisodeNo")).intValue() + 100 * ((Number) o.get("seasonNumber")).intValue()).max().orElse(0);
            m.put("lastEpisodeYn", last == ((Number) q.get("seasonEpisodeNo")).intValue() + 100 * ((Number) q.get("seasonNumber")).intValue() ? "Y" : "N");
        } else m.put("parentProductPricingTypeList", new ArrayList<>());
        if ("03".equals(q.get("productType"))) m.put("leafProductFg", "N");
        if (vhClient && parent != null && "05".equals(q.get("productType"))) m.put("productTitle", parent.get("productTitle"));
        m.put("pricingTypeList", pricing(buy, rent, (String) q.get("originalBuy")));
        List<Object> formats = new ArrayList<>(); // the catalogue's per-product formats (04/05: streaming), else the two download ones
        for (Object f : q.get("formats") == null ? List.of("01", "02") : Json.arr(q.get("formats")))
            formats.add(put(new LinkedHashMap<>(), "typeName", "02".equals(f) || "05".equals(f) ? "HD" : "SD", "typeCode", f,
                    "fileSize", MEDIA_SIZE, "hevcYn", "N", "wfdYn", "Y")); // the size of the file media() serves for it
        m.put("formatList", formats);
        m.put("captionLanguageList", List.of(put(new LinkedHashMap<>(), "captionLanguageCode", "en", "captionLanguage", "English")));
        m.put("favoriteYn", u != null && u.favorites.contains(((Number) id).intValue()) ? "Y" : "N");
        m.put("wishListYn", u != null && u.wishes.contains(((Number) id).intValue()) ? "Y" : "N");
        return m;
    }

    /** pricingTypeCode "01" buy, "02" rent (2 days); "03"/"04" the same for the SD format; a buy price the store
     *  discounted from its original (the catalogue's originalBuy) sends that as price and originDisplayPrice. */
    static List<Object> pricing(String buy, String rent, String originalBuy) {
        List<Object> l = new ArrayList<>();
        // the catalogue's prices are dollars; a shop with a priceRate sells in its own currency (whole units)
        Number rate = (Number) shop.get("priceRate");
        if (originalBuy == null) originalBuy = buy;
        if (rate != null) {
            java.util.function.UnaryOperator<String> local = v -> v == null ? null : String.valueOf(Math.round(Double.parseDouble(v) * rate.doubleValue()));
            buy = local.apply(buy); rent = local.apply(rent); originalBuy = local.apply(originalBuy);
        }
        String cur = str(shop.get("currencySymbol"));
        java.util.function.UnaryOperator<String> shown = v -> cur + (rate == null ? v : String.format(Locale.US, "%,d", Long.parseLong(v)));
        l.add(put(new LinkedHashMap<>(), "pricingTypeCode", "01", "typeName", "Buy", "reRentalYn", "N", "promotionId", 0, "displayPromotion", "",
                "qualityCode", "01", "price", Double.parseDouble(originalBuy), "displayPrice", shown.apply(buy), "originDisplayPrice", shown.apply(originalBuy),
                "discountPrice", Double.parseDouble(buy), "desc", "Buy", "rentDays", 0));
        if (rent != null)
            l.add(put(new LinkedHashMap<>(), "pricingTypeCode", "02", "typeName", "Rent", "reRentalYn", "N", "promotionId", 0, "displayPromotion", "",
                    "qualityCode", "01", "price", Double.parseDouble(rent), "displayPrice", shown.apply(rent), "originDisplayPrice", shown.apply(rent),
                    "discountPrice", Double.parseDouble(rent), "desc", "Rent", "rentDays", 2));
        for (Object hd : new ArrayList<>(l)) // the SD format's prices: "03" buy, "04" rent, as the HD ones
            l.add(put(new LinkedHashMap<>(Json.obj(hd)), "pricingTypeCode", "01".equals(Json.obj(hd).get("pricingTypeCode")) ? "03" : "04", "qualityCode", "02"));
        return l;
    }

    // ---- member ----
    static Object memberMethod(String method, Map<String, String> p, User u) {
        switch (method) {
            case "signIn": {
                // the user a token names: its account (standin-NAME, the token endpoint's with ~serial), so one account is one store user
                String uid = p.get("userId") != null ? p.get("userId") : p.get("user_token") != null ? "user-" + Integer.toHexString(p.get("user_token").replaceFirst("~.*", "").hashCode()) : null;
                if (uid == null && p.get("email") == null) return put(result(MISSING, "user token missing"), "couponIssueMessages", new ArrayList<>(),
                        "couponNoticeMessages", new ArrayList<>(), "popupMessages", new ArrayList<>(), "hdSupportDevices", new ArrayList<>());
                if (uid == null) uid = p.get("email");
                String dev = p.get("deviceUid");
                boolean known = dev == null || users.computeIfAbsent(uid, k -> new User()).devices.stream().anyMatch(dv -> dev.equals(dv.get("deviceUid")));
                return put(ok(), "userId", uid, "blackListCheck", 0, "blackListReason", "", "deviceRegistResult", known ? 0 : 1, "hdAvailableDevice", "Y",
                        "migrationYn", "N", "ratingLevel", 0, "couponIssueMessages", new ArrayList<>(), "couponNoticeMessages", new ArrayList<>(),
                        "popupMessages", new ArrayList<>(), "hdSupportDevices", hdDevices(users.computeIfAbsent(uid, k -> new User())));
            }
            case "checkNewEpisode": case "getNotification": {
                List<Object> l = new ArrayList<>();
                for (int id : u.favorites) {
                    Map<String, Object> q = find(id);
                    if (q != null && "03".equals(q.get("productType")))
                        l.add(put(new LinkedHashMap<>(), "productId", id, "productTitle", q.get("productTitle"), "thumbnailUrl", img + "p" + id + ".png", "newEpCnt",
                                filter(o -> "05".equals(o.get("productType")) && str(o.get("parentProductId")).equals(str(id))).size()));
                }
                return put(page(ok(), "list", l, p), "lastOrderDate", now(0), "couponIssueMessages", new ArrayList<>(),
                        "couponNoticeMessages", new ArrayList<>(), "popupMessages", new ArrayList<>());
            }
            case "registerGiftcard":
                if (Json.list(cat.get("coupons")).stream().noneMatch(cp -> str(cp.get("cardNumber")).equalsIgnoreCase(p.get("redeemId"))))
                    return result(WRONG_VOUCHER, "The voucher code is not valid."); // the purchase screen toasts 4021-4024
                return result(UNPAID, "gift cards are not redeemed by this store stand-in");
            case "registerCard": return result(UNPAID, "cards are not registered by this store stand-in");
            case "deletePaymentMethods": case "hidePurchase": case "editDevice": case "checkPurchaseCondition": {
                if ("hidePurchase".equals(method)) {
                    if (p.get("orderId") == null && p.get("productId") == null) return result(MISSING, "orderId missing");
                    for (String id : p.getOrDefault("orderId", p.get("productId")).split(",")) u.hidden.add((long) num(id));
                }
                if ("editDevice".equals(method))
                    for (Map<String, Object> dv : u.devices)
                        if (str(dv.get("deviceUid")).equals(p.get("editDeviceUid"))) put(dv, "deviceNickname", p.getOrDefault("deviceNickname", ""), "deviceId", p.getOrDefault("editDeviceId", str(dv.get("deviceId"))));
                return ok();
            }
            case "registerDevice": {
                String uid = p.getOrDefault("deviceUid", "device");
                if (u.devices.size() >= MAX_DEVICES && u.devices.stream().noneMatch(dv -> uid.equals(dv.get("deviceUid"))))
                    return put(result(DEVICE_LIMIT, "this account has " + MAX_DEVICES + " devices: remove one first"), "couponIssueMessages", new ArrayList<>(),
                            "voucherIssuedYn", "N", "voucherAmount", "0", "popupMessages", new ArrayList<>());
                if (u.devices.stream().noneMatch(dv -> uid.equals(dv.get("deviceUid"))))
                    u.devices.add(put(new LinkedHashMap<>(), "deviceNickname", p.getOrDefault("deviceNickname", p.getOrDefault("deviceId", "Phone")),
                            "deviceId", p.getOrDefault("deviceId", ""), "deviceUid", uid, "connectedYn", "Y", "deviceStatus", "01",
                            "deviceTypeCode", "01", "domainHardeningYn", u.domainDevices.contains(uid) ? "Y" : "N", "regDate", storeTime(0)));
                return put(ok(), "couponIssueMessages", new ArrayList<>(), "voucherIssuedYn", "N", "voucherAmount", "0", "popupMessages", new ArrayList<>());
            }
            case "removeDevice": {
                String named = p.get("deleteDeviceUid"), self = str(p.get("deviceUid")), uid = named != null ? named : self; // none named: this device
                if (named == null && p.get("oldUserId") != null) { // a de-authorised device leaves its old user
                    deauthorised.remove(self);
                    users.computeIfAbsent(p.get("oldUserId"), k -> new User()).devices.removeIf(dv -> self.equals(dv.get("deviceUid")));
                    return put(ok(), "hdSupportDevices", hdDevices(u));
                }
                if (!u.devices.removeIf(dv -> uid.equals(dv.get("deviceUid")))) return put(result(NOT_FOUND, "unknown device"), "hdSupportDevices", new ArrayList<>());
                if (!uid.equals(self)) deauthorised.put(uid, p.getOrDefault("userId", ""));
                return put(ok(), "hdSupportDevices", hdDevices(u));
            }
            case "deviceDomainHardening":
                if (!"02".equals(p.get("method"))) u.domainDevices.add(str(p.get("deviceUid")));
                if ("02".equals(p.get("method"))) { // leave a DRM domain: a de-authorised device its old user's, any other its own user's
                    String old = deauthorised.getOrDefault(str(p.get("deviceUid")), p.getOrDefault("userId", ""));
                    return put(ok(), "serviceId", "video", "accountId", old, "deviceJoinDomainUrl", "", "beDeletedDevices", List.of(put(new LinkedHashMap<>(),
                            "oldUserId", old, "oldServiceId", "video", "oldAccountId", old, "deviceLeaveDomainUrl", "")));
                }
                // the domain's join URL (the DRM plug-in stand-in joins by account, fetching nothing): a signed-in device's join check needs one
                return put(ok(), "serviceId", "video", "accountId", p.getOrDefault("userId", ""), "deviceJoinDomainUrl", base + "/drm/joinDomain", "beDeletedDevices", new ArrayList<>());
        }
        return null;
    }

    static List<Object> hdDevices(User u) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> dv : u.devices)
            l.add(put(new LinkedHashMap<>(), "deviceNickname", dv.get("deviceNickname"), "deviceId", dv.get("deviceId"), "tzSupportYn", "N"));
        return l;
    }

    static Object member(String what, String id, Map<String, String> p, User u) {
        switch (what) {
            case "myPaymentMethods": case "choosePaymentMethods": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> pm : Json.list(shop.get("paymentMethods"))) // the ways the shop's payment gateway takes (Korea's card)
                    l.add(put(new LinkedHashMap<>(pm), "imageUrl", img + "pay" + pm.get("paymentMethod") + ".png"));
                for (Map<String, Object> cp : Json.list(cat.get("coupons")))
                    l.add(put(new LinkedHashMap<>(cp), "paymentMethod", "06", "availableMethodYn", 1, "imageUrl", img + "coupon.png", "cardTypeCode", "",
                            "cardName", "Coupon", "nickname", cp.get("promotionName"), "newCardYn", "N", "fakeCardYn", "N", "transactionType", "01"));
                return page(ok(), "list", l, p);
            }
            case "devices": {
                List<Object> l = new ArrayList<>(u.devices);
                return put(page(ok(), "list", l, p), "deletePeriod", 90, "lastRemovalDate", "");
            }
            case "myMedia": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> o : u.orders) {
                    if (!"Y".equals(o.get("paidYn")) || u.hidden.contains(((Number) o.get("orderId")).longValue())) continue;
                    Map<String, Object> q = find(((Number) o.get("productId")).intValue());
                    l.add(put(full(q, u), "orderId", o.get("orderId"), "orderItemId", o.get("orderItemId"), "purchaseDate", o.get("purchaseDate"),
                            "license", 1, "pricingTypeCode", o.get("pricingTypeCode"), "dueDate", o.get("dueDate"), "rentDays", o.get("rentDays"),
                            "videoAttrTypeCode", "01", "firstPlayYn", "N", "productTypeCode", typeCode(q)));
                }
                return page(ok(), "list", l, p);
            }
            case "myPurchases": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> o : u.orders)
                    if (!u.hidden.contains(((Number) o.get("orderId")).longValue())) l.add(purchaseRow(o, u));
                return page(ok(), "list", l, p);
            }
            case "myPurchase": {
                for (Map<String, Object> o : u.orders)
                    if (str(o.get("orderId")).equals(id)) {
                        Map<String, Object> row = purchaseRow(o, u);
                        return put(ok(), "orderId", o.get("orderId"), "orderItemId", o.get("orderItemId"), "orderStatus", o.get("orderStatus"),
                                "license", 0, "pricingTypeCode", o.get("pricingTypeCode"), "pricingTypeDescription", "", "netPrice", o.get("price"),
                                "taxPrice", 0.0, "grossPrice", o.get("price"), "costAmount", 0.0, "additionalCostSeq", 0, "dueDate", o.get("dueDate"),
                                "rentDays", o.get("rentDays"), "paymentMethod", "", "cardNumber", "", "product", row);
                    }
                return result(id == null || id.isEmpty() ? MISSING : NOT_FOUND, "unknown order " + id);
            }
            case "archive": return archive(p, u);
        }
        return null;
    }

    static Map<String, Object> purchaseRow(Map<String, Object> o, User u) {
        Map<String, Object> q = find(((Number) o.get("productId")).intValue());
        return put(full(q, u), "orderId", o.get("orderId"), "orderItemId", o.get("orderItemId"), "orderStatus", o.get("orderStatus"), "license", 0,
                "paymentMethod", "", "cardNumber", "", "netPrice", o.get("price"), "taxPrice", 0.0, "grossPrice", o.get("price"),
                "pricingTypeCode", o.get("pricingTypeCode"), "purchaseDate", o.get("purchaseDate"), "dueDate", o.get("dueDate"), "purchasePrice", 0);
    }

    static Object archive(Map<String, String> p, User u) {
        if (p.get("orderId") == null && p.get("productId") == null) return result(MISSING, "orderId missing");
        return ok();
    }

    // ---- order: billing stand-in, nothing is paid ----
    static Object order(String method, Map<String, String> p, User u) {
        switch (method) {
            case "purchase": case "initInicisPurchase": { // initInicisPurchase: the Korean shop's gateway payment, an unpaid order its gateway is to settle
                boolean inicis = "initInicisPurchase".equals(method);
                Map<String, Object> q = p.get("productId") == null ? null : find(num(p.get("productId")));
                List<Object> none = new ArrayList<>();
                if (q == null) return put(result(p.get("productId") == null ? MISSING : NOT_FOUND, "unknown product"), "list", none, "couponIssueMessages", none);
                String code = p.getOrDefault("pricingTypeCode", "01");
                Map<String, Object> price = null;
                for (Object pr : pricing(str(q.get("buy")), q.get("rent") == null ? null : str(q.get("rent")), null))
                    if (code.equals(Json.obj(pr).get("pricingTypeCode"))) price = Json.obj(pr);
                if (price == null) return put(result(NOT_FOUND, "no such pricing"), "list", none, "couponIssueMessages", none);
                // promotionId "0" is no promotion (the EG request builders always send it)
                if ((!inicis && p.get("paymentMethodAmount") != null) || (p.get("promotionId") != null && !"0".equals(p.get("promotionId")))) // settling by card, voucher or coupon is billing: never taken
                    return put(result(UNPAID, "payment is not taken by this store stand-in"), "list", none, "couponIssueMessages", none);
                long orderId = ++nextId;
                boolean free = !inicis && ((Number) price.get("price")).doubleValue() == 0; // nothing to bill: settled at once ("20"), else open ("10")
                Map<String, Object> o = put(new LinkedHashMap<>(), "orderId", orderId, "orderItemId", orderId * 10 + 1, "productId", q.get("productId"),
                        "pricingTypeCode", code, "orderStatus", free ? "20" : "10", "paidYn", free ? "Y" : "N", "price", price.get("price"), "purchaseDate", storeTime(0),
                        "dueDate", "02".equals(code) ? storeTime(2) : "", "rentDays", price.get("rentDays"));
                u.orders.add(o);
                if (inicis) // what the app hands the gateway: its transaction (paymentId), the shop's merchant id, the URL it reports the payment to
                    return put(ok(), "orderId", orderId, "orderItemId", o.get("orderItemId"), "paymentId", "INI" + orderId, "productId", q.get("productId"),
                            "merchantId", str(shop.get("merchantId")), "pHubUrl", base + "/order/method/paymentResult", "retryCount", 0);
                return put(ok(), "orderId", orderId, "orderItemId", o.get("orderItemId"), "orderStatus", o.get("orderStatus"), "productId", q.get("productId"),
                        "pricingTypeCode", code, "purchaseDate", o.get("purchaseDate"), "netPrice", price.get("price"), "taxPrice", 0.0,
                        "grossPrice", price.get("price"), "costAmount", price.get("price"), "additionalCostSeq", 0, "dueDate", o.get("dueDate"),
                        "message", free ? "Free title: the order is complete" : "Payment is not taken by this store stand-in", "list", none, "couponIssueMessages", none);
            }
            case "paymentResult": case "confirmInicisPurchase": {
                Map<String, Object> r = result(UNPAID, "payment is not taken by this store stand-in");
                return put(r, "orderId", num(p.getOrDefault("orderId", "0")), "orderItemId", 0, "paymentId", 0, "productId", num(p.getOrDefault("productId", "0")),
                        "merchantId", "", "pHubUrl", "", "retryCount", 0, "list", new ArrayList<>(), "couponIssueMessages", new ArrayList<>());
            }
            case "downloadUrl": {
                Map<String, Object> q = p.get("productId") == null ? null : find(num(p.get("productId")));
                if (q == null) return result(p.get("productId") == null ? MISSING : NOT_FOUND, "unknown product");
                if (!owns(u, q)) return result(UNPAID, "the title is not purchased");
                String media = img.replace("/img/", "/media/") + q.get("productId") + "_" + p.getOrDefault("videoAttrTypeCode", "01") + ".mp4";
                return put(ok(), "serviceId", "video", "contentId", "c" + q.get("productId"), "downloadURL", media, "indexURL", "", "captionUrl", "",
                        "fileSize", media(media).length, "lastPlayPosition", u.positions.getOrDefault(num(p.get("productId")), 0L), "surveyYn", "N");
            }
            case "registerFirstPlayExpiration": return ok();
            case "lastPlayPosition": {
                if (p.get("productId") == null) return result(MISSING, "productId missing");
                return put(ok(), "lastPlayPosition", u.positions.getOrDefault(num(p.get("productId")), 0L));
            }
            case "registerLastPlayPosition": {
                if (p.get("productId") == null) return result(MISSING, "productId missing");
                u.positions.put(num(p.get("productId")), Long.parseLong(p.getOrDefault("lastPlayPosition", "0")));
                return ok();
            }
        }
        return null;
    }

    /** A free title (every price 0), or one the user has a paid order of (an episode also through its series). */
    static boolean owns(User u, Map<String, Object> q) {
        return Double.parseDouble(str(q.get("buy"))) == 0 && (q.get("rent") == null || Double.parseDouble(str(q.get("rent"))) == 0) || paid(u, q);
    }

    /** The user has a paid order of the title (a free title's order is paid at once; an episode also through its series): they may review it. */
    static boolean paid(User u, Map<String, Object> q) {
        for (Map<String, Object> o : u.orders)
            if ("Y".equals(o.get("paidYn")) && (o.get("productId").equals(q.get("productId")) || o.get("productId").equals(q.get("parentProductId"))))
                return true;
        return false;
    }

    /** Sign-in stand-in's token endpoint (auth/oauth2/token): the access token names the code's account. */
    static Object token(Map<String, String> p) {
        String grant = p.get("grant_type");
        String code = "refresh_token".equals(grant) ? p.get("refresh_token") : p.get("code");
        if (grant == null || code == null || code.isEmpty())
            return put(new LinkedHashMap<>(), "error", "invalid_request", "error_code", "AUT_1001", "error_description", "code missing");
        String account = code.replaceFirst("^(code|r)-", ""); // the account the sign-in stand-in's auth code (code-NAME) names
        return put(new LinkedHashMap<>(), "expires_in", 3600, "token_type", "bearer", "refresh_token", "r-" + account, // each token a new one, naming the account
                "access_token", "standin-" + account + "~" + Long.toHexString(System.nanoTime())); // as the hub and token stand-ins name it: one account is one store user
    }

    // ---- helpers ----
    static User user(Map<String, String> p) {
        return users.computeIfAbsent(p.getOrDefault("userId", ""), k -> new User());
    }

    static Map<String, Object> ok() { return result(0, "OK"); }

    static Map<String, Object> result(int code, String msg) {
        return put(new LinkedHashMap<>(), "resultCode", code, "clientMessage", msg, "clientMessageDetail", code == 0 ? "" : msg);
    }

    @SuppressWarnings("unchecked")
    static <M extends Map<String, ?>> M put(M m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) ((Map<String, Object>) m).put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Pages a list by startNum/endNum (1-based, inclusive; default 1..20) into totalCount/startNum/endNum/key. */
    static Map<String, Object> page(Map<String, Object> r, String key, List<?> all, Map<String, String> p) {
        int from = Math.max(1, num(p.getOrDefault("startNum", "1"))), to = num(p.getOrDefault("endNum", "20"));
        List<Object> part = slice(all, from, to);
        return put(r, "totalCount", all.size(), "startNum", from, "endNum", from + part.size() - 1, key, part);
    }

    static List<Object> slice(List<?> all, int from, int to) {
        return new ArrayList<>(all.subList(Math.min(from - 1, all.size()), Math.max(Math.min(from - 1, all.size()), Math.min(to, all.size()))));
    }

    /** sort "01" newest first, "02" best rated, "03" title, "05" lowest price; anything else ("00", "06") keeps the catalogue order. */
    static void sort(List<Map<String, Object>> l, String sort) {
        if ("01".equals(sort)) l.sort(Comparator.comparing((Map<String, Object> q) -> str(q.get("releaseDate"))).reversed());
        else if ("02".equals(sort)) l.sort(Comparator.comparing((Map<String, Object> q) -> ((Number) q.getOrDefault("userRating", 0)).intValue()).reversed());
        else if ("03".equals(sort)) l.sort(Comparator.comparing(q -> str(q.get("productTitle"))));
        else if ("05".equals(sort)) l.sort(Comparator.comparing(q -> Double.parseDouble(str(q.get("buy")))));
    }

    static List<Map<String, Object>> filter(Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> q : products) if (f.test(q)) l.add(q);
        return l;
    }

    static List<Object> full(List<Map<String, Object>> l, User u) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : l) out.add(full(q, u));
        return out;
    }

    static List<Object> mapIds(Collection<Integer> ids, java.util.function.Function<Map<String, Object>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) { Map<String, Object> q = find(id); if (q != null) out.add(f.apply(q)); }
        return out;
    }

    static Map<String, Object> find(int id) {
        for (Map<String, Object> q : products) if (((Number) q.get("productId")).intValue() == id) return q;
        return null;
    }

    static int num(String s) {
        try { return s == null ? -1 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    /** The server's clock; `java -Dstore.clockOffsetMinutes=N stubs/server/StoreServer.java PORT` runs it N minutes off. */
    static String now(int days) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()
                + Long.getLong("store.clockOffsetMinutes", 0) * 60000L + days * 86400000L));
    }

    /**
     * now() as "yyyy-MM-dd HH:mm:ss", the form the app shows and compares purchase, due and device dates in (CommonUtil.formatDate,
     * CommonUtils.formatDateString, isRentalExpired); currentTime and review dates stay compact, as their readers parse them.
     */
    static String storeTime(int days) {
        return now(days).replaceFirst("(....)(..)(..)(..)(..)(..)", "$1-$2-$3 $4:$5:$6");
    }

    /** The size of every media file served, and so of every format listed. */
    static final int MEDIA_SIZE = 4096;

    /** A few KB of MP4-like bytes (an "ftyp" box, then filler) per media path. */
    static byte[] media(String path) {
        byte[] b = new byte[MEDIA_SIZE];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        System.arraycopy(head, 0, b, 0, head.length);
        Random r = new Random(path.hashCode());
        for (int i = head.length; i < b.length; i++) b[i] = (byte) r.nextInt(256);
        // the <muid> tag a protected file carries in its second kilobyte; VH downloads write the user's id after it
        System.arraycopy("<muid>".getBytes(StandardCharsets.US_ASCII), 0, b, 1024, 6);
        // a title's media carry its content id (downloadUrl's contentId) in their header, as a protected file does
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.matches("\\d+_.*")) System.arraycopy(("<cid>c" + name.substring(0, name.indexOf('_')) + "</cid>").getBytes(StandardCharsets.US_ASCII), 0, b, 512, name.indexOf('_') + 12);
        return b;
    }

    /** A 32x32 solid-colour placeholder PNG; the colour follows the image path. */
    static byte[] png(int seed) {
        int w = 32, h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        int rgb = 0x404040 | (seed & 0x7f7f7f);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16); raw[i + 1] = (byte) (rgb >> 8); raw[i + 2] = (byte) rgb;
            }
        Deflater def = new Deflater();
        def.setInput(raw); def.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] z = Arrays.copyOf(buf, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        for (int v : new int[]{data.length}) out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        out.writeBytes(t); out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** Tiny JSON reader/writer: objects are LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) { Json j = new Json(s); Object v = j.value(); return v; }

        @SuppressWarnings("unchecked")
        static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

        @SuppressWarnings("unchecked")
        static List<Map<String, Object>> list(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o; }

        @SuppressWarnings("unchecked")
        static List<Object> arr(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = (String) value(); ws(); i++; // ':'
                    m.put(k, value()); ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value()); ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; continue; }
                        ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Long.parseLong(n);
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        static void write(StringBuilder b, Object o) {
            if (o == null) b.append("null");
            else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                boolean first = true;
                for (Object v : (Collection<?>) o) { if (!first) b.append(','); first = false; write(b, v); }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
