/*
 * Manages user accounts through a combined form and search screen. The form edits name, email,
 * password, roles, branches and warehouses, all bound to the model, while the search pane filters
 * by name and email and lists results in a two-column table. The model's id controls the layout:
 * the password row appears when id is nonzero, and the reports button is enabled only when id is
 * positive. The reports button opens a dialog over the model's custom-report list and copies back
 * whatever list the dialog returns.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.configuracion.ReporteRelacionModel;
import com.obvivia.facturable.local.ui.models.configuracion.UsuariosModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;

public class UsuariosController extends FormController<UsuariosModel, UsuarioAdminTO> {

    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText email;

    @FXML
    private HBox hpass;
    @FXML
    private LabeledText password;
    @FXML
    private LabeledText confirmPassword;

    @FXML
    private ListViewSelector<RolTO> rolSelector;
    @FXML
    private ListViewSelector<SucursalTO> sucursalSelector;
    @FXML
    private ListViewSelector<AlmacenTO> almacenSelector;

    @FXML
    private LabeledText fnombre;
    @FXML
    private LabeledText femail;

    @FXML
    private Button btnReportes;

    public UsuariosController() {
        super(new UsuariosModel(), "mule", "usuario");
    }

    @Override
    public void initialize(){
        super.initialize();
        // runLater makes this binding after initialize returns. A new user with id 0 cannot open
        // reports until the user has a positive id.
        Platform.runLater(()-> this.btnReportes.disableProperty().bind(this.model.idProperty().greaterThan(0).not()));
        this.nombre.bindBidirectional(this.model.nombreProperty());
        this.nombre.setValidator(this.model.getNombreValidator(), this.visualizer);
        this.email.bindBidirectional(this.model.emailProperty());
        this.email.setValidator(this.model.getEmailValidator(), this.visualizer);
        // Binding managed as well as visible means the hidden password row takes no layout space;
        // the row shows whenever id is not 0.
        this.hpass.visibleProperty().bind(this.model.idProperty().isNotEqualTo(0));
        this.hpass.managedProperty().bind(this.model.idProperty().isNotEqualTo(0));
        this.password.bindBidirectional(this.model.passwordProperty());
        this.password.setValidator(this.model.getPassValidator(), this.visualizer);
        this.confirmPassword.bindBidirectional(this.model.passConfirmProperty());

        // Each selector gets the full catalog and the user's chosen subset from the model. The
        // name getter is passed both as the display text and as the fourth argument.
        this.rolSelector.bind(this.model.getRoles(), this.model.getUsuarioRoles(), RolTO::getNombre, RolTO::getNombre);
        this.sucursalSelector.bind(this.model.getSucursales(), this.model.getUsuarioSucursales(), SucursalTO::getSucursal, SucursalTO::getSucursal);
        this.almacenSelector.bind(this.model.getAlmacenes(), this.model.getUsuarioAlmacenes(), AlmacenTO::getNombre, AlmacenTO::getNombre);
        this.initSearch();
    }

    private void initSearch() {
        this.fnombre.bindBidirectional(this.model.fnombreProperty());
        this.femail.bindBidirectional(this.model.femailProperty());
        TableColumn<UsuarioAdminTO, String> nombreColumn = new ColumnBuilder<UsuarioAdminTO, String>("Nombre")
                .getter(UsuarioAdminTO::getNombre)
                .width(350)
                .build();
        // The Email column shows getUsuario, so it displays the login value.
        TableColumn<UsuarioAdminTO, String> emailColumn = new ColumnBuilder<UsuarioAdminTO, String>("Email")
                .getter(UsuarioAdminTO::getUsuario)
                .width(350)
                .build();
        this.base.getResultados().getColumns().addAll(nombreColumn, emailColumn);
    }

    /**
     * Needs a loaded user: the model first loads that user's custom reports, then the dialog edits
     * that list with relation type USUARIO and the current id as parent.
     */
    public void reportesClick(ActionEvent actionEvent) {
        this.model.loadReportesPersonalizadosRol();
        DialogPop<ObservableList<ReporteRelacionTO>> dialog = new DialogPop<>(this.model.getReportes(),
                Scenes.REPORTES_RELACIONADOS, Configs.getInstance(),"Reportes Personalizados");
        ((ReporteRelacionModel) dialog.getModel()).setTipoRelacion(TipoReporteRelacion.USUARIO);
        ((ReporteRelacionModel) dialog.getModel()).setPadre(this.model.getId());
        Optional<ObservableList<ReporteRelacionTO>> res = dialog.showAndWait();
        // A dialog closed without a result leaves the list as it was. Otherwise the list is
        // cleared first and refilled, so it ends up holding exactly the returned entries.
        res.ifPresent(c->{
            this.model.getReportes().clear();
            this.model.getReportes().addAll(c);
        });
    }
}
