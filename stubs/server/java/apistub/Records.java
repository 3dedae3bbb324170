// Stand-in for the app's API server (*.example:8090): runs: upload with trace and photos, details, visibility, deletion, month lists.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apistub.Store.GSON;
import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.s;

final class Records {

    static void register(Map<String, Handler> routes) {
        routes.put("Record/AsyncSubmitTrendsRecord", Records::submit);
        routes.put("Record/AsyncUploadImage", Records::uploadImage);
        routes.put("Record/DeleteUploadImage", r -> {
            r.me();
            JsonObject photo = r.db.pendingPhotos.remove(r.p("Photo_Id"));
            if (photo != null) {
                r.db.files.remove(s(photo, "Photo_Path"));
            }
            return ok(null, "删除成功");
        });
        routes.put("Record/DelateRecord", Records::deleteRecord);
        routes.put("Record/ChangeRecordIsPublic", r -> {
            mine(r).addProperty("Is_Public", r.p("IsPublic"));
            return ok(null, r.p("IsPublic").equals("1") ? "运动路径已公开" : "运动路径已隐藏");
        });
        routes.put("Record/GetRecordTrendsData", Records::recordDetails);
        routes.put("Record/GetUserMonthData", r -> {
            r.me();
            return ok(month(r.db, r.p("UserId"), r.p("YearMonth")), "");
        });
        routes.put("Record/GetFriendMonthData", r -> {
            r.me();
            return ok(month(r.db, r.p("FriendId"), r.p("YearMonth")), "");
        });
    }

    /**
     * Stores the run (GPS runs come as multipart with photo files under "fileData[]", step runs as a form).
     * Trends_Photo lists every photo of the run: a file sent along is saved, an earlier AsyncUploadImage is
     * taken over by its PHOTO_ID. Answers the new Record_Id.
     */
    static JsonObject submit(Req r) {
        String me = s(r.me(), "User_Id");
        JsonObject trend = r.db.addRun(me, r.params);
        for (JsonObject image : images(r)) {
            String local = s(image, "PHOTO_PATH");
            String name = local.substring(local.lastIndexOf('/') + 1);
            JsonObject photo = r.db.pendingPhotos.remove(s(image, "PHOTO_ID"));
            if (r.files.containsKey(name)) {
                photo = r.db.storePhoto(image, me, name, r.files.get(name));
            }
            if (photo != null) {
                r.db.attachPhoto(photo, trend);
            }
        }
        return ok(s(trend, "Record_Id"), "运动记录提交成功");
    }

    /** A photo taken during a run, saved before the run is submitted; answers it with its server path. */
    static JsonObject uploadImage(Req r) {
        String me = s(r.me(), "User_Id");
        List<JsonObject> images = images(r);
        if (images.isEmpty() || r.files.isEmpty()) {
            throw fail("没有收到照片");
        }
        Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
        JsonObject photo = r.db.storePhoto(images.get(0), me, file.getKey(), file.getValue());
        r.db.pendingPhotos.put(s(photo, "Photo_Id"), photo);
        return ok(photo, "");
    }

    /** Deletes my run with its trend, praises, comments and photos. */
    static JsonObject deleteRecord(Req r) {
        JsonObject record = mine(r);
        String id = s(record, "Record_Id");
        r.db.records.remove(record);
        for (JsonObject trend : new ArrayList<>(r.db.trends)) {
            if (s(trend, "Record_Id").equals(id)) {
                r.db.deleteTrend(trend);
            }
        }
        for (JsonObject photo : new ArrayList<>(r.db.photos)) {
            if (s(photo, "Record_Id").equals(id)) {
                r.db.photos.remove(photo);
                r.db.files.remove(s(photo, "Photo_Path"));
            }
        }
        return ok(null, "删除成功");
    }

    /** SportsRecordDetails: the record and its photos taken on the way (markers on the trace). */
    static JsonObject recordDetails(Req r) {
        r.me();
        JsonObject record = Store.find(r.db.records, "Record_Id", r.p("RecordId"));
        if (record == null) {
            throw fail("运动记录不存在");
        }
        JsonArray photos = new JsonArray();
        for (JsonObject photo : r.db.photos) {
            if (s(photo, "Record_Id").equals(s(record, "Record_Id")) && s(photo, "Photo_Type").equals("1")) {
                photos.add(photo);
            }
        }
        JsonObject o = new JsonObject();
        o.add("Record", record);
        o.add("TrendsPhoto", photos);
        return ok(o, "");
    }

    /** The user's records started in YearMonth (yyyy-MM), latest first. */
    static List<JsonObject> month(Store db, String userId, String yearMonth) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : db.records) {
            if (s(record, "User_Id").equals(userId) && s(record, "Start_Time").startsWith(yearMonth + "-")) {
                result.add(record);
            }
        }
        result.sort(Comparator.comparing((JsonObject o) -> s(o, "Start_Time")).reversed());
        return result;
    }

    /** Trends_Photo: the app's TrendsImage rows as a JSON array ("" or "[]" when there are none). */
    static List<JsonObject> images(Req r) {
        List<JsonObject> result = new ArrayList<>();
        if (r.p("Trends_Photo").startsWith("[")) {
            for (JsonElement e : GSON.fromJson(r.p("Trends_Photo"), JsonArray.class)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** The record RecordId, which must be the caller's own. */
    static JsonObject mine(Req r) {
        JsonObject record = Store.find(r.db.records, "Record_Id", r.p("RecordId"));
        if (record == null || !s(record, "User_Id").equals(s(r.me(), "User_Id"))) {
            throw fail("运动记录不存在");
        }
        return record;
    }
}
