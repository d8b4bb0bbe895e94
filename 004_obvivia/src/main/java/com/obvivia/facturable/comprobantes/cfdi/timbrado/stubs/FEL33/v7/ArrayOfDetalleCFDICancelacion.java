package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated DetalleCFDICancelacion element. Items may be nil, so the list can
 * hold null entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDetalleCFDICancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "detalleCFDICancelacion" })
public class ArrayOfDetalleCFDICancelacion
{

	@XmlElement(name = "DetalleCFDICancelacion", nillable = true)
	protected List<DetalleCFDICancelacion> detalleCFDICancelacion;

	/**
	 * Gets the value of the detalleCFDICancelacion property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the detalleCFDICancelacion property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDetalleCFDICancelacion().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DetalleCFDICancelacion }
	 *
	 *
	 */
	public List<DetalleCFDICancelacion> getDetalleCFDICancelacion()
	{
		// Lazy creation means this getter never returns null, even when the element is absent from
		// the XML.
		if (detalleCFDICancelacion == null)
		{
			detalleCFDICancelacion = new ArrayList<DetalleCFDICancelacion>();
		}
		return this.detalleCFDICancelacion;
	}

}
