/*
 * Adds a folio string to a dated entity.
 */
package com.obvivia.facturable.toolkit.to;

public interface Foliado extends Fechado {
    String getFolio();
}
