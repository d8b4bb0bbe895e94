/*
 * Lists four cancellation reasons, each with a two-digit code string and a Spanish description.
 * Static helpers turn an integer or a code string back into a constant.
 */
package com.obvivia.facturable.io;

import java.util.Arrays;

public enum MotivoCancelacion {
    EMITIDO_CON_ERRORES_CON_RELACION("01", "Comprobante emitido con errores con relación"),
    EMITIDO_CON_ERRORES_SIN_RELACION("02", "Comprobante emitido con errores sin relación"),
    NO_OPERACION("03", "No se llevó a cabo la operación"),
    RELACIONADA_A_GLOBAL("04", "Operación nominativa relacionada en la factura global");

    private final String codigo;
    private final String descripcion;

    MotivoCancelacion(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Maps 1 to 4 to the constants in declaration order, so 3 gives NO_OPERACION. Any other int,
     * including 0, returns null instead of throwing.
     */
    public static MotivoCancelacion fromInt(int id) {
        switch (id) {
        case 1:
            return EMITIDO_CON_ERRORES_CON_RELACION;
        case 2:
            return EMITIDO_CON_ERRORES_SIN_RELACION;
        case 3:
            return NO_OPERACION;
        case 4:
            return RELACIONADA_A_GLOBAL;
        default:
            return null;
        }
    }

    public static MotivoCancelacion fromCodigo(String codigo) {
        // Uses an exact string match over values(), so "3" or " 03" find nothing and return null.
        // A null codigo also returns null, because each constant's code is compared with
        // equals(null).
        return Arrays.stream(MotivoCancelacion.values()).filter(x -> x.codigo.equals(codigo)).findFirst().orElse(null);
    }

}
