/*
 * Holds one inbox message as JavaFX properties so a detail pane can bind to it. setEntidad is the
 * way in: it copies a FacturableInboxTO into the properties, stores the priority as its enum
 * constant name, and turns the integer operation type and scene id into a Flujos value and an
 * FScene through their fromInt lookups. initialize must run before busyProperty or getSaveCommand
 * is used, because it creates the save command whose running state serves as the busy flag.
 */
package com.obvivia.facturable.local.ui.models.inbox;

import com.obvivia.facturable.fx.ui.configs.FScene;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inventarios.wf.Flujos;
import com.obvivia.facturable.local.config.Scenes;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDateTime;

import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class InboxDetailModel implements PaneModel<FacturableInboxTO> {
	
	private final LongProperty id = new SimpleLongProperty();
	private final StringProperty prioridad = new SimpleStringProperty();
	private final StringProperty asunto = new SimpleStringProperty();
	private final StringProperty mensaje = new SimpleStringProperty();
	private final ObjectProperty<LocalDateTime> fecha = new SimpleObjectProperty<>();
	private final ObjectProperty<Flujos> tipoOperacion = new SimpleObjectProperty<>();
	private final ObjectProperty<FScene> scene = new SimpleObjectProperty<>();
	private final LongProperty entityId = new SimpleLongProperty();
	
	private Command saveCommand;
	/**
	 * Aggregates the form's validators; formValidation returns their combined status.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	
	public void initialize() { 
			
		// The command is built here rather than at construction, so saveCommand stays null until
		// initialize runs; its running property backs busyProperty.
		this.saveCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
				
				
				
			}
		});
	}
	
	@Override
	public FacturableInboxTO getEntidad() {
		return null;
	}
	/**
	 * Requires a non-null vo with a non-null message id and priority, since a method is called on
	 * each; the other values are copied as given.
	 */
	@Override
	public void setEntidad(FacturableInboxTO vo) {
		this.id.set(vo.getIdMensaje().intValue());
		// Stores the priority's enum constant name, not a display label, so bindings see the raw
		// constant text.
		this.prioridad.set(vo.getPrioridad().name());
		this.asunto.set(vo.getAsunto());
		this.mensaje.set(vo.getMensaje());
		this.fecha.set(vo.getFecha());
		// Integer codes from the message are mapped back to typed values on every call, so
		// anything bound to tipoOperacion or scene updates as soon as a new message is loaded.
		this.tipoOperacion.set(Flujos.fromInt(vo.getOperationType()));
		this.scene.set(Scenes.fromInt(vo.getSceneId()));
		this.entityId.set(vo.getEntityId());
	}
	
	public Command getSaveCommand() {
		return this.saveCommand;
	}	
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}
	public long getId() {
		return id.get();
	}
	public LongProperty idProperty() {
		return id;
	}
	public void setId(long id) {
		this.id.set(id);
	}
	public String getPrioridad() {
		return prioridad.get();
	}
	public StringProperty prioridadProperty() {
		return prioridad;
	}
	public void setPrioridad(String prioridad) {
		this.prioridad.set(prioridad);
	}
	public String getAsunto() {
		return asunto.get();
	}
	public StringProperty asuntoProperty() {
		return asunto;
	}
	public void setAsunto(String asunto) {
		this.asunto.set(asunto);
	}
	public String getMensaje() {
		return mensaje.get();
	}
	public StringProperty mensajeProperty() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje.set(mensaje);
	}
	public LocalDateTime getFecha() {
		return fecha.get();
	}
	public ObjectProperty<LocalDateTime> fechaProperty() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha.set(fecha);
	}
	public Flujos getTipoOperacion() {
		return tipoOperacion.get();
	}
	public ObjectProperty<Flujos> tipoOperacionProperty() {
		return tipoOperacion;
	}
	public void setTipoOperacion(Flujos tipoOperacion) {
		this.tipoOperacion.set(tipoOperacion);
	}
	public FScene getScene() {
		return scene.get();
	}
	public ObjectProperty<FScene> sceneProperty() {
		return scene;
	}
	public void setScene(FScene scene) {
		this.scene.set(scene);
	}
	public long getEntityId() {
		return entityId.get();
	}
	public LongProperty entityIdProperty() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId.set(entityId);
	}
	
	/**
	 * Busy while the save command runs; calling this before initialize throws a
	 * NullPointerException because saveCommand is still null.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	
}
