/*
 * Validates and imports a comma-separated supplier catalog read from storage, in two passes that
 * parse each line the same way. Each line has its quotes stripped by the inherited helper, is
 * split on commas and trimmed, and a header row whose first column is "razon social" is skipped.
 * Validation resolves country, state, municipality, RFC and accounting accounts through inherited
 * lookups and collects per-line messages. Import builds one ProveedorVO per row and then inserts
 * them all, reporting how many were inserted.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.contabilidad.importacion.AbstractImportacion;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.proveedor.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Proveedor extends AbstractImportacion implements Importer {
	
	private static final Logger log = LoggerFactory.getLogger(Proveedor.class);
	
	/**
	 * Only an IOException or StorageException is caught here, and either one replaces the whole
	 * report with a single message, because the list is still the fresh empty one.
	 */
	@Override
	public ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName,DBSessionTO session) {
		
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
	 * An empty file or one with only a header returns an empty list. An IllegalStateException from
	 * insertaProveedores also lands in this catch, and rows inserted before it are not undone
	 * here.
	 */
	@Override
	public ArrayList<String> importarAnexoCatalogo(StorageRequest fileName,DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<>();
		ArrayList<ProveedorVO> proveedores = new ArrayList<>();
		try {
			proveedores = importAnexo(fileName, session);
			
			if (proveedores.size() > 0) {
				insertaProveedores(proveedores, session);
				resultado.add("Archivo importado con Exito.");
				resultado.add("Total de Proveedores Insertados: " + proveedores.size() );
			}
			
		} catch (Exception e) {
			resultado.add("Error al Impotar Archivo.");
			resultado.add(e.getMessage());
			log.error(e.getMessage(), e);
		} 
		
		return resultado;
	}
	
	private ArrayList<String> validaArchivoAnexoCatalogo(StorageRequest fileName,DBSessionTO session) throws IOException, StorageException {
		ArrayList<String> resultado = new ArrayList<>();
		String StrLine;
		int registros = 0;
		
		// Reads with the platform default charset, unlike importAnexo, which names UTF-8.
		for (Object line : 	IOUtils.readLines(Storage.getInstance().getFile(fileName))) {
			
			try {
				String[] tokens;
				StrLine = eliminaComillasDeLinea(line);
				// split drops trailing empty strings, so "A,B,,," gives only two tokens. The fixed
				// indexes in validaInfoAnexo then throw ArrayIndexOutOfBoundsException, which is
				// reported against the line below.
				tokens = StrLine.split(",");
				
				//Limpia variables
				for (int i = 0; i < tokens.length; i++) {
					// Tabs are removed outright, while newline and carriage return become spaces.
					tokens[i] = tokens[i].trim().replace("\t","").replace("\n"," ").replace("\r", " ");
				}
				
				//Salta el encabezado si es que tiene
				if (tokens[0].toLowerCase().equals("razon social")) {
					continue;
				}
				
				String validacionesResult = "";
				
				validacionesResult = validaInfoAnexo( tokens, session );
				
				if ( ! validacionesResult.isEmpty() ) {
					resultado.add("Error al Importar Cuenta Contable : " + StrLine + " Errores: " + validacionesResult);
					continue;
				}
				
				// Counts only lines with no errors. These lines feed the "Proveedores a Importar"
				// total.
				registros++;
			} catch (RuntimeException e) {
				resultado.add("Error al importar archivo linea: " + eliminaComillasDeLinea(line) + " Error: " + e.getMessage());
			} 
		}
		
		// With no errors the report holds a success line and the count. Otherwise a heading is put
		// at index 0, ahead of the per-line messages.
		if (resultado.size() == 0) {
			resultado.add("Informacion Validada Exitosamente.");
			resultado.add("Proveedores a Importar: " + registros);
		} else {
			resultado.add(0, "Informacion Validada Con Errores.");
		}
		
		
		return resultado;
	}
	
	private ArrayList<ProveedorVO> importAnexo(StorageRequest fileName,DBSessionTO session) throws IOException, StorageException {
		ArrayList<ProveedorVO> registros = new ArrayList<>();
		String[] tokens;
		String StrLine;
		
		for (Object line : 	IOUtils.readLines(Storage.getInstance().getFile(fileName), "UTF-8")) {
			// Created outside the try so the catch can log the partly filled supplier.
			ProveedorTO item = new ProveedorTO();
			
			try {
				
				
				StrLine = eliminaComillasDeLinea(line);
				tokens = StrLine.split(",");
				
				//Limpia variables
				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = tokens[i].trim().replace("\t","").replace("\n"," ").replace("\r", " ");
				}
				
				//Salta el encabezado si es que tiene
				if (tokens[0].toLowerCase().equals("razon social")) {
					continue;
				}
				
				item.setRazonSocial(tokens[0]);
				item.setRfc(tokens[1]);
				
				DireccionDTO direccion = new DireccionDTO();
				
				// Column layout: 2 CP, 3 street, 4 neighbourhood, 5 exterior number, 6 phone, 7
				// email, 8 country, 9 state, 10 municipality.
				direccion.setCodigoPostal(tokens[2]);
				direccion.setCalle(tokens[3]);
				direccion.setColonia(tokens[4]);
				direccion.setNumExterior(tokens[5]);	
				direccion.setTelefono1(tokens[6]);
				direccion.setEmail(tokens[7]);
				
				
				PaisTO pais = getPais(tokens[8], session);
				EstadoTO estado = new EstadoTO();
				MunicipioTO municipio = new MunicipioTO();
				
				if (pais.getidPais()>0) {
					direccion.setPais(pais);
				}
				
				// The state filter uses the country id even when it is 0, so an unknown country
				// narrows the lookup to id 0.
				EstadoTO filtroEstado = new EstadoTO();
				filtroEstado.setidPais(pais.getidPais());
				filtroEstado.setestado(tokens[9]);
				estado = getEstadoByFiltro(filtroEstado,session);
				
				MunicipioTO filtroMunicipio = new MunicipioTO();
				filtroMunicipio.setidPais(pais.getidPais());
				filtroMunicipio.setidEstado(estado.getidEstado());
				filtroMunicipio.setmunicipio(tokens[10]);
				municipio = getMunicipioByFiltro(filtroMunicipio, session);
				
				direccion.setPais(pais);
				direccion.setEstado(estado);
				direccion.setMunicipio(municipio);
				
				item.setDireccionFiscal(direccion);				
				// Column 11 is mapped through TipoProveedorAcreedorAmbos.fromString, and the
				// enum's getTipo value is stored.
				item.setTipoProveedor(TipoProveedorAcreedorAmbos.fromString(tokens[11]).getTipo());				
							
				// Columns 12 to 14 are optional accounts for supplier, creditor and expense.
				// Column 12 fills both idCuenta and idCuentaContable with separate lookups of the
				// same value.
				if (tokens.length > 12 && tokens[12] != null && tokens[12].length() > 0) {					
					item.setIdCuenta(getIdCuentaContable(tokens[12], session));
					item.setIdCuentaContable(getIdCuentaContable(tokens[12], session));
				}
				
				if (tokens.length > 13 && tokens[13] != null && tokens[13].length() > 0) {					
					item.setIdCuentaA(getIdCuentaContable(tokens[13], session));					
				}
				
				if (tokens.length > 14 && tokens[14] != null && tokens[14].length() > 0) {					
					item.setIdCuentaGasto(getIdCuentaContable(tokens[14], session));
				}
				
				registros.add(new ProveedorVO(item));
			} catch (RuntimeException e) {
				log.error(item.toString(), e);
			}
		}
		
		return registros;
	}
	
	/**
	 * Returns the error messages joined together; an empty string means the row is valid. The
	 * lookups run before any length check, so a row needs at least 12 tokens to reach the
	 * required-field checks without throwing.
	 */
	private String validaInfoAnexo(String[] tokens, DBSessionTO session) {
		String resultado = "";
		
		PaisTO pais = getPais(tokens[8], session);
		EstadoTO estado = new EstadoTO();
		
		estado.setidPais(pais.getidPais());
		estado.setestado(tokens[9]);
		estado = getEstadoByFiltro(estado, session);
		
		MunicipioTO municipio = new MunicipioTO();
		municipio.setidPais(pais.getidPais());
		municipio.setidEstado(estado.getidEstado());
		municipio.setmunicipio(tokens[10]);
		municipio = getMunicipioByFiltro(municipio, session);
		
		// A lookup id of 0 means no match. A blank column is reported only once, as required, and
		// not also as invalid.
		if ( tokens.length > 8 && ! tokens[8].isEmpty() &&  pais.getidPais() == 0 ) {
			resultado += "Pais Invalido. ";
		} 
		
		if ( tokens.length > 9 && ! tokens[9].isEmpty() && estado.getidEstado() == 0 ) {
			resultado += "Estado Invalido. ";
		}
		
		if ( tokens.length > 10 && ! tokens[10].isEmpty() &&  municipio.getidMunicipio() == 0 ) {
			resultado += "Municipio Invalido. ";
		}
		
		// Any nonzero id from getRfcProveedor marks a duplicate. The generic RFCs always give 0,
		// so they may appear on many rows.
		if ( ! tokens[1].isEmpty() && getRfcProveedor(tokens[1], session) != 0 ) {
			resultado += "RFC ya Existe. ";
		}
		
		// A null account id means the code was not found.
		if ( tokens.length > 12 && ! tokens[12].isEmpty() && getIdCuentaContable(tokens[12], session) == null ) {
			resultado += "CC Proveedor Invalida. ";
		}
		
		if ( tokens.length > 13 && ! tokens[13].isEmpty() && getIdCuentaContable(tokens[13], session) == null ) {
			resultado += "CC Acreedor Invalida. ";
		}
		
		if ( tokens.length > 14 && ! tokens[14].isEmpty() && getIdCuentaContable(tokens[14], session) == null ) {
			resultado += "CC Gasto Invalida. ";
		}
		
		// Validacion Campos Requeridos
		if ( tokens[0].isEmpty()) {
			resultado += "Razon Social es requerida. ";
		} 
		if ( tokens[1].isEmpty()) {
			resultado += "Rfc es requerido. ";
		} 
		if ( tokens[2].isEmpty()) {
			resultado += "CP es requerido. ";
		}
		if ( tokens[3].isEmpty()) {
			resultado += "Calle es requerido. ";
		}
		if ( tokens[4].isEmpty()) {
			resultado += "Colónia es requerido. ";
		}
		if ( tokens[5].isEmpty()) {
			resultado += "Número es requerido. ";
		}
		if ( tokens[7].isEmpty()) {
			resultado += "Email es requerido. ";
		}
		if ( tokens[8].isEmpty()) {
			resultado += "Pais es requerido. ";
		}
		if ( tokens[9].isEmpty()) {
			resultado += "Estado es requerido. ";
		}
		if ( tokens[10].isEmpty()) {
			resultado += "Municipio es requerido. ";
		}
		if ( tokens[11].isEmpty()) {
			resultado += "Tipo Proveedor es requerido. ";
		}
		
		return resultado;
	}
	
	/**
	 * A failed insert (null result or resultado 0) is logged, and the loop goes on; at the end
	 * an exception reports how many suppliers were not inserted.
	 */
	private void insertaProveedores( ArrayList<ProveedorVO> registros, DBSessionTO session ) {
		
		ProveedorBLImp bl = new ProveedorBLImp();
		int fallidos = 0;
		
		for (int i = 0; i < registros.size(); i++) {
			
			ProveedorVO proveedor = registros.get(i);
			
			ResultadoWS rw = bl.insert(proveedor, session);

			// A null ResultadoWS and a resultado of 0 are both counted as failures.
			if (rw == null || rw.getResultado() == 0) {
				log.error(proveedor.toString());
				fallidos++;
			} else {
				// Writes the new key back onto the VO the caller holds.
				proveedor.setIdProveedor( rw.getValor() );
			}
		}
		
		if (fallidos > 0) {
			throw new IllegalStateException("Proveedores no insertados: " + fallidos + " de " + registros.size());
		}
	}
	
	/**
	 * Returns 0 for the two generic RFCs so they never count as existing. Any other value is
	 * looked up with ProveedorBLImp.getByRFC.
	 */
	private Integer getRfcProveedor(String rfc,DBSessionTO session) {
		
		if( rfc.equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) || rfc.equals(RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString())) {
			return 0;
		}
		
		 ProveedorBLImp proveedorBL = new ProveedorBLImp();
		 return  proveedorBL.getByRFC(rfc, session);
	}

}
