/*
 * Serializable incapacidad entry attached to a nomina through idNomina, holding its type id, a day
 * count and a descuento amount. It has getters and setters only, with every field starting null.
 * No arithmetic here links diasIncapacidad to descuento.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class IncapacidadTO implements Serializable {

    /**
     * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
     * adding or removing fields alone does not.
     */
    private static final long serialVersionUID = 8148932068641253917L;

    private Integer idIncapacidad;
    private Integer idNomina;
    private Integer idTipoIncapacidad;
    private Integer diasIncapacidad;
    /**
     * BigDecimal keeps the amount exact; its sign and scale are whatever the caller sets.
     */
    private BigDecimal descuento;

    public Integer getIdIncapacidad() {
        return idIncapacidad;
    }

    public void setIdIncapacidad(Integer idIncapacidad) {
        this.idIncapacidad = idIncapacidad;
    }

    public Integer getIdNomina() {
        return idNomina;
    }

    public void setIdNomina(Integer idNomina) {
        this.idNomina = idNomina;
    }

    public Integer getIdTipoIncapacidad() {
        return idTipoIncapacidad;
    }

    public void setIdTipoIncapacidad(Integer idTipoIncapacidad) {
        this.idTipoIncapacidad = idTipoIncapacidad;
    }

    public Integer getDiasIncapacidad() {
        return diasIncapacidad;
    }

    public void setDiasIncapacidad(Integer diasIncapacidad) {
        this.diasIncapacidad = diasIncapacidad;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    /**
     * Prints all five fields for logging.
     */
    @Override
    public String toString() {
        return "IncapacidadTO [idIncapacidad=" + idIncapacidad + ", idNomina=" + idNomina + ", idTipoIncapacidad="
                + idTipoIncapacidad + ", diasIncapacidad=" + diasIncapacidad + ", descuento=" + descuento + "]";
    }

}
