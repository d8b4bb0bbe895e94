package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root element. propOrder fixes the order of the child elements: Emisor, Receptor, Percepciones,
 * Deducciones, OtrosPagos, Incapacidades. A new element field must be listed there too, or
 * building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emisor", "receptor", "percepciones", "deducciones", "otrosPagos", "incapacidades"})
@XmlRootElement(name = "Nomina")
public class Nomina {

    // Optional: a null Emisor writes no element.
    @XmlElement(name = "Emisor")
    protected Emisor emisor;
    // required only shapes a generated schema. Nothing here stops marshalling with a null
    // Receptor; the element is then left out.
    @XmlElement(name = "Receptor", required = true)
    protected Receptor receptor;
    // Optional holders. Null leaves the element out entirely, while a non-null holder with empty
    // lists still writes an empty element.
    @XmlElement(name = "Percepciones")
    protected Percepciones percepciones;
    @XmlElement(name = "Deducciones")
    protected Deducciones deducciones;
    @XmlElement(name = "OtrosPagos")
    protected OtrosPagos otrosPagos;
    @XmlElement(name = "Incapacidades")
    protected Incapacidades incapacidades;
    // A null attribute is omitted even when marked required, so a missing value shows up only at
    // schema validation or downstream.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    // Restricted to the CTipoNomina constants. An unknown string in input XML cannot map to a
    // constant.
    @XmlAttribute(name = "TipoNomina", required = true)
    protected CTipoNomina tipoNomina;
    // XMLGregorianCalendar writes only the fields set on it. One built with year, month and day
    // alone gives a date with no time or zone part.
    @XmlAttribute(name = "FechaPago", required = true)
    protected XMLGregorianCalendar fechaPago;
    @XmlAttribute(name = "FechaInicialPago", required = true)
    protected XMLGregorianCalendar fechaInicialPago;
    @XmlAttribute(name = "FechaFinalPago", required = true)
    protected XMLGregorianCalendar fechaFinalPago;
    // BigDecimal is written in plain notation with its own scale: 15 gives "15" while 15.000 gives
    // "15.000". Set the scale you want printed before assigning.
    @XmlAttribute(name = "NumDiasPagados", required = true)
    protected BigDecimal numDiasPagados;
    // These totals are stored as given. This class does not add up the Percepcion, Deduccion or
    // OtroPago entries, so callers keep the totals in step with them.
    @XmlAttribute(name = "TotalPercepciones")
    protected BigDecimal totalPercepciones;
    @XmlAttribute(name = "TotalDeducciones")
    protected BigDecimal totalDeducciones;
    @XmlAttribute(name = "TotalOtrosPagos")
    protected BigDecimal totalOtrosPagos;

    public Emisor getEmisor() {
        return emisor;
    }

    public void setEmisor(Emisor value) {
        this.emisor = value;
    }

    public Receptor getReceptor() {
        return receptor;
    }

    public void setReceptor(Receptor value) {
        this.receptor = value;
    }

    public Percepciones getPercepciones() {
        return percepciones;
    }

    public void setPercepciones(Percepciones value) {
        this.percepciones = value;
    }

    public Deducciones getDeducciones() {
        return deducciones;
    }

    public void setDeducciones(Deducciones value) {
        this.deducciones = value;
    }

    public OtrosPagos getOtrosPagos() {
        return otrosPagos;
    }

    public void setOtrosPagos(OtrosPagos value) {
        this.otrosPagos = value;
    }

    public Incapacidades getIncapacidades() {
        return incapacidades;
    }

    public void setIncapacidades(Incapacidades value) {
        this.incapacidades = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public CTipoNomina getTipoNomina() {
        return tipoNomina;
    }

    public void setTipoNomina(CTipoNomina value) {
        this.tipoNomina = value;
    }

    public XMLGregorianCalendar getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(XMLGregorianCalendar value) {
        this.fechaPago = value;
    }

    public XMLGregorianCalendar getFechaInicialPago() {
        return fechaInicialPago;
    }

    public void setFechaInicialPago(XMLGregorianCalendar value) {
        this.fechaInicialPago = value;
    }

    public XMLGregorianCalendar getFechaFinalPago() {
        return fechaFinalPago;
    }

    public void setFechaFinalPago(XMLGregorianCalendar value) {
        this.fechaFinalPago = value;
    }

    public BigDecimal getNumDiasPagados() {
        return numDiasPagados;
    }

    public void setNumDiasPagados(BigDecimal value) {
        this.numDiasPagados = value;
    }

    public BigDecimal getTotalPercepciones() {
        return totalPercepciones;
    }

    public void setTotalPercepciones(BigDecimal value) {
        this.totalPercepciones = value;
    }

    public BigDecimal getTotalDeducciones() {
        return totalDeducciones;
    }

    public void setTotalDeducciones(BigDecimal value) {
        this.totalDeducciones = value;
    }

    public BigDecimal getTotalOtrosPagos() {
        return totalOtrosPagos;
    }

    public void setTotalOtrosPagos(BigDecimal value) {
        this.totalOtrosPagos = value;
    }

    // Anonymous nested type, written only inside Nomina and never as a root element. It must stay
    // static for JAXB.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"entidadSNCF"})
    public static class Emisor {

        // Optional; null writes no EntidadSNCF child.
        @XmlElement(name = "EntidadSNCF")
        protected EntidadSNCF entidadSNCF;
        @XmlAttribute(name = "Curp")
        protected String curp;
        @XmlAttribute(name = "RegistroPatronal")
        protected String registroPatronal;
        @XmlAttribute(name = "RfcPatronOrigen")
        protected String rfcPatronOrigen;

        public EntidadSNCF getEntidadSNCF() {
            return entidadSNCF;
        }

        public void setEntidadSNCF(EntidadSNCF value) {
            this.entidadSNCF = value;
        }

        public String getCurp() {
            return curp;
        }

        public void setCurp(String value) {
            this.curp = value;
        }

        public String getRegistroPatronal() {
            return registroPatronal;
        }

        public void setRegistroPatronal(String value) {
            this.registroPatronal = value;
        }

        public String getRfcPatronOrigen() {
            return rfcPatronOrigen;
        }

        public void setRfcPatronOrigen(String value) {
            this.rfcPatronOrigen = value;
        }

        // Attribute-only type, hence the empty propOrder.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class EntidadSNCF {

            @XmlAttribute(name = "OrigenRecurso", required = true)
            protected COrigenRecurso origenRecurso;
            // Optional amount; null omits it. Nothing here checks it against OrigenRecurso.
            @XmlAttribute(name = "MontoRecursoPropio")
            protected BigDecimal montoRecursoPropio;

            public COrigenRecurso getOrigenRecurso() {
                return origenRecurso;
            }

            public void setOrigenRecurso(COrigenRecurso value) {
                this.origenRecurso = value;
            }

            public BigDecimal getMontoRecursoPropio() {
                return montoRecursoPropio;
            }

            public void setMontoRecursoPropio(BigDecimal value) {
                this.montoRecursoPropio = value;
            }
        }
    }

    // SubContratacion is the only child element; everything else is an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"subContratacion"})
    public static class Receptor {

        // There is no setter: fill through getSubContratacion(). Entries are written in list
        // order, and an empty list writes none.
        @XmlElement(name = "SubContratacion")
        protected List<SubContratacion> subContratacion;
        @XmlAttribute(name = "Curp", required = true)
        protected String curp;
        @XmlAttribute(name = "NumSeguridadSocial")
        protected String numSeguridadSocial;
        // Optional date. Like FechaPago, only the calendar fields that are set get written.
        @XmlAttribute(name = "FechaInicioRelLaboral")
        protected XMLGregorianCalendar fechaInicioRelLaboral;
        // The XML name holds a non-ASCII letter while the field name does not. FIELD access takes
        // the name from this annotation, so the source encoding must keep it intact.
        @XmlAttribute(name = "Antigüedad")
        protected String antiguedad;
        // Plain String: any text is written as is, because no enum restricts it, unlike
        // TipoNomina.
        @XmlAttribute(name = "TipoContrato", required = true)
        protected String tipoContrato;
        @XmlAttribute(name = "Sindicalizado")
        protected String sindicalizado;
        @XmlAttribute(name = "TipoJornada")
        protected String tipoJornada;
        @XmlAttribute(name = "TipoRegimen", required = true)
        protected String tipoRegimen;
        @XmlAttribute(name = "NumEmpleado", required = true)
        protected String numEmpleado;
        @XmlAttribute(name = "Departamento")
        protected String departamento;
        @XmlAttribute(name = "Puesto")
        protected String puesto;
        @XmlAttribute(name = "RiesgoPuesto")
        protected String riesgoPuesto;
        // Required, yet a null value is still accepted and simply left out.
        @XmlAttribute(name = "PeriodicidadPago", required = true)
        protected String periodicidadPago;
        @XmlAttribute(name = "Banco")
        protected String banco;
        // BigInteger drops leading zeros: an account parsed from "0012345" holds 12345 and goes
        // out as "12345".
        @XmlAttribute(name = "CuentaBancaria")
        protected BigInteger cuentaBancaria;
        @XmlAttribute(name = "SalarioBaseCotApor")
        protected BigDecimal salarioBaseCotApor;
        @XmlAttribute(name = "SalarioDiarioIntegrado")
        protected BigDecimal salarioDiarioIntegrado;
        // Fully qualified type from the v33 package. Null omits the attribute despite required.
        @XmlAttribute(name = "ClaveEntFed", required = true)
        protected com.obvivia.facturable.comprobantes.cfdi.v33.CEstado claveEntFed;

        // Created on first call; the same live instance is returned each time and is what gets
        // marshalled.
        public List<SubContratacion> getSubContratacion() {
            if (subContratacion == null) {
                subContratacion = new ArrayList<>();
            }
            return this.subContratacion;
        }

        public String getCurp() {
            return curp;
        }

        public void setCurp(String value) {
            this.curp = value;
        }

        public String getNumSeguridadSocial() {
            return numSeguridadSocial;
        }

        public void setNumSeguridadSocial(String value) {
            this.numSeguridadSocial = value;
        }

        public XMLGregorianCalendar getFechaInicioRelLaboral() {
            return fechaInicioRelLaboral;
        }

        public void setFechaInicioRelLaboral(XMLGregorianCalendar value) {
            this.fechaInicioRelLaboral = value;
        }

        public String getAntiguedad() {
            return antiguedad;
        }

        public void setAntiguedad(String value) {
            this.antiguedad = value;
        }

        public String getTipoContrato() {
            return tipoContrato;
        }

        public void setTipoContrato(String value) {
            this.tipoContrato = value;
        }

        public String getSindicalizado() {
            return sindicalizado;
        }

        public void setSindicalizado(String value) {
            this.sindicalizado = value;
        }

        public String getTipoJornada() {
            return tipoJornada;
        }

        public void setTipoJornada(String value) {
            this.tipoJornada = value;
        }

        public String getTipoRegimen() {
            return tipoRegimen;
        }

        public void setTipoRegimen(String value) {
            this.tipoRegimen = value;
        }

        public String getNumEmpleado() {
            return numEmpleado;
        }

        public void setNumEmpleado(String value) {
            this.numEmpleado = value;
        }

        public String getDepartamento() {
            return departamento;
        }

        public void setDepartamento(String value) {
            this.departamento = value;
        }

        public String getPuesto() {
            return puesto;
        }

        public void setPuesto(String value) {
            this.puesto = value;
        }

        public String getRiesgoPuesto() {
            return riesgoPuesto;
        }

        public void setRiesgoPuesto(String value) {
            this.riesgoPuesto = value;
        }

        public String getPeriodicidadPago() {
            return periodicidadPago;
        }

        public void setPeriodicidadPago(String value) {
            this.periodicidadPago = value;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String value) {
            this.banco = value;
        }

        public BigInteger getCuentaBancaria() {
            return cuentaBancaria;
        }

        public void setCuentaBancaria(BigInteger value) {
            this.cuentaBancaria = value;
        }

        public BigDecimal getSalarioBaseCotApor() {
            return salarioBaseCotApor;
        }

        public void setSalarioBaseCotApor(BigDecimal value) {
            this.salarioBaseCotApor = value;
        }

        public BigDecimal getSalarioDiarioIntegrado() {
            return salarioDiarioIntegrado;
        }

        public void setSalarioDiarioIntegrado(BigDecimal value) {
            this.salarioDiarioIntegrado = value;
        }

        public com.obvivia.facturable.comprobantes.cfdi.v33.CEstado getClaveEntFed() {
            return claveEntFed;
        }

        public void setClaveEntFed(com.obvivia.facturable.comprobantes.cfdi.v33.CEstado value) {
            this.claveEntFed = value;
        }

        // Attribute-only nested type; each entry becomes one SubContratacion element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class SubContratacion {

            @XmlAttribute(name = "RfcLabora", required = true)
            protected String rfcLabora;
            // Written in plain notation with its own scale; nothing here bounds its range.
            @XmlAttribute(name = "PorcentajeTiempo", required = true)
            protected BigDecimal porcentajeTiempo;

            public String getRfcLabora() {
                return rfcLabora;
            }

            public void setRfcLabora(String value) {
                this.rfcLabora = value;
            }

            public BigDecimal getPorcentajeTiempo() {
                return porcentajeTiempo;
            }

            public void setPorcentajeTiempo(BigDecimal value) {
                this.porcentajeTiempo = value;
            }
        }
    }

    // Percepcion entries come first, then JubilacionPensionRetiro, then SeparacionIndemnizacion,
    // as propOrder says.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"percepcion", "jubilacionPensionRetiro", "separacionIndemnizacion"})
    public static class Percepciones {

        @XmlElement(name = "Percepcion")
        protected List<Percepcion> percepcion;
        @XmlElement(name = "JubilacionPensionRetiro")
        protected JubilacionPensionRetiro jubilacionPensionRetiro;
        @XmlElement(name = "SeparacionIndemnizacion")
        protected SeparacionIndemnizacion separacionIndemnizacion;
        // Stored, not computed: nothing in this class sums the Percepcion amounts into these
        // totals.
        @XmlAttribute(name = "TotalSueldos")
        protected BigDecimal totalSueldos;
        @XmlAttribute(name = "TotalSeparacionIndemnizacion")
        protected BigDecimal totalSeparacionIndemnizacion;
        @XmlAttribute(name = "TotalJubilacionPensionRetiro")
        protected BigDecimal totalJubilacionPensionRetiro;
        // Required totals. A zero must be set explicitly, such as BigDecimal.ZERO, because null
        // omits the attribute.
        @XmlAttribute(name = "TotalGravado", required = true)
        protected BigDecimal totalGravado;
        @XmlAttribute(name = "TotalExento", required = true)
        protected BigDecimal totalExento;

        // Created lazily; add entries to the returned list, since there is no setter.
        public List<Percepcion> getPercepcion() {
            if (percepcion == null) {
                percepcion = new ArrayList<>();
            }
            return this.percepcion;
        }

        public JubilacionPensionRetiro getJubilacionPensionRetiro() {
            return jubilacionPensionRetiro;
        }

        public void setJubilacionPensionRetiro(JubilacionPensionRetiro value) {
            this.jubilacionPensionRetiro = value;
        }

        public SeparacionIndemnizacion getSeparacionIndemnizacion() {
            return separacionIndemnizacion;
        }

        public void setSeparacionIndemnizacion(SeparacionIndemnizacion value) {
            this.separacionIndemnizacion = value;
        }

        public BigDecimal getTotalSueldos() {
            return totalSueldos;
        }

        public void setTotalSueldos(BigDecimal value) {
            this.totalSueldos = value;
        }

        public BigDecimal getTotalSeparacionIndemnizacion() {
            return totalSeparacionIndemnizacion;
        }

        public void setTotalSeparacionIndemnizacion(BigDecimal value) {
            this.totalSeparacionIndemnizacion = value;
        }

        public BigDecimal getTotalJubilacionPensionRetiro() {
            return totalJubilacionPensionRetiro;
        }

        public void setTotalJubilacionPensionRetiro(BigDecimal value) {
            this.totalJubilacionPensionRetiro = value;
        }

        public BigDecimal getTotalGravado() {
            return totalGravado;
        }

        public void setTotalGravado(BigDecimal value) {
            this.totalGravado = value;
        }

        public BigDecimal getTotalExento() {
            return totalExento;
        }

        public void setTotalExento(BigDecimal value) {
            this.totalExento = value;
        }

        // AccionesOTitulos is written before the HorasExtra entries.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"accionesOTitulos", "horasExtra"})
        public static class Percepcion {

            @XmlElement(name = "AccionesOTitulos")
            protected AccionesOTitulos accionesOTitulos;
            // Lazily created list; an empty list writes no HorasExtra elements.
            @XmlElement(name = "HorasExtra")
            protected List<HorasExtra> horasExtra;
            @XmlAttribute(name = "TipoPercepcion", required = true)
            protected String tipoPercepcion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            // Both amounts are required. Set zero rather than null to have the attribute written.
            @XmlAttribute(name = "ImporteGravado", required = true)
            protected BigDecimal importeGravado;
            @XmlAttribute(name = "ImporteExento", required = true)
            protected BigDecimal importeExento;

            public AccionesOTitulos getAccionesOTitulos() {
                return accionesOTitulos;
            }

            public void setAccionesOTitulos(AccionesOTitulos value) {
                this.accionesOTitulos = value;
            }

            public List<HorasExtra> getHorasExtra() {
                if (horasExtra == null) {
                    horasExtra = new ArrayList<>();
                }
                return this.horasExtra;
            }

            public String getTipoPercepcion() {
                return tipoPercepcion;
            }

            public void setTipoPercepcion(String value) {
                this.tipoPercepcion = value;
            }

            public String getClave() {
                return clave;
            }

            public void setClave(String value) {
                this.clave = value;
            }

            public String getConcepto() {
                return concepto;
            }

            public void setConcepto(String value) {
                this.concepto = value;
            }

            public BigDecimal getImporteGravado() {
                return importeGravado;
            }

            public void setImporteGravado(BigDecimal value) {
                this.importeGravado = value;
            }

            public BigDecimal getImporteExento() {
                return importeExento;
            }

            public void setImporteExento(BigDecimal value) {
                this.importeExento = value;
            }

            // Attribute-only; both amounts are required but are omitted when null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class AccionesOTitulos {

                @XmlAttribute(name = "ValorMercado", required = true)
                protected BigDecimal valorMercado;
                @XmlAttribute(name = "PrecioAlOtorgarse", required = true)
                protected BigDecimal precioAlOtorgarse;

                public BigDecimal getValorMercado() {
                    return valorMercado;
                }

                public void setValorMercado(BigDecimal value) {
                    this.valorMercado = value;
                }

                public BigDecimal getPrecioAlOtorgarse() {
                    return precioAlOtorgarse;
                }

                public void setPrecioAlOtorgarse(BigDecimal value) {
                    this.precioAlOtorgarse = value;
                }
            }

            // Attribute-only. It has an attribute with the same name as the element, which is
            // allowed because elements and attributes do not clash.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class HorasExtra {

                // Primitive ints are never null, so Dias and HorasExtra are always written, as 0
                // when never set.
                @XmlAttribute(name = "Dias", required = true)
                protected int dias;
                @XmlAttribute(name = "TipoHoras", required = true)
                protected String tipoHoras;
                @XmlAttribute(name = "HorasExtra", required = true)
                protected int horasExtra;
                @XmlAttribute(name = "ImportePagado", required = true)
                protected BigDecimal importePagado;

                public int getDias() {
                    return dias;
                }

                public void setDias(int value) {
                    this.dias = value;
                }

                public String getTipoHoras() {
                    return tipoHoras;
                }

                public void setTipoHoras(String value) {
                    this.tipoHoras = value;
                }

                public int getHorasExtra() {
                    return horasExtra;
                }

                public void setHorasExtra(int value) {
                    this.horasExtra = value;
                }

                public BigDecimal getImportePagado() {
                    return importePagado;
                }

                public void setImportePagado(BigDecimal value) {
                    this.importePagado = value;
                }
            }
        }

        // Attribute-only. The three optional amounts vanish when null, and the two required ones
        // do too, since nothing enforces required here.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class JubilacionPensionRetiro {

            @XmlAttribute(name = "TotalUnaExhibicion")
            protected BigDecimal totalUnaExhibicion;
            @XmlAttribute(name = "TotalParcialidad")
            protected BigDecimal totalParcialidad;
            @XmlAttribute(name = "MontoDiario")
            protected BigDecimal montoDiario;
            @XmlAttribute(name = "IngresoAcumulable", required = true)
            protected BigDecimal ingresoAcumulable;
            @XmlAttribute(name = "IngresoNoAcumulable", required = true)
            protected BigDecimal ingresoNoAcumulable;

            public BigDecimal getTotalUnaExhibicion() {
                return totalUnaExhibicion;
            }

            public void setTotalUnaExhibicion(BigDecimal value) {
                this.totalUnaExhibicion = value;
            }

            public BigDecimal getTotalParcialidad() {
                return totalParcialidad;
            }

            public void setTotalParcialidad(BigDecimal value) {
                this.totalParcialidad = value;
            }

            public BigDecimal getMontoDiario() {
                return montoDiario;
            }

            public void setMontoDiario(BigDecimal value) {
                this.montoDiario = value;
            }

            public BigDecimal getIngresoAcumulable() {
                return ingresoAcumulable;
            }

            public void setIngresoAcumulable(BigDecimal value) {
                this.ingresoAcumulable = value;
            }

            public BigDecimal getIngresoNoAcumulable() {
                return ingresoNoAcumulable;
            }

            public void setIngresoNoAcumulable(BigDecimal value) {
                this.ingresoNoAcumulable = value;
            }
        }

        // Attribute-only type; its fields map one to one to attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class SeparacionIndemnizacion {

            @XmlAttribute(name = "TotalPagado", required = true)
            protected BigDecimal totalPagado;
            // The XML name holds a non-ASCII letter while the field is ASCII. As an int it is
            // always written, as 0 if never set.
            @XmlAttribute(name = "NumAñosServicio", required = true)
            protected int numAniosServicio;
            @XmlAttribute(name = "UltimoSueldoMensOrd", required = true)
            protected BigDecimal ultimoSueldoMensOrd;
            @XmlAttribute(name = "IngresoAcumulable", required = true)
            protected BigDecimal ingresoAcumulable;
            @XmlAttribute(name = "IngresoNoAcumulable", required = true)
            protected BigDecimal ingresoNoAcumulable;

            public BigDecimal getTotalPagado() {
                return totalPagado;
            }

            public void setTotalPagado(BigDecimal value) {
                this.totalPagado = value;
            }

            public int getNumAniosServicio() {
                return numAniosServicio;
            }

            public void setNumAniosServicio(int value) {
                this.numAniosServicio = value;
            }

            public BigDecimal getUltimoSueldoMensOrd() {
                return ultimoSueldoMensOrd;
            }

            public void setUltimoSueldoMensOrd(BigDecimal value) {
                this.ultimoSueldoMensOrd = value;
            }

            public BigDecimal getIngresoAcumulable() {
                return ingresoAcumulable;
            }

            public void setIngresoAcumulable(BigDecimal value) {
                this.ingresoAcumulable = value;
            }

            public BigDecimal getIngresoNoAcumulable() {
                return ingresoNoAcumulable;
            }

            public void setIngresoNoAcumulable(BigDecimal value) {
                this.ingresoNoAcumulable = value;
            }
        }
    }

    // A list of Deduccion entries plus two optional totals that are stored as given.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"deduccion"})
    public static class Deducciones {

        @XmlElement(name = "Deduccion")
        protected List<Deduccion> deduccion;
        // Not derived from the Deduccion entries anywhere in this class. Callers keep the two
        // consistent.
        @XmlAttribute(name = "TotalOtrasDeducciones")
        protected BigDecimal totalOtrasDeducciones;
        @XmlAttribute(name = "TotalImpuestosRetenidos")
        protected BigDecimal totalImpuestosRetenidos;

        // Live list, created on first call; there is no setter.
        public List<Deduccion> getDeduccion() {
            if (deduccion == null) {
                deduccion = new ArrayList<>();
            }
            return this.deduccion;
        }

        public BigDecimal getTotalOtrasDeducciones() {
            return totalOtrasDeducciones;
        }

        public void setTotalOtrasDeducciones(BigDecimal value) {
            this.totalOtrasDeducciones = value;
        }

        public BigDecimal getTotalImpuestosRetenidos() {
            return totalImpuestosRetenidos;
        }

        public void setTotalImpuestosRetenidos(BigDecimal value) {
            this.totalImpuestosRetenidos = value;
        }

        // Attribute-only; all four attributes are required but are left out when null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Deduccion {

            @XmlAttribute(name = "TipoDeduccion", required = true)
            protected String tipoDeduccion;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public String getTipoDeduccion() {
                return tipoDeduccion;
            }

            public void setTipoDeduccion(String value) {
                this.tipoDeduccion = value;
            }

            public String getClave() {
                return clave;
            }

            public void setClave(String value) {
                this.clave = value;
            }

            public String getConcepto() {
                return concepto;
            }

            public void setConcepto(String value) {
                this.concepto = value;
            }

            public BigDecimal getImporte() {
                return importe;
            }

            public void setImporte(BigDecimal value) {
                this.importe = value;
            }
        }
    }

    // Holds only a list, no attributes. A non-null OtrosPagos with no entries writes an empty
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"otroPago"})
    public static class OtrosPagos {

        @XmlElement(name = "OtroPago")
        protected List<OtroPago> otroPago;

        public List<OtroPago> getOtroPago() {
            if (otroPago == null) {
                otroPago = new ArrayList<>();
            }
            return this.otroPago;
        }

        // SubsidioAlEmpleo is written before CompensacionSaldosAFavor. Both are optional and left
        // out when null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"subsidioAlEmpleo", "compensacionSaldosAFavor"})
        public static class OtroPago {

            @XmlElement(name = "SubsidioAlEmpleo")
            protected SubsidioAlEmpleo subsidioAlEmpleo;
            @XmlElement(name = "CompensacionSaldosAFavor")
            protected CompensacionSaldosAFavor compensacionSaldosAFavor;
            @XmlAttribute(name = "TipoOtroPago", required = true)
            protected String tipoOtroPago;
            @XmlAttribute(name = "Clave", required = true)
            protected String clave;
            @XmlAttribute(name = "Concepto", required = true)
            protected String concepto;
            @XmlAttribute(name = "Importe", required = true)
            protected BigDecimal importe;

            public SubsidioAlEmpleo getSubsidioAlEmpleo() {
                return subsidioAlEmpleo;
            }

            public void setSubsidioAlEmpleo(SubsidioAlEmpleo value) {
                this.subsidioAlEmpleo = value;
            }

            public CompensacionSaldosAFavor getCompensacionSaldosAFavor() {
                return compensacionSaldosAFavor;
            }

            public void setCompensacionSaldosAFavor(CompensacionSaldosAFavor value) {
                this.compensacionSaldosAFavor = value;
            }

            public String getTipoOtroPago() {
                return tipoOtroPago;
            }

            public void setTipoOtroPago(String value) {
                this.tipoOtroPago = value;
            }

            public String getClave() {
                return clave;
            }

            public void setClave(String value) {
                this.clave = value;
            }

            public String getConcepto() {
                return concepto;
            }

            public void setConcepto(String value) {
                this.concepto = value;
            }

            public BigDecimal getImporte() {
                return importe;
            }

            public void setImporte(BigDecimal value) {
                this.importe = value;
            }

            // Attribute-only; it carries a single amount.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class SubsidioAlEmpleo {

                @XmlAttribute(name = "SubsidioCausado", required = true)
                protected BigDecimal subsidioCausado;

                public BigDecimal getSubsidioCausado() {
                    return subsidioCausado;
                }

                public void setSubsidioCausado(BigDecimal value) {
                    this.subsidioCausado = value;
                }
            }

            // Attribute-only. Its two BigDecimal fields omit their attributes when null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class CompensacionSaldosAFavor {

                @XmlAttribute(name = "SaldoAFavor", required = true)
                protected BigDecimal saldoAFavor;
                // The XML name holds a non-ASCII letter. A short holds at most 32767 and is always
                // written, as 0 if never set.
                @XmlAttribute(name = "Año", required = true)
                protected short anio;
                @XmlAttribute(name = "RemanenteSalFav", required = true)
                protected BigDecimal remanenteSalFav;

                public BigDecimal getSaldoAFavor() {
                    return saldoAFavor;
                }

                public void setSaldoAFavor(BigDecimal value) {
                    this.saldoAFavor = value;
                }

                public short getAnio() {
                    return anio;
                }

                public void setAnio(short value) {
                    this.anio = value;
                }

                public BigDecimal getRemanenteSalFav() {
                    return remanenteSalFav;
                }

                public void setRemanenteSalFav(BigDecimal value) {
                    this.remanenteSalFav = value;
                }
            }
        }
    }

    // Holds only a list. A non-null holder with no entries writes an empty element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"incapacidad"})
    public static class Incapacidades {

        @XmlElement(name = "Incapacidad")
        protected List<Incapacidad> incapacidad;

        public List<Incapacidad> getIncapacidad() {
            if (incapacidad == null) {
                incapacidad = new ArrayList<>();
            }
            return this.incapacidad;
        }

        // Attribute-only; one element per Incapacidad entry.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class Incapacidad {

            // Primitive int, so DiasIncapacidad is always written, as 0 if never set.
            @XmlAttribute(name = "DiasIncapacidad", required = true)
            protected int diasIncapacidad;
            @XmlAttribute(name = "TipoIncapacidad", required = true)
            protected String tipoIncapacidad;
            // Optional amount; null omits the attribute.
            @XmlAttribute(name = "ImporteMonetario")
            protected BigDecimal importeMonetario;

            public int getDiasIncapacidad() {
                return diasIncapacidad;
            }

            public void setDiasIncapacidad(int value) {
                this.diasIncapacidad = value;
            }

            public String getTipoIncapacidad() {
                return tipoIncapacidad;
            }

            public void setTipoIncapacidad(String value) {
                this.tipoIncapacidad = value;
            }

            public BigDecimal getImporteMonetario() {
                return importeMonetario;
            }

            public void setImporteMonetario(BigDecimal value) {
                this.importeMonetario = value;
            }
        }
    }
}
