package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"ubicaciones", "mercancias", "figuraTransporte"})
@XmlRootElement(name = "CartaPorte")
public class CartaPorte {

    // A required element left null is simply omitted on marshal, in the same way as a required
    // attribute. It does not appear as an empty element.
    @XmlElement(name = "Ubicaciones", required = true)
    protected Ubicaciones ubicaciones;
    @XmlElement(name = "Mercancias", required = true)
    protected Mercancias mercancias;
    @XmlElement(name = "FiguraTransporte")
    protected FiguraTransporte figuraTransporte;
    // required = true only describes the schema. A null field is written as no attribute at all
    // unless a Schema is set on the marshaller for validation. Version and TranspInternac
    // therefore have to be set by the caller before marshalling.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "TranspInternac", required = true)
    protected String transpInternac;
    @XmlAttribute(name = "EntradaSalidaMerc")
    protected String entradaSalidaMerc;
    @XmlAttribute(name = "ViaEntradaSalida")
    protected String viaEntradaSalida;
    // The value is stored as given and is not summed from the DistanciaRecorrida of each
    // Ubicacion. For legs of 150 and 230, the caller sets 380 itself. A null value leaves the
    // attribute out.
    @XmlAttribute(name = "TotalDistRec")
    protected BigDecimal totalDistRec;

    // This returns null until a value is set or unmarshalled. Unlike the list getters, nothing is
    // created lazily here.
    public Ubicaciones getUbicaciones() {
        return ubicaciones;
    }

    public void setUbicaciones(Ubicaciones value) {
        this.ubicaciones = value;
    }

    public Mercancias getMercancias() {
        return mercancias;
    }

    public void setMercancias(Mercancias value) {
        this.mercancias = value;
    }

    public FiguraTransporte getFiguraTransporte() {
        return figuraTransporte;
    }

    public void setFiguraTransporte(FiguraTransporte value) {
        this.figuraTransporte = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getTranspInternac() {
        return transpInternac;
    }

    public void setTranspInternac(String value) {
        this.transpInternac = value;
    }

    public String getEntradaSalidaMerc() {
        return entradaSalidaMerc;
    }

    public void setEntradaSalidaMerc(String value) {
        this.entradaSalidaMerc = value;
    }

    public String getViaEntradaSalida() {
        return viaEntradaSalida;
    }

    public void setViaEntradaSalida(String value) {
        this.viaEntradaSalida = value;
    }

    public BigDecimal getTotalDistRec() {
        return totalDistRec;
    }

    public void setTotalDistRec(BigDecimal value) {
        this.totalDistRec = value;
    }

    // This is a wrapper element for the Ubicacion list. It has no attributes. Once it is set on
    // CartaPorte, it is written even when the list is empty.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"ubicacion"})
    public static class Ubicaciones {

        @XmlElement(name = "Ubicacion")
        protected List<Ubicacion> ubicacion;

        // The list is created on first call, so this never returns null. There is no setter, so
        // entries are added to the returned list. JAXB fills the field directly on unmarshal, and
        // this getter creates an empty list only when no Ubicacion element was present. An empty
        // list writes no Ubicacion elements, but the Ubicaciones wrapper is still written whenever
        // this object is set.
        public List<Ubicacion> getUbicacion() {
            if (ubicacion == null) {
                ubicacion = new ArrayList<>();
            }
            return this.ubicacion;
        }

        // Origen, Destino and Domicilio are all optional fields, and nothing here requires exactly
        // one of Origen and Destino to be set. Whatever is non-null is written in propOrder order:
        // Origen, Destino, then Domicilio.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"origen", "destino", "domicilio"})
        public static class Ubicacion {

            @XmlElement(name = "Origen")
            protected Origen origen;
            @XmlElement(name = "Destino")
            protected Destino destino;
            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            // This is an optional string. A null value omits the attribute.
            @XmlAttribute(name = "TipoEstacion")
            protected String tipoEstacion;
            // This is the distance for this Ubicacion only, written with its own scale. It is not
            // added into CartaPorte.TotalDistRec automatically.
            @XmlAttribute(name = "DistanciaRecorrida")
            protected BigDecimal distanciaRecorrida;

            public Origen getOrigen() {
                return origen;
            }

            public void setOrigen(Origen value) {
                this.origen = value;
            }

            public Destino getDestino() {
                return destino;
            }

            public void setDestino(Destino value) {
                this.destino = value;
            }

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getTipoEstacion() {
                return tipoEstacion;
            }

            public void setTipoEstacion(String value) {
                this.tipoEstacion = value;
            }

            public BigDecimal getDistanciaRecorrida() {
                return distanciaRecorrida;
            }

            public void setDistanciaRecorrida(BigDecimal value) {
                this.distanciaRecorrida = value;
            }

            // The class has attributes only, so the empty propOrder orders nothing. The order in
            // which attributes appear in the output is not controlled by propOrder.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Origen {

                @XmlAttribute(name = "IDOrigen")
                protected String idOrigen;
                // RFCRemitente and NumRegIdTrib are independent optional attributes. Nothing here
                // requires one or the other to be set.
                @XmlAttribute(name = "RFCRemitente")
                protected String rfcRemitente;
                @XmlAttribute(name = "NombreRemitente")
                protected String nombreRemitente;
                @XmlAttribute(name = "NumRegIdTrib")
                protected String numRegIdTrib;
                @XmlAttribute(name = "ResidenciaFiscal")
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscal;
                @XmlAttribute(name = "NumEstacion")
                protected String numEstacion;
                @XmlAttribute(name = "NombreEstacion")
                protected String nombreEstacion;
                @XmlAttribute(name = "NavegacionTrafico")
                protected String navegacionTrafico;
                // The text written is the lexical form of the calendar's defined fields.
                // Fractional seconds and a timezone offset appear only if they were set on the
                // calendar. A null value omits the attribute, even though it is marked required.
                @XmlAttribute(name = "FechaHoraSalida", required = true)
                protected XMLGregorianCalendar fechaHoraSalida;

                // The getter name differs from the field name. Because of FIELD access, JAXB uses
                // the field and its annotation, so renaming this getter does not change the XML.
                // Only the annotation name does.
                public String getIDOrigen() {
                    return idOrigen;
                }

                public void setIDOrigen(String value) {
                    this.idOrigen = value;
                }

                public String getRFCRemitente() {
                    return rfcRemitente;
                }

                public void setRFCRemitente(String value) {
                    this.rfcRemitente = value;
                }

                public String getNombreRemitente() {
                    return nombreRemitente;
                }

                public void setNombreRemitente(String value) {
                    this.nombreRemitente = value;
                }

                public String getNumRegIdTrib() {
                    return numRegIdTrib;
                }

                public void setNumRegIdTrib(String value) {
                    this.numRegIdTrib = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscal() {
                    return residenciaFiscal;
                }

                public void setResidenciaFiscal(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.residenciaFiscal = value;
                }

                public String getNumEstacion() {
                    return numEstacion;
                }

                public void setNumEstacion(String value) {
                    this.numEstacion = value;
                }

                public String getNombreEstacion() {
                    return nombreEstacion;
                }

                public void setNombreEstacion(String value) {
                    this.nombreEstacion = value;
                }

                public String getNavegacionTrafico() {
                    return navegacionTrafico;
                }

                public void setNavegacionTrafico(String value) {
                    this.navegacionTrafico = value;
                }

                // This returns the stored calendar itself, not a copy. Changing the returned
                // object changes what this Origen marshals.
                public XMLGregorianCalendar getFechaHoraSalida() {
                    return fechaHoraSalida;
                }

                public void setFechaHoraSalida(XMLGregorianCalendar value) {
                    this.fechaHoraSalida = value;
                }
            }

            // This mirrors Origen with the destination's fields. Its required date is
            // FechaHoraProgLlegada, not a departure time.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Destino {

                @XmlAttribute(name = "IDDestino")
                protected String idDestino;
                // RFCDestinatario and NumRegIdTrib are independent optional attributes. Nothing
                // here requires one or the other to be set.
                @XmlAttribute(name = "RFCDestinatario")
                protected String rfcDestinatario;
                @XmlAttribute(name = "NombreDestinatario")
                protected String nombreDestinatario;
                @XmlAttribute(name = "NumRegIdTrib")
                protected String numRegIdTrib;
                @XmlAttribute(name = "ResidenciaFiscal")
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscal;
                @XmlAttribute(name = "NumEstacion")
                protected String numEstacion;
                @XmlAttribute(name = "NombreEstacion")
                protected String nombreEstacion;
                @XmlAttribute(name = "NavegacionTrafico")
                protected String navegacionTrafico;
                // Like FechaHoraSalida, this is written from the calendar's defined fields. A
                // timezone appears only when one was set.
                @XmlAttribute(name = "FechaHoraProgLlegada", required = true)
                protected XMLGregorianCalendar fechaHoraProgLlegada;

                public String getIDDestino() {
                    return idDestino;
                }

                public void setIDDestino(String value) {
                    this.idDestino = value;
                }

                public String getRFCDestinatario() {
                    return rfcDestinatario;
                }

                public void setRFCDestinatario(String value) {
                    this.rfcDestinatario = value;
                }

                public String getNombreDestinatario() {
                    return nombreDestinatario;
                }

                public void setNombreDestinatario(String value) {
                    this.nombreDestinatario = value;
                }

                public String getNumRegIdTrib() {
                    return numRegIdTrib;
                }

                public void setNumRegIdTrib(String value) {
                    this.numRegIdTrib = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscal() {
                    return residenciaFiscal;
                }

                public void setResidenciaFiscal(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.residenciaFiscal = value;
                }

                public String getNumEstacion() {
                    return numEstacion;
                }

                public void setNumEstacion(String value) {
                    this.numEstacion = value;
                }

                public String getNombreEstacion() {
                    return nombreEstacion;
                }

                public void setNombreEstacion(String value) {
                    this.nombreEstacion = value;
                }

                public String getNavegacionTrafico() {
                    return navegacionTrafico;
                }

                public void setNavegacionTrafico(String value) {
                    this.navegacionTrafico = value;
                }

                // This returns the stored calendar itself. Changes made to it show up in this
                // Destino.
                public XMLGregorianCalendar getFechaHoraProgLlegada() {
                    return fechaHoraProgLlegada;
                }

                public void setFechaHoraProgLlegada(XMLGregorianCalendar value) {
                    this.fechaHoraProgLlegada = value;
                }
            }

            // This address type belongs only to Ubicacion. Operador, Propietario, Arrendatario and
            // Notificado each declare their own Domicilio with the same attributes. Those are
            // unrelated types, so an instance of one cannot be assigned to another, and a change
            // made here is not picked up by the others. Calle, Estado, Pais and CodigoPostal are
            // marked required; the rest are written only when non-null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle", required = true)
                protected String calle;
                @XmlAttribute(name = "NumeroExterior")
                protected String numeroExterior;
                @XmlAttribute(name = "NumeroInterior")
                protected String numeroInterior;
                @XmlAttribute(name = "Colonia")
                protected String colonia;
                @XmlAttribute(name = "Localidad")
                protected String localidad;
                @XmlAttribute(name = "Referencia")
                protected String referencia;
                @XmlAttribute(name = "Municipio")
                protected String municipio;
                @XmlAttribute(name = "Estado", required = true)
                protected String estado;
                @XmlAttribute(name = "Pais", required = true)
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
                @XmlAttribute(name = "CodigoPostal", required = true)
                protected String codigoPostal;

                public String getCalle() {
                    return calle;
                }

                public void setCalle(String value) {
                    this.calle = value;
                }

                public String getNumeroExterior() {
                    return numeroExterior;
                }

                public void setNumeroExterior(String value) {
                    this.numeroExterior = value;
                }

                public String getNumeroInterior() {
                    return numeroInterior;
                }

                public void setNumeroInterior(String value) {
                    this.numeroInterior = value;
                }

                public String getColonia() {
                    return colonia;
                }

                public void setColonia(String value) {
                    this.colonia = value;
                }

                public String getLocalidad() {
                    return localidad;
                }

                public void setLocalidad(String value) {
                    this.localidad = value;
                }

                public String getReferencia() {
                    return referencia;
                }

                public void setReferencia(String value) {
                    this.referencia = value;
                }

                public String getMunicipio() {
                    return municipio;
                }

                public void setMunicipio(String value) {
                    this.municipio = value;
                }

                public String getEstado() {
                    return estado;
                }

                public void setEstado(String value) {
                    this.estado = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                    return pais;
                }

                public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.pais = value;
                }

                public String getCodigoPostal() {
                    return codigoPostal;
                }

                public void setCodigoPostal(String value) {
                    this.codigoPostal = value;
                }
            }
        }
    }

    // The four transport elements are independent fields, and any combination of them can be set.
    // Each non-null one is written after all Mercancia elements, in the order
    // AutotransporteFederal, TransporteMaritimo, TransporteAereo, TransporteFerroviario.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"mercancia", "autotransporteFederal", "transporteMaritimo", "transporteAereo", "transporteFerroviario"})
    public static class Mercancias {

        @XmlElement(name = "Mercancia")
        protected List<Mercancia> mercancia;
        @XmlElement(name = "AutotransporteFederal")
        protected AutotransporteFederal autotransporteFederal;
        @XmlElement(name = "TransporteMaritimo")
        protected TransporteMaritimo transporteMaritimo;
        @XmlElement(name = "TransporteAereo")
        protected TransporteAereo transporteAereo;
        @XmlElement(name = "TransporteFerroviario")
        protected TransporteFerroviario transporteFerroviario;
        // The value is stored as given. Nothing here adds up the PesoEnKg of the Mercancia
        // entries. For two entries of 120.5 and 79.5, the caller must set 200.0 itself. The scale
        // of the BigDecimal passed in carries into the attribute text, so 200 and 200.0 are
        // written differently.
        @XmlAttribute(name = "PesoBrutoTotal", required = true)
        protected BigDecimal pesoBrutoTotal;
        @XmlAttribute(name = "UnidadPeso", required = true)
        protected String unidadPeso;
        @XmlAttribute(name = "PesoNetoTotal")
        protected BigDecimal pesoNetoTotal;
        // This is a primitive int, so the attribute is always written. When it was never set, it
        // is written as 0. It is not derived from getMercancia(): after three Mercancia entries
        // are added, it still reads 0 until setNumTotalMercancias(3) is called. On unmarshal, a
        // missing attribute also leaves 0, which cannot be told apart from an explicit 0.
        @XmlAttribute(name = "NumTotalMercancias", required = true)
        protected int numTotalMercancias;
        @XmlAttribute(name = "CargoPorTasacion")
        protected BigDecimal cargoPorTasacion;

        // This is a lazy list like the other list getters in this file: it is never null, and it
        // is changed in place through the returned reference. Adding or removing entries does not
        // update NumTotalMercancias, PesoBrutoTotal or PesoNetoTotal.
        public List<Mercancia> getMercancia() {
            if (mercancia == null) {
                mercancia = new ArrayList<>();
            }
            return this.mercancia;
        }

        public AutotransporteFederal getAutotransporteFederal() {
            return autotransporteFederal;
        }

        public void setAutotransporteFederal(AutotransporteFederal value) {
            this.autotransporteFederal = value;
        }

        public TransporteMaritimo getTransporteMaritimo() {
            return transporteMaritimo;
        }

        public void setTransporteMaritimo(TransporteMaritimo value) {
            this.transporteMaritimo = value;
        }

        public TransporteAereo getTransporteAereo() {
            return transporteAereo;
        }

        public void setTransporteAereo(TransporteAereo value) {
            this.transporteAereo = value;
        }

        public TransporteFerroviario getTransporteFerroviario() {
            return transporteFerroviario;
        }

        public void setTransporteFerroviario(TransporteFerroviario value) {
            this.transporteFerroviario = value;
        }

        public BigDecimal getPesoBrutoTotal() {
            return pesoBrutoTotal;
        }

        public void setPesoBrutoTotal(BigDecimal value) {
            this.pesoBrutoTotal = value;
        }

        public String getUnidadPeso() {
            return unidadPeso;
        }

        public void setUnidadPeso(String value) {
            this.unidadPeso = value;
        }

        // This is optional and stored as given. It is not summed from the DetalleMercancia
        // PesoNeto values.
        public BigDecimal getPesoNetoTotal() {
            return pesoNetoTotal;
        }

        public void setPesoNetoTotal(BigDecimal value) {
            this.pesoNetoTotal = value;
        }

        public int getNumTotalMercancias() {
            return numTotalMercancias;
        }

        public void setNumTotalMercancias(int value) {
            this.numTotalMercancias = value;
        }

        // This is an optional BigDecimal that is omitted when null. It is not computed from the
        // Mercancia values.
        public BigDecimal getCargoPorTasacion() {
            return cargoPorTasacion;
        }

        public void setCargoPorTasacion(BigDecimal value) {
            this.cargoPorTasacion = value;
        }

        // CantidadTransporta entries are written first, then DetalleMercancia, following
        // propOrder. BienesTransp, Descripcion, Cantidad, ClaveUnidad and PesoEnKg are marked
        // required. The other attributes are omitted when null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"cantidadTransporta", "detalleMercancia"})
        public static class Mercancia {

            @XmlElement(name = "CantidadTransporta")
            protected List<CantidadTransporta> cantidadTransporta;
            @XmlElement(name = "DetalleMercancia")
            protected DetalleMercancia detalleMercancia;
            @XmlAttribute(name = "BienesTransp", required = true)
            protected String bienesTransp;
            @XmlAttribute(name = "ClaveSTCC")
            protected String claveSTCC;
            @XmlAttribute(name = "Descripcion", required = true)
            protected String descripcion;
            // The BigDecimal scale is written as is, so new BigDecimal("10.5") and new
            // BigDecimal("10.500") give different attribute text. Rounding to a fixed number of
            // places is up to the caller.
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "ClaveUnidad", required = true)
            protected String claveUnidad;
            @XmlAttribute(name = "Unidad")
            protected String unidad;
            // Dimensions are kept as one free string. The parts are not parsed or validated here.
            @XmlAttribute(name = "Dimensiones")
            protected String dimensiones;
            @XmlAttribute(name = "MaterialPeligroso")
            protected String materialPeligroso;
            @XmlAttribute(name = "CveMaterialPeligroso")
            protected String cveMaterialPeligroso;
            @XmlAttribute(name = "Embalaje")
            protected String embalaje;
            @XmlAttribute(name = "DescripEmbalaje")
            protected String descripEmbalaje;
            // This is stored and written with the scale it was given. It is not converted or
            // cross-checked against DetalleMercancia or Mercancias.PesoBrutoTotal.
            @XmlAttribute(name = "PesoEnKg", required = true)
            protected BigDecimal pesoEnKg;
            @XmlAttribute(name = "ValorMercancia")
            protected BigDecimal valorMercancia;
            // The currency type comes from the v33 package. A null value omits the attribute, and
            // ValorMercancia is then written without a currency.
            @XmlAttribute(name = "Moneda")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda moneda;
            @XmlAttribute(name = "FraccionArancelaria")
            protected String fraccionArancelaria;
            // This is a plain string. The UUID format is not checked here.
            @XmlAttribute(name = "UUIDComercioExt")
            protected String uuidComercioExt;

            // The list is created on first call and changed in place. Entries are written before
            // DetalleMercancia, following propOrder.
            public List<CantidadTransporta> getCantidadTransporta() {
                if (cantidadTransporta == null) {
                    cantidadTransporta = new ArrayList<>();
                }
                return this.cantidadTransporta;
            }

            public DetalleMercancia getDetalleMercancia() {
                return detalleMercancia;
            }

            public void setDetalleMercancia(DetalleMercancia value) {
                this.detalleMercancia = value;
            }

            public String getBienesTransp() {
                return bienesTransp;
            }

            public void setBienesTransp(String value) {
                this.bienesTransp = value;
            }

            public String getClaveSTCC() {
                return claveSTCC;
            }

            public void setClaveSTCC(String value) {
                this.claveSTCC = value;
            }

            public String getDescripcion() {
                return descripcion;
            }

            public void setDescripcion(String value) {
                this.descripcion = value;
            }

            public BigDecimal getCantidad() {
                return cantidad;
            }

            public void setCantidad(BigDecimal value) {
                this.cantidad = value;
            }

            public String getClaveUnidad() {
                return claveUnidad;
            }

            public void setClaveUnidad(String value) {
                this.claveUnidad = value;
            }

            public String getUnidad() {
                return unidad;
            }

            public void setUnidad(String value) {
                this.unidad = value;
            }

            public String getDimensiones() {
                return dimensiones;
            }

            public void setDimensiones(String value) {
                this.dimensiones = value;
            }

            public String getMaterialPeligroso() {
                return materialPeligroso;
            }

            public void setMaterialPeligroso(String value) {
                this.materialPeligroso = value;
            }

            public String getCveMaterialPeligroso() {
                return cveMaterialPeligroso;
            }

            public void setCveMaterialPeligroso(String value) {
                this.cveMaterialPeligroso = value;
            }

            public String getEmbalaje() {
                return embalaje;
            }

            public void setEmbalaje(String value) {
                this.embalaje = value;
            }

            public String getDescripEmbalaje() {
                return descripEmbalaje;
            }

            public void setDescripEmbalaje(String value) {
                this.descripEmbalaje = value;
            }

            public BigDecimal getPesoEnKg() {
                return pesoEnKg;
            }

            public void setPesoEnKg(BigDecimal value) {
                this.pesoEnKg = value;
            }

            public BigDecimal getValorMercancia() {
                return valorMercancia;
            }

            public void setValorMercancia(BigDecimal value) {
                this.valorMercancia = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda getMoneda() {
                return moneda;
            }

            public void setMoneda(com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda value) {
                this.moneda = value;
            }

            public String getFraccionArancelaria() {
                return fraccionArancelaria;
            }

            public void setFraccionArancelaria(String value) {
                this.fraccionArancelaria = value;
            }

            public String getUUIDComercioExt() {
                return uuidComercioExt;
            }

            public void setUUIDComercioExt(String value) {
                this.uuidComercioExt = value;
            }

            // Each CantidadTransporta entry splits part of a Mercancia's Cantidad by origin and
            // destination. The class does not check that the parts add up to Mercancia.Cantidad.
            // For example, entries of 4 and 6 do not by themselves make the parent Cantidad 10.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class CantidadTransporta {

                // Cantidad, IDOrigen and IDDestino are plain values. Nothing in this class ties
                // IDOrigen or IDDestino to the IDOrigen of an Origen or the IDDestino of a Destino
                // under Ubicaciones. Keeping them consistent is up to the code that fills the
                // object.
                @XmlAttribute(name = "Cantidad", required = true)
                protected BigDecimal cantidad;
                @XmlAttribute(name = "IDOrigen", required = true)
                protected String idOrigen;
                @XmlAttribute(name = "IDDestino", required = true)
                protected String idDestino;
                @XmlAttribute(name = "CvesTransporte")
                protected String cvesTransporte;

                public BigDecimal getCantidad() {
                    return cantidad;
                }

                public void setCantidad(BigDecimal value) {
                    this.cantidad = value;
                }

                public String getIDOrigen() {
                    return idOrigen;
                }

                public void setIDOrigen(String value) {
                    this.idOrigen = value;
                }

                public String getIDDestino() {
                    return idDestino;
                }

                public void setIDDestino(String value) {
                    this.idDestino = value;
                }

                public String getCvesTransporte() {
                    return cvesTransporte;
                }

                public void setCvesTransporte(String value) {
                    this.cvesTransporte = value;
                }
            }

            // These are the weight details of one Mercancia. The class holds attributes only, so
            // the empty propOrder has nothing to order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DetalleMercancia {

                // The four values are independent fields, and none is computed from the others
                // here. For 100 net and 20 tare, the caller sets 120 gross itself. UnidadPesoMerc
                // applies to all three weights of this entry, not to Mercancias.UnidadPeso.
                @XmlAttribute(name = "UnidadPesoMerc", required = true)
                protected String unidadPesoMerc;
                @XmlAttribute(name = "PesoBruto", required = true)
                protected BigDecimal pesoBruto;
                @XmlAttribute(name = "PesoNeto", required = true)
                protected BigDecimal pesoNeto;
                @XmlAttribute(name = "PesoTara", required = true)
                protected BigDecimal pesoTara;
                // This is a boxed Integer, unlike the primitive int fields in this file. A null
                // value omits the attribute, which keeps optional and unset apart.
                @XmlAttribute(name = "NumPiezas")
                protected Integer numPiezas;

                public String getUnidadPesoMerc() {
                    return unidadPesoMerc;
                }

                public void setUnidadPesoMerc(String value) {
                    this.unidadPesoMerc = value;
                }

                public BigDecimal getPesoBruto() {
                    return pesoBruto;
                }

                public void setPesoBruto(BigDecimal value) {
                    this.pesoBruto = value;
                }

                public BigDecimal getPesoNeto() {
                    return pesoNeto;
                }

                public void setPesoNeto(BigDecimal value) {
                    this.pesoNeto = value;
                }

                public BigDecimal getPesoTara() {
                    return pesoTara;
                }

                public void setPesoTara(BigDecimal value) {
                    this.pesoTara = value;
                }

                public Integer getNumPiezas() {
                    return numPiezas;
                }

                public void setNumPiezas(Integer value) {
                    this.numPiezas = value;
                }
            }
        }

        // IdentificacionVehicular is written before Remolques. Its four attributes are marked
        // required here, while the permit and insurance attributes of the same names are optional
        // in TransporteMaritimo and partly optional in TransporteAereo.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identificacionVehicular", "remolques"})
        public static class AutotransporteFederal {

            // This is a required element, but a null value is still just omitted on marshal rather
            // than rejected.
            @XmlElement(name = "IdentificacionVehicular", required = true)
            protected IdentificacionVehicular identificacionVehicular;
            @XmlElement(name = "Remolques")
            protected Remolques remolques;
            // CTipoPermiso is neither imported nor qualified, so it is found in this package. The
            // same holds for CConfigAutotransporte, CSubTipoRem, CNumAutorizacionNaviero,
            // CCodigoTransporteAereo, CDerechosDePaso and CTipoCarro.
            @XmlAttribute(name = "PermSCT", required = true)
            protected CTipoPermiso permSCT;
            @XmlAttribute(name = "NumPermisoSCT", required = true)
            protected String numPermisoSCT;
            @XmlAttribute(name = "NombreAseg", required = true)
            protected String nombreAseg;
            @XmlAttribute(name = "NumPolizaSeguro", required = true)
            protected String numPolizaSeguro;

            public IdentificacionVehicular getIdentificacionVehicular() {
                return identificacionVehicular;
            }

            public void setIdentificacionVehicular(IdentificacionVehicular value) {
                this.identificacionVehicular = value;
            }

            public Remolques getRemolques() {
                return remolques;
            }

            public void setRemolques(Remolques value) {
                this.remolques = value;
            }

            public CTipoPermiso getPermSCT() {
                return permSCT;
            }

            public void setPermSCT(CTipoPermiso value) {
                this.permSCT = value;
            }

            public String getNumPermisoSCT() {
                return numPermisoSCT;
            }

            public void setNumPermisoSCT(String value) {
                this.numPermisoSCT = value;
            }

            public String getNombreAseg() {
                return nombreAseg;
            }

            public void setNombreAseg(String value) {
                this.nombreAseg = value;
            }

            public String getNumPolizaSeguro() {
                return numPolizaSeguro;
            }

            public void setNumPolizaSeguro(String value) {
                this.numPolizaSeguro = value;
            }

            // This holds attributes only. AnioModeloVM is a primitive, so it is always written,
            // while the other two are omitted when null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class IdentificacionVehicular {

                @XmlAttribute(name = "ConfigVehicular", required = true)
                protected CConfigAutotransporte configVehicular;
                @XmlAttribute(name = "PlacaVM", required = true)
                protected String placaVM;
                // This is a primitive int, so it is always written and reads 0 when never set. On
                // unmarshal, a missing attribute also leaves 0.
                @XmlAttribute(name = "AnioModeloVM", required = true)
                protected int anioModeloVM;

                public CConfigAutotransporte getConfigVehicular() {
                    return configVehicular;
                }

                public void setConfigVehicular(CConfigAutotransporte value) {
                    this.configVehicular = value;
                }

                public String getPlacaVM() {
                    return placaVM;
                }

                public void setPlacaVM(String value) {
                    this.placaVM = value;
                }

                public int getAnioModeloVM() {
                    return anioModeloVM;
                }

                public void setAnioModeloVM(int value) {
                    this.anioModeloVM = value;
                }
            }

            // This is a wrapper element for the Remolque list. It has no attributes of its own.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"remolque"})
            public static class Remolques {

                @XmlElement(name = "Remolque")
                protected List<Remolque> remolque;

                // The list is created on first call and changed in place. A Remolques object with
                // an empty list still writes an empty Remolques element once it is set on
                // AutotransporteFederal.
                public List<Remolque> getRemolque() {
                    if (remolque == null) {
                        remolque = new ArrayList<>();
                    }
                    return this.remolque;
                }

                // Each trailer has a subtype and a plate, both marked required. A null value for
                // either is omitted, not rejected.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Remolque {

                    @XmlAttribute(name = "SubTipoRem", required = true)
                    protected CSubTipoRem subTipoRem;
                    @XmlAttribute(name = "Placa", required = true)
                    protected String placa;

                    public CSubTipoRem getSubTipoRem() {
                        return subTipoRem;
                    }

                    public void setSubTipoRem(CSubTipoRem value) {
                        this.subTipoRem = value;
                    }

                    public String getPlaca() {
                        return placa;
                    }

                    public void setPlaca(String value) {
                        this.placa = value;
                    }
                }
            }
        }

        // PermSCT, NumPermisoSCT, NombreAseg and NumPolizaSeguro are optional here, unlike in
        // AutotransporteFederal. The Contenedor elements are the only children. The three
        // dimension values, Eslora, Manga and Calado, are optional BigDecimals and are written
        // with their own scale.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"contenedor"})
        public static class TransporteMaritimo {

            @XmlElement(name = "Contenedor")
            protected List<Contenedor> contenedor;
            // This is optional here. A null value omits the attribute, unlike the required PermSCT
            // of AutotransporteFederal.
            @XmlAttribute(name = "PermSCT")
            protected CTipoPermiso permSCT;
            @XmlAttribute(name = "NumPermisoSCT")
            protected String numPermisoSCT;
            @XmlAttribute(name = "NombreAseg")
            protected String nombreAseg;
            @XmlAttribute(name = "NumPolizaSeguro")
            protected String numPolizaSeguro;
            @XmlAttribute(name = "TipoEmbarcacion", required = true)
            protected String tipoEmbarcacion;
            @XmlAttribute(name = "Matricula", required = true)
            protected String matricula;
            @XmlAttribute(name = "NumeroOMI", required = true)
            protected String numeroOMI;
            // This is a boxed Integer, so a null value leaves the attribute out, unlike
            // AnioModeloVM, which is always written.
            @XmlAttribute(name = "AnioEmbarcacion")
            protected Integer anioEmbarcacion;
            @XmlAttribute(name = "NombreEmbarc")
            protected String nombreEmbarc;
            @XmlAttribute(name = "NacionalidadEmbarc", required = true)
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais nacionalidadEmbarc;
            @XmlAttribute(name = "UnidadesDeArqBruto", required = true)
            protected BigDecimal unidadesDeArqBruto;
            @XmlAttribute(name = "TipoCarga", required = true)
            protected String tipoCarga;
            @XmlAttribute(name = "NumCertITC", required = true)
            protected String numCertITC;
            @XmlAttribute(name = "Eslora")
            protected BigDecimal eslora;
            @XmlAttribute(name = "Manga")
            protected BigDecimal manga;
            @XmlAttribute(name = "Calado")
            protected BigDecimal calado;
            @XmlAttribute(name = "LineaNaviera")
            protected String lineaNaviera;
            @XmlAttribute(name = "NombreAgenteNaviero", required = true)
            protected String nombreAgenteNaviero;
            // This field uses a typed value from this package rather than a String. A null value
            // omits the attribute even though it is marked required.
            @XmlAttribute(name = "NumAutorizacionNaviero", required = true)
            protected CNumAutorizacionNaviero numAutorizacionNaviero;
            @XmlAttribute(name = "NumViaje")
            protected String numViaje;
            @XmlAttribute(name = "NumConocEmbarc")
            protected String numConocEmbarc;

            // The list is created on first call and changed in place. Containers are the only
            // child elements of TransporteMaritimo; everything else is an attribute.
            public List<Contenedor> getContenedor() {
                if (contenedor == null) {
                    contenedor = new ArrayList<>();
                }
                return this.contenedor;
            }

            public CTipoPermiso getPermSCT() {
                return permSCT;
            }

            public void setPermSCT(CTipoPermiso value) {
                this.permSCT = value;
            }

            public String getNumPermisoSCT() {
                return numPermisoSCT;
            }

            public void setNumPermisoSCT(String value) {
                this.numPermisoSCT = value;
            }

            public String getNombreAseg() {
                return nombreAseg;
            }

            public void setNombreAseg(String value) {
                this.nombreAseg = value;
            }

            public String getNumPolizaSeguro() {
                return numPolizaSeguro;
            }

            public void setNumPolizaSeguro(String value) {
                this.numPolizaSeguro = value;
            }

            public String getTipoEmbarcacion() {
                return tipoEmbarcacion;
            }

            public void setTipoEmbarcacion(String value) {
                this.tipoEmbarcacion = value;
            }

            public String getMatricula() {
                return matricula;
            }

            public void setMatricula(String value) {
                this.matricula = value;
            }

            public String getNumeroOMI() {
                return numeroOMI;
            }

            public void setNumeroOMI(String value) {
                this.numeroOMI = value;
            }

            public Integer getAnioEmbarcacion() {
                return anioEmbarcacion;
            }

            public void setAnioEmbarcacion(Integer value) {
                this.anioEmbarcacion = value;
            }

            public String getNombreEmbarc() {
                return nombreEmbarc;
            }

            public void setNombreEmbarc(String value) {
                this.nombreEmbarc = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getNacionalidadEmbarc() {
                return nacionalidadEmbarc;
            }

            public void setNacionalidadEmbarc(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.nacionalidadEmbarc = value;
            }

            public BigDecimal getUnidadesDeArqBruto() {
                return unidadesDeArqBruto;
            }

            public void setUnidadesDeArqBruto(BigDecimal value) {
                this.unidadesDeArqBruto = value;
            }

            public String getTipoCarga() {
                return tipoCarga;
            }

            public void setTipoCarga(String value) {
                this.tipoCarga = value;
            }

            public String getNumCertITC() {
                return numCertITC;
            }

            public void setNumCertITC(String value) {
                this.numCertITC = value;
            }

            public BigDecimal getEslora() {
                return eslora;
            }

            public void setEslora(BigDecimal value) {
                this.eslora = value;
            }

            public BigDecimal getManga() {
                return manga;
            }

            public void setManga(BigDecimal value) {
                this.manga = value;
            }

            public BigDecimal getCalado() {
                return calado;
            }

            public void setCalado(BigDecimal value) {
                this.calado = value;
            }

            public String getLineaNaviera() {
                return lineaNaviera;
            }

            public void setLineaNaviera(String value) {
                this.lineaNaviera = value;
            }

            public String getNombreAgenteNaviero() {
                return nombreAgenteNaviero;
            }

            public void setNombreAgenteNaviero(String value) {
                this.nombreAgenteNaviero = value;
            }

            public CNumAutorizacionNaviero getNumAutorizacionNaviero() {
                return numAutorizacionNaviero;
            }

            public void setNumAutorizacionNaviero(CNumAutorizacionNaviero value) {
                this.numAutorizacionNaviero = value;
            }

            public String getNumViaje() {
                return numViaje;
            }

            public void setNumViaje(String value) {
                this.numViaje = value;
            }

            public String getNumConocEmbarc() {
                return numConocEmbarc;
            }

            public void setNumConocEmbarc(String value) {
                this.numConocEmbarc = value;
            }

            // This is the maritime container, listed directly under TransporteMaritimo. It is
            // distinct from Carro.Contenedor despite the shared element name. TipoContenedor is a
            // plain string in both, so the code does not hold the two sets of values apart.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Contenedor {

                @XmlAttribute(name = "MatriculaContenedor", required = true)
                protected String matriculaContenedor;
                @XmlAttribute(name = "TipoContenedor", required = true)
                protected String tipoContenedor;
                @XmlAttribute(name = "NumPrecinto")
                protected String numPrecinto;

                public String getMatriculaContenedor() {
                    return matriculaContenedor;
                }

                public void setMatriculaContenedor(String value) {
                    this.matriculaContenedor = value;
                }

                public String getTipoContenedor() {
                    return tipoContenedor;
                }

                public void setTipoContenedor(String value) {
                    this.tipoContenedor = value;
                }

                public String getNumPrecinto() {
                    return numPrecinto;
                }

                public void setNumPrecinto(String value) {
                    this.numPrecinto = value;
                }
            }
        }

        // This holds attributes only, so propOrder is empty. PermSCT, NumPermisoSCT, NumeroGuia
        // and CodigoTransportista are the required ones.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class TransporteAereo {

            @XmlAttribute(name = "PermSCT", required = true)
            protected CTipoPermiso permSCT;
            @XmlAttribute(name = "NumPermisoSCT", required = true)
            protected String numPermisoSCT;
            @XmlAttribute(name = "MatriculaAeronave")
            protected String matriculaAeronave;
            @XmlAttribute(name = "NombreAseg")
            protected String nombreAseg;
            @XmlAttribute(name = "NumPolizaSeguro")
            protected String numPolizaSeguro;
            @XmlAttribute(name = "NumeroGuia", required = true)
            protected String numeroGuia;
            @XmlAttribute(name = "LugarContrato")
            protected String lugarContrato;
            // This field uses a typed value from this package rather than a String. A null value
            // omits the attribute.
            @XmlAttribute(name = "CodigoTransportista", required = true)
            protected CCodigoTransporteAereo codigoTransportista;
            // RFCEmbarcador, NumRegIdTribEmbarc and ResidenciaFiscalEmbarc are all optional and
            // independent of one another.
            @XmlAttribute(name = "RFCEmbarcador")
            protected String rfcEmbarcador;
            @XmlAttribute(name = "NumRegIdTribEmbarc")
            protected String numRegIdTribEmbarc;
            @XmlAttribute(name = "ResidenciaFiscalEmbarc")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalEmbarc;
            @XmlAttribute(name = "NombreEmbarcador")
            protected String nombreEmbarcador;

            public CTipoPermiso getPermSCT() {
                return permSCT;
            }

            public void setPermSCT(CTipoPermiso value) {
                this.permSCT = value;
            }

            public String getNumPermisoSCT() {
                return numPermisoSCT;
            }

            public void setNumPermisoSCT(String value) {
                this.numPermisoSCT = value;
            }

            public String getMatriculaAeronave() {
                return matriculaAeronave;
            }

            public void setMatriculaAeronave(String value) {
                this.matriculaAeronave = value;
            }

            public String getNombreAseg() {
                return nombreAseg;
            }

            public void setNombreAseg(String value) {
                this.nombreAseg = value;
            }

            public String getNumPolizaSeguro() {
                return numPolizaSeguro;
            }

            public void setNumPolizaSeguro(String value) {
                this.numPolizaSeguro = value;
            }

            public String getNumeroGuia() {
                return numeroGuia;
            }

            public void setNumeroGuia(String value) {
                this.numeroGuia = value;
            }

            public String getLugarContrato() {
                return lugarContrato;
            }

            public void setLugarContrato(String value) {
                this.lugarContrato = value;
            }

            public CCodigoTransporteAereo getCodigoTransportista() {
                return codigoTransportista;
            }

            public void setCodigoTransportista(CCodigoTransporteAereo value) {
                this.codigoTransportista = value;
            }

            public String getRFCEmbarcador() {
                return rfcEmbarcador;
            }

            public void setRFCEmbarcador(String value) {
                this.rfcEmbarcador = value;
            }

            public String getNumRegIdTribEmbarc() {
                return numRegIdTribEmbarc;
            }

            public void setNumRegIdTribEmbarc(String value) {
                this.numRegIdTribEmbarc = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalEmbarc() {
                return residenciaFiscalEmbarc;
            }

            public void setResidenciaFiscalEmbarc(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.residenciaFiscalEmbarc = value;
            }

            public String getNombreEmbarcador() {
                return nombreEmbarcador;
            }

            public void setNombreEmbarcador(String value) {
                this.nombreEmbarcador = value;
            }
        }

        // DerechosDePaso elements are written before Carro elements. TipoDeServicio and
        // TipoDeTrafico are required strings, and the insurance attributes are optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"derechosDePaso", "carro"})
        public static class TransporteFerroviario {

            @XmlElement(name = "DerechosDePaso")
            protected List<DerechosDePaso> derechosDePaso;
            @XmlElement(name = "Carro")
            protected List<Carro> carro;
            @XmlAttribute(name = "TipoDeServicio", required = true)
            protected String tipoDeServicio;
            @XmlAttribute(name = "TipoDeTrafico", required = true)
            protected String tipoDeTrafico;
            @XmlAttribute(name = "NombreAseg")
            protected String nombreAseg;
            @XmlAttribute(name = "NumPolizaSeguro")
            protected String numPolizaSeguro;

            // The list is created on first call and changed in place. All DerechosDePaso elements
            // are written before any Carro element, following propOrder, whatever order the caller
            // filled the two lists.
            public List<DerechosDePaso> getDerechosDePaso() {
                if (derechosDePaso == null) {
                    derechosDePaso = new ArrayList<>();
                }
                return this.derechosDePaso;
            }

            // The list is created on first call and changed in place. Each Carro keeps its own
            // separate list of Carro.Contenedor.
            public List<Carro> getCarro() {
                if (carro == null) {
                    carro = new ArrayList<>();
                }
                return this.carro;
            }

            public String getTipoDeServicio() {
                return tipoDeServicio;
            }

            public void setTipoDeServicio(String value) {
                this.tipoDeServicio = value;
            }

            public String getTipoDeTrafico() {
                return tipoDeTrafico;
            }

            public void setTipoDeTrafico(String value) {
                this.tipoDeTrafico = value;
            }

            public String getNombreAseg() {
                return nombreAseg;
            }

            public void setNombreAseg(String value) {
                this.nombreAseg = value;
            }

            public String getNumPolizaSeguro() {
                return numPolizaSeguro;
            }

            public void setNumPolizaSeguro(String value) {
                this.numPolizaSeguro = value;
            }

            // Each entry pairs a right-of-way type with the paid kilometres. Both are marked
            // required, and kilometres are written with the scale given.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DerechosDePaso {

                @XmlAttribute(name = "TipoDerechoDePaso", required = true)
                protected CDerechosDePaso tipoDerechoDePaso;
                @XmlAttribute(name = "KilometrajePagado", required = true)
                protected BigDecimal kilometrajePagado;

                public CDerechosDePaso getTipoDerechoDePaso() {
                    return tipoDerechoDePaso;
                }

                public void setTipoDerechoDePaso(CDerechosDePaso value) {
                    this.tipoDerechoDePaso = value;
                }

                public BigDecimal getKilometrajePagado() {
                    return kilometrajePagado;
                }

                public void setKilometrajePagado(BigDecimal value) {
                    this.kilometrajePagado = value;
                }
            }

            // The car's Contenedor list comes first as children, followed by nothing else. All
            // four attributes are marked required.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"contenedor"})
            public static class Carro {

                // The name Contenedor here resolves to Carro.Contenedor, the innermost class of
                // that name in scope, declared below. It does not resolve to
                // TransporteMaritimo.Contenedor. The two classes hold different attributes, and an
                // instance of one cannot be added to a list of the other.
                @XmlElement(name = "Contenedor")
                protected List<Contenedor> contenedor;
                @XmlAttribute(name = "TipoCarro", required = true)
                protected CTipoCarro tipoCarro;
                @XmlAttribute(name = "MatriculaCarro", required = true)
                protected String matriculaCarro;
                @XmlAttribute(name = "GuiaCarro", required = true)
                protected String guiaCarro;
                // This is written with the BigDecimal scale it was given. It is not derived from
                // the Carro.Contenedor weights.
                @XmlAttribute(name = "ToneladasNetasCarro", required = true)
                protected BigDecimal toneladasNetasCarro;

                // The list is created on first call and changed in place. It holds
                // Carro.Contenedor, not TransporteMaritimo.Contenedor.
                public List<Contenedor> getContenedor() {
                    if (contenedor == null) {
                        contenedor = new ArrayList<>();
                    }
                    return this.contenedor;
                }

                public CTipoCarro getTipoCarro() {
                    return tipoCarro;
                }

                public void setTipoCarro(CTipoCarro value) {
                    this.tipoCarro = value;
                }

                public String getMatriculaCarro() {
                    return matriculaCarro;
                }

                public void setMatriculaCarro(String value) {
                    this.matriculaCarro = value;
                }

                public String getGuiaCarro() {
                    return guiaCarro;
                }

                public void setGuiaCarro(String value) {
                    this.guiaCarro = value;
                }

                public BigDecimal getToneladasNetasCarro() {
                    return toneladasNetasCarro;
                }

                public void setToneladasNetasCarro(BigDecimal value) {
                    this.toneladasNetasCarro = value;
                }

                // This is the rail container. It is a separate type from
                // TransporteMaritimo.Contenedor, which carries MatriculaContenedor and NumPrecinto
                // instead of the two weights held here. Both classes map to an element named
                // Contenedor, so only the enclosing Carro or TransporteMaritimo element tells
                // which class a fragment binds to.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Contenedor {

                    @XmlAttribute(name = "TipoContenedor", required = true)
                    protected String tipoContenedor;
                    // The empty weight and the goods weight are separate values. Neither is
                    // derived from the other or from ToneladasNetasCarro.
                    @XmlAttribute(name = "PesoContenedorVacio", required = true)
                    protected BigDecimal pesoContenedorVacio;
                    @XmlAttribute(name = "PesoNetoMercancia", required = true)
                    protected BigDecimal pesoNetoMercancia;

                    public String getTipoContenedor() {
                        return tipoContenedor;
                    }

                    public void setTipoContenedor(String value) {
                        this.tipoContenedor = value;
                    }

                    public BigDecimal getPesoContenedorVacio() {
                        return pesoContenedorVacio;
                    }

                    public void setPesoContenedorVacio(BigDecimal value) {
                        this.pesoContenedorVacio = value;
                    }

                    public BigDecimal getPesoNetoMercancia() {
                        return pesoNetoMercancia;
                    }

                    public void setPesoNetoMercancia(BigDecimal value) {
                        this.pesoNetoMercancia = value;
                    }
                }
            }
        }
    }

    // The four lists are written in propOrder order: every Operadores entry first, then all
    // Propietario, Arrendatario and Notificado entries. Entries of one kind are never interleaved
    // with another kind, whatever order they were added in.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"operadores", "propietario", "arrendatario", "notificado"})
    public static class FiguraTransporte {

        // Each Operadores entry becomes its own Operadores element, holding its Operador children.
        // Two drivers added to one Operadores give one wrapper with two children. Two Operadores
        // entries with one driver each give two wrappers.
        @XmlElement(name = "Operadores")
        protected List<Operadores> operadores;
        @XmlElement(name = "Propietario")
        protected List<Propietario> propietario;
        @XmlElement(name = "Arrendatario")
        protected List<Arrendatario> arrendatario;
        @XmlElement(name = "Notificado")
        protected List<Notificado> notificado;
        // This is the only attribute of FiguraTransporte and is marked required. A null value is
        // omitted on marshal.
        @XmlAttribute(name = "CveTransporte", required = true)
        protected String cveTransporte;

        // The list is created on first call and changed in place. Elements are written in
        // propOrder order: all Operadores, then all Propietario, Arrendatario and Notificado.
        public List<Operadores> getOperadores() {
            if (operadores == null) {
                operadores = new ArrayList<>();
            }
            return this.operadores;
        }

        // The list is created on first call. Each entry becomes one Propietario element, with no
        // wrapper element.
        public List<Propietario> getPropietario() {
            if (propietario == null) {
                propietario = new ArrayList<>();
            }
            return this.propietario;
        }

        // The list is created on first call. Each entry becomes one Arrendatario element, with no
        // wrapper element.
        public List<Arrendatario> getArrendatario() {
            if (arrendatario == null) {
                arrendatario = new ArrayList<>();
            }
            return this.arrendatario;
        }

        // The list is created on first call. Each entry becomes one Notificado element, with no
        // wrapper element.
        public List<Notificado> getNotificado() {
            if (notificado == null) {
                notificado = new ArrayList<>();
            }
            return this.notificado;
        }

        public String getCveTransporte() {
            return cveTransporte;
        }

        public void setCveTransporte(String value) {
            this.cveTransporte = value;
        }

        // This class is only a wrapper element around the Operador list. It has no attributes of
        // its own, so an empty instance still writes an empty Operadores element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"operador"})
        public static class Operadores {

            @XmlElement(name = "Operador")
            protected List<Operador> operador;

            // The list is created on first call and changed in place. It is the list of drivers
            // inside one Operadores wrapper.
            public List<Operador> getOperador() {
                if (operador == null) {
                    operador = new ArrayList<>();
                }
                return this.operador;
            }

            // Every attribute here is optional, and the Domicilio child is written only when set.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"domicilio"})
            public static class Operador {

                @XmlElement(name = "Domicilio")
                protected Domicilio domicilio;
                // RFCOperador and NumRegIdTribOperador are independent optional attributes.
                // Nothing here requires one or the other to be set.
                @XmlAttribute(name = "RFCOperador")
                protected String rfcOperador;
                @XmlAttribute(name = "NumLicencia")
                protected String numLicencia;
                @XmlAttribute(name = "NombreOperador")
                protected String nombreOperador;
                @XmlAttribute(name = "NumRegIdTribOperador")
                protected String numRegIdTribOperador;
                @XmlAttribute(name = "ResidenciaFiscalOperador")
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalOperador;

                public Domicilio getDomicilio() {
                    return domicilio;
                }

                public void setDomicilio(Domicilio value) {
                    this.domicilio = value;
                }

                public String getRFCOperador() {
                    return rfcOperador;
                }

                public void setRFCOperador(String value) {
                    this.rfcOperador = value;
                }

                public String getNumLicencia() {
                    return numLicencia;
                }

                public void setNumLicencia(String value) {
                    this.numLicencia = value;
                }

                public String getNombreOperador() {
                    return nombreOperador;
                }

                public void setNombreOperador(String value) {
                    this.nombreOperador = value;
                }

                public String getNumRegIdTribOperador() {
                    return numRegIdTribOperador;
                }

                public void setNumRegIdTribOperador(String value) {
                    this.numRegIdTribOperador = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalOperador() {
                    return residenciaFiscalOperador;
                }

                public void setResidenciaFiscalOperador(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.residenciaFiscalOperador = value;
                }

                // This is the driver's address. It has the same shape as the other Domicilio
                // classes in this file but is a separate type, so values must be copied field by
                // field to move between them.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Domicilio {

                    @XmlAttribute(name = "Calle", required = true)
                    protected String calle;
                    @XmlAttribute(name = "NumeroExterior")
                    protected String numeroExterior;
                    @XmlAttribute(name = "NumeroInterior")
                    protected String numeroInterior;
                    @XmlAttribute(name = "Colonia")
                    protected String colonia;
                    @XmlAttribute(name = "Localidad")
                    protected String localidad;
                    @XmlAttribute(name = "Referencia")
                    protected String referencia;
                    @XmlAttribute(name = "Municipio")
                    protected String municipio;
                    @XmlAttribute(name = "Estado", required = true)
                    protected String estado;
                    @XmlAttribute(name = "Pais", required = true)
                    protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
                    @XmlAttribute(name = "CodigoPostal", required = true)
                    protected String codigoPostal;

                    public String getCalle() {
                        return calle;
                    }

                    public void setCalle(String value) {
                        this.calle = value;
                    }

                    public String getNumeroExterior() {
                        return numeroExterior;
                    }

                    public void setNumeroExterior(String value) {
                        this.numeroExterior = value;
                    }

                    public String getNumeroInterior() {
                        return numeroInterior;
                    }

                    public void setNumeroInterior(String value) {
                        this.numeroInterior = value;
                    }

                    public String getColonia() {
                        return colonia;
                    }

                    public void setColonia(String value) {
                        this.colonia = value;
                    }

                    public String getLocalidad() {
                        return localidad;
                    }

                    public void setLocalidad(String value) {
                        this.localidad = value;
                    }

                    public String getReferencia() {
                        return referencia;
                    }

                    public void setReferencia(String value) {
                        this.referencia = value;
                    }

                    public String getMunicipio() {
                        return municipio;
                    }

                    public void setMunicipio(String value) {
                        this.municipio = value;
                    }

                    public String getEstado() {
                        return estado;
                    }

                    public void setEstado(String value) {
                        this.estado = value;
                    }

                    public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                        return pais;
                    }

                    public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                        this.pais = value;
                    }

                    public String getCodigoPostal() {
                        return codigoPostal;
                    }

                    public void setCodigoPostal(String value) {
                        this.codigoPostal = value;
                    }
                }
            }
        }

        // Each Propietario entry is written as its own element, with an optional Domicilio child.
        // All attributes are optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"domicilio"})
        public static class Propietario {

            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            // RFCPropietario and NumRegIdTribPropietario are independent optional attributes.
            // Nothing here requires one or the other to be set.
            @XmlAttribute(name = "RFCPropietario")
            protected String rfcPropietario;
            @XmlAttribute(name = "NombrePropietario")
            protected String nombrePropietario;
            @XmlAttribute(name = "NumRegIdTribPropietario")
            protected String numRegIdTribPropietario;
            @XmlAttribute(name = "ResidenciaFiscalPropietario")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalPropietario;

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getRFCPropietario() {
                return rfcPropietario;
            }

            public void setRFCPropietario(String value) {
                this.rfcPropietario = value;
            }

            public String getNombrePropietario() {
                return nombrePropietario;
            }

            public void setNombrePropietario(String value) {
                this.nombrePropietario = value;
            }

            public String getNumRegIdTribPropietario() {
                return numRegIdTribPropietario;
            }

            public void setNumRegIdTribPropietario(String value) {
                this.numRegIdTribPropietario = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalPropietario() {
                return residenciaFiscalPropietario;
            }

            public void setResidenciaFiscalPropietario(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.residenciaFiscalPropietario = value;
            }

            // This is the owner's address. It is a separate type from the other Domicilio classes
            // despite having identical attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle", required = true)
                protected String calle;
                @XmlAttribute(name = "NumeroExterior")
                protected String numeroExterior;
                @XmlAttribute(name = "NumeroInterior")
                protected String numeroInterior;
                @XmlAttribute(name = "Colonia")
                protected String colonia;
                @XmlAttribute(name = "Localidad")
                protected String localidad;
                @XmlAttribute(name = "Referencia")
                protected String referencia;
                @XmlAttribute(name = "Municipio")
                protected String municipio;
                @XmlAttribute(name = "Estado", required = true)
                protected String estado;
                @XmlAttribute(name = "Pais", required = true)
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
                @XmlAttribute(name = "CodigoPostal", required = true)
                protected String codigoPostal;

                public String getCalle() {
                    return calle;
                }

                public void setCalle(String value) {
                    this.calle = value;
                }

                public String getNumeroExterior() {
                    return numeroExterior;
                }

                public void setNumeroExterior(String value) {
                    this.numeroExterior = value;
                }

                public String getNumeroInterior() {
                    return numeroInterior;
                }

                public void setNumeroInterior(String value) {
                    this.numeroInterior = value;
                }

                public String getColonia() {
                    return colonia;
                }

                public void setColonia(String value) {
                    this.colonia = value;
                }

                public String getLocalidad() {
                    return localidad;
                }

                public void setLocalidad(String value) {
                    this.localidad = value;
                }

                public String getReferencia() {
                    return referencia;
                }

                public void setReferencia(String value) {
                    this.referencia = value;
                }

                public String getMunicipio() {
                    return municipio;
                }

                public void setMunicipio(String value) {
                    this.municipio = value;
                }

                public String getEstado() {
                    return estado;
                }

                public void setEstado(String value) {
                    this.estado = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                    return pais;
                }

                public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.pais = value;
                }

                public String getCodigoPostal() {
                    return codigoPostal;
                }

                public void setCodigoPostal(String value) {
                    this.codigoPostal = value;
                }
            }
        }

        // Each Arrendatario entry is written as its own element, with an optional Domicilio child.
        // All attributes are optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"domicilio"})
        public static class Arrendatario {

            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            // RFCArrendatario and NumRegIdTribArrendatario are independent optional attributes.
            // Nothing here requires one or the other to be set.
            @XmlAttribute(name = "RFCArrendatario")
            protected String rfcArrendatario;
            @XmlAttribute(name = "NombreArrendatario")
            protected String nombreArrendatario;
            @XmlAttribute(name = "NumRegIdTribArrendatario")
            protected String numRegIdTribArrendatario;
            @XmlAttribute(name = "ResidenciaFiscalArrendatario")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalArrendatario;

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getRFCArrendatario() {
                return rfcArrendatario;
            }

            public void setRFCArrendatario(String value) {
                this.rfcArrendatario = value;
            }

            public String getNombreArrendatario() {
                return nombreArrendatario;
            }

            public void setNombreArrendatario(String value) {
                this.nombreArrendatario = value;
            }

            public String getNumRegIdTribArrendatario() {
                return numRegIdTribArrendatario;
            }

            public void setNumRegIdTribArrendatario(String value) {
                this.numRegIdTribArrendatario = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalArrendatario() {
                return residenciaFiscalArrendatario;
            }

            public void setResidenciaFiscalArrendatario(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.residenciaFiscalArrendatario = value;
            }

            // This is the lessee's address. It is a separate type from the other Domicilio classes
            // despite having identical attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle", required = true)
                protected String calle;
                @XmlAttribute(name = "NumeroExterior")
                protected String numeroExterior;
                @XmlAttribute(name = "NumeroInterior")
                protected String numeroInterior;
                @XmlAttribute(name = "Colonia")
                protected String colonia;
                @XmlAttribute(name = "Localidad")
                protected String localidad;
                @XmlAttribute(name = "Referencia")
                protected String referencia;
                @XmlAttribute(name = "Municipio")
                protected String municipio;
                @XmlAttribute(name = "Estado", required = true)
                protected String estado;
                @XmlAttribute(name = "Pais", required = true)
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
                @XmlAttribute(name = "CodigoPostal", required = true)
                protected String codigoPostal;

                public String getCalle() {
                    return calle;
                }

                public void setCalle(String value) {
                    this.calle = value;
                }

                public String getNumeroExterior() {
                    return numeroExterior;
                }

                public void setNumeroExterior(String value) {
                    this.numeroExterior = value;
                }

                public String getNumeroInterior() {
                    return numeroInterior;
                }

                public void setNumeroInterior(String value) {
                    this.numeroInterior = value;
                }

                public String getColonia() {
                    return colonia;
                }

                public void setColonia(String value) {
                    this.colonia = value;
                }

                public String getLocalidad() {
                    return localidad;
                }

                public void setLocalidad(String value) {
                    this.localidad = value;
                }

                public String getReferencia() {
                    return referencia;
                }

                public void setReferencia(String value) {
                    this.referencia = value;
                }

                public String getMunicipio() {
                    return municipio;
                }

                public void setMunicipio(String value) {
                    this.municipio = value;
                }

                public String getEstado() {
                    return estado;
                }

                public void setEstado(String value) {
                    this.estado = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                    return pais;
                }

                public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.pais = value;
                }

                public String getCodigoPostal() {
                    return codigoPostal;
                }

                public void setCodigoPostal(String value) {
                    this.codigoPostal = value;
                }
            }
        }

        // Each Notificado entry is written as its own element, with an optional Domicilio child.
        // All attributes are optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"domicilio"})
        public static class Notificado {

            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            // RFCNotificado and NumRegIdTribNotificado are independent optional attributes.
            // Nothing here requires one or the other to be set.
            @XmlAttribute(name = "RFCNotificado")
            protected String rfcNotificado;
            @XmlAttribute(name = "NombreNotificado")
            protected String nombreNotificado;
            @XmlAttribute(name = "NumRegIdTribNotificado")
            protected String numRegIdTribNotificado;
            @XmlAttribute(name = "ResidenciaFiscalNotificado")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalNotificado;

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getRFCNotificado() {
                return rfcNotificado;
            }

            public void setRFCNotificado(String value) {
                this.rfcNotificado = value;
            }

            public String getNombreNotificado() {
                return nombreNotificado;
            }

            public void setNombreNotificado(String value) {
                this.nombreNotificado = value;
            }

            public String getNumRegIdTribNotificado() {
                return numRegIdTribNotificado;
            }

            public void setNumRegIdTribNotificado(String value) {
                this.numRegIdTribNotificado = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalNotificado() {
                return residenciaFiscalNotificado;
            }

            public void setResidenciaFiscalNotificado(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.residenciaFiscalNotificado = value;
            }

            // This is the address of the party to notify. It is a separate type from the other
            // Domicilio classes despite having identical attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle", required = true)
                protected String calle;
                @XmlAttribute(name = "NumeroExterior")
                protected String numeroExterior;
                @XmlAttribute(name = "NumeroInterior")
                protected String numeroInterior;
                @XmlAttribute(name = "Colonia")
                protected String colonia;
                @XmlAttribute(name = "Localidad")
                protected String localidad;
                @XmlAttribute(name = "Referencia")
                protected String referencia;
                @XmlAttribute(name = "Municipio")
                protected String municipio;
                @XmlAttribute(name = "Estado", required = true)
                protected String estado;
                @XmlAttribute(name = "Pais", required = true)
                protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais pais;
                @XmlAttribute(name = "CodigoPostal", required = true)
                protected String codigoPostal;

                public String getCalle() {
                    return calle;
                }

                public void setCalle(String value) {
                    this.calle = value;
                }

                public String getNumeroExterior() {
                    return numeroExterior;
                }

                public void setNumeroExterior(String value) {
                    this.numeroExterior = value;
                }

                public String getNumeroInterior() {
                    return numeroInterior;
                }

                public void setNumeroInterior(String value) {
                    this.numeroInterior = value;
                }

                public String getColonia() {
                    return colonia;
                }

                public void setColonia(String value) {
                    this.colonia = value;
                }

                public String getLocalidad() {
                    return localidad;
                }

                public void setLocalidad(String value) {
                    this.localidad = value;
                }

                public String getReferencia() {
                    return referencia;
                }

                public void setReferencia(String value) {
                    this.referencia = value;
                }

                public String getMunicipio() {
                    return municipio;
                }

                public void setMunicipio(String value) {
                    this.municipio = value;
                }

                public String getEstado() {
                    return estado;
                }

                public void setEstado(String value) {
                    this.estado = value;
                }

                public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPais() {
                    return pais;
                }

                public void setPais(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                    this.pais = value;
                }

                public String getCodigoPostal() {
                    return codigoPostal;
                }

                public void setCodigoPostal(String value) {
                    this.codigoPostal = value;
                }
            }
        }
    }
}
