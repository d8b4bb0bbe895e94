/*
 * Grants a percentage discount once the line's cantidad or monto reaches the disparador threshold,
 * with the comparison chosen by tipoDisparador. The percentage is valor divided by 100, rounded
 * HALF_UP to 6 decimals, and it applies to the line's precio less the policy discount already
 * recorded on it. Example: precio 200, descuentoPolitica 20 and valor 15 give 180 * 0.150000 = 27.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AplicacionPoliticaDescuentoPct implements IAplicacionPoliticaDescuento {

    private final PoliticaTO politica;
    
    public AplicacionPoliticaDescuentoPct(PoliticaTO politica) {
        this.politica = politica;
    }

    @Override
    public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida<?> totales) {

        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
        boolean aplica = false;

        if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
            if (totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
                aplica = true;
            }
        } else if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
            if (totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
                aplica = true;
            }
        }

        if (aplica) {
            // Subtracting getDescuentoPolitica first means discounts already recorded shrink the
            // base, so percentages applied in sequence compound instead of adding up.
            resultado.addDescuento(((totales.getPrecio().subtract(totales.getDescuentoPolitica())).multiply(politica.getValor().divide(BigDecimal.TEN.multiply(BigDecimal.TEN),6,RoundingMode.HALF_UP))));
        }

        return resultado;
    }
}
