package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import java.math.BigDecimal;

public class CuentaPagoTO {

	private Boolean activo;
	private String clabe;
	private String cuentaPago;
	private String descripcion;
	private Integer id;
	private Integer idBanco;
	private Integer idCuenta;
	private Integer idCuentaContable;
	private Integer idCuentaContableC;
	private Integer idFormato;
	private Integer idSucursal;
	private Moneda moneda;
	private Integer noCheque;
	private Boolean predeterminada;
	private BigDecimal saldo;
	private Boolean saldoEstablecido;
	private TipoCuentaPago tipo;
	private Boolean usarChequera;

	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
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
	public Integer getIdFormato() {
		return idFormato;
	}
	public void setIdFormato(Integer idFormato) {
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
	public Integer getNoCheque() {
		return noCheque;
	}
	public void setNoCheque(Integer noCheque) {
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
	public Boolean getSaldoEstablecido() {
		return saldoEstablecido;
	}
	public void setSaldoEstablecido(Boolean saldoEstablecido) {
		this.saldoEstablecido = saldoEstablecido;
	}
	public TipoCuentaPago getTipo() {
		return tipo;
	}
	public void setTipo(TipoCuentaPago tipo) {
		this.tipo = tipo;
	}
	public Boolean isUsarChequera() {
		return usarChequera;
	}
	public void setUsarChequera(Boolean usarChequera) {
		this.usarChequera = usarChequera;
	}
}
