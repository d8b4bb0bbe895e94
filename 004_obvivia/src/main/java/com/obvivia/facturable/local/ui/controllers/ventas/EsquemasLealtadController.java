package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.AutoCompleteMultipleSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.EsquemasLealtadModel;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.util.converter.IntegerStringConverter;

/**
 * La clase EsquemasLealtadController define el controlador FXML para el modulo de esquemas de lealtad; se asocia a
 * un modelo para comunicarse con las otras capas.
 * @category Controller
 * @see EsquemasLealtadModel
 */
public class EsquemasLealtadController extends FormController<EsquemasLealtadModel, EsquemaLealtad> {
    /** Definición del widget para el nombre. */
    @FXML private LabeledText nombre;
    /** Definición del widget para la vigencia. */
    @FXML private LabeledDatePicker vigencia;
    /** Definición del widget para el valor de los puntos. */
    @FXML private LabeledText valorPuntos;
    /** Definición del widget para el limite de puntos. */
    @FXML private LabeledText limitePuntos;
    /** Definición del widget para la caducidad de los puntos. */
    @FXML private LabeledText caducidadPuntos;
    /** Definición del widget predeterminado. */
    @FXML private LabeledCheckbox predeterminado;
    
    /** Definición del widget para el factor de acumulación. */
    @FXML private LabeledText factorAcumulacion;
    /** Definición del widget para el listado de políticas. */
    @FXML private FTableView<PoliticaLealtad> tvPoliticas;
    
    /**
     * Metodo constructor que llama a su clase padre con el modelo de esquemas de lealtad.
     */
    public EsquemasLealtadController(){
        // Each controller instance builds its own model, and the two strings are passed to
        // `FormController` as they stand.
        super(new EsquemasLealtadModel(), "mule", "esquema_lealtad");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(){
        // The parent setup runs before any binding, and the steps below use `visualizer` and
        // `base`, which this class does not declare.
        super.initialize();
        
        // This is a two-way binding, so a typed name updates the model and a record loaded into
        // the model updates the field.
        nombre.bindBidirectional(model.nombreProperty());
        nombre.setValidator(model.getNombreValidator(),visualizer);
        
        predeterminado.bindBidirectional(model.predeterminadoProperty());
        
        vigencia.bindBidirectional(model.vigenciaProperty());
        vigencia.setValidator(model.getVigenciaValidator(),visualizer);
        
        // `BigDecimalConverter` maps the text to the model's `BigDecimal` and back, while the
        // decimal formatter limits what can be typed into the field.
        valorPuntos.bindBidirectional(model.valorPuntosProperty(), new BigDecimalConverter());
        valorPuntos.setTextFormatter(Formatter.getDecimalFormater());
        valorPuntos.setValidator(model.getValorPuntosValidator(),visualizer);
    
        // `IntegerStringConverter` turns an empty or blank field into null rather than 0, so the
        // model's limit can be null.
        limitePuntos.bindBidirectional(model.limitePuntosProperty(), new IntegerStringConverter());
        limitePuntos.setTextFormatter(Formatter.getNumericFormatter());
        
        // No validator is attached to this field, so only the numeric formatter constrains it.
        caducidadPuntos.bindBidirectional(model.caducidadPuntosProperty(), new IntegerStringConverter());
        caducidadPuntos.setTextFormatter(Formatter.getNumericFormatter());
        
        // The policy table and the search columns are built only after the scalar fields are
        // bound.
        initPoliticas();
        initSearch();
    }
    
    /**
     * Binds the accumulation-factor field and builds the policy table, whose rows are the model's
     * own policy list.
     */
    private void initPoliticas(){
        factorAcumulacion.bindBidirectional(model.factorAcumulacionProperty(), new BigDecimalConverter());
        factorAcumulacion.setTextFormatter(Formatter.getDecimalFormater());
        
        // Shows the enum constant's name as stored, for example `CATEGORIA`.
        TableColumn<PoliticaLealtad,String> tipoCol = new ColumnBuilder<PoliticaLealtad,String>("Tipo")
                .getter(x -> x.getTipo().name())
                .width(100.0)
                .build();

        TableColumn<PoliticaLealtad,String> entCol = new ColumnBuilder<PoliticaLealtad,String>("Entidad")
                .getter(x -> {
                    // The entity id means something different for each policy type, so the lookup
                    // source is chosen by `getTipo()`.
                    switch(x.getTipo()){
                        case PRODUCTO:
                            // Scans the model's product list for the first product whose id
                            // matches. If none matches, a new empty `ProductoCatalogoVO` supplies
                            // the cell text, so the cell still gets a value.
                            return model.getProductos()
                                    .stream()
                                    .filter(z -> x.getEntidadId() == z.getIdProducto())
                                    .findFirst().orElse(new ProductoCatalogoVO()).getProducto();
                        case CATEGORIA:
                            // Looks up the category name in the shared product cache, comparing
                            // ids with `equals`, and falls back to an empty `TipoProductoTO` when
                            // the id is not cached.
                            return CacheProductos.INSTANCE
                                    .getCategorias()
                                    .stream()
                                    .filter(z -> z.getidTipoProducto().equals(x.getEntidadId()))
                                    .findFirst()
                                    .orElse(new TipoProductoTO())
                                    .gettipoProducto();
                        // A policy that covers all products has no entity, so its cell stays
                        // blank.
                        case TODOS:
                            return "";
                        default: return "";
                    }
                })
                .width(250.0)
                .build();
        
        TableColumn<PoliticaLealtad,String> baseCol = new ColumnBuilder<PoliticaLealtad,String>("Factor")
                .getter(c -> Formatter.DECIMAL_FORMAT.format(c.getFactorAcumulacion()))
                .width(120.0)
                .build();
        
        // The delete column is added last. Its callback removes the row's policy from the model
        // list, which the table mirrors, and returns that same policy.
        tvPoliticas.getColumns().addAll(tipoCol,entCol,baseCol,
                TableViewHelper.generaDeleteColumn((to, index) -> { model.getPoliticas().remove(to); return to; }));
        
        // Wrapping the model's list in a `SimpleListProperty` makes any add or remove done by the
        // model show up in the table at once.
        tvPoliticas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPoliticas()));
    }
    
    private void initSearch(){
        // The single-argument-plus-name builder form reads the value through the `nombre` property
        // of `EsquemaLealtad`.
        TableColumn<EsquemaLealtad, String> nomCol = new ColumnBuilder<EsquemaLealtad, String>("Nombre", "nombre")
                .width(450).build();
        // Although it is named `tipoCol`, this column shows the scheme's validity date formatted
        // with `Formatter.DATE_FORMAT`.
        TableColumn<EsquemaLealtad, String> tipoCol = new ColumnBuilder<EsquemaLealtad, String>("Vigencia")
                .getter(x -> Formatter.DATE_FORMAT.format(x.getVigencia()))
                .width(200)
                .build();
    
        TableColumn<EsquemaLealtad, String> baseCol = new ColumnBuilder<EsquemaLealtad, String>("Valor Puntos")
                .getter(x -> {
            return Formatter.DECIMAL_FORMAT.format(x.getValorPuntos());
        })
                .width(150)
                .build();
    
        TableColumn<EsquemaLealtad, String> impCol = new ColumnBuilder<EsquemaLealtad, String>("Predeterminado")
                .getter(x -> {
            return x.isPredeterminado() ? "Si" : "No";
        })
                .width(100)
                .build();
    
        // The results table shows name, then validity, then point value, in that order.
        base.getResultados().getColumns().addAll(nomCol, tipoCol, baseCol);
    }
    
    /***
     * Agrega una política que aplica a todos los productos.
     */
    public void todosClick(){
        // A policy for all products refers to no entity, so 0 is passed as its entity id.
        model.agregarPolitica(TipoEntidadProducto.TODOS,0);
    }
    
    /***
     * En esta sección se realiza la selección de la categoría cuando se desea agregar como entidad de la política.
     */
    public void categoriasClick(){
        // The list starts empty, so if the dialog is closed with no result, the loop below adds no
        // policy.
        ObservableList<TipoProductoTO> selected = FXCollections.observableArrayList();
        // The dialog offers every category in the product cache and uses the shared category
        // columns.
        AutoCompleteMultipleSelector<TipoProductoTO> selector =
                new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<TipoProductoTO>()
                        .setLista(CacheProductos.INSTANCE.getCategorias())
                        .setCols(CommonSelectors.buildCategoriaColumns())
                        .setComparator(TipoProductoTO::gettipoProducto)
                        .build();
        // `showAndWait` blocks until the dialog closes, and only a present result is copied into
        // the list.
        selector.showAndWait().ifPresent(selected::addAll);
        // One category policy is added for each pick, so choosing three categories adds three
        // policies.
        selected.forEach(x -> model.agregarPolitica(TipoEntidadProducto.CATEGORIA,x.getidTipoProducto()));
    }
    
    /***
     * En esta sección se realiza la selección del producto cuando se desea agregar como entidad de la política.
     */
    public void productosClick(){
        // Starts empty so that a dialog closed with no result adds nothing.
        ObservableList<ProductoCatalogoVO> selected = FXCollections.observableArrayList();
        // Unlike the category dialog, this one lists the model's products and shows category, code
        // and product columns.
        AutoCompleteMultipleSelector<ProductoCatalogoVO> selector =
                new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<ProductoCatalogoVO>()
                        .setLista(model.getProductos())
                        .setComparator(o -> o.getProducto())
                        .setCols(new TableColumn[]{
                                new ColumnBuilder<ProductoCatalogoVO, String>("Categoria")
                                        .getter(x -> x.getTipoProducto().gettipoProducto())
                                        .width(300.0)
                                        .build(),
                                new ColumnBuilder<ProductoCatalogoVO, String>("Código")
                                        .getter(ProductoCatalogoVO::getCodigo)
                                        .width(150.0)
                                        .build(),
                                new ColumnBuilder<ProductoCatalogoVO, String>("Producto")
                                        .getter(ProductoCatalogoVO::getProducto)
                                        .width(300.0)
                                        .build()
                        })
                        .build();
        // Blocks until the dialog closes and copies the chosen products only when a result is
        // present.
        selector.showAndWait().ifPresent(selected::addAll);
        // Each chosen product becomes its own `PRODUCTO` policy, keyed by its product id.
        selected.forEach(x -> model.agregarPolitica(TipoEntidadProducto.PRODUCTO,x.getIdProducto()));
    }
}
