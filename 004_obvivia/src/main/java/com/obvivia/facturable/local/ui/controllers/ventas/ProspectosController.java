/*
 * Drives the prospect search screen, a FormController over ProspectosModel that contains the
 * included general-data pane. initialize hands that pane's model to ProspectosModel before
 * anything else, because the filter pickers and the vendor column read its catalog lists. It then
 * binds the filter fields, adds the result columns and ties the convert menu item to the first
 * selected row. Contacts are edited in a dialog, and the model's list is replaced only when the
 * dialog returns a value. Conversion opens a client dialog built from the selected prospect and
 * sends the result to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.LabeledTextArea;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.ProspectosModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;

public class ProspectosController extends FormController<ProspectosModel, ProspectoTO> {

	/**
	 * FXMLLoader injects the included pane's controller here by the fx:id plus "Controller" naming
	 * rule, and has already initialized it.
	 */
	@FXML private ProspectoPaneController generalesController;
	@FXML public LabeledTextArea comentarios;
	@FXML private LabeledText fnombre, frfc, fcodigo;
	@FXML private LabeledAutoComplete<FuenteComercial> ffuente;
	@FXML private LabeledAutoComplete<GiroComercial> fgiro;
	@FXML private LabeledAutoComplete<VendedorTO> fvendedor;
	@FXML private LabeledAutoComplete<EstatusProspecto> festatus;
	@FXML private MenuButton btnOptions;
	public DynamicMenuItem<ProspectoTO> mnConvertir;

	public ProspectosController() {
		super(new ProspectosModel(), "mule","prospecto", true);
	}

	@Override
    public void initialize() {
		// The shared pane model is set before model.initialize and super.initialize run, so both
		// can reach it.
		model.setGeneralesModel(generalesController.getModel());
		model.initialize();
		super.initialize();
		fnombre.bindBidirectional(model.fnombreProperty());
		frfc.bindBidirectional(model.frfcProperty());
		fcodigo.bindBidirectional(model.fcodigoProperty());
		fgiro.bind(model.getGeneralesModel().getGiros(), model.fgiroProperty(), Catalogo::getNombre, 
				new ColumnBuilder("Nombre", "nombre").width(200).build());
		ffuente.bind(model.getGeneralesModel().getFuentes(), model.ffuenteProperty(), Catalogo::getNombre, 
				new ColumnBuilder("Nombre", "nombre").width(200).build());
		fvendedor.bind(model.getGeneralesModel().getVendedores(), model.fvendedorProperty(), 
				VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
		festatus.bind(model.getEstatuses(), model.festatusProperty(), EstatusProspecto::getNombre, 
				new ColumnBuilder("Estatus", "nombre").width(200).build());
		// Código sorts with an alphanumeric comparator; the other columns keep the default
		// ordering.
		TableColumn coColumn = new ColumnBuilder("Código", "codigo").width(100).alphaNumericComparator().build();
		TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(400).build();
		TableColumn rfcColumn = new ColumnBuilder("Rfc", "rfc").width(200).build();
		TableColumn emailColumn = new ColumnBuilder("Email", "email").width(200).build();
		TableColumn telColumn = new ColumnBuilder("Teléfono", "telefono").width(200).build();
		TableColumn estatusColumn = new ColumnBuilder<ProspectoTO, String>("Estatus", "estatus").width(200).build();
		// An idVendedor of 0 shows an empty cell. Any other id is looked up in the loaded vendor
		// list, so with vendors 5 and 7 an id of 7 shows vendor 7's full name. An unknown id falls
		// back to a new VendedorTO and shows its getNombreCompleto result instead of failing.
		TableColumn clieColumn = new ColumnBuilder<ProspectoTO, String>("Vendedor").getter(x -> {
			if(x.getIdVendedor() != 0) {
				VendedorTO v = model.getGeneralesModel().getVendedores().stream()
					.filter(z -> z.getIdVendedor() == x.getIdVendedor()).findFirst().orElse(new VendedorTO());
				return v.getNombreCompleto();
			}
			return "";
		}).width(250).build();

		// The columns appear in the table in the order they are added here.
		base.getResultados().getColumns().addAll(coColumn, rsColumn, rfcColumn, emailColumn, telColumn, estatusColumn, clieColumn);
		initOptionMenu();
	}

	/**
	 * The dialog works on the model's contacts list. On confirmation that same list instance is
	 * cleared and refilled, so anything bound to it stays attached; on cancel it is left as it
	 * was.
	 */
	public void contactosClick(ActionEvent actionEvent) {
		DialogPop<ObservableList<ContactoTO>> dialog = 
			new DialogPop<>(model.getContactos(), Scenes.CONTACTOS, Configs.getInstance(), "Contactos");
		Optional<ObservableList<ContactoTO>> res = dialog.showAndWait();
		res.ifPresent(c -> {
			model.getContactos().clear();
			model.getContactos().addAll(c);
		});
	}

	private void initOptionMenu() {
		model.selectedItemesProperty().addListener((ListChangeListener<ProspectoTO>) c -> {
			// Only the first change in the batch is examined, and an empty selection is ignored, so
			// the menu keeps its last binding when the selection is cleared.
			if(c.next() && !model.selectedItemesProperty().isEmpty()) {
				// The predicate holds only when the first selected prospect is neither CONVERTIDO
				// nor DESCARTADO and has no conversion date.
				mnConvertir.bind(model.selectedItemesProperty().get(0), 
					o -> o.getEstatus() != EstatusProspecto.CONVERTIDO &&
						 o.getEstatus() != EstatusProspecto.DESCARTADO &&
						 o.getFechaConversion() == null);
			}
		});
	}

	public void exportarClick(ActionEvent actionEvent) {}

	public void convertirClick(ActionEvent actionEvent) {
		// Only the first selected prospect is converted, even when several rows are selected.
		if(model.selectedItemesProperty().isEmpty()) return;
		// Here only the conversion date decides whether conversion is allowed.
		if(model.selectedItemesProperty().get(0).getFechaConversion() == null) {
			DialogPop<ClienteEdicionVO> dialog = 
				new DialogPop<>(model.selectedItemesProperty().get(0).toClienteEdicion(), Scenes.CLIENTES_PANE, 
					Configs.getInstance(), "Convertir a cliente");
			// A confirmed ClienteEdicionVO goes to conversionProspecto; if the dialog is
			// cancelled, nothing changes.
			dialog.showAndWait().ifPresent(c -> model.conversionProspecto(c));
		} else Platform.runLater(() -> NotificationHelper.showErrorNotif("Prospectos", "Ya se realizo la conversion previamente", null));
	}

}
