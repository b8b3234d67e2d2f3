/*
 * Serves /error as a JSON ResponseMessage rather than an error page. The error handler asks Spring
 * Boot's ErrorAttributes for the current request's attributes, with a stack trace unless
 * trace=false. It copies only message, error and path, and adds the response status, HTTP method
 * and request parameters. The response id comes from the base class's genResponseMessage.
 */
package com.evrerel.spring.common.controller;

import com.evrerel.spring.common.data.ResponseMessage;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ErrorProperties;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

@RestController
@RequestMapping("/error")
public class ZErrorController extends ZRestController implements ErrorController {

    @Autowired
    private HttpServletRequest request;
    private final ErrorAttributes errorAttributes;

    private final ErrorProperties errorProperties;

    @Autowired
    public ZErrorController(ErrorAttributes errorAttributes) {
        this.errorAttributes = errorAttributes;
        // ErrorProperties is built with its defaults, not injected, so getErrorPath reports the
        // default path, not a configured one.
        this.errorProperties = new ErrorProperties();
    }

    @RequestMapping
    @ResponseBody
    public ResponseMessage error(HttpServletResponse response) {
        Map<String, Object> body = getErrorAttributes(request, getTraceParameter(request));
        // The code is whatever status the servlet response already holds, and String.valueOf turns
        // a missing message into the text "null".
        return genResponseMessage().setCode(response.getStatus())
                .setMsg(String.valueOf(body.get("message")))
                .set("error", body.get("error"))
                .set("path", body.get("path"))
                .set("method", request.getMethod())
                .set("paras", request.getParameterMap());
    }

    @Override
    public String getErrorPath() {
        return this.errorProperties.getPath();
    }

    private Map<String, Object> getErrorAttributes(HttpServletRequest request, boolean includeStackTrace) {
        WebRequest webRequest = new ServletWebRequest(request);
        return this.errorAttributes.getErrorAttributes(webRequest, includeStackTrace);
    }

    /**
     * 是否包含 trace 属性信息
     *
     * @param request 当前请求
     * @return bool
     */
    private boolean getTraceParameter(HttpServletRequest request) {
        String parameter = request.getParameter("trace");
        // Any value but "false", in any case, enables the trace, and so does an absent parameter.
        return !("false".equalsIgnoreCase(parameter));
    }
}
