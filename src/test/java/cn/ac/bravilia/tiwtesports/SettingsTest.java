/*
 * Robolectric tests that drive the Settings area of the app through its screens and check both
 * what the screens show and what the test server's store holds afterwards. Most tests start with
 * settings(), which boots the app through the launch, advertisement and login screens into Me →
 * Settings. The row, enter, logIn, logOut and save helpers tap a control and follow the screen it
 * opens, while zhangwei() reads user "u1" back from the server store. The screens opened from a
 * row stay stacked over the main activity, so a test can tap several rows on main in turn without
 * navigating back.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.ac.bravilia.tiwtesports.activity.AboutActivity;
import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.AdviceActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangeBirthdayActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangeEmailActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangeHobbiesActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangePasswordActivity;
import cn.ac.bravilia.tiwtesports.activity.ChangeTelephoneActivity;
import cn.ac.bravilia.tiwtesports.activity.LaunchActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;
import cn.ac.bravilia.tiwtesports.activity.PersonalInfoActivity;
import cn.ac.bravilia.tiwtesports.activity.SportsSetActivity;
import cn.ac.bravilia.tiwtesports.activity.SwitchActivity;
import cn.ac.bravilia.tiwtesports.activity.VoiceSetActivity;
import cn.ac.bravilia.tiwtesports.map.db.DatabaseHelper;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D4 settings (with D10 sports settings), D5 personal info, D6 profile editors, D7 password, D8 advice, D9 about. */
public class SettingsTest extends AppTestBase {

    /** Starts the app, logs in and opens Me → Settings once the profile (GetUserInfo) has arrived. */
    private MainActivity settings() throws Exception {
        // The 2100 ms and 3500 ms of app time let the launch screen and then the advertisement
        // screen move on by themselves before the next screen is followed.
        open(LaunchActivity.class);
        run(2100);
        follow(AdvertisementActivity.class);
        run(3500);
        // Logs in with the seeded password "123456"; changedPasswordIsTheOneThatLogsIn depends on
        // this being the password in force before the change.
        MainActivity main = logIn(follow(LoginActivity.class), "123456");
        click(main, R.id.tab_me);
        // The later assertions compare against MyApplication.getUserInfo(), so Settings is opened
        // only once the profile request has filled in the account.
        waitFor(() -> MyApplication.getUserInfo().getAccount() != null);
        click(main, R.id.set);
        return main;
    }

    /**
     * Only types and taps, without following any screen, so a login the server rejects can still
     * be checked by its toast while the login screen stays open.
     */
    private void enter(LoginActivity login, String password) throws Exception {
        type(login, R.id.login_user, "zhangwei");
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    /**
     * Expects the login to succeed: the follow waits for MainActivity, which never comes after
     * wrong credentials.
     */
    private MainActivity logIn(LoginActivity login, String password) throws Exception {
        enter(login, password);
        return follow(MainActivity.class);
    }

    /** Taps a Settings row and opens the screen it starts. */
    private <T extends Activity> T row(MainActivity main, int id, Class<T> screen) throws Exception {
        // The tap goes to the main activity, which stays behind each screen a row opens, so the
        // next row can be tapped right away.
        click(main, id);
        return follow(screen);
    }

    private void logOut(MainActivity main) throws Exception {
        // Logout asks for confirmation first; the latest alert dialog is that prompt, and its
        // positive button carries out the logout.
        click(main, R.id.logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Saves an editor and waits until it closes and the profile screen is back. */
    private void save(Activity editor, PersonalInfoActivity personal) throws Exception {
        // The editor closes itself once its change is saved. The profile screen is then restarted
        // by hand so it shows its fields again before the caller reads them.
        click(editor, R.id.bar_save_text);
        waitFor(editor::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(personal);
    }

    /** The address the web page screen loaded. */
    private static String page(SportsSetActivity web) {
        // The URL comes from the WebView shadow's last load, not from anything drawn on the page.
        return shadowOf((WebView) web.findViewById(R.id.new_content)).getLastLoadedUrl();
    }

    private JsonObject zhangwei() {
        // "u1" is the user id the logged-in account "zhangwei" has in the server store; the avatar
        // path and advice tests use the same id.
        return server.store.user("u1");
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutClearsEverything() throws Exception {
        MainActivity main = settings();
        row(main, R.id.personal_info, PersonalInfoActivity.class);
        row(main, R.id.change_password, ChangePasswordActivity.class);
        row(main, R.id.advice, AdviceActivity.class);
        row(main, R.id.switch_index, SwitchActivity.class);
        row(main, R.id.about_us, AboutActivity.class);
        row(main, R.id.voice, VoiceSetActivity.class);
        // The privacy row opens the same web page activity as the sports row; only the title and
        // the URL it loads tell them apart.
        SportsSetActivity privacy = row(main, R.id.yinsilayout, SportsSetActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.bar_title_text));
        assertEquals("http://sports.example:8090/Readme.html", page(privacy));
        // D10: the sports settings page shows the sports-settings notice
        SportsSetActivity sports = row(main, R.id.sports, SportsSetActivity.class);
        assertEquals("运动设置", text(sports, R.id.bar_title_text));
        // Unlike the privacy page, the sports notice is loaded only some time after the screen
        // opens, so the test polls for it instead of asserting at once.
        waitFor(() -> "http://sports.example:8090/images/start.png".equals(page(sports)));

        // A stored trace point and an existing TKS/tks.apk are set up here so that the checks
        // after logout can show that both get removed.
        DatabaseHelper.getInstance().getDb().save(new TracePoint(30.5, 114.3, 1, 1000));
        File kept = new File(Environment.getExternalStorageDirectory(), "TKS/tks.apk");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        logOut(main);
        follow(LoginActivity.class);
        assertTrue(main.isFinishing());
        // After logout the "tks" preferences have no keys left at all, not just an empty password.
        assertTrue(app.getSharedPreferences("tks", 0).getAll().isEmpty());
        assertTrue(DatabaseHelper.getInstance().getDb().findAll(Selector.from(TracePoint.class)).isEmpty());
        assertFalse(kept.exists());
    }

    @Test
    public void personalInfoShowsProfileUploadsAvatarAndHidesProfile() throws Exception {
        PersonalInfoActivity personal = row(settings(), R.id.personal_info, PersonalInfoActivity.class);
        assertEquals("张伟", text(personal, R.id.personal_info_name));
        assertEquals("zhangwei", text(personal, R.id.login_user_name));
        assertEquals("13800000001", text(personal, R.id.telephone_data));
        assertEquals("跑步", text(personal, R.id.hobbies_data));
        assertEquals("zhangwei@mail.example", text(personal, R.id.email_data));
        assertEquals("1990/5/1", text(personal, R.id.birthday_data).trim());
        assertEquals("蓝海科技", text(personal, R.id.personal_info_company));
        assertEquals("研发部", text(personal, R.id.personal_info_department));

        // The avatar: picked in the gallery, cropped by the system, uploaded.
        click(personal, R.id.change_personal_image);
        // Item 0 of the avatar menu is the gallery, as the ACTION_PICK intent checked next
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image comes back as a content URI ending in "7"; the app answers it by
        // starting a crop request.
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build()));
        // No crop app runs, so the test writes an 84×84 JPEG to the file named in the crop
        // intent's "output" extra and then reports success.
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        Bitmap.createBitmap(84, 84, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForToast("头像上传成功");
        String head = zhangwei().get("Head_Img").getAsString();
        // The server files the avatar under the user's id, here "u1", and the app copies the same
        // path into its own user info.
        assertTrue(head.startsWith("Upload/HeadImg/u1/"));
        assertEquals(head, MyApplication.getUserInfo().getHead_Img());
        // the placeholder is 48 px wide, the cropped avatar 84 px
        assertEquals(84, ((RoundedDrawable) ((ImageView) personal.findViewById(R.id.personal_image)).getDrawable())
                .getSourceBitmap().getWidth());

        // The switch at the right hides the profile (Is_Public "0"), back at the left it is public again.
        click(personal, R.id.is_public_btn);
        // The first tap on the switch sets Is_Public to "0" both on the server and in the app's
        // user info.
        waitForToast("修改成功");
        assertEquals("0", zhangwei().get("Is_Public").getAsString());
        assertEquals("0", MyApplication.getUserInfo().getIs_Public());
        click(personal, R.id.is_public_btn);
        // The switch back to public is checked on the server store alone, by polling until
        // Is_Public reads "1".
        waitFor(() -> zhangwei().get("Is_Public").getAsString().equals("1"));
    }

    @Test
    public void profileEditorsSaveAndTheProfileShowsTheNewValues() throws Exception {
        PersonalInfoActivity personal = row(settings(), R.id.personal_info, PersonalInfoActivity.class);
        click(personal, R.id.telephone);
        Activity editor = follow(ChangeTelephoneActivity.class);
        type(editor, R.id.new_data, "13912345678");
        save(editor, personal);
        assertEquals("13912345678", text(personal, R.id.telephone_data));

        click(personal, R.id.hobbies);
        editor = follow(ChangeHobbiesActivity.class);
        type(editor, R.id.new_data, "游泳");
        save(editor, personal);
        assertEquals("游泳", text(personal, R.id.hobbies_data));

        click(personal, R.id.email);
        editor = follow(ChangeEmailActivity.class);
        // a text field, so that the keyboard types letters and @
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((TextView) editor.findViewById(R.id.new_data)).getInputType());
        type(editor, R.id.new_data, "zw@mail.cn");
        save(editor, personal);
        assertEquals("zw@mail.cn", text(personal, R.id.email_data));

        click(personal, R.id.birthday);
        editor = follow(ChangeBirthdayActivity.class);
        click(editor, R.id.new_data);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field reads "1992/3/3".
        picker.updateDate(1992, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 50 ms give the dialog's date callback time to write into the editor field before it
        // is read.
        run(50);
        assertEquals("1992/3/3", text(editor, R.id.new_data));
        save(editor, personal);
        assertEquals("1992/3/3", text(personal, R.id.birthday_data));

        // The server keeps these fields under its own names: Mobile, Interest, Email and Birthday.
        JsonObject u = zhangwei();
        assertEquals("13912345678", u.get("Mobile").getAsString());
        assertEquals("游泳", u.get("Interest").getAsString());
        assertEquals("zw@mail.cn", u.get("Email").getAsString());
        assertEquals("1992/3/3", u.get("Birthday").getAsString());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        MainActivity main = settings();
        ChangePasswordActivity change = row(main, R.id.change_password, ChangePasswordActivity.class);
        type(change, R.id.new_password_data, "654321");
        type(change, R.id.new_password_data_again, "654321");
        click(change, R.id.bar_save_text);
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        // The app keeps the new password in the "tks" preferences, and the test reads it back from
        // there.
        assertEquals("654321", app.getSharedPreferences("tks", 0).getString("password", ""));

        logOut(main);
        LoginActivity login = follow(LoginActivity.class);
        // The old password now fails with the wrong-credentials toast, and the new one must reach
        // MainActivity.
        enter(login, "123456");
        waitForToast("用户名或密码错误");
        logIn(login, "654321");
    }

    @Test
    public void adviceIsSent() throws Exception {
        AdviceActivity advice = row(settings(), R.id.advice, AdviceActivity.class);
        type(advice, R.id.advice_eidt, "希望增加夜跑模式");
        click(advice, R.id.commit);
        waitForToast("发送成功，谢谢您的宝贵意见！");
        assertTrue(advice.isFinishing());
        // The advice is stored with the sender's user id "u1" next to the text exactly as typed.
        JsonObject sent = server.store.advices.get(0);
        assertEquals("u1", sent.get("User_Id").getAsString());
        assertEquals("希望增加夜跑模式", sent.get("Content").getAsString());
    }

    /** Wrong or missing input stays on the screen with a message; a server that cannot be reached changes nothing. */
    @Test
    public void editorsRejectWrongInput() throws Exception {
        MainActivity main = settings();
        AdviceActivity advice = row(main, R.id.advice, AdviceActivity.class);
        type(advice, R.id.advice_eidt, "太慢了");
        click(advice, R.id.commit);
        // "太慢了" has three characters, below the five that are required, so the screen stays open
        // with a toast.
        assertEquals("请输入至少五个字的反馈意见！", ShadowToast.getTextOfLatestToast());

        ChangePasswordActivity password = row(main, R.id.change_password, ChangePasswordActivity.class);
        click(password, R.id.bar_save_text);
        assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
        // Each missing field is reported in turn: the new password first, then its repetition,
        // then a mismatch.
        type(password, R.id.new_password_data, "654321");
        click(password, R.id.bar_save_text);
        assertEquals("请再次输入新密码！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.new_password_data_again, "654322");
        click(password, R.id.bar_save_text);
        assertEquals("两次密码不一致，请重新输入密码！", ShadowToast.getTextOfLatestToast());
        // A mismatch empties the first password field, so the user has to type both again.
        assertEquals("", text(password, R.id.new_password_data));

        PersonalInfoActivity personal = row(main, R.id.personal_info, PersonalInfoActivity.class);
        click(personal, R.id.telephone);
        Activity editor = follow(ChangeTelephoneActivity.class);
        // Eleven digits are not enough: "12345678901" is still refused as a telephone number.
        type(editor, R.id.new_data, "12345678901");
        click(editor, R.id.bar_save_text);
        assertEquals("请正确输入手机号码！", ShadowToast.getTextOfLatestToast());
        click(personal, R.id.hobbies);
        editor = follow(ChangeHobbiesActivity.class);
        type(editor, R.id.new_data, "");
        click(editor, R.id.bar_save_text);
        assertEquals("请输入您的兴趣爱好！", ShadowToast.getTextOfLatestToast());
        click(personal, R.id.email);
        editor = follow(ChangeEmailActivity.class);
        // A lone space counts as no e-mail at all, while "zw@run" counts as a malformed one.
        type(editor, R.id.new_data, " ");
        click(editor, R.id.bar_save_text);
        assertEquals("请输入您的电子邮箱！", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.new_data, "zw@run");
        click(editor, R.id.bar_save_text);
        assertEquals("请正确输入您的电子邮箱！", ShadowToast.getTextOfLatestToast());

        // With the server stopped, a valid address still leaves the editor open after 3000 ms and
        // the profile keeps the old e-mail.
        server.stop();
        type(editor, R.id.new_data, "zw@mail.cn");
        click(editor, R.id.bar_save_text);
        run(3000);
        assertFalse(editor.isFinishing());
        assertEquals("zhangwei@mail.example", MyApplication.getUserInfo().getEmail());
    }


    /** B4 from Settings: a newer version marks 检查更新; its dialog's OK queues the server's file once. */
    @Test
    public void newerVersionFromSettingsQueuesOneDownload() throws Exception {
        // The seed now reports Android version 2, which is newer than the app's V1.0, so Settings
        // shows the is_update mark.
        server.store.seed.getAsJsonObject("AppInfo").addProperty("AndroidVersion", 2);
        MainActivity main = settings();
        waitFor(() -> main.findViewById(R.id.is_update).isShown());
        File apk = new File(Environment.getExternalStoragePublicDirectory("TKS"), "tks.apk");
        for (int i = 0; i < 2; i++) {
            // The previous latest dialog is kept so the wait can tell when the update dialog of
            // this round has appeared.
            Dialog before = ShadowDialog.getLatestDialog();
            click(main, R.id.update);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("修复已知问题\n优化运动记录", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
            update.findViewById(R.id.update_btn).performClick();
            if (i == 0) {
                // the download is under way, its file being written
                assertTrue(apk.createNewFile());
            }
        }
        // The second OK only shows a toast: the file stays in place and no second request is
        // queued.
        assertEquals("正在下载应用，无需重复下载！", ShadowToast.getTextOfLatestToast());
        assertTrue("the second OK deleted the download under way", apk.exists());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The app stores the download id as a string under "lastDownloadId"; parsing it finds the
        // one queued request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(
                Long.parseLong(app.getSharedPreferences("tks", 0).getString("lastDownloadId", ""))));
        assertEquals("http://images.example:8090/images/tks.apk", request.getUri().toString());
        assertEquals(apk.getPath(), request.getDestination().getPath());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
    }

    @Test
    public void aboutShowsVersionCodeAndAgreementLinks() throws Exception {
        AboutActivity about = row(settings(), R.id.about_us, AboutActivity.class);
        // The about text ends with the version name shown to the user, " V1.0".
        assertTrue(text(about, R.id.about).endsWith(" V1.0"));
        // The apk_url image is loaded after the screen opens, so the test waits until it holds a
        // bitmap.
        waitFor(() -> ((ImageView) about.findViewById(R.id.apk_url)).getDrawable() instanceof BitmapDrawable);
        TextView links = (TextView) about.findViewById(R.id.userdeal);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The agreement text carries two clickable spans, and the first of them opens userDeal.htm
        // in the web page screen.
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        assertEquals("http://sports.example:8090/userDeal.htm", page(follow(SportsSetActivity.class)));
    }
}
