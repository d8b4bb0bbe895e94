/*
 * Declares operations on grouped payments that cover several documents: insert for client or
 * supplier, update, delete, policy and PDF regeneration, status changes, searches, and scheduling
 * of electronic-banking payments. Every method receives a DBSessionTO last. Only the client insert
 * also takes a caller-supplied function from ComprobanteData to a list of strings.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.io.ComprobanteData;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface PagosMultiplesBL {
	public PagosMultiplesTO getPagosMultiplesById(Integer idPagosMultiples, DBSessionTO session);

	/**
	 * validaciones maps a ComprobanteData to a List<String>; the supplier insert below has no such
	 * parameter.
	 */
	public ResultadoWS insertPagosMultiplesCliente(PagoMultipleVO pagoMultiplesVO, Function<ComprobanteData, List<String>> validaciones, DBSessionTO session);

	public ResultadoWS insertPagosMultiplesProveedor(PagoMultipleVO pagoMultiplesVO, DBSessionTO session);

	public ResultadoWS updatePagosMultiples(PagosMultiplesTO pagosMultiplesTO, DBSessionTO session);

	public ResultadoWS deletePagosMultiples(PagosMultiplesTO pagosMultiplesTO, DBSessionTO session);

	/**
	 * esPagoCliente is a Boolean object, so the type admits null alongside true and false.
	 */
	public ResultadoWS regeneraPolizaPagoMultiples(Integer idPagosMultiples, Integer idPoliza, Boolean esPagoCliente, DBSessionTO session);

	/**
	 * fechaProgramacion and tipoPago arrive as plain strings, so the signature fixes no date or
	 * code format; the schedule rows come as an ArrayList of PagoMultipleVO.
	 */
	public ResultadoWS guardarProgramacionPagosMultiples(TipoBancaElectronica tipoBancaElectronica, Integer idCuentaPago, String fechaProgramacion, String tipoPago, ArrayList<PagoMultipleVO> programacionData, Integer idSubcuenta, DBSessionTO session);

	/**
	 * Takes the same ArrayList<PagoMultipleVO> as guardarProgramacionPagosMultiples, but no
	 * banking type, account, date or subaccount.
	 */
	public ResultadoWS generarPreviewProgramacionPagosMultiples(ArrayList<PagoMultipleVO> programacionData, DBSessionTO session);

	public ResultadoWS eliminaProgramacionPagos(Integer idProgramacion, DBSessionTO session);

	public ArrayList<PagosMultiplesTO> getPagosMultiplesByIdHistorialBancaElectronica(Integer idHistorialBancaElectronica, DBSessionTO session);

	public ArrayList<BusquedaPagoMultipleVO> getPagosMultiples(FiltroPagoMultipleVO filtroPagoMultipleVO, DBSessionTO session);

	/**
	 * A second insert that takes a ready PagosMultiplesTO instead of a PagoMultipleVO and has no
	 * client or supplier split.
	 */
	public ResultadoWS insert(PagosMultiplesTO pagoMultiplesTO, DBSessionTO session);

	/**
	 * Takes an ArrayList of integer ids plus tipoClaveDocumento, and answers through a ResultadoWS
	 * rather than a dedicated result VO.
	 */
	public ResultadoWS validaComprobantesParaGenerarDocumentoPagoMultiple(ArrayList<Integer> idList, String tipoClaveDocumento, DBSessionTO session);

	public ResultadoWS updateIdCfdPago(Integer idComprobanteOld, Integer idComprobanteNuevo, DBSessionTO session);

	public ResultadoWS updateEstatusDocumentoPago(Integer idPagoMultiple, EstatusDocumentoPagoMultiple estatusDocumentoPagoMultiple, DBSessionTO session);

	/**
	 * Returns a bare String and takes a primitive int id, which cannot be null.
	 */
	public String getFilenameComprobantePagoMultipleById(int idPagoMultiple, DBSessionTO session);

	public ResultadoWS regenerarPdfComprobantePagosMultiples(Integer idPagoMultiple, DBSessionTO session);

}
