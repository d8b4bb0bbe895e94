/*
 * Maps each named asynchronous task to a pair of Amazon SNS topic ARNs, a qa one and a prd one,
 * and chooses between them at call time. Callers ask a constant for getArn() to get the topic to
 * publish to; the constants hold no other state.
 */
package com.obvivia.facturable.fservices.domain;

import com.obvivia.facturable.toolkit.config.FacturableProperties;

public enum SnsTopics {
    MENU_CONTADOR("arn:aws:sns:us-east-1:123456789012:ContadorMenuQA", "arn:aws:sns:us-east-1:123456789012:ContadorMenuPRD"),
    REPORTE_ER_HISTORICO("arn:aws:sns:us-east-1:123456789012:ERQA", "arn:aws:sns:us-east-1:123456789012:ERPRD"),
    REPORTE_BG_HISTORICO("arn:aws:sns:us-east-1:123456789012:BGQA", "arn:aws:sns:us-east-1:123456789012:BGPRD"),
    REPORTE_ERC_HISTORICO("arn:aws:sns:us-east-1:123456789012:ERAQA", "arn:aws:sns:us-east-1:123456789012:ERAPRD"),
    REPORTE_BGC_HISTORICO("arn:aws:sns:us-east-1:123456789012:BGAQA", "arn:aws:sns:us-east-1:123456789012:BGAPRD"),
    RECALCULAR_EJERCICIO_MES("arn:aws:sns:us-east-1:123456789012:RecalculoSaldosQA", "arn:aws:sns:us-east-1:123456789012:RecalculoSaldosPRD"),
    CIERRE_EJERCICIO("arn:aws:sns:us-east-1:123456789012:CierreContableQA","arn:aws:sns:us-east-1:123456789012:CierreContablePRD"),
    REPORTE_FINANCIERO("arn:aws:sns:us-east-1:123456789012:DesReportesContaQA","arn:aws:sns:us-east-1:123456789012:DesReportesContaPRD"),
    XLS_CLIENTES("arn:aws:sns:us-east-1:123456789012:RecalcExCaClienteQA","arn:aws:sns:us-east-1:123456789012:RecalcExCaClientePRD"),
    REGENERA_POLIZA_NOMINA("arn:aws:sns:us-east-1:123456789012:RecalcPolizaNomLecQA","arn:aws:sns:us-east-1:123456789012:RecalcPolizaNomLecPRD"),
    REGENERA_CERTIFICADOS_CANCELACION("","arn:aws:sns:us-east-1:123456789012:RegeneraCertsCancelPRD"),
    REVERTIR_CIERRE_EJERCICIO("arn:aws:sns:us-east-1:123456789012:RevertirCierreContableQA","arn:aws:sns:us-east-1:123456789012:RevertirCierreContablePRD"),
    REGENERA_HISTORICOS("","arn:aws:sns:us-east-1:123456789012:RegeneraHistoricoPRD");

    /**
     * ARN returned while FacturableProperties.INSTANCE.DEBUG is true.
     */
    private final String qaArn;
    /**
     * ARN returned whenever that flag is false.
     */
    private final String prdArn;
    SnsTopics(String qaArn, String prdArn) {
        this.qaArn = qaArn;
        this.prdArn = prdArn;
    }

    /**
     * The flag is read on every call instead of being fixed when the enum loads, so the topic a
     * constant names follows the DEBUG value at that moment. Both fields are final, so this choice
     * is the only thing that varies.
     */
    public String getArn() {
        if(FacturableProperties.INSTANCE.DEBUG){
            return qaArn;
        }else{
            return prdArn;
        }
    }
}
