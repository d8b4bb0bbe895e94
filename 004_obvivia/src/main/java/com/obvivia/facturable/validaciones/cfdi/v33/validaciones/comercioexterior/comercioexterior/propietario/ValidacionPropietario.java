/*
 * Checks whether the Propietario list in the foreign-trade complement may be present, given the
 * invoice type and MotivoTraslado. For a type T invoice with MotivoTraslado MT_05 the list must be
 * non-empty. For any other type, the list must be absent or empty when MotivoTraslado is set to
 * something other than MT_05. The invoice and complement are read from the map keys "comprobante"
 * and "complemento", and failure text collected in MSG turns the result from 1 to 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.propietario;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XMotivoTraslado;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionPropietario extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder("Nodo ").append("CE.Propietario").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Nodo ").append("CE.Propietario").append(" válido");

	/**
	 * MSG is an instance field reused by every call, which is why validar empties it before
	 * checking anything.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The argument is replaced by the map entry, so the map must hold a comprobante whenever a
		// complemento is present, because getTipoDeComprobante is called on it without a null
		// check.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null){

			// Enum constants are compared by identity, so a null type falls into the else branch.
			if(CTipoDeComprobante.T == comprobante.getTipoDeComprobante() ){
				if(complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() &&
						XMotivoTraslado.MT_05.value().equals(complemento.getMotivoTraslado()) &&
					(complemento.getPropietario() == null || complemento.getPropietario().size() == 0)){
					 MSG.append(coma(MSG)).append("se debe regsitrar cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" es ").append(CTipoDeComprobante.T.value()).
					 append(" y el atributo ").append("CE.MotivoTraslado").append(" es ").append(XMotivoTraslado.MT_05.value());
					 
				}
			}else{
				// A null or empty MotivoTraslado passes in both branches, and so does MT_05 with a
				// non-T type, because this branch only tests values other than MT_05.
				if(complemento.getMotivoTraslado() != null && !complemento.getMotivoTraslado().isEmpty() &&
						! XMotivoTraslado.MT_05.value().equals(complemento.getMotivoTraslado()) &&
						complemento.getPropietario()!= null && complemento.getPropietario().size() > 0){
					 MSG.append(coma(MSG)).append("No se debe registrar cuando el atributo ").append("Comprobante.TipoDeComprobante").append(" (").append(comprobante.getTipoDeComprobante().value()).append(") ")
					 .append("es distinto de ").append(CTipoDeComprobante.T.value()).
					 append(" y el atributo ").append("CE.MotivoTraslado").append(" es distinto de ").append(XMotivoTraslado.MT_05.value());
					 
				}
			}
			
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
