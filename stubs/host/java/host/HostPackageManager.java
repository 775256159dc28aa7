// Host side: stands in for the phone's package manager where Robolectric reads no package archive.
// getPackageArchiveInfo opens the package file and, as the phone does, verifies its JAR signature:
// every entry must be signed by the same certificates, which become its signatures; a package that
// is unsigned, partly signed or tampered with gets none. The installed game carries the signature
// of the key it was built with (stubs/host/game.p12, also the key of the update stand-in's newer
// package), as a phone keeps it for an installed app.
package host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {

	/** The signature the installed game was built with. */
	public static Signature[] gameSignatures() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/host/game.p12")) {
			store.load(in, "android".toCharArray());
		}
		return new Signature[] { new Signature(store.getCertificate("game").getEncoded()) };
	}

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
		// Flags are ignored here and only signatures are set, taken from the JAR (v1) signature
		// alone. Android also parses the manifest, adds signatures only when GET_SIGNATURES is
		// asked for, and accepts APK Signature Scheme v2 and later, which get none here.
		try (JarFile jar = new JarFile(archiveFilePath, true)) {
			PackageInfo info = new PackageInfo();
			Certificate[] signers = null;
			byte[] buffer = new byte[8192];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// reading an entry to its end checks its digest against the signed manifest
				try (InputStream in = jar.getInputStream(entry)) {
					while (in.read(buffer) != -1) {
					}
				}
				Certificate[] certificates = entry.getCertificates();
				if (certificates == null || (signers != null && !Arrays.equals(signers, certificates))) {
					return info;
				}
				signers = certificates;
			}
			if (signers != null) {
				info.signatures = new Signature[] { new Signature(signers[0].getEncoded()) };
			}
			return info;
		} catch (Exception e) {
			// not a package, or its signature does not verify
			return null;
		}
	}
}
