/*
 * Declares lookups of payment methods by numeric id or by clave string, in both directions, plus a
 * batch lookup by clave and the writes. Update and delete declare the checked
 * NotSupportedOperation, so callers must catch or propagate it.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MetodoDePagoDAO {
	/**
	 * The boxed Integer return type allows the result to be null as well as an id.
	 */
	Integer getIdMetodoDePago( String clave , DBSessionTO dbSession );
	ArrayList<MetodoDePagoTO> getAllMetodoDePagos( DBSessionTO dbSession );
	String getClaveMetodoDePagoById( Integer idMetodoDePago , DBSessionTO dbSession );
	MetodoDePagoTO getMetodoDePagoById( Integer idMetodoDePago , DBSessionTO dbSession );
	MetodoDePagoTO getMetodoDePagoByClave( String clave , DBSessionTO dbSession );
	ResultadoWS insertMetodoDePago( MetodoDePagoTO metodoDePagoTO , DBSessionTO dbSession );
	/**
	 * Only this method and delete declare NotSupportedOperation; insert does not.
	 */
	ResultadoWS updateMetodoDePago( MetodoDePagoTO metodoDePagoTO , DBSessionTO dbSession ) throws NotSupportedOperation;
	ResultadoWS deleteMetodoDePago( MetodoDePagoTO metodoDePagoTO , DBSessionTO dbSession ) throws NotSupportedOperation;
	/**
	 * Batch form of getMetodoDePagoByClave. It takes a list of clave strings and returns a list of
	 * MetodoDePagoTO.
	 */
	ArrayList<MetodoDePagoTO> getMetodosDePagoByClaves( ArrayList<String> idMetodosPagoSat , DBSessionTO dbSession );
}
