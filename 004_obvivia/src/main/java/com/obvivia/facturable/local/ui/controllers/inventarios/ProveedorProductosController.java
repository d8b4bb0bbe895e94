/*
 * A JavaFX pane controller that lets the user link products to a supplier and pick product
 * categories, keeping every control bound to a ProveedorProductosModel. initialize must run before
 * the pane is used: it binds the product autocomplete, the quantity field and both tables to the
 * model's properties and lists, then builds the category tab. Rows are added through the model,
 * and deleting a product only marks it inactive so it stays in the list. A button column opens a
 * dialog to edit a product's equivalent codes. save and formValidation pass straight through to
 * the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ProveedorProductosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;
import javafx.util.converter.IntegerStringConverter;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

public class ProveedorProductosController extends PaneController<ProveedorProductosModel> {

	@FXML
	private LabeledAutoCompleteMultiple<ProductoBase> producto;

	@FXML
	private LabeledText cantidad;

	@FXML
	private FTableView<ProductoProveedor> productos;

	@FXML
	private Button btnAdd;

	@FXML
	private Label numRegistros;

	@FXML
	private LabeledAutoComplete<TipoProductoTO> categoria;

	@FXML
	private FTableView<TipoProductoTO> categorias;

	@FXML
	private Button btnAdd2;

	/**
	 * Each controller builds its own model, which every binding in initialize then reads.
	 */
	public ProveedorProductosController() {
		super(new ProveedorProductosModel());
	}

	@FXML
	public void initialize() {
		numRegistros.textProperty().bind(model.numRegistrosProperty());
		// The quantity text and the model's integer property are kept in sync in both directions
		// through IntegerStringConverter.
		cantidad.bindBidirectional(model.cantidadProperty(), new IntegerStringConverter());
		cantidad.setTextFormatter(Formatter.getNumericFormatter());

		btnAdd.setGraphic(Glyph.create("FontAwesome|" + FontAwesome.Glyph.PLUS).color(Color.WHITE));
		btnAdd.setOnAction(event -> model.relacionarProducto());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		// Categoria
		btnAdd2.setGraphic(Glyph.create("FontAwesome|" + FontAwesome.Glyph.PLUS).color(Color.WHITE));
		// The chosen category is added only if the selected list doesn't already contain it (by
		// contains) and its id is positive, so the placeholder TipoProductoTO(0, "") is never
		// added. The selection is reset to that placeholder either way, so clicking twice on
		// category 5 adds it once.
		btnAdd2.setOnAction(event -> {
			if (!model.getCategoriasSelected().contains(model.getCategoria())
					&& model.getCategoria().getidTipoProducto() > 0) {
				model.getCategoriasSelected().add(model.getCategoria());
			}
			model.setCategoria(new TipoProductoTO(0, ""));
		});
		btnAdd2.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		// Inactive rows are greyed out and disabled
		model.getLista().addListener(new ListChangeListener<ProductoProveedor>() {
			@Override
			public void onChanged(Change<? extends ProductoProveedor> c) {
				// The row factory is set again on every list change, each time with the same
				// logic. The empty check comes first because empty rows get a null item, and rows
				// whose product is inactive are greyed and disabled.
				productos.setRowFactory(table -> new TableRow<ProductoProveedor>() {
					@Override
					protected void updateItem(ProductoProveedor item, boolean empty) {
						super.updateItem(item, empty); // This is mandatory
						if (!empty && !item.getTo().isActivo()) {
							setStyle("-fx-background-color: lightgrey;");
							setDisable(true);
						} else {
							setStyle("");
							setDisable(false);
						}
					}
				});
			}
		});

		producto.bind(model.getProductos(), model.productoProperty(),
				new StringConverter<ProductoBase>() {
					@Override
					public String toString(ProductoBase object) {
						// Products are shown as "[codigo] producto", for example "[A1] Tornillo".
						// fromString must rebuild exactly this format to find the product again.
						return String.format("[%s] %s", object.getCodigo(), object.getProducto());
					}

					@Override
					public ProductoBase fromString(String string) {
						// A linear search over the model's products that returns the first text
						// match, or null when none matches.
						return model.getProductos().stream()
								.filter(x -> String.format("[%s] %s", x.getCodigo(), x.getProducto()).equals(string))
								.findFirst().orElse(null);
					}
				},
				CommonSelectors.buildProductoBaseColumns(),
				(vo, typed) -> {
					// A null product never matches, and a null or empty input matches everything.
					// Otherwise the match is a case-insensitive substring check on code, name, or
					// barcode, and the barcode is checked only when it is present.
					if (vo == null)
						return false;
					else if (typed != null && !typed.isEmpty())
						return vo.getCodigo().toLowerCase().contains(typed.toLowerCase())
								|| vo.getProducto().toLowerCase().contains(typed.toLowerCase())
								|| (vo.getCodigoBarras() != null
										&& vo.getCodigoBarras().toLowerCase().contains(typed.toLowerCase()));
					else
						return true;
				});

		TableColumn canColumn =
				new ColumnBuilder<ProductoProveedor, String>("Producto")
						.getter(x -> {
							// The product is looked up by id in the model's product list and shown
							// as "[code]-name", with a hyphen. The cell is an empty string when
							// the id isn't found.
							ProductoBase productoActual = model.getProductos().stream()
									.filter(c -> c.getIdProducto() == x.getTo().getIdProducto()).findFirst()
									.orElse(null);
							if (productoActual != null) {
								return String.format("[%s]-%s", productoActual.getCodigo(),
										productoActual.getProducto());
							}
							return "";
						}).width(400).build();

		TableColumn miColumn =
				new ColumnBuilder<ProductoProveedor, String>("Dias Entrega")
						.getter(x -> Formatter.DECIMAL_FORMAT.format(x.getTo().getDiasEntrega()))
						.width(75.0).build();

		// Passes the clicked row's index to configurarEquivalencias and returns the item
		// unchanged.
		TableColumn cmd = TableViewHelper.generateButtonColumn("Codigos Equivalentes", FontAwesome.Glyph.HDD_ALT,
				(item, index) -> {
					configurarEquivalencias(index);
					return item;
				});

		cmd.setPrefWidth(100);

		// Deleting marks the entry inactive and re-inserts it so the row is refreshed
		productos.getColumns().addAll(canColumn, miColumn, cmd,
				TableViewHelper.generaDeleteColumn((al, index) -> {
					// Only active entries are affected. The entry is flagged inactive, then
					// removed and reinserted at the same index, which fires a list change so the
					// row restyles. The list size stays the same.
					if (al.getTo().isActivo()) {
						ProductoProveedor productoProveedor = model.getLista().get(index);
						productoProveedor.getTo().setActivo(false);
						model.getLista().remove(index.intValue());
						model.getLista().add(index.intValue(), productoProveedor);
					}
					return al;
				}));

		// The table's items wrap the model's list, so changes made through the model show in the
		// table.
		productos.itemsProperty().bindBidirectional(new SimpleListProperty<ProductoProveedor>(model.getLista()));

		// Deferred to a later FX pulse. After it runs, the add button is disabled whenever the
		// model's add validator is not valid.
		Platform.runLater(() -> btnAdd.disableProperty()
				.bind(model.getAddVal().getValidationStatus().validProperty().not()));

		initCategoriaTab();
	}

	/**
	 * If the entry has no equivalences (null or empty), one is seeded with the entry's product,
	 * which is null if its id isn't among the model's products, and a list is created when needed.
	 * The seeded entry stays on the entity even if the dialog is cancelled. A copy goes to the
	 * dialog, and a confirmed result is handed to the model for the same index.
	 */
	public void configurarEquivalencias(Integer index) {
		ProductoProveedor entidad = model.getLista().get(index);
		ObservableList<ProveedorEquivalencia> equivalencias = FXCollections.observableArrayList();
		if (entidad.getEquivalencias() == null || entidad.getEquivalencias().size() == 0) {
			ProveedorEquivalencia equivalencia = new ProveedorEquivalencia();
			equivalencia.setProducto(model.getProductos().stream()
					.filter(c -> entidad.getTo().getIdProducto() == c.getIdProducto()).findFirst().orElse(null));
			if (entidad.getEquivalencias() == null) {
				entidad.setEquivalencias(new ArrayList<ProveedorEquivalencia>());
			}
			entidad.getEquivalencias().add(equivalencia);
		}

		equivalencias.addAll(entidad.getEquivalencias());

		DialogPop<ObservableList<ProveedorEquivalencia>> dialog =
				new DialogPop<>(equivalencias, Scenes.PROVEEDOR_EQUIVALENCIAS, Configs.getInstance(),
						"Equivalencias Producto");
		Optional<ObservableList<ProveedorEquivalencia>> res = dialog.showAndWait();
		res.ifPresent(to -> model.relacionarEquivalencias(index, to));
	}

	/**
	 * Binds the category autocomplete to the model's current category and shows the selected
	 * categories with standard columns plus a delete column.
	 */
	private void initCategoriaTab() {
		CommonSelectors.configureCategorias(categoria, model.categoriaProperty());
		categorias.itemsProperty().bindBidirectional(
				new SimpleListProperty<TipoProductoTO>(model.getCategoriasSelected()));
		categorias.getColumns().addAll(CommonSelectors.buildCategoriaColumns());
		categorias.getColumns()
				.add(TableViewHelper.generaDeleteColumn((t, index) -> {
					// Unlike products, a deleted category is removed outright by index.
					model.getCategoriasSelected().remove(index.intValue());
					return t;
				}));
	}

	/**
	 * Runs the model's save command.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}

	/**
	 * Returns the model's validation status for the whole form.
	 */
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
