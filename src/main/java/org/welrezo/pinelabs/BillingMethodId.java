package org.welrezo.pinelabs;

/** The methods a billing request asks the master app for. */
public enum BillingMethodId {
    PRINT("1002");

    private final String value;

    BillingMethodId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
