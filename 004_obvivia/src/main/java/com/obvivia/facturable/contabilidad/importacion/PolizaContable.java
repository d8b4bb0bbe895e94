/*
 * Imports accounting entries (polizas) and their movements from a comma-separated text file in
 * storage, either only checking it or also generating the entries. Marker rows split the file into
 * two sections; a marker's first column matches one of the two '|'-separated values of the
 * importarCuentasContablesCfg setting. Entry rows go into a map keyed by entry number plus an
 * order list, and movement rows are appended to per-entry lists created when the movements marker
 * is read. procesarArchivo collects at most one message per row, and only an empty list in import
 * mode leads to the private importarPolizas, which generates each entry in file order through
 * PolizaContableBLImp. The public importaPolizas and importarPolizas both wrap procesarArchivo,
 * returning a ResultadoWS success flag or the raw messages.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.TipoPolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaContable extends AbstractImportacion implements IPolizaContable {

	private static final Logger log = LoggerFactory.getLogger(PolizaContable.class);
	
	/**
	 * Configuration reader used twice: for the section markers, read once per file, and for the
	 * folio setting, read once per generated entry.
	 */
	private final ConfiguracionBLImp confBl;
	
	public PolizaContable() {
		super();
		
		confBl = new ConfiguracionBLImp();
	}

	/**
	 * Starts in the failure state (resultado 0) and moves to 1 only after procesarArchivo returns
	 * normally with a passing list; I/O and storage failures are logged and keep resultado 0 with
	 * a more specific message.
	 */
	@Override
	public ResultadoWS importaPolizas(StorageRequest fileName,Boolean validarInfo,DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		resultado.setMensaje("Error al " + (validarInfo? "Validar" : "importar") + " archivo.");
		
		try {
			ArrayList<String> log = procesarArchivo(fileName,validarInfo,session);
			// Only entry 0 is inspected, case-insensitively: a clean check returns an empty list
			// and a good import starts with 'Importacion Exitosa.', so both pass, while the
			// 'Informacion Validada Con Errores.' prefix and 'Error en Importacion.' both contain
			// 'ERROR'.
			if(log.isEmpty() || !log.get(0).toUpperCase().contains("ERROR")) {
				resultado.setResultado(1);
				resultado.setMensaje("Archivo " + " " + (validarInfo? "Validado" : "importado") + " con Exito.");
			}
		} catch (IOException e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al " + (validarInfo? "Validar" : "importar") + " archivo. Error al abrir el archivo.");
			log.error("Error al Abrir archivo ", e); 
		} catch (StorageException e) {
			resultado.setResultado(0);
			resultado.setMensaje("Error al " + (validarInfo? "Validar" : "importar") + " archivo. Error en Storage.");
			log.error("Error en Storage ", e);
		}
		
		return resultado;
	}

	/**
	 * Returns procesarArchivo's messages unchanged; on an I/O or storage failure the list is still
	 * the empty one created here, so it holds just that one failure message and nothing is logged.
	 */
	@Override
	public ArrayList<String> importarPolizas(StorageRequest fileName,Boolean validarInfo,DBSessionTO session) {
		
		ArrayList<String> resultado = new ArrayList<String>();

		try {
		
			resultado =  procesarArchivo(fileName,validarInfo,session);
			
		} catch (IOException e) {
			resultado.add("Error al " + (validarInfo? "Validar" : "importar") + " archivo. Error al abrir el archivo.");
			
		} catch (StorageException e) {
			resultado.add("Error al " + (validarInfo? "Validar" : "importar") + " archivo. Error en Storage.");
		}
		
		return resultado;
		
	}

	/**
	 * Reads every line and, for each, either records a message or stores the parsed data;
	 * generation happens only after the whole file is read and no message was recorded. With
	 * validarInfo true the per-field checks run and unknown entry numbers are reported; with false
	 * they are skipped, so only runtime exceptions from parsing or lookups become messages.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> procesarArchivo(StorageRequest fileName,Boolean validarInfo,DBSessionTO session) throws IOException, StorageException {

		ArrayList<String> resultado = new ArrayList<String>(); 
		
		// Entry numbers in first-seen order; the HashMaps below keep no order, so generation
		// iterates this list.
		ArrayList<Integer> ordenPolizas = new ArrayList<Integer>();
		HashMap<Integer,DetallePolizaTO> polizas = new HashMap<Integer,DetallePolizaTO>(); 
		HashMap<Integer,ArrayList<MovimientoPolizaTO>> movimientosPolizasArchivo = 
				new HashMap<Integer,ArrayList<MovimientoPolizaTO>>();
		
		boolean encabezadosPoliza = false;
		boolean encabezadosMovimiento = false;
		
		// Column positions of an entry row; column 0 also carries the entry number in movement
		// rows.
		int EDIT_GROUP_IDX = 0;
		int EDIT_EJERCICIO_IDX = 1;
		int EDIT_MES_IDX = 2;
		int EDIT_DIA_IDX = 3;
		int EDIT_TIPO_POLIZA_IDX = 4;
		int EDIT_DESCRIPCION_IDX = 5;
		int EDIT_OBSERVACIONES_IDX = 6;
		
		// Column positions of a movement row; a tenth column (index 9), when present and
		// non-empty, holds a CFDI UUID.
		int EDIT_CUENTA_IDX = 1;
		int EDIT_CARGO_IDX = 2;
		int EDIT_ABONO_IDX = 3;
		int EDIT_REFERENCIA1_IDX = 4;
		int EDIT_REFERENCIA2_IDX = 5;
		int EDIT_MONEDA_IDX = 6;
		int EDIT_TIPOCAMBIO_IDX = 7;
		int EDIT_TIPO_DIOT_IDX = 8;
		
		// The setting holds both marker texts separated by '|': a value of 'A|B' makes a row whose
		// first column is 'a' or 'A' open the entry section and 'b' or 'B' open the movements
		// section.
		String configTO = confBl.getConfiguracionValor("importarCuentasContablesCfg",session);

		String inicioPolizas = configTO.split("\\|")[0].toLowerCase();
		String inicioMovimientos = configTO.split("\\|")[1].toLowerCase();
		
	    // The whole file is read into memory as UTF-8 lines before the loop; a blank line inside
	    // either section becomes an error message through the parse or validation failure it
	    // causes.
	    for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName),"UTF-8")) {
	    	
	    	// Any RuntimeException from this line (short row, bad number, impossible date) is
	    	// turned into a message by the catch below, and the loop goes on with the next line.
	    	try {
	    		
	    	    String StrLine = eliminaComillasDeLinea(line);
				// String.split drops trailing empty fields, so a row ending in empty columns
				// yields fewer tokens; the length checks further down cover the optional trailing
				// columns, and a required column lost this way raises
				// ArrayIndexOutOfBoundsException.
				String tokens[] = StrLine.split(",");
				
	    		//eliminar espacios.
	    		for (int i = 0; i < tokens.length; i++) {
	    			tokens[i] =  tokens[i].trim().replace("\t", "");
				}	    		
	    		
	    		// Marker rows only switch state and are never parsed as data; rows before the
	    		// entry marker match neither section test and are skipped without a message.
	    		if (tokens[0].toLowerCase().equals(inicioPolizas)) {
	    			encabezadosPoliza = true;
	    		}else if(tokens[0].toLowerCase().equals(inicioMovimientos)) {
	    			encabezadosMovimiento = true;
	    			//inicializo los arreglos de movimientos con la misma cardinalidad de las 
	    			//polizas presentes.
	    			for (int i = 0; i < ordenPolizas.size(); i++) {
	    				// Only entries read before this marker get a movement list, so movements
	    				// can attach only to them; if this marker comes before any entry marker,
	    				// later rows are skipped because encabezadosPoliza is still false.
	    				movimientosPolizasArchivo.put(ordenPolizas.get(i), new ArrayList<MovimientoPolizaTO>());
					}
	    			
	    		}else {
	    			
		    		if (encabezadosPoliza && !encabezadosMovimiento) {
		    			
		    			//Levanta Poliza
		    			String validacionesResult = "";
		    			
		    			// Without validation the string stays empty, so every entry row goes
		    			// straight to parsing.
		    			if(validarInfo)
		    				validacionesResult = validaInfoPoliza(tokens,session);
		    				
		    			if(!validacionesResult.isEmpty()) {
		    				resultado.add("Error al capturar la poliza: " + StrLine + " Errores: " + validacionesResult);
		    			}else {
			    			DetallePolizaTO poliza = new DetallePolizaTO();
		    				poliza.setIdPoliza(Integer.parseInt(tokens[EDIT_GROUP_IDX]));
		    				// getIdEjercicio returns null for an unknown year; only the validation
		    				// path turns that into a message.
		    				poliza.setIdEjercicio(getIdEjercicio(tokens[EDIT_EJERCICIO_IDX],session));
		    				poliza.setAnio(Integer.parseInt(tokens[EDIT_EJERCICIO_IDX]));
		    				poliza.setMes(Integer.parseInt(tokens[EDIT_MES_IDX]));
		    	            poliza.setDia(Integer.parseInt(tokens[EDIT_DIA_IDX]));
		    				// The result is discarded: LocalDate.of throws DateTimeException for
		    				// an impossible date such as 2023-02-30 or month 13, so the row is
		    				// recorded as an error before the entry is stored.
		    				LocalDate.of(poliza.getAnio(), poliza.getMes(), poliza.getDia());
		    				poliza.setIdTipoPoliza(getIdTipoPoliza(tokens[EDIT_TIPO_POLIZA_IDX],session));
		    				poliza.setDescripcion(tokens[EDIT_DESCRIPCION_IDX]);
		    				poliza.setObservaciones(tokens[EDIT_OBSERVACIONES_IDX]);
		    				// A repeated entry number replaces the earlier entry in the map and
		    				// keeps its first position in the order list.
		    				polizas.put(Integer.parseInt(tokens[EDIT_GROUP_IDX]), poliza);
		    				//controlar los nros. de poliza en un arreglo para mantener 
		    				// el orden de la poliza en el archivo tambien.
		    				if(!ordenPolizas.contains(Integer.parseInt(tokens[EDIT_GROUP_IDX])))
		    					ordenPolizas.add(Integer.parseInt(tokens[EDIT_GROUP_IDX]));	    			
		    			}
		    		}
		    		// Both flags set means the movements section; each row is attached by its
		    		// column-0 entry number.
		    		if (encabezadosPoliza && encabezadosMovimiento) {
		    			//es un movimiento...
		    			String validacionesResult = "";
                        if(validarInfo)	
                        	validacionesResult = validaInfoMovimiento(tokens,session);
		    			
		    			if(!validacionesResult.isEmpty()) {
		    				resultado.add("Error al capturar Movimiento: " + StrLine  + " Errores: " + validacionesResult);
		    			}else {
			    			DetallePolizaTO poliza = null;
			    			 // The lookup uses the movement map, so an entry number counts only if
			    			 // its row preceded the movements marker and was stored; an entry row
			    			 // that failed validation or parsing has no list either. The entry is
			    			 // fetched for use with the CFDI column.
			    			 if (movimientosPolizasArchivo.containsKey(Integer.parseInt(tokens[EDIT_GROUP_IDX]))) {
			    				poliza = polizas.get(Integer.parseInt(tokens[EDIT_GROUP_IDX]));
			    				ArrayList<MovimientoPolizaTO> movimientosPoliza = movimientosPolizasArchivo.get(Integer.parseInt(tokens[EDIT_GROUP_IDX]));
			    				
			    				MovimientoPolizaTO movimientoPoliza = new MovimientoPolizaTO();
			    				
			    				movimientoPoliza.getMovimiento().setIdMovimiento(0);
			    				// The account and currency lookups can return null for unknown
			    				// text; without validation that null is stored as is.
			    				movimientoPoliza.getMovimiento().setIdCuenta(getIdCuentaContableAfectable(tokens[EDIT_CUENTA_IDX],session));
			    				// new BigDecimal throws NumberFormatException on an empty or
			    				// non-numeric amount, which lands in the line catch.
			    				movimientoPoliza.getMovimiento().setCargo(new BigDecimal(tokens[EDIT_CARGO_IDX]));
			    				movimientoPoliza.getMovimiento().setAbono(new BigDecimal(tokens[EDIT_ABONO_IDX]));
			    				movimientoPoliza.getMovimiento().setReferencia(tokens[EDIT_REFERENCIA1_IDX]);
			    				movimientoPoliza.getMovimiento().setReferencia2(tokens[EDIT_REFERENCIA2_IDX]);
			    				movimientoPoliza.getMovimiento().setIdMoneda(getIdMoneda(tokens[EDIT_MONEDA_IDX],session));
			    				movimientoPoliza.getMovimiento().setTipoCambio(new BigDecimal(tokens[EDIT_TIPOCAMBIO_IDX]));
			    				
			    				// The TipoDIOT column is optional; an unrecognised value makes
			    				// getTipoDIOT return -1, which the validation path reports.
			    				if(tokens.length > EDIT_TIPO_DIOT_IDX) {
			    					if(!tokens[EDIT_TIPO_DIOT_IDX].isEmpty())
				    					movimientoPoliza.getMovimiento().setTipoDIOT(getTipoDIOT(tokens[EDIT_TIPO_DIOT_IDX]));		    					
			    				}
			    				
			    				// A non-empty tenth column replaces referencia2 with its value and
			    				// fills the comprobante: the UUID from that column, importe as
			    				// cargo plus abono (cargo 100 and abono 0 give 100), and the
			    				// current timestamp as fecha.
			    				if(tokens.length>9) {
			    					if(!tokens[9].isEmpty()) {
												Calendar currDate = Calendar.getInstance();
												currDate.setTime(DateUtils.getFechaActual());
												
												currDate.set(Calendar.YEAR, poliza.getAnio());
												currDate.set(Calendar.MONTH, poliza.getMes() - 1);
												currDate.set(Calendar.DAY_OF_MONTH, poliza.getDia());
												
				    							movimientoPoliza.getMovimiento().setReferencia2(tokens[9]);
				    							movimientoPoliza.getComprobante().setImporte(new BigDecimal(tokens[EDIT_CARGO_IDX]).add(new BigDecimal(tokens[EDIT_ABONO_IDX])));
				    							movimientoPoliza.getComprobante().setUUID_CFDI(tokens[9]);
				    							movimientoPoliza.getComprobante().setFecha(LocalDateTime.now());
			    					}			    					
			    				}
			    				
			    				movimientosPoliza.add(movimientoPoliza);
			    			 }else {
			    				// In import mode the row is dropped with no message, so it neither
			    				// blocks the import nor shows in the output.
			    				if(validarInfo)//cuando se importa no se valida esta informacion... al validar si.	
			    					resultado.add("Error al capturar Movimiento: " + StrLine + " La poliza referida No Existe");
			    			 }
		    			}
		    		}
	    		}
	    		
	    	}catch(RuntimeException e) {
	    		// Each line adds at most one message, here or in a validation branch, so the list
	    		// length before any summary line equals the number of rejected rows.
	    		resultado.add("Error al importar archivo linea: " + eliminaComillasDeLinea(line) + "Error: " + e.getMessage());
	    	}
	    	
	    }

	    // A single message blocks generation for the whole file; in validation mode a clean file
	    // returns an empty list.
	    if(resultado.size()==0) {
		    
		   //Si no hubieran errores.
		   if(!validarInfo) {

			   // A fresh list, so the summary has exactly two entries: a status line, then the
			   // generated values or the failure text.
			   resultado = new ArrayList<String>();
			   ResultadoWS resultadoWS = new ResultadoWS();

			   //generar polizas.
			   resultadoWS = importarPolizas(ordenPolizas, polizas, movimientosPolizasArchivo,session);
			   
			   if(resultadoWS.getResultado() > 0) {
				   resultado.add("Importacion Exitosa.");
				   resultado.add(resultadoWS.getMensaje());
			   }else {
				   resultado.add("Error en Importacion.");
				   resultado.add("Error al Importar Informacion. Error: " + resultadoWS.getMensaje());				   
			   }
			   
		   }
	    }else {
	    	// The prefix goes first because importaPolizas inspects only entry 0.
	    	resultado.add(0,"Informacion Validada Con Errores.");
	    }
	    
	    return resultado;
		
	}

	/**
	 * Generates each entry in file order and gathers each call's returned value; starts at
	 * resultado 1 and drops to 0 at the first failing call.
	 */
	private ResultadoWS importarPolizas(ArrayList<Integer> ordenPolizas, HashMap<Integer, DetallePolizaTO> polizas, HashMap<Integer, ArrayList<MovimientoPolizaTO>> movimientosPolizasArchivo, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		//Generar Polizas y Movimientos de Polizas
		PolizaContableBLImp polizaCBL = new PolizaContableBLImp();
		
		for (Integer numPoliza : ordenPolizas) {
			
			DetallePolizaTO poliza = polizas.get(numPoliza);
			
			// Null when the file has no movements marker, since the lists are created only when
			// that marker is read.
			ArrayList<MovimientoPolizaTO> movimientos = movimientosPolizasArchivo.get(numPoliza);
			
			// An invalid date such as day 31 in month 2 was already refused when its header line
			// was read.
			LocalDate currDate = LocalDate.of(poliza.getAnio(),poliza.getMes(),poliza.getDia());

			// Read again for every entry; a null or empty setting falls back to "1".
			String configTO = confBl.getConfiguracionValor("folioPolizaContabTipo", session);

			String strFolioTpoParam = "1";
			if (configTO != null && configTO.length()>0)
				strFolioTpoParam = configTO;			
			
			ResultadoWS resultadoWS = polizaCBL.generaPolizaContable(poliza.getDescripcion()
					, poliza.getObservaciones()
					, movimientos, currDate, poliza.getIdTipoPoliza()
					, strFolioTpoParam
					, false
					, session);
			
			
			// Stops at the first failure and keeps only that call's message, discarding the values
			// gathered so far; entries generated earlier in this loop are not reverted here.
			if(resultadoWS.getResultado() == 0) {
				//Error al importar
				resultado.setResultado(0);
				resultado.setMensaje(resultadoWS.getMensaje());
				break;
			}
			
			// Builds a comma-separated list of each call's getValor(), with no comma before the
			// first value: values 7 and 8 give 7,8.
			resultado.setMensaje(resultado.getMensaje() + (resultado.getMensaje().isEmpty()? "" : ",") + resultadoWS.getValor());
			
		}
		
		return resultado;
	}

	/**
	 * Maps a year text to its exercise id via getByYear; null for blank text, no match or id 0.
	 * For non-numeric text, Integer.parseInt's NumberFormatException propagates to the caller.
	 */
	private Integer getIdEjercicio(String ejercicio, DBSessionTO session) {
		
		if(ejercicio==null || ejercicio.isEmpty())
			return null;
		
		EjercicioBLImp bl = new EjercicioBLImp();
		EjercicioTO matches = bl.getByYear(Integer.parseInt(ejercicio),session);
		
		if(matches==null || matches.getIdEjercicio()==0)
			return null;
			
		return matches.getIdEjercicio();
	}

	/**
	 * Looks up poliza types by descripcion through getByEntity and returns the first match's id,
	 * or null for blank text or no match.
	 */
	private Integer getIdTipoPoliza(String tipoPoliza, DBSessionTO session) {
		
		if(tipoPoliza==null || tipoPoliza.isEmpty())
			return null;
		
		TipoPolizaBLImp bl = new TipoPolizaBLImp();
		
		TipoPolizaTO to = new TipoPolizaTO();
		to.setDescripcion(tipoPoliza);
		
		ArrayList<TipoPolizaTO> matches = bl.getByEntity(to,session);
		
		if(matches==null || matches.size()==0)
			return null;
			
		return matches.get(0).getIdTipoPoliza();
		
	}

	/**
	 * Searches currencies with only descripcion filled (moneda and simbolo blank) and returns the
	 * first match's id, or null.
	 */
	private Integer getIdMoneda(String moneda, DBSessionTO session) {

		if(moneda==null || moneda.isEmpty())
			return null;
		
		MonedaBLImp bl = new MonedaBLImp();
		
		MonedaTO to = new MonedaTO();
		to.setmoneda("");
		to.setsimbolo("");
		to.setdescripcion(moneda);
		
		ArrayList<MonedaTO> matches = bl.getMonedasBySearch(to, session);
		
		if(matches==null || matches.size()==0)
			return null;
			
		return matches.get(0).getidMoneda();
	}

	/**
	 * Returns the enum's id, or -1 when TipoDIOT.fromString throws or yields a null id.
	 */
	private Integer getTipoDIOT(String tipoDiot) {
	    Integer resultado = 0;
		try {
			resultado =  TipoDIOT.fromString(tipoDiot).getId();
		}catch(Exception e) {
			return -1;
		}
		if(resultado==null)
			return -1;
		return resultado;
	}

	/**
	 * Returns the concatenated messages, each ending in '. ', with empty meaning valid. Numeric
	 * checks run only on non-empty fields and emptiness is reported separately, so a blank month
	 * yields just 'Mes es requerido. '. Ranges are not checked: month 13 passes here and is
	 * rejected later by LocalDate.of. Rows with fewer than seven columns throw
	 * ArrayIndexOutOfBoundsException, which the line catch handles.
	 */
	private String validaInfoPoliza(String[] tokens,DBSessionTO session) {
		
		String resultado = "";
		int EDIT_GROUP_IDX = 0;
		int EDIT_EJERCICIO_IDX = 1;
		int EDIT_MES_IDX = 2;
		int EDIT_DIA_IDX = 3;
		int EDIT_TIPO_POLIZA_IDX = 4;
		int EDIT_DESCRIPCION_IDX = 5;
		int EDIT_OBSERVACIONES_IDX = 6;
		
		try{if(!tokens[EDIT_GROUP_IDX].isEmpty())Integer.parseInt(tokens[EDIT_GROUP_IDX]);}catch(Exception e) {resultado = resultado + "Campo Poliza Invalido. ";	}
		try{if(!tokens[EDIT_EJERCICIO_IDX].isEmpty())Integer.parseInt(tokens[EDIT_EJERCICIO_IDX]);}catch(Exception e) {resultado = resultado + "Campo Ejercicio Invalido. ";	}
		try{if(!tokens[EDIT_MES_IDX].isEmpty())Integer.parseInt(tokens[EDIT_MES_IDX]);}catch(Exception e) {resultado = resultado + "Campo Mes Invalido. ";	}
		try{if(!tokens[EDIT_DIA_IDX].isEmpty())Integer.parseInt(tokens[EDIT_DIA_IDX]);}catch(Exception e) {resultado = resultado + "Campo Dia Invalido. ";	}

		// This lookup is outside a try, so a non-numeric year throws here and the row is reported
		// through the line catch instead of these messages.
		if(!tokens[EDIT_EJERCICIO_IDX].isEmpty())
			if(getIdEjercicio(tokens[EDIT_EJERCICIO_IDX],session)==null)
				resultado = resultado + "Ejercicio Invalido. ";
		
		if(!tokens[EDIT_TIPO_POLIZA_IDX].isEmpty())
			if(getIdTipoPoliza(tokens[EDIT_TIPO_POLIZA_IDX],session)==null)
				resultado = resultado + "Tipo Poliza Invalido. ";
		
		if(tokens[EDIT_GROUP_IDX].isEmpty())
			resultado = resultado + "Poliza es requerida. ";

		if(tokens[EDIT_EJERCICIO_IDX].isEmpty())
			resultado = resultado + "Ejercicio es requerida. ";

		if(tokens[EDIT_MES_IDX].isEmpty())
			resultado = resultado + "Mes es requerido. ";

		if(tokens[EDIT_DIA_IDX].isEmpty())
			resultado = resultado + "Dia es requerido. ";

		if(tokens[EDIT_TIPO_POLIZA_IDX].isEmpty())
			resultado = resultado + "Tipo Poliza es requerido. ";

		if(tokens[EDIT_DESCRIPCION_IDX].isEmpty())
			resultado = resultado + "Descripcion es requerida. ";

		if(tokens[EDIT_OBSERVACIONES_IDX].isEmpty())
			resultado = resultado + "Observaciones son requeridas. ";
		
		return resultado;
	}


	/**
	 * Same message convention as validaInfoPoliza; amounts and exchange rate are checked with
	 * Double.parseDouble. The first eight columns must exist, and the TipoDIOT column is checked
	 * only when present.
	 */
	private String validaInfoMovimiento(String[] tokens,DBSessionTO session) {

		String resultado = "";

		int EDIT_GROUP_IDX = 0;
		int EDIT_CUENTA_IDX = 1;
		int EDIT_CARGO_IDX = 2;
		int EDIT_ABONO_IDX = 3;
		int EDIT_REFERENCIA1_IDX = 4;
		int EDIT_REFERENCIA2_IDX = 5;
		int EDIT_MONEDA_IDX = 6;
		int EDIT_TIPOCAMBIO_IDX = 7;
		int EDIT_TIPO_DIOT_IDX = 8;

		try{if(!tokens[EDIT_CARGO_IDX].isEmpty())Double.parseDouble(tokens[EDIT_CARGO_IDX]);}catch(Exception e) {resultado = resultado + "Campo Cargo Invalido. ";	}
		try{if(!tokens[EDIT_ABONO_IDX].isEmpty())Double.parseDouble(tokens[EDIT_ABONO_IDX]);}catch(Exception e) {resultado = resultado + "Campo Abono Invalido. ";	}
		try{if(!tokens[EDIT_TIPOCAMBIO_IDX].isEmpty())Double.parseDouble(tokens[EDIT_TIPOCAMBIO_IDX]);}catch(Exception e) {resultado = resultado + "Campo TC Invalido. "; }
		try{if(!tokens[EDIT_GROUP_IDX].isEmpty())Integer.parseInt(tokens[EDIT_GROUP_IDX]);}catch(Exception e) {resultado = resultado + "Campo Poliza Invalido. ";	}

		if(!tokens[EDIT_CUENTA_IDX].isEmpty())
		   if(getIdCuentaContableAfectable(tokens[EDIT_CUENTA_IDX], session)==null)
			   resultado = resultado + "Cuenta Invalida. o No Afectable. "; 
		
		if(!tokens[EDIT_MONEDA_IDX].isEmpty())
			if(getIdMoneda(tokens[EDIT_MONEDA_IDX],session)==null)
				resultado = resultado + "Moneda Invalida. ";
	
		if(tokens.length>EDIT_TIPO_DIOT_IDX ) {
			if(!tokens[EDIT_TIPO_DIOT_IDX].isEmpty())
				if(getTipoDIOT(tokens[EDIT_TIPO_DIOT_IDX])==-1)
					resultado = resultado + "TipoDIOT Invalido. ";			
		}
		
		// Only the TipoDIOT and CFDI columns escape the required-field checks below.
		if(tokens[EDIT_GROUP_IDX].isEmpty())
			resultado = resultado + "Poliza es requerida. ";

		if(tokens[EDIT_CUENTA_IDX].isEmpty())
			resultado = resultado + "Cuenta es requerida. ";
		
		if(tokens[EDIT_CARGO_IDX].isEmpty())
			resultado = resultado + "Cargo es requerido. ";
		
		if(tokens[EDIT_ABONO_IDX].isEmpty())
			resultado = resultado + "Abono es requerido. ";

		if(tokens[EDIT_REFERENCIA1_IDX].isEmpty())
			resultado = resultado + "Referencia1 es requerida. ";

		if(tokens[EDIT_REFERENCIA2_IDX].isEmpty())
			resultado = resultado + "Referencia2 es requerida. ";

		if(tokens[EDIT_MONEDA_IDX].isEmpty())
			resultado = resultado + "Moneda es requerida. ";

		if(tokens[EDIT_TIPOCAMBIO_IDX].isEmpty())
			resultado = resultado + "TC es requerido. ";
		
		return resultado;
		
	}
	
}
