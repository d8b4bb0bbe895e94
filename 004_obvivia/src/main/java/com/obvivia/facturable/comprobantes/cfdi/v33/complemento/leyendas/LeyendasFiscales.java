package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element. Leyenda entries are written as child elements in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"leyenda"})
@XmlRootElement(name = "LeyendasFiscales")
public class LeyendasFiscales {

    // There is no setter: add through getLeyenda(). An empty list writes no Leyenda elements.
    @XmlElement(name = "Leyenda")
    protected List<Leyenda> leyenda;
    @XmlAttribute(name = "Version", required = true)
    protected String version;

    public List<Leyenda> getLeyenda() {
        if (leyenda == null) {
            leyenda = new ArrayList<>();
        }
        return this.leyenda;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // Attribute-only type, hence the empty propOrder. It must stay static so JAXB can create it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class Leyenda {

        // Optional attributes: a null value writes nothing.
        @XmlAttribute(name = "DisposicionFiscal")
        protected String disposicionFiscal;
        @XmlAttribute(name = "Norma")
        protected String norma;
        // required is not enforced when marshalling without a schema; a null value is still just
        // omitted.
        @XmlAttribute(name = "TextoLeyenda", required = true)
        protected String textoLeyenda;

        public String getDisposicionFiscal() {
            return disposicionFiscal;
        }

        public void setDisposicionFiscal(String value) {
            this.disposicionFiscal = value;
        }

        public String getNorma() {
            return norma;
        }

        public void setNorma(String value) {
            this.norma = value;
        }

        public String getTextoLeyenda() {
            return textoLeyenda;
        }

        public void setTextoLeyenda(String value) {
            this.textoLeyenda = value;
        }
    }
}
