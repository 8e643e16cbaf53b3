/*
 * Serializable holder for a signed request envelope: app key, access token, timestamp, version,
 * the JSON param payload, the computed sign and the secret key. Each setter returns this, so
 * Utils.assemble fills every field in one chained expression. fastjson then turns the object into
 * a JSONObject by reading these getters, so the getter names decide the JSON keys.
 */
package com.belnolio.yundao_plugin.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RequestBodyInfo implements Serializable {
    private String access_token;
    private String app_key;
    private Long timestamp;
    private String version;
    /**
     * Holds the header/body JSON whose text was hashed into sign, so changing it after assembly
     * leaves sign out of step with it.
     */
    private JSONObject param;
    private String sign;
    private String secretKey;

    public String getAccess_token() {
        return access_token;
    }

    public RequestBodyInfo setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getApp_key() {
        return app_key;
    }

    public RequestBodyInfo setApp_key(String app_key) {
        this.app_key = app_key;
        return this;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public RequestBodyInfo setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public RequestBodyInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public JSONObject getParam() {
        return param;
    }

    public RequestBodyInfo setParam(JSONObject param) {
        this.param = param;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public RequestBodyInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public RequestBodyInfo setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }
}
