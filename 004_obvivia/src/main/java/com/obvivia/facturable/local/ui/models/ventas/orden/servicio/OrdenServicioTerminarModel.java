/*
 * Backs the pane that finishes a service order. setEntidad keeps the given VO in inner and copies
 * its header fields and line items into bindable properties and the editable conceptos list.
 * Saving calls getEntidad, which settles item statuses and the summed commission on that same VO,
 * and then stores it through the production service. Only a successful store goes on to
 * cambiarEstatusOrden, which sets the order status. When every item has been delivered, it also
 * records a closing date and then either closes the order or creates a remision, depending on the
 * chosen processing option. Results are shown as notifications posted through Platform.runLater,
 * and initialize must run first to fill the options and create saveCommand.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OrdenServicioTerminarModel implements PaneModel<OrdenServicioVO> {

	/**
	 * Used for the save, the status and date updates, and the remision, all within the save
	 * command's action.
	 */
	private final IProduccionService produccionService = BeanUtil.getBean(IProduccionService.class);
	
	/**
	 * setEntidad never sets this; every service call reads the id from inner instead.
	 */
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final StringProperty cliente = new SimpleStringProperty();
	private final StringProperty contacto = new SimpleStringProperty();
	private final StringProperty vendedor = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * Holds the status's display name from getNombre, not the enum itself.
	 */
	private final StringProperty estatus = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<LocalDate>();
	/**
	 * Holds the very VO given to setEntidad, so the changes made by getEntidad also appear in the
	 * caller's object.
	 */
	private final ObjectProperty<OrdenServicioVO> inner = new SimpleObjectProperty<OrdenServicioVO>();
	private final StringProperty comentarios = new SimpleStringProperty();
	/**
	 * The chosen processing option: clave "2" closes a fully delivered order, and any other clave
	 * sends it down the remision path.
	 */
	private final ObjectProperty<Tupla> opcionProcesado = new SimpleObjectProperty<Tupla>();
	/**
	 * Not final, because setOpcionesProcesamiento can swap in another list, which initialize then
	 * clears and refills.
	 */
	private ObservableList<Tupla> opcionesProcesamiento = FXCollections.observableArrayList();
	private final ObservableList<PartidaOrdenServicioVO> conceptos = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		// Clearing first keeps a repeated initialize from listing the two options twice.
		opcionesProcesamiento.clear();
		opcionesProcesamiento.addAll(Arrays.asList(new Tupla("1", "Remisionar"), new Tupla("2", "Facturar posteriormente")));
		// Preselects clave "1"; the null fallback cannot happen right after the two options above
		// are added.
		opcionProcesado.set(opcionesProcesamiento.stream().filter(x -> x.getClave().equals("1")).findFirst().orElse(null));
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// getEntidad has side effects: item statuses and the order commission are updated
				// before anything is sent.
				OrdenServicio to = getEntidad();
				ResultadoWS rw = produccionService.saveOrdenServicio(to);
				
				// A result code of 1 counts as success; any other code shows the service message
				// in an error notification.
				if(rw.getResultado() == 1) {
					// Runs only when the save succeeds, so statuses and dates change only for an
					// order that was stored.
					cambiarEstatusOrden();
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ordenes Producción", "La orden fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ordenes Producción", "Hubo un error al guardar la orden " + rw.getMensaje(), null);
					});
				}
			}
		});
	}
	
	@Override
	public OrdenServicioVO getEntidad() {
		// Las partidas con fecha estimada y colaborador quedan terminadas si ya tienen fecha de entrega
		conceptos.stream().filter(partida -> partida.getFechaEstimada() != null && partida.getColaborador() != null).forEach(partida -> {
			partida.setEstatus(partida.getFechaEntrega() != null ? EstatusOrdenServicio.TERMINADO : EstatusOrdenServicio.EJECUCION);
		});
		inner.get().setPartidas(conceptos);
		inner.get().setComision(BigDecimal.ZERO);
		// The commission is the sum of the item commissions, for example 10.50 and 4.50 give
		// 15.00; an empty list gives ZERO, and a null item commission makes BigDecimal::add throw.
		inner.get().setComision(conceptos.stream().map(PartidaOrdenServicio::getComision).reduce(BigDecimal.ZERO, BigDecimal::add));
		
		return inner.get();
	}

	// Actualiza el estatus de la orden segun la asignacion y entrega de sus partidas
	private void cambiarEstatusOrden() {
		// Nothing is updated unless some item has a collaborator id above 0. Items with ids 5, 0
		// and 7 give PARCIAL_ASIGNADA, and ids 5 and 7 give ASIGNADA and go on to the delivery
		// checks.
		if(conceptos.stream().anyMatch(p -> p.getColaboradorId() > 0)) {
			if(conceptos.stream().anyMatch(p -> p.getColaboradorId() <=0)) {
				produccionService.updateEstatusOrdenServicio((int)inner.get().getId(), EstatusDocumentoAdmin.PARCIAL_ASIGNADA);
			} else {
				produccionService.updateEstatusOrdenServicio((int)inner.get().getId(), EstatusDocumentoAdmin.ASIGNADA);
				
				// With all items assigned: no deliveries leaves ASIGNADA, some deliveries give
				// PARCIAL, and all deliveries set the closing date to now.
				if(conceptos.stream().anyMatch(p -> p.getFechaEntrega() != null)) {
					if(conceptos.stream().noneMatch(p -> p.getFechaEntrega() == null)) {
						produccionService.updateFechaOrdenServicio((int)inner.get().getId(), TipoFechaOrden.FECHA_CIERRE, LocalDateTime.now());
						
						// opcionProcesado must be non-null here, which initialize ensures unless a
						// caller sets null.
						if(opcionProcesado.get().getClave().equals("2")) {
							produccionService.updateEstatusOrdenServicio((int)inner.get().getId(), EstatusDocumentoAdmin.CERRADO);
						} else {
							produccionService.updateEstatusOrdenServicio((int)inner.get().getId(), EstatusDocumentoAdmin.ASIGNADA);
							
							// The same inner VO that was just saved is sent for remision; only a
							// result of 1 raises a notification, and any other result ends
							// silently.
							ResultadoWS rw = produccionService.remisionarOrden(inner.get());
							
							if(rw.getResultado() == 1) {
								Platform.runLater(() -> {
									NotificationHelper.showConformationNotif("Ordenes Producción", rw.getMensaje(), null);							
								});
							}
						}
					} else {
						produccionService.updateEstatusOrdenServicio((int)inner.get().getId(), EstatusDocumentoAdmin.PARCIAL);						
					}
				}
			}
		}
	}

	@Override
	public void setEntidad(OrdenServicioVO vo) {
		inner.set(vo);
		this.cliente.set(vo.getCliente());
		this.contacto.set(vo.getContacto());
		this.vendedor.set(vo.getVendedor());
		// Unlike the detail model, there is no null fallback, so vo, its date and its status must
		// all be non-null.
		this.fecha.set(vo.getFecha().toLocalDate());
		this.estatus.set(vo.getEstatus().getNombre());
		this.folio.set(vo.getFolio());
		this.comentarios.set(vo.getComentarios());
		
		// Refills the list in place, so bindings attached to conceptos keep working across orders.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
	}

	/**
	 * index must lie within 0 to size minus 1, otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public void eliminarConcepto(int index) {
		conceptos.remove(index);
	}

	/**
	 * index may range from 0 to size, where size appends the item at the end.
	 */
	public void agregarConcepto(int index, PartidaOrdenServicioVO partida) {
		conceptos.add(index, partida);
	}

	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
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
	
	public String getFolio() {
		return folio.get();
	}
	
	public StringProperty folioProperty() {
		return folio;
	}
	
	public void setFolio(String folio) {
		this.folio.set(folio);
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

	public String getVendedor() {
		return vendedor.get();
	}

	public StringProperty vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor.set(vendedor);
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

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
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
	
	public Tupla getOpcionProcesado() {
		return opcionProcesado.get();
	}

	public ObjectProperty<Tupla> opcionProcesadoProperty() {
		return opcionProcesado;
	}

	public void setOpcionProcesado(Tupla opcionProcesado) {
		this.opcionProcesado.set(opcionProcesado);
	}

	public ObservableList<Tupla> getOpcionesProcesamiento() {
		return opcionesProcesamiento;
	}

	public void setOpcionesProcesamiento(ObservableList<Tupla> opcionesProcesamiento) {
		this.opcionesProcesamiento = opcionesProcesamiento;
	}

	public ObservableList<PartidaOrdenServicioVO> getConceptos() {
		return conceptos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Dereferences saveCommand, so it needs initialize to have run.
		return saveCommand.runningProperty();
	}

	public OrdenServicio getInner() {
		return inner.get();
	}

	public ObjectProperty<OrdenServicioVO> innerProperty() {
		return inner;
	}
	
}
