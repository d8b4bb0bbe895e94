package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MovimientoPolizaTO {

	/**
	 * cheque, transferencia and comprobantes start null; check before use.
	 */
	private ChequePolizaTO cheque;
	/**
	 * comprobante and movimiento start as new empty objects, so their getters return non-null
	 * until a setter passes null.
	 */
	private ComprobantePolizaTO comprobante = new ComprobantePolizaTO();
	private ArrayList<ComprobantePolizaTO> comprobantes;
	private int idMovimiento;
	private MovimientoTO movimiento = new MovimientoTO();
	private String numero;
	private TransferenciaPolizaTO transferencia;
	/**
	 * Held on this object itself; nothing here copies them to or from movimiento.
	 */
	private BigDecimal abono;
	private BigDecimal cargo;
	private String descripcion;
	private int dia;
	/**
	 * Integer and may be null, while idMovimiento, dia and mes are ints that read 0 until set.
	 */
	private Integer idPoliza;
	private int mes;

	public ChequePolizaTO getCheque() {
		return cheque;
	}
	public void setCheque(ChequePolizaTO cheque) {
		this.cheque = cheque;
	}
	public ComprobantePolizaTO getComprobante() {
		return comprobante;
	}
	public void setComprobante(ComprobantePolizaTO comprobante) {
		this.comprobante = comprobante;
	}
	public ArrayList<ComprobantePolizaTO> getComprobantes() {
		return comprobantes;
	}
	public void setComprobantes(ArrayList<ComprobantePolizaTO> comprobantes) {
		this.comprobantes = comprobantes;
	}
	public int getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(int idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public MovimientoTO getMovimiento() {
		return movimiento;
	}
	public void setMovimiento(MovimientoTO movimiento) {
		this.movimiento = movimiento;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public TransferenciaPolizaTO getTransferencia() {
		return transferencia;
	}
	public void setTransferencia(TransferenciaPolizaTO transferencia) {
		this.transferencia = transferencia;
	}
	public BigDecimal getAbono() {
		return abono;
	}
	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}
	public BigDecimal getCargo() {
		return cargo;
	}
	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
}
