// Stand-in for the app's API server (*.example:8090): log-in, registration, forgotten name or password, companies and departments, own profile.
package apistub;

import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static apistub.Store.fail;
import static apistub.Store.ok;
import static apistub.Store.s;

final class Accounts {

    static void register(Map<String, Handler> routes) {
        routes.put("UserLogin/AppLogin", Accounts::appLogin);
        routes.put("UserLogin/GetSportMode", r -> ok(sportMode(r.me()), ""));
        routes.put("UserLogin/GetSysParameters", r -> {
            r.me();
            return ok(r.db.seed.get("SysParameters"), "");
        });
        routes.put("UserLogin/GetStartPage", r -> ok(r.db.seed.get("StartPages"), ""));
        routes.put("UserLogin/SendSms", Accounts::sendSms);
        routes.put("UserLogin/ResetPassword", Accounts::resetPassword);
        routes.put("UserLogin/VerifyUser", Accounts::verifyUser);
        routes.put("UserLogin/FindUserAccount", Accounts::findUserAccount);
        routes.put("UserLogin/CheckUserAccount", r -> ok(account(r.db, r.p("Account")) == null ? 0 : 1, ""));
        routes.put("UserLogin/RegisterUser", Accounts::registerUser);
        routes.put("Company/GetCompanyList", r -> ok(r.db.seed.get("Companies"), ""));
        routes.put("Department/GetDepartmentList", Accounts::departmentList);
        routes.put("UserInfo/GetUserInfo", Accounts::userInfo);
        routes.put("UserInfo/ChaneUserInfo", Accounts::changeUserInfo);
        routes.put("UserInfo/ModifyPassword", r -> {
            r.me().addProperty("Password", r.p("Password"));
            return ok(null, "密码修改成功");
        });
        routes.put("UserInfo/UploadHeadImg", Accounts::uploadHeadImg);
        routes.put("UserInfo/ChangeSportMode", r -> {
            r.me().addProperty("Sport_Mode", r.p("SportMode"));
            return ok(null, "运动模式修改成功");
        });
    }

    /** Checks the password and opens a session: the token the app sends from now on. */
    static JsonObject appLogin(Req r) {
        JsonObject u = account(r.db, r.p("Account"));
        if (u == null || !s(u, "Password").equals(r.p("Password"))) {
            throw fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        r.db.tokens.put(token, s(u, "User_Id"));
        JsonObject c = r.db.company(s(u, "Company_Id"));
        JsonObject d = r.db.department(s(u, "Department_Id"));
        JsonObject o = new JsonObject();
        o.addProperty("UserId", s(u, "User_Id"));
        o.addProperty("Username", s(u, "User_Name"));
        o.addProperty("Token", token);
        o.addProperty("CompanyId", s(c, "Company_Id"));
        o.addProperty("CompanyName", s(c, "Company_Name"));
        o.addProperty("CompanyShortName", s(c, "Short_Name"));
        o.addProperty("DepartmentId", s(d, "Department_Id"));
        o.addProperty("DepartmentName", s(d, "Department_Name"));
        o.addProperty("DepartmentShortName", s(d, "Short_Name"));
        return ok(o, "登录成功");
    }

    static JsonObject sportMode(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("sportMode", "1".equals(s(u, "Sport_Mode")));
        return o;
    }

    /** A code for the registered mobile number; the app compares it with what the user types. */
    static JsonObject sendSms(Req r) {
        if (Store.find(r.db.registered(null), "Mobile", r.p("MobileNo")) == null) {
            throw fail("该手机号未注册");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        r.db.sms.put(r.p("MobileNo"), code);
        return ok(code, "验证码已发送");
    }

    static JsonObject resetPassword(Req r) {
        JsonObject u = account(r.db, r.p("Account"));
        if (u == null) {
            throw fail("用户名不存在");
        }
        u.addProperty("Password", r.p("Password"));
        return ok(null, "密码重置成功");
    }

    /** The department member with this name and code (registered or not). */
    static JsonObject member(Req r) {
        for (JsonObject u : r.db.users) {
            if (s(u, "User_Name").equals(r.p("userName")) && s(u, "Company_Id").equals(r.p("companyId"))
                    && s(u, "Department_Id").equals(r.p("departmentId")) && s(u, "User_Code").equals(r.p("userCode"))) {
                return u;
            }
        }
        throw fail("姓名或验证码不正确");
    }

    static JsonObject verifyUser(Req r) {
        JsonObject u = member(r);
        if (!s(u, "Account").isEmpty()) {
            throw fail("您已注册，请直接登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResuleCode", 0);
        o.addProperty("UserId", s(u, "User_Id"));
        return ok(o, "验证通过");
    }

    static JsonObject findUserAccount(Req r) {
        JsonObject u = member(r);
        if (s(u, "Account").isEmpty()) {
            throw fail("您还未注册");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Account", s(u, "Account"));
        return ok(o, "");
    }

    /** Gives a verified member an account; the app sends the password as "Pasword". */
    static JsonObject registerUser(Req r) {
        JsonObject u = r.db.user(r.p("UserId"));
        if (u == null || !s(u, "Account").isEmpty()) {
            throw fail("该用户不能注册");
        }
        if (account(r.db, r.p("Account")) != null) {
            throw fail("用户名已存在");
        }
        u.addProperty("Account", r.p("Account"));
        u.addProperty("Password", r.p("Pasword"));
        u.addProperty("Mobile", r.p("MobileNo"));
        return ok(null, "注册成功");
    }

    static JsonObject departmentList(Req r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject d : r.db.list("Departments")) {
            if (s(d, "Company_Id").equals(r.p("CompanyId"))) {
                result.add(d);
            }
        }
        return ok(result, "");
    }

    static JsonObject userInfo(Req r) {
        r.me();
        JsonObject u = r.db.user(r.p("UserId"));
        if (u == null) {
            throw fail("用户不存在");
        }
        return ok(r.db.userInfo(u), "");
    }

    /** Each editor sends one field: Birthday, Email, Interest, Mobile or IsPublic. */
    static JsonObject changeUserInfo(Req r) {
        JsonObject u = r.me();
        for (String key : new String[]{"Birthday", "Email", "Interest", "Mobile"}) {
            if (r.params.containsKey(key)) {
                u.addProperty(key, r.p(key));
            }
        }
        if (r.params.containsKey("IsPublic")) {
            u.addProperty("Is_Public", r.p("IsPublic"));
        }
        return ok(null, "修改成功");
    }

    /** Stores the avatar (part FiledData) and answers its path. */
    static JsonObject uploadHeadImg(Req r) {
        JsonObject u = r.me();
        if (r.files.isEmpty()) {
            throw fail("没有收到图片");
        }
        String path = "Upload/HeadImg/" + s(u, "User_Id") + "/" + r.db.id("H") + ".png";
        r.db.files.put(path, r.files.values().iterator().next());
        u.addProperty("Head_Img", path);
        return ok(path, "头像上传成功");
    }

    static JsonObject account(Store db, String account) {
        return account.isEmpty() ? null : Store.find(db.users, "Account", account);
    }
}
