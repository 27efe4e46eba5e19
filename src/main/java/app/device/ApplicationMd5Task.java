/*
 * Computes the MD5 hex digest of the installed app's package file and stores it through the
 * owner's writeCached. The file path is looked up inside owner.runSafely. If the package is not
 * found, the task ends without writing anything. Read or digest failures leave md5 null, and that
 * null is still passed to writeCached.
 */
package app.device;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ApplicationMd5Task extends BackgroundTask {
    public final ApplicationMd5Property owner;

    public ApplicationMd5Task(ApplicationMd5Property owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The runSafely result is cast to File; the lambda returns null when the package name is
        // not found.
        File file = (File) owner.runSafely(() -> {
            File sourceFile = null;
            try {
                PackageManager manager = owner.context.getPackageManager();
                String packageName = owner.context.getPackageName();
                ApplicationInfo applicationInfo = manager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo;
                sourceFile = new File(applicationInfo.sourceDir);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return sourceFile;
        });

        if (file == null) return;

        // Stays null if opening, reading or the MD5 lookup fails, so the cache write below then
        // receives null.
        String md5 = null;
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 1 KB chunks; the loop stops at the first read that returns 0 or -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : md5sum) {
                // Masks the byte to an unsigned value and left-pads it to two hex digits, so 0x0A
                // becomes "0a" rather than "a". The 16-byte digest therefore yields a 32-character
                // string.
                StringBuilder hexString = new StringBuilder(Integer.toHexString(0xFF & b));
                while (hexString.length() < 2) {
                    hexString.insert(0, "0");
                }
                sb.append(hexString);
            }
            md5 = sb.toString();
        } catch (IOException | NoSuchAlgorithmException ignored) {
        }

        owner.writeCached(md5);
    }
}
