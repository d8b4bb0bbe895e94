/*
 * Builds a draft purchase order for one line of a sales order. The dialog shows fields for
 * quantity, supplier and price, and the quantity starts as the line's pending quantity. Picking a
 * supplier asks the purchasing service for that product as configured for the supplier, and the
 * product's base cost then fills the price. A composite validator keeps Aceptar disabled until a
 * supplier, a configured product, a quantity and a price are all present. Pressing Aceptar runs
 * armaOC, which turns those values into an order with a single line; any other button yields null.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.local.config.Configs;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.visualization.ControlsFxVisualizer;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.time.LocalDateTime;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Dialog whose result is the assembled OrdenCompraTO, or null when the user does not accept.
 */
public class PedidoOCeSelector extends Dialog<OrdenCompraTO> {

	private final Pedido2TO pedido;
	private final PedidoPartidaTO partida;
	/**
	 * Form state bound to the controls and checked by the validators; a change to proveedor
	 * updates producto, and a change to producto updates precio.
	 */
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoCompra> producto = new SimpleObjectProperty<>();

	private final LabeledText tcantidad = new LabeledText();
	private final LabeledText tprecio = new LabeledText();
	private final LabeledAutoComplete<ProveedorVO> tproveedor = new LabeledAutoComplete<>();

	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

	/**
	 * Kept as a field, unlike the amounts validator, because it is also attached to the supplier
	 * control later so its messages show on that field.
	 */
	private final ObservableRuleBasedValidator proveedorValidator;
	private final CompositeValidator formValidator = new CompositeValidator();
	private final ControlsFxVisualizer visualizer = new ControlsFxVisualizer();

	public PedidoOCeSelector(final Pedido2TO to, PedidoPartidaTO partida) {

		this.pedido = to;
		this.partida = partida;

		final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

		// The supplier catalogue is loaded once, when the dialog is built, and feeds the
		// autocomplete.
		this.proveedores.addAll(compraService.getProveedoresTodosActivos());

		// The quantity defaults to what is still pending on the sales line; the user can overwrite
		// it in tcantidad.
		this.cantidad.set(partida.getCantidadPendiente());

		// Each non-null supplier triggers a service lookup of the product for that supplier. A
		// null result fails the second supplier rule. Clearing the supplier leaves producto and
		// precio unchanged, but the first rule then blocks Aceptar.
		this.proveedor.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				this.producto.set(compraService.getProductoOrdenCompra(partida.getProductoId(),
						newValue.getIdProveedor()));

			}
		});

		// A null product keeps the previous price; otherwise the price becomes the product's base
		// cost, which the user may still edit.
		this.producto.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				this.precio.set(newValue.getCostoBase());
			}
		});

		// definicion de los validators
		this.proveedorValidator = new ObservableRuleBasedValidator();

		// Both supplier rules must hold for proveedorValidator to be valid.
		this.proveedorValidator.addRule(this.proveedor.isNotNull(),
				ValidationMessage.error("El proveedor es requerido"));

		this.proveedorValidator.addRule(this.producto.isNotNull(),
				ValidationMessage.error("El producto no esta configurado para ese proveedor"));

		// Null checks only: a zero quantity or zero price passes these rules.
		final ObservableRuleBasedValidator importesValidator = new ObservableRuleBasedValidator();

		importesValidator.addRule(this.cantidad.isNotNull(),
				ValidationMessage.error("La cantidad es requerida"));

		importesValidator.addRule(this.precio.isNotNull(),
				ValidationMessage.error("El precio es requerido"));

		// The form is valid only when both child validators are valid, and that status drives the
		// Aceptar button below.
		this.formValidator.addValidators(this.proveedorValidator, importesValidator);

		final VBox box = new VBox();
		box.setPrefWidth(600);
		box.setStyle("-fx-background-color: white;");

		this.initView(box);

		this.setTitle("Armar Orden de Compra");
		// The dialog's window is cast to Stage so the application icon can be added to it.
		final Stage stage = (Stage) this.getDialogPane().getScene().getWindow();

		try {
			this.getDialogPane().getStylesheets()
					.add(this.getClass().getClassLoader().getResource(Configs.getInstance().getCSS()).toExternalForm());

			stage.getIcons()
					.add(new Image(DialogPop.class.getClassLoader().getResource(Configs.getInstance().getIconPath())
							.toURI().toString()));
		} catch (final URISyntaxException e) {
			e.printStackTrace();
		}

		this.getDialogPane().setContent(box);

		final ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
		final ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);

		this.getDialogPane().getButtonTypes().addAll(aceptar, cerrar);

		// The binding tracks validation live, so Aceptar becomes enabled as soon as the last rule
		// is met.
		this.getDialogPane().lookupButton(aceptar).disableProperty()
				.bind(this.formValidator.getValidationStatus().validProperty().not());

		// Only Aceptar builds an order. Cerrar, or closing the window, returns null.
		this.setResultConverter(dialogButton -> {
			return dialogButton == aceptar ? this.armaOC() : null;
		});

		// Focus and the visual validator are applied on a later pulse, after the constructor has
		// returned.
		Platform.runLater(() -> {
			this.tproveedor.requestFocus();
			this.tproveedor.setValidator(this.proveedorValidator, this.visualizer);
		});
	}

	/**
	 * Reachable only through Aceptar, so the validator has already ensured proveedor and producto
	 * are set when this runs. The order is a draft in pesos with an exchange rate of 1, and the
	 * sales order's folio is used as its reference.
	 */
	private OrdenCompraTO armaOC() {

		final OrdenCompraTO to = new OrdenCompraTO();

		to.setEstatus(EstatusDocumentoAdmin.BORRADOR);
		to.setMoneda(Moneda.PESO_MEXICANO.toMonedaTO());
		to.setTipoCambio(BigDecimal.ONE);
		to.setFecha(LocalDateTime.now());
		to.setReferencia(this.pedido.getFolio());
		to.setComentarios(String.format("Para pedido: %s", this.pedido.getFolio()));
		to.setProveedor(this.proveedor.get().getRazonSocial());
		to.setIdProveedor(this.proveedor.get().getIdProveedor());

		final OrdenCompraPartidaTO concepto = new OrdenCompraPartidaTO();

		// Nothing is received yet, so cantidad is zero while the pending and original quantities
		// both carry the chosen amount.
		concepto.setCantidad(BigDecimal.ZERO);
		concepto.setCantidadPendiente(this.cantidad.get());
		concepto.setCantidadOriginal(this.cantidad.get());
		concepto.setPrecio(this.precio.get());
		// The destination warehouse comes from the sales order's branch.
		concepto.setIdAlmacen(this.pedido.getSucursal().getIdAlmacen());
		concepto.setImpuestos(new ArrayList<>());
		concepto.setDescripcion(this.partida.getDescripcion());
		concepto.setProducto(this.producto.get());

		if (concepto.getProducto() != null) {

			if (concepto.getProducto().getUnidad() != null) {
				concepto.setUnidadMedida(concepto.getProducto().getUnidad().getunidad());
				concepto.setIdUnidadMedida(concepto.getProducto().getUnidad().getidUnidad());
			}

			if (concepto.getProducto().getImpuestos() != null) {

				// Tax bases are computed from the pending quantity times the price.
				for (final ProductoImpuestoTO pi : concepto.getProducto().getImpuestos()) {
					// Each product tax gets the same base. For example, a quantity of 4 at a price
					// of 12.50 gives a base of 50.00 for every tax.
					concepto.getImpuestos().add(
							ImpuestoConceptoDTO.create(pi, concepto.getCantidadPendiente().multiply(concepto.getPrecio())));
				}
			}
		}

		// The order always carries exactly this one line.
		to.getPartidas().add(concepto);

		return to;
	}

	@SuppressWarnings("static-access")
	private void initView(final VBox box) {

		this.tproveedor.setLabel("Proveedor");

		// The shared helper connects the autocomplete to the supplier list and writes the choice
		// into proveedor, which starts the lookup chain above.
		CommonSelectors.configureProveedoresAutocomplete(this.tproveedor, this.proveedores, this.proveedor);

		// Once a supplier is picked, focus jumps to the price field, which has just been filled.
		this.tproveedor.setCallback(() -> this.tprecio.requestFocus());

		this.tcantidad.setLabel("Cantidad");
		// BigDecimalConverter moves text and BigDecimal values both ways, so typing changes the
		// properties and the listeners' updates appear in the fields.
		this.tcantidad.bindBidirectional(this.cantidad, new BigDecimalConverter());

		this.tprecio.setLabel("Precio");
		this.tprecio.bindBidirectional(this.precio, new BigDecimalConverter());

		// Fields appear in this order: quantity, supplier, price.
		box.getChildren().addAll(this.tcantidad, this.tproveedor, this.tprecio);
	}
}
