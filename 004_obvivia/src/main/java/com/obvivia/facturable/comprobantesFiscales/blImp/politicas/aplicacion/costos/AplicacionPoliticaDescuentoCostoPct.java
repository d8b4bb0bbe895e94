/*
 * Discounts a percentage of the product's base cost once the quantity or amount trigger is met;
 * otherwise the discount is zero.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.costos;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AplicacionPoliticaDescuentoCostoPct implements IAplicacionPoliticaDescuento {

	private PoliticaTO politica;
	
	public AplicacionPoliticaDescuentoCostoPct(PoliticaTO politica) {
		this.politica = politica;
	}
	
	@Override
	public DescuentoPoliticaVO calcularDescuentoPolitica (IVPartida totales) {
		DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
		resultado.setDescuento(BigDecimal.ZERO);
		
		if(politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
			if(totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
				// The policy value is a percent, divided by 100 to four decimals with HALF_UP.
				// Valor 15 gives 0.1500, and a base cost of 200 then gives 30.0000, while valor
				// 12.345 rounds to 0.1235. The result is not multiplied by the line quantity.
				resultado.setDescuento(totales.getProducto().getCostoBase().multiply(politica.getValor().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));				
			}
		}
		else if(politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
			if(totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
				resultado.setDescuento(totales.getProducto().getCostoBase().multiply(politica.getValor().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
			}			
		}		
		return resultado;
		
	}
	
}
