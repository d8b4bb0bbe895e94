/*
 * Presentation model for the detail pane of one vehicle workshop service. `initialize` fills the
 * vehicle and salesperson lists and creates `saveCommand`. `setEntidad` reloads the client's
 * contacts, fetches the stored service for its line items and copies the value object's fields
 * into JavaFX properties. It resolves the vehicle and mechanic by id against the lists loaded in
 * `initialize`, so `initialize` must run before `setEntidad` and before `busyProperty`. Line items
 * are split by type into the `refacciones` and `manoObra` lists that the view binds to.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ServicioAutomotrizDetailModel implements PaneModel<ServicioVehiculoVO> {
	
	/**
	 * Service beans are looked up through `BeanUtil` when the model is constructed, so it cannot
	 * be built before that context is available.
	 */
	private final IVentasService ventaService = BeanUtil.getBean(IVentasService.class);
	private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Stays 0 until `setEntidad` copies the value object's id.
	 */
	private final LongProperty idDoc = new SimpleLongProperty(0);
	private final StringProperty cliente = new SimpleStringProperty();
	private final StringProperty contacto = new SimpleStringProperty();
	private final ObjectProperty<VehiculoClienteVO> vehiculo = new SimpleObjectProperty<VehiculoClienteVO>();
	private final ObjectProperty<VendedorTO> mecanico = new SimpleObjectProperty<VendedorTO>();
	private final StringProperty comentarios = new SimpleStringProperty();
	private final IntegerProperty kilometraje = new SimpleIntegerProperty();
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * Starts as PENDIENTE, and `setEntidad` falls back to the same value when the loaded service
	 * has no status.
	 */
	private final ObjectProperty<EstatusServicio> estatus = new SimpleObjectProperty<EstatusServicio>(EstatusServicio.PENDIENTE);
	private final StringProperty fecha = new SimpleStringProperty();
	/**
	 * Holds subtotal minus discount as computed in `setEntidad`, not the subtotal itself.
	 */
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);

	/**
	 * Parts lines of the current service; cleared and refilled on every `setEntidad`.
	 */
	private final ObservableList<PartidaServicio> refacciones = FXCollections.observableArrayList();
	/**
	 * Labour lines of the current service, filled the same way as `refacciones`.
	 */
	private final ObservableList<PartidaServicio> manoObra = FXCollections.observableArrayList();
	/**
	 * Loaded once in `initialize` and used by `setEntidad` to find the service's vehicle by id.
	 */
	private final ObservableList<VehiculoClienteVO> vehiculos = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	/**
	 * Replaced on every `setEntidad` with the CLIENTE contacts of the loaded service's client.
	 */
	private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Must be called before `setEntidad` and `busyProperty`: the vehicle and mechanic lookups
	 * search the lists filled here, and `busyProperty` dereferences `saveCommand`.
	 */
	public void initialize() {
		// Searches with a freshly constructed `VehiculoClienteVO` as criteria; whatever that
		// search returns becomes the selectable vehicle list.
		this.vehiculos.addAll(servicioAuto.searchVehiculosCliente(new VehiculoClienteVO()));
		this.vendedores.addAll(this.ventaService.getAllVendedores());
		this.saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
			}
		});
	}

	@Override
	public ServicioVehiculoVO getEntidad() {
		
		return null;
	}

	@Override
	public void setEntidad(ServicioVehiculoVO vo) {
		// The long id is narrowed to int for the service call; from the fetched entity only its
		// line items are used, and header fields come from `vo`.
		final ServicioVehiculo to = servicioAuto.getServicioAutomotrizById((int)vo.getId());
		this.contactos.clear();
		// Clears the list first so contacts of a previously shown client do not remain.
		this.contactos.addAll(catalogosService.getContactosByTipo(TipoContacto.CLIENTE, vo.getClienteId()));
		// Falls back to an empty `ContactoTO` when no contact id matches, so the phone lookup
		// below yields an empty bracket instead of failing.
		ContactoTO contactoTO = this.contactos.stream().filter(c -> (c.getIdContacto().intValue() == vo.getContactoId())).findFirst().orElse(new ContactoTO());
		
		// Mutates the caller's value object, giving it the stored line items that are split into
		// the two lists at the end.
		vo.setPartidas(to.getPartidas());
		
		this.idDoc.set(vo.getId());
		this.folio.set(vo.getFolio());
		// The date is shown as preformatted text, so `fecha` is display-only and not a date value.
		this.fecha.set(Formatter.DATETIME_FORMAT.format(vo.getFecha()));
		this.cliente.set(vo.getCliente());
		// Builds "name [cell]". For example, a contact named N with cell 123 gives "N [123]", and
		// with no cell or no matching contact gives "N []".
		this.contacto.set(String.format("%s [%s]", vo.getContacto(), (contactoTO.getCelular() != null) ? contactoTO.getCelular() : ""));
		// Null when the vehicle is not in the list loaded by `initialize`, leaving the selection
		// empty.
		this.vehiculo.set(vehiculos.stream().filter(v -> (v.getId() == vo.getVehiculoId())).findFirst().orElse(null));
		this.kilometraje.set(vo.getKilometraje());
		this.comision.set(vo.getComision());
		// Mechanic is matched by vendor id against `vendedores`, with the same null fallback as
		// the vehicle.
		this.mecanico.set(this.vendedores.stream().filter(v -> (v.getIdVendedor() == vo.getVendedorId())).findFirst().orElse(null));
		this.comentarios.set(vo.getComentarios());
		//Partidas servicio
		this.importe.set(vo.getSubtotal().subtract(vo.getDescuento()));
		this.descuento.set(vo.getDescuento());
		this.subtotal.set(vo.getSubtotal());
		this.impuestos.set(vo.getImpuestos());
		this.total.set(vo.getTotal());
		//Status
		if(vo.getEstatus() != null) {
			this.estatus.set(vo.getEstatus());
		} else {
			this.estatus.set(EstatusServicio.PENDIENTE);
		}
		
		// Both lists are cleared so repeated calls replace the line items instead of accumulating
		// them.
		this.refacciones.clear();
		this.manoObra.clear();
		
		// Lines whose type is neither REFACCION nor MANO_OBRA land in neither list.
		this.refacciones.addAll(vo.getPartidas().stream().filter(p -> p.getTipo() == TipoPartidaServicio.REFACCION).toArray(PartidaServicio[]::new));
		this.manoObra.addAll(vo.getPartidas().stream().filter(p -> p.getTipo() == TipoPartidaServicio.MANO_OBRA).toArray(PartidaServicio[]::new));
		
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while the save command runs; throws if `initialize` has not created the
		// command yet.
		return this.saveCommand.runningProperty();
	}

	
	public long getIdDoc() {
		return idDoc.get();
	}

	public LongProperty idDocProperty() {
		return idDoc;
	}

	public void setIdDoc(long idDoc) {
		this.idDoc.set(idDoc);
	}

	public String getCliente() {
		return cliente.get();
	}

	public StringProperty clienteProperty() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente.set(cliente);
	}

	public String getContacto() {
		return contacto.get();
	}

	public StringProperty contactoProperty() {
		return contacto;
	}

	public void setContacto(String contacto) {
		this.contacto.set(contacto);
	}

	public VehiculoClienteVO getVehiculo() {
		return vehiculo.get();
	}

	public ObjectProperty<VehiculoClienteVO> vehiculoProperty() {
		return vehiculo;
	}

	public void setVehiculo(VehiculoClienteVO vehiculo) {
		this.vehiculo.set(vehiculo);
	}

	public VendedorTO getMecanico() {
		return mecanico.get();
	}

	public ObjectProperty<VendedorTO> mecanicoProperty() {
		return mecanico;
	}

	public void setMecanico(VendedorTO mecanico) {
		this.mecanico.set(mecanico);
	}

	public String getComentarios() {
		return comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios.set(comentarios);
	}

	public int getKilometraje() {
		return kilometraje.get();
	}

	public IntegerProperty kilometrajeProperty() {
		return kilometraje;
	}

	public void setKilometraje(int kilometraje) {
		this.kilometraje.set(kilometraje);
	}

	public String getFolio() {
		return folio.get();
	}

	public StringProperty folioProperty() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	public EstatusServicio getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusServicio> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusServicio estatus) {
		this.estatus.set(estatus);
	}

	public String getFecha() {
		return fecha.get();
	}

	public StringProperty fechaProperty() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha.set(fecha);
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

	public BigDecimal getImpuestos() {
		return impuestos.get();
	}

	public ObjectProperty<BigDecimal> impuestosProperty() {
		return impuestos;
	}

	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos.set(impuestos);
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

	public BigDecimal getComision() {
		return comision.get();
	}

	public ObjectProperty<BigDecimal> comisionProperty() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision.set(comision);
	}

	/**
	 * Returns the live list, so a table bound to it refreshes when `setEntidad` refills it.
	 */
	public ObservableList<PartidaServicio> getRefacciones() {
		return refacciones;
	}

	public ObservableList<PartidaServicio> getManoObra() {
		return manoObra;
	}

	public ObservableList<VehiculoClienteVO> getVehiculos() {
		return vehiculos;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

}
