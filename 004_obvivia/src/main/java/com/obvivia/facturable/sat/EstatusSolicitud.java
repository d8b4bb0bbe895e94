/*
 * Lists the status codes a request can come back with, each paired with a Spanish message, and
 * turns a stored or returned code string back into its constant.
 */
package com.obvivia.facturable.sat;

import java.util.Arrays;

public enum EstatusSolicitud {

    E5000("5000", "Solicitud recibida con éxito"),
    E5002("5002","Se agotó las solicitudes de por vida"),
    E5003("5003","Tope máximo"),
    E5004("5004","No se encontró la información"),
    E5005("5005","Solicitud duplicada"),
    E404("404","Error no controlado"),
    E300("300","Token inválido")
    ;

    private final String code;
    private final String mensaje;

    EstatusSolicitud(String code, String mensaje) {
        this.code = code;
        this.mensaje = mensaje;
    }

    public String getCode() {
        return code;
    }

    public String getMensaje() {
        return mensaje;
    }

    /**
     * Searches the constants in order; a null or unknown code falls back to E404, so
     * fromCode("5005") gives E5005 and fromCode("9999") gives E404.
     */
    public static EstatusSolicitud fromCode(final String code){
        return Arrays.stream(values()).filter(x-> x.getCode().equals(code))
                .findFirst().orElse(E404);
    }
}
