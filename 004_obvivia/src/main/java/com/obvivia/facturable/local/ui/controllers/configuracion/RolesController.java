/*
 * Maintains roles through the generic FormController. It uses a name field with a validator and a
 * selector that moves Permiso values into the role's permission list. A search panel filters by
 * name and lists results in one column. The reports button is enabled only for a role with a
 * positive id. It opens a dialog on the role's custom report relations and copies the accepted
 * list back into the model.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.configuracion.ReporteRelacionModel;
import com.obvivia.facturable.local.ui.models.configuracion.RolesModel;

import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

/**
 * Roles Controller
 */
public class RolesController extends FormController<RolesModel, Rol> {

    @FXML
    private LabeledText nombre;
    @FXML
    private ListViewSelector<Permiso> permisosSelector;
    @FXML
    private LabeledText fnombre;
    @FXML
    private Button btnReportes;


    public RolesController() {
        super(new RolesModel(), "mule", "rol");
    }


    @Override
    public void initialize() {
        super.initialize();

        // For a new role whose id is 0, greaterThan(0) is false, so the button stays disabled
        // until the role has a positive id. The binding is made on a later pulse through runLater.
        Platform.runLater(() -> btnReportes.disableProperty().bind(model.idProperty().greaterThan(0).not()));

        nombre.bindBidirectional(model.nombreProperty());
        nombre.setValidator(model.getNombreValidator(), visualizer);

        // Permissions are shown by their enum constant name in both parts of the selector.
        permisosSelector.bind(model.getPermisos(), model.getPermisosRol(), Permiso::name, Permiso::name);

        initSearch();
    }


    /**
     * Adds the search filter binding and the single result column to the results table owned by
     * the base controller.
     */
    private void initSearch() {
        fnombre.bindBidirectional(model.fnombreProperty());
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<Rol, String>("Rol").getter(x -> x.getTo().getNombre()).width(350).build());
    }


    public void reportesClick(ActionEvent actionEvent) {
        // The role's report relations are loaded before the dialog is built, so the dialog starts
        // from the current list.
        model.loadReportesPersonalizadosRol();
        // The dialog's model is cast to ReporteRelacionModel and given relation type ROL and this
        // role's id as parent before it is shown.
        DialogPop<ObservableList<ReporteRelacionTO>> dialog = new DialogPop<>(model.getReportes(), Scenes.REPORTES_RELACIONADOS, Configs.getInstance(), "Reportes Personalizados");
        ((ReporteRelacionModel) dialog.getModel()).setTipoRelacion(TipoReporteRelacion.ROL);
        ((ReporteRelacionModel) dialog.getModel()).setPadre(model.getId());

        // showAndWait blocks until the dialog closes; an empty result leaves the model's list
        // untouched.
        Optional<ObservableList<ReporteRelacionTO>> res = dialog.showAndWait();
        res.ifPresent(c -> {
            // The list contents are replaced in place, so the same ObservableList object handed to
            // the dialog stays in the model.
            model.getReportes().clear();
            model.getReportes().addAll(c);
        });
    }
}
