/*
 * Lists income categories coded 1 to 4 with their display labels and maps a stored code back to
 * its constant.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum Ingresos {
    INT_COB(1, "Intereses Cobrados"),
    REG_COB(2, "Regalias Cobradas"),
    AGPS(3, "Agricultura, Ganaderia, Pesca y Silvicultura"),
    OTROS(4, "Otros Actos o Actividades");

    private final int id;
    private final String nombre;


    Ingresos(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Codes outside 1 to 4 default to INT_COB, the same constant as code 1.
     */
    public static Ingresos fromInt(int estatus) {
        return switch (estatus) {
            case 1 -> Ingresos.INT_COB;
            case 2 -> Ingresos.REG_COB;
            case 3 -> Ingresos.AGPS;
            case 4 -> Ingresos.OTROS;
            default -> Ingresos.INT_COB;
        };
    }
}
