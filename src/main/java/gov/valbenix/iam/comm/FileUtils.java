package gov.valbenix.iam.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file into memory in one array.
 */
public class FileUtils {
    //File转byte[]
    public static byte[] file2byte(File file) throws IOException {
        // try-with-resources closes the stream even if read throws.
        try (InputStream ins = new FileInputStream(file)) {
            // The array size is taken from the file length as it is when this line runs.
            byte[] b = new byte[(int) file.length()];
            ins.read(b);
            return b;
        }
    }
}
