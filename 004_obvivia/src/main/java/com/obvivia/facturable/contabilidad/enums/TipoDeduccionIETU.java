/*
 * Lists the three IETU deduction types coded 1 to 3 with display labels and maps a code back to
 * its constant.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoDeduccionIETU {
    ADQ_BIENES(1,"Deducción por Adquisición de Bienes"),
    SERV_IND(2,"Deducción por Servicios Independientes"),
    CONT_CARGO(3,"Deducción por Contribuciones a Cargo");

    private final int id;
    private final String nombre;


    TipoDeduccionIETU(int id, String nombre) {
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
     * Codes other than 1 to 3 fall back to ADQ_BIENES, which a caller cannot tell apart from a
     * real code 1.
     */
    public static TipoDeduccionIETU fromInt(int estatus) {
        return switch (estatus) {
            case 1 -> TipoDeduccionIETU.ADQ_BIENES;
            case 2 -> TipoDeduccionIETU.SERV_IND;
            case 3 -> TipoDeduccionIETU.CONT_CARGO;
            default -> TipoDeduccionIETU.ADQ_BIENES;
        };
    }
}
