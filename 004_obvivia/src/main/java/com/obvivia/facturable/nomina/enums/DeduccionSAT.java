/*
 * Declares an enum with no constants, so values() returns an empty array.
 */
package com.obvivia.facturable.nomina.enums;

public enum DeduccionSAT {

}
