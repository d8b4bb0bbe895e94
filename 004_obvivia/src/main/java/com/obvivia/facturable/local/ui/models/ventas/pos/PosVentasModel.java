/*
 * Backs a JavaFX screen that searches desktop point-of-sale sales by date range and optional
 * status, seller, client and user filters, lists the matching rows with a totals row, and acts on
 * them. initialize must run first: it fills the choice lists from the services and the session,
 * then builds the search, Excel export, PDF export, print and cancel commands, and the command
 * getters return null until then. The inherited searchResult and sumResult lists are the shared
 * state: the search command fills them, and export and print read searchResult. Per-row actions
 * (open or regenerate the ticket PDF, invoice, email, cancel, detail lookups) call the services
 * with the sale id.
 */
package com.obvivia.facturable.local.ui.models.ventas.pos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail.FormatoParametro;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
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

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PosVentasModel extends AbstractSumReportModel<VentaCampoVO> {
	/**
	 * Services are looked up through BeanUtil when the model is constructed, so the bean context
	 * must already be available at that point.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
	/**
	 * Both dates start as today; the search sends them as a date range, and the Excel export
	 * widens the end to 23:59:59 of fechaFin.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<EstatusVenta> estatus = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
	/**
	 * Passed as the second argument to deleteVenta when a sale is cancelled; it defaults to true.
	 */
	private final BooleanProperty revertirSalida = new SimpleBooleanProperty(true);
	private final ObservableList<EstatusVenta> estatuses = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	/**
	 * Sale id read by cancelarCommand; 0 means no sale is selected, and cancelar is what sets it.
	 */
	private final LongProperty idDoc = new SimpleLongProperty(0);

	private Command exportCommand;
	private Command exportPdfCommand;
	private Command imprimirCommand;
	private Command cancelarCommand;

	@Override
	public void initialize() {		
		// These calls append to the lists, so running initialize twice duplicates every entry.
		estatuses.addAll(EstatusVenta.values());
		vendedores.addAll(ventasService.getAllVendedores());
		clientes.addAll(facturacionService.getClientesFacturacion());
		usuarios.addAll(SessionHelper.getUsuariosEmpresa().values());
		
		// The true flag makes the mvvmfx DelegateCommand run the action on a background thread,
		// which is why every change to the observable lists is posted through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// This clear is queued on the FX thread before the runLater that adds the new
				// rows, so the new results never get wiped.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				// The sale type is always POS_DESKTOP, and each filter left unselected (null) is
				// omitted from the request.
				PosVentaSearchRequest request = new PosVentaSearchRequest();
				request.setTipo(TipoVentaPos.POS_DESKTOP);
				request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
				if(estatus.get()!=null)request.addEstatus(estatus.get());
				
				if(vendedor.get()!=null)request.setVendedorId(vendedor.get().getIdVendedor());
				if(cliente.get()!=null)request.setClienteId(cliente.get().getIdCliente());
				if(usuario.get()!=null)request.setUsuarioVentaId(usuario.get().getIdUsuario());
				
				// When the service returns null, the lists stay cleared and no totals row is
				// added.
				List<VentaCampoVO> vos = ventasService.getReporteCampo(request);
				if (vos != null) {
					// The totals row sums total and pagado over all rows; for rows with totals
					// 100.00 and 50.50 and paid amounts 100.00 and 0, it holds 150.50 and 100.00,
					// and an empty list gives two zeros.
					SumRow totales = new SumRow("Total",
							new BigDecimal[] {
									vos.stream().map(VentaCampoVO::getTotal).reduce(BigDecimal.ZERO,
											BigDecimal::add),
											vos.stream().map(VentaCampoVO::getPagado).reduce(BigDecimal.ZERO,
													BigDecimal::add) });
					Platform.runLater(() -> {
						searchResult.addAll(vos);
						sumResult.add(totales);
					});
				}

			}
		}, true);

		exportCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Does nothing when there are no results; the column list below is the spreadsheet
				// layout, and the second argument of each Columna is the VentaCampoVO field it
				// reads.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Folio", "folio", 40));
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Código", "codigoCliente", 40));
					cols.add(new Columna("Cliente", "cliente", 150));
					cols.add(new Columna("Total", "total", 55, true, true));
					cols.add(new Columna("Pagado", "pagado", 55, true, true));
					cols.add(new Columna("Estatus", "estatus", 60));
					cols.add(new Columna("Vendedor", "vendedor", 150));
					cols.add(new Columna("TipoPago", "tipoPago", 70));
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte Notas de Venta")
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
									.setFileName("notas_ventas%d.xls"))
							.setLogo(SessionHelper.getLogo()).setColumnas(cols).setData(searchResult);
					// Only the seller filter is printed as a subtitle; status, client and user
					// filters do not appear in the export.
					if (getVendedor() != null)
						reporte.getSubTitulos().add(String.format("Vendedor: %s", getVendedor().getNombreCompleto()));
					// The range covers whole days: from 00:00 on fechaIni to 23:59:59 on fechaFin.
					reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					ExportUtils.export(reporte);

				}
			}
		}, true);

		exportPdfCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				if (searchResult.size() > 0) {
					try {
						// generaPdf returns the path of the written file, and the notification
						// offers to open it; an ExportException is shown as an error notification
						// instead.
						String out = generaPdf(
								new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("tickets_ventas%d.pdf"));
						Platform.runLater(() -> NotificationHelper.showConformationNotif("",
								RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out)));
					} catch (ExportException e) {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al generar el pdf", e.getMessage(),
								null));
					}
				}
			}
		}, true);

		imprimirCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				if (searchResult.size() > 0) {
					// The same StorageRequest goes to generaPdf and to PrintHelper, so the printer
					// reads the file that was just written.
					StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
							.setFileName("tickets_ventas%d.pdf");
					try {
						generaPdf(sr);
						PrintHelper.printPdf(sr);
					} catch (ExportException e) {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al generar el pdf para impresion",
								e.getMessage(), null));
					} catch (Exception e) {						
						// Any failure other than ExportException is only printed to the stack
						// trace, with no notification to the user.
						e.printStackTrace();
					} 

				}
			}
		}, true);

		cancelarCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// Reads idDoc at execution time, so cancelar must set it first; a value of 0 or
				// less only warns that no note is selected.
				if (idDoc.get() > 0) {
					ResultadoWS rw = posService.deleteVenta(idDoc.get(),revertirSalida.get());
					// Here success is a result code of 1, while other methods in this class check
					// isSuccess; on failure the server message is shown as is.
					if (rw.getResultado() == 1) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Nota de Venta",
								"La nota fue cancelada exitosamente", null));
					}else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Nota de Venta",rw.getMensaje(), null));
					}
				} else {
					Platform.runLater(() -> NotificationHelper.showWarningNotif("Nota de Venta", "No hay una nota seleccionada",
							null));
				}
			}
		}, true);
	}

	/**
	 * Builds the PDF layout from the current searchResult and returns what the exporter gives
	 * back, which callers use as the file path. It differs from the Excel layout: the seller
	 * column is 80 wide instead of 150, there is no payment-type column and no company name, the
	 * range uses plain dates, and the params map stays empty.
	 */
	private String generaPdf(StorageRequest sr) throws ExportException {
		Map<String, Object> params = new HashMap<>();
		PdfDynExporter reporter = new PdfDynExporter();
		List<Columna> cols = new ArrayList<>();
		cols.add(new Columna("Folio", "folio", 40));
		cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
		cols.add(new Columna("Código", "codigoCliente", 40));
		cols.add(new Columna("Cliente", "cliente", 150));
		cols.add(new Columna("Total", "total", 55, true, true));
		cols.add(new Columna("Pagado", "pagado", 55, true, true));
		cols.add(new Columna("Estatus", "estatus", 60));
		cols.add(new Columna("Vendedor", "vendedor", 80));
		FReporte reporte = new FReporte().setColumnas(cols).setTitulo("Reporte de tickets de ventas")
				.setRango(new RangoFechasVO(getFechaIni(), getFechaFin())).setLogo(SessionHelper.getLogo()).setArchivo(sr)
				.setData(searchResult).setParams(params);
		
		return reporter.export(reporte);
	}

	/**
	 * Resets the dates to today and clears the seller, user and rows; estatus, cliente and the
	 * totals row keep their values. The rows are cleared on the calling thread, so this must be
	 * called from the FX thread.
	 */
	public void clearSearch() {
		fechaIni.set(LocalDate.now());
		fechaFin.set(LocalDate.now());
		vendedor.set(null);
		usuario.set(null);
		searchResult.clear();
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

	public EstatusVenta getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusVenta> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus.set(estatus);
	}

	public ObservableList<EstatusVenta> getEstatuses() {
		return estatuses;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	/**
	 * Performs the same lookup as getHistoricoVo, but takes the sale id directly.
	 */
	public PosVentaHistoricoVO getVentaCompleta(long id) {
		return posService.getVentaHistoricoById(id);
		
	}

	public Command getExportCommand() {
		return exportCommand;
	}

	public ClienteBase getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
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

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public UsuarioAdminTO getUsuario() {
		return usuario.get();
	}

	public ObjectProperty<UsuarioAdminTO> usuarioProperty() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario.set(usuario);
	}

	/**
	 * Getter for revertirSalida, the flag sent to deleteVenta on cancellation.
	 */
	public boolean isRevetirSalida() {
		return revertirSalida.get();
	}

	public BooleanProperty revertirSalidaProperty() {
		return revertirSalida;
	}

	public void setRevertirSalida(boolean revertirSalida) {
		this.revertirSalida.set(revertirSalida);
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	public Command getExportPdfCommand() {
		return exportPdfCommand;
	}

	public Command getImprimirCommand() {
		return imprimirCommand;
	}

	public PosVentaHistoricoVO getHistoricoVo(VentaCampoVO vo) {
		
		return posService.getVentaHistoricoById(vo.getId());

		
	}

	public void abrirPdf(VentaCampoVO vo) {
		try {
			// On success, the service returns the stored file name in getMensaje, which is read
			// from the FILES repository and opened; a result that is not a success does nothing.
			ResultadoWS rw = posService.getVentaPdf(vo.getId());
			if (rw.isSuccess()) {
				FileHelper.openFile(
						Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje())));
			}
		} catch (StorageException e) {
			// the stored pdf could not be read, generate it again
			regenerarPdf(vo.getId());
		}
	}

	/**
	 * Asks the server to rebuild the ticket PDF and then fetches and opens it once more; a second
	 * read failure shows an error instead of retrying again.
	 */
	public void regenerarPdf(long id) {
		ResultadoWS rw = posService.regeneraVentaPdf(id);
		
		// A result code of 1 means the regeneration succeeded; any other value means it failed.
		if (rw.getResultado() == 1) {
			
			try {
				ResultadoWS rw2 = posService.getVentaPdf(id);
				if (rw2.isSuccess()) {
					FileHelper.openFile(Storage.getInstance()
							.getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw2.getMensaje())));
				}
			} catch (StorageException e1) {
				NotificationHelper.showErrorNotif("Ticket de Venta", "No se pudo abrir el pdf", null);				
			}
		
			
		} else {
			NotificationHelper.showErrorNotif("Ticket de Venta", "No se pudo regenerar el pdf", null);
		}
		
	}

	public void facturarVenta(long id) {
		// Notifications are posted with runLater, so this can be called from a background thread.
		ResultadoWS rw = posService.facturarVenta(id);
		if (rw.isSuccess()) {
			Platform.runLater(
					() -> NotificationHelper.showConformationNotif("Ticket de Venta", "Venta facturada exitosamente", null));
		} else {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Ticket de Venta",
					"Hubo un error al facturar la venta " + rw.getMensaje(), null));
		}
	}

	public List<String> getEmails(int clienteId) {
		// Appends the company email after the client's addresses, modifying the list the service
		// returned, so that list must be mutable.
		List<String> emails = ventasService.getEmailCliente(clienteId);
		emails.add(SessionHelper.getEmpresa().getEmail());
		return emails;
	}

	public void enviaEmail(VentaCampoVO to, List<String> emails) {
		// Loads the full client record so that its business name and RFC can fill the email
		// template, together with the folio, formatted total and date taken from the row.
		ClienteEdicionVO cliente = ventasService.getClienteById(to.getClienteId());
		Map<FormatoParametro, String> params = new HashMap<>();

		params.put(FormatoParametro.CLIENTE_RS, cliente.getRazonSocial());
		params.put(FormatoParametro.CLIENTE_RFC, cliente.getRfc());
		params.put(FormatoParametro.FOLIO, to.getFolio());
		params.put(FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
		params.put(FormatoParametro.FECHA, Formatter.DATE_FORMAT.format(to.getFecha()));

		// Sends the historical sale with the REMISION format; only success is notified, and a
		// failed result gives the user no message.
		ResultadoWS rw = ventasService.enviaEmailFoliado(new EnviaFoliado(getHistoricoVo(to), FormatosEmail.REMISION, emails, params));
		if (rw.isSuccess()) {
			NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null);
		}
	}

	public void cancelar(long idDoc) {
		// The id must be set before execute, because the command runs on a background thread and
		// reads idDoc when it starts.
		this.idDoc.set(idDoc);
		cancelarCommand.execute();
	}

	public PosVentaEncabezadoConPagoVO getConPagoVo(VentaCampoVO vo) {		
		// Fetches the sale header together with its payment data from the POS service, using the
		// row's id.
		return posService.getVentaEncabezadoConPagoVOById(vo.getId());		
	}

}
