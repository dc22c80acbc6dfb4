package com.calnevan.calculatorpro.quickaction;

/**
 * One entry of a QuickAction popup.
 */
public class ActionItem {

    private String title;

    public ActionItem(String title) {
        // The title is all an item holds; QuickAction shows it as the item's text.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
