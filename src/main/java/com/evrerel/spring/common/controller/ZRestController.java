/*
 * Base for controllers that builds a ResponseMessage stamped with the current request's id, read
 * from ZRequestInterceptor.
 */
package com.evrerel.spring.common.controller;

import com.evrerel.spring.common.data.ResponseMessage;
import com.evrerel.spring.common.interceptor.ZRequestInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ZRestController {

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Spring injects a proxy here, so this shared controller reads the request being served.
     */
    @Autowired
    private HttpServletRequest request;

    protected ResponseMessage genResponseMessage() {
        return new ResponseMessage().setId(ZRequestInterceptor.getRequestId(request));
    }
}
