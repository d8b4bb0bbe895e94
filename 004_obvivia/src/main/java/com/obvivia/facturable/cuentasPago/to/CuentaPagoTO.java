package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import java.math.BigDecimal;

/**
 * Payment account transfer object. The booleans and the int fields default to false and 0 and are
 * never null. The Integer ids, predeterminada, saldo, moneda and tipo stay null until set.
 */
public class CuentaPagoTO {

	private boolean activo;
	private String clabe;
	private String cuentaPago;
	private String descripcion;
	private Integer id;
	private Integer idBanco;
	private Integer idCuenta;
	private Integer idCuentaContable;
	private Integer idCuentaContableC;
	/**
	 * idFormato and noCheque are primitives, so 0 is both the default and a possible value; an
	 * unset field cannot be told from 0.
	 */
	private int idFormato;
	private Integer idSucursal;
	private Moneda moneda;
	private int noCheque;
	/**
	 * predeterminada has three states including null; unboxing it to boolean throws
	 * NullPointerException when null.
	 */
	private Boolean predeterminada;
	private BigDecimal saldo;
	/**
	 * Nothing here ties saldoEstablecido to saldo; setting one leaves the other as it was.
	 */
	private boolean saldoEstablecido;
	private TipoCuentaPago tipo;
	private boolean usarChequera;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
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
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}
	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}
	public Integer getIdCuentaContableC() {
		return idCuentaContableC;
	}
	public void setIdCuentaContableC(Integer idCuentaContableC) {
		this.idCuentaContableC = idCuentaContableC;
	}
	public int getIdFormato() {
		return idFormato;
	}
	public void setIdFormato(int idFormato) {
		this.idFormato = idFormato;
	}
	public Integer getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}
	public Moneda getMoneda() {
		return moneda;
	}
	public void setMoneda(Moneda moneda) {
		this.moneda = moneda;
	}
	public int getNoCheque() {
		return noCheque;
	}
	public void setNoCheque(int noCheque) {
		this.noCheque = noCheque;
	}
	public Boolean getPredeterminada() {
		return predeterminada;
	}
	public void setPredeterminada(Boolean predeterminada) {
		this.predeterminada = predeterminada;
	}
	public BigDecimal getSaldo() {
		return saldo;
	}
	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}
	public boolean getSaldoEstablecido() {
		return saldoEstablecido;
	}
	public void setSaldoEstablecido(boolean saldoEstablecido) {
		this.saldoEstablecido = saldoEstablecido;
	}
	public TipoCuentaPago getTipo() {
		return tipo;
	}
	public void setTipo(TipoCuentaPago tipo) {
		this.tipo = tipo;
	}
	public boolean isUsarChequera() {
		return usarChequera;
	}
	public void setUsarChequera(boolean usarChequera) {
		this.usarChequera = usarChequera;
	}
}
