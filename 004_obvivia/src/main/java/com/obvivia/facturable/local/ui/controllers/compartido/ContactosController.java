/*
 * Drives a contacts pane in which eight text fields are bound two-way to the model and the add
 * button calls model.agregar once the model's add validator reports valid. The table's items wrap
 * the same list returned by model.getLista(), so every remove or insert on that list is what
 * redraws the rows. Edit takes an active contact out of the list and passes it to the model;
 * delete keeps the contact but marks it inactive. save and formValidation delegate straight to the
 * model's save command and form validation.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.compartido.ContactosModel;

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

import org.controlsfx.glyphfont.Glyph;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class ContactosController extends PaneController<ContactosModel> {

    @FXML private LabeledText nombre;
    @FXML private LabeledText apaterno;
    @FXML private LabeledText amaterno;
    @FXML private LabeledText departamento;
    @FXML private LabeledText emailW;
    @FXML private LabeledText emailP;
    @FXML private LabeledText telefono;
    @FXML private LabeledText movil;
    @FXML private FTableView<ContactoTO> contactos;
    @FXML private Button btnAdd;

    public ContactosController() {
        super(new ContactosModel());
    }

    @FXML
    @SuppressWarnings({"unchecked", "Duplicates"})
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());
        apaterno.bindBidirectional(model.apellidoPProperty());
        amaterno.bindBidirectional(model.apellidoMProperty());
        departamento.bindBidirectional(model.departamentoProperty());
        emailP.bindBidirectional(model.emailPProperty());
        emailW.bindBidirectional(model.emailWProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        // telefono and movil both get a fresh numeric formatter from Formatter, each with its own
        // instance, since a TextFormatter belongs to one control.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        movil.bindBidirectional(model.movilProperty());
        movil.setTextFormatter(Formatter.getNumericFormatter());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregar());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The binding is live, so the button re-enables as soon as the add validator's status
        // turns valid, with no extra listener needed.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());

        // Inactive contacts are shown greyed out and disabled
        model.getLista().addListener((ListChangeListener<ContactoTO>) c -> {
            // The row factory is installed inside the list listener, so it applies only after the
            // list first changes, and every later change installs a new one.
            contactos.setRowFactory(param -> new TableRow<ContactoTO>(){
                @Override
                protected void updateItem(ContactoTO item, boolean empty) {
                    super.updateItem(item, empty);
                    // Empty rows carry a null item, so the !empty test must come first to keep
                    // isActivo from being called on null.
                    if (!empty && !item.isActivo()) {
                        setStyle("-fx-background-color: lightgrey;");
                        setDisable(true);
                    } else {
                        // Rows are reused for other items, so the style and disabled flag are
                        // reset; otherwise a reused row would keep the grey look of an inactive
                        // contact.
                        setStyle("");
                        setDisable(false);
                    }
                }
            });
        });

        // Each builder takes a header and a ContactoTO property name and sets a width of 150.
        TableColumn banColumn = new ColumnBuilder("Nombre", "nombre").width(150).build();
        TableColumn aliColumn = new ColumnBuilder("A. Paterno", "apellidoPaterno").width(150).build();
        TableColumn ctaColumn = new ColumnBuilder("A. Materno", "apellidoMaterno").width(150).build();
        TableColumn celColumn = new ColumnBuilder("Celular", "celular").width(150).build();
        TableColumn telColumn = new ColumnBuilder("Teléfono", "telefono").width(150).build();
        TableColumn monColumn = new ColumnBuilder("Email", "emailTrabajo").width(150).build();

        contactos.getColumns().addAll(banColumn, aliColumn, ctaColumn, celColumn, telColumn, monColumn,
                TableViewHelper.generateEditColumn((to, idx) -> {
                    if(to.isActivo()) {
                        // intValue() makes this call remove(int) by position; passing the Integer
                        // would pick remove(Object) and look for an element equal to the number.
                        model.getLista().remove(idx.intValue());
                        model.editarContacto(to);
                    }
                    return to;
                }),
                TableViewHelper.generaDeleteColumn((productoTO, index) -> {
                    // Soft delete: mark inactive and re-insert so the row is refreshed
                    if (productoTO.isActivo()){
                        // The contact is read from the model's list at the index rather than taken
                        // from the callback's argument. Removing it and adding it back at the same
                        // index keeps the order and fires the change that redraws the row. For
                        // example, index 2 stays at 2.
                        ContactoTO contactoTO = model.getLista().get(index);
                        contactoTO.setActivo(false);
                        model.getLista().remove(index.intValue());
                        model.getLista().add(index.intValue(), contactoTO);
                    }
                    return productoTO;
                })
        );

        // The SimpleListProperty wraps model.getLista(), so the table shows that same observable
        // list.
        contactos.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));

        // This runs on the FX thread after initialize returns, and only then attaches the name
        // validator to the inherited visualizer and focuses the name field.
        Platform.runLater(() -> {
            nombre.setValidator(model.getNombreValidator(), visualizer);
            nombre.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
