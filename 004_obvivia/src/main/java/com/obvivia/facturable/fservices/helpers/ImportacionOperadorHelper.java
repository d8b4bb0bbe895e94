/*
 * Reads operator records from a spreadsheet, validates them and then inserts or updates the ones
 * that pass, returning a summary with per-row errors. importar maps each sheet row to an
 * OperadorTO through XlsReader, turns rows that fail to read into null entries, and hands the list
 * to validarOperadores. That method records errors and prunes failing entries from the list, then
 * saves what is left through importaOperador, which chooses update or insert by the id. Error
 * details, counters and the success flag all accumulate in one ImportacionResumen.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionOperadorHelper {

	private static final Logger logger = LoggerFactory.getLogger(ImportacionOperadorHelper.class);

	public ImportacionResumen importar(final StorageRequest rutaArchivo, final DBSessionTO dbSessionTO) {

		// The spreadsheet is opened from the storage request's local file-system path.
		File file = new File(rutaArchivo.getPathForFileSystem());

		// The id cell is rendered through DataFormatter, so a numeric cell can be parsed. The
		// other columns use getStringCellValue, which in POI throws for numeric cells and sends
		// the row to the catch below.
		DataFormatter formatter = new DataFormatter();

		List<OperadorTO> operadores = XlsReader.read(file, false, row -> {
			if (row.getRowNum() == 0) {// omitimos encabezados
				return null;
			}
			try {
				final OperadorTO to = new OperadorTO();
				final PaisTO residenciaTO = new PaisTO();
				final DireccionDTO direccionDTO = new DireccionDTO();

				// A missing or non-numeric id becomes 0; for example, text "abc" fails parseInt
				// and yields 0, which importaOperador later treats as an insert.
				if (row.getCell(0) != null) {
					try {
						to.setId(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
					} catch (NumberFormatException e) {
						to.setId(0);
					}
				} else {
					to.setId(0);
				}
				// Columns 1 to 15 are fixed positions: the names, code, RFC, tax registration
				// number, licence, country, then the address parts. A missing cell leaves its
				// field null, which validation reports for the fields it checks.
				if (row.getCell(1) != null) {
					to.setNombre(row.getCell(1).getStringCellValue());
				}
				if (row.getCell(2) != null) {
					to.setApellidoPaterno(row.getCell(2).getStringCellValue());
				}
				if (row.getCell(3) != null) {
					to.setApellidoMaterno(row.getCell(3).getStringCellValue());
				}
				if (row.getCell(4) != null) {
					to.setCodigo(row.getCell(4).getStringCellValue());
				}
				if (row.getCell(5) != null) {
					to.setRfc(row.getCell(5).getStringCellValue());
				}
				if (row.getCell(6) != null) {
					to.setNumRegIdTrib(row.getCell(6).getStringCellValue());
				}
				if (row.getCell(7) != null) {
					to.setNumLicencia(row.getCell(7).getStringCellValue());
				}
				if (row.getCell(8) != null) {
					residenciaTO.setpais(row.getCell(8).getStringCellValue());
				}
				if (row.getCell(9) != null) {
					direccionDTO.setCalle(row.getCell(9).getStringCellValue());
				}
				if (row.getCell(10) != null) {
					direccionDTO.setNumExterior(row.getCell(10).getStringCellValue());
				}
				if (row.getCell(11) != null) {
					direccionDTO.setNumInterior(row.getCell(11).getStringCellValue());
				}
				if (row.getCell(12) != null) {
					direccionDTO.setReferencia(row.getCell(12).getStringCellValue());
				}
				if (row.getCell(13) != null) {
					direccionDTO.setCodigoPostal(row.getCell(13).getStringCellValue());
				}
				if (row.getCell(14) != null) {
					direccionDTO.setColonia(row.getCell(14).getStringCellValue());
				}
				if (row.getCell(15) != null) {
					direccionDTO.setLocalidad(row.getCell(15).getStringCellValue());
				}
				// Address and residence objects are attached even when empty, so rows built here
				// never reach validation with a null address or residence.
				to.setDireccion(direccionDTO);
				to.setResidenciaFiscal(residenciaTO);
				return to;
			} catch (Exception e) {
				logger.error(row.toString());
				return null;
			}
		});
		operadores.remove(0);
		return validarOperadores(rutaArchivo, operadores, dbSessionTO);
	}

	private ImportacionResumen validarOperadores(final StorageRequest rutaArchivo, final List<OperadorTO> operadores,
			final DBSessionTO dbSessionTO) {
		final ImportacionResumen resultado = new ImportacionResumen();

		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		// The total counts every entry read, including null ones that are reported as unreadable.
		resultado.setTotalRegistros(operadores.size());

		final OperadorBLImp operadorBLImp = new OperadorBLImp();
		// index is the 1-based position that is reported as the error row.
		int index = 1;
		// Iterating over a copy lets entries be removed from operadores inside the loop without a
		// ConcurrentModificationException. Whatever remains in operadores after this loop is saved
		// below.
		for (OperadorTO operador : new ArrayList<>(operadores)) {
			try {
				if (operador == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
					operadores.remove(index - 1);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
					continue;
				} else {
					// All checks run even after one fails, so a single row can add several error
					// details but adds only one to the error count.
					boolean importar = true;
					// A positive id must already exist in the database; ids of 0 or below skip
					// this lookup.
					if (operador.getId() > 0) {
						OperadorTO ope = operadorBLImp.getById(operador.getId(), dbSessionTO);
						if (ope == null || ope.getId() <= 0) {
							resultado.getDetalleErrores().add(generaError(index, "Id Operador Inválido"));
							importar = false;
						}
					}
					if (operador.getNombre() == null || operador.getNombre().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El nombre del operador es requerido"));
						importar = false;
					}
					if (operador.getApellidoPaterno() == null || operador.getApellidoPaterno().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El apellido paterno del operador es requerido"));
						importar = false;
					}
					if (operador.getApellidoMaterno() == null || operador.getApellidoMaterno().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El apellido materno del operador es requerido"));
						importar = false;
					}
					if (operador.getCodigo() == null || operador.getCodigo().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El codigo del operador es requerido"));
						importar = false;
					}
					// The RFC XEXX010101000 turns on the foreign-operator checks, which then also
					// require a tax registration number and a country of fiscal residence. Any
					// other non-empty RFC passes this check.
					if (operador.getRfc() != null && !operador.getRfc().isEmpty()) {
						if (operador.getRfc().equals("XEXX010101000")) {
							if (operador.getNumRegIdTrib() == null || operador.getNumRegIdTrib().isEmpty()) {
								resultado.getDetalleErrores().add(generaError(index, "El NRIT del operador es requerido para operadores extranjeros"));
								importar = false;
							}
							if (operador.getResidenciaFiscal() == null || operador.getResidenciaFiscal().getpais() == null
									|| operador.getResidenciaFiscal().getpais().isEmpty()) {
								resultado.getDetalleErrores().add(generaError(index, "La residencia fiscal del operador es requerida para operadores extranjeros"));
								importar = false;
							}
						}
					} else {
						resultado.getDetalleErrores().add(generaError(index, "El RFC del operador es requerido"));
						importar = false;
					}
					if (operador.getNumLicencia() == null || operador.getNumLicencia().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "La licencia del operador es requerida"));
						importar = false;
					}
					// Of the address, only street, colonia and postal code are required; exterior
					// number, interior number, reference and locality are optional.
					if (operador.getDireccion() != null) {
						if (operador.getDireccion().getCalle() == null || operador.getDireccion().getCalle().isEmpty()) {
							resultado.getDetalleErrores().add(generaError(index, "La calle es requerida"));
							importar = false;
						}
						if (operador.getDireccion().getColonia() == null || operador.getDireccion().getColonia().isEmpty()) {
							resultado.getDetalleErrores().add(generaError(index, "La colonia es requerida"));
							importar = false;
						}
						if (operador.getDireccion().getCodigoPostal() == null || operador.getDireccion().getCodigoPostal().isEmpty()) {
							resultado.getDetalleErrores().add(generaError(index, "El código postal es requerido"));
							importar = false;
						}
					}
					// A failing row is removed from the list to be saved, adds one to the error
					// count and marks the summary as unsuccessful.
					if (!importar) {
						operadores.remove(operador);
						resultado.setErrores(resultado.getErrores() + 1);
						resultado.setExitosa(false);
					}
				}
				index++;
			} catch (RuntimeException e) {
				logger.error("Error al leer un registro", e);
				if (operador != null) {
					logger.error("index:{} {}", index, operador);
				}
			}
		}

		// Saving starts only after every row has been checked, so a file with some bad rows still
		// saves its good ones.
		if (!operadores.isEmpty()) {
			for (OperadorTO operador : operadores) {
				try {
					final ResultadoWS resultadoWS = importaOperador(operador, dbSessionTO);
					// A result of 0 means the save failed. The error uses row 0 and names the
					// operator id instead of a row position.
					if (resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores() + 1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el operador: " + operador.getId()));
						resultado.setExitosa(false);
						continue;
					}
					resultado.setImportados(resultado.getImportados() + 1);
				} catch (RuntimeException e) {
					logger.error("Error al leer un registro", e);
					if (operador != null) {
						logger.error(operador.toString());
					}
				}
			}
		}
		return resultado;
	}

	/**
	 * Builds one error detail from a row number and a message.
	 */
	private ImportacionError generaError(int idRegistro, String error) {
		final ImportacionError resultado = new ImportacionError();
		resultado.setRenglon(idRegistro);
		resultado.setError(error);
		return resultado;
	}

	/**
	 * Sets the operator type before saving. A nonzero id, negative ones included, goes to update,
	 * and id 0 goes to insert. On a successful insert, the new id from getValor is written back
	 * into the operator.
	 */
	private ResultadoWS importaOperador(OperadorTO operador, DBSessionTO dbSessionTO) {
		OperadorBLImp operadorBLImp = new OperadorBLImp();
		ResultadoWS resultado;
		operador.setIdTipoOperador(TipoOperador.OPERADOR.getTipo());
		if (operador.getId() != 0) {
			resultado = operadorBLImp.updateOperador(operador, dbSessionTO);
			if (resultado.getResultado() == 0) {
				return resultado;
			}
		} else {
			resultado = operadorBLImp.insertOperador(operador, dbSessionTO);
			if (resultado.getResultado() == 0) {
				return resultado;
			}
			operador.setId(resultado.getValor());
		}
		return resultado;
	}
}
