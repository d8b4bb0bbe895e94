/*
 * Exposes an int id; it is separate from IEntity, whose id is long.
 */
package com.obvivia.facturable.toolkit.to;

public interface Syncronizable {
	public int getId();
}
