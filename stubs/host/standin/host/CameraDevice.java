/*
 * Stand-in for the phone's camera (a device), handed to the app by the Robolectric host: taking a
 * picture gives the JPEG that the host put in front of the lens with show().
 */
package standin.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
    private static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    /** What the camera sees from now on (a JPEG). */
    public static void show(byte[] jpeg) {
        picture = jpeg;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Unlike Android's Camera, this calls back at once, inside the call, and never calls raw.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture.clone(), camera);
        }
    }
}
