/*
 * Kinds of menu entry, each carried by an OSSMenuItem as its fixed type.
 */
package com.obvivia.facturable.local.domain.admin.menu;

public enum MenuItemType {
    SUB_MENU,
    SHIRO_SUB_MENU,
    SHIRO_ITEM_MENU,
    ITEM_MENU,
    MODULE_MENU,
    GENERAL_MENU
}
