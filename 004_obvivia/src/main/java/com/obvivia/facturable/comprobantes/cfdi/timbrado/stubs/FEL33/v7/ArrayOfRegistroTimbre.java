package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated RegistroTimbre element. Entries are nillable and may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRegistroTimbre", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "registroTimbre" })
public class ArrayOfRegistroTimbre
{

	@XmlElement(name = "RegistroTimbre", nillable = true)
	protected List<RegistroTimbre> registroTimbre;

	/**
	 * Gets the value of the registroTimbre property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the registroTimbre property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getRegistroTimbre().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RegistroTimbre }
	 *
	 *
	 */
	public List<RegistroTimbre> getRegistroTimbre()
	{
		// Lazily created, so an empty response still gives an empty, mutable list.
		if (registroTimbre == null)
		{
			registroTimbre = new ArrayList<RegistroTimbre>();
		}
		return this.registroTimbre;
	}

}
