/*
 * Holds the editable fields of a single customer vehicle as JavaFX properties, converts them to
 * and from VehiculoCliente, and validates them. initialize must run first: it builds the
 * validators, loads the clientes and modelos lists, installs a listener that reloads contactos
 * whenever cliente changes, and creates saveCommand, which busyProperty relies on. setEntidad maps
 * stored ids back to objects by searching those lists, so an id that is not in a list ends up as a
 * null selection. getEntidad creates a new VehiculoCliente on each call, and saveCommand sends it
 * and keeps the returned id so that later entities carry that id.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.caching.CacheCatalogos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class VehiculosPaneModel implements PaneModel<VehiculoCliente> {

    /**
     * Services are fetched from BeanUtil once, when the object is constructed.
     */
    private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * 0 means no saved record; getEntidad copies the id only when it is positive.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
    private final ObjectProperty<ContactoTO> contacto = new SimpleObjectProperty<>();
    private final StringProperty placas = new SimpleStringProperty();
    private final StringProperty noMotor = new SimpleStringProperty();
    private final IntegerProperty kilometraje = new SimpleIntegerProperty();
    private final IntegerProperty anio = new SimpleIntegerProperty();
    private final StringProperty color = new SimpleStringProperty();
    private final ObjectProperty<ModeloVehiculoVO> modelo = new SimpleObjectProperty<>();
    private final StringProperty comentarios = new SimpleStringProperty();

    /**
     * Holds the formatter most recently created by getFormatter.
     */
    private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>();

    /**
     * These lists are lookup sources for setEntidad: clientes and modelos are filled once in
     * initialize, and contactos is refilled for each selected customer.
     */
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
    private final ObservableList<ModeloVehiculoVO> modelos = FXCollections.observableArrayList();

    /**
     * Stays null until initialize runs; busyProperty dereferences it.
     */
    private Command saveCommand;

    private Validator clienteValidator;
    private Validator placasValidator;
    private Validator modeloValidator;
    private Validator colorValidator;
    /**
     * Year check, created with createMayorCeroValidator.
     */
    private Validator anioloValidator;

    /**
     * Combines all five field validators; formValidation exposes their combined status.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public VehiculosPaneModel() {
    }

    public void initialize() {
        //Inicializando validations
        clienteValidator = ValidationUtils.createNotNullValidator(cliente, "El cliente es requerido");
        // Placas uses the not-empty helper, while cliente, modelo and color use the not-null
        // helper.
        placasValidator = ValidationUtils.createNotEmptyValidator(placas, "Las placas son requeridas");
        modeloValidator = ValidationUtils.createNotNullValidator(modelo, "El modelo es requerido");
        colorValidator = ValidationUtils.createNotNullValidator(color, "El color es requerido");
        // An IntegerProperty defaults to 0 and is never null, so the year needs a
        // greater-than-zero check instead of a null check.
        anioloValidator = createMayorCeroValidator(anio, "El Año es requerido");
        formValidator.addValidators(clienteValidator, placasValidator, modeloValidator, colorValidator, anioloValidator);

        // Both loads run synchronously on the thread that calls initialize.
        clientes.addAll(facturacionService.getClientesFacturacion());
        // The models are flattened out of the cached brand list, so each ModeloVehiculoVO carries
        // its own marcaId.
        modelos.addAll(ModeloVehiculoVO.fromMarcasList(CacheCatalogos.INSTANCE.getMarcas()));
        // A null customer leaves the previous contact list in place; otherwise contacts are
        // reloaded for the new customer's idCliente.
        cliente.addListener(((ObservableValue<? extends ClienteBase> observable, ClienteBase oldValue, ClienteBase newValue) -> {
            if (newValue != null) {
                if (oldValue != newValue) {
                    contactos.clear();
                    contactos.addAll(catalogosService.getContactosByTipo(TipoContacto.CLIENTE, newValue.getIdCliente()));
                }
            }
        }));
        //Inicializando comandos
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Built without the background flag; id is updated on the calling thread, and the
                // notifications are still posted with runLater.
                VehiculoCliente to = getEntidad();
                ResultadoWS rw = servicioAuto.saveVehiculoCliente(to);
                if (rw.getResultado() == 1) {
                    // Storing the returned valor means the next getEntidad carries this id instead
                    // of leaving it unset.
                    id.set(rw.getValor());
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Vehículo", "El vehículo fue guardado exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Vehículo", rw.getMensaje(), null);
                    });
                }
            }
        });
    }

    @Override
    public VehiculoCliente getEntidad() {
        VehiculoCliente entidad = new VehiculoCliente();
        // When id is 0, the entity's id is left unset.
        if (id.get() > 0) {
            entidad.setId(id.get());
        }
        if (cliente.get() != null) {
            entidad.setClienteId(cliente.get().getIdCliente());
        }
        if (contacto.get() != null) {
            entidad.setContactoId(contacto.get().getIdContacto());
        }
        // Text and number fields are copied as they are, including null strings and zero numbers.
        entidad.setPlacas(placas.get());
        entidad.setNoMotor(noMotor.get());
        entidad.setKilometraje(kilometraje.get());
        entidad.setAnio(anio.get());
        entidad.setColor(color.get());
        // The selected model supplies both modeloId and marcaId, so the brand needs no field of
        // its own.
        if (modelo.get() != null) {
            entidad.setModeloId(modelo.get().getId());
            entidad.setMarcaId(modelo.get().getMarcaId());
        }
        entidad.setComentarios(comentarios.get());
        return entidad;
    }

    @Override
    public void setEntidad(VehiculoCliente entidad) {
        // Any non-positive id is normalised to 0, which marks the form as unsaved.
        if (entidad.getId() > 0) {
            id.set(entidad.getId());
        } else {
            id.set(0);
        }
        if (entidad.getClienteId() > 0) {
            // For example, clienteId 7 selects the first loaded ClienteBase whose idCliente
            // matches; if none is loaded, cliente becomes null.
            cliente.set(clientes.stream().filter(z -> z.getIdCliente() == entidad.getClienteId()).findFirst().orElse(null));
        } else {
            cliente.set(null);
        }
        // Cliente is set first so its listener has already reloaded contactos for that customer;
        // reversing the order would search the previous customer's contacts.
        if (entidad.getContactoId() > 0) {
            contacto.set(contactos.stream().filter(z -> z.getIdContacto().intValue() == entidad.getContactoId()).findFirst().orElse(null));
        } else {
            contacto.set(null);
        }
        this.placas.set(entidad.getPlacas());
        this.noMotor.set(entidad.getNoMotor());
        this.kilometraje.set(entidad.getKilometraje());
        this.anio.set(entidad.getAnio());
        this.color.set(entidad.getColor());
        if (entidad.getModeloId() > 0) {
            // The model is resolved from the flattened modelos list, and an unmatched id gives
            // null.
            modelo.set(modelos.stream().filter(z -> z.getId() == entidad.getModeloId()).findFirst().orElse(null));
        } else {
            modelo.set(null);
        }
        this.comentarios.set(entidad.getComentarios());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        // Returns the composite's status object for all five validators together.
        return formValidator.getValidationStatus();
    }

    public Validator getPlacasValidator() {
        return placasValidator;
    }

    public Validator getModeloValidator() {
        return modeloValidator;
    }

    public Validator getClienteValidator() {
        return clienteValidator;
    }

    public Validator getColorValidator() {
        return colorValidator;
    }

    public Validator getAnioValidator() {
        return anioloValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // The form counts as busy while a save runs; this requires that initialize has created
        // saveCommand.
        return saveCommand.runningProperty();
    }

    public ClienteBase getCliente() {
        return cliente.get();
    }

    public ObjectProperty<ClienteBase> clienteProperty() {
        return cliente;
    }

    public void setCliente(ClienteBase cliente) {
        this.cliente.set(cliente);
    }

    public ContactoTO getContacto() {
        return contacto.get();
    }

    public ObjectProperty<ContactoTO> contactoProperty() {
        return contacto;
    }

    public void setContacto(ContactoTO contacto) {
        this.contacto.set(contacto);
    }

    public String getPlacas() {
        return placas.get();
    }

    public StringProperty placasProperty() {
        return placas;
    }

    public void setPlacas(String placas) {
        this.placas.set(placas);
    }

    public String getNoMotor() {
        return noMotor.get();
    }

    public StringProperty noMotorProperty() {
        return noMotor;
    }

    public void setNoMotor(String noMotor) {
        this.noMotor.set(noMotor);
    }

    public int getKilometraje() {
        return kilometraje.get();
    }

    public IntegerProperty kilometrajeProperty() {
        return kilometraje;
    }

    public void setKilometraje(int kilometraje) {
        this.kilometraje.set(kilometraje);
    }

    public int getAnio() {
        return anio.get();
    }

    public IntegerProperty anioProperty() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio.set(anio);
    }

    public String getColor() {
        return color.get();
    }

    public StringProperty colorProperty() {
        return color;
    }

    public void setColor(String color) {
        this.color.set(color);
    }

    public ModeloVehiculoVO getModelo() {
        return modelo.get();
    }

    public ObjectProperty<ModeloVehiculoVO> modeloProperty() {
        return modelo;
    }

    public void setModelo(ModeloVehiculoVO modelo) {
        this.modelo.set(modelo);
    }

    public String getComentarios() {
        return comentarios.get();
    }

    public StringProperty comentariosProperty() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios.set(comentarios);
    }

    public ObservableList<ClienteBase> getClientes() {
        return clientes;
    }

    public ObservableList<ContactoTO> getContactos() {
        return contactos;
    }

    public ObservableList<ModeloVehiculoVO> getModelos() {
        return modelos;
    }

    public TextFormatter<?> getFormatter() {
        UnaryOperator<TextFormatter.Change> placaFilter = change -> {
            String input = change.getText();
            // \w* allows only letters, digits and underscores, and it matches empty text. For
            // example, pasting "AB-1" is rejected as a whole because of the dash, while deletions
            // always pass. Returning null discards the edit.
            if (input.matches("\\w*") || change.isDeleted()) {
                return change;
            }
            return null;
        };
        // A new formatter is built on each call and replaces the stored one, so every text field
        // that calls this gets its own instance.
        formatter.set(new TextFormatter<>(placaFilter));
        return formatter.get();
    }

    public ObjectProperty<TextFormatter<?>> formatterProperty() {
        return formatter;
    }

    public void setFormatter(TextFormatter<?> formatter) {
        this.formatter.set(formatter);
    }

    public Validator createMayorCeroValidator(IntegerProperty property, String message) {
        // The check passes only when the value is greater than 0: anio 0, the default, fails with
        // the given message, while 2019 passes. Any IntegerProperty can use this validator.
        return new FunctionBasedValidator<>(property,
                input -> {
                    return input.intValue() > 0;
                },
                ValidationMessage.error(message));
    }
}
