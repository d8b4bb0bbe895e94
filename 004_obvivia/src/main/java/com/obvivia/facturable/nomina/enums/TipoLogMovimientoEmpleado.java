/*
 * Names employee movement log kinds with ids 1 to 7 and a Spanish description.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoLogMovimientoEmpleado {

    ALTA_EMPLEADO(1, "Alta"),
    /**
     * Ends with " - ", as do ids 4 to 7, unlike Alta and Baja; any text appended after it follows
     * that separator directly.
     */
    CAMBIO_EMPLEADO(2, "Modificación de datos - "),
    BAJA_EMPLEADO(3, "Baja"),
    CAMBIO_SUELDO(4, "Cambio de salario - "),
    AGREGAR_CONCEPTO(5, "Agregación de concepto - "),
    MODIFICAR_CONCEPTO_(6, "Modificción de concepto - "),
    ELIMINAR_CONCEPTO(7, "Eliminación de concepto - "),;

    private int idTipoMovimientoEmpleado;

    private String descripcionMovimiento;

    TipoLogMovimientoEmpleado(int idTipoMovimientoEmpleado, String descripcionMovimiento) {
        this.idTipoMovimientoEmpleado = idTipoMovimientoEmpleado;
        this.descripcionMovimiento = descripcionMovimiento;
    }

    public int getIdTipoMovimientoEmpleado() {
        return idTipoMovimientoEmpleado;
    }

    public String getDescripcionMovimiento() {
        return descripcionMovimiento;
    }

}
