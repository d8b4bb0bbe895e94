package com.obvivia.facturable.fx.ui.controls.events;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventType;

/**
 * Evento de control para botones con acciones bindeadas
 *
 * @param <T> el tipo generico del modelo que corresponde
 */
public class BindedActionEvent<T> extends Event {

    private final ObjectProperty<ActionEvent> event = new SimpleObjectProperty<>();
    private final ObjectProperty<T> model = new SimpleObjectProperty<>();

    /**
     * Event type whose super type is Event.ANY, so handlers must be registered for this exact
     * type; ActionEvent.ACTION handlers never receive it.
     */
    public static final EventType<BindedActionEvent<?>> ACTION = new EventType<>(Event.ANY, "BINDED_ACTION");

    /**
     * Crea un evento de control para botones con acciones bindeadas
     *
     * @param event el event de accion a mantener
     * @param item el item asociado a la acción
     */
    public BindedActionEvent(ActionEvent event, T item) {
        super(ACTION);
        this.event.set(event);
        model.set(item);
    }

    /**
     * Obtenemos el modelo bindeado a la acción
     *
     * @return el modelo bindeado a la acción
     */
    public T getModel() {
        return model.get();
    }

    /**
     * Returns the original button action event, kept so a handler can still reach its source and
     * target.
     */
    public ActionEvent getEvent() {
        return event.get();
    }

}
