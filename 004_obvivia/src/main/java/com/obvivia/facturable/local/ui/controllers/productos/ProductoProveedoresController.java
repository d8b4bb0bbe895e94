/*
 * Links suppliers to a product and manages each link's alternate codes. A supplier is picked
 * through an autocomplete over `model.getProveedores()`, quantity and default flag are bound to
 * the model, and the add button calls `relacionarProveedor`. The table lists `ProveedorProducto`
 * entries: deleting one marks it inactive instead of removing it, and inactive rows are greyed out
 * and disabled. A per-row button opens a dialog of equivalences whose result goes back through
 * `model.relacionarEquivalencias`. Supplier names in the table are resolved by id against the same
 * supplier list.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.productos.ProductoProveedoresModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;
import javafx.util.converter.IntegerStringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ProductoProveedoresController extends PaneController<ProductoProveedoresModel>
{
    
    @FXML
    private LabeledAutoCompleteMultiple<ProveedorVO> proveedor;
    
    @FXML
    private LabeledText cantidad;
    
    @FXML
    private LabeledCheckbox pdefault;
    
    @FXML
    private FTableView<ProveedorProducto> proveedores;
    
    @FXML
    private Button btnAdd;
    
    public ProductoProveedoresController()
    {
        super(new ProductoProveedoresModel());
    }
    
    @FXML
    public void initialize()
    {
        // `IntegerStringConverter` parses the text to an `Integer`; the numeric formatter keeps
        // input to digits.
        cantidad.bindBidirectional(model.cantidadProperty(), new IntegerStringConverter());
        cantidad.setTextFormatter(Formatter.getNumericFormatter());
        
        pdefault.bindBidirectional(model.pdefaultProperty());
        
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> {model.relacionarProveedor();});
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        //add a ListChangeListener
        model.getLista().addListener(new ListChangeListener<ProveedorProducto>()
        {
            @Override public void onChanged(Change<? extends ProveedorProducto> c)
            {
                // Every change to the list installs a new row factory, which makes the table
                // rebuild its rows and re-check `isActivo()` for each item; until the first
                // change, rows use the default factory without greying.
                proveedores.setRowFactory(table -> new TableRow<ProveedorProducto>()
                {
                    @Override protected void updateItem(ProveedorProducto item, boolean empty)
                    {
                        // The Cell contract requires `super.updateItem` first, so the row's item
                        // and empty state are current before styling.
                        super.updateItem(item, empty);
                        if(!empty)
                        {
                            // An inactive link is grey and disabled, so its buttons, including
                            // delete and equivalences, cannot be used.
                            if(!item.getTo().isActivo())
                            {
                                setStyle("-fx-background-color: lightgrey;");
                                setDisable(true);
                                return;
                            }
                            else
                            {
                                setStyle("");
                                setDisable(false);
                                return;
                            }
                        }
                        else
                        {
                            // Rows are reused across items, so an empty row must clear any grey
                            // style or disabled state left from an inactive item it showed before.
                            setStyle("");
                            setDisable(false);
                            return;
                        }
                    }
                });
            }
        });
        
        proveedor.bind(model.getProveedores(),
                       model.proveedorProperty(),
                       new StringConverter<ProveedorVO>()
        {
            @Override
            public String toString(ProveedorVO object)
            {
                // The display text is "[codigo][rfc] razonSocial", for example
                // "[P01][XAXX010101000] Proveedor Uno".
                return String.format("[%s][%s] %s", object.getCodigo(), object.getRfc(), object.getRazonSocial());
            }
            
            @Override
            public ProveedorVO fromString(String string)
            {
                // Reverses `toString` by formatting every supplier the same way and comparing the
                // whole text; no match gives null, and with duplicate texts the first supplier
                // wins.
                return model.getProveedores().stream().filter(x -> String.format("[%s][%s] %s", x.getCodigo(), x.getRfc(), x.getRazonSocial()).equals(string)).findFirst().orElse(null);
            }
        },
                       CommonSelectors.buildProveedorColumns(),
                       (ProveedorVO vo, String typed)->{
            // A null supplier never matches, an empty or null query matches every supplier, and
            // otherwise a case-insensitive substring of the code, name or RFC matches; typing
            // "xaxx" matches RFC "XAXX010101000".
            if(vo==null)
            {
                return false;
            }
                        
            if ((typed == null) || (typed.isEmpty()))
            {
                return true;
            }
            
            return vo.getCodigo().toLowerCase().contains(typed.toLowerCase())
                    || vo.getRazonSocial().toLowerCase().contains(typed.toLowerCase())
                    || vo.getRfc().toLowerCase().contains(typed.toLowerCase());
        });
        
        TableColumn canColumn = new ColumnBuilder<ProveedorProducto, String>("Proveedor")
                .getter(x-> {
                    // The link stores only `idProveedor`, so the name comes from the loaded
                    // supplier list; if no supplier has that id, the cell is empty.
                    ProveedorVO proveedorActual = model.getProveedores().stream().filter(c->x.getTo().getIdProveedor()==c.getIdProveedor()).findFirst().orElse(null);
                    if(proveedorActual != null)
                    {
                        return String.format("[%s]%s", proveedorActual.getCodigo(), proveedorActual.getRazonSocial());
                    }
                    else
                    {
                        return "";
                    }
                })
                .width(300.0)
                .build();
        
        TableColumn miColumn = new ColumnBuilder<ProveedorProducto, String>("Días Entrega")
                .getter(x-> Formatter.DECIMAL_FORMAT.format(x.getTo().getDiasEntrega()))
                .width(150.0)
                .build();
        
        TableColumn defColumn = new ColumnBuilder<ProveedorProducto, String>("Predeterminado")
                .getter(x-> x.getTo().isProveedorDefault()?"Si":"No")
                .width(150.0)
                .build();
        
        // The callback receives the row index and opens the equivalences dialog for that row.
        TableColumn cmd = TableViewHelper.generateButtonColumn("Códigos Equivalentes", FontAwesome.Glyph.HDD_ALT, (o,integer)->{
            configurarEquivalencias(integer);
            return o;
        });

        proveedores.getColumns().addAll(canColumn, miColumn, defColumn, cmd, TableViewHelper.generaDeleteColumn((al,index)->{
            // Only active links are changed; deleting an inactive one leaves the list as it is.
            if(al.getTo().isActivo())
            {
                //Se marca inactivo y se reinserta en la misma posición para que la tabla redibuje la fila
                ProveedorProducto proveedorProducto = model.getLista().get(index);
                proveedorProducto.getTo().setActivo(false);
                // The `(int)` casts select the positional `remove(int)` and `add(int, E)`, keeping
                // the item at the same index.
                model.getLista().remove((int)index);
                model.getLista().add((int)index, proveedorProducto);
            }
            return al;
        }));
        
        proveedores.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));
        
        // The disable binding is installed later on the JavaFX Application Thread, after
        // `initialize` returns; from then on the button is enabled only while the add validator is
        // valid.
        Platform.runLater(()-> btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not()));
    }
    
    public void configurarEquivalencias(Integer index)
    {
        // `index` is the table row index, which matches the list position because the table shows
        // this same list.
        ProveedorProducto entidad = model.getLista().get(index);
        
        ObservableList<ProductoEquivalencia> equivalencias = FXCollections.observableArrayList();
        
        // With no equivalences, one blank entry with its supplier preset is added. It goes into
        // the entity's own list, created here if null, so the entity keeps it even if the dialog
        // is cancelled.
        if((entidad.getEquivalencias() == null) || (entidad.getEquivalencias().size()==0))
        {
            ProductoEquivalencia equivalencia = new ProductoEquivalencia();
            
            equivalencia.setProveedor(model.getProveedores().stream().filter(c->entidad.getTo().getIdProveedor() == c.getIdProveedor()).findFirst().orElse(null));
            
            if(entidad.getEquivalencias() == null)
            {
                entidad.setEquivalencias(new ArrayList<>());
            }
            
            entidad.getEquivalencias().add(equivalencia);
        }

        // The dialog gets a separate observable list holding the same `ProductoEquivalencia`
        // objects as the entity.
        equivalencias.addAll(entidad.getEquivalencias());
        
        DialogPop<ObservableList<ProductoEquivalencia>> dialog = new DialogPop<>(equivalencias, Scenes.PRODUCTO_EQUIVALENCIAS, Configs.getInstance(), "Equivalencias Proveedor");
        
        // `showAndWait` blocks until the dialog closes; an empty result leaves the model
        // unchanged.
        Optional<ObservableList<ProductoEquivalencia>> res = dialog.showAndWait();
        
        res.ifPresent(to ->{
            // The returned list is handed to the model together with the row index it belongs to.
            model.relacionarEquivalencias(index, to);
        });
    }
    
    @Override
    public void save()
    {
        // Persisting links and equivalences is left to the model's save command.
        model.getSaveCommand().execute();
    }
    
    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
    
}
