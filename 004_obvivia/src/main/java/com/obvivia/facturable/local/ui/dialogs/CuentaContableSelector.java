/*
 * Builds a dialog that picks the accounting account for one role of a tax entry. The role is one
 * of nine fixed strings passed as nombre, such as "Acreditado" or "Descuento Compra". The
 * constructor shows the entry's tax details as read-only labels and loads the affectable accounts
 * from IContabilidadService. It preselects the account whose id is already stored in the field for
 * that role. On Aceptar, armarPartida writes the chosen account's id into that same field of the
 * given ImpuestoVO and returns that same object. The two switches on nombre must list the same
 * names and fields, or preselection and write-back drift apart.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.config.Configs;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ControlsFxVisualizer;

import java.net.URISyntaxException;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class CuentaContableSelector extends Dialog<ImpuestoVO> {

	/**
	 * The caller's own instance: armarPartida sets one id field on it and returns it. This happens
	 * only when Aceptar is pressed.
	 */
	private final ImpuestoVO partida;

	private final LabeledLabel relacion = new LabeledLabel();
	private final LabeledLabel tipoFactor = new LabeledLabel();
	private final LabeledLabel tipo = new LabeledLabel();
	private final LabeledLabel impuesto = new LabeledLabel();
	private final LabeledLabel tasa = new LabeledLabel();

	/**
	 * Selected account shared by three parts: the constructor seeds it, the autocomplete is
	 * configured against it, and the not-null validator and armarPartida read it.
	 */
	private final ObjectProperty<CuentaContableTO> cuentaSel = new SimpleObjectProperty<>();
	private final LabeledAutoComplete<CuentaContableTO> cuentaContable = new LabeledAutoComplete<>();
	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();

	private Validator ccValidator;
	private final CompositeValidator formValidator = new CompositeValidator();
	private final ControlsFxVisualizer visualizer = new ControlsFxVisualizer();

	public CuentaContableSelector(String nombre, ImpuestoVO partida) {
		this.partida = partida;
		this.relacion.setValue(nombre);
		this.tipo.setValue(partida.getImpuesto());
		this.impuesto.setValue(partida.getDescripcion());
		this.tipoFactor.setValue(partida.getTipoFactor().getTipoFactor());
		// An absent rate shows as an empty label instead of being formatted.
		this.tasa.setValue(partida.getTasa() != null ? Formatter.DECIMAL_FORMAT.format(partida.getTasa()) : "");
		IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
		// Loaded synchronously before the switch, because preselection searches this list.
		this.cuentas.addAll(contabilidadService.getCuentasContablesAfectables());

		// Matches nombre exactly. Any other name leaves cuentaSel null, so the validator keeps
		// Aceptar disabled until the user picks an account. A null nombre makes the String switch
		// throw NullPointerException.
		switch (nombre) {
		case "Acreditado":
			// An id of 0 or below counts as "not assigned yet" and leaves the selection empty. An
			// id above 0 that matches no loaded account also ends as null through orElse. For
			// example, getIdCuentaImpuestoA() of 0 gives no preselection.
			if (partida.getIdCuentaImpuestoA() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaImpuestoA())).findFirst()
						.orElse(null));
			}
			break;
		case "Acreditado Pagado":
			if (partida.getIdCuentaImpuestoAP() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaImpuestoAP())).findFirst()
						.orElse(null));
			}
			break;
		case "Trasladado":
			if (partida.getIdCuentaImpuestoT() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaImpuestoT())).findFirst()
						.orElse(null));
			}
			break;
		case "Trasladado Pagado":
			if (partida.getIdCuentaImpuestoTP() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaImpuestoTP())).findFirst()
						.orElse(null));
			}
			break;
		case "Venta Contado":
			if (partida.getIdCuentaVentaContado() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaVentaContado())).findFirst()
						.orElse(null));
			}
			break;
		case "Venta Crédito":
			if (partida.getIdCuentaVentaCredito() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaVentaCredito())).findFirst()
						.orElse(null));
			}
			break;
		case "Compras":
			if (partida.getIdCuentaCompra() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaCompra())).findFirst()
						.orElse(null));
			}
			break;
		case "Descuento Venta":
			if (partida.getIdCuentaDescuentoV() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaDescuentoV())).findFirst()
						.orElse(null));
			}
			break;
		case "Descuento Compra":
			if (partida.getIdCuentaDescuentoC() > 0) {
				this.cuentaSel.set(this.cuentas.stream()
						.filter(c -> Objects.equals(c.getIdCuenta(), partida.getIdCuentaDescuentoC())).findFirst()
						.orElse(null));
			}
			break;

		}
		// Not-null rule on cuentaSel; once added to formValidator, it decides whether Aceptar is
		// enabled.
		this.ccValidator = ValidationUtils.createNotNullValidator(this.cuentaSel, "Cuenta contable requerida.");

		VBox box = new VBox();
		box.setPrefWidth(900);
		box.setStyle("-fx-background-color: white;");
		this.setTitle("Configurar Cuenta Contable");

		this.formValidator.addValidators(this.ccValidator);

		this.initViewAsignar(box);
		this.getDialogPane().setContent(box);
		// The stylesheet and icon below are applied to the window that already hosts the dialog
		// pane.
		Stage stage = (Stage) this.getDialogPane().getScene().getWindow();
		// Only URISyntaxException is caught here; it is printed and construction continues without
		// the icon.
		try {
			this.getDialogPane().getStylesheets().add(this.getClass().getClassLoader()
					.getResource(Configs.getInstance().getCSS()).toExternalForm());
			stage.getIcons().add(new Image(DialogPop.class.getClassLoader().getResource(Configs.getInstance().getIconPath()).toURI().toString()));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		this.getDialogPane().setContent(box);
		ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
		ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);
		this.getDialogPane().getButtonTypes().addAll(aceptar, cerrar);

		// Aceptar stays disabled while any validator in formValidator reports invalid, which here
		// means while no account is selected.
		this.getDialogPane().lookupButton(aceptar).disableProperty().bind(this.formValidator.getValidationStatus().validProperty().not());
		// Aceptar yields the updated partida; Cerrar or any other close yields null and leaves
		// partida untouched.
		this.setResultConverter(dialogButton -> dialogButton == aceptar ? this.armarPartida(nombre) : null);
		// Attaching the validator's visual marks is deferred to a later FX pulse, after the
		// constructor has returned.
		Platform.runLater(() -> this.cuentaContable.setValidator(this.ccValidator, this.visualizer));
	}

	/**
	 * Copies the selected account's id into the field that matches nombre. With no selection or an
	 * unknown name, partida comes back unchanged.
	 */
	private ImpuestoVO armarPartida(String nombre) {
		if (this.cuentaSel.get() != null) {
			switch (nombre) {
			case "Acreditado":
				this.partida.setIdCuentaImpuestoA(this.cuentaSel.get().getIdCuenta());
				break;
			case "Acreditado Pagado":
				this.partida.setIdCuentaImpuestoAP(this.cuentaSel.get().getIdCuenta());
				break;
			case "Trasladado":
				this.partida.setIdCuentaImpuestoT(this.cuentaSel.get().getIdCuenta());
				break;
			case "Trasladado Pagado":
				this.partida.setIdCuentaImpuestoTP(this.cuentaSel.get().getIdCuenta());
				break;
			case "Venta Contado":
				this.partida.setIdCuentaVentaContado(this.cuentaSel.get().getIdCuenta());
				break;
			case "Venta Crédito":
				this.partida.setIdCuentaVentaCredito(this.cuentaSel.get().getIdCuenta());
				break;
			case "Compras":
				this.partida.setIdCuentaCompra(this.cuentaSel.get().getIdCuenta());
				break;
			case "Descuento Venta":
				this.partida.setIdCuentaDescuentoV(this.cuentaSel.get().getIdCuenta());
				break;
			case "Descuento Compra":
				this.partida.setIdCuentaDescuentoC(this.cuentaSel.get().getIdCuenta());
				break;
			}
		}

		return this.partida;
	}

	/**
	 * Labels the fields and wires the autocomplete to the loaded accounts and cuentaSel. It then
	 * lays out two rows of details above the account picker, with all labels at 300 wide.
	 */
	private void initViewAsignar(VBox box) {

		this.cuentaContable.setLabel("Cuenta Contable");
		CommonSelectors.configureCuentasContableAutocomplete(this.cuentaContable, this.cuentas, this.cuentaSel);

		this.impuesto.setLabel("Impuesto");
		this.impuesto.getStyleClass().add("bold");

		this.relacion.setLabel("Relacion");
		this.tipo.setLabel("Tipo");
		this.tipoFactor.setLabel("Tipo Factor");
		this.tasa.setLabel("Tasa");

		HBox topRow = new HBox(10);
		topRow.getChildren().addAll(this.impuesto, this.relacion, this.tipo);
		HBox topRow2 = new HBox(10);
		topRow2.getChildren().addAll(this.tipoFactor, this.tasa);
		this.relacion.setPrefWidth(300);
		this.tipo.setPrefWidth(300);
		this.impuesto.setPrefWidth(300);
		this.tipoFactor.setPrefWidth(300);
		this.tasa.setPrefWidth(300);

		box.setSpacing(10);
		box.getChildren().addAll(topRow, topRow2, this.cuentaContable);
	}

}
