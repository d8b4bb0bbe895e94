/*
 * Backs the dashboard screen: its model is created and initialized with the controller, before the
 * FXML fields are injected, and initialize() then wires the injected controls to that model. Six
 * indicator panes take their data suppliers from the model. A shortcut bar of frequent scenes is
 * shown only while the model's list is non-empty. The message inbox table is built over the
 * model's message list and filtered by date and type fields bound both ways to the model. Row
 * clicks and the two action columns open or delete messages and keep the model and the table in
 * step.
 */
package com.obvivia.facturable.local.ui.controllers;

import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.controllers.BaseController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.IndicatorPane;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.models.ApprobableForm;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controls.IndicatorPaneDates;
import com.obvivia.facturable.local.ui.controls.IndicatorPaneQuantity;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.DashboardModel;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardController {
    /**
     * Used only to report an icon image that could not be loaded in generaIcono.
     */
    private static final Logger logger = LoggerFactory.getLogger(DashboardController.class);
    /**
     * Built in the field initializer, so it already exists when the constructor calls initialize()
     * on it.
     */
    private final DashboardModel model = new DashboardModel();

    @FXML
    private IndicatorPane ventas;
    @FXML
    private IndicatorPane cuentas;
    @FXML
    private IndicatorPane iva;
    @FXML
    private IndicatorPane antiguedad;
    @FXML
    private IndicatorPaneDates vencimientos;

    @FXML
    private IndicatorPaneQuantity folios;
    @FXML
    private LabeledDatePicker ffInicialMsg;
    @FXML
    private LabeledDatePicker ffFinalMsg;
    @FXML
    private LabeledChoice<TipoMensaje> ftipoMsg;

    @FXML
    private FTableView<FacturableInboxTO> inbox;

    @FXML
    private Button btnRefresh;

    @FXML
    private HBox shortcutBox;

    @FXML
    private TitledPane shortcutPane;

    /**
     * Crea el controlador e inicializa el modelo.
     */
    public DashboardController() {
        // Runs before FXMLLoader injects the @FXML fields and calls initialize(), so the frequents
        // list and its loaded flag are ready when the controls are wired.
        model.initialize();
    }

    @FXML
    public void initialize() {
        // bind indicator panes
        ventas.setDataSupplier(model.getIndicadorVenta());
        iva.setDataSupplier(model.getIndicadoresIva());
        cuentas.setDataSupplier(model.getCuentasx());
        antiguedad.setDataSupplier(model.getIndicadoresAntiguedad());
        vencimientos.setDataSupplier(model.getModuloVencimientos());
        folios.setDataSupplier(model.getIndicadoresFolios());

        // control visibilidad menu de frecuentes
        shortcutPane.visibleProperty().bind(Bindings.isEmpty(model.getFrecuentes()).not());
        shortcutPane.managedProperty().bind(Bindings.isEmpty(model.getFrecuentes()).not());

        // si se cargaron los frecuentes entonces crear los botones del menu
        if (model.isFecuentesLoaded()) {
            // Drops whatever the box already holds, so only the generated buttons remain.
            shortcutBox.getChildren().clear();
            // Button text is looked up by scene title; a title with no entry in the map gives the
            // button null text.
            Map<String, String> frecuentesWithMnemonics = ContextMenuHelper.createMnemonics(model.getFrecuentes());
            for (FScene sh : model.getFrecuentes()) {
                ShiroButton btn = new ShiroButton();
                btn.setText(frecuentesWithMnemonics.get(sh.getTitle()));
                btn.setTooltip(new Tooltip(sh.getTitle()));
                btn.getStyleClass().add("btn-menu-frecuente");
                // generaIcono can return null, which leaves the button without a graphic.
                btn.setGraphic(generaIcono(sh));
                btn.setOnAction(event -> sh.load(Configs.getInstance()));
                shortcutBox.getChildren().add(btn);
            }
        }

        // mensajeria
        ffInicialMsg.bindBidirectional(model.ffechaInicialMsgProperty());
        ffFinalMsg.bindBidirectional(model.ffechaFinalMsgProperty());
        // The choice offers every TipoMensaje constant and shows each one by its enum name.
        ftipoMsg.bind(FXCollections.observableArrayList(TipoMensaje.values()),
                model.ftipoMsgProperty(),
                Enum::name);

        btnRefresh.setGraphic(Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));

        // tabla de mensajes
        inbox.getColumns().addAll(new ColumnBuilder<FacturableInboxTO, String>("Prioridad")
                        .getter(c -> c.getPrioridad().name().substring(c.getPrioridad().name().indexOf("_") + 1))
                        .width(80)
                        .build(),
                new ColumnBuilder<FacturableInboxTO, String>("Fecha")
                        .getter(c -> Formatter.DATETIME_FORMAT.format(c.getFecha()))
                        .width(200)
                        .build(),
                new ColumnBuilder<FacturableInboxTO, String>("Asunto")
                        .getter(FacturableInboxTO::getAsunto)
                        .width(400)
                        .build(),
                new ColumnBuilder<FacturableInboxTO, String>("Mensaje")
                        .getter(c -> {
                            // A null message shows as empty. A text of up to 100 characters is
                            // shown whole. A longer one keeps its first 100 characters plus "...",
                            // 103 characters in all.
                            String formatted = "";
                            if (c.getMensaje() != null) {
                                if (c.getMensaje().length() <= 100) {
                                    formatted = c.getMensaje();
                                } else {
                                    formatted = (c.getMensaje().substring(0, 100)).concat("...");
                                }
                            }
                            return formatted;
                        })
                        .width(350)
                        .build(),

                TableViewHelper.generateButtonColumn("Ir", FontAwesome.Glyph.EDIT, (to, index) -> {
                            // Opens the dialog scene whose id is stored on the message. The row's
                            // button is governed by the condition on operationType equal to 0,
                            // given as the last argument.
                            BaseController<?> controller = SceneLoader.loadDialogScene(Scenes.fromInt(to.getSceneId()), "mule", "facturablefx.css", "images/icono-ensumma.png");

                            // This local variable hides the controller's model field, which is why
                            // the read-marking below uses this.model.
                            BaseModel model = controller.getModel();

                            // Only forms whose model implements ApprobableForm receive the entity
                            // id; other scenes open without a preselected entity.
                            if (model instanceof ApprobableForm) {
                                ((ApprobableForm) model).setEntidadById((int) to.getEntityId());
                            }

                            // Marks the message read both through the model and on the row object.
                            // The refresh then redraws the rows, so the unread-row predicate no
                            // longer matches this one.
                            this.model.marcarLeido(to);
                            to.setLeido(true);
                            inbox.refresh();

                            return to;
                        },
                        to -> to.getOperationType() == 0),

                TableViewHelper.generaDeleteColumn((msj, index) -> {
                    // The stored message is deleted by id before the row is removed from the list.
                    // If the delete call throws, the row stays in the table.
                    model.deleteMensaje(msj.getIdMensaje());
                    model.getMensajes().remove(msj);
                    return msj;
                })
        );

        // Wraps the model's message list in a property, so the table shows that same list and
        // reflects additions and removals made by the model.
        inbox.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getMensajes()));
        inbox.applyRowFunction(
                to -> {
                    // A double click on a row opens the detail dialog and marks the message read,
                    // in the model and on the row object, so the row no longer shows bold (the
                    // predicate below bolds the unread rows).
                    DialogPop<FacturableInboxTO> pop = new DialogPop(to.getItem(), Scenes.INBOX_DETAIL, Configs.getInstance(), "Mensaje");
                    pop.show();
                    model.marcarLeido(to.getItem());
                    to.getItem().setLeido(true);
                    inbox.refresh();
                },
                to -> !to.isLeido()
        );
    }

    /**
     * actualiza mensajes.
     */
    public void refresh_click(ActionEvent actionEvent) {
        // Reloading is delegated to the model; the table follows whatever ends up in the bound
        // message list.
        model.refreshMessages();
    }

    /**
     * Returns null when the scene has no icon path or the image fails to load, and callers accept
     * a null graphic. The icon fits within 30 wide by 60 high with its aspect ratio kept.
     */
    private ImageView generaIcono(FScene scene) {
        String path = getIconoPath(scene);
        if (path == null) {
            return null;
        }
        ImageView iv = new ImageView();
        iv.setFitHeight(60);
        iv.setFitWidth(30);
        iv.setPickOnBounds(true);
        iv.setPreserveRatio(true);
        try {
            // new Image throws IllegalArgumentException for a URL it cannot use, which is caught
            // below and logged.
            iv.setImage(new Image(path));
            return iv;
        } catch (IllegalArgumentException e) {
            logger.error("No se pudo cargar el icono: " + path);
            return null;
        }
    }

    /**
     * obtiene la ruta del icono de un acceso frecuente segun su modulo.
     *
     * @param scene scene
     * @return path
     */
    public String getIconoPath(FScene scene) {
        // The first matching segment wins, in this order, and several modules share one image. A
        // path matching none of them returns null.
        if (scene.getPath().contains("/ventas/")) {
            return "images/menu/ventas.png";
        } else if (scene.getPath().contains("/productos/")) {
            return "images/menu/ventas.png";
        } else if (scene.getPath().contains("/inventarios/")) {
            return "images/menu/inventarios.png";
        } else if (scene.getPath().contains("/compras/")) {
            return "images/menu/compras.png";
        } else if (scene.getPath().contains("/produccion/")) {
            return "images/menu/inventarios.png";
        } else if (scene.getPath().contains("/proveedores/")) {
            return "images/menu/tesoreria.png";
        } else if (scene.getPath().contains("/contabilidad/")) {
            return "images/menu/contabilidad.png";
        } else if (scene.getPath().contains("/nomina/")) {
            return "images/menu/contabilidad.png";
        } else if (scene.getPath().contains("/tesoreria/")) {
            return "images/menu/tesoreria.png";
        } else if (scene.getPath().contains("/configuracion/")) {
            return "images/menu/configuracion.png";
        } else if (scene.getPath().contains("/pos/")) {
            return "images/menu/ventas.png";
        } else if (scene.getPath().contains("/compartido/")) {
            return "images/menu/configuracion.png";
        }
        return null;
    }
}
