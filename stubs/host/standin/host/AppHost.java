/*
 * The Robolectric host that plays the phone for the app: it starts the stand-in servers, launches
 * the app's launcher activity as Android does, follows the activities the app starts (returning
 * results to the ones that asked for them), and reads what a screen shows.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.solsatec.util.SPUtil;

import standin.backend.BackendStandIn;
import standin.decode.DecodeServer;
import standin.wallet.WalletEidService;

public final class AppHost {
    public static BackendStandIn backend;
    public static DecodeServer decodeServer;
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();
    /** The screen each shown activity left, to come back to when it finishes. */
    private static final java.util.Map<Activity, Activity> parents = new java.util.WeakHashMap<>();

    private AppHost() {
    }

    public static void startServers() throws IOException {
        backend = new BackendStandIn().serveApk(Path.of("target/hdxl-update.apk")).start(BackendStandIn.PORT);
        decodeServer = new DecodeServer().start(DecodeServer.PORT);
    }

    public static void stopServers() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (decodeServer != null) {
            try {
                decodeServer.stop();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            decodeServer = null;
        }
    }

    /**
     * Makes the phone the app runs on: the app installed signed with the developer's key, storage
     * mounted, and what the user grants when asked (the camera and the card readers' permissions).
     */
    public static void preparePhone() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                PackageInstallerDevice.signatures("target/hdxl-signed.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowSecureElementService.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The decode server's address is a setting of the readers: this machine.
        new SPUtil(app).putRemoteServer("127.0.0.1", DecodeServer.PORT);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Each run is a new app process: the singletons the app keeps for the life of its process
     * start empty again (Robolectric reuses loaded classes between tests).
     */
    private static void freshProcess() throws ReflectiveOperationException {
        String[][] singletons = {
            {"cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine", "oneInstance"},
            {"cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaManager", "instance"},
            {"com.solvetec.eid.manager.VCardApi_FFT", "mVCardApiFFT"},
            {"com.solvetec.eid.manager.TmKeyManager", "instance"},
            {"com.baidu.idl.face.example.widget.DataController", "mInstance"},
        };
        for (String[] s : singletons) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Installs the phone wallet (a Huawei phone, the wallet package, its eID service bound for
     * EIDAuthApi's action) holding the eID of stubs/eid, opened or not yet.
     */
    public static WalletEidService installWallet(boolean opened) throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = WalletEidService.PACKAGE;
        wallet.applicationInfo = new ApplicationInfo();
        wallet.applicationInfo.packageName = WalletEidService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wallet);
        ComponentName service = new ComponentName(WalletEidService.PACKAGE, WalletEidService.PACKAGE + ".EidCardService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(WalletEidService.ACTION));
        WalletEidService binder = new WalletEidService(opened);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WalletEidService.ACTION).setPackage(WalletEidService.PACKAGE), service, binder);
        return binder;
    }

    /**
     * Pairs a Bluetooth card reader with the phone (Bluetooth on); a card lies on it or not.
     */
    public static android.bluetooth.BluetoothDevice pairReader(String name, String address, boolean withCard)
            throws ReflectiveOperationException {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        java.lang.reflect.Constructor<android.bluetooth.BluetoothClass> cls =
                android.bluetooth.BluetoothClass.class.getDeclaredConstructor(int.class);
        cls.setAccessible(true);
        shadowOf(device).setBluetoothClass(cls.newInstance(android.bluetooth.BluetoothClass.Device.Major.UNCATEGORIZED));
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singleton(device)));
        BluetoothReaderDevice.cardOnReader = withCard;
        BluetoothReaderDevice.answerDelay = 0;
        return device;
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Unlike Android, intent flags and launch modes are ignored: every call builds a new
            // activity, and an implicit intent without a component fails here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity that from started last, created and shown; from, when it is not finishing, is
     * paused and stopped as on a phone. When from asked for a result, it comes back once the new
     * one finishes, and gets the result it set.
     */
    public static Activity next(Activity from) {
        ShadowActivity s = shadowOf(from);
        ShadowActivity.IntentForResult forResult = s.peekNextStartedActivityForResult();
        Intent intent = s.getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        // A finishing from is never paused, stopped or destroyed here, though Android takes a
        // finishing activity through onPause, onStop and onDestroy.
        ActivityController<? extends Activity> left = from.isFinishing() ? null : controllers.get(from);
        if (left != null) {
            left.pause();
        }
        Activity a = start(intent);
        if (left != null) {
            left.stop();
            parents.put(a, from);
        }
        if (forResult != null && forResult.intent == intent && forResult.requestCode >= 0) {
            // Unlike Android, this blocks until the started activity finishes, up to the 15-second
            // limit of waitFor.
            waitFor(a::isFinishing);
            ShadowActivity child = shadowOf(a);
            comeBack(a, () -> s.receiveResult(intent, child.getResultCode(), child.getResultIntent()));
        }
        return a;
    }

    /**
     * The user presses back on a: it finishes and pauses, the screen it left comes back, and a
     * stops and is destroyed.
     */
    public static Activity back(Activity a) {
        a.finish();
        ActivityController<? extends Activity> c = controllers.get(a);
        if (c != null) {
            c.pause();
        }
        Activity from = comeBack(a, () -> { });
        if (c != null) {
            c.stop().destroy();
        }
        return from;
    }

    /** The screen that finished left comes back: onRestart, onStart, its result, onResume. */
    private static Activity comeBack(Activity finished, Runnable result) {
        Activity from = parents.remove(finished);
        ActivityController<? extends Activity> c = from == null ? null : controllers.get(from);
        if (c != null) {
            c.restart();
        }
        result.run();
        if (c != null) {
            c.resume();
        }
        idle();
        return from;
    }

    /** Holds an ID card to the phone while a screen reads cards. */
    public static void holdCard(Activity reading, android.nfc.Tag card) {
        controllers.get(reading).newIntent(IdCardDevice.discovered(card));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive meanwhile); the
     * phone's clock runs along with the real one.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs c on a thread of its own, as the app runs such calls, while the main looper runs. */
    public static <T> T offMain(java.util.concurrent.Callable<T> c) throws Exception {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(c);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    /** Every text the screen shows, in view order, one a line. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            } else if (hint != null) {
                sb.append('[').append(hint).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void snapshot(Activity a, File png) throws IOException {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
