/*
 * Checks whether the session's company still has facturación folios left for a facturable client,
 * using its current folio record. Result 1 with "Folios vigentes" means at least one more folio
 * can be used. Otherwise, result 0 carries the message of the FolioFacturableException.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.comprobante;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionFoliosFacturable implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionFoliosFacturable.class);

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		FolioAdminBl folioAdminBL = new FolioAdminBlImp();
		resultado.setResultado(1);
		resultado.setMensaje("Folios vigentes");
		try {
			FolioAdminTO folio = folioAdminBL.getFolioActual(Modulo.FACTURACION.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			// Adding one asks whether the next comprobante still fits. With 100 originales, 99
			// consumed passes (100 > 100 is false), while 100 consumed fails (101 > 100).
			if(folio.getConsumidos().intValue() + 1 > folio.getOriginales().intValue()) 
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
		} catch (FolioFacturableException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
}
