/*
 * Turns exceptions escaping handlers into JSON ResponseMessage bodies with a matching HTTP status.
 * Each handler chooses a status and a body code, then genResponse fills in the request id,
 * exception text, URI, method and parameters of the current request. Spring picks the closest
 * matching handler, so the Exception catch-all applies only when no narrower mapping fits. Only
 * the catch-all logs the failure.
 */
package com.evrerel.spring.common.exception;

import com.evrerel.spring.common.data.ResponseMessage;
import com.evrerel.spring.common.interceptor.ZRequestInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.NoHandlerFoundException;

@ControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger LOG = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @Autowired
    private HttpServletRequest request;

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(ResponseException.class)
    @ResponseBody
    public ResponseMessage customError(ResponseException e) {
        return genResponse(request, e, e.getCode());
    }

    /**
     * NullPointerException and IllegalStateException are reported as client errors here too, with
     * no log entry.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(value = {MissingServletRequestParameterException.class, NullPointerException.class,
        TypeMismatchException.class, IllegalArgumentException.class, IllegalStateException.class})
    @ResponseBody
    public ResponseMessage illegalArgumentError(Exception e) {
        return genResponse(request, e, HttpStatus.BAD_REQUEST.value());
    }

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(NoHandlerFoundException.class)
    @ResponseBody
    public ResponseMessage notFound404(Exception e) {
        return genResponse(request, e, HttpStatus.NOT_FOUND.value());
    }

    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseBody
    public ResponseMessage httpMethodError(Exception e) {
        // the interceptor may not have assigned a request id yet
        if ("null".equals(ZRequestInterceptor.getRequestId(request))) {
            // The check compares the id with the text "null", not a null reference; assigning an
            // id here gives the response a real one.
            ZRequestInterceptor.setRequestId(request);
        }
        return genResponse(request, e, HttpStatus.METHOD_NOT_ALLOWED.value());
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ResponseMessage error(Throwable e) {
        // Logs the full stack trace under the request id; the narrower handlers above log nothing.
        LOG.error("request " + ZRequestInterceptor.getRequestId(request) + " failed", e);
        return genResponse(request, e, HttpStatus.INTERNAL_SERVER_ERROR.value());
    }

    private ResponseMessage genResponse(HttpServletRequest request, Throwable e, int code) {
        // msg holds Throwable.toString, which is the exception class name followed by its message.
        return new ResponseMessage().setId(ZRequestInterceptor.getRequestId(request)).setCode(code)
                .setMsg(e.toString()).set("path", request.getRequestURI())
                .set("method", request.getMethod()).set("paras", request.getParameterMap());
    }
}
