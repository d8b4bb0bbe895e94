/*
 * Lets the user assign branches and products to business units, with one tab for each. All links
 * are kept as relation lists in the model, and every add, edit or delete ends with
 * `model.actualizarGridsUnidadesNegocios()` so the grids show the current lists. The branch tab
 * creates or replaces one relation per branch at 100 percent. The product tab gathers the selected
 * product's relations, takes them out of the model and lets a dialog edit them. Saving and
 * validation are handed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.UnidadNegocioAsignacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class UnidadNegocioAsignacionController extends PaneController<UnidadNegocioAsignacionModel> {

    /**
     * Left-hand grids whose rows come from the model's grid lists and are kept in sync through the
     * list bindings set up in the tab init methods.
     */
    @FXML private FTableView<SucursalTO> sucursales;
    @FXML private FTableView<ProductoBase> productos;

    @FXML private LabeledCombo<SucursalTO> sucursal;
    @FXML private LabeledCombo<UnidadNegocioTO> unidad;
    @FXML private LabeledAutoComplete<TipoProductoTO> categoria;
    @FXML private LabeledAutoComplete<ProductoBase> producto;
    @FXML private Button btnAddS,btnAddP;
    public UnidadNegocioAsignacionController() {
        super(new UnidadNegocioAsignacionModel());
    }

    @FXML
    public void initialize() {
            // Runs after FXML injection, so every `@FXML` field is filled in before the tabs bind
            // to the model.
            initTabs();
    }

    private void initTabs() {
        initSucursalTab();
        initProductoTab();
    }

    private void initSucursalTab() {
        // Each combo gets its source list, the model property that holds the choice, and a label
        // function; units are shown as "[clave] descripcion".
        sucursal.bind(model.getSucursales(), model.getSucsSelected(), x -> String.format("%s", x.getSucursal()));
        unidad.bind(model.getUnidades(), model.unidadProperty(), x -> String.format("[%s] %s", x.getClaveUN(), x.getDescripcion()));

        btnAddS.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAddS.setOnAction(event -> sucurlsaCentrosClick());
        btnAddS.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Wrapping the model's grid list in a list property lets the table show items the model
        // later adds to or removes from that list.
        sucursales.itemsProperty().bindBidirectional(new SimpleListProperty(model.getSucsGrid()));
        sucursales.getColumns().addAll(
                new ColumnBuilder<SucursalTO, String>("Sucursal", "sucursal")
                        .width(450)
                        .build()
        );
        // The removal takes no argument, so the row's branch is first made the model's current
        // selection; the grids are then rebuilt from the relation list.
        sucursales.getColumns().add(TableViewHelper.<SucursalTO>generaDeleteColumn((t, index) -> {
            model.setSucsSelected(t);
            model.removeSucursalActualUnidadNegocio();
            model.actualizarGridsUnidadesNegocios();
            return t;
        }));
    }

    private void initProductoTab() {
        // These four columns are not added to a table; they are passed to the product
        // auto-complete below as its popup columns.
        TableColumn<ProductoBase, ?>
                coColumn = new ColumnBuilder<ProductoBase, String>("Código")
                .getter(ProductoBase::getCodigo)
                .width(100)
                .build(),
                prdColumn = new ColumnBuilder<ProductoBase, String>("Producto")
                        .getter(ProductoBase::getProducto)
                        .width(200)
                        .build(),
                catColumn = new ColumnBuilder<ProductoBase, String>("Categoría")
                        .getter(x -> x.getTipoProducto())
                        .width(200)
                        .build(),
                umColumn = new ColumnBuilder<ProductoBase, String>("Unidad")
                        .getter(x -> x.getUnidad())
                        .width(100)
                        .build();

        // The converter turns a product into "[codigo] producto" and back using the model's
        // product list.
        producto.bind(
                model.getProductos(),
                model.getProdsSelected(),
                StringConverterUtil.createConverter(
                        to -> String.format("[%s] %s", to.getCodigo(), to.getProducto()),
                        model.getProductos()
                ),
                (Function<ProductoBase, String>) ProductoBase::getProducto,
                coColumn, prdColumn, catColumn, umColumn
        );

        // The category selector's set-up is shared through `CommonSelectors` and writes into the
        // model's category property.
        CommonSelectors.configureCategorias(categoria, model.categoriaProperty());

        btnAddP.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAddP.setOnAction(event -> productoCentrosClick());
        btnAddP.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        productos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getProdsGrid()));

        productos.getColumns().addAll(
                new ColumnBuilder<ProductoBase, String>("Producto")
                        .getter(x -> String.format("[%s] %s", x.getCodigo(), x.getProducto()))
                        .width(450)
                        .build()
        );
        // Editing a row only makes that product the current selection; the relation dialog opens
        // only from the add button.
        productos.getColumns().add(TableViewHelper.<ProductoBase>generateEditColumn((o, index) -> {
            model.setProdSelected(o);
            return o;
        }));
    }



    /**
     * Does nothing unless both a unit and a branch with positive ids are chosen. The branch's old
     * relation is removed first, so the branch ends with a single relation at 100. For example, if
     * branch 5 is linked to unit 2 and unit 3 is then added, only (unit 3, branch 5, 100) is left.
     */
    public void sucurlsaCentrosClick(){
        if(model.unidadProperty().get()!=null && model.unidadProperty().get().getIdunidad()>0 && model.getSucsSelected().get()!=null
                && model.getSucsSelected().get().getIdSucursal()>0) {
            model.removeSucursalActualUnidadNegocio();
            SucursalUnidadNegocioTO unidad = new SucursalUnidadNegocioTO();
            unidad.setIdUnidad(model.unidadProperty().get().getIdunidad());
            unidad.setIdSucursal(model.getSucsSelected().get().getIdSucursal());
            unidad.setPorcentaje(new BigDecimal(100));
            model.getRelUnidadesNegociosSuc().add(unidad);
            model.actualizarGridsUnidadesNegocios();
        }
    }

    public void productoCentrosClick(){
        if (model.getProdsSelected().get()==null || model.getProdsSelected().get().getIdProducto()<=0){
            return;
        }
        // Gathers the relations whose product id matches the selected product. A null or empty
        // relation list gives an empty result.
        ObservableList<ProductoUnidadNegocioTO> unidades = FXCollections.observableArrayList();
        if(model.getRelUnidadesNegociosProd()!=null && model.getRelUnidadesNegociosProd().size()>0) {
            for (ProductoUnidadNegocioTO rel : model.getRelUnidadesNegociosProd()) {
                if (rel.getIdProducto() == model.getProdsSelected().get().getIdProducto()) {
                    unidades.add(rel);
                }
            }
        }
        // With no existing relations, the dialog gets one blank relation that carries only the
        // product id, so it has a row to edit.
        final boolean sinRelaciones = unidades.size()==0;
        if(sinRelaciones){
            ProductoUnidadNegocioTO dummy = new ProductoUnidadNegocioTO();
            dummy.setIdProducto(model.getProdsSelected().get().getIdProducto());
            unidades.add(dummy);
        }
        // The product's relations leave the model before the dialog opens. They come back either
        // as the dialog's result or, on cancel, from `unidades`.
        model.removeProductoActualUnidadNegocio();

        final DialogPop<ObservableList<ProductoUnidadNegocioTO>> dialog =
                new DialogPop<>(unidades,
                        Scenes.PRODUCTO_UNIDADES_NEGOCIO,
                        Configs.getInstance(),
                        "Unidades de Negocios");

        // Blocks until the dialog closes; an empty result is taken as a cancel.
        Optional<ObservableList<ProductoUnidadNegocioTO>> res = dialog.showAndWait();


        res.ifPresent(c -> {
            model.getRelUnidadesNegociosProd().addAll(c);
        });

        // dialog cancelled: put back the relations removed above
        if(!res.isPresent() && !sinRelaciones){
            // When the product had no relations, `unidades` holds only the blank placeholder, so
            // nothing is put back.
            model.getRelUnidadesNegociosProd().addAll(unidades);
        }

        model.actualizarGridsUnidadesNegocios();
    }

    /**
     * Runs the model's save command; the controller keeps no state of its own to write.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation(){
        return model.formValidation();
    }
}
