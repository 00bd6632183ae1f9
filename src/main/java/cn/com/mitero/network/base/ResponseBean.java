/*
 * Holds the common status fields of a server reply: a code string, a success flag and a message,
 * through plain setters and getters. Unset fields stay null or false.
 */
package cn.com.mitero.network.base;

/**
 * 请求基本响应数据Bean
 */
public class ResponseBean {
    private String code;
    private boolean result;
    private String resultMsg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getCode() {
        return code;
    }

    public boolean isResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
