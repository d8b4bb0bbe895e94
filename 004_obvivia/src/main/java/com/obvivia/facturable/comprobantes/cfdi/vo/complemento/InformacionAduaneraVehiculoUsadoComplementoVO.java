package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;

/**
 * Customs data of a used vehicle: document number, date and customs office.
 */
public class InformacionAduaneraVehiculoUsadoComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numero;
    /**
     * The date is kept as text and not parsed, so any format is accepted.
     */
    private String fecha;
    private String aduana;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getAduana() {
        return aduana;
    }

    public void setAduana(String aduana) {
        this.aduana = aduana;
    }

    /**
     * Only numero and fecha are required. aduana may be null or empty.
     */
    public boolean isCompleto() {
        return numero != null && !numero.isEmpty() && fecha != null && !fecha.isEmpty();
    }
}
