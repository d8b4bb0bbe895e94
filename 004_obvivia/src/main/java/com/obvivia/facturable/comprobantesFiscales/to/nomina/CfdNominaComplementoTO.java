package com.obvivia.facturable.comprobantesFiscales.to.nomina;

import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Payroll complement of one comprobante: employee and employer data, pay period, the lists of
 * concepts, overtime, disabilities and other payments, the totals, and the complement version.
 */
public class CfdNominaComplementoTO {
	/**
	 * Tipo of a complement read from an imported XML.
	 */
	public static final int IMPORTADO = 1;

	/**
	 * antiguedad, ejercicio and periodo are plain strings; no format is checked here.
	 */
	private String antiguedad;
	private String banco;
	/**
	 * clabe, cuentaBancaria and banco are stored as given; nothing here checks their length or
	 * digits.
	 */
	private String clabe;
	private String claveEntidadFederativa;
	/**
	 * The lists start null, not empty. The constructor from NominaComplementoVO fills none of them
	 * except subcontrataciones.
	 */
	private ArrayList<CfdConceptoNominaTO> conceptos;
	private String cuentaBancaria;
	private String curp;
	private String curpEmisor;
	private ArrayList<CfdConceptoNominaTO> deducciones;
	private String departamento;
	private String ejercicio;
	/**
	 * The pay dates are LocalDate, with no time or zone.
	 */
	private LocalDate fechaFinalPago;
	private LocalDate fechaInicialPago;
	private LocalDate fechaInicialRelLaboral;
	private LocalDate fechaPago;
	private ArrayList<CfdHorasExtraTO> horasExtra;
	/**
	 * idCfd and idComplemento are primitive and read 0 until set.
	 */
	private int idCfd;
	private int idComplemento;
	private ArrayList<CfdIncapacidadTO> incapacidades;
	private BigDecimal montoRecursoPropio;
	/**
	 * numDiasPagados is a BigDecimal, so it can hold a fractional count such as 7.5 days.
	 */
	private BigDecimal numDiasPagados;
	private String numEmpleado;
	private String numSeguridadSocial;
	private String origenRecurso;
	private ArrayList<CfdOtroPagoTO> otrosPagos;
	private ArrayList<CfdConceptoNominaTO> percepciones;
	private String periodicidadPago;
	private String periodo;
	private String puesto;
	private String registroPatronal;
	private String rfcPatronOrigen;
	/**
	 * riesgoPuesto is an Integer and may be null.
	 */
	private Integer riesgoPuesto;
	private BigDecimal salarioBaseCotApor;
	private BigDecimal salarioDiario;
	private BigDecimal salarioDiarioIntegrado;
	/**
	 * sindicalizado is a String and is copied from vo as it is, not turned into a flag.
	 */
	private String sindicalizado;
	private ArrayList<EmpleadoSubcontratanteTO> subcontrataciones;
	/**
	 * Set to IMPORTADO (1) for a complement read from imported XML; a new instance holds 0.
	 */
	private int tipo;
	private String tipoContrato;
	private String tipoJornada;
	private String tipoNomina;
	private String tipoRegimen;
	/**
	 * None of the totals is computed from the lists. Each holds what was set, or null.
	 */
	private BigDecimal totalExentoDeducciones;
	private BigDecimal totalExentoPercepciones;
	private BigDecimal totalGravadoDeducciones;
	private BigDecimal totalGravadoPercepciones;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalJubilacionPensionRetiro;
	private BigDecimal totalOtrasDeducciones;
	private BigDecimal totalSeparacionIndemnizacion;
	private BigDecimal totalSueldos;
	private String version;

	/**
	 * Leaves every field at null or 0, to be filled through the setters.
	 */
	public CfdNominaComplementoTO() {
	}

	/**
	 * Takes over the captured payroll complement data under the given complement version.
	 */
	public CfdNominaComplementoTO(NominaComplementoVO vo, String version) {
		// vo must not be null, or this first call throws. Only the fields set below come from vo.
		// These keep their defaults: antiguedad, claveEntidadFederativa, ejercicio,
		// fechaInicialPago, fechaFinalPago, fechaInicialRelLaboral, numEmpleado,
		// numSeguridadSocial, periodo, riesgoPuesto, salarioBaseCotApor, salarioDiario,
		// origenRecurso, montoRecursoPropio, totalExentoDeducciones, totalGravadoDeducciones, the
		// ids, tipo and every list except subcontrataciones.
		setBanco(vo.getBanco());
		setClabe(vo.getClabe());
		setCuentaBancaria(vo.getCuentaBancaria());
		setCurp(vo.getCurp());
		setCurpEmisor(vo.getCurpEmisor());
		setDepartamento(vo.getDepartamento());
		setFechaPago(vo.getFechaPago());
		setPeriodicidadPago(vo.getPeriodicidadPago());
		setPuesto(vo.getPuesto());
		setRegistroPatronal(vo.getRegistroPatronal());
		setRfcPatronOrigen(vo.getRfcPatronOrigen());
		setSalarioDiarioIntegrado(vo.getSalarioDiarioIntegrado());
		setSindicalizado(vo.getSindicalizado());
		// The setter keeps the list it receives without copying, so this complement and vo share
		// whatever list vo returned.
		setSubcontrataciones(vo.getSubcontrataciones());
		setTipoContrato(vo.getTipoContrato());
		setTipoJornada(vo.getTipoJornada());
		setTipoNomina(vo.getTipoNomina());
		setTipoRegimen(vo.getTipoRegimen());
		setTotalExentoPercepciones(vo.getTotalExentoPercepciones());
		setTotalGravadoPercepciones(vo.getTotalGravadoPercepciones());
		setTotalImpuestosRetenidos(vo.getTotalImpuestosRetenidos());
		setTotalJubilacionPensionRetiro(vo.getTotalJubilacionPensionRetiro());
		setTotalOtrasDeducciones(vo.getTotalOtrasDeducciones());
		setTotalSeparacionIndemnizacion(vo.getTotalSeparacionIndemnizacion());
		setTotalSueldos(vo.getTotalSueldos());
		// version comes from the caller, not from vo, so the same captured data can be built under
		// different complement versions.
		this.version = version;
	}

	public String getAntiguedad() {
		return antiguedad;
	}

	public void setAntiguedad(String antiguedad) {
		this.antiguedad = antiguedad;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getClabe() {
		return clabe;
	}

	public void setClabe(String clabe) {
		this.clabe = clabe;
	}

	public void setClaveEntidadFederativa(String claveEntidadFederativa) {
		this.claveEntidadFederativa = claveEntidadFederativa;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this complement. The other
	 * list getters behave the same way.
	 */
	public ArrayList<CfdConceptoNominaTO> getConceptos() {
		return conceptos;
	}

	public void setConceptos(ArrayList<CfdConceptoNominaTO> conceptos) {
		this.conceptos = conceptos;
	}

	public void setCuentaBancaria(String cuentaBancaria) {
		this.cuentaBancaria = cuentaBancaria;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public void setCurpEmisor(String curpEmisor) {
		this.curpEmisor = curpEmisor;
	}

	public ArrayList<CfdConceptoNominaTO> getDeducciones() {
		return deducciones;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio = ejercicio;
	}

	public LocalDate getFechaFinalPago() {
		return fechaFinalPago;
	}

	public void setFechaFinalPago(LocalDate fechaFinalPago) {
		this.fechaFinalPago = fechaFinalPago;
	}

	public LocalDate getFechaInicialPago() {
		return fechaInicialPago;
	}

	public void setFechaInicialPago(LocalDate fechaInicialPago) {
		this.fechaInicialPago = fechaInicialPago;
	}

	public LocalDate getFechaInicialRelLaboral() {
		return fechaInicialRelLaboral;
	}

	public void setFechaInicialRelLaboral(LocalDate fechaInicialRelLaboral) {
		this.fechaInicialRelLaboral = fechaInicialRelLaboral;
	}

	public LocalDate getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago = fechaPago;
	}

	public ArrayList<CfdHorasExtraTO> getHorasExtra() {
		return horasExtra;
	}

	/**
	 * Stores the given list by reference; later changes to the caller's list show up here.
	 */
	public void setHorasExtra(ArrayList<CfdHorasExtraTO> horasExtra) {
		this.horasExtra = horasExtra;
	}

	public int getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public int getIdComplemento() {
		return idComplemento;
	}

	public void setIdComplemento(int idComplemento) {
		this.idComplemento = idComplemento;
	}

	public ArrayList<CfdIncapacidadTO> getIncapacidades() {
		return incapacidades;
	}

	public void setIncapacidades(ArrayList<CfdIncapacidadTO> incapacidades) {
		this.incapacidades = incapacidades;
	}

	public void setMontoRecursoPropio(BigDecimal montoRecursoPropio) {
		this.montoRecursoPropio = montoRecursoPropio;
	}

	public BigDecimal getNumDiasPagados() {
		return numDiasPagados;
	}

	public void setNumDiasPagados(BigDecimal numDiasPagados) {
		this.numDiasPagados = numDiasPagados;
	}

	public String getNumEmpleado() {
		return numEmpleado;
	}

	public void setNumEmpleado(String numEmpleado) {
		this.numEmpleado = numEmpleado;
	}

	public String getNumSeguridadSocial() {
		return numSeguridadSocial;
	}

	public void setNumSeguridadSocial(String numSeguridadSocial) {
		this.numSeguridadSocial = numSeguridadSocial;
	}

	public void setOrigenRecurso(String origenRecurso) {
		this.origenRecurso = origenRecurso;
	}

	public ArrayList<CfdOtroPagoTO> getOtrosPagos() {
		return otrosPagos;
	}

	public void setOtrosPagos(ArrayList<CfdOtroPagoTO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}

	public ArrayList<CfdConceptoNominaTO> getPercepciones() {
		return percepciones;
	}

	public String getPeriodicidadPago() {
		return periodicidadPago;
	}

	public void setPeriodicidadPago(String periodicidadPago) {
		this.periodicidadPago = periodicidadPago;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getPuesto() {
		return puesto;
	}

	public void setPuesto(String puesto) {
		this.puesto = puesto;
	}

	public String getRegistroPatronal() {
		return registroPatronal;
	}

	public void setRegistroPatronal(String registroPatronal) {
		this.registroPatronal = registroPatronal;
	}

	public void setRfcPatronOrigen(String rfcPatronOrigen) {
		this.rfcPatronOrigen = rfcPatronOrigen;
	}

	public Integer getRiesgoPuesto() {
		return riesgoPuesto;
	}

	public void setRiesgoPuesto(Integer riesgoPuesto) {
		this.riesgoPuesto = riesgoPuesto;
	}

	public BigDecimal getSalarioBaseCotApor() {
		return salarioBaseCotApor;
	}

	public void setSalarioBaseCotApor(BigDecimal salarioBaseCotApor) {
		this.salarioBaseCotApor = salarioBaseCotApor;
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

	public String getSindicalizado() {
		return sindicalizado;
	}

	public void setSindicalizado(String sindicalizado) {
		this.sindicalizado = sindicalizado;
	}

	public ArrayList<EmpleadoSubcontratanteTO> getSubcontrataciones() {
		return subcontrataciones;
	}

	public void setSubcontrataciones(ArrayList<EmpleadoSubcontratanteTO> subcontrataciones) {
		this.subcontrataciones = subcontrataciones;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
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

	public void setTipoNomina(String tipoNomina) {
		this.tipoNomina = tipoNomina;
	}

	public String getTipoRegimen() {
		return tipoRegimen;
	}

	public void setTipoRegimen(String tipoRegimen) {
		this.tipoRegimen = tipoRegimen;
	}

	public void setTotalExentoDeducciones(BigDecimal totalExentoDeducciones) {
		this.totalExentoDeducciones = totalExentoDeducciones;
	}

	public void setTotalExentoPercepciones(BigDecimal totalExentoPercepciones) {
		this.totalExentoPercepciones = totalExentoPercepciones;
	}

	public void setTotalGravadoDeducciones(BigDecimal totalGravadoDeducciones) {
		this.totalGravadoDeducciones = totalGravadoDeducciones;
	}

	public void setTotalGravadoPercepciones(BigDecimal totalGravadoPercepciones) {
		this.totalGravadoPercepciones = totalGravadoPercepciones;
	}

	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	public void setTotalJubilacionPensionRetiro(BigDecimal totalJubilacionPensionRetiro) {
		this.totalJubilacionPensionRetiro = totalJubilacionPensionRetiro;
	}

	public void setTotalOtrasDeducciones(BigDecimal totalOtrasDeducciones) {
		this.totalOtrasDeducciones = totalOtrasDeducciones;
	}

	public void setTotalSeparacionIndemnizacion(BigDecimal totalSeparacionIndemnizacion) {
		this.totalSeparacionIndemnizacion = totalSeparacionIndemnizacion;
	}

	public void setTotalSueldos(BigDecimal totalSueldos) {
		this.totalSueldos = totalSueldos;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
