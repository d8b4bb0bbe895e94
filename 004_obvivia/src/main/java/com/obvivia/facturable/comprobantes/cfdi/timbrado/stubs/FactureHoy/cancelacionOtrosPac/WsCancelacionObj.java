package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsCancelacionObj", propOrder = {
    "arreglo"
})
public class WsCancelacionObj {

    // nillable allows a null entry to be sent as an explicit nil element instead of being dropped
    // from the list.
    @XmlElement(nillable = true)
    protected List<WsItemCancelacionObj> arreglo;

    /**
     * Gets the value of the arreglo property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the arreglo property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArreglo().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WsItemCancelacionObj }
     *
     *
     */
    public List<WsItemCancelacionObj> getArreglo() {
        // The list is created lazily, so a JAXB object read from a message without any arreglo
        // element still returns an empty list rather than null.
        if (arreglo == null) {
            arreglo = new ArrayList<WsItemCancelacionObj>();
        }
        // The live list is returned, so changes made through it are what gets marshalled; there is
        // no setter.
        return this.arreglo;
    }

}
