/*
 * Stand-in for Google Play in-app billing's Inventory (see IabHelper): the purchases the user owns,
 * by item id.
 */
package com.android.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Iterable<Purchase> owned) {
        for (Purchase purchase : owned) {
            purchases.put(purchase.getSku(), purchase);
        }
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
