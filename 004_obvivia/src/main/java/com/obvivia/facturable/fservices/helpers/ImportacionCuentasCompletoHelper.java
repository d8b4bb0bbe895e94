/*
 * Imports a complete account catalogue file by validating it first and importing only when no
 * validation message comes back, summarising either outcome in an ImportacionResumen. Unlike the
 * annex import, the CuentaContable worker starts with an empty account list and holds only the SAT
 * grouping codes loaded through the session.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.contabilidad.blImp.CodigoAgrupadorSATBLImp;
import com.obvivia.facturable.contabilidad.importacion.CuentaContable;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class ImportacionCuentasCompletoHelper implements Importador {

	@Override
	public ImportacionResumen importar(final StorageRequest archivo, final DBSessionTO sesionTO) {

		final ImportacionResumen resultado = new ImportacionResumen();

		CuentaContable importador = new CuentaContable(new ArrayList<>(), new CodigoAgrupadorSATBLImp().getByEntity(new CodigoAgrupadorSatTO(), sesionTO));

		// Validation and the later import both receive the literal 3 and the same session.
		ArrayList<String> validaciones = importador.validarArchivoCatalogoCompleto(archivo, 3, sesionTO);

		if (validaciones != null && validaciones.size() > 0) {
			resultado.setExitosa(false);
			resultado.setErrores(validaciones.size());
			resultado.setImportados(0);
			resultado.setNombreArchivo(archivo.getFileName());
			resultado.setTotalRegistros(0);

			resultado.setDetalleErrores(new ArrayList<>());
			// Each message becomes its own detail with row 0, so the error count equals the number
			// of messages; for example, three messages give errores 3 and three details.
			for (final String validacion : validaciones) {
				final ImportacionError error = new ImportacionError();
				error.setRenglon(0);
				error.setError(validacion);
				resultado.getDetalleErrores().add(error);
			}
		} else {

			final ArrayList<CuentaContableImportacionVO> importadas = importador.importarCatalogoCompleto(archivo, 3, sesionTO);
			resultado.setExitosa(true);
			resultado.setErrores(0);
			// The imported count is the size of the list the import returns, while the total stays
			// 0.
			resultado.setImportados(importadas.size());
			resultado.setNombreArchivo(archivo.getFileName());
			resultado.setTotalRegistros(0);
		}

		return resultado;
	}

}
