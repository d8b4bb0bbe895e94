/*
 * Creates context-menu items that open a DialogPop over the TIPOS_SERVICIOS scene, either for a
 * new service type or for the one currently selected. When the dialog returns a value, it is
 * stored in the given list and set as the property's value. Cancelling changes neither.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.MenuItem;

public class ServiciosHelper {

	public static MenuItem createAgregarTipoServicioMenu(List<TipoServicioVehiculo> source, ObjectProperty<TipoServicioVehiculo> prop){

		MenuItem newItem = new MenuItem("Agregar");
		newItem.setOnAction(event -> {

			// Starts from an empty TipoServicioVehiculo, so the form opens blank.
			DialogPop<TipoServicioVehiculo> dialog = new DialogPop<>(new TipoServicioVehiculo(), Scenes.TIPOS_SERVICIOS, Configs.getInstance(), "Alta Tipo Servicio");

			Optional<TipoServicioVehiculo> res = dialog.showAndWait();

			res.ifPresent(to -> {
				// Adding to the list before setting the property means the new value is already
				// among the options when it becomes the selection.
				source.add(to);
				prop.set(to);
			});
		});

		return newItem;
	}

	public static MenuItem createEditarTipoServicioMenu(List<TipoServicioVehiculo> source, ObjectProperty<TipoServicioVehiculo> prop){

		MenuItem newItem = new MenuItem("Editar");
		newItem.setOnAction(event -> {

			// Passes the currently selected object to the dialog, so the form opens filled with
			// its data.
			DialogPop<TipoServicioVehiculo> dialog = new DialogPop<>(prop.get(), Scenes.TIPOS_SERVICIOS, Configs.getInstance(), "Editar Contacto");

			Optional<TipoServicioVehiculo> res = dialog.showAndWait();
			res.ifPresent(to -> {
				// remove relies on the class's equals to find the old entry. The edited value is
				// appended at the end, so its place in the list changes.
				source.remove(prop.get());
				source.add(to);
				prop.set(to);
			});
		});

		return newItem;
	}

}
