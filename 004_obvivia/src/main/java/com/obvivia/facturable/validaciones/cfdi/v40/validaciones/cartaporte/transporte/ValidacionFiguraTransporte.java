/*
 * Validates the FiguraTransporte node of the first CartaPorte complement, but only when its
 * Mercancias carries an Autotransporte. In that case the node must exist and hold at least one
 * TipoFigura "01". Each TiposFigura is checked in list order and the first failure returns: "01"
 * requires NumLicencia and forbids PartesTransporte, "02" and "03" require PartesTransporte, and
 * other codes forbid NumLicencia. Identification follows: a non-empty RFCFigura must match a
 * validaRFC pattern, otherwise NumRegIdTribFigura is required together with a
 * ResidenciaFiscalFigura other than MEX.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.transporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Valida el nodo figuratransporte
 * 
 * 
 **/
public class ValidacionFiguraTransporte implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - Nodo FiguraTransporte valido.");
		// Set as soon as any figure has code "01"; it is read after the loop, so a list holding
		// only "02" or "03" figures is rejected.
		boolean banderaOperador = false;		
		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for(Object complemento : comprobanteVO.getComplemento().getAny()) {
				if(complemento instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte) complemento;
					// A carta porte without Autotransporte skips every check below and passes.
					if(complementoCP.getMercancias().getAutotransporte() != null) {
						if(complementoCP.getFiguraTransporte() == null) {
							resultado.setResultado(0);
							resultado.setMensaje("No existe el nodo CartaPorte/FiguraTransporte o se registró sin información.");
							return resultado;
						}else {
							if(complementoCP.getFiguraTransporte().getTiposFigura().size() > 0 && complementoCP.getFiguraTransporte() != null) {
								for (CartaPorte.FiguraTransporte.TiposFigura tiposFigura : complementoCP.getFiguraTransporte().getTiposFigura()) {
									// Example: a "01" figure with NumLicencia "ABC123" and no
									// PartesTransporte passes this branch and goes on to the
									// identification checks.
									if(tiposFigura.getTipoFigura().equals("01")) {
										banderaOperador = true;
										if(tiposFigura.getNumLicencia() == null || tiposFigura.getNumLicencia().isEmpty()) {
											resultado.setResultado(0);
											resultado.setMensaje("Error - Atributo “CartaPorte/FiguraTransporte/TiposFigura/TipoFigura” igual a “01”, atributo NumLicencia faltante o inexistente.");
											return resultado;
										}else {
											if(tiposFigura.getPartesTransporte() != null && !tiposFigura.getPartesTransporte().isEmpty()) {
												resultado.setResultado(0);
												resultado.setMensaje("Error - Atributo “CartaPorte/FiguraTransporte/TiposFigura/TipoFigura” diferente a “02” o “03”, el atributo PartesTransporte no debe existir.");
												return resultado;
											}
										}
									}
									else if((tiposFigura.getTipoFigura().equals("02") || tiposFigura.getTipoFigura().equals("03")) && (tiposFigura.getPartesTransporte() == null || tiposFigura.getPartesTransporte().isEmpty())) {
										resultado.setResultado(0);
										resultado.setMensaje("Error - Atributo “CartaPorte/FiguraTransporte/TiposFigura/TipoFigura” igual a “02” o “03”, atributo PartesTransporte debe existir.");
										return resultado;
									}else if(tiposFigura.getNumLicencia() != null && !tiposFigura.getNumLicencia().isEmpty()) {
										resultado.setResultado(0);
										resultado.setMensaje("Error - Atributo “CartaPorte/FiguraTransporte/TiposFigura/TipoFigura” diferente a “01”, atributo NumLicencia no debe existir.");
										return resultado;
									}
									// The identification checks run for every figure, whatever its
									// TipoFigura. A non-empty RFCFigura needs only the RFC
									// pattern; NumRegIdTribFigura and ResidenciaFiscalFigura are
									// consulted only when RFCFigura is null or empty.
									if(tiposFigura.getRFCFigura() != null && !tiposFigura.getRFCFigura().isEmpty()) {
										if (!PatternValidator.validaRFC(tiposFigura.getRFCFigura(), true) && !PatternValidator.validaRFC(tiposFigura.getRFCFigura(), false)) {
											resultado.setResultado(0);
											resultado.setMensaje("Rfc ["+tiposFigura.getRFCFigura()+"] debe cumplir con el patrón de persona física: "+PatternValidator.RFC_PERSONA_FISICA + " o el patrón de persona moral: "+ PatternValidator.RFC_PERSONA_MORAL);
											return resultado;
										}
									}else {
										if(tiposFigura.getNumRegIdTribFigura() != null && !tiposFigura.getNumRegIdTribFigura().isEmpty()){
											// A residence whose value() is an empty string is
											// treated as missing.
											if(tiposFigura.getResidenciaFiscalFigura() == null || tiposFigura.getResidenciaFiscalFigura().value().isEmpty()){
												resultado.setResultado(0);
												resultado.setMensaje("Error - ResidenciaFiscalFigura debe existir siempre que el atributo “CartaPorte/FiguraTransporte/TiposFigura/NumRegIdTribFigura” tenga un valor.");
												return resultado;
											}else {
												try {
													CPais.fromValue(tiposFigura.getResidenciaFiscalFigura().value());
												} catch (Exception e) {
													resultado.setResultado(0);
													resultado.setMensaje("Pais registrado invalido");
												}
												// Example: a figure with NumRegIdTribFigura set and
												// ResidenciaFiscalFigura MEX is rejected here, while
												// any catalog key other than MEX passes.
												if(tiposFigura.getResidenciaFiscalFigura().value().equals(CPais.MEX.value())){
													resultado.setResultado(0);
													resultado.setMensaje("La clave registrada en ResidenciaFiscalFigura debe ser distinta a ”MEX”.");
													return resultado;
												}
											}
										}else{
											resultado.setResultado(0);
											resultado.setMensaje("Error - El atributo “CartaPorte/FiguraTransporte/TiposFigura/RFCFigura” no contiene un valor, NumRegIdTribFigura debe existir.");
											return resultado;
										}
									}
								}
								// Reached only after every figure passed; a non-empty list with no
								// "01" figure is rejected here.
								if(!banderaOperador) {
									resultado.setResultado(0);
									resultado.setMensaje("No existe el nodo FiguraTransporte/TiposFigura o se registró sin información.");
									return resultado;
								}
							}		
						}
					}
					// Solo se valida el primer complemento CartaPorte
					break;
				}
			}
		}
		return resultado;
	}
	
}
