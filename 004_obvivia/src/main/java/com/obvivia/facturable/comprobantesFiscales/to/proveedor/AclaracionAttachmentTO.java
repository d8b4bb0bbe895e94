package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import java.util.Date;

/**
 * Attachment of an aclaración. idAclaracion is boxed and may be null; idAttachment is a primitive
 * and reads 0 until set.
 */
public class AclaracionAttachmentTO {
	private Date fecha;
	private Integer idAclaracion;
	private int idAttachment;
	private String nombre;
	private StorageRequest ruta;
	private String usuario;

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Integer getIdAclaracion() {
		return idAclaracion;
	}

	public void setIdAclaracion(Integer idAclaracion) {
		this.idAclaracion = idAclaracion;
	}

	public int getIdAttachment() {
		return idAttachment;
	}

	public void setIdAttachment(int idAttachment) {
		this.idAttachment = idAttachment;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public StorageRequest getRuta() {
		return ruta;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
