/*
 * Checks MetodoPago. Payment (P) and transfer (T) comprobantes must not declare one; other types
 * must use PIP when a Pagos complement is attached, and their value must resolve in the
 * CMetodoPago catalog. The result starts at 1 and is set to 0 on the first failure. Unlike the
 * other two validations, this class implements IValidacion directly.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.comprobante;

import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionMetodoPago implements IValidacion {
	private static final Logger log = LoggerFactory.getLogger(ValidacionMetodoPago.class);
	private final String MP = "Método de Pago inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobanteVO, DBSessionTO session, HashMap<String, Object> parametros) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Método de Pago válido");
		
		try{
			if(CTipoDeComprobante.P == comprobanteVO.getTipoDeComprobante() || CTipoDeComprobante.T == comprobanteVO.getTipoDeComprobante()){
				// For P and T only the presence of a method is checked; when it is absent the
				// comprobante passes with no further checks.
				if(comprobanteVO.getMetodoPago()!=null){
					resultado.setResultado(0);
					resultado.setMensaje(MP+"No debe existir para el tipo de comprobante");
				}					
				}
			
			else{
				if(comprobanteVO.getMetodoPago()!=null && comprobanteVO.getComplemento()!=null&&comprobanteVO.getComplemento().getAny()!=null&&comprobanteVO.getComplemento().getAny().size()>0) {

					// Scans every complement object. The first Pagos found while the method is
					// anything other than PIP rejects the comprobante.
					for(Object comp: comprobanteVO.getComplemento().getAny()) {
						if(comp instanceof Pagos) {
							if(comprobanteVO.getMetodoPago().equals(CMetodoPago.PIP))
								continue;
							resultado.setResultado(0);
							resultado.setMensaje(MP+"Comprobante contiene Complemento de Pagos. El métododo de pago debe ser PIP");
							return resultado;
						}
					}
				}
				try{
				// Re-parses the method's own value as the catalog check. When MetodoPago is null
				// the call throws, and the inner catch reports it as not in the catalog, so a
				// missing method is rejected for these types.
				CMetodoPago.fromValue(comprobanteVO.getMetodoPago().value());
					
				}
				catch(Exception ex){
							resultado.setResultado(0);
							resultado.setMensaje(MP+"No existe en el catálogo del SAT");
							return resultado;
				}
			}
			
		}
		catch(Exception e){
			// An exception outside the inner catch is logged and ends in a 0 result with the
			// exception message.
			log.error(e.getMessage(), e);
			
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Método de Pago: "+ e.getMessage());
		}
		
		return resultado;
	}

}
