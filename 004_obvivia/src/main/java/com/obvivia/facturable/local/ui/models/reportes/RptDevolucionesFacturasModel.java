/*
 * Backs a report of returns made against invoices, filtered by a date range, invoice series, folio
 * text and document status. `initialize` fills the status and series pick lists and builds two
 * commands. The background search command sends the filters to the POS service, shows the rows in
 * `searchResult` and adds one invoice/return totals row to `sumResult`. The export command turns
 * those rows into key/value maps whose keys match the report columns, then hands the report to
 * `ExportUtils`. `clearSearch` resets the filters to today's date and the `AFECTADO` status.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptDevolucionesFacturasModel extends AbstractSumReportModel<ResultadoRptDevolucionesFacturas> {

    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

    /**
     * Both dates default to today, so the initial search covers a single day.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());

    private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
    private final StringProperty folio = new SimpleStringProperty();
    /**
     * The status always starts as `AFECTADO`, and the search reads its id on every run, so this
     * property must hold a value before searching.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.AFECTADO);

    private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
    private final ObservableList<EstatusDocumentoAdmin> allEstatus = FXCollections.observableArrayList();
    private Command exportarCommand;

    @Override
    public void initialize() {
        // The status choices come from `getEstatusOrdenCompra`, not from every value of the enum.
        allEstatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
        series.addAll(facturacionService.getSeriesFacturacion());

        // Runs in the background (`true` flag), so result lists are changed only inside
        // `Platform.runLater` blocks.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                PosVentaSearchRequest request = new PosVentaSearchRequest();
                // Unlike the credits report, the date range is always applied here; there is no
                // switch to turn it off.
                request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));

                // A null series leaves the series filter off the request. Otherwise the `FolioTO`
                // passes only its series string.
                if (serie.get() != null) {
                    request.setSerie(serie.get().getserie());
                }

                // Only null is skipped, so the empty string that `clearSearch` sets is still
                // passed as the folio filter.
                if (folio.get() != null) {
                    request.setFolio(folio.get());
                }

                request.setEstatusId(estatus.get().getId());

                // This is queued before the result-adding block below, and `runLater` runs tasks
                // in posting order, so the lists are cleared before new rows arrive.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });

                List<ResultadoRptDevolucionesFacturas> datos = posService.searchDevolucionesFacturas(request);
                Platform.runLater(() -> {
                    searchResult.addAll(datos);

                    BigDecimal totalDev = BigDecimal.ZERO;
                    BigDecimal totalFactura = BigDecimal.ZERO;

                    for (ResultadoRptDevolucionesFacturas res : searchResult) {
                        // Null amounts count as zero, so a row missing either amount still adds to
                        // the totals without failing. For example, returns of 40 and null give a
                        // return total of 40.
                        totalDev = totalDev.add(res.getTotalDevolucion() != null ? res.getTotalDevolucion() : BigDecimal.ZERO);
                        totalFactura = totalFactura.add(res.getTotalFactura() != null ? res.getTotalFactura() : BigDecimal.ZERO);
                    }

                    // The invoice total goes first and the return total second, which matches the
                    // column order of the two amount columns in the export.
                    sumResult.add(new SumRow("Totales", new BigDecimal[]{totalFactura, totalDev}));
                });
            }
        }, true);

        exportarCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The export runs only when a search has returned rows.
                if (searchResult.size() > 0) {
                    List<Columna> cols = new ArrayList<>();
                    // Each column's second argument is a key into the row maps built below.
                    // Renaming a key on one side without the other leaves that column empty.
                    cols.add(new Columna("Folio", "folio", 200));
                    cols.add(new Columna("Fecha Factura", "fechaF", 250));
                    cols.add(new Columna("Folio Devolucion", "folioDev", 250));
                    cols.add(new Columna("Fecha Devolucion", "fechaDev", 150));
                    cols.add(new Columna("Motivo", "motivo", 150));
                    cols.add(new Columna("Importe Factura", "importeF", 150, true));
                    cols.add(new Columna("Importe Devolucion", "importeDev", 150, true));

                    List<HashMap<String, Object>> data = new ArrayList<>();
                    searchResult.forEach(res -> {
                        HashMap<String, Object> row = new HashMap<>();
                        // The displayed folio is the series followed by the number, e.g. series
                        // "A" and folio 123 give "A123". A null series gives just "123".
                        row.put("folio", String.format("%s%s", res.getSerie() != null ? res.getSerie() : "", res.getFolio()));
                        row.put("fechaF", res.getFechaFactura());
                        // The return's own id is what fills the "Folio Devolucion" column.
                        row.put("folioDev", res.getId());
                        row.put("fechaDev", res.getFechaDevolucion());
                        row.put("motivo", res.getMotivo());
                        row.put("importeF", res.getTotalFactura());
                        row.put("importeDev", res.getTotalDevolucion());
                        data.add(row);
                    });

                    FReporte reporte = new FReporte();
                    reporte
                            .setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Devoluciones Facturas")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("devolucionesFacturas%d.xls"))
                            .setColumnas(cols)
                            .setData(data);
                    ExportUtils.export(reporte);
                }
            }
        }, true);
    }

    /**
     * Resets the filters to their defaults and empties the rows. The folio becomes an empty string
     * rather than null, and `sumResult` keeps its last totals row.
     */
    public void clearSearch() {
        fechaIni.set(LocalDate.now());
        fechaFin.set(LocalDate.now());
        estatus.set(EstatusDocumentoAdmin.AFECTADO);
        serie.set(null);
        folio.set("");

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

    public FolioTO getSerie() {
        return serie.get();
    }

    public ObjectProperty<FolioTO> serieProperty() {
        return serie;
    }

    public void setSerie(FolioTO serie) {
        this.serie.set(serie);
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

    public EstatusDocumentoAdmin getEstatus() {
        return estatus.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus.set(estatus);
    }

    public ObservableList<FolioTO> getSeries() {
        return series;
    }

    public ObservableList<EstatusDocumentoAdmin> getAllEstatus() {
        return allEstatus;
    }

    public Command getExportarCommand() {
        return exportarCommand;
    }

}
