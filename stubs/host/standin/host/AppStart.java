/*
 * The app's start under Robolectric (run by the README's start command): starts the stand-in
 * servers, launches the launcher activity in the manifest's Application, prints the texts of the
 * first screen and draws it to target/screen-start.png.
 */
package standin.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.startServers();
        AppHost.preparePhone();
        try {
            Activity first = AppHost.launch();
            AppHost.idle();
            System.out.println("== " + first.getClass().getName() + " in " + first.getApplication().getClass().getName());
            System.out.print(AppHost.texts(first));
            File png = new File("target/screen-start.png");
            AppHost.snapshot(first, png);
            System.out.println("== screen drawn to " + png);
        } finally {
            AppHost.stopServers();
        }
    }
}
