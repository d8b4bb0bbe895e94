/*
 * Builds a JavaFX form for an addenda from its declared fields and detail grids, and keeps the
 * caller's shared maps in step with it. rendererAddenda walks the top-level campos, recursing
 * through their rows and nested campos, and then renders each detalle. Every property becomes a
 * labeled control whose value lives in an ObjectProperty stored in valores, under its name at top
 * level or under "detailName!!name" inside a detail. The same keys index propiedades, validators
 * and campos, and the clear, edit and save steps rebuild these keys to find the values again. Each
 * detail gets Agregar and Limpiar buttons and a table over a record list kept in
 * propiedadesDetalle: Agregar copies the detail's current values into a new or edited record, the
 * table's edit column loads a record back into the controls, and its delete column removes it.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampo;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaDetalle;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Opcion;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Row;
import com.obvivia.facturable.fservices.domain.ventas.AddendaDetalleRecordVO;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * The only state is the references passed to the constructor. Every value holder, definition,
 * validator and record list it creates is written into those caller-owned maps, so the caller
 * reads the form's result from them after rendering.
 */
public class AddendaRendererHelper {

  private VBox pane;
  private Addenda addenda;
  /**
   * Value holder per control, keyed by property name at top level or by "detalle!!name" inside a
   * detail. It also holds one "detalle!!editedRecord" entry per detail, whose text is the order of
   * the record being edited, or empty or null when adding.
   */
  private ObservableMap<String, ObjectProperty<?>> valores;
  /**
   * Record list per detail name. The same list instance is shown by that detail's table, so adding
   * or removing here updates the grid.
   */
  private ObservableMap<String, ObservableList<AddendaDetalleRecordVO>> propiedadesDetalle;
  /**
   * Receives the validators of top-level properties, those rendered with no detail prefix.
   */
  private CompositeValidator formaValidators;
  /**
   * Receives the validators of properties inside every detail. It is one shared composite, so its
   * status covers all details together.
   */
  private CompositeValidator detalleValidators;

  /**
   * Definition per key, using the same keys as valores. Editing, clearing and saving read its tipo
   * to choose which cast to apply to the holder.
   */
  private ObservableMap<String, Propiedad> propiedades;
  /**
   * Validator per key, for top-level and detail properties alike.
   */
  private ObservableMap<String, Validator> validators;
  /**
   * Rendered control per key. LABEL properties are never added here.
   */
  private ObservableMap<String, Node> campos;


  /**
   * Only stores the references. Nothing is built until rendererAddenda is called, and the clear
   * and save methods need that call to have filled the maps.
   */
  public AddendaRendererHelper(Addenda addenda, VBox pane, ObservableMap<String, ObjectProperty<?>> valores,
      ObservableMap<String, ObservableList<AddendaDetalleRecordVO>> propiedadesDetalle,
      CompositeValidator formaValidators, CompositeValidator detalleValidators,
      ObservableMap<String, Propiedad> propiedades, ObservableMap<String, Validator> validators,
      ObservableMap<String, Node> campos) {
    this.pane = pane;
    this.addenda = addenda;
    this.valores = valores;
    this.propiedadesDetalle = propiedadesDetalle;
    this.formaValidators = formaValidators;
    this.detalleValidators = detalleValidators;
    this.propiedades = propiedades;
    this.validators = validators;
    this.campos = campos;
  }

  /**
   * Rebuilds the whole form. The pane is emptied first so a second call does not stack controls.
   * Map entries are overwritten key by key rather than cleared, and validators are appended to the
   * composites again on each call.
   */
  public void rendererAddenda() {
    pane.getChildren().clear();

    for (final AddendaCampo ac : this.addenda.getCampos()) {

      // A null detail name marks these as top-level, so their keys carry no prefix and their
      // validators go to formaValidators.
      renderAddendaCampo(ac, this.pane, null);
    }

    for (final AddendaDetalle ad : this.addenda.getDetalles()) {

      renderAddendaDetalle(ad, this.pane);
    }

  }

  /**
   * Renders depth-first: a campo's own rows come before its nested campos. All of them go into the
   * same pane with the same detail name.
   */
  private void renderAddendaCampo(final AddendaCampo campo, VBox pane, String nombreDetalle) {

    for (final Row row : campo.getRows()) {

      renderAddendaRow(row, pane, nombreDetalle);
    }

    for (final AddendaCampo ac : campo.getCampos()) {

      renderAddendaCampo(ac, pane, nombreDetalle);
    }

  }

  /**
   * Lays out one row as a horizontal box, with one child per property in declaration order, and
   * appends it below whatever the pane already holds.
   */
  private void renderAddendaRow(final Row row, VBox pane, String nombreDetalle) {

    HBox hb = new HBox();

    for (final Propiedad prop : row.getPropiedades()) {

      hb.getChildren().add(renderAddendaPropiedad(prop, nombreDetalle));

    }

    pane.getChildren().add(hb);
  }

  /**
   * Creates the control for one property, wires it to a fresh value holder stored in valores,
   * registers its validator and definition, and returns the node to place in the row. For a tipo
   * outside the switch it returns null and registers nothing.
   */
  private Node renderAddendaPropiedad(final Propiedad prop, String nombreDetalle) {
    Node n = null;

    // nombreDetalle is a local parameter, so the suffix does not leak back to the caller. A detail
    // named Items gives the prefix "Items!!" and the key "Items!!qty" for a property qty. A null
    // or empty name gives no prefix.
    if (nombreDetalle != null && nombreDetalle.length() > 0) {
      nombreDetalle += "!!";
    } else {
      nombreDetalle = "";
    }

    switch (prop.getTipo()) {
      case DROPDOWN:
        final LabeledChoice<Opcion> drop = new LabeledChoice<>();
        ObjectProperty<Opcion> dropValue = new SimpleObjectProperty<>(null);

        // The label falls back to the property name. In every case below, the width falls back to
        // 300 when the declared width is zero or negative.
        if (prop.getLabel() != null) {
          drop.setLabel(prop.getLabel());
        } else {
          drop.setLabel(prop.getName());
        }

        drop.setVisible(prop.isVisible());

        if (prop.getWidth() > 0) {
          drop.setPrefWidth(prop.getWidth());
        } else {
          drop.setPrefWidth(300.0);
        }

        // Preselects the first option whose value matches the declared value ignoring case. With
        // no match the holder stays null.
        if (prop.getValue() != null) {
          dropValue.set(prop.getOpciones().stream()
              .filter(x -> x.getValue().toUpperCase().equals(prop.getValue().toUpperCase()))
              .findFirst().orElse(null));
        }

        // The holder is stored before binding so that the bind below and renderRequerido both read
        // this holder. An earlier property with the same key loses its entry here.
        this.valores.put(nombreDetalle + prop.getName(), dropValue);

        drop.bind(
            FXCollections.observableArrayList(
                prop.getOpciones()),
            (ObjectProperty<Opcion>) this.valores.get(nombreDetalle + prop.getName()), Opcion::getName);

        // An empty prefix means top level, so the validator joins formaValidators. Otherwise it
        // joins detalleValidators. Either way it is also kept in validators under the same key.
        if (prop.isRequired()) {
          if (nombreDetalle.isEmpty()) {
            Validator val = renderRequerido(prop, nombreDetalle);
            this.formaValidators.addValidators(val);
            this.validators.put(nombreDetalle + prop.getName(), val);
          } else if (prop.isRequired() && nombreDetalle != null && nombreDetalle.length() > 0) {
            Validator val = renderRequerido(prop, nombreDetalle);
            this.detalleValidators.addValidators(val);
            this.validators.put(nombreDetalle + prop.getName(), val);
          }
        }

        // Writes the matched option's own value back into the definition. A declared value "abc"
        // matching option "ABC" is stored as "ABC".
        if (dropValue.get() != null) {
          prop.setValue(dropValue.get().getValue());
        }

        // Registering the definition lets clearing, editing and saving find it by key.
        this.propiedades.put(nombreDetalle + prop.getName(), prop);

        n = drop;

        this.campos.put(nombreDetalle + prop.getName(), n);

        break;

      case FECHA:
        final LabeledDatePicker picker = new LabeledDatePicker();
        ObjectProperty<LocalDate> fechaValue = new SimpleObjectProperty<>();


        if (prop.getLabel() != null) {
          picker.setLabel(prop.getLabel());
        } else {
          picker.setLabel(prop.getName());
        }

        picker.setVisible(prop.isVisible());

        if (prop.getWidth() > 0) {
          picker.setPrefWidth(prop.getWidth());
        } else {
          picker.setPrefWidth(300.0);
        }

        // Makes two attempts: the mask first, then the XML date-time format, because finally
        // always runs. If the XML parse succeeds it overrides the mask result. If it fails,
        // whatever the mask gave, or null, stays.
        if (prop.getValue() != null) {
          try {
            fechaValue.set(LocalDate.parse(prop.getValue(), DateTimeFormatter.ofPattern(prop.getMascara())));
          } catch (Exception ex) {
            // si no coincide con la mascara se intenta con el formato del XML
          } finally {
            try {
              fechaValue.set(LocalDateTime.parse(prop.getValue(), DateUtils.FECHA_XML_CFDITER).toLocalDate());
            } catch (Exception ecf) {
              // se conserva el valor obtenido con la mascara
            }
          } 
        }

        this.valores.put(nombreDetalle + prop.getName(), fechaValue);
        picker.bindBidirectional((ObjectProperty<LocalDate>) this.valores.get(nombreDetalle + prop.getName()));

        if (prop.isRequired()) {
          if (nombreDetalle.isEmpty()) {
            Validator val = renderRequerido(prop, nombreDetalle);
            this.formaValidators.addValidators(val);
            this.validators.put(nombreDetalle + prop.getName(), val);
          } else if (prop.isRequired() && nombreDetalle != null && nombreDetalle.length() > 0) {
            Validator val = renderRequerido(prop, nombreDetalle);
            this.detalleValidators.addValidators(val);
            this.validators.put(nombreDetalle + prop.getName(), val);
          }
        }
        if (fechaValue.get() != null) {
          // Normalises the stored value to the mask format, so a value that came in the XML format
          // is written back in mask form.
          prop.setValue(fechaValue.get().format(DateTimeFormatter.ofPattern(prop.getMascara())));
        }
        this.propiedades.put(nombreDetalle + prop.getName(), prop);
        n = picker;
        this.campos.put(nombreDetalle + prop.getName(), n);
        break;

      case LABEL:

        // Read-only text: it gets no validator and is not put into campos.
        final LabeledLabel label = new LabeledLabel();
        ObjectProperty<String> labelValue = new SimpleObjectProperty<>();

        if (prop.getValue() != null) {
          labelValue.set(prop.getValue());
        }
        // The value and definition are registered even when the label is hidden, so
        // saveCampoDetalle can still read a hidden label inside a detail.
        this.valores.put(nombreDetalle + prop.getName(), labelValue);
        this.propiedades.put(nombreDetalle + prop.getName(), prop);
        if (prop.isVisible()) {

          if (prop.getLabel() != null) {
            label.setLabel(prop.getLabel());
          } else {
            label.setLabel(prop.getName());
          }
          
          label.setVisible(prop.isVisible());

          if (prop.getWidth() > 0) {
            label.setPrefWidth(prop.getWidth());
          } else {
            label.setPrefWidth(300.0);
          }

          label.bind((ObjectProperty<String>) this.valores.get(nombreDetalle + prop.getName()));
          n = label;
        } else {
          // A hidden label renders as an empty HBox placeholder instead of the control.
          n = new HBox();
        }
        break;

      case CAPTURA:
        final LabeledText text = new LabeledText();
        ObjectProperty<String> capturaValue = new SimpleObjectProperty<>();

        if (prop.getLabel() != null) {
          text.setLabel(prop.getLabel());
        } else {
          text.setLabel(prop.getName());
        }
        text.setVisible(prop.isVisible());

        if (prop.getWidth() > 0) {
          text.setPrefWidth(prop.getWidth());
        } else {
          text.setPrefWidth(300.0);
        }

        if (prop.getValue() != null) {
          capturaValue.set(prop.getValue());
        }

        this.valores.put(nombreDetalle + prop.getName(), capturaValue);
        text.bindBidirectional((ObjectProperty<String>) this.valores.get(nombreDetalle + prop.getName()));

        // Required with size > 0 checks the exact trimmed length. Required without a size only
        // checks that the value is not empty.
        if (prop.isRequired()) {
          if (prop.getSize() > 0) {
            if (nombreDetalle.isEmpty()) {
              final Validator val = renderRequeridoYlongitudRequerida(prop, nombreDetalle);
              this.formaValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            } else if (prop.isRequired() && nombreDetalle != null && nombreDetalle.length() > 0) {
              final Validator val = renderRequeridoYlongitudRequerida(prop, nombreDetalle);
              this.detalleValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            }
          } else {
            if (nombreDetalle.isEmpty()) {
              Validator val = renderNotEmpty(prop, nombreDetalle);
              this.formaValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            } else if (prop.isRequired() && nombreDetalle != null && nombreDetalle.length() > 0) {
              Validator val = renderNotEmpty(prop, nombreDetalle);
              this.detalleValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            }
          }
        } else {
          // Optional with a fixed size: at top level the value may be empty, or exactly size
          // characters long after trimming.
          if (prop.getSize() > 0) {
            if (nombreDetalle.isEmpty()) {
              Validator val = renderSoloLongitudRequerida(prop, nombreDetalle);
              this.formaValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            } else if (prop.isRequired() && nombreDetalle != null && nombreDetalle.length() > 0) {
              Validator val = renderSoloLongitudRequerida(prop, nombreDetalle);
              this.detalleValidators.addValidators(val);
              this.validators.put(nombreDetalle + prop.getName(), val);
            }
          }
        }

        // mascaras numericas: se aplica formato decimal o entero segun los digitos
        if (prop.getMascara() != null && (prop.getMascara().equals("0-9.-") || prop.getMascara().equals("0-9."))) {
          // digitos > 0 selects the decimal formatter, otherwise the numeric one. Masks other than
          // these two exact strings get no formatter at all.
          if (prop.getDigitos() > 0) {
            text.textFormatterProperty(new SimpleObjectProperty<>(Formatter.getDecimalFormater()));
          } else {
            text.textFormatterProperty(new SimpleObjectProperty<>(Formatter.getNumericFormatter()));
          }
        }

        // Unlike the other types, this writes back unconditionally, so a property with no declared
        // value ends with null.
        prop.setValue(capturaValue.get());
        this.propiedades.put(nombreDetalle + prop.getName(), prop);
        n = text;
        this.campos.put(nombreDetalle + prop.getName(), n);
        break;

      default:
        break;
    }

    return n;
  }

  /**
   * Fails while the holder's value is null. The message uses the property name, not its label.
   */
  private Validator renderRequerido(Propiedad propiedad, String nombreDetalle) {

    return ValidationUtils.createNotNullValidator((ObjectProperty) this.valores.get(nombreDetalle + propiedad.getName()),
        "Es requerido el campo " + propiedad.getName());

  }

  /**
   * Used for required text captures without a size. The meaning of empty is decided inside
   * ValidationUtils.
   */
  private Validator renderNotEmpty(Propiedad propiedad, String nombreDetalle) {

    return ValidationUtils.createNotEmptyValidator((ObjectProperty) this.valores.get(nombreDetalle + propiedad.getName()),
        "Es requerido el campo " + propiedad.getName());

  }

  /**
   * Passes only when the trimmed text is exactly size characters long. With size 5, " 12345 "
   * passes, while "1234", null or "" fails, so it also enforces presence.
   */
  private Validator renderRequeridoYlongitudRequerida(Propiedad propiedad, String nombreDetalle) {
    return new FunctionBasedValidator<String>((ObjectProperty<String>) this.valores.get(nombreDetalle + propiedad.getName()),
        s -> this.valores.get(nombreDetalle + propiedad.getName()) != null && s != null
            && s.trim().length() == propiedad.getSize(),
        ValidationMessage.error("Campo " + propiedad.getName() + " debe ser de " + propiedad.getSize() + " digitos."));
  }

  /**
   * The rule is the when/then/otherwise binding. When the property is not required, the value must
   * be null, blank after trimming, or exactly size characters after trimming; when it is required,
   * the rule is always true. With size 3, "" and "abc" pass and "ab" fails. The inner binding
   * depends on the holder, so it re-evaluates as the user types.
   */
  private Validator renderSoloLongitudRequerida(Propiedad propiedad, String nombreDetalle) {
    ObservableRuleBasedValidator unidadMedidaValidator = new ObservableRuleBasedValidator();

    unidadMedidaValidator
        .addRule(
            Bindings
                .when(new SimpleBooleanProperty(
                    propiedad.isRequired()).isEqualTo(new SimpleBooleanProperty(false)))
                .then(Bindings.createBooleanBinding(() -> this.valores.get(nombreDetalle + propiedad.getName()).get() == null
                    || this.valores.get(nombreDetalle + propiedad.getName()).get().toString().trim().isEmpty()
                    || ((this.valores.get(nombreDetalle + propiedad.getName()).get() != null)
                        && (this.valores.get(nombreDetalle + propiedad.getName()).get().toString().trim().length() == propiedad
                            .getSize())),
                    this.valores.get(nombreDetalle + propiedad.getName())))
                .otherwise(true),
            ValidationMessage.error("Si se captura el campo la longitud debe ser de " + propiedad.getSize()));

    return unidadMedidaValidator;
  }

  /**
   * Builds one bordered detail box in this order: title, input controls, a hidden editedRecord
   * holder, the Agregar and Limpiar buttons, then a table of saved records. The height defaults to
   * 200 when the declared height is not positive.
   */
  private void renderAddendaDetalle(AddendaDetalle detalle, VBox pane) {


    VBox vb = new VBox();
    vb.getStyleClass().add("border-box");
    vb.setAlignment(Pos.TOP_CENTER);
    if (detalle.getHeight() > 0) {
      vb.setPrefHeight(detalle.getHeight());
    } else {
      vb.setPrefHeight(200);
    }
    final Label gridName = new Label();
    gridName.getStyleClass().add("bold");
    gridName.setText(detalle.getName());
    vb.getChildren().add(gridName);

    // Rows take precedence: when the detail has any rows, its campos are not rendered at all.
    if (detalle.getRows() != null && detalle.getRows().size() > 0) {
      
      for(final Row row : detalle.getRows()) {
        renderAddendaRow(row, vb, detalle.getName());
      }
      
    } else if (detalle.getCampos() != null && detalle.getCampos().size() > 0) {
      
      for(final AddendaCampo ac: detalle.getCampos()) {
        renderAddendaCampo(ac, vb, detalle.getName());
      }
      
    }
    
    final HBox hbBoton = new HBox();
    hbBoton.setAlignment(Pos.CENTER_RIGHT);

    hbBoton.setPadding(new Insets(5, 5, 5, 5));
    hbBoton.setSpacing(5);

    Node node = null;

    // Hidden holder for the order of the record being edited. Empty means the next Agregar adds a
    // new record.
    final LabeledLabel label = new LabeledLabel();
    final ObjectProperty<String> labelValue = new SimpleObjectProperty<>();
    label.setLabel("editedRecord:");

    label.setVisible(false);


    labelValue.set("");
    // Key "detalle!!editedRecord". clearDetalleForm matches it as well and resets it to null, and
    // saveDetalleForm treats null like empty.
    this.valores.put(detalle.getName() + "!!editedRecord", labelValue);
    label.bind((ObjectProperty<String>) this.valores.get(detalle.getName() + "!!editedRecord"));
    node = label;

    hbBoton.getChildren().add(node);

    node = null;

    Button btn = new Button();
    btn.setPadding(new Insets(5));
    btn.setText("Agregar");
    btn.getStyleClass().add("boton-switch");

    // esto es para que el boton del save ese activo con on enter
    btn.setDefaultButton(true);

    // Saves and then clears, in that order. Clearing first would empty the holders saveDetalleForm
    // reads and reset editedRecord, turning an edit into an empty add.
    btn.setOnAction(event -> {

      if (this.detalleValidators.getValidationStatus().isValid()) {

        saveDetalleForm(detalle);
        clearDetalleForm(detalle.getName());
      } else {
        // Defers the notification to a later run on the FX application thread instead of showing
        // it inside the action handler.
        Platform.runLater(
            () -> NotificationHelper.showConformationNotif("Addenda", "Campos Requeridos Faltantes en el detalle.",
                null));
      }

    });
    // detalleValidators spans every detail, so Agregar stays disabled while any detail's required
    // fields are invalid, not only this detail's.
    btn.disableProperty().bind(this.detalleValidators.getValidationStatus().validProperty().not());

    node = btn;

    hbBoton.getChildren().add(node);

    node = null;

    btn = new Button();
    btn.setPadding(new Insets(5));
    btn.setText("Limpiar");
    btn.getStyleClass().add("boton-switch");

    // Limpiar no es boton por defecto, on enter queda para el boton del save
    btn.setDefaultButton(false);

    // Clears this detail's holders, including editedRecord, which also cancels a pending edit.
    btn.setOnAction(event -> {

      clearDetalleForm(detalle.getName());

    });

    node = btn;

    hbBoton.getChildren().add(node);

    vb.getChildren().add(hbBoton);

    node = null;

    final FTableView<AddendaDetalleRecordVO> ftable = new FTableView<>();

    ftable.setPrefHeight(200);

    renderColumnasGrid(detalle, ftable);

    // A fresh list replaces any earlier list stored under this detail name, so records saved
    // before a re-render are not shown in the new table.
    ObservableList<AddendaDetalleRecordVO> records = FXCollections.observableArrayList();

    this.propiedadesDetalle.put(detalle.getName(), records);

    // The SimpleListProperty wraps this same list instance, so adds and removes on the list in
    // propiedadesDetalle show up in the table.
    ftable.itemsProperty().bindBidirectional(new SimpleListProperty<AddendaDetalleRecordVO>(this.propiedadesDetalle.get(detalle.getName())));
    
    node = ftable;
    vb.getChildren().add(node);
    pane.getChildren().add(vb);

  }

  /**
   * Column order: an edit column, then one column per property of the detail's first column
   * definition, then a delete column. Each header uses the description when it is non-empty,
   * otherwise the name.
   */
  private void renderColumnasGrid(AddendaDetalle detalle,
      FTableView<AddendaDetalleRecordVO> ftable) {

    ftable.getColumns().add(TableViewHelper.generateEditColumn((o, integer) -> {
      editColumnClick(o);
      return o;
    }));

    // numRow maps the n-th property to the record's columnN getter. Properties past the tenth fall
    // through the switch and get no table column.
    int numRow = 1;
    for (final Propiedad prop : detalle.getColumns().get(0).getPropiedades()) {
      switch (numRow) {
        case 1:
          // The getter reads the value of the record's slot with the same number; saveDetalleForm
          // fills the slots in this same property order.
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn1().getValue())
                      .width(100).build());
          break;
        case 2:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn2().getValue())
                      .width(100).build());
          break;
        case 3:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn3().getValue())
                      .width(100).build());
          break;
        case 4:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn4().getValue())
                      .width(100).build());
          break;
        case 5:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn5().getValue())
                      .width(100).build());
          break;
        case 6:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn6().getValue())
                      .width(100).build());
          break;
        case 7:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn7().getValue())
                      .width(100).build());
          break;
        case 8:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn8().getValue())
                      .width(100).build());
          break;
        case 9:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn9().getValue())
                      .width(100).build());
          break;
        case 10:
          ftable.getColumns()
              .add(new ColumnBuilder<AddendaDetalleRecordVO, String>(prop.getDescription() != null && prop.getDescription().length() > 0
                  ? prop.getDescription()
                  : prop.getName()).getter(x -> x.getColumn10().getValue())
                      .width(100).build());
          break;
      }

      numRow++;
    }

    // The list is looked up by detail name at click time, and remove matches the clicked record
    // with equals.
    ftable.getColumns().add(TableViewHelper.generaDeleteColumn((registro, index) -> {

      ObservableList<AddendaDetalleRecordVO> records = propiedadesDetalle.get(detalle.getName());

      records.remove(registro);

      return registro;
    }));

  }

  /**
   * Loads a record into the detail's controls. It first stores the record's order as text in
   * editedRecord (order 3 gives "3"), so the next Agregar replaces that record. Then it copies
   * each non-null slot whose key detalleNombre + "!!" + slot name still has a holder.
   */
  private void editColumnClick(AddendaDetalleRecordVO record) {
    ((ObjectProperty<String>) this.valores.get(record.getDetalleNombre() + "!!editedRecord")).set(record.getOrder() + "");

    if (record.getColumn1() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn1().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn1());
    }

    if (record.getColumn2() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn2().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn2());
    }

    if (record.getColumn3() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn3().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn3());
    }

    if (record.getColumn4() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn4().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn4());
    }

    if (record.getColumn5() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn5().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn5());
    }

    if (record.getColumn6() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn6().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn6());
    }

    if (record.getColumn7() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn7().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn7());
    }

    if (record.getColumn8() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn8().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn8());
    }

    if (record.getColumn9() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn9().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn9());
    }

    if (record.getColumn10() != null
        && this.valores.containsKey(record.getDetalleNombre() + "!!" + record.getColumn10().getName())) {
      editColumnClickSetCampo(record.getDetalleNombre() + "!!", record.getColumn10());
    }
  }

  /**
   * Sets one holder from a saved slot according to the definition's tipo. LABEL and other types
   * are left untouched, and a slot with no registered definition is ignored.
   */
  private void editColumnClickSetCampo(String nombreDetalle, Propiedad columna) {

    final Propiedad prop = this.propiedades.get(nombreDetalle + columna.getName());

    if (prop != null) {
      switch (prop.getTipo()) {

        case DROPDOWN:
          // Matches ignoring case. A null or unmatched value clears the dropdown.
          final Opcion dropValue = prop.getOpciones().stream()
              .filter(x -> columna.getValue() != null && x.getValue().toUpperCase().equals(columna.getValue().toUpperCase())).findFirst()
              .orElse(null);
          ((ObjectProperty<Opcion>) this.valores.get(nombreDetalle + prop.getName())).set(dropValue);
          break;

        case FECHA:
          LocalDate pickerValue = null;
          if (columna.getValue() != null) {
            try {
              pickerValue = LocalDate.parse(columna.getValue(), DateTimeFormatter.ofPattern(prop.getMascara()));
            } catch (Exception ex) {
              // si no coincide con la mascara se intenta con el formato del XML
            } finally {
              try {
                pickerValue = LocalDateTime.parse(columna.getValue(), DateUtils.FECHA_XML_CFDITER).toLocalDate();
              } catch (Exception ecf) {
                // se conserva el valor obtenido con la mascara
              }
            } 
            // Uses the same two-step parse as rendering. An unparsable value leaves the picker's
            // current date in place instead of clearing it.
            if(pickerValue != null) {
              ((ObjectProperty<LocalDate>) this.valores.get(nombreDetalle + prop.getName())).set(pickerValue);

            }
          }
          break;
        case CAPTURA:
          ((ObjectProperty<String>) this.valores.get(nombreDetalle + prop.getName())).set(columna.getValue());
          break;
        default:
          break;
      }

    }
  }

  /**
   * Empties every top-level DROPDOWN, FECHA and CAPTURA holder and leaves labels unchanged. Keys
   * containing "!!" belong to details and are skipped.
   */
  public void clearMainForm() {
    for (String key : this.propiedades.keySet()) {
      if (key.contains("!!")) {
        continue;
      }
      final Propiedad prop = this.propiedades.get(key);
      if (prop != null) {
        switch (prop.getTipo()) {
          case DROPDOWN:
            ((ObjectProperty<Opcion>) this.valores.get(key)).set(null);
            break;
          case FECHA:
            ((ObjectProperty<LocalDate>) this.valores.get(key)).set(null);
            break;
          case CAPTURA:
            ((ObjectProperty<String>) this.valores.get(key)).set(null);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Matches keys by substring: for detail Items, every key containing "Items!!" is reset.
   * "Items!!editedRecord" has no definition, so it takes the else branch and becomes null, which
   * the next save reads as an add.
   */
  private void clearDetalleForm(String detalleNombre) {


    for (String key : this.valores.keySet()) {
      if (key.contains(detalleNombre + "!!")) {
        final Propiedad prop = this.propiedades.get(key);
        if (prop != null) {
          switch (prop.getTipo()) {
            case DROPDOWN:
              ((ObjectProperty<Opcion>) this.valores.get(key)).set(null);
              break;
            case FECHA:
              ((ObjectProperty<LocalDate>) this.valores.get(key)).set(null);
              break;
            case CAPTURA:
              ((ObjectProperty<String>) this.valores.get(key)).set(null);
              break;
            default:
              break;
          }
        } else {
          ((ObjectProperty<String>) this.valores.get(key)).set(null);
        }
      }
    }
  }

  /**
   * Adds a new record with order = highest order + 1, or, when editedRecord holds an order, replaces
   * the record with that order. For example, editedRecord "2" takes the record whose order is 2.
   */
  private void saveDetalleForm(AddendaDetalle detalle) {
    // This is the same list instance the detail's table shows, so the remove and add below update
    // the grid directly.
    ObservableList<AddendaDetalleRecordVO> records = this.propiedadesDetalle.get(detalle.getName());

    AddendaDetalleRecordVO newRecord = null;

    // This is the add path, taken when editedRecord is missing, null or empty. Existing orders 1
    // and 3 give 4, and an empty list gives 0 + 1 = 1. Gaps left by deleting records below the
    // highest order are not reused.
    if (!this.valores.containsKey(detalle.getName() + "!!editedRecord") || this.valores.get(detalle.getName() + "!!editedRecord") == null || this.valores.get(detalle.getName() + "!!editedRecord").get() == null || ((ObjectProperty<String>) this.valores.get(detalle.getName() + "!!editedRecord")).get().isEmpty()) {
      newRecord = new AddendaDetalleRecordVO();
      newRecord.setOrder(records.stream().mapToInt(r -> r.getOrder()).max().orElse(0) + 1);
      newRecord.setDetalleNombre(detalle.getName());
    } else {
      // This is the edit path. The record is taken out of the list and its ten slots are nulled so
      // the loop below refills them. It is added back at the end, so an edited record moves to the
      // bottom of the table.
      final int orden = Integer.parseInt(((ObjectProperty<String>) this.valores.get(detalle.getName() + "!!editedRecord")).get());
      newRecord = records.stream().filter(r -> r.getOrder() == orden).findFirst().orElse(null);
      records.remove(newRecord);
      newRecord.setColumn1(null);
      newRecord.setColumn2(null);
      newRecord.setColumn3(null);
      newRecord.setColumn4(null);
      newRecord.setColumn5(null);
      newRecord.setColumn6(null);
      newRecord.setColumn7(null);
      newRecord.setColumn8(null);
      newRecord.setColumn9(null);
      newRecord.setColumn10(null);
    }

    // Slots are filled in declaration order, each property taking the first null slot. A property
    // with no holder in valores is skipped and does not use up a slot.
    for (final Propiedad col : detalle.getColumns().get(0).getPropiedades()) {

      if (this.valores.containsKey(detalle.getName() + "!!" + col.getName())) {

        final Propiedad prop = this.propiedades.get(detalle.getName() + "!!" + col.getName());

        if (newRecord.getColumn1() == null) {
          newRecord.setColumn1(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn2() == null) {
          newRecord.setColumn2(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn3() == null) {
          newRecord.setColumn3(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn4() == null) {
          newRecord.setColumn4(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn5() == null) {
          newRecord.setColumn5(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn6() == null) {
          newRecord.setColumn6(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn7() == null) {
          newRecord.setColumn7(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn8() == null) {
          newRecord.setColumn8(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn9() == null) {
          newRecord.setColumn9(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        } else if (newRecord.getColumn10() == null) {
          newRecord.setColumn10(saveCampoDetalle(prop, detalle.getName(), newRecord.getOrder()));
        }
      }
    }

    records.add(newRecord);

  }

  /**
   * Returns a clone of the definition holding the current value as text. A dropdown gives the
   * option's value, a date the mask-formatted text, and a capture the raw text; an empty holder
   * gives null.
   */
  private Propiedad saveCampoDetalle(Propiedad prop, String detalleNombre, int numRecord) {

    Propiedad newProp = (Propiedad) prop.clone();

    if (newProp != null) {
      switch (prop.getTipo()) {

        case DROPDOWN:
          final Opcion opcion = ((ObjectProperty<Opcion>) this.valores.get(detalleNombre + "!!" + prop.getName())).get();
          newProp.setValue(opcion != null ? opcion.getValue() : null);
          break;

        case FECHA:
          final LocalDate fecha = ((ObjectProperty<LocalDate>) this.valores.get(detalleNombre + "!!" + prop.getName())).get();
          newProp.setValue(fecha != null ? fecha.format(DateTimeFormatter.ofPattern(prop.getMascara())) : null);
          break;

        case LABEL:
          newProp.setValue(((ObjectProperty<String>) this.valores.get(detalleNombre + "!!" + prop.getName())).get());
          newProp.setValue(prop.getValue().replace("#noPartida", numRecord + ""));
          break;

        case CAPTURA:
          newProp.setValue(((ObjectProperty<String>) this.valores.get(detalleNombre + "!!" + prop.getName())).get());
          break;

        default:
          break;
      }
    }

    return newProp;

  }


}
