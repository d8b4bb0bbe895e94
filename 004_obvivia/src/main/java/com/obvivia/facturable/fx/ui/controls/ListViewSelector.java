/*
 * Wraps a ControlsFX ListSelectionView with a text filter above it, a header label bound to each
 * editable header text, and a footer label showing each list's live item count. bind copies the
 * caller's lists into internal source and target lists and links them with two-way content
 * bindings. It then drops already selected items from the source and installs the cell factory and
 * the filter listener. The filter has no effect until bind has run. Typing in the filter rebuilds
 * the source list from the unfiltered items held in original.
 */
package com.obvivia.facturable.fx.ui.controls;

import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.controlsfx.control.ListSelectionView;

public class ListViewSelector<T> extends VBox {
	private final ListSelectionView<T> selector;
	private final TextField filter;
	/**
	 * Unfiltered source items: those at bind time and any that reach the source list later. It is
	 * not bound, so the filter can rebuild the source list from it.
	 */
	private final ObservableList<T> original = FXCollections.observableArrayList();
	private final ObservableList<T> source = FXCollections.observableArrayList();
	private final ObservableList<T> target = FXCollections.observableArrayList();
	/**
	 * Size bindings over the internal lists, so each footer follows moves, filtering and changes
	 * the caller makes.
	 */
	private NumberBinding srcCount;
	private NumberBinding tgtCount;
	
	private final StringProperty srcHeaderText = new SimpleStringProperty("Inactivos");
	private final StringProperty tgtHeaderText = new SimpleStringProperty("Activos");
		
	public ListViewSelector() {
		this.selector = new ListSelectionView<>();
		this.filter  = new TextField();
				
		Label srcHeader = new Label();
		srcHeader.textProperty().bind(srcHeaderText);
		Label tgtHeader = new Label();
		tgtHeader.textProperty().bind(tgtHeaderText);
		
		selector.setSourceHeader(srcHeader);
		selector.setTargetHeader(tgtHeader);
		
		
		srcCount = Bindings.size(source);
		tgtCount = Bindings.size(target);
		
		Label ftSrcCount = new Label();
		ftSrcCount.textProperty().bind(srcCount.asString());
		Label ftTgtCount = new Label();
		ftTgtCount.textProperty().bind(tgtCount.asString());

		selector.setSourceFooter(ftSrcCount);
		selector.setTargetFooter(ftTgtCount);
				
		getChildren().addAll(filter, selector);
		
	}
	
	/**
	 * Uses one function both for the cell text and for the search match.
	 */
	public void bind(ObservableList<T> source, ObservableList<T> target, Function<T, String> searchComparator) {
		bind(source, target, searchComparator, searchComparator);
	}
	
	public void bind(ObservableList<T> source, ObservableList<T> target, Function<T, String> displayGetter, Function<T, String> searchComparator) {
		// The default match is a case-insensitive prefix test, e.g. a display text of "Ana María"
		// matches the filter "an" but not "mar".
		bind(source, target, displayGetter, (x, y) -> searchComparator.apply(x).toLowerCase().startsWith(y.toLowerCase()));
	}
	
	@SuppressWarnings("unchecked")
	public void bind(ObservableList<T> source, ObservableList<T> target, Function<T, String> displayGetter, BiPredicate<T, String> searchPredicate) {
		original.clear();
		this.source.clear();
		this.source.addAll(source);
		original.addAll(source);
		this.target.clear();
		this.target.addAll(target);
		Bindings.bindContentBidirectional(this.source, source);
		Bindings.bindContentBidirectional(this.target, target);
		// The content bindings are already in place, so this removal also takes selected items out
		// of the caller's source list.
		this.source.removeAll(this.target);
				
		// Moves made in the view change the internal lists and, through the content bindings, the
		// caller's lists.
		this.selector.sourceItemsProperty().bindBidirectional(new SimpleListProperty<T>(this.source));
		this.selector.targetItemsProperty().bindBidirectional(new SimpleListProperty<T>(this.target));
		// Cells are reused, so an empty cell must clear any text left from a previous item.
		this.selector.setCellFactory(listView -> new ListCell<T>() {
            @Override
            public void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText(null);
                    setGraphic(null);

                } else {
                    setText(displayGetter.apply(item));
                    setGraphic(null);
                    
                }
            }
        });
		
		
		// Rebuild the source list from the unfiltered items, leaving out those already selected
		this.filter.textProperty().addListener((observable, oldValue, newValue) -> {
			// A null filter text leaves the source list as it is.
			if (newValue != null) {
				// Items now in source but not yet in original, such as ones moved back from the
				// target, are kept here so the clear below does not lose them.
				this.original.addAll(this.source.stream().filter(c -> !this.original.contains(c)).collect(Collectors.toList()));
				// Because of the content binding, this clear and the refill below also reach the
				// caller's source list.
				this.source.clear();
				this.source.addAll(this.original.stream().filter(c -> searchPredicate.test(c, newValue)
						).collect(Collectors.toList()));
				// Example: original [Ana, Alberto, Bea], target [Alberto] and filter "a" give
				// [Ana, Alberto], which becomes [Ana] after this line.
				this.source.removeAll(this.target);
			}
		});
	}

	public String getSrcHeaderText() {
		return srcHeaderText.get();
	}

	public StringProperty srcHeaderTextProperty() {
		return srcHeaderText;
	}

	public void setSrcHeaderText(String srcHeaderText) {
		this.srcHeaderText.set(srcHeaderText);
	}

	public String getTgtHeaderText() {
		return tgtHeaderText.get();
	}

	public StringProperty tgtHeaderTextProperty() {
		return tgtHeaderText;
	}

	public void setTgtHeaderText(String tgtHeaderText) {
		this.tgtHeaderText.set(tgtHeaderText);
	}

	public ObservableList<T> getSource() {
		return source;
	}

	public ObservableList<T> getTarget() {
		return target;
	}
	
	
	
}
