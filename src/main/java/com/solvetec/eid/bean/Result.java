/*
 * Mutable holder for the outcome of one card exchange: a success flag, a state code such as those
 * in ResultStateCode, and a message holding either response data or an error text. The no-argument
 * constructor leaves flag false and both strings null until the setters fill them.
 */
package com.solvetec.eid.bean;

public class Result {

    private boolean flag ;
    private String stateCode;
    private String message;

    public Result() {

    }

    public Result(boolean flag, String stateCode, String message) {
        this.flag = flag;
        this.stateCode = stateCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getStateCode() {
        return stateCode;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
