/*
 * Backs the DIOT report screen. It holds the report type, fiscal year and month as JavaFX
 * properties, keeps observable lists that feed the pickers, and creates its commands in
 * initialize, which must run before any command getter returns a usable command. Search only
 * clears results and warns that the report is file-only. Each of the two generate commands builds
 * a filter through getFiltro and passes it to reportesService.getEstadoFinancieroPdf. It then
 * reports the outcome in a notification, opening the downloaded copy on success or showing the
 * service's own message on failure.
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

public class ReporteDIOTModel extends AbstractReportModel<ReporteFinancieroRecordVO> {

    /**
     * Both service beans are looked up once, when the model is constructed, and every command run
     * shares them.
     */
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);

    private final ObjectProperty<ReporteContable> reporte = new SimpleObjectProperty<>();
    private final ObjectProperty<EjercicioTO> ejercicio = new SimpleObjectProperty<EjercicioTO>();
    private final ObjectProperty<MesReporte> mes = new SimpleObjectProperty<>();
    private final ObservableList<EjercicioTO> ejercicios = FXCollections.observableArrayList();
    private final ObservableList<MesReporte> meses = FXCollections.observableArrayList();

    /**
     * Both commands are assigned only in initialize, so their getters return null before that
     * call.
     */
    private Command generaPfCommand;
    private Command generaXlsCommand;

    @Override
    public void initialize() {
        // getFiltro sends this report id with every request. The years are loaded before
        // setEjercicioDefault so that the helper receives the populated list.
        this.reporte.set(ReporteContable.REPORTE_DIOT);
        this.ejercicios.addAll(this.contabilidadService.getEjercicios());
        // Month options come from the SIMPLE_MES_LARGO generator, applied to the current database
        // session.
        this.meses.addAll(MesReporteOpcion.SIMPLE_MES_LARGO.getGenerador().apply(SessionHelper.getDbSession()));
        ContabilidadHelper.setEjercicioDefault(ejercicios, this.ejercicio);
        this.mes.set(MesReporte.getCurrentMes());
        // The true flag makes mvvmFX run each action off the JavaFX thread, so all notification
        // work is posted back with Platform.runLater.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                searchResult.clear();
                Platform.runLater(() -> {
                    NotificationHelper.showErrorNotif(
                            "Reporte DIOT",
                            "Este reporte no esta disponible para pantalla, genere el archivo para ver la información.",
                            null);
                });
            }
        }, true);
        this.generaPfCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // The filter is built once per run from the values selected at that moment, so
                // later picker changes do not affect a request already under way. On result 1 the
                // message goes to DownloadHelper.downlowadTmp inside the runLater lambda, so the
                // download runs on the JavaFX thread. Any other result shows the message itself as
                // the error text.
                final FiltroReportesContablesVO filtro = getFiltro();
                final ResultadoWS rw = reportesService.getEstadoFinancieroPdf(filtro);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Reporte DIOT",
                                "Reporte DIOT generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Reporte DIOT", rw.getMensaje(), null);
                    });
                }
            }
        }, true);
        this.generaXlsCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Builds its own fresh filter and calls the same service method, reporting success
                // and failure in the same way as the action above.
                final FiltroReportesContablesVO filtro = getFiltro();
                final ResultadoWS rw = reportesService.getEstadoFinancieroPdf(filtro);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Reporte DIOT",
                                "Reporte DIOT generado.\nDa click para abrir",
                                FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Reporte DIOT", rw.getMensaje(), null);
                    });
                }
            }
        }, true);
    }

    /**
     * Returns a new filter on every call. Empty strings are the starting text, and null selections
     * are skipped. For example, year E with month name M gives "Ejercicio:
     * E&nbsp;&nbsp;M&nbsp;&nbsp;". A month without a year gives "M&nbsp;&nbsp;", because the
     * concatenation starts from the empty string. A null report leaves the report id unset.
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
     * Resets the year to its default and the month to the current one, then empties the results.
     * The report type and both option lists stay as they were.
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

    public Command getgeneraXlsCommand() {
        return generaXlsCommand;
    }
}
