/*
 * Holds one cargo address form and two lists of captured addresses, split into origin and
 * delivery, for a JavaFX mvvmfx view. The constructor only creates empty properties and lists.
 * initialize must run afterwards to load the country catalog, the address types, the add
 * validators and saveCommand. The view binds to the properties and calls agregar to turn the form
 * into a DireccionCargaTO appended to listaO or listaE, or editColumnClick to load a row back into
 * the form. setEntidad and getEntidad move the combined list in and out, and asignaMunicipio fills
 * country, state and municipality from a postal code lookup.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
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

import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DireccionesModel implements PaneModel<ObservableList<DireccionCargaTO>> {

    /**
     * Looked up once in the constructor through BeanUtil, and used for the country catalog in
     * initialize and the postal code search in asignaMunicipio.
     */
    private ICatalogosService catalogosService;
    /**
     * Id of the address being edited, where 0 means a new address; agregar copies any positive
     * value into the new TO.
     */
    private final IntegerProperty id;
    private final ObjectProperty<TipoDireccionCarga> tipo;
    private final StringProperty rfc;
    private final StringProperty numRegIdTrib;
    private final StringProperty razonSocial;
    private final ObjectProperty<PaisTO> residenciaFiscal;
    private final StringProperty calle;
    private final StringProperty noExterior;
    private final StringProperty noInterior;
    private final StringProperty referencia;
    private final StringProperty email;
    private final StringProperty telefono;
    private final StringProperty telefono2;
    private final ObjectProperty<PaisTO> pais;
    private final ObjectProperty<EstadoTO> estado;
    private final ObjectProperty<MunicipioTO> municipio;
    private final StringProperty cPostal;
    private final StringProperty colonia;
    private final StringProperty codigoColonia;
    private final StringProperty localidad;

    /**
     * Catalog lists offered to the view. pais, estado, municipio and residenciaFiscal are resolved
     * to instances from these lists by id, so a selection only shows up if the matching item is
     * already loaded.
     */
    private final ObservableList<PaisTO> paises;
    private final ObservableList<EstadoTO> estados;
    /**
     * estados and municipios are not filled in this class; callers load them through getEstados
     * and getMunicipios, and until then every lookup into them yields null.
     */
    private final ObservableList<MunicipioTO> municipios;

    private final ObservableList<TipoDireccionCarga> tipos;

    // direcciones de origen y de entrega de la carga
    private final ObservableList<DireccionCargaTO> listaO;
    private final ObservableList<DireccionCargaTO> listaE;

    private CompositeValidator formValidator;
    /**
     * addValidator gates agregar. Its calle and tipo validators are added in initialize, so before
     * that call it holds none.
     */
    private CompositeValidator addValidator;

    private Validator calleValidator;
    private Validator tipoValidator;

    private Command saveCommand;


    public DireccionesModel(){
        this.catalogosService= BeanUtil.getBean(ICatalogosService.class);

        this.id = new SimpleIntegerProperty(0);
        this.tipo = new SimpleObjectProperty<>();
        this.rfc = new SimpleStringProperty();
        this.numRegIdTrib= new SimpleStringProperty();
        this.razonSocial = new SimpleStringProperty();
        this.residenciaFiscal = new SimpleObjectProperty<>();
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
        this.codigoColonia = new SimpleStringProperty();
        this.localidad = new SimpleStringProperty();

        this.paises= FXCollections.observableArrayList();
        this.estados=FXCollections.observableArrayList();
        this.municipios=FXCollections.observableArrayList();
        this.tipos=FXCollections.observableArrayList();

        this.listaO=FXCollections.observableArrayList();
        this.listaE=FXCollections.observableArrayList();

        formValidator = new CompositeValidator();
        addValidator = new CompositeValidator();
    }

    public void initialize(){
        // Appends rather than replaces, so calling initialize twice duplicates the countries and
        // types.
        this.paises.addAll(catalogosService.getPaises());
        this.tipos.addAll(TipoDireccionCarga.values());

        // These two rules alone decide whether agregar accepts the form: calle must be non-empty
        // and tipo non-null, and no other field is checked.
        calleValidator= ValidationUtils.createNotEmptyValidator(calle,"La calle es requerida");
        tipoValidator= ValidationUtils.createNotNullValidator(tipo,"Tipo de direcci\u00f3n es requerido");

        addValidator.addValidators(calleValidator,tipoValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ObservableList<DireccionCargaTO> getEntidad() {
        // Builds a new list on each call, origin addresses first and then delivery ones; adding to
        // or removing from the result does not change listaO or listaE.
        ObservableList<DireccionCargaTO> entidad= FXCollections.observableArrayList();
        entidad.addAll(listaO);
        entidad.addAll(listaE);
        return entidad;
    }

    @Override
    public void setEntidad(ObservableList<DireccionCargaTO> entidad) {
        // Both lists are emptied first, so a null or empty argument leaves the model with no
        // addresses.
        listaO.clear();
        listaE.clear();
        if(entidad!=null && entidad.size() > 0){
            // Each entry goes to the list matching its type. An entry with any other type is
            // dropped, and one with a null type throws NullPointerException because equals is
            // called on it.
            listaO.addAll(entidad.stream()
                    .filter(dir -> dir.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA))
                    .collect(Collectors.toList()));

            listaE.addAll(entidad.stream()
                    .filter(dir -> dir.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA))
                    .collect(Collectors.toList()));
        }
    }

    public void asignaMunicipio(){
        // If the service returns a municipality for the typed code, each of pais, estado and
        // municipio is set to the list item whose id matches. A null result leaves all three
        // untouched, while an id with no match sets that one field to null.
        MunicipioTO to=catalogosService.searchMunicipioByCodigoPostal(getcPostal());
        if (to != null) {
            this.pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
            this.estado.set(estados.stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
            this.municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
        }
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

    public String getRfc() {
        return rfc.get();
    }

    public StringProperty rfcProperty() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc.set(rfc);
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

    public String getCodigoColonia() {
        return codigoColonia.get();
    }

    public StringProperty codigoColoniaProperty() {
        return codigoColonia;
    }

    public void setCodigoColonia(String codigoColonia) {
        this.codigoColonia.set(codigoColonia);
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

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getCalleValidator() {
        return calleValidator;
    }

    public Validator getTipoValidator() {
        return tipoValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }

    public ObservableList<DireccionCargaTO> getListaO() {
        return listaO;
    }

    public ObservableList<DireccionCargaTO> getListaE() {
        return listaE;
    }

    public TipoDireccionCarga getTipo() {
        return tipo.get();
    }

    public ObjectProperty<TipoDireccionCarga> tipoProperty() {
        return tipo;
    }

    public void setTipo(TipoDireccionCarga tipo) {
        this.tipo.set(tipo);
    }

    /**
     * Most text fields become empty strings, while cPostal, colonia, codigoColonia and localidad
     * become null. Resetting calle and tipo makes addValidator invalid again, so agregar ignores
     * calls until the form is refilled.
     */
    public void clearForm(){
        id.set(0);
        tipo.set(null);
        rfc.set("");
        razonSocial.set("");
        numRegIdTrib.set("");
        residenciaFiscal.set(null);
        calle.set("");
        noExterior.set("");
        noInterior.set("");
        referencia.set("");
        email.set("");
        telefono.set("");
        telefono2.set("");
        pais.set(null);
        estado.set(null);
        municipio.set(null);
        cPostal.set(null);
        colonia.set(null);
        codigoColonia.set(null);
        localidad.set(null);
    }

    public void agregar(){
        // An invalid form is ignored without notice: nothing is added and the form keeps its
        // values.
        if(addValidator.getValidationStatus().isValid()){
            DireccionCargaTO to =new DireccionCargaTO();
            // Example: after editColumnClick on a row with id 5, the new TO gets id 5, while a
            // fresh form with id 0, or any negative id, gets 0.
            if(id.get() > 0)
                to.setIdDireccion(id.get());
            else
                to.setIdDireccion(0);

            to.setTipoDireccionCarga(tipo.get());
            to.setRfc(rfc.get());
            to.setRazonSocial(razonSocial.get());
            to.setNumRegIdTrib(numRegIdTrib.get());
            // Only the country id is stored for residencia fiscal, whereas pais, estado and
            // municipio are stored as whole TOs.
            if(residenciaFiscal.get() != null){
                to.setIdResidenciaFiscal(residenciaFiscal.get().getidPais());
            }
            to.setCalle(calle.get());
            to.setNumExterior(noExterior.get());
            to.setNumInterior(noInterior.get());
            to.setReferencia(referencia.get());
            to.setEmail(email.get());
            to.setTelefono1(telefono.get());
            to.setTelefono2(telefono2.get());
            to.setPais(pais.get());
            to.setEstado(estado.get());
            to.setMunicipio(municipio.get());
            to.setCodigoPostal(cPostal.get());
            to.setColonia(colonia.get());
            // When codigoColonia is null, the TO keeps whatever value its constructor set.
            if(codigoColonia.get() != null)
                to.setCodigoColonia(codigoColonia.get());
            to.setLocalidad(localidad.get());

            // Always appends a new TO, and neither list is searched for an entry with the same id.
            // tipo cannot be null here because tipoValidator has passed.
            if (tipo.get().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA))
                listaO.add(to);
            if (tipo.get().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA))
                listaE.add(to);
            // Cleared only after a successful add, so the form is empty for the next address.
            clearForm();

        }
    }

    public void editColumnClick(DireccionCargaTO detalle){
        // Fills the form from a table row so that agregar can rebuild it; the row itself is not
        // removed from listaO or listaE.
        id.set(detalle.getIdDireccion());
        tipo.set(detalle.getTipoDireccionCarga());
        rfc.set(detalle.getRfc());
        razonSocial.set(detalle.getRazonSocial());
        numRegIdTrib.set(detalle.getNumRegIdTrib());
        // Catalog fields are matched by id against the loaded lists. A null id or country in the
        // row, or no match, sets the field to null.
        residenciaFiscal.set(paises.stream().filter(paisTO -> detalle.getIdResidenciaFiscal() != null && detalle.getIdResidenciaFiscal().equals(paisTO.getidPais())).findFirst().orElse(null));
        calle.set(detalle.getCalle());
        noExterior.set(detalle.getNumExterior());
        noInterior.set(detalle.getNumInterior());
        referencia.set(detalle.getReferencia());
        email.set(detalle.getEmail());
        telefono.set(detalle.getTelefono1());
        telefono2.set(detalle.getTelefono2());
        pais.set(paises.stream().filter(paisTO -> detalle.getPais() != null && detalle.getPais().getidPais().equals(paisTO.getidPais())).findFirst().orElse(null));
        estado.set(estados.stream().filter(estadoTO -> detalle.getEstado() != null && detalle.getEstado().getidEstado().equals(estadoTO.getidEstado())).findFirst().orElse(null));
        municipio.set(municipios.stream().filter(municipioTO -> detalle.getMunicipio() != null && detalle.getMunicipio().getidMunicipio().equals(municipioTO.getidMunicipio())).findFirst().orElse(null));
        cPostal.set(detalle.getCodigoPostal());
        colonia.set(detalle.getColonia());
        codigoColonia.set(detalle.getCodigoColonia());
        localidad.set(detalle.getLocalidad());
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

    public ObservableList<TipoDireccionCarga> getTipos() {
        return tipos;
    }

    /**
     * saveCommand is assigned only in initialize, so calling this before initialize throws
     * NullPointerException.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
