/*
 * Turns the text of a CFDI 3.2 XML invoice into a CfdImportacionTO and rejects invalid documents.
 * importXML drives everything: it sets the namespace fields and, unless esNomina is true, checks
 * the text against the bundled XSDs with the Addenda removed. It then parses the text with JDOM
 * and fills the transfer object from the root attributes, Emisor, Receptor, Conceptos, Impuestos
 * and Complemento, in that order. After that it derives the comprobante type and esquema and
 * checks that the root sello matches the timbre's selloCFD. Every failure reaches the caller as an
 * XmlInvalidoException, logged with the storage path.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos.CfdComplementoNomina11Importer;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.complementos.CfdComplementoNomina12Importer;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.ComprobanteNamesapaceContext;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.validacion.validators.NodeRemover;
import com.obvivia.facturable.comprobantesFiscales.validacion.validators.XMLSchemaValidator;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class CfdiXMLImporter32v2 extends ComprobanteXMLImporter{

    private static final Logger log = LoggerFactory.getLogger(CfdiXMLImporter32v2.class);
    /**
     * The namespace fields start as null and are assigned at the start of each importXML call;
     * every helper below reads them, so the helpers only work after that assignment.
     */
    protected Namespace defaultNS;
    private Namespace timbreNS;
    private Namespace nominaNS;
    private Namespace nomina12NS;
    private Namespace impLocalNS;

    public CfdiXMLImporter32v2() {
    }

    /**
     * This URI is also passed to ComprobanteNamesapaceContext in validateXMLSchema, which resolves
     * the prefix in the Addenda XPath.
     */
    @Override
    public String getNamespaceUri() {
        return "http://www.sat.gob.mx/cfd/3";
    }

    /**
     * archivo is the XML text itself, and rutaXML is used only in log messages. session is passed
     * on to the currency lookup. esNomina true skips XSD validation, but the document is still
     * parsed and the seal check still runs.
     */
    public CfdImportacionTO importXML(StorageRequest rutaXML, String archivo, Boolean esNomina, DBSessionTO session) throws com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException {
        SAXBuilder builder = new SAXBuilder();
        //Se rechazan DOCTYPE para evitar entidades externas
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        CfdImportacionTO cfd = new CfdImportacionTO();
        // These are assigned before any parsing, because the get*Child lookups in the helpers and
        // the nomina importers are built from them.
        this.defaultNS = Namespace.getNamespace("http://www.sat.gob.mx/cfd/3");
        this.timbreNS = Namespace.getNamespace("http://www.sat.gob.mx/TimbreFiscalDigital");
        this.nominaNS = Namespace.getNamespace("http://www.sat.gob.mx/nomina");
        this.nomina12NS = Namespace.getNamespace("http://www.sat.gob.mx/nomina12");
        this.impLocalNS = Namespace.getNamespace("http://www.sat.gob.mx/implocal");
        InputStream xml = null;
        // These are classpath paths that validateXMLSchema opens as streams. All of them are
        // handed together to a single validation call.
        String[] esquemas = {
                "/com/obvivia/facturable/comprobantesFiscales/sellado/cfdv32.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/EsquemaTimbreFiscalDigital.xsd",  "/com/obvivia/facturable/comprobantesFiscales/sellado/ecc.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/donat11.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/Divisas.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/ecb.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/implocal.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/detallista.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/iedu.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/leyendasFisc.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/pfic.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/TuristaPasajeroExtranjero.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/ventavehiculos11.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/terceros11.xsd","/com/obvivia/facturable/comprobantesFiscales/sellado/cfdiregistrofiscal.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/pagoenespecie.xsd","/com/obvivia/facturable/comprobantesFiscales/sellado/aerolineas.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/valesdedespensa.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/consumodecombustibles.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/notariospublicos.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/nomina11.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/spei.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/vehiculousado.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/servicioparcialconstruccion.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/AcreditamientoIEPS10.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/ecc11.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/ine11.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/ine10.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/renovacionysustitucionvehiculos.xsd",
                "/com/obvivia/facturable/comprobantesFiscales/sellado/certificadodedestruccion.xsd", "/com/obvivia/facturable/comprobantesFiscales/sellado/obrasarteantiguedades.xsd"
        };

        try {
            if(!esNomina){
                boolean esquemaValido;
                try{
                    // A validator failure keeps its message and cause. A plain false result gets
                    // the generic schema message instead.
                    esquemaValido = validateXMLSchema(archivo, esquemas);
                }catch(InvalidXMLException e){
                    throw new com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException(e.getMessage(), e);
                }
                if(!esquemaValido){
                    throw new com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException("El XML no cumple con el esquema");
                }
            }
            // The text is turned back into UTF-8 bytes, and BOMInputStream drops a leading byte
            // order mark so the parser does not see it as content before the prolog.
            xml = IOUtils.toInputStream(archivo, "UTF-8");
            BOMInputStream bomIS = new BOMInputStream(xml);

            //Aqui importamos el xml
            Document comprobante = builder.build(bomIS);

            //obtenemos los nodos principales
            Element root = comprobante.getRootElement();

            // A required element or attribute that is missing makes the helper throw
            // NullPointerException at its getAttribute(...).getValue() or element call. The
            // generic catch below turns it into XmlInvalidoException carrying e.toString().
            setAtributosComprobante(cfd, root, session);
            setEmisorComprobante(cfd, root.getChild("Emisor", defaultNS));
            setReceptorComprobante(cfd, root.getChild("Receptor", defaultNS));
            setConceptosComprobante(cfd, root.getChild("Conceptos", defaultNS));
            setImpuestosComprobante(cfd, root.getChild("Impuestos", defaultNS));
            // Complemento is read last. It fills the timbre that validateSelloTimbre compares, and
            // the nomina complement that the esquema choice below checks.
            setComplementoComprobante(cfd, root.getChild("Complemento", defaultNS));

            cfd.setIdTipoComprobante(TipoComprobante.getTipo(cfd.gettipoDeComprobante()));
            // The esquema is chosen by precedence: a non-empty FolioFiscalOrig wins even for
            // payroll, then a nomina complement, then an egreso type, and anything else is plain
            // CFDI. For example, an egreso with no FolioFiscalOrig and no nomina gives
            // NOTA_CREDITO_CFDI, while the same egreso with FolioFiscalOrig="ABC" gives
            // PARCIALIDAD_CFDI.
            if(cfd.getFolioOriginal() != null && !cfd.getFolioOriginal().isEmpty()){
                cfd.setEsquema(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
            } else if(cfd.getCfdNominaComplementoTO() != null){
                cfd.setEsquema(TiposComprobante.RECIBO_NOMINA.getTipo());
            } else if(cfd.getCfdNominaComplementoTO() == null && cfd.getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo()){
                    cfd.setEsquema(TiposComprobante.NOTA_CREDITO_CFDI.getTipo());
                } else {
                    cfd.setEsquema(TiposComprobante.CFDI.getTipo());
                }

            //Cerramos la lectura del xml
            xml.close();
            // The seal check comes after parsing because it needs both the root sello and the
            // parsed TimbreFiscalDigital.
            if(!validateSelloTimbre(cfd)){
                throw new com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException("El timbre no corresponde al documento");
            }
        }catch(com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException e){
            log.error(e.getMessage() + " - ruta: " + rutaXML);
            throw e;
        }catch(Exception e){
            log.error(e + " - ruta: " + rutaXML, e);
            throw new com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException(e.toString(), e);
        }

        return cfd;
    }

    /**
     * This is exact, case-sensitive string equality. Neither side can be null here: sello comes
     * from a required attribute, and setComplementoTimbreFiscalDigital throws before returning
     * without a timbre.
     */
    private boolean validateSelloTimbre(CfdImportacionTO cfd){
        boolean result = false;
        if(cfd.getsello().equals(cfd.getTimbreFiscal().getSelloCFD())){
            result = true;
        }
        return result;
    }

    /**
     * These root attributes are read with getAttribute(...).getValue() and so are required:
     * version, fecha, formaDePago, subTotal, total, tipoDeComprobante, sello, noCertificado and
     * certificado. The rest are optional and are only set when present.
     */
    private void setAtributosComprobante(CfdImportacionTO cfd, Element root, DBSessionTO session) throws ParseException, DataConversionException{
        cfd.setversion(root.getAttribute("version").getValue());

        // A missing or empty serie is stored as the literal "Sin Serie", never as null.
        String serie = root.getAttributeValue("serie");
        if(serie != null && !serie.isEmpty()){
            cfd.setSerie(serie);
        } else {
            cfd.setSerie("Sin Serie");
        }

        Attribute folio = root.getAttribute("folio");
        if(folio != null) {
            cfd.setFolio(folio.getValue());
        }

        // The value is parsed with the inherited formatFechaCFD. A mismatch throws
        // DateTimeParseException, which importXML wraps.
        cfd.setFecha(LocalDateTime.parse(root.getAttribute("fecha").getValue(), formatFechaCFD));
        cfd.setformaDePago(root.getAttribute("formaDePago").getValue());

        String condicionesDePago = root.getAttributeValue("condicionesDePago");
        if(condicionesDePago != null){
            cfd.setcondicionesDePago(condicionesDePago);
        }

        // This is set even when the attribute is absent, so it can be null, unlike
        // condicionesDePago, which is only set when present.
        cfd.setmetodoDePago(root.getAttributeValue("metodoDePago"));

        Attribute moneda = root.getAttribute("Moneda");
        if(moneda != null){
            // The Moneda code is resolved to a stored currency through MonedaBLImp, using the
            // caller's session.
            cfd.setMoneda(new MonedaBLImp().getMonedaByCodigo(moneda.getValue(), session));
        }

        // A blank TipoCambio is skipped. An unparsable one, such as "abc", leaves tipoCambio null,
        // so null is stored. " 17.25 " is trimmed and stored as 17.25.
        Attribute tc = root.getAttribute("TipoCambio");
        if(tc != null && tc.getValue() != null && !tc.getValue().isEmpty()){
            BigDecimal tipoCambio = null;
            try{
                tipoCambio = new BigDecimal(tc.getValue().trim());
            }catch(Exception e){
                cfd.setTipoCambio(null);
            }
            cfd.setTipoCambio(tipoCambio);
        }

        // subTotal, descuento, total, the tax totals and each importe are trimmed and then set to
        // the inherited SCALE with ROUNDING_MODE. valorUnitario, tasa, MontoFolioFiscalOrig and
        // the local tax values keep the scale they were written with.
        cfd.setSubtotal(new BigDecimal(root.getAttribute("subTotal").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));

        if(root.getAttribute("descuento") != null) {
            cfd.setDescuentoTotal(new BigDecimal(root.getAttribute("descuento").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
        }

        if(root.getAttribute("motivoDescuento") != null) {
            cfd.setmotivodescuento(root.getAttribute("motivoDescuento").getValue());
        }

        cfd.setTotal(new BigDecimal(root.getAttribute("total").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
        // totalFormato keeps the trimmed original text of total, so its written digits survive
        // next to the rounded BigDecimal.
        cfd.settotalFormato(root.getAttribute("total").getValue().trim());
        cfd.settipoDeComprobante(root.getAttribute("tipoDeComprobante").getValue());
        cfd.setsello(root.getAttribute("sello").getValue());
        cfd.setnoCertificado(root.getAttribute("noCertificado").getValue());
        cfd.setcertificado(root.getAttribute("certificado").getValue());
        cfd.setLugarExpedicion(root.getAttributeValue("LugarExpedicion"));
        Attribute numCta = root.getAttribute("NumCtaPago");

        if(numCta != null){
            cfd.setNumeroCuentaReceptor(numCta.getValue());
        }

        // FolioFiscalOrig is the value importXML checks to choose the parcialidad esquema.
        Attribute folioOrig = root.getAttribute("FolioFiscalOrig");

        if(folioOrig != null){
            cfd.setFolioOriginal(folioOrig.getValue());
        }

        Attribute serieOrig = root.getAttribute("SerieFolioFiscalOrig");

        if(serieOrig != null){
            cfd.setSerieOriginal(serieOrig.getValue());
        }

        Attribute fechaOrig = root.getAttribute("FechaFolioFiscalOrig");

        if(fechaOrig != null){
            // This uses the same formatter as fecha, so it must have the same layout.
            cfd.setFechaOriginal(LocalDateTime.parse(fechaOrig.getValue(), formatFechaCFD));
        }

        Attribute montoOrig = root.getAttribute("MontoFolioFiscalOrig");

        if(montoOrig != null){
            cfd.setMontoOriginal(new BigDecimal(montoOrig.getValue().trim()));
        }
    }

    /**
     * rfc is required, and nombre, DomicilioFiscal, ExpedidoEn and RegimenFiscal are optional. The
     * address DTOs come from the transfer object and are filled in place. getChild returns only
     * the first matching element, so only the first RegimenFiscal is read.
     */
    private void setEmisorComprobante(CfdImportacionTO cfd, Element element){
        //Obtenemos atributos de Emisor
        cfd.setRfcEmisor(element.getAttribute("rfc").getValue());
        Attribute nombre = element.getAttribute("nombre");

        if(nombre != null){
            cfd.setrazonSocialEmisor(nombre.getValue());
        }

        //Domicilio Fiscal
        Element domFiscal = element.getChild("DomicilioFiscal", defaultNS);
        if(domFiscal != null) {
            // DomicilioFiscal goes through the strict reader, and ExpedidoEn below goes through
            // the lenient one.
            setDireccionFiscal(cfd.getDireccionFiscalEmisor(), domFiscal);
        }

        //Expedido en
        Element expedidoEn = element.getChild("ExpedidoEn", defaultNS);
        if(expedidoEn != null) {
            setDireccion(cfd.getDireccionFacturacion(), expedidoEn);
        }

        //Regimen Fiscal
        Element regimen = element.getChild("RegimenFiscal", defaultNS);
        if(regimen != null) {
            cfd.setRegimenFiscal(regimen.getAttributeValue("Regimen"));
        }
    }

    /**
     * calle, municipio, estado, pais and codigoPostal are required here and throw
     * NullPointerException when absent. The other attributes overwrite the DTO only when present.
     * municipio, estado and pais are written into the nested objects that the DTO returns.
     */
    private void setDireccionFiscal(DireccionDTO direccion, Element element){
        //Calle
        direccion.setCalle(element.getAttribute("calle").getValue());

        //Num Exterior
        String noExterior = element.getAttributeValue("noExterior");
        if(noExterior != null) {
            direccion.setNumExterior(noExterior);
        }

        //Num Interior
        String noInterior = element.getAttributeValue("noInterior");
        if(noInterior != null) {
            direccion.setNumInterior(noInterior);
        }

        //Colonia
        String colonia = element.getAttributeValue("colonia");
        if(colonia != null) {
            direccion.setColonia(colonia);
        }

        //Localidad
        String localidad = element.getAttributeValue("localidad");
        if(localidad != null) {
            direccion.setLocalidad(localidad);
        }

        //Referencia
        String referencia = element.getAttributeValue("referencia");
        if(referencia != null) {
            direccion.setReferencia(referencia);
        }

        //Municipio
        direccion.getMunicipio().setmunicipio(element.getAttribute("municipio").getValue());

        //Estado
        direccion.getEstado().setestado(element.getAttribute("estado").getValue());

        //Pais
        direccion.getPais().setpais(element.getAttribute("pais").getValue());

        //CP
        direccion.setCodigoPostal(element.getAttribute("codigoPostal").getValue());
    }

    /**
     * Only pais is required. Every other attribute overwrites the DTO only when present, so a bare
     * <Domicilio pais="X"/> sets just the country. It is used for the emisor ExpedidoEn and the
     * receptor Domicilio.
     */
    private void setDireccion(DireccionDTO direccion, Element element){
        //Calle
        String calle = element.getAttributeValue("calle");
        if(calle != null) {
            direccion.setCalle(calle);
        }

        //Num Exterior
        String noExterior = element.getAttributeValue("noExterior");
        if(noExterior != null) {
            direccion.setNumExterior(noExterior);
        }

        //Num Interior
        String noInterior = element.getAttributeValue("noInterior");
        if(noInterior != null) {
            direccion.setNumInterior(noInterior);
        }

        //Colonia
        String colonia = element.getAttributeValue("colonia");
        if(colonia != null) {
            direccion.setColonia(colonia);
        }

        //Localidad
        String localidad = element.getAttributeValue("localidad");
        if(localidad != null) {
            direccion.setLocalidad(localidad);
        }

        //Referencia
        String referencia = element.getAttributeValue("referencia");
        if(referencia != null) {
            direccion.setReferencia(referencia);
        }

        //Municipio
        String municipio = element.getAttributeValue("municipio");
        if(municipio != null) {
            direccion.getMunicipio().setmunicipio(municipio);
        }
        //Estado
        String estado = element.getAttributeValue("estado");
        if(estado != null) {
            direccion.getEstado().setestado(estado);
        }

        //Pais
        direccion.getPais().setpais(element.getAttribute("pais").getValue());

        //CP
        String cp = element.getAttributeValue("codigoPostal");
        if(cp != null) {
            direccion.setCodigoPostal(cp);
        }
    }

    /**
     * rfc is required, while nombre and Domicilio are optional.
     */
    private void setReceptorComprobante(CfdImportacionTO cfd, Element element){
        //Obtenemos atributos de Receptor
        cfd.setRfcReceptor(element.getAttribute("rfc").getValue());
        Attribute nombre = element.getAttribute("nombre");
        if(nombre != null) {
            cfd.setrazonSocialReceptor(nombre.getValue());
        }

        //Direccion
        Element direccion = element.getChild("Domicilio", defaultNS);
        if(direccion != null) {
            setDireccion(cfd.getDireccionReceptor(), direccion);
        }
    }

    /**
     * Each Concepto is appended in document order to the list the transfer object returns.
     * getChildren returns an untyped list, hence the cast.
     */
    private void setConceptosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException{
        //Obtengo listas de Concepto
        for(Object concepto: element.getChildren("Concepto", defaultNS)){
            cfd.getConceptos().add(setConceptoComprobante((Element)concepto));
        }
    }

    private CfdConceptoTO setConceptoComprobante(Element element) throws DataConversionException, ParseException {
        CfdConceptoTO cfdConcepto = new CfdConceptoTO();

        // cantidad goes through a double, so BigDecimal.valueOf gives the double's shortest form.
        // For example, "1.10" becomes 1.1 and its trailing zero is lost. Non-numeric text throws
        // DataConversionException.
        cfdConcepto.setCantidad(BigDecimal.valueOf(element.getAttribute("cantidad").getDoubleValue()));
        // unidad and descripcion are read as required here.
        cfdConcepto.setUnidad(element.getAttribute("unidad").getValue());
        Attribute noIdentificacion = element.getAttribute("noIdentificacion");

        if(noIdentificacion != null) {
            cfdConcepto.setNoIdentificacion(noIdentificacion.getValue());
        }

        cfdConcepto.setDescripcion(element.getAttribute("descripcion").getValue());
        // valorUnitario keeps its written scale, while importe is rounded to SCALE.
        cfdConcepto.setValorUnitario(new BigDecimal(element.getAttribute("valorUnitario").getValue().trim()));
        cfdConcepto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));

        //nodo InformacionAduanera
        List<?> aduanas = element.getChildren("InformacionAduanera", defaultNS);
        if(aduanas != null){
            for(Object aduana: aduanas){
                cfdConcepto.getAduanas().add(setInformacionAduanera((Element)aduana));
            }
        }

        return cfdConcepto;
    }

    /**
     * numero and fecha are required, and aduana is optional. fecha is a date without a time,
     * parsed with formatFechaAduana.
     */
    private CfdAduanaTO setInformacionAduanera(Element element) throws ParseException{
        CfdAduanaTO aduana = new CfdAduanaTO();
        aduana.setNumero(element.getAttribute("numero").getValue());
        aduana.setFecha(LocalDate.parse(element.getAttribute("fecha").getValue(), formatFechaAduana));

        Attribute aduanaE = element.getAttribute("aduana");
        if(aduanaE != null) {
            aduana.setAduana(aduanaE.getValue());
        }

        return aduana;
    }

    /**
     * Both totals are optional and rounded to SCALE. Retentions are appended before transfers into
     * the same cfd.getImpuestos() list, so the list holds all retentions first, each marked by
     * TipoImpuesto.
     */
    private void setImpuestosComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException{
        Attribute totalImpuestosRetenidos = element.getAttribute("totalImpuestosRetenidos");
        if(totalImpuestosRetenidos != null) {
            cfd.settotalImpuestosRetenidos(new BigDecimal(totalImpuestosRetenidos.getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
        }

        Attribute totalImpuestosTrasladados = element.getAttribute("totalImpuestosTrasladados");
        if(totalImpuestosTrasladados != null) {
            cfd.settotalImpuestosTrasladados(new BigDecimal(totalImpuestosTrasladados.getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));
        }

        //Obtenemos los nodos de Retencioness
        Element retenciones = element.getChild("Retenciones", defaultNS);
        setTotalImpuestosRetenidos(cfd, retenciones);

        //Obtenemos los nodos de Traslados
        Element traslados = element.getChild("Traslados", defaultNS);

        setTotalImpuestosTrasladados(cfd, traslados);
    }

    /**
     * A missing Traslados element adds nothing.
     */
    private void setTotalImpuestosTrasladados(CfdImportacionTO cfd, Element traslados) throws DataConversionException {
        if(traslados != null){
            List<?> listaTraslados = traslados.getChildren("Traslado", defaultNS);
            if(listaTraslados != null){
                for(Object traslado: listaTraslados){
                    CfdImpuestoTO tra = setImpuestoTrasladado((Element)traslado);
                    cfd.getImpuestos().add(tra);
                }
            }
        }
    }

    /**
     * A missing Retenciones element adds nothing.
     */
    private void setTotalImpuestosRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException{
        if(retenciones != null){
            List<?> listaRetenciones = retenciones.getChildren("Retencion", defaultNS);
            if(listaRetenciones != null){
                for(Object retencion: listaRetenciones){
                    CfdImpuestoTO ret = setImpuestoRetenido((Element) retencion);
                    cfd.getImpuestos().add(ret);
                }
            }
        }
    }

    /**
     * impuesto and importe are required, and no tasa is read for a retention.
     */
    private CfdImpuestoTO setImpuestoRetenido(Element element) throws DataConversionException {
        CfdImpuestoTO impuesto = new CfdImpuestoTO();
        impuesto.setTipoImpuesto(TipoImpuesto.RETENCION);
        impuesto.setImpuesto(element.getAttribute("impuesto").getValue());
        impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));

        return impuesto;
    }

    /**
     * tasa is kept as written, while importe is rounded to SCALE.
     */
    private CfdImpuestoTO setImpuestoTrasladado(Element element) throws DataConversionException{
        CfdImpuestoTO impuesto = new CfdImpuestoTO();
        impuesto.setTipoImpuesto(TipoImpuesto.TRASLADO);
        impuesto.setImpuesto(element.getAttribute("impuesto").getValue());

        impuesto.setTasa(new BigDecimal(element.getAttribute("tasa").getValue().trim()));

        impuesto.setImporte(new BigDecimal(element.getAttribute("importe").getValue().trim()).setScale(SCALE.intValue(), ROUNDING_MODE));

        return impuesto;
    }

    /**
     * A missing Complemento throws at once. Otherwise the timbre is read first and throws if
     * absent. Both nomina importers then run on every complement with their own namespace field,
     * and local taxes are read last.
     */
    private void setComplementoComprobante(CfdImportacionTO cfd, Element element) throws DataConversionException, ParseException, XmlInvalidoException{
        if(element != null){
            setComplementoTimbreFiscalDigital(cfd, element);
            CfdComplementoNomina12Importer nomina12Exporter = new CfdComplementoNomina12Importer(this.nomina12NS);
            CfdComplementoNomina11Importer nomina11Exporter = new CfdComplementoNomina11Importer(this.nominaNS);
            nomina11Exporter.setComplementoNomina(cfd, element);
            nomina12Exporter.setComplementoNomina12(cfd, element);
            setComplementoImpuestosLocales(cfd, element);
        } else {
            throw new XmlInvalidoException("El comprobante no contiene el nodo Complemento");
        }
    }

    /**
     * All five timbre attributes are required. FechaTimbrado is stored as raw text, not parsed.
     */
    private void setComplementoTimbreFiscalDigital(CfdImportacionTO cfd, Element element) throws XmlInvalidoException{
        Element tfd = element.getChild("TimbreFiscalDigital", timbreNS);
        if(tfd != null){
            CfdiTimbradoTO timbre = new CfdiTimbradoTO();
            timbre.setUuid(tfd.getAttribute("UUID").getValue());
            timbre.setFechaTimbrado(tfd.getAttribute("FechaTimbrado").getValue());
            timbre.setSelloCFD(tfd.getAttribute("selloCFD").getValue());
            timbre.setNumeroCertificadoSAT(tfd.getAttribute("noCertificadoSAT").getValue());
            timbre.setSelloSAT(tfd.getAttribute("selloSAT").getValue());

            cfd.setTimbreFiscal(timbre);
        } else {
            throw new XmlInvalidoException("El comprobante no contiene el nodo Timbre Fiscal Digital");
        }
    }

    /**
     * ImpuestosLocales is optional. When it is present, both totals are required and are read
     * without trimming or rounding.
     */
    private void setComplementoImpuestosLocales(CfdImportacionTO cfd, Element element) throws DataConversionException {
        Element impLocal = element.getChild("ImpuestosLocales", impLocalNS);
        if(impLocal != null){
            cfd.setTotalTrasladosLocales(new BigDecimal(impLocal.getAttribute("TotaldeTraslados").getValue()));
            cfd.setTotalRetencionesLocales(new BigDecimal(impLocal.getAttribute("TotaldeRetenciones").getValue()));
            setTotalImpuestosLocalesRetenidos(cfd, impLocal);
            setTotalImpuestosLocalesTrasladados(cfd, impLocal);
        }
    }

    /**
     * The element passed here is ImpuestosLocales itself. Each RetencionesLocales child becomes
     * one entry in cfd.getImpuestosLocales(), and these are added before the local transfers.
     */
    private void setTotalImpuestosLocalesRetenidos(CfdImportacionTO cfd, Element retenciones) throws DataConversionException{
        if(retenciones != null){
            List<?> listaRetenciones = retenciones.getChildren("RetencionesLocales", impLocalNS);
            if(listaRetenciones != null){
                for(Object retencion: listaRetenciones){
                    CfdImpuestoTO ret = setImpuestoLocalRetenido((Element) retencion);
                    cfd.getImpuestosLocales().add(ret);
                }
            }
        }
    }

    /**
     * The element passed here is again ImpuestosLocales. Each TrasladosLocales child becomes one
     * transfer entry in the same list.
     */
    private void setTotalImpuestosLocalesTrasladados(CfdImportacionTO cfd, Element retenciones) throws DataConversionException{
        if(retenciones != null){
            List<?> listaRetenciones = retenciones.getChildren("TrasladosLocales", impLocalNS);
            if(listaRetenciones != null){
                for(Object retencion: listaRetenciones){
                    CfdImpuestoTO ret = setImpuestoLocalTrasladado((Element) retencion);
                    cfd.getImpuestosLocales().add(ret);
                }
            }
        }
    }

    /**
     * impuesto is fixed to "LOCAL", and the local tax name goes into descripcion. tasa and importe
     * keep their written scale.
     */
    private CfdImpuestoTO setImpuestoLocalRetenido(Element element) throws DataConversionException {
        CfdImpuestoTO impuesto = new CfdImpuestoTO();
        impuesto.setTipoImpuesto(TipoImpuesto.RETENCION);
        impuesto.setDescripcion(element.getAttribute("ImpLocRetenido").getValue());
        impuesto.setImpuesto("LOCAL");
        impuesto.setTasa(new BigDecimal(element.getAttribute("TasadeRetencion").getValue()));
        impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()));

        return impuesto;
    }

    /**
     * This mirrors the retention reader, using the ImpLocTrasladado and TasadeTraslado attributes.
     */
    private CfdImpuestoTO setImpuestoLocalTrasladado(Element element) throws DataConversionException{
        CfdImpuestoTO impuesto = new CfdImpuestoTO();
        impuesto.setTipoImpuesto(TipoImpuesto.TRASLADO);
        impuesto.setDescripcion(element.getAttribute("ImpLocTrasladado").getValue());
        impuesto.setImpuesto("LOCAL");

        impuesto.setTasa(new BigDecimal(element.getAttribute("TasadeTraslado").getValue()));
        impuesto.setImporte(new BigDecimal(element.getAttribute("Importe").getValue().trim()));

        return impuesto;
    }

    /**
     * The schemas are opened from the classpath, the Addenda is removed, and the rest is validated
     * against all of them in one call. The result is the validator's answer. A failure while
     * removing the Addenda becomes XmlInvalidoException.
     */
    protected boolean validateXMLSchema(String archivo, String[] xsdFiles) throws IOException, com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException, InvalidXMLException{
        XMLSchemaValidator validator = new XMLSchemaValidator();
        InputStream xml = IOUtils.toInputStream(archivo, "UTF-8");

        NodeRemover nr = new NodeRemover();
        String xpathExpression = "/cfdi:Comprobante/cfdi:Addenda";

        InputStream[] xsds = new InputStream[xsdFiles.length];
        for(int i = 0; i < xsdFiles.length; i++){
            // The leading slash makes each path absolute, so the class here only selects the class
            // loader used to find it.
            xsds[i] = CfdXMLImporter.class.getResourceAsStream(xsdFiles[i]);
        }

        try{
            xml = nr.removeNode(xml, xpathExpression, new ComprobanteNamesapaceContext(getNamespaceUri()));
        } catch(Exception e){
            throw new com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException("Error al remover la adenda", e);
        }

        // When removeNode returns null, validation runs on the unmodified text.
        if(xml == null){
            xml = IOUtils.toInputStream(archivo, "UTF-8");
        }

        boolean result = validator.validate(xml, xsds);

        // The schema streams are closed after validation on the normal path.
        for (int i = 0; i < xsds.length; i++) {
            xsds[i].close();
        }

        return result;
    }
}
