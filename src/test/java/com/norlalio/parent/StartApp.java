/*
 * Runs the app once as a whole, outside the normal tests. It starts a server on the proxy port
 * with the data file named by school.data, opens the launcher activity and optionally signs in. It
 * then prints the shown texts and writes a PNG of the final screen. The server is stopped in a
 * finally block, so a failed launch or sign-in still frees the port.
 */
package com.norlalio.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * The start runner (not one of the tests): starts the server replacement, launches the manifest's
 * launcher under Robolectric with the real Application and, given -Dstart.user and
 * -Dstart.password, signs in; then prints the texts the screen shows and writes it as a PNG.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dstart.user=aarav.patil -Dstart.password=aarav123
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both system properties must be set: http.proxyPort gives the port, and school.data gives
        // the data file.
        SchoolServer server = SchoolServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("school.data")));
        try {
            // This is the intent the manifest marks as launcher, so the run starts where a user
            // would.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = AppTestCase.launch(launcher);
            String user = System.getProperty("start.user");
            // Without start.user the run stops on the first screen. A missing start.password signs
            // in with an empty password.
            if (user != null) {
                ((EditText) screen.findViewById(R.id.username)).setText(user);
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.btn_sign_in).performClick();
                // The screen after sign-in is built from whatever intent the click started.
                screen = AppTestCase.launch(AppTestCase.nextStarted());
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            // The decor view is the whole window, so the dump and the picture also include the
            // action bar.
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            writePng(root, new File(System.getProperty("user.dir"), "target/start-screen.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that prints each shown, non-empty TextView in layout order. EditText and
     * Button extend TextView, so typed text and button labels are printed too.
     */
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

    private static void writePng(View root, File file) {
        try {
            // The bitmap takes the view's current size; a root with zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + file);
        } catch (Throwable noNativeGraphics) {
            System.out.println("No picture: " + noNativeGraphics);
        }
    }
}
