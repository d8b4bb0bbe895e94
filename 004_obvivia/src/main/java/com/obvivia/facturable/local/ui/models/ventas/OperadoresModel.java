/*
 * Drives the operator search-and-edit screen. The f-prefixed filter properties build a query
 * object that a background search command sends to IComExtService, and the results replace the
 * inherited searchResult list on the JavaFX thread. The entity being edited is not held here:
 * getEntidad and setEntidad forward to an OperadoresPaneModel, so setPaneModel must be called
 * before clearForm, editEntidad or the delete and save commands run. initialize must run before
 * clearSearch, because it creates the commands that clearSearch triggers.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class OperadoresModel extends SimpleFormModel<OperadorTO> {

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * Owner of the form state. Every entity read or write in this class goes through it, so any
     * such call made while it is still null throws NullPointerException.
     */
    private OperadoresPaneModel paneModel;
    private final IntegerProperty id = new SimpleIntegerProperty();

    /**
     * Search filter fields bound to the search form; clearSearch resets them to 0 and empty
     * strings.
     */
    private final IntegerProperty fid = new SimpleIntegerProperty(0);
    private final StringProperty fnombre = new SimpleStringProperty();
    private final StringProperty fapaterno = new SimpleStringProperty();
    private final StringProperty famaterno = new SimpleStringProperty();
    private final StringProperty fclave = new SimpleStringProperty();
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty flicencia = new SimpleStringProperty();

    public void initialize() {

        // Passing true runs the service call off the JavaFX thread, so the list update is posted
        // back with Platform.runLater. clear and addAll run together in one runnable, so the old
        // rows are replaced by the new result set rather than appended to.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                var result = comExtService.searchOperadores(getSearchEntidad());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(result);
                });
            }
        }, true);

        // Created without the background flag, so the service call runs on the thread that
        // executes the command. It deletes the entity currently held by the pane. On success it
        // re-runs the search so the list reflects the change; on failure it shows the service's
        // message as an error notification.
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

                ResultadoWS rw = comExtService.deleteOperador(getEntidad());
                if (rw.isSuccess()) {
                    refreshSearch();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Operadores",
                            "El operador fue desactivado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Operadores", rw.getMensaje(), null));
                }

            }
        });
        // Runs in the background. A result code of exactly 1 counts as success and resets the form
        // through clearForm on the JavaFX thread; any other code shows the service's message.
        // OperadoresPaneModel's own save command differs: it keeps the form and stores the
        // returned id instead.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ResultadoWS rw = comExtService.saveOperador(getEntidad());

                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Operadores",
                            "El operador fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Operadores",
                            rw.getMensaje(), null));
                }
            }
        }, true);

    }

    /**
     * Resets every filter to its neutral value (0 for fid, empty strings elsewhere) and empties
     * the results at once. It then starts a fresh search with the blank filters; the new rows
     * arrive later through the search command's runLater.
     */
    public void clearSearch() {
        fid.set(0);
        fnombre.set("");
        fapaterno.set("");
        famaterno.set("");
        fclave.set("");
        frfc.set("");
        flicencia.set("");

        searchResult.clear();
        refreshSearch();
    }

    /**
     * Fires the background search and returns before the results are in.
     */
    private void refreshSearch() {
        searchCommand.execute();
    }

    /**
     * Builds a fresh query object on each call from the current filter values. The operator type
     * is always set to TipoOperador.OPERADOR, whatever the filters hold.
     */
    private OperadorTO getSearchEntidad(){
        var to = new OperadorTO();
        to.setNombre(fnombre.get());
        to.setApellidoPaterno(fapaterno.get());
        to.setApellidoMaterno(famaterno.get());
        to.setRfc(frfc.get());
        to.setCodigo(fclave.get());
        to.setNumLicencia(flicencia.get());
        to.setIdTipoOperador(TipoOperador.OPERADOR.getTipo());
        return to;
    }

    @Override
    public void setEntidad(OperadorTO entidad) {
        paneModel.setEntidad(entidad);
    }

    /**
     * Index -1 marks that no search row is being edited. A new OperadorTO is then pushed into the
     * pane, whose setEntidad turns any non-positive idOperador into id 0.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new OperadorTO());
    }

    @Override
    public OperadorTO getEntidad() {
        return paneModel.getEntidad();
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

    public OperadoresPaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(OperadoresPaneModel paneModel) {
        this.paneModel = paneModel;
    }

    /**
     * Uses only the id of the selected search row. The record is fetched again through findEntidad
     * and loaded into the pane, so the form shows what the service returns for that id.
     */
    @Override
    public void editEntidad(OperadorTO busquedaVo) {
        setEntidad(findEntidad(busquedaVo.getId()));
    }

    /**
     * Synchronous service lookup; whatever the service returns is passed straight on.
     */
    public OperadorTO findEntidad(int id) {
        return comExtService.getOperador(id);
    }

    public int getFid() {
        return fid.get();
    }

    public IntegerProperty fidProperty() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid.set(fid);
    }

    public String getFnombre() {
        return fnombre.get();
    }

    public StringProperty fnombreProperty() {
        return fnombre;
    }

    public void setFnombre(String fnombre) {
        this.fnombre.set(fnombre);
    }

    public String getFapaterno() {
        return fapaterno.get();
    }

    public StringProperty fapaternoProperty() {
        return fapaterno;
    }

    public void setFapaterno(String fapaterno) {
        this.fapaterno.set(fapaterno);
    }

    public String getFamaterno() {
        return famaterno.get();
    }

    public StringProperty famaternoProperty() {
        return famaterno;
    }

    public void setFamaterno(String famaterno) {
        this.famaterno.set(famaterno);
    }

    public String getFclave() {
        return fclave.get();
    }

    public StringProperty fclaveProperty() {
        return fclave;
    }

    public void setFclave(String fclave) {
        this.fclave.set(fclave);
    }

    public String getFrfc() {
        return frfc.get();
    }

    public StringProperty frfcProperty() {
        return frfc;
    }

    public void setFrfc(String frfc) {
        this.frfc.set(frfc);
    }

    public String getFlicencia() {
        return flicencia.get();
    }

    public StringProperty flicenciaProperty() {
        return flicencia;
    }

    public void setFlicencia(String flicencia) {
        this.flicencia.set(flicencia);
    }
}
