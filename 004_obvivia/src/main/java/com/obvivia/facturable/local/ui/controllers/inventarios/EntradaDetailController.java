/*
 * A read-only detail pane for a goods entry. initialize binds each label one way to an
 * EntradaDetailModel property, passing a converter wherever the value is not plain text, and then
 * fills the lines table from the model's list. save, formValidation and auditoriaClick simply
 * delegate to the model's commands and validation, so outer callers can drive this pane without
 * knowing the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.EntradaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class EntradaDetailController extends PaneController<EntradaDetailModel> {

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel usuario;

    @FXML
    private LabeledLabel estatus;

    @FXML
    private LabeledLabel tipo;

    @FXML
    private LabeledLabel comentarios;

    @FXML
    private FTableView<EntradaMercanciasPartidaTO> ocConceptos;

    public EntradaDetailController() {
        super(new EntradaDetailModel());
    }

    @FXML
    public void initialize() {
        folio.bind(model.folioProperty());
        usuario.bind(model.usuarioProperty());
        // The value arrives untyped and is cast to LocalDate before formatting with the shared
        // date format.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        // The entry type shows the enum constant's name exactly as declared.
        tipo.bind(model.tipoProperty(), StringConverterUtil.oneWayConverter((Enum<?> e) -> e.name()));
        comentarios.bind(model.comentariosProperty());
        initConceptos();
    }

    private void initConceptos() {
        TableColumn alCol = new ColumnBuilder("Almacén", "nombreAlmacen").width(150d).build();
        // Products are shown as "[code] description"; a line with no description gets an empty
        // cell, whatever its code.
        TableColumn prCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Producto").getter(x -> {
            if (x.getDescripcion() != null) {
                return String.format("[%s] %s", x.getCodigo(), x.getDescripcion());
            }
            return "";
        }).width(450d).build();
        // Quantity uses decimal format, while unit cost and total amount use money format.
        TableColumn caCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Cantidad").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(150d).build();
        TableColumn impCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Costo Unitario").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecioEntrada())).width(150d).build();
        TableColumn coCol = new ColumnBuilder<EntradaMercanciasPartidaTO, String>("Importe Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoEntrada())).width(150d).build();

        ocConceptos.getColumns().addAll(alCol, prCol, caCol, impCol, coCol);
        // The table tracks changes to the model's lines list through the list property wrapper.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Returns the model's validation status so the enclosing dialog can check or bind to validity
     * before saving.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
