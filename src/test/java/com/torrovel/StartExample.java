package com.torrovel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlenia.oauthsdk.OauthActivity;
import com.torrovel.activitys.main.YMainActivity;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.stubserver.StubServer;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README: mvn -B -ntp test-compile exec:exec@start), not a test. It plays the
 * host's part under Robolectric: the stub server, the launcher activity with the real Applica,
 * each activity the app asks for, started as Android would, and each screen's visible text.
 */
public class StartExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            StubServer.start();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(screen);
            ViewPager guide = screen.findViewById(R.id.start_pager);
            if (guide.getAdapter() != null) {
                // a first run: the user pages through the guide and taps the button on its last page
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                System.out.println("(the user pages to the guide's end and taps its button)");
                screen.findViewById(R.id.start_but).performClick();
            }
            while (!(screen instanceof YMainActivity)) screen = start(nextStarted());
            Activity main = screen;
            ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
            if (window.getChildCount() > 1) System.out.println("(a first run: the user taps through the guide)");
            while (window.getChildCount() > 1) {
                window.getChildAt(window.getChildCount() - 1).performClick();
                work(main, 2);
            }

            System.out.println("(the user opens the \"me\" tab and taps the sign-in prompt)");
            main.findViewById(R.id.nav3Layout).performClick();
            work(main, 10);
            show(main);
            main.findViewById(R.id.userinfo_notdata).performClick();
            OauthActivity oauth = (OauthActivity) start(nextStarted());
            WebView page = oauth.findViewById(com.norlenia.oauthsdk.R.id.webview);
            String url = shadowOf(page).getLastLoadedUrl();
            System.out.println("(the sign-in page " + url + ": the user picks T1001)");
            String user = Jsoup.connect(url).get().getElementById("T1001").attr("data-user");
            ((OauthActivity.jsToJaveAuthorize) shadowOf(page).getJavascriptInterface("oauth2")).responseOAuth2UserInfo(user);
            work(main, 20);

            System.out.println("(back on the main screen, the user taps the home tab)");
            main.findViewById(R.id.nav0Layout).performClick();
            work(main, 30);
            show(main);
        }

        /** The next activity that the app asked for; intents for other apps are only told. */
        private static Intent nextStarted() {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) return next;
                System.out.println("(for another app: " + next + ")");
            }
            throw new IllegalStateException("the app asked for no further screen");
        }

        /** Starts the activity as Android would, draws its window, lets the app work, shows it. */
        private static Activity start(Intent intent) throws Exception {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            work(screen, 60);
            show(screen);
            return screen;
        }

        /** Lets the app work: the server's answers, the animations (n steps of 100 ms, each drawn). */
        private static void work(Activity screen, int n) throws InterruptedException {
            for (int i = 0; i < n; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                draw(screen);
                Thread.sleep(20);
            }
        }
    }

    /** A frame, as the screen makes it: a pending layout, then the drawing (StartImageView starts its animation from onDraw). */
    static void draw(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        if (decor.isLayoutRequested()) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        }
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
    }

    static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        StringBuilder sb = new StringBuilder();
        collect(screen.getWindow().getDecorView(), sb);
        System.out.print(sb);
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
