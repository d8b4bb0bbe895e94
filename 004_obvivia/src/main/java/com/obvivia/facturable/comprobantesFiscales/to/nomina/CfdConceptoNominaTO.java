package com.obvivia.facturable.comprobantesFiscales.to.nomina;

import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Clase que contiene la informacion necesaria para establecer los datos de percepciones/deducciones.
 */
public class CfdConceptoNominaTO implements Serializable {

    /**
     * Identificador  de la clase para serializacion.
     */
    private static final long serialVersionUID = -4464083650098332019L;

    /**
     * Variable constante para procesar las percepciones.
     */
    public static final Integer PERCEPCION = 1;

    /**
     * Variable constante para procesar las deducciones.
     */
    public static final Integer DEDUCCION = 2;

    /**
     * Identificador del concepto.
     */
    private Integer idCfdConcepto = 0;

    /**
     * identificador del complemento Nomina.
     */
    private Integer idComplemento = 0;

    /**
     * Identificador del tipo de concepto.
     */
    private Integer idTipo = 0;

    /**
     * Tipo de percepcion o deduccion.
     */
    private String tipo;

    /**
     * Clave del concepto.
     */
    private String clave;

    /**
     * Descripcion del concepto.
     */
    private String concepto;

    /**
     * Importe gravado del concepto.
     */
    private BigDecimal importeGravado;

    /**
     * Importe excento del concepto.
     */
    private BigDecimal importeExento;

    /**
     * Valor de mercado de la accion.
     */
    private BigDecimal valorMercadoAccion;

    /**
     * Precio de la accion otorgada.
     */
    private BigDecimal precioAccionOtorgada;

    /**
     * Datos de la separacion e indemnizacion.
     */
    private SeparacionIndemnizacionTO separacionIndeminizacionTO;

    /**
     * Datos del retiro de jubilacion.
     */
    private JubilacionPensionRetiroTO jubilacionPensionRetiroTO;

    /**
     * Constructor por omision.
     */
    public CfdConceptoNominaTO() {
    }

    /**
     * Constructor que inicializa la informacion de las horas extra.
     *
     * @param horasExtra
     *            Entidad que representa a las horas extra.
     */
    public CfdConceptoNominaTO(final CfdHorasExtraTO horasExtra) {
        // Overtime is always recorded as a perception, whatever the hours type carried by the
        // source object.
        this.setIdTipo(CfdConceptoNominaTO.PERCEPCION);
        // The description is built by string concatenation, so a null hours type, hours or days
        // value shows up as the text "null". For example, 3 hours over 2 days gives "Horas Extra
        // <tipo>: 3, Días: 2".
        this.setConcepto("Horas Extra " + horasExtra.getTipoHoras() + ": " + horasExtra.getHorasExtra() + ", Días: " + horasExtra.getDias());
        this.setImporteGravado(horasExtra.getImportePagado());
        // The exempt amount is fixed at zero with scale 2, so the whole paid amount is treated as
        // the taxed amount.
        this.setImporteExento(new BigDecimal("0.00"));
        // Tipo and clave are set to empty strings, not left null, so code reading them gets a
        // non-null value.
        this.setTipo("");
        this.setClave("");
    }

    /**
     * Constructor que inicializa la informacion de Incapacidades.
     *
     * @param incapacidad
     *            Entidad que representa a las incapacidades.
     */
    public CfdConceptoNominaTO(final CfdIncapacidadTO incapacidad) {
        // An incapacity is recorded as a deduction, and its discount is placed in the taxed
        // amount.
        this.setIdTipo(CfdConceptoNominaTO.DEDUCCION);
        this.setConcepto("Incapacidad " + incapacidad.getDiasIncapacidad() + " días");
        this.setImporteGravado(incapacidad.getDescuento());
        this.setImporteExento(new BigDecimal("0.00"));
        // Calls toString on the incapacity type, so this throws NullPointerException if the
        // source's type was never set.
        this.setTipo(incapacidad.getTipoIncapacidad().toString());
        this.setClave("");
    }

    /**
     * Constructor que inicializa la informacion de percepciones.
     *
     * @param to
     *            Entidad que representa las percepciones.
     * @param tipo
     *            Valor del tipo de percepcion.
     */
    public CfdConceptoNominaTO(final PercepcionTO to, final String tipo) {
        // idTipo is 1 here and 2 in the deduction constructor. These two values are what the
        // PERCEPCION and DEDUCCION constants separate.
        this.setIdTipo(CfdConceptoNominaTO.PERCEPCION);
        this.setTipo(tipo);
        this.setClave(to.getClave());
        this.setConcepto(to.getConcepto());
        this.setImporteGravado(to.getImporteGravado());
        this.setImporteExento(to.getImporteExento());
    }

    /**
     * Constructor que inicializa la informacion de deducciones.
     *
     * @param to
     *            Entidad que representa las deducciones.
     * @param tipo
     *            Valor del tipo de deduccion.
     */
    public CfdConceptoNominaTO(final DeduccionTO to, final String tipo) {
        this.setIdTipo(CfdConceptoNominaTO.DEDUCCION);
        this.setConcepto(to.getConcepto());
        // The amounts are copied by reference from the source; BigDecimal is immutable, so sharing
        // them is harmless.
        this.setImporteExento(to.getImporteExento());
        this.setImporteGravado(to.getImporteGravado());
        this.setClave(to.getClave());
        this.setTipo(tipo);
    }

    /**
     * @return the idCfdConcepto
     */
    public Integer getIdCfdConcepto() {
        return idCfdConcepto;
    }

    /**
     * @param idCfdConcepto
     *            the idCfdConcepto to set
     */
    public void setIdCfdConcepto(final Integer idCfdConcepto) {
        this.idCfdConcepto = idCfdConcepto;
    }

    /**
     * @return the idComplemento
     */
    public Integer getIdComplemento() {
        return idComplemento;
    }

    /**
     * @param idComplemento
     *            the idComplemento to set
     */
    public void setIdComplemento(final Integer idComplemento) {
        this.idComplemento = idComplemento;
    }

    /**
     * @return the idTipo
     */
    public Integer getIdTipo() {
        return idTipo;
    }

    /**
     * @param idTipo
     *            the idTipo to set
     */
    public void setIdTipo(final Integer idTipo) {
        this.idTipo = idTipo;
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param tipo
     *            the tipo to set
     */
    public void setTipo(final String tipo) {
        this.tipo = tipo;
    }

    /**
     * @return the clave
     */
    public String getClave() {
        return clave;
    }

    /**
     * @param clave
     *            the clave to set
     */
    public void setClave(final String clave) {
        this.clave = clave;
    }

    /**
     * @return the concepto
     */
    public String getConcepto() {
        return concepto;
    }

    /**
     * @param concepto
     *            the concepto to set
     */
    public void setConcepto(final String concepto) {
        this.concepto = concepto;
    }

    /**
     * @return the importeGravado
     */
    public BigDecimal getImporteGravado() {
        return importeGravado;
    }

    /**
     * @param importeGravado
     *            the importeGravado to set
     */
    public void setImporteGravado(final BigDecimal importeGravado) {
        this.importeGravado = importeGravado;
    }

    /**
     * @return the importeExento
     */
    public BigDecimal getImporteExento() {
        return importeExento;
    }

    /**
     * @param importeExento
     *            the importeExento to set
     */
    public void setImporteExento(final BigDecimal importeExento) {
        this.importeExento = importeExento;
    }

    /**
     * @return the valorMercadoAccion
     */
    public BigDecimal getValorMercadoAccion() {
        return valorMercadoAccion;
    }

    /**
     * @param valorMercadoAccion
     *            the valorMercadoAccion to set
     */
    public void setValorMercadoAccion(final BigDecimal valorMercadoAccion) {
        this.valorMercadoAccion = valorMercadoAccion;
    }

    /**
     * @return the precioAccionOtorgada
     */
    public BigDecimal getPrecioAccionOtorgada() {
        return precioAccionOtorgada;
    }

    /**
     * @param precioAccionOtorgada
     *            the precioAccionOtorgada to set
     */
    public void setPrecioAccionOtorgada(final BigDecimal precioAccionOtorgada) {
        this.precioAccionOtorgada = precioAccionOtorgada;
    }

    /**
     * @return the separacionIndeminizacionTO
     */
    public SeparacionIndemnizacionTO getSeparacionIndeminizacionTO() {
        return separacionIndeminizacionTO;
    }

    /**
     * @param separacionIndeminizacionTO
     *            the separacionIndeminizacionTO to set
     */
    public void setSeparacionIndeminizacionTO(final SeparacionIndemnizacionTO separacionIndeminizacionTO) {
        this.separacionIndeminizacionTO = separacionIndeminizacionTO;
    }

    /**
     * @return the jubilacionPensionRetiroTO
     */
    public JubilacionPensionRetiroTO getJubilacionPensionRetiroTO() {
        return jubilacionPensionRetiroTO;
    }

    /**
     * @param jubilacionPensionRetiroTO
     *            the jubilacionPensionRetiroTO to set
     */
    public void setJubilacionPensionRetiroTO(final JubilacionPensionRetiroTO jubilacionPensionRetiroTO) {
        this.jubilacionPensionRetiroTO = jubilacionPensionRetiroTO;
    }

    @Override
    public String toString() {
        // Nested transfer objects are included through their own toString, so the output depends
        // on those classes.
        return "CfdConceptoNominaTO [idCfdConcepto=" + idCfdConcepto + ", idComplemento=" + idComplemento + ", idTipo=" + idTipo + ", tipo=" + tipo + ", clave="
                + clave + ", concepto=" + concepto + ", importeGravado=" + importeGravado + ", importeExento=" + importeExento + ", valorMercadoAccion="
                + valorMercadoAccion + ", precioAccionOtorgada=" + precioAccionOtorgada + ", separacionIndeminizacionTO=" + separacionIndeminizacionTO
                + ", jubilacionPensionRetiroTO=" + jubilacionPensionRetiroTO + "]";
    }

}
