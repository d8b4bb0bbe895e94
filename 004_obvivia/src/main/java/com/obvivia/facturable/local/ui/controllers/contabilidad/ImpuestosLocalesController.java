/*
 * Drives a search-and-edit form for ImpuestoTO records on top of FormController. Filter fields and
 * edit fields are bound to ImpuestosLocalesModel properties, and the choice controls draw their
 * options from the model's lists. The inherited results table gets five columns describing each
 * tax. Validators for the edit fields are attached after initialization and all use the inherited
 * visualizer.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.contabilidad.reportes.ImpuestosLocalesModel;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class ImpuestosLocalesController extends FormController<ImpuestosLocalesModel, ImpuestoTO> {

    @FXML
    private LabeledChoice<TipoImpuesto> tipoImpuesto;
    @FXML
    private LabeledChoice<TipoFactorImpuesto> tipoFactor;
    @FXML
    private LabeledChoice<TipoImpuestoRangoOFijoSAT> tipoRango;
    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledText tasa;

    @FXML
    private LabeledChoice<TipoImpuesto> ftipoImpuesto;
    @FXML
    private LabeledText fdescripcion;

    public ImpuestosLocalesController() {
        super(new ImpuestosLocalesModel(), "mule", "impuestosLocales");
    }

    @Override
    @FXML
    public void initialize() {
        // Parent initialization runs first; initSearch then sets up the filters and results
        // columns before the edit fields are bound.
        super.initialize();

        initSearch();
        // Each LabeledChoice takes the option list, the model property that holds the selection,
        // and the function that turns an option into its display text.
        tipoImpuesto.bind(model.getImpuestos(), model.tipoImpuestoProperty(), TipoImpuesto::getString);
        tipoFactor.bind(model.getFactores(), model.tipoFactorProperty(), TipoFactorImpuesto::getTipoFactor);
        tipoRango.bind(model.getRangos(), model.tipoFijoProperty(), TipoImpuestoRangoOFijoSAT::name);
        descripcion.valueProperty().bindBidirectional(model.descripcionProperty());
        // tasa converts between text and the model's BigDecimal with BigDecimalConverter, and a
        // decimal text formatter is installed on the field.
        tasa.bindBidirectional(model.tasaProperty(), new BigDecimalConverter());
        tasa.setTextFormatter(Formatter.getDecimalFormater());

        // Platform.runLater queues the validator setup on the FX thread to run after initialize
        // returns, so it happens after all the bindings above and the parent setup.
        Platform.runLater(() -> {
            tipoImpuesto.setValidator(model.getTipoImpuestoValidator(), visualizer);
            tipoFactor.setValidator(model.getTipoFactorValidator(), visualizer);
            tipoRango.setValidator(model.getTipoFijoValidator(), visualizer);
            descripcion.setValidator(model.getDescripcionValidator(), visualizer);
            // The tasa field is validated with its own validator.
            tasa.setValidator(model.getTasaValidator(), visualizer);
        });
    }

    private void initSearch(){
        // Filter fields use their own model properties (ftipoImpuesto, fDescripcion), separate
        // from the edit-field properties.
        ftipoImpuesto.bind(model.getImpuestos(), model.ftipoImpuestoProperty(), TipoImpuesto::getString);
        fdescripcion.valueProperty().bindBidirectional(model.fDescripcionProperty());

        // Columns are appended to the inherited results table. Descripcion, Tasa and Tipo Factor
        // read named properties, while Tipo Impuesto maps the stored id through
        // TipoImpuesto.getById to its display string.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ImpuestoTO, String>("Descripcion", "descripcion")
                        .width(300)
                        .build(),
                new ColumnBuilder<ImpuestoTO, String>("Tasa", "tasa")
                        .width(100)
                        .build(),
                new ColumnBuilder<ImpuestoTO, String>("Tipo Impuesto")
                        .getter(x -> TipoImpuesto.getById(x.getIdTipoImpuesto()).getString())
                        .width(120)
                        .build(),
                new ColumnBuilder<ImpuestoTO, String>("Tipo Factor", "tipoFactor")
                        .width(120)
                        .build(),
                new ColumnBuilder<ImpuestoTO, String>("Rango/Fijo")
                        .getter(x -> String.valueOf(TipoImpuestoRangoOFijoSAT.getById(x.getIdTipoImpuesto())))
                        .width(120)
                        .build()
        );
    }
}
