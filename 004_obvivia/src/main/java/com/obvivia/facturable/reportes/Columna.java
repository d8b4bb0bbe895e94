/*
 * Holds the settings of one report column: header text, the property name read from each data row,
 * an SQL expression, order, width, two flags named summarize and currency, a format pattern and an
 * optional function from a row map to text. The constructors fill different subsets of these
 * fields, and the rest keep their defaults. Every setter returns the same instance, so a column
 * can be built in one chained expression. XlsExporter reads only the header and the java name, as
 * grid header and row property.
 */
package com.obvivia.facturable.reportes;

import java.util.Map;
import java.util.function.Function;

public class Columna{

	private String encabezado;
	private String java;
	private String sql;
	private int orden;
	/**
	 * Stays 100 unless a constructor taking a width or setWidth replaces it.
	 */
	private int width = 100;
	private boolean summarize = false;
	private boolean currency = false;
	private String pattern;
	/**
	 * Only stored and returned here; a caller supplies a function that turns a row map into the
	 * cell text.
	 */
	private Function<Map<?, ?>, String> customExpresion;
	
	/**
	 * The header is the name with its first letter upper-cased, so "total" gives "Total"; an empty
	 * name throws on substring(0,1), and null throws on the first call.
	 */
	public Columna(String nombreJava) {
		this.java = nombreJava;
		this.sql = nombreJava;
		this.encabezado = nombreJava.substring(0,1).toUpperCase()+nombreJava.substring(1);		
	}
	
	public Columna(String nombreJava, boolean summarize) {
		this.java = nombreJava;
		this.sql = nombreJava;
		this.encabezado = nombreJava.substring(0,1).toUpperCase()+nombreJava.substring(1);		
		this.summarize = summarize;
	}
	
	public Columna(String nombreJava, int width) {
		this.java = nombreJava;
		this.width = width;
		this.sql = nombreJava;
		this.encabezado = nombreJava.substring(0,1).toUpperCase()+nombreJava.substring(1);
	}

	/**
	 * The only constructor that takes an SQL expression different from the java name.
	 */
	public Columna(String encabezado, String nombreJava, String sql) {
		super();
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.sql = sql;
	}

	public Columna(String encabezado, String nombreJava) {
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.sql = nombreJava;	
	}

	/**
	 * Sets no sql, so getSql returns null for a column built this way.
	 */
	public Columna(String encabezado, String nombreJava, boolean summarize) {
		super();
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.summarize = summarize;
	}

	public Columna(String encabezado, String nombreJava, int width) {
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.sql = nombreJava;
		this.width = width;
	}

	/**
	 * Like the constructor above, it leaves sql null; width replaces the default of 100.
	 */
	public Columna(String encabezado, String nombreJava, int width, boolean summarize) {
		super();
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.width = width;
		this.summarize = summarize;
	}



	/**
	 * The widest constructor, yet it still leaves sql null.
	 */
	public Columna(String encabezado, String nombreJava, int width, boolean summarize, boolean currency) {
		super();
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.width = width;
		this.summarize = summarize;
		this.currency = currency;
	}

	/**
	 * Width keeps its default of 100 and sql stays null.
	 */
	public Columna(String encabezado,String nombreJava,boolean summarize,boolean currency) {
		super();
		this.encabezado = encabezado;
		this.java = nombreJava;
		this.summarize = summarize;
		this.currency = currency;		
	}

	/**
	 * Sets neither java nor sql, so both stay null.
	 */
	public Columna(String encabezado, int width, boolean summarize) {
		super();
		this.encabezado = encabezado;
		this.width = width;
		this.summarize = summarize;
	}

	public String getEncabezado() {
		return encabezado;
	}

	/**
	 * Returns this, so the call can be chained with the other setters.
	 */
	public Columna setEncabezado(String encabezado) {
		this.encabezado = encabezado;
		return this;
	}

	public String getJava() {
		return java;
	}

	public Columna setJava(String java) {
		this.java = java;
		return this;
	}

	public String getSql() {
		return sql;
	}

	public Columna setSql(String sql) {
		this.sql = sql;
		return this;
	}

	public int getOrden() {
		return orden;
	}

	public Columna setOrden(int orden) {
		this.orden = orden;
		return this;
	}


	public int getWidth() {
		return width;
	}

	public Columna setWidth(int width) {
		this.width = width;
		return this;
	}

	public boolean isSummarize() {
		return summarize;
	}

	public Columna setSummarize(boolean summarize) {
		this.summarize = summarize;
		return this;
	}

	public boolean isCurrency() {
		return currency;
	}

	public Columna setCurrency(boolean currency) {
		this.currency = currency;
		return this;
	}
	
	public String getPattern() {
		return pattern;
	}

	public Columna setPattern(String pattern) {
		this.pattern = pattern;
		return this;
	}

	/**
	 *
	 * Utilice esta propiedad cuando necesite definir mas de una formula y\o agregar mas de una colummna en el campo de destino
	 *
	 */
	public Function<Map<?, ?>, String> getCustomExpresion() {
		return customExpresion;
	}

	public Columna setCustomExpresion(Function<Map<?, ?>, String> customExpresion) {
		this.customExpresion = customExpresion;
		return this;
	}
}
