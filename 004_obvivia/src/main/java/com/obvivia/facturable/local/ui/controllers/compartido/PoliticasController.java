/*
 * Drives a JavaFX form for creating, searching and enabling price policies, with every control
 * bound to properties and lists held in the PoliticasModel created by the constructor. initialize
 * must run after the FXML fields are injected: it wires the rule editor and the rules table, then
 * each assignment tab through initTabs, then the search filters and results columns through
 * initSearch. The tabs share one state, model.getAsignaciones(), a list of
 * PoliticaGrupoAsignacionTO records linking a destination (product or category) to an entity
 * (client or supplier). Pickers add grid rows and assignment records, per-row dialogs rewrite one
 * row's links, and delete columns mark rows inactive and drop their links.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.SelectedVO;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.domain.ventas.ClienteBaseMO;
import com.obvivia.facturable.local.domain.ventas.ProductoBaseMO;
import com.obvivia.facturable.local.ui.dialogs.CategoriasSelector;
import com.obvivia.facturable.local.ui.dialogs.ClienteBaseSelector;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.ProductoBaseSelector;
import com.obvivia.facturable.local.ui.models.compartido.PoliticasModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

/**
 * PoliticasModel is the model every binding below reads and writes, and PoliticaTO is the record
 * type the form edits. The inherited model field and the inherited base, whose results table gets
 * columns in initSearch, are used throughout.
 */
public class PoliticasController extends FormController<PoliticasModel, PoliticaTO>
{
    /**
     * Picker over the policies already stored; its choice is written to
     * model.politicaExistenteProperty().
     */
    @FXML
    private LabeledAutoComplete<PoliticaTO> existentes;
    /**
     * Editor for one rule. Each value typed here lands in a model property, and btnAdd hands them
     * to model.agregarPolitica().
     */
    @FXML
    private LabeledText                     nombre;
    @FXML
    private LabeledChoice<TipoPoliticaPrecio> politica;
    @FXML
    private LabeledChoice<TipoDisparadorPolitica> tipoDisparador;
    @FXML
    private LabeledDatePicker               vigencia;
    @FXML
    private LabeledText                     disparador;
    @FXML
    private LabeledText                     valor;
    @FXML
    private Button                          btnAdd;
    
    /**
     * Gift product for a rule; it is shown only while model.productoDisabledProperty() is false.
     */
    @FXML
    private LabeledAutoComplete<ProductoBase> regalo;
    
    /**
     * Lists model.getPoliticas(), the rules added with btnAdd, with a delete column per row.
     */
    @FXML
    private FTableView<PoliticaTO> reglas;
    
    /**
     * Multi-select pickers, one per tab. Each keeps its selection in a model list, and its
     * callback copies that selection into the matching grid below.
     */
    @FXML
    private LabeledAutoCompleteMultiple<ProductoBase> producto;
    @FXML
    private LabeledAutoCompleteMultiple<TipoProductoTO> categoria;
    @FXML
    private LabeledAutoCompleteMultiple<ClienteBase> cliente;
    @FXML
    private LabeledAutoCompleteMultiple<TipoClienteTO> tipoCliente;
    @FXML
    private LabeledAutoCompleteMultiple<ProveedorVO> proveedor;
    
    /**
     * Grids for the tabs. Each shows a model list directly, and rows whose item is inactive are
     * drawn grey and disabled.
     */
    @FXML
    private FTableView<ProductoBaseMO> productos;
    @FXML
    private FTableView<TipoProductoTO> categorias;
    @FXML
    private FTableView<ClienteBaseMO> clientes;
    @FXML
    private FTableView<TipoClienteTO> tipoClientes;
    @FXML
    private FTableView<ProveedorVO> proveedores;
    
    // Campos para búsquedas
    @FXML
    private LabeledText fnombre;
    @FXML
    private LabeledChoice<TipoPoliticaPrecio> fpolitica;
    @FXML
    private LabeledDatePicker fvigenciaIni;
    @FXML
    private LabeledDatePicker fvigenciaFin;
    /**
     * Filters whether results must be enabled; it is bound to model.fhabilitadasProperty().
     */
    @FXML
    private LabeledCheckbox fhabilitada;
    /**
     * Each filter picker below is disabled whenever the model's matching f...EnabledProperty is
     * false.
     */
    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;
    @FXML
    private LabeledAutoComplete<TipoClienteTO> ftipoCliente;
    @FXML
    private LabeledAutoComplete<ProductoBase> fproducto;
    @FXML
    private LabeledAutoComplete<TipoProductoTO> fcategoria;
    @FXML
    private LabeledAutoComplete<ProveedorVO> fproveedor;
    
    /**
     * Enabled only while the model's habilitarEnabled or deshabilitarEnabled flag is true; see the
     * bindings in initialize.
     */
    @FXML
    private ShiroButton btnHabilitar;
    @FXML
    private ShiroButton btnDeshabilitar;
    
    /**
     * Each controller gets its own new PoliticasModel, so no two controllers share policy state.
     */
    public PoliticasController()
    {
        super(new PoliticasModel(), "mule", "politicas");
    }
    
    @Override
    @FXML
    public void initialize()
    {
        // The inherited setup runs before any binding here, so parent state such as base is in
        // place before this method uses it.
        super.initialize();
        
        // The display text is "name [TYPE - value]", for example "Promo [REGALO_PRODUCTO - 1]". It
        // calls getTipoPolitica().name() and getValor().toString() directly, so every listed
        // policy needs both set. The popup's own "Tipo Política" column allows a null type and
        // shows "".
        existentes.bind(
            model.getPoliticasExistentes(),
            model.politicaExistenteProperty(),
            StringConverterUtil.createConverter(
                to -> String.format("%s [%s - %s]", to.getNombre(), to.getTipoPolitica().name(), to.getValor().toString()), 
                model.getPoliticasExistentes()), 
            PoliticaTO::getNombre,
            new ColumnBuilder<PoliticaTO, String>("Política").getter(x -> x.getNombre()).width(400.0).build(),
            new ColumnBuilder<PoliticaTO, String>("Tipo Política").getter(x -> x.getTipoPolitica() != null ? x.getTipoPolitica().name() : "").width(250.0).build(),
            new ColumnBuilder<PoliticaTO, String>("Valor").getter(x -> x.getValor().toString()).width(150.0).build()
        );
        
        nombre.bindBidirectional(model.nombreProperty());
        // Both choice boxes list the model's enum values and display each by its constant name.
        politica.bind(
            model.getTiposPolitica(), 
            model.politicaProperty(), 
            Enum::name);
        tipoDisparador.bind(
            model.getDisparadores(), 
            model.tipoDisparadorProperty(), 
            Enum::name
        );
        // BigDecimalStringConverter turns empty text into null and "12.5" into a BigDecimal of
        // 12.5. The text formatter from Formatter then filters what can be typed into the field.
        disparador.bindBidirectional(model.disparadorProperty(), new BigDecimalStringConverter());
        disparador.setTextFormatter(Formatter.getDecimalFormater());
        valor.bindBidirectional(model.valorProperty(), new BigDecimalStringConverter());
        valor.setTextFormatter(Formatter.getDecimalFormater());
        vigencia.bindBidirectional(model.vigenciaProperty());
        // not() inverts the model flags: a false habilitarEnabled means a disabled button.
        btnHabilitar.disableProperty().bind(model.habilitarEnabledProperty().not());
        btnDeshabilitar.disableProperty().bind(model.deshabilitarEnabledProperty().not());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Adding a rule is left entirely to the model, which reads the bound properties set above.
        btnAdd.setOnAction(event -> model.agregarPolitica());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        
        // The listener below is what flips productoDisabled, so this binding alone decides when
        // the gift picker appears.
        regalo.visibleProperty().bind(model.productoDisabledProperty().not());

        // A product picked in regalo is written into model.productoProperty().
        CommonSelectors.configureProductosBase(regalo, model.productoProperty());
        // Only the "gift product" policy uses the product selector
        politica.addChangeListener((observable, oldValue, newValue) -> {
            // Choosing REGALO_PRODUCTO shows the gift picker. Choosing any other type, or clearing
            // the choice to null, hides it and sets the product to null, so a gift chosen under an
            // earlier type is not kept. Enum constants are singletons, so != compares them
            // correctly.
            if(newValue != null && newValue != oldValue && newValue.equals(TipoPoliticaPrecio.REGALO_PRODUCTO))
                model.productoDisabledProperty().set(false);
            else
            {
                model.productoDisabledProperty().set(true);
                model.productoProperty().set(null);
            }
        });
        
        // The getters call name() and format on the raw fields, so each rule in
        // model.getPoliticas() needs a type, trigger type, trigger value, value and vigencia set,
        // or its row cannot be rendered.
        TableColumn nomColumn = new ColumnBuilder<PoliticaTO, String>("Nombre").getter(PoliticaTO::getNombre).width(200.0).build();
        TableColumn polColumn = new ColumnBuilder<PoliticaTO, String>("Política").getter(x -> x.getTipoPolitica().name()).width(150.0).build();
        TableColumn tiColumn = new ColumnBuilder<PoliticaTO, String>("T. Disparador").getter(x -> x.getTipoDisparador().name()).width(150.0).build();
        TableColumn disColumn = new ColumnBuilder<PoliticaTO, String>("Disparador").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDisparador())).width(120.0).build();
        TableColumn valColumn = new ColumnBuilder<PoliticaTO, String>("Valor").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getValor())).width(120.0).build();
        TableColumn vigColumn = new ColumnBuilder<PoliticaTO, String>("Vigencia").getter(x -> Formatter.DATETIME_FORMAT.format(x.getVigencia())).width(150.0).build();
        // The display order differs from the declaration order: Valor comes right after Política,
        // before T. Disparador and Disparador, and the delete column is last.
        this.reglas.getColumns().addAll(nomColumn, polColumn, valColumn, tiColumn, disColumn, vigColumn,
            TableViewHelper.generaDeleteColumn((pol, integer) -> {
                // List.remove(Object) drops the first element equal to the clicked rule, and the
                // table shows the change because it holds this same list.
                model.getPoliticas().remove(pol);
                return pol;
            }));
        
        // The wrapper holds model.getPoliticas() itself, so adds and removes made through the
        // model appear in the table without copying.
        reglas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPoliticas()));
        
        initTabs();
        initSearch();
    }
    
    /**
     * Binds each filter control to its f... model property and adds the result columns to the
     * inherited results table.
     */
    private void initSearch()
    {
        fnombre.bindBidirectional(model.fnombreProperty());
        fpolitica.bind(model.getTiposPolitica(), model.fpoliticaProperty(), Enum::name);
        fvigenciaIni.bindBidirectional(model.fvigenciaIniProperty());
        fvigenciaFin.bindBidirectional(model.fvigenciaFinProperty());
        // Client and supplier filters list the model's own lists and show razón social. Product
        // and category filters are set up through CommonSelectors.
        fcliente.bind(model.getClientes(), model.fclienteProperty(), 
            ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
        fcliente.disableProperty().bind(model.fclienteEnabledProperty().not());
        CommonSelectors.configureProductosBase(fproducto, model.fproductoProperty());
        fproducto.disableProperty().bind(model.fproductoEnabledProperty().not());
        CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());
        fcategoria.disableProperty().bind(model.fcategoriaEnabledProperty().not());
        ftipoCliente.bind(model.getTipoClientes(), model.fTipoClienteProperty(), 
                Catalogo::getNombre,CommonSelectors.buildTipoClienteColumns());
        ftipoCliente.disableProperty().bind(model.ftipoClienteEnabledProperty().not());
        fproveedor.bind(model.getProveedores(), model.fproveedorProperty(), 
                ProveedorVO::getRazonSocial, CommonSelectors.buildProveedorColumns());
        fproveedor.disableProperty().bind(model.fproveedorEnabledProperty().not());
        fhabilitada.bindBidirectional(model.fhabilitadasProperty());
        
        // "Nombre" is read by property name "nombre" through the raw ColumnBuilder. Vigencia uses
        // DATE_FORMAT here, while the rules table uses DATETIME_FORMAT. Habilitada shows "No" when
        // isSuspendido() is true and "Si" otherwise.
        base.getResultados().getColumns().addAll(
            new ColumnBuilder("Nombre", "nombre").width(200.0).build(),
            new ColumnBuilder<PoliticaTO, String>("Tipo").getter(x -> x.getTipoPolitica().name()).width(200.0).build(),
            new ColumnBuilder<PoliticaTO, String>("Vigencia").getter(x -> Formatter.DATE_FORMAT.format(x.getVigencia())).width(200.0).build(),
            new ColumnBuilder<PoliticaTO, String>("Habilitada").getter(x -> (x.isSuspendido() ? "No" : "Si")).width(200.0).build()
        );
        
    }

    /**
     * Wires the product, category, client and supplier tabs in that order; each adds its own
     * picker, grid and columns.
     */
    private void initTabs()
    {
        initProductoTab();
        initCategoriaTab();
        initClienteTab();
        initProveedorTab();
    }

    /**
     * On this tab a product is the assignment's destination (tipoDestino PRODUCTO, idPadre =
     * product id). Clients linked to it are stored as the entity side (tipoEntidad CLIENTE,
     * idEntidad = client id).
     */
    private void initProductoTab()
    {
        // The picker offers the cached products for sale. fromString returns null, so typed text
        // never resolves to a product and only list choices count.
        producto.bind(CacheProductos.INSTANCE.getProductosBaseParaVenta(), model.getProductosSelected(),
                new StringConverter<ProductoBase>()
                {
                    @Override
                    public String toString(ProductoBase object)
                    {
                        return object.getProducto();
                    }
                    
                    @Override
                    public ProductoBase fromString(String string)
                    {
                        return null;
                    }
                }, CommonSelectors.buildProductoBaseColumns(), CommonSelectors.productoBaseComparator());
        // A product is skipped only if an active row with the same id exists; an inactive row does
        // not block it. Example: with product 7 deleted (grey), picking 7 again appends a new
        // active row next to the grey one and adds a new (PRODUCTO, 7) assignment.
        producto.setCallback(() -> model.getProductosSelected().forEach(x -> {
            if(model.getProductosGrid().stream().noneMatch(y -> y.getProductoBase().getIdProducto() == x.getIdProducto() && y.isActivo()))
            {
                model.getProductosGrid().add(new ProductoBaseMO(x));
                model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO, x.getIdProducto()));
            }
        }));
        // Inactive (removed) rows are shown greyed out and disabled
        model.getProductosGrid().addListener(new ListChangeListener<ProductoBaseMO>()
        {
            @Override
            public void onChanged(Change<? extends ProductoBaseMO> c)
            {
                // The row factory is installed again on each change to the grid list. Restyling
                // itself happens in updateItem as cells are filled.
                productos.setRowFactory(table ->
                {
                    return new TableRow<ProductoBaseMO>()
                    {
                        @Override
                        protected void updateItem(ProductoBaseMO item, boolean empty)
                        {
                            super.updateItem(item, empty);
                            // The empty check comes first because empty rows get a null item, and
                            // item.isActivo() would throw on it.
                            if(!empty && !item.isActivo())
                            {
                                this.setStyle("-fx-background-color: lightgrey;");
                                this.setDisable(true);
                            }
                            else
                            {
                                // Table rows are reused cells, so the style and disabled state
                                // must be reset. Without this, a recycled grey row would stay grey
                                // and disabled while showing an active item.
                                this.setStyle("");
                                this.setDisable(false);
                            }
                        }
                    };
                });
            }
        });
        productos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProductosGrid()));
        productos.getColumns().addAll(CommonSelectors.buildProductoBaseMOColumns());
        // Builds a checklist of every model client. A client is pre-checked when an assignment
        // with this product as destination has that client's id as entity. Example: a record
        // (PRODUCTO, 7, CLIENTE, 12) checks client 12 when product 7's dialog opens.
        productos.getColumns().add(TableViewHelper.generateButtonColumn("Clientes", FontAwesome.Glyph.USERS, (prod, index) ->
        {
            List<SelectedVO<ClienteBase>> vos = model.getClientes().stream().map(x ->
            {
                SelectedVO<ClienteBase> vo = new SelectedVO<>(x);
                vo.setSelected(model.getAsignaciones().stream().filter(y -> y.getIdPadre() == prod.getProductoBase().getIdProducto() &&
                        y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO).map(PoliticaGrupoAsignacionTO::getIdEntidad).
                        collect(Collectors.toList()).contains(x.getIdCliente()));
                return vo;
            }).collect(Collectors.toList());
            ClienteBaseSelector selector = new ClienteBaseSelector(vos, model.getAsignaciones().stream().
                    filter(y -> y.getIdPadre() == prod.getProductoBase().getIdProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO &&
                            y.getIdEntidad() == 0 && y.getTipoEntidad() != null && y.getTipoEntidad().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE)).collect(Collectors.toList()).size() > 0);
            // A cancelled dialog yields an empty Optional and changes nothing. On confirm, every
            // assignment with this product as destination is removed, including the product-only
            // record from the picker callback. One record per checked client is then re-added, and
            // a new ClienteBaseMO row is appended for each, whether or not that client already has
            // a row.
            selector.showAndWait().ifPresent(x ->
            {
                boolean added = false;
                model.getAsignaciones().removeIf(y -> y.getIdPadre() == prod.getProductoBase().getIdProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
                for(SelectedVO<ClienteBase> cli : x)
                {
                    if(cli.isSelected())
                    {
                        added = true;
                        model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO, prod.getProductoBase().getIdProducto(),
                                TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, cli.getVo().getIdCliente()));
                        model.getClientesGrid().add(new ClienteBaseMO(cli.getVo()));
                    }
                    // The "TODOS" entry covers every client, nothing after it is processed
                    if(cli.isSelected() && cli.getVo().getIdCliente() == 0 && cli.getVo().getRfc().equalsIgnoreCase("TODOS"))
                        break;
                }
            });
            return prod;
        }));
        // Only active rows react; deleting a grey row does nothing. The row is flagged inactive,
        // removed and put back at the same index, so the list fires a change and the row redraws
        // grey. The (int) cast makes the call remove by position rather than through
        // List.remove(Object).
        productos.getColumns().add(TableViewHelper.generaDeleteColumn((t, index) ->
        {
            if(t.isActivo())
            {
                ProductoBaseMO productoBase = model.getProductosGrid().get(index);
                productoBase.setActivo(false);
                model.getProductosGrid().remove((int) index);
                // This drops every link with this product as destination, client links included,
                // so reopening another row's dialog no longer sees them.
                model.getAsignaciones().removeIf(y -> y.getIdPadre() == t.getProductoBase().getIdProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
                model.getProductosGrid().add((int) index, productoBase);
            }
            return t;
        }));
    }
    
    /**
     * The category tab mirrors the product tab. Here the destination is TIPO_PRODUCTO with idPadre
     * = getidTipoProducto(), and the grid holds the TipoProductoTO objects themselves rather than
     * wrappers.
     */
    private void initCategoriaTab()
    {
        categoria.bind(CacheProductos.INSTANCE.getCategorias(), model.getCategoriasSelected(),
                new StringConverter<TipoProductoTO>()
                {
                    @Override
                    public String toString(TipoProductoTO object)
                    {
                        return object.gettipoProducto();
                    }
                    
                    @Override
                    public TipoProductoTO fromString(String string)
                    {
                        return null;
                    }
                },
                CommonSelectors.buildCategoriaColumns(), CommonSelectors.categoriaComparator());
        
        categoria.setCallback(() -> model.getCategoriasSelected().forEach(x -> {
            // Unlike products, categories are compared by equality on the object itself. A
            // category already active in the grid is not added again, an inactive one is
            // reactivated in its row. Its activo flag is set true when it is added or reactivated.
            int i = model.getCategoriasGrid().indexOf(x);
            if(i < 0 || !model.getCategoriasGrid().get(i).isActivo())
            {
                x.setActivo(true);
                if(i < 0)
                    model.getCategoriasGrid().add(x);
                else
                    model.getCategoriasGrid().set(i, x);
                // A reactivated category gets a fresh category-level record, since its delete
                // removed every assignment that had it as destination.
                model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, x.getidTipoProducto()));
            }
        }));
        model.getCategoriasGrid().addListener(new ListChangeListener<TipoProductoTO>()
        {
            @Override
            public void onChanged(Change<? extends TipoProductoTO> c)
            {
                // Same row styling as the product grid: inactive categories are drawn grey and
                // disabled, and recycled rows are reset.
                categorias.setRowFactory(table ->
                {
                    return new TableRow<TipoProductoTO>()
                    {
                        @Override
                        protected void updateItem(TipoProductoTO item, boolean empty)
                        {
                            super.updateItem(item, empty);
                            if(!empty && !item.isActivo())
                            {
                                this.setStyle("-fx-background-color: lightgrey;");
                                this.setDisable(true);
                            }
                            else
                            {
                                this.setStyle("");
                                this.setDisable(false);
                            }
                        }
                    };
                });
            }
        });

        categorias.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getCategoriasGrid()));
        categorias.getColumns().addAll(CommonSelectors.buildCategoriaColumns());
        // Works like the product Clientes button, but it matches assignments by category id with
        // destination TIPO_PRODUCTO. Example: (TIPO_PRODUCTO, 3, CLIENTE, 12) pre-checks client 12
        // for category 3.
        categorias.getColumns().add(TableViewHelper.generateButtonColumn("Clientes", FontAwesome.Glyph.USERS, (prod, index) ->
        {
            List<SelectedVO<ClienteBase>> vos = model.getClientes().stream().map(x ->
            {
                SelectedVO<ClienteBase> vo = new SelectedVO<>(x);
                vo.setSelected(model.getAsignaciones().stream().filter(y -> y.getIdPadre() == prod.getidTipoProducto() &&
                        y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO).map(PoliticaGrupoAsignacionTO::getIdEntidad).
                        collect(Collectors.toList()).contains(x.getIdCliente()));
                return vo;
            }).collect(Collectors.toList());
            ClienteBaseSelector selector = new ClienteBaseSelector(vos, model.getAsignaciones().stream().
                    filter(y -> y.getIdPadre() == prod.getidTipoProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO &&
                            y.getIdEntidad() == 0 && y.getTipoEntidad() != null && y.getTipoEntidad().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE)).collect(Collectors.toList()).size() > 0);
            selector.showAndWait().ifPresent(x ->
            {
                boolean added = false;
                model.getAsignaciones().removeIf(y -> y.getIdPadre() == prod.getidTipoProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
                for(SelectedVO<ClienteBase> cli : x)
                {
                    if(cli.isSelected())
                    {
                        added = true;
                        model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, prod.getidTipoProducto(),
                                TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, cli.getVo().getIdCliente()));
                        model.getClientesGrid().add(new ClienteBaseMO(cli.getVo()));
                    }
                    if(cli.isSelected() && cli.getVo().getIdCliente() == 0 && cli.getVo().getRfc().equalsIgnoreCase("TODOS"))
                        break;
                }
            });
            return prod;
        }));
        // Same soft delete as products: the category is flagged inactive, re-inserted at its index
        // to trigger a redraw, and stripped of every assignment that has it as destination.
        categorias.getColumns().add(TableViewHelper.generaDeleteColumn((t, index) ->
        {
            if(t.isActivo())
            {
                TipoProductoTO tipoProductoTO = model.getCategoriasGrid().get(index);
                tipoProductoTO.setActivo(false);
                model.getCategoriasGrid().remove((int) index);
                model.getAsignaciones().removeIf(y -> y.getIdPadre() == t.getidTipoProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
                model.getCategoriasGrid().add((int) index, tipoProductoTO);
            }
            return t;
        }));
    }
    
    /**
     * Binds the client-type picker to model.getTipoClientes() and its grid to
     * getTipoClientesGrid(). Unlike the other tabs, it creates no assignment records and has no
     * inactive state.
     */
    private void initTipoCliente()
    {
        tipoCliente.bind(model.getTipoClientes(), model.getTipoClienteSelected(),
                new StringConverter<TipoClienteTO>()
                {
                    @Override
                    public String toString(TipoClienteTO object)
                    {
                        return object.getNombre();
                    }
                    
                    @Override
                    public TipoClienteTO fromString(String string)
                    {
                        return null;
                    }
                },
                new ColumnBuilder("Nombre", "nombre").width(200.0).build());
        // Duplicates are filtered with contains, so a type is added to the grid at most once per
        // equality.
        tipoCliente.setCallback(() -> model.getTipoClienteSelected().forEach(x -> {
            if(!model.getTipoClientesGrid().contains(x))
                model.getTipoClientesGrid().add(x);
        }));
        
        
        tipoClientes.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getTipoClientesGrid()));
        tipoClientes.getColumns().addAll(
            new ColumnBuilder("Nombre", "nombre").width(200.0).build()
        );
        // The row is removed outright by position; there is no greying here, because this grid has
        // no row factory.
        tipoClientes.getColumns().add(TableViewHelper.generaDeleteColumn((t, index) -> {
            model.getTipoClientesGrid().remove((int) index);
            return t;
        }));
    }
    
    
    /**
     * On this tab the client is the assignment's entity (tipoEntidad CLIENTE, idEntidad = client
     * id). Its Productos and Categorías buttons edit the same records the product and category
     * tabs read.
     */
    private void initClienteTab()
    {
        cliente.bind(model.getClientes(), model.getClienteSelected(),
                new StringConverter<ClienteBase>()
                {
                    @Override
                    public String toString(ClienteBase object)
                    {
                        return object.getRazonSocial();
                    }
                    
                    @Override
                    public ClienteBase fromString(String string)
                    {
                        return null;
                    }
                }, CommonSelectors.buildClienteFacturaColumns(), CommonSelectors.clienteBaseComparator());
        // A client is skipped only if an active row with its id exists. A new client gets a
        // client-level record with a null destination and parent 0, for example (null, 0, CLIENTE,
        // 12).
        cliente.setCallback(() -> model.getClienteSelected().forEach(x -> {
            if(model.getClientesGrid().stream().noneMatch(y -> y.getClienteBase().getIdCliente() == x.getIdCliente() && y.isActivo()))
            {
                model.getClientesGrid().add(new ClienteBaseMO(x));
                model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(null, 0, TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, x.getIdCliente()));
            }
        }));
        model.getClientesGrid().addListener(new ListChangeListener<ClienteBaseMO>()
        {
            @Override
            public void onChanged(Change<? extends ClienteBaseMO> c)
            {
                // Same row styling as the other grids, applied to ClienteBaseMO rows.
                clientes.setRowFactory(table ->
                {
                    return new TableRow<ClienteBaseMO>()
                    {
                        @Override
                        protected void updateItem(ClienteBaseMO item, boolean empty)
                        {
                            super.updateItem(item, empty);
                            if(!empty && !item.isActivo())
                            {
                                this.setStyle("-fx-background-color: lightgrey;");
                                this.setDisable(true);
                            }
                            else
                            {
                                this.setStyle("");
                                this.setDisable(false);
                            }
                        }
                    };
                });
            }
        });
        clientes.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getClientesGrid()));
        clientes.getColumns().addAll(CommonSelectors.buildClienteMOColumns());
        
        // Lists every cached product for sale. A product is pre-checked when an assignment has
        // this client as entity, PRODUCTO as destination and that product's id as parent. Example:
        // (PRODUCTO, 7, CLIENTE, 12) checks product 7 in client 12's dialog, the same record that
        // checks client 12 in product 7's dialog.
        clientes.getColumns().add(TableViewHelper.generateButtonColumn("Productos", FontAwesome.Glyph.COG, (cte, index) ->
        {
            List<SelectedVO<ProductoBase>> vos = CacheProductos.INSTANCE.getProductosBaseParaVenta().stream().map(x ->
            {
                SelectedVO<ProductoBase> vo = new SelectedVO<>(x);
                vo.setSelected(model.getAsignaciones().stream().filter(y -> y.getIdEntidad() == cte.getClienteBase().getIdCliente() &&
                    y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO).
                    map(PoliticaGrupoAsignacionTO::getIdPadre).collect(Collectors.toList()).contains(x.getIdProducto()));
                return vo;
            }).collect(Collectors.toList());
            ProductoBaseSelector selector = new ProductoBaseSelector(vos, model.getAsignaciones().stream().
                    filter(y -> y.getIdPadre() == cte.getClienteBase().getIdCliente() && y.getTipoEntidad() != null && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE &&
                            y.getTipoDestino() != null && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO &&
                            y.getIdEntidad() == 0 && y.getTipoEntidad() != null && y.getTipoEntidad().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO)).collect(Collectors.toList()).size() > 0);
            // Only this client's product links are replaced. Its client-level record has a null
            // destination and so survives, and so do its category links. Each checked product also
            // appends a new ProductoBaseMO row to the product grid.
            selector.showAndWait().ifPresent(x ->
            {
                model.getAsignaciones().removeIf(y -> y.getIdEntidad() == cte.getClienteBase().getIdCliente() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE
                        && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
                boolean added = false;
                for(SelectedVO<ProductoBase> cli : x)
                {
                    if(cli.isSelected())
                    {
                        added = true;
                        model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO, cli.getVo().getIdProducto(),
                                TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, cte.getClienteBase().getIdCliente()));
                        model.getProductosGrid().add(new ProductoBaseMO(cli.getVo()));
                    }
                    else
                        continue;
                    if(cli.getVo().getIdProducto() == 0 && cli.getVo().getCodigo().equalsIgnoreCase("TODOS"))
                        break;
                }
            });
            return cte;
        }));
    
        // Same as the Productos button, but over cached categories with destination TIPO_PRODUCTO,
        // matched by getidTipoProducto(). Example: (TIPO_PRODUCTO, 3, CLIENTE, 12) pre-checks
        // category 3.
        clientes.getColumns().add(TableViewHelper.generateButtonColumn("Categorías", FontAwesome.Glyph.COGS, (cte, index) ->
        {
            List<SelectedVO<TipoProductoTO>> vos = CacheProductos.INSTANCE.getCategorias().stream().map(x ->
            {
                SelectedVO<TipoProductoTO> vo = new SelectedVO<>(x);
                vo.setSelected(model.getAsignaciones().stream().filter(y -> y.getIdEntidad() == cte.getClienteBase().getIdCliente() &&
                    y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO).
                    map(PoliticaGrupoAsignacionTO::getIdPadre).collect(Collectors.toList()).contains(x.getidTipoProducto()));
                return vo;
            }).collect(Collectors.toList());
            CategoriasSelector selector = new CategoriasSelector(vos, model.getAsignaciones().stream().
                filter(y -> y.getIdPadre() == cte.getClienteBase().getIdCliente() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE &&
                    y.getTipoDestino() != null && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO &&
                    y.getIdEntidad() == 0 && y.getTipoEntidad() != null && y.getTipoEntidad().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO)).collect(Collectors.toList()).size() > 0);
            selector.showAndWait().ifPresent(x ->
            {
                // This replaces only this client's category links. Each checked category is
                // appended to the category grid as the TipoProductoTO itself, with no equality
                // check.
                model.getAsignaciones().removeIf(y -> y.getIdEntidad() == cte.getClienteBase().getIdCliente() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE
                        && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
                boolean added = false;
                for(SelectedVO<TipoProductoTO> cli : x)
                {
                    if(cli.isSelected())
                    {
                        added = true;
                        model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO, cli.getVo().getidTipoProducto(),
                            TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, cte.getClienteBase().getIdCliente()));
                        model.getCategoriasGrid().add(cli.getVo());
                    }
                    if(cli.isSelected() && cli.getVo().getidTipoProducto() == 0 && cli.getVo().getCodigo().equalsIgnoreCase("TODOS"))
                        break;
                }
            });
            return cte;
        }));
        
        // Soft delete as on the other tabs. Every assignment with this client as CLIENTE entity is
        // removed: its client-level record, its product links and its category links. The client
        // then appears unchecked in every product and category dialog.
        clientes.getColumns().add(TableViewHelper.generaDeleteColumn((t, index) ->
        {
            if(t.isActivo())
            {
                ClienteBaseMO clienteBase = model.getClientesGrid().get(index);
                clienteBase.setActivo(false);
                model.getClientesGrid().remove((int) index);
                model.getAsignaciones().removeIf(y -> y.getIdEntidad() == t.getClienteBase().getIdCliente() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
                model.getClientesGrid().add((int) index, clienteBase);
            }
            return t;
        }));
    }

    /**
     * The supplier tab follows the category pattern: de-duplication by equality, reactivation in
     * place, and a supplier-level record (null, 0, PROVEEDOR, id). It has no per-row dialog.
     */
    private void initProveedorTab()
    {
        proveedor.bind(model.getProveedores(), model.getProvsSelected(),
                new StringConverter<ProveedorVO>()
                {
                    @Override
                    public String toString(ProveedorVO object)
                    {
                        return object.getRazonSocial();
                    }
                    
                    @Override
                    public ProveedorVO fromString(String string)
                    {
                        return null;
                    }
                },
                CommonSelectors.buildProveedorColumns(), CommonSelectors.proveedorVOComparator());
        proveedor.setCallback(() -> model.getProvsSelected().forEach(x -> {
            // As with categories, a supplier already active in the grid is not added again, an
            // inactive one is reactivated in its row.
            int i = model.getProvsGrid().indexOf(x);
            if(i < 0 || !model.getProvsGrid().get(i).isActivo())
            {
                x.setActivo(true);
                if(i < 0)
                    model.getProvsGrid().add(x);
                else
                    model.getProvsGrid().set(i, x);
                // A reactivated supplier gets a new record, because its delete removed every
                // assignment with it as PROVEEDOR entity.
                model.getAsignaciones().add(new PoliticaGrupoAsignacionTO(null, 0, TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR, x.getIdProveedor()));
            }
        }));
        model.getProvsGrid().addListener(new ListChangeListener<ProveedorVO>()
        {
            @Override
            public void onChanged(Change<? extends ProveedorVO> c)
            {
                // Same row styling as the other grids: inactive suppliers are drawn grey and
                // disabled.
                proveedores.setRowFactory(table ->
                {
                    return new TableRow<ProveedorVO>()
                    {
                        @Override
                        protected void updateItem(ProveedorVO item, boolean empty)
                        {
                            super.updateItem(item, empty);
                            if(!empty && !item.isActivo())
                            {
                                this.setStyle("-fx-background-color: lightgrey;");
                                this.setDisable(true);
                            }
                            else
                            {
                                this.setStyle("");
                                this.setDisable(false);
                            }
                        }
                    };
                });
            }
        });
        
        proveedores.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getProvsGrid()));
        proveedores.getColumns().addAll(CommonSelectors.buildProveedorColumns());
        proveedores.getColumns().add(TableViewHelper.generaDeleteColumn((t, index) -> {
            // Only active suppliers are soft-deleted: flagged inactive, re-inserted at the same
            // index to redraw, and stripped of their PROVEEDOR assignments.
            if(t.isActivo())
            {
                ProveedorVO proveedorVO = model.getProvsGrid().get(index);
                proveedorVO.setActivo(false);
                model.getProvsGrid().remove((int) index);
                model.getAsignaciones().removeIf(y -> y.getIdEntidad() == t.getIdProveedor() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR);
                model.getProvsGrid().add((int) index, proveedorVO);
            }
            return t;
        }));
    }
    
    /**
     * Has the ActionEvent signature of an FXML onAction handler and only runs the model's enable
     * command. The button is clickable only while habilitarEnabled is true.
     */
    public void habilitaClick(ActionEvent actionEvent)
    {
        model.getHabilitarCommand().execute();
    }
    
    /**
     * Counterpart of habilitaClick: it runs the model's disable command, and the button is
     * clickable only while deshabilitarEnabled is true.
     */
    public void deshabilitaClick(ActionEvent actionEvent)
    {
        model.getDeshabilitarCommand().execute();
    }
}
