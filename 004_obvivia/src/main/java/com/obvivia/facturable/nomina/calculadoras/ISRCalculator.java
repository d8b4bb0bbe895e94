/*
 * Computes an income tax withholding for one amount against a rate table and a subsidy table
 * supplied by the caller. calculateISR finds the rate row whose range holds the amount and taxes
 * the part above that row's lower limit at the row's percentage. It adds the row's fixed fee, then
 * subtracts the subsidy from the subsidy row whose range holds the same amount. Each intermediate
 * value is stored in an ISRCalculoVO.
 */
package com.obvivia.facturable.nomina.calculadoras;

import com.obvivia.facturable.nomina.to.TabuladorISRTO;
import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.nomina.vo.ISRCalculoVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ISRCalculator {
        
    private BigDecimal percepcion;
    private ArrayList<TabuladorISRTO> tablaISR;
    private ArrayList<TabuladorSubsidioTO> tablaSubsidio;
    
    public ISRCalculator(BigDecimal percepcion, ArrayList<TabuladorISRTO> tablaISR, ArrayList<TabuladorSubsidioTO> tablaSubsidio){
        this.percepcion = percepcion;
        this.tablaISR = tablaISR;
        this.tablaSubsidio = tablaSubsidio;
    }
    
    public ISRCalculoVO calculateISR(){
        ISRCalculoVO isr = new ISRCalculoVO();
        
        // Both tables must contain a row covering percepcion, because the lookups return null when
        // no row matches.
        TabuladorISRTO limiteInferior = getLimiteInferiorTarifa(this.percepcion);
        
        BigDecimal excedenteLimiteInferior = getExcedente(limiteInferior.getLimiteInferior(), this.percepcion);
        
        // Example: amount 5000 and a row with lower limit 4000, 10 % and fixed fee 200 give 1000 ×
        // 0.10 = 100, plus 200 is 300; a subsidy of 50 leaves 250.
        BigDecimal impuestoMarginal = excedenteLimiteInferior.multiply(limiteInferior.getPorcentaje());
        
        BigDecimal isrDeterminado = impuestoMarginal.add(limiteInferior.getCuotaFija());
        
        TabuladorSubsidioTO subsidio = getSubsidio(this.percepcion);
        
        // No clamping: a subsidy larger than the determined tax gives a negative importe.
        BigDecimal isrRetencion = isrDeterminado.subtract(subsidio.getSubsidio());
        
        isr.setPercepcion(this.percepcion);
        isr.setImpuestoMarginal(impuestoMarginal);
        isr.setIsrDeterminado(isrDeterminado);
        isr.setSubsidio(subsidio.getSubsidio());
        isr.setImporte(isrRetencion);
        return isr;
    }
    
    public BigDecimal getExcedente(BigDecimal limiteInferior, BigDecimal isr){
        return isr.subtract(limiteInferior);
    }
    
    /**
     * Both bounds are inclusive and the scan stops at the first matching row, so when rows overlap
     * the earlier one in the list wins.
     */
    public TabuladorISRTO getLimiteInferiorTarifa(BigDecimal isr){
        TabuladorISRTO limite = null;      
        for(TabuladorISRTO t: tablaISR){
            if(isr.compareTo(t.getLimiteInferior())>=0 && isr.compareTo(t.getLimiteSuperior())<=0){
                    limite = t;
                    break;
            }
        }
        return limite;
    }
    
    /**
     * Uses the same inclusive, first-match scan as getLimiteInferiorTarifa, over the subsidy
     * table.
     */
    public TabuladorSubsidioTO getSubsidio(BigDecimal percepcion){
        TabuladorSubsidioTO subsidio = null;
        for(TabuladorSubsidioTO s:tablaSubsidio)
            if(percepcion.compareTo(s.getLimiteInferior())>=0 && percepcion.compareTo(s.getLimiteSuperior())<=0){
                subsidio = s;
                break;
            }

        return subsidio;
    }
    
}
