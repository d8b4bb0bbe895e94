/*
 * Backs a form for trailer records. A set of edit properties (id, subtype, plate, economic number)
 * feeds getEntidad for save and delete, and a parallel set of filter properties feeds
 * getSearchEntidad for searches. initialize must run before any command is used, since it fills
 * the subtype list, registers the plate and subtype validators and creates the save, search and
 * delete commands inherited from SimpleFormModel. Each command sends a RemolqueTO to
 * IComExtService, then writes the outcome back to searchResult or the form and shows a
 * notification on the JavaFX thread. setEntidad and clearForm move a record into and out of the
 * edit properties.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SubTipoRemolque;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemolquesModel extends SimpleFormModel<RemolqueTO> {

    /**
     * Both services are looked up once per instance through BeanUtil when the model is
     * constructed.
     */
    private final ICatalogosService catalogsServices = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * Edit-form state; an id of 0 means no stored record, and getEntidad then sends the record
     * without an id.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<SubTipoRemolque> tipoRemolques = new SimpleObjectProperty<>();
    private final StringProperty placa = new SimpleStringProperty();
    private final StringProperty numero = new SimpleStringProperty();

    /**
     * Filter state for searches, kept apart from the edit fields so that editing a record does not
     * change the search criteria.
     */
    private final IntegerProperty fId = new SimpleIntegerProperty(0);
    private final ObjectProperty<SubTipoRemolque> ftipoRemolques = new SimpleObjectProperty<>();
    private final StringProperty fplaca = new SimpleStringProperty();
    private final StringProperty fnumero = new SimpleStringProperty();

    /**
     * Choices for the subtype selectors, filled with every SubTipoRemolque value by initialize.
     */
    private final ObservableList<SubTipoRemolque> tipos = FXCollections.observableArrayList();

    private Validator placaValidator;
    private Validator tipoValidator;

    public void initialize() {
        tipos.addAll(SubTipoRemolque.values());

        // Both validators join the inherited formValidator, so the form stays invalid while the
        // plate is empty or no subtype is chosen.
        placaValidator = ValidationUtils.createNotEmptyValidator(placa, "La placa del remolque es requerida");
        tipoValidator = ValidationUtils.createNotNullValidator(tipoRemolques, "El tipo de remolque es requerido");

        formValidator.addValidators(placaValidator, tipoValidator);

        // The second argument true makes mvvmFX run the action in a background thread, which is
        // why every UI update below is wrapped in Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = comExtService.saveRemolque(getEntidad());
                // Only a resultado of exactly 1 counts as saved: the service's valor is written to
                // id and clearForm then empties the form, all on the JavaFX thread. Any other
                // value shows the service message as an error.
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        id.set(rw.getValor());
                        clearForm();
                        NotificationHelper.showConformationNotif("Remolques", "El remolque fue guardado exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Remolques", rw.getMensaje(), null));
                }
            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The service call runs off the JavaFX thread; the list is cleared and refilled on
                // the JavaFX thread, so a view bound to it gets the change notifications there.
                List<RemolqueTO> remolques = comExtService.getRemolques(getSearchEntidad());
                Platform.runLater(() -> {
                    searchResult.clear();
                    searchResult.addAll(remolques);
                });
            }
        }, true);

        // Built without the background flag, so the action runs on the thread that executes the
        // command, and refreshSearch repeats the current filter search so the deactivated record
        // drops out of searchResult. Success here is judged by isSuccess rather than by a
        // resultado of 1.
        deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = comExtService.deleteRemolque(getEntidad());
                if (rw.isSuccess()) {
                    refreshSearch();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Remolques", "El remolque fue desactivado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Remolques", rw.getMensaje(), null));
                }
            }
        });

    }

    /**
     * Resets every filter to empty or null and reruns the search, so searchResult ends up holding
     * whatever the service returns for an empty filter. The service call runs on the calling
     * thread.
     */
    public void clearSearch() {
        fId.set(0);
        fplaca.set("");
        fnumero.set("");
        ftipoRemolques.set(null);

        searchResult.clear();
        refreshSearch();
    }

    /**
     * Builds the filter from plate, economic number and subtype. The subtype is translated through
     * its clave into a CSubTipoRem and left unset when no subtype is chosen.
     */
    private RemolqueTO getSearchEntidad() {
        RemolqueTO to = new RemolqueTO();

        to.setPlaca(fplaca.get());
        to.setNumeroEconomico(fnumero.get());

        if (ftipoRemolques.get() != null) {
            to.setSubTipoRem(CSubTipoRem.fromValue(ftipoRemolques.get().getClave()));
        }

        return to;
    }

    private void refreshSearch() {
        searchResult.clear();
        searchResult.addAll(comExtService.getRemolques(getSearchEntidad()));
    }

    /**
     * A non-positive id is not copied and is forced back to 0, so for example -3 becomes 0 and the
     * record goes to the service without an id. The subtype is mapped from the enum back to
     * CSubTipoRem.
     */
    @Override
    public RemolqueTO getEntidad() {
        RemolqueTO entidad = new RemolqueTO();

        if (id.get() > 0) {
            entidad.setId(id.get());
        } else {
            id.set(0);
        }

        entidad.setPlaca(getPlaca());
        entidad.setNumeroEconomico(getNumero());
        entidad.setSubTipoRem(SubTipoRemolque.fromEnumToCSubTipoRem(getTipoRemolques()));

        return entidad;
    }

    /**
     * Loads a record into the edit properties, storing ids of 0 or less as 0. The record must
     * carry a subtype, since its value is read without a null check to pick the matching
     * SubTipoRemolque.
     */
    @Override
    public void setEntidad(RemolqueTO remolqueTO) {
        if (remolqueTO.getId() > 0) {
            id.set(remolqueTO.getId());
        } else {
            id.set(0);
        }
        placa.set(remolqueTO.getPlaca());
        numero.set(remolqueTO.getNumeroEconomico());

        tipoRemolques.set(SubTipoRemolque.fromClaveToSubTipoRemolque(
            remolqueTO.getSubTipoRem().value()));
    }

    @Override
    public void editEntidad(RemolqueTO busquedaVo) {
        setEntidad(busquedaVo);
    }

    /**
     * Fetches a single record from the service by id without touching the form.
     */
    public RemolqueTO findEntidad(int id) {
        return comExtService.getRemolque(id);
    }

    /**
     * Sets the editing index to -1 and empties the edit fields; the filter fields and searchResult
     * are left as they are.
     */
    public void clearForm() {
        setEditingIndex(-1);

        id.set(0);
        placa.set("");
        numero.set("");
        tipoRemolques.set(null);
    }


    public SubTipoRemolque getTipoRemolques() {
        return tipoRemolques.get();
    }

    public ObjectProperty<SubTipoRemolque> tipoRemolquesProperty() {
        return tipoRemolques;
    }

    public void setTipoRemolques(SubTipoRemolque tipoRemolques) {
        this.tipoRemolques.set(tipoRemolques);
    }

    public String getPlaca() {
        return placa.get();
    }

    public StringProperty placaProperty() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa.set(placa);
    }

    public ObservableList<SubTipoRemolque> getTipos() {
        return tipos;
    }

    public SubTipoRemolque getFtipoRemolques() {
        return ftipoRemolques.get();
    }

    public ObjectProperty<SubTipoRemolque> ftipoRemolquesProperty() {
        return ftipoRemolques;
    }

    public void setFtipoRemolques(SubTipoRemolque ftipoRemolques) {
        this.ftipoRemolques.set(ftipoRemolques);
    }

    public String getFplaca() {
        return fplaca.get();
    }

    public StringProperty fplacaProperty() {
        return fplaca;
    }

    public void setFplaca(String fplaca) {
        this.fplaca.set(fplaca);
    }

    public String getNumero() {
        return numero.get();
    }

    public StringProperty numeroProperty() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero.set(numero);
    }

    public String getFnumero() {
        return fnumero.get();
    }

    public StringProperty fnumeroProperty() {
        return fnumero;
    }

    public void setFnumero(String fnumero) {
        this.fnumero.set(fnumero);
    }

    public Validator getPlacaValidator() {
        return placaValidator;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }
}
