package com.obvivia.facturable.nomina.to;

import com.obvivia.facturable.nomina.vo.OtroPagoVO;

import java.math.BigDecimal;

/**
 * Other-payment line of a CFDI complement, with the subsidy and balance-in-favour fields alongside
 * the generic amount.
 */
public class CfdOtroPagoTO {

	private Integer idCfdOtroPago;
	private Integer idCfdComplemento;
	private String tipoOtroPago;
	private String clave;
	private String concepto;
	private BigDecimal importe;
	private BigDecimal subsidioCausado;
	private BigDecimal saldoAFavor;
	private Integer anio;
	private BigDecimal remanenteSaldoAFavor;
	
	/**
	 * Leaves every field null.
	 */
	public CfdOtroPagoTO() {
	}
	
	/**
	 * Copies values at construction only; later changes to the VO are not reflected. A null vo or
	 * getTo() throws NullPointerException.
	 */
	public CfdOtroPagoTO(OtroPagoVO vo) {
		tipoOtroPago = vo.getTipo();
		// clave, concepto and importe come from the nested TO, while the other fields come from
		// the VO itself.
		clave = vo.getTo().getClave();
		concepto = vo.getTo().getConcepto();
		importe = vo.getTo().getImporte();
		subsidioCausado = vo.getSubsidioCausado();
		saldoAFavor = vo.getSaldoAFavor();
		anio = vo.getAnio();
		// The id fields are not set from the VO, so a built instance has null ids until they are
		// assigned.
		remanenteSaldoAFavor = vo.getRemanenteSaldoAFavor();
	}

	/**
	 * @return the idCfdOtroPago
	 */
	public Integer getIdCfdOtroPago() {
		return idCfdOtroPago;
	}
	/**
	 * @param idCfdOtroPago the idCfdOtroPago to set
	 */
	public void setIdCfdOtroPago(Integer idCfdOtroPago) {
		this.idCfdOtroPago = idCfdOtroPago;
	}
	/**
	 * @return the idCfdComplemento
	 */
	public Integer getIdCfdComplemento() {
		return idCfdComplemento;
	}
	/**
	 * @param idCfdComplemento the idCfdComplemento to set
	 */
	public void setIdCfdComplemento(Integer idCfdComplemento) {
		this.idCfdComplemento = idCfdComplemento;
	}
	/**
	 * @return the tipoOtroPago
	 */
	public String getTipoOtroPago() {
		return tipoOtroPago;
	}
	/**
	 * @param tipoOtroPago the tipoOtroPago to set
	 */
	public void setTipoOtroPago(String tipoOtroPago) {
		this.tipoOtroPago = tipoOtroPago;
	}
	/**
	 * @return the clave
	 */
	public String getClave() {
		return clave;
	}
	/**
	 * @param clave the clave to set
	 */
	public void setClave(String clave) {
		this.clave = clave;
	}
	/**
	 * @return the concepto
	 */
	public String getConcepto() {
		return concepto;
	}
	/**
	 * @param concepto the concepto to set
	 */
	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}
	/**
	 * @return the importe
	 */
	public BigDecimal getImporte() {
		return importe;
	}
	/**
	 * @param importe the importe to set
	 */
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	/**
	 * @return the subsidioCausado
	 */
	public BigDecimal getSubsidioCausado() {
		return subsidioCausado;
	}
	/**
	 * @param subsidioCausado the subsidioCausado to set
	 */
	public void setSubsidioCausado(BigDecimal subsidioCausado) {
		this.subsidioCausado = subsidioCausado;
	}
	/**
	 * @return the saldoAFavor
	 */
	public BigDecimal getSaldoAFavor() {
		return saldoAFavor;
	}
	/**
	 * @param saldoAFavor the saldoAFavor to set
	 */
	public void setSaldoAFavor(BigDecimal saldoAFavor) {
		this.saldoAFavor = saldoAFavor;
	}
	/**
	 * @return the anio
	 */
	public Integer getAnio() {
		return anio;
	}
	/**
	 * @param anio the anio to set
	 */
	public void setAnio(Integer anio) {
		this.anio = anio;
	}
	/**
	 * @return the remanenteSaldoAFavor
	 */
	public BigDecimal getRemanenteSaldoAFavor() {
		return remanenteSaldoAFavor;
	}
	/**
	 * @param remanenteSaldoAFavor the remanenteSaldoAFavor to set
	 */
	public void setRemanenteSaldoAFavor(BigDecimal remanenteSaldoAFavor) {
		this.remanenteSaldoAFavor = remanenteSaldoAFavor;
	}
	@Override
	public String toString() {
		return "CfdOtroPagoTO [idCfdOtroPago=" + idCfdOtroPago + ", idCfdComplemento=" + idCfdComplemento
				+ ", tipoOtroPago=" + tipoOtroPago + ", clave=" + clave + ", concepto=" + concepto + ", importe="
				+ importe + ", subsidioCausado=" + subsidioCausado + ", saldoAFavor=" + saldoAFavor + ", anio=" + anio
				+ ", remanenteSaldoAFavor=" + remanenteSaldoAFavor + "]";
	}
}
