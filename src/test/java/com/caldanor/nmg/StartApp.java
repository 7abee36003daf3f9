package com.caldanor.nmg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`, left out of the plain test run): starts the
 * stand-in server, launches the manifest's launcher activity, goes on from the splash to the main screen,
 * prints the texts shown and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // NATIVE graphics make root.draw render real pixels for the screenshot.
        System.out.println("stand-in server: " + AppRunner.startServer());
        Activity splash = AppRunner.launch();
        System.out.println("launched " + splash.getClass().getName() + ": " + AppRunner.texts(splash.getWindow().getDecorView()));
        Activity main = AppRunner.follow(splash, MainActivity.class, Duration.ofSeconds(5)).get();
        // The condition is never true, so with timeoutIsFine this just runs 2 s of clock and
        // replies.
        AppRunner.waitFor(() -> false, 2000, true);
        View root = main.getWindow().getDecorView();
        System.out.println("screen " + main.getClass().getName() + ":");
        for (String text : AppRunner.texts(root)) {
            System.out.println("  " + text);
        }
        // The size comes from the laid-out decor view: 360 × 640 dp at xhdpi, i.e. 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The absolute path is used so the printed location can be opened directly.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
