/*
 * A JavaFX view model that searches, creates, cancels, regenerates, validates and exports
 * multiple-invoice collection payments through IFacturacionService. Each operation lives in a
 * mvvmFX DelegateCommand built in initialize(); most run on a background thread and hand UI work
 * back with Platform.runLater. Public wrappers such as borrarComprobante or regenerarComprobante
 * first store the target id (and the factoraje flag) in shared properties and then execute the
 * matching command, which reads those properties. Form data and validators come from a
 * CobranzaMultiplePaneModel that must be attached through setPaneModel before saving or clearing
 * the form.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaMultipleVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Form model whose entity is a PagoMultipleVO built by the pane model, and whose search rows are
 * BusquedaPagoMultipleVO results held in the inherited searchResult list.
 */
public class CobranzaMultipleModel extends ComplexFormModel<PagoMultipleVO, BusquedaPagoMultipleVO> {

    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private CobranzaMultiplePaneModel paneModel;
    /**
     * Target payment id shared by the delete, borrar, regenerar and regenerarPdf commands; callers
     * set it just before executing a command because the commands take no arguments.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * Chooses between the factoraje and regular delete service calls; only borrarComprobante sets
     * it, so deletePagoMultiple uses whatever value was last stored (false at start).
     */
    private final BooleanProperty factoraje = new SimpleBooleanProperty(false);
    private final ObjectProperty<ClienteBase> fcliente = new SimpleObjectProperty<>();
    /**
     * Search start date defaults to the Monday of the current ISO week: on a Thursday it is three
     * days back, on a Sunday six days back, on a Monday it is today.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
    private Command factorajeCommand;
    private Command regenerarCommand;
    private Command borrarCommand;
    private Command acuseCommand;
    private Command validacionSATCommand;
    private Command regenerarPdfCommand;
    private Command exportCommand;
    private Command zipCommand;

    /**
     * Builds all commands; must run before any wrapper method or getter, since they dereference
     * the command fields.
     */
    public void initialize() {
        // The true argument makes each command run its action off the FX thread, which is why the
        // list and notification updates below are posted with Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroPagoMultipleVO filtro = new FiltroPagoMultipleVO();
                // The client filter is optional; with no client selected the search covers every
                // client within the date range.
                if (fcliente.get() != null) {
                    filtro.setIdCliente(fcliente.get().getIdCliente());
                }
                filtro.setFechaInicial(finicial.get());
                filtro.setFechaFinal(ffinal.get());
                List<BusquedaPagoMultipleVO> cobros = facturacionService.getCobros(filtro);
                // The result list is replaced on the FX thread because it is likely bound to a
                // table, and the service call above has already finished by then.
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(cobros);
                });
            }
        }, true);
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Ids of zero or below are ignored silently, so no service call or notification
                // happens for an unset id.
                if (id.get() > 0) {
                    ResultadoWS rw;
                    if (factoraje.get()) {
                        rw = facturacionService.deletePagoMultipleFactoraje(id.get());
                    } else {
                        rw = facturacionService.deletePagoMultiple(id.get());
                    }
                    // Success here is judged by isSuccess(), while the other commands compare
                    // getResultado() against 1.
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cobro fue cancelado exitosamente", null));
                    } else {
                        Platform.runLater(() -> DialogHelper.showErrorDialog("Cobranza", rw.getMensaje(), null));
                    }
                }
            }
        }, true);
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                CobranzaMultipleVO vo = new CobranzaMultipleVO();
                // The entity comes from the pane model's current form state rather than a stored
                // copy.
                vo.setVo(getEntidad());
                //informacion Factoraje
                FactorajeDetalleTO factoraje = paneModel.getInformacionFactoraje();
                if (factoraje != null) {
                    vo.setRegimen(factoraje.getRegimenCliente());
                    vo.setCodigoPostal(factoraje.getCodigoPostal());
                    vo.setRfc(factoraje.getRfc());
                    vo.setRazonSocial(factoraje.getRazonsocial());
                }
                ResultadoWS rw = facturacionService.cobrar(vo);

                // A result of 1 means the payment was created; its valor is then used as the id
                // for fetching the PDF, whose storage path comes back in the mensaje.
                if (rw.getResultado() == 1) {
                    // The form is cleared right after a successful charge, before the PDF
                    // download, so a later download or print failure does not leave the saved data
                    // in the form.
                    Platform.runLater(() -> clearForm());
                    ResultadoWS rpdf = facturacionService.descargaPdfPagoMultiple(rw.getValor());
                    StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
                    // A print failure is only logged; the notification that opens the PDF is still
                    // shown afterwards.
                    if (paneModel.isImprimir()) {
                        try {
                            PrintHelper.printPdf(sr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Clicking the notification opens the local file resolved from the storage
                    // request for the downloaded PDF.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cobro fue generado.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", rw.getMensaje(), null));
                }

            }
        }, true);
        regenerarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Regenerates the CFDI for the id stored by regenerarComprobante; any non-1 result
                // is shown with the service message in a confirmation-style notice, not an error.
                ResultadoWS rw = facturacionService.regeneraComprobantePagoMultiple(id.get());
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cfdi fue regenerado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", rw.getMensaje(), null));
                }

            }
        }, true);
        regenerarPdfCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The first call's valor is passed to a second download call, and that second
                // result's mensaje is the path opened from the notification.
                ResultadoWS rw = facturacionService.descargaPdfPagoMultiple(id.get());
                if (rw.getResultado() == 1) {
                    ResultadoWS rpdf = facturacionService.descargaPdfPagoMultiple(rw.getValor());
                    StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El pdf de cobro fue regenerado.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", rw.getMensaje(), null));
                }

            }
        }, true);
        borrarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw;
                // Same branching as deleteCommand, but without the id check here;
                // borrarComprobante performs that check before executing.
                if (factoraje.get()) {
                    rw = facturacionService.deletePagoMultipleFactoraje(id.get());
                }else {
                    rw = facturacionService.deletePagoMultiple(id.get());
                }
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", "El cobro fue borrado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cobranza", rw.getMensaje(), null));
                }

            }
        }, true);
        acuseCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // Requires at least one selected row; only the first selected item's payment
                // document id is used.
                ResultadoWS rw = facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumentoPago());
                if (rw.isSuccess()) {
                    StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
                            .setSubFolder("acuses")
                            .setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/") + 1));
                    try {
                        // The acuse is looked up in the acuses subfolder of the session's FILES
                        // repository and opened with the desktop handler.
                        FileHelper.openFile(Storage.getInstance().getAsFile(sr));

                    } catch (StorageException e) {
                        NotificationHelper.showErrorNotif("Cobranza", "No se pudo abrir el acuse", null);
                    }
                } else {
                    NotificationHelper.showErrorNotif("Cobranza", rw.getMensaje(), null);
                }
            }
        }, true);
        validacionSATCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Only the document id is filled in; the SAT status check needs no other field of
                // the comprobante.
                ResultadoBusquedaComprobanteVO comprobante = new ResultadoBusquedaComprobanteVO();
                comprobante.setIdDocumento(selectedItemesProperty().get(0).getIdDocumentoPago());
                ResultadoWS rw = facturacionService.validarEstatusSATComprobante(comprobante);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", rw.getMensaje(), null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", rw.getMensaje(), null));
                }
            }
        }, true);
        // Built without the background flag, so the export runs on the calling thread; nothing
        // happens when the search list is empty.
        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (!searchResult.isEmpty()) {
                    // Each column's key must match a key put into the row maps below, otherwise
                    // that column stays empty in the report.
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Razón Social", "razonSocial", 300));
                    cols.add(new Columna("Fecha", "fecha", 100));
                    cols.add(new Columna("Monto", "monto", 60));
                    cols.add(new Columna("Moneda", "moneda", 300));
                    cols.add(new Columna("Estatus Doc.Pago", "estatus", 100));
                    cols.add(new Columna("Folio CFD", "folio", 60));
                    cols.add(new Columna("UUID", "uuid", 60));
                    cols.add(new Columna("Poliza", "poliza", 300));

                    List<Map<String, Object>> data = new ArrayList<>();
                    for (BusquedaPagoMultipleVO objeto : searchResult) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("razonSocial", objeto.getRazonSocial());
                        row.put("fecha", objeto.getFecha());
                        row.put("monto", objeto.getMonto());
                        row.put("moneda", objeto.getMoneda());
                        // A payment with a multiple-payment status uses
                        // EstatusDocumentoPagoMultiple; otherwise an individual status uses
                        // EstatusDocumentoPago; with both at zero the cell is empty. For example,
                        // multiple status 0 and individual status above 0 takes the second branch.
                        if(objeto.getIdEstatusDocumentoPago()>0 ){
                            row.put("estatus", objeto.getIdEstatusDocumentoPago()>0 ? EstatusDocumentoPagoMultiple.getById(objeto.getIdEstatusDocumentoPago()).getDescripcion() : "");
                        }else if(objeto.getIdEstatusDocumentoPagoIndividual() >0){
                            row.put("estatus", objeto.getIdEstatusDocumentoPagoIndividual()>0 ? EstatusDocumentoPago.getById(objeto.getIdEstatusDocumentoPagoIndividual()).getDescripcion() : "");
                        }else{
                            row.put("estatus","");
                        }
                        row.put("folio", objeto.getFolioYserie());
                        row.put("uuid", objeto.getUuidCfdPago());
                        row.put("poliza", objeto.getPoliza());
                        data.add(row);
                    }

                    FReporte reporte = new FReporte();
                    // The report header uses the session company's name and logo, and its subtitle
                    // is the current date and time.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Lista de Cobros")
                            .setSubTitulos(Arrays.asList(String.format("Al: %s ", LocalDateTime.now().format(Formatter.DATETIME_FORMAT))))
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("Cobros_%d.xls"))
                            .setColumnas(cols)
                            .setData(data);
                    // Export takes the report columns, rows and target file from the FReporte
                    // built above.
                    ExportUtils.export(reporte);

                }
            }
        });
        zipCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                List<StorageRequest> files = new ArrayList<>();
                // Each search row adds two entries, its XML and its PDF, so three rows give six
                // files in the zip.
                for (BusquedaPagoMultipleVO vo : searchResult) {
                    files.add(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".xml"));
                    files.add(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName() + ".pdf"));

                }
                ZipRequest request = new ZipRequest();
                // The zip is named with today's date in the TMP repository, so running it twice on
                // the same day reuses the same name.
                StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(String.format("cobros_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
                request.setFileNames(files).setZipName(srZ);
                try {
                    StorageHelper.zip(request);
                    // After zipping, the desktop browser opens the folder that contains the zip
                    // rather than the file itself.
                    Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
                } catch (StorageException e) {
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
                } catch (IOException e) {
                    NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
                }
            }
        }, true);
    }

    /**
     * Stores the id and runs deleteCommand, which cancels using the current factoraje flag and
     * re-checks that the id is positive.
     */
    public void deletePagoMultiple(int id) {
        if (id > 0) {
            this.id.set(id);
            deleteCommand.execute();
        }
    }

    /**
     * Setting the editing index to -1 leaves edit mode before the pane resets its fields.
     */
    public void clearForm() {
        setEditingIndex(-1);
        paneModel.clearForm();
    }

    /**
     * Restores the same filter defaults as the field initializers: no client, this week's Monday
     * to today, and an empty result list.
     */
    public void clearSearch() {
        fcliente.set(null);
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        searchResult.clear();
    }

    /**
     * Always read from the pane model, so it reflects whatever the user has entered so far.
     */
    @Override
    public PagoMultipleVO getEntidad() {
        return paneModel.getPagoMultiple();
    }

    @Override
    public void setEntidad(PagoMultipleVO pagoMultipleVO) {

    }

    public void setComprobanteSustituir(BusquedaPagoMultipleVO to) {
        paneModel.setComprobanteSustituir(to);
    }

    @Override
    public void editEntidad(BusquedaPagoMultipleVO vo) {
        setEntidad(findEntidad(vo));
    }

    @Override
    public PagoMultipleVO findEntidad(BusquedaPagoMultipleVO vo) {
        return null;
    }

    public CobranzaMultiplePaneModel getPaneModel() {
        return paneModel;
    }

    /**
     * Attaching the pane also adds its client, regimen, amount, payment form and total validators
     * to the form validator; calling it twice would add them again.
     */
    public void setPaneModel(CobranzaMultiplePaneModel paneModel) {
        this.paneModel = paneModel;
        formValidator.addValidators(paneModel.getClienteValidator(), paneModel.getRegimenValidator(), paneModel.getMontoValidator(), paneModel.getFormaValidator(), paneModel.getTotalValidator());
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

    public Integer getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(Integer id) {
        this.id.set(id);
    }

    /**
     * The company's own email is appended after the client emails from the service, so it comes
     * last; duplicates are not removed.
     */
    public List<String> getEmails(int docId) {
        final List<String> emails = facturacionService.getEmailClienteByDocumento(docId);
        emails.add(SessionHelper.getEmpresa().getEmail());
        return emails;
    }

    /**
     * Sends the CFD for the given document to every address in the list through the service.
     */
    public void enviaEmail(int docId, List<String> emails) {
        facturacionService.enviaCfdByEmail(docId, emails);
    }

    /**
     * Details are fetched by payment document id, but only when the row has a CFD payment id above
     * zero; otherwise null is returned.
     */
    public CfdTO showEntidad(BusquedaPagoMultipleVO busquedaPagoMultipleVO) {
        if (busquedaPagoMultipleVO.getIdCfdPago() > 0) {
            return facturacionService.getCobranzaDetalle(busquedaPagoMultipleVO.getIdDocumentoPago());
        }
        return null;
    }

    /**
     * Ids of zero or below are ignored; otherwise the id is stored for regenerarCommand, which
     * reads it when it runs.
     */
    public void regenerarComprobante(int idPagosMultiples) {
        if (idPagosMultiples > 0) {
            id.set(idPagosMultiples);
            regenerarCommand.execute();
        }
    }

    /**
     * Both the id and the factoraje flag are stored before execution, and the flag stays set for
     * later calls to deletePagoMultiple.
     */
    public void borrarComprobante(int idPagosMultiples, boolean factoraje) {
        if (idPagosMultiples > 0) {
            this.id.set(idPagosMultiples);
            this.factoraje.set(factoraje);
            borrarCommand.execute();
        }
    }

    public void regenerarPdfComprobante(int idPagosMultiples) {
        if (idPagosMultiples > 0) {
            id.set(idPagosMultiples);
            regenerarPdfCommand.execute();
        }
    }

    public Command getRegenerarCommand() {
        return regenerarCommand;
    }

    public Command getAcuseCommand() {
        return acuseCommand;
    }

    public Command getValidacionSATCommand() {
        return validacionSATCommand;
    }

    public Command getExportCommand() {
        return exportCommand;
    }

    public Command getZipCommand() {
        return zipCommand;
    }

    /**
     * Rows whose multiple-payment id is zero or below are not passed to the pane, unlike
     * setComprobanteSustituir, which passes any row.
     */
    public void sustituirComprobante(BusquedaPagoMultipleVO to) {
        if(to.getIdPagosMultiples()>0){
            paneModel.setComprobanteSustituir(to);
        }
    }
}
