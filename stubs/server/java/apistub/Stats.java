// Stand-in for the app's API server (*.example:8090): statistics, ranks and site journeys, computed from the stored records.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apistub.Store.d;
import static apistub.Store.day;
import static apistub.Store.f2;
import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.s;

final class Stats {

    static void register(Map<String, Handler> routes) {
        routes.put("UserInfo/GetYesterdaySummary", Stats::yesterday);
        routes.put("Record/GetUserWeekRecord", r -> ok(daily(r, 7), ""));
        routes.put("Record/GetUserMonthRecord", r -> ok(daily(r, 30), ""));
        routes.put("Record/GetUserOrder", Stats::userOrder);
        routes.put("Record/GetUserTopOne", Stats::topOne);
        routes.put("Record/GetDepartmentOrder", Stats::departmentOrder);
        routes.put("Record/GetUserRunTarget", r -> {
            String me = s(r.me(), "User_Id");
            return ok(site(r, r.db.km(me, t -> true), r.db.km(me, t -> t.compareTo(day(-29)) >= 0) / 30), "");
        });
        routes.put("Record/GetDepartmentRunTarget", Stats::departmentTarget);
        routes.put("Record/GetRunTargetInfo", r -> {
            r.me();
            JsonObject target = Store.find(r.db.list("Targets"), "Target_Id", r.p("TargetId"));
            if (target == null) {
                throw fail("站点不存在");
            }
            return ok(target, "");
        });
    }

    /** My yesterday (distance, time, level 0-5 for the ring) against my company's and everybody's yesterday. */
    static JsonObject yesterday(Req r) {
        JsonObject me = r.me();
        String yesterday = day(-1);
        long ms = 0;
        for (JsonObject record : r.db.records) {
            if (s(record, "User_Id").equals(s(me, "User_Id")) && s(record, "Start_Time").startsWith(yesterday)) {
                ms += (long) d(record, "Real_Time");
            }
        }
        double km = r.db.km(s(me, "User_Id"), t -> t.startsWith(yesterday));
        JsonObject o = new JsonObject();
        o.addProperty("distance", km);
        o.addProperty("runTime", ms);
        o.addProperty("runLevel", km <= 0 ? 0 : Math.min(5, 1 + (int) (km / 2)));
        band(o, "Company", yesterdayKm(r.db, r.db.registered(s(me, "Company_Id")), yesterday));
        band(o, "", yesterdayKm(r.db, r.db.registered(null), yesterday));
        o.addProperty("isShowTarget", s(r.db.company(s(me, "Company_Id")), "Is_Show_Target"));
        return ok(o, "");
    }

    /** Everyone's yesterday distance, largest first. */
    static List<Double> yesterdayKm(Store db, List<JsonObject> users, String yesterday) {
        List<Double> result = new ArrayList<>();
        for (JsonObject u : users) {
            result.add(db.km(s(u, "User_Id"), t -> t.startsWith(yesterday)));
        }
        result.sort(Comparator.reverseOrder());
        return result;
    }

    /** min/max/average, the 10th distance and the best one after the top ten. */
    static void band(JsonObject o, String suffix, List<Double> km) {
        double sum = 0;
        for (double v : km) {
            sum += v;
        }
        o.addProperty("minDistance" + suffix, km.isEmpty() ? 0 : km.get(km.size() - 1));
        o.addProperty("maxDistance" + suffix, km.isEmpty() ? 0 : km.get(0));
        o.addProperty("averageDistance" + suffix, km.isEmpty() ? 0 : sum / km.size());
        o.addProperty("topTenLastDistance" + suffix, km.isEmpty() ? 0 : km.get(Math.min(9, km.size() - 1)));
        o.addProperty("afterTenMaxDistance" + suffix, km.size() > 10 ? km.get(10) : 0);
    }

    /** The UserId's distance per day for the last days (today last): [{Date, Distance}]. */
    static JsonArray daily(Req r, int days) {
        r.me();
        JsonArray result = new JsonArray();
        for (int i = days - 1; i >= 0; i--) {
            String date = day(-i);
            JsonObject o = new JsonObject();
            o.addProperty("Date", date);
            o.addProperty("Distance", r.db.km(r.p("UserId"), t -> t.startsWith(date)));
            result.add(o);
        }
        return result;
    }

    /** This month's distance per user of my company, ranked; element 0 is me (PersonalRank). */
    static JsonObject userOrder(Req r) {
        JsonObject me = r.me();
        String month = day(0).substring(0, 7);
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject u : r.db.registered(s(me, "Company_Id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("User_Id", s(u, "User_Id"));
            o.addProperty("UserName", s(u, "User_Name"));
            o.addProperty("DepartmentName", s(r.db.department(s(u, "Department_Id")), "Department_Name"));
            o.addProperty("MonthDistance", f2(r.db.km(s(u, "User_Id"), t -> t.startsWith(month))));
            o.addProperty("IconUrl", s(u, "Head_Img"));
            o.addProperty("Sex", s(u, "Sex"));
            ranks.add(o);
        }
        return ok(ranked(ranks, "MonthDistance", "User_Id", s(me, "User_Id")), "");
    }

    /** Today's best in my company; an empty User_Name when nobody has run today. */
    static JsonObject topOne(Req r) {
        JsonObject me = r.me();
        JsonObject best = new JsonObject();
        best.addProperty("User_Name", "");
        best.addProperty("Toady_Distance", "0");
        for (JsonObject u : r.db.registered(s(me, "Company_Id"))) {
            JsonObject info = r.db.userInfo(u);
            if (d(info, "Toady_Distance") > d(best, "Toady_Distance")) {
                best = info;
            }
        }
        List<JsonObject> result = new ArrayList<>();
        result.add(best);
        return ok(result, "");
    }

    /**
     * My company's departments ranked by this month's score: the members' month distance per registered member
     * (Month_Distance is the sum). Element 0 is my department (OrganizationRank).
     */
    static JsonObject departmentOrder(Req r) {
        JsonObject me = r.me();
        String month = day(0).substring(0, 7);
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonObject d : r.db.list("Departments")) {
            if (!s(d, "Company_Id").equals(s(me, "Company_Id"))) {
                continue;
            }
            double km = 0;
            int members = 0;
            for (JsonObject u : r.db.registered(s(me, "Company_Id"))) {
                if (s(u, "Department_Id").equals(s(d, "Department_Id"))) {
                    km += r.db.km(s(u, "User_Id"), t -> t.startsWith(month));
                    members++;
                }
            }
            JsonObject o = d.deepCopy();
            o.addProperty("Month_Distance", f2(km));
            o.addProperty("Month_Score", f2(members == 0 ? 0 : km / members));
            ranks.add(o);
        }
        return ok(ranked(ranks, "Month_Score", "Department_Id", s(me, "Department_Id")), "");
    }

    /** Sorts by the value, largest first, numbers the Rank and puts the caller's own row in front as well. */
    static List<JsonObject> ranked(List<JsonObject> rows, String value, String idKey, String mine) {
        rows.sort(Comparator.comparingDouble((JsonObject o) -> d(o, value)).reversed());
        List<JsonObject> result = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("Rank", i + 1);
            if (s(rows.get(i), idKey).equals(mine)) {
                result.add(rows.get(i));
            }
        }
        result.addAll(rows);
        return result;
    }

    /** The team journey goes by the department's distance per registered member. */
    static JsonObject departmentTarget(Req r) {
        JsonObject me = r.me();
        double total = 0;
        double recent = 0;
        int members = 0;
        for (JsonObject u : r.db.registered(s(me, "Company_Id"))) {
            if (s(u, "Department_Id").equals(s(me, "Department_Id"))) {
                total += r.db.km(s(u, "User_Id"), t -> true);
                recent += r.db.km(s(u, "User_Id"), t -> t.compareTo(day(-29)) >= 0);
                members++;
            }
        }
        return ok(site(r, total / members, recent / members / 30), "");
    }

    /**
     * SiteInfo: my company's stations in order (Target_Distance is km from the start, Target_Percent the share of
     * the way to the station before), the last one reached, the next one and the days it takes at the daily pace.
     */
    static JsonObject site(Req r, double km, double perDay) {
        String company = s(r.me(), "Company_Id");
        List<JsonObject> targets = new ArrayList<>();
        for (JsonObject t : r.db.list("Targets")) {
            if (s(t, "Company_Id").equals(company)) {
                targets.add(t.deepCopy());
            }
        }
        targets.sort(Comparator.comparingDouble((JsonObject t) -> d(t, "Sort")));
        double end = targets.isEmpty() ? 0 : d(targets.get(targets.size() - 1), "Target_Distance");
        double before = 0;
        JsonObject o = new JsonObject();
        o.addProperty("arrivedTarget", "");
        o.addProperty("nextTarget", "");
        o.addProperty("differDistance", 0);
        o.addProperty("days", "0");
        for (JsonObject t : targets) {
            double at = d(t, "Target_Distance");
            t.addProperty("Target_Percent", end == 0 ? 0 : (at - before) / end);
            before = at;
            if (at <= km) {
                o.addProperty("arrivedTarget", s(t, "Target_Name"));
            } else if (s(o, "nextTarget").isEmpty()) {
                o.addProperty("nextTarget", s(t, "Target_Name"));
                o.addProperty("differDistance", at - km);
                o.addProperty("days", perDay <= 0 ? "-1" : String.valueOf((int) Math.ceil((at - km) / perDay)));
            }
        }
        o.add("TargetInfo", Store.GSON.toJsonTree(targets));
        o.addProperty("distance", km);
        return o;
    }
}
