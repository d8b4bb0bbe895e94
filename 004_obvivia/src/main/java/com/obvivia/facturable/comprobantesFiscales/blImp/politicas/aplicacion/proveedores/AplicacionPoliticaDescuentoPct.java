/*
 * Lowers a base cost by the percentage held in a policy's value.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.proveedores;

import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AplicacionPoliticaDescuentoPct {
    
    private final PoliticaTO politica;
    
    public AplicacionPoliticaDescuentoPct(PoliticaTO politica){
        this.politica = politica;
    }
    
    public BigDecimal calcularDescuentoPolitica(BigDecimal costoBase){
        // The value is divided by 100 at six decimals with HALF_UP and taken off as a fraction of
        // the cost: value 15 on cost 200 gives 200 − 30 = 170.
        costoBase = costoBase.subtract(costoBase.multiply(politica.getValor().divide(BigDecimal.TEN.multiply(BigDecimal.TEN), 6, RoundingMode.HALF_UP)));
        return costoBase;
    }
}
