/*
 * Serializable overtime entry tied to a nomina through idNomina, holding a day count, an hour
 * count, the amount paid and a type id. Values are only stored; nothing here checks that dias,
 * horasExtra and importePagado fit each other.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class HorasExtraTO implements Serializable {

    /**
     * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
     * adding or removing fields alone does not.
     */
    private static final long serialVersionUID = 4615030970997321132L;

    private Integer idHorasExtra;
    private Integer idNomina;
    private Integer dias;
    /**
     * An Integer, so only whole hours can be held and fractions of an hour cannot be stored.
     */
    private Integer horasExtra;
    /**
     * BigDecimal so that money amounts stay exact; no scale or rounding is applied here.
     */
    private BigDecimal importePagado;
    private Integer idTipoHorasExtra;

    public Integer getIdHorasExtra() {
        return idHorasExtra;
    }

    public void setIdHorasExtra(Integer idHorasExtra) {
        this.idHorasExtra = idHorasExtra;
    }

    public Integer getIdNomina() {
        return idNomina;
    }

    public void setIdNomina(Integer idNomina) {
        this.idNomina = idNomina;
    }

    public Integer getDias() {
        return dias;
    }

    public void setDias(Integer dias) {
        this.dias = dias;
    }

    public BigDecimal getImportePagado() {
        return importePagado;
    }

    public void setImportePagado(BigDecimal importePagado) {
        this.importePagado = importePagado;
    }

    public Integer getHorasExtra() {
        return horasExtra;
    }

    public void setHorasExtra(Integer horasExtra) {
        this.horasExtra = horasExtra;
    }

    public Integer getIdTipoHorasExtra() {
        return idTipoHorasExtra;
    }

    public void setIdTipoHorasExtra(Integer idTipoHorasExtra) {
        this.idTipoHorasExtra = idTipoHorasExtra;
    }

    /**
     * Prints all six fields for logging; null values print as null.
     */
    @Override
    public String toString() {
        return "HorasExtraTO [idHorasExtra=" + idHorasExtra + ", idNomina=" + idNomina + ", dias=" + dias
                + ", horasExtra=" + horasExtra + ", importePagado=" + importePagado + ", idTipoHorasExtra="
                + idTipoHorasExtra + "]";
    }

}
