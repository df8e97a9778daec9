// Stand-in for the store billing helper com.zenlenix.billing (the maker's wrapper of Google Play in-app billing):
// the outcome of a billing call.
package com.zenlenix.billing;

public class BillingResult {
    public static final int OK = 0;
    public static final int ERROR = 6;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
