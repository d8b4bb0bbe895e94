/*
 * Backs a point-of-sale return screen. searchNota finds one finished, uninvoiced sale by date,
 * folio and type, stores it in nota and fills conceptos with its returnable lines. saveCommand
 * then turns those lines into a Devolucion through getDevolucionVO, submits it and can print the
 * resulting PDF, so a sale must be found before saving. searchCommand fills the inherited
 * searchResult with returns in the inicio–fin range; exportarCommand, abrirPdf and
 * cancelarDecolucion work on that list. Commands built with true run in the background, so they
 * push changes to UI lists and notifications through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.pos.PartidaDevolucionVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DevolucionesPosModel extends SimpleFormModel<DevolucionSearchResult> {

	/**
	 * The services are looked up through BeanUtil when the model is constructed, so the beans must
	 * already be registered at that point.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);

	// nota de venta
	private final StringProperty folio = new SimpleStringProperty();
	private final StringProperty motivo = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<TipoVentaPos> tipo = new SimpleObjectProperty<>(TipoVentaPos.NOTA_VENTA);
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	/**
	 * The sale chosen by searchNota. getDevolucionVO and saveCommand read its id and folio, so it
	 * stays null until a search succeeds, and clearForm does not reset it.
	 */
	private final ObjectProperty<PosVentaVO> nota = new SimpleObjectProperty<>();
	private final BooleanProperty imprimir = new SimpleBooleanProperty(false);

	/**
	 * Return lines built from the sale's lines. Their count feeds partidasSize, which decides
	 * whether the form can be saved.
	 */
	private final ObservableList<PartidaDevolucionVO> conceptos = FXCollections.observableArrayList();

	private final ObservableList<TipoVentaPos> tipos = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();

	private Command exportarCommand;
	private Command searchNota;

	private Validator folioBusquedaValidator;
	private Validator fechaBusquedaValidator;
	private Validator almacenValidator;
	private Validator folioValidator;
	private IntegerBinding partidasSize;
	private CompositeValidator busquedaValidator;

	// busqueda
	private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();

	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();

	/**
	 * Must run before any command, validator or binding getter is used, because all of them are
	 * created here and are null until then.
	 */
	public void initialize() {

		tipos.addAll(TipoVentaPos.values());
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		clientes.addAll(facturacionService.getClientesFacturacion());
		// The first allowed warehouse is selected by default. If the list is empty, almacen stays
		// null and almacenValidator keeps the form invalid.
		if (almacenes.size() > 0)
			almacen.set(almacenes.get(0));

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				ResultadoWS rw = posService.generarDevolucion(getDevolucionVO());
				// A resultado of 1 counts as success; any other value shows the service message in
				// an error notification.
				if (rw.getResultado() == 1) {
					// clearForm is queued on the FX thread and leaves nota untouched, so the
					// nota.get() call just below still refers to the sale that was returned.
					Platform.runLater(() -> clearForm());

					ResultadoWS rpdf = posService.generaPdfDevolucionByVenta(nota.get().getId());
					// The file name is the text after the last '/' in the service message. For
					// example, "x/y/dev.pdf" gives "dev.pdf", and a message with no '/' is used
					// whole, because lastIndexOf returns -1 and -1 + 1 = 0.
					final StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
							.setFileName(
									rpdf.getMensaje().substring(rpdf.getMensaje().lastIndexOf("/")+1));

					// Printing runs on the command's background thread. A print failure is only
					// logged, and the success notification is still shown.
					if (imprimir.get()) {
						try {
							PrintHelper.printPdf(sr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Platform.runLater(() -> NotificationHelper.showConformationNotif("Devoluciones",
							"La Devolución fue generada.\nDa click para abrir",
							FileHelper.openFileHandler(sr.getPathForFileSystem())));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Devoluciones",
							"Hubo un error al generar la devolucion " + rw.getMensaje(), null));
				}
			}
		}, true);

		// The request carries only the inicio–fin range. Before the new results are added, the
		// earlier ones are cleared.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				PosVentaSearchRequest request = new PosVentaSearchRequest();
				request.setRangoFecha(new RangoFechasVO(inicio.get(), fin.get()));

				searchResult.clear();
				searchResult.addAll(posService.searchDevoluciones(request));

			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

		searchNota = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// The old lines are cleared first, so a search that finds nothing, or is blocked
				// by an earlier return, leaves the table empty.
				Platform.runLater(conceptos::clear);

				PosVentaSearchRequest request = new PosVentaSearchRequest();
				request.setFecha(fecha.get());
				request.setFolio(folio.get());
				request.setTipo(tipo.get());
				// Only sales that are TERMINADA or CORTADA and not invoiced are matched, and only
				// their headers are fetched.
				request.addEstatus(EstatusVenta.TERMINADA);
				request.addEstatus(EstatusVenta.CORTADA);
				request.setFacturada(false);
				request.setSoloEncabezados(true);

				List<PosVentaEncabezadoVO> resultado = posService.searchVentas(request);
				// Only the first match is used. With no match, nota keeps its previous value and
				// conceptos stays empty.
				if (resultado != null && resultado.size() > 0) {

					Devolucion previa = posService.getDevolucionByVenta(resultado.get(0).getId());
					// An existing return blocks a new one unless its status is CANCELADO.
					if (previa != null && !previa.getEstatus().equals(EstatusDocumentoAdmin.CANCELADO)) {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Devoluciones",
								"Hay una devolución generada previamente", null));
						return;
					}

					// The full sale is loaded by id because the search returned headers only, and
					// those have no lines.
					nota.set(posService.getById(resultado.get(0).getId()));
					List<PartidaDevolucionVO> partidas = new ArrayList<>();
					for (VentaPartidaVO concepto : nota.get().getPartidas()) {
						// A line is kept when its product is inventariable or has a parent product
						// id above 0. Other lines cannot be returned.
						if (concepto.getProducto().isInventariable() || concepto.getProducto().getIdProductoPadre() > 0)
							partidas.add(new PartidaDevolucionVO(concepto));
					}
					Platform.runLater(() -> conceptos.addAll(partidas));
				}
			}
		}, true);

		exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

				// With an empty result list nothing is exported.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Folio", "id", 200));
					cols.add(new Columna("Fecha", "fecha", 250));
					cols.add(new Columna("Cliente", "cliente", 250));
					cols.add(new Columna("Monto", "total", 150));
					cols.add(new Columna("Almacen", "almacen", 150));
					// "estatus.nombre" reads a nested property of each result, while the other
					// column keys name direct fields.
					cols.add(new Columna("Estatus", "estatus.nombre", 150));
					cols.add(new Columna("Vendedor", "vendedor", 150));
					cols.add(new Columna("Vendedor Titular", "vendedor_titular", 150));

					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte Devoluciones")
							.setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
									.setFileName("devoluciones%d.xls"))
							.setColumnas(cols).setData(searchResult);

					ExportUtils.export(reporte);
				}
			}
		}, true);

		// partidasSize tracks the size of conceptos, so folioValidator re-evaluates whenever lines
		// are added or cleared.
		partidasSize = Bindings.size(conceptos);

		// Despite its name, this validator checks the number of lines: the form stays invalid
		// until conceptos holds at least one.
		folioValidator = new FunctionBasedValidator<Number>(partidasSize, input -> input.intValue() > 0,
				ValidationMessage.error("Debe haber por lo menos una partida"));

		folioBusquedaValidator = ValidationUtils.createNotEmptyValidator(folio, "El folio es requerido");
		fechaBusquedaValidator = ValidationUtils.createNotNullValidator(fecha, "La fecha es requerida");
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");

		// busquedaValidator (folio and fecha) is kept separate to gate the sale lookup. The
		// inherited formValidator gates saving with the line count and the warehouse.
		busquedaValidator = new CompositeValidator();
		busquedaValidator.addValidators(folioBusquedaValidator, fechaBusquedaValidator);
		formValidator.addValidators(folioValidator, almacenValidator);
	}

	/**
	 * Builds the return from nota, almacen and the current lines. Both nota and almacen must be
	 * set, since their ids are read without a null check.
	 */
	private Devolucion getDevolucionVO() {

		Devolucion dev = new Devolucion();
		dev.setVentaId(nota.get().getId());
		dev.setFolioVenta(nota.get().getFolio());
		dev.setFecha(LocalDateTime.now());
		// A new return is always created with status AFECTADO and type DEVOLUCION_POS.
		dev.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		dev.setMotivo(motivo.get());
		dev.setAlmacenId(almacen.get().getIdAlmacen());
		dev.setTipoDevolucion(TipoDevolucion.DEVOLUCION_POS);

		DevolucionPartida part;
		for (PartidaDevolucionVO concepto : conceptos) {
			part = new DevolucionPartida();
			part.setCantidad(concepto.getDevolucion());
			part.setProductoId(concepto.getPartida().getProducto().getIdProducto());
			part.setProducto(concepto.getPartida().getProducto());
			// The unit price comes from the line total divided by the quantity sold. For example,
			// an importe of 30 with a cantidad of 3 gives 10. A quotient that does not terminate,
			// such as 10/3, is rounded to DECIMAL128 precision.
			part.setPrecio(concepto.getPartida().getImporte().divide(concepto.getPartida().getCantidad(),
					MathContext.DECIMAL128));
			// The line amount is returned quantity times unit price. With the 10-per-unit example
			// above, returning 2 units gives 20.
			part.setImporte(part.getCantidad().multiply(part.getPrecio()));
			// Lines with a zero or negative return quantity are left out, so untouched lines never
			// reach the service.
			if (part.getCantidad() != null && part.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				dev.getPartidas().add(part);
			}
		}

		return dev;
	}

	@Override
	public void setEntidad(DevolucionSearchResult vo) {

	}

	@Override
	public DevolucionSearchResult getEntidad() {
		return null;
	}

	/**
	 * Resets the capture fields, but nota, tipo and imprimir keep their values. Setting almacen to
	 * null makes the form invalid until a warehouse is picked again.
	 */
	public void clearForm() {
		fecha.set(LocalDate.now());
		folio.set("");
		motivo.set("");
		almacen.set(null);
		Platform.runLater(conceptos::clear);
	}

	/**
	 * Only the date range goes back to today; searchResult keeps its rows until the next search.
	 */
	public void clearSearch() {
		inicio.set(LocalDate.now());
		fin.set(LocalDate.now());
	}

	@Override
	public void editEntidad(DevolucionSearchResult to) {
		setEntidad(to);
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

	public TipoVentaPos getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoVentaPos> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoVentaPos tipo) {
		this.tipo.set(tipo);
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

	public LocalDate getInicio() {
		return inicio.get();
	}

	public ObjectProperty<LocalDate> inicioProperty() {
		return inicio;
	}

	public void setInicio(LocalDate inicio) {
		this.inicio.set(inicio);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public PosVentaVO getNota() {
		return nota.get();
	}

	public ObjectProperty<PosVentaVO> notaProperty() {
		return nota;
	}

	public void setNota(PosVentaVO nota) {
		this.nota.set(nota);
	}

	public String getMotivo() {
		return motivo.get();
	}

	public StringProperty motivoProperty() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo.set(motivo);
	}

	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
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

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<TipoVentaPos> getTipos() {
		return tipos;
	}

	public ObservableList<PartidaDevolucionVO> getConceptos() {
		return conceptos;
	}

	public Command getExportarCommand() {
		return exportarCommand;
	}

	public Command getSearchNota() {
		return searchNota;
	}

	public CompositeValidator getBusquedaValidator() {
		return busquedaValidator;
	}

	public Validator getFolioBusquedaValidator() {
		return folioBusquedaValidator;
	}

	public Validator getFechaBusquedaValidator() {
		return fechaBusquedaValidator;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}

	/**
	 * The PDF is generated again from the sale id and opened from FILES, using the same
	 * after-the-last-'/' file name rule as saveCommand. A storage failure shows an error
	 * notification.
	 */
	public void abrirPdf(DevolucionSearchResult dev) {
		ResultadoWS rw = posService.generaPdfDevolucionByVenta(dev.getVentaId());
		final StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
				.setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(sr));
		} catch (StorageException e) {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Devoluciones", "No se pudo abrir el pdf", null));
		}
	}

	/**
	 * Success is judged by isSuccess here, not by resultado == 1. searchResult is not refreshed,
	 * so the new status shows only after another search.
	 */
	public void cancelarDecolucion(DevolucionSearchResult dev) {
		ResultadoWS rw = posService.cancelarDevolucion(dev.getId());
		if (rw.isSuccess()) {
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Devoluciones",
					"Se canceló la devolución ", null));
		} else {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Devoluciones",
					"Hubo un error al cancelar la devolución " + rw.getMensaje(), null));
		}
	}

}
