/*
 * Holds the editable state of one customer record and the customer search filters, as JavaFX
 * properties that a form view can bind to. initialize() must run first: it loads the country and
 * product catalogs, chains the country, state and municipality selections so that each choice
 * reloads the next list, and builds the validators and the save, search, delete and export
 * commands. getEntidad() and setEntidad() copy between the properties and a ClienteAdminTO. Saving
 * sends that record together with an optional initial sale whose products are gathered by
 * addProducto(). The search command refills the inherited searchResult list, which the export
 * command writes to a spreadsheet report.
 */
package com.obvivia.facturable.distribuidor.ui.models;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.distribuidor.ui.utils.ExportUtils;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.domain.admin.ClienteVenta;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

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

public class ClientesModel extends SimpleFormModel<ClienteAdminTO> {

    /**
     * Looked up once, when the object is built, and shared by every catalog load, command and
     * despacho lookup below.
     */
    private final IAdminService adminService = BeanUtil.getBean(IAdminService.class);
    
    /**
     * Zero marks a customer that has not been saved yet; getEntidad() only sends an id when it is
     * positive, and the save command only stores the returned id while this is still zero.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);    
    private final StringProperty razonSocial = new SimpleStringProperty();
    private final StringProperty rfc = new SimpleStringProperty();
    private final StringProperty calle = new SimpleStringProperty();
    private final StringProperty noExterior = new SimpleStringProperty();
    private final StringProperty noInterior = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    private final StringProperty email = new SimpleStringProperty();    
    private final StringProperty telefono = new SimpleStringProperty();
    private final StringProperty telefono2 = new SimpleStringProperty();
    private final ObjectProperty<PaisAdminTO> pais = new SimpleObjectProperty<>();
    private final ObjectProperty<EstadoAdminTO> estado = new SimpleObjectProperty<>();
    private final ObjectProperty<MunicipioAdminTO> municipio = new SimpleObjectProperty<>();
    private final StringProperty cPostal = new SimpleStringProperty();
    private final StringProperty colonia = new SimpleStringProperty();
    private final StringProperty localidad = new SimpleStringProperty();
    
    /**
     * The product currently picked for the initial sale; addProducto() moves it into
     * productosVenta and then clears it.
     */
    private final ObjectProperty<ProductoAdminTO> producto = new SimpleObjectProperty<>();
    /**
     * Display list of the products added to the initial sale, kept in step with the product list
     * inside ventaInicial by addProducto().
     */
    private final ObservableList<ProductoAdminTO> productosVenta = FXCollections.observableArrayList();
    private final ObservableList<ProductoAdminTO> productos = FXCollections.observableArrayList();
    
    /**
     * Null until the first product is added; the save command sends whatever it holds, including
     * null, with the customer.
     */
    private final ObjectProperty<VentaTO> ventaInicial = new SimpleObjectProperty<>();
    
    /**
     * Catalog lists behind the cascading selectors: paises is filled once in initialize(), while
     * estados and municipios are replaced by the listeners on pais and estado.
     */
    private final ObservableList<PaisAdminTO> paises = FXCollections.observableArrayList();
    private final ObservableList<EstadoAdminTO> estados = FXCollections.observableArrayList();
    private final ObservableList<MunicipioAdminTO> municipios = FXCollections.observableArrayList();    

    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator emailValidator;
    private Validator calleValidator;    
    private Validator municipioValidator;
    private Validator postalValidator;
    private Validator coloniaValidator;
    /**
     * Combines the required-field validators only; emailValidator is created and exposed
     * separately but is not added here, so an invalid email does not make the whole form invalid.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    
    //Filtros
    private final StringProperty frazonSocial = new SimpleStringProperty();
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty femail = new SimpleStringProperty();
    
    /**
     * Not declared by the base class, unlike saveCommand, searchCommand and deleteCommand, so it
     * has its own getter below.
     */
    private Command exportCommand;

    public ClientesModel() {
    }

    /**
     * Must be called before the validator and command getters are used, since those fields stay
     * null until this runs. It also registers listeners, so calling it twice would load the
     * catalogs twice and attach duplicate listeners.
     */
    public void initialize() {

        paises.addAll(adminService.getPaises());
        
        productos.addAll(adminService.getProductos());

        // Selecting a country synchronously replaces the state list with that country's states. A
        // null selection, as set by clearForm(), leaves the previous list in place. The comparison
        // is by reference, so re-setting the same object does not reload.
        pais.addListener((ObservableValue<? extends PaisAdminTO> observable, PaisAdminTO oldValue, PaisAdminTO newValue) -> {
            if (newValue != null && oldValue != newValue) {
                estados.clear();
                estados.addAll(adminService.getEstadosByPais(newValue.getidPais()));
            }
        });
        // Same cascade one level down: selecting a state replaces the municipality list.
        // setEntidad() depends on this running synchronously before it looks up the municipality.
        estado.addListener((ObservableValue<? extends EstadoAdminTO> observable, EstadoAdminTO oldValue, EstadoAdminTO newValue) -> {
            if (newValue != null && oldValue != newValue) {
                municipios.clear();
                municipios.addAll(adminService.getMunicipiosByEstado(newValue));
            }
        });
        
        // Each validator watches one property and is exposed through its own getter so the view
        // can mark that field individually.
        razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
        rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
        emailValidator = ValidationUtils.createEmailValidator(email);
        calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
        municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
        postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El c\u00f3digo postal es requerido");
        coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
        
        formValidator.addValidators(razonValidator, rfcValidator, calleValidator, municipioValidator,
                postalValidator, coloniaValidator);
        
        // Builds the customer from the form plus the pending initial sale and sends both in one
        // insert call. A result of 1 counts as success; any other value shows the service message
        // as an error.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ClienteVenta vo = new ClienteVenta();
                vo.setCliente(ClientesModel.this.getEntidad());
                vo.setVenta(ventaInicial.get());
                ResultadoWS rw = adminService.insertCliente(vo);
                if(rw.getResultado() == 1) {
                    // Only the first successful save of a new customer shows the confirmation and
                    // stores the id returned by the service. Later saves of the same form then
                    // carry that id through getEntidad().
                    if(ClientesModel.this.id.get() == 0) {
                        // Notifications are posted with Platform.runLater so that they are shown
                        // on the JavaFX application thread whichever thread runs the action.
                        Platform.runLater(() -> {
                            NotificationHelper.showConformationNotif("Clientes", "El cliente fue guardado existosamente", null);
                        });
                        ClientesModel.this.id.set(rw.getValor());
                    }                   
                }
                else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Clientes", rw.getMensaje(), null);
                    });
                }
            }
        });
        
        // Builds a filter record from the three filter properties, skipping null ones, with both
        // ids set to 0. It then replaces the contents of the inherited searchResult list with the
        // service's matches.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                ClienteAdminTO to = new ClienteAdminTO();
                if(ClientesModel.this.frazonSocial.get() != null) to.setrazonSocial(ClientesModel.this.frazonSocial.get());
                if(ClientesModel.this.frfc.get() != null) to.setrfc(ClientesModel.this.frfc.get());
                if(ClientesModel.this.femail.get() != null) to.setemail(ClientesModel.this.femail.get());
                to.setIdCliente(0);
                to.setidDistribuidor(0);                
                // Clears before adding so that repeated searches do not pile up; a search with no
                // matches leaves the list empty.
                ClientesModel.this.searchResult.clear();
                ClientesModel.this.searchResult.addAll(adminService.searchClientes(to));                
            }
        });
        
        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {                
            }
        });
        
        // Does nothing when the last search returned no rows. Otherwise it exports those rows with
        // four columns, each given a header, the bean property to read and a width.
        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                
                if(ClientesModel.this.searchResult.size() > 0) {
                    
                    List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Raz\u00f3n Social", "razonSocial", 200));
                    cols.add(new Columna("Rfc", "rfc", 150));
                    cols.add(new Columna("Email", "email", 150));
                    // The registration date column is formatted with the day/month/year pattern.
                    cols.add(new Columna("Fecha Alta", "fechaAlta", 150).setPattern("dd/MM/yyyy"));

                    FReporte reporte = new FReporte();
                    // The report header takes the business name of the session's company, and the
                    // file goes to the temporary repository of the current session under the given
                    // name pattern.
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Reporte Clientes")
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("clientes_admin%d.xls"))
                            .setColumnas(cols)
                            .setData(ClientesModel.this.searchResult);

                    ExportUtils.export(reporte);
                }                
            }
        });
    }

    /**
     * Precondition: pais, estado and municipio must all be selected, because their ids are read
     * from the selected objects without a null check. The municipio validator covers only the last
     * of the three. The distributor id is always set to 1 here.
     */
    @Override
    public ClienteAdminTO getEntidad() {
        ClienteAdminTO entidad = new ClienteAdminTO();
        if(id.get() > 0) entidad.setIdCliente(id.get());
        
        entidad.setrazonSocial(razonSocial.get());
        entidad.setrfc(rfc.get());
        entidad.setcalle(calle.get());
        entidad.setnumExterior(noExterior.get());
        entidad.setnumInterior(noInterior.get());
        entidad.setreferencia(referencia.get());      
        entidad.setemail(email.get());
        entidad.settelefono1(telefono.get());
        entidad.settelefono2(telefono2.get());
        entidad.setcodigoPostal(cPostal.get());
        entidad.setcolonia(colonia.get());
        entidad.setlocalidad(localidad.get());
        
        entidad.setidPais(pais.get().getidPais());
        entidad.setidEstado(estado.get().getidEstado());
        entidad.setidMunicipio(municipio.get().getidMunicipio());
        entidad.setidDistribuidor(1);
        
        return entidad;
    }

    /**
     * The order matters: setting pais first makes its listener reload estados, so the state lookup
     * below searches the right list. Setting estado then reloads municipios before the
     * municipality lookup. An id of zero or less clears that selection, and an id missing from the
     * loaded list also ends as null through orElse(null).
     */
    @Override
    public void setEntidad(ClienteAdminTO entidad) {
        
        // A null or non-positive id resets the form to the unsaved state, so a later save inserts
        // a new customer.
        if(entidad.getIdCliente() != null && entidad.getIdCliente() > 0) id.set(entidad.getIdCliente());
        else id.set(0);
        
        razonSocial.set(entidad.getrazonSocial());
        rfc.set(entidad.getrfc());
        calle.set(entidad.getcalle());
        noExterior.set(entidad.getnumExterior());
        noInterior.set(entidad.getnumInterior());
        referencia.set(entidad.getreferencia());      
        email.set(entidad.getemail());
        telefono.set(entidad.gettelefono1());
        telefono2.set(entidad.gettelefono2());
        cPostal.set(entidad.getcodigoPostal());
        colonia.set(entidad.getcolonia());
        localidad.set(entidad.getlocalidad());
        if(entidad.getidPais() > 0) this.pais.set(paises.stream().filter(c -> {
            return c.getidPais().equals(entidad.getidPais());
        }).findFirst().orElse(null));
        else pais.set(null);
        if(entidad.getidEstado() > 0) this.estado.set(estados.stream().filter(c -> {
            return c.getidEstado().equals(entidad.getidEstado());
        }).findFirst().orElse(null));
        else estado.set(null);
        if(entidad.getidMunicipio() > 0) this.municipio.set(municipios.stream().filter(c -> {
            return c.getidMunicipio().equals(entidad.getidMunicipio());
        }).findFirst().orElse(null));
        else municipio.set(null);
    }
    
    /**
     * Returns the first shipping record the service already has for the customer. When there is
     * none, or the service returns null, it builds an unsaved one that copies the customer's name,
     * tax id, contact and address fields, including the three location ids.
     */
    public DespachoTO inicializeDespacho(ClienteAdminTO entidad) {
        List<DespachoTO> despachos = adminService.getDespachosByCliente(entidad.getIdCliente());
        if(despachos != null && despachos.size() > 0) return despachos.get(0);
        
        DespachoTO despacho = new DespachoTO();
        despacho.setIdCliente(entidad.getIdCliente());
        despacho.setRazonSocial(entidad.getrazonSocial());
        despacho.setRfc(entidad.getrfc());
        despacho.setCalle(entidad.getcalle());
        despacho.setNumExterior(entidad.getnumExterior());
        despacho.setNumInterior(entidad.getnumInterior());
        despacho.setReferencia(entidad.getreferencia());
        despacho.setEmail(entidad.getemail());
        despacho.setTelefono1(entidad.gettelefono1());
        despacho.setTelefono2(entidad.gettelefono2());
        despacho.setCodigoPostal(entidad.getcodigoPostal());
        despacho.setColonia(entidad.getcolonia());
        despacho.setLocalidad(entidad.getlocalidad());
        despacho.setIdPais(entidad.getidPais());
        despacho.setIdEstado(entidad.getidEstado());
        despacho.setIdMunicipio(entidad.getidMunicipio());        
        return despacho;
    }

    /**
     * Editing an existing customer only loads it into the form; nothing is saved until the save
     * command runs.
     */
    @Override
    public void editEntidad(ClienteAdminTO clienteAdminTO) {
        this.setEntidad(clienteAdminTO);
    }
    
    /**
     * Resets every form property, the initial sale and its product list, and sets the id back to 0
     * so the next save is treated as a new customer. The estados and municipios lists keep their
     * contents because the listeners ignore null selections. The search filters are left alone;
     * clearSearch() resets those.
     */
    public void clearForm() {
        id.set(0);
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
        
        producto.set(null);
        productosVenta.clear();
        ventaInicial.set(null);
    }
    
    /**
     * Resetting the filters does not clear searchResult; the previous results stay until the next
     * search runs.
     */
    public void clearSearch() {
        this.frazonSocial.set(null);
        this.frfc.set(null);
        this.femail.set(null);
    }

    /**
     * @return the id
     */
    public int getId() {
        // Returns 0 for a customer that has not been saved; after a first successful save it holds
        // the id returned by the service.
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }
            
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id.set(id);
    }
    
    /**
     * @return the razonSocial
     */
    public String getRazonSocial() {
        return razonSocial.get();
    }

    /**
     * @return the razonSocial
     */
    public StringProperty razonSocialProperty() {
        return razonSocial;
    }

    /**
     * @param razonSocial the razonSocial to set
     */
    public void setRazonSocial(String razonSocial) {
        this.razonSocial.set(razonSocial);
    }

    /**
     * @return the rfc
     */
    public String getRfc() {
        return rfc.get();
    }

    /**
     * @return the rfc
     */
    public StringProperty rfcProperty() {
        return rfc;
    }

    /**
     * @param rfc the rfc to set
     */
    public void setRfc(String rfc) {
        this.rfc.set(rfc);
    }

    /**
     * @return the calle
     */
    public String getCalle() {
        return calle.get();
    }

    /**
     * @return the calle
     */
    public StringProperty calleProperty() {
        return calle;
    }

    /**
     * @param calle the calle to set
     */
    public void setCalle(String calle) {
        this.calle.set(calle);
    }

    /**
     * @return the noExterior
     */
    public String getNoExterior() {
        return noExterior.get();
    }

    /**
     * @return the noExterior
     */
    public StringProperty noExteriorProperty() {
        return noExterior;
    }

    /**
     * @param noExterior the noExterior to set
     */
    public void setNoExterior(String noExterior) {
        this.noExterior.set(noExterior);
    }

    /**
     * @return the noInterior
     */
    public String getNoInterior() {
        return noInterior.get();
    }

    /**
     * @return the noInterior
     */
    public StringProperty noInteriorProperty() {
        return noInterior;
    }

    /**
     * @param noInterior the noInterior to set
     */
    public void setNoInterior(String noInterior) {
        this.noInterior.set(noInterior);
    }

    /**
     * @return the referencia
     */
    public String getReferencia() {
        return referencia.get();
    }

    /**
     * @return the referencia
     */
    public StringProperty referenciaProperty() {
        return referencia;
    }

    /**
     * @param referencia the referencia to set
     */
    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email.get();
    }

    /**
     * @return the email
     */
    public StringProperty emailProperty() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email.set(email);
    }

    /**
     * @return the telefono
     */
    public String getTelefono() {
        return telefono.get();
    }

    /**
     * @return the telefono
     */
    public StringProperty telefonoProperty() {
        return telefono;
    }

    /**
     * @param telefono the telefono to set
     */
    public void setTelefono(String telefono) {
        this.telefono.set(telefono);
    }

    /**
     * @return the telefono2
     */
    public String getTelefono2() {
        return telefono2.get();
    }

    /**
     * @return the telefono2
     */
    public StringProperty telefono2Property() {
        return telefono2;
    }

    /**
     * @param telefono2 the telefono2 to set
     */
    public void setTelefono2(String telefono2) {
        this.telefono2.set(telefono2);
    }

    /**
     * @return the pais
     */
    public PaisAdminTO getPais() {
        // Reading the selection does not trigger the cascade; only changes made through set or the
        // bound property reload the state list.
        return pais.get();
    }

    /**
     * @return the pais
     */
    public ObjectProperty<PaisAdminTO> paisProperty() {
        return pais;
    }

    /**
     * @param pais the pais to set
     */
    public void setPais(PaisAdminTO pais) {
        // Setting a new country through here triggers the listener registered in initialize(),
        // which replaces the estados list.
        this.pais.set(pais);
    }

    /**
     * @return the estado
     */
    public EstadoAdminTO getEstado() {
        return estado.get();
    }

    /**
     * @return the estado
     */
    public ObjectProperty<EstadoAdminTO> estadoProperty() {
        return estado;
    }

    /**
     * @param estado the estado to set
     */
    public void setEstado(EstadoAdminTO estado) {
        // Setting a new state triggers the municipio reload registered in initialize().
        this.estado.set(estado);
    }

    /**
     * @return the municipio
     */
    public MunicipioAdminTO getMunicipio() {
        return municipio.get();
    }

    /**
     * @return the municipio
     */
    public ObjectProperty<MunicipioAdminTO> municipioProperty() {
        return municipio;
    }

    /**
     * @param municipio the municipio to set
     */
    public void setMunicipio(MunicipioAdminTO municipio) {
        // Clearing this to null makes municipioValidator report the field as required.
        this.municipio.set(municipio);
    }

    /**
     * @return the cPostal
     */
    public String getcPostal() {
        return cPostal.get();
    }

    /**
     * @return the cPostal
     */
    public StringProperty cPostalProperty() {
        return cPostal;
    }

    /**
     * @param cPostal the cPostal to set
     */
    public void setcPostal(String cPostal) {
        this.cPostal.set(cPostal);
    }

    /**
     * @return the colonia
     */
    public String getColonia() {
        return colonia.get();
    }

    /**
     * @return the colonia
     */
    public StringProperty coloniaProperty() {
        return colonia;
    }

    /**
     * @param colonia the colonia to set
     */
    public void setColonia(String colonia) {
        this.colonia.set(colonia);
    }

    /**
     * @return the localidad
     */
    public String getLocalidad() {
        return localidad.get();
    }

    /**
     * @return the localidad
     */
    public StringProperty localidadProperty() {
        return localidad;
    }

    /**
     * @param localidad the localidad to set
     */
    public void setLocalidad(String localidad) {
        this.localidad.set(localidad);
    }

    /**
     * @return the paises
     */
    public ObservableList<PaisAdminTO> getPaises() {
        // Filled once by initialize(); the list object never changes, so views can bind to it
        // directly.
        return paises;
    }

    /**
     * @return the estados
     */
    public ObservableList<EstadoAdminTO> getEstados() {
        // The same list object is cleared and refilled by the pais listener, so a bound selector
        // sees the new states without rebinding.
        return estados;
    }

    /**
     * @return the municipios
     */
    public ObservableList<MunicipioAdminTO> getMunicipios() {
        // The same list object is cleared and refilled by the estado listener.
        return municipios;
    }

    /**
     * @return the razonValidator
     */
    public Validator getRazonValidator() {
        return razonValidator;
    }

    /**
     * @return the rfcValidator
     */
    public Validator getRfcValidator() {
        return rfcValidator;
    }

    /**
     * @return the emailValidator
     */
    public Validator getEmailValidator() {
        // The view must check this one on its own, because it is not part of formValidator.
        return emailValidator;
    }

    /**
     * @return the calleValidator
     */
    public Validator getCalleValidator() {
        return calleValidator;
    }

    /**
     * @return the municipioValidator
     */
    public Validator getMunicipioValidator() {
        return municipioValidator;
    }

    /**
     * @return the postalValidator
     */
    public Validator getPostalValidator() {
        return postalValidator;
    }

    /**
     * @return the coloniaValidator
     */
    public Validator getColoniaValidator() {
        return coloniaValidator;
    }

    /**
     * @return the saveCommand
     */
    public Command getSaveCommand() {
        // Null until initialize() has run, like every command and validator getter here.
        return saveCommand;
    }

    public Command getExportCommand() {
        return exportCommand;
    }
    
    /**
     * @return the formValidator
     */
    public CompositeValidator getFormValidator() {
        // Reports the combined state of the six required-field validators.
        return formValidator;
    }

    /**
     * @return the ventaInicial
     */
    public VentaTO getVentaInicial() {
        return ventaInicial.get();
    }

    /**
     * @return the ventaInicial
     */
    public ObjectProperty<VentaTO> ventaInicialProperty() {
        return ventaInicial;
    }

    /**
     * @param ventaInicial the ventaInicial to set
     */
    public void setVentaInicial(VentaTO ventaInicial) {
        // Setting this directly bypasses addProducto(), so productosVenta will not reflect the
        // products inside the given sale.
        this.ventaInicial.set(ventaInicial);
    }

    /**
     * @return the frazonSocial
     */
    public String getFrazonSocial() {
        return frazonSocial.get();
    }

    /**
     * @return the frazonSocial
     */
    public StringProperty frazonSocialProperty() {
        return frazonSocial;
    }

    /**
     * @param frazonSocial the frazonSocial to set
     */
    public void setFrazonSocial(String frazonSocial) {
        this.frazonSocial.set(frazonSocial);
    }

    /**
     * @return the frfc
     */
    public String getFrfc() {
        return frfc.get();
    }

    /**
     * @return the frfc
     */
    public StringProperty frfcProperty() {
        return frfc;
    }

    /**
     * @param frfc the frfc to set
     */
    public void setFrfc(String frfc) {
        this.frfc.set(frfc);
    }

    /**
     * @return the producto
     */
    public ProductoAdminTO getProducto() {
        return producto.get();
    }

    /**
     * @return the producto
     */
    public ObjectProperty<ProductoAdminTO> productoProperty() {
        return producto;
    }

    /**
     * @param producto the producto to set
     */
    public void setProducto(ProductoAdminTO producto) {
        this.producto.set(producto);
    }

    /**
     * @return the productos
     */
    public ObservableList<ProductoAdminTO> getProductos() {
        // Full product catalog, loaded once by initialize(), from which producto is picked.
        return productos;
    }

    /**
     * @return the productosVenta
     */
    public ObservableList<ProductoAdminTO> getProductosVenta() {
        // Mirrors the products inside ventaInicial for display; clearForm() empties both together.
        return productosVenta;
    }
    
    /**
     * Creates the initial sale with an empty product list the first time, then adds the selected
     * product to both the sale and the display list and clears the selection for the next pick.
     * Adding the same product twice adds it twice to both lists.
     */
    public void addProducto() {
        if(this.ventaInicial.get() == null) {
            VentaTO venta = new VentaTO();
            venta.setProductos(new ArrayList<>());
            this.ventaInicial.set(venta);    
        }  
        
        this.ventaInicial.get().getProductos().add(this.producto.get());
        this.productosVenta.add(this.producto.get());
        this.producto.set(null);
    }

    /**
     * @return the femail
     */
    public String getFemail() {
        return femail.get();
    }

    /**
     * @return the femail
     */
    public StringProperty femailProperty() {
        return femail;
    }

    /**
     * @param femail the femail to set
     */
    public void setFemail(String femail) {
        // The value is only read when the search command runs; a null value leaves the email out
        // of the filter record.
        this.femail.set(femail);
    }
}
