/*
 * Search screen for client vehicles, built on FormController. Filter fields for client, plates,
 * engine, year, make and model are bound two-way to VehiculosModel, and the inherited results
 * table gets its columns. The embedded VehiculosPaneController shares its model with this one so
 * the form and the edit pane work on linked state.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.VehiculosModel;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import javafx.fxml.FXML;

public class VehiculosController extends FormController<VehiculosModel, VehiculoClienteVO>{

    @FXML
    private VehiculosPaneController paneController;

    @FXML
    private LabeledText fcliente;
    
    @FXML
    private LabeledText fplacas;

    @FXML
    private LabeledText fmotor;

    @FXML
    private LabeledText fanio;

    @FXML
    private LabeledText fmarca;

    @FXML
    private LabeledText fmodelo;


    public VehiculosController() {
        super(new VehiculosModel(), "mule", "vehiculo");
    }

    @Override
    public void initialize() {
        // FormController's own setup runs first; base, whose results table gets columns below, is
        // inherited from that class.
        super.initialize();
        // Hands the embedded pane's model to this model so the two can act on the same vehicle.
        model.setPaneModel(paneController.getModel());

        fcliente.bindBidirectional(model.fclicenteProperty());
        fplacas.bindBidirectional(model.fplacasProperty());
        fmotor.bindBidirectional(model.fmotorProperty());
        // The year filter is an integer and goes through IntegerConverter.
        fanio.bindBidirectional(model.fanioProperty(), new IntegerConverter(true));
        fmarca.bindBidirectional(model.fmarcaProperty());
        fmodelo.bindBidirectional(model.fmodeloProperty());

    // Columns of the search results in display order: client, plates, make, model, year.
    base.getResultados().getColumns().addAll(
        new ColumnBuilder<VehiculoClienteVO, String>("Cliente", "cliente").width(300).build(),
        new ColumnBuilder<VehiculoClienteVO, String>("Placas", "placas").width(100).build(),
        new ColumnBuilder<VehiculoClienteVO, String>("Marca", "marca").width(200).build(),
        new ColumnBuilder<VehiculoClienteVO, String>("Modelo", "modelo").width(200).build(),
        new ColumnBuilder<VehiculoClienteVO, String>("Año", "anio").width(100).build()
      );
    }
}
