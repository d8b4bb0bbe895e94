/*
 * Extends ModuloTO with a menu id, an ordering number and a Menu2TO reference, and overrides
 * toString to print inherited and own fields. idMenu and menu are set separately, so the stored
 * idMenu and menu.getIdMenu() can differ; toString shows both so the difference is visible.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class Modulo2TO extends ModuloTO implements Serializable { 
    /**
     * Declared public here, while ModuloTO keeps its own private one; each class in the hierarchy
     * carries its own stream identifier.
     */
    public static final long serialVersionUID = 1;    
    private int idMenu;    
    private int ordenModulo;
    private Menu2TO menu;    
    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }    
    public int getIdMenu() {
        return idMenu;
    }
    public void setOrdenModulo(int orden) {
        this.ordenModulo = orden;
    }
    public int getOrdenModulo() {
        return ordenModulo;
    }
    public void setMenu(Menu2TO menu) {
        this.menu = menu;
    }
    public Menu2TO getMenu() {
        return menu;
    }
    /**
     * Leaves out ordenModulo and activo. Example: idModulo 3, modulo "Ventas", idMenu 2, menu
     * unset and parametro unset give "[idModulo = 3, modulo = Ventas, idMenu = 2, menu.idMenu =
     * null, parametro = null]".
     */
    @Override
    public String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("[idModulo = ").append(super.getidModulo()).append(", ");
         sb.append("modulo = ").append(super.getmodulo()).append(", ");
         sb.append("idMenu = ").append(this.getIdMenu()).append(", ");
         // Prints null for menu.idMenu while menu is unset.
         sb.append("menu.idMenu = ").append(menu == null ? "null" : String.valueOf(menu.getIdMenu())).append(", ");
         sb.append("parametro = ").append(super.getparametro()).append("]");         
         return sb.toString();            
    }
}
