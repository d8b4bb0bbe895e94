/*
 * Holds the header of an inventory revaluation: its date, reference, status, folio and user, plus
 * the list of revaluation lines it groups. It has only plain accessors, so every value, the line
 * list included, is stored and returned as given.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class ReevaluacionTO implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer idReevaluacion;
	private LocalDateTime fecha;
	private String referencia;
	/**
	 * activo is an Integer and is null until set, while usuarioId is a primitive int and defaults
	 * to 0.
	 */
	private Integer activo;
	private Integer idEstatus;
	private String folio;
	private int usuarioId;
	/**
	 * Null until setPartidas is called, since nothing in the class creates an empty list.
	 */
	private List<ReevaluacionPartidaTO> partidas;
	public Integer getIdReevaluacion()
	{
		return idReevaluacion;
	}
	public void setIdReevaluacion(Integer idReevaluacion)
	{
		this.idReevaluacion = idReevaluacion;
	}
	public LocalDateTime getFecha()
	{
		return fecha;
	}
	public void setFecha(LocalDateTime fecha)
	{
		this.fecha = fecha;
	}
	public String getReferencia()
	{
		return referencia;
	}
	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}
	public List<ReevaluacionPartidaTO> getPartidas()
	{
		return partidas;
	}
	public void setPartidas(List<ReevaluacionPartidaTO> partidas)
	{
		this.partidas = partidas;
	}
	public Integer getActivo()
	{
		return activo;
	}
	public void setActivo(Integer activo)
	{
		this.activo = activo;
	}
	public Integer getIdEstatus()
	{
		return idEstatus;
	}
	public void setIdEstatus(Integer idEstatus)
	{
		this.idEstatus = idEstatus;
	}
	public String getFolio()
	{
		return folio;
	}
	public void setFolio(String folio)
	{
		this.folio = folio;
	}
	public int getUsuarioId()
	{
		return usuarioId;
	}
	public void setUsuarioId(int usuarioId)
	{
		this.usuarioId = usuarioId;
	}	
}
