// Stand-in for NetworkHelper of the cmri.utils library, which no registry serves: only the members
// this project calls.
package cmri.utils.web;

import cmri.utils.configuration.ConfigManager;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkHelper {
    private static final Logger LOG = LoggerFactory.getLogger(NetworkHelper.class);

    /**
     * Sets the JVM's default HTTP proxy from the settings proxy.host and proxy.port when both are
     * set; otherwise changes nothing.
     */
    public static void setDefaultProxy() {
        String host = ConfigManager.get("proxy.host");
        String port = ConfigManager.get("proxy.port");
        if (host == null || port == null) {
            return;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        LOG.info("default proxy is " + host + ":" + port);
    }

    /**
     * The client's address: the first one in an X-Forwarded-For header, else the remote address.
     */
    public static String getIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
