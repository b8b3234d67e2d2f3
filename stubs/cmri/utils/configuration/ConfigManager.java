// Stand-in for ConfigManager of the cmri.utils library, which no registry serves: only the members
// this project calls, reading JVM system properties and application.properties.
package cmri.utils.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ConfigManager {
    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = ConfigManager.class.getClassLoader().getResourceAsStream("application.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The JVM system property of that name if set, else the value in application.properties, else
     * null.
     */
    public static String get(String key) {
        return System.getProperty(key, PROPERTIES.getProperty(key));
    }

    public static int getInt(String key) {
        String value = get(key);
        if (value == null) {
            throw new IllegalArgumentException("setting " + key + " is not set");
        }
        return Integer.parseInt(value.trim());
    }
}
