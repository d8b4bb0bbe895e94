/*
 * Enum of two constants, each holding a numeric id and an RFC string that it exposes through
 * getters.
 */
package com.obvivia.facturable.ventas;

public enum RfcPublicos {

    PUBLICO_GENERAL(1, "XAXX010101000"),

    PUBLICO_EXTRANJERO(2, "XEXX010101000");

    private int id;

    private String rfc;

    private RfcPublicos(int id, String rfc) {

        this.id = id;
        this.rfc = rfc;

    }

    public int getId() {
        return id;
    }

    public String getRfc() {
        return rfc;
    }


}
