/*
 * Identifies extra-information kinds by ids 1 to 12 and maps stored ids back to constants through
 * getFromInt.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoInfoExtra {

    FALTAS(1),
    /**
     * Declared second but given id 12, so neither declaration order nor ordinal() can stand in for
     * the id.
     */
    HORAS_EXTRA(12),
    AGUINALDO(2),
    PREMIO(3),
    ESQUEMA_CALCULO_HORAS_EXTRA(4),
    SIN_FORMULA(5),
    APLICA_ISR(6),
    SALARIO_DIARIO(7),
    SALARIO_MINIMO_ZONA(8),
    SALARIO_DIARIO_INTEGRADO(9),
    DIAS_PERIODO(10),
    DIAS_LABORADOS_ANIO(11),;

    private int idTipo;

    TipoInfoExtra(int idTipoInfoExtraAfectacion) {
        this.idTipo = idTipoInfoExtraAfectacion;
    }

    public int getIdTipo() {
        return idTipo;
    }

    /**
     * Changing the id does not affect getFromInt, which switches on literals.
     */
    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    /**
     * Ids 1 to 12 are mapped, including HORAS_EXTRA; unknown ids return
     * SIN_FORMULA.
     */
    public static TipoInfoExtra getFromInt(int tipo) {
        switch (tipo) {
            case 1:
                return FALTAS;
            case 2:
                return AGUINALDO;
            case 3:
                return PREMIO;
            case 4:
                return ESQUEMA_CALCULO_HORAS_EXTRA;
            case 5:
                return SIN_FORMULA;
            case 6:
                return APLICA_ISR;
            case 7:
                return SALARIO_DIARIO;
            case 8:
                return SALARIO_MINIMO_ZONA;
            case 9:
                return SALARIO_DIARIO_INTEGRADO;
            case 10:
                return DIAS_PERIODO;
            case 11:
                return DIAS_LABORADOS_ANIO;
            case 12:
                return HORAS_EXTRA;
        }
        // Reached for any unmatched id, such as 0 or 13; since SIN_FORMULA also has id 5, getting
        // SIN_FORMULA back does not show whether the id was known.
        return SIN_FORMULA;
    }

}
