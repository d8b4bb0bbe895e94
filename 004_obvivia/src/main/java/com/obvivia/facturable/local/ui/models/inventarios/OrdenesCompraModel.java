/*
 * JavaFX view model behind a purchase-order screen that has both an edit form and a search panel.
 * initialize fills the supplier, status and currency catalogs, attaches the listeners and creates
 * the commands, so it must run before any command or entity loading is used. The order being
 * edited lives in ordenCompraEntity. Its line list is the source of truth, and the observable
 * partidas list is refilled from it after each change. Totals are computed by the entity and
 * copied into display properties by refescarTotales. Save and search run in the background and
 * hand their UI updates back through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ApprobableForm;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.local.domain.utils.MonedaHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OrdenesCompraModel extends SimpleFormModel<OrdenCompraTO> implements ApprobableForm {

	/**
	 * These services are looked up once, when the model is constructed, so the bean lookup must
	 * already work at that point.
	 */
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Zero marks an order that has not been saved. getEntidad sends 0 for any id that is not
	 * positive, and the delete and finalize commands skip the service call unless the id is
	 * positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	/**
	 * This is the last accepted supplier id. The supplier listener compares against it to tell a
	 * real change from a re-selection of the current supplier.
	 */
	private final IntegerProperty idProveedor = new SimpleIntegerProperty(0);
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
	
	/**
	 * importe is the amount before discount, subtotal plus total discount. For example, a subtotal
	 * of 90 with a discount of 10 shows 100. These totals are written only by refescarTotales.
	 */
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total= new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty("");
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	/**
	 * Holds 1 for MXN and the session USD rate for USD. Any other currency leaves the previous
	 * rate in place.
	 */
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	/**
	 * This is the working order. Service calls receive this instance itself, and getEntidad
	 * mutates it in place.
	 */
	private final ObjectProperty<OrdenCompraTO> ordenCompraEntity  = new SimpleObjectProperty<>(new OrdenCompraTO());
	
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<ProductoCompra> productos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	/**
	 * These are the statuses chosen for searching. An empty list means the search applies no
	 * status filter.
	 */
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro= FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	
	/**
	 * Defaults to Monday of the current ISO week. On a Thursday this is three days back, and on a
	 * Sunday it is six days back.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ProductoCompra> fproducto = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();
	/**
	 * When this is false, the search ignores both dates.
	 */
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);

	/**
	 * These are the rows the table shows. They are the same line objects held by the entity, in
	 * the same order, which eliminarConcepto relies on.
	 */
	private final ObservableList<OrdenCompraPartidaTO> partidas = FXCollections.observableArrayList();
	
	private Validator proveedorValidator;
	private Command eliminarCommand;
	private Command cargaProductosCommand;
	
	/**
	 * Runs once, before the form is used. The fields holding the validator and the commands stay
	 * null until it has run.
	 */
	@Override
    public void initialize() {
		
		proveedores.addAll(compraService.getProveedoresTodosActivos());
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
		monedas.addAll(catalogosService.getMonedas());
		// The default currency is set before the currency listener is attached, so choosing it
		// does not reprice anything.
		MonedaHelper.setMonedaDefault(moneda, monedas);
		
		moneda.addListener((observable, oldValue, newValue) -> {
			// The comparison is by reference, so setting an equal but distinct currency object
			// still triggers the listener.
			if (newValue != null && newValue != oldValue) {
				// Only MXN and USD change the exchange rate.
				if(newValue.getmoneda().equals("MXN")) {
					tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.getmoneda().equals("USD")){
					tipoCambio.set(SessionHelper.getTcUSD());
				}
				
				// Lines are repriced only when at least one row has a positive quantity. A form
				// holding just the blank row skips repricing.
				if(partidas.stream().filter(p -> p.getCantidad().doubleValue()>0).collect(Collectors.toList()).size()>0) {
					// Each entity line is repriced with the new currency and rate. The observable
					// list is then refilled so the table shows the new prices.
					ordenCompraEntity.get().getPartidas().forEach(p -> p.recalcularPartida(moneda.get(), tipoCambio.get()));
					partidas.clear();
					partidas.addAll(ordenCompraEntity.get().getPartidas());
					refescarTotales();
				}				
			}
        });
		
		proveedor.addListener((observable, oldValue, newValue) -> {
			// The supplier id check stops the listener from reacting when setEntidad loads a
			// supplier whose id it has already recorded.
			if (newValue != null && oldValue != newValue  && idProveedor.get() != newValue.getIdProveedor()) {				
				// With at most one line, which is normally the blank entry row, the supplier is
				// switched without asking.
				if (ordenCompraEntity.get().getPartidas() == null || ordenCompraEntity.get().getPartidas().size() <= 1) {
                    idProveedor.set(newValue.getIdProveedor());
                } else {
                    // The dialog is deferred to the FX queue. The listener therefore returns, and
                    // runs the command below, before the user answers.
                    Platform.runLater(() -> {
                    	DialogHelper.showConfirmDialog("Cambio Proveedor", "Las partidas actuales son del proveedor actual. \n Se van a limpiar para capturar productos del nuevo proveedor. Desea Continuar?", result -> {
    						// Accepting discards every line, adds a fresh blank row, recomputes
    						// the totals and then records the new supplier id. Declining puts the
    						// previous supplier back. When its id is the recorded one, this does
    						// not pass the id check again.
    						if (result.getButtonData().isDefaultButton()) {
                                partidas.clear();
                                ordenCompraEntity.get().getPartidas().clear();
                                agregarConceptoVacio();
                                ordenCompraEntity.get().recalcularTotalesBasePartidas();
                                partidas.addAll(ordenCompraEntity.get().getPartidas());
                                refescarTotales();
                                idProveedor.set(newValue.getIdProveedor());
    						} else {
    							proveedor.set(oldValue);
    						}   						                				
                    });
                    });                    
                }				
				// This executes the product-loading command on every accepted supplier change,
				// including the case still awaiting confirmation.
				cargaProductosCommand.execute();
			}
		});
		
		fproveedor.addListener((observable, oldValue, newValue) -> {
            // Only a non-null filter supplier reloads the product list. Clearing the filter leaves
            // the list as it was.
            if (newValue != null && oldValue != newValue) {
            	llenarDropProductos();
            }
        });

		// The supplier validator joins the inherited form validator, so the form reports
		// missing-supplier errors together with its other rules.
		proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
		formValidator.addValidators(proveedorValidator);

		// The true flag makes mvvmFX run this command's action on a background thread. The save
		// and search commands below use it too.
		cargaProductosCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		},true);
		
		// Saving sends the result of getEntidad, which has already dropped blank lines. On success
		// the form is cleared. On failure the same order is reloaded so the user keeps their
		// lines.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				OrdenCompraTO to = getEntidad();
				ResultadoWS rw = compraService.saveOrdenCompra(to);
				if (rw.isSuccess()) {
					Platform.runLater(() -> OrdenesCompraModel.this.clearForm());
					String msg;
					// Enum compareTo uses declaration order. Only statuses declared after AFECTADO
					// get the "processed" message, and AFECTADO itself gets the "saved" one.
					if(to.getEstatus().compareTo(EstatusDocumentoAdmin.AFECTADO)>0) {
						msg = "La orden de compra fue procesada exitosamente";
					} else {
						msg = "La orden de compra fue guardada exitosamente";
					}
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Orden de Compra", msg, null));
				} else {
					// resetOrdenCompra puts back the blank entry row that getEntidad removed.
					Platform.runLater(() -> resetOrdenCompra(to));
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Orden de Compra", "Hubo un error al generar la orden de compra", null));
				}

			}

		},true);
		
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

				FiltroOrdenCompraVO filtro = new FiltroOrdenCompraVO();

				// The date range applies only when the flag is on and both dates are set. The end
				// date is stretched to the last second of its day, so a range ending on the 10th
				// covers the 10th until 23:59:59.
				if (usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null) {
					filtro.setFechaInicial(finicial.get().atStartOfDay());
					filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
				}

				if (fproveedor.get() != null) {
					filtro.setIdProveedor(fproveedor.get().getIdProveedor());
				}

				if (fproducto.get() != null) {
					filtro.setIdProducto(fproducto.get().getIdProducto());
				}

				if(!estatusFiltro.isEmpty()) {
					filtro.setEstatus(new ArrayList<>());
					// The selected statuses are sent as their numeric ids.
					Collections.addAll(filtro.getEstatus(), estatusFiltro.stream().mapToInt(EstatusDocumentoAdmin::getId).boxed().toArray(Integer[]::new));
				}

				List<OrdenCompraTO> ordenes = compraService.searchOrdenesCompra(filtro);
				// The results list is bound to the UI, so it is replaced on the FX thread.
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(ordenes);
				});

			}

		},true);
		
		// Created without the background flag, this command runs on the caller's thread. The
		// search re-runs afterwards in every case, including unsaved orders and failed deletions.
		eliminarCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				if(id.get()>0) {
					ResultadoWS rw = compraService.eliminarOrdenCompra(ordenCompraEntity.get());
					if (rw.isSuccess()) {
						Platform.runLater(() -> OrdenesCompraModel.this.clearForm());
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Orden de Compra", "La orden de compra fue eliminada exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Orden de Compra", "Hubo un error al eliminar la orden de compra \n" + rw.getMensaje(), null));
					}					
				}
				searchCommand.execute();
			}
		});
		
		// This deleteCommand finalizes the order through the service instead of removing it. It is
		// otherwise shaped like eliminarCommand, with a search run afterwards in every case.
		deleteCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				if(id.get()>0) {
					ResultadoWS rw = compraService.finalizarOrdenCompra(ordenCompraEntity.get());
					if (rw.isSuccess()) {
						Platform.runLater(() -> OrdenesCompraModel.this.clearForm());
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Orden de Compra", "La orden de compra fue finalizada exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Orden de Compra", "Hubo un error al finalizar la orden de compra \n" + rw.getMensaje(), null));
					}				
				}
				searchCommand.execute();
			}
		});
		
		// Seeds the blank entry row on the initial empty order and mirrors it into the table.
		agregarConceptoVacio();
		partidas.clear();
		partidas.addAll(ordenCompraEntity.get().getPartidas());
		
	}
	
	/**
	 * The list is cleared first, so when the cache returns null for the supplier the list stays
	 * empty.
	 */
	private void llenarDropProductos() {
		productos.clear();
		if (fproveedor.get() != null) {
			List<ProductoCompra> pc = CacheProductos.INSTANCE.getProductosCompra(fproveedor.get().getIdProveedor());
			if(pc!=null) {
				productos.addAll(pc);
			}
		}
	}

	/**
	 * Resets the edit form to a new draft order. Setting the currency to null does not trigger the
	 * currency listener, so the rate is reset here directly. setEntidad then loads a fresh empty
	 * order and replaces the entity set just above it.
	 */
	public void clearForm() {
		referencia.set("");
		observaciones.set("");
		proveedor.set(null);
		moneda.set(null);
		tipoCambio.set(BigDecimal.ONE);
		ordenCompraEntity.set(new OrdenCompraTO());
		setEditingIndex(-1);
		setEntidad(new OrdenCompraTO());
		estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		agregarConceptoVacio();
	}
	
	@Override
	public void clearSearch() {
		searchResult.clear();
		finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
		ffinal.set(LocalDate.now());
		usarFiltroFechas.set(true);
		fproveedor.set(null);
		fproducto.set(null);
		estatusFiltro.clear();
	}
	
	@Override
	public void setEntidadById(int id) {
		setEntidad(compraService.findOrden(id));		
	}
	
	@Override
	public void approve(boolean approved) {
		if(approved) {
			compraService.aprovarOC(id.get());
		} else {
			compraService.rechazarOC(id.get());
		}
	}
	
	/**
	 * A line counts as blank when its quantity is null or not positive, since compareTo below 1
	 * means zero or less. A new blank line is added only when none exists. It is added without
	 * recalculation, so the totals do not change. Callers must refill partidas themselves.
	 */
	private void agregarConceptoVacio() {
		boolean hayVacio = false;
		for (OrdenCompraPartidaTO c : ordenCompraEntity.get().getPartidas()) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
        }
		if (!hayVacio) {
			OrdenCompraPartidaTO vacioTO = new OrdenCompraPartidaTO();
			ordenCompraEntity.get().addPartidasSinRecalculo(Collections.singletonList(vacioTO));
		}
	}
	
	/**
	 * Removes the same index from the entity lines and from the table rows, so both lists must
	 * stay aligned. The totals are then recomputed.
	 */
	public void eliminarConcepto(int index) {
        ordenCompraEntity.get().getPartidas().remove(index);
        getConceptos().remove(index);
        ordenCompraEntity.get().recalcularTotalesBasePartidas();
        refescarTotales();        
	}
	
	@Override
	public OrdenCompraTO getEntidad() {
		OrdenCompraTO to = this.ordenCompraEntity.get();
		if(id.get()>0) {
			to.setIdOrdenCompra(id.get());
		} else {
			to.setIdOrdenCompra(0);
		}
		to.setEstatus(estatusOrden.get());
		to.setMoneda(moneda.get());
		to.setTipoCambio(tipoCambio.get());
		to.setFecha(LocalDateTime.now());
		to.setReferencia(referencia.get());
		to.setComentarios(observaciones.get());
		to.setProveedor(proveedor.get().getRazonSocial());
		to.setIdProveedor(proveedor.get().getIdProveedor());
		to.getPartidas().removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO)<=0);	
		to.recalcularTotalesBasePartidas();		
		return to;
	}
	
	/**
	 * Makes the given order the working entity, ensures it has a blank row and mirrors its lines
	 * into the table.
	 */
	protected void resetOrdenCompra(OrdenCompraTO vo) {
		partidas.clear();
		this.ordenCompraEntity.set(vo);
		agregarConceptoVacio();	
		partidas.addAll(vo.getPartidas());
	}

	/**
	 * The current currency and rate are pushed into the entity before recalculating, so the totals
	 * always use the rate shown on the form.
	 */
	private void refescarTotales() {
		ordenCompraEntity.get().setMoneda(moneda.get());
		ordenCompraEntity.get().setTipoCambio(tipoCambio.get());
		ordenCompraEntity.get().recalcularTotalesBasePartidas();
		importe.set(ordenCompraEntity.get().getSubtotal().add(ordenCompraEntity.get().getDescuentoTotal()));
		descuento.set(ordenCompraEntity.get().getDescuentoTotal());
		subtotal.set(ordenCompraEntity.get().getSubtotal());
		trasladados.set(ordenCompraEntity.get().getImpuestosTrasladados());
		retenidos.set(ordenCompraEntity.get().getImpuestosRetenidos());
		total.set(ordenCompraEntity.get().getTotal());
	}

	/**
	 * The blank entry row is topped up only when the related line has a positive quantity. The
	 * table is then refilled from the entity and the totals refreshed.
	 */
	public void relacionarConcepto(OrdenCompraPartidaTO to) {
		ordenCompraEntity.get().addPartida(to);	
		if(to.getCantidad().compareTo(BigDecimal.ZERO)>0) {
			agregarConceptoVacio();
		}
		partidas.clear();
		partidas.addAll(ordenCompraEntity.get().getPartidas());
		refescarTotales();	
	}	

	@Override
	public void setEntidad(OrdenCompraTO entidad) {
		this.id.set(entidad.getIdOrdenCompra());
		this.referencia.set(entidad.getReferencia());
		this.observaciones.set(entidad.getComentarios());
		if(entidad.getEstatus()==null) {
			this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		} else {
			this.estatusOrden.set(entidad.getEstatus());
		}
		
		// The currency and supplier are matched by id against the loaded catalogs. An id missing
		// from the catalog sets null. The supplier id is recorded first, so the supplier listener
		// does not react to the loaded supplier.
		if(entidad.getMoneda()!=null && entidad.getMoneda().getidMoneda()>0) {
			this.moneda.set(monedas.stream().filter(c -> c.getidMoneda() == entidad.getMoneda().getidMoneda()).findFirst().orElse(null));
		}
		// This runs after the currency is set, so the order's stored rate overrides any rate the
		// currency listener pulled from the session.
		this.tipoCambio.set(entidad.getTipoCambio());
		if(entidad.getIdProveedor()!=null && entidad.getIdProveedor()>0) {
			this.idProveedor.set(entidad.getIdProveedor());
			this.proveedor.set(proveedores.stream().filter(c -> c.getIdProveedor().equals(entidad.getIdProveedor())).findFirst().orElse(null));			
		}

		partidas.clear();
		if(entidad.getPartidas()!=null && !entidad.getPartidas().isEmpty()) {
			partidas.addAll(entidad.getPartidas());
		} 
				
		agregarConceptoVacio();
		
		// Each line's taxes are rebuilt from its product's tax definitions, using quantity times
		// price as the base. For example, 3 units at 50 give a base of 150. Lines whose product
		// has no taxes end up with an empty list.
		for(OrdenCompraPartidaTO partida : partidas) {
			partida.setImpuestos(new ArrayList<>());
			if(partida.getProducto()!=null && partida.getProducto().getImpuestos()!=null && !partida.getProducto().getImpuestos().isEmpty()) {
				for(ProductoImpuestoTO pi : partida.getProducto().getImpuestos()) {
					partida.getImpuestos().add(ImpuestoConceptoDTO.create(pi, partida.getCantidad().multiply(partida.getPrecio())));
				}	
			}
		}
		
		// Resetting after the tax rebuild means the final refescarTotales recalculates with the
		// fresh tax lists.
		resetOrdenCompra(entidad);	
		refescarTotales();
	}
	
	/**
	 * Lets the view force a recalculation after a line is edited in place.
	 */
	public void recalcularTotales() {
		ordenCompraEntity.get().recalcularTotalesBasePartidas();
		refescarTotales();
	}
	
	@Override
	public void editEntidad(OrdenCompraTO entidad) {
		setEntidad(findEntidad(entidad));
	}

	public OrdenCompraTO findEntidad(OrdenCompraTO entidad) {
		return compraService.findOrden(entidad.getIdOrdenCompra());
	}
	
	/**
	 * Loads the source order, then clears its id and sets the status back to draft, so the next
	 * save sends id 0 and creates a new order.
	 */
	public void finalizaDuplicar(OrdenCompraTO entidad) {
		editEntidad(entidad);
		this.id.set(0);
		this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
	}

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor.set(proveedor);
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public BigDecimal getImporte() {
		return importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
		return descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	public BigDecimal getSubtotal() {
		return subtotal.get();
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	public BigDecimal getTrasladados() {
		return trasladados.get();
	}

	public ObjectProperty<BigDecimal> trasladadosProperty() {
		return trasladados;
	}

	public void setTrasladados(BigDecimal trasladados) {
		this.trasladados.set(trasladados);
	}

	public BigDecimal getRetenidos() {
		return retenidos.get();
	}

	public ObjectProperty<BigDecimal> retenidosProperty() {
		return retenidos;
	}

	public void setRetenidos(BigDecimal retenidos) {
		this.retenidos.set(retenidos);
	}

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<ProductoCompra> getProductos() {
		return productos;
	}

	public ObservableList<OrdenCompraPartidaTO> getConceptos() {
		return partidas;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatus() {
		return estatus;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
		return estatusFiltro;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public Validator getProveedorValidator() {
		return proveedorValidator;
	}

	public LocalDate getFinicial() {
		return finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public void setFinicial(LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public void setFfinal(LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public ProductoCompra getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoCompra> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(ProductoCompra fproducto) {
		this.fproducto.set(fproducto);
	}

	public ProveedorVO getFproveedor() {
		return fproveedor.get();
	}

	public ObjectProperty<ProveedorVO> fproveedorProperty() {
		return fproveedor;
	}

	public void setFproveedor(ProveedorVO fproveedor) {
		this.fproveedor.set(fproveedor);
	}

	public Boolean getusarFiltroFechas() {
		return usarFiltroFechas.get();
	}

	public BooleanProperty usarFiltroFechasProperty() {
		return usarFiltroFechas;
	}

	public void setusarFiltroFechas(Boolean usarFiltroFechas) {
		this.usarFiltroFechas.set(usarFiltroFechas);
	}

	public EstatusDocumentoAdmin getEstatusOrden() {
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusOrdenProperty() {
		return estatusOrden;
	}

	public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}
	
	/**
	 * The company email is appended to the list the service returns, so that list must accept
	 * additions.
	 */
	public List<String> getEmails(int proveedorId) {
		List<String> emails = compraService.getEmailProveedor(proveedorId);
		emails.add(SessionHelper.getEmpresa().getEmail());
		return emails;
	}
	
	/**
	 * The supplier is fetched again by id to fill the email template parameters. Only success
	 * shows a notification, and a failed send gives no message.
	 */
	public void enviaEmail(OrdenCompraTO to, List<String> emails) {		
		ProveedorVO proveedor = compraService.getProveedorById(to.getIdProveedor());
		Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.PROVEEDOR_RS, proveedor.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.PROVEEDOR_RFC, proveedor.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, to.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, Formatter.DATE_FORMAT.format(to.getFecha()));
		
		ResultadoWS rw = ventasService.enviaEmailFoliado(new EnviaFoliado(to, FormatosEmail.ORDEN_COMPRA, emails, params));
		if (rw.isSuccess()) {
			NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null);
		}
	}
	
	/**
	 * The order is reloaded by id before the PDF is regenerated, so unsaved edits in the form are
	 * not included.
	 */
	public ResultadoWS regeneraOrdenCompraPdf(OrdenCompraTO to) {
		return compraService.regeneraOrdenCompraPdf(findEntidad(to));
	}

	/**
	 * This command, like eliminarCommand, is null until initialize has run.
	 */
	public Command getCargaProductosCommand() {
		return cargaProductosCommand;
	}

	public Command getEliminarCommand() {
		return eliminarCommand;
	}	
	
}
