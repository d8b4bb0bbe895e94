/*
 * Imports a customer catalog from a comma-separated file in storage, in two separate passes.
 * Validation counts the good rows and gathers per-line errors. Import builds a ClienteEdicionVO
 * for each row and then inserts every one. Both passes clean and split each line the same way and
 * skip a header row whose first column is "razon social". Country, state, municipality and account
 * are resolved through lookups from AbstractImportacion. Columns: 0 razón social, 1 nombre
 * comercial, 2 RFC, 3 CP, 4 calle, 5 colonia, 6 número, 7 teléfono, 8 email, 9 país, 10 estado, 11
 * municipio, 12 cuenta contable (optional), 13 código (optional).
 */
package com.obvivia.facturable.comprobantesFiscales.importers;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.contabilidad.importacion.AbstractImportacion;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cliente extends AbstractImportacion
                  implements Importer {

	private static final Logger log = LoggerFactory.getLogger(Cliente.class);


	@Override
	public ArrayList<String> validarArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();

		try {
			resultado = validaArchivoAnexoCatalogo(fileName, session);
		} catch (IOException e) {
			resultado.add("Error al Validar archivo Anexo. Error al abrir el archivo.");
		} catch (StorageException e) {
			resultado.add("Error al Validar archivo Anexo. Error en Storage.");
		}

		return resultado;
	}

	@Override
	public ArrayList<String> importarAnexoCatalogo(StorageRequest fileName, DBSessionTO session) {
		ArrayList<String> resultado = new ArrayList<String>();
		ArrayList<ClienteEdicionVO> clientes = new ArrayList<ClienteEdicionVO>();

		try {
			clientes = importAnexo(fileName, session);

			// An empty file or header-only file inserts nothing and returns an empty list.
			if(clientes.size()>0){
				insertaClientes(clientes, session);

				resultado.add("Archivo importado con Exito.");
				resultado.add("Total de Clientes Insertados: "+(clientes.size()-1));
			}

		} catch (Exception e) {
			resultado.add("Error al Impotar Archivo.");
			resultado.add(e.getMessage());
			log.error(e.getMessage(),e);
		}

		return resultado;
	}

	private ArrayList<String> validaArchivoAnexoCatalogo(StorageRequest fileName, DBSessionTO session)
		throws IOException, StorageException {

		ArrayList<String> resultado = new ArrayList<String>();
		int registros = 0;

		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName))){

			try {
				String StrLine = eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for(int i = 0; i < tokens.length; i++){
					// Each field is trimmed, tabs are removed and CR/LF become spaces, so
					// validation and import compare the same values.
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
		        }

				if ( tokens[0].toLowerCase().equals("razon social"))
					continue;

				String validacionesResult = "";
				validacionesResult = validaInfoAnexo(tokens,session );

				if ( !validacionesResult.isEmpty() ) {
					resultado.add("Error al Importar Catalogo de Clientes : " + StrLine + " Errores: " + validacionesResult);
				} else {
					registros++;
				}

			} catch( RuntimeException e) {
				resultado.add("Error al importar archivo linea: " + eliminaComillasDeLinea(line) + " Error: " + e.getMessage());
			}
		}

		if (resultado.size() == 0){
			resultado.add("Informacion Validada Exitosamente.");
			resultado.add("Clientes a Importar: "+ registros);

		} else {
			// With errors present, the summary line goes first and the per-line errors follow. The
			// count of valid rows is reported only when there are no errors.
			resultado.add(0,"Informacion Validada Con Errores.");
		}

		return resultado;
	}

	private ArrayList<ClienteEdicionVO> importAnexo(StorageRequest fileName, DBSessionTO session) throws IOException, StorageException {
		ArrayList<ClienteEdicionVO> registros = new ArrayList<ClienteEdicionVO>();
		ClienteEdicionVO item;


		for (Object line : IOUtils.readLines(Storage.getInstance().getFile(fileName)) ){
			item = new ClienteEdicionVO();

			try {
				String StrLine = eliminaComillasDeLinea(line);
				String[] tokens = StrLine.split(",");

				for(int i = 0; i < tokens.length; i++){
					tokens[i] = tokens[i].trim().replace("\t", "").replace("\n", " ").replace("\r", " ");
		        }

				if ( tokens[0].toLowerCase().equals("razon social"))
					continue;

				item.setRazonSocial(tokens[0]);
				item.setNombreComercial(tokens[1]);
				item.setRfc(tokens[2]);

				// Column 13 is optional and sets the customer code only when it is present and
				// non-empty.
				if ( tokens.length > 13 && tokens[13] != null && tokens[13].length() > 0 ) {
					item.setCodigo(tokens[13]);
				}

				DireccionDTO direccion = new DireccionDTO();

				direccion.setCodigoPostal(tokens[3]);
				direccion.setCalle(tokens[4]);
				direccion.setColonia(tokens[5]);
				direccion.setNumExterior(tokens[6]);
				direccion.setTelefono1(tokens[7]);
				direccion.setEmail(tokens[8]);

				PaisTO pais = getPais(tokens[9], session);
				EstadoTO estado = new EstadoTO();
				MunicipioTO municipio = new MunicipioTO();

				if(pais.getidPais() > 0)
					direccion.setPais(pais);

				EstadoTO filtroEstado = new EstadoTO();
				filtroEstado.setidPais(pais.getidPais());
				filtroEstado.setestado(tokens[10]);
				// The state is searched within the resolved country, and the municipality within
				// that country and state. A country that is not found therefore also makes the
				// later lookups miss.
				estado = getEstadoByFiltro(filtroEstado, session);

				MunicipioTO filtroMunicipio = new MunicipioTO();
				filtroMunicipio.setidPais(pais.getidPais());
				filtroMunicipio.setidEstado(estado.getidEstado());
				filtroMunicipio.setmunicipio(tokens[11]);
				municipio = getMunicipioByFiltro(filtroMunicipio, session);

				direccion.setPais(pais);
				direccion.setEstado(estado);
				direccion.setMunicipio(municipio);
				item.setDireccion(direccion);

				// Imported customers always start with a zero credit limit and zero credit days.
				item.setLimiteCredito(BigDecimal.ZERO);
				item.setDiasCredito(0);

				if ( tokens.length > 12 && tokens[12] != null && tokens[12].length() > 0 )
					item.setIdCuenta(getIdCuentaContable(tokens[12], session));

				registros.add(item);

			} catch (RuntimeException e) {
				log.error(item.toString(), e);
			}
		}
		return registros;
	}

	/**
	 * Realiza las validaciones requeridas para los catalogos de catalogo de Clientes.
	 */
	private String validaInfoAnexo(String[] tokens, DBSessionTO session){

		String resultado = "";

		PaisTO pais = getPais(tokens[9], session);

		EstadoTO estado = new EstadoTO();
		estado.setidPais(pais.getidPais());
		estado.setestado(tokens[10]);
		estado = getEstadoByFiltro(estado, session);

		MunicipioTO municipio = new MunicipioTO();
		municipio.setidPais(pais.getidPais());
		municipio.setidEstado(estado.getidEstado());
		municipio.setmunicipio(tokens[11]);
		municipio = getMunicipioByFiltro(municipio, session);

		// The lookup checks fire only for non-empty columns. An empty país yields "Pais es
		// requerido." from the checks below, while an unknown one yields "Pais Invalido.", because
		// an id of 0 means not found.
		if(tokens.length > 9 && !tokens[9].isEmpty() && pais.getidPais() == 0)resultado += "Pais Invalido. ";
		if(tokens.length > 10 && !tokens[10].isEmpty() && estado.getidEstado() == 0)resultado += "Estado Invalido. ";
		if(tokens.length > 11 && !tokens[11].isEmpty() && municipio.getidMunicipio() == 0)resultado += "Municipio Invalido. ";
		if ( tokens.length > 12 && !tokens[12].isEmpty() && getIdCuentaContable(tokens[12], session) == null)
			resultado += "CC Cliente Invalida. ";

		if(tokens[0].isEmpty()) resultado += "Razon Social es requerida. ";
		if(tokens[2].isEmpty()) resultado += "Rfc es requerido. ";
		if(tokens[3].isEmpty()) resultado += "CP es requerido. ";
		if(tokens[4].isEmpty()) resultado += "Calle es requerido. ";
		if(tokens[5].isEmpty()) resultado += "Colónia es requerido. ";
		if(tokens[6].isEmpty()) resultado += "Número es requerido. ";
		if(tokens[8].isEmpty()) resultado += "Email es requerido. ";
		if(tokens[9].isEmpty()) resultado += "Pais es requerido. ";
		if(tokens[10].isEmpty()) resultado += "Estado es requerido. ";
		if(tokens[11].isEmpty()) resultado += "Municipio es requerido. ";

		return resultado;
	}

	private void insertaClientes(ArrayList<ClienteEdicionVO> registros, DBSessionTO session){
		ClienteBLImp bl = new ClienteBLImp();
		ClienteEdicionVO cliente;
		ResultadoWS rw;
		int fallidos = 0;

		for(int i = 0; i < registros.size(); i++){
			cliente = registros.get(i);

			rw = bl.insertCliente(cliente, session);

			// A non-null result with a non-zero getResultado counts as success, and its getValor
			// becomes the customer id. Every row is attempted before failures are reported.
			if (rw != null && rw.getResultado() != 0) {
				cliente.setIdCliente(rw.getValor());
			} else {
				log.error(cliente.toString());
				fallidos++;
			}
		}

		// One exception summarizes all failures, for example "Clientes no insertados: 2 de 10".
		// The successful inserts are not undone.
		if (fallidos > 0) {
			throw new IllegalStateException("Clientes no insertados: " + fallidos + " de " + registros.size());
		}
	}

}
