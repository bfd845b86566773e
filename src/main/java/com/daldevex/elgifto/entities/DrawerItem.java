/*
 * Holds one list row: either a name with a resource id, or a row flagged as last through the
 * boolean constructor.
 */
package com.daldevex.elgifto.entities;

public class DrawerItem {
    private String itemName;
    private int resID;
    private boolean isLastItem;

    /**
     * isLastItem stays false for rows built here.
     */
    public DrawerItem(String itemName, int resID) {
        this.itemName = itemName;
        this.resID = resID;
    }

    /**
     * itemName stays null and resID stays 0; only the last-item flag is set.
     */
    public DrawerItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    @Override
    public String toString() {
        return "DrawerItem{" +
                "itemName='" + itemName + '\'' +
                ", resID=" + resID +
                ", isLastItem=" + isLastItem +
                '}';
    }
}
