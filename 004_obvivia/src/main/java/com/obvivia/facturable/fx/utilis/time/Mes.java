package com.obvivia.facturable.fx.utilis.time;

import java.time.LocalDate;

/**
 * The months of the year, numbered 1 to 12.
 */
public enum Mes {
	/**
	 * Declaration order must follow the month numbers, because getCurrent indexes values() by
	 * month - 1.
	 */
	ENERO(1, "Enero"),
	FEBRERO(2, "Febrero"),
	MARZO(3, "Marzo"),
	ABRIL(4, "Abril"),
	MAYO(5, "Mayo"),
	JUNIO(6, "Junio"),
	JULIO(7, "Julio"),
	AGOSTO(8, "Agosto"),
	SEPTIEMBRE(9, "Septiembre"),
	OCTUBRE(10, "Octubre"),
	NOVIEMBRE(11, "Noviembre"),
	DICIEMBRE(12, "Diciembre");

	private final int id;
	private final String nombre;

	Mes(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getLargo() {
		return nombre;
	}

	public static Mes getCurrent() {
		// March gives 3, index 2, MARZO.
		return values()[LocalDate.now().getMonthValue() - 1];
	}

	@Override
	public String toString() {
		// The Spanish name is what a control showing this value displays.
		return nombre;
	}
}
