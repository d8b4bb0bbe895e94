package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for wsCancelacionObj complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="wsCancelacionObj">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="arreglo" type="{http://cfdi.ws2.facturehoy.certus.com/}wsItemCancelacionObj" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsCancelacionObj", propOrder = { "arreglo" })
public class WsCancelacionObj {

	// Being nillable lets an entry arrive as an element marked xsi:nil. In that case the list can
	// hold null items, so callers must check each one.
	@XmlElement(nillable = true)
	protected List<WsItemCancelacionObj> arreglo;

	/**
	 * Gets the value of the arreglo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the arreglo property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getArreglo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link WsItemCancelacionObj }
	 * 
	 * 
	 */
	public List<WsItemCancelacionObj> getArreglo() {
		// The list is created lazily on first access, so this getter never returns null. An empty
		// list and an absent element both show up as an empty list.
		if (arreglo == null) {
			// The list returned is the live field, so adding to it changes what gets marshalled.
			arreglo = new ArrayList<WsItemCancelacionObj>();
		}
		return this.arreglo;
	}

}
