/*
 * Gives a flat discount equal to the policy value once the line reaches the trigger, by quantity
 * or by amount.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;

public class AplicacionPoliticaDescuentoCostoFijo implements IAplicacionPoliticaDescuento {

	private PoliticaTO politica;
	
	public AplicacionPoliticaDescuentoCostoFijo(PoliticaTO politica) {
		this.politica = politica;
	}
	
	@Override
	public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida totales) {
		DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
		resultado.setDescuento(BigDecimal.ZERO);
		
		// The value is not multiplied by quantity, and a trigger type other than CANTIDAD or MONTO
		// leaves the discount at zero.
		if(politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
			// Reaching the trigger exactly counts: disparador 10 and cantidad 10 make compareTo
			// return 0, so the discount applies.
			if(totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
				resultado.setDescuento(politica.getValor());
				return resultado;
			}
		}
		else if(politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
			if(totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
				resultado.setDescuento(politica.getValor());
				return resultado;
			}			
		}
		
		// Reached when the trigger is not met, with the discount still zero.
		return resultado;
		
	}

	
}
