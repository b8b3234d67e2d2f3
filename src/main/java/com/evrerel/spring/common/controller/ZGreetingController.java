/*
 * Answers GET /zgreeting with a ResponseMessage whose content greets the name parameter, which
 * defaults to World, and then adds the current time as TimeHelper formats it.
 */
package com.evrerel.spring.common.controller;

import cmri.utils.lang.TimeHelper;

import com.evrerel.spring.common.data.ResponseMessage;

import java.util.Date;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ZGreetingController extends ZRestController {

    private static final String TEMPLATE = "Hello, %s!";

    @RequestMapping(value = "/zgreeting", method = RequestMethod.GET)
    public ResponseMessage greeting(@RequestParam(value = "name", defaultValue = "World") String name) {
        // No separator is added, so the time text follows the exclamation mark directly.
        return genResponseMessage().set("content", String.format(TEMPLATE, name) + TimeHelper.toString(new Date()));
    }
}
