/*
 * Backs a JavaFX screen that captures, searches, saves, prints, exports and cancels service
 * orders, shown to the user as production orders, through the production service. getEntidad maps
 * the form properties for one order to an OrdenServicio, and setEntidad fills them back from one,
 * while the f-prefixed properties feed a FiltroOrdenServicioVO for searching. initialize must run
 * before any command is used, because it loads the client, status and seller lists that setEntidad
 * matches against and it creates the commands. Commands run in the background and hand changes to
 * observable state back to the FX thread with Platform.runLater. The conceptos list is normally
 * kept with one row of no positive quantity at its end, added by agregarConceptoVacio as the slot
 * for a new entry.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.CancelacionOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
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

/**
 * The generic arguments make OrdenServicio the edited entity and OrdenServicioVO the search row
 * type; searchResult, formValidator and the search, save and delete commands are inherited from
 * ComplexFormModel.
 */
public class OrdenesServiciosModel extends ComplexFormModel<OrdenServicio, OrdenServicioVO> {

	// servicios
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IProduccionService produccionService = BeanUtil.getBean(IProduccionService.class);
	// entidad
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
	private final ObjectProperty<ContactoTO> contacto = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	/**
	 * New orders start as drafts; the status sent on save decides which branch of saveCommand
	 * runs.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(
			EstatusDocumentoAdmin.BORRADOR);
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	// fitros
	private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> fvendedor = new SimpleObjectProperty<>();
	private final StringProperty ffolio = new SimpleStringProperty();
	private final ObjectProperty<EstatusDocumentoAdmin> festatus = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoFechaOrden> tipoFecha = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fechafiltrada = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * When true, the search restricts by tipoFecha over fechaIni to fechaFin; when false, none of
	 * the three date values is sent.
	 */
	private final BooleanProperty filtraFecha = new SimpleBooleanProperty(true);
	// listas
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<PartidaOrdenServicioVO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<TipoFechaOrden> tiposFecha = FXCollections.observableArrayList();
	private final StringProperty comentarios = new SimpleStringProperty("");
	private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * "0" stands for an order without a folio yet, both initially and in setEntidad.
	 */
	private final StringProperty folio = new SimpleStringProperty("0");
	/**
	 * When true, saving a non-draft order also sends its PDF to the printer.
	 */
	private final BooleanProperty imprimir = new SimpleBooleanProperty(true);
	/**
	 * Decides whether cancelling an order cancels or reverts the related records; the two flags
	 * sent are always opposites.
	 */
	private final BooleanProperty cancelarPedidosRelacionados = new SimpleBooleanProperty(false);
	// validadores
	private Validator clienteValidator;
	private DelegateCommand exportarCommand;

	private Command cancelarCommand;

	public OrdenesServiciosModel() {

	}

	/**
	 * Loads the catalogues, wires the client validator and listener, builds the commands and ends
	 * by adding the first blank partida row.
	 */
	public void initialize() {

		clientes.addAll(facturacionService.getClientesFacturacion());
		estatuses.addAll(EstatusDocumentoAdmin.getEstatusPedidos());
		vendedores.addAll(ventasService.getAllVendedores());

		tiposFecha.addAll(TipoFechaOrden.values());

		clienteValidator = ValidationUtils.createNotNullValidator(clienteBase, "Debe seleccionar un cliente");
		formValidator.addValidators(clienteValidator);
		// listener cliente
		clienteBase.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				if (oldValue != newValue) {
					// Valida bloqueo
					if (newValue.getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
						NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente est\u00e1 bloqueado", null);
						clienteBase.set(null);
						return;
					}
					contactos.clear();
					contactos.addAll(
							catalogosService.getContactosByTipo(TipoContacto.CLIENTE, newValue.getIdCliente()));
					// A client with exactly one contact gets it selected automatically; otherwise
					// the contact is cleared until the user picks one.
					if (contactos.size() == 1) {
						contacto.set(contactos.get(0));
					} else {
						contacto.set(null);
					}
				}
			}
		});

		// Runs in the background (the true argument): the service call happens off the FX thread,
		// and searchResult is only touched inside Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// crear filtro
				FiltroOrdenServicioVO filtro = new FiltroOrdenServicioVO();
				if (fcliente.get() != null) {
					filtro.setClienteId(fcliente.get().getIdCliente());
				}
				filtro.setFolio(ffolio.get());
				if (festatus.get() != null) {
					filtro.setEstatus(festatus.get().getId());
				}
				// fecha
				if (filtraFecha.get()) {
					filtro.setTipoFecha(tipoFecha.get());
					filtro.setFechaInicio(fechaIni.get().atStartOfDay());
					filtro.setFechaFin(fechaFin.get().atTime(23, 59, 59));
				}
				if (fvendedor.get() != null) {
					filtro.setVendedorId(fvendedor.get().getIdVendedor());
				}
				// The current session's branch is always applied, so results never span other
				// branches.
				filtro.setSucursal_id(SessionHelper.getSucursal().getIdSucursal());

				List<OrdenServicioVO> resultado = produccionService.searchOrdenesServicio(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// getEntidad reads and changes FX-bound properties and the conceptos list, so it
				// runs on the FX thread while this background thread blocks on the FutureTask. An
				// interrupt, or an exception inside getEntidad such as one caused by having no
				// client chosen, ends the save with IllegalStateException.
				FutureTask<OrdenServicio> entidadTask = new FutureTask<>(OrdenesServiciosModel.this::getEntidad);
				Platform.runLater(entidadTask);
				OrdenServicio to;
				try {
					to = entidadTask.get();
				} catch (InterruptedException | ExecutionException e) {
					throw new IllegalStateException(e);
				}
				ResultadoWS rw = produccionService.saveOrdenServicio(to);

				// A resultado of 1 means success, and getValor then holds the saved order's id;
				// any other value is handled as a failure.
				if (rw.getResultado() == 1) {
					to.setId(rw.getValor());
					// The form is reset at once; to is a separate object, so the rest of this
					// branch still reads the saved data.
					Platform.runLater(() -> clearForm());
					if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
								"La orden fue guardada exitosamente", null));
					} else {

						// A non-draft order with at least one partida assigned to a collaborator
						// (colaboradorId above 0) is then moved to PARCIAL_ASIGNADA by a second
						// service call.
						if (to.getPartidas().stream().filter(p -> p.getColaboradorId() > 0).findAny().isPresent()) {
							produccionService.updateEstatusOrdenServicio((int) to.getId(),
									EstatusDocumentoAdmin.PARCIAL_ASIGNADA);
						}

						if (imprimir.get()) {
							StorageRequest sr = produccionService.getOrdenServicioPdf(rw.getValor());

							// A printing failure is only logged, so the success notification below
							// is still shown.
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
								"La orden fue generada exitosamente", null));
					}

				} else {
					// On failure a draft gets a fixed message, while other statuses show the
					// service's own message.
					if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
								"Hubo un error al guardar la orden", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
								rw.getMensaje(), null));
					}

				}
			}
		}, true);

		exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// Nothing is exported when the search has returned no rows.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<Columna>();
					cols.add(new Columna("Folio", "folio", 150));
					cols.add(new Columna("Cliente", "razonSocial", 150));
					cols.add(new Columna("Contacto", "contacto", 150));
					cols.add(new Columna("Vendedor", "vendedor", 250));
					cols.add(new Columna("F.Captura", "fechaCaptura", 200));
					cols.add(new Columna("F.Cierre", "fechaCierre", 200));
					cols.add(new Columna("Estatus", "estatus", 250));
					cols.add(new Columna("Comisi\u00f3n", "comision", 100));
					cols.add(new Columna("Subtotal", "subtotal", 100));
					cols.add(new Columna("Total", "total", 100));

					// Each row is a map whose keys match the property names given to the columns
					// above; estatus is exported by its display name.
					List<Map<String, Object>> data = new ArrayList<>();
					for (OrdenServicioVO objeto : searchResult) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("folio", objeto.getFolio());
						row.put("razonSocial", objeto.getCliente());
						row.put("contacto", objeto.getContacto());
						row.put("vendedor", objeto.getVendedor());
						row.put("fecha", objeto.getFecha());
						row.put("fechaCaptura", objeto.getFechaCaptura());
						row.put("fechaCierre", objeto.getFechaCierre());
						row.put("total", objeto.getTotal());
						row.put("subtotal", objeto.getSubtotal());
						row.put("comision", objeto.getComision());
						row.put("estatus", objeto.getEstatus().getNombre());
						data.add(row);
					}

					// The report carries the company name and logo from the session and targets a
					// file in the temporary repository before ExportUtils.export handles it.
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
							.setTitulo("Exportaci\u00f3n Ordenes de Producci\u00f3n").setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
									.setFileName("ordenesProduccion%d.xls"))
							.setColumnas(cols).setData(data);

					ExportUtils.export(reporte);
				}

			}
		}, true);

		cancelarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// Cancels the order whose id is in idDoc, so that order must be loaded first. With
				// the checkbox off, revertirPerdidos is sent true and cancelarPerdidos false; with
				// it on, the reverse.
				CancelacionOrdenServicioVO cancelacionVO = new CancelacionOrdenServicioVO();
				cancelacionVO.setOrdenId(idDoc.get());
				cancelacionVO.setCancelarPerdidos(cancelarPedidosRelacionados.get());
				cancelacionVO.setRevertirPerdidos(!cancelarPedidosRelacionados.get());
				cancelacionVO.setEstatus(EstatusDocumentoAdmin.CANCELADO);

				ResultadoWS rw = produccionService.cancelarOrdenServicio(cancelacionVO);

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
							"La orden producci\u00f3n fue cancelada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Ordenes Producci\u00f3n",
							rw.getMensaje(), null));
				}
			}
		}, true);

		// Gives the entry table its blank row from the start.
		agregarConceptoVacio();
	}

	/**
	 * Returns the form to a new, unsaved order: the editing index goes to -1, then setEntidad
	 * refills every property from an empty OrdenServicio and leaves the blank partida row in
	 * place.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new OrdenServicio());
		agregarConceptoVacio();
	}

	/**
	 * Resets the filters to the current month: if today is the 17th, fechaIni becomes the 1st and
	 * fechaFin the 17th, and the previous results are emptied.
	 */
	public void clearSearch() {
		fcliente.set(null);
		tipoFecha.set(TipoFechaOrden.FECHA_CAPTURA);
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		ffolio.set("");
		festatus.set(null);
		searchResult.clear();
	}

	/**
	 * index must be a valid position in conceptos. Totals are recalculated from the remaining
	 * rows, and a blank row is added again if the removed one was the only blank.
	 */
	public void eliminarConcepto(int index) {
		conceptos.remove(index);
		refrescaTotales();
		agregarConceptoVacio();
	}

	@Override
	public void editEntidad(OrdenServicioVO vo) {
		setEntidad(findEntidad(vo));
	}

	@Override
	public OrdenServicio findEntidad(OrdenServicioVO to) {
		// The row's id is narrowed to int for the service call.
		return produccionService.getOrdenServicioById((int) to.getId());
	}

	/**
	 * Fetches a fresh OrdenServicioVO for the same id from the service.
	 */
	public OrdenServicioVO findEntidadVO(OrdenServicioVO to) {
		return produccionService.getOrdenServicioVOById((int) to.getId());
	}

	// Private methods
	private void agregarConceptoVacio() {
		// Si hay conceptos vacios no lo agrega
		boolean hayVacio = false;
		for (PartidaOrdenServicioVO c : conceptos) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
		}
		if (!hayVacio) {
			PartidaOrdenServicioVO vacio = new PartidaOrdenServicioVO();
			vacio.setId(conceptos.size());
			conceptos.add(vacio.getId(), vacio);
		}
	}

	private void removerConceptoVacio() {
		// Removes the first blank row found, by the same test as agregarConceptoVacio, together
		// with any row equal to it; further blank rows stay. The break ends the loop right after
		// the list changes, which keeps the iterator from failing on its next step.
		for (PartidaOrdenServicioVO c : conceptos) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				conceptos.removeAll(c);
				break;
			}
		}
	}

	private void refrescaTotales() {
		// Totals come from a throwaway OrdenServicio holding only rows with a quantity above zero,
		// so blank rows never count. importe shows the subtotal alone, while the subtotal shown
		// adds the commission: a subtotal of 100 with a commission of 5 shows importe 100 and
		// subtotal 105.
		OrdenServicio to = new OrdenServicio();
		if (clienteBase.get() != null) {
			to.setClienteId(clienteBase.get().getIdCliente());
		}
		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		to.getPartidas().addAll(conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
				.collect(Collectors.toList()));
		to.recalcularTotalesBasePartidas();
		importe.set(to.getSubtotal());
		subtotal.set(to.getSubtotal().add(to.getComision()));
		comision.set(to.getComision());
		total.set(to.getTotal());
	}

	@Override
	public OrdenServicio getEntidad() {
		// Builds a new OrdenServicio from the form. A client must be selected, since its id is
		// read without a check; the client validator covers this on the form. The capture time is
		// the moment of the call. Because conceptos and the totals are changed here, it must run
		// on the FX thread.
		OrdenServicio to = new OrdenServicio();

		to.setId(idDoc.get());
		to.setFolio(folio.get());
		to.setClienteId(clienteBase.get().getIdCliente());
		if (contacto.get() != null) {
			to.setContactoId(contacto.get().getIdContacto());
		}
		to.setFechaCaptura(LocalDateTime.now());
		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		if (vendedor.get() != null) {
			to.setVendedorId(vendedor.get().getIdVendedor());

		}
		// agregar partidas
		removerConceptoVacio();
		// Only rows with a positive quantity become partidas of the order, and the loop below
		// stamps the same capture time on each of them.
		conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0)
				.forEach(z -> to.addPartida(z, SessionHelper.getDbSession()));

		for (PartidaOrdenServicioVO concepto : conceptos) {
			if (concepto.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				concepto.setFechaCaptura(to.getFechaCaptura());
			}
		}
		to.setComentarios(comentarios.get());
		// The order takes the status selected in the model; the save command's non-draft branch
		// runs when a non-draft status is chosen.
		to.setEstatus(estatus.get());
		// Brings the totals on screen in line with the rows just sent.
		refrescaTotales();

		return to;
	}

	@Override
	public void setEntidad(OrdenServicio vo) {
		if (vo.getId() > 0) {
			idDoc.set((int) vo.getId());
		} else {
			idDoc.set(0);
		}
		if (vo.getFolio() != null && vo.getFolio().length() > 0) {
			folio.set(vo.getFolio());
		} else {
			folio.set("0");
		}
		// The client and contact are matched by id against the loaded lists, and no match leaves
		// them null. The client is set first because its listener reloads contactos, which the
		// contact lookup then searches.
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getClienteId()).findFirst().orElse(null));
		contacto.set(contactos.stream().filter(c -> c.getIdContacto().intValue() == vo.getContactoId()).findFirst()
				.orElse(null));
		// Stored totals are shown as saved rather than recalculated from the rows.
		importe.set(vo.getSubtotal());
		subtotal.set(vo.getSubtotal());
		total.set(vo.getTotal());
		comision.set(vo.getComision());
		comentarios.set(vo.getComentarios());
		if (vo.getEstatus() != null) {
			estatus.set(vo.getEstatus());
		} else {
			estatus.set(EstatusDocumentoAdmin.BORRADOR);
		}
		// The seller is only replaced when the order has one (id above zero).
		if (vo.getVendedorId() > 0) {
			vendedor.set(vendedores.stream().filter(x -> vo.getVendedorId() == x.getIdVendedor()).findFirst()
					.orElse(null));
		}
		// The rows are replaced by the order's partidas, and removing and then re-adding the blank
		// row moves it to the end: partidas [A with quantity 2, B with quantity 0] become [A] and
		// then [A, a new blank with id 1].
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());

		removerConceptoVacio();
		agregarConceptoVacio();

	}

	/**
	 * Inserts a row at index, which must lie between 0 and the list size, then moves the blank row
	 * to the end and refreshes the totals. With [A, blank] and index 1 the list goes to [A, B,
	 * blank], then [A, B], then [A, B, a new blank with id 2]. If B itself has no positive
	 * quantity, it is the first blank found and is the row removed.
	 */
	public void relacionarConcepto(PartidaOrdenServicioVO to, int index) {
		to.setCantidad(to.getCantidad());
		conceptos.add(index, to);
		removerConceptoVacio();
		agregarConceptoVacio();
		refrescaTotales();
	}

	/**
	 * Loads the chosen order into the form, then clears its id and sets it back to draft, so the
	 * next save stores a new order; the folio and rows are carried over from the source.
	 */
	public void duplicar(OrdenServicioVO entidad) {
		editEntidad(entidad);
		idDoc.set(0);
		estatus.set(EstatusDocumentoAdmin.BORRADOR);
		agregarConceptoVacio();
		refrescaTotales();
	}

	// Getters and setters validadores
	public Validator getClienteValidator() {
		return clienteValidator;
	}

	// Getters y setter para propiedades
	public ClienteBase getClienteBase() {
		return clienteBase.get();
	}

	public ObjectProperty<ClienteBase> clienteBaseProperty() {
		return clienteBase;
	}

	public void setClienteBase(ClienteBase clienteBase) {
		this.clienteBase.set(clienteBase);
	}

	public ContactoTO getContacto() {
		return contacto.get();
	}

	public ObjectProperty<ContactoTO> contactoProperty() {
		return contacto;
	}

	public void setContacto(ContactoTO contacto) {
		this.contacto.set(contacto);
	}

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus.set(estatus);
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

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public ClienteBase getFcliente() {
		return fcliente.get();
	}

	public ObjectProperty<ClienteBase> fclienteProperty() {
		return fcliente;
	}

	public void setFcliente(ClienteBase fcliente) {
		this.fcliente.set(fcliente);
	}

	public VendedorTO getFvendedor() {
		return fvendedor.get();
	}

	public ObjectProperty<VendedorTO> fvendedorProperty() {
		return fvendedor;
	}

	public void setFvendedor(VendedorTO fvendedor) {
		this.fvendedor.set(fvendedor);
	}

	public TipoFechaOrden getTipoFecha() {
		return tipoFecha.get();
	}

	public ObjectProperty<TipoFechaOrden> tipoFechaProperty() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFechaOrden tipoFecha) {
		this.tipoFecha.set(tipoFecha);
	}

	public LocalDate getFechafiltrada() {
		return fechafiltrada.get();
	}

	public ObjectProperty<LocalDate> fechafiltradaProperty() {
		return fechafiltrada;
	}

	public void setFechafiltrada(LocalDate fechafiltrada) {
		this.fechafiltrada.set(fechafiltrada);
	}

	public LocalDate getFechaIni() {
		return fechaIni.get();
	}

	public ObjectProperty<LocalDate> fechaIniProperty() {
		return fechaIni;
	}

	public void setFechaIni(LocalDate fechaIni) {
		this.fechaIni.set(fechaIni);
	}

	public LocalDate getFechaFin() {
		return fechaFin.get();
	}

	public ObjectProperty<LocalDate> fechaFinProperty() {
		return fechaFin;
	}

	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin.set(fechaFin);
	}

	public boolean isFiltraFecha() {
		return filtraFecha.get();
	}

	public BooleanProperty filtraFechaProperty() {
		return filtraFecha;
	}

	public void setFiltraFecha(boolean filtraFecha) {
		this.filtraFecha.set(filtraFecha);
	}

	// Getters de listas
	public ObservableList<TipoFechaOrden> getTiposFecha() {
		return tiposFecha;
	}

	public String getFfolio() {
		return ffolio.get();
	}

	public StringProperty ffolioProperty() {
		return ffolio;
	}

	public void setFfolio(String ffolio) {
		this.ffolio.set(ffolio);
	}

	public EstatusDocumentoAdmin getFestatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> festatusProperty() {
		return festatus;
	}

	public void setFestatus(EstatusDocumentoAdmin festatus) {
		this.festatus.set(festatus);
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

	public BigDecimal getComision() {
		return comision.get();
	}

	public ObjectProperty<BigDecimal> comisionProperty() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision.set(comision);
	}

	public boolean isCancelarPedidosRelacionados() {
		return cancelarPedidosRelacionados.get();
	}

	public BooleanProperty cancelarPedidosRelacionadosProperty() {
		return cancelarPedidosRelacionados;
	}

	public void setCancelarPedidosRelacionados(boolean cancelarPedidosRelacionados) {
		this.cancelarPedidosRelacionados.set(cancelarPedidosRelacionados);
	}

	/**
	 * A live list that includes the blank entry row; changes made directly through it do not run
	 * refrescaTotales, so the totals update only when the model's own methods run.
	 */
	public ObservableList<PartidaOrdenServicioVO> getConceptos() {
		return conceptos;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<ContactoTO> getContactos() {
		return contactos;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
		return estatuses;
	}

	/**
	 * Created in initialize; null before that.
	 */
	public Command getExportarCommand() {
		return exportarCommand;
	}

	/**
	 * Sets the order that cancelarCommand will cancel.
	 */
	public void setIdDoc(int idDoc) {
		this.idDoc.set(idDoc);
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	/**
	 * Created in initialize; it reads idDoc and cancelarPedidosRelacionados at the moment it
	 * executes.
	 */
	public Command getCancelarCommand() {
		return cancelarCommand;
	}

}
