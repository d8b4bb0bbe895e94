package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated FolioRespuesta element. Entries are nillable, so items may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfFolioRespuesta", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "folioRespuesta" })
public class ArrayOfFolioRespuesta
{

	@XmlElement(name = "FolioRespuesta", nillable = true)
	protected List<FolioRespuesta> folioRespuesta;

	/**
	 * Gets the value of the folioRespuesta property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the folioRespuesta property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getFolioRespuesta().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FolioRespuesta }
	 *
	 *
	 */
	public List<FolioRespuesta> getFolioRespuesta()
	{
		// Creates the list on first access, so the getter never returns null.
		if (folioRespuesta == null)
		{
			folioRespuesta = new ArrayList<FolioRespuesta>();
		}
		return this.folioRespuesta;
	}

}
