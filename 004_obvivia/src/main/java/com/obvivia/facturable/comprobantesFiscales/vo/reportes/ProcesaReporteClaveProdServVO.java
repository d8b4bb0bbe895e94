/*
 * Carries one CFD voucher through the product/service key report: id, voucher type, date, exchange
 * rate, concept lines and two direction flags. fromCfdTO builds it from a CfdTO and marks it as an
 * outgoing amount to be added. Unlike the other parameter objects here, it does not implement
 * Serializable.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class ProcesaReporteClaveProdServVO {
	private int idCfd;
	private TiposComprobante tipoComprobante;
	private LocalDateTime fecha;
	private BigDecimal tipoDeCambio;
	private List<ConceptoDTO> conceptos;
	/**
	 * isSuma and isEntrada start as false in a bare instance. fromCfdTO is the only code here that
	 * sets isSuma to true.
	 */
	private boolean isSuma;
	private boolean isEntrada;
	
	public int getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}
	public TiposComprobante getTipoComprobante() {
		return tipoComprobante;
	}
	public void setTipoComprobante(TiposComprobante tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	/**
	 * Falls back to 1 unless the stored rate is strictly positive, and does not write the fallback
	 * back to the field. For example, 19.5 is returned as is, while null, 0 or -2 each return 1,
	 * so any multiplication by the rate uses a neutral factor.
	 */
	public BigDecimal getTipoDeCambio() {
		return tipoDeCambio != null && BigDecimal.ZERO.compareTo(tipoDeCambio)==-1 ? tipoDeCambio : BigDecimal.ONE;
	}
	public void setTipoDeCambio(BigDecimal tipoDeCambio) {
		this.tipoDeCambio = tipoDeCambio;
	}
	
	public List<ConceptoDTO> getConceptos() {
		return conceptos;
	}
	public void setConceptos(List<ConceptoDTO> conceptos) {
		this.conceptos = conceptos;
	}
	
	public boolean isSuma() {
		return isSuma;
	}
	public void setSuma(boolean isSuma) {
		this.isSuma = isSuma;
	}
	public boolean isEntrada() {
		return isEntrada;
	}
	public void setEntrada(boolean isEntrada) {
		this.isEntrada = isEntrada;
	}
	
	/**
	 * Copies the id, date, rate and concepts from the CfdTO, and gets the voucher type enum
	 * through TiposComprobante.fromInt on the numeric type id. It then fixes isSuma to true and
	 * isEntrada to false, so callers that need other flags must set them after this call.
	 */
	public static ProcesaReporteClaveProdServVO fromCfdTO(CfdTO cfd) {
		ProcesaReporteClaveProdServVO vo = new ProcesaReporteClaveProdServVO();
		vo.setIdCfd(cfd.getIdComprobante());
		vo.setTipoComprobante(TiposComprobante.fromInt(cfd.getIdTipoComprobante()));
		vo.setFecha(cfd.getFecha());
		vo.setTipoDeCambio(cfd.getTipoCambio());
		vo.setConceptos(cfd.getConceptos());
		vo.setSuma(true);
		vo.setEntrada(false);
		return vo;
	}

	/**
	 * The exchange rate is not part of this text.
	 */
	@Override
	public String toString() {
		return "ProcesaReporteClaveProdServVO [idCfd=" + idCfd + ", tipoComprobante=" + tipoComprobante + ", fecha="
				+ fecha + ", conceptos=" + conceptos + ", isSuma=" + isSuma + ", isEntrada=" + isEntrada + "]";
	}
}
