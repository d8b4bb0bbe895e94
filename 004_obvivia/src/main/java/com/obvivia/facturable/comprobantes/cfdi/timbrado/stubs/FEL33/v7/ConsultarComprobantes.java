package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Request for a comprobantes query. propOrder fixes the element order on the wire, so fields must
 * not be reordered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "usuario", "password", "fechaInicial", "fechaFinal", "filaInicial" })
@XmlRootElement(name = "ConsultarComprobantes")
public class ConsultarComprobantes
{

	// Credentials are wrapped in JAXBElement so that they can be omitted or sent as nil. Callers
	// must build the element with the tempuri namespace.
	@XmlElementRef(name = "usuario", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
	protected JAXBElement<String> usuario;
	@XmlElementRef(name = "password", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
	protected JAXBElement<String> password;
	// Serialized as an xsd dateTime; a null value omits the element.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar fechaInicial;
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar fechaFinal;
	// A boxed Integer, so a null value leaves the starting row out of the request.
	protected Integer filaInicial;

	/**
	 * Gets the value of the usuario property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }
	 *         {@code >}
	 *
	 */
	public JAXBElement<String> getUsuario()
	{
		return usuario;
	}

	/**
	 * Sets the value of the usuario property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }
	 *            {@code >}
	 *
	 */
	public void setUsuario(JAXBElement<String> value)
	{
		this.usuario = value;
	}

	/**
	 * Gets the value of the password property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }
	 *         {@code >}
	 *
	 */
	public JAXBElement<String> getPassword()
	{
		return password;
	}

	/**
	 * Sets the value of the password property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }
	 *            {@code >}
	 *
	 */
	public void setPassword(JAXBElement<String> value)
	{
		this.password = value;
	}

	/**
	 * Gets the value of the fechaInicial property.
	 *
	 * @return possible object is {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getFechaInicial()
	{
		return fechaInicial;
	}

	/**
	 * Sets the value of the fechaInicial property.
	 *
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 *
	 */
	public void setFechaInicial(XMLGregorianCalendar value)
	{
		this.fechaInicial = value;
	}

	/**
	 * Gets the value of the fechaFinal property.
	 *
	 * @return possible object is {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getFechaFinal()
	{
		return fechaFinal;
	}

	/**
	 * Sets the value of the fechaFinal property.
	 *
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 *
	 */
	public void setFechaFinal(XMLGregorianCalendar value)
	{
		this.fechaFinal = value;
	}

	/**
	 * Gets the value of the filaInicial property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getFilaInicial()
	{
		return filaInicial;
	}

	/**
	 * Sets the value of the filaInicial property.
	 *
	 * @param value
	 *            allowed object is {@link Integer }
	 *
	 */
	public void setFilaInicial(Integer value)
	{
		this.filaInicial = value;
	}

}
