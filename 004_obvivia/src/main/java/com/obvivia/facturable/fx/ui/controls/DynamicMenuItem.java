/*
 * Menu item tied to a model object of type T. Its visibility comes from a condition on the model
 * together with an optional Apache Shiro permission. Choosing it passes the model to the bound
 * handler inside a BindedActionEvent. bind decides visibility at the moment it is called and does
 * not watch later changes to the model.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.ui.controls.events.BindedActionEvent;

import java.util.function.Predicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import org.apache.shiro.SecurityUtils;

public class DynamicMenuItem<T> extends MenuItem {

  private final ObjectProperty<T> model = new SimpleObjectProperty<>();
  private final ObjectProperty<EventHandler<BindedActionEvent<T>>> bindedAction =
      new SimpleObjectProperty<>();

  private String permiso;

  public DynamicMenuItem() {
    super();
    // Only this constructor installs the handler that forwards to bindedAction. The model is read
    // when the item fires, not when the handler is set.
    setOnAction(event -> {
      if (bindedAction.get() != null)
        bindedAction.get().handle(new BindedActionEvent<>(event, model.get()));

    });
  }

  public DynamicMenuItem(String text) {
    super(text);
  }

  public DynamicMenuItem(String text, Node graphic) {
    super(text, graphic);
  }

  public T getModel() {
    return model.get();
  }

  public ObjectProperty<T> modelProperty() {
    return model;
  }

  public void setModel(T model) {
    this.model.set(model);
  }

  /**
   * Like the other overload, the item shows only when the condition passes and permiso is granted.
   */
  public void bind(Predicate<T> condition) {
    // With no model set, visibility is left unchanged.
    if (model.get() != null)
      setVisible(condition.test(model.get()) && hasPermiso());
  }

  public void bind(T model, Predicate<T> condition) {
    setModel(model);
    if (this.model.get() != null)
      setVisible(condition.test(this.model.get()) && hasPermiso());
  }

  public EventHandler<BindedActionEvent<T>> getBindedAction() {
    return bindedAction.get();
  }

  public ObjectProperty<EventHandler<BindedActionEvent<T>>> bindedActionProperty() {
    return bindedAction;
  }

  public void setBindedAction(EventHandler<BindedActionEvent<T>> action) {
    this.bindedAction.set(action);

  }

  public String getPermiso() {
    return permiso;
  }

  public void setPermiso(String permiso) {
    this.permiso = permiso;
    // This only hides the item: a permitted subject leaves visibility as it is.
    if (!SecurityUtils.getSubject().isPermitted(permiso))
      setVisible(false);
  }

  private boolean hasPermiso() {
    // No permission set means no restriction.
    if (permiso == null)
      return true;
    return SecurityUtils.getSubject().isPermitted(permiso);
  }

}
