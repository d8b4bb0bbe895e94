/*
 * Loads an existing accounting entry (PolizaTO) using the request's CFD id and sets its processed
 * flag. It then hands the entry to PolizaBLImp.procesar, whose ResultadoWS becomes the result.
 * Failures are not thrown; they come back as a ResultadoWS with resultado 0 and a message. Only
 * the RequestGeneraPoliza overloads do work. The CfdTO overloads throw a RuntimeException, and the
 * request form of validarDuplicidad always answers false.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class AfectacionesPolizaManual extends GeneraPolizaAbstract implements IGeneraPolizaComprobante
{
	
	private Logger log = LoggerFactory.getLogger(AfectacionesPolizaManual.class);

	@Override
	public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session)
	{
		ResultadoWS resultado = new ResultadoWS();
		try
		{
			PolizaBLImp polizaBL = new PolizaBLImp();
			// The request's CFD id is passed straight in as the entry id.
			PolizaTO poliza = polizaBL.getById(request.getIdCfd(), session);
			if (poliza == null)
			{
				resultado.setMensaje("Error PolizaTO no encontrado");
				resultado.setResultado(0);
				log.error("Error: PolizaTO no encontrado");
			} else
			{
				// With neither an import filter type nor a validator user type, the entry is
				// marked PROCESADA. If either is present, it is marked NO_PROCESADA before
				// processing.
				if (request.getTipoFiltroImportacion() == null && request.getTipoUsuarioValidador() == null)
				{
					poliza.setProcesado(EstatusPoliza.PROCESADA.getId());
				}
				else
				{
					poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
				}
				resultado = polizaBL.procesar(poliza, session);
			}
		}
		catch (Exception e)
		{
			// If the exception comes from procesar or earlier, resultado is still the empty
			// ResultadoWS created above. That object receives the failure message and resultado 0.
			log.error(request.toString() + "Error: " + e.getLocalizedMessage());
			resultado.setMensaje("Error procesar la p\u00f3liza contable " + e.getMessage());
			resultado.setResultado(0);
		}

		return resultado;
	}

	@Override
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session)
	{
		// Answers false for every request without querying, so no duplicate is ever reported for
		// this generator.
		return false;
	}

	@Override
	public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
		// Lanzar exception metodo no soportado.
		throw new RuntimeException("Metodo no Soportado");
	}

	@Override
	public <T extends CfdTO> Boolean validarDuplicidad(T request, DBSessionTO session) {
		// Lanzar exception metodo no soportado.
		throw new RuntimeException("Metodo no Soportado");
	}

}
