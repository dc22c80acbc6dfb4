package com.calnevan.calculatorpro.vault;

/**
 * A category on the vault home: its title and icon.
 */
public class VaultItemData {

    private String title;
    private int iconRes;

    /**
     * Both values are fixed once built; the class has no setters.
     */
    public VaultItemData(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
