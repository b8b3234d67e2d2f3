/*
 * Times each request and writes one log line per request. preHandle records the start time and, at
 * debug level, logs the request's fields. afterCompletion logs the same fields at info level,
 * adding the response status, the elapsed time and the current time. The request id in those
 * fields comes from the attribute that ZRequestInterceptor sets.
 */
package com.evrerel.spring.common.interceptor;

import cmri.utils.lang.MapAdapter;
import cmri.utils.web.NetworkHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ZTrackInterceptor extends HandlerInterceptorAdapter {

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Start time in nanoseconds for the request on the current thread. It is set in preHandle and
     * read in afterCompletion, so both callbacks for a request must run on the same thread.
     */
    private ThreadLocal<Long> startTime = new ThreadLocal<>();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        rememberStartTime(request);
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        super.postHandle(request, response, handler, modelAndView);
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        super.afterCompletion(request, response, handler, ex);
        logConsume(request, response);
    }

    private void rememberStartTime(HttpServletRequest request) {
        long now = System.nanoTime();
        startTime.set(now);

        if (LOG.isDebugEnabled()) {
            // This logs the id as "null" unless ZRequestInterceptor's preHandle has already run
            // for this request.
            LOG.debug("Receive request: " + selectRequestFields(request).toJson());
        }
    }

    private void logConsume(HttpServletRequest request, HttpServletResponse response) {
        // The "time" field is wall-clock epoch milliseconds at completion. It is separate from the
        // nanoTime difference used for "consume", which suits elapsed time but not dates.
        LOG.info(selectRequestFields(request)
                .put("status", response.getStatus())
                .put("consume", computeConsumeMicroseconds())
                .put("time", System.currentTimeMillis())
                .toJson());
    }

    private MapAdapter<String, Object> selectRequestFields(HttpServletRequest request) {
        // the original URI is only available on Jetty's request implementation
        String url = Request.getBaseRequest(request).getOriginalURI();

        return new MapAdapter()
                .sort()
                .put("id", ZRequestInterceptor.getRequestId(request))
                .put("ip", NetworkHelper.getIP(request))
                .put("url", url)
                .put("ua", request.getHeader("User-Agent"))
                .put("referer", request.getHeader("referer"))
                .put("method", request.getMethod())
                .put("paras", request.getParameterMap())
                ;
    }

    private long computeConsumeMicroseconds() {
        long end = System.nanoTime();
        // Unboxing throws a NullPointerException if no start time was set on this thread.
        long start = startTime.get();
        long consume = end - start;
        // The division truncates: 2,500,999 ns elapsed gives 2500 microseconds.
        return consume / 1000;
    }
}
