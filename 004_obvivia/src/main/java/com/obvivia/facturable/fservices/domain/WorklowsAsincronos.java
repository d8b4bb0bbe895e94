/*
 * Applies the same qa/prd selection to AWS Step Functions state machine ARNs. Each constant keeps
 * two ARNs, and getArn() returns the qa one while FacturableProperties.INSTANCE.DEBUG is true and
 * the prd one otherwise.
 */
package com.obvivia.facturable.fservices.domain;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

public enum WorklowsAsincronos {
    REGISTRA_LECTOR("arn:aws:states:us-east-1:123456789012:stateMachine:WLectorAsync-0Q31Ij307uK0", "arn:aws:states:us-east-1:123456789012:stateMachine:WLectorAsync-ZEfEeYrvXhEc"),
    GENERA_NOMINA("arn:aws:states:us-east-1:123456789012:stateMachine:WGeneracionNomina-SbaBPctdqkc1", "arn:aws:states:us-east-1:123456789012:stateMachine:WGeneracionNomina-AmPzaYTp83K1"),
    RECALCULAR_SALDOS("","arn:aws:states:us-east-1:123456789012:stateMachine:WRecalculaSaldosContables-pxcTNeVENnUr");

    private final String qaArn;
    private final String prdArn;
    WorklowsAsincronos(String qaArn, String prdArn) {
        this.qaArn = qaArn;
        this.prdArn = prdArn;
    }

    /**
     * Evaluated on each call, so the result tracks the DEBUG flag at that moment.
     */
    public String getArn() {
        if(FacturableProperties.INSTANCE.DEBUG){
            return qaArn;
        }else{
            return prdArn;
        }
    }
}
