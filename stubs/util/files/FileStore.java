// Stand-in for the unserved file helper FileStore: whole files in and out of the app's storage.
package util.files;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileStore {

    /** Writes data to the named file in the app's files directory; false on failure. */
    public static boolean writeFile(Context context, byte[] data, String name) {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The whole file, or null when it is missing or unreadable. */
    public static byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole UTF-8 text of a small file, or null when it is missing or unreadable. */
    public static String readString(File file) {
        byte[] data = readFile(file.getPath());
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
