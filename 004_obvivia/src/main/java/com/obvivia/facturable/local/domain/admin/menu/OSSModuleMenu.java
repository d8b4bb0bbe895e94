package com.obvivia.facturable.local.domain.admin.menu;

import com.obvivia.facturable.empresa.enums.Modulo;

import java.util.ArrayList;
import java.util.List;

/**
 * A module button of the main menu: its look, the modules that show it and its items.
 */
public class OSSModuleMenu {

    private String cssId;
    private String cssClass;
    private String text;
    private Modulo[] modulos;
    /**
     * Final and created empty: items are added to the list getSubMenus() returns, which is this
     * live list, not a copy.
     */
    private final List<OSSMenuItem> subMenus = new ArrayList<>();

    public String getCssId() {
        return cssId;
    }

    public void setCssId(String cssId) {
        this.cssId = cssId;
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

    public Modulo[] getModulos() {
        return modulos;
    }

    /**
     * The array is kept as given and returned as is; it is null until set.
     */
    public void setModulos(Modulo[] modulos) {
        this.modulos = modulos;
    }

    public List<OSSMenuItem> getSubMenus() {
        return subMenus;
    }
}
