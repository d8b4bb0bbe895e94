/*
 * Imports trailers from a spreadsheet. importar maps each row after the header into a RemolqueTO,
 * procesarRemolques validates id, subtype and plate, and importaRemolques inserts or updates each
 * accepted trailer. Validation runs over a copy of the list and removes rejected entries from the
 * original, so only valid trailers reach the save loop. A plate must be unique both against the
 * database and within the file itself.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemolqueBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.reportes.utils.XlsReader;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionRemolqueHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportacionRemolqueHelper.class);
	
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
		File file = new File(rutaArchivo.getPathForFileSystem());
		DataFormatter formatter = new DataFormatter();
		List<RemolqueTO> remolques = XlsReader.read(file, false, row -> {
			// Row 0 is the header, and the mapper returns null for it.
			if (row.getRowNum() == 0) {
				return null;
			}
			try {
				RemolqueTO to = new RemolqueTO();
				// Id Remolque
				if (row.getCell(0) != null) {
					try {
						// A missing or non-numeric id becomes 0, which means the trailer will be
						// inserted.
						to.setId(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
					} catch (NumberFormatException e) {
						to.setId(0);
					}
				} else {
					to.setId(0);
				}				
				//Tipo Remolque				
				if (row.getCell(1) != null) {
					// The subtype text is converted to a CSubTipoRem value. An exception from this
					// conversion is caught below and makes the row null, which is later reported
					// as unreadable.
					to.setSubTipoRem(CSubTipoRem.fromValue(row.getCell(1).getStringCellValue()));
				}
				// Placa
				if (row.getCell(2) != null) {					
					to.setPlaca(formatter.formatCellValue(row.getCell(2)));					
				}
				// Número Económico
				if (row.getCell(3) != null) {					
					to.setNumeroEconomico(formatter.formatCellValue(row.getCell(3)));					
				}				
				return to;
			} catch (Exception e) {
				if (row != null) {
					logger.error(row.toString());
				}
				logger.error(e.getMessage());
				return null;
			}
		});		
		// Drops the first entry, the one produced for row 0, so it is neither counted in
		// totalRegistros nor reported as an error.
		remolques.remove(0);		
		return procesarRemolques(rutaArchivo, remolques, session);
	}
		
	private ImportacionResumen procesarRemolques(StorageRequest rutaArchivo, List<RemolqueTO> remolques, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		ConfiguracionBLImp configuracionBLImp = new ConfiguracionBLImp();
		configuracionBLImp.getConfiguracionValor("remolques.fiscales", session);
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		resultado.setTotalRegistros(remolques.size());
		RemolqueBLImp remolquesBLImp = new RemolqueBLImp();
		int index = 1;
		// Holds the plates accepted so far in this file; only the key matters. For example, take
		// two rows with plate ABC123 and no database match: the first is recorded, and the second
		// gets the within-import duplicate error.
		HashMap<String, Integer> placas = new HashMap<>();
		for (RemolqueTO remolque : new ArrayList<>(remolques)) {
			try {
				if (remolque == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no Importable. Error al leer el renglón."));
					remolques.remove(remolque);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);					
					// index advances for a null entry too, so later messages keep their position
					// in row order.
					index++;
					continue;
				}					
				boolean importar = true;				
				RemolqueTO rem = null;
				// The loaded trailer is kept in rem so the plate check can allow a row that keeps
				// its own plate.
				if (remolque.getId() > 0) {	
					rem = remolquesBLImp.getById(remolque.getId(), session);
					if ((rem == null || rem.getId() <= 0)) {
						resultado.getDetalleErrores().add(generaError(index, "Id Remolque Inválido"));
						importar = false;
					}
				}						
				// A missing subtype, or one whose value is empty, rejects the row.
				if (remolque.getSubTipoRem() == null || remolque.getSubTipoRem().value().isEmpty()) {
					resultado.getDetalleErrores().add(generaError(index, "El tipo remolque es requerido"));
					importar = false;
				}		
				if (remolque.getPlaca() != null && !remolque.getPlaca().isEmpty())  {
					// A plate that already exists in the database is rejected unless the row
					// has an id and keeps the plate of that same trailer.
					if (remolquesBLImp.validaPlacaRemolque(remolque.getPlaca(), session)
							&& !(rem != null && rem.getId() > 0 && remolque.getPlaca().equals(rem.getPlaca()))) {
						resultado.getDetalleErrores().add(generaError(index, "La placa ya existe"));
						importar = false;
					} else if (placas.containsKey(remolque.getPlaca())) {
						resultado.getDetalleErrores().add(generaError(index, "La placa ya existe dentro de la importación"));
						importar = false;
					} else {
						placas.put(remolque.getPlaca(), 1);
					}
				} else {
					resultado.getDetalleErrores().add(generaError(index, "La placa es requerida"));
					importar = false;					
				}				
				// A rejected row counts as a single error even when it collected several messages.
				if (!importar) {
					remolques.remove(remolque);					
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);					
				}				
				index++;
			} catch (RuntimeException e) {
				logger.error("Error al leer un registro", e);				
				if (remolque != null) {
					logger.error("index:" + index + " " + remolque.toString());
				}
			}
		}		
		// Save errors are reported with row 0. A runtime exception here is only logged and changes
		// neither errores nor importados.
		if (remolques != null && remolques.size() > 0) {
			for (RemolqueTO remolque : remolques) {
				try {					
					ResultadoWS resultadoWS = importaRemolques(remolque, session);
					if (resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores() + 1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el remolque: " + remolque.getPlaca()));
						resultado.setExitosa(false);						
					} else {						
						resultado.setImportados(resultado.getImportados() + 1);						
					}
				} catch (RuntimeException e) {
					logger.error("Error al leer un registro", e);					
					if (remolque != null) {
						logger.error(remolque.toString());
					}
				}
			}
		}		
		return resultado;
	}
	private ImportacionError generaError(int idRegistro, String error) {
		ImportacionError resultado = new ImportacionError();		
		resultado.setRenglon(idRegistro);
		resultado.setError(error);		
		return resultado;
	}
	
	/**
	 * Copies id, plate, subtype and economic number into a new RemolqueTO. An id of 0 inserts and,
	 * on success, writes the generated valor back into the caller's remolque; any other id
	 * updates. A result of 0 is returned immediately.
	 */
	private ResultadoWS importaRemolques(RemolqueTO remolque, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		RemolqueBLImp remolqueBL = new RemolqueBLImp();
		//Se setean datos 
		RemolqueTO remolqueTO = new RemolqueTO();
		remolqueTO.setId(remolque.getId());
		remolqueTO.setPlaca(remolque.getPlaca());
		remolqueTO.setSubTipoRem(remolque.getSubTipoRem());
		remolqueTO.setNumeroEconomico(remolque.getNumeroEconomico());		
		if (remolqueTO.getId() == 0) {
			resultado = remolqueBL.insert(remolqueTO, session);
			if (resultado.getResultado() == 0) {
				return resultado;
			}
			remolque.setId(resultado.getValor());
			remolqueTO.setId(resultado.getValor());			
		} else {
			resultado = remolqueBL.update(remolqueTO, session);
			if (resultado.getResultado() == 0) {
				return resultado;
			}
		}
		return resultado;
	}
}
