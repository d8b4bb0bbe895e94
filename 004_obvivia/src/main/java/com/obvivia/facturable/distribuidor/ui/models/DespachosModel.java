/*
 * Backs a form for one DespachoTO record with JavaFX properties, and converts between those
 * properties and the transfer object in getEntidad and setEntidad. initialize must run once before
 * use. It loads the country list and adds listeners so that picking a country reloads the states
 * and picking a state reloads the municipalities from IAdminService. It also builds the validators
 * and creates the save command. The save command builds a DespachoTO from the current properties
 * and sends it to insertDespacho. For a new record it stores the id the service returns, so later
 * saves carry it.
 */
package com.obvivia.facturable.distribuidor.ui.models;

import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

/**
 * Implements PaneModel with DespachoTO as its entity. The id property is 0 while the form holds a
 * record not yet saved, and holds the service-assigned id after the first successful save.
 */
public class DespachosModel implements PaneModel<DespachoTO>
{
    /**
     * Looked up once from BeanUtil in the constructor. Every list load and the save go through it.
     */
    private final IAdminService adminService;
    private final IntegerProperty id;
    private final IntegerProperty idCliente;
    private final StringProperty razonSocial;
    private final StringProperty rfc;
    private final StringProperty calle;
    private final StringProperty noExterior;
    private final StringProperty noInterior;
    private final StringProperty referencia;
    private final StringProperty email;
    private final StringProperty telefono;
    private final StringProperty telefono2;
    private final ObjectProperty<PaisAdminTO> pais;
    private final ObjectProperty<EstadoAdminTO> estado;
    private final ObjectProperty<MunicipioAdminTO> municipio;
    private final StringProperty cPostal;
    private final StringProperty colonia;
    private final StringProperty localidad;
    
    /**
     * Both counts start at ZERO rather than null because getEntidad calls intValue on them. Any
     * fraction is dropped, so 3.9 is sent as 3.
     */
    private final ObjectProperty<BigDecimal> noContadores;
    private final ObjectProperty<BigDecimal> noEmpresas;
    
    /**
     * There are two separate numeric formatter instances because JavaFX lets a TextFormatter serve
     * only one text input control at a time.
     */
    private final ObjectProperty<TextFormatter<?>> formatter;
    private final ObjectProperty<TextFormatter<?>> formatter2;
    
    /**
     * Choice lists for the cascading selections. estados and municipios are refilled by the
     * listeners added in initialize, and they are the lists that setEntidad searches by id.
     */
    private final ObservableList<PaisAdminTO> paises;
    private final ObservableList<EstadoAdminTO> estados;
    private final ObservableList<MunicipioAdminTO> municipios;
    
    /**
     * The validators, like saveCommand, stay null until initialize runs, so their getters return
     * null before then.
     */
    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator emailValidator;
    private Validator calleValidator;
    private Validator municipioValidator;
    private Validator postalValidator;
    private Validator coloniaValidator;
    private Validator noContadoresValidator;
    private Validator noEmpresasValidator;
    
    private Command saveCommand;

    /**
     * Combines the required-field and count validators. emailValidator is not added to it, so
     * formValidation() does not reflect the email check.
     */
    private final CompositeValidator formValidator;
    
    private final StringProperty frazonSocial;
    private final StringProperty frfc;
    private final StringProperty femail;
    
    /**
     * Only creates empty state. Nothing is fetched from the service here; loading waits for
     * initialize.
     */
    public DespachosModel()
    {
        super();
        this.adminService = BeanUtil.getBean(IAdminService.class);
        
        this.id = new SimpleIntegerProperty(0);
        this.idCliente = new SimpleIntegerProperty(0);
        this.razonSocial = new SimpleStringProperty();
        this.rfc = new SimpleStringProperty();
        this.calle = new SimpleStringProperty();
        this.noExterior = new SimpleStringProperty();
        this.noInterior = new SimpleStringProperty();
        this.referencia = new SimpleStringProperty();
        this.email = new SimpleStringProperty();
        this.telefono = new SimpleStringProperty();
        this.telefono2 = new SimpleStringProperty();
        this.pais = new SimpleObjectProperty<>();
        this.estado = new SimpleObjectProperty<>();
        this.municipio = new SimpleObjectProperty<>();
        this.cPostal = new SimpleStringProperty();
        this.colonia = new SimpleStringProperty();
        this.localidad = new SimpleStringProperty();
        
        this.noContadores = new SimpleObjectProperty<>(BigDecimal.ZERO);
        this.noEmpresas = new SimpleObjectProperty<>(BigDecimal.ZERO);
        
        this.formatter = new SimpleObjectProperty<>(Formatter.getNumericFormatter());
        this.formatter2 = new SimpleObjectProperty<>(Formatter.getNumericFormatter());
        
        this.paises = FXCollections.observableArrayList();
        this.estados = FXCollections.observableArrayList();
        this.municipios = FXCollections.observableArrayList();
        
        this.formValidator = new CompositeValidator();
        
        this.frazonSocial = new SimpleStringProperty();
        this.frfc = new SimpleStringProperty();
        this.femail = new SimpleStringProperty();
    }

    /**
     * Call this once. Each call appends the countries to paises again and adds another pair of
     * listeners, so every selection change would then query the service once per call.
     */
    public void initialize()
    {
        paises.addAll(adminService.getPaises());
        
        // JavaFX calls this listener synchronously inside pais.set, so estados already holds the
        // new country's states when set returns, and setEntidad relies on that. The check compares
        // references. A null country leaves estados as it was.
        pais.addListener((ObservableValue<? extends PaisAdminTO> observableValue, 
                                                                    PaisAdminTO oldValue, PaisAdminTO newValue) -> 
        {
            if(newValue != null && oldValue != newValue)
            {
                estados.clear();
                estados.addAll(adminService.getEstadosByPais(newValue.getidPais()));
            }
        });
        
        // Same pattern one level down: a new state refills municipios before estado.set returns.
        // getMunicipiosByEstado receives the whole EstadoAdminTO rather than its id.
        estado.addListener((ObservableValue<? extends EstadoAdminTO> observableValue, 
                                                                    EstadoAdminTO oldValue, EstadoAdminTO newValue) ->
        {
            if(newValue != null && oldValue != newValue)
            {
                municipios.clear();
                municipios.addAll(adminService.getMunicipiosByEstado(newValue));
            }
        });
        
        // Each validator observes its property, so its status follows edits without an explicit
        // check. The strings are the messages carried in the validation status.
        this.razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
        this.rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
        this.emailValidator = ValidationUtils.createEmailValidator(email);
        this.calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
        this.municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
        this.postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
        this.coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
        this.noContadoresValidator = ValidationUtils.createMayorCeroValidator(noContadores, "No. Contadores debe ser mayor a 0");
        this.noEmpresasValidator = ValidationUtils.createMayorCeroValidator(noEmpresas, "No. Emrpesas debe ser mayor a 0");
        
        formValidator.addValidators(razonValidator, rfcValidator, calleValidator, municipioValidator, postalValidator, coloniaValidator, noContadoresValidator, noEmpresasValidator);
        
        // The Action reads the properties through getEntidad when it runs, not when the command is
        // created.
        this.saveCommand = new DelegateCommand(() -> new Action() 
        {

            @Override
            protected void action()
            {
                // insertDespacho is called for both new and existing records; getEntidad adds
                // idDespacho only when id is above 0. The call requires country, state,
                // municipality and both counts to be non-null.
                ResultadoWS rw = adminService.insertDespacho(getEntidad());

                // A result of 1 is the success case. For a record whose id is already set, success
                // changes nothing and shows no message.
                if(rw.getResultado() == 1)
                {
                    if(id.get() == 0)
                    {
                        // Platform.runLater queues the notification onto the JavaFX application
                        // thread, so it is shown there whichever thread runs the action.
                        Platform.runLater(() -> 
                        {
                            NotificationHelper.showConformationNotif("Despachos", "El despacho fue guardado existosamente", null);
                        });
                        
                        // Storing the returned id makes later getEntidad calls carry it. For
                        // example, a first save that returns 42 makes the next save send
                        // idDespacho 42 and skip this branch.
                        id.set(rw.getValor());
                    }
                }
                else
                {
                    // Any result other than 1 shows the service's message and leaves id unchanged.
                    Platform.runLater(() -> 
                    {
                        NotificationHelper.showErrorNotif("Despachos", rw.getMensaje(), null);
                    });
                }
            }
        });
    }
    
    @Override
    public DespachoTO getEntidad()
    {
        // Builds a new DespachoTO on each call from the current property values. pais, estado and
        // municipio are reduced to their ids, so each must be non-null or the getter call throws
        // NullPointerException.
        DespachoTO entidad = new DespachoTO();
        
        // With id 0 the setter is not called, so idDespacho keeps whatever default DespachoTO
        // gives it.
        if(id.get() > 0)
        {
            entidad.setIdDespacho(id.get());
        }
        
        entidad.setIdCliente(idCliente.get());
        entidad.setRazonSocial(razonSocial.get());
        entidad.setRfc(rfc.get());
        entidad.setCalle(calle.get());
        entidad.setNumExterior(noExterior.get());
        entidad.setNumInterior(noInterior.get());
        entidad.setReferencia(referencia.get());
        entidad.setEmail(email.get());
        entidad.setTelefono1(telefono.get());
        entidad.setTelefono2(telefono2.get());
        entidad.setCodigoPostal(cPostal.get());
        entidad.setColonia(colonia.get());
        entidad.setLocalidad(localidad.get());
        entidad.setIdPais(pais.get().getidPais());
        entidad.setIdEstado(estado.get().getidEstado());
        entidad.setIdMunicipio(municipio.get().getidMunicipio());
        
        entidad.setNumeroContadores(noContadores.get().intValue());
        entidad.setNumeroEmpresas(noEmpresas.get().intValue());
        
        return entidad;
    }

    @Override
    public void setEntidad(DespachoTO entidad)
    {
        // Both null and non-positive ids map to 0, the value this model uses for an unsaved
        // record.
        if(entidad.getIdDespacho() != null && entidad.getIdDespacho() > 0)
        {
            id.set(entidad.getIdDespacho());
        }
        else
        {
            id.set(0);
        }
        
        idCliente.set(entidad.getIdCliente());
        razonSocial.set(entidad.getRazonSocial());
        rfc.set(entidad.getRfc());
        calle.set(entidad.getCalle());
        noExterior.set(entidad.getNumExterior());
        noInterior.set(entidad.getNumInterior());
        referencia.set(entidad.getReferencia());
        email.set(entidad.getEmail());
        telefono.set(entidad.getTelefono1());
        telefono2.set(entidad.getTelefono2());
        cPostal.set(entidad.getCodigoPostal());
        colonia.set(entidad.getColonia());
        localidad.set(entidad.getLocalidad());
        // The counts are wrapped with BigDecimal.valueOf, so a stored 5 becomes BigDecimal 5 and
        // passes back through intValue unchanged in getEntidad.
        noContadores.set(BigDecimal.valueOf(entidad.getNumeroContadores()));
        noEmpresas.set(BigDecimal.valueOf(entidad.getNumeroEmpresas()));
        
        // The order country, state, municipality matters: each set fires the listener that reloads
        // the next list, so the following lookup searches the children of this record's own
        // selection. Setting estado before pais would search the previous country's states.
        if(entidad.getIdPais() > 0)
        {
            // The country is looked up by id in paises. An id not in the list gives null, and so
            // does an id of 0 or less through the else branch.
            pais.set(paises.stream().
                        filter(c -> c.getidPais().equals(entidad.getIdPais())).
                            findFirst().orElse(null));
        }
        else pais.set(null);
     
        if(entidad.getIdEstado() > 0)
        {
            // Searches estados as just refilled by the pais listener. If the country object did
            // not change, that listener did not fire and the list still holds the same country's
            // states.
            estado.set(estados.stream().
                        filter(c -> c.getidEstado().equals(entidad.getIdEstado())).
                            findFirst().orElse(null));
        }
        else estado.set(null);
     
        if(entidad.getIdMunicipio() > 0)
        {
            // An id missing from municipios leaves municipio null, so a later getEntidad throws
            // until a municipality is chosen.
            municipio.set(municipios.stream().
                        filter(c -> c.getidMunicipio().equals(entidad.getIdMunicipio())).
                            findFirst().orElse(null));
        }
        else municipio.set(null);
    }

    /**
     * Delegates straight to setEntidad with no further steps.
     */
    public void editEntidad(DespachoTO entidad)
    {
        setEntidad(entidad);
    }
    
    /**
     * Resets every form property to its constructor value. The counts go back to ZERO rather than
     * null so getEntidad can still call intValue. Setting pais and estado to null does not trigger
     * a reload, so estados and municipios keep their last contents.
     */
    public void clearForm()
    {
        id.set(0);
        idCliente.set(0);
        razonSocial.set(null);
        rfc.set(null);
        calle.set(null);
        noExterior.set(null);
        noInterior.set(null);
        referencia.set(null);
        email.set(null);
        telefono.set(null);
        telefono2.set(null);
        cPostal.set(null);
        colonia.set(null);
        localidad.set(null);
        pais.set(null);
        estado.set(null);
        municipio.set(null);
        noContadores.set(BigDecimal.ZERO);
        noEmpresas.set(BigDecimal.ZERO);
    }
    
    public void clearSearch(){};

    public int getId()
    {
        return id.get();
    }

    public IntegerProperty idProperty()
    {
        return id;
    }

    /**
     * A non-zero id makes getEntidad send it, and makes a successful save skip both the
     * notification and the id update.
     */
    public void setId(int id)
    {
        this.id.set(id);
    }

    public int getIdCliente()
    {
        return idCliente.get();
    }

    public IntegerProperty idClienteProperty()
    {
        return idCliente;
    }

    public void setIdCliente(int idCliente)
    {
        this.idCliente.set(idCliente);
    }

    public String getRazonSocial()
    {
        return razonSocial.get();
    }

    public StringProperty razonSocialProperty()
    {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial)
    {
        this.razonSocial.set(razonSocial);
    }

    public String getRfc()
    {
        return rfc.get();
    }

    public StringProperty rfcProperty()
    {
        return rfc;
    }

    public void setRfc(String rfc)
    {
        this.rfc.set(rfc);
    }

    public String getCalle()
    {
        return calle.get();
    }

    public StringProperty calleProperty()
    {
        return calle;
    }

    public void setCalle(String calle)
    {
        this.calle.set(calle);
    }

    public String getNoExterior()
    {
        return noExterior.get();
    }

    public StringProperty noExteriorProperty()
    {
        return noExterior;
    }

    public void setNoExterior(String noExterior)
    {
        this.noExterior.set(noExterior);
    }

    public String getNoInterior()
    {
        return noInterior.get();
    }

    public StringProperty noInteriorProperty()
    {
        return noInterior;
    }

    public void setNoInterior(String noInterior)
    {
        this.noInterior.set(noInterior);
    }

    public String getReferencia()
    {
        return referencia.get();
    }

    public StringProperty referenciaProperty()
    {
        return referencia;
    }

    public void setReferencia(String referencia)
    {
        this.referencia.set(referencia);
    }

    public String getEmail()
    {
        return email.get();
    }

    public StringProperty emailProperty()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email.set(email);
    }

    public String getTelefono()
    {
        return telefono.get();
    }

    public StringProperty telefonoProperty()
    {
        return telefono;
    }

    public void setTelefono(String telefono)
    {
        this.telefono.set(telefono);
    }

    public String getTelefono2()
    {
        return telefono2.get();
    }

    public StringProperty telefono2Property()
    {
        return telefono2;
    }

    public void setTelefono2(String telefono2)
    {
        this.telefono2.set(telefono2);
    }

    public PaisAdminTO getPais()
    {
        return pais.get();
    }

    public ObjectProperty<PaisAdminTO> paisProperty()
    {
        return pais;
    }

    public void setPais(PaisAdminTO pais)
    {
        this.pais.set(pais);
    }

    public EstadoAdminTO getEstado()
    {
        return estado.get();
    }

    public ObjectProperty<EstadoAdminTO> estadoProperty()
    {
        return estado;
    }

    public void setEstado(EstadoAdminTO estado)
    {
        this.estado.set(estado);
    }

    public MunicipioAdminTO getMunicipio()
    {
        return municipio.get();
    }

    public ObjectProperty<MunicipioAdminTO> municipioProperty()
    {
        return municipio;
    }

    public void setMunicipio(MunicipioAdminTO municipio)
    {
        this.municipio.set(municipio);
    }

    public String getcPostal()
    {
        return cPostal.get();
    }

    public StringProperty cPostalProperty()
    {
        return cPostal;
    }

    public void setcPostal(String cPostal)
    {
        this.cPostal.set(cPostal);
    }

    public String getColonia()
    {
        return colonia.get();
    }

    public StringProperty coloniaProperty()
    {
        return colonia;
    }

    public void setColonia(String colonia)
    {
        this.colonia.set(colonia);
    }

    public String getLocalidad()
    {
        return localidad.get();
    }

    public StringProperty localidadProperty()
    {
        return localidad;
    }

    public void setLocalidad(String localidad)
    {
        this.localidad.set(localidad);
    }

    public BigDecimal getNoContadores()
    {
        return noContadores.get();
    }

    public ObjectProperty<BigDecimal> noContadoresProperty()
    {
        return noContadores;
    }

    public void setNoContadores(BigDecimal noContadores)
    {
        this.noContadores.set(noContadores);
    }

    public BigDecimal getNoEmpresas()
    {
        return noEmpresas.get();
    }

    public ObjectProperty<BigDecimal> noEmpresasProperty()
    {
        return noEmpresas;
    }

    /**
     * Takes a BigDecimal and sets noEmpresas, overloading the String setLocalidad above. It is the
     * only setter shown for noEmpresas.
     */
    public void setLocalidad(BigDecimal noEmpresas)
    {
        this.noEmpresas.set(noEmpresas);
    }

    public TextFormatter<?> getFormatter()
    {
        return formatter.get();
    }

    public ObjectProperty<TextFormatter<?>> formatterProperty()
    {
        return formatter;
    }

    public void setFormatter(TextFormatter<?> formatter)
    {
        this.formatter.set(formatter);
    }

    public TextFormatter<?> getFormatter2()
    {
        return formatter2.get();
    }

    public ObjectProperty<TextFormatter<?>> formatter2Property()
    {
        return formatter2;
    }

    public void setFormatter2(TextFormatter<?> formatter)
    {
        this.formatter2.set(formatter);
    }

    public ObservableList<PaisAdminTO> getPaises()
    {
        return paises;
    }

    public ObservableList<EstadoAdminTO> getEstados()
    {
        return estados;
    }

    public ObservableList<MunicipioAdminTO> getMunicipios()
    {
        return municipios;
    }

    public Validator getRazonValidator()
    {
        return razonValidator;
    }

    public Validator getRfcValidator()
    {
        return rfcValidator;
    }

    public Validator getEmailValidator()
    {
        return emailValidator;
    }

    public Validator getCalleValidator()
    {
        return calleValidator;
    }

    public Validator getMunicipioValidator()
    {
        return municipioValidator;
    }

    public Validator getPostalValidator()
    {
        return postalValidator;
    }

    public Validator getColoniaValidator()
    {
        return coloniaValidator;
    }

    public Validator getNoContadoresValidator()
    {
        return noContadoresValidator;
    }

    public Validator getNoEmpresasValidator()
    {
        return noEmpresasValidator;
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    /**
     * Returns the composite status over the eight validators added in initialize. It is valid only
     * when each of them is valid.
     */
    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    /**
     * Builds a new property fixed at false on each call, so this model never reports itself busy.
     */
    public ObservableValue<Boolean> busyProperty()
    {
        return new SimpleBooleanProperty(false);
    }
}
