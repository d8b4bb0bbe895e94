/*
 * Handles a transport complement form: it binds choice boxes and multi-select controls to
 * ComplementoC20Model for international transport, entry or exit, country, route, customs regimes,
 * logistics, operator, truck and trailers. The trailer control and the international fields are
 * enabled through model flags. The validators and the international disables are attached later,
 * in a runLater block. Callers use save and formValidation, which delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.ui.models.ventas.ComplementoC20Model;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class complementoC20Controller extends PaneController<ComplementoC20Model> {

    @FXML
    private LabeledChoice<Tupla> transporteInternacional;

    @FXML
    private LabeledChoice<Tupla> entradaSalida;

    @FXML
    private LabeledChoice<PaisTO> paisOrigenDestino;

    @FXML
    private LabeledChoice<Tupla> viaOrigenSalida;

    @FXML
    private LabeledChoice<OperadorTO> operador;

    @FXML
    private LabeledChoice<CamionTO> camion;

    @FXML
    private LabeledAutoCompleteMultiple<Tupla> regimenA;
    @FXML
    private LabeledChoice<Tupla> logisticaIRD;

    @FXML
    private LabeledAutoCompleteMultiple<RemolqueTO> remolque;
    
    public complementoC20Controller() {
	super(new ComplementoC20Model());
    }

    @FXML
    public void initialize() {
	// This choice shows only the Tupla key. entradaSalida shows only the value, and
	// viaOrigenSalida shows both as "[K] V ".
	transporteInternacional.bind(model.getTiposTransportes(), model.transporteInternacionalProperty(),
		Tupla::getClave);
	paisOrigenDestino.bind(model.getPaises(), model.paisOrigenDestinoProperty(),
		(paisTO) -> String.format("[%s] %s  ", paisTO.getCodigo(), paisTO.getpais()));

	entradaSalida.bind(model.getTiposES(), model.entradaSalidaProperty(), Tupla::getValor);
	viaOrigenSalida.bind(model.getViaES(), model.viaOrigenSalidaProperty(),
		tupla -> String.format("[%s] %s ", tupla.getClave(), tupla.getValor()));

	// Multi-selects are bound with the full list, a separate list of selected items, a converter
	// that formats "[clave] valor" and is given the same list, and the table columns.
	regimenA.bind(model.getRegimenesA(), model.getRegimenesASel(), StringConverterUtil.createConverter(
		(x) -> String.format("[%s] %s", x.getClave(), x.getValor()), model.getRegimenesA()),
		new ColumnBuilder("Clave", "clave").width(100).build(),
		new ColumnBuilder("Regimen Aduanero", "valor").width(400).build());

	// Uses the same tiposTransportes list as transporteInternacional but keeps its choice in its
	// own property.
	logisticaIRD.bind(model.getTiposTransportes(), model.logisticaIRDProperty(), Tupla::getClave);

	operador.bind(model.getOperadores(), model.operadorProperty(), OperadorTO::getNombreCompleto);

	// The labels are format arguments too, so plate P, model year A and configuration C give
	// "Placas:  P  Año:  A  C.V.:  C " with the double spaces.
	camion.bind(model.getCamiones(), model.camionProperty(),
		(camionTO) -> String.format("%s %s %s %s %s %s ", "Placas: ", camionTO.getPlacaVM(), " A\u00f1o: ",
			camionTO.getAnioModeloVM(), " C.V.: ", camionTO.getConfigVehicular()));

	// For example, subtype T, plate P and economic number N give "Tipo: [T] placa: (P)
	// No.Económico: {N}".
	remolque.bind(model.getRemolques(), model.getRemolquesSel(), StringConverterUtil.createConverter(
		(x) -> String.format("Tipo: [%s] placa: (%s) No.Econ\u00f3mico: {%s}", x.getSubTipoRem(), x.getPlaca(),
			x.getNumeroEconomico()), model.getRemolques()),
		new ColumnBuilder("Tipo", "subTipoRem").width(200).build(),
		new ColumnBuilder("Placa", "placa").width(200).build(),
		new ColumnBuilder("No.Econ\u00f3mico", "numeroEconomico").width(200).build());

	// The trailer selector is editable only while remolquesEnabled is true, like the
	// international fields below, which negate their flag.
	remolque.disableProperty().bind(model.remolquesEnabledProperty().not());
	// Unlike the trailer binding above, these validators and disable bindings are applied only on
	// a later pass of the JavaFX thread.
	Platform.runLater(() -> {

	    transporteInternacional.setValidator(model.getTransporteIntAValidator(), visualizer);
	    operador.setValidator(model.getOperadorValidator(), visualizer);
	    camion.setValidator(model.getCamionesValidator(), visualizer);
	    paisOrigenDestino.disableProperty().bind(model.internacionalEnabledProperty().not());
	    entradaSalida.disableProperty().bind(model.internacionalEnabledProperty().not());
	    viaOrigenSalida.disableProperty().bind(model.internacionalEnabledProperty().not());
	    regimenA.disableProperty().bind(model.internacionalEnabledProperty().not());

	    // Focus goes to the first field once the deferred setup has been applied.
	    transporteInternacional.requestFocus();
	});
    }

    /**
     * Saving runs entirely through the model's command; the controller adds no checks of its own.
     */
    public void save() {
	model.getSaveCommand().execute();
    }

    /**
     * Returns the model's overall validation status so the hosting container can decide whether to
     * allow saving.
     */
    public ValidationStatus formValidation() {
	return model.formValidation();
    }
}
