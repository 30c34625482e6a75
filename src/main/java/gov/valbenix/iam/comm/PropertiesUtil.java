package gov.valbenix.iam.comm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PropertiesUtil {
    /**
     * Opens path as a resource of the application's class path, else as a file; null when
     * neither exists.
     */
    public static InputStream getResourceAsStream(String path) {
        InputStream in = PropertiesUtil.class.getResourceAsStream(path);
        if (in != null) {
            return in;
        }
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
