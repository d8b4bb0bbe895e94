package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated DetallesPaqueteCreditos element. Entries are nillable and may be
 * null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDetallesPaqueteCreditos", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "detallesPaqueteCreditos" })
public class ArrayOfDetallesPaqueteCreditos
{

	@XmlElement(name = "DetallesPaqueteCreditos", nillable = true)
	protected List<DetallesPaqueteCreditos> detallesPaqueteCreditos;

	/**
	 * Gets the value of the detallesPaqueteCreditos property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the detallesPaqueteCreditos property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDetallesPaqueteCreditos().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DetallesPaqueteCreditos }
	 *
	 *
	 */
	public List<DetallesPaqueteCreditos> getDetallesPaqueteCreditos()
	{
		// An absent element yields an empty list rather than null, so callers can iterate without
		// checks.
		if (detallesPaqueteCreditos == null)
		{
			detallesPaqueteCreditos = new ArrayList<DetallesPaqueteCreditos>();
		}
		return this.detallesPaqueteCreditos;
	}

}
