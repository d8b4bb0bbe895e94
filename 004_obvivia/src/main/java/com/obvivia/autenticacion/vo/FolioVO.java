package com.obvivia.autenticacion.vo;

import com.obvivia.autenticacion.email.VencimientoEmail;
import com.obvivia.autenticacion.to.RentaTO;

/**
 * A company's folio package close to running out, for the expiry notices.
 */
public class FolioVO extends RentaTO implements VencimientoEmail {

    private int foliosConsumidos;
    private int foliosOriginales;
    /**
     * Set by the caller; nothing here derives it from the two folio counts.
     */
    private double porcentaje;

    public int getFoliosConsumidos() {
        return foliosConsumidos;
    }

    public void setFoliosConsumidos(int foliosConsumidos) {
        this.foliosConsumidos = foliosConsumidos;
    }

    public int getFoliosOriginales() {
        return foliosOriginales;
    }

    public void setFoliosOriginales(int foliosOriginales) {
        this.foliosOriginales = foliosOriginales;
    }

    public double getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje) {
        this.porcentaje = porcentaje;
    }

    /**
     * The percentage of the package already used.
     */
    @Override
    public String getParametro() {
        // Unrounded text of the double, e.g. "85.0" or "85.71428571428571".
        return String.valueOf(porcentaje);
    }
}
