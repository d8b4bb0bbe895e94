/*
 * Backs the panel that captures recipients. Bound properties hold the name, the rit value and a
 * full address, with country, state and municipality held as selected catalog objects. agregar
 * copies the current values into a new DestinatarioTO with its own DireccionDTO and appends it to
 * an observable list. That list is the same instance that setEntidad refills and getEntidad
 * returns. initialize loads the country catalog and the address-type options, builds the street
 * validator and the save command, and must run before busyProperty or those getters are used.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Modelo de datos y de presentación para el panel de captura de destinatarios.
 */
public class DestinatariosModel implements PaneModel<ObservableList<DestinatarioTO>> {

    /**
     * Fetched from BeanUtil at construction, and initialize calls getPaises on it, so the bean
     * context must be ready before the model is created.
     */
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty rit = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty noExterior = new SimpleStringProperty();
    private final StringProperty noInterior = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty email = new SimpleStringProperty();
    private final StringProperty telefono = new SimpleStringProperty();
    private final StringProperty telefono2 = new SimpleStringProperty();

    /**
     * These selections hold catalog objects, not ids; agregar stores these same references in the
     * address.
     */
    private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
    private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
    private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();

    private final StringProperty cPostal = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final StringProperty localidad = new SimpleStringProperty();


    /**
     * Option lists for the address pickers; this class fills only paises and tipos, so estados and
     * municipios stay empty unless callers fill them through their getters.
     */
    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
    private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
    private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
    private final ObservableList<TipoDireccionCarga> tipos = FXCollections.observableArrayList();

    /**
     * Street is the only field with a validator, and it is the sole member of formValidator.
     */
    private Validator calleValidator;

    private final ObservableList<DestinatarioTO> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();

    /**
     * Carga los catálogos y configura los validadores y comandos.
     */
    public void initialize() {
        // Entries are appended without clearing first, so running initialize twice lists each
        // country twice and adds calleValidator to formValidator a second time.
        paises.addAll(catalogosService.getPaises());
        // values() supplies every constant in declaration order.
        tipos.addAll(TipoDireccionCarga.values());

        calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");

        formValidator.addValidators(calleValidator);

        // The action has no statements, so executing the command changes no state here;
        // busyProperty still reports its running state.
        saveCommand = new DelegateCommand(
                () -> new Action() {
                    @Override
                    protected void action()  {

                    }
                }
        );
    }

    @Override
    public ObservableList<DestinatarioTO> getEntidad() {
        return lista;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so bindings on getEntidad or
     * getLista see the change; an empty argument simply leaves the list empty.
     */
    @Override
    public void setEntidad(ObservableList<DestinatarioTO> entidad) {
        lista.clear();
        lista.addAll(entidad);
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    /**
     * rit is the value that agregar copies into numRegIdTrib.
     */
    public String getRIT() {
        return rit.get();
    }

    public StringProperty ritProperty() {
        return rit;
    }

    public void setRIT(String rit) {
        this.rit.set(rit);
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

    public PaisTO getPais() {
        return pais.get();
    }

    public ObjectProperty<PaisTO> paisProperty() {
        return pais;
    }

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

    /**
     * Maps to codigoPostal in the address built by agregar.
     */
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

    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Status of formValidator, which after initialize reflects only the street check.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getCalleValidator() {
        return calleValidator;
    }


    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<DestinatarioTO> getLista(){
        return lista;
    }

    /**
     * Copies every field as it stands, nulls included, without checking formValidator or clearing
     * the form, so calling it twice without edits appends two separate but equal recipients.
     */
    public void agregar(){
        DestinatarioTO to = new DestinatarioTO();
        // A fresh DireccionDTO per call keeps entries from sharing one address object; it must be
        // set before the lines below, which all write through getDomicilio.
        to.setDomicilio(new DireccionDTO());
        to.setNombre(nombre.get());
        to.setNumRegIdTrib(rit.get());
        to.getDomicilio().setCalle(calle.get());
        to.getDomicilio().setNumExterior(noExterior.get());
        to.getDomicilio().setNumInterior(noInterior.get());
        to.getDomicilio().setReferencia(referencia.get());
        to.getDomicilio().setEmail(email.get());
        to.getDomicilio().setTelefono1(telefono.get());
        to.getDomicilio().setTelefono2(telefono2.get());
        to.getDomicilio().setPais(pais.get());
        to.getDomicilio().setEstado(estado.get());
        to.getDomicilio().setMunicipio(municipio.get());
        to.getDomicilio().setCodigoPostal(cPostal.get());
        to.getDomicilio().setColonia(colonia.get());
        to.getDomicilio().setLocalidad(localidad.get());

        lista.add(to);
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

    /**
     * Holds every TipoDireccionCarga constant after initialize; agregar does not store a type on
     * the recipient it builds.
     */
    public ObservableList<TipoDireccionCarga> getTipos() {
        return tipos;
    }

    /**
     * Tracks the save command's running state; saveCommand is null before initialize, so calling
     * this earlier throws NullPointerException.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
