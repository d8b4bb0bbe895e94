/*
 * Lets the user pick a financial report and arrange the ordered list of groups assigned to it,
 * alongside a pool of free groups held by the model. The assigned groups live in the model's list,
 * and the detail table shows that list through a list property that wraps it, so each add, insert
 * or removal here appears in the table at once. Adding and editing open the same group dialog and
 * place the group it returns by its 1-based order. Deleting sends a group back to the free pool,
 * and saving and validation are left to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.contabilidad.ConfigurarReporteFinancieroModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

public class ConfigurarReporteFinancieroController extends PaneController<ConfigurarReporteFinancieroModel> {

    /**
     * Report selector; the bind in initialize keeps its chosen item in the model's report
     * property.
     */
    @FXML
    private LabeledChoice<ReporteFinancieroTO> reporte;

    @FXML
    private FTableView<GrupoRubroVO> detalle;

    @FXML
    private Button btnAdd;

    public ConfigurarReporteFinancieroController() {
        super(new ConfigurarReporteFinancieroModel());
    }

    public void initialize () {
        // The choice lists the model's reports, labelled by name, and writes the selection into
        // the model's report property.
        reporte.bind(model.getReportes(), model.reporteProperty(), x -> x.getNombre());
        // The add button follows the model's enable flag through this binding, so nothing here
        // enables or disables it by hand.
        btnAdd.disableProperty().bind(model.enableAgregarGrupoProperty().not());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        btnAdd.setOnAction(event -> addGrupoClick());

        initSearch();
    }

    /**
     * Builds three read-only text columns, then the edit and delete button columns, and finally
     * connects the table to the assigned-group list.
     */
    private void initSearch() {
        TableColumn<GrupoRubroVO, String> nombreColumn = new TableColumn<>("Descripción");
        // PropertyValueFactory finds the value by property name through reflection, so a renamed
        // getter leaves this column blank instead of failing to compile.
        nombreColumn.setCellValueFactory(new PropertyValueFactory<>("descripcion"));
        nombreColumn.setEditable(false);
        nombreColumn.setPrefWidth(250);

        TableColumn<GrupoRubroVO, String> naturalezaColumn = new TableColumn<>("Título");
        naturalezaColumn.setCellValueFactory(new PropertyValueFactory<>("tituloGrupo"));
        naturalezaColumn.setEditable(false);
        naturalezaColumn.setPrefWidth(350);

        TableColumn<GrupoRubroVO, String> nivelColumn = new TableColumn<>("Descripción Para El Total");
        nivelColumn.setCellValueFactory(new PropertyValueFactory<>("descripcionParaElTotal"));
        nivelColumn.setEditable(false);
        nivelColumn.setPrefWidth(350);


        detalle.getColumns().addAll(nombreColumn, naturalezaColumn, nivelColumn);

        detalle.getColumns().addAll(
                TableViewHelper.generateEditColumn(
                        (item, index) -> {
                            // The row's group goes to editGrupoClick, which takes it out of the
                            // list and puts it back itself; the item is returned as it was.
                            editGrupoClick(item);
                            return item;
                        }),
                TableViewHelper.generaDeleteColumn(
                        (item, index) -> {
                            // Delete moves the row back to the free groups, no longer added and with
                            // no order, as a free group loads, before removing it by row index, so the
                            // group can be chosen again and goes after the others.
                            item.setAgregado(false);
                            item.setOrdenGrupo(0);
                            model.getGruposLibres().add(item);
                            model.getGruposAsignados().remove(index.intValue());
                            return item;
                        })
                );

        // The table's items are the model's assigned list, so the row index the delete handler
        // receives is also an index into that list.
        detalle.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getGruposAsignados()));
    }

    public void addGrupoClick () {
        // The dialog gets a blank group at position 0 followed by the free groups, and position 0
        // of the returned list is read as the group to add, so the blank must stay first.
        ObservableList<GrupoRubroVO> tmp = FXCollections.observableArrayList();
        tmp.add(new GrupoRubroVO());
        tmp.addAll(model.getGruposLibres());
        DialogPop<ObservableList<GrupoRubroVO>> dialog =
                new DialogPop<>(tmp, Scenes.REPORTE_FINANCIERO_GRUPO, Configs.getInstance(), "Grupo Reporte Financiero");
        Optional<ObservableList<GrupoRubroVO>> res = dialog.showAndWait();
        res.ifPresent(grupos -> {
            GrupoRubroVO grupoTo = grupos.get(0);
            // Inserta el grupo en la posición indicada por su orden, o al final si no cabe
            if (model.getGruposAsignados().size() <= 0) {
                // When nothing is assigned yet, any order the user typed is replaced by 1.
                grupoTo.setOrdenGrupo(1);
                model.getGruposAsignados().add(grupoTo);
            } else {
                if (grupoTo.getOrdenGrupo() > 0) {
                    if (grupoTo.getOrdenGrupo() <= model.getGruposAsignados().size()) {
                        // Orders are 1-based: with 3 assigned, order 2 inserts at index 1, so the
                        // new group becomes second and the old second and third move down, keeping
                        // their stored orders.
                        model.getGruposAsignados().add(grupoTo.getOrdenGrupo() - 1, grupoTo);
                    } else {
                        // An order past the end becomes the next one and the group is appended.
                        // Example: 3 assigned, order 7 becomes 4.
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().size() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    }
                } else {
                    // This check is always true here, because the empty case was handled above, so
                    // the inner else never runs. The group goes after the others: it takes the order
                    // after the last group's (a deletion leaves a gap the count would fall into) and
                    // is appended.
                    if (model.getGruposAsignados().size() > 0) {
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().get(model.getGruposAsignados().size() - 1).getOrdenGrupo() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    } else {
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().size() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    }
                }
            }
            // The added group's id is taken out of the free pool, so the next add dialog no longer
            // offers it.
            model.removeGrupoLibre(grupos.get(0).getIdGrupoRubro());
        });
    }

    /**
     * Edits one assigned group in the dialog and puts it back in the list at its order, which may
     * have changed.
     */
    public void editGrupoClick (GrupoRubroVO grupo) {
        int indice = model.getGruposAsignados().indexOf(grupo);
        // The group is removed before the dialog opens, so the placement below counts only the
        // other groups. Example: 4 assigned and the second is edited; 3 remain, so order 1 inserts
        // at index 0, while order 4 goes past the end, is reset to 4 and appended.
        model.getGruposAsignados().remove(indice);
        ObservableList<GrupoRubroVO> tmp = FXCollections.observableArrayList();
        // Only this group is passed in, so editing offers no free groups to switch to.
        tmp.add(grupo);
        DialogPop<ObservableList<GrupoRubroVO>> dialog =
                new DialogPop<>(tmp, Scenes.REPORTE_FINANCIERO_GRUPO, Configs.getInstance(), "Grupo Reporte Financiero");
        Optional<ObservableList<GrupoRubroVO>> res = dialog.showAndWait();
        res.ifPresent(grupos -> {
            GrupoRubroVO grupoTo = grupos.get(0);

                if (grupoTo.getOrdenGrupo() > 0) {
                    if (grupoTo.getOrdenGrupo() <= model.getGruposAsignados().size()) {
                        model.getGruposAsignados().add(grupoTo.getOrdenGrupo() - 1, grupoTo);
                    } else {
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().size() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    }
                } else {
                    // With order 0 or less the group goes after the last remaining group and takes
                    // that group's order plus one; if it was the only group, the list is now empty
                    // and it gets order 1.
                    if (model.getGruposAsignados().size() > 0) {
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().get(model.getGruposAsignados().size() - 1).getOrdenGrupo() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    } else {
                        grupoTo.setOrdenGrupo(model.getGruposAsignados().size() + 1);
                        model.getGruposAsignados().add(grupoTo);
                    }
                }

        });
        // Si se cancela la edición, el grupo vuelve a su posición original
        if (!res.isPresent()) {
            if(model.getGruposAsignados().size() > 0) {
                model.getGruposAsignados().add(indice, grupo);
            }else {
                // When the edited group was the only one, its old index was 0, so appending
                // returns it to the same place.
                model.getGruposAsignados().add(grupo);
            }
        }
        // The button cells of the row that went empty and came back are drawn again.
        detalle.refresh();
    }

    public void save(){
        // Runs the model's save command, which works on the same assigned list this controller
        // edits.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        // Validation state comes wholly from the model.
        return model.formValidation();
    }
}
