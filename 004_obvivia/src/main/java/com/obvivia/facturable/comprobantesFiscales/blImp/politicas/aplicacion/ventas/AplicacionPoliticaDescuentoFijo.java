/*
 * Grants a policy's valor as a flat discount on a line once the line's cantidad or monto reaches
 * the disparador threshold. tipoDisparador selects which total is compared, and the comparison
 * uses >=, so reaching the threshold exactly counts: with disparador 10, a cantidad of 10 gives
 * compareTo 0 and the discount applies. Otherwise an empty DescuentoPoliticaVO is returned.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

public class AplicacionPoliticaDescuentoFijo implements IAplicacionPoliticaDescuento {

    private final PoliticaTO politica;
    
    public AplicacionPoliticaDescuentoFijo(PoliticaTO politica) {
        this.politica = politica;
    }

    @Override
    public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida totales) {

        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();

        // Any trigger type other than CANTIDAD or MONTO leaves the result without a discount.
        if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
            if (totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
                resultado.addDescuento(politica.getValor());
                return resultado;
            }
        } else if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
            if (totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
                resultado.addDescuento(politica.getValor());
                return resultado;
            }
        }
        return resultado;
    }
}
