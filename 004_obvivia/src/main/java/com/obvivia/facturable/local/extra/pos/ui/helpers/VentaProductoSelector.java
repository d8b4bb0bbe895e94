/*
 * A dialog that shows a caller-supplied list of sale products in a table with the shared product
 * columns, returning the highlighted row on OK or null on Cancel. Double-click and key handling
 * come from SelectorHelper, and focus moves to the table once the dialog is shown.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.SelectorHelper;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

public class VentaProductoSelector extends Dialog<ProductoVentaVO> {
	
	private FTableView<ProductoVentaVO> table;	
	private final ObservableList<ProductoVentaVO> productos;
	
	public VentaProductoSelector(ObservableList<ProductoVentaVO> productos) {
		this.productos = productos;
		initTable();
		getDialogPane().setContent(table);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		setResultConverter(button -> {
			return button == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null;
		});
        Platform.runLater(() -> table.requestFocus());
	}
	
	
	private void initTable() {
		table = new FTableView<>();
		table.getColumns().addAll(CommonSelectors.buildProductoColumns());
		// The caller's list is used as the table's items, so later changes to it appear in the
		// table.
		table.setItems(productos);
		table.getSelectionModel().select(0);
		table.setRowFactory(SelectorHelper.doubleClickSelect(table, super.getDialogPane()));	
		table.setOnKeyPressed(SelectorHelper.fireDefaults(super.getDialogPane()));
	}
}
