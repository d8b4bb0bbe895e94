package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;

/**
 * Data of the partial construction services complement: permit number and the property address.
 */
public class ConstruccionComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * isCompleto does not check this field, so a VO without a version still counts as complete.
     */
    private String version;
    private String numPerLicoAut;
    private String calle;
    private String noExterior;
    private String noInterior;
    private String colonia;
    private String localidad;
    private String referencia;
    private String municipio;
    private String estado;
    private String codigoPostal;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNumPerLicoAut() {
        return numPerLicoAut;
    }

    public void setNumPerLicoAut(String numPerLicoAut) {
        this.numPerLicoAut = numPerLicoAut;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getNoExterior() {
        return noExterior;
    }

    public void setNoExterior(String noExterior) {
        this.noExterior = noExterior;
    }

    public String getNoInterior() {
        return noInterior;
    }

    public void setNoInterior(String noInterior) {
        this.noInterior = noInterior;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    /**
     * Complete means the permit number, street, state and postal code are all non-null and
     * non-empty. Version, exterior and interior numbers, colonia, localidad, referencia and
     * municipio may be missing. A string of spaces counts as filled because only isEmpty is
     * tested.
     */
    public boolean isCompleto() {
        return numPerLicoAut != null && !numPerLicoAut.isEmpty() && calle != null && !calle.isEmpty()
                && estado != null && !estado.isEmpty() && codigoPostal != null && !codigoPostal.isEmpty();
    }
}
