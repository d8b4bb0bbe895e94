/*
 * Drives the supplier payments screen, holding the search filters, the commands that run against
 * the purchasing and billing services, and a link to the pane model that owns the payment being
 * edited. A search reads the supplier and the date range into a payment filter and puts the
 * matching rows in the inherited searchResult list. Saving takes its entity from the pane model,
 * and export turns the current search rows into a report. setPaneModel must be called before
 * clearForm, getEntidad or a save, and initialize must run before any command is used.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagosProveedoresModel extends ComplexFormModel<PagoMultipleVO, BusquedaPagoMultipleVO> {

    private final IComprasService compraService;
    private final IFacturacionService facturacionService;
    /**
     * Holds the payment being captured and its validators; stays null until setPaneModel is
     * called.
     */
    private PagosProveedorPaneModel paneModel;

    /**
     * Id of the payment to delete; deleteCommand acts only when it is greater than zero.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final ObjectProperty<LocalDate> fechaVencimiento = new SimpleObjectProperty<>();

    private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();
    /**
     * with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week, so on a Wednesday the
     * range starts two days back and on a Sunday six days back.
     */
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
    private DelegateCommand exportCommand;
    private final ObservableList<ProductoExportacionVO> registrosExportacion = FXCollections.observableArrayList();

    public PagosProveedoresModel() {
        compraService = BeanUtil.getBean(IComprasService.class);
        facturacionService = BeanUtil.getBean(IFacturacionService.class);
    }

    public void initialize() {
        // The true flag makes mvvmFX run the action on a background thread, which is why the list
        // update below goes through Platform.runLater.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroPagoMultipleVO filtro = new FiltroPagoMultipleVO();
                // With no supplier chosen the id is left unset, so the search is limited by the
                // date range only.
                if (fproveedor.get() != null) {
                    filtro.setIdCliente(fproveedor.get().getIdProveedor());
                }
                filtro.setFechaInicial(finicial.get());
                filtro.setFechaFinal(ffinal.get());
                List<BusquedaPagoMultipleVO> pagos = compraService.getPagos(filtro);
                // The list is cleared and then refilled on the FX thread, so it shows only the
                // rows from the latest search.
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(pagos);
                });
            }
        }, true);

        // Has no background flag, so the action runs on the thread that calls execute, such as
        // through borrarComprobante.
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if (id.get() > 0) {
                    ResultadoWS rw = facturacionService.deletePagoMultiple(id.get());
                    // On failure the service message is shown in an error dialog; on success only
                    // a notification is shown and the search list is left unchanged.
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Pago Proveedor",
                                "El cobro fue eliminado exitosamente", null));
                    } else {
                        Platform.runLater(() -> DialogHelper.showErrorDialog("Pago Proveedor",
                                rw.getMensaje(), null));
                    }
                }
            }
        });

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // getEntidad asks the pane model for its current payment, so the pane model must
                // be set first.
                ResultadoWS rw = compraService.pagar(getEntidad());
                // A result of 1 counts as success and clears the form; any other value only shows
                // a notification and keeps the form data for another try.
                if(rw.getResultado() == 1){
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Proveedores", "Los pagos fueron guardados exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Proveedores", "Hubo un error al pagar los comprobantes", null));
                }

            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // With no search rows nothing is exported.
                if (!searchResult.isEmpty()) {
                    List<Columna> cols = new ArrayList<>();

                    // The second argument of each column is the map key read from the rows built
                    // below, so the razon social is stored under the key idCliente.
                    cols.add(new Columna("Razon Social", "idCliente", 400));
                    cols.add(new Columna("fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
                    cols.add(new Columna("Monto", "monto", 100));
                    cols.add(new Columna("Moneda", "moneda", 300));
                    cols.add(new Columna("Poliza", "poliza", 100));

                    List<Map<String, Object>> data = new ArrayList<>();

                    for (BusquedaPagoMultipleVO objeto : searchResult) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("idCliente", objeto.getRazonSocial());
                        // The date is formatted here, so the report gets a string rather than a
                        // LocalDate.
                        row.put("fecha", Formatter.DATE_FORMAT.format(objeto.getFecha()));
                        row.put("monto", objeto.getMonto());
                        row.put("moneda", objeto.getMoneda());
                        row.put("poliza", objeto.getPoliza());
                        data.add(row);
                    }
                    FReporte reporte = new FReporte();
                    // The subtitle shows the filter range currently held in finicial and ffinal,
                    // which may differ from the range used by the last search if the user changed
                    // the dates after searching.
                    reporte
                            .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Pago a Proveedores")
                            .setSubTitulos(Arrays.asList(String.format("Rango: %s - %s", finicial.get().format(Formatter.DATE_FORMAT), ffinal.get().format(Formatter.DATE_FORMAT))))
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("pagoProveedores%d.xls"))
                            .setColumnas(cols)
                            .setData(data);

                    ExportUtils.export(reporte);

                }
            }
        }, true);
    }

    /**
     * Sets the editing index to -1 and has the pane model clear its own fields; calling this
     * before setPaneModel throws a NullPointerException.
     */
    public void clearForm() {
        setEditingIndex(-1);
        paneModel.clearForm();
    }

    @Override
    public PagoMultipleVO getEntidad() {
        return paneModel.getPagoMultiple();
    }

    @Override
    public void setEntidad(PagoMultipleVO vo) {
    }

    @Override
    public void editEntidad(BusquedaPagoMultipleVO vo) {
        setEntidad(findEntidad(vo));
    }

    @Override
    public PagoMultipleVO findEntidad(BusquedaPagoMultipleVO busquedaPagoMultipleVO) {
        return null;
    }

    /**
     * Passes the filter of supplier invoices to the pane model, which loads it as its entity.
     */
    public void cargarFiltro(FiltroCfdProveedorPorPagar filtro) {
        paneModel.setEntidad(filtro);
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

    public LocalDate getFechaVencimiento() {
        return fechaVencimiento.get();
    }

    public ObjectProperty<LocalDate> fechaVencimientoProperty() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(LocalDate fechaVencimiento) {
        this.fechaVencimiento.set(fechaVencimiento);
    }

    public PagosProveedorPaneModel getPaneModel() {
        return paneModel;
    }

    /**
     * Each call adds the pane model's supplier, amount, payment form and total validators to the
     * inherited form validator.
     */
    public void setPaneModel(PagosProveedorPaneModel paneModel) {
        this.paneModel = paneModel;
        formValidator.addValidators(paneModel.getProveedorValidator(),
                paneModel.getMontoValidator(),
                paneModel.getFormaValidator(),
                paneModel.getTotalValidator());
    }

    /**
     * Restores the same defaults as the field initializers, from Monday of this week through
     * today, and clears the results.
     */
    public void clearSearch() {
        fproveedor.set(null);
        finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal.set(LocalDate.now());
        searchResult.clear();
    }

    /**
     * Ids of zero or less are ignored; otherwise the id is stored before execute so that
     * deleteCommand reads it.
     */
    public void borrarComprobante(int idPagosMultiples) {
        if (idPagosMultiples > 0) {
            id.set(idPagosMultiples);
            deleteCommand.execute();
        }
    }

    public ProveedorVO getFProveedor() {
        return fproveedor.get();
    }

    public ObjectProperty<ProveedorVO> fproveedorProperty() {
        return fproveedor;
    }

    public void setFproveedor(ProveedorVO fproveedor) {
        this.fproveedor.set(fproveedor);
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

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

}
