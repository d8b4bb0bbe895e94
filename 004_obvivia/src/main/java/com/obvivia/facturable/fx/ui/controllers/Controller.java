/*
 * Minimal contract that exposes the PaneModel a controller drives.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.models.PaneModel;

public interface Controller<T extends PaneModel> {
  T getModel();
}
