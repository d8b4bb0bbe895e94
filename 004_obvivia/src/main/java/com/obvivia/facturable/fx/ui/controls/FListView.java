/*
 * Checkbox list over the items of a source list, each wrapped in a SelectedVO whose selected flag
 * drives its cell. bind must run first, because it creates dataSource. The caller's selected list
 * is mirrored into this.selected, and every change there updates the ticks on the boxes.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.utilis.SelectedVO;

import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.StringConverter;

public class FListView<T> extends ListView<SelectedVO<T>> {

  private ObservableList<SelectedVO<T>> dataSource;
  private final ObservableList<T> selected = FXCollections.observableArrayList();

  public void bind(ObservableList<T> datasource, ObservableList<T> selected,
      StringConverter<T> converter) {

    dataSource = SelectedVO.getList(datasource);

    Bindings.bindContentBidirectional(this.selected, selected);

    this.itemsProperty().bindBidirectional(new SimpleListProperty<>(dataSource));

    this.setCellFactory(
        CheckBoxListCell.forListView(SelectedVO::selectedProperty, SelectedVO.getConverter(converter)));

    // Initial ticks: an item is checked when the caller's selection contains its value.
    dataSource.forEach(x -> x.setSelected(selected.contains(x.getVo())));

    this.selected.addListener((ListChangeListener.Change<? extends T> c) -> {
      if (c.next())
        dataSource.forEach(x -> x.setSelected(selected.contains(x.getVo())));
    });

  }

  /**
   * Reads the tick state of the boxes, not the mirrored list, and returns a new list in source
   * order.
   */
  public ObservableList<T> getSelected() {
    return FXCollections.observableArrayList(dataSource.stream()
        .filter(SelectedVO::isSelected).map(SelectedVO::getVo).collect(Collectors.toList()));
  }

}
