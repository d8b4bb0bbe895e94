package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for related comprobantes. The result element is optional, so the getter can
 * return null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "consultarComprobantesRelacionadosResult" })
@XmlRootElement(name = "ConsultarComprobantesRelacionadosResponse")
public class ConsultarComprobantesRelacionadosResponse
{

	// Optional element in the tempuri namespace. Callers must check both the wrapper and its value
	// for null.
	@XmlElementRef(name = "ConsultarComprobantesRelacionadosResult", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
	protected JAXBElement<RespuestaRelacionados> consultarComprobantesRelacionadosResult;

	/**
	 * Gets the value of the consultarComprobantesRelacionadosResult property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}
	 *         {@link RespuestaRelacionados }{@code >}
	 *
	 */
	public JAXBElement<RespuestaRelacionados> getConsultarComprobantesRelacionadosResult()
	{
		return consultarComprobantesRelacionadosResult;
	}

	/**
	 * Sets the value of the consultarComprobantesRelacionadosResult property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}
	 *            {@link RespuestaRelacionados }{@code >}
	 *
	 */
	public void setConsultarComprobantesRelacionadosResult(JAXBElement<RespuestaRelacionados> value)
	{
		this.consultarComprobantesRelacionadosResult = value;
	}

}
