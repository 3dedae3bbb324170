// Stand-in for the app's API server (*.example:8090): friends with today's distances, friend requests, colleagues to add.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apistub.Store.d;
import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.page;
import static apistub.Store.pair;
import static apistub.Store.s;

final class Friends {

    static void register(Map<String, Handler> routes) {
        routes.put("UserInfo/GetUserFriendList", Friends::friendList);
        routes.put("UserInfo/DeleteFriend", r -> {
            r.db.friends.remove(pair(s(r.me(), "User_Id"), r.p("FriendId")));
            return ok(null, "删除成功");
        });
        routes.put("UserInfo/FriendApply", Friends::friendApply);
        routes.put("UserInfo/GetApplyFriendList", Friends::applyList);
        routes.put("UserInfo/GetFriendApplyCount", r -> {
            int count = 0;
            for (JsonObject a : r.db.applies) {
                count += s(a, "To").equals(s(r.me(), "User_Id")) && s(a, "ApplyState").equals("0") ? 1 : 0;
            }
            return ok(count, "");
        });
        routes.put("UserInfo/ResultApply", Friends::resultApply);
        routes.put("UserInfo/GetUserListByCompanyId", Friends::companyUsers);
        routes.put("UserInfo/GetFriendInfo", r -> {
            r.me();
            JsonObject u = r.db.user(r.p("FriendId"));
            if (u == null) {
                throw fail("用户不存在");
            }
            return ok(r.db.userInfo(u), "");
        });
    }

    /**
     * Me and my friends ranked by today's distance. Page 1 starts with me (the app shows element 0 as me), then
     * the friends whose name contains UserName.
     */
    static JsonObject friendList(Req r) {
        JsonObject me = r.me();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject u : r.db.registered(null)) {
            if (u == me || r.db.friends.contains(pair(s(me, "User_Id"), s(u, "User_Id")))) {
                all.add(r.db.userInfo(u));
            }
        }
        all.sort(Comparator.comparingDouble((JsonObject o) -> d(o, "Toady_Distance")).reversed());
        List<JsonObject> found = new ArrayList<>();
        JsonObject mine = null;
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i);
            o.addProperty("Rank", String.valueOf(i + 1));
            if (s(o, "User_Id").equals(s(me, "User_Id"))) {
                mine = o;
            } else if (s(o, "User_Name").contains(r.p("UserName"))) {
                found.add(o);
            }
        }
        List<JsonObject> result = new ArrayList<>(page(found, r));
        if (r.p("Page").equals("1")) {
            result.add(0, mine);
        }
        return ok(result, "");
    }

    static JsonObject friendApply(Req r) {
        String me = s(r.me(), "User_Id");
        String friend = r.p("FriendId");
        if (r.db.friends.contains(pair(me, friend))) {
            throw fail("你们已经是好友了");
        }
        if (pending(r.db, me, friend)) {
            throw fail("好友申请已发送，请等待对方回应");
        }
        r.db.apply(me, friend);
        return ok(null, "好友申请已发送");
    }

    /** Requests sent to me, newest first; UserName filters by the sender's name. */
    static JsonObject applyList(Req r) {
        String me = s(r.me(), "User_Id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : r.db.applies) {
            JsonObject from = s(a, "To").equals(me) ? r.db.userInfo(r.db.user(s(a, "From"))) : null;
            if (from != null && s(from, "User_Name").contains(r.p("UserName"))) {
                JsonObject o = new JsonObject();
                o.addProperty("ApplyId", s(a, "ApplyId"));
                o.addProperty("ApplyState", s(a, "ApplyState"));
                o.addProperty("UserId", s(from, "User_Id"));
                o.addProperty("Username", s(from, "User_Name"));
                o.addProperty("Company_Short_Name", s(from, "Company_Short_Name"));
                o.addProperty("DepartmentName", s(from, "Department_Name"));
                o.addProperty("ImageUrl", s(from, "Head_Img"));
                o.addProperty("Sex", s(from, "Sex"));
                result.add(o);
            }
        }
        Collections.reverse(result);
        return ok(page(result, r), "");
    }

    /** ApplyState "1" accepts (the two become friends), "-1" ignores. */
    static JsonObject resultApply(Req r) {
        String me = s(r.me(), "User_Id");
        JsonObject a = Store.find(r.db.applies, "ApplyId", r.p("ApplyId"));
        if (a == null || !s(a, "To").equals(me)) {
            throw fail("好友申请不存在");
        }
        a.addProperty("ApplyState", r.p("ApplyState"));
        if (r.p("ApplyState").equals("1")) {
            r.db.friends.add(pair(me, s(a, "From")));
            return ok(null, "已添加好友");
        }
        return ok(null, "已忽略");
    }

    /** The company's registered users but me, with FriendState "1" friends, "0" request pending, "-1" none. */
    static JsonObject companyUsers(Req r) {
        String me = s(r.me(), "User_Id");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject u : r.db.registered(r.p("CompanyId"))) {
            String id = s(u, "User_Id");
            if (!id.equals(me) && s(u, "User_Name").contains(r.p("UserName"))) {
                JsonObject o = new JsonObject();
                o.addProperty("UserId", id);
                o.addProperty("Username", s(u, "User_Name"));
                o.addProperty("DepartmentName", s(r.db.department(s(u, "Department_Id")), "Department_Name"));
                o.addProperty("FriendState", r.db.friends.contains(pair(me, id)) ? "1" : pending(r.db, me, id) ? "0" : "-1");
                o.addProperty("ImageUrl", s(u, "Head_Img"));
                o.addProperty("Sex", s(u, "Sex"));
                result.add(o);
            }
        }
        return ok(page(result, r), "");
    }

    /** An unanswered request between the two, either way. */
    static boolean pending(Store db, String a, String b) {
        for (JsonObject apply : db.applies) {
            if (s(apply, "ApplyState").equals("0") && pair(s(apply, "From"), s(apply, "To")).equals(pair(a, b))) {
                return true;
            }
        }
        return false;
    }
}
