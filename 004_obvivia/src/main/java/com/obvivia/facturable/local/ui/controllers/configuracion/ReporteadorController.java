/*
 * Connects a report form to ReporteadorModel: an autocomplete picks a report, another picks a
 * user, and a selector chooses a subset of the model's columns into model.getColumnasSel(). Save
 * runs the model's save command, and form validation is the model's own.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.configuracion.ReporteadorModel;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Function;

import javafx.fxml.FXML;

/**
 * Controller del form para Reportes.
 *
 */
public class ReporteadorController extends PaneController<ReporteadorModel> {

    @FXML
    private LabeledAutoComplete<Reporte> reporte;
    @FXML
    private LabeledAutoComplete<UsuarioAdminTO> usuario;
    @FXML
    private ListViewSelector<Columna> columnas;


    public ReporteadorController() {
        super(new ReporteadorModel());
    }

    @FXML
    public void initialize() {
        // The report picker labels items with Catalogo::getNombre, and its lookup table has one
        // 200-wide "Nombre" column built from the "nombre" key.
        reporte.bind(model.getReportes(), model.reporteProperty(), Catalogo::getNombre,
                new ColumnBuilder("Nombre", "nombre").width(200).build());

        // The user picker labels and lists users by name, in a single 300-wide column.
        usuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre,
                new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300).build());

        // Each column's heading is used as its display text and also as the second function. The
        // cast gives that second method reference an explicit Function target type for bind.
        columnas.bind(model.getColumnas(), model.getColumnasSel(), Columna::getEncabezado,
                (Function<Columna, String>) Columna::getEncabezado);
    }



    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
