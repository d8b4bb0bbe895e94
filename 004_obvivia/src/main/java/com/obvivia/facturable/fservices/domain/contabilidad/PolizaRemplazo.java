/*
 * Carries a previous and a new account id together with a list of integer poliza ids; it only
 * holds these values and checks none of them.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

import java.util.List;

public class PolizaRemplazo {

    /**
     * The int ids default to 0 when never set, while polizas stays null.
     */
    private int      idCuentaAnterior;
    private int      idCuentaNueva;
    private List<Integer> polizas;
    
    public int getIdCuentaAnterior() {
        return idCuentaAnterior;
    }
    public void setIdCuentaAnterior(int idCuentaAnterior) {
        this.idCuentaAnterior = idCuentaAnterior;
    }
    public int getIdCuentaNueva() {
        return idCuentaNueva;
    }
    public void setIdCuentaNueva(int idCuentaNueva) {
        this.idCuentaNueva = idCuentaNueva;
    }
    public List<Integer> getPolizas() {
        return polizas;
    }
    public void setPolizas(List<Integer> polizas) {
        this.polizas = polizas;
    }
    
}
