/*
 * Builds a PDF preview for one captured invoice. The capture's comprobante type selects the CFDI
 * 4.0 or 3.3 service, which assembles the CfdTO without the flag set. The PDF is then always
 * printed by a new ComprobanteFiscalCFDI33. Folio and date errors are logged and yield null.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.VistaPreviaRequest;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI33;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalCFDI40;
import com.obvivia.facturable.comprobantesFiscales.impl.IComprobanteFiscalCFDI;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaVistaPreviaPdfCFDI33 {
	private static final Logger logger = LoggerFactory.getLogger(ProcesaVistaPreviaPdfCFDI33.class);

	public InputStream procesa(VistaPreviaRequest request, DBSessionTO session) {
		IComprobanteFiscalCFDI service;

		// The 4.0 service is used only when TiposComprobante.is40 accepts the capture's type;
		// every other type falls to 3.3.
		if(TiposComprobante.is40(request.getCaptura().getTipoComprobante().getTipo())) {
			service = new ComprobanteFiscalCFDI40();
		}else 
			service = new ComprobanteFiscalCFDI33();
		try {
			CfdTO cfd = service.getDatosComprobante(request.getCaptura(), false, session);
			// Printing goes through the 3.3 class even when the 4.0 service built the data.
			return new ComprobanteFiscalCFDI33().imprimePDF(cfd, request.getComplementos(), session);
		} catch (FolioException | FechaException e) {
			logger.error(e.getMessage(),e);
		}
		// Null is returned only after a FolioException or FechaException. Other exceptions
		// propagate to the caller.
		return null;
	}
}
