/*
 * Backs a location form plus a search panel. The search lists the locations of the chosen
 * warehouse, while delete and save act on the location being edited. Editing state lives in the
 * attached UbicacionPaneModel, which setEntidad, getEntidad and clearForm all go through, so
 * paneModel must be set before any of them run. initialize loads the warehouses and builds the
 * three inherited commands. Each command is created with mvvmFX's background flag on, so service
 * calls run off the FX thread and every UI change is posted back with Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import lombok.Getter;
import lombok.Setter;

public class UbicacionModel extends SimpleFormModel<UbicacionTO> {

	private final IAlmacenesService almacenesService;

	@Getter
	@Setter
	private UbicacionPaneModel paneModel;

	/**
	 * Id of the location being edited, kept in step with the entity by setEntidad; 0 means none is
	 * selected, and deleteCommand sends it as it stands.
	 */
	@Getter
	private final IntegerProperty id = new SimpleIntegerProperty();

	/**
	 * Warehouse picked in the search panel; when it is null the search passes the new TO's default
	 * warehouse id.
	 */
	@Getter
	private final ObjectProperty<AlmacenTO> falmacen = new SimpleObjectProperty<>();

	@Getter
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();

	public UbicacionModel() {
		this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	}

	public void initialize() {

		almacenes.addAll(almacenesService.getAlmacenesEmpresa());

		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				UbicacionTO find = new UbicacionTO();
				// Without a selected warehouse the id stays at UbicacionTO's default.
				if (falmacen.get() != null) {
					find.setIdAlmacen(falmacen.get().getIdAlmacen());
				}

				// searchResult is cleared first, on the FX thread, so each search replaces, not
				// extends, the previous results.
				List<UbicacionTO> ubicaciones = almacenesService.getUbicacionesByIdAlmacen(find.getIdAlmacen());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(ubicaciones);
				});

			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

				ResultadoWS rw = almacenesService.deleteUbicacion(id.get());

				// A result of 1 is treated as success; any other value shows the service's message
				// instead.
				if (rw.getResultado() == 1) {
					// Clearing resets bound UI properties, so, as on the save path, it is posted to
					// the FX thread.
					Platform.runLater(() -> {
						clearForm();
					});
					// This is posted after the clear, and runLater runs posted tasks in order, so
					// the form is already empty when the notice shows.
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ubicación", "La ubicación fue eliminada exitosamente",
								null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Ubicación", rw.getMensaje(), null);
					});
				}

			}
		}, true);

		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {

				// The entity comes from the pane model, so it reflects the pane's fields, not this
				// model's id property.
				ResultadoWS rw = almacenesService.saveUbicacion(getEntidad());

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						clearForm();
					});
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ubicaciones",
								"La ubicación fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Ubicaciones", rw.getMensaje(), null);
					});
				}

			}
		}, true);

	}

	@Override
	public void setEntidad(UbicacionTO entidad) {
		paneModel.setEntidad(entidad);
		// Zero or negative ids map to 0; for example, the fresh UbicacionTO from clearForm gives
		// id 0.
		if (entidad.getIdUbicacion() > 0) {
			id.set(entidad.getIdUbicacion());
		} else {
			id.set(0);
		}
	}

	@Override
	public void editEntidad(UbicacionTO entidad) {
		setEntidad(entidad);
	}

	public void clearForm() {
		// -1 marks that no row is being edited.
		this.setEditingIndex(-1);
		this.setEntidad(new UbicacionTO());
		paneModel.setEntidad(new UbicacionTO());
	}

	public void clearSearch() {
		// Sets an empty AlmacenTO rather than null, so a later search reads that object's id.
		falmacen.set(new AlmacenTO());
	}

	@Override
	public UbicacionTO getEntidad() {
		return paneModel.getEntidad();
	}

	public Integer getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(Integer id) {
		this.id.set(id);
	}

	public AlmacenTO getFalmacen() {
		return falmacen.get();
	}

	public ObjectProperty<AlmacenTO> falmacenProperty() {
		return falmacen;
	}

	public void setFalmacen(AlmacenTO falmacen) {
		this.falmacen.set(falmacen);
	}

}
