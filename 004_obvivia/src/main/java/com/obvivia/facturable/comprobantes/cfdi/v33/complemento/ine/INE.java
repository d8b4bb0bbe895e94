package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the complement. FIELD access makes JAXB read the fields directly, so XML names
 * come from the field annotations, not from the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"entidad"})
@XmlRootElement(name = "INE")
public class INE {

    // There is no setter: callers add to the live list from getEntidad(). An empty list writes no
    // Entidad elements.
    @XmlElement(name = "Entidad")
    protected List<Entidad> entidad;
    // JAXB does not check required when marshalling unless a schema is set on the marshaller; a
    // null value is simply left out.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "TipoProceso", required = true)
    protected TTipoProc tipoProceso;
    @XmlAttribute(name = "TipoComite")
    protected TTipoComite tipoComite;
    // Boxed so it can be absent: null writes no IdContabilidad attribute, unlike the primitive int
    // in Contabilidad.
    @XmlAttribute(name = "IdContabilidad")
    protected Integer idContabilidad;

    // Creates the list on first call and always returns that same instance, so its contents are
    // what get marshalled.
    public List<Entidad> getEntidad() {
        if (entidad == null) {
            entidad = new ArrayList<>();
        }
        return this.entidad;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public TTipoProc getTipoProceso() {
        return tipoProceso;
    }

    public void setTipoProceso(TTipoProc value) {
        this.tipoProceso = value;
    }

    public TTipoComite getTipoComite() {
        return tipoComite;
    }

    public void setTipoComite(TTipoComite value) {
        this.tipoComite = value;
    }

    public Integer getIdContabilidad() {
        return idContabilidad;
    }

    public void setIdContabilidad(Integer value) {
        this.idContabilidad = value;
    }

    // Anonymous nested type, written only inside INE. It must stay static so JAXB can create it
    // through the no-arg constructor.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"contabilidad"})
    public static class Entidad {

        @XmlElement(name = "Contabilidad")
        protected List<Contabilidad> contabilidad;
        @XmlAttribute(name = "ClaveEntidad", required = true)
        protected TClaveEntidad claveEntidad;
        @XmlAttribute(name = "Ambito")
        protected TAmbito ambito;

        public List<Contabilidad> getContabilidad() {
            if (contabilidad == null) {
                contabilidad = new ArrayList<>();
            }
            return this.contabilidad;
        }

        public TClaveEntidad getClaveEntidad() {
            return claveEntidad;
        }

        public void setClaveEntidad(TClaveEntidad value) {
            this.claveEntidad = value;
        }

        public TAmbito getAmbito() {
            return ambito;
        }

        public void setAmbito(TAmbito value) {
            this.ambito = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Contabilidad {

            // Primitive int, never null, so IdContabilidad is always written, as 0 if never set.
            @XmlAttribute(name = "IdContabilidad", required = true)
            protected int idContabilidad;

            public int getIdContabilidad() {
                return idContabilidad;
            }

            public void setIdContabilidad(int value) {
                this.idContabilidad = value;
            }
        }
    }
}
