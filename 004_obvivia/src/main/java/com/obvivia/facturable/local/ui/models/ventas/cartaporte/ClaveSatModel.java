/*
 * Backs a screen for picking ClaveProdServ keys. One pair of filters loads matching catalog keys
 * into clavesDisponibles as selectable wrappers, and a second pair searches the keys already saved
 * for the client into searchResult. Saving sends only the wrappers the user ticked, deleting sends
 * whatever is in clavesEliminados, and each outcome is shown as a notification. Commands are built
 * in initialize, which must run before any command is used. Save and search run off the FX thread
 * and hand each UI change back through Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.local.domain.config.CSClaveProdServMO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ClaveSatModel extends SimpleFormModel<CSClaveProdServVO>{

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * Filters for the catalog lookup in actualizaBusqueda; clearForm empties them and the checkbox
     * listener overwrites filtroClave.
     */
    private final StringProperty filtroDescripcion = new SimpleStringProperty();
    private final StringProperty filtroClave = new SimpleStringProperty();
    private final BooleanProperty chboxExistencia = new SimpleBooleanProperty(true);


    /**
     * Filters for the saved-key search; getSearchEntidad reads them and clearSearch resets them to
     * empty strings.
     */
    private final StringProperty ffiltroDescripcion = new SimpleStringProperty();
    private final StringProperty ffiltroClave = new SimpleStringProperty();

    /**
     * Catalog rows wrapped with a selection flag; only the selected ones are sent on save.
     */
    private final ObservableList<CSClaveProdServMO> clavesDisponibles = FXCollections.observableArrayList();
    /**
     * Keys to deactivate; this class only clears it, so the view fills it through
     * getClavesEliminados before deleteCommand runs.
     */
    private final ObservableList<CSClaveProdServVO> clavesEliminados = FXCollections.observableArrayList();

    public void initialize() {
        // The property starts true, but it is set to false before the listener is attached, so
        // this first change does not touch filtroClave.
        chboxExistencia.set(false);
        chboxExistencia.addListener((observable, oldValue, newValue) -> onChboxExistenciaChanged(observable, oldValue, newValue));

        // The true flag makes the command run its action in the background, which is why every UI
        // update below goes through Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                ResultadoWS rw = comExtService.saveCodigosClaveProdServCP(
                        clavesDisponibles.stream()
                                .filter(c -> c.isSelected())
                                .map(csClaveProdServMO -> {
                                    // Copies the wrapper's checkbox state onto the wrapped VO so
                                    // the service receives it; after the filter above this value
                                    // is always true.
                                    csClaveProdServMO.getEntidad().setSelected(csClaveProdServMO.isSelected());
                                    return csClaveProdServMO.getEntidad();
                                })
                                .collect(Collectors.toList()));

                // A resultado of 1 counts as success; clearForm then drops filters, selections and
                // both lists so the next lookup starts empty.
                if (rw.getResultado() == 1) {


                    Platform.runLater(() -> {
                        clearForm();
                        NotificationHelper.showConformationNotif("ClaveProdServ", "La clave fue guardada exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("ClaveProdServ", rw.getMensaje(), null));
                }
            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                // The ffiltro values are read when the command executes, so the results match the
                // filters as they stood at that moment.
                List<CSClaveProdServVO> resultados = comExtService.getCodigosClaveProdServClienteCP(getSearchEntidad());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(resultados);
                });
            }
        }, true);

        // Built without the background flag, so the service call runs on the thread that executes
        // the command; success is read from isSuccess rather than resultado, and no list is
        // reloaded afterwards.
        deleteCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
                ResultadoWS rw = comExtService.deleteCodigosClaveProdServCP(clavesEliminados);
                if (rw.isSuccess()) {

                    Platform.runLater(() -> NotificationHelper.showConformationNotif("ClaveProdServ", "La clave fue desactivada exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("ClaveProdServ", rw.getMensaje(), null));
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; the list is cleared first, so a service call that
     * throws leaves it empty, and each returned VO is wrapped in a new CSClaveProdServMO.
     */
    public void actualizaBusqueda() {

        clavesDisponibles.clear();
        CSClaveProdServVO csClaveProdServVO = new CSClaveProdServVO();
        csClaveProdServVO.setClave(filtroClave.get());
        csClaveProdServVO.setDescripcion(filtroDescripcion.get());
        clavesDisponibles.addAll(comExtService.getCodigosClaveProdServCP(csClaveProdServVO)
        .stream().map(csClaveProdServVO1 -> new CSClaveProdServMO(csClaveProdServVO1))
        .collect(Collectors.toList()));

    }

    /**
     * Only resets the saved-key filters; searchResult keeps its rows until searchCommand runs
     * again.
     */
    public void clearSearch() {
        ffiltroDescripcion.set("");
        ffiltroClave.set("");
    }

    @Override
    public CSClaveProdServVO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(CSClaveProdServVO csClaveProdServVO) {

    }

    /**
     * Builds the TO query from the ffiltro pair, separate from the VO that actualizaBusqueda
     * builds from the filtro pair.
     */
    private CSClaveProdServTO getSearchEntidad() {
        CSClaveProdServTO csClaveProdServTO = new CSClaveProdServTO();
        csClaveProdServTO.setClave(ffiltroClave.get());
        csClaveProdServTO.setDescripcion(ffiltroDescripcion.get());
        return csClaveProdServTO;
    }

    @Override
    public void editEntidad(CSClaveProdServVO csClaveProdServVO) {

    }

    /**
     * Setting chboxExistencia to false fires its listener only if it was true, which also blanks
     * filtroClave; clavesEliminados is emptied so a later delete does not resend old keys.
     */
    public void clearForm() {
        setEditingIndex(-1);
        filtroDescripcion.set("");
        filtroClave.set("");
        chboxExistencia.set(false);
        clavesEliminados.clear();
        clavesDisponibles.clear();
    }

    public String getFiltroDescripcion() {
        return filtroDescripcion.get();
    }

    public StringProperty filtroDescripcionProperty() {
        return filtroDescripcion;
    }

    public void setFiltroDescripcion(String filtroDescripcion) {
        this.filtroDescripcion.set(filtroDescripcion);
    }

    public String getFiltroClave() {
        return filtroClave.get();
    }

    public StringProperty filtroClaveProperty() {
        return filtroClave;
    }

    public void setFiltroClave(String filtroClave) {
        this.filtroClave.set(filtroClave);
    }

    public boolean isChboxExistencia() {
        return chboxExistencia.get();
    }

    public BooleanProperty chboxExistenciaProperty() {
        return chboxExistencia;
    }

    public void setChboxExistencia(boolean chboxExistencia) {
        this.chboxExistencia.set(chboxExistencia);
    }

    public String getFfiltroDescripcion() {
        return ffiltroDescripcion.get();
    }

    public StringProperty ffiltroDescripcionProperty() {
        return ffiltroDescripcion;
    }

    public void setFfiltroDescripcion(String ffiltroDescripcion) {
        this.ffiltroDescripcion.set(ffiltroDescripcion);
    }

    public String getFFiltroClave() {
        return ffiltroClave.get();
    }

    public StringProperty fFiltroClaveProperty() {
        return ffiltroClave;
    }

    public void setFFiltroClave(String ffiltroClave) {
        this.ffiltroClave.set(ffiltroClave);
    }

    public ObservableList<CSClaveProdServMO> getClavesDisponibles() {
        return clavesDisponibles;
    }

    public ObservableList<CSClaveProdServVO> getClavesEliminados() {
        return clavesEliminados;
    }

    // Con la casilla marcada el filtro de clave se fija en 01010101; al desmarcarla se limpia
    private void onChboxExistenciaChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // Ignores null and unchanged values; otherwise the checkbox's current value picks the
        // branch.
        if (newValue != null && (newValue != oldValue)) {
            if (chboxExistencia.get()) {
                filtroClave.set("01010101");
            } else {
                filtroClave.set("");
            }
        }

    }
}
