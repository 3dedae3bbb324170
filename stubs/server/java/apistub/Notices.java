// Stand-in for the app's API server (*.example:8090): notices with each user's read state.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.page;
import static apistub.Store.s;

final class Notices {

    static void register(Map<String, Handler> routes) {
        routes.put("Notice/GetNoticeListNew", Notices::list);
        routes.put("Notice/GetNoticeInfo", Notices::info);
        routes.put("Notice/GetUnReadNoticeCount", r -> {
            int count = 0;
            for (JsonObject n : visible(r)) {
                count += read(r, n) ? 0 : 1;
            }
            return ok(count, "");
        });
    }

    /** Newest first; keyValue filters by title. */
    static JsonObject list(Req r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject n : visible(r)) {
            if (s(n, "Title").contains(r.p("keyValue"))) {
                result.add(notice(r, n));
            }
        }
        result.sort(Comparator.comparing((JsonObject n) -> s(n, "Date")).reversed());
        return ok(page(result, r), "");
    }

    /** Opening a notice marks it read. */
    static JsonObject info(Req r) {
        for (JsonObject n : visible(r)) {
            if (s(n, "NoticeId").equals(r.p("NoticeId"))) {
                r.db.noticeReads.add(s(r.me(), "User_Id") + "|" + r.p("NoticeId"));
                return ok(notice(r, n), "");
            }
        }
        throw fail("通知不存在");
    }

    static List<JsonObject> visible(Req r) {
        String company = s(r.me(), "Company_Id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject n : r.db.list("Notices")) {
            if (s(n, "Company_Id").isEmpty() || s(n, "Company_Id").equals(company)) {
                result.add(n);
            }
        }
        return result;
    }

    static boolean read(Req r, JsonObject n) {
        return r.db.noticeReads.contains(s(r.me(), "User_Id") + "|" + s(n, "NoticeId"));
    }

    /** NoticeInfo: the notice with Read_Count 1 once this user has read it. */
    static JsonObject notice(Req r, JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("Read_Count", read(r, n) ? 1 : 0);
        return o;
    }
}
