/*
 * Reads a comma-separated employee file from Storage and either validates it or imports it. The
 * file has two sections: employee rows under an "empleado" header and concept rows under a
 * "conceptos" header. Validation walks every line, collects the error messages for each row and
 * returns them with a summary header. Import first parses the whole file into EmpleadoAseguradoVO
 * records, attaching each employee's perceptions, deductions and other payments by employee id,
 * and only then inserts them one by one. Lookups for country, state, contract type, job risk,
 * periodicity and concept types go through business-layer objects that are either held in fields
 * or created per call.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.contabilidad.importacion.AbstractImportacion;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.RiesgoPuestoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoContratoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.TipoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.RiesgoPuestoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Empleado extends AbstractImportacion implements Importer {

	private static final Logger logger = LoggerFactory.getLogger(ClienteSaver.class);

	/**
	 * Business-layer helpers are created once per importer instance and reused for every row of a
	 * file.
	 */
	private EmpleadoBL             empleadoBL         = new EmpleadoBLImp();
	private AseguradoBLImp         aseguradoBL        = new AseguradoBLImp();
	private TipoPercepcionBLImp    tipoPercepcionBL   = new TipoPercepcionBLImp();
	private TipoDeduccionBLImp     tipoDeduccionBL    = new TipoDeduccionBLImp();
	private TipoOtroPagoBLImp      tipoOtroPagoBL     = new TipoOtroPagoBLImp();

	/**
	 * Public validation entry point; an open or storage failure becomes a single message in the
	 * returned list instead of an exception, and that list then carries no summary header.
	 */
	@Override
	public ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<>();
		try {
			resultado = validaArchivoAnexoCatalogo(fileName, session);
		} catch (IOException e) {
			resultado.add("Error al Validar archivo Anexo. Error al abrir el archivo.");
		} catch (StorageException e) {
			resultado.add("Error al Validar archivo Anexo. Error en Storage.");
		}
		return resultado;
	}

	/**
	 * Reads the whole file at once and validates it line by line without writing anything.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> validaArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<String> resultado = new ArrayList<>();
		int registros = 0;
		boolean empleados = false;
		boolean conceptos = false;
		// The mode flags carry over from line to line: a line whose first field is "empleado" or
		// "conceptos" (in any case) switches section, and lines before either header are ignored.
		for (String line : IOUtils.readLines(Storage.getInstance().getFile(fileName))) {
			try {
				String StrLine = eliminaComillasDeLinea(line);
				// String.split drops trailing empty fields, so a row whose last columns are blank
				// yields a shorter array; this is why later checks test tokens.length before
				// reading columns 15 to 19.
				String[] tokens = StrLine.split(",");
				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}
				if (tokens[0].toLowerCase().equals("empleado")) {
					empleados = true;
					conceptos = false;
				} else if (tokens[0].toLowerCase().equals("conceptos")) {
					empleados = false;
					conceptos = true;
				} else if (empleados) {
					String validacionesResult = "";
					validacionesResult = validaInfoAnexo(tokens, session);
					if (!validacionesResult.isEmpty()) {
						// Only employee rows that pass every check count toward the total; concept
						// rows are checked but never counted.
						resultado.add("Error al Importar registro : " + tokens[0] + " Errores: " + validacionesResult);
					} else {
						registros++;
					}
				} else if (conceptos) {
					String validacionesResult = "";
					validacionesResult = validaInfoConcepto(tokens, session);
					if (!validacionesResult.isEmpty()) {
						resultado.add("Error al Importar registro : " + StrLine + " Errores: " + validacionesResult);
					}
				}
			} catch (RuntimeException e) {
				resultado.add("Error al importar archivo linea: " + eliminaComillasDeLinea(line) + " Error: " + e.getMessage());
			}
		}
		// With no errors the list holds exactly two lines, the success message and the count;
		// otherwise the failure header is inserted at index 0, ahead of the row errors.
		if (resultado.size() == 0) {
			resultado.add("Informacion Validada Exitosamente.");
			resultado.add("Empleados a Importar: " + registros);
		} else {
			resultado.add(0, "Informacion Validada Con Errores.");
		}
		return resultado;
	}

	/**
	 * Checks one employee row: 0 id, 1-3 name parts, 4 RFC, 5 CURP, 6 employee number, 7 position,
	 * 8 birth date, 9 start date, 10 social security number, 11 regime, 12 periodicity, 13-14
	 * salaries, 15 contract type, 16 optional account, 17 country, 18 state, 19 job risk. Messages
	 * are concatenated, each ending in a space, and an empty result means the row is valid.
	 */
	private String validaInfoAnexo(String[] tokens, DBSessionTO session) {
		String resultado = "";
		// A nonempty RFC that the lookup finds with an id above 0 is flagged as already
		// registered.
		Integer idEmpleado = empleadoBL.getEmpleadoByRFC(tokens[4], session);
		if (!tokens[4].isEmpty() && idEmpleado > 0) {
			resultado += "RFC ya Existe. ";
		}
		// Columns 17 and 18 are read here before any length check, so a row with fewer fields
		// throws ArrayIndexOutOfBoundsException, which the caller records as an error for that
		// line.
		PaisTO pais = getPais(tokens[17], session);
		// The state is searched within the resolved country, so when the country is unknown (id 0)
		// a named state also comes back with id 0.
		EstadoTO estado = new EstadoTO();
		estado.setidPais(pais.getidPais());
		estado.setestado(tokens[18]);
		estado = getEstadoByFiltro(estado, session);
		if (tokens.length > 17 && !tokens[17].isEmpty() && pais.getidPais() == 0) {
			resultado += "Pais Invalido. ";
		}
		if (tokens.length > 18 && !tokens[18].isEmpty() && estado.getidEstado() == 0) {
			resultado += "Estado Invalido. ";
		}
		// The contract type is matched by its description text, not by a code.
		if (tokens.length > 15 && !tokens[15].isEmpty() && getTipoContrato(tokens[15], session) == null) {
			resultado += "Tipo Contrato Invalido. ";
		}
		if (tokens.length > 19 && !tokens[19].isEmpty() && getRiesgoPuesto(tokens[19], session) == null) {
			resultado += "Clave Riesgo Puesto Invalida. ";
		}
		if (tokens[0].isEmpty()) {
			resultado += "idEmpleado es requerido. ";
		}
		if (tokens[1].isEmpty()) {
			resultado += "Nombre es requerido. ";
		}
		if (tokens[2].isEmpty()) {
			resultado += "Apellido paterno es requerido. ";
		}
		if (tokens[3].isEmpty()) {
			resultado += "Apellido materno es requerido. ";
		}
		if (tokens[4].isEmpty()) {
			resultado += "RFC es requerido. ";
		}
		if (tokens[5].isEmpty()) {
			resultado += "CURP es requerido. ";
		}
		if (tokens[6].isEmpty()) {
			resultado += "Número de empleado es requerido. ";
		}
		if (tokens[7].isEmpty()) {
			resultado += "Puesto es requerido. ";
		}
		if (tokens[8].isEmpty()) {
			resultado += "Fecha de nacimiento es requerido. ";
		}
		if (tokens[9].isEmpty()) {
			resultado += "Fecha de inicio de relación laboral es requerido. ";
		}
		if (tokens[10].isEmpty()) {
			resultado += "Número de seguridad social es requerido. ";
		}
		if (tokens[11].isEmpty()) {
			resultado += "Régimen de empelado es requerido. ";
		}
		if (tokens[12].isEmpty()) {
			resultado += "Periodicidad es requerida. ";
		}
		if (tokens[13].isEmpty()) {
			resultado += "Salario diario es requerida. ";
		}
		if (tokens[14].isEmpty()) {
			resultado += "Salario diario integrado es requerida. ";
		}
		if (tokens[15].isEmpty()) {
			resultado += "Tipo de Contrato es requerido. ";
		}
		if (tokens[17].isEmpty()) {
			resultado += "Pais de Servicio es requerido. ";
		}
		if (tokens[18].isEmpty()) {
			resultado += "Estado de Servicio es requerido. ";
		}
		if (tokens[19].isEmpty()) {
			resultado += "Riesgo Puesto es requerido. ";
		}
		return resultado;
	}

	/**
	 * Checks one concept row: 0 employee id, 1 kind, 2 type key, 3 concept key, 4 description, 5
	 * taxable amount, 6 exempt amount. Both keys must parse as integers; for example "A1" adds "La
	 * clave debe ser un número", which has no trailing space, unlike the other messages. The kind
	 * letter is not checked here.
	 */
	private String validaInfoConcepto(String[] tokens, DBSessionTO session) {
		String resultado = "";
		if (tokens[0].isEmpty()) {
			resultado += "idEmpleado requerido. ";
		}
		if (tokens[1].isEmpty()) {
			resultado += "Tipo es requerido. ";
		}
		if (tokens[2].isEmpty()) {
			resultado += "Clave del tipo es requerido. ";
		}
		if (!tokens[2].isEmpty()) {
			resultado += validaClave(tokens[2]);
		}
		if (tokens[3].isEmpty()) {
			resultado += "Clave del concepto es requerido. ";
		}
		if (!tokens[3].isEmpty()) {
			resultado += validaClave(tokens[3]);
		}
		if (tokens[4].isEmpty()) {
			resultado += "Concepto es requerido. ";
		}
		if (tokens[5].isEmpty()) {
			resultado += "Importe gravado es requerido. ";
		}
		if (tokens[6].isEmpty()) {
			resultado += "Importe exento es requerido. ";
		}
		return resultado;
	}

	/**
	 * Parses the whole file into employee records without writing to the database. An employee row
	 * builds an EmpleadoTO and an AseguradoTO and opens empty concept lists keyed by employee id.
	 * A concept row of kind "p", "d" or "o" whose padded type key exists in the catalog is
	 * appended to that employee's list; other kinds and unknown keys are dropped silently.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<EmpleadoAseguradoVO> importAnexo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<EmpleadoAseguradoVO> registros = new ArrayList<>();
		EmpleadoAseguradoVO item                 = null;
		PeriodicidadBL perioBL = new PeriodicidadBLImp();
		EmpleadoTO empleado                                     = new EmpleadoTO();
		AseguradoTO asegurado                                   = new AseguradoTO();
		Map<Integer, ArrayList<PercepcionTO>> percepcionesMap   = new HashMap<>();
		Map<Integer, ArrayList<DeduccionTO>>  deduccionesMap    = new HashMap<>();
		Map<Integer, ArrayList<OtroPagoTO>>   otroPagossMap     = new HashMap<>();
		PercepcionTO percepcion                                 = null;
		DeduccionTO deduccion                                   = null;
		OtroPagoTO otroPago                                     = null;
		ArrayList<PercepcionTO> percepciones                    = null;
		ArrayList<DeduccionTO> deducciones                      = null;
		ArrayList<OtroPagoTO> otrosPagos                        = null;
		boolean empleados = false;
		boolean conceptos = false;
		for (String line : IOUtils.readLines(Storage.getInstance().getFile(fileName))) {
			try {
				String StrLine = eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");
				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
				}
				if (tokens[0].toLowerCase().equals("empleado")) {
					empleados = true;
					conceptos = false;
				} else if (tokens[0].toLowerCase().equals("conceptos")) {
					empleados = false;
					conceptos = true;
				} else if (empleados) {
					// New objects are built for each row because each record stays in the result
					// list and must not share state with the next row.
					item                = new EmpleadoAseguradoVO();
					empleado            = new EmpleadoTO();
					asegurado           = new AseguradoTO();
					// A non-numeric id throws NumberFormatException here, which the catch rethrows
					// because the employee section is active, and that ends the whole import.
					empleado.setIdEmpleado(Integer.parseInt(tokens[0]));
					empleado.setNombre(tokens[1]);
					empleado.setApellidoPaterno(tokens[2]);
					empleado.setApellidoMaterno(tokens[3]);
					empleado.setRfc(tokens[4]);
					empleado.setCurp(tokens[5]);
					empleado.setCodigoEmpleado(tokens[6]);
					empleado.setPuesto(tokens[7]);
					empleado.setFechaNacimiento(tokens[8]);
					// Only the start date is parsed, with DateUtils.READABLE_FORMATTER; the birth
					// date is stored as raw text.
					empleado.setFechaInicioRelacionLaboral(LocalDate.parse(tokens[9], DateUtils.READABLE_FORMATTER));
					if (tokens.length > 15 && !tokens[15].isEmpty() && getTipoContrato(tokens[15], session) != null) {
						empleado.setIdContrato(getTipoContrato(tokens[15], session).getIdContrato());
					}
					if (tokens.length > 16 && !tokens[16].isEmpty()) {
						empleado.setClabe(tokens[16]);
					}
					PaisTO pais = new PaisTO();
					if (tokens.length > 17 && !tokens[17].isEmpty()) {
						pais = getPais(tokens[17], session);
						if (pais.getidPais() > 0) {
							empleado.setIdPaisServicio(pais.getidPais());
						}
					}
					// The state is looked up only when the country resolved to a positive id.
					if (tokens.length > 18 && pais.getidPais() > 0 && !tokens[18].isEmpty()) {
						EstadoTO filtroEstado = new EstadoTO();
						filtroEstado.setidPais(pais.getidPais());
						filtroEstado.setestado(tokens[18]);
						EstadoTO estado = getEstadoByFiltro(filtroEstado, session);
						empleado.setIdEstadoServicio(estado.getidEstado());
					}
					if (tokens.length > 19 && !tokens[19].isEmpty() && getRiesgoPuesto(tokens[19], session) != null) {
						empleado.setIdRiesgo(getRiesgoPuesto(tokens[19], session).getIdRiesgo());
					}
					asegurado.setNoSeguroSocial(tokens[10]);
					empleado.setIdRegimen(Integer.parseInt(tokens[11]));
					// Periodicity is looked up by key for complement version 1.2; when it is not
					// found the employee gets no periodicity id.
					PeriodicidadTO periodicidad = perioBL.getByClave(tokens[12], VersionComplemento.V_1_2.getVersionInt(), session);
					if(periodicidad != null) {
						empleado.setIdPeriodicidad(periodicidad.getIdPeriodicidad());
					}
					asegurado.setSalarioDiario(new BigDecimal(tokens[13]));
					asegurado.setSalarioDiarioIntegrado(new BigDecimal(tokens[14]));
					item.setEmpleado(empleado);
					item.setAsegurado(asegurado);
					// A repeated employee id replaces these lists with new empty ones, so concepts
					// added before the repeat are lost and both records end up sharing the final
					// lists.
					percepcionesMap.put(empleado.getIdEmpleado(), new ArrayList<PercepcionTO>());
					deduccionesMap.put(empleado.getIdEmpleado(), new ArrayList<DeduccionTO>());
					otroPagossMap.put(empleado.getIdEmpleado(), new ArrayList<OtroPagoTO>());
					// The company's employers are queried for every employee row, and the first
					// one becomes the insured's employer; when there are none, no employer id is
					// set.
					PatronBLImp patronBL = new PatronBLImp();
					ArrayList<PatronTO> patrones = patronBL.getByEmpresa(session.getIdEmpresa(), session);
					if (patrones != null && patrones.size() > 0){
						asegurado.setIdPatron(patrones.get(0).getIdPatron());
					}
					registros.add(item);
				} else if (conceptos) {
					if (tokens[1].toLowerCase().equals("p")) {
						// Keys are zero-padded before lookup, for example "1" becomes "001".
						TipoPercepcionTO tipo = tipoPercepcionBL.getByClave(agregaCeros(tokens[2]), session);
						if (tipo != null) {
							percepcion = new PercepcionTO();
							percepcion.setIdEmpleado(Integer.parseInt(tokens[0]));
							percepcion.setIdTipoPercepcion(tipo.getIdTipoPercepcion());
							percepcion.setClave(agregaCeros(tokens[3]));
							percepcion.setConcepto(tokens[4]);
							percepcion.setImporteGravado(new BigDecimal(tokens[5]));
							percepcion.setImporteExento(new BigDecimal(tokens[6]));
							// The list exists only if this employee id appeared earlier in an
							// employee section; otherwise get returns null, add throws
							// NullPointerException, and the row is logged and skipped.
							percepciones = percepcionesMap.get(Integer.parseInt(tokens[0]));
							percepciones.add(percepcion);
						}
					} else if (tokens[1].toLowerCase().equals("d")) {
						TipoDeduccionTO tipo = tipoDeduccionBL.getByClave(agregaCeros(tokens[2]), session);
						if (tipo != null) {
							deduccion = new DeduccionTO();
							deduccion.setIdEmpleado(Integer.parseInt(tokens[0]));
							deduccion.setIdTipoDeduccion(tipo.getIdTipoDeduccion());
							deduccion.setClave(agregaCeros(tokens[3]));
							deduccion.setConcepto(tokens[4]);
							deduccion.setImporteGravado(new BigDecimal(tokens[5]));
							deduccion.setImporteExento(new BigDecimal(tokens[6]));
							deducciones = deduccionesMap.get(Integer.parseInt(tokens[0]));
							deducciones.add(deduccion);
						}
					} else if (tokens[1].toLowerCase().equals("o")) {
						TipoOtroPagoTO tipo = tipoOtroPagoBL.getByClave(agregaCeros(tokens[2]), session);
						if (tipo != null) {
							otroPago = new OtroPagoTO();
							otroPago.setIdEmpleado(Integer.parseInt(tokens[0]));
							otroPago.setIdTipoOtroPago(tipo.getIdTipoOtroPago());
							otroPago.setClave(agregaCeros(tokens[3]));
							otroPago.setConcepto(tokens[4]);
							// Other payments carry a single amount from column 5; column 6 is not
							// read.
							otroPago.setImporte(new BigDecimal(tokens[5]));
							otrosPagos = otroPagossMap.get(Integer.parseInt(tokens[0]));
							otrosPagos.add(otroPago);
						}
					}
				}
			} catch (RuntimeException e) {
				// Logs the last employee record built, which for a concept row is not the failing
				// line. Failures in the employee section are rethrown; failures in concept rows
				// are only logged.
				logger.error(String.valueOf(item), e);
				if (empleados) {
					throw e;
				}
			}
		}
		// The lists are attached by id only after the last line, so concept rows anywhere after
		// their employee still reach the right record.
		for (EmpleadoAseguradoVO registro : registros) {
			registro.setPercepciones(percepcionesMap.get(registro.getEmpleado().getIdEmpleado()));
			registro.setDeducciones(deduccionesMap.get(registro.getEmpleado().getIdEmpleado()));
			registro.setOtrosPagos(otroPagossMap.get(registro.getEmpleado().getIdEmpleado()));
		}
		return registros;
	}
	
	/**
	 * Inserts each record in order and returns only the result of the last insert; an empty list
	 * yields a new ResultadoWS.
	 */
	private ResultadoWS insertaEmpleados(ArrayList<EmpleadoAseguradoVO> items, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		for (EmpleadoAseguradoVO item : items) {
			resultado = aseguradoBL.insert(item, session);
		}
		return resultado;
	}

	/**
	 * Public import entry point. Parsing completes before any insert, so a rethrown employee-row
	 * error means no record is inserted; the error comes back as a pair of messages and is logged.
	 * A file with no employee rows returns an empty list, and the success lines report the parsed
	 * count without inspecting the insert result.
	 */
	@Override
	public ArrayList<String> importarAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<>();
		ArrayList<EmpleadoAseguradoVO> empleados = new ArrayList<>();
		try {
			empleados = importAnexo(fileName, session);
			if (empleados.size() > 0) {
				insertaEmpleados(empleados, session);
				resultado.add("Archivo importado con Exito.");
				resultado.add("Total de Empleados Insertados: " + empleados.size());
			}
		} catch (Exception e) {
			resultado.add("Error al Impotar Archivo.");
			resultado.add(e.getMessage());
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Returns an empty string when the key parses as an int, and the error message otherwise.
	 */
	private String validaClave(String clave) {
		String resultado = "";
		try {
		    Integer.parseInt( clave );
		} catch (NumberFormatException e) {
			resultado = "La clave debe ser un número";
		}
		return resultado;
	}

	/**
	 * Pads a numeric key to at least three digits: "7" gives "007" and "1234" stays "1234". Null
	 * or empty input gives null; non-numeric text throws NumberFormatException.
	 */
	private String agregaCeros(String clave) {
		String resultado = null;
		if (clave != null && !clave.isEmpty()){
			resultado = String.format("%03d", Integer.parseInt(clave));
		}
		return resultado;
	}
	
	/**
	 * Returns the first contract type whose description matches the filter, or null when the
	 * lookup finds none.
	 */
	private TipoContratoTO getTipoContrato(String tipoContrato, DBSessionTO session) {
		TipoContratoBLImp bl    = new TipoContratoBLImp();
		TipoContratoTO find     = new TipoContratoTO();
		find.setDescripcion(tipoContrato);
		ArrayList<TipoContratoTO> resultado = bl.getByEntity(find, session);
		if (resultado != null && resultado.size() > 0) {
			return resultado.get(0);
		}
		return null;
	}
    
    /**
     * Same pattern for job risk, filtering by key with the id set to 0; returns the first match or
     * null.
     */
    private RiesgoPuestoTO getRiesgoPuesto (String clave, DBSessionTO session) {
    	RiesgoPuestoBLImp bl = new RiesgoPuestoBLImp();
    	RiesgoPuestoTO find = new RiesgoPuestoTO();
    	find.setIdRiesgo(0);
    	find.setClave(clave);
    	ArrayList<RiesgoPuestoTO> resultado = bl.getByEntity(find, session);
    	if(resultado != null && resultado.size() > 0) {
    		return resultado.get(0);
    	}
    	return null;
    }
}
