// Stand-in for the app's API server (*.example:8090): the in-memory data and the helpers the endpoint files share.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Kept in memory only. Entities are JsonObjects under the keys the app reads; numbers the app sent as text stay text. */
public final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A reply other than Success: ResultType "Failure" or "ServerError", with the message the app shows. */
    static final class Fail extends RuntimeException {
        final String type;

        Fail(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /** The record fields as AsyncSubmitTrendsRecord sends them; they are also what SportsRecordInfo reads. */
    private static final String[] RECORD_KEYS = {"Run_Date", "Map_Type", "Start_Time", "End_Time", "Is_Legal",
            "Run_Distance", "Real_Distance", "Run_Time", "Real_Time", "Run_Data", "Is_Public", "Last_Location",
            "Step_Count", "Step_Distance", "Step_Time"};

    /**
     * seed.json as read: companies, departments, notices, run targets, app version, system parameters and the
     * image lists are answered from here (a test may change them, e.g. AppInfo.AndroidVersion).
     */
    public final JsonObject seed;
    /** Registered users (with Account) and department members who have not registered yet. */
    final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> records = new ArrayList<>();
    final List<JsonObject> trends = new ArrayList<>();
    /** Praises (Comment_Type "0") and comments ("1") on trends. */
    final List<JsonObject> comments = new ArrayList<>();
    /** Photos of stored runs; uploaded photos wait in pendingPhotos until their run is submitted. */
    final List<JsonObject> photos = new ArrayList<>();
    final Map<String, JsonObject> pendingPhotos = new HashMap<>();
    final List<JsonObject> applies = new ArrayList<>();
    public final List<JsonObject> advices = new ArrayList<>();
    /** "userId|userId" pairs, smaller id first. */
    final Set<String> friends = new HashSet<>();
    /** "userId|noticeId" of the notices each user has read. */
    final Set<String> noticeReads = new HashSet<>();
    /** Per user, the ids of the comments and praises on their trends (or replies to them) not yet listed. */
    final Map<String, Set<String>> unread = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** The last SMS code sent to each mobile number (what the person reads on the phone). */
    public final Map<String, String> sms = new HashMap<>();
    /** Served files by path ("images/start.png", "Upload/..."), as images.example:8090/<path>. */
    final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    Store(File dir) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        for (File f : new File(dir, "images").listFiles()) {
            files.put("images/" + f.getName(), Files.readAllBytes(f.toPath()));
        }
        users.addAll(list("Users"));
        for (JsonElement pair : seed.getAsJsonArray("Friends")) {
            friends.add(pair(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString()));
        }
        for (JsonObject a : list("FriendApplies")) {
            apply(s(a, "From"), s(a, "To"));
        }
        for (JsonObject run : list("Runs")) {
            seedRun(run);
        }
    }

    /** A seeded run: dated DaysAgo days back at Start, along the seed Trace (or a step run when Steps is given). */
    private void seedRun(JsonObject run) {
        long start = parse(day(-run.get("DaysAgo").getAsInt()) + " " + s(run, "Start"));
        long ms = run.get("Minutes").getAsLong() * 60000;
        String km = s(run, "Km");
        boolean step = run.has("Steps");
        JsonArray trace = seed.getAsJsonArray("Trace");
        JsonArray points = new JsonArray();
        for (int i = 0; !step && i < trace.size(); i++) {
            JsonObject point = new JsonObject();
            point.addProperty("lat", trace.get(i).getAsJsonArray().get(0).getAsDouble());
            point.addProperty("lon", trace.get(i).getAsJsonArray().get(1).getAsDouble());
            point.addProperty("time", start + ms * i / (trace.size() - 1));
            point.addProperty("speed", Double.parseDouble(km) * 1000000 / ms);
            point.addProperty("res", 1);
            point.addProperty("mapType", 1);
            points.add(point);
        }
        // The point where a photo was taken carries the photo's number (from 1), as the app records it.
        List<JsonObject> shots = list(run, "Photos");
        for (int k = 0; !step && k < shots.size(); k++) {
            points.get(shots.get(k).get("Point").getAsInt()).getAsJsonObject().addProperty("pictureDex", k + 1);
        }
        Map<String, String> p = new HashMap<>();
        p.put("Run_Date", format(start + ms));
        p.put("Map_Type", "1");
        p.put("Start_Time", format(start));
        p.put("End_Time", format(start + ms));
        p.put("Is_Legal", "1");
        p.put("Run_Distance", km);
        p.put("Real_Distance", km);
        p.put("Run_Time", ms + "");
        p.put("Real_Time", ms + "");
        p.put("Run_Data", step ? "" : points.toString());
        p.put("Is_Public", s(run, "Is_Public"));
        p.put("Last_Location", "");
        p.put("Step_Count", step ? s(run, "Steps") : "0");
        p.put("Step_Distance", step ? km : "0");
        p.put("Step_Time", step ? ms + "" : "0");
        p.put("Trends_Content", s(run, "Content"));
        JsonObject trend = addRun(s(run, "User_Id"), p);
        for (JsonObject ph : list(run, "Photos")) {
            JsonArray at = trace.get(ph.get("Point").getAsInt()).getAsJsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("PHOTO_ID", id("P"));
            image.addProperty("PHOTO_TYPE", 1);
            image.addProperty("MARK_LATITUDE", at.get(0).getAsString());
            image.addProperty("MARK_LONGITUDE", at.get(1).getAsString());
            image.addProperty("CREATE_DATE", format(start + ms / 2));
            attachPhoto(photo(image, s(trend, "User_Id"), s(ph, "Photo_Path")), trend);
        }
        for (JsonObject c : list(run, "Comments")) {
            addComment(trend, user(s(c, "User_Id")), s(c, "Comment_Type"), "", "", "", s(c, "Content"));
        }
    }

    // ---- runs, photos, comments, friend requests (shared by the seed and the endpoints) ----

    /** Stores a run as the app sends it: its record and its trend (Trends_Content); returns the trend. */
    JsonObject addRun(String userId, Map<String, String> p) {
        JsonObject record = new JsonObject();
        record.addProperty("Record_Id", id("R"));
        record.addProperty("User_Id", userId);
        for (String key : RECORD_KEYS) {
            record.addProperty(key, p.containsKey(key) ? p.get(key) : "");
        }
        records.add(record);
        JsonObject trend = new JsonObject();
        trend.addProperty("Trends_Id", id("T"));
        trend.addProperty("Record_Id", s(record, "Record_Id"));
        trend.addProperty("User_Id", userId);
        trend.addProperty("Trends_Content", p.containsKey("Trends_Content") ? p.get("Trends_Content") : "");
        trend.addProperty("Create_Date", s(record, "Run_Date").isEmpty() ? now() : s(record, "Run_Date"));
        trends.add(trend);
        return trend;
    }

    /** A photo (TrendsFile keys) from the app's TrendsImage JSON, stored at path. */
    JsonObject photo(JsonObject image, String userId, String path) {
        JsonObject photo = new JsonObject();
        photo.addProperty("Photo_Id", s(image, "PHOTO_ID"));
        photo.addProperty("Photo_Type", s(image, "PHOTO_TYPE"));
        photo.addProperty("Photo_Name", s(image, "PHOTO_NAME"));
        photo.addProperty("Mark_Latitude", s(image, "MARK_LATITUDE"));
        photo.addProperty("Mark_Longitude", s(image, "MARK_LONGITUDE"));
        photo.addProperty("Photo_Path", path);
        photo.addProperty("Map_Type", "1");
        photo.addProperty("Create_User_Id", userId);
        photo.addProperty("Create_Date", s(image, "CREATE_DATE").isEmpty() ? now() : s(image, "CREATE_DATE"));
        return photo;
    }

    /** Saves an uploaded photo file under the user's TrendsPhoto folder (the app treats such paths as uploaded). */
    JsonObject storePhoto(JsonObject image, String userId, String fileName, byte[] content) {
        String path = "Upload/TrendsPhoto/" + userId + "/" + fileName;
        files.put(path, content);
        return photo(image, userId, path);
    }

    void attachPhoto(JsonObject photo, JsonObject trend) {
        photo.addProperty("Record_Id", s(trend, "Record_Id"));
        photo.addProperty("Trends_Id", s(trend, "Trends_Id"));
        photos.add(photo);
    }

    /** A praise ("0") or comment ("1") by user; it is unread for the trend's owner and the user replied to. */
    JsonObject addComment(JsonObject trend, JsonObject user, String type, String parentId, String parentUserId,
                          String parentUserName, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("Comment_Id", id("C"));
        c.addProperty("Trends_Id", s(trend, "Trends_Id"));
        c.addProperty("Comment_Type", type);
        c.addProperty("Parent_Id", parentId);
        c.addProperty("Parent_User_Id", parentUserId);
        c.addProperty("Parent_User_Name", parentUserName);
        c.addProperty("Create_User_Id", s(user, "User_Id"));
        c.addProperty("Create_User_Name", s(user, "User_Name"));
        c.addProperty("Comment_Content", content);
        c.addProperty("Create_Date", now());
        comments.add(c);
        for (String to : new String[]{s(trend, "User_Id"), parentUserId}) {
            if (!to.isEmpty() && !to.equals(s(user, "User_Id"))) {
                unread.computeIfAbsent(to, k -> new HashSet<>()).add(s(c, "Comment_Id"));
            }
        }
        return c;
    }

    /** Removes a trend with its praises and comments (the run's record and photos stay). */
    void deleteTrend(JsonObject trend) {
        trends.remove(trend);
        comments.removeIf(c -> s(c, "Trends_Id").equals(s(trend, "Trends_Id")));
    }

    void apply(String from, String to) {
        JsonObject a = new JsonObject();
        a.addProperty("ApplyId", id("A"));
        a.addProperty("From", from);
        a.addProperty("To", to);
        a.addProperty("ApplyState", "0");
        applies.add(a);
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    // ---- look-ups ----

    public JsonObject user(String userId) {
        return find(users, "User_Id", userId);
    }

    JsonObject company(String companyId) {
        return find(list("Companies"), "Company_Id", companyId);
    }

    JsonObject department(String departmentId) {
        return find(list("Departments"), "Department_Id", departmentId);
    }

    /** Registered users (those with an account), optionally of one company. */
    List<JsonObject> registered(String companyId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject u : users) {
            if (!s(u, "Account").isEmpty() && (companyId == null || s(u, "Company_Id").equals(companyId))) {
                result.add(u);
            }
        }
        return result;
    }

    /** The user's effective distance (Real_Distance, km) over the records whose Start_Time passes the test. */
    double km(String userId, Predicate<String> startTime) {
        double km = 0;
        for (JsonObject r : records) {
            if (s(r, "User_Id").equals(userId) && startTime.test(s(r, "Start_Time"))) {
                km += d(r, "Real_Distance");
            }
        }
        return km;
    }

    /** The profile as UserInfo, with distances computed from the user's records. */
    JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"User_Id", "Account", "User_Name", "Sex", "Mobile", "Email", "Interest",
                "Birthday", "Is_Public", "Head_Img", "Company_Id", "Department_Id"}) {
            o.addProperty(key, s(u, key));
        }
        JsonObject c = company(s(u, "Company_Id"));
        JsonObject d = department(s(u, "Department_Id"));
        o.addProperty("Company_Name", s(c, "Company_Name"));
        o.addProperty("Company_Short_Name", s(c, "Short_Name"));
        o.addProperty("Department_Name", s(d, "Department_Name"));
        o.addProperty("Department_Short_Name", s(d, "Short_Name"));
        o.addProperty("sportMode", "1".equals(s(u, "Sport_Mode")));
        String id = s(u, "User_Id");
        double max = 0;
        for (JsonObject r : records) {
            if (s(r, "User_Id").equals(id)) {
                max = Math.max(max, d(r, "Real_Distance"));
            }
        }
        String today = day(0);
        o.addProperty("Total_Distance", f2(km(id, t -> true)));
        o.addProperty("Max_Distance", f2(max));
        o.addProperty("Toady_Distance", f2(km(id, t -> t.startsWith(today))));
        return o;
    }

    // ---- small helpers ----

    static JsonObject ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultType", "Success");
        o.addProperty("Message", message);
        o.add("Data", GSON.toJsonTree(data));
        return o;
    }

    static Fail fail(String message) {
        return new Fail("Failure", message);
    }

    /** The object's value as text; "" when absent (or the object is null). */
    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static String f2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> list(String seedKey) {
        return list(seed, seedKey);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> result = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** Page (from 1) of Rows items; all items when Rows is not sent. */
    static <T> List<T> page(List<T> all, ApiServer.Req r) {
        int rows = r.p("Rows").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.p("Rows"));
        long from = (long) (r.p("Page").isEmpty() ? 0 : Integer.parseInt(r.p("Page")) - 1) * rows;
        return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + rows));
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /** The date (yyyy-MM-dd) offset days from today. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c.getTimeInMillis()).substring(0, 10);
    }
}
