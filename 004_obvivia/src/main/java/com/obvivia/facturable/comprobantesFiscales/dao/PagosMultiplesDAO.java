/*
 * Declares the contract for PagosMultiplesTO records: a single fetch, insert, update, two delete
 * forms and a filtered search that yields BusquedaPagoMultipleVO rows. It also covers bulk linking
 * of ids to an IdArchivoHistorialBancaElectronica, a reverse lookup by that history id, cfd and
 * status updates, and a filename lookup.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PagosMultiplesDAO {
	PagosMultiplesTO getPagosMultiplesById( Integer id , DBSessionTO dbSession );
	ResultadoWS insert( PagosMultiplesTO pagoMultiple , DBSessionTO dbSession);
	ResultadoWS updatePagosMultiples( PagosMultiplesTO pagosMultiplesTO , DBSessionTO dbSession );
	ResultadoWS deletePagosMultiples( PagosMultiplesTO pagosMultiplesTO , DBSessionTO dbSession );
	/**
	 * The second delete form, keyed by a primitive int id instead of a whole PagosMultiplesTO.
	 */
	ResultadoWS delete( int id , DBSessionTO dbSession );
	/**
	 * Takes a list of ids and a single archive id, so one call covers many records.
	 */
	ResultadoWS updateIdArchivoHistorialBancaElectronica( ArrayList<Integer> ids , Integer idIdArchivoHistorialBancaElectronica , DBSessionTO dbSession);
	ArrayList<PagosMultiplesTO> getPagosMultiplesByIdHistorialBancaElectronica( Integer idHistorial , DBSessionTO dbSession );
	ArrayList<BusquedaPagoMultipleVO> getPagosMultiples( FiltroPagoMultipleVO filtroPagoMultipleVO , DBSessionTO dbSession );
	ResultadoWS updateIdCfdPago( Integer idPago , Integer idCfd, DBSessionTO dbSession );
	/**
	 * Uses EstatusDocumentoPagoMultiple, a separate enum from the EstatusDocumentoPago that
	 * PagoDAO uses.
	 */
	ResultadoWS updateEstatusDocumentoPago( Integer idPago, EstatusDocumentoPagoMultiple estatus, DBSessionTO dbSession );
	/**
	 * Takes a primitive int id, while the other lookups here take a boxed Integer.
	 */
	String getFilenameComprobantePagoMultipleById( int idPagosMultiples , DBSessionTO dbSession );
}
