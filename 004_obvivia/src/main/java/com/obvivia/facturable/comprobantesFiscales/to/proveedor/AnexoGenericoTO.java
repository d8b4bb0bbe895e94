package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import java.time.LocalDate;

/**
 * Generic attachment of a parent record. tipoPadre names the kind of parent that idPadre refers
 * to, tipoAnexo classifies the attachment, and ruta holds its location as a string.
 */
public class AnexoGenericoTO {
	private boolean activo;
	private String comentario;
	/**
	 * fecha is date-only.
	 */
	private LocalDate fecha;
	private int id;
	/**
	 * idPadre may be null; id and idUsuario are primitive and read 0 until set.
	 */
	private Integer idPadre;
	private int idUsuario;
	private String ruta;
	private TipoAnexoGenerico tipoAnexo;
	private TipoPadreAnexoGenerico tipoPadre;

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(Integer idPadre) {
		this.idPadre = idPadre;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public TipoAnexoGenerico getTipoAnexo() {
		return tipoAnexo;
	}

	public void setTipoAnexo(TipoAnexoGenerico tipoAnexo) {
		this.tipoAnexo = tipoAnexo;
	}

	public TipoPadreAnexoGenerico getTipoPadre() {
		return tipoPadre;
	}

	public void setTipoPadre(TipoPadreAnexoGenerico tipoPadre) {
		this.tipoPadre = tipoPadre;
	}
}
