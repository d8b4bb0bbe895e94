package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.utilis.AlphanumericComparator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

/**
 * Builds a JavaFX TableColumn whose cells hold strings, or the V values that valueColumn reads.
 * The value source is chosen in build(): valueColumn first, then callback, then getter.
 */
public class ColumnBuilder<T, V> {
	
	private final String columnName;
	private String valueColumn;
	private Function<T,String> getter;
	private boolean editable = false;
	private boolean wrapText = false;
	private boolean sortable = true;
	private double width;
	private BiFunction<Integer, String, Void> setter;
	private Callback<TableColumn.CellDataFeatures<T, String>, ObservableValue<String>> callback;
	/**
	 * Used only when the column is editable. It converts between the text typed in the cell and
	 * the committed value.
	 */
	private StringConverter editableConverter = new DefaultStringConverter();
	//Indicadores del comparador personalizado de la columna
	private boolean currencyComparator = false; 
	private boolean numericComparator = false; 
	private Comparator<String> customComparator;
	private boolean alphaNumericComparator = false;
	private Pattern alpaNumericPattern;
	private boolean dateComparator = false;
	private String dateComparatorPattern;
	
	private String style;
	//Predicado para indicar si se le agrega estilos
	private Predicate<T> styleCondition;

	public ColumnBuilder(String columnName) {
		this.columnName = columnName;		
	}

	public ColumnBuilder(String columnName, String valueColumn) {
		this.columnName = columnName;
		this.valueColumn = valueColumn;
	}

	/**
	 * Getter para obtener los datos de la columna
	 * @param getter Valor a mostrar en la columna
	 * @return this
	 */
	public ColumnBuilder<T, V> getter(Function<T, String> getter){
		this.getter = getter;
		return this;
	}
	
	/**
	 * Permite editar el campo
	 * @param setter callback para actualizar el campo
	 * @return this
	 */
	public ColumnBuilder<T, V> editable(BiFunction<Integer, String, Void> setter){
		this.editable = true;
		this.setter = setter;
		return this;
	}
	
	/**
	 * Permite editar el campo
	 * @param setter callback para actualizar el campo
	 * @param converter conversor de cadena
	 * @return this
	 */
	public ColumnBuilder<T, V> editable(BiFunction<Integer, String, Void> setter, StringConverter converter){
		this.editable = true;
		this.setter = setter;
		this.editableConverter = converter;
		return this;
	}
	
	/**
	 * Activa/desactiva el ordenamiento
	 * @param sortable true si el ordenamiento esta activo
	 * @return this
	 */
	public ColumnBuilder<T, V> sortable(boolean sortable){
		this.sortable = sortable;
		return this;
	}
	
	/**
	 * Ancho de la columna
	 * @param width ancho de la columna
	 * @return this
	 */	
	public ColumnBuilder<T, V> width(double width){
		this.width = width;
		return this;
	}

	/**
	 * Forza el ajuste del texto
	 * @param wrapText forzar ajuste del texto
	 * @return this
	 */
	public ColumnBuilder<T, V> wrapText(boolean wrapText){
		this.wrapText = wrapText;
		return this;
	}

	/**
	 * Callback para obtener los datos de la columna
	 * @param callback valor a devolver para la columna
	 * @return this
	 */
	public ColumnBuilder<T, V> callback(Callback<TableColumn.CellDataFeatures<T, String>, ObservableValue<String>> callback){				
		this.callback = callback;
		return this;
	}

	/**
	 * Condicion para adicionar un estilo a la fila del registro
	 * @param conditon considicion a autorizar
	 * @param style estilo a aplicar
	 * @return this
	 */
	public ColumnBuilder<T, V> conditionalStyle(Predicate<T> conditon, String style){
		this.styleCondition = conditon;
		this.style = style;
		return this;
	}

	/**
	 * Asigna un comparador personalizado
	 * @param comparator comparador personalizado
	 * @return this
	 */
	public ColumnBuilder<T, V> customComparator(Comparator<String> comparator){
		// Each comparator setter clears the other flags. customComparator is still checked first
		// in build(), so once it is set it takes precedence over any flag set later.
		this.currencyComparator = false;
		this.alphaNumericComparator = false;
		this.numericComparator = false;
		this.customComparator = comparator;
		this.dateComparator = false;
		return this;
	}
	
	/**
	 * Comparador de datos moneda
	 * @return this
	 */
	public ColumnBuilder<T, V> currecyComparator(){
		this.currencyComparator = true;
		this.alphaNumericComparator = false;
		this.numericComparator = false;
		this.dateComparator = false;
		return this;
	}
	
	/**
	 * Comparador de datos numericos
	 * @return this
	 */
	public ColumnBuilder<T, V> numericComparator(){		
		this.numericComparator = true;
		this.currencyComparator = false;
		this.alphaNumericComparator = false;
		this.dateComparator = false;
		return this;
	}

	/**
	 * Comparador de datos alpanumericos
	 * @return this
	 */
	public ColumnBuilder<T, V> alphaNumericComparator(){
		this.alphaNumericComparator = true;
		this.currencyComparator = false;
		this.numericComparator = false;
		this.dateComparator = false;
		// Accepts digits followed by at most one lowercase letter, for example "12" or "12b".
		// build() never reads this pattern; it uses AlphanumericComparator instead.
		this.alpaNumericPattern = Pattern.compile("^([0-9]+)([a-z]?)$");
		return this;
	}

	/**
	 * Comparador de datos tipo fecha
	 * @param format formato de fecha
	 * @return this
	 */
	public ColumnBuilder<T, V> dateComparator(String format){
		this.alphaNumericComparator = false;
		this.currencyComparator = false;
		this.numericComparator = false;
		this.dateComparator = true;
		this.dateComparatorPattern = format;
		return this;
	}

	/**
	 * Devuelve la tabla construida
	 * @return a table column
	 */
	@SuppressWarnings("unchecked")
	public TableColumn<T, V> build(){

		var col = new TableColumn<T, String>(columnName);
		if(valueColumn != null){
			col.setCellValueFactory(new PropertyValueFactory<>(valueColumn));
		}else if(this.callback != null){
			col.setCellValueFactory(callback);
		}else{
			// With no valueColumn and no callback, getter must be set, or the first cell render
			// throws a NullPointerException.
			col.setCellValueFactory(param -> new SimpleStringProperty(getter.apply(param.getValue())));
		}
		col.setEditable(editable);
		if(editable){
			col.setCellFactory(TextFieldTableCell.forTableColumn(editableConverter));
			col.setOnEditCommit(event -> {
				// A null commit or an unchanged value is ignored, so the setter only runs on a
				// real change.
				if(event.getNewValue() != null && !event.getNewValue().equals(event.getOldValue())){
					// The setter gets the row index in the table's current view, not an item
					// identity, so it can point at the wrong item once the table has been sorted.
					setter.apply(event.getTablePosition().getRow(), event.getNewValue());
					// Refresh so cells derived from the edited item show the new value.
					event.getTableView().refresh();
				}
			});
		}else{
			if(wrapText){
				col.setCellFactory(tc -> {
					TableCell<T, String> cell = new TableCell<>();
					Text text = new Text();
					cell.setGraphic(text);
					cell.setPrefHeight(Region.USE_COMPUTED_SIZE);
					// Wrapping follows the column width, and the cell height is computed from the
					// wrapped text.
					text.wrappingWidthProperty().bind(col.widthProperty());
					text.textProperty().bind(cell.itemProperty()); 
					return cell ;
				});
			}
			if(styleCondition != null) {
				// This factory replaces the wrapText factory when both options are set, so wrapped
				// text and conditional style cannot be combined.
				col.setCellFactory(tc -> new TableCell<T, String>() { 

				    @Override
				    protected void updateItem(String item, boolean empty) {
				      super.updateItem(item, empty);
				      if (item == null || empty) {
				        setText(null );
						// The cell style and the row style are both reset here, so a reused row
						// does not keep a style from a previous item.
						setStyle("");
						if (getTableRow() != null) {
							getTableRow().setStyle("");
						}
				      } else {
				        setText(item);
				        T rowItem = getTableView().getItems().get(getIndex());
						//Obtiene la fila actual
						TableRow currentRow=getTableRow();
  
				        // Aplica el color si se cumple la condición
				        if(!isEmpty()){
							if(styleCondition.test(rowItem)){                                         
								// The style is applied to the whole row, not only this cell.
								currentRow.setStyle(ColumnBuilder.this.style); 
							} else {
								currentRow.setStyle("");
							}
						}
				      }
				    }
				}); 
			}
		}
		if(width > 0){
			col.setPrefWidth(width);
		}		
		if( ! sortable) {
			col.setSortable(false);

		}
		//Comparador personalizado
		if(this.customComparator != null){
			col.setComparator(customComparator);
		}else if(this.currencyComparator){
			// Strips "$" and thousands commas before parsing, so "$1,234.50" compares as 1234.50.
			// Any other text makes BigDecimal throw during sorting.
			col.setComparator(Comparator.comparing(o -> new BigDecimal(o.replace("$", "").replace(",", ""))));
		}else if(this.numericComparator){
			// Removes thousands separators only, so "1,000" compares as 1000.
			col.setComparator(Comparator.comparing(o -> new BigDecimal(o.replace(",", ""))));
		}else if(this.alphaNumericComparator) { 
			col.setComparator(new AlphanumericComparator());
		}else if(this.dateComparator) {
			col.setComparator(Comparator.comparing(o->{
				// Empty or null dates map to epoch day 0, so they sort as 1970-01-01.
				if(o==null|| o.isEmpty()) return (long)0;
				// The formatter is rebuilt on every comparison. Text that does not match the
				// pattern throws DateTimeParseException while sorting.
				LocalDate d = LocalDate.parse(o, DateTimeFormatter.ofPattern(this.dateComparatorPattern));
				if(d!= null)return d.toEpochDay();
				else return (long)0;
			}));
		}

		return (TableColumn<T, V>) (TableColumn<T, ?>) col;
	}
	
}
