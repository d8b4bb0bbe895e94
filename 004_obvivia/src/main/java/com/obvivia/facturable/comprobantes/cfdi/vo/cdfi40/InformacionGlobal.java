/*
 * Holds the periodicity, month and year that form one global information group, with plain
 * getters, setters and a toString.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

public class InformacionGlobal {
    
    private Periodicidad periodicidad;
    private MesesFacturacion mes;
    /**
     * This is a primitive int, so an unset year reads as 0 rather than null.
     */
    private int anio;

    public Periodicidad getPeriodicidad() {
        return periodicidad;
    }

    public void setPeriodicidad(Periodicidad periodicidad) {
        this.periodicidad = periodicidad;
    }

    public MesesFacturacion getMes() {
        return mes;
    }

    public void setMes(MesesFacturacion mes) {
        this.mes = mes;
    }

    public int getAnio() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }

    @Override
    public String toString() {
        return "InformacionGlobal{" + "periodicidad=" + periodicidad + ", mes=" + mes + ", anio=" + anio + '}';
    }    
}
