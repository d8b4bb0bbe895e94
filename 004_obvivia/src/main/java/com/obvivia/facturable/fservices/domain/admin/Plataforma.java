/*
 * Two constants, FACTURABLE and ENSUMMA, naming a platform; no fields or behaviour.
 */
package com.obvivia.facturable.fservices.domain.admin;

public enum Plataforma {
    FACTURABLE,
    ENSUMMA;

}
