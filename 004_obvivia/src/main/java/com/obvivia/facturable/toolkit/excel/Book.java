package com.obvivia.facturable.toolkit.excel;

import java.util.ArrayList;

/**
 * A named, authored set of sheets; imprimirEnUnaHoja chooses between one worksheet per Sheet and
 * all sheets stacked on a single worksheet.
 */
public class Book {	
	private String autor, nombre;
	private ArrayList<Sheet> sheets = new ArrayList<>();
	private boolean imprimirEnUnaHoja;

	public Book() {
		super();
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the sheets
	 */
	public ArrayList<Sheet> getSheets() {
		// Returns the live list, so changes by the caller alter this book's contents.
		return sheets;
	}

	/**
	 * @param sheets the sheets to set
	 */
	public void setSheets(ArrayList<Sheet> sheets) {
		this.sheets = sheets;
	}

	/**
	 * @return the autor
	 */
	public String getAutor() {
		return autor;
	}

	/**
	 * @param autor the autor to set
	 */
	public void setAutor(String autor) {
		this.autor = autor;
	}
	
	public boolean imprimirEnUnaHoja() {
		return imprimirEnUnaHoja;
	}
	
	public void setImprimirEnUnaHoja(boolean val) {
		imprimirEnUnaHoja = val;
	}

	@Override
	public String toString() {
		return "Book [autor=" + autor + ", nombre=" + nombre + ", sheets=" + sheets + ", imprimirEnUnaHoja="
				+ imprimirEnUnaHoja + "]";
	}
}
