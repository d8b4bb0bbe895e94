package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

/**
 * One employee row of a payroll search: identity, bank and contract data, the totals of the
 * payroll, and flags for the optional payroll sections.
 */
public class ResultadoBusquedaEmpleadoVO {

	private String apellidoMaterno;
	private String apellidoPaterno;
	private int idAsegurado;
	private int idEmpleado;
	/**
	 * The incluye flags are primitives, so an unset flag reads as false. They mark which optional
	 * sections apply, not whether their amounts are filled.
	 */
	private boolean incluyeSubsidioAlEmpleo;
	/**
	 * The amounts are stored as given. Nothing here derives neto or the totals from one another,
	 * and each stays null until set.
	 */
	private BigDecimal neto;
	private String nombre;
	private String puesto;
	private BigDecimal subsidio;
	private String tipoNomina;
	/**
	 * The exempt and taxed totals are kept apart from the overall total. Callers that need them to
	 * add up must check that themselves.
	 */
	private BigDecimal totalDeducciones;
	private BigDecimal totalDeduccionesExentas;
	private BigDecimal totalDeduccionesGravadas;
	private BigDecimal totalOtrosPagos;
	private BigDecimal totalPercepciones;
	private BigDecimal totalPercepcionesExentas;
	private BigDecimal totalPercepcionesGravadas;
	private String clabe;
	private String cuentaPago;
	private String curp;
	/**
	 * The start of the labor relation is a plain string, not parsed or validated here.
	 */
	private String fechaInicioRelacionLaboral;
	/**
	 * These catalog ids are primitives. An unset one reads as 0, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int idBanco;
	private int idEstadoServicio;
	private int idPeriodicidadPago;
	private int idRiesgoPuesto;
	private int idTipoContrato;
	private int idTipoRegimenEmpleado;
	private boolean incluyeAccionesOTitulos;
	private boolean incluyeCompensacionSaldoAFavor;
	private boolean incluyeHorasExtra;
	private boolean incluyeIncapacidades;
	private boolean incluyeJubilacionPensionRetiro;
	private boolean incluyeSeparacionIndemnizacion;
	private String nss;
	private String numEmpleado;
	private String rfc;
	/**
	 * salarioDiario and salarioDiarioIntegrado are independent fields. Neither is computed from
	 * the other here.
	 */
	private BigDecimal salarioDiario;
	private BigDecimal salarioDiarioIntegrado;

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}
	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}
	public String getApellidoPaterno() {
		return apellidoPaterno;
	}
	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}
	public int getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(int idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	/**
	 * The boolean accessors are named get rather than is. Code that reads these flags by property
	 * accessor must use these exact names.
	 */
	public boolean getIncluyeSubsidioAlEmpleo() {
		return incluyeSubsidioAlEmpleo;
	}
	public void setIncluyeSubsidioAlEmpleo(boolean incluyeSubsidioAlEmpleo) {
		this.incluyeSubsidioAlEmpleo = incluyeSubsidioAlEmpleo;
	}
	public BigDecimal getNeto() {
		return neto;
	}
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getPuesto() {
		return puesto;
	}
	public void setPuesto(String puesto) {
		this.puesto = puesto;
	}
	public BigDecimal getSubsidio() {
		return subsidio;
	}
	public void setSubsidio(BigDecimal subsidio) {
		this.subsidio = subsidio;
	}
	public String getTipoNomina() {
		return tipoNomina;
	}
	public void setTipoNomina(String tipoNomina) {
		this.tipoNomina = tipoNomina;
	}
	public BigDecimal getTotalDeducciones() {
		return totalDeducciones;
	}
	public void setTotalDeducciones(BigDecimal totalDeducciones) {
		this.totalDeducciones = totalDeducciones;
	}
	public BigDecimal getTotalDeduccionesExentas() {
		return totalDeduccionesExentas;
	}
	public void setTotalDeduccionesExentas(BigDecimal totalDeduccionesExentas) {
		this.totalDeduccionesExentas = totalDeduccionesExentas;
	}
	public BigDecimal getTotalDeduccionesGravadas() {
		return totalDeduccionesGravadas;
	}
	public void setTotalDeduccionesGravadas(BigDecimal totalDeduccionesGravadas) {
		this.totalDeduccionesGravadas = totalDeduccionesGravadas;
	}
	public BigDecimal getTotalOtrosPagos() {
		return totalOtrosPagos;
	}
	public void setTotalOtrosPagos(BigDecimal totalOtrosPagos) {
		this.totalOtrosPagos = totalOtrosPagos;
	}
	public BigDecimal getTotalPercepciones() {
		return totalPercepciones;
	}
	public void setTotalPercepciones(BigDecimal totalPercepciones) {
		this.totalPercepciones = totalPercepciones;
	}
	public BigDecimal getTotalPercepcionesExentas() {
		return totalPercepcionesExentas;
	}
	public void setTotalPercepcionesExentas(BigDecimal totalPercepcionesExentas) {
		this.totalPercepcionesExentas = totalPercepcionesExentas;
	}
	public BigDecimal getTotalPercepcionesGravadas() {
		return totalPercepcionesGravadas;
	}
	public void setTotalPercepcionesGravadas(BigDecimal totalPercepcionesGravadas) {
		this.totalPercepcionesGravadas = totalPercepcionesGravadas;
	}
	public String getClabe() {
		return clabe;
	}
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	public String getCuentaPago() {
		return cuentaPago;
	}
	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	public String getCurp() {
		return curp;
	}
	public void setCurp(String curp) {
		this.curp = curp;
	}
	public String getFechaInicioRelacionLaboral() {
		return fechaInicioRelacionLaboral;
	}
	public void setFechaInicioRelacionLaboral(String fechaInicioRelacionLaboral) {
		this.fechaInicioRelacionLaboral = fechaInicioRelacionLaboral;
	}
	public int getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(int idBanco) {
		this.idBanco = idBanco;
	}
	public int getIdEstadoServicio() {
		return idEstadoServicio;
	}
	public void setIdEstadoServicio(int idEstadoServicio) {
		this.idEstadoServicio = idEstadoServicio;
	}
	public int getIdPeriodicidadPago() {
		return idPeriodicidadPago;
	}
	public void setIdPeriodicidadPago(int idPeriodicidadPago) {
		this.idPeriodicidadPago = idPeriodicidadPago;
	}
	public int getIdRiesgoPuesto() {
		return idRiesgoPuesto;
	}
	public void setIdRiesgoPuesto(int idRiesgoPuesto) {
		this.idRiesgoPuesto = idRiesgoPuesto;
	}
	public int getIdTipoContrato() {
		return idTipoContrato;
	}
	public void setIdTipoContrato(int idTipoContrato) {
		this.idTipoContrato = idTipoContrato;
	}
	public int getIdTipoRegimenEmpleado() {
		return idTipoRegimenEmpleado;
	}
	public void setIdTipoRegimenEmpleado(int idTipoRegimenEmpleado) {
		this.idTipoRegimenEmpleado = idTipoRegimenEmpleado;
	}
	public boolean getIncluyeAccionesOTitulos() {
		return incluyeAccionesOTitulos;
	}
	public void setIncluyeAccionesOTitulos(boolean incluyeAccionesOTitulos) {
		this.incluyeAccionesOTitulos = incluyeAccionesOTitulos;
	}
	public boolean getIncluyeCompensacionSaldoAFavor() {
		return incluyeCompensacionSaldoAFavor;
	}
	public void setIncluyeCompensacionSaldoAFavor(boolean incluyeCompensacionSaldoAFavor) {
		this.incluyeCompensacionSaldoAFavor = incluyeCompensacionSaldoAFavor;
	}
	public boolean getIncluyeHorasExtra() {
		return incluyeHorasExtra;
	}
	public void setIncluyeHorasExtra(boolean incluyeHorasExtra) {
		this.incluyeHorasExtra = incluyeHorasExtra;
	}
	public boolean getIncluyeIncapacidades() {
		return incluyeIncapacidades;
	}
	public void setIncluyeIncapacidades(boolean incluyeIncapacidades) {
		this.incluyeIncapacidades = incluyeIncapacidades;
	}
	public boolean getIncluyeJubilacionPensionRetiro() {
		return incluyeJubilacionPensionRetiro;
	}
	public void setIncluyeJubilacionPensionRetiro(boolean incluyeJubilacionPensionRetiro) {
		this.incluyeJubilacionPensionRetiro = incluyeJubilacionPensionRetiro;
	}
	public boolean getIncluyeSeparacionIndemnizacion() {
		return incluyeSeparacionIndemnizacion;
	}
	public void setIncluyeSeparacionIndemnizacion(boolean incluyeSeparacionIndemnizacion) {
		this.incluyeSeparacionIndemnizacion = incluyeSeparacionIndemnizacion;
	}
	public String getNss() {
		return nss;
	}
	public void setNss(String nss) {
		this.nss = nss;
	}
	public String getNumEmpleado() {
		return numEmpleado;
	}
	public void setNumEmpleado(String numEmpleado) {
		this.numEmpleado = numEmpleado;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public BigDecimal getSalarioDiario() {
		return salarioDiario;
	}
	public void setSalarioDiario(BigDecimal salarioDiario) {
		this.salarioDiario = salarioDiario;
	}
	public BigDecimal getSalarioDiarioIntegrado() {
		return salarioDiarioIntegrado;
	}
	public void setSalarioDiarioIntegrado(BigDecimal salarioDiarioIntegrado) {
		this.salarioDiarioIntegrado = salarioDiarioIntegrado;
	}
}
