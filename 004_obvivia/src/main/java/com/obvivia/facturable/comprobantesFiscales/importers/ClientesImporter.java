/*
 * Imports client records from a CSV file held in storage and reports, line by line, which ones
 * were saved. importFile reads the file, drops the header, splits each line on commas and passes
 * the fields to makeCliente. makeCliente builds a ClienteTO and resolves the country, state and
 * municipality names to ids, inserting catalog entries it cannot find. importFile skips clients
 * whose RFC already exists, inserts the rest, and lists every line as a success or failure in a
 * PDF whose path is returned. makeCliente reads the session field, so importFile must set it
 * first.
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.cliente.daoImp.ClienteDAOImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.DetalleResultado;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientesImporter extends AbstractImporter {
	
	private static final Logger log = LoggerFactory.getLogger(ClientesImporter.class);
	
	/**
	 * Overwritten on each importFile call and read by makeCliente for catalog lookups and inserts,
	 * so concurrent imports on one instance would share it.
	 */
	private DBSessionTO session;

	/**
	 * Per-line errors never change the result; it drops to 0, carrying the exception message, only
	 * when reading the file, building the report or closing the stream fails.
	 */
	public ResultadoWS importFile(StorageRequest file, DBSessionTO session) {
		this.session = session;
		ResultadoWS resultado = new ResultadoWS();
		// Stays 1 unless a file-level error occurs.
		resultado.setResultado(1);
		
		ClienteDAOImp dao = new ClienteDAOImp();
		InputStream csv = null;
		ClienteTO item = null;
		
		ArrayList<String> exitos = new ArrayList<>();
		ArrayList<String> fracasos = new ArrayList<>();
		
		try {
			csv = Storage.getInstance().getFile(file);
			// For an empty file the header removal below throws, so the whole import ends with
			// result 0.
			List<String> clientes = IOUtils.readLines(csv, "UTF-8");
			// The first line is the CSV header
			clientes.remove(0);
			
			for (Object cliente : clientes) {
				String token = (String)cliente;
				// The -1 limit keeps trailing empty fields, so "A,B,,," gives 5 tokens instead of
				// 2, which matters because makeCliente treats the token count as the set of
				// present columns.
				String[] tokens = token.split(",", -1);
				
				try {
					item = this.makeCliente(tokens);
					
					// Skip clients whose RFC is already registered
					if( dao.getByRFC(item.getRfc(), true, session) > 0 ) {
						throw new Exception();
					}
					
					ResultadoWS insertado = dao.insertCliente(item, session);
					// A result of 0 marks a failed insert, and its message is passed to the
					// exception, although the catch below does not use it.
					if( insertado.getResultado() == 0 ) {
						throw new Exception(insertado.getMensaje());
					}
					exitos.add(token);
				} catch(Exception e) {
					// Any failure for this line, such as a missing required column, a bad number,
					// a duplicate RFC or a failed insert, records the raw line and the loop goes
					// on, with nothing logged.
					fracasos.add(token);
				}
			}
			
			StorageRequest reporte = DetalleResultado.generarDetallePDF(
					"Resultado de importación de Clientes", exitos, fracasos, session);
			resultado.setMensaje(reporte.getPathForFileSystem());
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		} finally {
			// A close failure turns an otherwise successful import into result 0 and replaces the
			// report path in the message.
			if( csv != null ) {
				try {
					csv.close();
				} catch(IOException e) {
					resultado.setResultado(0);
					resultado.setMensaje(e.getMessage());
					log.error(e.getMessage(), e);
				}
			}
		}
		
		return resultado;
	}
	
	/**
	 * Columns 1, 3, 4, 7, 8 and 14 to 16 are required and throw when absent; the others are
	 * optional. Columns 17 and 18 are parsed as numbers, so an empty value there, as in a
	 * 19-column line with blank credit fields, throws NumberFormatException and fails the line.
	 */
	private ClienteTO makeCliente(String[] tokens) throws Exception {
		PaisBL paisBL = new PaisBLImp();
		EstadoBL estadoBL = new EstadoBLImp();
		MunicipioBL municipioBL = new MunicipioBLImp();
		
		ClienteTO cliente = null;
		PaisTO pais = null;
		EstadoTO estado = null;
		MunicipioTO municipio = null;
		
		ResultadoWS resultado = new ResultadoWS();
		
		try {
			cliente = new ClienteTO();
			
			if( tokens.length > 0 ) {
				cliente.setCodigo(tokens[0]);
			}
			
			if( tokens.length > 1 ) {
				cliente.setRazonSocial(tokens[1]);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 2 ) {
				cliente.setNombreComercial(tokens[2]);
			}
			
			if( tokens.length > 3 ) {
				cliente.setRfc(tokens[3]);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 4 ) {
				cliente.setCalle(tokens[4]);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 5 ) {
				cliente.setNumExterior(tokens[5]);
			}
			
			if( tokens.length > 6 ) {
				cliente.setNumInterior(tokens[6]);
			}
			
			if( tokens.length > 7 ) {
				cliente.setCodigoPostal(tokens[7]);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 8 ) {
				cliente.setColonia(tokens[8]);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 9 ) {
				cliente.setLocalidad(tokens[9]);
			}
			
			if( tokens.length > 10 ) {
				cliente.setReferencia(tokens[10]);
			}
			
			if( tokens.length > 11 ) {
				cliente.setTelefono1(tokens[11]);
			}
			
			if( tokens.length > 12 ) {
				cliente.setTelefono2(tokens[12]);
			}
			
			if( tokens.length > 13 ) {
				cliente.setEmail(tokens[13]);
			}
			
			if( tokens.length > 17 ) {
				cliente.setLimiteCredito( new BigDecimal(tokens[17]));
			}
			
			if( tokens.length > 18 ) {
				cliente.setDiasCredito( new Integer(tokens[18]) );
			}
		} catch(Exception e) {
			throw e;
		}
		
		// The lookups stop at the first EntityNotFound, so if the country is not found, the state
		// and municipality stay null and are inserted too, even if they already exist.
		try {
			if( tokens.length > 14 ) {
				pais = paisBL.getPaisByNombre( tokens[14], session);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 15 ) {
				estado = estadoBL.getEstadoByNombre( tokens[15], session);
			} else {
				throw new Exception();
			}
			
			if( tokens.length > 16 ) {
				municipio = municipioBL.getMunicipioByNombre( tokens[16], session );
			} else {
				throw new Exception();
			}
		} catch(EntityNotFound e) {
			// Register whichever catalog entries could not be found
			if( pais == null ) {
				pais = new PaisTO();
				pais.setpais(tokens[14]);
				
				resultado = paisBL.insertPais(pais, session);
				pais.setidPais(resultado.getValor());
			}
			
			if( estado == null ) {
				estado = new EstadoTO();
				estado.setestado(tokens[15]);
				estado.setidPais(pais.getidPais());
				resultado = estadoBL.insertEstado(estado, session);
				estado.setidEstado(resultado.getValor());
			}
			
			if( municipio == null ) {
				municipio = new MunicipioTO();
				municipio.setmunicipio(tokens[16]);
				municipio.setidPais(estado.getidPais());
				municipio.setidEstado(estado.getidEstado());
				resultado = municipioBL.insertMunicipio(municipio, session);
				municipio.setidMunicipio(resultado.getValor());
			}
			
		} catch(Exception e) {
			throw e;
		}
		
		// At this point each catalog object is either the one looked up or the one just inserted.
		cliente.setIdPais(pais.getidPais());
		cliente.setIdEstado(estado.getidEstado());
		cliente.setIdMunicipio(municipio.getidMunicipio());
		
		return cliente;
	}
}
