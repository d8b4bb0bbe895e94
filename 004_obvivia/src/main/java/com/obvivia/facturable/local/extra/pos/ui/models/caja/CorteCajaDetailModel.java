/*
 * Turns one cash-register close (CorteCaja) into JavaFX properties and observable lists that a
 * detail pane can bind to. Call initialize() before setEntidad. It loads the registers and payment
 * methods that setEntidad uses to find the close's register and to add up withdrawals. setEntidad
 * copies the stored totals and matches the register and users by id. It also flattens the sales
 * into one list with each id once, then fetches the close's cash movements from the POS service
 * and splits them into entries and exits.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoMovimientoCaja;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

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

public class CorteCajaDetailModel implements PaneModel<CorteCaja> {

	/**
	 * Both services come from the bean lookup when the model is built, so they must be available
	 * at that point.
	 */
	private final ICatalogosService catalogosService;
	private final IPosService posService;
	
	private final IntegerProperty idCorte;
	private final ObjectProperty<LocalDateTime> fecha;
	private final ObjectProperty<Caja> caja;
	private final ObjectProperty<UsuarioAdminTO> operador;
	private final ObjectProperty<UsuarioAdminTO> aprobador;
	private final StringProperty estatus;
	
	/**
	 * The totals start at BigDecimal.ZERO, so a bound view shows zero until setEntidad fills them.
	 */
	private final ObjectProperty<BigDecimal> tventas;
	private final ObjectProperty<BigDecimal> tdevoluciones;
	private final ObjectProperty<BigDecimal> tentradas;
	private final ObjectProperty<BigDecimal> tsalidas;
	private final ObjectProperty<BigDecimal> tretiro;
	private final ObservableList<CorteDetalle> detalle;
	private final ObservableList<PosVentaEncabezadoConPagoVO> ventas;
	private final ObservableList<MovimientoCaja> entradas;
	private final ObservableList<MovimientoCaja> salidas;
	
	/**
	 * This list is cleared and filled again on each setEntidad call.
	 */
	private final ObservableList<UsuarioAdminTO> usuarios;
	/**
	 * The registers and payment methods are filled only by initialize() and are never cleared.
	 */
	private final ObservableList<Caja> cajas;
	private final ObservableList<MetodoDePagoTO> formasPago;
	
	private final CompositeValidator formValidator;
	
	public CorteCajaDetailModel() {
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
		posService = BeanUtil.getBean(IPosService.class);
		
		idCorte = new SimpleIntegerProperty(0);
		fecha = new SimpleObjectProperty<>();
		caja = new SimpleObjectProperty<>();
		operador = new SimpleObjectProperty<>();
		aprobador = new SimpleObjectProperty<>();
		estatus = new SimpleStringProperty();
		tventas = new SimpleObjectProperty<>(BigDecimal.ZERO);
		tdevoluciones = new SimpleObjectProperty<>(BigDecimal.ZERO);
		tentradas = new SimpleObjectProperty<>(BigDecimal.ZERO);
		tsalidas = new SimpleObjectProperty<>(BigDecimal.ZERO);
		tretiro = new SimpleObjectProperty<>(BigDecimal.ZERO);
		detalle = FXCollections.observableArrayList();
		ventas = FXCollections.observableArrayList();
		entradas = FXCollections.observableArrayList();
		salidas = FXCollections.observableArrayList();
		usuarios = FXCollections.observableArrayList();
		cajas = FXCollections.observableArrayList();
		formasPago = FXCollections.observableArrayList();
		formValidator = new CompositeValidator();
	}
	
	public void initialize() {
		// Each call appends to the lists without clearing them, so calling it twice adds every
		// register and payment method a second time.
		cajas.addAll( posService.getCajas(0) );
		formasPago.addAll( catalogosService.getMetodosPago() );
	}
	
	@Override
	public CorteCaja getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(CorteCaja corteCaja) {
		// corteCaja must not be null; its getters are called straight away.
		idCorte.set(corteCaja.getId());
		fecha.set(corteCaja.getFecha());
		// The register is found by id among the ones initialize() loaded. If none matches, an
		// empty Caja is set, so this property is not null after the call.
		caja.set( cajas.stream().filter(x -> x.getId() == corteCaja.getCajaId() ).findFirst().orElse( new Caja() ) );
		usuarios.clear();
		// The full user catalog is fetched on each call and is the only source for resolving the
		// operator and approver below.
		usuarios.addAll( catalogosService.getUsuariosTodos().values() );
		// These two stay null when no user has a matching id, for example a close that has no
		// approver yet.
		operador.set( usuarios.stream().filter(x -> x.getIdUsuario().equals(corteCaja.getOperadorId()) ).findAny().orElse(null) );
		aprobador.set( usuarios.stream().filter(x -> x.getIdUsuario().equals(corteCaja.getAprobadorId()) ).findAny().orElse(null) );
		// Draft closes show "Por aprobar" and all others show "Aprobado".
		estatus.set(corteCaja.isBorrador() ? "Por aprobar" : "Aprobado");
		tventas.set( corteCaja.getVenta() );
		tdevoluciones.set(corteCaja.getDevolucion()  ); 
		tentradas.set( corteCaja.getEntradas() );
		tsalidas.set( corteCaja.getSalidas() );
		// The withdrawal total adds getRetiro for each payment method loaded by initialize(). For
		// example, methods with withdrawals of 100 and 50 give 150. With no methods loaded the
		// result stays ZERO.
		tretiro.set( formasPago.stream().map(f -> corteCaja.getRetiro(f.getIdMetodoDePago())).reduce(BigDecimal.ZERO, BigDecimal::add) );
		detalle.clear();
		detalle.addAll( corteCaja.getDetalle().values() );
		ventas.clear();
		// The sales are held as a map of collections. Flattening them into a TreeSet keyed by sale
		// id keeps a sale listed under several keys only once and sorts the result by id. For
		// example, ids 7, 3, 7 become 3, 7. collectingAndThen turns the set into an ArrayList,
		// which is why the cast to List works.
		ventas.addAll((List<PosVentaEncabezadoConPagoVO>) corteCaja.getVentas().values().stream()
				.flatMap( f -> f.stream() )
				.collect(Collectors.collectingAndThen(
						Collectors.toCollection(() -> new TreeSet<>(Comparator.comparingLong(PosVentaEncabezadoVO::getId)))
						, ArrayList::new
						)));
		entradas.clear();
		salidas.clear();
		
		// The movements are not part of the CorteCaja object and are fetched from the service for
		// this close's id on each call.
		List<MovimientoCaja> movs = posService.getMovimientosCorte( corteCaja.getId() );
		// Entries are cash entries and close entries. Amounts are not filtered here, so
		// zero-amount entries are kept.
		entradas.addAll( movs.stream()
							.filter( x -> x.getRazon().getTipoMovimiento().equals( TipoMovimientoCaja.ENTRADA_EFECTIVO ) 
										|| x.getRazon().getTipoMovimiento().equals( TipoMovimientoCaja.ENTRADA_CORTE ) )
							.collect(Collectors.toList()));		
		// Exits are cash exits and close exits with a nonzero amount. compareTo ignores scale, so
		// an amount of 0.00 is also left out, which equals would not do.
		salidas.addAll( movs.stream()
							.filter( x -> (x.getRazon().getTipoMovimiento().equals( TipoMovimientoCaja.SALIDA_EFECTIVO ) 
									    	|| x.getRazon().getTipoMovimiento().equals( TipoMovimientoCaja.SALIDA_CORTE ))
									    	&& x.getMovimiento().compareTo(BigDecimal.ZERO) != 0
									    	)
							.collect(Collectors.toList()));
	}
	
	/**
	 * This returns the status of the composite validator built in the constructor.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	/**
	 * A new property set to false is returned on each call, so a binding to it never sees the
	 * value change.
	 */
	public ObservableValue<Boolean> busyProperty() {
		return new SimpleBooleanProperty(false);
	}

	
	public LocalDateTime getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDateTime> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha.set(fecha);
	}

	public Caja getCaja() {
		return caja.get();
	}

	public ObjectProperty<Caja> cajaProperty() {
		return caja;
	}

	public void setCaja(Caja caja) {
		this.caja.set(caja);
	}

	public UsuarioAdminTO getOperador() {
		return operador.get();
	}

	public ObjectProperty<UsuarioAdminTO> operadorProperty() {
		return operador;
	}

	public void setOperador(UsuarioAdminTO operador) {
		this.operador.set(operador);
	}

	public UsuarioAdminTO getAprobador() {
		return aprobador.get();
	}

	public ObjectProperty<UsuarioAdminTO> aprobadorProperty() {
		return aprobador;
	}

	public void setAprobador(UsuarioAdminTO aprobador) {
		this.aprobador.set(aprobador);
	}

	public String getEstatus() {
		return estatus.get();
	}

	public StringProperty estatusProperty() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus.set(estatus);
	}

	/**
	 * Each getter returns the live observable list, so views bound to it see the clear-and-refill
	 * done by setEntidad.
	 */
	public ObservableList<CorteDetalle> getDetalle() {
		return detalle;
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	public ObservableList<Caja> getCajas() {
		return cajas;
	}

	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	public BigDecimal getTventas() {
		return tventas.get();
	}

	public ObjectProperty<BigDecimal> tventasProperty() {
		return tventas;
	}

	public void setTventas(BigDecimal tventas) {
		this.tventas.set(tventas);
	}

	public BigDecimal getTdevoluciones() {
		return tdevoluciones.get();
	}

	public ObjectProperty<BigDecimal> tdevolucionesProperty() {
		return tdevoluciones;
	}

	public void setTdevoluciones(BigDecimal tdevoluciones) {
		this.tdevoluciones.set(tdevoluciones);
	}

	public BigDecimal getTentradas() {
		return tentradas.get();
	}

	public ObjectProperty<BigDecimal> tentradasProperty() {
		return tentradas;
	}

	public void setTentradas(BigDecimal tentradas) {
		this.tentradas.set(tentradas);
	}

	public BigDecimal getTsalidas() {
		return tsalidas.get();
	}

	public ObjectProperty<BigDecimal> tsalidasProperty() {
		return tsalidas;
	}

	public void setTsalidas(BigDecimal tsalidas) {
		this.tsalidas.set(tsalidas);
	}

	public BigDecimal getTretiro() {
		return tretiro.get();
	}

	public ObjectProperty<BigDecimal> tretiroProperty() {
		return tretiro;
	}

	public void setTretiro(BigDecimal tretiro) {
		this.tretiro.set(tretiro);
	}

	/**
	 * This list is sorted by ascending sale id and holds each id once.
	 */
	public ObservableList<PosVentaEncabezadoConPagoVO> getVentas() {
		return ventas;
	}

	public ObservableList<MovimientoCaja> getEntradas() {
		return entradas;
	}

	/**
	 * This list holds only the close's exit movements with nonzero amounts.
	 */
	public ObservableList<MovimientoCaja> getSalidas() {
		return salidas;
	}
	
	
	
}
