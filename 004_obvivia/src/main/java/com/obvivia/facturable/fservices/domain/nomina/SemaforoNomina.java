/*
 * Three status levels, each with a numeric id from 1 to 3 and matching text; CheckNomina starts
 * every row at VERDE.
 */
package com.obvivia.facturable.fservices.domain.nomina;

public enum SemaforoNomina {
    
    VERDE(1, "VERDE"),
    AMARILLO(2, "AMARILLO"),
    ROJO(3, "ROJO");
    
     
    
    private int id;
    private String estatus;
    
    SemaforoNomina(int id, String estatus){
        this.id = id;
        this.estatus = estatus;
    }

    public int getId() {
        return id;
    }

    public String getEstatus() {
        return estatus;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the value for every user
     * of that constant.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }   
}
