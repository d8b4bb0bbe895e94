package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.io.ValidacionNominaVO;
import com.obvivia.facturable.nomina.to.LogNominaTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a nómina generation; the three Boolean flags tell the caller which of mensaje,
 * validaciones or logs to present.
 */
public class ResultadoGenerarNominaVO implements Serializable
{
	private static final long				serialVersionUID		= 7174165977327548340L;

	/**
	 * Flags default to false, not null, so unboxing them right after construction is safe unless a
	 * setter passes null.
	 */
	private Boolean							mostrarSoloMensaje		= false;
	private Boolean							mostrarValidaciones		= false;
	private Boolean							mostrarLogs				= false;
	private String							mensaje;
	private String 							ruta;
	/**
	 * Lists start null, not empty; the caller must check before iterating.
	 */
	private ArrayList<ValidacionNominaVO>	validaciones;
	private ArrayList<LogNominaTO>			logs;

	/**
	 * @return the mostrarSoloMensaje
	 */
	public Boolean getMostrarSoloMensaje()
	{
		return mostrarSoloMensaje;
	}

	/**
	 * @param mostrarSoloMensaje
	 *            the mostrarSoloMensaje to set
	 */
	public void setMostrarSoloMensaje(Boolean mostrarSoloMensaje)
	{
		this.mostrarSoloMensaje = mostrarSoloMensaje;
	}

	/**
	 * @return the mostrarValidaciones
	 */
	public Boolean getMostrarValidaciones()
	{
		return mostrarValidaciones;
	}

	/**
	 * @param mostrarValidaciones
	 *            the mostrarValidaciones to set
	 */
	public void setMostrarValidaciones(Boolean mostrarValidaciones)
	{
		this.mostrarValidaciones = mostrarValidaciones;
	}

	/**
	 * @return the mostrarLogs
	 */
	public Boolean getMostrarLogs()
	{
		return mostrarLogs;
	}

	/**
	 * @param mostrarLogs
	 *            the mostrarLogs to set
	 */
	public void setMostrarLogs(Boolean mostrarLogs)
	{
		this.mostrarLogs = mostrarLogs;
	}

	/**
	 * @return the mensaje
	 */
	public String getMensaje()
	{
		return mensaje;
	}

	/**
	 * @param mensaje
	 *            the mensaje to set
	 */
	public void setMensaje(String mensaje)
	{
		this.mensaje = mensaje;
	}

	/**
	 * @return the ruta
	 */
	public String getRuta()
	{
		return ruta;
	}

	/**
	 * @param ruta
	 *            the ruta to set
	 */
	public void setRuta(String ruta)
	{
		this.ruta = ruta;
	}

	/**
	 * @return the validaciones
	 */
	public ArrayList<ValidacionNominaVO> getValidaciones()
	{
		return validaciones;
	}

	/**
	 * @param validaciones
	 *            the validaciones to set
	 */
	public void setValidaciones(ArrayList<ValidacionNominaVO> validaciones)
	{
		this.validaciones = validaciones;
	}

	/**
	 * @return the logs
	 */
	public ArrayList<LogNominaTO> getLogs()
	{
		return logs;
	}

	/**
	 * @param logs
	 *            the logs to set
	 */
	public void setLogs(ArrayList<LogNominaTO> logs)
	{
		this.logs = logs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Prints every element of validaciones and logs, so output grows with list size.
		return "ResultadoGenerarNominaVO [mostrarSoloMensaje=" + mostrarSoloMensaje + ", mostrarValidaciones="
				+ mostrarValidaciones + ", mostrarLogs=" + mostrarLogs + ", mensaje=" + mensaje + ", ruta=" + ruta
				+ ", validaciones=" + validaciones + ", logs=" + logs + "]";
	}

}
