/*
 * Read-only product detail view. Each label is bound one-way to a model property, showing booleans
 * as "Si"/"No", currencies by their description and decimals through `BigDecimalConverter`. Two
 * tables, for taxes and for price lists, are built by the private helpers called at the end of
 * `initialize` and display the model's lists. `save` and `formValidation` delegate to the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.productos.ProductoPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ProductoPaneController extends PaneController<ProductoPaneModel>
{
    
    @FXML
    private LabeledLabel categoria;
    
    @FXML
    private LabeledLabel nombre;
    
    @FXML
    private LabeledLabel codigo;
    
    @FXML
    private LabeledLabel cbarras;
    
    @FXML
    private LabeledLabel descripcion;
    
    @FXML
    private LabeledLabel claveSAT;
    
    @FXML
    private LabeledLabel costo;
    
    @FXML
    private LabeledLabel fraccionable;
    
    @FXML
    private LabeledLabel peso;
    
    @FXML
    private LabeledLabel vendible;
    
    @FXML
    private LabeledLabel paraCampo;
    
    @FXML
    private LabeledLabel mmVentas;
    
    @FXML
    private LabeledLabel comprable;
    
    @FXML
    private LabeledLabel producible;
    
    @FXML
    private LabeledLabel inventariable;
    
    @FXML
    private LabeledLabel umInventarios;
    
    @FXML
    private LabeledLabel mmCompras;
    
    @FXML
    private LabeledLabel marca;
    
    @FXML
    private FTableView<ImpuestoTO> tvImpuestos;
    
    @FXML
    private FTableView<ListaPrecioProductoVO> tvPrecios;
    
    public ProductoPaneController()
    {
        super(new ProductoPaneModel());
    }
    
    @FXML
    public void initialize()
    {
        // These are one-way binds, so the labels only mirror the model, and loading a product into
        // the model is enough to refresh the whole pane.
        categoria.bind(model.categoriaProperty());
        
        nombre.bind(model.nombreProperty());
        
        codigo.bind(model.codigoProperty());
        
        cbarras.bind(model.cbarrasProperty());
        
        descripcion.bind(model.descripcionProperty());
        
        claveSAT.bind(model.claveSatProperty());
        
        // Cost and weight are `BigDecimal` properties, shown as text through
        // `BigDecimalConverter`.
        costo.bind(model.costoProperty(), new BigDecimalConverter());
        
        // The property value is cast to `Boolean`: true shows "Si", false shows "No"; the flags
        // below use the same lambda.
        fraccionable.bind(model.fraccionadoProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        peso.bind(model.pesoProperty(), new BigDecimalConverter());
        
        vendible.bind(model.vendibleProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        paraCampo.bind(model.paraCampoProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        // Sales and purchase currencies are `Moneda` values, shown by `getDescripcion()` rather
        // than the constant name.
        mmVentas.bind(model.monVentasProperty(), StringConverterUtil.oneWayConverter(o->((Moneda)o).getDescripcion()));
        
        comprable.bind(model.comprableProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        producible.bind(model.producibleProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        inventariable.bind(model.inventariableProperty(), StringConverterUtil.oneWayConverter(o->((Boolean)o)?"Si":"No"));
        
        umInventarios.bind(model.unidadMedidaProperty());
        
        mmCompras.bind(model.monComprasProperty(), StringConverterUtil.oneWayConverter(o->((Moneda)o).getDescripcion()));
        
        // Both tables are set up only after the labels are bound; neither helper depends on the
        // labels.
        initTvImpuestos();
        
        initPrecios();
    }
    
    private void initTvImpuestos()
    {
        TableColumn tColumn = new ColumnBuilder<ImpuestoTO, String>("Tipo")
                .getter(x-> {
                    // A tax type id that is null or not positive shows an empty cell. Any other id
                    // is looked up with `TipoImpuesto.getById`; an id of 0, for example, gives "".
                    if((x.getIdTipoImpuesto()) != null && (x.getIdTipoImpuesto() > 0))
                    {
                        return TipoImpuesto.getById(x.getIdTipoImpuesto()).getString();
                    }
                    else
                    {
                        return "";
                    }
                })
                .width(70.0)
                .build();
        
        TableColumn iColumn = new ColumnBuilder<ImpuestoTO, String>("Impuesto")
                .getter(ImpuestoTO::getImpuesto)
                .width(150.0)
                .build();
        
        TableColumn taColumn = new ColumnBuilder<ImpuestoTO, String>("Tasa")
                .getter(x-> Formatter.DECIMAL_FORMAT.format(x.getTasa()))
                .width(100.0)
                .build();
        
        tvImpuestos.getColumns().addAll(tColumn, iColumn, taColumn);
        tvImpuestos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getImpuestos()));
    }
    
    private void initPrecios()
    {
        TableColumn listaColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Lista")
                .getter(x-> String.format("[%s] %s", x.getLista().getIdListaPrecio(), x.getLista().getNombre()))
                .width(250.0)
                .build();
        
        TableColumn precioColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Precio")
                .getter(c-> Formatter.DECIMAL_FORMAT.format(c.getMargen()))
                .width(120.0)
                .build();
        
        TableColumn tipoColumn = new ColumnBuilder<ListaPrecioProductoVO, String>("Tipo Precio")
                .getter(c-> c.getTipoMargen().name())
                .width(150.0)
                .build();
        
        // The columns are added in a different order from the one they are built in, so Tipo
        // Precio appears before Precio.
        tvPrecios.getColumns().addAll(listaColumn, tipoColumn, precioColumn);
        tvPrecios.itemsProperty().bindBidirectional(new SimpleListProperty(model.getPrecios()));
    }
    
    @Override
    public void save()
    {
        // Saving goes through the model's command even though this pane edits nothing directly.
        model.getSaveCommand().execute();
    }
    
    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
    
}
