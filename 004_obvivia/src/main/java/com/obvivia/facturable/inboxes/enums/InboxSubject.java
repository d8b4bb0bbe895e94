/*
 * Maps the fixed numeric ids 1 to 3 to inbox subjects, each with a display name, and maps an id
 * back to its subject.
 */
package com.obvivia.facturable.inboxes.enums;

public enum InboxSubject {

	NOTIFICACION_FACTURABLE(1, "NotificaciÃ³n Facturable"),
	ACTUALIZACION_FACTURABLE(2, "ActualizaciÃ³n Facturable"),
	AVISO_FACTURABLE(3, "Aviso Facturable");

	private final Integer id;

	private final String nombre;

	private InboxSubject(Integer id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public Integer getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Any id other than 1, 2 or 3 falls back to NOTIFICACION_FACTURABLE instead of null; a null
	 * Integer throws NullPointerException when the switch unboxes it.
	 */
	public static InboxSubject fromInt(Integer estatus) {
		switch (estatus) {
		case 1:
			return NOTIFICACION_FACTURABLE;
		case 2:
			return ACTUALIZACION_FACTURABLE;
		case 3:
			return AVISO_FACTURABLE;
		default:
			return NOTIFICACION_FACTURABLE;
		}
	}
}
