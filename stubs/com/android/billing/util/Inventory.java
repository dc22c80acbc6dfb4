/*
 * Stand-in for Google Play in-app billing's Inventory (see IabHelper): the purchases the user owns.
 * The stand-in store owns none for anyone.
 */
package com.android.billing.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
