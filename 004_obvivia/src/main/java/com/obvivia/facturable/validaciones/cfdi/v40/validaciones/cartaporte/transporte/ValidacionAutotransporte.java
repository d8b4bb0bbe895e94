/*
 * Enforces the environmental insurance rule of the Autotransporte node in a carta porte
 * complement: when a mercancía is flagged as hazardous, Seguros must carry both AseguraMedAmbiente
 * and PolizaMedAmbiente. It scans the comprobante's complements for the first CartaPorte, walks
 * its mercancías in order, and returns a rejection on the first hazardous one whose insurance data
 * is incomplete. A comprobante with no complements or no CartaPorte passes.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.transporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

/**
 * Valida el nodo autotransporte
 * 
 * 
 **/
public class ValidacionAutotransporte implements IValidacion{

	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session,
			HashMap<String, Object> parametros) {
		// Defaults to success; only the two insurance checks below change it.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Cartaporte - Nodo Autotransporte valido.");
		
		// The null and size guards let a comprobante without complements skip straight to the
		// success result.
		if(comprobanteVO.getComplemento() != null && comprobanteVO.getComplemento().getAny() != null && comprobanteVO.getComplemento().getAny().size() > 0) {
			for(Object complemento : comprobanteVO.getComplemento().getAny()) {
				if(complemento instanceof CartaPorte) {
					CartaPorte complementoCP = (CartaPorte) complemento;
					// Without Mercancias, or with an empty Mercancia list, no mercancía is checked
					// and the result stays a success.
					if (complementoCP.getMercancias() != null && complementoCP.getMercancias().getMercancia().size() > 0) {
						for (CartaPorte.Mercancias.Mercancia mercancia : complementoCP.getMercancias().getMercancia()) {
							// Only a MaterialPeligroso value equal to "Sí" or "Si" triggers the
							// insurance checks. Any other value, or none, skips them, and so does
							// a carta porte without Autotransporte (air, sea or rail).
							if(("Sí".equals(mercancia.getMaterialPeligroso()) || "Si".equals(mercancia.getMaterialPeligroso())) && complementoCP.getMercancias().getAutotransporte() != null) {
								// AseguraMedAmbiente is checked before PolizaMedAmbiente, so when
								// both are empty only the insurer message is reported. Null and ""
								// are treated alike. Because Seguros belongs to the shared
								// Autotransporte node, the first hazardous mercancía decides the
								// result for all of them.
								if(complementoCP.getMercancias().getAutotransporte().getSeguros().getAseguraMedAmbiente() == null || complementoCP.getMercancias().getAutotransporte().getSeguros().getAseguraMedAmbiente().isEmpty()) {
									resultado.setResultado(0);
									resultado.setMensaje("Cuando en “Mercancias/Mercancia/MaterialPeligroso” se registre “Sí”, “Mercancias/Autotransporte/Seguros/AseguraMedAmbente” debe contener un valor.");
									return resultado;
								}else if(complementoCP.getMercancias().getAutotransporte().getSeguros().getPolizaMedAmbiente() == null || complementoCP.getMercancias().getAutotransporte().getSeguros().getPolizaMedAmbiente().isEmpty()){
									resultado.setResultado(0);
									resultado.setMensaje("Cuando en “Mercancias/Autotransporte/Seguros/AseguraMedAmbente” tenga un valor, “Mercancias/Autotransporte/Seguros/PolizaMedAmbiente” debe contener un valor.");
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
