package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of strings as the FEL service serializes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfstring", namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays", propOrder = {"string"})
public class ArrayOfstring {

    // nillable lets a null entry be written as an xsi:nil element instead of being dropped.
    @XmlElement(nillable = true, namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays")
    protected List<String> string;

    // The list is created on first access, so this never returns null. Callers add to the returned
    // list, since there is no setter.
    public List<String> getString() {
        if (string == null) {
            string = new ArrayList<>();
        }
        return this.string;
    }
}
