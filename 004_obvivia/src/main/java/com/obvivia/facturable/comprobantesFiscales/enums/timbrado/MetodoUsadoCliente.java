/*
 * Pairs each client-facing operation with an input-method code and an operation category, which is
 * 1 or 2 in every constant listed.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.timbrado;

public enum MetodoUsadoCliente {
    GENERA_XML(1,1),
    TIMBRA_XML(2,1),
    CANCELA_UUID(3,2),
    CANCELA_COMPROBANTE(4,2),
    GENERA_COMPROBANTE(5,1),
    GENERA_PARCIALIDAD_FISCAL(6,1),
    SET_COMPROBANTE_CANCELADO(7,2),
    RECUPERAR_ACUSE(8,2),
    GENERA_COMPROBANTE_ASINCRONO(11,1),
    GENERA_COMPROBANTE_TRASLADO(12,1),
    CANCELA_COMPROBANTE_CFDI_33(14,1),
    GENERA_COMPROBANTE_RIF(9,1),
    GENERA_COMPROBANTE_PAGO_ASINCRONO(10,1),
    CANCELA_COMPROBANTE_PAGO_33(13,1),
    GENERA_COMPROBANTE_PAGO_MULTIPLE_ASINCRONO(15,1),
    GENERA_COMPROBANTE_NOMINA(12,1),
    GENERA_XML33(101,1),
    TIMBRA_XML33(102,1),
    CANCELA_UUID33(103,2),
    CANCELA_COMPROBANTE33(104,2),
    GENERA_XML40(201,1),
    TIMBRA_XML40(202,1),
    ;

    /**
     * Codes run 1–15 for the base operations, 101–104 for the constants ending in 33 and 201–202
     * for those ending in 40. Declaration order is not code order, since 11, 12 and 14 come before
     * 9, so ordinal() cannot stand in for this value.
     */
    private final int metodoEntrada;
    private final int operacionTimbrado;
    MetodoUsadoCliente(int metodoEntrada,int operacionTimbrado){
        this.metodoEntrada = metodoEntrada;
        this.operacionTimbrado = operacionTimbrado;
    }

    public int getMetodoEntrada() {
        return metodoEntrada;
    }

    public int getOperacionTimbrado(){
        return operacionTimbrado;
    }
}
