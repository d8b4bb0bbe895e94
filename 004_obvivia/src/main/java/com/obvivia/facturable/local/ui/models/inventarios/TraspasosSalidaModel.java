/*
 * Backs a JavaFX form for transfer requests between two warehouses: it holds the header fields,
 * line items and search filters as observable properties, validates them, and runs save, search
 * and delete through IComprasService. initialize must run first, because it loads the status,
 * warehouse and product lists and builds the validators and the three commands. Form state goes
 * into a new transfer object through getEntidad and comes back through setEntidad, which reads
 * both warehouses from the first line item. Service calls run inside the commands, and their
 * results reach the UI through Platform.runLater. After loading, clearing or adding lines, the
 * line list is topped up with a blank entry.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.Bindings;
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

public class TraspasosSalidaModel extends SimpleFormModel<SolicitudTraspasoTO>{
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

	/**
	 * Zero means a new request; setEntidad stores only positive ids here.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final StringProperty referencia = new SimpleStringProperty("");
	private final ObjectProperty<AlmacenTO> almacenEntrada = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacenSalida = new SimpleObjectProperty<>();
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatusFiltro = FXCollections.observableArrayList();

	/**
	 * Defaults to Monday of the current Monday-to-Sunday week, so on a Sunday it moves back six
	 * days.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ProductoInventarioVO> fproducto = new SimpleObjectProperty<>();
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
	/**
	 * A new or cleared request starts as BORRADOR; setEntidad replaces this with the loaded
	 * request's status.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);

	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private final ObservableList<SolicitudTraspasoPartidaTO> partidas = FXCollections.observableArrayList();

	private Validator fechaValidator;
	private Validator almacenEntradaValidator;
	private Validator almacenSalidaValidator;
	private Validator diferentesVal;
	private BooleanBinding almacenesDiferentes;
	
	/**
	 * The commands and validators are null until this runs, so the view must call it before it
	 * binds them.
	 */
	public void initialize() {
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		// Both flags are set, so the product list comes from getProductosTraspaso under a filter
		// that has purchase and inventory turned on.
		search.setParaCompra(true);
		search.setParaInventario(true);
		productos.clear();
		productos.addAll(almacenesService.getProductosTraspaso(search));
		
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Debe seleccionar una fecha");
		almacenEntradaValidator = ValidationUtils.createNotNullValidator(almacenEntrada, "Debe haber un almacen de entrada seleccionado");
		almacenSalidaValidator = ValidationUtils.createNotNullValidator(almacenSalida, "Debe haber un almacen de salida seleccionado");
		// Valid only when both warehouses are chosen and their ids differ. It observes
		// both warehouses, so changing either one re-runs this check.
		almacenesDiferentes = Bindings.createBooleanBinding(() -> almacenEntrada.get() != null && (almacenSalida.get() != null && almacenEntrada.get().getIdAlmacen() != almacenSalida.get().getIdAlmacen()), almacenEntrada, almacenSalida);
		// The validator function returns the binding's value unchanged, so the error shows
		// whenever almacenesDiferentes is false, including while either warehouse is still empty.
		diferentesVal = new FunctionBasedValidator<Boolean>(almacenesDiferentes, o -> o, ValidationMessage.error("Almancén Origen y Destino Deben ser diferentes"));
		
		formValidator.addValidators(fechaValidator,almacenEntradaValidator,almacenSalidaValidator, diferentesVal);
		
		// The true flag makes DelegateCommand run the action on a background thread, so every UI
		// change inside it goes through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {	
			@Override
			protected void action() {
				ResultadoWS r = compraService.saveSolicitudTraspasos(getEntidad());
				if(r.isSuccess()){
					// clearForm is queued before the notification, so the form is reset before the
					// success message appears.
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Traspasos", "El traspaso fue guardado exitosamente", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Traspasos", "Hubo un error al generar el traspaso \n"+r.getMensaje(), null));
				}
			}
		}, true);
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroSolicitudTraspasoVO filtro = new FiltroSolicitudTraspasoVO();
				// The ids start at 0; only the product id can be replaced below, and the status
				// and supplier ids stay 0.
				filtro.setIdEstatus(0);
				filtro.setIdProducto(0);
				filtro.setIdProveedor(0);
				// The date range applies only when the checkbox is on and both dates are set; it
				// runs from the start of finicial to 23:59:59 on ffinal, so the whole last day
				// counts.
				if(usarFiltroFechas.get() && finicial.get() != null && ffinal.get() != null){
					filtro.setFechaInicial(finicial.get().atStartOfDay());
					filtro.setFechaFinal(ffinal.get().atTime(23, 59, 59));
				}
				if(fproducto.get() != null){
					filtro.setIdProducto(fproducto.get().getIdProducto());
				}
				// An empty status selection leaves the filter's status list unset rather than
				// sending an empty list.
				if(estatusFiltro.size() > 0){
					filtro.setEstatus(new ArrayList<>());
					Collections.addAll(filtro.getEstatus(), estatusFiltro.stream()
							.mapToInt(EstatusDocumentoAdmin::getId).boxed()
							.toArray(Integer[]::new));
				}
				// The results are copied on the background thread, and setAll then replaces the
				// whole search list on the FX thread.
				final ArrayList<SolicitudTraspasoTO> resultado = new ArrayList<>(compraService.searchSolicitudTraspasos(filtro));
				Platform.runLater(() -> searchResult.setAll(resultado));
			}
		}, true);
		// No background flag is passed here, so the action runs on the calling thread; the service
		// is called only for a saved request (id > 0), and the message is shown only on success.
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = null;
				if(id.get() > 0){
					rw = compraService.deleteSolicitudTraspasos(id.get());
				}
				if(rw != null && rw.isSuccess()){
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Traspasos", "El traspaso fue desactivado exitosamente", null));
				}
			}
		});	
		agregarConceptoVacio();
	}

	/**
	 * The order matters: setEntidad resets the id and status from an empty object, and then the
	 * date, lines and status are set again so the form ends with today's date, BORRADOR and a
	 * single blank line.
	 */
	public void clearForm(){
		setEditingIndex(-1);
		setEntidad(new SolicitudTraspasoTO());
		fecha.set(LocalDate.now());
		partidas.clear();
		estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		agregarConceptoVacio();
	}

	// Ensures there is always one empty line (quantity null or <= 0) at the top of the list
	private void agregarConceptoVacio(){
		boolean hayVacio = false;
		for(SolicitudTraspasoPartidaTO c : partidas){
			if(c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1){
				hayVacio = true;
				break;
			}
		}
		if(!hayVacio){
			SolicitudTraspasoPartidaTO vacioTO = new SolicitudTraspasoPartidaTO();
			// The blank line's id is the count before it is inserted: with three filled lines it
			// gets id 3 and goes to index 0.
			vacioTO.setIdPartida(partidas.size());
			partidas.add(0, vacioTO);
		}
	}

	/**
	 * Removes by position and does not add a blank line back, so removing the blank one leaves
	 * none until the next add or load.
	 */
	public void eliminarConcepto(int index){
		partidas.remove(index);
	}

	@Override
	public SolicitudTraspasoTO getEntidad(){
		SolicitudTraspasoTO to = new SolicitudTraspasoTO();
		if(id.get() > 0){
			to.setIdSolicitud(id.get());
		}else{
			to.setIdSolicitud(0);
		}
		to.setEstatus(estatusOrden.get());
		to.setFecha(fecha.get().atTime(12, 0, 0));
		to.setReferencia(referencia.get());
		if(partidas.size() > 0){
			to.setPartidas(new ArrayList<>());
			for(SolicitudTraspasoPartidaTO partida : partidas){
				if(partida.getCantidad() != null && partida.getCantidad().doubleValue() > 0){
					to.getPartidas().add(partida);
				}
			}
		}
		return to;
	}

	/**
	 * Each string must match the pattern day-abbreviated month-four-digit year; LocalDate.parse
	 * throws a DateTimeParseException for any string that does not match.
	 */
	public Comparator<String> comparadorPorAño() {
	    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMM-yyyy");

	    return (fechaStr1, fechaStr2) -> {
	        LocalDateTime fecha1 = LocalDate.parse(fechaStr1, formatter).atStartOfDay();
	        LocalDateTime fecha2 = LocalDate.parse(fechaStr2, formatter).atStartOfDay();
	        return fecha1.compareTo(fecha2);
	    };
	}

	/**
	 * Appends at the end and then checks for a blank line, so an added line with no quantity or a
	 * quantity of zero counts as the blank one and no extra row is added.
	 */
	public void relacionarConcepto(SolicitudTraspasoPartidaTO to){
		partidas.add(to);
		agregarConceptoVacio();
	}

	@Override
	public void setEntidad(SolicitudTraspasoTO entidad) {
		if(entidad.getIdSolicitud() != null && entidad.getIdSolicitud() > 0){
			id.set(entidad.getIdSolicitud());
		}else{
			id.set(0);
		}
		if(entidad.getFecha() != null){
			fecha.set(entidad.getFecha().toLocalDate());
		}
		referencia.set(entidad.getReferencia());
		if(entidad.getPartidas() != null && entidad.getPartidas().size() > 0){
			partidas.clear();
			partidas.addAll(entidad.getPartidas());
			// Each warehouse is looked up in almacenes by the first line's ids and becomes null
			// when none matches, so the warehouse list has to be loaded before any request is
			// shown.
			almacenEntrada.set(almacenes.stream().filter(c -> entidad.getPartidas().get(0).getIdAlmacenEntrada() == c.getIdAlmacen()).findFirst().orElse(null));
			almacenSalida.set(almacenes.stream().filter(c -> entidad.getPartidas().get(0).getIdAlmacenSalida() == c.getIdAlmacen()).findFirst().orElse(null));
		}
		estatusOrden.set(entidad.getEstatus());
		agregarConceptoVacio();
	}

	@Override
	public void editEntidad(SolicitudTraspasoTO entidad) {
		setEntidad(findEntidad(entidad));
	}
	
	public SolicitudTraspasoTO findEntidad(SolicitudTraspasoTO entidad){
		return compraService.findSolicitudTraspaso(entidad.getIdSolicitud());
	}
	
	public ResultadoWS regeneraSolicitudTraspasoPdf(SolicitudTraspasoTO to){
		// The PDF is regenerated from the stored record fetched by id, not from the object passed
		// in.
		return compraService.regeneraSolicitudTraspasoPdf(findEntidad(to));
	}

	public void clearSearch() {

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


	public String getReferencia() {
		return referencia.get();
	}


	public StringProperty referenciaProperty() {
		return referencia;
	}


	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	/**
	 * Returns the live line list, so the view's changes act directly on what getEntidad reads.
	 */
	public ObservableList<SolicitudTraspasoPartidaTO> getConceptos() {
		return partidas;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatus() {
		return estatus;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
		return estatusFiltro;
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

	public ProductoInventarioVO getFproducto() {
		return fproducto.get();
	}

	public ObjectProperty<ProductoInventarioVO> fproductoProperty() {
		return fproducto;
	}

	public void setFproducto(ProductoInventarioVO fproducto) {
		this.fproducto.set(fproducto);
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

	public AlmacenTO getAlmacenEntrada() {
		return almacenEntrada.get();
	}

	public ObjectProperty<AlmacenTO> almacenEntradaProperty() {
		return almacenEntrada;
	}

	public void setAlmacenEntrada(AlmacenTO almacenEntrada) {
		this.almacenEntrada.set(almacenEntrada);
	}

	public AlmacenTO getAlmacenSalida() {
		return almacenSalida.get();
	}

	public ObjectProperty<AlmacenTO> almacenSalidaProperty() {
		return almacenSalida;
	}

	public void setAlmacenSalida(AlmacenTO almacenSalida) {
		this.almacenSalida.set(almacenSalida);
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public void setEstatusOrden(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
	}

	/**
	 * Returns null until initialize has created the validator.
	 */
	public Validator getFechaValidator() {
		return fechaValidator;
	}

}
