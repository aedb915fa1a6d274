/*
 * Stand-in for the college's ematrix API, for tests and local runs. It is NOT the real server:
 * a small in-memory imitation written from the app's callers (RetrofitAPI and the screens that
 * read the replies), loaded from stubs/server/seed.json on every start.
 *
 * Protocol: POST /<endpoint> with a form-urlencoded UTF-8 body; always HTTP 200 with a JSON body
 * {"status", "message", "data"} (200 success, 515 refusal, 520 error); checkApplicationUpdateAndroid
 * answers with an array holding that object. Unknown path: HTTP 404 (a known path not POSTed:
 * 405). Requests are handled one at a time.
 *
 * Booking rules: a request is "held" from submitBooking until itemBooked confirms it. Studio
 * sections and item quantities are taken by every confirmed, not rejected request and by every
 * held request, for the dates and time slots they overlap. getAvailableItemList does not count
 * the asking user's own held requests; submitBooking counts everything except the request being
 * updated, so one user's two holds cannot take the same thing twice.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.Model.*;

public final class StandInServer {
    static final String SEED_FILE = "stubs/server/seed.json";
    static final long HOLD_MS = 2 * 60 * 1000L;
    static final String[] CATEGORIES = {"Camera", "Lens", "Lights", "Tripods", "Modifiers", "Props"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Seed seed;
    private final List<Req> reqs;
    private final Map<String, String> settings;
    private final List<String> fcmTokens = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new HashMap<>();
    private HttpServer http;
    private int nextId = 1;

    private StandInServer(Seed seed) {
        this.seed = seed;
        this.settings = Collections.synchronizedMap(new LinkedHashMap<>(seed.settings));
        this.reqs = new ArrayList<>(seed.requests);
        for (Req r : reqs) {
            r.touched = System.currentTimeMillis();
            nextId = Math.max(nextId, Integer.parseInt(r.id) + 1);
        }
        routes.put("studentLogin", this::studentLogin);
        routes.put("checkApplicationUpdateAndroid", this::checkUpdate);
        routes.put("getTimeList", this::getTimeList);
        routes.put("fetchSubjects", this::fetchSubjects);
        routes.put("fetchSubjectFaculties", this::fetchSubjectFaculties);
        routes.put("fetchAttendance", this::fetchAttendance);
        routes.put("view_student_attendance", this::viewStudentAttendance);
        routes.put("getAvailableItemList", this::getAvailableItemList);
        routes.put("submitBooking", this::submitBooking);
        routes.put("bookingOnHold", this::bookingOnHold);
        routes.put("releasingItemsAfterTwoMinutes", this::releaseStaleHolds);
        routes.put("deleteParticularItem", this::deleteParticularItem);
        routes.put("itemBooked", this::itemBooked);
        routes.put("bookingList", this::bookingList);
        routes.put("getDashboardCount", this::getDashboardCount);
        routes.put("bookingDetails", this::bookingDetails);
        routes.put("fetchGroupAssignmentStudents", this::fetchGroupAssignmentStudents);
        routes.put("deleteRequest", this::deleteRequest);
        routes.put("changePassword", this::changePassword);
        routes.put("updateFcm", this::updateFcm);
    }

    // ---------------------------------------------------------------- public surface

    /** Starts on the loopback address; port 0 picks a free port. Fresh state from the seed file. */
    public static StandInServer start(int port) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
            StandInServer s = new StandInServer(GSON.fromJson(text, Seed.class));
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port() + "/";
    }

    public void stop() { http.stop(0); }

    /** Live, mutable: app_version_code and update_priority. */
    public Map<String, String> settings() { return settings; }

    /** Tokens received by updateFcm, in order. */
    public List<String> fcmTokens() { return fcmTokens; }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(1);
            Function<Map<String, String>, JsonElement> endpoint = routes.get(name);
            if (endpoint == null) {
                send(ex, 404, reply(404, "Unknown endpoint /" + name, null));
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, reply(405, "Use POST", null));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement out;
            try {
                out = endpoint.apply(form);
            } catch (Refusal r) {
                out = reply(r.status, r.getMessage(), null);
            } catch (RuntimeException e) {
                out = reply(520, "Stand-in error: " + e, null);
            }
            send(ex, 200, out);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject reply(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) { return reply(200, message, data); }

    /** An object of string fields: obj("k1", "v1", "k2", "v2", ...). */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static JsonArray arr(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }

    static String v(Map<String, String> form, String key) { return form.getOrDefault(key, "").trim(); }

    /** Parses a JSON array sent as text; empty text is an empty list. */
    static <T> List<T> list(String text, Class<T[]> type, String field) {
        if (text.isEmpty()) return new ArrayList<>();
        try {
            T[] a = GSON.fromJson(text, type);
            return a == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(a));
        } catch (JsonParseException e) {
            throw error("Malformed " + field + ": " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- look-ups

    static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private Student student(String id) { return first(seed.students, s -> s.id.equals(id)); }
    private Student studentByPrn(String prn) { return first(seed.students, s -> s.prnNo.equalsIgnoreCase(prn)); }
    private Batch batch(String id) { return first(seed.batches, b -> b.id.equals(id)); }
    private Item item(String id) { return first(seed.items, i -> i.id.equals(id)); }
    private Req find(String id) { return first(reqs, r -> r.id.equals(id)); }

    private String facultyName(String credentialsId) {
        for (Subject s : seed.subjects) {
            for (Faculty f : s.faculties) if (f.credentials_id.equals(credentialsId)) return f.name;
        }
        return "";
    }

    private String slotNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : slots(ids)) {
            Slot slot = first(seed.timeSlots, x -> x.id.equals(id));
            names.add(slot == null ? "?" + id : slot.name);
        }
        return String.join(", ", names);
    }

    /** The request with that id belonging to that user, else 515. */
    private Req owned(String userId, String requestId) {
        Req r = find(requestId);
        if (r == null || !r.userId.equals(userId)) throw refuse("Booking " + requestId + " not found");
        return r;
    }

    private Req held(String userId, String requestId) {
        Req r = find(requestId);
        if (r == null || r.confirmed || !r.userId.equals(userId)) {
            throw refuse("No booking on hold" + (requestId.isEmpty() ? "" : " with id " + requestId));
        }
        return r;
    }

    // ---------------------------------------------------------------- availability

    /** What overlapping requests take: item quantities booked (confirmed) and held, studio sections. */
    static final class Usage {
        final Map<String, Integer> booked = new HashMap<>();
        final Map<String, Integer> held = new HashMap<>();
        final Map<String, Set<String>> sections = new HashMap<>();

        int remQty(Item it) { return Math.max(0, it.qty - booked.getOrDefault(it.id, 0)); }
        int holdQty(Item it) { return Math.max(0, remQty(it) - held.getOrDefault(it.id, 0)); }
        boolean taken(Part studio) {
            return sections.getOrDefault(studio.categoryName, Collections.emptySet()).contains(studio.categoryId);
        }
    }

    /**
     * Counts confirmed, not rejected requests of anyone and held requests, except {@code self}
     * and except the held requests of {@code viewer} (null: count them all).
     */
    private Usage usage(String viewer, Req self, LocalDate[] range, Set<String> slots) {
        Usage u = new Usage();
        for (Req r : reqs) {
            boolean ownHold = !r.confirmed && r.userId.equals(viewer);
            if (r == self || r.rejected() || ownHold || !overlaps(r, range, slots)) continue;
            Map<String, Integer> m = r.confirmed ? u.booked : u.held;
            for (Part p : r.items) m.merge(p.categoryId, qty(p), Integer::sum);
            for (Part p : r.studios) u.sections.computeIfAbsent(p.categoryName, k -> new TreeSet<>()).add(p.categoryId);
        }
        return u;
    }

    // ---------------------------------------------------------------- endpoints: start and account

    private JsonElement studentLogin(Map<String, String> f) {
        String user = v(f, "userId");
        for (Student s : seed.students) {
            if (!user.isEmpty() && (user.equalsIgnoreCase(s.email) || user.equalsIgnoreCase(s.prnNo))
                    && s.password.equals(v(f, "password"))) {
                Batch b = batch(s.batchId);
                return ok("Login successful", obj("id", s.id, "name", s.name, "email", s.email, "role", s.role,
                        "DOB", s.DOB, "gender", s.gender, "prnNo", s.prnNo, "batchId", s.batchId,
                        "batchName", b == null ? "" : b.name));
            }
        }
        throw refuse("Invalid user id or password");
    }

    private JsonElement checkUpdate(Map<String, String> f) {
        return arr(ok("Application version details", obj("app_version_code", settings.get("app_version_code"),
                "update_priority", settings.get("update_priority"))));
    }

    private JsonElement changePassword(Map<String, String> f) {
        Student s = student(v(f, "userId"));
        if (s == null) throw refuse("User not found");
        if (!s.password.equals(v(f, "oldPassword"))) throw refuse("Old password is wrong");
        String password = v(f, "password");
        if (!password.equals(v(f, "confirmPassword"))) throw error("New password and confirm password do not match");
        if (password.isEmpty()) throw error("New password must not be empty");
        s.password = password;
        return ok("Password changed successfully", new JsonArray());
    }

    private JsonElement updateFcm(Map<String, String> f) {
        String token = v(f, "fcmToken");
        if (token.isEmpty()) throw error("fcmToken is required");
        fcmTokens.add(token);
        return ok("Token updated", new JsonArray());
    }

    // ---------------------------------------------------------------- endpoints: lists and attendance

    private JsonElement getTimeList(Map<String, String> f) {
        JsonArray a = new JsonArray();
        for (Slot s : seed.timeSlots) a.add(obj("id", s.id, "name", s.name));
        return ok("Time slots", a);
    }

    private JsonElement fetchSubjects(Map<String, String> f) {
        JsonArray a = new JsonArray();
        for (Subject s : seed.subjects) {
            if (s.batchId.equals(v(f, "batchId"))) a.add(obj("subject_id", s.id, "subject_name", s.name));
        }
        if (a.size() == 0) throw refuse("No subjects found for this batch");
        return ok("Subjects", a);
    }

    private JsonElement fetchSubjectFaculties(Map<String, String> f) {
        for (Subject s : seed.subjects) {
            if (s.id.equals(v(f, "subjectId")) && !s.faculties.isEmpty()) {
                JsonArray a = new JsonArray();
                for (Faculty fa : s.faculties) a.add(obj("credentials_id", fa.credentials_id, "name", fa.name));
                return ok("Faculties", a);
            }
        }
        throw refuse("No faculty found for this subject");
    }

    private JsonElement fetchAttendance(Map<String, String> f) {
        Student s = student(v(f, "userId"));
        if (s == null && !v(f, "prnNo").isEmpty()) s = studentByPrn(v(f, "prnNo"));
        if (s == null) throw refuse("Student not found");
        int conducted = 0, attended = 0;
        for (Session x : seed.sessions) {
            if (x.student.equals(s.id)) {
                conducted += x.hours;
                attended += attended(x.mark) ? x.hours : 0;
            }
        }
        return ok("Attendance", arr(obj("attendance", percent(attended, conducted))));
    }

    /**
     * One row per subject with sessions in [from_date, to_date]. hours_absent = conducted minus
     * attended (so it includes medical hours); abscent_on lists the dates of those sessions.
     */
    private JsonElement viewStudentAttendance(Map<String, String> f) {
        Student s = student(v(f, "student_id"));
        if (s == null) throw refuse("Student not found");
        LocalDate[] range = range(v(f, "from_date"), v(f, "to_date"));
        JsonArray rows = new JsonArray();
        int allAttended = 0, allConducted = 0;
        for (Subject sub : seed.subjects) {
            int conducted = 0, attended = 0, medical = 0, onShoot = 0;
            TreeSet<LocalDate> absentOn = new TreeSet<>();
            for (Session x : seed.sessions) {
                LocalDate d = LocalDate.parse(x.date, DMY);
                if (!x.student.equals(s.id) || !x.subject.equals(sub.id) || d.isBefore(range[0]) || d.isAfter(range[1])) {
                    continue;
                }
                conducted += x.hours;
                if (attended(x.mark)) {
                    attended += x.hours;
                } else {
                    absentOn.add(d);
                }
                medical += "medical".equals(x.mark) ? x.hours : 0;
                onShoot += "on_shoot".equals(x.mark) ? x.hours : 0;
            }
            if (conducted == 0) continue;
            allAttended += attended;
            allConducted += conducted;
            List<String> dates = new ArrayList<>();
            for (LocalDate d : absentOn) dates.add(DMY.format(d));
            rows.add(obj("subject_name", sub.name, "percentage", percent(attended, conducted),
                    "total_hours", String.valueOf(sub.totalHours), "total_hours_conducted", String.valueOf(conducted),
                    "hours_attend", String.valueOf(attended), "hours_absent", String.valueOf(conducted - attended),
                    "abscent_on", dates.isEmpty() ? "-" : String.join(", ", dates),
                    "medical", String.valueOf(medical), "on_shoot", String.valueOf(onShoot)));
        }
        JsonObject out = ok(rows.size() == 0 ? "No attendance in this period" : "Attendance", rows);
        out.addProperty("aggregate", percent(allAttended, allConducted));
        return out;
    }

    // ---------------------------------------------------------------- endpoints: booking

    private JsonElement getAvailableItemList(Map<String, String> f) {
        Usage u = usage(v(f, "userId"), null, range(v(f, "fromDate"), v(f, "toDate")), slots(v(f, "time")));
        String search = v(f, "search").toLowerCase();
        JsonObject d = new JsonObject();
        for (String category : CATEGORIES) {
            JsonArray a = new JsonArray();
            for (Item it : seed.items) {
                if (it.type.equalsIgnoreCase(category) && it.name.toLowerCase().contains(search)) {
                    a.add(obj("id", it.id, "name", it.name, "totalQty", String.valueOf(it.qty),
                            "remQty", String.valueOf(u.remQty(it)), "holdQty", String.valueOf(u.holdQty(it)),
                            "default", it.dflt));
                }
            }
            d.add(category.toLowerCase(), a);
        }
        for (String studio : seed.studios.keySet()) {
            JsonArray a = new JsonArray();
            for (String section : u.sections.getOrDefault(studio, Collections.emptySet())) {
                a.add(obj("category", section));
            }
            d.add(studio, a);
        }
        return ok("Available items", arr(d));
    }

    /** Creates (request_id "") or updates a held request, refusing anything no longer free. */
    private JsonElement submitBooking(Map<String, String> f) {
        Student s = student(v(f, "userId"));
        if (s == null) throw refuse("User not found");
        String requestId = v(f, "request_id");
        Req r = requestId.isEmpty() ? null : held(s.id, requestId);
        LocalDate[] range = range(v(f, "fromDate"), v(f, "toDate"));
        Set<String> slotIds = slots(v(f, "time"));
        for (String id : slotIds) {
            if (first(seed.timeSlots, x -> x.id.equals(id)) == null) throw error("Unknown time slot " + id);
        }
        List<Part> studios = list(v(f, "studio"), Part[].class, "studio");
        List<Part> items = list(v(f, "items"), Part[].class, "items");
        List<Member> group = list(v(f, "grpAssignment"), Member[].class, "grpAssignment");

        Usage u = usage(null, r, range, slotIds);
        for (Part p : studios) {
            Integer sections = seed.studios.get(p.categoryName);
            int n = p.categoryId == null || !p.categoryId.trim().matches("\\d+") ? 0 : Integer.parseInt(p.categoryId.trim());
            if (sections == null || n < 1 || n > sections) {
                throw error("Unknown studio section " + p.categoryName + " " + p.categoryId);
            }
            p.categoryId = String.valueOf(n);
            p.type = "Studio";
            if (u.taken(p)) {
                String name = p.categoryName.replace('_', ' ');
                throw refuse(Character.toUpperCase(name.charAt(0)) + name.substring(1) + " section " + n
                        + " is no longer free for those dates and time slots");
            }
        }
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (Part p : items) {
            Item it = item(p.categoryId);
            if (it == null) throw error("Unknown item " + p.categoryId);
            if (qty(p) < 1) throw error("Quantity of " + it.name + " must be at least 1");
            p.type = it.type;
            p.categoryName = it.name;
            p.qty = String.valueOf(qty(p));
            wanted.merge(it.id, qty(p), Integer::sum);
        }
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            Item it = item(e.getKey());
            if (e.getValue() > u.holdQty(it)) {
                throw refuse("Only " + u.holdQty(it) + " of " + it.name + " free for those dates and time slots, "
                        + e.getValue() + " asked");
            }
        }

        if (r == null) {
            r = new Req();
            r.id = String.valueOf(nextId++);
            r.userId = s.id;
            reqs.add(r);
        }
        r.title = v(f, "title");
        r.purpose = v(f, "purpose");
        r.subjectId = v(f, "subjectId");
        r.batchId = v(f, "batchId").isEmpty() ? s.batchId : v(f, "batchId");
        r.facultyId = v(f, "facultyId");
        r.locationType = v(f, "locationType");
        r.time = String.join(",", slotIds);
        r.fromDate = DMY.format(range[0]);
        r.toDate = v(f, "toDate").isEmpty() ? "" : DMY.format(range[1]);
        boolean outdoor = "Outdoor".equalsIgnoreCase(r.locationType);
        r.outDoorFromTime = outdoor ? v(f, "outDoorFromTime") : "";
        r.outDoorToTime = outdoor ? v(f, "outDoorToTime") : "";
        r.place = outdoor ? v(f, "place") : "";
        r.studios = studios;
        r.items = items;
        r.group = group;
        r.touched = System.currentTimeMillis();
        return ok(requestId.isEmpty() ? "Booking is on hold" : "Booking updated", arr(obj("requestId", r.id)));
    }

    private JsonElement bookingOnHold(Map<String, String> f) {
        reqs.remove(held(v(f, "userId"), v(f, "requestId")));
        return ok("Booking on hold released", new JsonArray());
    }

    private JsonElement releaseStaleHolds(Map<String, String> f) {
        long cutoff = System.currentTimeMillis() - HOLD_MS;
        int before = reqs.size();
        reqs.removeIf(r -> !r.confirmed && r.touched < cutoff);
        return ok("Released " + (before - reqs.size()) + " booking(s) on hold", new JsonArray());
    }

    private JsonElement deleteParticularItem(Map<String, String> f) {
        Req r = owned(v(f, "userId"), v(f, "requestId"));
        String categoryId = v(f, "categoryId"), type = v(f, "type");
        if (!r.items.removeIf(p -> categoryId.equals(p.categoryId) && type.equalsIgnoreCase(p.type))) {
            throw refuse("No " + type + " item " + categoryId + " in this booking");
        }
        r.touched = System.currentTimeMillis();
        return ok("Item removed from booking", new JsonArray());
    }

    private JsonElement itemBooked(Map<String, String> f) {
        Req r = held(v(f, "userId"), v(f, "requestId"));
        r.confirmed = true;
        r.faculty_status = "Pending";
        r.seniorFacultyStatus = "Pending";
        r.inventoryStatus = "Pending";
        r.facultyComment = "";
        r.seniorFacultyComment = "";
        r.inventoryComment = "";
        if (!v(f, "facultyId").isEmpty()) r.facultyId = v(f, "facultyId");
        if (!v(f, "batchId").isEmpty()) r.batchId = v(f, "batchId");
        return ok("Booking confirmed and sent for approval", new JsonArray());
    }

    // ---------------------------------------------------------------- endpoints: my bookings

    private List<Req> confirmedOf(String userId) {
        if (student(userId) == null) throw refuse("User not found");
        List<Req> out = new ArrayList<>();
        for (Req r : reqs) {
            if (r.confirmed && r.userId.equals(userId)) out.add(r);
        }
        return out;
    }

    private JsonElement bookingList(Map<String, String> f) {
        Map<String, Predicate<Req>> filters = new HashMap<>();
        filters.put("", r -> true);
        filters.put("accepted", Req::accepted);
        filters.put("rejected", Req::rejected);
        filters.put("jrpending", Req::jrPending);
        filters.put("srpending", Req::srPending);
        Predicate<Req> filter = filters.get(v(f, "status").toLowerCase());
        if (filter == null) throw error("Unknown status '" + v(f, "status") + "'");
        JsonArray rows = new JsonArray();
        for (Req r : confirmedOf(v(f, "userId"))) {
            if (filter.test(r)) {
                Batch b = batch(r.batchId);
                rows.add(obj("requestId", r.id, "title", r.title, "purpose", r.purpose, "type", r.locationType,
                        "facultyName", facultyName(r.facultyId), "faculty_status", r.faculty_status,
                        "seniorFacultyName", b == null ? "" : b.seniorFaculty,
                        "seniorFacultyStatus", r.seniorFacultyStatus, "inventoryStatus", r.inventoryStatus,
                        "facultyComment", r.facultyComment, "seniorFacultyComment", r.seniorFacultyComment,
                        "inventoryComment", r.inventoryComment));
            }
        }
        return ok(rows.size() == 0 ? "No bookings found" : "Bookings", rows);
    }

    private JsonElement getDashboardCount(Map<String, String> f) {
        int accepted = 0, rejected = 0, jr = 0, sr = 0;
        for (Req r : confirmedOf(v(f, "userId"))) {
            accepted += r.accepted() ? 1 : 0;
            rejected += r.rejected() ? 1 : 0;
            jr += r.jrPending() ? 1 : 0;
            sr += r.srPending() ? 1 : 0;
        }
        return ok("Dashboard counts", arr(obj("accepted", String.valueOf(accepted), "rejected", String.valueOf(rejected),
                "facultyPending", String.valueOf(jr), "seniorPendingCount", String.valueOf(sr))));
    }

    /** One element per booked item (or one without itemList), each repeating the request's header. */
    private JsonElement bookingDetails(Map<String, String> f) {
        Req r = owned(v(f, "userId"), v(f, "requestId"));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.max(1, r.items.size()); i++) {
            JsonObject o = obj("type", r.locationType, "title", r.title, "purpose", r.purpose,
                    "place", r.place.isEmpty() ? null : r.place, "bookingFrom", r.fromDate,
                    "bookingTo", r.toDate.isEmpty() ? r.fromDate : r.toDate, "time", slotNames(r.time),
                    "fromOutdoorTime", r.outDoorFromTime, "toOutdoorTime", r.outDoorToTime,
                    "facultyComment", r.facultyComment, "seniorFacultyComment", r.seniorFacultyComment,
                    "inventoryComment", r.inventoryComment);
            String[][] studios = {{"studio1", "studio_1"}, {"studio2", "studio_2"}, {"studio4", "studio_4"},
                {"studio5", "studio_5"}, {"darkroom", "darkroom"}};
            for (String[] st : studios) {
                TreeSet<String> sections = new TreeSet<>();
                for (Part p : r.studios) {
                    if (st[1].equals(p.categoryName)) sections.add(p.categoryId);
                }
                o.addProperty(st[0], String.join(", ", sections));
            }
            if (!r.items.isEmpty()) {
                Part p = r.items.get(i);
                o.add("itemList", obj("type", p.type, "category_name", p.categoryName, "quantity", p.qty));
            }
            out.add(o);
        }
        return ok("Booking details", out);
    }

    private JsonElement fetchGroupAssignmentStudents(Map<String, String> f) {
        Req r = owned(v(f, "userId"), v(f, "requestId"));
        JsonArray a = new JsonArray();
        for (Member m : r.group) {
            Student s = studentByPrn(m.prnNo == null ? "" : m.prnNo);
            a.add(obj("prnNo", m.prnNo, "studentName", s == null ? "" : s.name));
        }
        return ok(a.size() == 0 ? "No group members" : "Group members", a);
    }

    private JsonElement deleteRequest(Map<String, String> f) {
        Req r = find(v(f, "requestId"));
        if (r == null) throw refuse("Booking " + v(f, "requestId") + " not found");
        reqs.remove(r);
        return ok("Booking deleted successfully", new JsonArray());
    }
}
