/*
 * Imports lessee operators from a spreadsheet. importar maps each data row into an OperadorTO,
 * validarArrendatario checks every record and collects per-record errors into an
 * ImportacionResumen, and importaArrendatario saves each surviving record, updating when it
 * carries an id and inserting otherwise. Validation runs over a copy of the list while rejected
 * records are removed from the original, so only records that passed all checks reach the save
 * loop. No state is kept between calls; each step creates its own business-logic objects.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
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
import java.util.Objects;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionArrendatarioHelper {

	private static final Logger logger = LoggerFactory.getLogger(ImportacionArrendatarioHelper.class);

	/**
	 * Reads the file at the request's file-system path and turns each row into an OperadorTO; a
	 * row whose parsing throws becomes null, so the validator can report it instead of the whole
	 * import stopping.
	 */
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
		File file = new File(rutaArchivo.getPathForFileSystem());
		DataFormatter formatter = new DataFormatter();
		List<OperadorTO> operadores = XlsReader.read(file, false, row -> {
			// Row 0 holds the column headers and is mapped to null rather than parsed.
			if(row.getRowNum()==0) return null;
			try {
				OperadorTO to = new OperadorTO();
				PaisTO residenciaTO = new PaisTO();
				DireccionDTO direccionDTO = new DireccionDTO();

				// The id comes from the cell's displayed text; a blank or non-numeric cell yields
				// 0, which later selects an insert. For example "12" gives id 12 and an update,
				// while "abc" gives 0 and a new record.
				if (row.getCell(0) != null)
					try {
						to.setId(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
					} catch (NumberFormatException e) {
						to.setId(0);
					}
                else
                    to.setId(0);

				// getStringCellValue throws on a numeric cell, which the outer catch turns into a
				// null row, so these text columns must be stored as text in the sheet.
				if (row.getCell(1) != null) to.setNombre(row.getCell(1).getStringCellValue());
				if (row.getCell(2) != null) to.setApellidoPaterno(row.getCell(2).getStringCellValue());
				if (row.getCell(3) != null) to.setApellidoMaterno(row.getCell(3).getStringCellValue());
				if (row.getCell(4) != null) to.setCodigo(row.getCell(4).getStringCellValue());
				if (row.getCell(5) != null) to.setRfc(row.getCell(5).getStringCellValue());
                if (row.getCell(6) != null) to.setNumRegIdTrib(row.getCell(6).getStringCellValue());

				if (row.getCell(7) != null) {
					to.setPartesTransporte(new ArrayList<>());
					// Column 7 holds comma-separated claves; e.g. "x, y" becomes two lookups of
					// "x" and "y" after trimming. A null returned by the lookup is kept here and
					// rejected later by the validator.
					String[] partesTransArray = row.getCell(7).getStringCellValue().split(",");

					for (String parteTrans:partesTransArray) {
						to.getPartesTransporte().add(ParteTransporte.fromClaveToParteTransporte(parteTrans.trim()));
					}
				}

                // residenciaTO is attached to the operator only when column 8 is present.
                if (row.getCell(8) != null) {
                    residenciaTO.setpais(row.getCell(8).getStringCellValue());
                    to.setResidenciaFiscal(residenciaTO);
                }

				if (row.getCell(9) != null) direccionDTO.setCalle(row.getCell(9).getStringCellValue());
				// House numbers and postal code go through the formatter, so a numeric cell yields
				// its displayed text instead of throwing.
				if (row.getCell(10) != null) direccionDTO.setNumExterior(formatter.formatCellValue(row.getCell(10)));
				if (row.getCell(11) != null) direccionDTO.setNumInterior(formatter.formatCellValue(row.getCell(11)));
				if (row.getCell(12) != null) direccionDTO.setReferencia(row.getCell(12).getStringCellValue());
				if (row.getCell(13) != null) direccionDTO.setCodigoPostal(formatter.formatCellValue(row.getCell(13)));
				if (row.getCell(14) != null) direccionDTO.setColonia(row.getCell(14).getStringCellValue());
				if (row.getCell(15) != null) direccionDTO.setLocalidad(row.getCell(15).getStringCellValue());

				// The address object is attached even when every address cell is missing, so the
				// validator's address checks always apply to parsed rows and calle, colonia and
				// código postal become mandatory.
				to.setDireccion(direccionDTO);
				return to;
			}catch(Exception e) {
				logger.error(row.toString());
				return null;
			}
		});
		// Drops the first element before validation, so it is not counted in the total; row 0 was
		// mapped to null above.
		operadores.remove(0);
		return validarArrendatario(rutaArchivo, operadores, session);
	}

	/**
	 * Runs every check on each record rather than stopping at the first failure, so one row can
	 * add several detail messages while errores grows by one per rejected record. Rejected records
	 * are removed from the list passed in; the rest are then saved and counted in importados.
	 */
	private ImportacionResumen validarArrendatario(StorageRequest rutaArchivo, List<OperadorTO> arrendatarios, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		// The total counts every element handed in, null rows included, before any are rejected.
		resultado.setTotalRegistros(arrendatarios.size());

		OperadorBLImp operadorBLImp = new OperadorBLImp();
		OperadorTO operador = null;

		// index is the 1-based position of the record in the list and is what each error entry
		// reports as renglon.
		int index = 1;
		// Iterating a copy lets the loop remove rejected records from the original list without a
		// ConcurrentModificationException.
		for(OperadorTO arrendatario: new ArrayList<>(arrendatarios)) {
			try{
                if(arrendatario == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
					arrendatarios.remove(arrendatario);
                    resultado.setErrores(resultado.getErrores() + 1);
                    resultado.setExitosa(false);
                    index++;
                    continue;
                }
                boolean importar = true;

                // A positive id must already exist; an id of 0 skips this lookup and is saved
                // later as a new record.
                if(arrendatario.getId() > 0){
                    operador = operadorBLImp.getById(arrendatario.getId(), session);
                    if(operador == null || operador.getId() <= 0) {
                        resultado.getDetalleErrores().add(generaError(index, "Id Operador Inválido"));
                        importar = false;
                    }
                }
                if(arrendatario.getNombre() == null || arrendatario.getNombre().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El nombre del arrendatario es requerido"));
                    importar = false;
                }
                if(arrendatario.getApellidoPaterno() == null || arrendatario.getApellidoPaterno().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El apellido paterno del arrendatario es requerido"));
                    importar = false;
                }
                if(arrendatario.getApellidoMaterno() == null || arrendatario.getApellidoMaterno().isEmpty()) {
                    resultado.getDetalleErrores().add(generaError(index, "El apellido materno del arrendatario es requerido"));
                    importar = false;
                }

                if(arrendatario.getCodigo() == null || arrendatario.getCodigo().isEmpty()) {
					resultado.getDetalleErrores().add(generaError(index, "El codigo del arrendatario es requerido"));
					importar = false;
				}

                if(arrendatario.getRfc() == null || arrendatario.getRfc().isEmpty()) {
					resultado.getDetalleErrores().add(generaError(index, "El RFC del arrendatario es requerido"));
					importar = false;
				} else {
					// For this RFC value, which the messages tie to foreign lessees, the NRIT and
					// a non-empty residence country are also required; other RFCs skip both
					// checks.
					if(arrendatario.getRfc().equals("XEXX010101000")) {
						if(arrendatario.getNumRegIdTrib() == null || arrendatario.getNumRegIdTrib().isEmpty()){
							resultado.getDetalleErrores().add(generaError(index, "El NRIT del arrendatario es requerido para arrendatarios extranjeros"));
							importar = false;
						}
						if(arrendatario.getResidenciaFiscal() == null || arrendatario.getResidenciaFiscal().getpais().isEmpty()) {
							resultado.getDetalleErrores().add(generaError(index, "La residencia fiscal del arrendatario es requerida para arrendatarios extranjeros"));
							importar = false;
						}
					}
				}

				// At least one parte transporte is needed, and any null entry produced by the
				// column-7 lookup rejects the record.
				if(arrendatario.getPartesTransporte() == null || arrendatario.getPartesTransporte().isEmpty()) {
					resultado.getDetalleErrores().add(generaError(index, "La parte transporte del arrendatario es requerida"));
					importar = false;
				} else {
					if(arrendatario.getPartesTransporte().stream().anyMatch(Objects::isNull)) {
						resultado.getDetalleErrores()
								.add(generaError(index, "La parte transporte del arrendatario no es valida"));
						importar = false;
					}
				}

                // These checks run only when an address is present, which is always the case for
                // records built by importar.
                if(arrendatario.getDireccion() != null) {
                    if(arrendatario.getDireccion().getCalle() == null || arrendatario.getDireccion().getCalle().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "La calle es requerida"));
                        importar = false;
                    }
                    if(arrendatario.getDireccion().getColonia() == null || arrendatario.getDireccion().getColonia().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "La colonia es requerida"));
                        importar = false;
                    }
                    if(arrendatario.getDireccion().getCodigoPostal() == null || arrendatario.getDireccion().getCodigoPostal().isEmpty()) {
                        resultado.getDetalleErrores().add(generaError(index, "El código postal es requerido"));
                        importar = false;
                    }
                }

				// A rejected record counts once in errores however many messages it produced.
				if(!importar) {
					arrendatarios.remove(arrendatario);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
				}

				// index advances once per record, including nulls and records whose checks throw.
				index++;			
			} catch(RuntimeException e) {
				logger.error("Error al leer un registro", e);
				if(arrendatario != null) {
                    logger.error("index:" + index + " " + arrendatario.getId() );
                }
				arrendatarios.remove(arrendatario);
				resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al validar el registro."));
				resultado.setErrores(resultado.getErrores() + 1);
				resultado.setExitosa(false);
				index++;
			}

		}
		// Saving starts only after all records are validated. A save result of 0 counts as a
		// failure, and these errors use renglon 0 because this loop does not track record
		// positions.
		if(!arrendatarios.isEmpty()) {
			for(OperadorTO arrendatario: arrendatarios) {
				try {
					ResultadoWS resultadoWS = importaArrendatario(arrendatario, session);
					if(resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores()+1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el arrendatario: "+arrendatario.getId()));
						resultado.setExitosa(false);
						continue ;
					}
					resultado.setImportados(resultado.getImportados()+1);
				} catch(RuntimeException e) {
					logger.error("Error al leer un registro", e);
					if (arrendatario != null) {
						logger.error(arrendatario.toString());
					}
					resultado.setErrores(resultado.getErrores()+1);
					resultado.getDetalleErrores().add(generaError(0, "Error al guardar el arrendatario"));
					resultado.setExitosa(false);
				}
			}
		}
		return resultado;
	}

	/**
	 * Builds one detail entry; idRegistro is the record position from validation, or 0 for save
	 * failures.
	 */
	private ImportacionError generaError(int idRegistro, String error) {
		ImportacionError resultado = new ImportacionError();
		resultado.setRenglon(idRegistro);
		resultado.setError(error);
		return resultado;
	}

	/**
	 * Forces the operator type to ARRENDATARIO before saving, so an update also resets the type. A
	 * non-zero id updates; an id of 0 inserts and copies the new id from getValor onto the record,
	 * e.g. an insert returning valor 57 leaves the record with id 57. A failed save returns its
	 * result without touching the id.
	 */
	private ResultadoWS importaArrendatario(OperadorTO arrendatario, DBSessionTO session) {
		OperadorBLImp operadorBLImp = new OperadorBLImp();
		ResultadoWS resultado;
		arrendatario.setIdTipoOperador(TipoOperador.ARRENDATARIO.getTipo());
		
		if(arrendatario.getId() != 0) {
			resultado = operadorBLImp.updateOperador(arrendatario, session);
			if(resultado.getResultado() == 0)
				return resultado;
		}
		else {
			resultado = operadorBLImp.insertOperador(arrendatario, session);
			if(resultado.getResultado() == 0)
				return resultado;
			arrendatario.setId(resultado.getValor());
		}
		return resultado;
	}
	
}
