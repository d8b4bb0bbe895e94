package com.obvivia.facturable.comprobantesFiscales.to.factoraje;

import com.obvivia.facturable.io.Tupla;

import java.io.Serializable;
import java.util.List;

/**
 * TO que representa la información del cliente factoraje utilizada en la relación de cobranza a cliente factoraje.
 */
public class FactorajeDetalleTO implements Serializable {

    /**
     * serial version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * rfc del CLIENTE al cual se le genero el CFD FACTORAJE.
     */
    private String rfc;

    /**
     * razonsocial del cliente FACTORAJE.
     */
    private String razonsocial;

    /**
     * Régimen Fiscal del cliente.
     */
    private String regimenCliente;

    /**
     * Código postal de lugar de expedición del CFDI FACTORAJE.
     */
    private String codigoPostal;

    /**
     * valores propios del factoraje.
     */
    private List<Tupla> valoresFactoraje;

    /**
     * @return the rfc
     */
    public String getRfc() {
        // Like the other fields, the RFC is null until set; no field here has a default or any
        // validation.
        return rfc;
    }

    /**
     * @param rfc the rfc to set
     */
    public void setRfc( final String rfc) {
        this.rfc = rfc;
    }

    /**
     * @return the razonsocial
     */
    public String getRazonsocial() {
        return razonsocial;
    }

    /**
     * @param razonsocial the razonsocial to set
     */
    public void setRazonsocial( final String razonsocial) {
        this.razonsocial = razonsocial;
    }

    /**
     * @return the regimenCliente
     */
    public String getRegimenCliente() {
        return regimenCliente;
    }

    /**
     * @param regimenCliente the regimenCliente to set
     */
    public void setRegimenCliente( final String regimenCliente) {
        this.regimenCliente = regimenCliente;
    }

    /**
     * @return the codigoPostal
     */
    public String getCodigoPostal() {
        return codigoPostal;
    }

    /**
     * @param codigoPostal the codigoPostal to set
     */
    public void setCodigoPostal( final String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    /**
     * @return the valoresFactoraje
     */
    public List<Tupla> getValoresFactoraje() {
        // Returns the stored reference itself; callers that modify it change this object's
        // content. It is null until the setter is called.
        return valoresFactoraje;
    }

    /**
     * @param valoresFactoraje the valoresFactoraje to set
     */
    public void setValoresFactoraje( final List<Tupla> valoresFactoraje) {
        // The list reference is stored as given, so later changes made by the caller through that
        // list are seen by this object.
        this.valoresFactoraje = valoresFactoraje;
    }

}
