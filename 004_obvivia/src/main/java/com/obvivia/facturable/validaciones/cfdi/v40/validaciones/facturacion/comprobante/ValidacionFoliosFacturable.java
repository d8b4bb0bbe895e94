/*
 * Checks that the company still has an invoicing folio left for this comprobante. validar asks
 * FolioAdminBlImp for the current folio record of the session's company, for the FACTURACION
 * module and the CLIENTE_FACTURABLE entity type. Any FolioFacturableException raised in the try
 * becomes result 0 carrying its message.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.comprobante;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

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
			// Fails when one more use would exceed the total: with 100 originales, 99 consumidos
			// passes (100 > 100 is false) and 100 consumidos fails (101 > 100).
			if (folio.getConsumidos() + 1 > folio.getOriginales()) {
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
		} catch (FolioFacturableException e) {
			// Logs only the message, without the stack trace.
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}
}
