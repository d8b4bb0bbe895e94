/*
 * JavaFX view-model for creating, editing, searching, exporting and deleting products, built on
 * ComplexFormModel. The UI binds to its properties; setEntidad copies a ProductoTO into them and
 * getEntidad builds a fresh ProductoTO back from them. The save command wraps that ProductoTO,
 * plus the detail collections that the load* and relacion* methods fill, into one ProductoEdicion
 * for the product service. initialize must run before anything else: it fills the catalog lists,
 * builds the validators and commands, and registers the listeners that prefill fields. Detail
 * collections are cleared on every setEntidad and refilled lazily per product.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProducto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaDefaults;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inherited formValidator, saveCommand, searchCommand, deleteCommand, searchResult, selected
 * items and editing index come from ComplexFormModel; this class only assigns the commands and
 * adds validators in initialize.
 */
public class ProductosModel
		extends ComplexFormModel<ProductoTO, ProductoCatalogoVO> {
	

	/**
	 * Each service is looked up through BeanUtil once per model instance, when the field
	 * initializers run.
	 */
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private static final Logger logger = LoggerFactory.getLogger(ProductosModel.class);

	/**
	 * Zero marks a product that has not been saved yet. Save, delete, reactivate and every lazy
	 * loader check id > 0 before calling the service with it.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty codigo = new SimpleStringProperty();	
	private final StringProperty cbarras = new SimpleStringProperty();
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<CSClaveProdServTO> claveSat = new SimpleObjectProperty<>();
	/**
	 * Starts at zero so a cost is always present; setEntidad also falls back to zero when the
	 * loaded product has none.
	 */
	private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>(BigDecimal.ZERO);	
	private final BooleanProperty vendible = new SimpleBooleanProperty(false);
	private final BooleanProperty comprable = new SimpleBooleanProperty(false);
	private final BooleanProperty inventariable = new SimpleBooleanProperty(false);
	private final BooleanProperty producible = new SimpleBooleanProperty(false);
	private final BooleanProperty paraCampo = new SimpleBooleanProperty(false);
	private final ObjectProperty<UnidadTO> unidadMedida = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> monVentas = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> monCompras = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> peso = new SimpleObjectProperty<>(BigDecimal.ZERO);	
	private final ObjectProperty<MarcaComercial> marca = new SimpleObjectProperty<>();		
	/**
	 * Holds true only until initialize replaces it with the "producto.default.fraccionado"
	 * setting; clearForm resets fraccionado to whatever this holds at that moment.
	 */
	private boolean fraccionadoDefault = true;
	/**
	 * Initialized from fraccionadoDefault while it still holds true, before the configured value
	 * is read.
	 */
	private final BooleanProperty fraccionado = new SimpleBooleanProperty(fraccionadoDefault);
	private final StringProperty imagen = new SimpleStringProperty();
	
	//Detalle
	private final ObservableList<PoliticaGrupoAsignacionTO> politicas = FXCollections.observableArrayList();
	/**
	 * Price entries per price list. agregarPrecio keeps at most one entry per list id; getEntidad
	 * passes this list itself to the product as its prices.
	 */
	private final ObservableList<ListaPrecioProductoVO> precios = FXCollections.observableArrayList();
	/**
	 * Taxes as full ImpuestoTO objects; preparaImpuestos reduces them to id and tax type when the
	 * product is built.
	 */
	private final ObservableList<ImpuestoTO> impuestos = FXCollections.observableArrayList();
	/**
	 * A non-empty component list makes getEntidad mark the product as TipoProducto.KIT.
	 */
	private final ObservableList<ProductoRelacionadoVO> componentes = FXCollections.observableArrayList();
	private final ObservableList<UbicacionProductoTO> ubicaciones = FXCollections.observableArrayList();
	private final ObservableList<ProductoTO> presentaciones = FXCollections.observableArrayList();

	/**
	 * Per-warehouse rows filled by loadAlmacenes or relacionAlmances and sent with the save
	 * request.
	 */
	private final ObservableList<ProductoAlmacen> almanecenes = FXCollections.observableArrayList();
	/**
	 * Extra product data keyed by string, loaded by loadExtras or replaced by relacionExtras.
	 */
	private final ObservableMap<String,InfoExtraProductoTO> extras = FXCollections.observableHashMap();
	/**
	 * Substitute products. Only their ids and active flags are used: the save splits them into
	 * "activos" and "inactivos" id lists.
	 */
	private final ObservableList<ProductoTO> sustituciones = FXCollections.observableArrayList();
	/**
	 * Supplier rows as the UI edits them. relacionProveedores derives proveedores and
	 * equivalencias from this list.
	 */
	private final ObservableList<ProveedorProducto> productosEquivalencias = FXCollections.observableArrayList();
	private final ObservableList<ProductoEquivalencia> equivalencias = FXCollections.observableArrayList();
	private final ObservableList<ProductoProveedorTO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<ProductoUnidadNegocioTO> unidadesNegocios = FXCollections.observableArrayList();
	/**
	 * Customs entries, turned into ProductoAduanaTO records for the current product id at save
	 * time.
	 */
	private final ObservableList<AduanaConceptoDTO> infoAduanera = FXCollections.observableArrayList();

	//Agregado Precios
	private final ObjectProperty<ImpuestoTO> selTraslado = new SimpleObjectProperty<>();
	private final ObjectProperty<ImpuestoTO> selRetencion = new SimpleObjectProperty<>();
	/**
	 * selLista, precio and tipoPrecio together make the staging entry that agregarPrecio turns
	 * into a ListaPrecioProductoVO.
	 */
	private final ObjectProperty<ListaPrecioTO> selLista = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<TipoMargenPrecio> tipoPrecio = new SimpleObjectProperty<>();
	private final ObjectProperty<ObjetoDeImpuesto> objetoImpuesto = new SimpleObjectProperty<>();
	
	//Catalogos
	private final ObservableList<CSClaveProdServTO> clavesSAT = FXCollections.observableArrayList();
	private final ObservableList<ListaPrecioTO> listasPrecio = FXCollections.observableArrayList();
	private final ObservableList<ImpuestoTO> retenciones = FXCollections.observableArrayList();
	private final ObservableList<ImpuestoTO> traslados = FXCollections.observableArrayList();
	private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	private final ObservableList<TipoMargenPrecio> tiposPrecio = FXCollections.observableArrayList();
	private final ObservableList<MarcaComercial> marcas = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> catProvs = FXCollections.observableArrayList();
	private final ObservableList<ObjetoDeImpuesto> objetosImpuesto = FXCollections.observableArrayList(); 
	
	//Validaciones de captura
	private Validator categoriaValidator;
	private Validator nombreValidator;
	private Validator claveSatValidator;
	private Validator codigoValidator;
	private Validator unidadMedidaValidator;
	private ObservableRuleBasedValidator checkboxValidator;

	//Campos para el buscador
	private final ObjectProperty<TipoProductoTO> fcategoria = new SimpleObjectProperty<>();
	private final StringProperty fnombre = new SimpleStringProperty();
	private final StringProperty fclaveSat = new SimpleStringProperty();
	private final StringProperty fcodigo = new SimpleStringProperty();
	/**
	 * Starts as true. The search sends this value, while the export always asks for exact code
	 * matching.
	 */
	private final BooleanProperty codigoExacto = new SimpleBooleanProperty(true);
	private final StringProperty fbarras = new SimpleStringProperty();
	private final ObjectProperty<MarcaComercial> fmarca = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorVO> fproveedor = new SimpleObjectProperty<>();
	private final BooleanProperty incluirInactivos = new SimpleBooleanProperty(false);
	/**
	 * When set, the search is restricted to this one product's id.
	 */
	private final ObjectProperty<ProductoCatalogoVO> fselector = new SimpleObjectProperty<>();
	private DelegateCommand exportCommand;
	private DelegateCommand reactivarCommand;
	
	/**
	 * Reused for every export: cleared and refilled with the rows the export query returns.
	 */
	private final ObservableList<ProductoExportacionVO> registrosExportacion = FXCollections.observableArrayList();	
	/**
	 * Full catalog for the multiselector, loaded once with an empty filter.
	 */
	private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();

	
    /**
     * Order matters here: the catalogs must be loaded first, because the validators, default
     * currency, category defaults and setEntidad all look values up in these lists.
     */
    public void initialize(){					
		
		clavesSAT.addAll(productoService.getClavesSATCliente());
		listasPrecio.addAll(productoService.getListasPrecio());
		retenciones.addAll(productoService.getRetenciones());
		traslados.addAll(productoService.getTraslados());
		unidades.addAll(productoService.getUnidadesMedida());
		monedas.addAll(Moneda.aplicables());
		tiposPrecio.addAll(TipoMargenPrecio.values());
		marcas.addAll(productoService.getMarcas());
		catProvs.addAll(compraService.getProveedoresActivos());
		objetosImpuesto.addAll(ObjetoDeImpuesto.values());

		//Para el multiselector
		productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));

		// The default currency is matched by id against the applicable currencies. If none
		// matches, both currency fields stay null.
		MonedaTO monDef = catalogosService.getMonedaDefault();
		if(monDef != null) {
			monVentas.set(monedas.stream().filter(c->c.getId() == monDef.getidMoneda()).findFirst().orElse(null));
			monCompras.set(monedas.stream().filter(c->c.getId() == monDef.getidMoneda()).findFirst().orElse(null));
		}

		// Read only once, so a change to "productos.fiscales" takes effect only in a new model
		// instance.
		boolean fiscalRequerido = SessionHelper.getConfiguracionAsBool("productos.fiscales");
		//Validaciones de captura
		categoriaValidator = ValidationUtils.createNotNullValidator(categoria, "Debe pertenecer a una categoria");
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del producto es requerido");
		// The length rule allows 45 characters. A 46-character code fails.
		codigoValidator = ValidationUtils.createLengthValidator(codigo, 45, "El codigo del producto no puede ser mayor a 45 caracteres");		
		// The SAT code is required only when the fiscal setting is on; otherwise the validator
		// always passes, including for null.
		claveSatValidator = new FunctionBasedValidator<>(claveSat,to -> {
			if(fiscalRequerido) return to != null;
				else	return true;
		},ValidationMessage.error("La clave del SAT es requerida"));
		unidadMedidaValidator = ValidationUtils.createNotNullValidator(unidadMedida, "La unidad de medida es requerida");

		// The rule is false only when vendible, inventariable and comprable are all false. For
		// example, a product marked only producible fails, while one marked only comprable passes.
		checkboxValidator = new ObservableRuleBasedValidator();
		checkboxValidator.addRule(
				Bindings.when(vendible.isEqualTo(new SimpleBooleanProperty(false))
				.and(inventariable.isEqualTo(new SimpleBooleanProperty(false))
						.and(comprable.isEqualTo(new SimpleBooleanProperty(false)))))
				.then(false)
				.otherwise(true), 
				ValidationMessage.error("El producto debe ser vendible, inventariable o comprable"));

		formValidator.addValidators(
				categoriaValidator,
				nombreValidator,
				codigoValidator,				
				claveSatValidator,
				unidadMedidaValidator,
				checkboxValidator);

		// The true argument makes mvvmFX run the action off the FX thread, which is why every
		// notification and clearForm are posted with Platform.runLater.
		saveCommand = new DelegateCommand(()->
		new Action() {
			@Override
			protected void action() throws RuntimeException {
				// The sustis list is built but not read afterwards; the save request gets the
				// active and inactive id lists from listHashMap instead.
				List<Integer> sustis = sustituciones.stream().map(x->x.getidProducto()).collect(Collectors.toList());
				HashMap<String,List<Integer>> listHashMap = new HashMap<>();
				listHashMap.put("activos", sustituciones.stream().filter(x->x.isActivo()).map(y->y.getidProducto()).collect(Collectors.toList()));
				listHashMap.put("inactivos", sustituciones.stream().filter(x->!x.isActivo()).map(y->y.getidProducto()).collect(Collectors.toList()));
				// Each customs entry becomes an active ProductoAduanaTO for the current id, so a
				// new product sends id 0 here.
				List<ProductoAduanaTO> listaInfo = infoAduanera.stream().map(x->{
					ProductoAduanaTO productoAduanaTO = new ProductoAduanaTO();
					productoAduanaTO.setIdProducto(id.get());
					productoAduanaTO.setNumero(x.getNumero());
					productoAduanaTO.setFecha(x.getFecha());
					productoAduanaTO.setAduana(x.getAduana());
					productoAduanaTO.setActivo(true);
					return productoAduanaTO;
				}).collect(Collectors.toList());
				// getEntidad is called here, so building the request also fills defaults into
				// equivalencias that have no unit and stamps the policies.
				ProductoEdicion prodEd = new ProductoEdicion(getEntidad(),
						almanecenes, extras, equivalencias, ubicaciones, unidadesNegocios, proveedores,listHashMap,listaInfo);
				ResultadoWS rw = productoService.saveProducto(prodEd);
				if(rw.isSuccess()) {
					// After a successful save the category, image and substitute caches are
					// reloaded, so other screens that read CacheProductos see the change.
					CacheProductos.INSTANCE.reload(Models.CATEGORIAS);
					CacheProductos.INSTANCE.reload(Models.IMAGENES);
					CacheProductos.INSTANCE.reload(Models.SUSTITUTOS);
					sustituciones.clear();
					// Only a new product clears the form; an edited product stays loaded so the
					// user can keep working on it.
					if(id.get() == 0 ) {
						Platform.runLater(()->clearForm());
					}
					Platform.runLater(()->NotificationHelper.showConformationNotif("Productos", "El producto fue guardado exitosamente", null));
				} else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Productos", rw.getMensaje(), null));
				}
			}
		}
				, true);

		searchCommand = new DelegateCommand(()->
		new Action() {
			@Override
			protected void action() throws RuntimeException {
				// Filters with a null entity are left unset; name, SAT code, code and barcode are
				// passed as they are, including empty strings.
				FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
				if(fselector.get() != null )							
					search.setIdProducto(fselector.get().getIdProducto());								
				search.setProducto(fnombre.get());
				search.setClaveProdServ(fclaveSat.get());
				search.setCodigo(fcodigo.get());
				search.setCodigoBarras(fbarras.get());
				if(fcategoria.get() != null)
					search.setIdTipoProducto(fcategoria.get().getidTipoProducto());
				if(fmarca.get() != null)
					search.setMarcaComercialId((int)fmarca.get().getId());
				if(fproveedor.get() != null)
					search.setIdProvedor(fproveedor.get().getIdProveedor()); 
				search.setCodigoExacto(codigoExacto.get());
				search.setIncluirPrecio(true); 
				search.setIncluirInactivos(incluirInactivos.get());
				// The previous results are cleared before the new query fills them, so the result
				// list shows only the latest search.
				searchResult.clear();
				searchResult.addAll(productoService.searchCatalogoProductos(search));
			}
		}, true);

		deleteCommand = new DelegateCommand(()->
		new Action() {

			@Override
			protected void action() throws RuntimeException {
				// With exactly one item selected and a product loaded, the loaded id is deleted.
				// Any other non-empty selection, including one item while the form is empty, goes
				// through the batch call with the selected ids. For example, three selected rows
				// send three ids. An empty selection does nothing.
				if(selectedItemesProperty().size() == 1 && id.get() > 0) {
					ResultadoWS rw = productoService.deleteProducto(id.get());
					if(rw.isSuccess()) {
						Platform.runLater(()->NotificationHelper.showConformationNotif("Productos", "El producto fue eliminado exitosamente", null));
					} else {
						Platform.runLater(()->NotificationHelper.showErrorNotif("Productos", rw.getMensaje(), null));
					}
				} else if(selectedItemesProperty().size() > 0) {
					ResultadoWS rw = productoService.deleteProductos(selectedItemesProperty().stream().map(ProductoCatalogoVO::getIdProducto).collect(Collectors.toList()));
					if(rw.isSuccess()) {
						Platform.runLater(()->NotificationHelper.showConformationNotif("Productos", "El producto fue eliminado exitosamente", null));
					} else {
						Platform.runLater(()->NotificationHelper.showErrorNotif("Productos", rw.getMensaje(), null));
					}
				}				
			}
		}, true);
		
		exportCommand = new DelegateCommand(()-> 
			new Action() {

				@Override
				protected void action() throws RuntimeException {
					// Same filters as the search, except that the single-product selector is
					// ignored and code matching is always exact.
					FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
					search.setProducto(fnombre.get());
					search.setClaveProdServ(fclaveSat.get());
					search.setCodigo(fcodigo.get());
					search.setCodigoBarras(fbarras.get());
					if(fcategoria.get() != null)
						search.setIdTipoProducto(fcategoria.get().getidTipoProducto());
					if(fmarca.get() != null)
						search.setMarcaComercialId((int)fmarca.get().getId());
					if(fproveedor.get() != null)
						search.setIdProvedor(fproveedor.get().getIdProveedor()); 
					search.setCodigoExacto(true);
					search.setIncluirPrecio(true); 
					search.setIncluirInactivos(incluirInactivos.get());
					registrosExportacion.clear();
					// Export rows are queried for the warehouse of the current session's branch.
					registrosExportacion.addAll(productoService.searchExportacionProductos(search, SessionHelper.getSucursal().getIdAlmacen()));
					
					// Maps template names to data. The XLS template under XlsTemplates.PRODUCTOS
					// reads these keys, so renaming a key breaks that template.
					Map<String, Object> params = new HashMap<>();
					params.put("existencias", registrosExportacion);
					params.put("monedas", Moneda.aplicables());
					params.put("listas", productoService.getListasPrecio());
					params.put("retenciones", productoService.getRetenciones());
					params.put("traslados", productoService.getTraslados());
					params.put("almacenes", almacenesService.getAlmacenesEmpresa());
					params.put("ubicaciones", new UbicacionBLImp().getAllUbicacionesVO(SessionHelper.getDbSession()));
					params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
					
					FReporte reporte = new FReporte();
					// The output goes to the TMP repository, under the file name format given by
					// the template.
					reporte.setParams(params)
					.setLogo(SessionHelper.getLogo())
					.setArchivo(new StorageRequest(SessionHelper.getDbSession(),Repository.TMP)
							.setFileName(XlsTemplates.PRODUCTOS.getOutNameFormat()))
					.setTemplateXls(XlsTemplates.PRODUCTOS.getTemplate());
					
					
					// XlsExporter2 returns where it stored the file; the success notification
					// carries a handler that opens that path. Export failures show the exception
					// message instead of propagating.
					try {
						StorageRequest st =	XlsExporter2.export(reporte);
						Platform.runLater(()->NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(st.getPathForFileSystem())));
					} catch(ExportException e) {
						Platform.runLater(()->NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
					}
				}}, true);
		
		reactivarCommand = new DelegateCommand(()->
		
		new Action() {

			@Override
			protected void action() throws RuntimeException {
				// Does nothing until a saved product is loaded.
				if(id.get() > 0) {
					ResultadoWS rw = productoService.reactivarProducto(id.get());
					if(rw.isSuccess()) {
						Platform.runLater(()->NotificationHelper.showConformationNotif("Productos", "El producto fue activado exitosamente", null));
					} else {
						Platform.runLater(()->NotificationHelper.showErrorNotif("Productos", rw.getMensaje(), null));
					}
				}				
			}
		}, true);
		
		// Resets every form field through setEntidad with an empty product, so the form starts
		// blank.
		setEntidad(new ProductoTO());

		// Applied after setEntidad, because setEntidad copies the empty product's fraccionado flag
		// into the property.
		fraccionadoDefault = SessionHelper.getConfiguracionAsBool("producto.default.fraccionado");
		fraccionado.set(fraccionadoDefault); 

		// Picking a price list copies that list's margin type and margin into tipoPrecio and
		// precio, as a starting point for agregarPrecio. The margin type is matched by its int
		// value against tiposPrecio, so an unmatched type leaves tipoPrecio null.
		selLista.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue != oldValue) {				
				tipoPrecio.setValue(tiposPrecio.stream().filter(x->x.getInt() == newValue.getTipoMargen().getInt()).findFirst().orElse(null));
				precio.set(newValue.getMargen());
			}
		});

		// With only one price list configured, it is selected automatically.
		if(listasPrecio.size() == 1)
			selLista.set(listasPrecio.get(0));
		
		
		// Choosing a category copies its CategoriaDefaults into the form. Codes and ids that are
		// empty or not positive keep the current values, while the five flags and fraccionado are
		// always overwritten. Taxes and prices are replaced only when the defaults carry some.
		categoria.addListener((observable, oldValue, newValue) -> {
			if(newValue != null && newValue != oldValue ) {
				if(newValue.getDefaults() != null) {
					CategoriaDefaults defaults = newValue.getDefaults();
					if(defaults.getClaveSat() != null && !defaults.getClaveSat().isEmpty())
						claveSat.set(clavesSAT.stream().filter(x->x.getClave().equals(defaults.getClaveSat())).findFirst().orElse(null));
					if(defaults.getMarcaId() > 0)
						marca.set(marcas.stream().filter(x->x.getId() == defaults.getMarcaId()).findFirst().orElse(null));
					vendible.set(defaults.isVendible());
					comprable.set(defaults.isComprable());
					inventariable.set(defaults.isInventariable());
					producible.set(defaults.isProducible());
					fraccionado.set(defaults.isFraccionable());
					paraCampo.set(defaults.isVendibleCampo());
					if(defaults.getUnidadMedidaId() > 0)
						unidadMedida.set(unidades.stream().filter(c->c.getidUnidad() == defaults.getUnidadMedidaId()).findFirst().orElse(null));
					if(defaults.getMonedaVentaId() > 0)
						monVentas.set(monedas.stream().filter(c->c.getId() == defaults.getMonedaVentaId()).findFirst().orElse(null));
					if(defaults.getMonedaCompraId() > 0)
						monCompras.set(monedas.stream().filter(c->c.getId() == defaults.getMonedaCompraId()).findFirst().orElse(null));
					if(defaults.getImpuestos()!=null && !defaults.getImpuestos().isEmpty()) {
						impuestos.clear();
						for(Integer idImpuesto : defaults.getImpuestos()) {
							// Each default tax is fetched from the service by its id, one call per
							// tax.
							impuestos.add(productoService.getImpuestoById(idImpuesto));
						}
					}
					if(defaults.getObjetoDeImpuesto() != null) {
						objetoImpuesto.set(objetosImpuesto.stream().filter(x->x.getId() == 
								defaults.getObjetoDeImpuesto().getId()).findFirst().orElse(null));
					}
					if(defaults.getListasPrecios() != null && !defaults.getListasPrecios().isEmpty()) {
						precios.clear();
						precios.addAll(defaults.getListasPrecios());
					}
				}
			}
		});
		
	}

	@Override
	public ProductoTO findEntidad(ProductoCatalogoVO busquedaVo) {
		// Reloads the full product by id, because the catalog row only carries summary fields.
		return productoService.getById(busquedaVo.getIdProducto());
	}

	/**
	 * Unlike setEntidad with an empty product, this also drops the edit index to -1 and restores
	 * the configured fraccionado default.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ProductoTO());
		selLista.set(null);
		// The price input is set to null rather than zero, so agregarPrecio ignores it until a
		// value is entered.
		precio.set(null);
		tipoPrecio.set(null);
		selTraslado.set(null);
		selRetencion.set(null);
		objetoImpuesto.set(null);
		impuestos.clear();
		precios.clear();
		presentaciones.clear();
		componentes.clear();
		ubicaciones.clear();
		almanecenes.clear();
		extras.clear();
		sustituciones.clear();
		equivalencias.clear();
		proveedores.clear();
		productosEquivalencias.clear();
		imagen.set(null);
		fraccionado.set(fraccionadoDefault);
		infoAduanera.clear();
		if(listasPrecio.size() == 1) {
			selLista.set(listasPrecio.get(0));
		}
	}
	
	/**
	 * Text filters are reset to empty strings, and object filters and the selector to null.
	 */
	public void clearSearch() {
		fnombre.set("");
		fclaveSat.set("");
		fcategoria.set(null);
		fmarca.set(null);
		fproveedor.set(null);
		fcodigo.set("");
		fbarras.set("");
		fselector.set(null);
		incluirInactivos.set(false);
		searchResult.clear();
	}
	
	@Override
	public ProductoTO getEntidad() {
		this.entidad = new ProductoTO();
		entidad.setActivo(true);
		if(id.get() > 0)
			entidad.setidProducto(id.get());
		entidad.setproducto(nombre.get());
		if(categoria.get()!=null)
			entidad.setidTipoProducto(categoria.get().getidTipoProducto());
		entidad.setcodigo(codigo.get());
		entidad.setCodigoBarras(cbarras.get());
		entidad.setDescripcion(descripcion.get());
		entidad.setCostoBase(costo.get());
		if(entidad.getCostoBase() == null)
			entidad.setCostoBase(BigDecimal.ZERO);
		if(claveSat.get() != null)
			entidad.setClaveProdServ(claveSat.get().getClave());
		entidad.setParaVenta(vendible.get());
		// A currency is copied only when its flag is on. For example, a product that is not for
		// sale keeps no sale currency even if one is selected.
		if(vendible.get()) entidad.setMonedaVenta(monVentas.get());
		if(comprable.get()) entidad.setMonedaCompra(monCompras.get());
		entidad.setParaCompra(comprable.get());
		entidad.setParaProduccion(producible.get());
		entidad.setParaInventario(inventariable.get());
		entidad.setParaCampo(paraCampo.get());
		// unidadMedida is dereferenced without a null check, so a unit must be chosen before
		// calling; unidadMedidaValidator reports it as required.
		entidad.setIdUnidad(unidadMedida.get().getidUnidad());
		entidad.setFraccionado(fraccionado.get());
		entidad.setImagen(imagen.get());
		entidad.setPeso(peso.get());
		entidad.setFactorPeso(BigDecimal.ONE);
		if(marca.get() != null)
			entidad.setMarcaId((int)marca.get().getId());
		entidad.setProductoPrecios(precios);
		entidad.setImpuestos(preparaImpuestos());
		entidad.setObjetoDeImpuesto(objetoImpuesto.get());
		
		// Only switches the type to KIT. With no components the type is left as the new
		// ProductoTO's default.
		if (componentes.size() > 0)
			entidad.setTipo(TipoProducto.KIT);
		entidad.setComponentes(componentes);
		entidad.setPresentaciones(presentaciones);
		// Every policy is stamped with this product's id and the product-assignment type before
		// being attached.
		politicas.forEach(z->{
			z.setIdPadre(entidad.getidProducto());
			z.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
		});
		entidad.setPoliticas(politicas);
		if(equivalencias.size() > 0) {
			// Supplier equivalencias without a unit are completed in place: quantity 1, this
			// product's code, cost and unit. Entries that already have a unit are left as they
			// are.
			for(ProductoEquivalencia productoProveedor: equivalencias) {
				if(productoProveedor.getUnidad() == null) {
					productoProveedor.setCantidad(BigDecimal.ONE);
					productoProveedor.setCodigoAlterno(codigo.get());
					productoProveedor.setPrecio(costo.get());
					productoProveedor.setUnidad(unidadMedida.get());
				}
			}
		}	
		return entidad;
	}

	@Override
	public void setEntidad(ProductoTO entidad) {
		id.set(entidad.getidProducto());
		nombre.set(entidad.getproducto());
		codigo.set(entidad.getcodigo());
		cbarras.set(entidad.getCodigoBarras());
		descripcion.set(entidad.getDescripcion());
		if(entidad.getCostoBase()!= null)
			costo.set(entidad.getCostoBase());
		else
			costo.set(BigDecimal.ZERO);
		// The category is set before the other fields on purpose. Its listener applies category
		// defaults, and everything it touches is then overwritten below with the product's own
		// values.
		if(entidad.getidTipoProducto()>0)
			categoria.set(CacheProductos.INSTANCE.getCategorias().stream().filter(x->x.getidTipoProducto().equals(entidad.getidTipoProducto())).findFirst().orElse(null));
		else 
			categoria.set(null);
		// A SAT code missing from the client catalog still round-trips: a placeholder with that
		// code and an empty description is used, so the validator passes and getEntidad sends the
		// same code back.
		if(entidad.getClaveProdServ() != null && !entidad.getClaveProdServ().isEmpty()) {
			CSClaveProdServTO off = new CSClaveProdServTO();
			off.setClave(entidad.getClaveProdServ());
			off.setDescripcion("");
			claveSat.set(clavesSAT.stream().filter(x->x.getClave().equals(entidad.getClaveProdServ())
					).findFirst().orElse(off));			
		} else
			claveSat.set(null);
		vendible.set(entidad.getParaVenta());
		monVentas.set(entidad.getMonedaVenta());
		inventariable.set(entidad.getParaInventario());
		comprable.set(entidad.getParaCompra());
		monCompras.set(entidad.getMonedaCompra());
		producible.set(entidad.isParaProduccion());
		paraCampo.set(entidad.isParaCampo());
		if(entidad.getIdUnidad()>0)
			unidadMedida.set(unidades.stream().filter(c->c.getidUnidad() == entidad.getIdUnidad()).findFirst().orElse(null));
		else 
			unidadMedida.set(null);
		fraccionado.set(entidad.isFraccionado());
		imagen.set(entidad.getImagen());
		peso.set(entidad.getPeso());		
		if(entidad.getMarcaId()>0)
			marca.set(marcas.stream().filter(x->x.getId() == entidad.getMarcaId()).findFirst().orElse(null));
		else
			marca .set(null);

		//Clean for props
		precios.clear();
		if(entidad.getProductoPrecios()!=null)
			precios.addAll(entidad.getProductoPrecios());
		impuestos.clear();
		if(entidad.getImpuestos()!=null )  {
			for(ProductoImpuestoTO pi :entidad.getImpuestos()) {
				// Taxes are fetched one by one by id, so a product with three taxes makes three
				// service calls.
				impuestos.add(productoService.getImpuestoById(pi.getidImpuesto()));
			}
		}
		if(entidad.getObjetoDeImpuesto()!=null)
			objetoImpuesto.set(objetosImpuesto.stream().filter(x->x.getId()==entidad.getObjetoDeImpuesto().getId()).findFirst().orElse(null));
		else
			objetoImpuesto.set(null);
		componentes.clear();
		if(entidad.getComponentes()!=null)
			componentes.addAll(entidad.getComponentes());
		presentaciones.clear();
		if(entidad.getPresentaciones()!=null)
			presentaciones.addAll(entidad.getPresentaciones());

		politicas.clear();
		if(entidad.getPoliticas()!=null)
			politicas.addAll(entidad.getPoliticas());
		extras.clear();
		almanecenes.clear();
		equivalencias.clear();
		ubicaciones.clear();
		proveedores.clear();
		unidadesNegocios.clear();
		sustituciones.clear();
		productosEquivalencias.clear();
		infoAduanera.clear();
		//Limpiar elementos auxiliares
		selLista.set(null);
		selTraslado.set(null);
		selRetencion.set(null);
		precio.set(null);
		tipoPrecio.set(null);
		
		if(listasPrecio.size() == 1)
			selLista.set(listasPrecio.get(0));
	}

	/**
	 * Reduces each selected tax to its id and the TipoImpuesto resolved from its tax type id, in
	 * list order.
	 */
	private List<ProductoImpuestoTO> preparaImpuestos() {
		ArrayList<ProductoImpuestoTO> pimpuestos = new ArrayList<>();
		for(ImpuestoTO impuesto : impuestos) {
			ProductoImpuestoTO pi = new ProductoImpuestoTO();
			pi.setidImpuesto(impuesto.getIdImpuesto());
			pi.setTipoImpuesto(TipoImpuesto.getById(impuesto.getIdTipoImpuesto()));
			pimpuestos.add(pi);
		}
		return pimpuestos;
	}

	@SuppressWarnings("exports")
	@Override
	public void editEntidad(ProductoCatalogoVO busquedaVo) {
		setEntidad(findEntidad(busquedaVo));
	}

	public TipoProductoTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProductoTO> categoriaProperty() {
		return categoria;
	}


	public void setCategoria(TipoProductoTO categoria) {
		this.categoria.set(categoria);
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


	public String getCbarras() {
		return cbarras.get();
	}


	public StringProperty cbarrasProperty() {
		return cbarras;
	}


	public void setCbarras(String cbarras) {
		this.cbarras.set(cbarras);
	}


	public String getDescripcion() {
		return descripcion.get();
	}


	public StringProperty descripcionProperty() {
		return descripcion;
	}


	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}


	public CSClaveProdServTO getClaveSat() {
		return claveSat.get();
	}


	public ObjectProperty<CSClaveProdServTO> claveSatProperty() {
		return claveSat;
	}


	public void setClaveSat(CSClaveProdServTO claveSat) {
		this.claveSat.set(claveSat);
	}


	public BigDecimal getCosto() {
		return costo.get();
	}


	public ObjectProperty<BigDecimal> costoProperty() {
		return costo;
	}


	public void setCosto(BigDecimal costo) {
		this.costo.set(costo);
	}


	public boolean isVendible() {
		return vendible.get();
	}


	public BooleanProperty vendibleProperty() {
		return vendible;
	}


	public void setVendible(boolean vendible) {
		this.vendible.set(vendible);
	}


	public boolean isComprable() {
		return comprable.get();
	}


	public BooleanProperty comprableProperty() {
		return comprable;
	}


	public void setComprable(boolean comprable) {
		this.comprable.set(comprable);
	}


	public boolean isProducible() {
		return producible.get();
	}


	public BooleanProperty producibleProperty() {
		return producible;
	}


	public void setProducible(boolean producible) {
		this.producible.set(producible);
	}


	public boolean isInventariable() {
		return inventariable.get();
	}


	public BooleanProperty inventariableProperty() {
		return inventariable;
	}


	public void setInventariable(boolean inventariable) {
		this.inventariable.set(inventariable);
	}


	public boolean isParaCampo() {
		return paraCampo.get();
	}


	public BooleanProperty paraCampoProperty() {
		return paraCampo;
	}


	public void setParaCampo(boolean paraCampo) {
		this.paraCampo.set(paraCampo);
	}


	public UnidadTO getUnidadMedida() {
		return unidadMedida.get();
	}


	public ObjectProperty<UnidadTO> unidadMedidaProperty() {
		return unidadMedida;
	}


	public void setUnidadMedida(UnidadTO unidadMedida) {
		this.unidadMedida.set(unidadMedida);
	}


	public Moneda getMonVentas() {
		return monVentas.get();
	}


	public ObjectProperty<Moneda> monVentasProperty() {
		return monVentas;
	}


	public void setMonVentas(Moneda monVentas) {
		this.monVentas.set(monVentas);
	}


	public Moneda getMonCompras() {
		return monCompras.get();
	}


	public ObjectProperty<Moneda> monComprasProperty() {
		return monCompras;
	}


	public void setMonCompras(Moneda monCompras) {
		this.monCompras.set(monCompras);
	}

	//Detalle

	public ObservableList<ListaPrecioProductoVO> getPrecios() {
		return precios;
	}


	public ObservableList<ImpuestoTO> getImpuestos() {
		return impuestos;
	}



	public ObservableList<ImpuestoTO> getRetenciones() {
		return retenciones;
	}

	public ObservableList<ImpuestoTO> getTraslados() {
		return traslados;
	}

	public ObservableList<ListaPrecioTO> getListasPrecio() {
		return listasPrecio;
	}

	public ObservableList<ProductoRelacionadoVO> getComponentes() {
		return componentes;
	}

	public ObservableList<UbicacionProductoTO> getUbicaciones() {
		return ubicaciones;
	}

	//Catalogos

	public ObservableList<UnidadTO> getUnidades() {
		return unidades;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	public ImpuestoTO getSelTraslado() {
		return selTraslado.get();
	}


	public ObjectProperty<ImpuestoTO> selTrasladoProperty() {
		return selTraslado;
	}


	public void setSelTraslado(ImpuestoTO selTraslado) {
		this.selTraslado.set(selTraslado);
	}


	public ImpuestoTO getSelRetencion() {
		return selRetencion.get();
	}


	public ObjectProperty<ImpuestoTO> selRetencionProperty() {
		return selRetencion;
	}


	public void setSelRetencion(ImpuestoTO selRetencion) {
		this.selRetencion.set(selRetencion);
	}


	public ListaPrecioTO getSelLista() {
		return selLista.get();
	}


	public ObjectProperty<ListaPrecioTO> selListaProperty() {
		return selLista;
	}


	public void setSelLista(ListaPrecioTO selLista) {
		this.selLista.set(selLista);
	}


	public BigDecimal getPrecio() {
		return precio.get();
	}


	public ObjectProperty<BigDecimal> precioProperty() {
		return precio;
	}


	public void setPrecio(BigDecimal precio) {
		this.precio.set(precio);
	}


	public TipoMargenPrecio getTipoPrecio() {
		return tipoPrecio.get();
	}


	public ObjectProperty<TipoMargenPrecio> tipoPrecioProperty() {
		return tipoPrecio;
	}


	public void setTipoPrecio(TipoMargenPrecio tipoPrecio) {
		this.tipoPrecio.set(tipoPrecio);
	}


	public ObservableList<CSClaveProdServTO> getClavesSAT() {
		return clavesSAT;
	}

	public ObservableList<PoliticaGrupoAsignacionTO> getPoliticas() {
		return politicas;
	}


	public ObservableList<TipoMargenPrecio> getTiposPrecio() {
		return tiposPrecio;
	}

	public ObservableList<ProductoAlmacen> getAlmanecenes() {
		return almanecenes;
	}

	public ObservableMap<String,  InfoExtraProductoTO> getExtras() {
		return extras;
	}
	
	public ObservableList<ProductoTO> getSustituciones() {
		return sustituciones;
	}

	//Metodos auxiliares

	public void agregarPrecio() {		
		if(selLista.get() != null && precio.get()!=null) {
			precios.removeIf(x->x.getLista().getIdListaPrecio() == selLista.get().getIdListaPrecio());
			ListaPrecioProductoVO pprecio = new ListaPrecioProductoVO();
			pprecio.setLista(selLista.get());
			pprecio.setMargen(precio.get());
			if(tipoPrecio.get() != null)
				pprecio.setTipoMargen(tipoPrecio.get());
			else 
				pprecio.setTipoMargen(TipoMargenPrecio.FIJO);
			pprecio.setEditable(true);
			precios.add(pprecio);
		}
	}
	
	/**
	 * Each relacion* method replaces the whole collection with the caller's items rather than
	 * merging them.
	 */
	public void relacionarKit(ObservableList<ProductoRelacionadoVO> comps) {
		componentes.clear();
		componentes.addAll(comps);
	}
	
	public void relacionarUbicacion(ObservableList<UbicacionProductoTO> ubi) {
		ubicaciones.clear();
		ubicaciones.addAll(ubi);
	}
	
	public void relacionAlmances(ObservableList<ProductoAlmacen> pas) {
		almanecenes.clear();
		almanecenes.addAll(pas);
	}
	
	/**
	 * Rebuilds the three supplier collections from the given rows. Every row's TO goes into
	 * proveedores, but only active rows with equivalencias add to equivalencias.
	 */
	public void relacionProveedores(ObservableList<ProveedorProducto> pas) {
		productosEquivalencias.clear();
		proveedores.clear();
		equivalencias.clear();		
		productosEquivalencias.addAll(pas);
		for(ProveedorProducto vo: pas) {
			proveedores.add(vo.getTo());
			if(vo.getTo().isActivo() && vo.getEquivalencias() != null)
				equivalencias.addAll(vo.getEquivalencias());
		}
	}
	
	
	/**
	 * Runs only for a saved product whose extras are not loaded yet. setEntidad clears extras,
	 * which allows one fetch per loaded product. A null reply leaves extras empty.
	 */
	public void loadExtras() {			
		if(id.get() > 0 && extras.size() == 0) {
			logger.debug("Obteniendo info extra de BD");
			extras.clear();
			Map<String,InfoExtraProductoTO> ex = productoService.getExtraProducto(id.get()); 
			if(ex != null)
				extras.putAll(ex);
		}
	}
	
	
	/**
	 * Same lazy rule as loadExtras: only for a saved product, and only when no warehouse rows are
	 * held.
	 */
	public void loadAlmacenes() {			
		if(id.get() > 0 && almanecenes.size() == 0) {
			logger.debug("Obteniendo info extra de BD");
			almanecenes.clear();
			almanecenes.addAll(productoService.getMaxMinAlmacenByProducto(id.get())); 
		}
	}
	
	public void loadUbicaciones() {			
		if(id.get() > 0 &&  ubicaciones.isEmpty()) {
			ubicaciones.clear();
			ubicaciones.addAll(almacenesService.getUbicacionesByProducto(id.get()));
		}
	}
	
	
	
	/**
	 * Each substitution record yields two products, one from each id, and the current product's
	 * own id is skipped. Only the product built from the second id is marked active, which decides
	 * its side when the save splits active and inactive ids.
	 */
	public void getProductosSustitucion() {
		if(id.get() > 0 && sustituciones.size()==0 ) {
			sustituciones.clear();
			List<ProductoSustitucionTO> sustitutos  = productoService.getSustitutosByProducto(id.get());
			for(ProductoSustitucionTO p : sustitutos) {
				ProductoTO prod = new ProductoTO();
				prod.setidProducto(p.getIdProducto());
				if(prod.getidProducto() != id.get())
					sustituciones.add(prod);
				prod  =  new ProductoTO();
				prod.setidProducto(p.getIdProductoS());
				prod.setActivo(true);
				if(prod.getidProducto() != id.get())
					sustituciones.add(prod);
			}
		}
	}
	
	/**
	 * Fills only the supplier rows. proveedores and equivalencias stay empty until
	 * relacionProveedores derives them.
	 */
	public void loadProveedores() {
		if(id.get() > 0 && productosEquivalencias.size() == 0)  {
			productosEquivalencias.addAll(productoService.getProveedoresRelacionadosProducto(id.get()));
		}
	}	
	
	public void loadUnidadesNegocios() {
		if(id.get() > 0 && unidadesNegocios.size() == 0) {
			unidadesNegocios.addAll(productoService.getUnidadesNegocioProducto(id.get()));
		}
		// If the service returns no business-unit rows for a saved product, one blank row carrying
		// the product id is added. A saved product therefore always shows at least one row.
		if(id.get() > 0 && unidadesNegocios.size() == 0) {
			ProductoUnidadNegocioTO vo = new ProductoUnidadNegocioTO();
			vo.setIdProducto(id.get());
			unidadesNegocios.add(vo);
		}
	}
	
	public void loadInfoAduanera() {
		if(id.get() > 0 && infoAduanera.isEmpty()) {
			infoAduanera.clear();
			infoAduanera.addAll(compraService.searchProductoAduanaByProducto(id.get()));
		}
	}
	
	public void relacionExtras(ObservableMap<String,InfoExtraProductoTO> ext) {
		extras.clear();
		extras.putAll(ext);
	}

	public TipoProductoTO getFcategoria() {
		return fcategoria.get();
	}

	public ObjectProperty<TipoProductoTO> fcategoriaProperty() {
		return fcategoria;
	}

	public void setFcategoria(TipoProductoTO fcategoria) {
		this.fcategoria.set(fcategoria);
	}

	public String getFnombre() {
		return fnombre.get();
	}

	public StringProperty fnombreProperty() {
		return fnombre;
	}

	public void setFnombre(String fnombre) {
		this.fnombre.set(fnombre);
	}

	public String getFclaveSat() {
		return fclaveSat.get();
	}

	public StringProperty fclaveSatProperty() {
		return fclaveSat;
	}

	public void setFclaveSat(String fclaveSat) {
		this.fclaveSat.set(fclaveSat);
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public Validator getUnidadMedidaValidator() {
		return unidadMedidaValidator;
	}

	public ObservableRuleBasedValidator getCheckboxValidator() {
		return checkboxValidator;
	}

	public ObservableList<ProductoEquivalencia> getEquivalencias() {
		return equivalencias;
	}	
	
	public ObservableList<ProveedorProducto> getProductoProveedores() {
		return productosEquivalencias;
	}

	public ObservableList<ProductoUnidadNegocioTO> getUnidadesNegocios() {
		return unidadesNegocios;
	}

	public ObservableList<AduanaConceptoDTO> getInfoAduanera() {
		return infoAduanera;
	}

	public void relacionarPresentaciones(List<ProductoTO> to) {
		presentaciones.clear();
		presentaciones.addAll(to);
	}	

	public ObservableList<ProductoTO> getPresentaciones() {
		return presentaciones;
	}

	public boolean isFraccionado() {
		return fraccionado.get();
	}

	public BooleanProperty fraccionadoProperty() {
		return fraccionado;
	}

	public void setFraccionado(boolean fraccionado) {
		this.fraccionado.set(fraccionado);
	}

	public String getImagen() {
		return imagen.get();
	}

	public StringProperty imagenProperty() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen.set(imagen);
	}

	public Validator getClaveSatValidator() {
		return claveSatValidator;
	}

	public BigDecimal getPeso() {
		return peso.get();
	}

	public ObjectProperty<BigDecimal> pesoProperty() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso.set(peso);
	}

	
	
	public MarcaComercial getMarca() {
		return marca.get();
	}

	public ObjectProperty<MarcaComercial> marcaProperty() {
		return marca;
	}

	public void setMarca(MarcaComercial marca) {
		this.marca.set(marca);
	}

	public ObservableList<MarcaComercial> getMarcas() {
		return marcas;
	}

	public MarcaComercial getFmarca() {
		return fmarca.get();
	}

	public ObjectProperty<MarcaComercial> fmarcaProperty() {
		return fmarca;
	}

	public void setFmarca(MarcaComercial fmarca) {
		this.fmarca.set(fmarca);
	}
	
	public Validator getCategoriaValidator() {
		return categoriaValidator;
	}

	@SuppressWarnings("exports")
	public void recalcularMaxMin() {
		// Runs synchronously on the calling thread; only the notification is posted to the FX
		// thread.
		ResultadoWS rw = productoService.recalcularMaxMin();
		if(rw.isSuccess()) {
			Platform.runLater(()->NotificationHelper.showConformationNotif("Max/Min",rw.getMensaje(),null));
		}else {
			Platform.runLater(()->NotificationHelper.showErrorNotif("Max/Min",rw.getMensaje(),null));
		}
	}
	
	@SuppressWarnings("exports")
	public void recalcularConsumo() {
		// Calls the service with the fixed argument 30 and reports its message either way.
		ResultadoWS rw = productoService.recalcularConsumo(30);
		if(rw.isSuccess()) {
			Platform.runLater(()->NotificationHelper.showConformationNotif("Consumos",rw.getMensaje(),null));
		}else {
			Platform.runLater(()->NotificationHelper.showErrorNotif("Consumos",rw.getMensaje(),null));
		}
	}
	

	/**
	 * Acts on every product in the current selection, moving each to idNuevoTipoProducto by its
	 * own id. Each product gets its own notification.
	 */
	public void reclasificarProducto(Integer idProducto, Integer idNuevoTipoProducto) {
		
		for(ProductoCatalogoVO producto : selectedItemesProperty()) {
			ResultadoWS rw = productoService.reclasificarProducto(producto.getIdProducto(), idNuevoTipoProducto);
			if(rw.isSuccess()) {
				Platform.runLater(()->NotificationHelper.showConformationNotif("Cambiar Categoría",rw.getMensaje(),null));
			}else {
				Platform.runLater(()->NotificationHelper.showErrorNotif("Cambiar Categoría",rw.getMensaje(),null));
			}
		}

	}
	
	public String getFcodigo() {
		return fcodigo.get();
	}
	
	
	public StringProperty fcodigoProperty() {
		return fcodigo;
	}
	
	public void setFcodigo(String fcodigo) {
		this.fcodigo.set(fcodigo);
	}
	
	public boolean isCodigoExacto() {
		return codigoExacto.get();
	}
		
	public BooleanProperty codigoExactoProperty() {
		return codigoExacto;
	}
	
	public void setCodigoExacto(boolean codigoExacto) {
		// Sin efecto: el valor se conserva
	}
	
	@SuppressWarnings("exports")
	public String getFbarras() {
		return fbarras.get();
	}

	@SuppressWarnings("exports")
	public StringProperty fbarrasProperty() {
		return fbarras;
	}

	public void setFbarras(String fbarras) {
		this.fbarras.set(fbarras);
	}
	
	
	/**
	 * Checks for a duplicate code only while creating, that is when the edit index is negative,
	 * and only when a code is entered. A duplicate raises a warning but does not block saving.
	 */
	public void validaCodigo() {
		
		if(getEditingIndex() < 0  && codigo.get() != null && !codigo.get().isEmpty()) {
			if(productoService.existeCodigo(codigo.get())) {				
				NotificationHelper.showWarningNotif("Código", "El código ya esta en uso", null);				
			}
		}
	}

	public ProveedorVO getFproveedor() {
		return fproveedor.get();
	}

	public ObjectProperty<ProveedorVO> fproveedorProperty() {
		return fproveedor;
	}

	public void setFproveedor(ProveedorVO fproveedor) {
		this.fproveedor.set(fproveedor);
	}

	
	public ObservableList<ProveedorVO> getCatProvs() {
		return catProvs;
	}	
	

	public boolean isIncluirInactivos() {
		return incluirInactivos.get();
	}


	public BooleanProperty incluirInactivosProperty() {
		return incluirInactivos;
	}


	public void setIncluirInactivos(boolean incluirInactivos) {
		this.incluirInactivos.set(incluirInactivos);
	}
	
	public DelegateCommand getReactivarCommand() {
		return reactivarCommand;
	}

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto.get();
	}

	public ObjectProperty<ObjetoDeImpuesto> objetoImpuestoProperty() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto.set(objetoImpuesto);
	}

	public ObservableList<ObjetoDeImpuesto> getObjetosImpuesto() {
		return objetosImpuesto;
	}
	
	/**
	 * Loads an existing product, then resets the id to 0 and clears the code and barcode, so
	 * saving creates a new product. With id 0 the lazy loaders do not fetch the original's
	 * details.
	 */
	public void duplicarFactura(ProductoCatalogoVO vo) {
		setEntidad(findEntidad(vo));
		id.set(0);
		codigo.set(null);
		cbarras.set(null);		
	}

	public Validator getCodigoValidator() {
		return codigoValidator;
	}

	public int getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public ProductoCatalogoVO getFselector() {
		return fselector.get();
	}

	public ObjectProperty<ProductoCatalogoVO> fselectorProperty() {
		return fselector;
	}

	public ObservableList<ProductoCatalogoVO> getProductos() {
		return productos;
	}	

}
