/*
 * Imports trucks from a spreadsheet. importar maps each data row into a CamionTO, validarCamiones
 * checks required fields, paired permit and insurance fields and plate uniqueness against both the
 * database and earlier rows of the same file, then importaCamiones saves each record that passed.
 * Rejected records are removed from the list during validation, which iterates a copy, so only
 * accepted records reach the save loop. Each step creates its own business-logic objects and keeps
 * no state between calls.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CConfigAutotransporte;
import com.obvivia.facturable.comprobantesFiscales.blImp.CamionBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportacionCamionHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(ImportacionCamionHelper.class);
	
	/**
	 * Maps every data row into a CamionTO and passes the list to validation; rows that fail to
	 * parse become null entries that validation reports.
	 */
	public ImportacionResumen importar(StorageRequest rutaArchivo, DBSessionTO session) {
		File file = new File(rutaArchivo.getPathForFileSystem());
		DataFormatter formatter = new DataFormatter();
		List<CamionTO> camiones = XlsReader.read(file, true, row -> {
			// Row 0 holds the column headers and is mapped to null rather than parsed.
			if (row.getRowNum() == 0) return null;
			try {
				CamionTO camion = new CamionTO();
				
				//Id
				if (row.getCell(0) != null)
					try {
						camion.setId(Integer.parseInt(formatter.formatCellValue(row.getCell(0))));
					} catch (NumberFormatException e) {
						camion.setId(0);
					}
				else
					camion.setId(0);

				//Configuracion Vehicular
				if (row.getCell(1) != null)
					camion.setConfigVehicular(CConfigAutotransporte.fromValue(row.getCell(1).getStringCellValue()));
				
				
				//Placa
				if (row.getCell(2) != null) camion.setPlacaVM(row.getCell(2).getStringCellValue());

				//Modelo
				if (row.getCell(3) != null)
					camion.setAnioModeloVM(Integer.parseInt(formatter.formatCellValue(row.getCell(3))));
				
				//Id Operador
				if (row.getCell(4) != null)
					camion.setIdOperador(Integer.parseInt(formatter.formatCellValue(row.getCell(4))));
					
				//Perm SCT
				if (row.getCell(5) != null) camion.setPermSCT(row.getCell(5).getStringCellValue());

				//Num Permiso SCT
				if (row.getCell(6) != null) camion.setNumPermisoSCT(row.getCell(6).getStringCellValue());

				//Nombre Aseguradora (Resp Civil)
				if (row.getCell(7) != null) camion.setNombreAseg(row.getCell(7).getStringCellValue());

				//Num Poliza Seguro (Resp Civil)
				if (row.getCell(8) != null) camion.setNumPolizaSeguro(row.getCell(8).getStringCellValue());

				//Nombre Aseguradora (Medio Ambiente)
				if (row.getCell(9) != null) camion.setNombreAsegMA(row.getCell(9).getStringCellValue());

				//Num Poliza Seguro (Medio Ambiente)
				if (row.getCell(10) != null) camion.setNumPolizaSeguroMA(row.getCell(10).getStringCellValue());

				//Nombre Aseguradora (Carga)
				if (row.getCell(11) != null) camion.setNombreAsegC(row.getCell(11).getStringCellValue());

				//Num Poliza Seguro (Carga)
				if (row.getCell(12) != null) camion.setNumPolizaSeguroC(row.getCell(12).getStringCellValue());

				return camion;
			}catch(Exception e) {
				logger.error(row.toString());
				logger.error(e.getMessage());
				return null;
			}
		});
		return validarCamiones(rutaArchivo, camiones, session);
	}

	/**
	 * Gathers every failing message for a record instead of stopping at the first, counting one
	 * error per rejected record, removes rejected records from the list passed in, and then saves
	 * the rest, counting successes in importados.
	 */
	private ImportacionResumen validarCamiones(StorageRequest rutaArchivo, List<CamionTO> camiones, DBSessionTO session) {
		ImportacionResumen resultado = new ImportacionResumen();
		resultado.setNombreArchivo(FileUtilities.getNombreArchivoSinRuta(rutaArchivo.getPathForFileSystem()));
		// The total counts every element handed in, null rows included.
		resultado.setTotalRegistros(camiones.size());

		CamionBLImp camionBLImp = new CamionBLImp();
		CamionTO camion1 = null;

		int index = 1;
		// Plates accepted so far in this file; only the keys matter, so the map acts as a set for
		// catching duplicates within one import.
		HashMap<String, Integer> placas = new HashMap<>();
		// Iterating a copy lets the loop remove rejected records from the original list without a
		// ConcurrentModificationException.
		for(CamionTO camion: new ArrayList<>(camiones)) {
			try{
				if(camion == null) {
					resultado.getDetalleErrores().add(generaError(index, "Registro no importable. Error al leer el renglón."));
					camiones.remove(camion);
					resultado.setErrores(resultado.getErrores() + 1);
					resultado.setExitosa(false);
					continue;
				}
				boolean importar = true;

				// A positive id must already exist; an id of 0 skips this lookup and is saved
				// later as a new record.
				if(camion.getId() > 0){
					camion1 = camionBLImp.getById(camion.getId(), session);
					if(camion1 == null || camion1.getId() <= 0) {
						resultado.getDetalleErrores().add(generaError(index, "Id Camion Inválido"));
						importar = false;
					}
				}

				if(camion.getConfigVehicular() == null || camion.getConfigVehicular().value().isEmpty()) {
					resultado.getDetalleErrores().add(generaError(index, "La configuración vehicular es requerida"));
					importar = false;
				}

				// A plate is rejected if the database already has it and the row is new, if it
				// belongs to a stored record with a different id, or if an earlier row of this
				// file registered it. E.g. two new rows with plate P unknown to the database: the
				// first is registered, the second fails as a duplicate within the import. An
				// update row whose plate matches its own record passes.
				if(camion.getPlacaVM() != null && !camion.getPlacaVM().isEmpty()) {
					CamionTO conPlaca = camionBLImp.getByPlaca(camion.getPlacaVM(), session);
					if(conPlaca != null && camion.getId() == 0) {
						resultado.getDetalleErrores().add(generaError(index, "La placa ya existe"));
						importar = false;
					} else if (conPlaca != null && conPlaca.getId() != camion.getId()) {
						resultado.getDetalleErrores()
								.add(generaError(index, "Se intenta actualizar pero la placa ya existe en otro registro"));
						importar = false;
					} else if (placas.containsKey(camion.getPlacaVM())) {
						resultado.getDetalleErrores()
								.add(generaError(index, "La placa ya existe dentro de la importación"));
						importar = false;
					} else {
						// The plate is registered even if the row fails a later check, so a repeat
						// of it further down is still rejected.
						placas.put(camion.getPlacaVM(), 1);
					}
				} else {
					resultado.getDetalleErrores().add(generaError(index, "La placa es requerida"));
					importar = false;
				}

				// 0 is the value left when the modelo or operator cell is absent.
				if(camion.getAnioModeloVM() == 0) {
					resultado.getDetalleErrores().add(generaError(index, "El modelo es requerido"));
					importar = false;
				}
				
				if(camion.getIdOperador()==0) {
					resultado.getDetalleErrores().add(generaError(index, "El operador es requerido"));
					importar = false;
				}

				// Permit and insurer pairs are conditional: a permit type or insurer name that is
				// present needs its number, while a pair whose first field is blank is not
				// checked.
				if(camion.getPermSCT() != null && !camion.getPermSCT().isEmpty()) {
					if(camion.getNumPermisoSCT()== null || camion.getNumPermisoSCT().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El num. de permiso es requerido"));
						importar = false;
					}
				}

				if(camion.getNombreAseg() != null && !camion.getNombreAseg().isEmpty()) {
					if(camion.getNumPolizaSeguro()== null || camion.getNumPolizaSeguro().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El num. de poliza (resp. civil) es requerido"));
						importar = false;
					}
				}

				if(camion.getNombreAsegMA() != null && !camion.getNombreAsegMA().isEmpty()) {
					if(camion.getNumPolizaSeguroMA()== null || camion.getNumPolizaSeguroMA().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El num. de poliza (medio ambiente) es requerido"));
						importar = false;
					}
				}

				if(camion.getNombreAsegC() != null && !camion.getNombreAsegC().isEmpty()) {
					if(camion.getNumPolizaSeguroC()== null || camion.getNumPolizaSeguroC().isEmpty()) {
						resultado.getDetalleErrores().add(generaError(index, "El num. de poliza (carga) es requerido"));
						importar = false;
					}
				}

				// A rejected record counts once in errores however many messages it produced.
				if(!importar) {
					camiones.remove(camion);
					resultado.setErrores(resultado.getErrores() + 1);
					if (camiones.isEmpty()) {
						resultado.setExitosa(false);
					}
				}
				index++;			
			} catch(RuntimeException e) {
				logger.error("Error al leer un registro", e);
				if(camion != null) logger.error("index: " + index + " : " + camion);
				resultado.getDetalleErrores().add(generaError(index, "Registro no importable. Error al validar el renglón."));
				camiones.remove(camion);
				resultado.setErrores(resultado.getErrores() + 1);
				resultado.setExitosa(false);
			}

		}
		// Records whose validation threw were removed above and are not saved.
		if(!camiones.isEmpty()) {
			// A save result of 0 counts as a failure, reported with renglon 0 and the plate, since
			// this loop does not track record positions.
			for(CamionTO camion: camiones) {
				try {
					ResultadoWS resultadoWS = importaCamiones(camion, session);
					if(resultadoWS.getResultado() == 0) {
						resultado.setErrores(resultado.getErrores()+1);
						resultado.getDetalleErrores().add(generaError(0, "Error al guardar el camion: "+camion.getPlacaVM()));
						resultado.setExitosa(false);
						continue ;
					}
					resultado.setImportados(resultado.getImportados()+1);
				} catch(RuntimeException e) {
					logger.error("Error al leer un registro", e);
					if(camion != null) logger.error(camion.toString());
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
	 * Copies the listed fields into a fresh CamionTO and saves that copy: a non-zero id updates,
	 * while an id of 0 inserts and the id returned in getValor is written back to both the copy
	 * and the original record. A failed save returns its result without touching either id.
	 */
	private ResultadoWS importaCamiones(CamionTO camion, DBSessionTO session) {
		CamionBLImp camionBLImp = new CamionBLImp();
		ResultadoWS resultado;
		CamionTO camionTO = new CamionTO();
		
		
		//Id
		camionTO.setId(camion.getId());
		//Configuracion Vehicular
		camionTO.setConfigVehicular(camion.getConfigVehicular());	
		//Placa
		camionTO.setPlacaVM(camion.getPlacaVM());
		//Modelo
		camionTO.setAnioModeloVM(camion.getAnioModeloVM());	
		//Id Operador
		camionTO.setIdOperador(camion.getIdOperador());
		//Perm SCT
		camionTO.setPermSCT(camion.getPermSCT());
		//Num Permiso SCT
		camionTO.setNumPermisoSCT(camion.getNumPermisoSCT());								
		//Nombre Aseguradora (Resp Civil)
		camionTO.setNombreAseg(camion.getNombreAseg());
		//Num Poliza Seguro (Resp Civil)
		camionTO.setNumPolizaSeguro(camion.getNumPolizaSeguro());	
		//Nombre Aseguradora (Medio Ambiente)
		camionTO.setNombreAsegMA(camion.getNombreAsegMA());		
		//Num Poliza Seguro (Medio Ambiente)
		camionTO.setNumPolizaSeguroMA(camion.getNumPolizaSeguroMA());
		//Nombre Aseguradora (Carga)
		camionTO.setNombreAsegC(camion.getNombreAsegC());
		//Num Poliza Seguro (Carga)
		camionTO.setNumPolizaSeguroC(camion.getNumPolizaSeguroC());
		
		if(camionTO.getId() != 0) {
			resultado = camionBLImp.update(camionTO, session);
			if(resultado.getResultado() == 0)
				return resultado;
		}
		else {
			resultado = camionBLImp.insert(camionTO, session);
			if(resultado.getResultado() == 0)
				return resultado;
			camion.setId(resultado.getValor());
			camionTO.setId(resultado.getValor());
		}
		return resultado;
	}
}
