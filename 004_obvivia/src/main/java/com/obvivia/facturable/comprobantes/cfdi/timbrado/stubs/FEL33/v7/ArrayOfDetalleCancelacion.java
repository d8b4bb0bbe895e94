package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB wrapper for a repeated DetalleCancelacion element. Entries are nillable, so null items are
 * possible.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDetalleCancelacion", namespace = "http://schemas.datacontract.org/2004/07/TES.TFD.V33.Negocios", propOrder = { "detalleCancelacion" })
public class ArrayOfDetalleCancelacion
{

	@XmlElement(name = "DetalleCancelacion", nillable = true)
	protected List<DetalleCancelacion> detalleCancelacion;

	/**
	 * Gets the value of the detalleCancelacion property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the detalleCancelacion property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDetalleCancelacion().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DetalleCancelacion }
	 *
	 *
	 */
	public List<DetalleCancelacion> getDetalleCancelacion()
	{
		// Lazy creation ensures callers always get a non-null, mutable list.
		if (detalleCancelacion == null)
		{
			detalleCancelacion = new ArrayList<DetalleCancelacion>();
		}
		return this.detalleCancelacion;
	}

}
