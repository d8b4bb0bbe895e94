package com.obvivia.facturable.sat;

import java.util.Arrays;

/**
 * State of a bulk-download request as the SAT verification reports it (EstadoSolicitud 1..6).
 */
public enum EstadoSolicitud {
    /**
     * fromCode compares these codes exactly, e.g. "3" gives E3 while "03" falls back to E1.
     */
    E1("1", "Aceptada"),
    E2("2", "En proceso"),
    E3("3", "Terminada"),
    E4("4", "Error"),
    E5("5", "Rechazada"),
    E6("6", "Vencida");

    private final String code;
    private final String mensaje;

    EstadoSolicitud(String code, String mensaje) {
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
     * A request not verified yet has no stored state; it and any unknown code read as E1, the
     * state of a request the SAT accepted.
     */
    public static EstadoSolicitud fromCode(final String code) {
        // Null matches no constant, because equals is called on each constant's code.
        return Arrays.stream(values()).filter(x -> x.getCode().equals(code)).findFirst().orElse(E1);
    }
}
