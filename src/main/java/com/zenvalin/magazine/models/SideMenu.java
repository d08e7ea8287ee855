/*
 * A plain mutable record for one side-menu row. The constructor fills the common fields, and
 * callers set the category id, page id, colour and selection directly. SideMenuAdapter uses
 * menuType as the row's view type.
 */
package com.zenvalin.magazine.models;

/**
 * An entry of the side menu. menuType: 0 item, 1 category, 2 app page, 3 and 4 footers.
 */
public class SideMenu {

    public int menuId;
    public String menuName;
    public int menuIcon;
    public int menuType;
    public int menuCategoryId;
    public String menuPageId;
    public int menuColor;
    public boolean menuSelected;

    public SideMenu(int menuId, String menuName, int menuIcon, int menuType) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuType = menuType;
    }
}
