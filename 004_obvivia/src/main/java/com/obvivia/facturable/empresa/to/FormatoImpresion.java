package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import java.io.Serializable;

/**
 * A print format of one TipoFormatoImpresion, with its format held as a single string.
 */
public class FormatoImpresion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id has no default and stays null until set; activo is primitive and reads false.
	 */
	private Integer id;
	private TipoFormatoImpresion tipo;
	private String nombre;
	private String formato;
	private boolean activo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TipoFormatoImpresion getTipo() {
		return tipo;
	}

	public void setTipo(TipoFormatoImpresion tipo) {
		this.tipo = tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
