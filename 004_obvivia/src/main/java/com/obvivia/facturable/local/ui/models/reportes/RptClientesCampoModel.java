/*
 * Backs the client sales report screen, which works over a date range. The search command runs in
 * the background, clears the on-screen rows and fetches `ClienteVentas` for the chosen range. The
 * export command sends the rows already on screen, not a fresh query, to the sales service to
 * build a spreadsheet. On success it downloads the temporary file named in the service message and
 * shows a notification that opens the file when clicked; on failure it shows an error
 * notification.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import lombok.Getter;

public class RptClientesCampoModel extends AbstractSumReportModel<ClienteVentas> {
    /**
     * Resolved at field initialization, so it is available before `initialize` runs.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    /**
     * Defaults to the Monday of the current ISO week; `clearSearch` restores this same default.
     */
    private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
    private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());

    @Getter
    private DelegateCommand exportCommand;

    public void initialize(){

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // `sumResult` is cleared here but never refilled by this model.
                Platform.runLater(() -> {
                    searchResult.clear();
                    sumResult.clear();
                });
                // Runs on the background thread, after the clear has been posted to the FX thread,
                // so the clear is applied before the new rows.
                List<ClienteVentas> vtas = ventasService.getReporteClientesCampo(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
                Platform.runLater(() -> searchResult.addAll(vtas));
            }
        },true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // `getMensaje()` is passed to `DownloadHelper.downlowadTmp` as the temporary file
                // to fetch; that download runs inside the `runLater` task, on the FX thread.
                ResultadoWS rw = ventasService.getReporteClientesCampoExcel(searchResult, new RangoFechasVO(fechaIni.get(), fechaFin.get()));
                if( rw.isSuccess()){
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Reporte Cientes", "Xls generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Reporte Clientes", "Hubo un error al generar el reporte", null));
                }
            }
        },true);
    }

    /**
     * Resets the dates to their defaults and clears the rows; `sumResult` is left as it is.
     */
    public void clearSearch(){
        fechaIni.set(LocalDate.now().with(DayOfWeek.MONDAY));
        fechaFin.set(LocalDate.now());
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


}
