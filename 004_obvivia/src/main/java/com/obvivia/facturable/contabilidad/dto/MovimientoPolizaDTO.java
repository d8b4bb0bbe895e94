/*
 * Abstract holder for one movement line of a poliza. It links the movement to its poliza and may
 * carry a transfer, a cheque and receipts. Plain accessors plus a toString.
 */
package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.to.ChequePolizaTO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaTO;

import java.util.ArrayList;

public abstract class MovimientoPolizaDTO {

	/**
	 * Primitive ints, unlike the boxed ids in the other holders, so an unset id reads as 0 and
	 * never as null.
	 */
	private int idMovimiento;
	private int idPoliza;
	private MovimientoTO movimiento;
	private TransferenciaPolizaTO transferencia;
	/**
	 * One comprobante is held here and a list of them in comprobantes; both are set separately and
	 * nothing copies one into the other.
	 */
	private ComprobantePolizaTO comprobante;
	private ChequePolizaTO cheque;
	private ArrayList<ComprobantePolizaTO> comprobantes;
	
	public int getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(int idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public int getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(int idPoliza) {
		this.idPoliza = idPoliza;
	}
	public MovimientoTO getMovimiento() {
		return movimiento;
	}
	public void setMovimiento(MovimientoTO movimiento) {
		this.movimiento = movimiento;
	}
	public TransferenciaPolizaTO getTransferencia() {
		return transferencia;
	}
	public void setTransferencia(TransferenciaPolizaTO transferencia) {
		this.transferencia = transferencia;
	}
	public ComprobantePolizaTO getComprobante() {
		return comprobante;
	}
	public void setComprobante(ComprobantePolizaTO comprobante) {
		this.comprobante = comprobante;
	}
	public ChequePolizaTO getCheque() {
		return cheque;
	}
	public void setCheque(ChequePolizaTO cheque) {
		this.cheque = cheque;
	}
	public ArrayList<ComprobantePolizaTO> getComprobantes() {
		return comprobantes;
	}
	public void setComprobantes(ArrayList<ComprobantePolizaTO> comprobantes) {
		this.comprobantes = comprobantes;
	}
	/**
	 * Calls toString on each nested object and on the list, printing null for any that is unset.
	 */
	@Override
	public String toString() {
		return "MovimientoPolizaDTO [idMovimiento=" + idMovimiento + ", idPoliza=" + idPoliza + ", movimiento="
				+ movimiento + ", transferencia=" + transferencia + ", comprobante=" + comprobante + ", cheque="
				+ cheque + ", comprobantes=" + comprobantes + "]";
	}
	
	
}
