/*
 * Lists the two kinds of commission policy as fixed constants.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum PoliticasComision {
    COMISION_FIJA, COMISION_PCT;


}
