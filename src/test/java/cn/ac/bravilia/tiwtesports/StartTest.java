package cn.ac.bravilia.tiwtesports;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.ac.bravilia.tiwtesports.activity.AdvertisementActivity;
import cn.ac.bravilia.tiwtesports.activity.LaunchActivity;
import cn.ac.bravilia.tiwtesports.activity.LoginActivity;
import cn.ac.bravilia.tiwtesports.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A1 launch and start page, A3 log in. */
public class StartTest extends AppTestBase {

    @Test
    public void launchShowsStartPageThenLogin() throws Exception {
        LaunchActivity launch = open(LaunchActivity.class);
        run(2100);
        final AdvertisementActivity ad = follow(AdvertisementActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) ad.findViewById(R.id.launch)).getDrawable() instanceof BitmapDrawable;
            }
        });
        run(1100);
        assertTrue(text(ad, R.id.skip).startsWith("倒计时"));
        run(2000);
        follow(LoginActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void logInOpensHome() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user, "zhangwei");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_button);
        MainActivity main = follow(MainActivity.class);
        assertEquals("zhangwei", app.getSharedPreferences("tks", 0).getString("username", ""));
        assertEquals(main.getClass(), MainActivity.class);
    }
}
