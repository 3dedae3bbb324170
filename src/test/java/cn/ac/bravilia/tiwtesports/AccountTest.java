package cn.ac.bravilia.tiwtesports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4 first login (register), A5 forgotten user name, A6 forgotten password. */
public class AccountTest extends AppTestBase {

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = openFirstDialog(R.id.first_login, "首次登录");
        chooseMember("蓝海科技", "市场部", "赵敏", "5678");
        tapAndWait(R.id.next_btn, R.id.suer_btn);
        // a password with a space and an ampersand reaches the server whole, and logs in
        fillLoginInfo("zhaomin", "65 43&21", "65 43&21", "13800000005");
        tapAndWait(R.id.suer_btn, R.id.to_login_btn);
        assertEquals("zhaomin", text(login, R.id.login_user));
        JsonObject member = server.store.user("u5");
        assertEquals("zhaomin", member.get("Account").getAsString());
        assertEquals("65 43&21", member.get("Password").getAsString());
        assertEquals("13800000005", member.get("Mobile").getAsString());
        tap(R.id.to_login_btn);
        logIn(login, "65 43&21");
    }

    @Test
    public void forgottenUserNameIsShownAndFilledIn() throws Exception {
        LoginActivity login = openFirstDialog(R.id.forget_login_name, "忘记用户名");
        chooseMember("蓝海科技", "研发部", "李娜", "2345");
        tap(R.id.next_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        assertEquals("您的用户名为lina", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("lina", text(login, R.id.login_user));
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget_password);
        fill(R.id.user_phone, "13800000004");
        tapAndWait(R.id.send_email_btn, R.id.code_edit);
        assertFalse("spinner left over the reset dialog",
                ((Dialog) ReflectionHelpers.getField(login, "progress")).isShowing());
        fill(R.id.user_edit, "chenjing");
        fill(R.id.code_edit, server.store.sms.get("13800000004"));
        fill(R.id.password_edit, "abcdef");
        tapSays(R.id.send_email_btn, "密码重置成功");
        assertEquals("chenjing", text(login, R.id.login_user));
        assertEquals("abcdef", server.store.user("u4").get("Password").getAsString());
        logIn(login, "abcdef");
    }

    /** The first dialog's and the login-info dialog's checks, the server's match of name and code. */
    @Test
    public void registerChecks() throws Exception {
        openFirstDialog(R.id.first_login, "首次登录");
        tapSays(R.id.department_text, "请先选择单位");
        chooseMember("蓝海科技", "研发部", "", "");
        tapSays(R.id.next_btn, "请输入您的姓名！");
        fill(R.id.user_edit_register, "赵敏");
        tapSays(R.id.next_btn, "请输入验证码进行验证！");
        fill(R.id.verifi_edit, "5678");
        tapSays(R.id.next_btn, "姓名或验证码不正确");
        chooseDepartment("市场部");
        fill(R.id.user_edit_register, "赵敏");
        fill(R.id.verifi_edit, "5678");
        tapAndWait(R.id.next_btn, R.id.suer_btn);
        fillLoginInfo("zhaomin", "654321", "654321", "1380000");
        tapSays(R.id.suer_btn, "请正确输入您的手机号！");
        fillLoginInfo("zhaomin", "654321", "123456", "13800000005");
        tapSays(R.id.suer_btn, "输入密码不正确，请重新输入");
        assertEquals("", dialogText(R.id.password_edit));
        fillLoginInfo("zhangwei", "654321", "654321", "13800000005");
        tap(R.id.suer_btn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogView(R.id.userinfo_error).isShown();
            }
        });
        assertEquals("", dialogText(R.id.username_edit));
        assertFalse(server.store.user("u5").has("Account"));
    }

    /** The phone, account, new password and code checks of the forgotten-password dialogs. */
    @Test
    public void resetPasswordChecks() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget_password);
        fill(R.id.user_phone, "12345");
        tapSays(R.id.send_email_btn, "请正确输入手机号用于获取验证码！");
        fill(R.id.user_phone, "13800000002");
        tapAndWait(R.id.send_email_btn, R.id.code_edit);
        tapSays(R.id.send_email_btn, "请输入用于找回密码的用户名！");
        fill(R.id.user_edit, "lina");
        tapSays(R.id.send_email_btn, "请输入新密码！");
        fill(R.id.password_edit, "abcdef");
        fill(R.id.code_edit, "000000".equals(server.store.sms.get("13800000002")) ? "111111" : "000000");
        tapSays(R.id.send_email_btn, "请您正确输入收到的短信验证码！");
        assertEquals("123456", server.store.user("u2").get("Password").getAsString());
    }

    /** Opens the login screen on a first start and agrees to the privacy terms. */
    private LoginActivity openLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(50);
        assertFalse(consent.isShowing());
        return login;
    }

    /** Taps a link of the login screen that opens the first dialog (company, department, name and code). */
    private LoginActivity openFirstDialog(int link, String title) throws Exception {
        LoginActivity login = openLogin();
        click(login, link);
        assertEquals(title, dialogText(R.id.dialog_name));
        return login;
    }

    private void logIn(LoginActivity login, String password) throws Exception {
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        follow(MainActivity.class);
    }

    /** In the first dialog: company and department from their lists, then name and code. */
    private void chooseMember(String company, String department, String name, String code) throws Exception {
        tapAndWait(R.id.company_text, R.id.dialog_choice_list);
        pick(company);
        assertEquals(company, dialogText(R.id.company_text));
        chooseDepartment(department);
        fill(R.id.user_edit_register, name);
        fill(R.id.verifi_edit, code);
    }

    private void chooseDepartment(String department) throws Exception {
        tapAndWait(R.id.department_text, R.id.dialog_choice_list);
        pick(department);
        assertEquals(department, dialogText(R.id.department_text));
    }

    /** In the login-info dialog: account, password twice and phone. */
    private static void fillLoginInfo(String account, String password, String again, String phone) {
        fill(R.id.username_edit, account);
        fill(R.id.password_edit, password);
        fill(R.id.password_edit_again, again);
        fill(R.id.email_edit, phone);
    }

    /** Taps the row with this text in the shown choice list. */
    private void pick(String row) {
        ListView list = (ListView) dialogView(R.id.dialog_choice_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (row.equals(((TextView) view.findViewById(R.id.spinner_text)).getText().toString())) {
                list.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** The view in the dialog on top (the last shown that still shows), null when that dialog has none. */
    private static View dialogView(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing()) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /** Types into a field of the shown dialog, as a person can only where it takes focus. */
    private static void fill(int id, String value) {
        View field = dialogView(id);
        assertTrue("field not editable", field.isShown() && field.isFocusable());
        ((TextView) field).setText(value);
    }

    private static void tap(int id) throws Exception {
        waitOutClickGuard();
        View v = dialogView(id);
        assertTrue("view not shown", v.isShown());
        v.performClick();
    }

    /** Taps and waits for the app's message. */
    private void tapSays(int id, String message) throws Exception {
        tap(id);
        waitForToast(message);
    }

    /** Taps and waits for the dialog with the view next to come on top. */
    private void tapAndWait(int id, final int next) throws Exception {
        tap(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogView(next) != null;
            }
        });
    }
}
