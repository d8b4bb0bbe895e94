/*
 * Holds the inputs of one poliza regeneration request: a comprobante id, a poliza id, a list of
 * poliza ids and two flags. The class only stores them and does not check which combination is
 * filled.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import java.util.List;

public class RegeneracionPoliza {

    /**
     * Both int ids default to 0 and both flags to false when their setters are never called.
     */
    private int           idComprobante;
    private int           idPoliza;
    private List<Integer> polizas;
    /**
     * These two fields have package access, so classes in this package can read or set them
     * without the accessors.
     */
    boolean               regenerarDiario;
    boolean               regenerarComp;
    
    public int getIdComprobante() {
        return idComprobante;
    }
    public void setIdComprobante(int idComprobante) {
        this.idComprobante = idComprobante;
    }
    public int getIdPoliza() {
        return idPoliza;
    }
    public void setIdPoliza(int idPoliza) {
        this.idPoliza = idPoliza;
    }
    public List<Integer> getPolizas() {
        return polizas;
    }
    public void setPolizas(List<Integer> polizas) {
        this.polizas = polizas;
    }
    
    public boolean isRegenerarDiario() {
        return regenerarDiario;
    }
    public void setRegenerarDiario(boolean regenerarDiario) {
        this.regenerarDiario = regenerarDiario;
    }
    public boolean isRegenerarComp() {
        return regenerarComp;
    }
    public void setRegenerarComp(boolean regenerarComp) {
        this.regenerarComp = regenerarComp;
    }
    
}
