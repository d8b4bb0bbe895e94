/*
 * Imports accounting entries from a file. A first call to importarPolizas with the flag true
 * returns messages, and any messages are reported as errors with row 0. Only when that call
 * returns none does importaPolizas run with the flag false. Either outcome is returned as an
 * ImportacionResumen.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.contabilidad.importacion.PolizaContable;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ImportacionPolizasHelper implements Importador {

	@Override
	public ImportacionResumen importar(final StorageRequest archivo, final DBSessionTO sesionTO) {

		final ImportacionResumen resultado = new ImportacionResumen();

		PolizaContable importador = new PolizaContable();

		ArrayList<String> validaciones = importador.importarPolizas(archivo, true, sesionTO);

		if (validaciones != null && validaciones.size() > 0) {
			resultado.setExitosa(false);
			resultado.setErrores(validaciones.size());
			resultado.setImportados(0);
			resultado.setNombreArchivo(archivo.getFileName());
			resultado.setTotalRegistros(0);

			resultado.setDetalleErrores(new ArrayList<>());
			for (final String validacion : validaciones) {
				final ImportacionError error = new ImportacionError();
				error.setRenglon(0);
				error.setError(validacion);
				resultado.getDetalleErrores().add(error);
			}
		} else {

			ResultadoWS rw = importador.importaPolizas(archivo, false, sesionTO);

			// Only a result of exactly 1 counts as success; any other value becomes a single error
			// carrying the returned message. The imported and total counts stay 0 even on success,
			// because this call returns no record count.
			if (rw.getResultado() == 1) {
				resultado.setExitosa(true);
				resultado.setErrores(0);
				resultado.setImportados(0);
				resultado.setNombreArchivo(archivo.getFileName());
				resultado.setTotalRegistros(0);
			} else {
				resultado.setExitosa(false);
				resultado.setErrores(1);
				resultado.setImportados(0);
				resultado.setNombreArchivo(archivo.getFileName());
				resultado.setTotalRegistros(0);

				resultado.setDetalleErrores(new ArrayList<>());

				final ImportacionError error = new ImportacionError();
				error.setRenglon(0);
				error.setError(rw.getMensaje());
				resultado.getDetalleErrores().add(error);

			}
		}

		return resultado;
	}

}
