/*
 * Robolectric test that launches the login activity with the test server running. It checks that
 * the navigation host starts on the email screen with its continue button shown, then writes a
 * drawing of the whole window to a PNG file. Native graphics mode makes drawing the decor view
 * produce rendered pixels.
 */
package com.torrivo.certrax;

import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torrivo.certrax.features.login.LoginActivity;
import com.torrivo.certrax.features.login.LoginSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1 and the README's start command: the app starts (CTApplication, then the launcher) with the
 * stand-in server up, shows the email screen, and draws it into target/screen-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Before each test this resets the app's process-wide state and starts the server on its port;
     * afterwards it stops the server.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void startShowsTheEmailScreen() throws Exception {
        LoginActivity activity = LoginSteps.launch();
        assertEquals(R.id.emailFragment, destination(activity, R.id.loginNavHost));
        assertTrue(activity.findViewById(R.id.btContinue).isShown());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory, and the target folder must
        // already exist or the stream cannot be opened.
        File png = new File("target/screen-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG cannot be written, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
