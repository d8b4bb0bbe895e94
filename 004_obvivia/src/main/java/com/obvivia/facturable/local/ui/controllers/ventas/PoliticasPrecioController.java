/*
 * Edits the pricing policies held by a PPoliticasModel. Form fields describe a new policy and
 * btnAdd asks the model to add it. An autocomplete offers existing policies, and a table lists the
 * model's policies with delete and relations buttons. Deleting a policy marks it inactive but
 * keeps it in the table, where a list listener styles inactive rows grey and disabled. The
 * gift-product field is shown only when the chosen policy type is REGALO_PRODUCTO.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.PoliticaAsignacionSelector;
import com.obvivia.facturable.local.ui.models.productos.PPoliticasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class PoliticasPrecioController extends PaneController<PPoliticasModel> {

    @FXML
    private LabeledAutoComplete<PoliticaTO> politica;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledChoice<TipoPoliticaPrecio> tipoPolitica;
    @FXML
    private LabeledChoice<TipoDisparadorPolitica> tipoDisparador;
    @FXML
    private LabeledDatePicker vigencia;
    @FXML
    private LabeledText disparador;
    @FXML
    private LabeledText valor;
    @FXML
    private FTableView<PoliticaTO> politicas;
    @FXML
    private Button btnAdd;
    @FXML
    private LabeledAutoComplete<ProductoBase> regalos;

    public PoliticasPrecioController() {
        super(new PPoliticasModel());
    }


    @FXML
    @Override
    public void initialize() {

        nombre.bindBidirectional(model.nombreProperty());
        tipoPolitica.bind(model.getTiposPoliticas(), model.tipoPoliticaProperty(), Enum::name);
        tipoDisparador.bind(model.getDisparadores(), model.tipoDisparadorProperty(), Enum::name);
        // Trigger and value are BigDecimal properties edited as text. The converter parses the
        // text, and each field also gets the decimal text formatter from
        // Formatter.getDecimalFormater.
        disparador.bindBidirectional(model.disparadorProperty(), new BigDecimalStringConverter());
        disparador.setTextFormatter(Formatter.getDecimalFormater());
        valor.bindBidirectional(model.valorProperty(), new BigDecimalStringConverter());
        valor.setTextFormatter(Formatter.getDecimalFormater());
        vigencia.bindBidirectional(model.vigenciaProperty());
        // The gift-product field is visible exactly when the model's productDisabled flag is
        // false. The tipoPolitica listener below sets that flag.
        regalos.visibleProperty().bind(model.productoDisabledProperty().not());


        // Existing policies appear in the autocomplete as their name followed by type and value in
        // brackets. They are matched by name and shown in a three-column popup, where a policy
        // without a type gets an empty type cell.
        politica.bind(model.getPoliticasExistentes(), model.politicaExistenteProperty(),
                StringConverterUtil.createConverter(to -> String.format("%s [%s - %s]",to.getNombre(),to.getTipoPolitica().name(), to.getValor().toString()), model.getPoliticasExistentes()),
                PoliticaTO::getNombre,
                new ColumnBuilder<PoliticaTO, String>("Política").getter(x -> x.getNombre()).width(200).build(),
                new ColumnBuilder<PoliticaTO, String>("Tipo Política").getter(x -> {
                    if (x.getTipoPolitica() != null) return x.getTipoPolitica().name(); else return "";
                }).width(250).build(),
                new ColumnBuilder<PoliticaTO, String>("Valor").getter(x -> x.getValor().toString()).width(150).build());

        // Columns for the policy table. When they are added, Valor is placed right after Política
        // and before the trigger columns.
        TableColumn<PoliticaTO, String> nomColumn = new ColumnBuilder<PoliticaTO, String>("Nombre").getter(PoliticaTO::getNombre).width(200).build();
        TableColumn<PoliticaTO, String> polColumn = new ColumnBuilder<PoliticaTO, String>("Política").getter(x -> x.getTipoPolitica().name()).width(130).build();
        TableColumn<PoliticaTO, String> tiColumn = new ColumnBuilder<PoliticaTO, String>("T. Disparador").getter(x -> x.getTipoDisparador().name()).width(110).build();
        TableColumn<PoliticaTO, String> disColumn = new ColumnBuilder<PoliticaTO, String>("Disparador")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDisparador())).width(100).build();
        TableColumn<PoliticaTO, String> valColumn = new ColumnBuilder<PoliticaTO, String>("Valor")
                .getter(x -> Formatter.DECIMAL_FORMAT.format(x.getValor())).width(100).build();
        TableColumn<PoliticaTO, String> vigColumn =
                new ColumnBuilder<PoliticaTO, String>("Vigencia")
                        .getter(x -> Formatter.DATETIME_FORMAT.format(x.getVigencia())).width(150).build();

        politicas.getColumns().addAll(nomColumn, polColumn,valColumn, tiColumn, disColumn, vigColumn,
                TableViewHelper.generaDeleteColumn((politicaProducto, integer) -> {
                    if (politicaProducto.isActivo()) {
                        PoliticaTO politicaTO = model.getLista().get(integer);
                        politicaTO.setActivo(false);
                        model.getLista().remove(integer.intValue());
                        model.getAsignaciones().remove(model.getAsignaciones().stream()
                                .filter(x -> x.getIdPolitica() == politicaProducto.getIdPolitica()).findFirst()
                                .orElse(null));
                        model.getLista().add(integer, politicaProducto);
                    }
                    return politicaProducto;
                }));

        politicas.getColumns().add(
                TableViewHelper.generateButtonColumn("Relaciones", FontAwesome.Glyph.COGS, (pol, index) -> {
                    PoliticaAsignacionSelector selector = new PoliticaAsignacionSelector(model.getAsignaciones(),
                            pol.getIdPolitica(), model.modoDestinoProperty().get());
                    selector.showAndWait().ifPresent(x -> {
                        boolean added = false;
                    });
                    return pol;
                }));

        // Configures the gift autocomplete over base products and feeds the choice into the
        // model's product property.
        CommonSelectors.configureProductosBase(regalos,model.productoProperty());

        // Only a change to REGALO_PRODUCTO enables the gift product. Any other type, or clearing
        // the choice, disables it and also clears the chosen product, so no earlier gift stays
        // selected.
        tipoPolitica.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue && newValue.equals(TipoPoliticaPrecio.REGALO_PRODUCTO)) {
                model.productoDisabledProperty().set(false);
            } else {
                model.productoDisabledProperty().set(true);
                model.productoProperty().set(null);
            }
        });
        // The table shows the model's own policy list through the wrapping property.
        politicas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));

        btnAdd.setOnAction(event -> model.agregarPolitica());
        // The tooltip text is looked up in the "mule" resource bundle.
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Each change to the policy list installs a fresh row factory, so this row styling first
        // applies once the list has changed. Rows for inactive policies are greyed and disabled,
        // while empty rows and active ones get the default style. Testing empty first avoids
        // calling isActivo on a null item.
        model.getLista().addListener(new ListChangeListener<PoliticaTO>() {
            @Override
            public void onChanged(Change<? extends PoliticaTO> c) {
                // Inactive policies are shown greyed out and disabled
                politicas.setRowFactory(param -> new TableRow<PoliticaTO>() {
                    @Override
                    protected void updateItem(PoliticaTO item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item.isActivo()) {
                            setStyle("");
                            setDisable(false);
                        } else {
                            setStyle("-fx-background-color: lightgrey;");
                            setDisable(true);
                        }
                    }
                });
            }
        });

        // Validators for type, trigger type, trigger and value are attached on a later pass of the
        // FX thread, through the inherited visualizer.
        Platform.runLater(() -> {
            tipoPolitica.setValidator(model.getPolValidator(), visualizer);
            tipoDisparador.setValidator(model.getTipoValidator(), visualizer);
            disparador.setValidator(model.getDisparadorValidator(), visualizer);
            valor.setValidator(model.getValorValidator(), visualizer);
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
