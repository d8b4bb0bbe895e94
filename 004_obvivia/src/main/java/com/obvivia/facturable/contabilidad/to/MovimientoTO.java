/*
 * Holds one movement line of a voucher together with data copied in for display: account number
 * and name, currency key, RFC, unit, center and project names, voucher number, description, day
 * and month, and totals. The constructor starts a new instance with zero debit and credit and an
 * inactive flag, so a blank line can be summed without null checks on its amounts. Unit, center
 * and project ids are primitives that read 0 when unset, while the other ids are wrappers that
 * read null. Everything else is plain storage whose setters accept any value, including null.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MovimientoTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idMovimiento;
	private Integer noMovimiento;
	private Integer idCuenta;
	private String noCuenta;
	private String nombreCuenta;
	private BigDecimal cargo;
	private BigDecimal abono;
	/**
	 * Initialized at declaration, so a fresh instance never returns null for referencia unless a
	 * caller sets it.
	 */
	private String referencia = "";
	private String Referencia2;
	/**
	 * java.util.Date is mutable, and the getter and setter hand out the stored object itself, so
	 * changing a returned Date changes this movement.
	 */
	private Date fechaCreacion;	
	private BigDecimal tipoCambio;
	private Integer idMoneda;
	private String moneda;
	private String monedaClave;
	private Integer origenPoliza;
	private Integer idOrigen;
	private Integer tipoDIOT;
	private String rfc;
	private Boolean activo;
	/**
	 * idUnidad, idCentro and idProyecto are primitive ints, so an unset one reads 0 and cannot be
	 * told apart from a real id of 0.
	 */
	private int idUnidad;
	private int idCentro;
	private int idProyecto;
	private String unidadNombre;
	private String centroNombre;
	private String proyectoNombre;
	private Integer idPoliza;
	private String noPoliza;
	private String descripcionPoliza;	
	private String diaPoliza;
	private String mesPoliza;
	/**
	 * Unlike cargo and abono, these totals are not set by the constructor and stay null until a
	 * setter fills them.
	 */
	private BigDecimal totalCargo;
	private BigDecimal totalAbono;
	
	
	/**
	 * The zero strings carry scale 1, so getCargo().equals(BigDecimal.ZERO) is false on a new
	 * instance while compareTo gives 0. activo starts as false rather than null, so unboxing
	 * getActivo does not throw until a caller stores null.
	 */
	public MovimientoTO() {
		cargo = new BigDecimal("0.0");
		abono = new BigDecimal("0.0");
		activo=false;
	}
	
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public Integer getNoMovimiento() {
		return noMovimiento;
	}
	public void setNoMovimiento(Integer noMovimiento) {
		this.noMovimiento = noMovimiento;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public BigDecimal getCargo() {
		return cargo;
	}
	/**
	 * Any value is stored, including null, and it replaces the zero set by the constructor.
	 */
	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}
	public BigDecimal getAbono() {
		return abono;
	}
	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getReferencia2() {
		return Referencia2;
	}
	public void setReferencia2(String referencia2) {
		Referencia2 = referencia2;
	}
	public Date getFechaCreacion() {
		return fechaCreacion;
	}
	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}	
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public Integer getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public String getNombreCuenta() {
		return nombreCuenta;
	}
	public void setNombreCuenta(String nombreCuenta) {
		this.nombreCuenta = nombreCuenta;
	}
	public Integer getOrigenPoliza() {
		return origenPoliza;
	}
	public void setOrigenPoliza(Integer origenPoliza) {
		this.origenPoliza = origenPoliza;
	}
	public Integer getIdOrigen() {
		return idOrigen;
	}
	public void setIdOrigen(Integer idOrigen) {
		this.idOrigen = idOrigen;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	
	public Integer getTipoDIOT() {
		return tipoDIOT;
	}

	public void setTipoDIOT(Integer tipoDIOT) {
		this.tipoDIOT = tipoDIOT;
	}
	
		
	public String getMonedaClave() {
		return monedaClave;
	}
	public void setMonedaClave(String monedaClave) {
		this.monedaClave = monedaClave;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	
	public String getNoPoliza() {
		return noPoliza;
	}
	public void setNoPoliza(String noPoliza) {
		this.noPoliza = noPoliza;
	}
	public String getDescripcionPoliza() {
		return descripcionPoliza;
	}
	public void setDescripcionPoliza(String descripcionPoliza) {
		this.descripcionPoliza = descripcionPoliza;
	}
	public String getDiaPoliza() {
		return diaPoliza;
	}
	public void setDiaPoliza(String diaPoliza) {
		this.diaPoliza = diaPoliza;
	}
	public String getMesPoliza() {
		return mesPoliza;
	}
	public void setMesPoliza(String mesPoliza) {
		this.mesPoliza = mesPoliza;
	}
	
	public BigDecimal getTotalCargo() {
		return totalCargo;
	}
	public void setTotalCargo(BigDecimal totalCargo) {
		this.totalCargo = totalCargo;
	}
	public BigDecimal getTotalAbono() {
		return totalAbono;
	}
	public void setTotalAbono(BigDecimal totalAbono) {
		this.totalAbono = totalAbono;
	}
	
	
	/**
	 * Prints ids, amounts, references, creation date, rate, currency id, origin fields, DIOT type
	 * and RFC; the names, unit, center, project, voucher text and totals do not appear.
	 */
	@Override
	public String toString() {
		return "MovimientoTO [idMovimiento=" + idMovimiento + ", noMovimiento=" + noMovimiento + ", idPoliza="+ idPoliza+ ", idCuenta=" + idCuenta +", cargo=" + cargo + ", abono=" + abono + ", referencia=" + referencia+
				", Referencia2=" + Referencia2 + ", fechaCreacion=" + fechaCreacion+ ", tipoCambio=" + tipoCambio + ", idMoneda="+ idMoneda +", tipoOrigen="+ origenPoliza +", idOrigen= "+idOrigen+", tipoDIOT=" + tipoDIOT+", rfc="+rfc+"]";
	}

	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

	public int getIdCentro() {
		return idCentro;
	}

	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}

	public int getIdProyecto() {
		return idProyecto;
	}

	public void setIdProyecto(int idProyecto) {
		this.idProyecto = idProyecto;
	}

	public String getUnidadNombre() {
		return unidadNombre;
	}

	public void setUnidadNombre(String unidadNombre) {
		this.unidadNombre = unidadNombre;
	}

	public String getCentroNombre() {
		return centroNombre;
	}

	public void setCentroNombre(String centroNombre) {
		this.centroNombre = centroNombre;
	}

	public String getProyectoNombre() {
		return proyectoNombre;
	}

	public void setProyectoNombre(String proyectoNombre) {
		this.proyectoNombre = proyectoNombre;
	}
	
}
