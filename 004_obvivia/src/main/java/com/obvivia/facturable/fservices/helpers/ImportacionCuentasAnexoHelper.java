/*
 * Imports an annex account catalogue file in two phases. It first validates the whole file, and it
 * runs the import only when validation returns no messages. Either outcome is reported as an
 * ImportacionResumen. The CuentaContable worker is built from the existing accounts and the SAT
 * grouping codes, both loaded through the session, so both queries run before the file is read.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.contabilidad.blImp.CodigoAgrupadorSATBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.importacion.CuentaContable;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class ImportacionCuentasAnexoHelper implements Importador {

	@Override
	public ImportacionResumen importar(final StorageRequest archivo, final DBSessionTO sesionTO) {

		ImportacionResumen resultado = new ImportacionResumen();
		// Both lookups use the same session that is later passed to validation and import.
		CuentaContable importador = new CuentaContable(new CuentaContableBLImp().getByEntity(new CuentaContableTO(), sesionTO),
				new CodigoAgrupadorSATBLImp().getByEntity(new CodigoAgrupadorSatTO(), sesionTO));

		ArrayList<String> validaciones = importador.validarArchivoAnexoCatalogo(archivo, sesionTO);

		// A null message list is treated like an empty one and lets the import run. Validation
		// messages carry no row number, so every error detail gets row 0.
		if (validaciones != null && validaciones.size() > 0) {
			resultado.setExitosa(false);
			resultado.setErrores(validaciones.size());
			resultado.setImportados(0);
			resultado.setNombreArchivo(archivo.getFileName());
			resultado.setTotalRegistros(0);

			resultado.setDetalleErrores(new ArrayList<>());
			for (String validacion : validaciones) {
				final ImportacionError error = new ImportacionError();
				error.setRenglon(0);
				error.setError(validacion);
				resultado.getDetalleErrores().add(error);
			}
		} else {

			ArrayList<CuentaContableImportacionVO> importadas = importador.importarAnexoCatalogo(archivo, sesionTO);
			resultado.setExitosa(true);
			resultado.setErrores(0);
			resultado.setImportados(importadas.size());
			resultado.setNombreArchivo(archivo.getFileName());
			// The total record count stays 0 on both paths; only the imported count reflects the
			// file's content.
			resultado.setTotalRegistros(0);
		}

		return resultado;
	}

}
