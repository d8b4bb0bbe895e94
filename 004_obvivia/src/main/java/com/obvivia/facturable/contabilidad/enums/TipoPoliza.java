package com.obvivia.facturable.contabilidad.enums;

/**
 * Origin of an automatic journal entry: the document type whose movements carry this id in
 * tblMovimiento.origenPoliza (supplier invoices are origin 2 in the queries of CfdProveedorDAOImp).
 */
public enum TipoPoliza {
    /**
     * Ids match the stored origin values, so renumbering would misread existing rows.
     */
    DIARIO_FACTURACION(1, "Facturación"),
    DIARIO_PROVEEDORES(2, "Proveedores"),
    DIARIO_CLIENTES(3, "Clientes"),
    DIARIO_NOMINA(4, "Nómina");

    private final int id;
    private final String nombre;

    TipoPoliza(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /** Returns null for an unknown id. */
    public static TipoPoliza fromId(int id) {
        // Unlike EstatusExportacion.fromInt there is no default; fromId(0) or fromId(5) gives
        // null.
        for (TipoPoliza t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
