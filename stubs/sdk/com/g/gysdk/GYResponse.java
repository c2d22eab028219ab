// Stand-in for Getui GY one-key login: a result (code, JSON msg, operator CM/CU/CT, gyuid).
package com.g.gysdk;

public class GYResponse {
    private final boolean success;
    private final int code;
    private final String msg;
    private final String operator;
    private final String gyuid;

    public GYResponse(boolean success, int code, String msg, String operator, String gyuid) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.operator = operator;
        this.gyuid = gyuid;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOperator() {
        return operator;
    }

    public String getGyuid() {
        return gyuid;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", msg=" + msg + ", operator=" + operator + ", gyuid=" + gyuid + "}";
    }
}
