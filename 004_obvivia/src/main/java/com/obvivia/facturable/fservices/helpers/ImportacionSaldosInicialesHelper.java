/*
 * Imports opening account balances from an uploaded file and provides the matching template for
 * download. The file is validated first. If validation returns any messages, the import is
 * reported as failed, with each message listed as an error. Otherwise the parsed rows are stored
 * as balances for the month before the configured accounting start. When there are no rows,
 * nothing is stored but the import still counts as successful.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.EstadosFinancierosBLImp;
import com.obvivia.facturable.contabilidad.importacion.CuentaContableSaldo;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.SaldosInicialesRecordVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.importacion.ExportadorPlantilla;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.ArrayList;

public class ImportacionSaldosInicialesHelper implements Importador, ExportadorPlantilla{

	@Override
	public ImportacionResumen importar(StorageRequest request, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		CuentaContableSaldo importador = new CuentaContableSaldo();
		// A non-null, non-empty list means the file is rejected; null or empty lets the import
		// proceed.
		ArrayList<String> validaciones = importador.validarArchivo(request, session);
		ArrayList<SaldosInicialesRecordVO> saldos;
		if(validaciones != null && validaciones.size() > 0) {
			// The file is parsed here only to report its record count; nothing is stored in this
			// branch.
			saldos = importador.importarSaldos(request, session);
			resultado.setExitosa(false);
			resultado.setErrores(validaciones.size());
			resultado.setImportados(0);
			resultado.setNombreArchivo(request.getFileName());
			resultado.setTotalRegistros(saldos.size());
			resultado.setDetalleErrores(new ArrayList<>());
			for(String validacion : validaciones) {
				ImportacionError error = new ImportacionError();
				// Validation messages refer to the whole file rather than a row, so the row is set
				// to 0.
				error.setRenglon(0);
				error.setError(validacion);
				resultado.getDetalleErrores().add(error);
			}
		}else {
			saldos = importador.importarSaldos(request, session);
			if(saldos != null && saldos.size() > 0) {
				ConfiguracionBLImp confbl = new ConfiguracionBLImp();
				String to = confbl.getConfiguracionValor (Configuracion.CONTABILIDAD_INICIO_PERIODO.getConfiguracion(), session);
				// LocalDate.parse expects ISO yyyy-MM-dd and throws DateTimeParseException on any
				// other format.
				LocalDate inicio = LocalDate.parse(to);
				CuentaContableSaldoBLImp bl = new CuentaContableSaldoBLImp();
				EjercicioBLImp ebl = new EjercicioBLImp();
				EjercicioTO eje = ebl.getByYear(inicio.getYear(), session);
				// Initial balances belong to the month before the accounting start; January rolls back to December of the previous year
				int mes = inicio.getMonthValue();
				if(mes != 1) {
					// For example, a start month of 5 stores the balances as month 4 of the same
					// fiscal year.
					mes--;
				}else {
					eje = ebl.getByYear(eje.getEjercicio() - 1, session);
					mes = 12;
				}
				// The balances are applied to the manual-capture accounts for the chosen fiscal
				// year id and month.
				bl.asignarSaldosInicialesCuentasCapturaManual(eje.getIdEjercicio(), mes, saldos, session);
			}
			resultado.setExitosa(true);
			resultado.setErrores(0);
			// All parsed rows count as imported because the file passed validation.
			resultado.setImportados(saldos.size());
			resultado.setNombreArchivo(request.getFileName());
			resultado.setTotalRegistros(saldos.size());
		}

		return resultado;
	}

	@Override
	public ResultadoWS exportar(DBSessionTO usuario) {
		// The template is the base account catalog for initial balances, built by the financial
		// statements logic for this session.
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.exportarCatalogoBaseSaldosIniciales (usuario);
	}

}
