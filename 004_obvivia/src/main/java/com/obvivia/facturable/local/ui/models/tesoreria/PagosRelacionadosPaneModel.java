/*
 * Backs a read-only pane that shows the invoices covered by one multiple payment. setEntidad
 * copies the header data from a search row and reloads the invoice list for that payment from the
 * purchasing service. The export command turns the list into a report whose subtitles repeat the
 * header. initialize loads the currency catalog and creates both commands, and it must run before
 * busyProperty or the command getters are used.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PagosRelacionadosPaneModel implements PaneModel<BusquedaPagoMultipleVO> {

    private final IComprasService comprasService;
    private final ICatalogosService catalogosService;

    private final IntegerProperty documentoId = new SimpleIntegerProperty();
    private final StringProperty proveedor = new SimpleStringProperty();
    /**
     * Starts at BigDecimal.ONE and keeps that value until setEntidad copies in a payment amount.
     */
    private final ObjectProperty<BigDecimal> imp = new SimpleObjectProperty<>(BigDecimal.ONE);
    private final StringProperty moneda = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    /**
     * Exposed for binding through its property accessors; no method in this class reads it.
     */
    private final ObjectProperty<InformacionPagoProveedorVO> infoNotas = new SimpleObjectProperty<>();
    /**
     * Invoices related to the current payment; setEntidad replaces the whole list, and export
     * reads it.
     */
    private final ObservableList<InformacionPagoProveedorVO> notas = FXCollections.observableArrayList();
    private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command exportCommand;
    private final CompositeValidator formValidator = new CompositeValidator();

    public PagosRelacionadosPaneModel() {
        comprasService = BeanUtil.getBean(IComprasService.class);
        catalogosService = BeanUtil.getBean(ICatalogosService.class);
    }

    public void initialize() {
        // addAll appends, so each call to initialize adds the full catalog to whatever the list
        // already holds.
        monedas.addAll(catalogosService.getMonedas());

        // Runs in the background; its running state is what busyProperty exposes.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // An empty list exports nothing.
                if (!notas.isEmpty()) {
                    List<Columna> cols = new ArrayList<>();

                    // The second argument of each column names the map key that the rows below
                    // fill for that column.
                    cols.add(new Columna("fecha", "fechaFactura", 60));
                    cols.add(new Columna("Folio", "folio", 400));
                    cols.add(new Columna("Total", "totalFactura", 100));
                    cols.add(new Columna("Pagado", "importe", 300));
                    cols.add(new Columna("Saldo", "saldoFactura", 100));
                    cols.add(new Columna("Método de pago", "metodoPago", 300));

                    List<Map<String, Object>> data = new ArrayList<>();

                    for (InformacionPagoProveedorVO objeto : notas) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("fechaFactura", Formatter.DATE_FORMAT.format(objeto.getFechaFactura()));
                        // A blank serie gives just the folio, for example 123; otherwise the two
                        // are joined, as in A - 123.
                        if (objeto.getSerie().isEmpty()) {
                            row.put("folio", objeto.getFolio());
                        } else {
                            row.put("folio", objeto.getSerie() + " - " + objeto.getFolio());
                        }

                        // Amounts go in as the objects the invoice VO returns, while the date goes
                        // in as a string formatted above.
                        row.put("totalFactura", objeto.getTotalFactura());
                        row.put("importe", objeto.getImporte());
                        row.put("saldoFactura", objeto.getSaldoFactura());
                        row.put("metodoPago", objeto.getMetodoPago());
                        data.add(row);
                    }
                    FReporte reporte = new FReporte();
                    reporte
                            .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Pagos Relacionados")
                            .setSubTitulos(Arrays.asList(String.format("Razon Social: %s ", proveedor.get() != null ? proveedor.get() : ""),
                                    String.format("Fecha: %s ", fecha.get() != null ? Formatter.DATE_FORMAT.format(fecha.get()) : ""),
                                    String.format("Importe: %s ", imp.get() != null ? Formatter.MONEY_FORMAT.format(imp.getValue()) : ""),
                                    String.format("Moneda: %s ", moneda.get() != null ? moneda.get() : "")))
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("pagoRelacionados%d.xls"))
                            .setColumnas(cols)
                            .setData(data);

                    ExportUtils.export(reporte);

                }
            }
        }, true);
    }

    @Override
    public BusquedaPagoMultipleVO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(BusquedaPagoMultipleVO entidad) {
        // entidad must not be null, because its getters are called without a check.
        fecha.set(entidad.getFecha());
        proveedor.set(entidad.getRazonSocial());
        moneda.set(entidad.getMoneda());
        imp.set(entidad.getMonto());

        // Related invoices replace the earlier ones, so only this payment's invoices are listed.
        notas.setAll(comprasService.getInformacionPagosByPagosMultiples(entidad.getIdPagosMultiples()));
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public Command getExportCommand() {
        return exportCommand;
    }

    /**
     * Reports the status of the composite validator that callers can add to through
     * getFormValidator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reflects whether saveCommand is running; this needs initialize to have run first, since
        // saveCommand is created there.
        return saveCommand.runningProperty();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public String getProveedor() {
        return proveedor.get();
    }

    public StringProperty proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor.set(proveedor);
    }

    public BigDecimal getImp() {
        return imp.get();
    }

    public ObjectProperty<BigDecimal> impProperty() {
        return imp;
    }

    public void setImp(BigDecimal imp) {
        this.imp.set(imp);
    }

    public String getMoneda() {
        return moneda.get();
    }

    public StringProperty monedaProperty() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda.set(moneda);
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

    public InformacionPagoProveedorVO getInfoNotas() {
        return infoNotas.get();
    }

    public ObjectProperty<InformacionPagoProveedorVO> infoNotasProperty() {
        return infoNotas;
    }

    public void setInfoNotas(InformacionPagoProveedorVO infoNotas) {
        this.infoNotas.set(infoNotas);
    }

    /**
     * Returns the live list, so a table bound to it follows each setAll in setEntidad.
     */
    public ObservableList<InformacionPagoProveedorVO> getNotas() {
        return notas;
    }

    /**
     * Returns the live list that initialize fills from the catalog service.
     */
    public ObservableList<MonedaTO> getMonedas() {
        return monedas;
    }

}
