/*
 * Configures Spring MVC and builds the server's absolute base URL once, when the class loads.
 * computeBasePath reads protocol, address, port and optional context path from ConfigManager into
 * a static field. getUrl then joins any path onto that field. addInterceptors registers the
 * request and tracking interceptors for handled requests.
 */
package com.evrerel.spring.common.configure;

import cmri.utils.configuration.ConfigManager;

import com.evrerel.spring.common.interceptor.ZRequestInterceptor;
import com.evrerel.spring.common.interceptor.ZTrackInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.lang.Nullable;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableWebMvc
@Configuration
public class ZWebConfig implements WebMvcConfigurer {

    private static final Logger LOG = LoggerFactory.getLogger(ZWebConfig.class);
    private static String basePath;

    static {
        computeBasePath();
    }

    /**
     * A null path returns the base URL alone; otherwise a slash is added only when the path lacks
     * one, so "api/x" and "/api/x" give the same result.
     */
    public static String getUrl(@Nullable String path) {
        if (path == null) {
            return basePath;
        }
        if (path.startsWith("/")) {
            return basePath + path;
        } else {
            return basePath + "/" + path;
        }
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Spring runs interceptors in registration order, so the request interceptor's preHandle
        // runs before the tracking one.
        registry.addInterceptor(new ZRequestInterceptor());
        registry.addInterceptor(new ZTrackInterceptor());
    }

    private static void computeBasePath() {
        String serverProtocol = ConfigManager.get("server.protocol");
        String domain = ConfigManager.get("server.address");
        int port = ConfigManager.getInt("server.port");
        String contextPath = ConfigManager.get("server.servlet.context-path");

        // The port is always written, even a protocol default, and the context path is appended
        // only when it is configured.
        basePath = serverProtocol + "://" + domain + ":" + port;
        if (null != contextPath) {
            basePath = basePath + contextPath;
        }

        LOG.info("base url is " + basePath);
    }
}
