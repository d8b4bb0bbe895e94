/*
 * Mutable menu node: a fixed MenuItemType plus display text, CSS class, permission string and
 * action reference, with a list of child items for nesting.
 */
package com.obvivia.facturable.local.domain.admin.menu;

import java.util.ArrayList;
import java.util.List;

public class OSSMenuItem {

    /**
     * Final, so an item's type is set by whichever constructor builds it and never changes
     * afterwards.
     */
    private final MenuItemType type;
    private String cssClass;
    private String text;
    private String permiso;
    private String onAction;
    /**
     * Package-private and without a setter; only the single-argument constructor creates this
     * list, and getSubMenus hands it out for callers to fill.
     */
    List<OSSMenuItem> subMenus;

    public OSSMenuItem(MenuItemType type) {
        this.type = type;
        subMenus = new ArrayList<>();
    }

    public OSSMenuItem(MenuItemType type, String cssClass, String text, String permiso, String onAction) {
        this.type = type;
        this.cssClass = cssClass;
        this.text = text;
        this.permiso = permiso;
        this.onAction = onAction;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPermiso() {
        return permiso;
    }

    public void setPermiso(String permiso) {
        this.permiso = permiso;
    }

    public String getOnAction() {
        return onAction;
    }

    public void setOnAction(String onAction) {
        this.onAction = onAction;
    }

    public List<OSSMenuItem> getSubMenus() {
        return subMenus;
    }

}
