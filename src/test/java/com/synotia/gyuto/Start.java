package com.synotia.gyuto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is the host: `mvn test -Dtest=Start`. As a fresh install,
 * it starts the server replacement and points the app at it, installs the contacts stand-in with a
 * few contacts, launches the launcher activity as Android would, follows the screens it opens, and
 * saves a PNG of the screen it reached under target/, printing its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.installContacts();
        TestSupport.addContact("Ana Garcia", "600111222");
        TestSupport.addContact("Luis Perez", "+33612345678");
        TestSupport.addContact("Marta Ruiz", "912345678");

        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent next = launch;
        while (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        final Activity shown = activity;
        TestSupport.idleUntil(() -> shown.getWindow().getDecorView().getWidth() > 0);
        Thread.sleep(500);
        TestSupport.idleUntil(() -> true);

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getName() + ", saved to " + png);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
