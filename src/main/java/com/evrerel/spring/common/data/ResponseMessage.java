package com.evrerel.spring.common.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reply of every handler: a new message stands for success, code 200 and an empty msg; the
 * pairs given to set are written under data in the order they were set.
 */
public class ResponseMessage {
    private String id;
    private int code = 200;
    private String msg = "";
    /**
     * A LinkedHashMap keeps pairs in the order they were first set; DataTest checks that order
     * with containsExactly.
     */
    private Map<String, Object> data = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public ResponseMessage setId(String id) {
        this.id = id;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ResponseMessage setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ResponseMessage setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * Returns the live map, so changes made through it show in the reply.
     */
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Setting a key again replaces its value but keeps its first position.
     */
    public ResponseMessage set(String key, Object value) {
        data.put(key, value);
        return this;
    }
}
