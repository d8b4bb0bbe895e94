/*
 * Generates and checks accounting entries for issued CFDI vouchers. Both generation overloads
 * delegate to PolizaCfdBLImp.generaPolizaContable with false as the flag. The request form first
 * resolves the voucher from the CFD id through its document id. The CfdTO form uses the voucher it
 * is given. Duplicity lists entries for origin DIARIO_FACTURACION and the DIARIO poliza type, and
 * any match counts as a duplicate.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaCfdiEmitido extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

	private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaCfdiEmitido.class);

	@Override
	public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
		ResultadoWS resultado;
		try {
			ComprobanteGetter cfdi33BL = new ComprobanteGetter();
			// The CFD id is mapped to a document id, and the voucher is then loaded without
			// complements using that document id.
			int idDocumento = cfdi33BL.getIdDocumentoByIdCfd(request.getIdCfd(), session);
			
			ComprobanteGetter getter = new ComprobanteGetter();
			CfdTO cfdTO = getter.getCfdSinComplementos(idDocumento, session);
			
			PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
			resultado = polizaBL.generaPolizaContable(cfdTO, false, session);
		} catch (MissingDataException e) {
			resultado = new ResultadoWS(0, 0, "Error CfdTO no encontrado");
			logger.error("Error: CfdTO no encontrado");
		} catch (Exception e) {
			logger.error(request.toString() + "Error: " + e.getMessage());
			resultado = new ResultadoWS(0, 0, "Error al generar la p\u00f3liza del comprobante" + e.getMessage());
		}
		return resultado;
	}

	@Override
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
		// This id is null when no poliza type has the DIARIO key, and it is passed on unchanged.
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<>();
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_FACTURACION.getId(), request.getIdCfd(),
				idTipoPoliza, session);
		// True when at least one entry exists. For example, one earlier entry for CFD 15 makes
		// every later check for 15 return true.
		return polizas.size() > 0;
	}

	@Override
	public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
		// The empty ResultadoWS stays in place if generation throws. It then receives resultado 0
		// and the exception message.
		ResultadoWS resultado = new ResultadoWS();
		try {
			PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
			resultado = polizaBL.generaPolizaContable(request, false, session);
		} catch (Exception e) {
			logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
			resultado.setMensaje("Error al generar la poliza del comprobante." + e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	@Override
	public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<>();
		// The origin id is the voucher's own id, where the request form uses the CFD id carried in
		// the request.
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_FACTURACION.getId(),
				request.getIdComprobante(), idTipoPoliza, session);
		return polizas.size() > 0;
	}

}
