/*
 * Base controller for search-and-edit screens built on FullForm. initialize binds the form's
 * buttons, results table, selection and busy state to a FormModel, so subclasses supply only the
 * model, the row type M and the bundle names. Search results flow from the model into the table,
 * and the table's selection flows back into the model's selected items and indices. Edit and
 * delete load an entity into the model with editEntidad before acting on it. Everything here uses
 * the @FXML base field, so it must run after FXML injection.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.models.FormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.FormUtil;

import java.util.function.BiFunction;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableRow;

import org.fxmisc.easybind.EasyBind;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FormController<T extends FormModel, M> extends BaseController<T> {

  private final static Logger logger = LoggerFactory.getLogger(FormController.class);

  @FXML
  protected FullForm<M> base;

  /**
   * rbEntity prefixes the delete-confirmation keys read from the bundle named by rbFile; an
   * rbEntity of "cliente" reads "cliente.delete.cofirm.title" and "cliente.delete.cofirm.message".
   */
  private final String rbEntity;
  private final String rbFile;

  /**
   * Constructor
   */
  public FormController(T model, String rbFile, String rbEntity) {
    super(model);
    this.rbFile = rbFile;
    this.rbEntity = rbEntity;
  }

  /**
   * Same as the three-argument constructor, but passes lazyInitialization on to BaseController.
   */
  public FormController(T model, String rbFile, String rbEntity, boolean lazyInitialization) {
    super(model, lazyInitialization);
    this.rbFile = rbFile;
    this.rbEntity = rbEntity;
  }

  @FXML
  public void initialize() {
    base.readOnlyProperty().bind(model.readOnlyProperty());
    base.getSaveButton().disableProperty().bind(model.formValidation().validProperty().not());
    // The form shows busy while any of the save, search or delete commands is running.
    base.busyProperty().bind(model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty()).or(model.getDeleteCommand().runningProperty()));
    base.getBtnPrev().setOnAction((a) -> {
      model.setPrevious();
    });
    base.getBtnNext().setOnAction((a) -> {
      model.setNext();
    });
    base.getSaveButton().setOnAction((a) -> {
      model.getSaveCommand().execute();
    });
    // This is an event filter, so it runs before handlers on the form for every mode switch. When
    // not editing, it reruns the search if there were results and the form is in search mode;
    // otherwise it calls clearSearch. It then calls clearForm in either case.
    base.addEventFilter(FullForm.SwitchModeEvent.ON_SWITCH, a -> {
      base.expandFiltros();
      if (!base.isEditing()) {
        if (!model.getSearchResult().isEmpty() && base.isModoBusqueda()) {
          model.getSearchCommand().execute();
        } else {
          model.clearSearch();
        }
        model.clearForm();
      }
    });
    // The table items are bound to a list property wrapping the model's search result list, so
    // changes to that list show in the table without copying.
    base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));
    base.getResultados().setRowFactory((e) -> {
      TableRow<M> row = new TableRow();
      // Double-clicking a non-empty row does the same as the edit button, using the first selected
      // index and item.
      row.setOnMouseClicked((ev) -> {
        if (ev.getClickCount() == 2 && (!row.isEmpty())) {
          base.setEditing(true);
          model.setEditingIndex((Integer) model.selectedIndicesProperty().get(0));
          model.editEntidad(model.selectedItemesProperty().get(0));
          base.switchClick(new ActionEvent(base.getResultados(), null));
        }
      });
      return row;
    });
    // The model's selected item and index lists follow the table's selection, and the edit and
    // delete buttons read them.
    EasyBind.listBind(model.selectedItemesProperty(), base.getResultados().getSelectionModel().getSelectedItems());
    EasyBind.listBind(model.selectedIndicesProperty(), base.getResultados().getSelectionModel().getSelectedIndices());
    // The record count text is updated on a later pulse, after the change has been applied, from
    // the model's search result size.
    base.getResultados().getItems().addListener((ListChangeListener.Change<? extends M> change) -> {
      Platform.runLater(() -> base.numRegistrosProperty().set(String.valueOf(model.getSearchResult().size())));
    });
    base.getSeachButton().setOnAction((e) -> {
      logger.debug("Search clicked.");
      model.getSearchCommand().execute();
    });
    base.getClearButton().setOnAction((e) -> {
      model.clearSearch();
    });
    // Delete is enabled whenever anything is selected. Edit is enabled only with exactly one
    // selected row and no row already being edited: an editing index of -1 allows it, while 2
    // blocks it.
    base.getBtnDelete().disableProperty().bind(model.areSelected().not());
    base.getBtnEdit().disableProperty().bind(model.numSelected().isNotEqualTo(1).or(model.editingIndexProperty().greaterThanOrEqualTo(0)));
    base.getBtnEdit().setOnAction((e) -> {
      base.setEditing(true);
      model.setEditingIndex((Integer) model.selectedIndicesProperty().get(0));
      model.editEntidad(model.selectedItemesProperty().get(0));
      base.switchClick(new ActionEvent(base.getResultados(), null));
    });

    base.getBtnDelete().setOnAction((e) -> {
      // Title and message come from the rbEntity keys, and only a default-button answer goes on to
      // delete.
      DialogHelper.showConfirmDialog(
              RB.getInstance(rbFile).get(String.format("%s.delete.cofirm.title", rbEntity)),
              RB.getInstance(rbFile).get(String.format("%s.delete.cofirm.message", rbEntity)),
              result -> {
                if (result.getButtonData().isDefaultButton()) {
                  // Loads each selected item into the model with editEntidad and runs the delete
                  // command for it, then reruns the search so the table is refilled from the
                  // model.
                  for (int i = 0; i < model.selectedItemesProperty().size(); i++) {
                    Object rm = model.selectedItemesProperty().get(i);
                    model.editEntidad(rm);
                    model.getDeleteCommand().execute();
                  }
                  model.getSearchCommand().execute();
                }
              });
    });
    FormUtil.closeShortcut(base);
  }

  /**
   * Returns an edit handler that takes the entity and its row index directly instead of reading
   * the selection, and returns the same entity.
   */
  protected BiFunction<M, Integer, M> getEditAction() {
    return (M entidad, Integer index) -> {
      base.setEditing(true);
      model.setEditingIndex(index);
      model.editEntidad(entidad);
      base.switchClick(new ActionEvent(base.getResultados(), null));
      return entidad;
    };
  }

  /**
   * Builds a delete handler with texts supplied by the caller. On confirmation it deletes that one
   * entity and removes it from the table items instead of rerunning the search; it returns the
   * entity whatever the answer.
   */
  protected BiFunction<M, Integer, M> getDeleteAction(String title, String message) {
    return (M entidad, Integer index) -> {
      DialogHelper.showConfirmDialog(title, message, result -> {
        if (result.getButtonData().isDefaultButton()) {
          model.editEntidad(entidad);
          model.getDeleteCommand().execute();
          base.getResultados().getItems().remove(entidad);
        }
      });
      return entidad;
    };
  }

  /**
   * The property is unbound first because setting a bound JavaFX property throws. Clearing the row
   * factory removes the double-click shortcut into editing.
   */
  public void disableEdit() {
    base.getBtnEdit().disableProperty().unbind();
    base.getBtnEdit().setDisable(true);
    base.getResultados().setRowFactory(null);
  }

  public void disableDelete() {
    // Unbinding is required before setDisable; otherwise the binding to areSelected would reject
    // the call.
    base.getBtnDelete().disableProperty().unbind();
    base.getBtnDelete().setDisable(true);
  }
}
