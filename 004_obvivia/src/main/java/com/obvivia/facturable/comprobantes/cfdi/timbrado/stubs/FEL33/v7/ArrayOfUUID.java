package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated UUID element of this schema's own UUID type, not java.util.UUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUUID", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "uuid" })
public class ArrayOfUUID
{

	@XmlElement(name = "UUID", nillable = true)
	protected List<UUID> uuid;

	/**
	 * Gets the value of the uuid property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the uuid property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getUUID().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link UUID }
	 *
	 *
	 */
	public List<UUID> getUUID()
	{
		// Lazy creation guarantees a non-null list for callers that add to it directly.
		if (uuid == null)
		{
			uuid = new ArrayList<UUID>();
		}
		return this.uuid;
	}

}
