/*
 * Holds the form state for creating or editing a sales prospect as JavaFX properties, with
 * observable catalog lists that back its selection fields. initialize() must run first: it fills
 * the catalogs, builds the name validator and creates the save command, and busyProperty() and
 * getSaveCommand() read that command. setEntidad() copies a ProspectoTO into the properties by
 * finding each referenced id in the loaded lists. getEntidad() does the reverse, and the save
 * command sends its result to the sales service. The id property is 0 for a prospect that has not
 * been saved yet, and a successful first save replaces it with the id the service returns.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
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

public class ProspectoPaneModel implements PaneModel<ProspectoTO> {

    /**
     * Services are looked up once per instance through BeanUtil when the model is built, so the
     * bean context must already be available at that point.
     */
    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Zero means a new prospect: getEntidad() then leaves the TO's ids unset, and the save command
     * takes the returned id only while this is still zero.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty rfc = new SimpleStringProperty();
    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty codigo = new SimpleStringProperty();
    private final StringProperty email = new SimpleStringProperty();
    private final StringProperty telefono = new SimpleStringProperty();
    private final StringProperty telefono2 = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty noExterior = new SimpleStringProperty();
    private final StringProperty noInterior = new SimpleStringProperty();
    private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
    private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
    private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
    private final StringProperty cPostal = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

    /**
     * Selected values for the commercial line and source, chosen from the giros and fuentes lists
     * below. Only their ids go into the TO.
     */
    private final ObjectProperty<GiroComercial> giro = new SimpleObjectProperty<>();
    private final ObjectProperty<FuenteComercial> fuente = new SimpleObjectProperty<>();

    /**
     * Backing lists for the selection fields. setEntidad() and asignaMunicipio() resolve ids
     * against them, so an id with no matching entry resolves to null.
     */
    private final ObservableList<GiroComercial> giros = FXCollections.observableArrayList();
    private final ObservableList<FuenteComercial> fuentes = FXCollections.observableArrayList();
    private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
    private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
    private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
    private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();

    /**
     * Created in initialize(); null until then, and also exposed through getRazonValidator().
     */
    private Validator razonValidator;
    private Command saveCommand;

    /**
     * Aggregates the form's validators; formValidation() exposes its combined status.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Call once before binding the view: it adds catalog rows without clearing the lists, so a
     * second call would duplicate every entry.
     */
    public void initialize() {
        /* load comboboxes*/
        giros.addAll(catalogosService.getGiros());
        paises.addAll(catalogosService.getPaises());
        vendedores.addAll(ventasService.getAllVendedores());
        zonas.addAll(catalogosService.getZonas());

        /* form validator */
        razonValidator = ValidationUtils.createNotEmptyValidator(this.nombre, "El nombre es requerido");
        // The name is the only field validated here. An empty nombre makes formValidation() report
        // an error.
        formValidator.addValidators(razonValidator);

        /*save command*/
        saveCommand = new DelegateCommand(() -> new Action() {
            // A new Action is created for each execution. busyProperty() reports the command's
            // running state while it runs.
            @Override
            protected void action() {
                // getEntidad() takes a snapshot of the current properties at the moment of saving,
                // so edits made after this call are not included.
                ResultadoWS rw = ventasService.saveProspecto(getEntidad());
                // A result code of 1 counts as success; any other code shows the service's message
                // as an error.
                if (rw.getResultado() == 1) {
                    // A confirmation appears only for the first save of a new prospect. Saving one
                    // that already has an id succeeds silently.
                    if (id.get() == 0) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Prospectos", "El prospecto fue guardado exitosamente", null));
                        // Example: a new prospect saved with resultado 1 and valor 57 gets id 57.
                        // The next getEntidad() then sends 57 as both id and idProspecto, so later
                        // saves target the same record.
                        id.set(rw.getValor());
                    }
                } else {
                    // Platform.runLater queues the notification onto the JavaFX application
                    // thread, whichever thread runs the action.
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Prospectos",
                            rw.getMensaje(), null));
                }
            }
        });
    }

    /**
     * Builds a fresh ProspectoTO on each call from the current property values.
     */
    @Override
    public ProspectoTO getEntidad() {
        ProspectoTO entidad = new ProspectoTO();
        // Both ids are set only for an existing prospect; for a new one the TO keeps whatever
        // default it has.
        if (id.get() > 0) {
            entidad.setId(id.get());
            entidad.setIdProspecto(id.get());
        }
        entidad.setNombre(this.nombre.get());
        entidad.setRfc(this.rfc.get());
        entidad.setCodigo(this.codigo.get());
        // Each selection contributes only its id, and only when something is selected; the catalog
        // ids are narrowed with an int cast.
        if (fuente.get() != null) {
            entidad.setIdFuente((int) fuente.get().getId());
        }
        if (giro.get() != null) {
            entidad.setIdGiro((int) giro.get().getId());
        }
        if (vendedor.get() != null) {
            entidad.setIdVendedor(vendedor.get().getIdVendedor());
        }

        // Text fields are copied as they are, including null or empty values.
        entidad.setCalle(this.calleProperty().get());
        entidad.setNumExterior(this.noExteriorProperty().get());
        entidad.setNumInterior(this.noInteriorProperty().get());
        entidad.setEmail(this.emailProperty().get());
        entidad.setTelefono(this.telefonoProperty().get());
        entidad.setCelular(this.telefono2Property().get());
        entidad.setCodigoPostal(this.cPostalProperty().get());
        entidad.setColonia(this.coloniaProperty().get());

        // Only the municipality id is sent; the country and state selections are not copied into
        // the TO.
        if (municipio.get() != null) {
            entidad.setIdMunicipio(this.municipioProperty().get().getidMunicipio());
        }
        return entidad;
    }

    /**
     * kdto must not be null. Every property listed below is overwritten, so values left from an
     * earlier prospect do not carry over.
     */
    @Override
    public void setEntidad(ProspectoTO kdto) {
        // Any id of zero or below is stored as 0, so the model treats the record as new.
        if (kdto.getIdProspecto() > 0) {
            this.id.set(kdto.getIdProspecto());
        } else {
            this.id.set(0);
        }

        this.nombre.set(kdto.getNombre());
        this.rfc.set(kdto.getRfc());
        this.codigo.set(kdto.getCodigo());
        // The id is matched against the loaded fuentes list. When the list holds no match, the
        // selection becomes null even though the TO carries an id.
        if (kdto.getIdFuente() > 0) {
            this.fuente.set(fuentes.stream().filter((x) -> x.getId() == kdto.getIdFuente()).findFirst().orElse(null));
        } else {
            this.fuente.set(null);
        }
        if (kdto.getIdGiro() > 0) {
            this.giro.set(giros.stream().filter((x) -> x.getId() == kdto.getIdGiro()).findFirst().orElse(null));
        } else {
            this.giro.set(null);
        }
        // Sellers are matched on getIdVendedor() against the list filled in initialize().
        if (kdto.getIdVendedor() > 0) {
            this.vendedor.set(vendedores.stream().filter((c) -> (c.getIdVendedor() == kdto.getIdVendedor())).findFirst().orElse(null));
        } else {
            this.vendedor.set(null);
        }

        // These eight text properties map one to one onto the TO fields, with telefono2 taking the
        // mobile number.
        this.calleProperty().set(kdto.getCalle());
        this.noExteriorProperty().set(kdto.getNumExterior());
        this.noInteriorProperty().set(kdto.getNumInterior());
        this.emailProperty().set(kdto.getEmail());
        this.telefonoProperty().set(kdto.getTelefono());
        this.telefono2Property().set(kdto.getCelular());
        this.cPostalProperty().set(kdto.getCodigoPostal());
        this.coloniaProperty().set(kdto.getColonia());

        // With a positive municipality id, country and state are derived from the municipality
        // rather than read from the TO.
        if (kdto.getIdMunicipio() > 0) {
            this.municipioProperty().set(this.getMunicipios().stream().filter((c) -> (c.getidMunicipio().equals(kdto.getIdMunicipio()))).findFirst().orElse(null));
            // The country and state lookups read the municipio value set just above, so the order
            // of these three lines matters.
            this.paisProperty().set(this.getPaises().stream().filter((c) -> (c.getidPais().equals(this.municipio.get().getidPais()))).findFirst().orElse(null));
            this.estadoProperty().set(this.getEstados().stream().filter((c) -> (c.getidEstado().equals(this.municipio.get().getidEstado()))).findFirst().orElse(null));
        } else {
            // With no municipality id, all three location selections are cleared together.
            this.municipioProperty().set(null);
            this.paisProperty().set(null);
            this.estadoProperty().set(null);
        }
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

    public String getRfc() {
        return rfc.get();
    }

    public StringProperty rfcProperty() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc.set(rfc);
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

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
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

    public ZonaTO getZona() {
        return zona.get();
    }

    public ObjectProperty<ZonaTO> zonaProperty() {
        return zona;
    }

    public void setZona(ZonaTO zona) {
        this.zona.set(zona);
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public GiroComercial getGiro() {
        return giro.get();
    }

    public ObjectProperty<GiroComercial> giroProperty() {
        return giro;
    }

    public void setGiro(GiroComercial giro) {
        this.giro.set(giro);
    }

    public FuenteComercial getFuente() {
        return fuente.get();
    }

    public ObjectProperty<FuenteComercial> fuenteProperty() {
        return fuente;
    }

    public void setFuente(FuenteComercial fuente) {
        this.fuente.set(fuente);
    }

    public ObservableList<GiroComercial> getGiros() {
        return giros;
    }

    public ObservableList<FuenteComercial> getFuentes() {
        return fuentes;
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

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public ObservableList<ZonaTO> getZonas() {
        return zonas;
    }

    /**
     * Returns the composite status; its validity reflects every validator added in initialize().
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Reads saveCommand, so calling this before initialize() throws a NullPointerException.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public Validator getRazonValidator() {
        return razonValidator;
    }

    /**
     * Null until initialize() has run.
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    // autocompleta pais, estado y municipio a partir del codigo postal
    public void asignaMunicipio() {
        // Looks up the municipality for the current postal code through the catalog service.
        MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(this.getcPostal());
        // When the service finds nothing, the current country, state and municipality selections
        // stay as they were.
        if (to != null) {
            // Each selection is matched by id in its loaded list; a missing entry sets that
            // selection to null while the others may still resolve.
            this.pais.set(this.paises.stream().filter((y) -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
            this.estado.set(this.estados.stream().filter((x) -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
            this.municipio.set(this.municipios.stream().filter((c) -> (c.getidMunicipio().equals(to.getidMunicipio()))).findFirst().orElse(null));
        }
    }

}
