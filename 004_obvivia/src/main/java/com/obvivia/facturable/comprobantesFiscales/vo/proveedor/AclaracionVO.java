/*
 * Converts clarification data between AclaracionTO and this Serializable view object. Both
 * constructors that take a TO copy its scalar fields and turn its fecha into a String through
 * DateUtils.formatFecha. The four-argument constructor also stores folio, message and attachment
 * lists. toAclaracionTO goes back the other way but carries only part of the state.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionAttachmentTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionFolioTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionMensajeTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.Serializable;
import java.util.List;

public class AclaracionVO implements Serializable {

	private static final long serialVersionUID = -7274590494762986594L;
	private Integer idAclaracion;
	private Integer idProveedor;
	private String rfc;
	private String fecha;
	private String asunto;
	private String contenido;
	private String usuario;
	private Integer estatus;
	private String folio;
	private List<AclaracionFolioTO> folios;
	private List<AclaracionMensajeTO> mensajes;
	private List<AclaracionAttachmentTO> attachments;
	
	/**
	 * Leaves every field null, including the three lists.
	 */
	public AclaracionVO() {}
	
	/**
	 * Copies only asunto, contenido, estatus, folio, idProveedor and usuario. idAclaracion, rfc,
	 * fecha and the three lists are not set on the returned TO, so a trip from TO to VO and back
	 * loses them.
	 */
	public AclaracionTO toAclaracionTO() {
		AclaracionTO to = new AclaracionTO();
		to.setAsunto(asunto);
		to.setContenido(contenido);
		to.setEstatus(estatus);
		to.setFolio(folio);
		to.setIdProveedor(idProveedor);
		to.setUsuario(getUsuario());
		return to;
	}
	
	/**
	 * to must be non-null because it is dereferenced immediately. fecha is stored already
	 * formatted by DateUtils.formatFecha, and folios, mensajes and attachments stay null.
	 */
	public AclaracionVO(AclaracionTO to) {
		setRfc(to.getRfc());
		setIdAclaracion(to.getIdAclaracion());
		setIdProveedor(to.getIdProveedor());
		setFecha(DateUtils.formatFecha(to.getFecha()));
		setAsunto(to.getAsunto());
		setContenido(to.getContenido());
		setUsuario(to.getUsuario());
		setEstatus(to.getEstatus());
		setFolio(to.getFolio());
	}
	
	/**
	 * Repeats the single-argument constructor's field mapping, so a change to that mapping has to
	 * be made in both constructors.
	 */
	public AclaracionVO(AclaracionTO to, List<AclaracionFolioTO> folios, List<AclaracionMensajeTO> mensajes, List<AclaracionAttachmentTO> attachments) {
		setRfc(to.getRfc());
		setIdAclaracion(to.getIdAclaracion());
		setIdProveedor(to.getIdProveedor());
		setFecha(DateUtils.formatFecha(to.getFecha()));
		setAsunto(to.getAsunto());
		setContenido(to.getContenido());
		setUsuario(to.getUsuario());
		setEstatus(to.getEstatus());
		setFolio(to.getFolio());
		// The three lists are stored by reference without copying, and a null argument leaves the
		// matching field null.
		setMensajes(mensajes);
		setFolios(folios);
		setAttachments(attachments);
	}

	public Integer getIdAclaracion() {
		return idAclaracion;
	}
	public void setIdAclaracion(Integer idAclaracion) {
		this.idAclaracion = idAclaracion;
	}
	public Integer getIdProveedor() {
		return idProveedor;
	}
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getAsunto() {
		return asunto;
	}
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}
	public String getContenido() {
		return contenido;
	}
	public void setContenido(String contenido) {
		this.contenido = contenido;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public List<AclaracionFolioTO> getFolios() {
		return folios;
	}
	public void setFolios(List<AclaracionFolioTO> folios) {
		this.folios = folios;
	}

	public List<AclaracionMensajeTO> getMensajes() {
		return mensajes;
	}

	public void setMensajes(List<AclaracionMensajeTO> mensajes) {
		this.mensajes = mensajes;
	}

	public List<AclaracionAttachmentTO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AclaracionAttachmentTO> attachments) {
		this.attachments = attachments;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
}
