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
            // Reads to the end of the file, however many reads that takes.
            return ins.readAllBytes();
        }
    }
}
