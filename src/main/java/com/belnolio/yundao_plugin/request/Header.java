/*
 * Each instance gets, when created, a random UUID with hyphens removed (32 hex characters) and the
 * current time in milliseconds, with getters but no setters.
 */
package com.belnolio.yundao_plugin.request;

import java.io.Serializable;
import java.util.UUID;

/**
 * 请求头
 */
public class Header implements Serializable {
    /**
     * 请求流水号
     */
    private String requestId = UUID.randomUUID().toString().replace("-", "");
    /**
     * 请求时间（毫秒）
     */
    private Long requestTime = System.currentTimeMillis();

    public String getRequestId() {
        return requestId;
    }

    public Long getRequestTime() {
        return requestTime;
    }
}
