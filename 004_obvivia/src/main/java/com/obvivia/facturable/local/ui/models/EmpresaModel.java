/*
 * Backs a JavaFX form for the company's own configuration with observable properties, catalog
 * lists, validators and a save command. initialize must run first: it fills the país and régimen
 * lists, builds the validators and both commands, then loads the stored configuration through
 * setEntidad. Until then the validators and commands are null and busyProperty throws. setEntidad
 * copies a transfer object into the properties, fetches the estado and municipio catalogs its ids
 * point to, and reloads contacts, bank accounts and logo. The save command rebuilds a transfer
 * object with getEntidad and sends it with those lists and the selected regímenes in one request.
 */
package com.obvivia.facturable.local.ui.models;

import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.empresa.EmpresaSave;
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

import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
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

public class EmpresaModel implements PaneModel<EmpresaTO> {
    
    /**
     * Both services are fetched from BeanUtil when the model is constructed, so the bean context
     * must already be available then; every catalog load and the save go through these two.
     */
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Zero stands for a company without a stored id. setEntidad writes 0 whenever the incoming id
     * is null or not positive, and getEntidad sends this value back unchanged.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty razonSocial = new SimpleStringProperty();
    private final StringProperty rfc = new SimpleStringProperty();
    private final StringProperty nombrecomercial = new SimpleStringProperty();
    private final StringProperty registropatronal = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty noExterior = new SimpleStringProperty();
    private final StringProperty noInterior = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty email = new SimpleStringProperty();
    private final StringProperty telefono = new SimpleStringProperty();
    private final StringProperty telefono2 = new SimpleStringProperty();
    private final StringProperty curp = new SimpleStringProperty();
    private final StringProperty ciec = new SimpleStringProperty();
    /**
     * Starts as true, so a model that never receives an entity sends true; setEntidad overwrites
     * it with the stored value.
     */
    private final BooleanProperty sncf = new SimpleBooleanProperty(true);
    /**
     * Selected catalog entries. getEntidad reads their ids without a null check, so all three must
     * be set before a save.
     */
    private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
    private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
    private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
    private final StringProperty cPostal = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final StringProperty localidad = new SimpleStringProperty();
    private final ObjectProperty<EmpresaParametrosTO> logotipo = new SimpleObjectProperty<>();
    
    /**
     * paises is filled once in initialize. estados and municipios are filled only by setEntidad
     * from the loaded entity's ids, so changing pais or estado through the setters does not
     * refresh them.
     */
    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
    private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
    private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
    private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
    /**
     * regimenes holds the full catalog from catalogosService. selRegimenes holds the company's
     * current regímenes from facturacionService and is the list the save sends.
     */
    private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
    private final ObservableList<RegimenFiscalTO> selRegimenes = FXCollections.observableArrayList();
    
    /**
     * Each validator stays null until initialize builds it against its property.
     */
    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator emailValidator;
    private Validator calleValidator;
    private Validator municipioValidator;
    private Validator postalValidator;
    private Validator coloniaValidator;
    private Validator registroPatronalValidator;
    
    private Command saveCommand;
    private Command logotipoCommand;

    /**
     * Created empty with the object and filled in initialize. It holds six of the validators; the
     * email and registro patronal validators are checked on their own.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    
    /**
     * The catalog loads run synchronously on the calling thread before anything else, because
     * setEntidad at the end matches the stored país id against paises.
     */
    public void initialize() {
        paises.addAll(catalogosService.getPaises());
        selRegimenes.addAll(facturacionService.getRegimenesFacturacion());
        regimenes.addAll(catalogosService.getRegimenes());
        
        razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
        rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
        emailValidator = ValidationUtils.createEmailValidator(email);
        calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
        municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
        postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
        coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
        registroPatronalValidator = ValidationUtils.createNotEmptyValidator(registropatronal, "El registro patronal es requerido");
         
        formValidator.addValidators(razonValidator,rfcValidator,calleValidator,municipioValidator,postalValidator,coloniaValidator);
        
        // The true argument makes DelegateCommand run the action on a background thread. That is
        // why the notifications are posted back with Platform.runLater, and why busyProperty
        // reports true while the request is in flight.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // getEntidad is read inside the action, so the snapshot reflects the form at the
                // moment the command runs. It throws if país, estado or municipio is unset.
                EmpresaTO to = getEntidad();
                ResultadoWS rw = catalogosService.saveEmpresaConfiguracion(new EmpresaSave(to, cuentas, contactos, logotipo.get(), selRegimenes));
                // A resultado of 1 is the only value treated as success; any other value,
                // including 0, shows the error notification.
                if(rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Empresa", "Datos de Empresa guardados exitosamente",null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Empresa", "Hubo un error al guardar la información",null));
                }
            }
        }, true);
        
        logotipoCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                
            }
        }, true);
        
        // Runs last because it needs paises already loaded. A null configuration returns early and
        // leaves every property at its default.
        setEntidad(catalogosService.getEmpresaConfiguracion());
    }
    
    /**
     * Has the same effect as setEntidad, so contacts, accounts and logo are reloaded from the
     * service rather than taken from the argument.
     */
    public void editEntidad(EmpresaTO entidad) {
        setEntidad(entidad);
    }
    
    /**
     * Builds a fresh EmpresaTO on each call instead of editing the loaded one. Optional texts are
     * copied only when non-null, so for a null value the setter is not called and the transfer
     * object keeps its own default. Required texts such as razón social are copied even when null.
     * pais, estado and municipio are dereferenced directly, so a null selection throws
     * NullPointerException. primerLogin is always written as 0.
     */
    @Override
    public EmpresaTO getEntidad() {
        EmpresaTO entidad = new EmpresaTO();
        entidad.setIdEmpresa(id.get());
        entidad.setRazonSocial(razonSocial.get());
        entidad.setRfc(rfc.get());
        if(nombrecomercial.get() != null) {
            entidad.setNombreComercial(nombrecomercial.get());
        }
        entidad.setRegistroPatronal(registropatronal.get());
        entidad.setCalle(calle.get());
        if(noInterior.get() != null) {
            entidad.setNumInterior(noInterior.get());
        }
        if(noExterior.get() != null) {
            entidad.setNumExterior(noExterior.get());
        }
        if(referencia.get() != null) {
            entidad.setReferencia(referencia.get());
        }
        entidad.setEmail(email.get());
        if(telefono.get() != null) {
            entidad.setTelefono1(telefono.get());
        }
        if(telefono2.get() != null) {
            entidad.setTelefono2(telefono2.get());
        }
        if(curp.get() != null) {
            entidad.setCurp(curp.get());
        }
        if(ciec.get() != null) {
            // The ciec property maps to the transfer object's siec field in both directions.
            entidad.setSiec(ciec.get());
        }
        entidad.setSncf(sncf.get());
        entidad.setIdPais(pais.get().getidPais());
        entidad.setIdEstado(estado.get().getidEstado());
        entidad.setIdMunicipio(municipio.get().getidMunicipio());
        entidad.setCodigoPostal(cPostal.get());
        entidad.setColonia(colonia.get());
        if(localidad.get() != null) {
            entidad.setLocalidad(localidad.get());
        }
        entidad.setPrimerLogin(0);
        
        return entidad;
    }

    /**
     * A null argument returns at once and leaves every property and list unchanged. Otherwise the
     * lookups run in order país, estado, municipio, because each catalog list must hold the
     * entries for its parent id before the matching stream runs. A lookup that finds no entry sets
     * the property to null. For example, idPais 0 skips the estado fetch, so estado is only
     * matched against whatever estados already holds.
     */
    @Override
    public void setEntidad(EmpresaTO entidad) {
        if(entidad == null) {
            return;
        }
        
        // For example, an idEmpresa of null or -3 stores 0, while 7 stores 7.
        if(entidad.getIdEmpresa() != null && entidad.getIdEmpresa() > 0) {
            id.set(entidad.getIdEmpresa());
        } else {
            id.set(0);
        }
        razonSocial.set(entidad.getRazonSocial());
        rfc.set(entidad.getRfc());
        nombrecomercial.set(entidad.getNombreComercial());
        registropatronal.set(entidad.getRegistroPatronal());
        calle.set(entidad.getCalle());
        noExterior.set(entidad.getNumExterior());
        noInterior.set(entidad.getNumInterior());
        referencia.set(entidad.getReferencia());
        email.set(entidad.getEmail());
        telefono.set(entidad.getTelefono1());
        telefono2.set(entidad.getTelefono2());
        curp.set(entidad.getCurp());
        ciec.set(entidad.getSiec());
        sncf.set(entidad.getSncf());
        pais.set(paises.stream().filter(c -> Objects.equals(c.getidPais(), entidad.getIdPais())).findFirst().orElse(null));
        // The estado catalog is fetched only for a positive país id; null or 0 skips the service
        // call.
        if(entidad.getIdPais() != null && entidad.getIdPais() > 0) {
            estados.addAll(catalogosService.getEstados(entidad.getIdPais()));
        }
        estado.set(estados.stream().filter(c -> Objects.equals(c.getidEstado(), entidad.getIdEstado())).findFirst().orElse(null));
        // The municipio catalog needs both ids and is fetched only when the estado id is positive.
        if(entidad.getIdEstado() != null && entidad.getIdEstado() > 0) {
            municipios.addAll(catalogosService.getMunicipios(entidad.getIdPais(), entidad.getIdEstado()));
        }
        // This match compares the ids by int value and skips null ids, so a missing municipio id
        // on the entity or on a catalog entry leaves municipio null, like the país and estado
        // lookups above.
        municipio.set(municipios.stream().filter(c -> c.getidMunicipio() != null && entidad.getIdMunicipio() != null && c.getidMunicipio().intValue() == entidad.getIdMunicipio().intValue()).findFirst().orElse(null));
        cPostal.set(entidad.getCodigoPostal());
        colonia.set(entidad.getColonia());
        localidad.set(entidad.getLocalidad());
        
        // Contacts, accounts and logo come from the service, not from the argument. The two lists
        // are cleared first so a reload replaces their entries.
        contactos.clear();
        contactos.addAll(catalogosService.getContactosEmpresa());
        
        cuentas.clear();
        cuentas.addAll(catalogosService.getCuentasBanco());
        
        logotipo.set(catalogosService.getlogotipoEmpresa());
    }

    /**
     * Mirrors the save command's running flag, so it is true only while a save runs. Calling it
     * before initialize throws because saveCommand is still null.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public Command getSaveCommand() {
        return saveCommand;
    }
    
    public Command getLogotipoCommand() {
        return logotipoCommand;
    }

    /**
     * Returns the status of the composite only; the email and registro patronal fields must be
     * checked through their own validators.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }
    
    public String getRazonSocial() {
        return razonSocial.get();
    }

    public StringProperty razonSocialProperty() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial.set(razonSocial);
    }

    public String getRfc() {
        return rfc.get();
    }

    public StringProperty rfcProperty() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc.set(rfc);
    }

    public String getNombreComercial() {
        return nombrecomercial.get();
    }

    public StringProperty nombrecomercialProperty() {
        return nombrecomercial;
    }

    public void setNombreComercial(String nombrecomercial) {
        this.nombrecomercial.set(nombrecomercial);
    }

    public String getRegistroPatronal() {
        return registropatronal.get();
    }

    public StringProperty registropatronalProperty() {
        return registropatronal;
    }

    public void setRegistroPatronal(String registropatronal) {
        this.registropatronal.set(registropatronal);
    }

    public String getCalle() {
        return calle.get();
    }

    public StringProperty calleProperty() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle.set(calle);
    }

    public String getNoExterior() {
        return noExterior.get();
    }

    public StringProperty noExteriorProperty() {
        return noExterior;
    }

    public void setNoExterior(String noExterior) {
        this.noExterior.set(noExterior);
    }

    public String getNoInterior() {
        return noInterior.get();
    }

    public StringProperty noInteriorProperty() {
        return noInterior;
    }

    public void setNoInterior(String noInterior) {
        this.noInterior.set(noInterior);
    }

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public String getEmail() {
        return email.get();
    }

    public StringProperty emailProperty() {
        return email;
    }

    public void setEmail(String email) {
        this.email.set(email);
    }

    public String getTelefono() {
        return telefono.get();
    }

    public StringProperty telefonoProperty() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono.set(telefono);
    }

    public String getTelefono2() {
        return telefono2.get();
    }

    public StringProperty telefono2Property() {
        return telefono2;
    }

    public void setTelefono2(String telefono2) {
        this.telefono2.set(telefono2);
    }

    public String getCurp() {
        return curp.get();
    }

    public StringProperty curpProperty() {
        return curp;
    }

    public void setCurp(String curp) {
        this.curp.set(curp);
    }

    public String getCIEC() {
        return ciec.get();
    }

    public StringProperty ciecProperty() {
        return ciec;
    }

    public void setCIEC(String ciec) {
        this.ciec.set(ciec);
    }

    /**
     * Always returns a non-null value, boxed from the primitive property.
     */
    public Boolean getSNCF() {
        return sncf.get();
    }

    public BooleanProperty sncfProperty() {
        return sncf;
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed into the primitive
     * property.
     */
    public void setSNCF(Boolean sncf) {
        this.sncf.set(sncf);
    }

    public PaisTO getPais() {
        return pais.get();
    }

    public ObjectProperty<PaisTO> paisProperty() {
        return pais;
    }

    /**
     * Setting a new país here leaves estado, municipio and their catalog lists as they were.
     */
    public void setPais(PaisTO pais) {
        this.pais.set(pais);
    }

    public EstadoTO getEstado() {
        return estado.get();
    }

    public ObjectProperty<EstadoTO> estadoProperty() {
        return estado;
    }

    public void setEstado(EstadoTO estado) {
        this.estado.set(estado);
    }

    public MunicipioTO getMunicipio() {
        return municipio.get();
    }

    public ObjectProperty<MunicipioTO> municipioProperty() {
        return municipio;
    }

    public void setMunicipio(MunicipioTO municipio) {
        this.municipio.set(municipio);
    }

    public String getcPostal() {
        return cPostal.get();
    }

    public StringProperty cPostalProperty() {
        return cPostal;
    }

    public void setcPostal(String cPostal) {
        this.cPostal.set(cPostal);
    }

    public String getColonia() {
        return colonia.get();
    }

    public StringProperty coloniaProperty() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia.set(colonia);
    }

    public String getLocalidad() {
        return localidad.get();
    }

    public StringProperty localidadProperty() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad.set(localidad);
    }

    /**
     * The logo parameters object loaded by setEntidad; the save request sends it unchanged.
     */
    public EmpresaParametrosTO getLogotipo() {
        return logotipo.get();
    }

    public ObjectProperty<EmpresaParametrosTO> logotipoProperty() {
        return logotipo;
    }

    public void setLogotipo(EmpresaParametrosTO logotipo) {
        this.logotipo.set(logotipo);
    }

    public ObservableList<PaisTO> getPaises() {
        return paises;
    }

    public ObservableList<EstadoTO> getEstados() {
        return estados;
    }

    public ObservableList<MunicipioTO> getMunicipios() {
        return municipios;
    }

    public ObservableList<CuentaPagoTO> getCuentas() {
        return cuentas;
    }

    public ObservableList<RegimenFiscalTO> getRegimenes() {
        return regimenes;
    }

    /**
     * This same list object goes into the save request, so edits made through this reference are
     * what the save sends.
     */
    public ObservableList<RegimenFiscalTO> getSelRegimenes() {
        return selRegimenes;
    }

    public ObservableList<ContactoTO> getContactos() {
        return contactos;
    }

    public Validator getRazonValidator() {
        return razonValidator;
    }

    public Validator getRfcValidator() {
        return rfcValidator;
    }

    public Validator getEmailValidator() {
        return emailValidator;
    }

    public Validator getCalleValidator() {
        return calleValidator;
    }

    public Validator getMunicipioValidator() {
        return municipioValidator;
    }

    public Validator getPostalValidator() {
        return postalValidator;
    }

    public Validator getColoniaValidator() {
        return coloniaValidator;
    }

    /**
     * Returns a validator that formValidator does not include.
     */
    public Validator geRregistroPatronalValidator() {
        return registroPatronalValidator;
    }

}
