// Stand-in for the app's API server (*.example:8090): the trends feed, praises and comments, unread messages, trend photos.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.page;
import static apistub.Store.s;

/**
 * Serves the trend, comment and photo routes from the shared in-memory Store, where `register`
 * maps each route name to a handler that reads the caller through `r.me()` and reports errors by
 * throwing `fail(...)`. A praise is a comment with `Comment_Type` "0", and `addComment` rejects a
 * second praise by the same user on the same trend. `trendInfo` enriches a deep copy of each trend
 * with its owner, run figures, praises, comments and photos. `unreadList` clears the caller's
 * unread set after building its rows, so an immediate second call returns none, while the count
 * route leaves that set alone.
 */
final class Trends {

    static void register(Map<String, Handler> routes) {
        routes.put("Trends/GetAllRunTrendsList", r -> trendList(r, false));
        routes.put("Trends/GetMyRunTrendsList", r -> trendList(r, true));
        routes.put("Trends/GetTrendsById", r -> {
            List<JsonObject> result = new ArrayList<>();
            result.add(trendInfo(r, trend(r, r.p("TrendsId"))));
            return ok(result, "");
        });
        routes.put("Trends/GetTrendsBackImage", r -> {
            r.me();
            return ok(r.db.seed.get("BackImages"), "");
        });
        routes.put("Trends/AddComment", Trends::addComment);
        routes.put("Trends/CancelComment", r -> {
            JsonObject c = Store.find(r.db.comments, "Comment_Id", r.p("CommentId"));
            if (c == null || !s(c, "Create_User_Id").equals(s(r.me(), "User_Id"))) {
                throw fail("评论不存在");
            }
            r.db.comments.remove(c);
            return ok(null, "已取消");
        });
        routes.put("Trends/DeleteTrends", r -> {
            JsonObject trend = trend(r, r.p("TrendsId"));
            if (!s(trend, "User_Id").equals(s(r.me(), "User_Id"))) {
                throw fail("只能删除自己的动态");
            }
            r.db.deleteTrend(trend);
            return ok(null, "删除成功");
        });
        routes.put("Trends/GetUnReadCommentCount", r -> ok(String.valueOf(unread(r).size()), ""));
        routes.put("Trends/GetUnReadCommentList", Trends::unreadList);
        routes.put("Trends/GetTrendsPhotoById", r -> {
            r.me();
            JsonObject photo = Store.find(r.db.photos, "Photo_Id", r.p("PhotoId"));
            if (photo == null) {
                throw fail("照片不存在");
            }
            return ok(photo, "");
        });
        routes.put("Trends/GetTrendsPhotoByUserId", r -> ok(userPhotos(r), ""));
        routes.put("Trends/GetTrendsPhotoListByUserId", Trends::photosByDate);
    }

    /** Mine: all my trends; all: the public runs of my company's users. Newest first, paged. */
    static JsonObject trendList(Req r, boolean mine) {
        JsonObject me = r.me();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject trend : r.db.trends) {
            JsonObject owner = r.db.user(s(trend, "User_Id"));
            JsonObject record = Store.find(r.db.records, "Record_Id", s(trend, "Record_Id"));
            if (mine ? owner == me : s(record, "Is_Public").equals("1") && s(owner, "Company_Id").equals(s(me, "Company_Id"))) {
                found.add(trend);
            }
        }
        found.sort(Comparator.comparing((JsonObject t) -> s(t, "Create_Date")).reversed());
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject trend : page(found, r)) {
            result.add(trendInfo(r, trend));
        }
        return ok(result, "");
    }

    /** TrendsInfo: the run's figures, its owner, photos, praises (Has_comment "1" when I praised) and comments. */
    static JsonObject trendInfo(Req r, JsonObject trend) {
        String me = s(r.me(), "User_Id");
        JsonObject owner = r.db.userInfo(r.db.user(s(trend, "User_Id")));
        JsonObject record = Store.find(r.db.records, "Record_Id", s(trend, "Record_Id"));
        JsonObject o = trend.deepCopy();
        o.addProperty("User_Name", s(owner, "User_Name"));
        o.addProperty("User_Sex", s(owner, "Sex"));
        o.addProperty("Head_Img", s(owner, "Head_Img"));
        o.addProperty("Company_Name", s(owner, "Company_Name"));
        for (String key : new String[]{"Run_Date", "Real_Time", "Real_Distance", "Step_Distance"}) {
            o.addProperty(key, s(record, key));
        }
        JsonArray praises = new JsonArray();
        JsonArray comments = new JsonArray();
        for (JsonObject c : r.db.comments) {
            if (s(c, "Trends_Id").equals(s(trend, "Trends_Id"))) {
                if (s(c, "Comment_Type").equals("0")) {
                    praises.add(c);
                } else {
                    comments.add(c);
                }
            }
        }
        o.addProperty("Has_comment", praise(r.db, trend, me) == null ? "0" : "1");
        o.addProperty("Comment0Count", String.valueOf(praises.size()));
        o.add("Comment0List", praises);
        o.addProperty("Comment1Count", String.valueOf(comments.size()));
        o.add("Comment1List", comments);
        o.add("PhotoList", Store.GSON.toJsonTree(photos(r.db, trend)));
        return o;
    }

    /** A praise (Comment_Type "0", once per user) or a comment or reply ("1") by me. */
    static JsonObject addComment(Req r) {
        JsonObject me = r.me();
        JsonObject trend = trend(r, r.p("Trends_Id"));
        String type = r.p("Comment_Type");
        if (type.equals("0") && praise(r.db, trend, s(me, "User_Id")) != null) {
            throw fail("您已经赞过了");
        }
        JsonObject c = r.db.addComment(trend, me, type, r.p("Parent_Id"), r.p("Parent_User_Id"),
                r.p("Parent_User_Name"), r.p("Comment_Content"));
        return ok(s(c, "Comment_Id"), "");
    }

    /** My unread praises and comments as NewMessage rows, newest first; listing them marks them read. */
    static JsonObject unreadList(Req r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : unread(r)) {
            JsonObject user = r.db.user(s(c, "Create_User_Id"));
            List<JsonObject> photos = photos(r.db, Store.find(r.db.trends, "Trends_Id", s(c, "Trends_Id")));
            JsonObject o = new JsonObject();
            o.addProperty("User_Id", s(user, "User_Id"));
            o.addProperty("User_Name", s(user, "User_Name"));
            o.addProperty("Sex", s(user, "Sex"));
            o.addProperty("Head_Img", s(user, "Head_Img"));
            o.addProperty("Comment_Id", s(c, "Comment_Id"));
            o.addProperty("Comment_Type", s(c, "Comment_Type"));
            o.addProperty("Comment_Content", s(c, "Comment_Content"));
            o.addProperty("Create_Date", s(c, "Create_Date"));
            o.addProperty("Trends_Id", s(c, "Trends_Id"));
            o.addProperty("Photo_Path", photos.isEmpty() ? "" : s(photos.get(0), "Photo_Path"));
            result.add(o);
        }
        Collections.reverse(result);
        r.db.unread.remove(s(r.me(), "User_Id"));
        return ok(result, "");
    }

    /** The praises and comments (still there) that I have not listed yet. */
    static List<JsonObject> unread(Req r) {
        Set<String> ids = r.db.unread.get(s(r.me(), "User_Id"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : r.db.comments) {
            if (ids != null && ids.contains(s(c, "Comment_Id"))) {
                result.add(c);
            }
        }
        return result;
    }

    /** The photos taken by UserId on runs (not the map pictures), as TrendsFile. */
    static List<JsonObject> userPhotos(Req r) {
        r.me();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject photo : r.db.photos) {
            if (s(photo, "Create_User_Id").equals(r.p("UserId")) && s(photo, "Photo_Type").equals("1")) {
                result.add(photo);
            }
        }
        return result;
    }

    /** The user's photos by day, latest day first, a page of days: [{Create_Date, Photo_Count, PhotoList}]. */
    static JsonObject photosByDate(Req r) {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject photo : userPhotos(r)) {
            days.computeIfAbsent(s(photo, "Create_Date").substring(0, 10), k -> new JsonArray()).add(photo);
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("Create_Date", e.getKey());
            o.addProperty("Photo_Count", String.valueOf(e.getValue().size()));
            o.add("PhotoList", e.getValue());
            result.add(o);
        }
        result.sort(Comparator.comparing((JsonObject o) -> s(o, "Create_Date")).reversed());
        return ok(page(result, r), "");
    }

    static JsonObject praise(Store db, JsonObject trend, String userId) {
        for (JsonObject c : db.comments) {
            if (s(c, "Trends_Id").equals(s(trend, "Trends_Id")) && s(c, "Comment_Type").equals("0")
                    && s(c, "Create_User_Id").equals(userId)) {
                return c;
            }
        }
        return null;
    }

    static List<JsonObject> photos(Store db, JsonObject trend) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject photo : db.photos) {
            if (trend != null && s(photo, "Record_Id").equals(s(trend, "Record_Id"))) {
                result.add(photo);
            }
        }
        return result;
    }

    static JsonObject trend(Req r, String trendsId) {
        r.me();
        JsonObject trend = Store.find(r.db.trends, "Trends_Id", trendsId);
        if (trend == null) {
            throw fail("动态不存在");
        }
        return trend;
    }
}
