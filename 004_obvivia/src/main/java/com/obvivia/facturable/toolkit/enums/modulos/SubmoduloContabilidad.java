/*
 * Deprecated accounting submodules numbered 1 to 9 in declaration order, each with a display name.
 * Both the number and the name have setters.
 */
package com.obvivia.facturable.toolkit.enums.modulos;

@Deprecated
public enum SubmoduloContabilidad  {

    CUENTAS_CONTABLES(1, "CuentasContables"),
    POLIZAS_CONTABLES(2, "Pólizas Contables"),
    REPORTES_CONTABLES(3, "Reportes Contables"),
    IMPORTAR_SALDOS(4,"Importar saldos"),
    IMPORTACION_XML(5,"Importación XML"),
    EXPORTAR_XML(6, "Exportar XML"),
    IMPORTAR_POLIZAS(7,"Importar pólizas"),
    IMPORTAR_CATALOGO(8, "Importar Catálogo"),
    EJERCICIOS(9, "Ejercicios");

    private int submodulo;

    private String nombre;

    private SubmoduloContabilidad(int submodulo, String nombre) {
        this.submodulo = submodulo;
        this.nombre = nombre;
    }

    public int getSubmodulo() {
        return submodulo;
    }
    /**
     * Changes the shared constant, so every caller sees the new number until it is changed again.
     */
    public void setSubmodulo(int submodulo) {
        this.submodulo = submodulo;
    }
    public String getNombre() {
        return nombre;
    }
    /**
     * The same holds for the display name.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
