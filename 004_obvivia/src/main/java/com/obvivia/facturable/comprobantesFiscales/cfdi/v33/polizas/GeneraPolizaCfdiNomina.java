/*
 * Builds the accounting entries for a payroll receipt. Each request form gets the receipt import
 * data and asks PolizaCfdNominaBLImp for a journal entry (generaPolizaContableLector) and then an
 * expense entry (generarPolizaEgresoLector). It merges both outcomes into one ResultadoWS and
 * switches the source RegistroTO to IMPORTADO only when both succeed. Any Exception is caught,
 * logged and reported as result 0. Both validarDuplicidad overloads answer false, so no duplicate
 * check happens here.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas;

import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneraPolizaCfdiNomina extends GeneraPolizaAbstract implements IGeneraPolizaComprobante {
	private final static Logger logger = LoggerFactory.getLogger(GeneraPolizaCfdiNomina.class);

	/**
	 * Request form: the receipt is located by the registro id and cfd id, and the request's
	 * multiple-payroll id is passed to both entry builders.
	 */
	@Override
	public ResultadoWS generarPolizaComprobante(RequestGeneraPoliza request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Se obtiene La nomina
			CfdImportacionTO cfd = this.getCfdEmitidoImportacionData(request.getIdRegistro(), request.getIdCfd(),
					session);
			// A null import object means the receipt data could not be assembled, so no entries
			// are attempted and the registro status is left unchanged.
			if (cfd != null) {
				// Generación de la poliza contable
				PolizaCfdNominaBLImp polizaBL = new PolizaCfdNominaBLImp();

				ResultadoWS resultadoPolDiario = polizaBL.generaPolizaContableLector(cfd,
						request.getIdNominaMultiple(), session);

				// The expense entry is requested even when the journal entry failed, so one
				// failing builder does not stop the other from running.
				ResultadoWS resultadoPolEgreso = polizaBL.generarPolizaEgresoLector(cfd, request.getIdNominaMultiple(),
						session);

				if (resultadoPolDiario.getResultado() != 0 && resultadoPolEgreso.getResultado() != 0) {
					resultado.setMensaje("Polizas generadas exitosamente.");
					resultado.setResultado(1);
				} else {
					resultado.setResultado(0);
					// Only messages from builders that returned 0 are kept, joined by a space; for
					// example, a journal entry that succeeds and an expense entry that fails with
					// "X" give " X".
					resultado.setMensaje(
							(resultadoPolDiario.getResultado() == 0 ? resultadoPolDiario.getMensaje() : "") + " "
									+ (resultadoPolEgreso.getResultado() == 0 ? resultadoPolEgreso.getMensaje() : ""));
				}

				// Se marca el registro como importado
				RegistroBLImp registroBL = new RegistroBLImp();
				// Runs only when both entries were generated, so a record whose result is 0 is not
				// marked IMPORTADO. It is also skipped when the receipt is null or an
				// exception is thrown first.
				if (resultado.getResultado() != 0) {
					// The registro is reloaded here to set its status. An exception in this update
					// turns the result back to 0 through the catch, even though both entries were
					// already generated.
					RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
					registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
					registroBL.updateEstatus(registro, session);
				}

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

	/**
	 * Always false, so a payroll receipt is never reported as already having an entry.
	 */
	@Override
	public Boolean validarDuplicidad(RequestGeneraPoliza request, DBSessionTO session) {
		return false;
	}

	/**
	 * CfdTO form: the request is cast to CfdImportacionTO, and any other subtype raises
	 * ClassCastException, which is reported as result 0. The registro found through
	 * getIdRegistroProveedor supplies getIdProcesoExterno in place of the multiple-payroll id.
	 */
	@Override
	public <T extends CfdTO> ResultadoWS generarPolizaComprobante(T request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			// Se obtiene La nomina
			CfdImportacionTO cfd = (CfdImportacionTO) request;

			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(cfd.getIdRegistroProveedor(), session);

			if (cfd != null) {
				// Generación de la poliza contable
				PolizaCfdNominaBLImp polizaBL = new PolizaCfdNominaBLImp();

				ResultadoWS resultadoPolDiario = polizaBL.generaPolizaContableLector(cfd,
						registro.getIdProcesoExterno(), session);

				ResultadoWS resultadoPolEgreso = polizaBL.generarPolizaEgresoLector(cfd, registro.getIdProcesoExterno(),
						session);

				if (resultadoPolDiario.getResultado() != 0 && resultadoPolEgreso.getResultado() != 0) {
					resultado.setMensaje("Polizas generadas exitosamente.");
					resultado.setResultado(1);
				} else {
					resultado.setResultado(0);
					resultado.setMensaje(
							(resultadoPolDiario.getResultado() == 0 ? resultadoPolDiario.getMensaje() : "") + " "
									+ (resultadoPolEgreso.getResultado() == 0 ? resultadoPolEgreso.getMensaje() : ""));
				}

				// Se marca el registro como importado
				if (resultado.getResultado() != 0) {
					// The registro loaded at the start is reused here rather than fetched again.
					registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
					registroBL.updateEstatus(registro, session);
				}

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
		return false;
	}

}
