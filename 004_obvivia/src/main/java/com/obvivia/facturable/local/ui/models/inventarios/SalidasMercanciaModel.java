/*
 * Backs a form for recording outgoing stock and a search list of past records, exposing JavaFX
 * properties and lists that a view binds to. After construction, initialize must run once. It
 * loads the catalog lists from the warehouse and catalog services, builds the validators and the
 * save and search commands, and resets the entity. Lines are collected into partidas through
 * agregaPartida or agregaPartidaRapida. Saving turns the form properties into a new transfer
 * object with getEntidad and sends it to the warehouse service. Search results go into the
 * inherited searchResult list, and the cancel, PDF and email actions act on an already saved
 * record by its id.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

public class SalidasMercanciaModel extends SimpleFormModel<SalidaMercanciasTO> {

	/**
	 * The three services are obtained from BeanUtil in the constructor, so the bean context must
	 * be available when this model is created.
	 */
	private final IAlmacenesService almacenesService;
	private final ICatalogosService catalogosService;
    private final IVentasService ventasService;
    //form
    private final IntegerProperty id;
	/**
	 * Kept as text; getEntidad sends "0" when it is null or blank, which is also the value the
	 * constructor and clearForm set.
	 */
	private final StringProperty folio;
    private final ObjectProperty<AlmacenTO> almacen;
    private final StringProperty comentario;
    /**
     * This field and producto hold the line being entered, not the document; agregaPartida reads
     * them and clearProducto resets them.
     */
    private final ObjectProperty<BigDecimal> cantidad;
    private final ObjectProperty<ProductoInventarioVO> producto;
    /**
     * Defaults to BORRADOR here, in clearForm, and in setEntidad whenever the loaded entity has no
     * status.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusSalida;
    //grid
    private final ObservableList<SalidaMercanciasPartidaTO> partidas;
    private final ObservableList<AlmacenTO> almacenes;
    private final ObservableList<ProductoInventarioVO> productos;
    private final ObservableList<EstatusDocumentoAdmin> estatus;
    private final ObservableList<UsuarioAdminTO> usuarios;
    //validators
    private Validator almacenValidator;
    private Validator cantidadValidator;
    private Validator referenciaValidator;
    /**
     * Checks what agregaPartida needs (warehouse and quantity), while the inherited formValidator
     * checks warehouse and reference for the whole document.
     */
    private CompositeValidator addValidator = new CompositeValidator();
    //listfx
    private final BooleanProperty usarFiltroFechas;
    /**
     * Starts on Monday of the current week, so the default range runs from that Monday to today.
     */
    private final ObjectProperty<LocalDate> finicial;
    private final ObjectProperty<LocalDate> ffinal;
    //filtro form
    private final ObjectProperty<AlmacenTO> falmacen;
    private final ObjectProperty<ProductoInventarioVO> fproducto;
    /**
     * Statuses picked for the search; an empty list means no status condition is sent.
     */
    private final ObservableList<EstatusDocumentoAdmin> estatusFiltro;

    
    public SalidasMercanciaModel() {
    	super();
    	almacenesService = BeanUtil.getBean(IAlmacenesService.class);
    	catalogosService = BeanUtil.getBean(ICatalogosService.class);
        ventasService = BeanUtil.getBean(IVentasService.class);
        //form
        id = new SimpleIntegerProperty(0);
        folio = new SimpleStringProperty("0");
        almacen = new SimpleObjectProperty<>();
        comentario = new SimpleStringProperty();
        //grid
        cantidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
        producto = new SimpleObjectProperty<>();
        estatusSalida = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
        partidas = FXCollections.observableArrayList();
        almacenes = FXCollections.observableArrayList();
        estatus = FXCollections.observableArrayList();
        productos = FXCollections.observableArrayList();
        usuarios = FXCollections.observableArrayList();
        //listfx
        usarFiltroFechas= new SimpleBooleanProperty(true);
        finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
        ffinal = new SimpleObjectProperty<>(LocalDate.now());
        //filtro
        falmacen = new SimpleObjectProperty<>();
        fproducto = new SimpleObjectProperty<>();
        estatusFiltro = FXCollections.observableArrayList();

    }
    
    /**
     * Must be called once before the commands or validators are used, since all of them are
     * created here and are null until then.
     */
    public void initialize() {
    	estatus.addAll(EstatusDocumentoAdmin.getEstatusBasicos());
    	almacenes.addAll(almacenesService.getAlmacenesPermitidos());
        productos.addAll(almacenesService.getProductosSalidas());
        usuarios.addAll(catalogosService.getUsuariosTodos().values());
        // With exactly one allowed warehouse it is preselected; clearForm repeats this so the
        // choice survives a reset.
        if(almacenes.size() == 1){
            almacen.set(almacenes.get(0));
        }
    	
        //validators
        almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe seleccionar el almacen");
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor que 0");
        referenciaValidator = ValidationUtils.createNotNullValidator(comentario, "Debe añadir una referencia");
        
        addValidator.addValidators(almacenValidator,cantidadValidator);
        formValidator.addValidators(almacenValidator,referenciaValidator);	
        //listfx
        usarFiltroFechas.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue){
                if(newValue){
                    finicial.setValue(LocalDate.now().with(DayOfWeek.MONDAY));
                    ffinal.setValue(LocalDate.now());
                }else{
                    finicial.setValue(null);
                    ffinal.setValue(null);
                }

            }
        });
        //commandos
        saveCommand= new DelegateCommand(() -> new Action(){
        	@Override
			protected void action() {
				// Saving requires at least one line with a positive quantity; once one such line
				// exists, every line in partidas is sent through getEntidad.
				if(partidas.stream().filter(ep -> ep.getCantidad().doubleValue() > 0).count() > 0) {
	                // getEntidad builds a fresh object from the current form, so the id, date,
	                // motive and type sent are the ones set there.
	                ResultadoWS rw = almacenesService.altaSalidaMercancia(getEntidad());
					if(rw.isSuccess()){
						// On success the form is reset, which also empties partidas, so saving
						// again right away is rejected by the check above.
						Platform.runLater(() -> SalidasMercanciaModel.this.clearForm());
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Salida de Mercancía", "La salida fue guardada exitosamente", null));
					}else{
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Salida de Mercancía",rw.getMensaje(), null));
					}
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Salida de Mercancía","La Salida no tiene partidas.", null));
				}
			}
        }, true);
        
        searchCommand = new DelegateCommand(() -> new Action(){
        	@Override
			protected void action() {
        		FiltroSalidaMercanciasVO filtro = new FiltroSalidaMercanciasVO();
        		// Dates apply only when the flag is on and both ends are set. The range covers
        		// whole days: a Monday-to-Wednesday choice becomes Monday 00:00:00 to Wednesday
        		// 23:59:59.
        		if(usarFiltroFechas.get()) {
	                if(finicial.get() != null && ffinal.get() != null) {
	                	filtro.setFechaInicial(finicial.get().atStartOfDay());
	                	filtro.setFechaFinal(ffinal.get().atTime(23,59,59));
	                }
        		}
        		if(falmacen.get() != null) {
        			filtro.setIdAlmacen(falmacen.get().getIdAlmacen());
        		}
        		if(fproducto.get() != null) {
        			filtro.setIdProducto(fproducto.get().getIdProducto());
        		}
        		// Statuses are sent as their numeric ids in a new list; an empty selection leaves
        		// the filter's estatus unset.
        		if(estatusFiltro.size() > 0) {
        			filtro.setEstatus(new ArrayList<>());
        			Collections.addAll(filtro.getEstatus(),estatusFiltro.stream().mapToInt(EstatusDocumentoAdmin::getId).boxed().toArray(Integer[]::new) );
        		}
        		// The service call runs on the background thread; only the replacement of
        		// searchResult is posted to the FX thread.
        		List<SalidaMercanciasTO> salidas = almacenesService.searchSalidas(filtro);
        		Platform.runLater(() -> {
        			searchResult.clear();
        			searchResult.addAll(salidas);
        		});
			}
        }, true);
        
        deleteCommand = new DelegateCommand(() -> new Action(){
        	@Override
			protected void action() {}
        }, true);
        
        // Resets the form through setEntidad with an empty entity, so the status falls back to
        // BORRADOR and partidas is emptied.
        setEntidad(new SalidaMercanciasTO());
    }
    
    /**
     * Restores the form to a new, empty document. After setEntidad, the following lines force
     * folio to "0", the reference to an empty string and the line-entry fields to their defaults,
     * whatever the empty entity held.
     */
    public void clearForm(){
        setEditingIndex(-1);
        setEntidad(new SalidaMercanciasTO());
        folio.set("0");
        almacen.set(null);
        producto.set(null);
        cantidad.set(BigDecimal.ZERO);
        comentario.set("");
        estatusSalida.set(EstatusDocumentoAdmin.BORRADOR);
        partidas.clear();
        if(almacenes.size() == 1){
            almacen.set(almacenes.get(0));
        }
    }

    /**
     * Clears the filters and results. The start date is set to the first of the month, but if
     * usarFiltroFechas was false, setting it to true afterwards fires the listener, which replaces
     * both dates with this week's Monday and today.
     */
    public void clearSearch(){
        falmacen.set(null);
        fproducto.set(null);
        finicial.setValue(LocalDate.now().withDayOfMonth(1));
        ffinal.setValue(LocalDate.now());
        usarFiltroFechas.set(true);
        estatusFiltro.clear();
        searchResult.clear();
    }

    /**
     * Re-runs the search with the current filters; cancelarSalida uses it so the list shows the
     * new state.
     */
    private void refreshSearch(){
        searchCommand.execute();
    }

    /**
     * Builds a new transfer object on every call and stores it in the inherited entidad field. The
     * date is always the current time, and motive and type are fixed to a manual capture, so none
     * of these come from a loaded record.
     */
    @Override
    public SalidaMercanciasTO getEntidad() {
        entidad = new SalidaMercanciasTO();
        entidad.setEstatus(estatusSalida.get());
        if(id.get() > 0){
            entidad.setIdSalida(id.get());
        }
        entidad.setFolio(folio.get() != null && folio.get().trim().length() > 0 ? folio.get():"0");
        entidad.setFecha(LocalDateTime.now());
        entidad.setMotivo("Salida de mercancía");
        entidad.setTipoSalida(TipoSalida.CAPTURA_MANUAL);
        entidad.setReferencia(comentario.get());
        ArrayList<SalidaMercanciasPartidaTO> tos=new ArrayList<>(partidas);
        entidad.setPartidas(tos);
        return entidad;
    }

    /**
     * Copies an entity into the form. An id that is null or not positive becomes 0, a missing
     * status becomes BORRADOR, and null partidas leave the list empty. Warehouse, product and
     * quantity are left untouched.
     */
    @Override
    public void setEntidad(SalidaMercanciasTO entidad) {
        if (entidad.getIdSalida() != null && entidad.getIdSalida() > 0) {
            id.set(entidad.getIdSalida());
        } else {
            id.set(0);
        }
        folio.set(entidad.getFolio());
        comentario.set(entidad.getReferencia());
        estatusSalida.set(entidad.getEstatus());
        if(estatusSalida.get() == null){
            estatusSalida.set(EstatusDocumentoAdmin.BORRADOR);
        }
        partidas.clear();
        if (entidad.getPartidas() != null) {
        	partidas.addAll(entidad.getPartidas());
        }
    }

    /**
     * Loads the full record by id from the service and fills the form with it; only the id of the
     * argument is used.
     */
    @Override
    public void editEntidad(SalidaMercanciasTO busquedaVo) {
        setEntidad(findEntidad(busquedaVo));
    }

	public SalidaMercanciasTO findEntidad(SalidaMercanciasTO busquedaVO) {
		return almacenesService.findSalida(busquedaVO.getIdSalida());
	}

	/**
	 * A resultado of 1 counts as success: the service message is shown and the list is refreshed.
	 * Otherwise a fixed error text is shown instead of the service message. Notifications are
	 * shown on the caller's thread, not posted with runLater.
	 */
	public void cancelarSalida(SalidaMercanciasTO to){
        ResultadoWS rw = almacenesService.cancelarSalidaMercancia(to);
        if(rw.getResultado() == 1){
            NotificationHelper.showConformationNotif("Salida de Mercancía", rw.getMensaje(), null);
            refreshSearch();
        }else{
            NotificationHelper.showErrorNotif("Salida de Mercancía", "No se pudo cancelar la salida", null);
        }
    }

    /**
     * The result message is used as the file name in the FILES repository. A StorageException
     * while fetching the file triggers regenerarPdf, which rebuilds the PDF and tries once more.
     * If the service result is not a success, nothing is shown.
     */
    public void abrirPdf(SalidaMercanciasTO to){
        try {
            ResultadoWS rw = almacenesService.getSalidaPdf(to.getIdSalida());

            if(rw.isSuccess()){
                FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw.getMensaje())));
            }
        } catch (StorageException e) {
            regenerarPdf(to.getIdSalida());
        }
    }

    /**
     * Asks the service to rebuild the PDF, then fetches and opens it as abrirPdf does. A second
     * StorageException produces an error notification instead of another retry.
     */
    public void regenerarPdf(int id){
        ResultadoWS rw = almacenesService.regeneraPdfSalida(id);
        if(rw.getResultado() == 1){
            try {
                ResultadoWS rw2 = almacenesService.getSalidaPdf(id);
                if(rw2.isSuccess()){
                    FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequest(Repository.FILES, rw2.getMensaje())));
                }
            } catch (StorageException e1) {
                NotificationHelper.showErrorNotif("Salida de Mercancía", "No se pudo abrir el pdf", null);
            }

        }else{
            NotificationHelper.showErrorNotif("Salida de Mercancía", "No se pudo regenerar el pdf", null);
        }
    }

    /**
     * Only success is reported, through Platform.runLater so this can be called off the FX thread;
     * a failed send shows nothing.
     */
    public void enviaEmail(SalidaMercanciasTO to, List<String> emails){
        ResultadoWS rw = almacenesService.enviaSalidaEmail(emails, to.getIdSalida());
        if(rw.isSuccess()){
            Platform.runLater(() -> NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null));
        }
    }



    public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setAlmacen(AlmacenTO almacen) {
	    this.almacen.set(almacen);
	}

    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad.set(cantidad);
    }

    public ObservableList<SalidaMercanciasPartidaTO> getPartidas() {
		return partidas;
	}
    
    public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public Validator getAlmacenValidator() {
        return almacenValidator;
    }

    public Validator getReferenciaValidator() {
        return referenciaValidator;
    }

    public Validator getCantidadValidator() {
        return cantidadValidator;
    }

    public CompositeValidator getAddValidator() {
        return addValidator;
    }

    public AlmacenTO getFalmacen() {
        return falmacen.get();
    }

    public ObjectProperty<AlmacenTO> falmacenProperty() {
        return falmacen;
    }

    public void setFalmacen(AlmacenTO falmacen) {
        this.falmacen.set(falmacen);
    }

    public LocalDate getFinicial() {
        return finicial.get();
    }

    public ObjectProperty<LocalDate> finicialProperty() {
        return finicial;
    }

    public void setFinicial(LocalDate finicial) {
        this.finicial.set(finicial);
    }

    public LocalDate getFfinal() {
        return ffinal.get();
    }

    public ObjectProperty<LocalDate> ffinalProperty() {
        return ffinal;
    }

    public void setFfinal(LocalDate ffinal) {
        this.ffinal.set(ffinal);
    }

    public ProductoInventarioVO getFproducto() {
        return fproducto.get();
    }

    public ObjectProperty<ProductoInventarioVO> fproductoProperty() {
        return fproducto;
    }

    public void setFproducto(ProductoInventarioVO fproducto) {
        this.fproducto.set(fproducto);
    }

    public ProductoInventarioVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoInventarioVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoInventarioVO producto) {
        this.producto.set(producto);
    }

    public String getComentario() {
        return comentario.get();
    }

    public StringProperty comentarioProperty() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario.set(comentario);
    }

    public ObservableList<ProductoInventarioVO> getProductos() {
        return productos;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatus() {
        return estatus;
    }

    public ObservableList<EstatusDocumentoAdmin> getEstatusFiltro() {
        return estatusFiltro;
    }

    public EstatusDocumentoAdmin getEstatusSalida() {
        return estatusSalida.get();
    }

    public ObjectProperty<EstatusDocumentoAdmin> estatusSalidaProperty() {
        return estatusSalida;
    }

    public void setEstatusSalida(EstatusDocumentoAdmin estatusSalida) {
        this.estatusSalida.set(estatusSalida);
    }

    public Boolean getusarFiltroFechas () {
        return usarFiltroFechas.get();
    }

    public BooleanProperty usarFiltroFechasProperty() {
        return usarFiltroFechas;
    }

    public void setusarFiltroFechas(Boolean usarFiltroFechas) {
        this.usarFiltroFechas.set(usarFiltroFechas);
    }

    /**
     * Builds a line from the selected warehouse, product and quantity; all three must be set
     * because they are dereferenced without null checks. costoSalida is quantity times unit cost
     * (3 × 12.50 gives 37.50), and precioSalida is the unit cost. Adding the same product again
     * creates a separate line.
     */
    public void agregaPartida(){
        SalidaMercanciasPartidaTO partida = new SalidaMercanciasPartidaTO();
        partida.setIdAlmacenSalida(almacen.get().getIdAlmacen());
        partida.setNombreAlmacen(almacen.get().getNombre());
        partida.setCantidad(cantidad.get());
        partida.setIdProducto(producto.get().getIdProducto());
        partida.setCodigo(producto.get().getCodigo());
        partida.setDescripcion(producto.get().getProducto());
        partida.setIdUnidadMedida(producto.get().getUnidad().getidUnidad());
        partida.setUnidadMedida(producto.get().getUnidad().getunidad());
        partida.setCostoSalida(cantidad.get().multiply(producto.get().getCosto()));
        partida.setPrecioSalida(producto.get().getCosto());
        partidas.add(partida);
    }

    /**
     * Resets only the line-entry fields, leaving the document header and partidas unchanged.
     */
    public void clearProducto(){
        producto.set(null);
        cantidad.set(BigDecimal.ZERO);
    }

    public ObservableList<UsuarioAdminTO> getUsuarios() {
        return usuarios;
    }

    /**
     * Adds one unit of the given product in the selected warehouse, so costoSalida equals the unit
     * cost, and almacen must be set. The producto and cantidad properties are neither read nor
     * changed.
     */
    public void agregaPartidaRapida(ProductoInventarioVO vo){
        SalidaMercanciasPartidaTO partida = new SalidaMercanciasPartidaTO();
        partida.setIdAlmacenSalida(almacen.get().getIdAlmacen());
        partida.setNombreAlmacen(almacen.get().getNombre());
        partida.setCantidad(BigDecimal.ONE);
        partida.setIdProducto(vo.getIdProducto());
        partida.setDescripcion(vo.getProducto());
        partida.setCodigo(vo.getCodigo());
        partida.setIdUnidadMedida(vo.getUnidad().getidUnidad());
        partida.setUnidadMedida(vo.getUnidad().getunidad());
        partida.setCostoSalida(vo.getCosto());
        partida.setPrecioSalida(vo.getCosto());
        partidas.add(partida);
    }
}
