/*
 * JavaFX controller for the point-of-sale capture screen. It binds labels, checkboxes and an order
 * table to a PosModel, and routes search, delete, save and close actions to that model. Products
 * reach the order through the "VENTA_PRODUCTO_ADDED" and "MULTI_PRODUCTO_FOUND" notifications,
 * whose observers are subscribed in initialize and unsubscribed by the close handler. The detail
 * panel vpDetalle follows the last product added or selected, and most actions finish with
 * prepareMagicBox to reset the search box. initialize dereferences the injected controls, so it
 * depends on FXML injection having completed.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.ui.components.VentaProductoDetalle;
import com.obvivia.facturable.local.extra.pos.ui.helpers.ProductoBaseSelector;
import com.obvivia.facturable.local.extra.pos.ui.helpers.ProductoConImagenSelector;
import com.obvivia.facturable.local.extra.pos.ui.models.PosModel;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;
import de.saxsys.mvvmfx.utils.notifications.WeakNotificationObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.controlsfx.glyphfont.Glyph;

public class PosController extends AbstractPosController<PosModel> {
	
	/**
	 * Looked up from the bean container when the controller is built; used to record ticket and
	 * line deletions.
	 */
	private final IInboxService inboxService = BeanUtil.getBean(IInboxService.class);
		
	@FXML
	private FTableView<VentaPartidaVO> tvOrder;

	@FXML
	private Label cliente;

	@FXML
	private Button infoCliente;

	@FXML
	private Label lblfacturar;

	@FXML
	private CheckBox facturar;

	@FXML
	private CheckBox adomicilio;

	@FXML
	private Label caja;

	@FXML
	VentaProductoDetalle vpDetalle;
	/**
	 * Kept as a field so onClose can unsubscribe it; the center receives it only through a
	 * WeakNotificationObserver, so this reference is what keeps the observer alive.
	 */
	private NotificationObserver searchMultiFoundObserver;

	public PosController() {
		super(new PosModel());
	}

	@Override
	protected void initialize() {
		super.initialize();
		// The payload's first element is the added VentaPartidaVO. The scroll is deferred with
		// runLater so the table has taken in the refreshed items before it scrolls to the last
		// index.
		searchautoAddObserver = (s, vp) -> {
			vpDetalle.setProducto(((VentaPartidaVO)vp[0]).getProducto());
			model.refrescarPartidas();
			Platform.runLater(() -> {
				tvOrder.scrollTo(model.getPartidas().size() - 1);
			});
		};

		// The payload carries the candidate products in ps[0] and the requested quantity in ps[1];
		// the candidates are copied into a new observable list for the selector.
		searchMultiFoundObserver = (s, ps) -> {
			ProductoBaseSelector selector = new ProductoBaseSelector(
					FXCollections.observableList(new ArrayList<>((Collection<? extends ProductoBasePE>) ps[0])));
			selector.initStyle(StageStyle.UNDECORATED);
			selector.showAndWait().ifPresent(rbase -> {
				final ProductoVentaVO result = PosService.getInstance().getProductoVentaById(rbase.getIdProducto());
				final BigDecimal cant = (BigDecimal) ps[1];
				// A product that cannot be fractioned needs a whole quantity, so a quantity such
				// as 1.5 is rejected with a notification and nothing is added.
				if (!result.isFraccionado() && !PosUtils.isIntegerValue(cant)) {
					NotificationHelper.showErrorNotif("Cantidad invalida", "El producto no se puede fraccionar", null);
				} else {
					// The new line goes through consolidaPartidas before the refresh, so the table
					// shows the model's consolidated lines.
					var vo = model.generaVentaProducto(result, cant);
					model.consolidaPartidas(vo);
					model.refrescarPartidas();
					vpDetalle.setProducto(result);
					Platform.runLater(() -> {
						tvOrder.scrollToColumnIndex(0);
						tvOrder.scrollTo(model.getPartidas().size() - 1);
					});
				}
			});
		};

		MvvmFX.getNotificationCenter().subscribe("VENTA_PRODUCTO_ADDED",
				new WeakNotificationObserver(searchautoAddObserver));

		MvvmFX.getNotificationCenter().subscribe("MULTI_PRODUCTO_FOUND",
				new WeakNotificationObserver(searchMultiFoundObserver));

		// The converter only renders the client's razon social; the label text is not written back
		// to the model.
		cliente.textProperty().bindBidirectional(model.clienteProperty(),
				StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
		infoCliente.setGraphic(Glyph.create("FontAwesome|GIFT").color(Color.CORNFLOWERBLUE).size(24));
		// The gift button shows only while a loyal client is set on the model.
		infoCliente.visibleProperty().bind(Bindings.isNotNull(model.clienteLealProperty()));

		caja.setGraphic(Glyph.create("FontAwesome|USER").size(24));
		// Renders as " <cash register name> - <session user>"; the leading space separates the
		// text from the glyph.
		caja.textProperty().bindBidirectional(model.cajaProperty(), StringConverterUtil
				.oneWayConverter(x -> String.format(" %s - %s", x.getNombre(), SessionHelper.getUsuario())));

		// The invoice option and its label appear only once a client is selected.
		lblfacturar.visibleProperty().bind(model.clienteSelectedProperty());
		facturar.visibleProperty().bind(model.clienteSelectedProperty());
		facturar.selectedProperty().bindBidirectional(model.facturarProperty());

		adomicilio.selectedProperty().bindBidirectional(model.aDomicilioProperty());

		initTable();

		// Focus is requested later, after the controls are attached to a shown scene.
		Platform.runLater(() -> magicBox.requestFocus());

		// The filter is added in runLater because the scene of base may not yet exist during
		// initialize. F2 is consumed and only looks up the typed text for the detail panel; it
		// adds nothing to the order.
		Platform.runLater(() -> base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, ke -> {
			if (KeyCode.F2 == ke.getCode()) {
				ke.consume();
				vpDetalle.setProducto(model.findProducto(magicBox.getText()));
				prepareMagicBox();
			}
		}));
	}

	/**
	 * Builds five read-only, formatted columns plus a delete column that asks for authorization,
	 * and links row selection to the detail panel.
	 */
	private void initTable() {
		TableColumn<VentaPartidaVO, String> cantidadColumn = new TableColumn<>(
				RB.getInstance("pos").get("pos.captura.col.cantidad"));
		// Quantities use three decimals so fractional amounts show, for example 0.250.
		cantidadColumn.setCellValueFactory(
				param -> new SimpleObjectProperty<>(Formatter.DECIMAL3_FORMAT.format(param.getValue().getCantidad())));
		cantidadColumn.setEditable(false);
		cantidadColumn.setPrefWidth(130);
		cantidadColumn.setStyle("-fx-alignment: CENTER;");

		TableColumn<VentaPartidaVO, String> descripcionColumn = new TableColumn<>(
				RB.getInstance("pos").get("pos.captura.col.producto"));
		descripcionColumn.setCellValueFactory(
				param -> new SimpleObjectProperty<>(param.getValue().getProducto().getProducto()));
		descripcionColumn.setEditable(false);
		descripcionColumn.setPrefWidth(400);

		TableColumn<VentaPartidaVO, String> precioColumn = new TableColumn<>(
				RB.getInstance("pos").get("pos.captura.col.precio"));
		precioColumn.setCellValueFactory(
				param -> new SimpleObjectProperty<>(Formatter.MONEY_FORMAT.format(param.getValue().getProducto().getPrecio())));
		precioColumn.setEditable(false);
		precioColumn.setPrefWidth(130);
		precioColumn.setStyle("-fx-alignment: CENTER;");
		
		TableColumn<VentaPartidaVO, String> descuentoColumn = new TableColumn<>(
				RB.getInstance("pos").get("pos.captura.col.descuento"));
		descuentoColumn.setCellValueFactory(
				param -> new SimpleObjectProperty<>(Formatter.MONEY_FORMAT.format(param.getValue().getDescuentoTotal())));
		descuentoColumn.setEditable(false);
		descuentoColumn.setPrefWidth(130);
		descuentoColumn.setStyle("-fx-alignment: CENTER;");

		TableColumn<VentaPartidaVO, String> montoColumn = new TableColumn<>(
				RB.getInstance("pos").get("pos.captura.col.mont"));
		montoColumn.setCellValueFactory(
				param -> new SimpleObjectProperty<>(Formatter.MONEY_FORMAT.format(param.getValue().getMonto())));
		montoColumn.setEditable(false);
		montoColumn.setPrefWidth(150);
		montoColumn.setStyle("-fx-alignment: CENTER;");

		// Wrapping the model's partidas list makes the table display that same observable list, so
		// model changes appear without copying.
		tvOrder.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));

		tvOrder.getColumns().addAll(cantidadColumn, descripcionColumn, precioColumn, descuentoColumn, montoColumn,
				TableViewHelper.generaDeleteColumn((vp, index) -> {
					model.removeVentaProducto(vp);
					tvOrder.getItems().remove(index.intValue());
					Platform.runLater(this::prepareMagicBox);
					return vp;
				}, "ventas:pv:borrar", key -> {
					boolean permiso = LoginService.getInstance().autorize(key, SessionHelper.getEmpresa().getIdEmpresa(),
							btnDelete.getPermiso());
					if (permiso) {
						inboxService.notificarEjecuccion(new Notificacion("Borrado de partida", "Se elimino una partida de un ticket"));
					}
					return permiso;
				}, AutorizerButton.AutorizerType.SECRET_CODE));

		// A null selection, as when the table is cleared, leaves the detail panel unchanged.
		tvOrder.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				vpDetalle.setProducto(newValue.getProducto());
			}
		});
	}
	
	

	@FXML
	public void borrarClick() {
		// Discards the whole draft, clears the detail panel, resets the search box and reports the
		// deletion.
		model.borrarBorrador();
		vpDetalle.setProducto(null);
		prepareMagicBox();
		inboxService.notificarEjecuccion(new Notificacion("Borrado de ticket", "Se elimino un ticket"));
	}

	@Override
	public void guardarClick() {
		// Without the PV_BORRADORES permission the click does nothing and shows no message.
		if (SessionHelper.hasPermiso(Permiso.PV_BORRADORES)) {
			model.getGuardarCommand().execute();
			vpDetalle.setProducto(null);
		}
	}

	@Override
	protected void procesaPagoExitoso() {
		// Called after a successful payment; clears the table items and readies the box for the
		// next sale.
		tvOrder.getItems().clear();
		prepareMagicBox();
	}

	public EventHandler<WindowEvent> onClose() {
		return e -> {
			// Closing is vetoed by consuming the event while a user is logged in and the current
			// sale has lines; otherwise the notification observers are released.
			if (SessionHelper.isLoggedIn() && !model.getVenta().getPartidas().isEmpty()) {
				DialogHelper.showErrorDialog("Salir", "", "Termine o elimine la venta en curso");
				e.consume();
			} else {
				MvvmFX.getNotificationCenter().unsubscribe(searchMultiFoundObserver);
				MvvmFX.getNotificationCenter().unsubscribe(searchautoAddObserver);
			}
		};
	}

	public void preCorteClick(ActionEvent actionEvent) {
		// The pre-cut dialog is modal and any result it returns is ignored.
		DialogPop<CorteCaja> dialog = new DialogPop<>( null , Scenes.PRE_CORTE_CAJA, Configs.getInstance(), "Corte de caja");
				dialog.showAndWait();
	}

	@Override
	@FXML
	public void buscarClick(ActionEvent event) {
		logger.debug("Capturado: {}", magicBox.getText());
		// Any digit switches to the code search, so "7501" or "cola2" searches by code, while
		// "cola" or a null text searches by name.
		if (magicBox.getText() != null && magicBox.getText().matches(".*\\d.*")) {
			model.getSearchCommand().execute();
		} else {
			model.getSearchNombreCommand().execute();
		}
		prepareMagicBox();
	}

	@FXML
	public void busquedaAvanzadaClick(ActionEvent event) {
		ProductoConImagenSelector selector = new ProductoConImagenSelector();
		selector.initStyle(StageStyle.UNDECORATED);
		// The selector returns a pair of product id and quantity; unlike the multi-match path, no
		// fraction check is done before adding.
		selector.showAndWait().ifPresent(rbase -> {
			final ProductoVentaVO result = PosService.getInstance().getProductoVentaById(rbase.getKey());
			final BigDecimal cant = rbase.getValue();
			VentaPartidaVO vo = model.generaVentaProducto(result, cant);
			model.consolidaPartidas(vo);
			model.refrescarPartidas();
			vpDetalle.setProducto(result);
			Platform.runLater(() -> {
				tvOrder.scrollToColumnIndex(0);
				tvOrder.scrollTo(model.getPartidas().size() - 1);
			});
		});
		// Runs whether or not a product was chosen, so the search box is reset even when the
		// selector is cancelled.
		prepareMagicBox();
	}

}
