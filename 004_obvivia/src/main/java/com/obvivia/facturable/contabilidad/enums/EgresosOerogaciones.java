/*
 * Lists expense categories, with domestic ones coded 1 to 4 and import ones coded 5 to 9, each
 * pairing a numeric code with a user-facing label. fromInt turns a stored code back into its
 * constant.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum EgresosOerogaciones {
    INT_PAG_NAC(1, "Intereses Pagados (Nacionales)"),
    REG_PAG_NAC(2, "Regalias Pagadas (Nacionales)"),
    AD_INV_NAC(3, "Adquisición de Inversiones Nacionales"),
    OTROS_NAC(4, "Otros Actos o Actividades Nacionales"),
    IMP_INV(5, "Importación e Inversiones"),
    IMP_TANG(6, "Importación de Bienes Nacionales"),
    IMP_INTANG(7, "Importación de Bienes Intangibles (Excepto Uso o Goce)"),
    IMP_SERV(8, "Importación de Servicios"),
    IMP_INTG_USO_GOCE(9, "Importación de Uso o Goce de Bienes Intangibles");

    private final int id;
    private final String nombre;


    EgresosOerogaciones(int id, String nombre) {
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
     * Each code is matched explicitly rather than by ordinal, so reordering the constants leaves
     * the mapping unchanged. Any code outside 1 to 9, including 0, returns INT_PAG_NAC, so an
     * unknown code cannot be told apart from a real 1.
     */
    public static EgresosOerogaciones fromInt(int estatus) {
        return switch (estatus) {
            case 1 -> EgresosOerogaciones.INT_PAG_NAC;
            case 2 -> EgresosOerogaciones.REG_PAG_NAC;
            case 3 -> EgresosOerogaciones.AD_INV_NAC;
            case 4 -> EgresosOerogaciones.OTROS_NAC;
            case 5 -> EgresosOerogaciones.IMP_INV;
            case 6 -> EgresosOerogaciones.IMP_TANG;
            case 7 -> EgresosOerogaciones.IMP_INTANG;
            case 8 -> EgresosOerogaciones.IMP_SERV;
            case 9 -> EgresosOerogaciones.IMP_INTG_USO_GOCE;
            default -> EgresosOerogaciones.INT_PAG_NAC;
        };
    }
}
