/*
 * Drives a return captured against an invoice. Serie and folio feed the model's search, which
 * fills the model's concept list shown in the table; the search button is enabled only while the
 * folio validator passes. Each row shows the invoiced quantity, prices and discounts read-only,
 * plus two editable cells for the quantity and the amount to return, both checked against the
 * invoiced values on commit. The table's selection is copied into the model's selected list, and
 * the checkbox toggles the model's credit-note flag.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.fservices.domain.ventas.ConceptoDevolucionVO;
import com.obvivia.facturable.fx.ui.controllers.CaptureController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.ventas.DevolucionesModel;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class DevolucionesController extends CaptureController<DevolucionesModel> {

	@FXML
	private LabeledText serie;

	@FXML
	private LabeledText folio;

	@FXML
   	private Button btnSearch;

	@FXML
	private CheckBox generarNC;

	@FXML
	private FTableView<ConceptoDevolucionVO> conceptos;
	
	
	public DevolucionesController() {
		super(new DevolucionesModel());
	}
	
	@Override
	public void initialize(){
		super.initialize();
		serie.bindBidirectional(model.serieProperty());
		folio.bindBidirectional(model.folioProperty());

		btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));

		// Clearing the selection first keeps the model's selected list, which mirrors the table,
		// from holding rows of the previous search when the command replaces the concepts.
		btnSearch.setOnAction((ActionEvent event) -> {
                conceptos.getSelectionModel().clearSelection();
                model.getSearchFactura().execute();
		});

	    // Bound to the inverse of the validator's valid flag, so the button follows the folio
	    // search rules without extra listeners.
	    btnSearch.disableProperty().bind(model.getFolioBusquedaValidator().getValidationStatus().validProperty().not());

        base.getSaveButton().setText("Devolver");

		generarNC.selectedProperty().bindBidirectional(model.generarNCProperty());

		initConceptos();
	}

	@SuppressWarnings("unchecked")
	private void initConceptos(){
		// Each getter returns an empty string when its source value is null, so a concept without
		// quantity, code or description shows a blank cell instead of failing.
		TableColumn cantidadCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Cantidad")
				.<ConceptoDevolucionVO>getter((ConceptoDevolucionVO x) -> {
                    if (x.getConcepto().getCantidad() != null)
                        return Formatter.DECIMAL_FORMAT.format(x.getConcepto().getCantidad());
                    return "";
                }).width(100).build();

		TableColumn unidadCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Unidad")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getCantidad() != null)
                        return x.getConcepto().getUnidad().getunidad();
                    return "";
                }).width(100).build();

		TableColumn codigoCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Código")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getProducto() != null && x.getConcepto().getProducto().getCodigo() != null)
                        return x.getConcepto().getProducto().getCodigo();
                    return "";
                }).width(100).build();

		TableColumn prodCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Producto")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getDescripcion() != null)
                        return x.getConcepto().getDescripcion();
                    return "";
                }).width(350).build();

		TableColumn vuCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Valor Unitario")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getConcepto().getPrecio());
                    return "";
                }).width(100).build();

		TableColumn desCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Descuento")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getConcepto().getDescuentoTotal());
                    return "";
                }).width(100).build();

		// Line amount is (precio - descuentoPolitica) * cantidad - descuentoManual; for precio 10,
		// descuentoPolitica 1, cantidad 3 and descuentoManual 6 it shows 9 * 3 - 6 = 21.
		TableColumn imCol = new ColumnBuilder<ConceptoDevolucionVO, String>("Importe")
				.<ConceptoDevolucionVO>getter(x -> {
                    if (x.getConcepto().getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getConcepto().getPrecio().subtract(x.getConcepto().getDescuentoPolitica())
                                .multiply(x.getConcepto().getCantidad()).subtract(x.getConcepto().getDescuentoManual()));
                    return "";
                }).width(100).build();

		TableColumn devolucionCol = armaCeldaEditableDevolver();
		TableColumn devolucionImpCol = armaCeldaEditableImporteDevolver();
		
		// Cells open for editing only when both the table and the column are editable; the two
		// editable columns set their own flag.
		conceptos.setEditable(true);
		
		conceptos.getColumns().addAll(cantidadCol, unidadCol, codigoCol, prodCol, vuCol, desCol, imCol,devolucionCol, devolucionImpCol);
		
		// The list property wraps the model's list, so items the search places there show up in
		// the table.
		conceptos.itemsProperty().bindBidirectional(new SimpleListProperty<ConceptoDevolucionVO>(model.getConceptos()));
		
		// Keeps the model's selected list equal in content to the table's current selection,
		// updating it on every selection change.
		Bindings.bindContent(model.getSelectedConceptos(), conceptos.getSelectionModel().getSelectedItems());
	}
	
	@SuppressWarnings("unchecked")
	private TableColumn armaCeldaEditableDevolver(){
		TableColumn<ConceptoDevolucionVO, BigDecimal> col = new TableColumn<ConceptoDevolucionVO, BigDecimal>("Devolver");
		// Reads the row's value through its devolucion property by name, so the VO must expose
		// that property or getter.
		col.setCellValueFactory(new PropertyValueFactory<ConceptoDevolucionVO,BigDecimal>("devolucion"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.<ConceptoDevolucionVO,BigDecimal>forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			// A null value and an unchanged value both leave the row untouched; a value equal to
			// the invoiced quantity is accepted.
			if(event.getNewValue() != null){
				if(!event.getNewValue().equals(event.getOldValue())){
					if(event.getNewValue().compareTo(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getCantidad()) > 0){
						NotificationHelper.showErrorNotif("Cantidad inválida", "La cantidad a devolver no puede ser mayor a la de la factura",null);
						// On rejection the old quantity is restored and the return amount is left
						// as it was, so both still agree.
						model.getConceptos().get(event.getTablePosition().getRow()).setDevolucion(event.getOldValue());
					}else{
						model.getConceptos().get(event.getTablePosition().getRow()).setDevolucion(event.getNewValue());
						// Return amount is devolucion * (precio - descuentoPolitica -
						// descuentoManual / cantidad), with the manual discount spread per unit at
						// four decimals using rounding mode 4 (half up). With precio 10,
						// descuentoPolitica 1, descuentoManual 6, cantidad 3 and devolucion 2: 6 /
						// 3 = 2.0000, unit net 7, amount 14. A zero cantidad makes the division
						// throw ArithmeticException.
						model.getConceptos().get(event.getTablePosition().getRow()).setImporteDevolucion(model.getConceptos().get(event.getTablePosition().getRow()).getDevolucion()
									.multiply(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getPrecio().subtract(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getDescuentoPolitica()).subtract(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getDescuentoManual().divide(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getCantidad(),4,4))));
					}
		            // Redraws every row so the changed or restored values appear, including the
		            // recomputed amount in the next column.
		            event.getTableView().refresh();
				}
			}
		});
		col.setPrefWidth(150);
		return col;
	}

	@SuppressWarnings("unchecked")
	private TableColumn armaCeldaEditableImporteDevolver(){
		TableColumn<ConceptoDevolucionVO, BigDecimal> col = new TableColumn<ConceptoDevolucionVO, BigDecimal>("Importe Devolución");
		col.setCellValueFactory(new PropertyValueFactory<ConceptoDevolucionVO,BigDecimal>("importeDevolucion"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.<ConceptoDevolucionVO,BigDecimal>forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			if(event.getNewValue() != null){
				if(!event.getNewValue().equals(event.getOldValue())){
					if(event.getNewValue().compareTo(model.getConceptos().get(event.getTablePosition().getRow()).getConcepto().getMonto()) > 0){
						NotificationHelper.showErrorNotif("Importe inválido", "La cantidad a devolver no puede ser mayor a la de la factura",null);
						model.getConceptos().get(event.getTablePosition().getRow()).setImporteDevolucion(event.getOldValue());
					}else{
						model.getConceptos().get(event.getTablePosition().getRow()).setImporteDevolucion(event.getNewValue());
					}
		            event.getTableView().refresh();
				}
			}
		});
		col.setPrefWidth(150);
		return col;
	}

}
