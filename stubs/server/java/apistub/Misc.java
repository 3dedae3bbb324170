// Stand-in for the app's API server (*.example:8090): app version and client report, home pop-up, feedback.
package apistub;

import apistub.ApiServer.Handler;
import com.google.gson.JsonObject;

import java.util.Map;

import static apistub.Store.now;
import static apistub.Store.ok;
import static apistub.Store.s;

final class Misc {

    static void register(Map<String, Handler> routes) {
        routes.put("AppVersion/GetAppInfo", r -> {
            r.me();
            return ok(r.db.seed.get("AppInfo"), "");
        });
        // The app reads this reply as a list reply, so Data stays absent.
        routes.put("AppVersion/AppClientInfo", r -> {
            JsonObject u = r.me();
            for (String key : new String[]{"ClientInfo", "SoftInfo", "Uuid", "AppType"}) {
                u.addProperty(key, r.p(key));
            }
            return ok(null, "");
        });
        routes.put("Home/GetPopup", r -> ok(r.db.seed.get("Popups"), ""));
        routes.put("Advice/SubmitAdvice", r -> {
            JsonObject advice = new JsonObject();
            advice.addProperty("User_Id", s(r.me(), "User_Id"));
            advice.addProperty("Content", r.p("Content"));
            advice.addProperty("Create_Date", now());
            r.db.advices.add(advice);
            return ok(null, "提交成功");
        });
    }
}
