package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import java.io.Serializable;
import java.time.LocalDate;

/**
 * id starts at 0, not null, while usuarioId is a primitive that also starts at 0. A fresh instance
 * therefore cannot be told from id 0 by a null check.
 */
public class Colaborador implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo;
	private String apellidoPaterno;
	private String apellidoMaterno;
	private String nombre;
	private String puesto;
	private String rfc;
	private String curp;
	/**
	 * Never null unless setDireccion(null) is called. Callers may write into the returned address
	 * directly.
	 */
	private DireccionDTO direccion = new DireccionDTO();
	/**
	 * LocalDate is immutable, so returning the stored instance is safe.
	 */
	private LocalDate fechaNacimiento;
	private int usuarioId;
	private Integer id = 0;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getApellidoPaterno() {
		return apellidoPaterno;
	}

	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}

	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPuesto() {
		return puesto;
	}

	public void setPuesto(String puesto) {
		this.puesto = puesto;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public DireccionDTO getDireccion() {
		return direccion;
	}

	public void setDireccion(DireccionDTO direccion) {
		this.direccion = direccion;
	}

	public LocalDate getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(LocalDate fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
