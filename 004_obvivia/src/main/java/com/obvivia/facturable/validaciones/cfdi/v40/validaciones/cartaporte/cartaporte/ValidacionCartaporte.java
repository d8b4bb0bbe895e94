package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.cartaporte.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCartaporte implements IValidacion {

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Complemento Cartaporte valido.");
		try {
			// If the catalog does not accept the type, 0 and the invalid-type message are set, but
			// the checks below still run and may replace that message.
			CTipoDeComprobante.fromValue(comprobante.getTipoDeComprobante().value());
		}
		catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje("Tipo de Comprobante invalido");
		}
		
		//Opcional en una carta porte de tipo I o T
		//No permitido en los demas tipos
		if((comprobante.getTipoDeComprobante().value().equals("I")) || (comprobante.getTipoDeComprobante().value().equals("T")))
		{
			if((contieneComplementoCartaporte(comprobante)))
			{
				Integer idxCP = 0;
				//Debe existir a lo mas un complemento de carta porte
				for(Object o: comprobante.getComplemento().getAny())
				{
					if( o instanceof CartaPorte  )
					{
						idxCP++;
					}
					// The count is tested inside the loop, so the method returns as soon as it
					// finds the second CartaPorte; for [CartaPorte, TimbreFiscalDigital,
					// CartaPorte] the count goes 1, 1, 2 and it returns at the third item.
					if(idxCP>1)
					{
						resultado.setResultado(0);
						resultado.setMensaje("Solo debe existir un complemento Cartaporte");
						return resultado;
						
					}
				}
				
			}
		}
		else
		{
			if((contieneComplementoCartaporte(comprobante)))
			{
				resultado.setResultado(0);
				resultado.setMensaje("Complemento Cartaporte no debe existir");
				return resultado;
			}
		}
		
		return resultado;
	}
	
	/**
	 * Returns true at the first CartaPorte in the complemento's any list, and false when the
	 * complemento or the list is null or empty.
	 */
	private Boolean contieneComplementoCartaporte(Comprobante comprobanteVO) {
		Boolean resultado = false;
		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
			for(Object d : comprobanteVO.getComplemento().getAny())
				if( d instanceof CartaPorte ) {
					resultado = true;
					break;
				}
		return resultado;
	}

	private Boolean contieneComplementoComercioExterior(Comprobante comprobanteVO) {
		Boolean resultado = false;
		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
			for(Object d : comprobanteVO.getComplemento().getAny())
				if( d instanceof ComercioExterior ) {
					resultado = true;
					break;
				}
		return resultado;
	}

	private Boolean contieneComplementoTimbreFiscalDigital(Comprobante comprobanteVO) {
		Boolean resultado = false;
		if( comprobanteVO.getComplemento() != null &&
			comprobanteVO.getComplemento().getAny() != null &&
			comprobanteVO.getComplemento().getAny().size() > 0 )
			for(Object d : comprobanteVO.getComplemento().getAny())
				if( d instanceof TimbreFiscalDigital ) {
					resultado = true;
					break;
				}
		return resultado;
	}

}
