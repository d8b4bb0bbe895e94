/*
 * Shared base for comprobante business classes parameterised by record type T. The two id
 * translation methods read through the protected dao, which is never assigned here, so a subclass
 * must set it first. The class also wraps folio handling: obtenFolio draws a new FolioTO for a
 * folio admin id, procesaCompra consumes one folio from the company's current FACTURACION
 * allotment, and rollbackManualFolio asks the folio admin to roll one back.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.bl.ConceptoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ComprobanteDAO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.folios.bl.FolioBL;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractComprobanteBL<T> extends AbstractBL {
	
	protected DateUtils dateUtils = new DateUtils();
	
	/**
	 * Not assigned in this class; getIdComprobanteByIdDocumento and getIdDocumentoByIdComprobante
	 * dereference it directly and throw NullPointerException until a subclass sets it.
	 */
	protected ComprobanteDAO<T> dao;
	
	protected ConceptoBL conceptoBl;
	
	private static final Logger log = LoggerFactory.getLogger(AbstractComprobanteBL.class);
	
	protected FolioTO obtenFolio(Integer idFolioAdmin, DBSessionTO session) throws FolioException {
		// A fresh FolioBLImp is created on each call, and a FolioException from getNuevoFolio
		// propagates to the caller.
		FolioBL folioBL = new FolioBLImp();
		return folioBL.getNuevoFolio(idFolioAdmin, session);
	}
	
	/**
	 * Actualiza los folios usados por la empresa
	 */
	protected void procesaCompra(DBSessionTO session) throws FolioFacturableException {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		
		FolioAdminTO folioActual = null;
		// The current allotment is looked up for the FACTURACION module, the session's company and
		// the CLIENTE_FACTURABLE entity type.
		folioActual = folioBl.getFolioActual(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
		if( folioActual != null ) {
			folioBl.consumeFolio(folioActual);
		} else {
			// When no allotment is found, the FolioFacturableException is created only to be
			// logged with the error and is not thrown, so the method returns normally.
			log.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.FACTURACION,
					new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
		}
	}
	
	public void rollbackManualFolio(DBSessionTO session) {
		FolioAdminBl folioBl = new FolioAdminBlImp();
		// Uses the same FACTURACION module and session company as procesaCompra, but passes no
		// TipoEntidad.
		folioBl.rollbackFolio(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), 1);
	}

	public Integer getIdComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session) {
		return dao.getIdComprobanteByIdDocumento(idDocumento, session);
	}

	public Integer getIdDocumentoByIdComprobante(Integer idComprobante, DBSessionTO session) {
		return dao.getIdDocumentoByIdComprobante(idComprobante, session);
	}
}
