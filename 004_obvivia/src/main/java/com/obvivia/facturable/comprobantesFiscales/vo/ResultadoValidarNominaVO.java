package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.io.ValidacionNominaVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outcome of a nómina validation: an overall flag, a message, and the individual validation
 * entries.
 */
public class ResultadoValidarNominaVO implements Serializable
{
	private static final long				serialVersionUID	= 7241996674957627034L;

	/**
	 * Boxed, so it is null until set; unboxing it unchecked fails.
	 */
	private Boolean							valida;
	private String							mensaje;

	/**
	 * Null until set, not an empty list.
	 */
	private ArrayList<ValidacionNominaVO>	validaciones;

	/**
	 * @return the valida
	 */
	public Boolean getValida()
	{
		return valida;
	}

	/**
	 * @param valida
	 *            the valida to set
	 */
	public void setValida(Boolean valida)
	{
		this.valida = valida;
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
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "ResultadoValidarNominaVO [valida=" + valida + ", mensaje=" + mensaje + ", validaciones=" + validaciones + "]";
	}
}
