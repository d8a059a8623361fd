package com.simple.qqq.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.simple.qqq.messenger.acitvity.GMainSimpleActivity;
import com.simple.qqq.messenger.acitvity.VWelcome2SimpleActivity;
import com.simple.qqq.messenger.acitvity.XBackOffSimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, from the launcher, as a phone would: the phone holds a
 * few messaging apps, SMS and usage stats, and runs the service that the app starts. Prints each screen's text
 * and writes a PNG of it under target/screens/. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class AppRunner {

    @Test
    public void run() throws Exception {
        Phone.installApps("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram",
                "com.viber.voip", "Viber", "com.skype.raider", "Skype");
        long now = System.currentTimeMillis();
        Phone.holdSms("+15550001", "See you at noon", now - 3600000L,
                "+15550002", "Call me back", now - 60000L,
                "+15550003", "Happy birthday!", now - 86400000L);
        Phone.grantSms();
        Phone.holdUsageStats("com.whatsapp", 12, now - 7200000L, "org.telegram.messenger", 5, now - 600000L);
        // The application started DAppSimpleService; the phone runs it.
        Intent started = shadowOf(Phone.app()).getNextStartedService();
        Phone.startService();
        System.out.println("Service started: " + started.getComponent().getShortClassName());

        VWelcome2SimpleActivity welcome = Robolectric.buildActivity(VWelcome2SimpleActivity.class).setup().get();
        Phone.idle();
        show("welcome", welcome, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(welcome).getNextStartedActivity();

        GMainSimpleActivity main = Robolectric.buildActivity(GMainSimpleActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            View shown = Phone.showPage(main, page);
            show("page " + page + " " + pager.getAdapter().getPageTitle(page), main, shown);
        }

        main.onBackPressed();
        Intent back = shadowOf(main).getNextStartedActivity();
        XBackOffSimpleActivity backOff = Robolectric.buildActivity(XBackOffSimpleActivity.class, back).setup().get();
        Phone.idle();
        show("back-off", backOff, null);
    }

    /** Prints the text of the screen, or of its shown page, and writes the screen's PNG. */
    private static void show(String name, Activity activity, View page) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Phone.texts(page != null ? page : root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(' ', '-') + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
