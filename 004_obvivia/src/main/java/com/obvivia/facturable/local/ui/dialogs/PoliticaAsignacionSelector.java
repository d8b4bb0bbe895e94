/*
 * Edits the assignment rules of one policy inside a shared list of PoliticaGrupoAsignacionTO. The
 * constructor loads clients and active suppliers, then reads the rules whose idPolitica matches
 * politicaId into per-kind grid lists. It takes the rule's entity type in destination mode and its
 * destination type otherwise. initTable then shows one of two tab pairs: products and categories
 * outside destination mode, or clients and suppliers within it. In each tab an autocomplete adds
 * picks to the grid and appends a new rule to the list. A delete column removes the row and every
 * matching rule. Edits change the passed list directly, and OK returns that same list.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Dialog whose result is the caller's own rule list after editing, or null when cancelled.
 */
public class PoliticaAsignacionSelector extends Dialog<List<PoliticaGrupoAsignacionTO>> {

	/**
	 * Despite its name this holds the TabPane that is the dialog's whole content.
	 */
	private TabPane table;

	/**
	 * Shared with the caller and changed in place by every add and delete callback below.
	 */
	private final List<PoliticaGrupoAsignacionTO> politicas;
	/**
	 * Chooses both which rule type the constructor reads and which pair of tabs initTable builds.
	 */
	private boolean modoDestino;
	private int politicaId;

	// clientes
	private final ObservableList<ClienteBase> clienteSelected = FXCollections.observableArrayList();
	/**
	 * Full client catalogue offered by the client autocomplete.
	 */
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	/**
	 * Lists named Grid or rid back the tables: they start with the entities of existing rules and
	 * then track additions and deletions. The Selected lists only receive the current autocomplete
	 * picks.
	 */
	private final ObservableList<ClienteBase> clientesGrid = FXCollections.observableArrayList();

	// producto servicio
	private final ObservableList<ProductoBase> productosSelected = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productosrid = FXCollections.observableArrayList();

	// categoria producto
	private final ObservableList<TipoProductoTO> categoriasSelected = FXCollections.observableArrayList();
	private final ObservableList<TipoProductoTO> categoriasGrid = FXCollections.observableArrayList();

	// proveedor
	private final ObservableList<ProveedorVO> provsSelected = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> provsGrid = FXCollections.observableArrayList();

	/**
	 * Creates a new instance of {@link Dialog}.
	 *
	 * @param politicas
	 * @param politicaId
	 * @param modoDestino
	 */
	public PoliticaAsignacionSelector(final List<PoliticaGrupoAsignacionTO> politicas, final int politicaId,
			final boolean modoDestino) {

		this.politicas = politicas;
		this.modoDestino = modoDestino;
		this.politicaId = politicaId;

		final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
		// Clients and suppliers are loaded in both modes, although only destination mode shows
		// their tabs.
		this.clientes.addAll(facturacionService.getClientesFacturacion());

		final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
		this.proveedores.addAll(compraService.getProveedoresTodosActivos());

		// Only rules of the policy being edited are considered; rules of other policies in the
		// list are left untouched.
		this.politicas.stream().filter(z -> z.getIdPolitica() == politicaId).forEach(rel -> {

			TipoAsignacionPolitica tipo;
			if (modoDestino)
				tipo = rel.getTipoEntidad();
			else
				tipo = rel.getTipoDestino();

			// Rules that have no type in the current mode add nothing to any grid.
			if (tipo == null)
				return;

			switch (tipo) {
			case ASIGNACION_POLITICA_CLIENTE:

				// Clients are matched by idEntidad; an id that is not in the catalogue gives null
				// and is not shown.
				ClienteBase c = this.clientes.stream().filter(x -> x.getIdCliente() == rel.getIdEntidad()).findFirst()
						.orElse(null);

				// si es 0 es cuando todos
				if (rel.getIdEntidad() == 0) {

					c = new ClienteBase();
					c.setRazonSocial("TODOS");
					c.setIdCliente(0);
					c.setRfc("");
					c.setCodigo("");
				}

				// The contains check keeps a client out of the grid when it is already listed, so
				// repeated rules show one row.
				if (c != null && !this.clientesGrid.contains(c))
					this.clientesGrid.add(c);

				break;
			case ASIGNACION_POLITICA_PRODUCTO:

				// Products and categories are matched by idPadre against the cached sale products
				// and categories. Rules whose id is not found stay in politicas but get no row.
				final ProductoBase p = CacheProductos.INSTANCE.getProductosBaseParaVenta().stream()
						.filter(x -> x.getIdProducto() == rel.getIdPadre()).findFirst().orElse(null);

				if (p != null && !this.productosrid.contains(p))
					this.productosrid.add(p);

				break;
			case ASIGNACION_POLITICA_TIPO_PRODUCTO:
				final TipoProductoTO t = CacheProductos.INSTANCE.getCategorias().stream()
						.filter(x -> x.getidTipoProducto().intValue() == rel.getIdPadre()).findFirst().orElse(null);
				if (t != null && !this.categoriasGrid.contains(t))
					this.categoriasGrid.add(t);

				break;
			case ASIGNACION_POLITICA_PROVEEDOR:

				// Suppliers are matched on idEntidad, with the boxed supplier id unboxed for the
				// comparison.
				final ProveedorVO r = this.proveedores.stream().filter(x -> x.getIdProveedor() == rel.getIdEntidad())
						.findFirst().orElse(null);

				if (r != null && !this.provsGrid.contains(r))
					this.provsGrid.add(r);

				break;

			default:
				break;
			}
		});

		// Must run before the lines that follow, because they place table in the dialog and focus
		// it.
		this.initTable();

		this.setTitle("Asignación de políticas");
		this.getDialogPane().setContent(this.table);
		this.getDialogPane().getStylesheets()
				.add(this.getClass().getClassLoader().getResource("facturablefx.css").toExternalForm());
		this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// OK hands back the very list that was edited, not a copy.
		this.setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? this.politicas : null);

		// The button bar exists once the button types have been added, so it can be looked up and
		// restyled here.
		final ButtonBar buttonBar = (ButtonBar) this.getDialogPane().lookup(".button-bar");
		buttonBar.setStyle("-fx-background-color: white;");

		Platform.runLater(() -> {
			this.table.requestFocus();
		});
	}

	@SuppressWarnings("static-access")
	private void initTable() {

		// Tabs cannot be closed, so the tab set stays fixed for the dialog's lifetime.
		this.table = new TabPane();
		this.table.setPrefWidth(800);
		this.table.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

		// Outside destination mode only the product and category tabs are built.
		if (!this.modoDestino) {
			// TAB DE PRODUCTOS
			final Tab tproductos = new Tab("Productos");
			final LabeledAutoCompleteMultiple<ProductoBase> producto = new LabeledAutoCompleteMultiple<>();
			producto.setLabel("Productos");

			final FTableView<ProductoBase> productos = new FTableView<>();
			productos.setPrefHeight(350);
			tproductos.setContent(new VBox(new HBox(producto), productos));

			HBox.setHgrow(producto, Priority.ALWAYS);

			// The autocomplete searches the cached sale products and shows product names.
			// fromString returns null, so typed text alone never becomes a selection.
			producto.bind(CacheProductos.INSTANCE.getProductosBaseParaVenta(), this.productosSelected,
					new StringConverter<ProductoBase>() {

						@Override
						public String toString(final ProductoBase object) {
							return object.getProducto();
						}

						@Override
						public ProductoBase fromString(final String string) {
							return null;
						}
					}, CommonSelectors.buildProductoBaseColumns(), CommonSelectors.productoBaseComparator());

			// Runs when the user confirms a pick. Each selected product that is not yet in the
			// grid adds a row and a product-type rule for this policy. A product already present
			// is skipped, so no duplicate rule is created.
			producto.setCallback(() -> this.productosSelected.forEach(x -> {

				if (!this.productosrid.contains(x)) {
					this.productosrid.add(x);
					this.politicas.add(new PoliticaGrupoAsignacionTO(this.politicaId,
							TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO, x.getIdProducto(), null, 0));
				}
			}));

			// The table's items wrap the grid list, so adding or removing in productosrid updates
			// the table directly.
			productos.itemsProperty().bindBidirectional(new SimpleListProperty<ProductoBase>(this.productosrid));

			productos.getColumns().addAll(CommonSelectors.buildProductoBaseColumns());

			//agrega la columna de eliminar
			productos.getColumns().add(TableViewHelper.generaDeleteColumn((t,index) -> {
				// Removes the row by its index, then every rule of this policy that has the
				// product's id as idPadre and the product destination type, including rules loaded
				// at startup.
				this.productosrid.remove(index.intValue());
				this.politicas.removeIf(y -> y.getIdPolitica() == this.politicaId && y.getIdPadre() == t.getIdProducto() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
				return t;
			}));

			// TAB DE CATEGORIAS
			final Tab tcategorias = new Tab("Categorías");
			final LabeledAutoCompleteMultiple<TipoProductoTO> categoria = new LabeledAutoCompleteMultiple<>();
			categoria.setLabel("Categorías");

			final FTableView<TipoProductoTO> categorias = new FTableView<>();
			categorias.setPrefHeight(350);
			tcategorias.setContent(new VBox(new HBox(categoria), categorias));

			HBox.setHgrow(categoria, Priority.ALWAYS);

			categoria.bind(CacheProductos.INSTANCE.getCategorias(), this.categoriasSelected,
					new StringConverter<TipoProductoTO>() {

						@Override
						public String toString(final TipoProductoTO object) {
							return object.gettipoProducto();
						}

						@Override
						public TipoProductoTO fromString(final String string) {
							return null;
						}
					}, CommonSelectors.buildCategoriaColumns(), CommonSelectors.categoriaComparator());

			// Same pattern as products: the category id is unboxed and stored as a category-type
			// rule.
			categoria.setCallback(() -> this.categoriasSelected.forEach(x -> {

				if (!this.categoriasGrid.contains(x)) {
					this.categoriasGrid.add(x);
					this.politicas.add(
							new PoliticaGrupoAsignacionTO(this.politicaId,
									TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO,
									x.getidTipoProducto().intValue(), null, 0));
				}
			}));

			categorias.itemsProperty().bindBidirectional(new SimpleListProperty<TipoProductoTO>(this.categoriasGrid));

			categorias.getColumns().addAll(CommonSelectors.buildCategoriaColumns());

			categorias.getColumns().add(TableViewHelper.generaDeleteColumn((t,index) -> {
				// Mirrors the product delete, but matches the category id and the category
				// destination type.
				this.categoriasGrid.remove(index.intValue());
				this.politicas.removeIf(y -> y.getIdPolitica() == this.politicaId && y.getIdPadre() == t.getidTipoProducto().intValue() && y.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO);
				return t;

			}));
			
			this.table.getTabs().add(tproductos);
			this.table.getTabs().add(tcategorias);

		} else {

			// TAB DE CLIENTES
			final Tab tclientes = new Tab("Clientes");
			// Destination mode builds the client and supplier tabs instead.
			final LabeledAutoCompleteMultiple<ClienteBase> cliente = new LabeledAutoCompleteMultiple<>();
			cliente.setLabel("Cliente");

			final FTableView<ClienteBase> tvClientes = new FTableView<>();
			tvClientes.setPrefHeight(350);
			tclientes.setContent(new VBox(new HBox(cliente), tvClientes));

			HBox.setHgrow(cliente, Priority.ALWAYS);

			cliente.bind(this.clientes, this.clienteSelected, new StringConverter<ClienteBase>() {

				@Override
				public String toString(final ClienteBase object) {
					return object.getRazonSocial();
				}

				@Override
				public ClienteBase fromString(final String string) {
					return null;
				}
			}, CommonSelectors.buildClienteFacturaColumns(), CommonSelectors.clienteBaseComparator());

			// Client rules pass null and 0 in the destination slots and carry the client type and
			// client id, which the delete below matches through getTipoEntidad and getIdEntidad.
			cliente.setCallback(() -> this.clienteSelected.forEach(x -> {

				if (!this.clientesGrid.contains(x)) {
					this.clientesGrid.add(x);
					this.politicas.add(new PoliticaGrupoAsignacionTO(this.politicaId, null, 0,
							TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, x.getIdCliente()));
				}
			}));

			tvClientes.itemsProperty().bindBidirectional(new SimpleListProperty<ClienteBase>(this.clientesGrid));

			tvClientes.getColumns().addAll(CommonSelectors.buildClienteFacturaColumns());

			//agrega la columna de eliminar
			tvClientes.getColumns().add(TableViewHelper.generaDeleteColumn((t,index) -> {
				this.clientesGrid.remove(index.intValue());
				
				this.politicas.removeIf(y -> y.getIdPolitica() == this.politicaId && y.getIdEntidad() == t.getIdCliente() && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
				
				return t;
			}));		

			
			// TAB DE PROVEEDORES
			final Tab tproveedores = new Tab("Proveedores");
			final LabeledAutoCompleteMultiple<ProveedorVO> proveedor = new LabeledAutoCompleteMultiple<>();
			proveedor.setLabel("Proveedores");

			final FTableView<ProveedorVO> tvProveedores = new FTableView<>();
			tvProveedores.setPrefHeight(350);
			tproveedores.setContent(new VBox(new HBox(proveedor), tvProveedores));

			HBox.setHgrow(proveedor, Priority.ALWAYS);

			// Unlike the other tabs, the supplier autocomplete is bound without a comparator.
			proveedor.bind(this.proveedores, this.provsSelected, new StringConverter<ProveedorVO>() {

				@Override
				public String toString(final ProveedorVO object) {
					return object.getRazonSocial();
				}

				@Override
				public ProveedorVO fromString(final String string) {
					return null;
				}
			}, CommonSelectors.buildProveedorColumns());

			proveedor.setCallback(() -> this.provsSelected.forEach(x -> {

				if (!this.provsGrid.contains(x)) {
					this.provsGrid.add(x);
					// The supplier id is unboxed to int when the rule is created.
					this.politicas.add(new PoliticaGrupoAsignacionTO(this.politicaId, null, 0,
							TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR, x.getIdProveedor().intValue()));
				}
			}));

			tvProveedores.itemsProperty().bindBidirectional(new SimpleListProperty<ProveedorVO>(this.provsGrid));

			tvProveedores.getColumns().addAll(CommonSelectors.buildProveedorColumns());
			tvProveedores.getColumns().add(TableViewHelper.generaDeleteColumn((t,index) -> {
				this.provsGrid.remove(index.intValue());
				// idEntidad is boxed and compared with equals against the boxed supplier id, so
				// the match depends on getIdProveedor returning an Integer of equal value.
				this.politicas.removeIf(y -> y.getIdPolitica() == this.politicaId && Integer.valueOf(y.getIdEntidad()).equals(t.getIdProveedor()) && y.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR);
				return t;
			}));
			
			this.table.getTabs().add(tclientes);
			this.table.getTabs().add(tproveedores);
		}

		// Opens on the first tab of whichever pair was built.
		this.table.getSelectionModel().select(0);

		
		//configuracion de eventos default
		this.table.setOnKeyPressed(SelectorHelper.fireDefaults(this.getDialogPane()));

	}

}
