package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Setters store values as given, with no trimming or format check. clabe, curp, rfc and
 * codigoPostal hold whatever text arrives.
 */
public class EmpleadoTO {

	private String apellidoMaterno;
	private String apellidoPaterno;
	private String calle;
	private String clabe;
	private String codigoEmpleado;
	private String codigoPostal;
	private String colonia;
	private String cuenta;
	private String curp;
	private String email;
	/**
	 * fechaInicioRelacionLaboral is a LocalDate, but fechaNacimiento below is plain text with no
	 * format enforced here. Comparing the two needs a parse first.
	 */
	private LocalDate fechaInicioRelacionLaboral;
	private String fechaNacimiento;
	/**
	 * idBanco is int and reads 0 when unset. The other ids are Integer and stay null until set.
	 */
	private int idBanco;
	private Integer idCentroTrabajo;
	private Integer idContrato;
	private Integer idCuentaPago;
	private Integer idDepartamento;
	private Integer idEmpleado;
	private Integer idEstadoMunicipio;
	private Integer idEstadoServicio;
	private Integer idJornada;
	private Integer idMunicipio;
	private Integer idNominaCatalogo;
	private Integer idOrigenRecurso;
	private Integer idPaisServicio;
	private Integer idPeriodicidad;
	private Integer idRegimen;
	private Integer idRfcPatronOrigen;
	private Integer idRiesgo;
	private Integer idSucursal;
	private String lugarNacimiento;
	private String nombre;
	private String numExterior;
	private String numInterior;
	private String puesto;
	private String rfc;
	/**
	 * salarioBase may be null. Nothing here replaces null with zero before arithmetic.
	 */
	private BigDecimal salarioBase;
	/**
	 * This Boolean has three states, and null means not given. Unboxing it into a boolean while it
	 * is null throws NullPointerException.
	 */
	private Boolean sindicalizado;
	private String telefono1;
	private String telefono2;
	/**
	 * activo and idEmpresa are primitive, so a new instance is inactive and has company 0.
	 */
	private boolean activo;
	private int idEmpresa;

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
	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getClabe() {
		return clabe;
	}
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	public String getCodigoEmpleado() {
		return codigoEmpleado;
	}
	public void setCodigoEmpleado(String codigoEmpleado) {
		this.codigoEmpleado = codigoEmpleado;
	}
	public String getCodigoPostal() {
		return codigoPostal;
	}
	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	public String getColonia() {
		return colonia;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public String getCuenta() {
		return cuenta;
	}
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
	public String getCurp() {
		return curp;
	}
	public void setCurp(String curp) {
		this.curp = curp;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public LocalDate getFechaInicioRelacionLaboral() {
		return fechaInicioRelacionLaboral;
	}
	public void setFechaInicioRelacionLaboral(LocalDate fechaInicioRelacionLaboral) {
		this.fechaInicioRelacionLaboral = fechaInicioRelacionLaboral;
	}
	public String getFechaNacimiento() {
		return fechaNacimiento;
	}
	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}
	public int getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(int idBanco) {
		this.idBanco = idBanco;
	}
	public Integer getIdCentroTrabajo() {
		return idCentroTrabajo;
	}
	public void setIdCentroTrabajo(Integer idCentroTrabajo) {
		this.idCentroTrabajo = idCentroTrabajo;
	}
	public Integer getIdContrato() {
		return idContrato;
	}
	public void setIdContrato(Integer idContrato) {
		this.idContrato = idContrato;
	}
	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}
	public void setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}
	public Integer getIdDepartamento() {
		return idDepartamento;
	}
	public void setIdDepartamento(Integer idDepartamento) {
		this.idDepartamento = idDepartamento;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdEstadoMunicipio() {
		return idEstadoMunicipio;
	}
	public void setIdEstadoMunicipio(Integer idEstadoMunicipio) {
		this.idEstadoMunicipio = idEstadoMunicipio;
	}
	public Integer getIdEstadoServicio() {
		return idEstadoServicio;
	}
	public void setIdEstadoServicio(Integer idEstadoServicio) {
		this.idEstadoServicio = idEstadoServicio;
	}
	public Integer getIdJornada() {
		return idJornada;
	}
	public void setIdJornada(Integer idJornada) {
		this.idJornada = idJornada;
	}
	public Integer getIdMunicipio() {
		return idMunicipio;
	}
	public void setIdMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}
	public Integer getIdNominaCatalogo() {
		return idNominaCatalogo;
	}
	public void setIdNominaCatalogo(Integer idNominaCatalogo) {
		this.idNominaCatalogo = idNominaCatalogo;
	}
	public Integer getIdOrigenRecurso() {
		return idOrigenRecurso;
	}
	public void setIdOrigenRecurso(Integer idOrigenRecurso) {
		this.idOrigenRecurso = idOrigenRecurso;
	}
	public Integer getIdPaisServicio() {
		return idPaisServicio;
	}
	public void setIdPaisServicio(Integer idPaisServicio) {
		this.idPaisServicio = idPaisServicio;
	}
	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}
	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	public Integer getIdRegimen() {
		return idRegimen;
	}
	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}
	public Integer getIdRfcPatronOrigen() {
		return idRfcPatronOrigen;
	}
	public void setIdRfcPatronOrigen(Integer idRfcPatronOrigen) {
		this.idRfcPatronOrigen = idRfcPatronOrigen;
	}
	public Integer getIdRiesgo() {
		return idRiesgo;
	}
	public void setIdRiesgo(Integer idRiesgo) {
		this.idRiesgo = idRiesgo;
	}
	public Integer getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}
	public String getLugarNacimiento() {
		return lugarNacimiento;
	}
	public void setLugarNacimiento(String lugarNacimiento) {
		this.lugarNacimiento = lugarNacimiento;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getNumExterior() {
		return numExterior;
	}
	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}
	public String getNumInterior() {
		return numInterior;
	}
	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}
	public String getPuesto() {
		return puesto;
	}
	public void setPuesto(String puesto) {
		this.puesto = puesto;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public BigDecimal getSalarioBase() {
		return salarioBase;
	}
	public void setSalarioBase(BigDecimal salarioBase) {
		this.salarioBase = salarioBase;
	}
	public Boolean getSindicalizado() {
		return sindicalizado;
	}
	public void setSindicalizado(Boolean sindicalizado) {
		this.sindicalizado = sindicalizado;
	}
	public String getTelefono1() {
		return telefono1;
	}
	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}
	public String getTelefono2() {
		return telefono2;
	}
	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	/** Name followed by both surnames, leaving out the empty ones. */
	public String getNombreCompleto() {
		// Each part is trimmed, and null or blank parts are skipped. If all three are blank the
		// result is an empty string, never null.
		StringBuilder sb = new StringBuilder();
		// The array order fixes the output order: nombre, then apellidoPaterno, then
		// apellidoMaterno.
		for (String parte : new String[] { nombre, apellidoPaterno, apellidoMaterno }) {
			if (parte != null && !parte.trim().isEmpty()) {
				// A space goes in only before the second or a later part, so no leading or doubled
				// space appears. For example, " X ", null and "Z" give "X Z".
				sb.append(sb.length() > 0 ? " " : "").append(parte.trim());
			}
		}
		return sb.toString();
	}
}
