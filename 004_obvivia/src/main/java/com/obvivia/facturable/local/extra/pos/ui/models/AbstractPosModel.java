/*
 * Base view model for a point-of-sale screen: it holds the current PosVentaVO, mirrors its totals
 * into observable properties, and exposes commands to pay, save a draft and print. initialize must
 * run first, since it creates the sale, the validator and every command. Lines are added and
 * removed through generaVentaProducto and removeVentaProducto, each of which calls bindVenta so
 * the properties follow the sale. Paying or saving fills the sale from the session, hands it to
 * PosService, then starts a fresh sale, and the vendido property reports the outcome to the view.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.domain.VendedorVenta;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.services.PrintService;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPosModel implements BaseModel {
	
	protected static final Logger logger = LoggerFactory.getLogger(AbstractPosModel.class);
	/**
	 * Used here only to delete saved drafts.
	 */
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
	/**
	 * Topic published on MvvmFX's notification center, with the new line and the sale, each time a
	 * product is added.
	 */
	public static final String VENTA_PRODUCTO_ADDED = "VENTA_PRODUCTO_ADDED";
	public static final String MULTI_PRODUCTO_FOUND = "MULTI_PRODUCTO_FOUND"; 
	
	
	/**
	 * The sale being built. resetVenta and setVenta replace the object rather than clearing it, so
	 * a reference taken earlier keeps pointing at the previous sale.
	 */
	protected PosVentaVO venta;
	
	/**
	 * This and the totals below are copies refreshed by bindVenta, not live bindings; changing the
	 * sale without calling bindVenta leaves them stale.
	 */
	protected final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	protected final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	protected final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty<>(BigDecimal.ZERO);
	protected final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	protected final ObjectProperty<BigDecimal> redondeo = new SimpleObjectProperty<>(BigDecimal.ZERO);
	protected final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	protected final ObjectProperty<ClienteLealVO> clienteLeal = new SimpleObjectProperty<>();
	protected BooleanBinding clienteSelected;
	protected ObjectProperty<Caja> caja = new SimpleObjectProperty<>();
	protected BooleanProperty facturar = new SimpleBooleanProperty(false);
	/**
	 * Starts from PosService's rounding setting.
	 */
	protected BooleanProperty redondear = new SimpleBooleanProperty(PosService.getInstance().isRedondear());
	protected BooleanProperty aDomicilio = new SimpleBooleanProperty(false);
	protected final BooleanProperty mostrarToken = new SimpleBooleanProperty(false);
	protected final BooleanProperty agregarToken = new SimpleBooleanProperty(false); // pregunta desde el POS si se debe de agregar a la cuenta del cliente la generación de token
	
	
	/**
	 * Outcome code for the view: 0 while a sale is open, 1 after a sale was saved, -1 when the
	 * stock check found products without enough stock.
	 */
	protected final IntegerProperty vendido = new SimpleIntegerProperty(0);
	/**
	 * Filled only when the stock check fails, one line per product with its stock;
	 * getErrorExistencia reads it, so call that only after vendido becomes -1.
	 */
	protected  StringBuilder errorExistencia;
	protected final IntegerProperty categoria = new SimpleIntegerProperty(0);
	protected final StringProperty busqueda = new SimpleStringProperty();
	
	protected Command validayPagarCommand;
	protected Command pagarSimpleCommand;
	protected Command guardarCommand;
	protected Command searchCommand;
	protected Command printCommand;
		
	protected Validator ventaValidator;
	
	/**
	 * Passed to addPartidaConPoliticas on every added line; read from the pos.consolidar setting.
	 */
	private boolean consolidar = false;
	
	public void initialize() {
		// Follows cliente, so it turns false again when resetVenta clears the client.
		clienteSelected = Bindings.isNotNull(cliente);
		caja.set(SessionHelper.getCaja());
		consolidar = SessionHelper.getConfiguracionAsBool("pos.consolidar");
		mostrarToken.set(SessionHelper.getConfiguracionAsBool("pos.tokens"));
		
		// Validation fails while total is not above zero.
		ventaValidator = ValidationUtils.createMayorCeroValidator(total, "La venta debe ser mayor a cero"); 
			

		venta = PosService.getInstance().initPosVentaVO();
		
		bindVenta();

		// Copies a newly chosen client id into the sale; setting cliente to null leaves the sale's
		// client id as it was.
		cliente.addListener((ChangeListener<ClienteBase>) (observable, oldValue, newValue) -> {
			if(newValue != null && oldValue != newValue) {
				if(venta != null) {
					venta.setClienteId(newValue.getIdCliente());
				}
			}
		});
		
		validayPagarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Stock check over the whole sale; a null or empty set means every product is
				// available.
				Set<ProductoVentaVO> nohay = PosService.getInstance().validaExistencia(venta);
				if(nohay != null && !nohay.isEmpty()) {
					logger.error("No hay existencia: {}", nohay);
					errorExistencia = new StringBuilder();
					for(ProductoVentaVO p : nohay) {
						// Each product without enough stock adds a line of the form " name:
						// existencia" plus a newline.
						errorExistencia.append(String.format(" %s: %s\n", p.getProducto(),p.getExistencia().toString()));
					}
					// The sale stays open and nothing is saved in this branch.
					vendido.set(-1);						
				}else{
					procesaVenta(EstatusVenta.TERMINADA);
				}
			}
		});
		
		// Pays without any stock check; getPagarCommand chooses between this and
		// validayPagarCommand.
		pagarSimpleCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {			
					procesaVenta(EstatusVenta.TERMINADA);					
			}
		});
		
		guardarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// A sale with no lines is not saved as a draft, and vendido is left unchanged.
				if(!venta.getPartidas().isEmpty())
					procesaVenta(EstatusVenta.BORRADOR);
			}
		});
		
		// The second argument is mvvmFX's inBackground flag, so printing runs off the calling
		// thread.
		printCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				PrintService.getInstance().printVenta(new VendedorVenta(null, venta, cliente.get(), false));			
			}
		}, true);
		
		
	}
	
	/**
	 * Completes the sale from the session and the screen state, persists it, then starts a new
	 * sale; estatus decides whether the cashier is recorded.
	 */
	private void procesaVenta(EstatusVenta estatus) {
		venta.setEstatus(estatus);
		venta.setFecha(LocalDateTime.now());	
		// The capturing user is set only for a sale without a folio, so a sale that already has
		// one keeps its recorded capturer.
		if(venta.getFolio() == null || venta.getFolio().isEmpty())
			venta.setCapturaUserId(SessionHelper.getUsuarioId());
		if(cliente.get() != null) {
			venta.setClienteId(cliente.get().getIdCliente());
		}
		if(clienteLeal.get() != null) {
			venta.setClienteLeal(clienteLeal.get());
		}
		venta.setCajaId(SessionHelper.getCaja().getId());
		venta.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		venta.setAlmacenId(SessionHelper.getSucursal().getIdAlmacen());
		venta.setAdomicilio(this.aDomicilio.get());
		// Only a finished sale records the cashier user; a draft leaves that field as it was.
		if(estatus.equals(EstatusVenta.TERMINADA))
			venta.setCajaUserId(SessionHelper.getUsuarioId());
		// Points used are summed over the payment forms: two forms carrying 50 and 20 points give
		// 70.
		venta.setPuntosConsumidos(venta.getFormasPago().stream().mapToInt(PosVentaFormaPagoVO::getPuntos).sum());
		
		// Invoicing is requested only when a client is set and facturar is on; facturar alone is
		// not enough.
		PosService.getInstance().guardarVenta(venta, cliente.get(), cliente.get() != null && isFacturar(), agregarToken.get());
		
		// resetVenta sets vendido to 0, so setting it to 1 must come after the reset for the view
		// to see the success.
		resetVenta();
		vendido.set(1);		
	}

	/**
	 * Shows an error dialog and returns false when the session has no cash register.
	 */
	public boolean validaTieneCaja() {
		if(SessionHelper.getCaja() == null) {
			DialogHelper.showErrorDialog("", "Error de configuracion", "El usuario no tiene una caja relacionada");
			return false;
		}
		return true;
	}
	
	public void borrarBorrador() {
		// Only a sale with a positive id has been stored; otherwise the sale is just discarded.
		if(venta.getId() > 0)
			posService.deleteBorrador(venta.getId());
		resetVenta();
	}
	
	/**
	 * Replaces the sale with a fresh one, refreshes the totals, and clears the client, loyalty
	 * client, invoicing, delivery and token flags; vendido goes back to 0.
	 */
	protected void resetVenta() {		
		venta = PosService.getInstance().initPosVentaVO();
		bindVenta();
		vendido.setValue(0);
		cliente.set(null);
		clienteLeal.set(null);
		facturar.set(false);
		aDomicilio.set(false);
		agregarToken.set(false);
	}
	
	public void bindVenta() {
		// The shown subtotal is before discount: a sale subtotal of 90 with a discount of 10 shows
		// 100.
		this.subtotal.set(venta.getSubTotal().add(venta.getDescuentoTotal()));
		this.descuento.set(venta.getDescuentoTotal());
		this.impuestos.set(venta.getImpuestosTrasladados());
		this.total.set(venta.getTotal());
		this.redondeo.set(venta.getRedondeo());
	}

	/**
	 * @return the venta
	 */
	public PosVentaVO getVenta() {
		return venta;
	}

	/**
	 * @param venta the venta to set
	 */
	public void setVenta(PosVentaVO venta) {
		// Swapping the sale refreshes the totals only; the client and flag properties are not read
		// from the new sale.
		this.venta = venta;
		bindVenta();
	}
	
	public VentaPartidaVO generaVentaProducto(ProductoVentaVO producto, BigDecimal qty) {
		// The consolidar flag goes to addPartidaConPoliticas, and the line it returns is what gets
		// published and returned.
		VentaPartidaVO vp = venta.addPartidaConPoliticas(VentaPartidaVO.create(producto,qty), consolidar);
		bindVenta();
		MvvmFX.getNotificationCenter().publish(VENTA_PRODUCTO_ADDED, vp, this.venta);
		return vp;
	}
	
	public VentaPartidaVO generaVentaProducto(ProductoBasePE producto, BigDecimal qty) {
		// Only the product id is used: the full sale product is reloaded through PosService before
		// the line is built.
		ProductoVentaVO pv = PosService.getInstance().getProductoVentaById(producto.getIdProducto());
		VentaPartidaVO vp = venta.addPartidaConPoliticas(VentaPartidaVO.create(pv,qty), consolidar);
		bindVenta();
		MvvmFX.getNotificationCenter().publish(VENTA_PRODUCTO_ADDED, vp, this.venta);
		return vp;
	}
	
	public void removeVentaProducto(VentaPartidaVO vp) {
		// Totals are recalculated from the remaining lines before they are copied into the
		// properties.
		venta.removeVentaProducto(vp);
		venta.recalcularTotalesBasePartidas();
		bindVenta();
	}

	/**
	 * @return the subtotal
	 */
	public BigDecimal getSubtotal() {
		return subtotal.get();
	}

	/**
	 * @return the subtotal
	 */
	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	/**
	 * @param subtotal the subtotal to set
	 */
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	/**
	 * @return the descuento
	 */
	public BigDecimal getDescuento() {
		return descuento.get();
	}

	/**
	 * @return the descuento
	 */
	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	/**
	 * @param descuento the descuento to set
	 */
	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	/**
	 * @return the impuestos
	 */
	public BigDecimal getImpuestos() {
		return impuestos.get();
	}

	/**
	 * @return the impuestos
	 */
	public ObjectProperty<BigDecimal> impuestosProperty() {
		return impuestos;
	}

	/**
	 * @param impuestos the impuestos to set
	 */
	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos.set(impuestos);
	}

	/**
	 * @return the total
	 */
	public BigDecimal getTotal() {
		return total.get();
	}

	/**
	 * @return the total
	 */
	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	/**
	 * @return the vendido
	 */
	public int isVendido() {
		// Returns the outcome code described on the vendido field, not a boolean.
		return vendido.get();
	}

	/**
	 * @return the vendido
	 */
	public IntegerProperty vendidoProperty() {
		return vendido;
	}

	/**
	 * @param vendido the vendido to set
	 */
	public void setVendido(int vendido) {
		this.vendido.set(vendido);
	}

	/**
	 * @return the busqueda
	 */
	public String getBusqueda() {
		return busqueda.get();
	}

	/**
	 * @return the busqueda
	 */
	public StringProperty busquedaProperty() {
		return busqueda;
	}

	/**
	 * @param busqueda the busqueda to set
	 */
	public void setBusqueda(String busqueda) {
		this.busqueda.set(busqueda);
	}

	/**
	 * @return the categoria
	 */
	public int getCategoria() {
		return categoria.get();
	}

	/**
	 * @return the categoria
	 */
	public IntegerProperty categoriaProperty() {
		return categoria;
	}

	/**
	 * @param categoria the categoria to set
	 */
	public void setCategoria(int categoria) {
		this.categoria.set(categoria);
	}

	/**
	 * @return the errorExistencia
	 */
	public String getErrorExistencia() {
		return errorExistencia.toString();
	}
	
	/**
	 * @return the pagarCommand
	 */
	public Command getPagarCommand() {
		// Chosen on every call from the pos.valida_existencia setting, so a caller that keeps the
		// returned command keeps the choice made at that moment.
		if(SessionHelper.getConfiguracionAsBool("pos.valida_existencia"))
			return validayPagarCommand;
		return pagarSimpleCommand;
	}

	/**
	 * @return the guardarCommand
	 */
	public Command getGuardarCommand() {
		return guardarCommand;
	}
	
	/**
	 * @return the searchCommand
	 */
	public Command getSearchCommand() {
		return searchCommand;
	}

	/**
	 * @return the printCommand
	 */
	public Command getPrintCommand() {
		return printCommand;
	}

	/**
	 * @return the consolidar
	 */
	public boolean isConsolidar() {
		return consolidar;
	}

	/**
	 * @return the cliente
	 */
	public ClienteBase getCliente() {
		return cliente.get();
	}

	/**
	 * @return the cliente
	 */
	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	/**
	 * @param cliente the cliente to set
	 */
	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	/**
	 * @return the ventaValidator
	 */
	public Validator getVentaValidator() {
		return ventaValidator;
	}

	/**
	 * @return the clienteSelected
	 */
	public Boolean getClienteSelected() {
		return clienteSelected.get();
	}

	/**
	 * @return the clienteSelected
	 */
	public BooleanBinding clienteSelectedProperty() {
		return clienteSelected;
	}

	/**
	 * @return the facturar
	 */
	public boolean isFacturar() {
		return facturar.get();
	}

	/**
	 * @return the facturar
	 */
	public BooleanProperty facturarProperty() {
		return facturar;
	}

	/**
	 * @param facturar the facturar to set
	 */
	public void setFacturar(boolean facturar) {
		this.facturar.set(facturar);
	}

	/**
	 * @return the redondeo
	 */
	public BigDecimal getRedondeo() {
		return redondeo.get();
	}

	/**
	 * @return the redondeo
	 */
	public ObjectProperty<BigDecimal> redondeoProperty() {
		return redondeo;
	}

	/**
	 * @param redondeo the redondeo to set
	 */
	public void setRedondeo(BigDecimal redondeo) {
		this.redondeo.set(redondeo);
	}

	/**
	 * @return the redondear
	 */
	public boolean isRedondear() {
		return redondear.get();
	}

	/**
	 * @return the redondear
	 */
	public BooleanProperty redondearProperty() {
		return redondear;
	}

	/**
	 * @param redondear the redondear to set
	 */
	public void setRedondear(boolean redondear) {
		this.redondear.set(redondear);
	}

	/**
	 * @return the aDomicilio
	 */
	public boolean isaDomicilio() {
		return aDomicilio.get();
	}

	/**
	 * @return the aDomicilio
	 */
	public BooleanProperty aDomicilioProperty() {
		return aDomicilio;
	}

	/**
	 * @param aDomicilio the aDomicilio to set
	 */
	public void setaDomicilio(boolean aDomicilio) {
		this.aDomicilio.set(aDomicilio);
	}

	/**
	 * @return the clienteLeal
	 */
	public ClienteLealVO getClienteLeal() {
		return clienteLeal.get();
	}

	/**
	 * @return the clienteLeal
	 */
	public ObjectProperty<ClienteLealVO> clienteLealProperty() {
		return clienteLeal;
	}

	/**
	 * @param clienteLeal the clienteLeal to set
	 */
	public void setClienteLeal(ClienteLealVO clienteLeal) {
		this.clienteLeal.set(clienteLeal);
	}

	/**
	 * @return the mostrarToken
	 */
	public boolean isMostrarToken() {
		return mostrarToken.get();
	}

	/**
	 * @return the mostrarToken
	 */
	public BooleanProperty mostrarTokenProperty() {
		return mostrarToken;
	}

	/**
	 * @param mostrarToken the mostrarToken to set
	 */
	public void setMostrarToken(boolean mostrarToken) {
		this.mostrarToken.set(mostrarToken);
	}

	/**
	 * @return the agregarToken
	 */
	public boolean isAgregarToken() {
		return agregarToken.get();
	}

	/**
	 * @return the agregarToken
	 */
	public BooleanProperty agregarTokenProperty() {
		return agregarToken;
	}

	/**
	 * @param agregarToken the agregarToken to set
	 */
	public void setAgregarToken(boolean agregarToken) {
		this.agregarToken.set(agregarToken);
	}

	/**
	 * @return the caja
	 */
	public Caja getCaja() {
		return caja.get();
	}

	/**
	 * @return the caja
	 */
	public ObjectProperty<Caja> cajaProperty() {
		return caja;
	}

	/**
	 * @param caja the caja to set
	 */
	public void setCaja(Caja caja) {
		this.caja.set(caja);
	}	
	
}
