/*
 * Computes an IMSS withholding for one pay period from a daily integrated salary (SDI), a minimum
 * wage and a number of days. The constructor fixes a cap of three minimum wages. calculateIMSS
 * then fills an IMSSCalculoVO in a chain: three concepts summed as the monthly part, one concept
 * as the bimonthly part, and their sum as the initial total. Last, an excess charge is added when
 * the SDI is above the cap. Each concept amount is its percentage times SDI times days.
 */
package com.obvivia.facturable.nomina.calculadoras;

import com.obvivia.facturable.nomina.enums.IMSSConcepto;
import com.obvivia.facturable.nomina.vo.IMSSCalculoVO;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IMSSCalculator {
    
    private final static Logger log = LoggerFactory.getLogger(IMSSCalculator.class);
    
    /**
     * Three times SMGDF, computed once in the constructor and not recomputed afterwards.
     */
    private final BigDecimal topeTresSalariosMinimos;
    private BigDecimal SMGDF;
    private BigDecimal SDI;
    /**
     * Rate applied, per day of the period, to the part of the SDI above the cap.
     */
    private final BigDecimal porcentajeExcedenteSMGDF= new BigDecimal("0.004");
    private double diasPeriodo;

    public IMSSCalculator(BigDecimal salarioDiarioIntegrado, BigDecimal salarioMinimoZona, double diasPeriodo) {
        this.SDI = salarioDiarioIntegrado;
        this.diasPeriodo = diasPeriodo;
        this.SMGDF = salarioMinimoZona;
        // Must run after SMGDF is assigned, because the cap is derived from it; e.g. a minimum
        // wage of 100 gives a cap of 300.
        this.topeTresSalariosMinimos = getTopeTresSalariosMinimos();
    }
    
    public IMSSCalculoVO calculateIMSS(){
        IMSSCalculoVO imss = new IMSSCalculoVO();
        
        log.debug("Zona = " + this.SMGDF);
        log.debug("Salario m\u00ednimo = " + this.SMGDF);
        log.debug("SDI = " + this.SDI);
        log.debug("Periodo = " + diasPeriodo);
        imss.setSalarioDiarioIntegrado(this.SDI);
        imss.setSalarioMinimo(this.SMGDF);
        imss.setTopeTresSalariosMinimos(this.topeTresSalariosMinimos);
        
        System.out.println();
        log.debug("C\u00e1lculos por conceptos (SDI*D\u00edas_cotizados*porcentaje_concepto): ");
        // Each later step takes the earlier results, so this order must be kept.
        BigDecimal totalRetencionMensual = getTotalRetencionMensual();
        imss.setTotalRetencionMensual(totalRetencionMensual);
        BigDecimal totalRetencionBimestral = getTotalRetencionBimestral(totalRetencionMensual);
        imss.setTotalRetencionBimestral(totalRetencionBimestral);
        BigDecimal totalRetencionInicial = getTotalRetencionInicial(totalRetencionMensual, totalRetencionBimestral);
        imss.setTotalRetencionInicial(totalRetencionInicial);
        BigDecimal totalRetencionFinal = getTotalRetencionFinal(totalRetencionInicial);
        imss.setTotalRetencionFinal(totalRetencionFinal);
        return imss;
    }
    
    private BigDecimal getTotalRetencionMensual(){
        BigDecimal retencionMensual = new BigDecimal("0.0");
        retencionMensual = retencionMensual.add(getValorConcepto(IMSSConcepto.INVALIDEZ_Y_VIDA));
        retencionMensual = retencionMensual.add(getValorConcepto(IMSSConcepto.PRESTACIONES_EN_EFECTIVO));
        retencionMensual = retencionMensual.add(getValorConcepto(IMSSConcepto.GASTOS_MEDICOS));
        return retencionMensual;
    }
    
    private BigDecimal getTotalRetencionBimestral(BigDecimal totalRetencionMensual){
        BigDecimal retencionBimestral = getValorConcepto(IMSSConcepto.CESANTIA_Y_VEJEZ);
        return retencionBimestral;
    }
    
    /**
     * Initial total is monthly plus bimonthly, before any excess is added.
     */
    private BigDecimal getTotalRetencionInicial(BigDecimal totalRetencionMensual, BigDecimal totalRetencionBimestral){
        BigDecimal totalRetencion = totalRetencionMensual.add(totalRetencionBimestral);
        return totalRetencion;
    }
    
    private BigDecimal getValorConcepto(IMSSConcepto concepto){
        // Amount is porcentaje × SDI × days, e.g. rate 0.01, SDI 400 and 15 days give 60. new
        // BigDecimal(double) takes the exact binary value of diasPeriodo, so values like 15 or 7.5
        // stay exact.
        BigDecimal valor = concepto.getPorcentaje().multiply(this.SDI).multiply(new BigDecimal(this.diasPeriodo));
        // setScale(3) has no rounding mode, so it throws ArithmeticException if the percentage
        // times 100 needs more than three decimals.
        log.debug(concepto.name()+" ("+concepto.getPorcentaje().multiply(new BigDecimal("100.00")).setScale(3)+"%) \t = "+valor);
        return valor;
    }
    
    /**
     * The excess is added only when compareTo returns 1, i.e. SDI strictly greater than the cap;
     * an SDI equal to the cap adds zero.
     */
    private BigDecimal getTotalRetencionFinal(BigDecimal totalRetencionInicial){
        BigDecimal excedente = new BigDecimal("0.00");
        // El excedente solo aplica cuando el SDI rebasa el tope de tres salarios mínimos
        if(this.SDI.compareTo(this.topeTresSalariosMinimos)==1)
            excedente = getExcedente();
        return totalRetencionInicial.add(excedente);
    }
    
    private BigDecimal getExcedente(){
        log.debug("C\u00e1lculo del Excedente (SDI - tope_tres_salarios_minimos*d\u00edas_cotizados*porcentaje_excedente)");
        BigDecimal excedente = new BigDecimal("0.0");
        // Example: SDI 400, cap 300, 15 days gives (400 − 300) × 15 × 0.004 = 6.
        excedente = this.SDI.subtract(topeTresSalariosMinimos).multiply(new BigDecimal(this.diasPeriodo)).multiply(this.porcentajeExcedenteSMGDF);
        log.debug("excedente = "+excedente);
        return excedente;
    }
    
    private BigDecimal getTopeTresSalariosMinimos(){
        // No rounding is applied, so the cap keeps the scale of SMGDF.
        BigDecimal tope = this.SMGDF.multiply(new BigDecimal("3"));
        log.debug("Tope_3_salarios_m\u00ednimos (SMGDF*3): "+tope.toString());
        return tope;
    }
}
