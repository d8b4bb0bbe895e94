/*
 * Maps each constant to a fixed dotted key string, which getKey returns to satisfy IBundle.
 */
package com.obvivia.facturable.resouceBundle;

public enum VarNominaBundle implements IBundle {

    SALARIO_BASE("varNom.salario.base"),
    SALARIO_DIARIO("varNom.salario.diario"),
    SALARIO_DIARIO_INTEGRADO("varNom.salario.diario.integrado"),
    ANIOS_RELACION_LABORAL("varNom.anio.rel.laboral");

    /**
     * Set once per constant by the constructor and final, so a constant's key never changes at
     * runtime.
     */
    private final String key;

    private VarNominaBundle(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
