/*
 * Runs the JavaFX product catalog screen: it binds the form, filter and results controls to a
 * ProductosModel and routes button clicks to that model or to modal dialogs. initialize wires the
 * controls, with initPrecios and initTvImpuestos building the price-list and tax tables. Most
 * click handlers follow one pattern: load a related collection into the model, open a DialogPop
 * over it, and on confirmation write the result back into the model. Those collections stay in the
 * shared model, so the save command sees what the dialogs produced. The results-grid actions
 * reactivar, reclasificar, existencias and duplicar read the current selection and expect at least
 * one selected product.
 */
package com.obvivia.facturable.local.ui.controllers;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoPresentaciones;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.domain.ventas.PoliticaMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.helpers.FileChooserHelper;
import com.obvivia.facturable.local.ui.models.productos.AlmacenMaxMinModel;
import com.obvivia.facturable.local.ui.models.productos.ProductoProveedoresModel;
import com.obvivia.facturable.local.ui.models.productos.ProductosModel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.apache.commons.io.FileUtils;
import org.controlsfx.glyphfont.Glyph;

/**
 * Form controller for products, typed on ProductosModel for the edit state and ProductoCatalogoVO
 * for the rows of the search results.
 */
public class ProductosController extends FormController<ProductosModel, ProductoCatalogoVO> {
    /**
     * Obtained from BeanUtil when the controller is created; the SAT product and service key menus
     * use it to reload the client's keys after their dialogs close.
     */
    private final IProductoService productoService= BeanUtil.getBean(IProductoService.class);
    @FXML
    private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoComplete<ListaPrecioTO> listaPrecio;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledText cbarras;
    @FXML
    private LabeledText descripcion;
    @FXML
    private LabeledAutoComplete<CSClaveProdServTO> claveSAT;
    @FXML
    private LabeledText costo;
    @FXML
    private LabeledCheckbox fraccionable;
    @FXML
    private LabeledText peso;
    /**
     * Autocomplete over the model's product list; its column set comes from
     * CommonSelectors.buildProductoCatColumns.
     */
    @FXML
    private LabeledAutoComplete<ProductoCatalogoVO> fselector;
    @FXML
    private LabeledCheckbox vendible;
    @FXML
    private LabeledCheckbox paraCampo;
    @FXML
    private LabeledChoice<Moneda> mmVentas;
    @FXML
    private LabeledCheckbox comprable;
    @FXML
    private LabeledCheckbox producible;
    @FXML
    private LabeledCheckbox inventariable;
    @FXML
    private LabeledAutoComplete<UnidadTO> umInventarios;
    @FXML
    private LabeledChoice<Moneda> mmCompras;
    @FXML
    private LabeledAutoComplete<MarcaComercial> marca;
    @FXML
    private LabeledChoice<ImpuestoTO> iRetenidos;
    @FXML
    private LabeledChoice<ImpuestoTO> iTraslados;
    @FXML
    private LabeledChoice<ObjetoDeImpuesto> objetoImpuesto;
    @FXML
    private Button btnAdd;
    @FXML
    private Button btnShow;
    @FXML
    private LabeledText precio;
    @FXML
    private LabeledChoice<TipoMargenPrecio> tipoPrecio;
    @FXML
    private Button btnRender;
    @FXML
    private FTableView<ImpuestoTO> tvImpuestos;
    @FXML
    private FTableView<ListaPrecioProductoVO> tvPrecios;

    //Filtros
    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML
    private LabeledText fnombre;
    @FXML
    private LabeledText fcodigo;
    @FXML
    private LabeledCheckbox codigoExacto;
    @FXML
    private LabeledText fbarras;
    @FXML
    private LabeledText fsat;
    @FXML
    private LabeledAutoComplete<MarcaComercial> fmarca;
    @FXML
    private LabeledAutoComplete<ProveedorVO> fproveedor;
    @FXML
    private LabeledCheckbox inactivos;

    //menu de resultados
    @FXML
    private DynamicMenuItem<ProductoCatalogoVO> mnReactivar;

    /**
     * Hands a new ProductosModel to the base form controller; that model is the single state
     * object every binding and handler in this class uses.
     */
    public ProductosController() {
        super(new ProductosModel(), "mule", "producto");
    }
    @Override
    public void initialize() {
        // The base setup must run before the bindings below, which use model, visualizer and base.
        super.initialize();
        btnRender.setGraphic(Glyph.create("FontAwesome|FILE_PHOTO_ALT").color(Color.WHITE));
        btnRender.setOnAction(event-> {
            DialogPop<String> dialogPop= new DialogPop<>(model.getImagen(), Scenes.IMAGE_RENDERER, Configs.getInstance());
            dialogPop.show();
        });
        btnRender.setTooltip(new Tooltip("Mostrar imagen"));
        // The image viewer button stays disabled while the model has no image name.
        btnRender.disableProperty().bind(model.imagenProperty().isEmpty());

        nombre.bindBidirectional(model.nombreProperty());
        nombre.setValidator(model.getNombreValidator(), visualizer);
        codigo.bindBidirectional(model.codigoProperty());
        codigo.setValidator(model.getCodigoValidator(), visualizer);
        cbarras.bindBidirectional(model.cbarrasProperty());
        descripcion.bindBidirectional(model.descripcionProperty());
        // Cost and weight are BigDecimal in the model, so the text is converted both ways and the
        // decimal formatter limits what can be typed.
        costo.bindBidirectional(model.costoProperty(), new BigDecimalStringConverter());
        costo.setTextFormatter(Formatter.getDecimalFormater());
        fraccionable.bindBidirectional(model.fraccionadoProperty());
        peso.bindBidirectional(model.pesoProperty(), new BigDecimalStringConverter());
        peso.setTextFormatter(Formatter.getDecimalFormater());
        // Code validation runs through the model when the field loses focus (newValue false), not
        // on every keystroke.
        codigo.addFocusListener((ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) -> {
            if(!newValue){
                model.validaCodigo();
            }
        });
        vendible.bindBidirectional(model.vendibleProperty());
        paraCampo.bindBidirectional(model.paraCampoProperty());
        comprable.bindBidirectional(model.comprableProperty());
        producible.bindBidirectional(model.producibleProperty());
        inventariable.bindBidirectional(model.inventariableProperty());

        // Units show as "[codigo] unidad" and filter case-insensitively on the name or the code,
        // so typing "kg" matches a unit whose code is "KGM".
        umInventarios.bind(model.getUnidades(), model.unidadMedidaProperty(),
                StringConverterUtil.createConverter(x-> String.format("[%s] %s",x.getCodigo(),x.getunidad()), model.getUnidades()),
                (vo, str)-> vo.getunidad().toLowerCase().contains(str.toLowerCase())|| vo.getCodigo().toLowerCase().contains(str.toLowerCase()),
                new TableColumn[]{
                        new ColumnBuilder("Clave", "codigo").width(200d).build(),
                        new ColumnBuilder<UnidadTO, String>("Descripción").getter(UnidadTO::getunidad).width(350d).build()
                });
        umInventarios.setValidator(model.getUnidadMedidaValidator(), visualizer);
        MenuItem agregarUnidad= new MenuItem("Agregar");
        // The unit picker returns a full list; on confirmation it replaces the model's units
        // instead of merging, and cancelling leaves them unchanged.
        agregarUnidad.setOnAction(event-> {
            DialogPop<List<UnidadTO>> dialogPop=new DialogPop<>(null, Scenes.UNIDADES, Configs.getInstance(), "Selección de unidades");
            Optional<List<UnidadTO>> res=dialogPop.showAndWait();
            res.ifPresent(to-> {
                model.getUnidades().clear();
                model.getUnidades().addAll(to);
            });
        });
        umInventarios.setContextOptions(new MenuItem[]{agregarUnidad});
        claveSAT.setValidator(model.getClaveSatValidator(), visualizer);
        // SAT keys show as "[clave] descripcion" and match the typed text case-insensitively
        // against the description or the key.
        claveSAT.bind(model.getClavesSAT(), model.claveSatProperty(),
                StringConverterUtil.createConverter(x-> String.format("[%s] %s", x.getClave(), x.getDescripcion()), model.getClavesSAT()),
                (c, n)-> c.getDescripcion().toLowerCase().contains(n.toLowerCase()) || c.getClave().toLowerCase().contains(n.toLowerCase()),
                new TableColumn[]{
                        new ColumnBuilder("Clave", "clave").width(200d).build(),
                        new ColumnBuilder("Descripción", "descripcion").width(350d).build()
                });
        MenuItem agregarClaveSat= new MenuItem("Agregar");
        // After the add dialog closes, the key list is reloaded from the service whatever the
        // dialog returned.
        agregarClaveSat.setOnAction(event-> {
            DialogPop<CSClaveProdServVO> dialog= new DialogPop<>(new CSClaveProdServVO(), Scenes.CLAVES_PROD_SERV_ALTA, Configs.getInstance(), "Claves de Productos y Servicios");
            dialog.showAndWait();
            model.getClavesSAT().clear();
            model.getClavesSAT().addAll(productoService.getClavesSATCliente());
        });
        MenuItem eliminarClaveSat= new MenuItem("Eliminar");
        // After the delete dialog, the key list is reloaded from the service only when the dialog
        // returned a value.
        eliminarClaveSat.setOnAction(event-> {
            DialogPop<CSClaveProdServVO> dialog= new DialogPop<>(new CSClaveProdServVO(), Scenes.CLAVES_PROD_SERV_BAJA, Configs.getInstance(), "Claves de Productos y Servicios");
            Optional<CSClaveProdServVO> res=dialog.showAndWait();
            res.ifPresent(to-> {
                model.getClavesSAT().clear();
                model.getClavesSAT().addAll(productoService.getClavesSATCliente());
            });
        });
        claveSAT.setContextOptions(new MenuItem[]{agregarClaveSat, eliminarClaveSat});

        // Category selection goes through the shared CommonSelectors setup; picking one moves
        // focus to the name field.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty(), ()-> nombre.requestFocus());
        categoria.setValidator(model.getCategoriaValidator(), visualizer);
        // Add and edit entries work on the cached category list from CacheProductos, so new
        // categories are available on other screens that read that cache.
        categoria.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(new TipoProductoTO(), Scenes.CATEGORIAS_PANE, "Categorías", CacheProductos.INSTANCE.getCategorias(), model.categoriaProperty()),
                ContextMenuHelper.createEditarMenu(model.categoriaProperty(), Scenes.CATEGORIAS_PANE, "Categorías", CacheProductos.INSTANCE.getCategorias())
        });

        marca.bind(model.getMarcas(), model.marcaProperty(), Catalogo::getNombre, new TableColumn[]{
                new ColumnBuilder("Nombre", "nombre").width(200d).build()
        });
        // Add and edit entries for brands work on the model's brand list and write the chosen
        // brand into marcaProperty.
        marca.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(new MarcaComercial(), Scenes.MARCAS_COMERCIALES,
                        "Marcas Comerciales", model.getMarcas(), model.marcaProperty()),
                ContextMenuHelper.createEditarMenu(model.marcaProperty(), Scenes.MARCAS_COMERCIALES,
                        "Marcas Comerciales", model.getMarcas())
        });

        iRetenidos.bind(model.getRetenciones(), model.selRetencionProperty(), ImpuestoTO::getDescripcion);
        // Picking a retention appends it to the product's tax table unless a tax with the same id
        // is already there; picking the same retention twice therefore leaves a single row.
        iRetenidos.addChangeListener((ObservableValue<? extends ImpuestoTO> observable, ImpuestoTO oldValue, ImpuestoTO newValue)-> {
            if(newValue!=null){
                if(model.getImpuestos().stream().noneMatch(y-> y.getIdImpuesto().equals(newValue.getIdImpuesto()))){
                    model.getImpuestos().add(newValue);
                }
            }
        });
        iTraslados.bind(model.getTraslados(), model.selTrasladoProperty(), ImpuestoTO::getDescripcion);
        // Transferred taxes use the same duplicate check by tax id, and they share one impuestos
        // list with the retentions.
        iTraslados.addChangeListener((ObservableValue<? extends ImpuestoTO> observable, ImpuestoTO oldValue, ImpuestoTO newValue)-> {
            if(newValue!=null){
                if(model.getImpuestos().stream().noneMatch(y-> y.getIdImpuesto().equals(newValue.getIdImpuesto()))){
                    model.getImpuestos().add(newValue);
                }
            }
        });
        // Tax objects show as "[clave] descripcion".
        objetoImpuesto.bind(model.getObjetosImpuesto(), model.objetoImpuestoProperty(), x-> String.format("[%s] %s", x.getClave(),x.getDescripcion()));
        initTvImpuestos();

        // After a price list is chosen, the callback moves focus to the price field so a price can
        // be typed and added straight away.
        CommonSelectors.configureListasPrecioAutoComplete(listaPrecio, model.getListasPrecio(), model.selListaProperty() );
        listaPrecio.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(new ListaPrecioTO(), Scenes.LISTAS_PRECIO_PANE , "Listas de precio", model.getListasPrecio(), model.selListaProperty())
        });
        listaPrecio.setCallback(()-> precio.requestFocus(), true);
        initPrecios();
        // Sales and purchase currencies share the model's single list of currencies but keep
        // separate selections.
        mmVentas.bind(model.getMonedas(), model.monVentasProperty(), Moneda::getDescripcion);
        mmCompras.bind(model.getMonedas(), model.monComprasProperty(), Moneda::getDescripcion);

        //Filtros
        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());
        fnombre.bindBidirectional(model.fnombreProperty());
        fcodigo.bindBidirectional(model.fcodigoProperty());
        codigoExacto.bindBidirectional(model.codigoExactoProperty());
        fbarras.bindBidirectional(model.fbarrasProperty());
        fsat.bindBidirectional(model.fclaveSatProperty());
        // The brand filter reuses the brand list of the form but has its own selection property.
        fmarca.bind(model.getMarcas(), model.fmarcaProperty(), Catalogo::getNombre, new TableColumn[]{
                new ColumnBuilder("Nombre", "nombre").width(200d).build()
        });
        fproveedor.bind(model.getCatProvs(), model.fproveedorProperty(), ProveedorVO::getRazonSocial, CommonSelectors.buildProveedorColumns());
        inactivos.bindBidirectional(model.incluirInactivosProperty());
        fselector.bind(model.getProductos(), model.fselectorProperty(), ProductoCatalogoVO::getProducto, CommonSelectors.buildProductoCatColumns());

        // Only the first change record is read; unless it reports a removal, the reactivate entry
        // is bound to the first selected product with a predicate that holds for inactive
        // products.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends ProductoCatalogoVO> c)-> {
            if(c.next()){
                if(!c.wasRemoved()){
                    mnReactivar.bind(model.selectedItemesProperty().get(0), o-> !o.isActivo());
                }
            }
        });
        // Results grid columns; cost and price are formatted as money and status shows "Activo" or
        // "Inactivo" from isActivo.
        TableColumn caColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Categoría").getter(x->x.getTipoProducto().gettipoProducto()).width(200d).build();
        TableColumn noColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Nombre").getter(ProductoCatalogoVO::getProducto).width(400d).build();
        // The code column uses an alphanumeric comparator for sorting.
        TableColumn coColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Código").getter(ProductoCatalogoVO::getCodigo).width(150d).alphaNumericComparator().build();
        TableColumn cbColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Código Barras").getter(ProductoCatalogoVO::getCodigoBarras).width(250d).build();
        TableColumn saColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Clave SAT").getter(ProductoCatalogoVO::getClaveProdServ).width(150d).build();
        TableColumn cosColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Costo").getter(x-> Formatter.MONEY_FORMAT.format(x.getCostoBase())).width(100d).build();
        TableColumn precColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Precio").getter(x-> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(100d).build();
        TableColumn actColumn= new ColumnBuilder<ProductoCatalogoVO, String>("Estatus").getter(x-> x.isActivo()?"Activo":"Inactivo").width(100d).build();
        base.getResultados().getColumns().addAll(caColumn, noColumn, coColumn, cbColumn, saColumn, cosColumn, precColumn, actColumn);
        // The form shows as busy while any of the save, search, delete, export or reactivate
        // commands is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty()
                .or( model.getSearchCommand().runningProperty())
                .or( model.getDeleteCommand().runningProperty())
                .or( model.getExportCommand().runningProperty())
                .or( model.getReactivarCommand().runningProperty()));
    }

    /**
     * Sets up the price entry fields and the product's price table, with rows held in the model's
     * precios list.
     */
    private void initPrecios(){
        tipoPrecio.bind(model.getTiposPrecio(), model.tipoPrecioProperty(), Enum::name);
        precio.bindBidirectional(model.precioProperty(), new BigDecimalStringConverter());
        precio.setTextFormatter(Formatter.getDecimalFormater());
        // Firing the price field's action and pressing the add button both call agregarPrecio,
        // which reads the selected list, price type and price from the model.
        precio.setAction((event)-> model.agregarPrecio());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event->model.agregarPrecio());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The list column shows "[id] nombre"; the price column shows the margin value in decimal
        // format.
        TableColumn listaColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Lista").getter(x->String.format("[%s] %s",x.getLista().getIdListaPrecio(), x.getLista().getNombre())).width(250d).build();
        TableColumn precioColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Precio").getter(c->Formatter.DECIMAL_FORMAT.format(c.getMargen())).width(120d).build();
        TableColumn tipoColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Tipo Precio").getter(c->c.getTipoMargen().name()).width(150d).build();
        // Columns are added as list, price type, price, then a delete column whose callback
        // removes the row from the model's list.
        tvPrecios.getColumns().addAll(listaColumn, tipoColumn, precioColumn, TableViewHelper.generaDeleteColumn((listaPrecioTO, index) -> {
            model.getPrecios().remove(listaPrecioTO);
            return listaPrecioTO;
        }));
        // Wrapping the model's list in a SimpleListProperty makes the table show that same list,
        // so additions and deletions in the model appear in the table.
        tvPrecios.itemsProperty().bindBidirectional(new SimpleListProperty<ListaPrecioProductoVO>(model.getPrecios()));
        // Doble clic sobre un precio lo carga en los campos de edición
        tvPrecios.setRowFactory(tableView -> {
            TableRow<ListaPrecioProductoVO> row= new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Empty rows are ignored, so double-clicking below the data does nothing.
                if(event.getClickCount()==2 && (!row.isEmpty()) ){
                    ListaPrecioProductoVO rowData = row.getItem();
                    // The list is looked up by id among the model's price lists; when no id
                    // matches, the selected list becomes null.
                    model.setSelLista(model.getListasPrecio().stream().filter(x-> x.getIdListaPrecio()==rowData.getLista().getIdListaPrecio()).findFirst().orElse(null));
                    model.setTipoPrecio(rowData.getTipoMargen());
                    model.setPrecio(rowData.getMargen());
                }
            });
            return row;
        });
    }
    /**
     * Builds the product tax table on the model's impuestos list, which both tax selectors feed.
     */
    private void initTvImpuestos(){
        TableColumn tColumn = new ColumnBuilder<ImpuestoTO, String>("Tipo").getter(x->{
            // The type column is blank when the tax has no type id or an id of zero or less;
            // otherwise the id is resolved through TipoImpuesto.getById.
            if(x.getIdTipoImpuesto()!=null&&x.getIdTipoImpuesto()>0)
                return TipoImpuesto.getById(x.getIdTipoImpuesto()).getString();
            else
                return "";
        }).width(70d).build();
        TableColumn iColumn = new ColumnBuilder<ImpuestoTO, String>("Impuesto").getter(ImpuestoTO::getImpuesto).width(150d).build();
        TableColumn taColumn = new ColumnBuilder<ImpuestoTO, String>("Tasa").getter(x->Formatter.DECIMAL_FORMAT.format(x.getTasa())).width(100d).build();

        // The delete column removes the tax from the model's list; the table follows through the
        // binding below.
        tvImpuestos.getColumns().addAll(tColumn, iColumn, taColumn, TableViewHelper.generaDeleteColumn((impuestoTO, index) -> {
            model.getImpuestos().remove(impuestoTO);
            return impuestoTO;
        }));
        tvImpuestos.itemsProperty().bindBidirectional(new SimpleListProperty<ImpuestoTO>(model.getImpuestos()));
    }

    /**
     * Opens the kit editor on the product's components; on confirmation the returned list is
     * handed to relacionarKit.
     */
    public void kitClick(ActionEvent event) {
        DialogPop<ObservableList<ProductoRelacionadoVO>> dialog= new DialogPop<>(model.getComponentes(), Scenes.KITS, Configs.getInstance(), "Kits");
        Optional<ObservableList<ProductoRelacionadoVO>> res=dialog.showAndWait();
        res.ifPresent(to-> model.relacionarKit(to));
    }

    /**
     * Locations are loaded into the model before the dialog opens so it starts from the current
     * data.
     */
    public void ubicacionClick(ActionEvent event) {
        model.loadUbicaciones();
        DialogPop<ObservableList<UbicacionProductoTO>> dialog= new DialogPop<>(model.getUbicaciones(), Scenes.UBICACION_PRODUCTO, Configs.getInstance(), "Ubicaciones");
        Optional<ObservableList<UbicacionProductoTO>> res=dialog.showAndWait();
        res.ifPresent(to-> model.relacionarUbicacion(to));
    }
    /**
     * The dialog's model is cast to AlmacenMaxMinModel and given the product id before it is
     * shown, so the scene for ALMACEN_MAXMIN must use that model type.
     */
    public void almancenClick(ActionEvent event) {
        model.loadAlmacenes();
        DialogPop<ObservableList<ProductoAlmacen>> dialog= new DialogPop<>(model.getAlmanecenes(), Scenes.ALMACEN_MAXMIN, Configs.getInstance(), "Máximos y Mínimos");
        ((AlmacenMaxMinModel)dialog.getModel()).setProductoId(model.getId());
        Optional<ObservableList<ProductoAlmacen>> res=dialog.showAndWait();
        res.ifPresent(to-> model.relacionAlmances(to));
    }

    /**
     * Builds a PoliticaMO owned by the current product id, with product-level assignment type and
     * the current policies; on confirmation the model's policies are replaced by those returned.
     */
    public void politicasClick(ActionEvent event) {
        PoliticaMO mo= new PoliticaMO();
        mo.setOwner(model.getId());
        mo.setTipo(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
        mo.setPoliticas(model.getPoliticas());
        DialogPop<PoliticaMO> dialog= new DialogPop<>(mo, Scenes.POLITICAS_PRECIO, Configs.getInstance(), "Políticas de precio");
        dialog.showAndWait().ifPresent(to->{
            model.getPoliticas().clear();
            model.getPoliticas().addAll(to.getPoliticas());
        });
    }

    /**
     * Extra product data is loaded as a map keyed by string, edited in the dialog and written back
     * with relacionExtras.
     */
    public void masClick(ActionEvent event) {
        model.loadExtras();
        DialogPop<ObservableMap<String, InfoExtraProductoTO>> dialog= new DialogPop<>(model.getExtras(), Scenes.PRD_OTROS_DATOS, Configs.getInstance(), "Otros datos");
        Optional<ObservableMap<String, InfoExtraProductoTO>> res= dialog.showAndWait();
        res.ifPresent(to->model.relacionExtras(to));
    }

    /**
     * Export runs through the model's command; its running state feeds the busy indicator set up
     * in initialize.
     */
    public void exportarClick(ActionEvent event) {
        model.getExportCommand().execute();
    }

    /**
     * Suppliers can be edited only for products marked purchasable; otherwise an error dialog is
     * shown and nothing is loaded.
     */
    public void proveedoresClick(ActionEvent actionEvent) {
        if(model.isComprable()) {
            model.loadProveedores();
            // The dialog callback loads the supplier model for the current product id.
            DialogPop<ObservableList<ProveedorProducto>> dialog = new DialogPop<>(model.getProductoProveedores(), Scenes.PRODUCTO_PROVEEDORES, Configs.getInstance(), "Producto Proveedores", (x)-> ((ProductoProveedoresModel)x).load(model.getId()));
            Optional<ObservableList<ProveedorProducto>> res=dialog.showAndWait();
            res.ifPresent(to-> model.relacionProveedores(to));
        }else {
            DialogHelper.showErrorDialog("Configuración inválida", "", "Producto no comprable");
        }
    }

    /**
     * The sales presentations dialog gets the current cost and weight along with the
     * presentations; on confirmation only the presentations are written back.
     */
    public void umVentasClick(ActionEvent actionEvent) {
        DialogPop<ProductoPresentaciones> dialog1 = new DialogPop<>(new ProductoPresentaciones(model.getPresentaciones(), model.getCosto(), model.getPeso()), Scenes.PRODUCTO_PRESENTACIONES_VENTA, Configs.getInstance(), "Presentaciones de Venta");
        Optional<ProductoPresentaciones> res = dialog1.showAndWait();
        res.ifPresent(to->model.relacionarPresentaciones(to.getPresentaciones()));
    }

    public void imagenClick(ActionEvent actionEvent) {
        // Only JPG, PNG and JPEG files are offered; a cancelled chooser returns null and nothing
        // happens.
        File file = FileChooserHelper.showFileChooser(actionEvent, "Archivos PNG JPG JPEG  ", "*.jpg", "*.png", "*.jpeg" );
        if(file!=null){
            // The model keeps only the file name, and the upload below stores the file under that
            // same name in the ASSETS repository of the current database session.
            model.setImagen(file.getName());
            try {
                StorageRequest dest = new StorageRequest(SessionHelper.getDbSession(), Repository.ASSETS).setFileName(file.getName());
                Storage.getInstance().putFile(new StoragePutRequest(dest, FileUtils.openInputStream(file)));
                NotificationHelper.showConformationNotif("Productos", "Imagen guardada exitosamente", null);
            } catch (StorageException | IOException e) {
                DialogHelper.showErrorDialog("Productos","Error de guardado", "No se pudo guardar la imagen");
            }
        }
    }

    /**
     * On confirmation the business units list is replaced in place, so controls bound to that list
     * keep seeing the same instance.
     */
    public void unidadesClick(ActionEvent actionEvent) {
        model.loadUnidadesNegocios();
        DialogPop<ObservableList<ProductoUnidadNegocioTO>> dialog = new DialogPop<>(model.getUnidadesNegocios(), Scenes.PRODUCTO_UNIDADES_NEGOCIO, Configs.getInstance(), "Unidades de Negocio");
        Optional<ObservableList<ProductoUnidadNegocioTO>> res=dialog.showAndWait();
        res.ifPresent(c->{
            model.getUnidadesNegocios().clear();
            model.getUnidadesNegocios().addAll(c);
        });
    }

    /**
     * Substitute products are edited as a list of ProductoTO and replaced in place on
     * confirmation.
     */
    public void sustitutosClick(ActionEvent event) {
        model.getProductosSustitucion();
        DialogPop<ObservableList<ProductoTO>> dialog = new DialogPop<>(model.getSustituciones(), Scenes.PRODUCTO_SUSTITUTOS, Configs.getInstance(),"Productos para Sustitución");
        Optional<ObservableList<ProductoTO>> res=dialog.showAndWait();
        res.ifPresent(c->{
            model.getSustituciones().clear();
            model.getSustituciones().addAll(c);
        });
    }

    /**
     * Customs information is loaded first, then replaced in place with the dialog's result on
     * confirmation.
     */
    public void aduaneraClick(ActionEvent event) {
        model.loadInfoAduanera();
        DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(model.getInfoAduanera(), Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(),"Información Aduanera");
        Optional<ObservableList<AduanaConceptoDTO>> res=dialog.showAndWait();
        res.ifPresent(x->{
            model.getInfoAduanera().clear();
            model.getInfoAduanera().addAll(x);
        });
    }

    public void logotipoClick(ActionEvent actionEvent) {
    }

    /**
     * Delegates the max/min recalculation to the model.
     */
    public void calcMxMinClick(ActionEvent actionEvent) {
        model.recalcularMaxMin();
    }

    /**
     * Delegates the consumption recalculation to the model.
     */
    public void calcConsumoClick(ActionEvent actionEvent) {
        model.recalcularConsumo();
    }

    public void renderClick(ActionEvent actionEvent) {
    }

    /**
     * Each selected product is loaded with editEntidad right before the reactivate command
     * executes, so the command is started once per selected product, in selection order.
     */
    public void reactivarClick(ActionEvent actionEvent) {
        for(int i=0; i< model.selectedItemesProperty().size(); i++){
            ProductoCatalogoVO vo=  model.selectedItemesProperty().get(i);
            model.editEntidad(vo);
            model.getReactivarCommand().execute();
        }
    }

    /**
     * The dialog edits the first selected product; reclassification runs only when the returned
     * category id differs from the one on the selected product.
     */
    public void reclasificarClick(ActionEvent actionEvent) {
        DialogPop<ProductoCatalogoVO> dialog = new DialogPop<>( model.selectedItemesProperty().get(0), Scenes.PRODUCTO_CAMBIO_CATEGORIA,Configs.getInstance(),"Cambio de Categoría");
        Optional<ProductoCatalogoVO> res= dialog.showAndWait();
        res.ifPresent(c->{
            if(!model.selectedItemesProperty().get(0).getTipoProducto().getidTipoProducto().equals(c.getTipoProducto().getidTipoProducto())){
                model.reclasificarProducto(c.getIdProducto(), c.getTipoProducto().getidTipoProducto());
            }
        });
    }

    /**
     * Shows stock for the first selected product; the dialog result is not used.
     */
    public void existenciasClick(ActionEvent actionEvent) {
        DialogPop<ProductoCatalogoVO> dialog = new DialogPop<>( model.selectedItemesProperty().get(0), Scenes.PRODUCTO_EXISTENCIAS_PANE,Configs.getInstance(),"Mostrar Existencias");
        dialog.showAndWait();
    }

    /**
     * Copies the first selected product through the model, turns on editing and switches the view
     * with a synthetic event whose source is the results grid.
     */
    public void duplicarClick(ActionEvent actionEvent) {
        model.duplicarFactura(model.selectedItemesProperty().get(0));
        base.setEditing(true);
        base.switchClick(new ActionEvent(base.getResultados(), null));
    }
}
