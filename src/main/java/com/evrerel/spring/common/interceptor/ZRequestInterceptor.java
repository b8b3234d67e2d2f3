/*
 * Tags each request with a generated id, stored as a request attribute under a fixed key, so later
 * code handling the same request, such as request logging, can read it back.
 */
package com.evrerel.spring.common.interceptor;

import com.evrerel.spring.common.data.IdGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ZRequestInterceptor extends HandlerInterceptorAdapter {

    private static final String REQUEST_ID_MARK = "_sample_request_id_";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        setRequestId(request);
        return super.preHandle(request, response, handler);
    }

    public static void setRequestId(HttpServletRequest request) {
        request.setAttribute(REQUEST_ID_MARK, IdGenerator.genId());
    }

    /**
     * Returns the string "null", not null, when setRequestId has not run for this request, because
     * String.valueOf turns a missing attribute into that text.
     */
    public static String getRequestId(HttpServletRequest request) {
        return String.valueOf(request.getAttribute(REQUEST_ID_MARK));
    }
}
