package com.obvivia.facturable.contabilidad.enums;

/**
 * Level of an account in the chart of accounts (tblCuentaContable.nivel).
 */
public enum CuentaNivel {
    MAYOR(1, "Mayor"),
    SUBCUENTA(2, "Subcuenta");

    private final int id;
    private final String nombre;

    CuentaNivel(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /** Level 1 is the main account; every deeper level is a sub-account. */
    public static CuentaNivel fromInt(int nivel) {
        // Zero and negative values also map to MAYOR: fromInt(0) is MAYOR, fromInt(3) is
        // SUBCUENTA.
        return nivel <= 1 ? MAYOR : SUBCUENTA;
    }
}
