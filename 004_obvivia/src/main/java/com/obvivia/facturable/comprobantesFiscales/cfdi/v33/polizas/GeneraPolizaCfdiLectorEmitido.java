/*
 * Generates and checks accounting entries for issued vouchers read from import records, routing
 * both generation overloads through PolizaCfdBLImp.generaPolizaContableCliente. The request form
 * rebuilds the voucher from the import record and the issued document with
 * getCfdEmitidoImportacionData. The CfdTO form wraps the given voucher in a CfdImportacionTO.
 * Duplicity lists entries for the DIARIO poliza type under origin DIARIO_CLIENTES, not the
 * DIARIO_FACTURACION origin used for issued CFDIs.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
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

public class GeneraPolizaCfdiLectorEmitido extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {

	private static final Logger logger = LoggerFactory.getLogger(GeneraPolizaCfdiLectorEmitido.class);

	@Override
	public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// This needs both the import record id and the CFD id. A null result, from a missing
			// record or unreadable JSON, is reported as a failed result with resultado 0 and is
			// not thrown.
			CfdImportacionTO cfd = getCfdEmitidoImportacionData(request.getIdRegistro(), request.getIdCfd(),
					session);
			if (cfd != null) {
				PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
				resultado = polizaBL.generaPolizaContableCliente(cfd, session);
			} else {
				resultado.setMensaje("Error no se pudo construir el CfdImprotacionTO.");
				resultado.setResultado(0);
			}
		} catch (Exception e) {
			// Exceptions from the rebuild or from generation leave the empty ResultadoWS in place.
			// It receives resultado 0 and the exception message.
			logger.error(request.toString() + "Error: " + e.getLocalizedMessage());
			resultado.setMensaje("Error al generar la poliza del comprobante." + e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	@Override
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
		Integer idTipoPoliza = getIdTipoPoliza(TipoPolizaClave.DIARIO, session);
		PolizaBLImp polizaBL = new PolizaBLImp();
		ArrayList<PolizaTO> polizas = new ArrayList<>();
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_CLIENTES.getId(), request.getIdCfd(),
				idTipoPoliza, session);
		// True when at least one DIARIO_CLIENTES entry already exists for the request's CFD id.
		return polizas.size() > 0;
	}

	@Override
	public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// The given voucher is converted into the import form that generaPolizaContableCliente
			// expects. An exception from the conversion or the generation yields resultado 0 with
			// its message.
			CfdImportacionTO cfd = new CfdImportacionTO(request);
			if (cfd != null) {
				PolizaCfdBLImp polizaBL = new PolizaCfdBLImp();
				resultado = polizaBL.generaPolizaContableCliente(cfd, session);
			} else {
				resultado.setMensaje("Error no se pudo construir el CfdImprotacionTO.");
				resultado.setResultado(0);
			}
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
		polizas = polizaBL.getPolizasPorIdOrigenMovimientos(TipoPoliza.DIARIO_CLIENTES.getId(),
				request.getIdComprobante(), idTipoPoliza, session);
		return polizas.size() > 0;
	}
}
