/*
 * Same table-and-form wiring as FormController, but against the IFullForm component. Leaving edit
 * mode always calls clearSearch, and bulk delete drops the deleted rows from the table and the
 * selection locally instead of searching again. No read-only state is bound. The model's search
 * results feed the table and the table's selection feeds the model. Edit and delete go through
 * editEntidad followed by a command, and all of it needs the @FXML base field injected first.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.components.IFullForm;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.models.FormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.FormUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableRow;

import org.fxmisc.easybind.EasyBind;

public abstract class IFormController<T extends FormModel, M> extends BaseController<T> {

    @FXML
    protected IFullForm<M> base;

    /**
     * rbEntity is the prefix of the delete-confirmation keys looked up in the bundle named by
     * rbFile.
     */
    private final String rbEntity;
    private final String rbFile;

    /**
     * Constructor
     */
    public IFormController(T model, String rbFile, String rbEntity) {
        super(model);
        this.rbFile = rbFile;
        this.rbEntity = rbEntity;
    }

    /**
     * Passes lazyInitialization on to BaseController; otherwise the same as the three-argument
     * constructor.
     */
    public IFormController(T model, String rbFile, String rbEntity, boolean lazyInitialization) {
        super(model, lazyInitialization);
        this.rbFile = rbFile;
        this.rbEntity = rbEntity;
    }

    @FXML
    public void initialize() {
        // Save is disabled whenever the model's form validation is not valid.
        base.getSaveButton().disableProperty().bind(model.formValidation().validProperty().not());
        // Busy is true while a save, search or delete command runs.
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
        // On every switch the filters are expanded. When the form is not in editing mode, it calls
        // both clearSearch and clearForm, with no attempt to rerun a previous search.
        base.addEventFilter(FullForm.SwitchModeEvent.ON_SWITCH, a -> {
            base.expandFiltros();
            if (!base.isEditing()) {
                model.clearSearch();
                model.clearForm();
            }
        });
        // The table shows the model's search result list through a wrapping list property rather
        // than a copy.
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));
        base.getResultados().setRowFactory((e) -> {
            TableRow<M> row = new TableRow();
            // A double-click on a non-empty row starts editing the first selected item at the
            // first selected index.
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
        // The selected items and indices in the model mirror the table's selection and drive the
        // edit and delete buttons.
        EasyBind.listBind(model.selectedItemesProperty(), base.getResultados().getSelectionModel().getSelectedItems());
        EasyBind.listBind(model.selectedIndicesProperty(), base.getResultados().getSelectionModel().getSelectedIndices());
        // The record count is set on a later pulse from the size of the model's search result.
        base.getResultados().getItems().addListener((ListChangeListener.Change<? extends M> change) -> {
            Platform.runLater(() -> base.numRegistrosProperty().set(String.valueOf(model.getSearchResult().size())));
        });
        base.getSeachButton().setOnAction((e) -> {
            model.getSearchCommand().execute();
        });
        base.getClearButton().setOnAction((e) -> {
            model.clearSearch();
        });
        // Delete needs at least one selection. Edit needs exactly one selection and an editing
        // index below 0, meaning no edit is in progress.
        base.getBtnDelete().disableProperty().bind(model.areSelected().not());
        base.getBtnEdit().disableProperty().bind(model.numSelected().isNotEqualTo(1).or(model.editingIndexProperty().greaterThanOrEqualTo(0)));
        base.getBtnEdit().setOnAction((e) -> {
            base.setEditing(true);
            model.setEditingIndex((Integer) model.selectedIndicesProperty().get(0));
            model.editEntidad(model.selectedItemesProperty().get(0));
            base.switchClick(new ActionEvent(base.getResultados(), null));
        });

        base.getBtnDelete().setOnAction((e) -> {
            // The confirmation texts come from the rbEntity-prefixed bundle keys, and only the
            // default button proceeds.
            DialogHelper.showConfirmDialog(
                    RB.getInstance(rbFile).get(String.format("%s.delete.cofirm.title", rbEntity)),
                    RB.getInstance(rbFile).get(String.format("%s.delete.cofirm.message", rbEntity)),
                    result -> {
                        if (result.getButtonData().isDefaultButton()) {
                            // copy, since the selection shrinks while items are removed
                            List<Object> selected = new ArrayList<Object>(model.selectedItemesProperty());
                            // Each copied item is deleted through the model and then removed from
                            // the table items and the model's selection, so the view updates
                            // without another search. With three rows selected, three delete
                            // commands run and three rows leave the table.
                            for (int i = 0; i < selected.size(); i++) {
                                Object rm = selected.get(i);
                                model.editEntidad(rm);
                                model.getDeleteCommand().execute();
                                base.getResultados().getItems().remove(rm);
                                model.selectedItemesProperty().remove(rm);
                            }
                        }
                    });
        });
        FormUtil.closeShortcut(base);
    }

    /**
     * Edit handler driven by an explicit entity and index instead of the selection; it returns the
     * entity it was given.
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
     * Confirms with the given texts, then deletes the one entity and removes it from the table
     * items. It returns the entity whatever the answer.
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
     * Unbinds before setDisable, since a bound property cannot be set. The null row factory
     * removes the double-click edit.
     */
    public void disableEdit() {
        base.getBtnEdit().disableProperty().unbind();
        base.getBtnEdit().setDisable(true);
        base.getResultados().setRowFactory(null);
    }

    public void disableDelete() {
        // The binding must be removed first, or setting the disable state would fail.
        base.getBtnDelete().disableProperty().unbind();
        base.getBtnDelete().setDisable(true);
    }
}
