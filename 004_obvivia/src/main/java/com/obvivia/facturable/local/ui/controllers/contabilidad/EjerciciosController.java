/*
 * Drives the fiscal-year form. It binds the year fields to EjerciciosModel and adds year and
 * status columns to the inherited results table. Each selection change rebinds the option-menu
 * items to the first selected row, using its active flag and status id. Three menu actions open
 * modal dialogs on that row, and three others run model commands directly.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.contabilidad.EstatusEjercicio;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.contabilidad.EjerciciosModel;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public class EjerciciosController extends FormController<EjerciciosModel, EjercicioTO> {

    @FXML
    private LabeledText ejercicio;
    @FXML
    private LabeledText fejercicio;
    @FXML
    private MenuButton btnOptions;

    public DynamicMenuItem<EjercicioTO> mnRecalcular;
    public DynamicMenuItem<EjercicioTO> mnCerrar;
    public DynamicMenuItem<EjercicioTO> mnConsulta;

    public DynamicMenuItem<EjercicioTO> mnCierreParcial;
    public DynamicMenuItem<EjercicioTO> mnRevertirParcial;
    public DynamicMenuItem<EjercicioTO> mnCierreFinal;

    public EjerciciosController() {
        super(new EjerciciosModel(), "mule", "ejercicio");
    }

    @Override
    public void initialize() {
        // The inherited setup runs before the save button and results table of base are configured
        // below.
        super.initialize();
        // Saving requires the fiscal-year save permission.
        this.base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_EJERCICIOS_GUARDAR.getPermiso());
        // The options menu stays disabled while no row is selected.
        this.btnOptions.disableProperty().bind(model.areSelected().not());

        ejercicio.valueProperty().bindBidirectional(model.ejercicioProperty());

        // The year field can be edited only while the model marks it editable.
        ejercicio.disableProperty().bind(model.ejercicioEditableProperty().not());

        initSearch();
        initOptionMenu();
    }

    private void initSearch() {
        fejercicio.valueProperty().bindBidirectional(model.fejercicioProperty());
        TableColumn<EjercicioTO, String> codigoColumn = new TableColumn<>("Ejercicio");
        // PropertyValueFactory looks up the ejercicio property of each EjercicioTO by name.
        codigoColumn.setCellValueFactory(new PropertyValueFactory<>("ejercicio"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(250);

        // The status id is used as an index into EstatusEjercicio.values(). A null or negative id
        // shows empty text, and id 2 shows the description of the third constant.
        TableColumn<EjercicioTO, String> estatusCol = new ColumnBuilder<EjercicioTO, String>("Estatus")
                .getter(x -> x.getIdEstatus() == null || x.getIdEstatus() <= -1 ? "" :
                        EstatusEjercicio.values()[x.getIdEstatus()].getDescripcion())
                .width(300)
                .build();

        base.getResultados().getColumns().addAll(codigoColumn, estatusCol);
    }

    private void initOptionMenu() {
        btnOptions.disableProperty().bind(model.areSelected().not());
        model.selectedItemesProperty().addListener((ListChangeListener<EjercicioTO>) c -> {
            // Only the first change in the batch is checked. Items are rebound unless that change
            // removed rows, and each item tracks only the first selected row.
            if (c.next() && !c.wasRemoved()) {
                mnCerrar.bind(model.selectedItemesProperty().get(0), EjercicioTO::getActivo);
                mnConsulta.bind(model.selectedItemesProperty().get(0), EjercicioTO::getActivo);
                // Recalculating needs an active year whose status is neither 0 nor 3. For example,
                // statuses 1 and 2 enable it.
                mnRecalcular.bind(model.selectedItemesProperty().get(0), p -> p.getActivo() && (p.getIdEstatus() != 0 && p.getIdEstatus() != 3));

                // Status 1 enables a partial close, status 2 enables reverting it, and either
                // status enables the final close.
                mnCierreParcial.bind(model.selectedItemesProperty().get(0), p -> p.getActivo() && p.getIdEstatus() == 1);
                mnRevertirParcial.bind(model.selectedItemesProperty().get(0), p -> p.getActivo() && p.getIdEstatus() == 2);
                mnCierreFinal.bind(model.selectedItemesProperty().get(0), p -> p.getActivo() && (p.getIdEstatus() == 1 || p.getIdEstatus() == 2));
            }
        });
    }

    /**
     * Acts only on the first selected row, and only if that row has a positive id. It opens the
     * recalculation scene modally, and showAndWait blocks until the dialog closes.
     */
    public void recalcularMesClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {

            EjercicioTO ejercicioRecalculo = model.selectedItemesProperty().get(0);
            if (ejercicioRecalculo != null && ejercicioRecalculo.getIdEjercicio() > 0) {
                final DialogPop<EjercicioTO> dialog = new DialogPop<>(ejercicioRecalculo, Scenes.EJERCICIO_RECALCULO, Configs.getInstance(), "Recalcular Mes Ejercicio " + ejercicioRecalculo.getEjercicio());
                dialog.showAndWait();
            }
        }
    }

    /**
     * Same guard as recalculation, but it opens the month-closing scene for the selected year.
     */
    public void cerrarMesClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {

            EjercicioTO ejercicioRecalculo = model.selectedItemesProperty().get(0);
            if (ejercicioRecalculo != null && ejercicioRecalculo.getIdEjercicio() > 0) {
                final DialogPop<EjercicioTO> dialog = new DialogPop<>(ejercicioRecalculo, Scenes.EJERCICIO_CIERRES, Configs.getInstance(), "Cierres de Mes Ejercicio " + ejercicioRecalculo.getEjercicio());
                dialog.showAndWait();
            }
        }
    }

    /**
     * Same guard again, opening the month-query scene for the selected year.
     */
    public void consultarMesClick(ActionEvent actionEvent) {
        if (model.selectedItemesProperty().size() > 0) {
            EjercicioTO ejercicioRecalculo = model.selectedItemesProperty().get(0);
            if (ejercicioRecalculo != null && ejercicioRecalculo.getIdEjercicio() > 0) {
                final DialogPop<EjercicioTO> dialog = new DialogPop<>(ejercicioRecalculo, Scenes.EJERCICIO_CONSULTAS, Configs.getInstance(), "Consulas de Mes Ejercicio " + ejercicioRecalculo.getEjercicio());
                dialog.showAndWait();
            }
        }
    }

    /**
     * No dialog or selection check happens here. The model's command decides what it acts on.
     */
    public void cerrarParcialClick(ActionEvent actionEvent) {
        model.getCerrarParcialCmd().execute();
    }

    public void revertirParcialClick(ActionEvent actionEvent) {
        model.getRevertirParcialCmd().execute();
    }

    public void cerrarFinalClick(ActionEvent actionEvent) {
        model.getCerraFinalCmd().execute();
    }
}
