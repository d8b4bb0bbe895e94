/*
 * Declares payment data access: lookups by payment id, by idPagosMultiples and by cfd, and totals
 * and counts per cfd. Its writes report through ResultadoWS. Two updates move a payment to another
 * cfd or change its EstatusDocumentoPago.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface PagoDAO {
	
	public PagoTO getPagoById( Integer idPago , DBSessionTO dbSessionTO);
	public List<PagoTO> getPagosByPagosMultiples( Integer idPagosMultiples , DBSessionTO dbSessionTO);
	/**
	 * Takes a primitive int, unlike the Integer ids elsewhere here. A null id must therefore be
	 * handled before calling.
	 */
	public List<PagoTO> getPagosByCfd(int cfdId , DBSessionTO dbSessionTO);
	public ResultadoWS insertPago( PagoTO pago , DBSessionTO dbSessionTO);
	public ResultadoWS updatePago( PagoTO pago , DBSessionTO dbSessionTO );
	public ResultadoWS deletePago( Integer idPago , DBSessionTO dbSessionTO );
	/**
	 * Returns a PagoTO rather than a number, so the total comes back inside a payment object.
	 */
	public PagoTO getTotalPagadoByCfd( Integer idCfd , DBSessionTO dbSessionTO);
	public List<HistoricoPagoComprobanteVO> getPagosByidDocumento( Integer idDocumento , DBSessionTO dbSessionTO);
	public List<HistoricoPagoComprobanteVO> getPagosEliminadosByidDocumento( Integer idDocumento , DBSessionTO dbSessionTO);
	/**
	 * Returns a primitive int, so the count can never come back as null.
	 */
	public int getNumeroPagos( Integer idCfd , DBSessionTO dbSessionTO );
	/**
	 * Obtiene el identificador de la moneda en que se realizó el pago
	 * @param idPago Identificador del pago
	 * @param dbSessionTO Sesión con la conexión a la BD
	 * @return Identificador de la moneda
	 */
	public Integer getIdMonedaPago( Integer idPago , DBSessionTO dbSessionTO );
	/**
	 * Looks up by cfd id and a poliza string. PagoProveedorDAO.getPagoPoliza takes a LocalDate in
	 * that position.
	 */
	public PagoTO getPagoPoliza(Integer idCfd, String poliza, DBSessionTO dbSessionTO);
	/**
	 * Works by ids alone, so the caller need not load the PagoTO first.
	 */
	public ResultadoWS updateIdcfdPago( Integer idPago , Integer idNuevoCfd , DBSessionTO dbSessionTO );
	/**
	 * The status parameter is the EstatusDocumentoPago enum, so only its constants or null can be
	 * passed.
	 */
	public ResultadoWS updateEstatusDocumentoPago( Integer idPago , EstatusDocumentoPago estatus , DBSessionTO dbSessionTO );
	public int getNumeroPagosConComprobante( Integer idCfd , DBSessionTO dbSessionTO );
	public PagoTO getPagoByIdCfdPagoGeneracionPdf( Integer idCfd , DBSessionTO dbSessionTO );
}
