/*
 * Stand-in for Google Play in-app billing's Purchase (see IabHelper): an owned item and the
 * developer payload sent when it was bought.
 */
package com.android.billing.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
