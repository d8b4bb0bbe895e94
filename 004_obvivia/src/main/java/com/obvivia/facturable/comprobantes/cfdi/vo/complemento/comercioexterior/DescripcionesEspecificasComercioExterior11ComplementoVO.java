package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import java.io.Serializable;

/**
 * Brand, model, submodel and serial number of a good of the foreign trade complement.
 */
public class DescripcionesEspecificasComercioExterior11ComplementoVO implements Serializable {

    /**
     * Lives in the descripcionesEspecificas list of MercanciaComercioExterior11ComplementoVO, so
     * it must stay Serializable for that list to serialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Free text. None of the four fields is required or checked here, and all start null.
     */
    private String marca;
    private String modelo;
    private String subModelo;
    private String numeroSerie;

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getSubModelo() {
        return subModelo;
    }

    public void setSubModelo(String subModelo) {
        this.subModelo = subModelo;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }
}
