package com.obvivia.facturable.comprobantesFiscales.to.nomina;

import com.obvivia.facturable.nomina.to.IncapacidadTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Clase que contiene la informacion concerniente a las incapacidades, que sera incluida en el complemento de
 * Nomina.
 */
public class CfdIncapacidadTO implements Serializable {

    /**
     * Identificador de la clase para su serializacion.
     */
    private static final long serialVersionUID = -6119064952630657950L;

    /**
     * Identificador de la entidad.
     */
    private Integer idCfdIncapacidad = 0;

    /**
     * Identificador del complemento Nomina.
     */
    private Integer idComplemento = 0;

    /**
     * Numero de dias que dura la incapacidad.
     */
    private Integer diasIncapacidad;

    /**
     * Tipo de incapacidad a otorgar.
     */
    private Integer tipoIncapacidad;

    /**
     * Monto que se descuenta al trabajador por motivos de la incapacidad.
     */
    private BigDecimal descuento;

    /**
     * Constructor por omision.
     */
    public CfdIncapacidadTO() {
    }

    /**
     * Constructor que inicializa los valores del mismo.
     *
     * @param to
     *            Entidad que contiene la informacion sobre la incapacidad, sin tipo.
     * @param tipoIncapacidad
     *            Tipo de incapacidad a otorgar.
     */
    public CfdIncapacidadTO(final IncapacidadTO to, final String tipoIncapacidad) {
        // Days and discount are copied as they come; a null value is kept as null, with no
        // default.
        this.setDiasIncapacidad(to.getDiasIncapacidad());
        // Integer.parseInt throws NumberFormatException when the type text is null, empty or not a
        // whole number such as "2", and in that case the object is not built.
        this.setTipoIncapacidad(Integer.parseInt(tipoIncapacidad));
        this.setDescuento(to.getDescuento());
    }

    /**
     * @return the idComplemento.
     */
    public Integer getIdComplemento() {
        return idComplemento;
    }

    /**
     * @param idComplemento
     *            the idComplemento to set.
     */
    public void setIdComplemento(final Integer idComplemento) {
        this.idComplemento = idComplemento;
    }

    /**
     * @return the diasIncapacidad.
     */
    public Integer getDiasIncapacidad() {
        return diasIncapacidad;
    }

    /**
     * @param diasIncapacidad
     *            the diasIncapacidad to set.
     */
    public void setDiasIncapacidad(final Integer diasIncapacidad) {
        this.diasIncapacidad = diasIncapacidad;
    }

    /**
     * @return the tipoIncapacidad.
     */
    public Integer getTipoIncapacidad() {
        return tipoIncapacidad;
    }

    /**
     * @param tipoIncapacidad
     *            the tipoIncapacidad to set.
     */
    public void setTipoIncapacidad(final Integer tipoIncapacidad) {
        this.tipoIncapacidad = tipoIncapacidad;
    }

    /**
     * @return the descuento.
     */
    public BigDecimal getDescuento() {
        return descuento;
    }

    /**
     * @param descuento
     *            the descuento to set.
     */
    public void setDescuento(final BigDecimal descuento) {
        this.descuento = descuento;
    }

    /**
     * @return the idCfdIncapacidad.
     */
    public Integer getIdCfdIncapacidad() {
        // idCfdIncapacidad and idComplemento start at 0 rather than null; callers that test for
        // "no identifier" must compare against 0.
        return idCfdIncapacidad;
    }

    /**
     * @param idCfdIncapacidad
     *            the idCfdIncapacidad to set.
     */
    public void setIdCfdIncapacidad(final Integer idCfdIncapacidad) {
        this.idCfdIncapacidad = idCfdIncapacidad;
    }

}
