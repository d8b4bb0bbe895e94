/*
 * Drives a pane that splits a supplier across cost centres and projects by percentage. The centre
 * and project combos and the percentage field write into CentroCostoProveedorModel; the add button
 * calls model.relacionarCentro. The table shows the model's list with parent-centre, centre,
 * project and percentage columns. Deleting a row does not remove it: the row is marked inactive
 * and shown grey and disabled. Listeners on that list keep the warning label and the row styling
 * in step with its contents. save and formValidation hand off to the model.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.proveedores.CentroCostoProveedorModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CentroCostoProveedorController extends PaneController<CentroCostoProveedorModel> {

    @FXML
    private LabeledCombo<CentroCostoTO> centro;
    @FXML
    private LabeledCombo<Proyecto> proyecto;
    @FXML
    private LabeledText porcentaje;
    @FXML
    private Button btnAdd;
    @FXML
    private Label mensaje;

    @FXML
    private FTableView<ProveedorCentroCostoTO> centros;

    public CentroCostoProveedorController() {
        super(new CentroCostoProveedorModel());
    }

    @FXML
    public void initialize(){
        porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
        porcentaje.setTextFormatter(Formatter.getNumericFormatter());

        model.getLista().addListener(new ListChangeListener<ProveedorCentroCostoTO>() {
            @Override
            public void onChanged(Change<? extends ProveedorCentroCostoTO> c) {
                // The whole model validation is re-evaluated after every list change; the warning
                // label is visible exactly while it reports invalid.
                mensaje.setVisible(!model.formValidation().isValid());
            }
        });

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.relacionarCentro());

        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        model.getLista().addListener(new ListChangeListener<ProveedorCentroCostoTO>() {
            @Override
            public void onChanged(Change<? extends ProveedorCentroCostoTO> c) {
                // A new row factory is installed on every list change, including the delete's
                // remove/add pair, so existing rows are rebuilt with the current activo flags.
                centros.setRowFactory(table -> new TableRow<ProveedorCentroCostoTO>() {
                    @Override
                    protected void updateItem(ProveedorCentroCostoTO item, boolean empty) {
                        super.updateItem(item, empty);

                        // The empty check comes first because empty rows receive a null item.
                        // Inactive rows are greyed and disabled so they cannot be selected or
                        // deleted again.
                        if (!empty && !item.isActivo()) {
                            setStyle("-fx-background-color: lightgrey;");
                            setDisable(true);
                        } else {
                            // Rows are reused for different items, so the style and disabled state
                            // must be cleared explicitly for active or empty rows.
                            setStyle("");
                            setDisable(false);
                        }
                    }
                });
            }
        });

        centro.bind(
                model.getCentros(),
                model.centroProperty(),
                x -> String.format("[%s] %s",x.getClaveCC(),x.getDescripcion())
        );

        // Projects are labelled by nombre alone; x.getNombre() feeds a plain "%s" format.
        proyecto.bind(
                model.getProyectos(),
                model.proyectoProperty(),
                x -> String.format("%s",x.getNombre())
        );

        // Unlike the ClaveSAT pane, these menu entries open the CENTROS_COSTOS_PANE scene.
        centro.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(
                        new CentroCostoTO(),
                        Scenes.CENTROS_COSTOS_PANE,
                        "Centros de Costo",
                        model.getCentros(),
                        model.centroProperty()
                ),
                ContextMenuHelper.createEditarMenu(
                        model.centroProperty(),
                        Scenes.CENTROS_COSTOS_PANE,
                        "Centros de Costo",
                        model.getCentros()
                )
        });

        TableColumn ccPColumn = new ColumnBuilder<ProveedorCentroCostoTO, String>("Centro Padre")
                .getter(x -> {
                    // Two lookups in the same centros list: first the row's centre by idCentro,
                    // then that centre's parent by getIdCentroPadre. For example, row idCentro 5
                    // leads to centre 5, whose parent id 2 leads to centre 2 with clave "A" and
                    // descripcion "Admin", shown as "[A]-Admin". If either lookup finds nothing,
                    // the cell is blank.
                    CentroCostoTO centro = model.getCentros().stream()
                            .filter(c -> c.getIdCentro()==x.getIdCentro())
                            .findFirst()
                            .orElse(null);

                    if (centro != null){
                        CentroCostoTO padre = model.getCentros().stream()
                                .filter(c -> c.getIdCentro()==centro.getIdCentroPadre())
                                .findFirst()
                                .orElse(null);

                        if (padre != null)
                            return String.format("[%s]-%s",padre.getClaveCC(),padre.getDescripcion());
                        else
                            return "";
                    }
                    else
                        return "";
                })
                .width(300d)
                .build();

        TableColumn ccColumn = new ColumnBuilder<ProveedorCentroCostoTO, String>("Centro de Costos")
                .getter(x -> {
                    CentroCostoTO centro = model.getCentros().stream()
                            .filter(c -> c.getIdCentro()==x.getIdCentro())
                            .findFirst()
                            .orElse(null);

                    if (centro != null)
                        return String.format("[%s]-%s",centro.getClaveCC(),centro.getDescripcion());
                    else
                        return "";
                })
                .width(300d)
                .build();

        TableColumn proyColumn = new ColumnBuilder<ProveedorCentroCostoTO, String>("Proyecto")
                .getter(x -> {
                    // The row's project is matched by id against model.getProyectos(); an
                    // unmatched idProyecto shows an empty cell.
                    Proyecto proyecto = model.getProyectos().stream()
                            .filter(c -> c.getId()==x.getIdProyecto())
                            .findFirst()
                            .orElse(null);

                    if (proyecto != null)
                        return String.format("%s",proyecto.getNombre());
                    else
                        return "";
                })
                .width(300d)
                .build();

        TableColumn canColumn = new ColumnBuilder<ProveedorCentroCostoTO, String>("Porcentaje")
                .getter(x -> {
                    // Non-positive or null percentages render blank, so a 0 entry looks the same
                    // as a missing one.
                    if (x.getPorcentaje() != null && x.getPorcentaje().doubleValue() > 0D)
                        return Formatter.DECIMAL_FORMAT.format(x.getPorcentaje());
                    else
                        return "";
                })
                .width(300d)
                .build();

        centros.getColumns().addAll(ccPColumn,ccColumn,proyColumn,canColumn,
                TableViewHelper.<ProveedorCentroCostoTO>generaDeleteColumn((al, index) -> {
            // Rows already inactive are left untouched, so a second delete click has no effect.
            if (al.isActivo()) {
                // Soft delete: mark inactive and re-insert so the row is redrawn
                ProveedorCentroCostoTO centroCostoTO = model.getLista().get(index);
                centroCostoTO.setActivo(false);

                // intValue() forces the remove(int) overload. The remove and the add at the same
                // index each fire the list listeners above, which rerun validation and reinstall
                // the row factory.
                model.getLista().remove(index.intValue());
                model.getLista().add(index.intValue(),centroCostoTO);
            }
            return al;
        })
        );

        // The table shows the model's own ObservableList, so the soft delete's remove and add show
        // up at once.
        centros.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));


        // Deferred so it runs after initialize returns; the add button tracks the model's add
        // validator and is disabled while that validator is invalid.
        Platform.runLater(() -> btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
