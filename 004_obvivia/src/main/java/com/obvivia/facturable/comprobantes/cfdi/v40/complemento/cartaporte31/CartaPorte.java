package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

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
@XmlType(name = "", propOrder = {"ubicaciones", "mercancias", "figuraTransporte", "regimenesAduaneros"})
@XmlRootElement(name = "CartaPorte")
public class CartaPorte {

    // required = true marks the element as mandatory for schema generation only. A null
    // ubicaciones is left out of the output, and nothing in this class raises an error for it. The
    // same holds for every required attribute below.
    @XmlElement(name = "Ubicaciones", required = true)
    protected Ubicaciones ubicaciones;
    @XmlElement(name = "Mercancias", required = true)
    protected Mercancias mercancias;
    // FiguraTransporte and RegimenesAduaneros are optional and follow Mercancias in propOrder. A
    // non-null wrapper with an empty list still writes an empty element, so set the field to null
    // to leave the element out.
    @XmlElement(name = "FiguraTransporte")
    protected FiguraTransporte figuraTransporte;
    @XmlElement(name = "RegimenesAduaneros")
    protected RegimenesAduaneros regimenesAduaneros;
    // Version, IdCCP and TranspInternac are plain Strings with no default. Nothing here fills or
    // checks them; a value left null is not written, and anything set is written verbatim.
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "IdCCP", required = true)
    protected String idCCP;
    @XmlAttribute(name = "TranspInternac", required = true)
    protected String transpInternac;
    @XmlAttribute(name = "EntradaSalidaMerc")
    protected String entradaSalidaMerc;
    // The country enum comes from the v33 package and is shared with ResidenciaFiscal,
    // NacionalidadEmbarc, ResidenciaFiscalEmbarc, ResidenciaFiscalFigura and both Domicilio Pais
    // fields, so a change to that enum affects all of them.
    @XmlAttribute(name = "PaisOrigenDestino")
    protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais paisOrigenDestino;
    @XmlAttribute(name = "ViaEntradaSalida")
    protected String viaEntradaSalida;
    // BigDecimal keeps its scale when written, so 120.5 and 120.50 produce different attribute
    // text. Set the scale before assigning if a fixed number of decimals is wanted. This is not
    // summed from the Ubicacion distances.
    @XmlAttribute(name = "TotalDistRec")
    protected BigDecimal totalDistRec;
    @XmlAttribute(name = "RegistroISTMO")
    protected String registroISTMO;
    @XmlAttribute(name = "UbicacionPoloOrigen")
    protected String ubicacionPoloOrigen;
    @XmlAttribute(name = "UbicacionPoloDestino")
    protected String ubicacionPoloDestino;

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

    public RegimenesAduaneros getRegimenesAduaneros() {
        return regimenesAduaneros;
    }

    public void setRegimenesAduaneros(RegimenesAduaneros value) {
        this.regimenesAduaneros = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getIdCCP() {
        return idCCP;
    }

    public void setIdCCP(String value) {
        this.idCCP = value;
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

    public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getPaisOrigenDestino() {
        return paisOrigenDestino;
    }

    public void setPaisOrigenDestino(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
        this.paisOrigenDestino = value;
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

    public String getRegistroISTMO() {
        return registroISTMO;
    }

    public void setRegistroISTMO(String value) {
        this.registroISTMO = value;
    }

    public String getUbicacionPoloOrigen() {
        return ubicacionPoloOrigen;
    }

    public void setUbicacionPoloOrigen(String value) {
        this.ubicacionPoloOrigen = value;
    }

    public String getUbicacionPoloDestino() {
        return ubicacionPoloDestino;
    }

    public void setUbicacionPoloDestino(String value) {
        this.ubicacionPoloDestino = value;
    }

    // Wrapper whose only content is the RegimenAduaneroCCP list. The list has no setter, so
    // entries are added or removed through the list the getter returns.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"regimenAduaneroCCP"})
    public static class RegimenesAduaneros {

        @XmlElement(name = "RegimenAduaneroCCP")
        protected List<RegimenAduaneroCCP> regimenAduaneroCCP;

        // Creates the list on first call and returns the live field, not a copy, so changes made
        // by the caller are what gets marshalled. A null field and an empty list both produce no
        // RegimenAduaneroCCP children. Every list getter in this file follows the same pattern; to
        // replace the contents, use clear() and addAll().
        public List<RegimenAduaneroCCP> getRegimenAduaneroCCP() {
            if (regimenAduaneroCCP == null) {
                regimenAduaneroCCP = new ArrayList<>();
            }
            return this.regimenAduaneroCCP;
        }

        // The empty propOrder means no element ordering is declared. The type has only attributes,
        // and attribute order in XML carries no meaning.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {})
        public static class RegimenAduaneroCCP {

            @XmlAttribute(name = "RegimenAduanero", required = true)
            protected CRegimenAduanero regimenAduanero;

            public CRegimenAduanero getRegimenAduanero() {
                return regimenAduanero;
            }

            public void setRegimenAduanero(CRegimenAduanero value) {
                this.regimenAduanero = value;
            }
        }
    }

    // Ubicacion elements are written in list order, so reordering the list reorders the document.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"ubicacion"})
    public static class Ubicaciones {

        @XmlElement(name = "Ubicacion")
        protected List<Ubicacion> ubicacion;

        public List<Ubicacion> getUbicacion() {
            if (ubicacion == null) {
                ubicacion = new ArrayList<>();
            }
            return this.ubicacion;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"domicilio"})
        public static class Ubicacion {

            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            @XmlAttribute(name = "TipoUbicacion", required = true)
            protected String tipoUbicacion;
            // The getter and setter use the IDUbicacion spelling while the field is idUbicacion.
            // Binding goes through the field and its explicit name, so accessor names never affect
            // the XML. The same applies to the RFC and UUID accessors elsewhere.
            @XmlAttribute(name = "IDUbicacion")
            protected String idUbicacion;
            @XmlAttribute(name = "RFCRemitenteDestinatario", required = true)
            protected String rfcRemitenteDestinatario;
            @XmlAttribute(name = "NombreRemitenteDestinatario")
            protected String nombreRemitenteDestinatario;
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
            // XMLGregorianCalendar is written in its lexical form, which omits any field left
            // undefined. A value built without a timezone is written without an offset, and
            // fractional seconds are kept if set.
            @XmlAttribute(name = "FechaHoraSalidaLlegada", required = true)
            protected XMLGregorianCalendar fechaHoraSalidaLlegada;
            @XmlAttribute(name = "TipoEstacion")
            protected String tipoEstacion;
            // Optional; null leaves the attribute out. Nothing in these classes adds these values
            // up into TotalDistRec on CartaPorte.
            @XmlAttribute(name = "DistanciaRecorrida")
            protected BigDecimal distanciaRecorrida;

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getTipoUbicacion() {
                return tipoUbicacion;
            }

            public void setTipoUbicacion(String value) {
                this.tipoUbicacion = value;
            }

            public String getIDUbicacion() {
                return idUbicacion;
            }

            public void setIDUbicacion(String value) {
                this.idUbicacion = value;
            }

            public String getRFCRemitenteDestinatario() {
                return rfcRemitenteDestinatario;
            }

            public void setRFCRemitenteDestinatario(String value) {
                this.rfcRemitenteDestinatario = value;
            }

            public String getNombreRemitenteDestinatario() {
                return nombreRemitenteDestinatario;
            }

            public void setNombreRemitenteDestinatario(String value) {
                this.nombreRemitenteDestinatario = value;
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

            public XMLGregorianCalendar getFechaHoraSalidaLlegada() {
                return fechaHoraSalidaLlegada;
            }

            // Stores the caller's calendar object itself. XMLGregorianCalendar is mutable, so
            // changing that object afterwards changes what this Ubicacion writes.
            public void setFechaHoraSalidaLlegada(XMLGregorianCalendar value) {
                this.fechaHoraSalidaLlegada = value;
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

            // Declares the same attributes as FiguraTransporte.TiposFigura.Domicilio but is a
            // separate class. The two are not interchangeable in Java, and an attribute added to
            // one is not picked up by the other.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle")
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
                // Estado, Pais and CodigoPostal are the required members. Calle and the other
                // address parts may stay null and are then not written.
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

    // Children are written in propOrder: every Mercancia first, then each non-null one of
    // Autotransporte, TransporteMaritimo, TransporteAereo and TransporteFerroviario. Nothing here
    // limits how many transport blocks are set at once; every non-null one is written.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"mercancia", "autotransporte", "transporteMaritimo", "transporteAereo", "transporteFerroviario"})
    public static class Mercancias {

        @XmlElement(name = "Mercancia")
        protected List<Mercancia> mercancia;
        @XmlElement(name = "Autotransporte")
        protected Autotransporte autotransporte;
        @XmlElement(name = "TransporteMaritimo")
        protected TransporteMaritimo transporteMaritimo;
        @XmlElement(name = "TransporteAereo")
        protected TransporteAereo transporteAereo;
        @XmlElement(name = "TransporteFerroviario")
        protected TransporteFerroviario transporteFerroviario;
        // PesoBrutoTotal and PesoNetoTotal are stored as given and are never computed from the
        // Mercancia entries. Any agreement with the list has to come from the code that fills this
        // object.
        @XmlAttribute(name = "PesoBrutoTotal", required = true)
        protected BigDecimal pesoBrutoTotal;
        @XmlAttribute(name = "UnidadPeso", required = true)
        protected String unidadPeso;
        @XmlAttribute(name = "PesoNetoTotal")
        protected BigDecimal pesoNetoTotal;
        // Primitive int, so the attribute is always written, as 0 when never set, and a document
        // that lacks it also unmarshals to 0. Nothing updates it when getMercancia() changes, so
        // adding a third Mercancia leaves it at whatever was set before.
        @XmlAttribute(name = "NumTotalMercancias", required = true)
        protected int numTotalMercancias;
        @XmlAttribute(name = "CargoPorTasacion")
        protected BigDecimal cargoPorTasacion;
        @XmlAttribute(name = "LogisticaInversaRecoleccionDevolucion")
        protected String logisticaInversaRecoleccionDevolucion;

        public List<Mercancia> getMercancia() {
            if (mercancia == null) {
                mercancia = new ArrayList<>();
            }
            return this.mercancia;
        }

        public Autotransporte getAutotransporte() {
            return autotransporte;
        }

        public void setAutotransporte(Autotransporte value) {
            this.autotransporte = value;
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

        public BigDecimal getCargoPorTasacion() {
            return cargoPorTasacion;
        }

        public void setCargoPorTasacion(BigDecimal value) {
            this.cargoPorTasacion = value;
        }

        public String getLogisticaInversaRecoleccionDevolucion() {
            return logisticaInversaRecoleccionDevolucion;
        }

        public void setLogisticaInversaRecoleccionDevolucion(String value) {
            this.logisticaInversaRecoleccionDevolucion = value;
        }

        // Child order is DocumentacionAduanera, GuiasIdentificacion, CantidadTransporta, then
        // DetalleMercancia. The three lists are created lazily, and an empty one writes no
        // elements of that kind.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"documentacionAduanera", "guiasIdentificacion", "cantidadTransporta", "detalleMercancia"})
        public static class Mercancia {

            @XmlElement(name = "DocumentacionAduanera")
            protected List<DocumentacionAduanera> documentacionAduanera;
            @XmlElement(name = "GuiasIdentificacion")
            protected List<GuiasIdentificacion> guiasIdentificacion;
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
            // This Cantidad and the Cantidad of each CantidadTransporta are separate fields. No
            // sum or comparison links them.
            @XmlAttribute(name = "Cantidad", required = true)
            protected BigDecimal cantidad;
            @XmlAttribute(name = "ClaveUnidad", required = true)
            protected String claveUnidad;
            @XmlAttribute(name = "Unidad")
            protected String unidad;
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
            // Required, and written exactly as assigned. The class does no unit conversion and
            // does not feed this value into the Mercancias totals.
            @XmlAttribute(name = "PesoEnKg", required = true)
            protected BigDecimal pesoEnKg;
            @XmlAttribute(name = "ValorMercancia")
            protected BigDecimal valorMercancia;
            // The currency enum comes from the v33 package, like CPais. It stays null, and is not
            // written, unless set.
            @XmlAttribute(name = "Moneda")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda moneda;
            @XmlAttribute(name = "FraccionArancelaria")
            protected String fraccionArancelaria;
            @XmlAttribute(name = "UUIDComercioExt")
            protected String uuidComercioExt;
            @XmlAttribute(name = "SectorCOFEPRIS")
            protected String sectorCOFEPRIS;
            @XmlAttribute(name = "NombreIngredienteActivo")
            protected String nombreIngredienteActivo;
            @XmlAttribute(name = "NomQuimico")
            protected String nomQuimico;
            @XmlAttribute(name = "DenominacionGenericaProd")
            protected String denominacionGenericaProd;
            @XmlAttribute(name = "DenominacionDistintivaProd")
            protected String denominacionDistintivaProd;
            @XmlAttribute(name = "Fabricante")
            protected String fabricante;
            // Written from whatever fields the calendar defines, so a value carrying hours and
            // minutes writes a time part as well. Leave the time fields undefined when only a date
            // is wanted.
            @XmlAttribute(name = "FechaCaducidad")
            protected XMLGregorianCalendar fechaCaducidad;
            @XmlAttribute(name = "LoteMedicamento")
            protected String loteMedicamento;
            @XmlAttribute(name = "FormaFarmaceutica")
            protected String formaFarmaceutica;
            @XmlAttribute(name = "CondicionesEspTransp")
            protected String condicionesEspTransp;
            @XmlAttribute(name = "RegistroSanitarioFolioAutorizacion")
            protected String registroSanitarioFolioAutorizacion;
            @XmlAttribute(name = "PermisoImportacion")
            protected String permisoImportacion;
            @XmlAttribute(name = "FolioImpoVUCEM")
            protected String folioImpoVUCEM;
            @XmlAttribute(name = "NumCAS")
            protected String numCAS;
            @XmlAttribute(name = "RazonSocialEmpImp")
            protected String razonSocialEmpImp;
            @XmlAttribute(name = "NumRegSanPlagCOFEPRIS")
            protected String numRegSanPlagCOFEPRIS;
            @XmlAttribute(name = "DatosFabricante")
            protected String datosFabricante;
            @XmlAttribute(name = "DatosFormulador")
            protected String datosFormulador;
            @XmlAttribute(name = "DatosMaquilador")
            protected String datosMaquilador;
            @XmlAttribute(name = "UsoAutorizado")
            protected String usoAutorizado;
            @XmlAttribute(name = "TipoMateria")
            protected String tipoMateria;
            @XmlAttribute(name = "DescripcionMateria")
            protected String descripcionMateria;

            // Each DocumentacionAduanera becomes its own element directly under Mercancia, in list
            // order.
            public List<DocumentacionAduanera> getDocumentacionAduanera() {
                if (documentacionAduanera == null) {
                    documentacionAduanera = new ArrayList<>();
                }
                return this.documentacionAduanera;
            }

            public List<GuiasIdentificacion> getGuiasIdentificacion() {
                if (guiasIdentificacion == null) {
                    guiasIdentificacion = new ArrayList<>();
                }
                return this.guiasIdentificacion;
            }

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

            public String getSectorCOFEPRIS() {
                return sectorCOFEPRIS;
            }

            public void setSectorCOFEPRIS(String value) {
                this.sectorCOFEPRIS = value;
            }

            public String getNombreIngredienteActivo() {
                return nombreIngredienteActivo;
            }

            public void setNombreIngredienteActivo(String value) {
                this.nombreIngredienteActivo = value;
            }

            public String getNomQuimico() {
                return nomQuimico;
            }

            public void setNomQuimico(String value) {
                this.nomQuimico = value;
            }

            public String getDenominacionGenericaProd() {
                return denominacionGenericaProd;
            }

            public void setDenominacionGenericaProd(String value) {
                this.denominacionGenericaProd = value;
            }

            public String getDenominacionDistintivaProd() {
                return denominacionDistintivaProd;
            }

            public void setDenominacionDistintivaProd(String value) {
                this.denominacionDistintivaProd = value;
            }

            public String getFabricante() {
                return fabricante;
            }

            public void setFabricante(String value) {
                this.fabricante = value;
            }

            public XMLGregorianCalendar getFechaCaducidad() {
                return fechaCaducidad;
            }

            public void setFechaCaducidad(XMLGregorianCalendar value) {
                this.fechaCaducidad = value;
            }

            public String getLoteMedicamento() {
                return loteMedicamento;
            }

            public void setLoteMedicamento(String value) {
                this.loteMedicamento = value;
            }

            public String getFormaFarmaceutica() {
                return formaFarmaceutica;
            }

            public void setFormaFarmaceutica(String value) {
                this.formaFarmaceutica = value;
            }

            public String getCondicionesEspTransp() {
                return condicionesEspTransp;
            }

            public void setCondicionesEspTransp(String value) {
                this.condicionesEspTransp = value;
            }

            public String getRegistroSanitarioFolioAutorizacion() {
                return registroSanitarioFolioAutorizacion;
            }

            public void setRegistroSanitarioFolioAutorizacion(String value) {
                this.registroSanitarioFolioAutorizacion = value;
            }

            public String getPermisoImportacion() {
                return permisoImportacion;
            }

            public void setPermisoImportacion(String value) {
                this.permisoImportacion = value;
            }

            public String getFolioImpoVUCEM() {
                return folioImpoVUCEM;
            }

            public void setFolioImpoVUCEM(String value) {
                this.folioImpoVUCEM = value;
            }

            public String getNumCAS() {
                return numCAS;
            }

            public void setNumCAS(String value) {
                this.numCAS = value;
            }

            public String getRazonSocialEmpImp() {
                return razonSocialEmpImp;
            }

            public void setRazonSocialEmpImp(String value) {
                this.razonSocialEmpImp = value;
            }

            public String getNumRegSanPlagCOFEPRIS() {
                return numRegSanPlagCOFEPRIS;
            }

            public void setNumRegSanPlagCOFEPRIS(String value) {
                this.numRegSanPlagCOFEPRIS = value;
            }

            public String getDatosFabricante() {
                return datosFabricante;
            }

            public void setDatosFabricante(String value) {
                this.datosFabricante = value;
            }

            public String getDatosFormulador() {
                return datosFormulador;
            }

            public void setDatosFormulador(String value) {
                this.datosFormulador = value;
            }

            public String getDatosMaquilador() {
                return datosMaquilador;
            }

            public void setDatosMaquilador(String value) {
                this.datosMaquilador = value;
            }

            public String getUsoAutorizado() {
                return usoAutorizado;
            }

            public void setUsoAutorizado(String value) {
                this.usoAutorizado = value;
            }

            public String getTipoMateria() {
                return tipoMateria;
            }

            public void setTipoMateria(String value) {
                this.tipoMateria = value;
            }

            public String getDescripcionMateria() {
                return descripcionMateria;
            }

            public void setDescripcionMateria(String value) {
                this.descripcionMateria = value;
            }

            // TipoDocumento is the only required attribute. NumPedimento, IdentDocAduanero and
            // RFCImpo are nullable Strings, and nothing here checks which of them are filled
            // together.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DocumentacionAduanera {

                @XmlAttribute(name = "TipoDocumento", required = true)
                protected String tipoDocumento;
                @XmlAttribute(name = "NumPedimento")
                protected String numPedimento;
                @XmlAttribute(name = "IdentDocAduanero")
                protected String identDocAduanero;
                @XmlAttribute(name = "RFCImpo")
                protected String rfcImpo;

                public String getTipoDocumento() {
                    return tipoDocumento;
                }

                public void setTipoDocumento(String value) {
                    this.tipoDocumento = value;
                }

                public String getNumPedimento() {
                    return numPedimento;
                }

                public void setNumPedimento(String value) {
                    this.numPedimento = value;
                }

                public String getIdentDocAduanero() {
                    return identDocAduanero;
                }

                public void setIdentDocAduanero(String value) {
                    this.identDocAduanero = value;
                }

                public String getRFCImpo() {
                    return rfcImpo;
                }

                public void setRFCImpo(String value) {
                    this.rfcImpo = value;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class GuiasIdentificacion {

                @XmlAttribute(name = "NumeroGuiaIdentificacion", required = true)
                protected String numeroGuiaIdentificacion;
                @XmlAttribute(name = "DescripGuiaIdentificacion", required = true)
                protected String descripGuiaIdentificacion;
                @XmlAttribute(name = "PesoGuiaIdentificacion", required = true)
                protected BigDecimal pesoGuiaIdentificacion;

                public String getNumeroGuiaIdentificacion() {
                    return numeroGuiaIdentificacion;
                }

                public void setNumeroGuiaIdentificacion(String value) {
                    this.numeroGuiaIdentificacion = value;
                }

                public String getDescripGuiaIdentificacion() {
                    return descripGuiaIdentificacion;
                }

                public void setDescripGuiaIdentificacion(String value) {
                    this.descripGuiaIdentificacion = value;
                }

                public BigDecimal getPesoGuiaIdentificacion() {
                    return pesoGuiaIdentificacion;
                }

                public void setPesoGuiaIdentificacion(BigDecimal value) {
                    this.pesoGuiaIdentificacion = value;
                }
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class CantidadTransporta {

                @XmlAttribute(name = "Cantidad", required = true)
                protected BigDecimal cantidad;
                // IDOrigen and IDDestino are free Strings. Nothing in these classes checks that
                // they match an IDUbicacion present in Ubicaciones.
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

            // PesoBruto, PesoNeto and PesoTara are independent fields with no relation computed or
            // checked here. Setting PesoBruto to 100 and PesoNeto to 80 leaves PesoTara null until
            // it is assigned.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DetalleMercancia {

                @XmlAttribute(name = "UnidadPesoMerc", required = true)
                protected String unidadPesoMerc;
                @XmlAttribute(name = "PesoBruto", required = true)
                protected BigDecimal pesoBruto;
                @XmlAttribute(name = "PesoNeto", required = true)
                protected BigDecimal pesoNeto;
                @XmlAttribute(name = "PesoTara", required = true)
                protected BigDecimal pesoTara;
                // Integer rather than int, so unlike NumTotalMercancias it can be null and is then
                // left out instead of being written as 0.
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

        // IdentificacionVehicular and Seguros are required and come before the optional Remolques
        // in propOrder. PermSCT is required here, unlike in TransporteMaritimo, where the same
        // attribute is optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identificacionVehicular", "seguros", "remolques"})
        public static class Autotransporte {

            @XmlElement(name = "IdentificacionVehicular", required = true)
            protected IdentificacionVehicular identificacionVehicular;
            @XmlElement(name = "Seguros", required = true)
            protected Seguros seguros;
            @XmlElement(name = "Remolques")
            protected Remolques remolques;
            // CTipoPermiso is written and read through its XmlEnumValue codes, so TPAF_01 appears
            // as TPAF01 in the document.
            @XmlAttribute(name = "PermSCT", required = true)
            protected CTipoPermiso permSCT;
            @XmlAttribute(name = "NumPermisoSCT", required = true)
            protected String numPermisoSCT;

            public IdentificacionVehicular getIdentificacionVehicular() {
                return identificacionVehicular;
            }

            public void setIdentificacionVehicular(IdentificacionVehicular value) {
                this.identificacionVehicular = value;
            }

            public Seguros getSeguros() {
                return seguros;
            }

            public void setSeguros(Seguros value) {
                this.seguros = value;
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

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class IdentificacionVehicular {

                @XmlAttribute(name = "ConfigVehicular", required = true)
                protected CConfigAutotransporte configVehicular;
                @XmlAttribute(name = "PlacaVM", required = true)
                protected String placaVM;
                // int, so a year that was never set is written as 0 rather than being left out.
                @XmlAttribute(name = "AnioModeloVM", required = true)
                protected int anioModeloVM;
                @XmlAttribute(name = "PesoBrutoVehicular", required = true)
                protected BigDecimal pesoBrutoVehicular;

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

                public BigDecimal getPesoBrutoVehicular() {
                    return pesoBrutoVehicular;
                }

                public void setPesoBrutoVehicular(BigDecimal value) {
                    this.pesoBrutoVehicular = value;
                }
            }

            // Only the civil-liability insurer and policy are required. The environment and cargo
            // pairs are independent nullable Strings, so one half of a pair can be set without the
            // other.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Seguros {

                @XmlAttribute(name = "AseguraRespCivil", required = true)
                protected String aseguraRespCivil;
                @XmlAttribute(name = "PolizaRespCivil", required = true)
                protected String polizaRespCivil;
                @XmlAttribute(name = "AseguraMedAmbiente")
                protected String aseguraMedAmbiente;
                @XmlAttribute(name = "PolizaMedAmbiente")
                protected String polizaMedAmbiente;
                @XmlAttribute(name = "AseguraCarga")
                protected String aseguraCarga;
                @XmlAttribute(name = "PolizaCarga")
                protected String polizaCarga;
                @XmlAttribute(name = "PrimaSeguro")
                protected BigDecimal primaSeguro;

                public String getAseguraRespCivil() {
                    return aseguraRespCivil;
                }

                public void setAseguraRespCivil(String value) {
                    this.aseguraRespCivil = value;
                }

                public String getPolizaRespCivil() {
                    return polizaRespCivil;
                }

                public void setPolizaRespCivil(String value) {
                    this.polizaRespCivil = value;
                }

                public String getAseguraMedAmbiente() {
                    return aseguraMedAmbiente;
                }

                public void setAseguraMedAmbiente(String value) {
                    this.aseguraMedAmbiente = value;
                }

                public String getPolizaMedAmbiente() {
                    return polizaMedAmbiente;
                }

                public void setPolizaMedAmbiente(String value) {
                    this.polizaMedAmbiente = value;
                }

                public String getAseguraCarga() {
                    return aseguraCarga;
                }

                public void setAseguraCarga(String value) {
                    this.aseguraCarga = value;
                }

                public String getPolizaCarga() {
                    return polizaCarga;
                }

                public void setPolizaCarga(String value) {
                    this.polizaCarga = value;
                }

                public BigDecimal getPrimaSeguro() {
                    return primaSeguro;
                }

                public void setPrimaSeguro(BigDecimal value) {
                    this.primaSeguro = value;
                }
            }

            // A non-null Remolques with an empty list still writes an empty Remolques element.
            // Leave the field on Autotransporte null to write none.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"remolque"})
            public static class Remolques {

                @XmlElement(name = "Remolque")
                protected List<Remolque> remolque;

                public List<Remolque> getRemolque() {
                    if (remolque == null) {
                        remolque = new ArrayList<>();
                    }
                    return this.remolque;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Remolque {

                    // SubTipoRem is an enum here, while SubTipoRemCCP on the maritime RemolqueCCP
                    // is a plain String. Only this one is limited to declared constants when set
                    // from Java.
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

        // The Contenedor list is the only child element; everything else is an attribute. PermSCT
        // and NumPermisoSCT are optional here, while TipoEmbarcacion, Matricula, NumeroOMI and
        // several others are required.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"contenedor"})
        public static class TransporteMaritimo {

            @XmlElement(name = "Contenedor")
            protected List<Contenedor> contenedor;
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
            // Integer, so an unset year is left out. AnioModeloVM in IdentificacionVehicular is an
            // int and is always written.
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
            // Eslora, Manga and Calado are optional BigDecimals, written with the scale they
            // carry.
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
            @XmlAttribute(name = "NumAutorizacionNaviero", required = true)
            protected CNumAutorizacionNaviero numAutorizacionNaviero;
            @XmlAttribute(name = "NumViaje")
            protected String numViaje;
            @XmlAttribute(name = "NumConocEmbarc")
            protected String numConocEmbarc;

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

            // This maritime Contenedor is a different class from
            // TransporteFerroviario.Carro.Contenedor despite the shared simple name, and its
            // attributes differ. Code referring to either one needs the enclosing class to pick
            // the right type.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"remolquesCCP"})
            public static class Contenedor {

                // Optional wrapper; null leaves it out. A wrapper with an empty list still writes
                // an empty RemolquesCCP element.
                @XmlElement(name = "RemolquesCCP")
                protected RemolquesCCP remolquesCCP;
                @XmlAttribute(name = "MatriculaContenedor", required = true)
                protected String matriculaContenedor;
                @XmlAttribute(name = "TipoContenedor", required = true)
                protected String tipoContenedor;
                @XmlAttribute(name = "NumPrecinto")
                protected String numPrecinto;
                @XmlAttribute(name = "IdCCPRelacionado")
                protected String idCCPRelacionado;
                @XmlAttribute(name = "PlacaVMCCP")
                protected String placaVMCCP;
                @XmlAttribute(name = "FechaCertificacionCCP")
                protected XMLGregorianCalendar fechaCertificacionCCP;

                public RemolquesCCP getRemolquesCCP() {
                    return remolquesCCP;
                }

                public void setRemolquesCCP(RemolquesCCP value) {
                    this.remolquesCCP = value;
                }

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

                public String getIdCCPRelacionado() {
                    return idCCPRelacionado;
                }

                public void setIdCCPRelacionado(String value) {
                    this.idCCPRelacionado = value;
                }

                public String getPlacaVMCCP() {
                    return placaVMCCP;
                }

                public void setPlacaVMCCP(String value) {
                    this.placaVMCCP = value;
                }

                public XMLGregorianCalendar getFechaCertificacionCCP() {
                    return fechaCertificacionCCP;
                }

                public void setFechaCertificacionCCP(XMLGregorianCalendar value) {
                    this.fechaCertificacionCCP = value;
                }

                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"remolqueCCP"})
                public static class RemolquesCCP {

                    @XmlElement(name = "RemolqueCCP")
                    protected List<RemolqueCCP> remolqueCCP;

                    public List<RemolqueCCP> getRemolqueCCP() {
                        if (remolqueCCP == null) {
                            remolqueCCP = new ArrayList<>();
                        }
                        return this.remolqueCCP;
                    }

                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {})
                    public static class RemolqueCCP {

                        @XmlAttribute(name = "SubTipoRemCCP", required = true)
                        protected String subTipoRemCCP;
                        @XmlAttribute(name = "PlacaCCP", required = true)
                        protected String placaCCP;

                        public String getSubTipoRemCCP() {
                            return subTipoRemCCP;
                        }

                        public void setSubTipoRemCCP(String value) {
                            this.subTipoRemCCP = value;
                        }

                        public String getPlacaCCP() {
                            return placaCCP;
                        }

                        public void setPlacaCCP(String value) {
                            this.placaCCP = value;
                        }
                    }
                }
            }
        }

        // Attributes only, so the empty propOrder has no effect. PermSCT and NumPermisoSCT are
        // required here, as in Autotransporte.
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
            @XmlAttribute(name = "CodigoTransportista", required = true)
            protected CCodigoTransporteAereo codigoTransportista;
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

        // DerechosDePaso elements are written before any Carro. Both lists are lazy and
        // independent, and either may be empty.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"derechosDePaso", "carro"})
        public static class TransporteFerroviario {

            @XmlElement(name = "DerechosDePaso")
            protected List<DerechosDePaso> derechosDePaso;
            @XmlElement(name = "Carro")
            protected List<Carro> carro;
            // Written and read through CTipoDeServicio's XmlEnumValue codes, so TS_01 appears as
            // TS01.
            @XmlAttribute(name = "TipoDeServicio", required = true)
            protected CTipoDeServicio tipoDeServicio;
            @XmlAttribute(name = "TipoDeTrafico", required = true)
            protected String tipoDeTrafico;
            @XmlAttribute(name = "NombreAseg")
            protected String nombreAseg;
            @XmlAttribute(name = "NumPolizaSeguro")
            protected String numPolizaSeguro;

            public List<DerechosDePaso> getDerechosDePaso() {
                if (derechosDePaso == null) {
                    derechosDePaso = new ArrayList<>();
                }
                return this.derechosDePaso;
            }

            public List<Carro> getCarro() {
                if (carro == null) {
                    carro = new ArrayList<>();
                }
                return this.carro;
            }

            public CTipoDeServicio getTipoDeServicio() {
                return tipoDeServicio;
            }

            public void setTipoDeServicio(CTipoDeServicio value) {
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

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class DerechosDePaso {

                @XmlAttribute(name = "TipoDerechoDePaso", required = true)
                protected String tipoDerechoDePaso;
                @XmlAttribute(name = "KilometrajePagado", required = true)
                protected BigDecimal kilometrajePagado;

                public String getTipoDerechoDePaso() {
                    return tipoDerechoDePaso;
                }

                public void setTipoDerechoDePaso(String value) {
                    this.tipoDerechoDePaso = value;
                }

                public BigDecimal getKilometrajePagado() {
                    return kilometrajePagado;
                }

                public void setKilometrajePagado(BigDecimal value) {
                    this.kilometrajePagado = value;
                }
            }

            // The Contenedor list is the only child element. TipoCarro, MatriculaCarro, GuiaCarro
            // and ToneladasNetasCarro are all required attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"contenedor"})
            public static class Carro {

                @XmlElement(name = "Contenedor")
                protected List<Contenedor> contenedor;
                // Written and read as the XmlEnumValue code, for example TC_07 as TC07.
                @XmlAttribute(name = "TipoCarro", required = true)
                protected CTipoCarro tipoCarro;
                @XmlAttribute(name = "MatriculaCarro", required = true)
                protected String matriculaCarro;
                @XmlAttribute(name = "GuiaCarro", required = true)
                protected String guiaCarro;
                // Set independently of the Contenedor weights. Adding containers with a
                // PesoNetoMercancia of 20 each does not change this value.
                @XmlAttribute(name = "ToneladasNetasCarro", required = true)
                protected BigDecimal toneladasNetasCarro;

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

                // Rail container, distinct from the maritime Contenedor. All three attributes are
                // required, and the two weights are stored as given with no relation checked
                // between them.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {})
                public static class Contenedor {

                    @XmlAttribute(name = "TipoContenedor", required = true)
                    protected String tipoContenedor;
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

    // Wrapper for the TiposFigura list. A non-null instance is written even when the list is
    // empty.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"tiposFigura"})
    public static class FiguraTransporte {

        @XmlElement(name = "TiposFigura")
        protected List<TiposFigura> tiposFigura;

        public List<TiposFigura> getTiposFigura() {
            if (tiposFigura == null) {
                tiposFigura = new ArrayList<>();
            }
            return this.tiposFigura;
        }

        // PartesTransporte entries are written before the optional Domicilio. RFCFigura and
        // NumRegIdTribFigura are both optional Strings, and nothing here requires one or the
        // other.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"partesTransporte", "domicilio"})
        public static class TiposFigura {

            @XmlElement(name = "PartesTransporte")
            protected List<PartesTransporte> partesTransporte;
            @XmlElement(name = "Domicilio")
            protected Domicilio domicilio;
            @XmlAttribute(name = "TipoFigura", required = true)
            protected String tipoFigura;
            @XmlAttribute(name = "RFCFigura")
            protected String rfcFigura;
            @XmlAttribute(name = "NumLicencia")
            protected String numLicencia;
            @XmlAttribute(name = "NombreFigura")
            protected String nombreFigura;
            @XmlAttribute(name = "NumRegIdTribFigura")
            protected String numRegIdTribFigura;
            @XmlAttribute(name = "ResidenciaFiscalFigura")
            protected com.obvivia.facturable.comprobantes.cfdi.v33.CPais residenciaFiscalFigura;

            public List<PartesTransporte> getPartesTransporte() {
                if (partesTransporte == null) {
                    partesTransporte = new ArrayList<>();
                }
                return this.partesTransporte;
            }

            public Domicilio getDomicilio() {
                return domicilio;
            }

            public void setDomicilio(Domicilio value) {
                this.domicilio = value;
            }

            public String getTipoFigura() {
                return tipoFigura;
            }

            public void setTipoFigura(String value) {
                this.tipoFigura = value;
            }

            public String getRFCFigura() {
                return rfcFigura;
            }

            public void setRFCFigura(String value) {
                this.rfcFigura = value;
            }

            public String getNumLicencia() {
                return numLicencia;
            }

            public void setNumLicencia(String value) {
                this.numLicencia = value;
            }

            public String getNombreFigura() {
                return nombreFigura;
            }

            public void setNombreFigura(String value) {
                this.nombreFigura = value;
            }

            public String getNumRegIdTribFigura() {
                return numRegIdTribFigura;
            }

            public void setNumRegIdTribFigura(String value) {
                this.numRegIdTribFigura = value;
            }

            public com.obvivia.facturable.comprobantes.cfdi.v33.CPais getResidenciaFiscalFigura() {
                return residenciaFiscalFigura;
            }

            public void setResidenciaFiscalFigura(com.obvivia.facturable.comprobantes.cfdi.v33.CPais value) {
                this.residenciaFiscalFigura = value;
            }

            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class PartesTransporte {

                @XmlAttribute(name = "ParteTransporte", required = true)
                protected CParteTransporte parteTransporte;

                public CParteTransporte getParteTransporte() {
                    return parteTransporte;
                }

                public void setParteTransporte(CParteTransporte value) {
                    this.parteTransporte = value;
                }
            }

            // Same attributes as Ubicaciones.Ubicacion.Domicilio but a separate class. An instance
            // of one cannot be assigned to a field of the other, so moving an address between them
            // means copying each field.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {})
            public static class Domicilio {

                @XmlAttribute(name = "Calle")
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
