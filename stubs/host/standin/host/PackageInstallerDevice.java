/*
 * Stand-in for the phone's package manager reading an APK file (a part of the device that
 * Robolectric cannot do here): the package name and version come from `aapt dump badging`, the
 * signing certificates from the APK's JAR signature.
 */
package standin.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.CodeSigner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "android.app.ApplicationPackageManager")
public class PackageInstallerDevice extends ShadowApplicationPackageManager {
    private static final Pattern PACKAGE =
            Pattern.compile("package: name='([^']+)' versionCode='(\\d+)' versionName='([^']*)'");

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        try {
            Process aapt = new ProcessBuilder("aapt", "dump", "badging", archiveFilePath).redirectErrorStream(true).start();
            Matcher m = PACKAGE.matcher(new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (aapt.waitFor() != 0 || !m.find()) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = m.group(1);
            info.versionCode = Integer.parseInt(m.group(2));
            info.versionName = m.group(3);
            if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                info.signatures = signatures(archiveFilePath);
            }
            return info;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /** The certificates that signed AndroidManifest.xml, or null when the APK is unsigned. */
    static Signature[] signatures(String apk) throws IOException {
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes();
            }
            CodeSigner[] signers = manifest.getCodeSigners();
            if (signers == null) {
                return null;
            }
            Signature[] out = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) {
                try {
                    out[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
                } catch (java.security.cert.CertificateEncodingException e) {
                    throw new IOException(e);
                }
            }
            return out;
        }
    }
}
