/*
 * Carries the data captured for one payroll receipt: the employee, period, payment terms, totals,
 * status, folio and series, plus the payroll complement and optional sections for retirement,
 * separation, shares and other payments. Apart from plain getters and setters, only getNominaVO
 * does any work. It turns the period identifiers and the complement's pay dates, overtime entries
 * and disability entries into a new NominaVO, and every other field stays behind. Fields are
 * filled by setters in any order, and getNominaVO reads them when called, so later setter calls do
 * not alter a NominaVO it has already returned.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.nomina.vo.AccionOTituloVO;
import com.obvivia.facturable.nomina.vo.DatosOtroPagoVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.NominaVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Class Utilizada para la capturar de nominas desde Facturable
 * 
 */
public class ComprobanteNominaCapturaVO extends ComprobanteVO implements Serializable {
	/**
	 * Fixed so Java serialization does not derive a new value when the class changes; changing it
	 * makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6532572798036000420L;
	
	/**
	 * Identifiers below are nullable Integers, so an unset one reads as null rather than 0.
	 */
	private Integer idUsuario;
	
	private Integer idSucursal;

	private Integer idEmpleado;

	private Integer idAsegurado;
	
	private MonedaTO moneda;
	
	private Integer idPeriodo;
	
	private Integer idNominaMultiple;

	private Integer idPatron;

	private Integer idBanco;
	
	private LocalDateTime fecha;
	
	private Integer idFolio;
	
	private String condicionesDePago;
	
	private Integer idMetodoDePago;
	
	private Integer idFormaDePago;
	
	private BigDecimal subtotal;
	
	private BigDecimal descuentoTotal;
	
	private BigDecimal total;
	
	private BigDecimal tipoCambio;
	
	/**
	 * Held apart from statusComprobante, and nothing in this class keeps the enum and the integer
	 * status in step.
	 */
	private EstatusDocumento estatus1;
	
	private Integer statusComprobante;
	
	private BigDecimal descuentoDocumento;
	
	private String motivoDescuento;
	
	private String folio;

	private String serie;

	private Integer idRegimen;

	private String tipoNomina;
	
	private ConceptoDTO concepto;
	
	/**
	 * Source of the pay dates, overtime and disability entries that getNominaVO copies; it may be
	 * null, and every read of it in getNominaVO is guarded.
	 */
	private NominaComplementoVO complemento;
	
	/**
	 * Like jubilacion, separacion and datosOtroPago, this travels only through its accessors and
	 * toString; getNominaVO does not copy it.
	 */
	private AccionOTituloVO accionTitulo;
	
	private JubilacionPensionRetiroTO jubilacion;
	
	private SeparacionIndemnizacionTO separacion;
	
	private DatosOtroPagoVO datosOtroPago;
	
	private String confirmacion;
	
	@JsonIgnore
	public NominaVO getNominaVO() {
		NominaVO to = new NominaVO();
		// The NominaTO gets the three identifiers whether or not complemento exists; when
		// complemento is null it has no dates, and nothing is added to the result's overtime or
		// disability lists.
		NominaTO nomina = new NominaTO();
		nomina.setIdAsegurado(idAsegurado);
		nomina.setIdPeriodo(idPeriodo);
		nomina.setIdNominaMultiple(idNominaMultiple);
		// The complement's end and start pay dates map to the final and initial payroll dates, and
		// its pay date maps to fechaPago; swapping the first two would invert the period.
		if(complemento != null) {
			nomina.setFechaFinalNomina(complemento.getFechaFinPago());	
			nomina.setFechaInicialNomina(complemento.getFechaInicioPago());	
			nomina.setFechaPago(complemento.getFechaPago());
		}
		to.setNomina(nomina);
		
		GeneralUtils generalUtils = new GeneralUtils();
		// The null check must come first so getHorasExtra is never called on a missing complement.
		// Each overtime entry is appended as its getTo() value in list order, so a list of three
		// entries adds three items.
		if(complemento != null && !generalUtils.listIsEmpty(complemento.getHorasExtra())) {
			for(HoraExtraVO horaExtra : complemento.getHorasExtra()) {
				to.getHorasExtra().add(horaExtra.getTo());
			}
		}
		
		// Same pattern as the overtime loop: disability entries are appended as their getTo()
		// values in order, and an empty or missing list adds nothing.
		if(complemento != null && !generalUtils.listIsEmpty(complemento.getIncapacidades())) {
			for(IncapacidadVO incapacidad : complemento.getIncapacidades()) {
				to.getIncapacidades().add(incapacidad.getTo());
			}
		}
		
		return to;
	}
	
	/**
	 * Overrides the inherited accessor so the date is held in this class's own field; code that
	 * reads fecha through a ComprobanteVO reference still gets this value.
	 */
	@Override
	public LocalDateTime getFecha() {
		return fecha;
	}
	@Override
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public BigDecimal getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}
	public BigDecimal getDescuentoTotal() {
		return descuentoTotal;
	}
	public void setDescuentoTotal(BigDecimal descuentoTotal) {
		this.descuentoTotal = descuentoTotal;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public ConceptoDTO getConcepto() {
		return concepto;
	}
	public void setConcepto(ConceptoDTO concepto) {
		this.concepto = concepto;
	}

	public NominaComplementoVO getComplemento() {
		return complemento;
	}
	public void setComplemento(NominaComplementoVO complemento) {
		this.complemento = complemento;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public Integer getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}
	
	public Integer getIdFolio() {
		return idFolio;
	}
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}
	public MonedaTO getMoneda() {
		return moneda;
	}
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}
	public String getCondicionesDePago() {
		return condicionesDePago;
	}
	public void setCondicionesDePago(String condicionesDePago) {
		this.condicionesDePago = condicionesDePago;
	}
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}
	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}
	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public EstatusDocumento getEstatus1() {
		return estatus1;
	}
	public void setEstatus1(EstatusDocumento estatus1) {
		this.estatus1 = estatus1;
	}
	public Integer getStatusComprobante() {
		return statusComprobante;
	}
	public void setStatusComprobante(Integer statusComprobante) {
		this.statusComprobante = statusComprobante;
	}
	/**
	 * Like fecha, folio and serie are overridden so their values live in this class's fields
	 * rather than in inherited storage.
	 */
	@Override
	public String getFolio() {
		return folio;
	}

	@Override
	public void setFolio(String folio) {
		this.folio = folio;
	}

	@Override
	public String getSerie() {
		return serie;
	}

	@Override
	public void setSerie(String serie) {
		this.serie = serie;
	}

	public Integer getIdRegimen() {
		return idRegimen;
	}

	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	public Integer getIdAsegurado() {
		return idAsegurado;
	}

	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado = idAsegurado;
	}

	public Integer getIdPatron() {
		return idPatron;
	}

	public void setIdPatron(Integer idPatron) {
		this.idPatron = idPatron;
	}

	public Integer getIdEmpleado() {
		return idEmpleado;
	}

	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}

	public BigDecimal getDescuentoDocumento() {
		return descuentoDocumento;
	}

	public void setDescuentoDocumento(BigDecimal descuentoDocumento) {
		this.descuentoDocumento = descuentoDocumento;
	}

	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	public Integer getIdPeriodo() {
		return idPeriodo;
	}

	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo = idPeriodo;
	}

	public Integer getIdNominaMultiple() {
		return idNominaMultiple;
	}

	public void setIdNominaMultiple(Integer idNominaMultiple) {
		this.idNominaMultiple = idNominaMultiple;
	}

	public Integer getIdBanco() {
		return idBanco;
	}

	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}

	public String getTipoNomina() {
		return tipoNomina;
	}

	public void setTipoNomina(String tipoNomina) {
		this.tipoNomina = tipoNomina;
	}


	public AccionOTituloVO getAccionTitulo() {
		return accionTitulo;
	}


	public void setAccionTitulo(AccionOTituloVO accionTitulo) {
		this.accionTitulo = accionTitulo;
	}


	public JubilacionPensionRetiroTO getJubilacion() {
		return jubilacion;
	}


	public void setJubilacion(JubilacionPensionRetiroTO jubilacion) {
		this.jubilacion = jubilacion;
	}


	public SeparacionIndemnizacionTO getSeparacion() {
		return separacion;
	}


	public void setSeparacion(SeparacionIndemnizacionTO separacion) {
		this.separacion = separacion;
	}


	public DatosOtroPagoVO getDatosOtroPago() {
		return datosOtroPago;
	}


	public void setDatosOtroPago(DatosOtroPagoVO datosOtroPago) {
		this.datosOtroPago = datosOtroPago;
	}


	public String getConfirmacion() {
		return confirmacion;
	}


	public void setConfirmacion(String confirmacion) {
		this.confirmacion = confirmacion;
	}

	/**
	 * Lists only this class's fields, because super.toString() is not called, so the document,
	 * receipt and type identifiers from ComprobanteVO do not appear.
	 */
	@Override
	public String toString() {
		return "ComprobanteNominaCapturaVO [idUsuario=" + idUsuario + ", idSucursal=" + idSucursal + ", idEmpleado="
				+ idEmpleado + ", idAsegurado=" + idAsegurado + ", moneda=" + moneda + ", idPeriodo=" + idPeriodo
				+ ", idNominaMultiple=" + idNominaMultiple + ", idPatron=" + idPatron + ", idBanco=" + idBanco
				+ ", fecha=" + fecha + ", idFolio=" + idFolio + ", moneda=" + moneda + ", condicionesDePago="
				+ condicionesDePago + ", idMetodoDePago=" + idMetodoDePago + ", idFormaDePago=" + idFormaDePago
				+ ", subtotal=" + subtotal + ", descuentoTotal=" + descuentoTotal + ", total=" + total + ", tipoCambio="
				+ tipoCambio + ", estatus1=" + estatus1 + ", statusComprobante=" + statusComprobante
				+ ", descuentoDocumento=" + descuentoDocumento + ", motivoDescuento=" + motivoDescuento + ", folio="
				+ folio + ", serie=" + serie + ", idRegimen=" + idRegimen + ", tipoNomina=" + tipoNomina + ", concepto="
				+ concepto + ", complemento=" + complemento + ", accionTitulo=" + accionTitulo + ", jubilacion="
				+ jubilacion + ", separacion=" + separacion + ", datosOtroPago=" + datosOtroPago + ", confirmacion="
				+ confirmacion + "]";
	}
}
