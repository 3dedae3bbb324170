/*
 * Drives the app from its launch screen through the start page and the login screen, saving a PNG
 * of each screen and printing its path. When the account system property is set, it also accepts
 * the consent dialog, logs in, closes the dialog the home screen opens with, and shoots each of
 * the four tabs. Each capture goes through shot, which paints the activity window and then every
 * showing dialog that owner traces back to that same activity. The Config qualifiers fix the
 * screen size the shots are taken at.
 */
package cn.ac.bravilia.tiwtesports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.LaunchActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;

/**
 * The start command (README "Start"; not a test, so the default run leaves it out): the app from LaunchActivity
 * against the API stand-in, a PNG of each screen under target/screens/. With -Daccount and -Dpassword it also
 * logs in and shows the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // the phone's clock shows today, so the pages ask for this month's data
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        LaunchActivity launch = open(LaunchActivity.class);
        run(1000);
        shot(launch, "1-launch");
        // The activity is held final so the waitFor lambda can read its image view on every poll.
        final AdvertisementActivity ad = follow(AdvertisementActivity.class);
        // the start page the server names (8 x 8 px), not the built-in start_bg
        waitFor(() -> {
            Drawable d = ((ImageView) ad.findViewById(R.id.launch)).getDrawable();
            // Only a BitmapDrawable qualifies, and its bitmap must be 8 px wide; any other
            // drawable type, or a bitmap of another width, keeps the wait going.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
        });
        shot(ad, "2-start-page");
        LoginActivity login = follow(LoginActivity.class);
        run(500);
        shot(login, "3-login");
        String account = System.getProperty("account");
        // With no account, or an empty one, the run ends after the three shots 1-launch,
        // 2-start-page and 3-login.
        if (account == null || account.isEmpty()) {
            return;
        }
        // A first start asks for consent: agree, then log in.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(login, R.id.login_user, account);
        // The password property defaults to the empty string, so an account given without a
        // password is still typed and submitted.
        type(login, R.id.login_password, System.getProperty("password", ""));
        run(200);
        shot(login, "4-login-filled");
        click(login, R.id.login_button);
        MainActivity main = follow(MainActivity.class);
        run(3000);
        shot(main, "5-home-ad");
        // The dialog the home screen opens with is closed through its close button before the tabs
        // are visited.
        ShadowDialog.getLatestDialog().findViewById(R.id.mdialog_close).performClick();
        int[] tabs = {R.id.tab_sports, R.id.tab_circle, R.id.tab_rank, R.id.tab_me};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            run(2000);
            // The shot names continue the numbering: i = 0 gives 6-home-tab1 and i = 3 gives
            // 9-home-tab4, so the files sort in the order they were taken.
            shot(main, (6 + i) + "-home-tab" + (i + 1));
        }
    }

    /** Draws the activity's window and the dialogs shown over it into target/screens/name.png. */
    private static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a window not yet laid out has a width
        // of zero, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and created from this activity are drawn; dialogs of
            // other activities, or of contexts where owner finds no activity and returns null, are
            // skipped.
            if (!dialog.isShowing() || owner(dialog.getContext()) != activity) {
                continue;
            }
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Imitates the window dim by painting black over the whole canvas before the
                // dialog: a dimAmount of 0.5 gives alpha (int) 127.5 = 127. Because it comes
                // first, the dialog itself stays undimmed.
                canvas.drawColor(Color.argb((int) (attrs.dimAmount * 255), 0, 0, 0));
            }
            View window = dialog.getWindow().getDecorView();
            int save = canvas.save();
            // Centres the dialog window on the screen: a 720 px wide decor and a 600 px wide
            // dialog give an x offset of 60 px, and the same is done vertically.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Restoring to the saved count drops the translation, so the next dialog is centred
            // from the canvas origin again.
            canvas.restoreToCount(save);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }

    private static Activity owner(Context context) {
        // Unwraps the ContextWrapper chain, since a dialog's context may wrap its activity. It
        // stops at the first Activity, or at a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
