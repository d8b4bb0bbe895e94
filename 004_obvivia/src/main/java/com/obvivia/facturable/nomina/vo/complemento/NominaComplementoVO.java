/*
 * Holds one employee's payroll data as a mutable, serializable bean. It covers employer and
 * employee identifiers, pay dates and period, employment terms, wage figures, itemized lists of
 * earnings, deductions, disabilities, overtime and other payments, and a set of totals. Every
 * member is a plain getter/setter pair with no validation, so callers can fill fields in any order
 * and the object never checks that they agree with each other. Totals are stored apart from the
 * lists they summarize, and nothing here recomputes them. Whoever edits a list must therefore set
 * the matching total too.
 */
package com.obvivia.facturable.nomina.vo.complemento;

import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.EntidadSNCFVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Because the class is Serializable, every non-null reference field must itself be serializable
 * when an instance is written, including list elements and the nested transfer objects. Otherwise
 * writing throws NotSerializableException.
 */
public class NominaComplementoVO implements Serializable {
	

	/**
	 * Keep this value fixed while the serialized form stays compatible. Changing it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2124505712393601232L;
	private String registroPatronal;
	private String codigoEmpleado;
	private String curp;
	
	
	/**
	 * Holds a catalog code as text, as the trailing note says. The setter accepts any string,
	 * including null or a code that is not in the catalog, so any check against the catalog has to
	 * happen wherever the value is consumed.
	 */
	private String tipoRegimen; //CatTipoRegimen Catálogo: c_TipoRegimen
	private String noIMSS;
	/**
	 * LocalDate is immutable, so handing the same instance out through the getter cannot let a
	 * caller alter the stored date.
	 */
	private LocalDate fechaPago;
	private LocalDate fechaInicioPago;
	private LocalDate fechaFinPago;
	/**
	 * BigDecimal rather than int, so a partial day such as 14.5 can be recorded for a period. The
	 * scale is whatever the caller passes, and nothing rounds it.
	 */
	private BigDecimal noDiasPagados;
	private LocalDate inicioRelacion;
	/**
	 * Stored as text, not as a number, so no arithmetic or range check applies. The caller decides
	 * the format.
	 */
	private String antiguedadSemanas;
	private String departamento;
	private String puesto;
	private String banco;//CatBanco Catálogo: c_Banco
	private String clabe;
	private String tipoContrato;//CatTipoContrato Catálogo: c_TipoContrato
	private String tipoJornada;//CatTipoJornada Catálogo: c_TipoJornada
	private String periodicidadPago;//CatPeriodicidadPago Catálogo: c_PeriodicidadPago
	/**
	 * Wage amounts are BigDecimal and arrive unrounded. The object keeps whatever scale the caller
	 * supplies, so 100 and 100.00 are stored differently and compare unequal with equals.
	 */
	private BigDecimal salarioBase;
	private String riesgoPuesto;//CatRiesgoPuesto Catálogo: c_RiesgoPuesto
	private BigDecimal salarioDiarioIntegrado;
	/**
	 * jubilacion and separacion start null and are left out of toString, so log output never shows
	 * them even when they are set.
	 */
	private JubilacionPensionRetiroTO jubilacion;
	private SeparacionIndemnizacionTO separacion;
	
	/**
	 * The four item lists start empty rather than null, so a newly built object can be iterated or
	 * appended to without a null check. The setters can still replace them with null.
	 */
	private ArrayList<PercepcionVO> percepciones = new ArrayList<PercepcionVO>();
	private ArrayList<DeduccionVO> deducciones = new ArrayList<DeduccionVO>();
	private ArrayList<IncapacidadVO> incapacidades = new ArrayList<IncapacidadVO>();
	private ArrayList<HoraExtraVO> horasExtra = new ArrayList<HoraExtraVO>();
	
	private String tipoNomina;
	/**
	 * Totals are independent of the lists. For example, adding a PercepcionVO to percepciones
	 * leaves totalPercepciones unchanged until it is set explicitly.
	 */
	private BigDecimal totalPercepciones;
	private BigDecimal totalDeducciones;
	private BigDecimal totalOtrosPagos;
	
	private ArrayList<OtroPagoVO> otrosPagos = new ArrayList<OtroPagoVO>();
				
	private String curpEmisor;
	private String rfcPatronOrigen;
	private EntidadSNCFVO sncf;
	private String sindicalizado;
	private String cuentaBancaria;
	private String claveEntidad;//CatEntidadFederativa Catálogo: c_EntidadFederativa
	
	/**
	 * Unlike the other lists, this one starts null. Callers must null-check getSubcontrataciones
	 * before iterating or adding to it.
	 */
	private ArrayList<EmpleadoSubcontratanteTO> subcontrataciones;
	
	/**
	 * These breakdown totals, like the ones above, begin null rather than zero. Summing them
	 * without a null check throws NullPointerException.
	 */
	private BigDecimal totalSueldos;
	private BigDecimal totalSeparacionIndemnizacion;
	private BigDecimal totalJubilacionPensionRetiro;
	private BigDecimal totalGravadoPercepciones;
	private BigDecimal totalExentoPercepciones;
	private BigDecimal totalOtrasDeducciones;
	private BigDecimal totalImpuestosRetenidos;
	
	public String getRegistroPatronal() {
		return registroPatronal;
	}
	public void setRegistroPatronal(String registroPatronal) {
		this.registroPatronal = registroPatronal;
	}
	public String getCodigoEmpleado() {
		return codigoEmpleado;
	}
	public void setCodigoEmpleado(String codigoEmpleado) {
		this.codigoEmpleado = codigoEmpleado;
	}
	public String getCurp() {
		return curp;
	}
	public void setCurp(String curp) {
		this.curp = curp;
	}
	public String getTipoRegimen() {
		return tipoRegimen;
	}
	public void setTipoRegimen(String tipoRegimen) {
		this.tipoRegimen = tipoRegimen;
	}
	public String getNoIMSS() {
		return noIMSS;
	}
	public void setNoIMSS(String noIMSS) {
		this.noIMSS = noIMSS;
	}
	public LocalDate getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago = fechaPago;
	}
	
	/**
	 * Nothing ties the start date to the end date. A start that falls after the end is stored as
	 * given.
	 */
	public void setFechaInicioPago(LocalDate fechaInicioPago) {
		this.fechaInicioPago = fechaInicioPago;
	}

	public void setFechaFinPago(LocalDate fechaFinPago) {
		this.fechaFinPago = fechaFinPago;
	}

	public LocalDate getFechaInicioPago() {
		return fechaInicioPago;
	}

	public LocalDate getFechaFinPago() {
		return fechaFinPago;
	}
	
	/**
	 * May return null if the day count was never set. No default of zero is applied.
	 */
	public BigDecimal getNoDiasPagados() {
		return noDiasPagados;
	}
	public void setNoDiasPagados(BigDecimal noDiasPagados) {
		this.noDiasPagados = noDiasPagados;
	}
	
	public String getDepartamento() {
		return departamento;
	}
	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}
	
	public String getBanco() {
		return banco;
	}
	/**
	 * The parameter name differs from the field, but the value is stored unchanged in banco.
	 */
	public void setBanco(String idBanco) {
		this.banco = idBanco;
	}
	public String getClabe() {
		return clabe;
	}
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	
	public LocalDate getInicioRelacion() {
		return inicioRelacion;
	}
	public void setInicioRelacion(LocalDate inicioRelacion) {
		this.inicioRelacion = inicioRelacion;
	}
	public String getAntiguedadSemanas() {
		return antiguedadSemanas;
	}
	public void setAntiguedadSemanas(String antiguedadSemanas) {
		this.antiguedadSemanas = antiguedadSemanas;
	}
	
	public String getPuesto() {
		return puesto;
	}
	public void setPuesto(String puesto) {
		this.puesto = puesto;
	}
	public String getTipoContrato() {
		return tipoContrato;
	}
	public void setTipoContrato(String tipoContrato) {
		this.tipoContrato = tipoContrato;
	}
	public String getTipoJornada() {
		return tipoJornada;
	}
	public void setTipoJornada(String tipoJornada) {
		this.tipoJornada = tipoJornada;
	}
	public String getPeriodicidadPago() {
		return periodicidadPago;
	}
	public void setPeriodicidadPago(String periodicidadPago) {
		this.periodicidadPago = periodicidadPago;
	}
	
	public BigDecimal getSalarioBase() {
		return salarioBase;
	}
	public void setSalarioBase(BigDecimal salarioBase) {
		this.salarioBase = salarioBase;
	}
	public String getRiesgoPuesto() {
		return riesgoPuesto;
	}
	public void setRiesgoPuesto(String riesgoPuesto) {
		this.riesgoPuesto = riesgoPuesto;
	}
	
	public BigDecimal getSalarioDiarioIntegrado() {
		return salarioDiarioIntegrado;
	}
	public void setSalarioDiarioIntegrado(BigDecimal salarioDiarioIntegrado) {
		this.salarioDiarioIntegrado = salarioDiarioIntegrado;
	}
	
	
	/**
	 * Returns the live list, not a copy. Anything added through the returned reference changes
	 * this object's state directly.
	 */
	public ArrayList<PercepcionVO> getPercepciones() {
		return percepciones;
	}
	/**
	 * Stores the caller's list by reference, so later changes the caller makes to that list show
	 * up here. Passing null removes the empty default that the field starts with.
	 */
	public void setPercepciones(ArrayList<PercepcionVO> percepciones) {
		this.percepciones = percepciones;
	}
	public ArrayList<DeduccionVO> getDeducciones() {
		return deducciones;
	}
	public void setDeducciones(ArrayList<DeduccionVO> deducciones) {
		this.deducciones = deducciones;
	}
	
	public ArrayList<IncapacidadVO> getIncapacidades() {
		return incapacidades;
	}
	public void setIncapacidades(ArrayList<IncapacidadVO> incapacidades) {
		this.incapacidades = incapacidades;
	}
	
	public ArrayList<HoraExtraVO> getHorasExtra() {
		return horasExtra;
	}
	public void setHorasExtra(ArrayList<HoraExtraVO> horasExtra) {
		this.horasExtra = horasExtra;
	}
	
	public String getTipoNomina() {
		return tipoNomina;
	}
	public void setTipoNomina(String tipoNomina) {
		this.tipoNomina = tipoNomina;
	}
	
	
	/**
	 * Returns whatever was last set, or null. It is not derived from percepciones.
	 */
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

	/**
	 * Returns the live list, just as the other list getters do.
	 */
	public ArrayList<OtroPagoVO> getOtrosPagos() {
		return otrosPagos;
	}
	
	/**
	 * The passed list is shared, not copied, just as with the other list setters.
	 */
	public void setOtrosPagos(ArrayList<OtroPagoVO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}
	
	public String getCurpEmisor() {
		return curpEmisor;
	}
	public void setCurpEmisor(String curpEmisor) {
		this.curpEmisor = curpEmisor;
	}
	
	public String getRfcPatronOrigen() {
		return rfcPatronOrigen;
	}
	public void setRfcPatronOrigen(String rfcPatronOrigen) {
		this.rfcPatronOrigen = rfcPatronOrigen;
	}
	
	/**
	 * Returns the stored object itself, so changes made through the returned reference affect this
	 * instance.
	 */
	public EntidadSNCFVO getSncf() {
		return sncf;
	}
	public void setSncf(EntidadSNCFVO sncf) {
		this.sncf = sncf;
	}
	
	public String getSindicalizado() {
		return sindicalizado;
	}
	public void setSindicalizado(String sindicalizado) {
		this.sindicalizado = sindicalizado;
	}
	
	public String getCuentaBancaria() {
		return cuentaBancaria;
	}
	public void setCuentaBancaria(String cuentaBancaria) {
		this.cuentaBancaria = cuentaBancaria;
	}
	
	public String getClaveEntidad() {
		return claveEntidad;
	}
	public void setClaveEntidad(String claveEntidad) {
		this.claveEntidad = claveEntidad;
	}
	
	public ArrayList<EmpleadoSubcontratanteTO> getSubcontrataciones() {
		return subcontrataciones;
	}
	/**
	 * Accepts null, which leaves the field as it started.
	 */
	public void setSubcontrataciones(ArrayList<EmpleadoSubcontratanteTO> subcontrataciones) {
		this.subcontrataciones = subcontrataciones;
	}
	
	public BigDecimal getTotalSueldos() {
		return totalSueldos;
	}
	public void setTotalSueldos(BigDecimal totalSueldos) {
		this.totalSueldos = totalSueldos;
	}
	
	public BigDecimal getTotalSeparacionIndemnizacion() {
		return totalSeparacionIndemnizacion;
	}
	public void setTotalSeparacionIndemnizacion(BigDecimal totalSeparacionIndemnizacion) {
		this.totalSeparacionIndemnizacion = totalSeparacionIndemnizacion;
	}
	
	public BigDecimal getTotalJubilacionPensionRetiro() {
		return totalJubilacionPensionRetiro;
	}
	public void setTotalJubilacionPensionRetiro(BigDecimal totalJubilacionPensionRetiro) {
		this.totalJubilacionPensionRetiro = totalJubilacionPensionRetiro;
	}
	
	public BigDecimal getTotalGravadoPercepciones() {
		return totalGravadoPercepciones;
	}
	public void setTotalGravadoPercepciones(BigDecimal totalGravadoPercepciones) {
		this.totalGravadoPercepciones = totalGravadoPercepciones;
	}
	public BigDecimal getTotalExentoPercepciones() {
		return totalExentoPercepciones;
	}
	public void setTotalExentoPercepciones(BigDecimal totalExentoPercepciones) {
		this.totalExentoPercepciones = totalExentoPercepciones;
	}
	
	public BigDecimal getTotalOtrasDeducciones() {
		return totalOtrasDeducciones;
	}
	public void setTotalOtrasDeducciones(BigDecimal totalOtrasDeducciones) {
		this.totalOtrasDeducciones = totalOtrasDeducciones;
	}
	
	/**
	 * Like the other totals, this starts null and holds only what a caller set.
	 */
	public BigDecimal getTotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	/**
	 * Builds the text by concatenating the fields in declaration order. Each list and nested value
	 * contributes its own toString, and null fields print as null. The output includes identifiers
	 * such as curp and noIMSS and the clabe and cuentaBancaria values, so it carries them wherever
	 * it is written.
	 */
	@Override
	public String toString() {
		return "NominaComplementoVO [registroPatronal=" + registroPatronal + ", codigoEmpleado=" + codigoEmpleado
				+ ", curp=" + curp + ", tipoRegimen=" + tipoRegimen + ", noIMSS=" + noIMSS + ", fechaPago=" + fechaPago
				+ ", fechaInicioPago=" + fechaInicioPago + ", fechaFinPago=" + fechaFinPago + ", noDiasPagados="
				+ noDiasPagados + ", inicioRelacion=" + inicioRelacion + ", antiguedadSemanas=" + antiguedadSemanas
				+ ", departamento=" + departamento + ", puesto=" + puesto + ", banco=" + banco + ", clabe=" + clabe
				+ ", tipoContrato=" + tipoContrato + ", tipoJornada=" + tipoJornada + ", periodicidadPago="
				+ periodicidadPago + ", salarioBase=" + salarioBase + ", riesgoPuesto=" + riesgoPuesto
				+ ", salarioDiarioIntegrado=" + salarioDiarioIntegrado + ", percepciones=" + percepciones
				+ ", deducciones=" + deducciones + ", incapacidades=" + incapacidades + ", horasExtra=" + horasExtra
				+ ", tipoNomina=" + tipoNomina + ", totalPercepciones=" + totalPercepciones + ", totalDeducciones="
				+ totalDeducciones + ", totalOtrosPagos=" + totalOtrosPagos + ", otrosPagos=" + otrosPagos
				+ ", curpEmisor=" + curpEmisor + ", rfcPatronOrigen=" + rfcPatronOrigen + ", sncf=" + sncf
				+ ", sindicalizado=" + sindicalizado + ", cuentaBancaria=" + cuentaBancaria + ", claveEntidad="
				+ claveEntidad + ", subcontrataciones=" + subcontrataciones + ", totalSueldos=" + totalSueldos
				+ ", totalSeparacionIndemnizacion=" + totalSeparacionIndemnizacion + ", totalJubilacionPensionRetiro="
				+ totalJubilacionPensionRetiro + ", totalGravadoPercepciones=" + totalGravadoPercepciones
				+ ", totalExentoPercepciones=" + totalExentoPercepciones + ", totalOtrasDeducciones="
				+ totalOtrasDeducciones + ", totalImpuestosRetenidos=" + totalImpuestosRetenidos + "]";
	}

	/**
	 * Returns the stored object itself, not a copy.
	 */
	public JubilacionPensionRetiroTO getJubilacion() {
		return jubilacion;
	}

	/**
	 * Accepts null, which clears any earlier value.
	 */
	public void setJubilacion(JubilacionPensionRetiroTO jubilacion) {
		this.jubilacion = jubilacion;
	}

	/**
	 * Returns the stored object itself, or null when it was never set.
	 */
	public SeparacionIndemnizacionTO getSeparacion() {
		return separacion;
	}

	/**
	 * Stores the reference as given. Later changes the caller makes to that object are visible
	 * through getSeparacion.
	 */
	public void setSeparacion(SeparacionIndemnizacionTO separacion) {
		this.separacion = separacion;
	}

	
	
}
