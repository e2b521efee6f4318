// Stand-in for the unserved file helper util.files.NumberNormalizer (despite the name it reads
// text files).
package util.files;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class NumberNormalizer {

    /** The whole UTF-8 text of a small file, or null when it is missing or unreadable. */
    public static String readString(File file) {
        byte[] data = FileStore.readFile(file.getPath());
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
