/*
 * Lists the inventory costing methods, each with a numeric id and a display name, and maps a
 * stored id back to a method.
 */
package com.obvivia.facturable.inventarios.enums;

/**
 * <p>La valuación del inventario determina que metodo de costeo se utiliza.
 * </p>
 */
public enum ValuacionInventario {
    NINGUNO(0, "NINGUNO"),
    CF(1, "COSTO FIJO"),
    PP(2, "PRECIO PROMEDIO"),
    PEPS(3, "PRIMERAS ENTRADAS PRIMERAS SALIDAS"),
    UEPS(4, "ULTIMAS ENTRADAS PRIMERAS SALIDAS");

    private final int id;
    private final String nombre;

    ValuacionInventario(int id, String nombre) {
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
     * Uses a switch on the ids rather than a search over values(); any id outside 1 to 4, such as
     * 0 or -1, yields NINGUNO, so it never returns null.
     */
    public static ValuacionInventario fromInt(int id) {
        switch (id) {
            case 1:
                return CF;
            case 2:
                return PP;
            case 3:
                return PEPS;
            case 4:
                return UEPS;
            default:
                return NINGUNO;
        }
    }
}
