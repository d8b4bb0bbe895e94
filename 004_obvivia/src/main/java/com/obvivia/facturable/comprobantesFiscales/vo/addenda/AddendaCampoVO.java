package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Kept for serialized data; the Jackson-mapped classes in this package carry the addenda
 * structure.
 */
@Deprecated
public class AddendaCampoVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nombre logicoasoignado del Campo
	 */
	private String nombre;
	/**
	 * Valor del campo
	 */
	private ArrayList<AddendaPropiedadVO> propiedades;
	/**
	 * Cuando el  campo llega a contener dependencias se podra asignar en este areglo
	 */
	private ArrayList<AddendaCampoVO> dependencias;

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the propiedades
	 */
	public ArrayList<AddendaPropiedadVO> getPropiedades() {
		return propiedades;
	}

	/**
	 * @param propiedades
	 *            the propiedades to set
	 */
	public void setPropiedades(ArrayList<AddendaPropiedadVO> propiedades) {
		this.propiedades = propiedades;
	}

	/**
	 * @return the dependencias
	 */
	public ArrayList<AddendaCampoVO> getDependencias() {
		return dependencias;
	}

	/**
	 * @param dependencias
	 *            the dependencias to set
	 */
	public void setDependencias(ArrayList<AddendaCampoVO> dependencias) {
		this.dependencias = dependencias;
	}

	@Override
	public String toString() {
		// Throws NullPointerException while propiedades or dependencias is still null, since
		// neither list is created when the object is built.
		return "AdendaCampoVO [nombre=" + nombre + ", propiedad=" + propiedades.toString() + ", dependencias="
				+ dependencias.toString() + "]";
	}

}
