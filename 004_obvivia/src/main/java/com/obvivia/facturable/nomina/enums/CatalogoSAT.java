/*
 * Names each SAT catalog used by payroll with a fixed string key, read back through getCatalogo;
 * the constants carry no behavior beyond that key.
 */
package com.obvivia.facturable.nomina.enums;

public enum CatalogoSAT {

    /**
     * Catalogos SAT
     */
    TIPO_REGIMEN_EMPLEADO("vcsTipoRegimenEmpleado"),
    TIPO_CONTRATO("vcsTipoContrato"),
    PERIODICIDAD("vcsPeriodicidad"),
    PERCEPCION("vcsPercepcion"),
    DEDUCCION("vcsDeduccion"),
    TIPO_INCAPACIDAD("vcsTipoIncapacidad"),
    TIPO_HORA_EXTRA("vcsTipoHoraExtra"),
    TIPO_JORNADA("vcsTipoJornada"),
    TIPO_PERCEPCION("vcsTipoPercepcion"),
    TIPO_DEDUCCION("vcsTipoDeduccion"),
    TIPO_OTRO_PAGO("vcsTipoOtroPago"),
    ;

    /**
     * Set once by the constructor and never reassigned, since the enum has no setter.
     */
    private String catalogo;

    CatalogoSAT(String catalogo) {
        this.catalogo = catalogo;
    }

    public String getCatalogo() {
        return catalogo;
    }
}
