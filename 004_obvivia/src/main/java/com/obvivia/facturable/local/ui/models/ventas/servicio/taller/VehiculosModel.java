/*
 * Backs a vehicle search screen and its edit form. The filter properties feed searchCommand, which
 * builds a VehiculoClienteVO holding only the filters that are filled in, queries IServicioAuto
 * and refills searchResult on the FX thread. This model keeps no form entity of its own:
 * setEntidad and getEntidad forward to a VehiculosPaneModel, so setPaneModel must be called before
 * clearForm, editEntidad or a save. initialize must run before any command is used.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class VehiculosModel extends ComplexFormModel<VehiculoCliente, VehiculoClienteVO> {

    /**
     * Fetched from BeanUtil once at construction and shared by the search and save commands.
     */
    private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
    /**
     * Owns the real form fields; it stays null until setPaneModel, and every entity access
     * dereferences it.
     */
    private VehiculosPaneModel paneModel;
    //Filtros de la vista
    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * Customer filter; null and "" both count as no filter in searchCommand.
     */
    private final StringProperty fclicente = new SimpleStringProperty();
    private final StringProperty fplacas = new SimpleStringProperty();
    private final StringProperty fmotor = new SimpleStringProperty();
    /**
     * Year filter; 0, the default, and negative values are skipped, so a year filter only applies
     * when the value is positive.
     */
    private final IntegerProperty fanio = new SimpleIntegerProperty();
    private final StringProperty fmarca = new SimpleStringProperty();
    private final StringProperty fmodelo = new SimpleStringProperty();

    public VehiculosModel() {
    }

    public void initialize() {
        // The true flag makes the action run in the background, so list changes go through
        // Platform.runLater. The clear is posted before the service call and the add after it, so
        // on the FX thread old rows disappear before new ones arrive.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                Platform.runLater(() -> searchResult.clear());
                // Each filter is copied only when set, so an empty form sends a VO with none of
                // these setters applied, and the service decides what that returns.
                VehiculoClienteVO filtro = new VehiculoClienteVO();
                if (fclicente.get() != null && !fclicente.get().isEmpty()) {
                    filtro.setCliente(fclicente.get());
                }

                if (fplacas.get() != null && !fplacas.get().isEmpty()) {
                    filtro.setPlacas(fplacas.get());
                }

                if (fmotor.get() != null && !fmotor.get().isEmpty()) {
                    filtro.setNoMotor(fmotor.get());
                }

                // For example, fanio 2015 leads to setAnio(2015), while 0 leaves the year on the
                // VO untouched.
                if (fanio.get() > 0) {
                    filtro.setAnio(fanio.get());
                }

                if (fmarca.get() != null && !fmarca.get().isEmpty()) {
                    filtro.setMarca(fmarca.get());
                }

                if (fmodelo.get() != null && !fmodelo.get().isEmpty()) {
                    filtro.setModelo(fmodelo.get());
                }
                // Runs off the FX thread; resultados is captured for the later runLater that adds
                // it to searchResult.
                List<VehiculoClienteVO> resultados = servicioAuto.searchVehiculosCliente(filtro);
                Platform.runLater(() -> searchResult.addAll(resultados));
            }
        }, true);

        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

        // Background save; getEntidad builds a new VehiculoCliente from the pane's current fields
        // on every call.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = servicioAuto.saveVehiculoCliente(getEntidad());
                // Only a resultado of 1 counts as success; any other value shows the service's own
                // message in the same kind of notification.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        // The clear is posted before the success notice, so the form is blank by
                        // the time the notice shows.
                        clearForm();
                    });
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Vehículos", "El vehículo fue guardado exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Vehículos", rw.getMensaje(), null);
                    });
                }
            }
        }, true);
    }

    @Override
    public void setEntidad(VehiculoCliente entidad) {
        // Forwarding keeps the pane model as the single holder of form state, and it throws a
        // NullPointerException if setPaneModel was never called.
        this.paneModel.setEntidad(entidad);
    }

    public void clearForm() {
        // Setting -1 and then pushing an empty VehiculoCliente makes the pane copy that blank
        // entity into all of its fields.
        this.setEditingIndex(-1);
        this.setEntidad(new VehiculoCliente());
    }

    public void clearSearch() {
    }

    @Override
    public VehiculoCliente getEntidad() {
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

    public VehiculosPaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(VehiculosPaneModel paneModel) {
        this.paneModel = paneModel;
    }

    @Override
    public void editEntidad(VehiculoClienteVO vo) {
        // A VehiculoClienteVO is accepted directly as a VehiculoCliente, so editing a search row
        // loads that row's values without another fetch.
        this.setEntidad(vo);
    }

    @Override
    public VehiculoCliente findEntidad(VehiculoClienteVO vo) {
        // No lookup takes place; the search row itself is returned as the entity.
        return vo;
    }

    public String getFclicente() {
        return fclicente.get();
    }

    public StringProperty fclicenteProperty() {
        return fclicente;
    }

    public void setFclicente(String ncliente) {
        this.fclicente.set(ncliente);
    }

    public String getFplacas() {
        return fplacas.get();
    }

    public StringProperty fplacasProperty() {
        return fplacas;
    }

    public void setFplacas(String fplacas) {
        this.fplacas.set(fplacas);
    }

    public String getFmotor() {
        return fmotor.get();
    }

    public StringProperty fmotorProperty() {
        return fmotor;
    }

    public void setFmotor(String fmotor) {
        this.fmotor.set(fmotor);
    }

    public int getFanio() {
        return fanio.get();
    }

    public IntegerProperty fanioProperty() {
        return fanio;
    }

    public void setFanio(int fanio) {
        this.fanio.set(fanio);
    }

    public String getFmarca() {
        return fmarca.get();
    }

    public StringProperty fmarcaProperty() {
        return fmarca;
    }

    public void setFmarca(String fmarca) {
        this.fmarca.set(fmarca);
    }

    public String getFmodelo() {
        return fmodelo.get();
    }

    public StringProperty fmodeloProperty() {
        return fmodelo;
    }

    public void setFmodelo(String fmodelo) {
        this.fmodelo.set(fmodelo);
    }

}
