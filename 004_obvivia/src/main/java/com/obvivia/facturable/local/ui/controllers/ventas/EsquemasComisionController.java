package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.RecurrenciaFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.to.EsquemaComisionDetalleTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionFactorTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.AutoCompleteMultipleSelector;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.EsquemasComisionModel;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class EsquemasComisionController extends FormController<EsquemasComisionModel, EsquemaComisionTO> {

	@FXML
	private LabeledText nombre;
	@FXML
	private LabeledChoice<TipoEsquema> tipo;
	@FXML
	private LabeledChoice<BaseEsquema> basec;
	@FXML
	private LabeledChoice<TipoInclusionPago> inclusion;
	@FXML
	private LabeledText comBase;
	@FXML
	private LabeledText comPromo;
	@FXML
	private LabeledText comBaseVC;
	@FXML
	private LabeledText comPromoVC;
	@FXML
	private FTableView<EsquemaComisionDetalleTO> tvDetalles;
	@FXML
	private LabeledChoice<TipoFactor> tipoFactor;
	@FXML
	private LabeledText facValor;
	@FXML
	private LabeledChoice<RecurrenciaFactor> tipoRecurrencia;
	@FXML
	private LabeledText facOtraRec;
	@FXML
	private LabeledText facDisparador;
	@FXML
	private Button btnAddFac;
	@FXML
	private FTableView<EsquemaComisionFactorTO> tvFactores;

	public EsquemasComisionController() {
		super(new EsquemasComisionModel(), "mule", "esquema_comision");
	}

	@Override
	public void initialize() {
		// The inherited setup runs before any binding here; initSearch later adds columns to the
		// inherited base results table.
		super.initialize();
		nombre.bindBidirectional(model.nombreProperty());
		nombre.setValidator(model.getNombreValidator(), visualizer);
		// Each choice is filled from a model list and bound to a model property, and it labels
		// enum constants by their name().
		tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
		tipo.setValidator(model.getTipoValidator(), visualizer);
		basec.bind(model.getBases(), model.baseProperty(), Enum::name);
		basec.setValidator(model.getBaseValidator(), visualizer);
		inclusion.bind(model.getInclusiones(), model.inclusionProperty(), Enum::name);
		inclusion.setValidator(model.getInclusionValidator(), visualizer);

		initDetalles();
		initFactores();
		initSearch();
	}

	private void initFactores() {
		tipoFactor.bind(model.getTipoFactores(), model.tipoFactorProperty(), Enum::name);
		// BigDecimalConverter carries the text to and from the model's BigDecimal value, while the
		// TextFormatter parses committed text with BigDecimalStringConverter.
		facValor.bindBidirectional(model.factorValorProperty(), new BigDecimalConverter());
		facValor.setTextFormatter(new TextFormatter<>(new BigDecimalStringConverter()));
		tipoRecurrencia.bind(model.getRecurrencias(), model.tipoRecurrenciaProperty(), Enum::name);
		facOtraRec.bindBidirectional(model.otraRecurrenciaProperty(), new IntegerConverter());
		facOtraRec.setTextFormatter(Formatter.getNumericFormatter());
		// The other-recurrence count can be edited only while the model's enableOtraRec property
		// is true; the disable binding follows that property both on and off.
		facOtraRec.disableProperty().bind(model.enableOtraRecProperty().not());
		facDisparador.bindBidirectional(model.factorDisparadorProperty(), new BigDecimalConverter());
		facDisparador.setTextFormatter(Formatter.getNumericFormatter());
		btnAddFac.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		// The model builds the factor row itself. The values typed here reach it through the
		// bindings above, so those bindings must stay on the same model properties.
		btnAddFac.setOnAction(event -> model.agregarFactor());
		btnAddFac.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		// Type and recurrence are shown by enum name, so each factor in the list needs both set.
		// Valor and disparador go through Formatter.DECIMAL_FORMAT.
		TableColumn<EsquemaComisionFactorTO, String> tipoCol = new ColumnBuilder<EsquemaComisionFactorTO, String>("Tipo")
				.getter( x -> x.getTipo().name())
				.width(100)
				.build();
		TableColumn<EsquemaComisionFactorTO, String> valCol = new ColumnBuilder<EsquemaComisionFactorTO, String>("Aumento")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getValor()))
				.width(120)
				.build();
		TableColumn<EsquemaComisionFactorTO, String> entCol = new ColumnBuilder<EsquemaComisionFactorTO, String>("Recurrencia")
				.getter( x-> String.valueOf(x.getRecurrencia().name()))
				.width(100)
				.build();
		TableColumn<EsquemaComisionFactorTO, String> promoCol = new ColumnBuilder<EsquemaComisionFactorTO, String>("Límite")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getDisparador()))
				.width(120)
				.build();

		tvFactores.getColumns().addAll(tipoCol, valCol, entCol, promoCol,
				TableViewHelper.generaDeleteColumn((to, index) -> {
					model.getFactores().remove(to);
					return to;
				}));
		// Wrapping the model's list rather than a copy keeps the table and the model in step, so
		// rows the model adds to getFactores appear here.
		tvFactores.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getFactores()));
	}

	private void initDetalles() {
		comBase.bindBidirectional(model.comBaseProperty(), new BigDecimalConverter());
		comBase.setTextFormatter(Formatter.getDecimalFormater());
		comPromo.bindBidirectional(model.comPromoProperty(), new BigDecimalConverter());
		comPromo.setTextFormatter(Formatter.getDecimalFormater());

		comBaseVC.bindBidirectional(model.comBaseVCProperty(), new BigDecimalConverter());
		comBaseVC.setTextFormatter(Formatter.getDecimalFormater());
		comPromoVC.bindBidirectional(model.comPromoVCProperty(), new BigDecimalConverter());
		comPromoVC.setTextFormatter(Formatter.getDecimalFormater());

		TableColumn<EsquemaComisionDetalleTO, String> tipoCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Tipo")
				.getter( x -> x.getTipoEntidad().name())
				.width(100)
				.build();
		TableColumn<EsquemaComisionDetalleTO, String> entCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Entidad")
				.getter( x-> {
					// The entity column turns the stored idEntidad into a readable name, chosen by
					// the row's entity type.
					switch (x.getTipoEntidad()) {
						case PRODUCTO:
							// Products are looked up by id in the model's product list. With no
							// match, a new empty ProductoCatalogoVO is used, so the cell shows its
							// default getProducto value instead of throwing.
							return model.getProductos().stream().filter( z -> x.getIdEntidad() == z.getIdProducto()).findFirst().orElse(new ProductoCatalogoVO()).getProducto();
						case CATEGORIA:
							// Categories are looked up in the shared CacheProductos category list,
							// with an empty TipoProductoTO as the fallback when no id matches.
							return CacheProductos.INSTANCE.getCategorias().stream().filter(z -> z.getidTipoProducto().equals(x.getIdEntidad())).findFirst().orElse(new TipoProductoTO()).gettipoProducto();
						case TODOS:
							return "";
						default:
							return "";
					}
				})
				.width(250)
				.build();
		TableColumn<EsquemaComisionDetalleTO, String> baseCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Base")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getComisionBase()))
				.width(120)
				.build();
		TableColumn<EsquemaComisionDetalleTO, String> promoCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Promoción")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getComisionPromo()))
				.width(120)
				.build();
		TableColumn<EsquemaComisionDetalleTO, String> baseVCCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Base VC")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getComisionBaseVC()))
				.width(120)
				.build();
		TableColumn<EsquemaComisionDetalleTO, String> promoVCCol = new ColumnBuilder<EsquemaComisionDetalleTO, String>("Promoción VC")
				.getter( c -> Formatter.DECIMAL_FORMAT.format(c.getComisionPromoVC()))
				.width(120)
				.build();

		tvDetalles.getColumns().addAll(tipoCol, entCol, baseCol, promoCol, baseVCCol, promoVCCol,
                TableViewHelper.generaDeleteColumn((to, index) -> {
                    model.getDetalles().remove(to);
                    return to;
                })
		);
		// This uses the same wrapping as the factor table, so the table shows the model's detail
		// list itself.
		tvDetalles.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getDetalles()));
	}

	private void initSearch() {
        // Search results get name, type, base and inclusion columns. The last three show enum
        // names, so each result needs those values set.
        TableColumn<EsquemaComisionTO, String> nomCol = new ColumnBuilder<EsquemaComisionTO, String>("Nombre", "nombre")
				.width(400)
				.build();
        TableColumn<EsquemaComisionTO, String> tipoCol = new ColumnBuilder<EsquemaComisionTO, String>("Tipo")
				.getter( x -> x.getTipo().name())
				.width(150)
				.build();
        TableColumn<EsquemaComisionTO, String> baseCol = new ColumnBuilder<EsquemaComisionTO, String>("Base")
				.getter( x -> x.getBase().name())
				.width(150)
				.build();
        TableColumn<EsquemaComisionTO, String> inclCol = new ColumnBuilder<EsquemaComisionTO, String>("Inclusión")
				.getter( x -> x.getTipoInclusion().name())
				.width(150)
				.build();
        // The columns are appended to the inherited base results table, after any it already has.
        base.getResultados().getColumns().addAll(nomCol, tipoCol, baseCol, inclCol);
	}

	public void todosClick() {
	    model.agregarDetalle(TipoEntidadProducto.TODOS, 0);
    }

	public void categoriasClick() {
		// The dialog's choices are collected into this list first; if showAndWait returns an empty
		// Optional, nothing is added.
		ObservableList<TipoProductoTO> selected = FXCollections.observableArrayList();
		// The selector offers the cached categories, using the category columns from
		// CommonSelectors.
		AutoCompleteMultipleSelector<TipoProductoTO> selector = new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<TipoProductoTO>()
				.setLista(CacheProductos.INSTANCE.getCategorias())
				.setCols(CommonSelectors.buildCategoriaColumns())
				.setComparator(TipoProductoTO::gettipoProducto)
				.build();
		selector.showAndWait().ifPresent(selected::addAll);
		// Each chosen category becomes its own CATEGORIA detail, so picking three categories makes
		// three agregarDetalle calls and adds three rows.
		selected.forEach(x -> model.agregarDetalle(TipoEntidadProducto.CATEGORIA, x.getidTipoProducto()));
	}

	public void productosClick() {
		// This follows the same flow as categoriasClick, but over the model's product list, with
		// category, code and product columns.
		ObservableList<ProductoCatalogoVO> selected = FXCollections.observableArrayList();
		AutoCompleteMultipleSelector<ProductoCatalogoVO> selector = new AutoCompleteMultipleSelector.AutoCompleteSelectorBuilder<ProductoCatalogoVO>()
				.setLista(model.getProductos())
				.setComparator(ProductoCatalogoVO::getProducto)
				.setCols(
						new ColumnBuilder<ProductoCatalogoVO, String>("Categoria")
								.getter( x -> x.getTipoProducto().gettipoProducto())
								.width(300)
								.build(),
						new ColumnBuilder<ProductoCatalogoVO, String>("Código")
								.getter(ProductoCatalogoVO::getCodigo)
								.width(150)
								.build(),
						new ColumnBuilder<ProductoCatalogoVO, String>("Producto")
								.getter(ProductoCatalogoVO::getProducto)
								.width(300)
								.build()
				)
				.build();
		selector.showAndWait().ifPresent(selected::addAll);
		// Each chosen product is added as a PRODUCTO detail keyed by its idProducto, which the
		// Entidad column later matches to show the product name.
		selected.forEach(x -> model.agregarDetalle(TipoEntidadProducto.PRODUCTO, x.getIdProducto()));
	}
}
