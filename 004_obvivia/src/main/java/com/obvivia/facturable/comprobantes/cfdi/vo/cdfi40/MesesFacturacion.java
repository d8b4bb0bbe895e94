package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

import java.util.Arrays;

/**
 * The c_Meses codes of InformacionGlobal: "01" to "12" for a month, "13" to "18" for a pair of
 * months.
 */
public enum MesesFacturacion {
    ENERO("01"),
    FEBRERO("02"),
    MARZO("03"),
    ABRIL("04"),
    MAYO("05"),
    JUNIO("06"),
    JULIO("07"),
    AGOSTO("08"),
    SEPTIEMBRE("09"),
    OCTUBRE("10"),
    NOVIEMBRE("11"),
    DICIEMBRE("12"),
    ENERO_FEBRERO("13"),
    MARZO_ABRIL("14"),
    MAYO_JUNIO("15"),
    JULIO_AGOSTO("16"),
    SEPTIEMBRE_OCTUBRE("17"),
    NOVIEMBRE_DICIEMBRE("18");

    private final String clave;

    MesesFacturacion(String clave) {
        this.clave = clave;
    }

    public String getClave() {
        return this.clave;
    }

    /**
     * An unknown or null clave yields null.
     */
    public static MesesFacturacion fromString(String clave) {
        // Compares with clave.equals(argument), so a null argument matches nothing instead of
        // throwing. A code such as "1" without the leading zero also yields null.
        return Arrays.stream(MesesFacturacion.values())
            .filter(x -> x.clave.equals(clave))
            .findFirst().orElse(null);
    }
}
