/*
 * Represents one payroll document in a payroll report: which document and employee it belongs to,
 * the employee's RFC, name and code, the folio, the fiscal year and the period. It also holds the
 * lists of concept lines and other-payment lines, along with the overtime, disability and subsidy
 * amounts and the gravado/exento totals for perceptions and deductions. The constructor creates
 * both line lists, so they can be filled right away. Only the three specific amounts start at
 * zero. Every total remains null until someone sets it, because nothing here sums the lines.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoReporteNominaVO implements Serializable {

	private static final long serialVersionUID = 7458107923756144645L;
	
	private Integer idCfd;
	private Integer idEmpleado;
	private Integer idDocumento;
	private String rfcEmpleado;
	private String nombreEmpleado;
	private String codigoEmpleado;
	private String folio;
	/**
	 * The fiscal year and the period are Strings here, while FiltroReporteNomina holds ejercicio
	 * as an Integer, so a conversion is needed between the two.
	 */
	private String ejercicio;
	private String periodo;
	
	private ArrayList<ResultadoConceptoNominaVO> conceptos;
	/**
	 * Other payments use the same line type as concepts, ResultadoConceptoNominaVO, so both lists
	 * can be read the same way.
	 */
	private ArrayList<ResultadoConceptoNominaVO> otrosPagos;
	
	
	/**
	 * These three amounts start at zero and can be added to without a null check. The total fields
	 * below have no initial value and start as null.
	 */
	private BigDecimal importeHorasExtra = BigDecimal.ZERO  ;
	private BigDecimal importeIncapacidad = BigDecimal.ZERO;
	private BigDecimal importeSubsidio = BigDecimal.ZERO;
	private BigDecimal totalPercepcionGravado;
	private BigDecimal totalPercepcionExento;
	private BigDecimal totalDeduccionGravado;
	private BigDecimal totalDeduccionExento;
	private BigDecimal totalPercepciones;
	private BigDecimal totalDeducciones;
	private BigDecimal totalOtrosPagos;
	
	/**
	 * The grand total is stored exactly as it was set. It is not computed from the perception,
	 * deduction and other-payment totals.
	 */
	private BigDecimal total;
	
	/**
	 * Both lists are created here instead of at the field declaration. After construction they are
	 * empty, not null.
	 */
	public ResultadoReporteNominaVO(){
		this.conceptos = new ArrayList<ResultadoConceptoNominaVO>();
		this.otrosPagos = new ArrayList<ResultadoConceptoNominaVO>();
	}
	
	public Integer getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}
	public String getNombreEmpleado() {
		return nombreEmpleado;
	}
	public void setNombreEmpleado(String nombreEmpleado) {
		this.nombreEmpleado = nombreEmpleado;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public ArrayList<ResultadoConceptoNominaVO> getConceptos() {
		return conceptos;
	}
	public void setConceptos(ArrayList<ResultadoConceptoNominaVO> conceptos) {
		this.conceptos = conceptos;
	}
	public BigDecimal getImporteHorasExtra() {
		return importeHorasExtra;
	}
	public void setImporteHorasExtra(BigDecimal importeHorasExtra) {
		this.importeHorasExtra = importeHorasExtra;
	}
	public BigDecimal getImporteIncapacidad() {
		return importeIncapacidad;
	}
	public void setImporteIncapacidad(BigDecimal importeIncapacidad) {
		this.importeIncapacidad = importeIncapacidad;
	}
	public BigDecimal getImporteSubsidio() {
		return importeSubsidio;
	}
	public void setImporteSubsidio(BigDecimal importeSubsidio) {
		this.importeSubsidio = importeSubsidio;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	/**
	 * This static accessor exposes the serialization id. It reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public BigDecimal getTotalPercepcionGravado() {
		return totalPercepcionGravado;
	}
	public void setTotalPercepcionGravado(BigDecimal totalPercepcionGravado) {
		this.totalPercepcionGravado = totalPercepcionGravado;
	}
	public BigDecimal getTotalPercepcionExento() {
		return totalPercepcionExento;
	}
	public void setTotalPercepcionExento(BigDecimal totalPercepcionExento) {
		this.totalPercepcionExento = totalPercepcionExento;
	}
	public BigDecimal getTotalDeduccionGravado() {
		return totalDeduccionGravado;
	}
	public void setTotalDeduccionGravado(BigDecimal totalDeduccionGravado) {
		this.totalDeduccionGravado = totalDeduccionGravado;
	}
	public BigDecimal getTotalDeduccionExento() {
		return totalDeduccionExento;
	}
	public void setTotalDeduccionExento(BigDecimal totalDeduccionExento) {
		this.totalDeduccionExento = totalDeduccionExento;
	}
	public BigDecimal getTotalPercepciones() {
		return totalPercepciones;
	}
	public void setTotalPercepciones(BigDecimal totalPercepciones) {
		this.totalPercepciones = totalPercepciones;
	}
	public BigDecimal getTotalDeducciones() {
		return totalDeducciones;
	}
	public void setTotalDeducciones(BigDecimal totalDeducciones) {
		this.totalDeducciones = totalDeducciones;
	}
	public BigDecimal getTotalOtrosPagos() {
		return totalOtrosPagos;
	}
	public void setTotalOtrosPagos(BigDecimal totalOtrosPagos) {
		this.totalOtrosPagos = totalOtrosPagos;
	}

	public String getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio = ejercicio;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public ArrayList<ResultadoConceptoNominaVO> getOtrosPagos() {
		return otrosPagos;
	}

	public void setOtrosPagos(ArrayList<ResultadoConceptoNominaVO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}

	public String getRfcEmpleado() {
		return rfcEmpleado;
	}

	public void setRfcEmpleado(String rfcEmpleado) {
		this.rfcEmpleado = rfcEmpleado;
	}

	public String getCodigoEmpleado() {
		return codigoEmpleado;
	}

	public void setCodigoEmpleado(String codigoEmpleado) {
		this.codigoEmpleado = codigoEmpleado;
	}
	
}
