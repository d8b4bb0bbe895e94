/*
 * Smallest entity contract: a long identifier returned by getId.
 */
package com.obvivia.facturable.toolkit.to;

public interface IEntity {
    long getId();
}
