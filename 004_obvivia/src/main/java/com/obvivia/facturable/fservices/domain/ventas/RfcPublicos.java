/*
 * Pairs each constant with a numeric id and a fixed RFC string.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum RfcPublicos {

    PUBLICO_GENERAL(1, "XAXX010101000"),
    PUBLICO_EXTRANJERO(2, "XEXX010101000");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private int id;

    private String rfc;

    RfcPublicos(int id, String rfc) {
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
