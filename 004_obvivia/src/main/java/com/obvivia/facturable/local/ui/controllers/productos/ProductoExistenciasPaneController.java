/*
 * Read-only pane that lists a product's stock per warehouse. It has two columns, headed Almacén
 * and Existencia, over the model's `existencias` list. Nothing here writes back: `save` is empty,
 * and validation comes from the model.
 */
package com.obvivia.facturable.local.ui.controllers.productos;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.local.ui.models.productos.ProductoExistenciasPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ProductoExistenciasPaneController extends PaneController<ProductoExistenciasPaneModel>
{
    
    @FXML
    private FTableView<ResultadoReporteExistenciasVO> existencias;
    
    public ProductoExistenciasPaneController()
    {
        super(new ProductoExistenciasPaneModel());
    }
    
    @FXML
    public void initialize()
    {
        Platform.runLater(()->{
        });
        
        TableColumn alColumn = new ColumnBuilder("Almacén", "almacen")
                .width(400.0)
                .build();
        
        TableColumn ExColumn = new ColumnBuilder("Existencia", "stock")
                .width(150.0)
                .build();
        
        existencias.getColumns().addAll(alColumn,ExColumn);
        // Wrapping the model's list ties the table to that same list, so when the model fills or
        // clears it the rows follow.
        existencias.itemsProperty().bindBidirectional(new SimpleListProperty(model.getExistencias()));
    }
    
    @Override
    public void save()
    {
        
    }
    
    @Override
    public ValidationStatus formValidation()
    {
        return model.formValidation();
    }
    
}
