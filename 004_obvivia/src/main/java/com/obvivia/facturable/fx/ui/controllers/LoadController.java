/*
 * Contract for a controller that is filled from an existing entity of type S through load.
 */
package com.obvivia.facturable.fx.ui.controllers;

public interface LoadController<S> {
  void load(S entidad);
}
