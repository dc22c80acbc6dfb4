/*
 * Stand-in for Google Play in-app billing's Purchase (see IabHelper): an owned item and the
 * developer payload sent when it was bought. The stand-in store sells nothing, so none is made.
 */
package com.android.billing.util;

public class Purchase {

    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
