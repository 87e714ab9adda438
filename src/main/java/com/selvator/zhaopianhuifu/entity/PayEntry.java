package com.selvator.zhaopianhuifu.entity;

/**
 * The outcome of a pay and recovery, posted on PayViewDao's LiveData.
 */
public class PayEntry {
    private boolean success;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Setters return this so a result can be built in one chained expression. The defaults are
     * false and null.
     */
    public PayEntry setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PayEntry setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }
}
