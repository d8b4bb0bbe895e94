/*
 * Plain menu entry with an int id, a name and an int ordenMenu; both ints default to 0 until set,
 * and the class does not implement Serializable.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

public class Menu2TO { 
    private int idMenu;      
    private String name;     
    private int ordenMenu;  
    
    public void setIdMenu(int id) {
        this.idMenu = id;
    }    
    public int getIdMenu() {
        return idMenu;
    }    
    public void setName(String name) {
        this.name = name;
    }    
    public String getName() {
        return name;
    }     
    public void setOrdenMenu(int orden) {
        this.ordenMenu = orden;
    }   
    public int getOrdenMenu() {
        return ordenMenu;
    }
}
