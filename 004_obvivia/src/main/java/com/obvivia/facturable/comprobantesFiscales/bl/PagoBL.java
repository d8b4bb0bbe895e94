/*
 * Declares the business operations on single payments: lookups by payment, by multiple-payment
 * group or by document, writes that report through a ResultadoWS, payment history, and
 * regeneration of accounting entries and PDFs. Every method takes a DBSessionTO as its last
 * argument, so a caller needs a session before any call. Lookups return transfer or view objects
 * directly, while writes and regenerations return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidaGeneraComprobantePagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface PagoBL {

	public PagoTO getPagoById(Integer idPago, DBSessionTO session);

	public List<PagoTO> getPagosByPagosMultiples(Integer idPagosMultiples, DBSessionTO session);

	/**
	 * Takes a primitive int, so unlike the Integer-keyed lookups here it cannot receive null as
	 * the document id.
	 */
	public List<PagoTO> getPagosByCfd(int idCfd, DBSessionTO session);

	/**
	 * Takes the document, payment account, currency id and rfcRConOtroNum as separate arguments
	 * instead of a PagoVO.
	 */
	public ResultadoWS insertPagoInmediato(CfdTO cfdTO, Integer idCuentaPago, Integer idMoneda, String rfcRConOtroNum,
			DBSessionTO session);

	public ResultadoWS guardarPago(PagoVO pagoVO, DBSessionTO session);

	public ResultadoWS updatePago(PagoTO pagoTO, DBSessionTO session);

	/**
	 * esCfdp and esCfdi are Boolean objects, so the type admits null besides true and false.
	 */
	public ResultadoWS deletePago(PagoTO pagoTO, Boolean esCfdp, Boolean esCfdi, DBSessionTO session);

	/**
	 * Returns a PagoTO rather than a number, so the total comes back inside a payment object.
	 */
	public PagoTO getTotalPagadoByCfd(Integer idCfd, DBSessionTO session);

	public List<HistoricoPagoComprobanteVO> getPagosByidDocumento(Integer idCfd, DBSessionTO session);

	/**
	 * Returns the same HistoricoPagoComprobanteVO list type as getPagosByidDocumento for the same
	 * kind of document id.
	 */
	public List<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumento(Integer idCfd, DBSessionTO session);

	public Integer getNumeroPagos(Integer idCfd, DBSessionTO session);

	public Moneda getIdMonedaPago(Integer idPago, DBSessionTO session);

	public PagoVO getPagoPoliza(Integer idPoliza, String tipoPoliza, DBSessionTO session);

	public ResultadoWS regenerarPolizaIngreso(Integer idCfdi, Integer idPago, String rfcR, DBSessionTO session);

	public ResultadoWS regenerarPolizaIngresoConta(Integer idCfdi, Integer idPago, String rfcR, DBSessionTO session);

	public ResultadoWS updateIdcfdPago(Integer idCfdp, Integer idCfNuevo, DBSessionTO session);

	public ResultadoWS updateEstatusDocumentoPago(Integer idCfdi, EstatusDocumentoPago estatus, DBSessionTO session);

	/**
	 * Returns a primitive int, while getNumeroPagos returns an Integer whose type admits null.
	 */
	public int getNumeroPagosConComprobante(Integer idCfdi, DBSessionTO session);

	public PagoTO getPagoByIdCfdPagoGeneracionPdf(Integer idCfdPago, DBSessionTO session);

	public ResultadoWS regeneraPdfPago(int idPago, DBSessionTO session);

	/**
	 * Returns a dedicated result VO instead of a ResultadoWS, keyed by a primitive int document id
	 * and a tipoClave string.
	 */
	public ResultadoValidaGeneraComprobantePagoVO isComprobanteValidoParaGenerarDocumentoPago(int idCfd,
			String tipoClave, DBSessionTO session);

}
