/*
 * Backs a form that creates, searches, exports and deletes business units, and it keeps no entity
 * of its own: reads and writes go through the attached UnidadNegocioPaneModel, whose list of
 * parents is also refreshed after each save. initialize fills the supplier and branch choice
 * lists, joins the pane's key and name validators, and builds the four commands. setPaneModel must
 * therefore be called before initialize and before any entity access. Three grids collect
 * supplier, branch and SAT key allocations, each keyed once per item, with a percentage taken from
 * its own text field.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.ventas.UnidadNegocioPaneModel;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadNegocioModel extends SimpleFormModel<UnidadNegocioTO> {

    /**
     * Services are looked up from BeanUtil when the model is constructed, so the bean context must
     * already be available at that time.
     */
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private UnidadNegocioPaneModel paneModel;

    /**
     * Supplier and branch picks bound to the form; clearForm resets both to null.
     */
    private final ObjectProperty<ProveedorVO> provsSelected = new SimpleObjectProperty<>();

    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

    private final ObservableList<ProveedorCentroCostoTO> provsGrid = FXCollections.observableArrayList();

    /**
     * Percentage text for the next supplier row; addProveedor parses it with new BigDecimal, so it
     * must hold numeric text such as "25.5".
     */
    private final StringProperty porcentajeP = new SimpleStringProperty();

    private final ObjectProperty<SucursalTO> sucsSelected = new SimpleObjectProperty<>();

    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();

    private final ObservableList<SucursalCentroCostoTO> sucssGrid = FXCollections.observableArrayList();

    private final StringProperty porcentajeS = new SimpleStringProperty();

    private final StringProperty claveSAT = new SimpleStringProperty();

    private final ObservableList<ClaveSATCentroCostoTO> clavesGrid = FXCollections.observableArrayList();

    private final StringProperty porcentajeC = new SimpleStringProperty();

    /**
     * Search filters for key and name, read by the search command and reset to empty text by
     * clearSearch.
     */
    private final StringProperty fclave = new SimpleStringProperty();

    private final StringProperty fnombre = new SimpleStringProperty();

    private Command saveCommand;

    private DelegateCommand exportCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Requires paneModel to be set first; the validator and command bodies below dereference it.
     */
    public void initialize(){
        this.proveedores.addAll(this.compraService.getProveedoresTodosActivos());
        this.sucursales.addAll(this.catalogosService.getSucursalesEmpresa());

        this.formValidator.addValidators(new Validator[]{this.paneModel.getClaveValidator(),this.paneModel.getNombreValidator()});

        // This command is built without the background flag, unlike the other three, and its
        // notifications are still posted through Platform.runLater.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                UnidadNegocioTO un = getEntidad();

                ResultadoWS rw = contabilidadService.saveUnidadNegocio(un);

                // A result of 1 means success; any other value shows the service message in an
                // error notification.
                if(rw.getResultado() == 1){

                    paneModel.clearForm();

                    // An id of 0 marks a new unit, which takes the id returned by the service. An
                    // existing unit first has its stale copy removed from the parent list, so
                    // editing id 7 drops the old id-7 entry and adds the edited one, keeping one
                    // entry per id.
                    if(un.getIdunidad() == 0){
                        un.setIdunidad(rw.getValor());
                    }else{
                        paneModel.getPadres().removeIf(x -> x.getIdunidad() == un.getIdunidad());
                    }
                    paneModel.getPadres().add(un);

                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Unidad de Negocio","La unidad de negocio fue guardada exitosamente",null));
                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Unidad de Negocio","Error al guardar la unidad de negocio: " + rw.getMensaje(),null));
                }
            }
        });

        // The true argument makes mvvmFX run the action off the FX thread. For that reason
        // searchResult is touched only through Platform.runLater. The clear is queued before the
        // add, so it runs first.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                Platform.runLater(() -> searchResult.clear());

                UnidadNegocioTO find = new UnidadNegocioTO();

                // Only non-null filters are copied. After clearSearch both hold empty text rather
                // than null, so empty strings reach the service filter.
                if (fclave.get() != null) {
                    find.setClaveUN(fclave.get());
                }

                if (fnombre.get() != null) {
                    find.setDescripcion(fnombre.get());
                }

                final List<UnidadNegocioTO> encontrados = contabilidadService.searchUnidadesNegocio(find);
                Platform.runLater(() -> searchResult.addAll(encontrados));
            }
        },true);

        this.exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // Nothing is exported when the last search returned no rows.
                if(searchResult.size() > 0){

                    // Each Columna key must match a key placed in the row maps below; the number
                    // is passed along with the header and key.
                    List<Columna> cols = new ArrayList<>();

                    cols.add(new Columna("Clave","claveUN",200));
                    cols.add(new Columna("Nombre","descripcion",300));
                    cols.add(new Columna("Padre","padre",250));

                    List<Map<String,Object>> data = new ArrayList<>();
                    for(UnidadNegocioTO objeto: searchResult){
                        Map<String,Object> row = new HashMap<>();

                        row.put("claveUN",objeto.getClaveUN());
                        row.put("descripcion",objeto.getDescripcion());
                        // The parent is looked up by id in the pane's parent list. For example,
                        // idUnidadPadre 3 and a parent {3, "A01", "Ventas"} give "A01 Ventas". No
                        // match, or a match with id 0 or below, leaves the cell empty.
                        UnidadNegocioTO centro = getPaneModel().getPadres().stream().filter(c -> objeto.getIdUnidadPadre() == c.getIdunidad()).findFirst().orElse(null);
                        row.put("padre",(centro != null && centro.getIdunidad() > 0)? String.format("%s %s",centro.getClaveUN(),centro.getDescripcion()):"");
                        data.add(row);
                    }

                    // The report takes the company name and logo from the session, and its output
                    // file request targets the temporary repository of the current database
                    // session.
                    FReporte reporte = new FReporte();
                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Exportación Unidades de Negocios")
                            .setLogo(SessionHelper.getLogo()).setArchivo(
                                    new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("unidadesNegocios%d.xls")
                            ).setColumnas(cols).setData(data);

                    ExportUtils.export(reporte);

                }

            }
        },true);

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Deletion needs the CONTABILIDAD_CATALOGOS permission; without it only an error
                // notification is shown and the service is not called.
                if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)){
                    // Deletes whatever id the pane currently holds, not a row picked from the
                    // search results.
                    ResultadoWS rw = contabilidadService.deleteUnidadNegocio(paneModel.getId());
                    if(rw.getResultado() == 1){
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Unidad de Negocio","La unidad de negocio fue eliminado exitosamente",null));
                    }else{
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Unidad de Negocio","Error al eliminar la unidad de negocio " + rw.getMensaje() ,null));
                    }
                }else{
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Unidad de Negocio","No se tiene el permiso para esta acción",null));
                }

            }
        },true);
    }

    /**
     * Entity accessors are pure delegation to the pane model; editEntidad just loads the entity
     * into it.
     */
    @Override
    public UnidadNegocioTO getEntidad() {
        return this.paneModel.getEntidad();
    }

    @Override
    public void setEntidad(UnidadNegocioTO entidad) {
        this.paneModel.setEntidad(entidad);
    }

    @Override
    public void editEntidad(UnidadNegocioTO entidad) {
        this.setEntidad(entidad);
    }

    @Override
    public Command getSaveCommand() {
        return this.saveCommand;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }

    @Override
    public ValidationStatus formValidation() {
        return this.formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return this.formValidator;
    }

    /**
     * Busy reflects only the save command; search, export and delete running in the background do
     * not set it.
     */
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    /**
     * The SAT key field is not reset by clearForm, unlike the three percentage fields.
     */
    public String getClaveSAT() {
        return claveSAT.get();
    }

    public StringProperty claveSATProperty() {
        return claveSAT;
    }

    public void setClaveSAT(String claveSAT) {
        this.claveSAT.set(claveSAT);
    }

    public String getPorcentajeP() {
        return porcentajeP.get();
    }

    public StringProperty porcentajePProperty() {
        return porcentajeP;
    }

    public void setPorcentajeP(String porcentajeP) {
        this.porcentajeP.set(porcentajeP);
    }

    public String getPorcentajeS() {
        return porcentajeS.get();
    }

    public StringProperty porcentajeSProperty() {
        return porcentajeS;
    }

    public void setPorcentajeS(String porcentajeS) {
        this.porcentajeS.set(porcentajeS);
    }

    public String getPorcentajeC() {
        return porcentajeC.get();
    }

    public StringProperty porcentajeCProperty() {
        return porcentajeC;
    }

    public void setPorcentajeC(String porcentajeC) {
        this.porcentajeC.set(porcentajeC);
    }

    public String getFClave() {
        return fclave.get();
    }

    public StringProperty fclaveProperty() {
        return fclave;
    }

    public void setFClave(String fclave) {
        this.fclave.set(fclave);
    }

    public String getFNombre() {
        return fnombre.get();
    }

    public StringProperty fnombreProperty() {
        return fnombre;
    }

    public void setFNombre(String fnombre) {
        this.fnombre.set(fnombre);
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<SucursalTO> getSucursales() {
        return sucursales;
    }

    public ObjectProperty<ProveedorVO> getProvsSelected() {
        return provsSelected;
    }

    public ObjectProperty<SucursalTO> getSucsSelected() {
        return sucsSelected;
    }

    public ObservableList<ClaveSATCentroCostoTO> getClavesGrid() {
        return clavesGrid;
    }

    public ObservableList<ProveedorCentroCostoTO> getProvsGrid() {
        return provsGrid;
    }

    public ObservableList<SucursalCentroCostoTO> getSucsGrid() {
        return sucssGrid;
    }

    /**
     * Resets the pane and every allocation input and grid but leaves the search filters alone;
     * percentages become empty text, so a later add without new input fails to parse.
     */
    public void clearForm(){
        this.paneModel.clearForm();
        this.porcentajeS.set("");
        this.porcentajeP.set("");
        this.porcentajeC.set("");
        this.provsSelected.set(null);
        this.sucsSelected.set(null);
        this.clavesGrid.clear();
        this.provsGrid.clear();
        this.sucssGrid.clear();
    }

    /**
     * Sets the filters to empty text instead of null, which the search command still copies into
     * its filter.
     */
    public void clearSearch(){
        this.fnombre.set("");
        this.fclave.set("");
    }

    public UnidadNegocioPaneModel getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(UnidadNegocioPaneModel paneModel) {
        this.paneModel = paneModel;
    }

    /**
     * Ignores null suppliers and ids of 0 or below; getIdProveedor must not be null or intValue
     * throws.
     */
    public void addProveedor(ProveedorVO proveedor){
        if(proveedor != null && proveedor.getIdProveedor().intValue() > 0){

            // With an empty grid the duplicate scan is skipped and the row is added directly; both
            // paths build the same row.
            if(provsGrid != null && provsGrid.size() > 0){
                boolean encontrado = false;
                for(ProveedorCentroCostoTO centro: provsGrid){
                    // Duplicates are detected by supplier id alone, so adding the same supplier
                    // with another percentage leaves the first row unchanged.
                    if(centro.getIdProveedor() == proveedor.getIdProveedor().intValue()){
                        encontrado = true;
                        break;
                    }
                }
                if(!encontrado){
                    ProveedorCentroCostoTO provCentro = new ProveedorCentroCostoTO();
                    // The row is tied to the pane's current id, which for a unit not yet saved is
                    // whatever the pane reports before the service assigns one.
                    provCentro.setIdCentro(this.paneModel.getId());
                    provCentro.setIdProveedor(proveedor.getIdProveedor());
                    // new BigDecimal throws NumberFormatException on empty or non-numeric text and
                    // NullPointerException on null, and the row is then not added.
                    provCentro.setPorcentaje(new BigDecimal(this.porcentajeP.get()));

                    this.provsGrid.add(provCentro);
                }
            }else{
                ProveedorCentroCostoTO provCentro = new ProveedorCentroCostoTO();
                provCentro.setIdCentro(this.paneModel.getId());
                provCentro.setIdProveedor(proveedor.getIdProveedor());
                provCentro.setPorcentaje(new BigDecimal(this.porcentajeP.get()));

                this.provsGrid.add(provCentro);
            }
        }
    }

    /**
     * Adds the branch to the branch grid once per branch id, using the branch percentage text
     * field. Null branches and ids of 0 or below are ignored.
     */
    public void addSucursal(SucursalTO sucursal){

        // getIdSucursal must be non-null here, since intValue is called on it before anything
        // else.
        if(sucursal != null && sucursal.getIdSucursal().intValue() > 0){
            if(sucssGrid != null && sucssGrid.size() > 0){
                boolean encontrado = false;
                for(SucursalCentroCostoTO centro: sucssGrid){
                    // Matching is by branch id only, so a repeat add with another percentage is
                    // silently ignored.
                    if(centro.getIdSucursal() == sucursal.getIdSucursal().intValue()){
                        encontrado = true;
                        break;
                    }
                }
                if(!encontrado){
                    SucursalCentroCostoTO sucCentro = new SucursalCentroCostoTO();
                    sucCentro.setIdCentro(this.paneModel.getId());
                    sucCentro.setIdSucursal(sucursal.getIdSucursal());
                    // Same parsing rule as suppliers: porcentajeS must be numeric text or the
                    // constructor throws before the row is added.
                    sucCentro.setPorcentaje(new BigDecimal(this.porcentajeS.get()));

                    this.sucssGrid.add(sucCentro);
                }
            }else{
                SucursalCentroCostoTO sucCentro = new SucursalCentroCostoTO();
                sucCentro.setIdCentro(this.paneModel.getId());
                sucCentro.setIdSucursal(sucursal.getIdSucursal());
                sucCentro.setPorcentaje(new BigDecimal(this.porcentajeS.get()));

                this.sucssGrid.add(sucCentro);
            }
        }

    }

    /**
     * Adds one SAT key row per distinct key with the porcentajeC percentage; null or empty keys
     * are ignored.
     */
    public void addClaveSAT(String claveSAT){

        if(claveSAT != null && !claveSAT.isEmpty()){

            if(clavesGrid != null && clavesGrid.size() > 0){
                boolean encontrado = false;
                for(ClaveSATCentroCostoTO clave: clavesGrid){
                    // Comparison uses String.equals, so matching is exact and case-sensitive;
                    // "01010101" and " 01010101" count as different keys.
                    if(claveSAT.equals(clave.getClaveProdServ())){
                        encontrado = true;
                        break;
                    }
                }
                if(!encontrado){
                    ClaveSATCentroCostoTO sucCentro = new ClaveSATCentroCostoTO();
                    sucCentro.setIdCentro(this.paneModel.getId());
                    sucCentro.setClaveProdServ(claveSAT);
                    // porcentajeC must hold numeric text; an empty value, as left by clearForm,
                    // makes BigDecimal throw and nothing is added.
                    sucCentro.setPorcentaje(new BigDecimal(this.porcentajeC.get()));

                    this.clavesGrid.add(sucCentro);
                }
            }else{
                // The empty-grid path skips the duplicate scan, since there is nothing to compare
                // against.
                ClaveSATCentroCostoTO sucCentro = new ClaveSATCentroCostoTO();
                sucCentro.setIdCentro(this.paneModel.getId());
                sucCentro.setClaveProdServ(claveSAT);
                sucCentro.setPorcentaje(new BigDecimal(this.porcentajeC.get()));

                this.clavesGrid.add(sucCentro);
            }
        }

    }

}
