/*
 * Backs the panel that captures merchandise descriptions for one product. Four bound text
 * properties hold the brand, model, submodel and serial number being typed. agregar turns them
 * into a DescripcionEspecificaTO stamped with the current product id and appends it to a shared
 * observable list. The save command sends that same list to the foreign-trade service. setEntidad
 * seeds the product id and any existing descriptions, and initialize must run before the command,
 * the validators or busyProperty are used, since all are created there.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Implementación del {@link PaneModel} para el panel de captura de descripciones de mercancia.
 */
public class DescripcionesModel implements PaneModel<ObservableList<DescripcionEspecificaTO>> {
    /**
     * Services are fetched from BeanUtil when the model is constructed, so the bean context must
     * be ready by then; the save command calls comExtService.
     */
    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * Product id that every description belongs to: setEntidad sets it, agregar copies it into
     * each new TO, and save sends it with the list; it stays 0 until setEntidad runs.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty marca = new SimpleStringProperty();
    private final StringProperty modelo = new SimpleStringProperty();
    private final StringProperty submodelo = new SimpleStringProperty();
    private final StringProperty noSerie = new SimpleStringProperty();

    private Validator marcaValidator;
    private Validator modeloValidator;
    private Validator submodeloValidator;
    private Validator noserieValidator;


    /**
     * Single instance returned by both getEntidad and getLista; setEntidad clears and refills it
     * rather than replacing it, so existing bindings keep seeing updates.
     */
    private final ObservableList<DescripcionEspecificaTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();

    /**
     * Groups the four not-empty checks for the capture fields and is exposed through
     * getaddValidator; agregar itself does not consult it.
     */
    private CompositeValidator altaRegistroValidator = new CompositeValidator();


    public void initialize() {
        marcaValidator = ValidationUtils.createNotEmptyValidator(marca, "La Marca es requerida");
        modeloValidator = ValidationUtils.createNotEmptyValidator(modelo, "El Modelo es requerido");
        submodeloValidator = ValidationUtils.createNotEmptyValidator(submodelo, "El submodelo es requerido");
        noserieValidator = ValidationUtils.createNotEmptyValidator(noSerie, "El No. Serie es requerido");

        altaRegistroValidator.addValidators(marcaValidator, modeloValidator, submodeloValidator, noserieValidator);

        saveCommand = new DelegateCommand(
                () -> new Action() {
                    @Override
                    protected void action()  {
                        // An empty list skips the service call and shows no notification.
                        if(lista.size() > 0){
                            // Sends a new ArrayList built from the observable list, so the service
                            // receives a plain list of the current descriptions along with the
                            // product id.
                            ResultadoWS rw = comExtService.saveDescripcionesEspecificas(id.get(), new ArrayList<>(lista.stream().collect(Collectors.toList())));
                            // Notifications go through Platform.runLater so they are shown on the
                            // JavaFX application thread whichever thread runs the action; the
                            // error text appends the service's mensaje.
                            if(rw.isSuccess())
                                Platform.runLater(() -> NotificationHelper.showConformationNotif("Descripciones de Mercancia", "Las descripciones fueron guardadas exitosamente", null));
                            else
                                Platform.runLater(() -> NotificationHelper.showErrorNotif("Descripciones de Mercancia", "Error al guardar descripciones. " + rw.getMensaje(), null));
                        }
                    }
                }
        );
    }

    @Override
    public ObservableList<DescripcionEspecificaTO> getEntidad() {
        return lista;
    }

    /**
     * Precondition: entidad needs at least one element, because every branch reads entidad.get(0),
     * and an empty list throws IndexOutOfBoundsException after the empty addAll.
     */
    @Override
    public void setEntidad(ObservableList<DescripcionEspecificaTO> entidad) {
        lista.clear();
        // A lone entry whose idDescripcion is null or not positive only supplies the product id.
        // For example, one TO with idDescripcion 0 and idProducto 15 leaves lista empty and id at
        // 15, while idDescripcion 7 would also put that TO in lista. Any other size copies every
        // entry and takes the id from the first.
        if (entidad.size() == 1) {
            if (entidad.get(0).getIdDescripcion() == null || entidad.get(0).getIdDescripcion() <= 0) {
                id.set(entidad.get(0).getIdProducto());
            }else{
                lista.addAll(entidad);
                id.set(entidad.get(0).getIdProducto());
            }
        }else {
            lista.addAll(entidad);
            id.set(entidad.get(0).getIdProducto());
        }

    }

    /**
     * Resets the capture fields to empty strings rather than null, ready for the next entry.
     */
    public void clearForm(){
        marca.set("");
        modelo.set("");
        submodelo.set("");
        noSerie.set("");
    }


    public String getMarca() {
        return marca.get();
    }

    public StringProperty marcaProperty() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca.set(marca);
    }

    public String getModelo() {
        return modelo.get();
    }

    public StringProperty modeloProperty() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo.set(modelo);
    }

    public String getSubModelo() {
        return submodelo.get();
    }

    public StringProperty submodeloProperty() {
        return submodelo;
    }

    public void setSubModelo(String submodelo) {
        this.submodelo.set(submodelo);
    }

    public String getNoSerie() {
        return noSerie.get();
    }

    public StringProperty noSerieProperty() {
        return noSerie;
    }

    public void setNoSerie(String noSerie) {
        this.noSerie.set(noSerie);
    }


    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getMarcaValidator() {
        return marcaValidator;
    }

    public Validator getModeloValidator() {
        return modeloValidator;
    }

    public Validator getSubModeloValidator() {
        return submodeloValidator;
    }

    public Validator getNoSerieValidator() {
        return noserieValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public CompositeValidator getaddValidator() { return altaRegistroValidator;}

    public ObservableList<DescripcionEspecificaTO> getLista(){ return lista;}

    /**
     * Builds the TO from the current field values, appends it, and only then clears the form;
     * clearing first would store empty strings.
     */
    public void agregar() {
        DescripcionEspecificaTO to = new DescripcionEspecificaTO();
        to.setIdProducto(id.get());
        to.setMarca(marca.get());
        to.setModelo(modelo.get());
        to.setSubmodelo(submodelo.get());
        to.setNumeroSerie(noSerie.get());

        lista.add(to);
        clearForm();
    }

    /**
     * Busy while the save command runs; saveCommand is null until initialize, so calling this
     * earlier throws NullPointerException.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
