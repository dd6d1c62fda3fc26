// Stand-in for the app's REST backend, for running and testing on this machine: account, version, locations,
// menus, cart and orders, tabs, visits, payment methods (and the Payment Express PxFusion card form post), rewards,
// plus the test/ routes. Answers are computed from the request and the stored data. Reads answer GET, removals
// DELETE.
package nz.co.skycity.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nz.co.skycity.backend.BackendServer.ApiError;
import nz.co.skycity.backend.BackendServer.Page;
import nz.co.skycity.backend.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static nz.co.skycity.backend.Store.bool;
import static nz.co.skycity.backend.Store.byId;
import static nz.co.skycity.backend.Store.num;
import static nz.co.skycity.backend.Store.out;
import static nz.co.skycity.backend.Store.str;

final class RestApi {

    private final Store store;
    private final PubNubHub pubnub;
    /** For test/verify?token= of booking verification links. */
    KeylessApi keyless;

    RestApi(Store store, PubNubHub pubnub) {
        this.store = store;
        this.pubnub = pubnub;
    }

    Page route(Req r) {
        String[] s = r.segs;
        String m = r.method;
        if (s.length == 0) throw new ApiError(404, "SC_0010", "Invalid route");
        if (s[0].equals("test")) return test(r);
        if (r.path.equals("version/update") && r.isRead()) return Page.of(out(store.version));
        if (bool(store.version, "maintenance")) {
            JsonObject data = out(store.version);
            data.addProperty("count", 0);
            data.add("rows", new JsonArray());
            throw new ApiError(503, "SC_0041", "We are doing some maintenance, please try again soon", data);
        }
        switch (s[0]) {
            case "session":
                if (m.equals("POST")) return signIn(r);
                if (m.equals("PUT")) return refresh(r);
                if (m.equals("DELETE")) return signOut(r);
                break;
            case "user":
                return user(r);
            case "location":
                return location(r);
            case "beacon":
                if (r.path.equals("beacon/location") && r.isRead()) return beaconLocation(r);
                break;
            case "cart":
                return cart(r);
            case "select":
                return select(r);
            case "order":
                return order(r);
            case "visit":
                return visit(r);
            case "payment":
                return payment(r);
            case "reward":
                if (s.length == 1 && r.isRead()) return Page.paged(outAll(store.rewards), r);
                break;
            default:
                break;
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
    }

    // ---------------------------------------------------------------- account

    JsonObject me(Req r) {
        String token = r.header("X-Sauce-Session");
        if (token == null || token.isEmpty()) throw new ApiError(401, "SC_0006", "You do not have a session");
        JsonObject session = store.sessionsByToken.get(token);
        if (session == null || num(session, "expiresAt") < System.currentTimeMillis()) {
            throw new ApiError(401, "SC_0036", "Session expired");
        }
        JsonObject user = store.userById(num(session, "userId"));
        if (user == null) throw new ApiError(401, "SC_0036", "Session expired");
        return user;
    }

    JsonObject userJson(JsonObject user) {
        JsonObject json = out(user);
        json.addProperty("SCIdentityId", num(user, "id"));
        String first = str(user, "firstName");
        String last = str(user, "lastName");
        json.addProperty("fullName", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        return json;
    }

    private Page sessionPage(JsonObject session, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("token", str(session, "token"));
        row.addProperty("refreshToken", str(session, "refreshToken"));
        row.addProperty("expiresAt", Store.iso(num(session, "expiresAt")));
        row.add("user", userJson(user));
        return Page.of(row);
    }

    /** Basic auth "email:password" -> the user, or 401 SC_0007. */
    private JsonObject basicAuth(Req r) {
        String header = r.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            throw new ApiError(401, "SC_0008", "Missing authorization header");
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "SC_0008", "Corrupt authorization header");
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) throw new ApiError(400, "SC_0008", "Corrupt authorization header");
        JsonObject user = store.userByEmail(decoded.substring(0, colon));
        if (user == null || !decoded.substring(colon + 1).equals(str(user, "_password"))) {
            throw new ApiError(401, "SC_0007", "Incorrect email or password");
        }
        return user;
    }

    private Page signIn(Req r) {
        JsonObject user = basicAuth(r);
        if (bool(user, "blocked")) throw new ApiError(403, "SC_0006", "This account is blocked");
        if (!bool(user, "verified")) throw new ApiError(403, "SC_0013", "Please verify your email address first");
        return sessionPage(store.newSession(user), user);
    }

    private Page refresh(Req r) {
        JsonObject session = store.sessionsByRefresh.get(str(r.json(), "refreshToken"));
        if (session == null || store.userById(num(session, "userId")) == null) {
            throw new ApiError(404, "SC_0003", "Session not found");
        }
        return sessionPage(store.refresh(session), store.userById(num(session, "userId")));
    }

    private Page signOut(Req r) {
        String token = r.header("X-Sauce-Session");
        JsonObject session = token == null ? null : store.sessionsByToken.get(token);
        if (session != null) store.endSession(session);
        return Page.empty();
    }

    private Page user(Req r) {
        String sub = r.segs.length > 1 ? r.path.substring(5) : "";
        String m = r.method;
        switch (sub) {
            case "":
                if (r.isRead()) return Page.of(userJson(me(r)));
                if (m.equals("PUT")) return changePassword(r);
                break;
            case "profile":
            case "extprofile":
                if (r.isRead()) return Page.of(userJson(me(r)));
                if (m.equals("PUT")) return updateProfile(r);
                break;
            case "profile/image":
                if (m.equals("POST")) return profileImage(r);
                break;
            case "register":
            case "dropin-register":
                if (m.equals("POST")) return register(r);
                break;
            case "verify":
            case "dropin-verify":
                if (m.equals("POST")) return sendVerification(r);
                if (r.isRead()) return checkVerification(r);
                break;
            case "password":
                if (m.equals("POST")) return resetPassword(r);
                break;
            default:
                break;
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
    }

    private Page changePassword(Req r) {
        JsonObject user = me(r);
        JsonObject auth = basicAuth(r);
        if (auth != user) throw new ApiError(401, "SC_0007", "Incorrect email or password");
        String hash = str(r.json(), "passwordHash");
        if (hash == null || hash.isEmpty()) throw ApiError.invalid("A new password is required");
        user.addProperty("_password", hash);
        return Page.of(userJson(user));
    }

    private Page updateProfile(Req r) {
        JsonObject user = me(r);
        JsonObject body = r.json();
        for (String key : new String[]{"firstName", "lastName", "city", "suburb", "dob", "alertPreference"}) {
            if (body.has(key)) user.add(key, body.get(key));
        }
        if (body.has("mobileNumber")) {
            String mobile = str(body, "mobileNumber");
            for (JsonObject other : store.users) {
                if (other != user && mobile != null && mobile.equals(str(other, "mobileNumber"))) {
                    throw new ApiError(409, "SC_0027", "This mobile number is already in use");
                }
            }
            user.add("mobileNumber", body.get("mobileNumber"));
        }
        return Page.of(userJson(user));
    }

    private Page profileImage(Req r) {
        JsonObject user = me(r);
        byte[] file = r.multipartFile();
        if (file == null || file.length == 0) throw new ApiError(400, "SC_0029", "Unable to upload image");
        String name = "profile-" + num(user, "id") + "-" + UUID.randomUUID() + ".png";
        store.files.put(name, file);
        user.addProperty("imageUrl", store.baseUrl + "files/" + name);
        user.addProperty("imageThumbUrl", store.baseUrl + "files/" + name);
        return Page.of(userJson(user));
    }

    private Page register(Req r) {
        JsonObject body = r.json();
        String email = str(body, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.invalid("A valid email is required");
        String password = str(body, "passwordHash");
        if (password == null || password.isEmpty()) throw ApiError.invalid("A password is required");
        if (store.userByEmail(email) != null) throw new ApiError(409, "SC_0026", "An account with this email already exists");
        String mobile = str(body, "mobileNumber");
        for (JsonObject other : store.users) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(str(other, "mobileNumber"))) {
                throw new ApiError(409, "SC_0027", "This mobile number is already in use");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", store.newId());
        user.addProperty("email", email.trim());
        user.addProperty("_password", password);
        user.addProperty("mobileNumber", mobile);
        user.addProperty("firstName", str(body, "firstName"));
        user.addProperty("lastName", str(body, "lastName"));
        user.addProperty("city", str(body, "city"));
        user.addProperty("suburb", str(body, "suburb"));
        user.add("dob", body.has("dob") ? body.get("dob") : null);
        user.addProperty("uuid", UUID.randomUUID().toString());
        user.addProperty("verified", false);
        user.addProperty("emailVerified", false);
        user.addProperty("mobileVerified", false);
        user.addProperty("blocked", false);
        user.add("imageUrl", null);
        user.add("imageThumbUrl", null);
        user.addProperty("facebook", false);
        user.addProperty("google", false);
        user.addProperty("alertPreference", "push");
        JsonObject tiers = new JsonObject();
        tiers.addProperty("count", 0);
        tiers.add("rows", new JsonArray());
        user.add("userTier", tiers);
        store.users.add(user);
        return Page.of(userJson(user));
    }

    private Page sendVerification(Req r) {
        JsonObject body = r.json();
        JsonObject user = store.userByEmail(str(body, "identifier"));
        if (user == null) throw ApiError.notFound("User");
        String checkToken = Store.token(16);
        String linkToken = Store.token(16);
        user.addProperty("_checkToken", checkToken);
        user.addProperty("_linkToken", linkToken);
        store.mail(str(user, "email"), "Verify your email",
                "Follow the link to verify your email address.", store.baseUrl + "test/verify?token=" + linkToken, linkToken);
        JsonObject row = new JsonObject();
        row.addProperty("checkToken", checkToken);
        row.addProperty("type", str(body, "type"));
        row.addProperty("identifier", str(user, "email"));
        return Page.of(row);
    }

    private Page checkVerification(Req r) {
        JsonObject user = store.userByEmail(r.param("identifier"));
        String token = r.param("token");
        if (user == null || token == null || !token.equals(str(user, "_checkToken"))) throw ApiError.notFound("Verification");
        if (!bool(user, "verified")) throw new ApiError(403, "SC_0013", "Email not verified yet");
        return sessionPage(store.newSession(user), user);
    }

    private Page resetPassword(Req r) {
        JsonObject user = store.userByEmail(str(r.json(), "email"));
        if (user != null) {
            String token = Store.token(16);
            user.addProperty("_resetToken", token);
            store.mail(str(user, "email"), "Reset your password", "Follow the link to choose a new password.",
                    store.baseUrl + "test/reset?token=" + token, token);
        }
        return Page.empty();
    }

    boolean markVerified(String email) {
        JsonObject user = store.userByEmail(email);
        if (user == null) return false;
        user.addProperty("verified", true);
        user.addProperty("emailVerified", true);
        return true;
    }

    boolean followLink(String token) {
        if (token == null) return false;
        for (JsonObject user : store.users) {
            if (token.equals(str(user, "_linkToken"))) return markVerified(str(user, "email"));
        }
        return false;
    }

    // ---------------------------------------------------------------- locations and menus

    private List<JsonObject> outAll(List<JsonObject> list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : list) result.add(out(o));
        return result;
    }

    private JsonObject locationOr404(String id) {
        JsonObject location = byId(store.locations, parseId(id));
        if (location == null) throw ApiError.notFound("Location");
        return location;
    }

    static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean matches(JsonObject o, Map<String, String> search, boolean contains) {
        for (Map.Entry<String, String> e : search.entrySet()) {
            String key = e.getKey().equals("locationId") ? "id" : e.getKey();
            String value = str(o, key);
            if (value == null) return false;
            if (contains ? !value.toLowerCase().contains(e.getValue().toLowerCase()) : !value.equalsIgnoreCase(e.getValue())) {
                if (!(o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isNumber()
                        && num(o, key) == parseId(e.getValue()))) {
                    return false;
                }
            }
        }
        return true;
    }

    private Page location(Req r) {
        String[] s = r.segs;
        if (s.length == 1 && r.isRead()) {
            List<JsonObject> all = new ArrayList<>();
            Map<String, String> search = r.pairs("search");
            for (JsonObject location : store.locations) {
                if (matches(location, search, true) && matches(location, r.pairs("filters"), false)) all.add(out(location));
            }
            return Page.paged(all, r);
        }
        JsonObject location = locationOr404(s[1]);
        long id = num(location, "id");
        if (s.length == 2 && r.isRead()) return Page.of(out(location));
        String rest = String.join("/", java.util.Arrays.copyOfRange(s, 2, s.length));
        if (rest.equals("feature") && r.isRead()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : store.features) if (num(f, "DILocationId") == id) rows.add(out(f));
            rows.sort(Comparator.comparingLong(f -> num(f, "order")));
            return Page.of(rows);
        }
        if (s.length >= 3 && s[2].equals("menu") && r.isRead()) return menu(r, id, s);
        if (s.length >= 4 && s[2].equals("wayfinding") && r.isRead()) {
            List<JsonObject> stored = switch (s[3]) {
                case "zone" -> store.zones;
                case "floor" -> store.floors;
                case "beacon" -> store.beacons;
                case "node" -> store.nodes;
                case "path" -> store.paths;
                default -> new ArrayList<>();
            };
            List<JsonObject> rows = new ArrayList<>();
            Map<String, String> search = r.pairs("search");
            for (JsonObject item : stored) {
                if (num(item, "DILocationId") == id && matches(item, search, false)) rows.add(out(item));
            }
            return Page.paged(rows, r);
        }
        if (rest.equals("starred")) {
            JsonObject me = me(r);
            JsonObject selection = starred(me, id);
            if (r.isRead()) {
                if (selection == null) throw ApiError.notFound("Starred list");
                return Page.of(selectionJson(selection));
            }
            if (r.method.equals("POST")) {
                if (selection == null) {
                    selection = new JsonObject();
                    selection.addProperty("id", store.newId());
                    selection.addProperty("type", "STARRED");
                    selection.addProperty("DILocationId", id);
                    selection.addProperty("_userId", num(me, "id"));
                    selection.add("_items", new JsonArray());
                    store.selections.add(selection);
                }
                return Page.of(selectionJson(selection));
            }
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + r.method + " " + r.path);
    }

    private Page menu(Req r, long locationId, String[] s) {
        // location/{id}/menu/category | menu/section/{n}/category | menu/category/{categoryId}/item | menu/item[/{itemId}]
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : store.categories) if (num(c, "DILocationId") == locationId) categories.add(c);
        categories.sort(Comparator.comparingLong(c -> num(c, "displayOrder")));
        if (s.length == 4 && s[3].equals("category")) return Page.paged(outAll(categories), r);
        if (s.length == 6 && s[3].equals("section") && s[5].equals("category")) {
            JsonObject parent = null;
            for (JsonObject c : categories) if (num(c, "displayOrder") == parseId(s[4])) parent = c;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : categories) {
                if (parent != null && c.has("parentCategories") && c.getAsJsonArray("parentCategories").toString()
                        .matches(".*\\b" + num(parent, "id") + "\\b.*")) {
                    rows.add(out(c));
                }
            }
            return Page.paged(rows, r);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.menuItems) if (num(item, "DILocationId") == locationId) items.add(item);
        items.sort(Comparator.comparingLong(i -> num(i, "displayOrder")));
        if (s.length == 4 && s[3].equals("item")) return Page.paged(outAll(items), r);
        if (s.length == 5 && s[3].equals("item")) {
            for (JsonObject item : items) if (num(item, "id") == parseId(s[4])) return Page.of(out(item));
            throw ApiError.notFound("Menu item");
        }
        if (s.length == 6 && s[3].equals("category") && s[5].equals("item")) {
            JsonObject category = null;
            // the app sends the category id here (FPMenuCategory.getCategoryId())
            for (JsonObject c : categories) if (num(c, "id") == parseId(s[4])) category = c;
            if (category == null) throw ApiError.notFound("Category");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject item : items) {
                for (JsonElement id : item.getAsJsonArray("categoryIds")) {
                    if (id.getAsLong() == num(category, "id")) rows.add(out(item));
                }
            }
            return Page.paged(rows, r);
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + r.method + " " + r.path);
    }

    private Page beaconLocation(Req r) {
        String uuid = r.param("regionUUID");
        for (JsonObject location : store.locations) {
            if (uuid != null && uuid.equalsIgnoreCase(str(location, "regionUUID"))) return Page.of(out(location));
        }
        throw ApiError.notFound("Location");
    }

    // ---------------------------------------------------------------- items, cart, starred selections

    private JsonObject menuItem(long id) {
        JsonObject item = byId(store.menuItems, id);
        if (item == null) throw ApiError.notFound("Menu item");
        return item;
    }

    /** Checks the {menuItemModId, menuItemModValueIds[]} list against the item's modifier groups. */
    private JsonArray checkModifiers(JsonObject item, JsonElement modifiers) {
        JsonArray result = new JsonArray();
        if (modifiers == null || !modifiers.isJsonArray()) return result;
        for (JsonElement e : modifiers.getAsJsonArray()) {
            JsonObject mod = e.getAsJsonObject();
            JsonObject group = null;
            for (JsonElement g : item.getAsJsonArray("modifiers")) {
                if (num(g.getAsJsonObject(), "id") == num(mod, "menuItemModId")) group = g.getAsJsonObject();
            }
            if (group == null) throw ApiError.invalid("Unknown modifier " + num(mod, "menuItemModId"));
            JsonArray ids = mod.has("menuItemModValueIds") && mod.get("menuItemModValueIds").isJsonArray()
                    ? mod.getAsJsonArray("menuItemModValueIds") : new JsonArray();
            long max = num(group, "maxSelections");
            if (max > 0 && ids.size() > max) throw ApiError.invalid("Too many choices for " + str(group, "name"));
            for (JsonElement id : ids) {
                if (value(group, id.getAsLong()) == null) throw ApiError.invalid("Unknown option " + id);
            }
            JsonObject clean = new JsonObject();
            clean.addProperty("menuItemModId", num(mod, "menuItemModId"));
            clean.add("menuItemModValueIds", ids.deepCopy());
            result.add(clean);
        }
        return result;
    }

    private static JsonObject value(JsonObject group, long id) {
        for (JsonElement v : group.getAsJsonArray("values")) if (num(v.getAsJsonObject(), "id") == id) return v.getAsJsonObject();
        return null;
    }

    /** Price of one unit: item price plus the chosen options' prices (cents). */
    private long unitPrice(JsonObject stored) {
        JsonObject item = byId(store.menuItems, num(stored, "menuItemId"));
        if (item == null) return 0;
        long price = num(item, "price");
        for (JsonElement e : stored.getAsJsonArray("modifiers")) {
            JsonObject mod = e.getAsJsonObject();
            for (JsonElement g : item.getAsJsonArray("modifiers")) {
                if (num(g.getAsJsonObject(), "id") != num(mod, "menuItemModId")) continue;
                for (JsonElement id : mod.getAsJsonArray("menuItemModValueIds")) {
                    JsonObject v = value(g.getAsJsonObject(), id.getAsLong());
                    if (v != null) price += num(v, "price");
                }
            }
        }
        return price;
    }

    private long itemTotal(JsonObject stored) {
        return unitPrice(stored) * num(stored, "count");
    }

    /** A stored line (cart, order or starred item) as the app reads it (ItemParser). */
    private JsonObject itemJson(JsonObject stored) {
        JsonObject item = byId(store.menuItems, num(stored, "menuItemId"));
        JsonObject json = new JsonObject();
        json.addProperty("id", num(stored, "id"));
        json.addProperty("count", num(stored, "count"));
        json.addProperty("totalAmount", itemTotal(stored));
        json.add("note", stored.get("note"));
        json.add("purchaseTime", stored.get("purchaseTime"));
        json.add("menuItem", item == null ? null : out(item));
        JsonArray applied = new JsonArray();
        if (item != null) {
            for (JsonElement e : stored.getAsJsonArray("modifiers")) {
                JsonObject mod = e.getAsJsonObject();
                for (JsonElement g : item.getAsJsonArray("modifiers")) {
                    JsonObject group = g.getAsJsonObject();
                    if (num(group, "id") != num(mod, "menuItemModId")) continue;
                    JsonObject groupJson = out(group);
                    JsonArray values = new JsonArray();
                    for (JsonElement id : mod.getAsJsonArray("menuItemModValueIds")) {
                        JsonObject v = value(group, id.getAsLong());
                        if (v != null) values.add(out(v));
                    }
                    groupJson.add("appliedValues", values);
                    applied.add(groupJson);
                }
            }
        }
        json.add("appliedModifiers", applied);
        return json;
    }

    /** Adds the items to the order as lines bought now, as the venue puts them on it. */
    private void addLines(JsonObject order, JsonArray items) {
        for (JsonElement e : items) {
            JsonObject line = newLine(e.getAsJsonObject(), true);
            line.addProperty("purchaseTime", Store.now());
            order.getAsJsonArray("_items").add(line);
        }
    }

    private JsonObject newLine(JsonObject body, boolean withNote) {
        JsonObject item = menuItem(num(body, "menuItemId"));
        if (!bool(item, "inStock")) throw ApiError.invalid(str(item, "name") + " is not available");
        long count = body.has("count") ? num(body, "count") : 1;
        if (count <= 0) throw ApiError.invalid("Count must be at least 1");
        JsonObject line = new JsonObject();
        line.addProperty("id", store.newId());
        line.addProperty("menuItemId", num(item, "id"));
        line.addProperty("count", count);
        line.add("note", withNote && body.has("note") ? body.get("note") : null);
        line.add("purchaseTime", null);
        line.add("modifiers", checkModifiers(item, body.get("modifiers")));
        return line;
    }

    private JsonObject cartOf(JsonObject user) {
        for (JsonObject cart : store.carts) if (num(cart, "_userId") == num(user, "id")) return cart;
        return null;
    }

    private JsonObject newCart(JsonObject user, long locationId) {
        JsonObject location = locationOr404(String.valueOf(locationId));
        JsonObject old = cartOf(user);
        if (old != null) store.carts.remove(old);
        JsonObject cart = new JsonObject();
        cart.addProperty("id", store.newId());
        cart.addProperty("_userId", num(user, "id"));
        cart.addProperty("DILocationId", num(location, "id"));
        cart.addProperty("creationMinutes", location.has("creationMinutes") ? num(location, "creationMinutes") : 30);
        cart.addProperty("numberOfGuests", 1);
        cart.add("deliveryNote", null);
        cart.add("deliveryTime", null);
        cart.addProperty("chargeToRoom", false);
        cart.add("paymentMethodId", null);
        cart.add("zoneId", null);
        cart.add("_items", new JsonArray());
        cart.addProperty("lastUpdated", Store.now());
        store.carts.add(cart);
        return cart;
    }

    private JsonObject cartJson(JsonObject cart) {
        JsonObject json = out(cart);
        JsonArray items = new JsonArray();
        long total = 0;
        for (JsonElement e : cart.getAsJsonArray("_items")) {
            items.add(itemJson(e.getAsJsonObject()));
            total += itemTotal(e.getAsJsonObject());
        }
        json.addProperty("totalAmount", total);
        json.add("items", items);
        return json;
    }

    private static JsonObject line(JsonObject holder, String id) {
        for (JsonElement e : holder.getAsJsonArray("_items")) {
            if (num(e.getAsJsonObject(), "id") == parseId(id)) return e.getAsJsonObject();
        }
        throw ApiError.notFound("Item");
    }

    private Page cart(Req r) {
        JsonObject me = me(r);
        String[] s = r.segs;
        String m = r.method;
        JsonObject cart = cartOf(me);
        if (s.length == 1) {
            if (r.isRead()) {
                if (cart == null) return Page.empty(); // no cart yet: the app syncs it on every menu visit
                return Page.of(cartJson(cart));
            }
            if (m.equals("POST")) {
                long locationId = num(r.json(), "locationId");
                if (cart == null || num(cart, "DILocationId") != locationId) cart = newCart(me, locationId);
                return Page.of(cartJson(cart));
            }
            if (m.equals("PUT")) {
                if (cart == null) throw ApiError.notFound("Cart");
                JsonObject body = r.json();
                if (body.has("paymentMethodId") && !body.get("paymentMethodId").isJsonNull()) {
                    ownMethod(me, num(body, "paymentMethodId"));
                    cart.addProperty("chargeToRoom", false);
                }
                if (bool(body, "chargeToRoom")) cart.add("paymentMethodId", null);
                // The app's CartApi.updateCart sends the delivery time, room and payment and reads an order back:
                // PUT cart places the order (as cart/submit does).
                return placeOrder(me, body);
            }
        }
        if (s.length >= 2 && s[1].equals("submit") && m.equals("POST")) return placeOrder(me, r.json());
        if (s.length >= 2 && s[1].equals("item")) {
            if (s.length == 2 && m.equals("POST")) {
                JsonObject line = newLine(r.json(), true);
                long locationId = num(menuItem(num(line, "menuItemId")), "DILocationId");
                if (cart == null || num(cart, "DILocationId") != locationId) cart = newCart(me, locationId);
                cart.getAsJsonArray("_items").add(line);
                cart.addProperty("lastUpdated", Store.now());
                return Page.of(cartJson(cart));
            }
            if (cart == null) throw ApiError.notFound("Cart");
            if (s.length == 2 && m.equals("DELETE")) {
                cart.add("_items", new JsonArray());
                cart.addProperty("lastUpdated", Store.now());
                return Page.of(cartJson(cart));
            }
            if (s.length == 3) {
                JsonObject line = line(cart, s[2]);
                if (m.equals("DELETE") || (m.equals("PUT") && r.json().has("count") && num(r.json(), "count") <= 0)) {
                    cart.getAsJsonArray("_items").remove(line);
                } else if (m.equals("PUT")) {
                    JsonObject body = r.json();
                    if (body.has("count")) line.addProperty("count", num(body, "count"));
                    if (body.has("note")) line.add("note", body.get("note"));
                    if (body.has("modifiers")) {
                        line.add("modifiers", checkModifiers(menuItem(num(line, "menuItemId")), body.get("modifiers")));
                    }
                } else {
                    throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
                }
                cart.addProperty("lastUpdated", Store.now());
                return Page.of(cartJson(cart));
            }
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
    }

    private JsonObject starred(JsonObject user, long locationId) {
        for (JsonObject sel : store.selections) {
            if (num(sel, "_userId") == num(user, "id") && num(sel, "DILocationId") == locationId) return sel;
        }
        return null;
    }

    private JsonObject selectionJson(JsonObject selection) {
        JsonObject json = out(selection);
        json.addProperty("DISelectId", num(selection, "id"));
        json.addProperty("SCIdentityId", num(selection, "_userId"));
        JsonArray items = new JsonArray();
        for (JsonElement e : selection.getAsJsonArray("_items")) items.add(itemJson(e.getAsJsonObject()));
        json.add("items", items);
        return json;
    }

    private Page select(Req r) {
        // select/{kind}[/item[/{itemId}]]; kind is the selection id (or "starred": the user's latest list)
        JsonObject me = me(r);
        String[] s = r.segs;
        if (s.length < 2) throw new ApiError(404, "SC_0010", "Invalid route");
        JsonObject selection = null;
        for (JsonObject sel : store.selections) {
            if (num(sel, "_userId") != num(me, "id")) continue;
            if (num(sel, "id") == parseId(s[1]) || s[1].equalsIgnoreCase(str(sel, "type"))) selection = sel;
        }
        if (selection == null) throw ApiError.notFound("Selection");
        if (s.length == 2 && r.isRead()) return Page.of(selectionJson(selection));
        if (s.length == 3 && s[2].equals("item") && r.method.equals("POST")) {
            JsonObject line = newLine(r.json(), false);
            if (num(menuItem(num(line, "menuItemId")), "DILocationId") != num(selection, "DILocationId")) {
                throw ApiError.invalid("This item is not on this venue's menu");
            }
            selection.getAsJsonArray("_items").add(line);
            return Page.of(selectionJson(selection));
        }
        if (s.length == 4 && s[2].equals("item") && r.method.equals("DELETE")) {
            selection.getAsJsonArray("_items").remove(line(selection, s[3]));
            return Page.of(selectionJson(selection));
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- orders, tabs, visits

    private long orderTotal(JsonObject order) {
        long total = "DELIVERY".equals(str(order, "type")) ? 500 : 0; // the service charge the cart adds
        for (JsonElement e : order.getAsJsonArray("_items")) total += itemTotal(e.getAsJsonObject());
        return total;
    }

    JsonObject orderJson(JsonObject order) {
        JsonObject json = out(order);
        long total = orderTotal(order);
        long paid = num(order, "paidAmount");
        long count = 0;
        JsonArray items = new JsonArray();
        JsonArray summary = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("_items")) {
            JsonObject line = e.getAsJsonObject();
            count += num(line, "count");
            items.add(itemJson(line));
            JsonObject menuItem = byId(store.menuItems, num(line, "menuItemId"));
            if (menuItem != null) summary.add(out(menuItem));
        }
        String status = str(order, "status");
        json.addProperty("totalAmount", total);
        json.addProperty("taxAmount", Math.round(total * 3.0 / 23.0));
        json.addProperty("itemCount", count);
        json.addProperty("totalRemaining", "OPEN".equals(status) || "UNPAID".equals(status)
                ? Math.max(0, total + num(order, "tipAmount") - paid) : 0);
        json.addProperty("SCIdentityId", num(order, "_userId"));
        JsonObject location = byId(store.locations, num(order, "DILocationId"));
        json.add("location", location == null ? null : out(location));
        JsonObject zone = order.has("WFZoneId") && !order.get("WFZoneId").isJsonNull() ? byId(store.zones, num(order, "WFZoneId")) : null;
        json.add("zone", zone == null ? null : out(zone));
        json.add("orderItems", items);
        json.add("summaryItems", summary);
        json.add("orderPayments", order.getAsJsonArray("_payments").deepCopy());
        json.add("sharedUsers", new JsonArray());
        json.addProperty("currency", "NZD");
        return json;
    }

    private JsonObject ownOrder(JsonObject me, String id) {
        JsonObject order = byId(store.orders, parseId(id));
        if (order == null || num(order, "_userId") != num(me, "id")) throw ApiError.notFound("Order");
        return order;
    }

    private JsonObject newOrder(JsonObject user, String type, long locationId) {
        JsonObject order = new JsonObject();
        int id = store.newId();
        order.addProperty("id", id);
        order.addProperty("_userId", num(user, "id"));
        order.addProperty("type", type);
        order.addProperty("status", "OPEN");
        order.addProperty("posReference", (type.equals("TAB") ? "TAB-" : "RS-") + id);
        order.addProperty("DILocationId", locationId);
        order.addProperty("startTime", Store.now());
        order.add("endTime", null);
        order.add("deliveryTime", null);
        order.add("WFZoneId", null);
        order.addProperty("chargeToRoom", false);
        order.add("PYPaymentMethodId", null);
        order.addProperty("paidAmount", 0);
        order.addProperty("repaidAmount", 0);
        order.addProperty("tipAmount", 0);
        order.addProperty("feedbackSent", false);
        order.addProperty("deliveryInProgress", false);
        order.add("deliveryNote", null);
        order.addProperty("numberOfGuests", 1);
        order.add("_items", new JsonArray());
        order.add("_payments", new JsonArray());
        store.orders.add(order);
        return order;
    }

    private void raiseOrderEvent(JsonObject order, String event) {
        JsonObject user = store.userById(num(order, "_userId"));
        if (user == null) return;
        JsonObject data = new JsonObject();
        data.addProperty("orderId", num(order, "id"));
        data.addProperty("status", str(order, "status"));
        pubnub.publishEvent(str(user, "uuid"), event, data);
    }

    private void addPayment(JsonObject order, long amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("id", store.newId());
        payment.addProperty("totalAmount", amount);
        payment.addProperty("paymentTime", Store.now());
        payment.addProperty("SCIdentityId", num(order, "_userId"));
        order.getAsJsonArray("_payments").add(payment);
        order.addProperty("paidAmount", num(order, "paidAmount") + amount);
    }

    /** The cart becomes a DELIVERY order (room service); paid by card now, or charged to the room. */
    private Page placeOrder(JsonObject me, JsonObject body) {
        JsonObject cart = cartOf(me);
        if (cart == null || cart.getAsJsonArray("_items").size() == 0) throw ApiError.invalid("Your cart is empty");
        for (String key : new String[]{"deliveryTime", "chargeToRoom", "paymentMethodId", "numberOfGuests", "deliveryNote", "zoneId"}) {
            if (body.has(key)) cart.add(key, body.get(key));
        }
        boolean toRoom = bool(cart, "chargeToRoom");
        JsonObject method = null;
        if (!toRoom) {
            method = cart.has("paymentMethodId") && !cart.get("paymentMethodId").isJsonNull()
                    ? ownMethod(me, num(cart, "paymentMethodId")) : defaultMethod(me);
            if (method == null) throw ApiError.invalid("Please add a payment method");
        }
        JsonObject order = newOrder(me, "DELIVERY", num(cart, "DILocationId"));
        for (JsonElement e : cart.getAsJsonArray("_items")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("purchaseTime", Store.now());
            order.getAsJsonArray("_items").add(line);
        }
        String deliveryTime = str(cart, "deliveryTime");
        order.addProperty("deliveryTime", deliveryTime != null ? deliveryTime
                : Store.iso(System.currentTimeMillis() + num(cart, "creationMinutes") * 60000L));
        order.add("WFZoneId", cart.get("zoneId"));
        order.addProperty("chargeToRoom", toRoom);
        if (method != null) {
            order.addProperty("PYPaymentMethodId", num(method, "id"));
            addPayment(order, orderTotal(order));
        }
        order.add("deliveryNote", cart.get("deliveryNote"));
        order.add("numberOfGuests", cart.get("numberOfGuests"));
        store.carts.remove(cart);
        raiseOrderEvent(order, "order-opened");
        return Page.of(orderJson(order));
    }

    JsonObject openTab(JsonObject body) {
        JsonObject user = body.has("email") ? store.userByEmail(str(body, "email")) : null;
        if (user == null) throw ApiError.notFound("User");
        JsonObject location = locationOr404(String.valueOf(num(body, "locationId")));
        for (JsonObject o : store.orders) {
            if (num(o, "_userId") == num(user, "id") && "TAB".equals(str(o, "type")) && "OPEN".equals(str(o, "status"))
                    && num(o, "DILocationId") == num(location, "id")) {
                return orderJson(o);
            }
        }
        JsonObject order = newOrder(user, "TAB", num(location, "id"));
        JsonObject method = defaultMethod(user);
        if (method != null) order.addProperty("PYPaymentMethodId", num(method, "id"));
        if (body.has("items")) addLines(order, body.getAsJsonArray("items"));
        JsonObject visit = startVisit(user, num(location, "id"), null, "tab");
        visit.addProperty("_orderId", num(order, "id"));
        raiseOrderEvent(order, "order-opened");
        return orderJson(order);
    }

    private Page order(Req r) {
        JsonObject me = me(r);
        String[] s = r.segs;
        String m = r.method;
        if (s.length == 1 && r.isRead()) {
            Map<String, String> filters = r.pairs("filters");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : store.orders) if (num(o, "_userId") == num(me, "id")) mine.add(o);
            mine.sort(Comparator.comparing((JsonObject o) -> str(o, "startTime")).reversed());
            for (JsonObject o : mine) {
                if (filters.containsKey("type") && !filters.get("type").equalsIgnoreCase(str(o, "type"))) continue;
                if (filters.containsKey("status") && !filters.get("status").equalsIgnoreCase(str(o, "status"))) continue;
                if (filters.containsKey("locationId") && num(o, "DILocationId") != parseId(filters.get("locationId"))) continue;
                rows.add(orderJson(o));
            }
            return Page.paged(rows, r);
        }
        if (s.length == 1 && m.equals("POST")) {
            JsonObject body = r.json();
            if ("TAB".equalsIgnoreCase(str(body, "type"))) {
                body.addProperty("email", str(me, "email"));
                return Page.of(openTab(body));
            }
            return placeOrder(me, body);
        }
        JsonObject order = ownOrder(me, s[1]);
        if (s.length == 2 && r.isRead()) return Page.of(orderJson(order));
        if (s.length == 2 && m.equals("PUT")) {
            JsonObject body = r.json();
            if (bool(body, "close")) closeTab(me, order, num(body, "tipAmount"));
            return Page.of(orderJson(order));
        }
        if (s.length == 3 && s[2].equals("method") && m.equals("PUT")) {
            JsonElement id = r.json().get("paymentMethodId");
            if (id == null || id.isJsonNull()) {
                order.add("PYPaymentMethodId", null);
            } else {
                order.addProperty("PYPaymentMethodId", num(ownMethod(me, id.getAsLong()), "id"));
                order.addProperty("chargeToRoom", false);
            }
            return Page.of(orderJson(order));
        }
        if (s.length == 3 && s[2].equals("feedback") && m.equals("POST")) {
            JsonObject feedback = r.json().deepCopy();
            feedback.addProperty("createdAt", Store.now());
            order.add("_feedback", feedback);
            order.addProperty("feedbackSent", true);
            return Page.of(orderJson(order));
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
    }

    private void closeTab(JsonObject me, JsonObject order, long tip) {
        String status = str(order, "status");
        if (!"OPEN".equals(status) && !"UNPAID".equals(status)) throw ApiError.invalid("This tab is already closed");
        if (tip < 0) throw ApiError.invalid("The tip can't be negative");
        JsonObject method = null;
        if (!bool(order, "chargeToRoom")) {
            method = order.has("PYPaymentMethodId") && !order.get("PYPaymentMethodId").isJsonNull()
                    ? byId(store.paymentMethods, num(order, "PYPaymentMethodId")) : defaultMethod(me);
            if (method == null) throw ApiError.invalid("Please add a payment method");
            order.addProperty("PYPaymentMethodId", num(method, "id"));
        }
        order.addProperty("tipAmount", tip);
        long due = orderTotal(order) + tip - num(order, "paidAmount");
        if (due > 0) addPayment(order, due);
        order.addProperty("status", bool(order, "chargeToRoom") ? "TOROOM" : "PAID");
        order.addProperty("endTime", Store.now());
        endVisits(order);
        raiseOrderEvent(order, "order-closed");
    }

    /** A closed order's visits end with it. */
    private void endVisits(JsonObject order) {
        for (JsonObject visit : store.visits) {
            if (num(visit, "_orderId") == num(order, "id") && bool(visit, "active")) {
                visit.addProperty("active", false);
                visit.addProperty("endTime", Store.now());
            }
        }
    }

    private JsonObject startVisit(JsonObject user, long locationId, JsonElement zoneId, String type) {
        for (JsonObject visit : store.visits) {
            if (num(visit, "_userId") == num(user, "id") && bool(visit, "active")) {
                if (num(visit, "DILocationId") == locationId) return visit;
                visit.addProperty("active", false);
                visit.addProperty("endTime", Store.now());
            }
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", store.newId());
        visit.addProperty("_userId", num(user, "id"));
        visit.addProperty("DILocationId", locationId);
        visit.addProperty("type", type);
        visit.addProperty("active", true);
        visit.addProperty("startTime", Store.now());
        visit.add("endTime", null);
        visit.add("WFZoneId", zoneId);
        visit.add("posReference", null);
        store.visits.add(visit);
        return visit;
    }

    JsonObject visitJson(JsonObject visit) {
        JsonObject json = out(visit);
        JsonObject location = byId(store.locations, num(visit, "DILocationId"));
        json.add("location", location == null ? null : out(location));
        JsonObject order = visit.has("_orderId") ? byId(store.orders, num(visit, "_orderId")) : null;
        json.add("order", order == null ? null : orderJson(order));
        if (order != null) json.addProperty("posReference", str(order, "posReference"));
        json.addProperty("SCIdentityId", num(visit, "_userId"));
        JsonObject zone = visit.get("WFZoneId") != null && !visit.get("WFZoneId").isJsonNull()
                ? byId(store.zones, num(visit, "WFZoneId")) : null;
        json.add("zone", zone == null ? null : out(zone));
        return json;
    }

    private Page visit(Req r) {
        JsonObject me = me(r);
        String[] s = r.segs;
        if (s.length == 1 && r.isRead()) {
            Map<String, String> search = r.pairs("search");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject v : store.visits) {
                if (num(v, "_userId") != num(me, "id")) continue;
                if (search.containsKey("locationId") && num(v, "DILocationId") != parseId(search.get("locationId"))) continue;
                mine.add(v);
            }
            mine.sort(Comparator.comparing((JsonObject v) -> !bool(v, "active"))
                    .thenComparing(Comparator.comparing((JsonObject v) -> str(v, "startTime")).reversed()));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : mine) rows.add(visitJson(v));
            return Page.paged(rows, r);
        }
        if (s.length == 1 && r.method.equals("POST")) {
            JsonObject body = r.json();
            JsonObject location = locationOr404(String.valueOf(num(body, "locationId")));
            String type = str(body, "type");
            return Page.of(visitJson(startVisit(me, num(location, "id"), body.get("zoneId"), type == null ? "app" : type)));
        }
        if (s.length == 2 && r.method.equals("PUT")) {
            JsonObject visit = byId(store.visits, parseId(s[1]));
            if (visit == null || num(visit, "_userId") != num(me, "id")) throw ApiError.notFound("Visit");
            JsonObject body = r.json();
            if (body.has("zoneId")) visit.add("WFZoneId", body.get("zoneId"));
            if (body.has("active")) {
                boolean active = bool(body, "active");
                if (!active && bool(visit, "active")) visit.addProperty("endTime", Store.now());
                visit.addProperty("active", active);
            }
            return Page.of(visitJson(visit));
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + r.method + " " + r.path);
    }

    // ---------------------------------------------------------------- payment methods

    private List<JsonObject> methodsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pm : store.paymentMethods) if (num(pm, "_userId") == num(user, "id")) list.add(pm);
        return list;
    }

    private JsonObject ownMethod(JsonObject user, long id) {
        JsonObject pm = byId(store.paymentMethods, id);
        if (pm == null || num(pm, "_userId") != num(user, "id")) throw ApiError.notFound("Payment method");
        return pm;
    }

    private JsonObject defaultMethod(JsonObject user) {
        JsonObject first = null;
        for (JsonObject pm : methodsOf(user)) {
            if (bool(pm, "defaultForDebit")) return pm;
            if (first == null) first = pm;
        }
        return first;
    }

    private Page methodsPage(JsonObject user) {
        return Page.of(outAll(methodsOf(user)));
    }

    private void applyCard(JsonObject method, JsonObject paySession) {
        JsonObject card = paySession.getAsJsonObject("card");
        method.addProperty("lastDigits", str(card, "lastDigits"));
        method.addProperty("expiresAt", str(card, "expiresAt"));
        method.addProperty("state", "ACTIVE");
        paySession.addProperty("used", true);
    }

    private JsonObject cardSession(JsonObject user, String sessionId) {
        JsonObject paySession = sessionId == null ? null : store.paySessions.get(sessionId);
        if (paySession == null || num(paySession, "userId") != num(user, "id")) throw ApiError.notFound("Payment session");
        if (!paySession.has("card")) throw ApiError.invalid("The card details were not received");
        if (bool(paySession, "used")) throw ApiError.invalid("This payment session was already used");
        return paySession;
    }

    private void makeDefault(JsonObject user, JsonObject method) {
        for (JsonObject pm : methodsOf(user)) pm.addProperty("defaultForDebit", pm == method);
    }

    private Page payment(Req r) {
        JsonObject me = me(r);
        String[] s = r.segs;
        String m = r.method;
        if (r.path.equals("payment/organisation") && r.isRead()) return Page.of(outAll(store.paymentOrganisations));
        if (s.length == 3 && s[2].equals("session") && r.isRead()) {
            JsonObject organisation = byId(store.paymentOrganisations, r.intParam("paymentOrganisationId", -1));
            if (organisation == null || !s[1].equals(str(organisation, "providerId"))) throw ApiError.notFound("Payment organisation");
            JsonObject paySession = new JsonObject();
            paySession.addProperty("sessionId", Store.token(18));
            paySession.addProperty("userId", num(me, "id"));
            paySession.addProperty("paymentOrganisationId", num(organisation, "id"));
            store.paySessions.put(str(paySession, "sessionId"), paySession);
            JsonObject row = new JsonObject();
            row.addProperty("sessionId", str(paySession, "sessionId"));
            row.addProperty("paymentOrganisationId", num(organisation, "id"));
            return Page.of(row);
        }
        if (r.path.equals("payment/method") && r.isRead()) return methodsPage(me);
        // payment/method/{id}: the app's only call on it is the removal (PaymentMethodApi.fetchMethod)
        if (s.length == 3 && s[1].equals("method") && m.equals("DELETE")) {
            store.paymentMethods.remove(ownMethod(me, parseId(s[2])));
            return methodsPage(me);
        }
        if (s.length == 3 && s[2].equals("method") && m.equals("POST")) {
            JsonObject body = r.json();
            JsonObject paySession = cardSession(me, str(body, "sessionId"));
            JsonObject method = new JsonObject();
            method.addProperty("id", store.newId());
            method.addProperty("_userId", num(me, "id"));
            method.addProperty("providerId", s[1]);
            String name = str(body, "name");
            method.addProperty("name", name == null || name.isEmpty() ? "Card" : name);
            method.addProperty("isDebitable", true);
            method.addProperty("isCreditable", false);
            method.addProperty("defaultForCredit", bool(body, "defaultForCredit"));
            method.addProperty("defaultForDebit", false);
            applyCard(method, paySession);
            store.paymentMethods.add(method);
            if (bool(body, "defaultForDebit") || methodsOf(me).size() == 1) makeDefault(me, method);
            return methodsPage(me);
        }
        if (s.length == 4 && (s[2].equals("method") || s[1].equals("method")) && m.equals("PUT")) {
            JsonObject method = ownMethod(me, parseId(s[3]));
            JsonObject body = r.json();
            if (bool(body, "register")) applyCard(method, cardSession(me, str(body, "sessionId")));
            if (body.has("name") && !body.get("name").isJsonNull()) method.add("name", body.get("name"));
            if (body.has("defaultForCredit")) method.addProperty("defaultForCredit", bool(body, "defaultForCredit"));
            if (bool(body, "defaultForDebit")) makeDefault(me, method);
            return methodsPage(me);
        }
        if (s.length == 3 && s[1].equals("method") && m.equals("PUT")) {
            JsonObject method = ownMethod(me, parseId(s[2]));
            JsonObject body = r.json();
            if (body.has("name") && !body.get("name").isJsonNull()) method.add("name", body.get("name"));
            if (body.has("defaultForCredit")) method.addProperty("defaultForCredit", bool(body, "defaultForCredit"));
            if (bool(body, "defaultForDebit")) makeDefault(me, method);
            return methodsPage(me);
        }
        throw new ApiError(404, "SC_0010", "Invalid route: " + m + " " + r.path);
    }

    /** POST pxmi3/pxfusionauth (DPS PxFusion card form): stores the card on the payment session, charges nothing. */
    int pxFusion(Req r) {
        Map<String, String> form = r.form();
        JsonObject paySession = store.paySessions.get(form.get("SessionId"));
        String number = form.getOrDefault("CardNumber", "").replaceAll("\\s", "");
        int month = (int) parseId(form.get("ExpiryMonth"));
        int year = (int) parseId(form.get("ExpiryYear"));
        if (paySession == null || !r.method.equals("POST")) return 404;
        if (!number.matches("\\d{12,19}") || month < 1 || month > 12 || year < 0) return 400;
        JsonObject card = new JsonObject();
        card.addProperty("lastDigits", number.substring(number.length() - 4));
        card.addProperty("holder", form.get("CardHolderName"));
        java.util.Calendar expiry = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        expiry.clear();
        expiry.set(year < 100 ? 2000 + year : year, month, 1);
        card.addProperty("expiresAt", Store.iso(expiry.getTimeInMillis() - 1000));
        paySession.add("card", card);
        return 200;
    }

    // ---------------------------------------------------------------- test hooks

    private Page test(Req r) {
        String[] s = r.segs;
        String what = s.length > 1 ? s[1] : "";
        JsonObject body = r.json();
        switch (what) {
            case "verify": {
                boolean done = r.param("email") != null ? markVerified(r.param("email"))
                        : followLink(r.param("token")) || (keyless != null && keyless.followLink(r.param("token")));
                if (!done) throw ApiError.notFound("User or link");
                return Page.empty();
            }
            case "reset": {
                // The link of the password reset mail; with password= it sets the new password.
                String token = r.param("token");
                for (JsonObject user : store.users) {
                    if (token != null && token.equals(str(user, "_resetToken"))) {
                        String password = r.param("password") != null ? r.param("password") : str(body, "password");
                        if (password == null || password.isEmpty()) throw ApiError.invalid("password required");
                        user.addProperty("_password", password);
                        user.remove("_resetToken");
                        return Page.empty();
                    }
                }
                throw ApiError.notFound("Reset link");
            }
            case "mail": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject mail : store.outbox) {
                    if (r.param("to") == null || r.param("to").equalsIgnoreCase(str(mail, "to"))) rows.add(mail.deepCopy());
                }
                return Page.of(rows);
            }
            case "version":
                for (Map.Entry<String, JsonElement> e : body.entrySet()) store.version.add(e.getKey(), e.getValue());
                return Page.of(out(store.version));
            case "tab":
                return Page.of(openTab(body));
            case "delivery": {
                // A room-service order the user placed earlier: email, locationId, items[], status (default OPEN).
                JsonObject user = store.userByEmail(str(body, "email"));
                if (user == null) throw ApiError.notFound("User");
                JsonObject order = newOrder(user, "DELIVERY", num(locationOr404(String.valueOf(num(body, "locationId"))), "id"));
                addLines(order, body.getAsJsonArray("items"));
                order.addProperty("deliveryTime", Store.iso(System.currentTimeMillis() + 30 * 60000L));
                order.addProperty("chargeToRoom", true);
                if (body.has("status")) {
                    order.addProperty("status", str(body, "status"));
                    order.addProperty("endTime", Store.now());
                }
                return Page.of(orderJson(order));
            }
            case "orders":
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : store.orders) rows.add(orderJson(o));
                return Page.of(rows);
            case "order": {
                JsonObject order = s.length > 2 ? byId(store.orders, parseId(s[2])) : null;
                if (order == null) throw ApiError.notFound("Order");
                String event = str(body, "event");
                // items[] adds lines to the order, as the venue does when it amends one.
                if (body.has("items")) addLines(order, body.getAsJsonArray("items"));
                if (body.has("deliveryInProgress")) {
                    order.addProperty("deliveryInProgress", bool(body, "deliveryInProgress"));
                    if (event == null && bool(body, "deliveryInProgress")) event = "order-enroute";
                }
                if (body.has("status")) {
                    order.addProperty("status", str(body, "status"));
                    if (!"OPEN".equals(str(body, "status")) && !"UNPAID".equals(str(body, "status"))) {
                        order.addProperty("endTime", Store.now());
                        endVisits(order);
                        if (event == null) event = "order-closed";
                    }
                }
                if (event != null) raiseOrderEvent(order, event);
                return Page.of(orderJson(order));
            }
            case "event": {
                String channel = str(body, "channel");
                if (channel == null && body.has("email")) {
                    JsonObject user = store.userByEmail(str(body, "email"));
                    channel = user == null ? null : str(user, "uuid");
                }
                if (channel == null) throw ApiError.invalid("channel or email required");
                pubnub.publishEvent(channel, str(body, "event"),
                        body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject());
                return Page.empty();
            }
            case "session":
                store.expireSessions(r.param("email"));
                return Page.empty();
            case "push": {
                List<JsonObject> channels = new ArrayList<>();
                for (String channel : pubnub.pushChannels(r.param("token"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("channel", channel);
                    channels.add(row);
                }
                return Page.of(channels);
            }
            case "booking": {
                JsonObject booking = null;
                for (JsonObject b : store.bookings) if (s.length > 2 && s[2].equals(str(b, "bookingId"))) booking = b;
                if (booking == null) throw ApiError.notFound("Booking");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) booking.add(e.getKey(), e.getValue());
                return Page.of(out(booking));
            }
            default:
                throw new ApiError(404, "SC_0010", "Invalid route: " + r.method + " " + r.path);
        }
    }
}
