/*
 * Shows one saved transport inspection read-only: labels bound to the model's date, folio, seller
 * and transport, and a table of its InspeccionPartida concepts. Code and name for each concept
 * come from matching its productoId against the product list the caller places in the model. save
 * and formValidation only pass through to the model's save command and validation status.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.ui.models.inventarios.InspeccionTrasporteDetailModel;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.util.converter.LocalDateTimeStringConverter;

public class InspeccionTrasporteDetailController extends PaneController<InspeccionTrasporteDetailModel> {
    @FXML
    private LabeledLabel fecha;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel vendedor;
    @FXML
    private LabeledLabel trasporte;
    @FXML
    private FTableView<InspeccionPartida> ocConceptos;

    public InspeccionTrasporteDetailController() {
        super(new InspeccionTrasporteDetailModel());
    }

    @FXML
    public void initialize() {
        // The date label renders the model's LocalDateTime with the default converter format.
        fecha.bind(model.fechaProperty(), new LocalDateTimeStringConverter());
        // One-way converters cast the value and show only the seller's full name and the
        // transport's name; the labels never parse text back.
        vendedor.bind(model.vendedorProperty(),
                StringConverterUtil.oneWayConverter(e -> ((VendedorTO) e).getNombreCompleto()));
        trasporte.bind(model.trasporteProperty(), StringConverterUtil.oneWayConverter(e -> ((Trasporte) e).getNombre()));
        // The folio label shows the document id through an integer converter.
        folio.bind(model.idDocProperty(), new IntegerConverter());
        initConceptos();

    }

    private void initConceptos() {
        ocConceptos.getColumns().addAll(
                new ColumnBuilder<InspeccionPartida, String>("Código").getter(
                        x -> model.getProductos().stream().filter(z -> z.getIdProducto() == x.getProductoId()).findFirst()
                                .orElse(new ProductoInventarioVO()).getCodigo())
                        .width(200).build(),
                new ColumnBuilder<InspeccionPartida, String>("Producto").getter(
                        x -> model.getProductos().stream().filter(z -> z.getIdProducto() == x.getProductoId()).findFirst()
                                .orElse(new ProductoInventarioVO()).getProducto())
                        .width(200).build(),
                new ColumnBuilder("Ex. Original", "existenciaOriginal").width(200).build(),
                new ColumnBuilder("Vendido", "vendido").width(200).build(),
                new ColumnBuilder("Merma", "merma").width(200).build(),
                new ColumnBuilder("Ex. Nueva", "existenciaFinal").width(200).build());

        // Rows come from a list property wrapping the model's concepts, so whatever the model
        // holds is what the table shows.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    public void save() {
        // Runs the model's save command; the pane itself writes nothing.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

}
