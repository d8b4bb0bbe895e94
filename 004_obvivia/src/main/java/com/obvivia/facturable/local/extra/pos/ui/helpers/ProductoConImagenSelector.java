/*
 * A product picker dialog. The user types a search, optionally with a quantity, and presses Enter.
 * Cached products whose name, code or barcode contain every "+"-separated token are then priced
 * and stock-checked through IProductoService. Only products that came back with a cost, price and
 * stock record are listed. On OK the dialog returns the selected product's id paired with the
 * parsed quantity, which the key handler stores in cantidad and the result converter reads.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.domain.DelimiterParser;
import com.obvivia.facturable.local.extra.pos.domain.InputParser;
import com.obvivia.facturable.local.extra.pos.ui.components.ProductoSearchCell;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

public class ProductoConImagenSelector extends Dialog<Pair<Integer, BigDecimal>> {
	
    private ListView<ProductoBasePE> table;
    
    /**
     * Products from the cache that matched the last search, before pricing; cleared and rebuilt on
     * each Enter.
     */
    private final ObservableList<ProductoBase> filtrados = FXCollections.observableArrayList();
    /**
     * What the list shows: matches that also received a CostoPrecioExistencia record. The list
     * view's items are bound to it.
     */
    private final ObservableList<ProductoBasePE> mostrados = FXCollections.observableArrayList();

    private final TextField filter;
    /**
     * Quantity returned with the selection; starts at one and is replaced by whatever the parser
     * yields on each Enter.
     */
    private BigDecimal cantidad = BigDecimal.ONE;

    private final InputParser delimiterParser = new DelimiterParser();

    public ProductoConImagenSelector() {
        
    	initTable();
        
        VBox box = new VBox();
        box.setPrefWidth(600);
        
        filter = new TextField();
        filter.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
            	// Splits the typed text into search text (key) and quantity (value); the quantity
            	// is stored even if the search text turns out empty.
            	Pair<String, BigDecimal> input = delimiterParser.parseInput(filter.getText());
            	cantidad = input.getValue();
            	filtrados.clear();
            	String newValue = input.getKey();
                if (newValue != null && !newValue.isEmpty()) {
                    // every "+"-separated token must match name, code or barcode
                    String[] tokens = newValue.split("\\+");
                    for (ProductoBase pb : CacheProductos.INSTANCE.getProductosBaseParaVenta()) {
                        boolean match = true;
                        for (String token : tokens) {
                            // Case-insensitive AND across tokens: "coca+600" keeps a product only
                            // if both "coca" and "600" occur somewhere in its name, code or
                            // barcode. A null barcode just fails that one test.
                            match = match
                                    && (pb.getProducto().toLowerCase().contains(token.toLowerCase())
                                    		|| pb.getCodigo().toLowerCase().contains(token.toLowerCase())
                                    		|| (pb.getCodigoBarras() != null && pb.getCodigoBarras().toLowerCase().contains(token.toLowerCase())));
                        }
                        if (match) {
                            filtrados.add(pb);
                        }
                    }
                    // Pricing is requested with the whole search text, not with the separate
                    // tokens.
                    convierteBases(newValue, filtrados);
                }
                event.consume();
                return;
            }
            // Any key other than Enter moves the selection back to the first row; DOWN also moves
            // focus into the list.
            table.getSelectionModel().clearAndSelect(0);
            if (event.getCode().equals(KeyCode.DOWN)) {
                table.requestFocus();
            }
        });
        
        box.getChildren().addAll(filter, table);
        getDialogPane().setContent(box);
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // OK with nothing selected (no results) returns null, as Cancel does.
        setResultConverter(dialogButton -> dialogButton == ButtonType.OK && table.getSelectionModel().getSelectedItem() != null ? new Pair<>(table.getSelectionModel().getSelectedItem().getIdProducto(), cantidad) : null);
        // Deferred until after the dialog is built so the text field can take focus once shown.
        Platform.runLater(filter::requestFocus);
    }

    private void initTable() {
        table = new ListView<>();
        table.setCellFactory(listView -> new ProductoSearchCell());
        // Wrapping mostrados in a list property lets the clear/addAll in convierteBases update the
        // view directly.
        table.itemsProperty().bind(new SimpleListProperty<>(mostrados));
        table.getSelectionModel().select(0);
        table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Key presses on the list are handled by SelectorHelper against this dialog pane.
        table.setOnKeyPressed(SelectorHelper.fireDefaults(getDialogPane()));
    }
	
	/**
	 * Pairs each filtered product with its price and stock record from the service, keeping the
	 * filtered order and dropping products that got no record.
	 */
	private void convierteBases(String busqueda, List<ProductoBase> filtrados) {
		if (busqueda == null || busqueda.isEmpty()) return;
		IProductoService productoService = BeanUtil.getBean(IProductoService.class);	
		FiltroBusquedaCPE search = new FiltroBusquedaCPE();
		search.setIdAlmacen(SessionHelper.getSucursal().getIdAlmacen());
		search.setIdListaPrecio(SessionHelper.getListaPrecioPos().getIdListaPrecio());
		search.setBusquedaCompuesta(busqueda);
		search.setPoliticasCompraParams(SessionHelper.getPoliticasComprasParams());
		// The same currency value and an exchange rate of one are sent with every query.
		search.setMoneda(1);
		search.setTipoCambio(BigDecimal.ONE);
		
		List<CostoPrecioExistencia> cpes = productoService.getProductosCPE(search);	
		mostrados.clear();
		mostrados.addAll(filtrados.stream()
				.map(x -> {
					// Linear search by product id, compared with ==. Each matched record is
					// removed from cpes, so later scans are shorter and a record serves at most
					// one product.
					CostoPrecioExistencia cpe = cpes.stream().filter(y -> y.getProductoId() == x.getIdProducto()).findFirst().orElse(null);
					if (cpe != null) {
						cpes.remove(cpe);
						return new ProductoBasePE(x, cpe);
					}
					return null;
				})
				.filter(Objects::nonNull)
				.collect(Collectors.toList())
		);
	}
    
    
}
