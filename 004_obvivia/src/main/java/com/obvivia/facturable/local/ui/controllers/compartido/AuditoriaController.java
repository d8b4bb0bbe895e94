/*
 * Builds an audit log report on the inherited ReportController layout. Filter controls for a date
 * range, module, submodule, user and action are bound to AuditoriaModel properties. The results
 * table gets columns that turn stored ids into readable names: module, submodule and action names
 * come from their enums' fromInt lookups, while user names are searched in the model's user list.
 * exportar runs the model's export command.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.compartido.AuditoriaModel;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaTO;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class AuditoriaController
        extends ReportController<AuditoriaModel, AuditoriaTO> {

    //  <editor-fold defaultstate="collapsed" desc="Definición">
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<Modulo> modulo;
    @FXML
    private LabeledAutoComplete<Submodulo> submodulo;
    @FXML
    private LabeledAutoComplete<UsuarioAdminTO> usuario;
    @FXML
    private LabeledAutoComplete<Accion> operacion;
    //  </editor-fold>

    public AuditoriaController() {
        super(new AuditoriaModel());
    }

    @Override
    public void initialize() {
        // Runs the inherited report setup before the filter bindings and result columns are added.
        super.initialize();

        // The range writes its start and end into inicial and fin. Its enabled flag follows
        // filtraFechas both ways, so turning the date filter off in either place turns it off in
        // the other.
        rango.bindBidirectional(model.inicialProperty(), model.finProperty());
        rango.enabledProperty().bindBidirectional(model.filtraFechasProperty());

        // Each bind call is given the option list, the model property for the selection, a
        // function giving the display text, and one or more table columns.
        modulo.bind(model.getModulos(),
                model.moduloProperty(),
                Modulo::getNombre, new ColumnBuilder<Modulo, String>("Módulo", "nombre")
                .width(200)
                .build()
        );

        // Submodules list both their module and their own name.
        submodulo.bind(model.getSubmodulos(),
                model.submoduloProperty(),
                Submodulo::getNombre,
                new ColumnBuilder<Submodulo, String>("Módulo", "modulo")
                .width(200)
                .build(),
                new ColumnBuilder<Submodulo, String>("Submódulo", "nombre")
                .width(200)
                .build()
        );

        usuario.bind(model.getUsuarios(),
                model.usuarioProperty(),
                UsuarioAdminTO::getNombre,
                new ColumnBuilder<UsuarioAdminTO, String>("Nombre")
                .getter(UsuarioAdminTO::getNombre)
                .width(300)
                .build()
        );

        operacion.bind(model.getAcciones(),
                model.accionProperty(),
                Accion::getNombre,
                new ColumnBuilder<Accion, String>("Operación", "nombre")
                .width(200)
                .build()
        );

        // Fecha is formatted with DATETIME_SHORT_FORMAT. Módulo, Submódulo and Acción convert
        // stored ints with fromInt, and Submódulo needs both the module and submodule ids. Usuario
        // scans model.getUsuarios() for the first matching idUsuario; when none matches, it shows
        // the name of a fresh UsuarioAdminTO instead. Entidad reads the entidad property directly.
        base.getResultados().getColumns()
                .addAll(
                        new ColumnBuilder<AuditoriaTO, String>("Fecha")
                        .getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha()))
                        .width(200)
                        .build(),
                        new ColumnBuilder<AuditoriaTO, String>("Módulo")
                        .getter(x -> Modulo.fromInt(x.getIdModulo()).getNombre())
                        .width(200)
                        .build(),
                        new ColumnBuilder<AuditoriaTO, String>("Submódulo")
                        .getter(x -> Submodulo.fromInt(x.getIdModulo(), x.getIdSubmodulo()).getNombre())
                        .width(200)
                        .build(),
                        new ColumnBuilder<AuditoriaTO, String>("Usuario")
                        .getter(x -> model.getUsuarios().stream()
                                .filter(y -> y.getIdUsuario().equals(x.getIdUsuario()))
                                .findFirst()
                                .orElse(new UsuarioAdminTO())
                                .getNombre())
                        .width(450)
                        .build(),
                        new ColumnBuilder<AuditoriaTO, String>("Acción")
                        .getter(x -> Accion.fromInt(x.getAccion()).getNombre())
                        .width(150)
                        .build(),
                        new ColumnBuilder<AuditoriaTO, String>("Entidad", "entidad")
                        .width(300)
                        .build()
                );
    }

    public void exportar() {
        // Delegates to the model's export command; the controller passes nothing, so the model
        // decides what is exported.
        model.getExportCommand().execute();
    }

}
