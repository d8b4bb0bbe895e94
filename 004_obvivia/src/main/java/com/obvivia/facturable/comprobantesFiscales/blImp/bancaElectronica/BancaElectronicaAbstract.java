/*
 * Shared helpers for the bank-specific electronic-banking classes: fixed-width padding for
 * building fields of bank files, and registration of suppliers against an electronic-banking
 * company through BancaElectronicaProveedorBlImp, stopping at the first failed insert.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.bancaElectronica;

import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaProveedorBlImp;
import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.util.ArrayList;

public abstract class BancaElectronicaAbstract {
	
	protected GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Pads on the right with spaces up to longitud, e.g. "ABC" with 5 gives "ABC  "; a string
	 * already at or over longitud goes to StringUtilities.truncarPorNumeroCaracteres instead, and
	 * cadena must not be null.
	 */
	public String rellenarEspaciosDerecha(String cadena, int longitud) {
		if (cadena.length() < longitud) {
			int numEspacios = longitud - cadena.length();

			StringBuilder espacios = new StringBuilder();
			for (int i = 0; i < numEspacios; i++) {
				espacios.append(" ");
			}

			return cadena + espacios.toString();
		} else {
			return StringUtilities.truncarPorNumeroCaracteres(cadena, longitud);
		}
	}

	/**
	 * Pads on the left with zeros, e.g. "42" with 5 gives "00042"; unlike the space padding, a
	 * value at or over longitud is returned unchanged, not cut.
	 */
	public String rellenarCerosIzquierda(String numero, int longitud) {
		if (numero.length() < longitud) {
			int numCeros = longitud - numero.length();

			StringBuilder ceros = new StringBuilder();
			for (int i = 0; i < numCeros; i++) {
				ceros.append("0");
			}

			return ceros.append(numero).toString();
		} else {
			return numero;
		}
	}
	
	/**
	 * Dá de alta los proveedores en el catalogo de Banca Electrónica
	 * 
	 * @param idBancaElectronicaEmpresa
	 * @param proveedoresARelacionar
	 * @param session
	 * @return
	 */
	protected ResultadoWS activarBancaElectronicaProveedores(Integer idBancaElectronicaEmpresa, ArrayList<ProveedorVO> proveedoresARelacionar, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();

		for (ProveedorVO proveedor : proveedoresARelacionar) {
			BancaElectronicaProveedorTO to = new BancaElectronicaProveedorTO();
			to.setIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa);
			to.setIdProveedor(proveedor.getIdProveedor());
			// Each insert replaces the running result, so the method returns the last insert's
			// result; at the first one with resultado 0 the loop stops and earlier inserts are not
			// undone here, while an empty list returns the initial success.
			resultado = bancaElectronicaProveedorBl.insert(to, session);

			if (resultado.getResultado() == 0) {
				break;
			}
		}

		return resultado;
	}
	
}
