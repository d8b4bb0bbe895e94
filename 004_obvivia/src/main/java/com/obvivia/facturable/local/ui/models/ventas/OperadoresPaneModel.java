/*
 * Holds the editable form state for one operator: identity and tax fields, an address, and the
 * country, state and municipality catalogs that fill the selection lists. getEntidad turns the
 * properties into a new OperadorTO, and setEntidad does the reverse, matching catalog values back
 * to the instances held in the lists. initialize must run first: it loads the catalogs that
 * setEntidad and asignaMunicipio search, builds the name validator, and creates the save command
 * that busyProperty reads. The save command sends the snapshot from getEntidad to the service and
 * keeps the returned id, so later snapshots carry it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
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

public class OperadoresPaneModel implements PaneModel<OperadorTO> {

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);

    /**
     * 0 means the form holds a record not yet saved; getEntidad only copies positive values into
     * idOperador.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty clave = new SimpleStringProperty();
    private final StringProperty apaterno = new SimpleStringProperty();
    private final StringProperty amaterno = new SimpleStringProperty();
    private final StringProperty licencia = new SimpleStringProperty();
    private final StringProperty rfc = new SimpleStringProperty();
    private final StringProperty numRegIdTrib = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty noExterior = new SimpleStringProperty();
    private final StringProperty noInterior = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty email = new SimpleStringProperty();
    private final StringProperty telefono = new SimpleStringProperty();
    private final StringProperty telefono2 = new SimpleStringProperty();
    /**
     * setEntidad and asignaMunicipio always assign these from the lists below by id, or null when
     * no list entry matches.
     */
    private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
    private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
    private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
    /**
     * Fiscal residence country, chosen from the same paises list as pais but matched by codigo
     * rather than id.
     */
    private final ObjectProperty<PaisTO> residenciaFiscal = new SimpleObjectProperty<>();
    private final StringProperty cPostal = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final StringProperty localidad = new SimpleStringProperty();

    /**
     * Catalog lists filled once in initialize; nothing in this class reloads or filters them
     * afterwards.
     */
    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
    private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
    private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator nombreValidator;
    /**
     * Only the name validator is added, so formValidation reports invalid exactly when nombre
     * fails the not-empty check.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {

        // Loads the catalogs once, with fixed arguments for getEstados and getMunicipios, so the
        // lists do not follow the current country or state selection.
        paises.addAll(catalogosService.getPaises());
        estados.addAll(catalogosService.getEstados(0));
        municipios.addAll(catalogosService.getMunicipios(0, 0));

        nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del operador es requerido");
        formValidator.addValidators(nombreValidator);


        // No background flag, so the save runs on the thread that executes the command. id is set
        // directly on that thread, while notifications go through Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {
                var to = getEntidad();

                ResultadoWS rw = comExtService.saveOperador(to);

                // A result code of 1 is success, and the returned value is stored as id so the
                // next getEntidad carries it. Example: id 0 before saving and valor 42 returned
                // gives id 42, and the next snapshot sends idOperador 42.
                if (rw.getResultado() == 1) {
                    id.set(rw.getValor());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Operador",
                            "El operador fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Operadores",
                            rw.getMensaje(), null));
                }


            }
        });
    }

    @Override
    public OperadorTO getEntidad() {
        // A new object on each call, so callers get a snapshot that later property edits do not
        // change. With id 0, idOperador keeps whatever default OperadorTO gives it.
        var entidad = new OperadorTO();
        if(id.get() > 0){
            entidad.setIdOperador(id.get());
        }

        entidad.setNombre(nombre.get());
        entidad.setCodigo(clave.get());
        entidad.setApellidoPaterno(apaterno.get());
        entidad.setApellidoMaterno(amaterno.get());
        entidad.setRfc(rfc.get());
        entidad.setNumRegIdTrib(numRegIdTrib.get());
        entidad.setNumLicencia(licencia.get());
        entidad.setResidenciaFiscal(residenciaFiscal.get());
        // The type is always OPERADOR, regardless of what the form holds.
        entidad.setIdTipoOperador(TipoOperador.OPERADOR.getTipo());

        // Address fields go into the object returned by the new entity's getDireccion(), so this
        // relies on OperadorTO supplying one.
        entidad.getDireccion().setCalle(calle.get());
        entidad.getDireccion().setNumExterior(noExterior.get());
        entidad.getDireccion().setNumInterior(noInterior.get());
        entidad.getDireccion().setReferencia(referencia.get());
        entidad.getDireccion().setLocalidad(localidad.get());
        entidad.getDireccion().setEmail(email.get());
        entidad.getDireccion().setTelefono1(telefono.get());
        entidad.getDireccion().setTelefono2(telefono2.get());
        entidad.getDireccion().setCodigoPostal(cPostal.get());
        entidad.getDireccion().setColonia(colonia.get());
        entidad.getDireccion().setPais(pais.get());
        entidad.getDireccion().setEstado(estado.get());
        entidad.getDireccion().setMunicipio(municipio.get());

        return entidad;
    }

    @Override
    public void setEntidad(OperadorTO entidad) {

        // Any non-positive incoming id becomes 0, so the form counts as unsaved and getEntidad
        // will leave idOperador unset.
        if(entidad.getIdOperador() > 0){
            this.id.set(entidad.getIdOperador());
        }else{
            this.id.set(0);
        }
        this.nombre.set(entidad.getNombre());
        this.clave.set(entidad.getCodigo());
        this.apaterno.set(entidad.getApellidoPaterno());
        this.amaterno.set(entidad.getApellidoMaterno());
        this.rfc.set(entidad.getRfc());
        this.numRegIdTrib.set(entidad.getNumRegIdTrib());
        this.licencia.set(entidad.getNumLicencia());
        // Fiscal residence is cleared when the incoming entity has none. It is matched by codigo
        // so the selected instance is the one from paises, or null if absent.
        if(entidad.getResidenciaFiscal() != null) {
            this.residenciaFiscal.set(paises.stream().filter(paisTO -> paisTO.getCodigo().equals(entidad.getResidenciaFiscal().getCodigo())).findFirst().orElse(null));
        } else {
            this.residenciaFiscal.set(null);
        }
        // Text fields are copied as given; null values from the entity stay null rather than
        // becoming empty strings.
        this.calle.set(entidad.getDireccion().getCalle());
        this.noExterior.set(entidad.getDireccion().getNumExterior());
        this.noInterior.set(entidad.getDireccion().getNumInterior());
        this.referencia.set(entidad.getDireccion().getReferencia());
        this.localidad.set(entidad.getDireccion().getLocalidad());
        this.email.set(entidad.getDireccion().getEmail());
        this.telefono.set(entidad.getDireccion().getTelefono1());
        this.telefono2.set(entidad.getDireccion().getTelefono2());
        this.colonia.set(entidad.getDireccion().getColonia());
        this.cPostal.set(entidad.getDireccion().getCodigoPostal());
        // Matched by id against the loaded catalogs so the properties hold the list instances; an
        // id with no match gives null. These lines read getPais(), getEstado() and getMunicipio()
        // of the incoming address without a null check, so all three must be present.
        this.pais.set(paises.stream().filter(paisTO -> paisTO.getidPais().equals(entidad.getDireccion().getPais().getidPais())).findFirst().orElse(null));
        this.estado.set(estados.stream().filter(estadoTO -> estadoTO.getidEstado().equals( entidad.getDireccion().getEstado().getidEstado())).findFirst().orElse(null));
        this.municipio.set(municipios.stream().filter(mpo -> mpo.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio())).findFirst().orElse(null));
    }

    /**
     * Null until initialize runs.
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Current status of the composite validator, which holds only the name rule.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public String getClave() {
        return clave.get();
    }

    public StringProperty claveProperty() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave.set(clave);
    }

    public int getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public void setId(int id) {
        this.id.set(id);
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

    public String getApaterno() {
        return apaterno.get();
    }

    public StringProperty apaternoProperty() {
        return apaterno;
    }

    public void setApaterno(String apaterno) {
        this.apaterno.set(apaterno);
    }

    public String getAmaterno() {
        return amaterno.get();
    }

    public StringProperty amaternoProperty() {
        return amaterno;
    }

    public void setAmaterno(String amaterno) {
        this.amaterno.set(amaterno);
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

    public String getLicencia() {
        return licencia.get();
    }

    public StringProperty licenciaProperty() {
        return licencia;
    }

    public void setLicencia(String licencia) {
        this.licencia.set(licencia);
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

    public String getNumRegIdTrib() {
        return numRegIdTrib.get();
    }

    public StringProperty numRegIdTribProperty() {
        return numRegIdTrib;
    }

    public void setNumRegIdTrib(String numRegIdTrib) {
        this.numRegIdTrib.set(numRegIdTrib);
    }

    public PaisTO getResidenciaFiscal() {
        return residenciaFiscal.get();
    }

    public ObjectProperty<PaisTO> residenciaFiscalProperty() {
        return residenciaFiscal;
    }

    public void setResidenciaFiscal(PaisTO residenciaFiscal) {
        this.residenciaFiscal.set(residenciaFiscal);
    }

    public Validator getNombreValidator() {
        return nombreValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * Busy only while the save command runs. The cast holds because runningProperty is a boolean
     * observable. Reading it before initialize throws NullPointerException, because saveCommand is
     * still null.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return (ObservableValue<Boolean>) saveCommand.runningProperty();
    }

    /**
     * Returned as-is, so controls bound to these lists see the catalogs loaded in initialize.
     */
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
     * Looks up the municipality for the current postal code and, when one is found, selects
     * country, state and municipality by the ids it carries. Each is matched separately: if the
     * state id is missing from estados, estado becomes null while pais and municipio may still
     * match. When the lookup returns null, nothing changes and the previous selections stay.
     */
    public void asignaMunicipio() {
        MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(getcPostal());
        if (to != null){
            pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
            estado.set(estados.stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
            municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
        }
    }
}
