/*
 * Carries one asynchronous report request as a serializable bean: its uuid, a timestamp, the
 * report id, parameters kept as a single string, a processing status and the output file value.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusReporteAsincrono;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ReporteAsincronoTO  implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String getUuid()
	{
		return uuid;
	}
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}
	/**
	 * Nothing here generates or checks the uuid; it is stored as given.
	 */
	private String uuid;
	private LocalDateTime fecha;
	private int idReporte;
	/**
	 * Parameters travel as one opaque string, and this class neither parses nor validates them.
	 */
	private String parametros;
	/**
	 * Stays null until a status is assigned.
	 */
	private EstatusReporteAsincrono estatus;
	private String archivoSalida;
	public int getIdReporte()
	{
		return idReporte;
	}
	public void setIdReporte(int idReporte)
	{
		this.idReporte = idReporte;
	}
	public String getParametros()
	{
		return parametros;
	}
	public void setParametros(String parametros)
	{
		this.parametros = parametros;
	}
	public EstatusReporteAsincrono getEstatus()
	{
		return estatus;
	}
	public void setEstatus(EstatusReporteAsincrono estatus)
	{
		this.estatus = estatus;
	}
	public LocalDateTime getFecha()
	{
		return fecha;
	}
	public void setFecha(LocalDateTime fecha)
	{
		this.fecha = fecha;
	}
	public String getArchivoSalida()
	{
		return archivoSalida;
	}
	public void setArchivoSalida(String archivoSalida)
	{
		this.archivoSalida = archivoSalida;
	}
	/**
	 * Shows a null status id when estatus has not been set yet.
	 */
	@Override
	public String toString()
	{
		return "ReporteAsincronoTO{" +
				"uuid=" + uuid +
				", idReporte=" + idReporte +
				", fecha=" + fecha +
				", idEstatus=" + (estatus == null ? null : estatus.getId()) +
				", parametros=" + parametros +
				", archivoSalida= " + archivoSalida +
				'}';
	}

}
