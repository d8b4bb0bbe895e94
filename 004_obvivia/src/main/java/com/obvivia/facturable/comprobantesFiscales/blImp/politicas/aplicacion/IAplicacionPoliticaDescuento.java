/*
 * Contract the factory returns: calcularDescuentoPolitica turns a line's totals into a
 * DescuentoPoliticaVO holding the discount.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion;

import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;

public interface IAplicacionPoliticaDescuento {
	public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida<?> totales);
}
