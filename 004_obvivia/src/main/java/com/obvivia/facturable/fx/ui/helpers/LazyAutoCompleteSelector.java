/*
 * A modal picker that returns one T chosen from a table filtered by the text typed in a field
 * above it. Rows come from dataSourceGenerator, called with the typed text, and are cached in
 * onDemand together with the text that loaded them (prefix). filtrados holds the cached rows that
 * pass predicate, and the table shows that list. The builder holds the whole configuration, and
 * its trigger mode decides when typing reloads the rows. OK returns the selected row; any other
 * button returns null.
 */
package com.obvivia.facturable.fx.ui.helpers;

import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

public class LazyAutoCompleteSelector<T> extends Dialog<T> {

	private final TextField filter;

    private FTableView<T> table;

	private Label selectedDescription;

	private final ObservableList<T> filtrados;

	private final Function<String,List<T>> dataSourceGenerator;

	private final ObservableList<T> onDemand;
	private final BiFunction<T, String,Boolean> predicate;
	private String prefix;
	private final int minLength;

	/**
	 * The trigger mode only sets minLength, the text length that makes typing reload rows. ENTER
	 * uses 999999, so in practice only the Enter key loads. A_DEMANDA loads from the first
	 * character. LONGITUD_CAPTURA uses the builder's minLength, which defaults to 3.
	 */
	private LazyAutoCompleteSelector(AutoCompleteSelectorBuilder<T> builder) {
		prefix = null;
		initStyle(StageStyle.UNDECORATED);
		predicate = builder.predicate;
		if(builder.triggerMode.equals(AutoCompleteSelectorBuilder.TriggerMode.ENTER)) {
			minLength = 999999;
		}else if(builder.triggerMode.equals(AutoCompleteSelectorBuilder.TriggerMode.A_DEMANDA)) {
			minLength = 1;
		}else {
			minLength = builder.minLength;
		}
		dataSourceGenerator = builder.dataSourceGenerator;
		onDemand = FXCollections.observableArrayList();
		filtrados = FXCollections.observableArrayList();
		final var body = new VBox();
		filter = new TextField();
		filter.textProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue == null){
				return;
			}
			// While the text still starts with the text that loaded the cache, rows are filtered
			// locally with no new call to the data source. For example, after "abc" loads rows,
			// typing "abcd" only filters the rows already held.
			if(prefix != null && newValue.startsWith(prefix)){
				filtrados.clear();
				filtrados.addAll(onDemand.stream()
						.filter((c) -> predicate.apply(c, newValue))
						.collect(Collectors.toList()));
			}else if(newValue.length() >= minLength){
				// Nothing is loaded yet, or the text no longer extends the cached prefix: reload
				// from the data source once the text reaches minLength.
				prefix = newValue;
				onDemand.clear();
				onDemand.addAll(dataSourceGenerator.apply(prefix));
				filtrados.clear();
				filtrados.addAll(onDemand.stream()
						.filter((c) -> predicate.apply(c, newValue))
						.collect(Collectors.toList()));
			}else{
				// Dropping the prefix makes the next text that reaches minLength reload. filtrados
				// keeps the rows it had.
				prefix = null;
			}
		});
		filter.setOnKeyPressed(event -> {
			if(event.getCode() == KeyCode.ENTER){
				//Para "forzar" la busqueda
				prefix = filter.getText();
				onDemand.clear();
				onDemand.addAll(dataSourceGenerator.apply(filter.getText()));
				filtrados.clear();
				filtrados.addAll(onDemand);
				event.consume();
			}else{
				// Any other key selects the first row, and Down also moves focus into the table so
				// the arrow keys move the selection there.
				table.getSelectionModel().clearAndSelect(0);
				if(event.getCode().equals(KeyCode.DOWN)){
					table.requestFocus();
				}				
			}		
		});
		// Setting the text here runs the text listener, which may already query the data source.
		// It only touches the lists, so the table does not have to exist yet.
		filter.setText(builder.prefix);
		table = new FTableView<>();
		table.getColumns().addAll(builder.cols);
		// The table's items follow filtrados through this wrapper, so every clear and addAll above
		// shows up in the table.
		table.itemsProperty().bindBidirectional(new SimpleListProperty<>(filtrados));

		table.getSelectionModel().select(0);
		if(builder.disableFunction != null) {
			table.setRowFactory(SelectorHelper.disableNdoubleClickSelect(table, builder.disableFunction, getDialogPane()));
		}else {
			table.setRowFactory(SelectorHelper.doubleClickSelect(table, getDialogPane()));
		}
		// Enter in the table presses OK, so the result converter returns the selected row. Escape
		// sends focus back to the filter.
		table.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ENTER)
				getDialogPane().lookupButton(ButtonType.OK).fireEvent(new ActionEvent());
			else if (event.getCode() == KeyCode.ESCAPE)
				filter.requestFocus();
		});
		var descriptionBox = new HBox();
		descriptionBox.setPadding(new Insets(10, 15, 0, 15));
		descriptionBox.setPrefHeight(55);
		selectedDescription = new Label();
		selectedDescription.setStyle("-fx-font-size: 14px;-fx-font-weight: bold;");
		selectedDescription.setWrapText(true);
		if(builder.descriptionGetter != null) {
			table.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				// A cleared selection leaves the last description shown.
				if(newValue != null) {
					selectedDescription.setText(builder.descriptionGetter.apply(newValue));
				}
			});
		}
		descriptionBox.getChildren().add(selectedDescription);

		body.getChildren().addAll(filter, table, descriptionBox);
		getDialogPane().setContent(body);
		getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		setResultConverter(dialogButton -> dialogButton == ButtonType.OK ? table.getSelectionModel().getSelectedItem() : null);
		// Focus is given after the dialog is shown, with the caret at the end so the user can keep
		// typing after the initial prefix.
		Platform.runLater(()->{
			filter.requestFocus();
			filter.end();
		});
	}

	public static class AutoCompleteSelectorBuilder<T> {
		private Function<String,List<T>> dataSourceGenerator;
		private String prefix;
		private TableColumn<T, ?>[] cols;
		private BiFunction<T,String,Boolean> predicate;
		private Function<TableRow<T>, BooleanBinding> disableFunction;
		private int minLength = 3;
		private TriggerMode triggerMode = TriggerMode.LONGITUD_CAPTURA;
		private Function<T,String> descriptionGetter;

		public AutoCompleteSelectorBuilder<T> setGenerator(Function<String,List<T>> dataSourceGenerator) {
			this.dataSourceGenerator = dataSourceGenerator;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setPrefix(String prefix) {
			this.prefix = prefix;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setCols(TableColumn<T, ?>[] cols) {
			this.cols = cols;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setPredicate(BiFunction<T, String,Boolean> predicate) {
			this.predicate = predicate;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setDisableFunction(Function<TableRow<T>, BooleanBinding> disableFunction) {
			this.disableFunction = disableFunction;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setMinLength(int minLength){
			this.minLength = minLength;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setTriggerMode(TriggerMode triggerMode){
			this.triggerMode = triggerMode;
			return this;
		}

		public AutoCompleteSelectorBuilder<T> setDescriptionGetter(Function<T,String> descriptionGetter){
			this.descriptionGetter = descriptionGetter;
			return this;
		}

		public LazyAutoCompleteSelector<T> build() {
			return new LazyAutoCompleteSelector<>(this);
		}

		public enum TriggerMode{
			A_DEMANDA(1), LONGITUD_CAPTURA(2), ENTER(3);
			private final int value;
			private TriggerMode(int value) {  this.value = value; }
			public int getValue() {  return value; }
			/**
			 * An unknown value falls back to A_DEMANDA.
			 */
			public static TriggerMode fromValue(int value) {
				for (TriggerMode t : values())
					if (t.getValue() == value)
						return t;
				return A_DEMANDA;
			}
		}

	}
}
