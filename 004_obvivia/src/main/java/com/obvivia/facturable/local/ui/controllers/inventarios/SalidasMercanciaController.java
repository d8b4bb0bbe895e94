/*
 * Drives the goods-exit screen, which has two panes. A capture form builds a list of lines from a
 * warehouse, a reference, a product and a quantity. A search pane has filters, a results table and
 * an options menu that acts on the selected document. initialize wires the form controls to
 * SalidasMercanciaModel properties and validators, then calls initSearch, initOptionMenu and
 * initConceptos. The model holds all state, and every click handler reads the current selection
 * from it and calls its operations. Processing marks the document AFECTADO before saving, while a
 * double click or terminarClick reloads a BORRADOR document into the form for editing.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ScannerHelper;
import com.obvivia.facturable.local.ui.models.inventarios.SalidasMercanciaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class SalidasMercanciaController extends FormController<SalidasMercanciaModel, SalidaMercanciasTO>{
    
    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;
    @FXML
    private LabeledText comentario;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> producto;
    @FXML
    private LabeledText cantidad;    
    @FXML
    private FTableView<SalidaMercanciasPartidaTO> partidas;
    @FXML
    private Button btnAdd;
    @FXML
    private LabeledDateRangePicker frango;
    @FXML
    private LabeledAutoComplete<AlmacenTO> ffalmacen;
    @FXML
    private LabeledAutoComplete<ProductoInventarioVO> ffproducto;
    @FXML
    private LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> festatus;
    @FXML
    private ShiroButton btnProcesar;
    @FXML
    private ShiroButton btnShow;
    @FXML
    private MenuButton btnOptions;
    @FXML
    private DynamicMenuItem<SalidaMercanciasTO> mnTerminar;
    @FXML
    private DynamicMenuItem<SalidaMercanciasTO> mnCancelar;
    public DynamicMenuItem<SalidaMercanciasTO> mnPdf;
    public DynamicMenuItem<SalidaMercanciasTO> mnRegeneraPdf;
    public DynamicMenuItem<SalidaMercanciasTO> mnEmail;
    
    public SalidasMercanciaController() {
        // The two strings go to FormController unchanged. "mule" is also the bundle name used
        // later for the add-button tooltip.
        super(new SalidasMercanciaModel(), "mule", "salida.inventario");
    }
    
    @Override
    public void initialize(){
        super.initialize();
        // The base form's delete and edit actions are switched off. The only way into editing is
        // terminarClick, which opens draft documents.
        disableDelete();
        disableEdit();
        
        CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
        // The focus callbacks chain almacen to producto to cantidad, so keyboard capture moves
        // field by field.
        almacen.setCallback(() -> producto.requestFocus());
        
        comentario.bindBidirectional(model.comentarioProperty());
        
        almacen.setValidator(model.getAlmacenValidator(), visualizer);
        comentario.setValidator(model.getReferenciaValidator(), visualizer);
        
        // Producto
        producto.bind(model.getProductos(), model.productoProperty(), 
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                (vo, str) -> {                    
                    // The match is a case-insensitive substring test on code, alternate code,
                    // barcode, description or product name. Only the three optional fields are
                    // null-checked. For example, typing "TOR" matches a product described as
                    // "Tornillo".
                    return vo.getCodigo().toLowerCase().contains(str.toLowerCase()) ||
                         (vo.getCodigoAlterno() != null && vo.getCodigoAlterno().toLowerCase().contains(str.toLowerCase())) ||
                         (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                         (vo.getDescripcion() != null && vo.getDescripcion().toLowerCase().contains(str.toLowerCase())) ||
                         vo.getProducto().toLowerCase().contains(str.toLowerCase());
                    },
                
                new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(x -> {
                    // For example, code "A1" with alternate code "X9" shows "A1 (X9)". A null or
                    // empty alternate code shows just "A1".
                    if(x.getCodigoAlterno() == null || x.getCodigoAlterno().isEmpty()){
                        return x.getCodigo();
                    }else{
                        return x.getCodigo() + " (" + x.getCodigoAlterno() + ")";
                    }
                }).width(150d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(300d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Código Barras").getter(ProductoInventarioVO::getCodigoBarras).width(120d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Descripción").getter(ProductoInventarioVO::getDescripcion).width(400d).build()
        );
        
        producto.setCallback(() -> cantidad.requestFocus());
        
        // The converter turns typed text into a BigDecimal for the model. The decimal text
        // formatter limits what can be entered.
        cantidad.bindBidirectional(model.cantidadProperty(), new BigDecimalConverter());
        cantidad.setTextFormatter(Formatter.getDecimalFormater());
                
        // Processing is enabled only while the whole form validates. Adding is enabled only while
        // the separate add validator passes.
        btnProcesar.disableProperty().bind(model.formValidation().validProperty().not());
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Add is the default (Enter) button only outside search mode, so pressing Enter in the
        // search pane does not add a line.
        btnAdd.defaultButtonProperty().bind(base.modoBusquedaProperty().not());
        // After a line is added, the product is cleared and focus returns to producto, ready for
        // the next line. runLater defers the focus change until the current action event finishes.
        btnAdd.setOnAction(e -> {
            model.agregaPartida();
            model.clearProducto();
            Platform.runLater(producto::requestFocus);
        });
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        
        initSearch();
        initOptionMenu();
        initConceptos();
        Platform.runLater(comentario::requestFocus);
        
        // F2 opens a scanner selector over the product list, keyed by product id. A chosen product
        // goes straight to agregaPartidaRapida without passing through the quantity field.
        ScannerHelper.bindScannerSelector(base,
                KeyCode.F2,
                model.getProductos(),
                ProductoInventarioVO::getIdProducto,
                vo -> model.agregaPartidaRapida(vo));
        
    }
    
    private void initSearch(){
        CommonSelectors.configureAlmacenAutocomplete(ffalmacen, model.getAlmacenes(), model.falmacenProperty());
        // This uses the same matcher and columns as the capture field, but it writes to the filter
        // product property.
        ffproducto.bind(model.getProductos(), model.fproductoProperty(), 
                StringConverterUtil.createConverter(ProductoInventarioVO::getProducto, model.getProductos()),
                (vo, str) -> {                    
                    return vo.getCodigo().toLowerCase().contains(str.toLowerCase()) ||
                         (vo.getCodigoAlterno() != null && vo.getCodigoAlterno().toLowerCase().contains(str.toLowerCase())) ||
                         (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase())) ||
                         (vo.getDescripcion() != null && vo.getDescripcion().toLowerCase().contains(str.toLowerCase())) ||
                         vo.getProducto().toLowerCase().contains(str.toLowerCase());
                    },
                
                new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(x -> {
                    if(x.getCodigoAlterno() == null || x.getCodigoAlterno().isEmpty()){
                        return x.getCodigo();
                    }else{
                        return x.getCodigo() + " (" + x.getCodigoAlterno() + ")";
                    }
                }).width(150d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(300d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Código Barras").getter(ProductoInventarioVO::getCodigoBarras).width(120d).build(),
                new ColumnBuilder<ProductoInventarioVO, String>("Descripción").getter(ProductoInventarioVO::getDescripcion).width(400d).build()
        );
        
        frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
        // The picker's enabled state and the model's date-filter flag are bound both ways.
        // Toggling either one switches the date filter.
        frango.enabledProperty().bindBidirectional(model.usarFiltroFechasProperty());

        CommonSelectors.configureEstatusFiltroAutoCompleteMultiple(festatus, model.getEstatus(), model.getEstatusFiltro());
        
        TableColumn sfocCol = new ColumnBuilder("Folio", "folio").width(100d).build();
        TableColumn sfecCol = new ColumnBuilder("Fecha", "fecha").width(200d).build();
        TableColumn scomCol = new ColumnBuilder("Referencia", "referencia").width(300d).build();        
        TableColumn estColumn = new ColumnBuilder<SalidaMercanciasTO, String>("Estatus")
                .getter(x -> { 
                    if(x.getEstatus() != null)
                        return x.getEstatus().getNombre();
                    return "";
                })
                .width(150d).build();
        TableColumn usColumn = new ColumnBuilder<SalidaMercanciasTO, String>("Usuario")
                .getter(x -> {
                    // A user id of 0 or below shows an empty cell. An id missing from the model's
                    // user list falls back to a blank UsuarioAdminTO instead of failing the
                    // lookup.
                    if(x.getUsuarioId() > 0){
                        UsuarioAdminTO user = model.getUsuarios().stream()
                                .filter(z -> z.getIdUsuario().equals(x.getUsuarioId()))
                                .findFirst().orElse(new UsuarioAdminTO());
                        return user.getNombre();
                    }
                    return "";
                })
                .width(250d).build();
        base.getResultados().getColumns().addAll(sfocCol, sfecCol, scomCol, usColumn, estColumn);
        
        // Double click on a draft row opens it for editing
        base.getResultados().setRowFactory(tv -> {
            TableRow<SalidaMercanciasTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // The status check reads the model's first selected item, not the row's own item.
                // Because selection is single, this relies on the click having already selected
                // the row under the mouse.
                if (event.getClickCount() == 2 && (!row.isEmpty()) && model.selectedItemesProperty().get(0).getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
                    terminarClick(new ActionEvent(base.getResultados(), null));
                }
            });
            return row;
        });
        
        
    }
    
    private void initConceptos(){
        
        partidas.getColumns().addAll(
                new ColumnBuilder("Almacén", "nombreAlmacen").width(150d).build(),
                new ColumnBuilder("Código", "codigo").width(100d).alphaNumericComparator().build(),
                new ColumnBuilder("Producto", "descripcion").width(400d).build(),
                new ColumnBuilder("Unidad", "unidadMedida").width(150d).build(),
                new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Cantidad").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(150d).build(),
                new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Costo").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getPrecioSalida())).width(150d).build(),
                new ColumnBuilder<SalidaMercanciasPartidaTO, String>("Total").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCostoSalida())).width(150d).build(),
                TableViewHelper.generaDeleteColumn((to, idx) -> {
                    // The row is removed by index from the model's list. The table's items are
                    // bound to that list, so the row disappears at once.
                    model.getPartidas().remove(idx.intValue());
                    return to;
                })
        );
        
        // The model's partidas list becomes the table's items. Lines added through agregaPartida
        // or agregaPartidaRapida therefore show up directly.
        partidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));
    }
    
    private void initOptionMenu(){
        
        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // Show requires a selection. The dialog receives the entity reloaded through findEntidad,
        // not the summary row from the search results.
        btnShow.disableProperty().bind(model.areSelected().not());
        btnShow.setOnAction(e ->{
            
            DialogPop<SalidaMercanciasTO> dialog = new DialogPop<>(model.findEntidad(model.selectedItemesProperty().get(0)),
                    Scenes.SALIDAS_MERCANCIA_DETALLE, Configs.getInstance(), "Salida Mercancia");
            dialog.showAndWait();
        });
        
        // Set to single select only
        base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        
        btnOptions.disableProperty().bind(model.areSelected().not());
        // Only the first change in each batch is examined. When it is not a removal, the menu
        // items are rebound to the new selection. Terminar is enabled only for BORRADOR, while
        // cancel, PDF and regenerate are enabled only for AFECTADO.
        model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends SalidaMercanciasTO> c) -> {
            if(c.next()){
                if(!c.wasRemoved()){
                    
                    mnTerminar.bind(model.selectedItemesProperty().get(0), 
                            x -> x.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR));
                    mnCancelar.bind(model.selectedItemesProperty().get(0), 
                            x -> x.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                    mnPdf.bind(model.selectedItemesProperty().get(0), 
                            x -> x.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                    mnRegeneraPdf.bind(model.selectedItemesProperty().get(0), 
                            x -> x.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO));
                }
            }
        });
                
    }
    
    public void procesarClick(ActionEvent actionEvent) {
        // The status must be set before the save command runs, so the stored document is saved as
        // AFECTADO rather than with the form's current status.
        model.setEstatusSalida(EstatusDocumentoAdmin.AFECTADO);
        model.getSaveCommand().execute();
    }

    public void terminarClick(ActionEvent actionEvent) {
        // In order, this enters editing mode, records the selected row index, loads the selected
        // document into the form through the model, and finally switches the base view to the
        // form.
        base.setEditing(true);
        model.setEditingIndex(model.selectedIndicesProperty().get(0));        
        model.editEntidad(model.selectedItemesProperty().get(0));
        base.switchClick(new ActionEvent(base.getResultados(), null));
        
    }
    
    public void cancelarClick(){
        // Cancelling sends the entity reloaded through findEntidad. By contrast, the PDF action
        // passes the search row itself, and regenerating passes only its id.
        if(model.selectedItemesProperty().size() > 0){
            model.cancelarSalida(model.findEntidad(model.selectedItemesProperty().get(0)));
        }
    }
    
    public void abrirPdfClick() {
        if(model.selectedItemesProperty().size() > 0){
            model.abrirPdf(model.selectedItemesProperty().get(0));
        }
    }
    
    public void regenerarPdfClick(ActionEvent actionEvent) {
        if(model.selectedItemesProperty().size() > 0){
            model.regenerarPdf(model.selectedItemesProperty().get(0).getIdSalida());
        }
    }
    
    public void enviarEmailClick() {
        
        // The recipient dialog starts from an empty list. The email is sent only if the dialog
        // returns a value, so closing it without a result sends nothing.
        SalidaMercanciasTO to = model.findEntidad(model.selectedItemesProperty().get(0));
        DialogPop<List<String>> dialog = new DialogPop<>(new ArrayList(), Scenes.ENVIO_EMAIL, 
                Configs.getInstance(), "Enviar por correo");
        Optional<List<String>> result = dialog.showAndWait();
        result.ifPresent(x -> model.enviaEmail(to, x));
    }
    
    
}
