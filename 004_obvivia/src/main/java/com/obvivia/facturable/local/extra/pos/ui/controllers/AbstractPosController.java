/*
 * Shared point-of-sale screen behaviour for concrete sale screens, binding FXML controls to an
 * AbstractPosModel subtype and turning clicks and function keys into model commands or dialogs.
 * initialize binds the search box and money labels, sets up the two authorizer buttons and
 * installs the listeners that drive a sale. Payment, discount, order switching and cash in/out
 * each open a dialog scene, and the dialog's callback writes its result back into the model's
 * current venta. A change of the model's vendido value ends a sale: a positive value hands off to
 * the subclass's procesaPagoExitoso, a negative one shows the stock error.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.services.LoginService;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.AutorizerButton;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.fx.utilis.SceneUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.ui.components.ListaOrdenesController;
import com.obvivia.facturable.local.extra.pos.ui.components.PagoController;
import com.obvivia.facturable.local.extra.pos.ui.components.VentaDescuentoController;
import com.obvivia.facturable.local.extra.pos.ui.models.AbstractPosModel;
import com.obvivia.facturable.local.extra.pos.utils.PosUtils;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationObserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import javafx.util.Pair;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPosController<Z extends AbstractPosModel> extends BaseController<Z> {
	
	protected final static Logger logger = LoggerFactory.getLogger(AbstractPosController.class);
	
	@FXML protected TextField magicBox;
	
	@FXML protected Label subtotal;
	@FXML protected Label descuento;
	@FXML protected Label impuestos;
	@FXML protected Label total;
	@FXML protected Label redondeo;
	@FXML protected Label lblRedondeo;
	
	@FXML protected AutorizerButton btnDelete;
	@FXML protected AutorizerButton btnDescuento;
	
	@FXML protected ShiroButton btnPagar;
	
	@FXML protected Node base;

	/**
	 * Held only while the orders dialog is open; its selection callback clears this field and its
	 * own callback after one use.
	 */
	protected ListaOrdenesController ordenesController;
	
	/**
	 * Held only while the payment dialog is open; the payment callback clears it after paying
	 * once.
	 */
	protected PagoController pagoController;
	
	protected VentaDescuentoController descuentoController;
	
	protected NotificationObserver searchautoAddObserver;

	public AbstractPosController(final Z model) {
		super(model);
	}
	
	@FXML
    protected void initialize() {
	
		// Closes the window when the model reports no cash register; the close is deferred because
		// the window is looked up through magicBox, which may not yet be in a shown window while
		// initialize runs.
		if(!model.validaTieneCaja()) {
			Platform.runLater(()->{
				SceneUtils.getParentWindow(magicBox).close();
			});
		}
		
		magicBox.textProperty().bindBidirectional(model.busquedaProperty());
		
		// Every money label goes through a MONEY_FORMAT converter, so the model keeps BigDecimal
		// values and the labels only show formatted text.
		subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		impuestos.textProperty().bindBidirectional(model.impuestosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		
		redondeo.textProperty().bindBidirectional(model.redondeoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		// The rounding amount and its caption are visible and take layout space only while
		// redondear is true.
		redondeo.visibleProperty().bind(model.redondearProperty());
		redondeo.managedProperty().bind(model.redondearProperty());
		
		lblRedondeo.visibleProperty().bind(model.redondearProperty());
		lblRedondeo.managedProperty().bind(model.redondearProperty());

		// Pay stays disabled while the sale validator is invalid; the F10 shortcut checks the same
		// status, so it cannot bypass this.
		btnPagar.disableProperty().bind(model.getVentaValidator().getValidationStatus().validProperty().not());
		
		btnDelete.setType(AutorizerButton.AutorizerType.SECRET_CODE);
		if(btnDelete.getType().equals(AutorizerButton.AutorizerType.SECRET_CODE)) {
			// With SECRET_CODE the authorizer receives the typed code as a String and checks it
			// through LoginService against the session company's id and this button's permiso.
			btnDelete.setAutorizer((key)->{
				return LoginService.getInstance().autorize((String) key, SessionHelper.getEmpresa().getIdEmpresa().intValue(), btnDelete.getPermiso());
			});
		}else {
			btnDelete.setAutorizer((pair)->{
				return LoginService.getInstance().autorize(((Pair<String, String>) pair).getKey(), ((Pair<String, String>) pair).getKey(), btnDelete.getPermiso());
			});
		}
				
		btnDescuento.setType(AutorizerButton.AutorizerType.SECRET_CODE);
		if(btnDescuento.getType().equals(AutorizerButton.AutorizerType.SECRET_CODE)) {
			btnDescuento.setAutorizer((key)->{
				return LoginService.getInstance().autorize((String) key, SessionHelper.getEmpresa().getIdEmpresa().intValue(), btnDescuento.getPermiso());
			});
		}else {
			btnDescuento.setAutorizer((pair)->{
				return LoginService.getInstance().autorize(((Pair<String, String>) pair).getKey(), ((Pair<String, String>) pair).getKey(), btnDescuento.getPermiso());
			});
		}
				
		// A positive vendido ends the sale successfully and a negative one reports missing stock;
		// zero, which showErrorExistenciaDialog writes back, does nothing.
		model.vendidoProperty().addListener((observable,oldValue,newValue)->{
			
			if(newValue.intValue() >  0) {
				procesaPagoExitoso();
			}else if(newValue.intValue() <  0) {
				showErrorExistenciaDialog();
			}
			
		});
		
		// Restricts typed text through PosUtils.OnlyDigitLetterDashStarListner before it reaches
		// the bound busqueda property.
		magicBox.textProperty().addListener(PosUtils.OnlyDigitLetterDashStarListner());
				
		magicBox.setOnAction(e->{
			buscarClick(e);
		});
		
		// Function-key shortcuts for the point-of-sale screen
		Platform.runLater(()->{
			// Registered as a scene filter so the function keys work whatever control has focus,
			// and each handled key is consumed before that control sees it; deferred because base
			// has no scene during initialize.
			base.getScene().addEventFilter(KeyEvent.KEY_PRESSED, event->{
				
				KeyEvent keyEvent = event;
				if (KeyCode.F10 == keyEvent.getCode()) {
					keyEvent.consume();
					if(model.getVentaValidator().getValidationStatus().isValid()) {
						pagarClick(new ActionEvent(base,null));
					}					
		        } else if (KeyCode.F8 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	guardarClick();
		        } else if (KeyCode.F7 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	salidaClick(new ActionEvent(base,null));		        	
		        } else if (KeyCode.F6 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	entradaClick(new ActionEvent(base,null));
		        }else if (KeyCode.F11 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	clienteClick();
		        }else if (KeyCode.F12 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	// F12 marks the sale for invoicing only when a client is selected, and
		        	// otherwise does nothing.
		        	if(model.clienteSelectedProperty().get()) {
		        		model.setFacturar(true);
		        	}		        	
		        }else if (KeyCode.F4 == keyEvent.getCode()) {
		        	keyEvent.consume();
		        	// F4 only turns delivery on; no key here turns it back off.
		        	model.aDomicilioProperty().set(true);		        	
		        }
			});
		});
	}
	
	/**
	 * Clears the search box and takes focus, so the next scan or typed code goes straight into it;
	 * called after dialogs close and after each search.
	 */
	protected void prepareMagicBox() {
		magicBox.clear();
		magicBox.requestFocus();
	}
	
	@FXML
	public void guardarClick() {
		// Saving a draft needs the PV_BORRADORES permission, and F8 goes through the same check.
		if(SessionHelper.hasPermiso(Permiso.PV_BORRADORES)) {
			model.getGuardarCommand().execute();
		}
	}
	
	@FXML
	public void printClick() {
		model.getPrintCommand().execute();
	}
	
	public void entradaClick(ActionEvent actionEvent) {
		SceneLoader.loadDialogScene(
				Scenes.ENTRADAS_EFECTIVO, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true,()->{
					// Refocuses the search box once the cash-in dialog closes, queued onto the FX
					// thread.
					Platform.runLater(this::prepareMagicBox);
				});
	}

	public void salidaClick(ActionEvent actionEvent) {
		SceneLoader.loadDialogScene(
				Scenes.SALIDAS_EFECTIVO, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true,()->{
					Platform.runLater(this::prepareMagicBox);
				});
	}

	@FXML
	public void pagarClick(ActionEvent event){
		
		// The loader returns the dialog's controller, or null, in which case nothing else happens.
		pagoController = (PagoController)SceneLoader.loadDialogScene(
				Scenes.PAGO, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true);
		
		if(pagoController!=null) {
			pagoController.getModel().loadVenta(model.getVenta());
			if(model.getCliente()!=null) {
				pagoController.getModel().setClienteId(model.getCliente().getIdCliente());
			}
			
			pagoController.getModel().setLeal(model.getClienteLeal());
			// The callback stores the chosen payment forms and pending balance on the current
			// venta before running the pay command, then detaches itself.
			pagoController.setFormaPagoCallback((formaPago,saldoPendiente)->{
				model.getVenta().setFormasPago(formaPago);
				model.getVenta().setSaldoPendiente(saldoPendiente);
				model.getPagarCommand().execute();
				pagoController.setFormaPagoCallback(null);
				pagoController = null;
			});
		}
	}
	
	@FXML
	public void switchClick(ActionEvent event) {
		// Saves the current sale as an order before listing orders, so it can be picked again
		// later.
		model.getGuardarCommand().execute();
		ordenesController = (ListaOrdenesController)SceneLoader.loadDialogScene(
				Scenes.LIST_ORDENED, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true);

		if(ordenesController!=null) {
			ordenesController.setOrdenSelectedCallback(venta -> {
				model.setVenta(venta);
				// Publishes each line of the picked sale as VENTA_PRODUCTO_ADDED, the same
				// notification the discount dialog sends, so subscribers see the loaded sale's
				// lines.
				for(VentaPartidaVO vp:venta.getPartidas()) {
					MvvmFX.getNotificationCenter().publish("VENTA_PRODUCTO_ADDED", vp, venta);
				}			
				prepareMagicBox();
				ordenesController.setOrdenSelectedCallback(null);
				ordenesController = null;
			});
		}
	}

	@FXML
	public void descuentoClick(ActionEvent event) {
		
		descuentoController = (VentaDescuentoController)SceneLoader.loadDialogScene(
				Scenes.VENTA_DESCUENTO, "pos", "facturablefx.css", "images/icono-ensumma.png", false, true);
		
		if(descuentoController!=null) {
			descuentoController.getModel().setVenta(model.getVenta());
			descuentoController.setDescuentoCallback(descuento ->{
				
				// The discount is split evenly over the lines at four decimals, HALF_UP; for
				// example 10.00 over 3 lines gives 3.3333 on each.
				BigDecimal descPorPartida = descuento.divide(new BigDecimal(model.getVenta().getPartidas().size()),4,RoundingMode.HALF_UP);
				
				for(VentaPartidaVO vp:model.getVenta().getPartidas()) {
					vp.setDescuentoManual(descPorPartida);
					MvvmFX.getNotificationCenter().publish("VENTA_PRODUCTO_ADDED", vp, model.getVenta());
				}
				// Totals are recalculated from the updated lines and the model is rebound so the
				// labels show the new amounts.
				model.getVenta().recalcularTotalesBasePartidas();
				model.bindVenta();
			});
		}
		
		
		magicBox.requestFocus();

	}
	
    @FXML
    public void clienteClick() {
    	
    	DialogPop<ClienteLealVO> dialog = new DialogPop<>(model.getClienteLeal(), Scenes.CLIENTES_POS, Configs.getInstance(), "Clientes");
    	Optional<ClienteLealVO> res = dialog.showAndWait();
    	res.ifPresent(to->{
    		model.setCliente(to.getCliente());
    		// A client without an esquema clears the loyalty client, so the payment dialog later
    		// gets null for setLeal.
    		if(to.getEsquema()!=null) {
    			model.setClienteLeal(to);
    		}else {
    			model.setClienteLeal(null);
    		}
    	});
    	magicBox.requestFocus();
    }

	@FXML
	public void clienteLealInfoClick(ActionEvent actionEvent) {
		DialogPop<ClienteLealVO> dialog = new DialogPop<>(model.getClienteLeal(), Scenes.CLIENTE_LEAL_INFO, Configs.getInstance(), "Cliente Frecuente");
		dialog.showAndWait();
    	magicBox.requestFocus();
	}

	@FXML
	public void buscarClick(ActionEvent event){
		
		model.getSearchCommand().execute();
		prepareMagicBox();
	}

	@FXML
	public void refreshClick(ActionEvent actionEvent) {

		// Reloads the cached sale products, the session configuration and the POS service
		// configuration, in that order.
		CacheProductos.INSTANCE.reload(Models.PRODUCTOS_VENTA);
		SessionHelper.recargarConfiguracion();
		
		PosService.getInstance().reloadConfigs();
		
	}
	
	/**
	 * Called from the vendido listener when a sale is completed; subclasses decide what follows.
	 */
	protected abstract void procesaPagoExitoso();
	
	protected void showErrorExistenciaDialog() {
	
		Platform.runLater(()->{
			// The body text from the "pos" bundle is followed by the model's errorExistencia text.
			DialogHelper.showErrorDialog(RB.getInstance("pos").get("pos.error.dialog.titulo"),RB.getInstance("pos").get("pos.error.dialog.header"), RB.getInstance("pos").get("pos.error.dialog.body") + model.getErrorExistencia());
			prepareMagicBox();
		});
		
		// Resetting vendido to 0 lets the next positive or negative value register as a change and
		// fire the listener again.
		model.setVendido(0);

	}
}
