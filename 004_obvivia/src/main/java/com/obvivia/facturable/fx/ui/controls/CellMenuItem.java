/*
 * Menu item template that holds an action and a visibility test over a row object of type R.
 * ButtonMenuTableCell reads both to decide which copies to show and what they do.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.control.MenuItem;

public class CellMenuItem<R> extends MenuItem {

  private Consumer<R> actionFunction;
  private Predicate<R> visibleCondition;

  public CellMenuItem(String text, Consumer<R> actionFunction, Predicate<R> visibleCondition) {
    super(text);
    this.actionFunction = actionFunction;
    this.visibleCondition = visibleCondition;
  }

  public Consumer<R> getActionFunction() {
    return actionFunction;
  }


  public Predicate<R> getVisibleCondition() {
    return visibleCondition;
  }



}
