/*
 * Validates the shipper identification in the TransporteAereo node of the first CartaPorte
 * complement. A non-empty RFCEmbarcador must match one of the two validaRFC patterns; when it is
 * null or empty, NumRegIdTribEmbarc becomes mandatory and ResidenciaFiscalEmbarc must be present
 * and differ from MEX. Complements other than CartaPorte are ignored and only the first CartaPorte
 * is examined; with no CartaPorte the result stays a success.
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
 * Valida el nodo transporteaereo
 * 
 * 
 **/
public class ValidacionTransporteAereo implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - Nodo Transporte Aereo valido.");
		
		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for(Object complemento : comprobanteVO.getComplemento().getAny()) {
				if(complemento instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte) complemento;
					// The branches are exclusive: when RFCEmbarcador has a value,
					// NumRegIdTribEmbarc and ResidenciaFiscalEmbarc are not examined at all.
					if(complementoCP.getMercancias().getTransporteAereo().getRFCEmbarcador() != null && !complementoCP.getMercancias().getTransporteAereo().getRFCEmbarcador().isEmpty()) {
						// Rejected only when both validaRFC variants fail, the same rule used for
						// the receptor and figure RFCs.
						if (!PatternValidator.validaRFC(complementoCP.getMercancias().getTransporteAereo().getRFCEmbarcador(), true) && !PatternValidator.validaRFC(complementoCP.getMercancias().getTransporteAereo().getRFCEmbarcador(), false)) {
							resultado.setResultado(0);
							resultado.setMensaje("Rfc ["+complementoCP.getMercancias().getTransporteAereo().getRFCEmbarcador()+"] debe cumplir con el patrón de persona física: "+PatternValidator.RFC_PERSONA_FISICA + " o el patrón de persona moral: "+ PatternValidator.RFC_PERSONA_MORAL);
							return resultado;
						}
					}else {
						if(complementoCP.getMercancias().getTransporteAereo().getNumRegIdTribEmbarc() != null && !complementoCP.getMercancias().getTransporteAereo().getNumRegIdTribEmbarc().isEmpty()) {
							// A null residence and a MEX residence both take the else branch and
							// get the same message. Example: NumRegIdTribEmbarc set with
							// ResidenciaFiscalEmbarc MEX is rejected there.
							if(complementoCP.getMercancias().getTransporteAereo().getResidenciaFiscalEmbarc() != null && !complementoCP.getMercancias().getTransporteAereo().getResidenciaFiscalEmbarc().value().equals(CPais.MEX.value())) {
								try {
									// fromValue only confirms that the key is in the v33 CPais
									// catalog; the returned constant is not used.
									CPais.fromValue(complementoCP.getMercancias().getTransporteAereo().getResidenciaFiscalEmbarc().value());
								} catch (Exception e) {
									resultado.setResultado(0);
									resultado.setMensaje("Pais registrado invalido");
								}
							}else {
								resultado.setResultado(0);
								resultado.setMensaje("Cuando “Mercancias/TransporteAereo/NumRegIdTribEmbarc” contenga un valor, la clave registrada en Mercancias/TransporteAereo/ResidenciaFiscalEmbarc debe existir y ser distinta a “MEX”.");
								return resultado;
							}
						}else {
							// Reached when RFCEmbarcador and NumRegIdTribEmbarc are both null or
							// empty, so the shipper has no identification at all.
							resultado.setResultado(0);
							resultado.setMensaje("Cuando en “Mercancias/TransporteAereo/RFCEmbarcador” no contenga un valor, “Mercancias/TransporteAereo/NumRegIdTribEmbarc” debe existir.");
							return resultado;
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
