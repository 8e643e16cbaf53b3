/*
 * Immutable method name and int version, fixed at construction. There is no equals override, so
 * two equal-looking targets compare by identity.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

/**
 * 开放平台接口：方法名与版本
 */
public class Target {
    private final String method;
    private final int version;

    public Target(String method, int version) {
        this.method = method;
        this.version = version;
    }

    public String getMethod() {
        return method;
    }

    public int getVersion() {
        return version;
    }
}
