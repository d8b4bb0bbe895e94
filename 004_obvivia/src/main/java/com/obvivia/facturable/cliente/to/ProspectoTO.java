package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import java.time.LocalDateTime;
import java.util.List;

public class ProspectoTO {

	private List<ContactoTO> contactos;
	private LocalDateTime fechaAlta;
	private String codigo;
	/**
	 * Both idProspecto and id exist as separate fields. toClienteEdicion copies neither, so the
	 * resulting client keeps no link to the prospect.
	 */
	private int idProspecto;
	private String nombre;
	private String rfc;
	private int idFuente;
	private int idMunicipio;
	private int idGiro;
	private int idVendedor;
	private EstatusProspecto estatus;
	private String telefono;
	private String celular;
	private String email;
	private String calle;
	private String numExterior;
	private String numInterior;
	private String colonia;
	private String codigoPostal;
	private String comentarios;
	private int id;
	private LocalDateTime fechaConversion;
	/**
	 * Primitive, so it starts false. toClienteEdicion ignores it.
	 */
	private boolean activo;

	public List<ContactoTO> getContactos() {
		return contactos;
	}

	public void setContactos(List<ContactoTO> contactos) {
		this.contactos = contactos;
	}

	public LocalDateTime getFechaAlta() {
		return fechaAlta;
	}

	public void setFechaAlta(LocalDateTime fechaAlta) {
		this.fechaAlta = fechaAlta;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int getIdProspecto() {
		return idProspecto;
	}

	public void setIdProspecto(int idProspecto) {
		this.idProspecto = idProspecto;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public int getIdFuente() {
		return idFuente;
	}

	public void setIdFuente(int idFuente) {
		this.idFuente = idFuente;
	}

	public int getIdMunicipio() {
		return idMunicipio;
	}

	public void setIdMunicipio(int idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	public int getIdGiro() {
		return idGiro;
	}

	public void setIdGiro(int idGiro) {
		this.idGiro = idGiro;
	}

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public EstatusProspecto getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusProspecto estatus) {
		this.estatus = estatus;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getNumExterior() {
		return numExterior;
	}

	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}

	public String getNumInterior() {
		return numInterior;
	}

	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LocalDateTime getFechaConversion() {
		return fechaConversion;
	}

	public void setFechaConversion(LocalDateTime fechaConversion) {
		this.fechaConversion = fechaConversion;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * The client that this prospect becomes when it is converted.
	 */
	public ClienteEdicionVO toClienteEdicion() {
		// No client id is set on the result. idFuente, idVendedor, idMunicipio, estatus,
		// comentarios and the dates are not carried over either.
		ClienteEdicionVO vo = new ClienteEdicionVO();
		vo.setRazonSocial(nombre);
		vo.setRfc(rfc);
		vo.setCodigo(codigo);
		vo.setGiroId(idGiro);
		vo.setContactos(contactos);
		// The result is always active, whatever this prospect's own activo value is.
		vo.setActivo(true);
		// A new DireccionDTO is built on every call, so editing the returned address does not
		// change this prospect's fields.
		DireccionDTO d = new DireccionDTO();
		d.setCalle(calle);
		d.setNumExterior(numExterior);
		d.setNumInterior(numInterior);
		d.setColonia(colonia);
		d.setCodigoPostal(codigoPostal);
		// The single telefono field maps to telefono1 and celular maps to telefono2.
		d.setTelefono1(telefono);
		d.setTelefono2(celular);
		d.setEmail(email);
		vo.setDireccion(d);
		return vo;
	}
}
