/*
 * Plain holder pairing an int icon with a display name in public fields.
 */
package com.zalvovel.qural;

public class DrawerListItems {

    public int icon;
    public String name;

    public DrawerListItems(int icon, String name) {
        super();

        this.icon = icon;
        this.name = name;
    }
}
