/*
 * Backs the SAT policy-listing report screen. It holds the chosen report type, fiscal year and
 * month as JavaFX properties for the view to bind, plus the lists that fill the year and month
 * pickers. initialize must run first, because it loads those lists, sets the defaults and creates
 * both commands. The search command only clears results and warns that the report has no on-screen
 * view. The generate command turns the current selections into a filter through getFiltro, asks
 * the reports service for the file and, on success, shows a notification that opens the downloaded
 * copy.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporteOpcion;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.helpers.ContabilidadHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ListadoPolizasSATModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

    /**
     * Both service beans are resolved once, when the model is constructed, and every command run
     * reuses them.
     */
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<EjercicioTO>();
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

    /**
     * Assigned only in initialize, so getgeneraPdfCommand returns null until that method has run.
     */
    private Command generaPfCommand;

    @Override
    public void initialize() {
        // getFiltro copies this report id into every filter. The ejercicios list is filled before
        // setEjercicioDefault so that the helper receives the loaded years.
        this.reporte.set(ReporteContable.LISTADO_POLIZAS_XML);
        this.ejercicios.addAll(this.contabilidadService.getEjercicios());
        // Month options come from the PERIDOS_AJUSTE_MES_LARGO generator, applied to the current
        // database session.
        this.meses.addAll(MesReporteOpcion.PERIDOS_AJUSTE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
        ContabilidadHelper.setEjercicioDefault(ejercicios, this.ejercicio);
        this.mes.set(MesReporte.getCurrentMes());
        // The true flag makes mvvmFX run the action on a background thread, which is why every
        // notification is posted through Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                searchResult.clear();
                Platform.runLater(() -> {
                    NotificationHelper.showErrorNotif(
                            "Listado de Pólizas SAT",
                            "Este reporte no esta disponible para pantalla, genere el archivo para ver la información.",
                            null);
                });
            }
        }, true);
        this.generaPfCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // A result of 1 counts as success, and the message is then passed to
                // DownloadHelper.downlowadTmp. That call sits inside the runLater lambda, so it
                // runs on the JavaFX thread when the notification is built. Any other result shows
                // a fixed error text and ignores the message.
                ResultadoWS rw = reportesService.getEstadoFinancieroPdf(getFiltro());
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Listado de Pólizas SAT",
                                "Listado de Pólizas SAT generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Listado de Pólizas SAT",
                                "Hubo un error al generar el listado de pólizas SAT", null);
                    });
                }
            }
        }, true);
    }

    /**
     * Builds a new filter from the current selections on every call. Text fields start as empty
     * strings and each null selection is skipped. With year E and month name M the display text is
     * "Ejercicio: E&nbsp;&nbsp;M&nbsp;&nbsp;"; with no year it is only "M&nbsp;&nbsp;"; with
     * neither it stays empty. A null report leaves the report id unset.
     */
    private FiltroReportesContablesVO getFiltro() {
        FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
        filtro.setFiltroCuentas("");
        filtro.setFiltros("");
        if (this.reporte.get() != null) {
            filtro.setIdReporte(this.reporte.get().getId());
        }
        if (this.ejercicio.get() != null) {
            filtro.setIdEjercicio(this.ejercicio.get().getIdEjercicio());
            filtro.setEjercicio(this.ejercicio.get().getEjercicio());
            filtro.setFiltros("Ejercicio: " + filtro.getEjercicio() + "&nbsp;&nbsp;");
        }
        if (this.mes.get() != null) {
            filtro.setFiltroMeses(this.mes.get().getValue());
            // The month name and two non-breaking spaces are appended to the fiscal-year text.
            filtro.setFiltros(filtro.getFiltros().concat(this.mes.get().getMes()).concat("&nbsp;&nbsp;"));
        }
        return filtro;
    }

    /**
     * Restores the default year and the current month and empties the results. The report type and
     * both option lists are left unchanged.
     */
    @Override
    public void clearSearch() {
        ContabilidadHelper.setEjercicioDefault(ejercicios, this.ejercicio);
        this.mes.set(MesReporte.getCurrentMes());
        this.searchResult.clear();
    }

    /**
     * Getters and Setters
     */
    public ReporteContable getReporte() {
        return this.reporte.get();
    }

    public ObjectProperty<ReporteContable> reporteProperty() {
        return this.reporte;
    }

    public void setReporte(ReporteContable reporte) {
        this.reporte.set(reporte);
    }

    public EjercicioTO getEjercicio() {
        return this.ejercicio.get();
    }

    public ObjectProperty<EjercicioTO> ejercicioProperty() {
        return this.ejercicio;
    }

    public void setEjercicio(EjercicioTO ejercicio) {
        this.ejercicio.set(ejercicio);
    }

    public MesReporte getMes() {
        return this.mes.get();
    }

    public ObjectProperty<MesReporte> mesProperty() {
        return this.mes;
    }

    public void setMes(MesReporte mes) {
        this.mes.set(mes);
    }

    public ObservableList<EjercicioTO> getEjercicios() {
        return this.ejercicios;
    }

    public ObservableList<MesReporte> getMeses() {
        return this.meses;
    }

    public Command getgeneraPdfCommand() {
        return generaPfCommand;
    }
}
