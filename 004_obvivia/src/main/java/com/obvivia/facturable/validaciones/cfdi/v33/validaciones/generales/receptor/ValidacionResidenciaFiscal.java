/*
 * Checks the receptor's ResidenciaFiscal against its RFC. For RFC_GENERICO_EXTRANJERO, the field
 * is required when a ComercioExterior complemento or a NumRegIdTrib is present, must pass
 * CPais.fromValue, and must not be MEX. For other RFCs, it must be null. The result starts at 1
 * and is set to 0 with a reason on the first broken rule or on an exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionResidenciaFiscal implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionResidenciaFiscal.class);
	private final String RES_FIS="Residencia Fiscal inválida: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session, HashMap<String, Object> parametros){

		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Residencia Fiscal válida");
		String RFC_GENERICO_EXTRANJERO = "XEXX010101000";
		try{
			//flujo exento para rfc XAXX y nacionales
			if(RFC_GENERICO_EXTRANJERO.equals(comprobante.getReceptor().getRfc())){
				ComplementoHelper complementoHelper = new ComplementoHelper();
				ComercioExterior complemento = (ComercioExterior) complementoHelper.getComplemento(comprobante, Complemento.COMERCIO_EXTERIOR, false);
				// The block is entered when nothing requires a residence (no complemento and a
				// null NumRegIdTrib) or when a residence is given. With the complemento present
				// and no residence, control goes to the else branch and fails. With no
				// complemento, a null NumRegIdTrib and no residence, the block is entered, nothing
				// is checked and the result stays 1.
				if((complemento == null && comprobante.getReceptor().getNumRegIdTrib() == null) || comprobante.getReceptor().getResidenciaFiscal() != null) {
					// The residence value is passed through CPais.fromValue. Any exception there
					// is reported as not in the SAT catalog, not as a general error.
					try{
						if(comprobante.getReceptor().getResidenciaFiscal()!=null){
							CPais.fromValue(comprobante.getReceptor().getResidenciaFiscal().value());
						}
					}
					catch(Exception e){
						resultado.setResultado(0);
						resultado.setMensaje(RES_FIS+"No existe en el catálogo del SAT");
						return resultado;
					}
					
					// A given residence equal to CPais.MEX is rejected for this RFC; other values
					// that passed the catalog check keep the result at 1.
					if(comprobante.getReceptor().getResidenciaFiscal()!=null&&comprobante.getReceptor().getResidenciaFiscal().equals(CPais.MEX)){
						resultado.setResultado(0);
						resultado.setMensaje(RES_FIS+"MEX no es válido para rfc "+RFC_GENERICO_EXTRANJERO);
						return resultado;
					}
					
				}
				else {
					resultado.setResultado(0);
					resultado.setMensaje(RES_FIS+"No se encontró y es requerida para rfc XEXX01010100 cuando Comprobante incluye complemento Comercio Exterior o id Tributario");
					return resultado;
				}
			}
			else if(comprobante.getReceptor().getResidenciaFiscal() == null) {
				return resultado;
			}
			else {
				resultado.setResultado(0);
				resultado.setMensaje(RES_FIS+" No requerida para rfc XAXX01010100 o rfc Nacional ("+comprobante.getReceptor().getRfc()+")");	
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Residencia Fiscal: " + e.getMessage());
		}
		return resultado;
	}

}
