/*
 * Form model for a logistic expense document tied to a supplier and a goods receipt. initialize
 * loads the active suppliers and the draft receipts. It also wires listeners, builds not-null
 * validators for the supplier, the date and the receipt, and seeds one empty expense line.
 * Changing the supplier, in either the form or the filter, clears the chosen receipt and reloads
 * the receipt list. Toggling usarFiltroFechas flips fechasDisabled to the opposite value. Expense
 * lines in partidas are added through relacionarConcepto and removed through eliminarConcepto, and
 * each change updates total. getEntidad builds a GastosLogisticosTO from the form, keeping only
 * lines with a positive amount.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class GastosLogisticosModel implements PaneModel<GastosLogisticosTO> {
	/**
	 * Resolved from BeanUtil when the model is constructed.
	 */
	private IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();

	private final ObjectProperty<ReciboMercanciasTO> reciboMercancias = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty("");

	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<ProductoVentaVO> productos = FXCollections.observableArrayList();
	/**
	 * Shared by the form and the filter: actualizarRecibos and actualizarRecibosFiltro both
	 * replace its contents, so it holds whichever ran last.
	 */
	private final ObservableList<ReciboMercanciasTO> recibosMercancias = FXCollections.observableArrayList();
	
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();
	/**
	 * Defaults to the Monday of the current Monday-to-Sunday week. On a Thursday that is three
	 * days back, on a Sunday six days back, and on a Monday it is today.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ProductoVentaVO> fproducto = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();
	private final ObjectProperty<ReciboMercanciasTO> frecibo = new SimpleObjectProperty<>();
	/**
	 * The two flags start as opposites, and the listener in initialize keeps them that way when
	 * usarFiltroFechas changes.
	 */
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
	private final BooleanProperty fechasDisabled = new SimpleBooleanProperty(false);
	/**
	 * New documents start as drafts; clearForm forces this value back.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	
	/**
	 * Not final, unlike the other lists, but nothing here reassigns it.
	 */
	private ObservableList<GastosLogisticosGastoTO> partidas = FXCollections.observableArrayList();

	private Validator proveedorValidator;
	private Validator fechaValidator;
	private Validator reciboMercanciasValidator;

	public void initialize() {
		proveedores.addAll(compraService.getProveedoresActivos());
		// Runs before the listener is registered, so the first load of receipts does not happen
		// twice.
		actualizarRecibos();		
		proveedor.addListener((observable, oldValue, newValue)->{
			// Comparison is by reference. Clearing the supplier to null leaves both the selected
			// receipt and the receipt list unchanged.
			if(newValue!=null && oldValue!=newValue) {
				reciboMercancias.set(null);
				actualizarRecibos();
			}
		});
		fproveedor.addListener((observable, oldValue, newValue)->{
			if(newValue!=null && oldValue!=newValue) {
				// The filter supplier reloads receipts through the filter variant, which does not
				// restrict status.
				frecibo.set(null);
				actualizarRecibosFiltro();
			}
		});
		estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());	
		usarFiltroFechas.addListener((observable, oldValue, newValue)->{
			if(newValue!=null && newValue!=oldValue) {
				// Reads the property itself, which already holds newValue when the listener fires.
				if(usarFiltroFechas.get()) {
					fechasDisabled.set(false);
				}else {
					fechasDisabled.set(true);
				}
			}
		});
		proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
		reciboMercanciasValidator = ValidationUtils.createNotNullValidator(reciboMercancias, "Debe seleccionar un recibo de mercancías");
		// Seeds one placeholder line so the grid always has an empty row to fill in.
		agregarConceptoVacio();
	}
	
	public void clearForm() {
		setEntidad(new GastosLogisticosTO());
		this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
	}

	/**
	 * Adds a blank line only when no existing line has a null or non-positive amount, since
	 * compareTo < 1 means at most zero. Lines of 100 and 0 already count as having a blank line,
	 * so nothing is added. Lines of 100 and 50 get a new blank line with id 2.
	 */
	private void agregarConceptoVacio() {
		boolean hayVacio = false;
		for (GastosLogisticosGastoTO c : this.partidas) {
			if ((c.getImporte() == null) || (c.getImporte().compareTo(BigDecimal.ZERO) < 1)) {
				hayVacio = true;

				break;
			}
		}
		if (!hayVacio) {
			GastosLogisticosGastoTO vacioTO = new GastosLogisticosGastoTO();
			vacioTO.setIdGasto(this.partidas.size());
			this.partidas.add(vacioTO);
		}
	}
	
	/**
	 * Removing a line does not re-add a placeholder; that happens only through relacionarConcepto.
	 */
	public void eliminarConcepto(int index) {
		this.partidas.remove(index);
		refrescaTotales();
	}

	/**
	 * Sums only the amounts that are non-null, starting from zero each time.
	 */
	private void refrescaTotales() {
		this.total.set(BigDecimal.ZERO);
		for (GastosLogisticosGastoTO partida : this.partidas)
			if (partida.getImporte() != null)
				this.total.set(this.total.get().add(partida.getImporte()));
	}
	
	private void actualizarRecibos() {
		FiltroReciboMercaciasVO filtro = new FiltroReciboMercaciasVO();
		// A missing supplier or a non-positive id both send 0 as the supplier id.
		if((proveedor.get()!=null) && (proveedor.get().getIdProveedor()>0)) {
			filtro.setIdProveedor(proveedor.get().getIdProveedor());
		}else {
			filtro.setIdProveedor(0);
		}
		// The form only offers receipts whose status is draft.
		filtro.setEstatus(new ArrayList<>());
		filtro.getEstatus().add(EstatusDocumentoAdmin.BORRADOR.getId());
		recibosMercancias.clear();
		recibosMercancias.addAll(compraService.searchReciboMercancias(filtro));
	}
	
	private void actualizarRecibosFiltro() {
		FiltroReciboMercaciasVO filtro = new FiltroReciboMercaciasVO();
		if((fproveedor.get()!=null) && (fproveedor.get().getIdProveedor()>0)) {
			filtro.setIdProveedor(fproveedor.get().getIdProveedor());
		}else {
			filtro.setIdProveedor(0);
		}
		// Sends an empty status list, where actualizarRecibos sends the draft-only list.
		filtro.setEstatus(new ArrayList<>());
		recibosMercancias.clear();
		recibosMercancias.addAll(compraService.searchReciboMercancias(filtro));
	}
	
	@Override
	public GastosLogisticosTO getEntidad() {
		GastosLogisticosTO to = new GastosLogisticosTO();
		// Needs estatusOrden, fecha and proveedor to be non-null; any of them being null throws
		// NullPointerException here.
		to.setIdEstatus(this.estatusOrden.get().getId());
		// The date is stored at a fixed 12:00:00 on the chosen day.
		to.setFecha(this.fecha.get().atTime(12, 0, 0));
		to.setReferencia(this.referencia.get());
		to.setComentarios(this.observaciones.get());
		to.setProveedor(this.proveedor.get().getRazonSocial());
		to.setIdProveedor(this.proveedor.get().getIdProveedor());
		// With no lines, gastos is never set on the returned object.
		if (this.partidas != null && this.partidas.size() > 0) {
			to.setGastos(new ArrayList<>());
			for (GastosLogisticosGastoTO partida : this.partidas) {
				// Drops the blank placeholder and any zero or negative line. Kept lines are added
				// as the same instances, not copies.
				if (partida.getImporte() != null && partida.getImporte().doubleValue() > 0) {
					to.getGastos().add(partida);
				}
			}
		}
		return to;
	}

	public void editEntidad(GastosLogisticosTO entidad) {
		
	}

	/**
	 * The line is added first and the placeholder check runs after, so a new blank line lands
	 * after it. If the added line itself has a null or zero amount, it serves as the blank line
	 * and no extra one is added.
	 */
	public void relacionarConcepto(GastosLogisticosGastoTO to) {
		this.partidas.add(to);
		agregarConceptoVacio();
		refrescaTotales();
	}

	@Override
	public void setEntidad(GastosLogisticosTO entidad) {
		
	}

	public ValidationStatus formValidation() {
		return null;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return null;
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

	public ReciboMercanciasTO getReciboMercancias() {
		return reciboMercancias.get();
	}

	public ObjectProperty<ReciboMercanciasTO> reciboMercanciasProperty() {
		return reciboMercancias;
	}

	public void setReciboMercancias(ReciboMercanciasTO reciboMercancias) {
		this.reciboMercancias.set(reciboMercancias);
	}

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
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

	public ObservableList<ProductoVentaVO> getProductos() {
		return productos;
	}

	public ObservableList<GastosLogisticosGastoTO> getConceptos() {
		return partidas;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatus() {
		return estatus;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
		return estatusFiltro;
	}

	public ObservableList<ReciboMercanciasTO> getRecibosMercancias() {
		return recibosMercancias;
	}

	public Validator getProveedorValidator() {
		return proveedorValidator;
	}

	public Validator getReciboMercanciasValidator() {
		return reciboMercanciasValidator;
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

	public ProductoVentaVO getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoVentaVO> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(ProductoVentaVO fproducto) {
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

	public ReciboMercanciasTO getFReciboMercancias() {
		return frecibo.get();
	}

	public ObjectProperty<ReciboMercanciasTO> fReciboMercanciasProperty() {
		return frecibo;
	}

	public void setFReciboMercancias(ReciboMercanciasTO frecibo) {
		this.frecibo.set(frecibo);
	}
	
	/**
	 * Returns a boxed Boolean unboxed from the property.
	 */
	public Boolean getusarFiltroFechas() {
		return usarFiltroFechas.get();
	}

	public BooleanProperty usarFiltroFechasProperty() {
		return usarFiltroFechas;
	}

	/**
	 * Passing null throws NullPointerException when the Boolean is unboxed into the property.
	 */
	public void setusarFiltroFechas(Boolean usarFiltroFechas) {
		this.usarFiltroFechas.set(usarFiltroFechas);
	}
	
	public Boolean isFechasDisabled() {
		return fechasDisabled.get();
	}

	public BooleanProperty fechasDisabledProperty() {
		return fechasDisabled;
	}

	/**
	 * Sets the flag directly, bypassing the listener, so it can end up equal to usarFiltroFechas.
	 */
	public void setFechasDisables(Boolean fechasDisabled) {
		this.fechasDisabled.set(fechasDisabled);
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

	public Validator getFechaValidator() {
		return fechaValidator;
	}
	
	
}
