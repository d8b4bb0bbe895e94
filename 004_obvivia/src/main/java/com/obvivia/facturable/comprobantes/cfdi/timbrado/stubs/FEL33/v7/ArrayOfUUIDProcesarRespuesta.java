package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated UUIDProcesarRespuesta element. Entries are nillable, so null items
 * may appear.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUUIDProcesarRespuesta", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "uuidProcesarRespuesta" })
public class ArrayOfUUIDProcesarRespuesta
{

	@XmlElement(name = "UUIDProcesarRespuesta", nillable = true)
	protected List<UUIDProcesarRespuesta> uuidProcesarRespuesta;

	/**
	 * Gets the value of the uuidProcesarRespuesta property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the uuidProcesarRespuesta property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getUUIDProcesarRespuesta().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link UUIDProcesarRespuesta }
	 *
	 *
	 */
	public List<UUIDProcesarRespuesta> getUUIDProcesarRespuesta()
	{
		// Lazy creation ensures the getter never returns null.
		if (uuidProcesarRespuesta == null)
		{
			uuidProcesarRespuesta = new ArrayList<UUIDProcesarRespuesta>();
		}
		return this.uuidProcesarRespuesta;
	}

}
