/*
 * Holds two configuration keys as strings, read through getConfiguracion; there is no lookup from
 * string back to constant.
 */
package com.obvivia.facturable.nomina.enums;

public enum Configuracion {

    VC_TIPO_REGIMEN_EMPLEADO("vcTipoRegimenEmpleado"),
    VC_TIPO_CONTRATO("vcTipoContrato");

    private String configuracion;

    Configuracion(String configuracion) {
        this.configuracion = configuracion;
    }

    public String getConfiguracion() {
        return configuracion;
    }

}
