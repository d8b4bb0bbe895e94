/*
 * Builds a v33 Comprobante object tree from a CfdTO invoice transfer object and an optional list
 * of extra complement value objects. convertir first fills the header, related documents, issuer,
 * receiver, concepts with their per-line taxes and the document-level tax totals. It then appends
 * each applicable complement to the document's Complemento node, and addenda last. Whenever a
 * complement is attached, extrasComplemento records its schema, context name and XSD in three
 * instance lists. limpiarExtras empties those lists at the start of every convertir call, so
 * getSchemas, getContextos and getXsds describe only the most recent conversion and should be read
 * after it returns.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CTipoPermiso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CConfigAutotransporte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CSubTipoRem;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CINCOTERM;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion.Parcialesconstruccion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.donataria.Donatarias;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.INE;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TAmbito;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TClaveEntidad;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoComite;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoProc;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.TInformacionAduanera;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.VehiculoUsado;
import com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu.InstEducativas;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CantidadTransportaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.MercanciaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMaterialPeligroso;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.vo.DeduccionVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.OtroPagoVO;
import com.obvivia.facturable.nomina.vo.PercepcionVO;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Mapping work is split into one private converter per complement type, and convertir calls each
 * of them. The only state kept between calls is the three extras lists, which convertir resets on
 * entry. Because those lists live on the instance, one converter used by two conversions at once
 * would mix their entries.
 */
public class ConvertCfdToToComprobante {

    /**
     * Supplies the listIsEmpty guard that is checked before most lists in this class are iterated,
     * so lists passing it are only read when it reports they have content.
     */
    private GeneralUtils generalUtils = new GeneralUtils();

    /**
     * Context names taken from Complemento.getJaxbContext, one entry per complement attached
     * during the last convertir call, in attachment order. Duplicates can occur: a PAGO complement
     * added in convertir and another PAGO in agregaComplementos produce two identical entries.
     */
    private ArrayList<String> contextos = new ArrayList<String>();

    /**
     * Schema strings from Complemento.getSchema, kept index-aligned with contextos and xsds
     * because extrasComplemento always appends to all three together.
     */
    private ArrayList<String> schemas = new ArrayList<String>();

    /**
     * XSD strings from Complemento.getXsd. Entry i describes the same complement as entry i of
     * schemas and contextos.
     */
    private ArrayList<String> xsds = new ArrayList<String>();

    /**
     * Fills the Comprobante in a fixed order: header, related CFDIs, issuer, receiver, concepts,
     * tax totals, local taxes, stamp, the fixed complements, the caller-supplied complements, then
     * addenda. Children of the Complemento node follow that same order.
     * DatatypeConfigurationException propagates from any DatatypeFactory.newInstance call made
     * here or in the helpers.
     */
    public Comprobante convertir(CfdTO cfd, List<ComprobanteComplementoVO> complementos) throws DatatypeConfigurationException {
        // Resets the extras lists before anything is attached. Without this, a reused converter
        // would keep reporting schemas and XSDs from earlier documents alongside the current ones.
        limpiarExtras();

        // The issue date is formatted to text with FECHA_XML_CFDITER and parsed back as an XML
        // lexical value. If the formatter's output is not a valid lexical form,
        // newXMLGregorianCalendar throws IllegalArgumentException.
        XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(cfd.getFecha()));
        // Set when at least one concept receives an IEDU complement. The IEDU schema is then
        // registered once after the loop rather than once per concept.
        boolean tieneIEDU = false;

        Comprobante comprobante = new Comprobante();
        comprobante.setVersion(cfd.getversion());

        // The series is omitted when it is the placeholder "Sin Serie" or an empty string. For
        // example, "A" is kept as "A", while "" and "Sin Serie" both become null, so no Serie
        // attribute is written.
        comprobante.setSerie(!("Sin Serie".equals(cfd.getSerie()) ||cfd.getSerie().isEmpty()) ? cfd.getSerie() : null);
        comprobante.setFolio(cfd.getFolio());
        comprobante.setFecha(fecha);
        // FormaPago is filled from the transfer object's metodoDePago getter, and MetodoPago below
        // is filled from formaDePago. The getter names are crossed relative to the attributes they
        // feed, so a rename must move both lines together.
        comprobante.setFormaPago(cfd.getmetodoDePago());
        // Payment conditions are written only when they are non-empty text. A null or "" value
        // leaves the attribute absent rather than empty.
        if (!(cfd.getcondicionesDePago() == null || cfd.getcondicionesDePago().isEmpty()))
            comprobante.setCondicionesDePago(cfd.getcondicionesDePago());
        comprobante.setSubTotal(cfd.getSubtotal());
        // A discount is written only when it is strictly positive. A total discount of 0.00 gives
        // compareTo == 0 and is omitted, and the same happens for null.
        if (cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
            comprobante.setDescuento(cfd.getDescuentoTotal());
        // The currency is mapped through the CMoneda enum using the code string held by the
        // transfer object's moneda entity.
        comprobante.setMoneda(CMoneda.fromValue(cfd.getMoneda().getmoneda()));

        // The exchange rate is copied only when it is present. Whether it is required for a given
        // currency is not checked here.
        if (cfd.getTipoCambio() != null)
            comprobante.setTipoCambio(cfd.getTipoCambio());
        comprobante.setTotal(cfd.getTotal());
        // Revisar correspondencia de TiposDeComprobante
        if (cfd.getTipoDeComprobanteSAT() != null)
            comprobante.setTipoDeComprobante(CTipoDeComprobante.fromValue(cfd.getTipoDeComprobanteSAT()));
        // MetodoPago is set only for a non-empty code, and that code is converted through the
        // CMetodoPago enum.
        if (cfd.getformaDePago() != null && !cfd.getformaDePago().isEmpty())
            comprobante.setMetodoPago(CMetodoPago.fromValue(cfd.getformaDePago()));

        // Lugar de expedicion: CP de la direccion de facturacion o, si no tiene,
        // el del domicilio fiscal del emisor
        if (cfd.getDireccionFacturacion() != null && cfd.getDireccionFacturacion().getCodigoPostal() != null && !cfd.getDireccionFacturacion().getCodigoPostal().isEmpty())
            comprobante.setLugarExpedicion(cfd.getDireccionFacturacion().getCodigoPostal());
        else
            comprobante.setLugarExpedicion(cfd.getDireccionFiscalEmisor().getCodigoPostal());

        // The confirmation code is written only when non-empty, following the same omit-if-blank
        // rule as the other optional header fields.
        if (cfd.getConfirmacion() != null && !cfd.getConfirmacion().isEmpty())
            comprobante.setConfirmacion(cfd.getConfirmacion());

        // Related CFDIs come from the infoExtra map. The key holds comma-separated UUIDs, and the
        // relation type is taken from a separate key when that key is present.
        if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.CFDIS_RELACIONADOS)) {
            Comprobante.CfdiRelacionados cfdiRelacionados = new Comprobante.CfdiRelacionados();
            if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.TIPO_RELACION)) {
                // containsKey is the only test, so a TIPO_RELACION entry is copied even when its
                // value is empty.
                cfdiRelacionados.setTipoRelacion(cfd.getInfoExtra().get(InfoExtraDocumento.TIPO_RELACION));
            }
            // The UUIDs are split on commas without trimming. "u1, u2" yields "u1" and " u2" with
            // a leading space. String.split also drops trailing empty parts, so "u1,u2," still
            // gives two entries.
            String[] uuids = cfd.getInfoExtra().get(InfoExtraDocumento.CFDIS_RELACIONADOS).split(",");
            // Each UUID fragment becomes its own CfdiRelacionado, all under a single
            // CfdiRelacionados node that carries one relation type.
            for (String uuid : uuids) {
                Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado = new Comprobante.CfdiRelacionados.CfdiRelacionado();
                cfdiRelacionado.setUUID(uuid);
                cfdiRelacionados.getCfdiRelacionado().add(cfdiRelacionado);
            }
            comprobante.setCfdiRelacionados(cfdiRelacionados);
        }

        // EMISOR
        Comprobante.Emisor emisor = new Comprobante.Emisor();
        // Issuer RFC, name and tax regime are copied straight from the transfer object with no
        // blank checks.
        emisor.setRfc(cfd.getRfcEmisor());
        emisor.setNombre(cfd.getrazonSocialEmisor());
        emisor.setRegimenFiscal(cfd.getRegimenFiscal());
        comprobante.setEmisor(emisor);

        // RECEPTOR
        Comprobante.Receptor receptor = new Comprobante.Receptor();
        // Receiver RFC and name are always copied. The optional fields below depend on infoExtra
        // keys or on a non-null usage code.
        receptor.setRfc(cfd.getRfcReceptor());
        receptor.setNombre(cfd.getrazonSocialReceptor());
        // These are gated by containsKey only, so a key present with an empty value still writes
        // the attribute. The residence code passes through the CPais enum.
        if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.NUM_REG_ID_TRIB))
            receptor.setNumRegIdTrib(cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
        if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.RESIDENCIA_FISCAL))
            receptor.setResidenciaFiscal(CPais.fromValue(cfd.getInfoExtra().get(InfoExtraDocumento.RESIDENCIA_FISCAL)));
        // The CFDI usage is set only when a usage code exists, and it is converted through
        // CUsoCFDI.
        if (cfd.getCodigoUso() != null)
            receptor.setUsoCFDI(CUsoCFDI.fromValue(cfd.getCodigoUso()));
        comprobante.setReceptor(receptor);

        // CONCEPTOS
        Comprobante.Conceptos conceptos = new Comprobante.Conceptos();
        
        // Each ConceptoDTO becomes one Concepto in input order, carrying its taxes, customs
        // numbers, property accounts and an optional IEDU complement.
        for (ConceptoDTO conceptoDto : cfd.getConceptos()) {
            Comprobante.Conceptos.Concepto concepto = new Comprobante.Conceptos.Concepto();

            // The product/service key and quantity are copied as given. The unit key comes from
            // the DTO's codigoUnidad, and the unit name is added only when non-empty.
            concepto.setClaveProdServ(conceptoDto.getClaveProdServ());

            // The identification number is written only when non-empty, matching the omit-if-blank
            // rule used elsewhere.
            if (!(conceptoDto.getNoIdentificacion() == null || conceptoDto.getNoIdentificacion().isEmpty()))
                concepto.setNoIdentificacion(conceptoDto.getNoIdentificacion());
            concepto.setCantidad(conceptoDto.getCantidad());
            concepto.setClaveUnidad(conceptoDto.getCodigoUnidad());
            if (!(conceptoDto.getUnidad() == null || conceptoDto.getUnidad().isEmpty()))
                concepto.setUnidad(conceptoDto.getUnidad());

            // Newlines in the description are replaced by spaces so the text stays on one line.
            // Only "\n" is replaced: "a\r\nb" becomes "a\r b".
            String descripcion = conceptoDto.getDescripcion();
            descripcion = descripcion.replace("\n", " ");

            concepto.setDescripcion(descripcion);

            // Unit value and amount are each copied only when non-null. The concept discount
            // follows the same strictly-positive rule as the document discount.
            if (conceptoDto.getValorUnitario() != null)
                concepto.setValorUnitario(conceptoDto.getValorUnitario());
            if (conceptoDto.getImporte() != null)
                concepto.setImporte(conceptoDto.getImporte());
            if (conceptoDto.getDescuentoTotal() != null
                    && conceptoDto.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
                concepto.setDescuento(conceptoDto.getDescuentoTotal());

            // The tax containers start as null and are created only when a matching tax is found.
            // A concept without taxes therefore gets no empty Impuestos node.
            Comprobante.Conceptos.Concepto.Impuestos impuestosConcepto = null;

            Comprobante.Conceptos.Concepto.Impuestos.Traslados trasladosConcepto = null;
            Comprobante.Conceptos.Concepto.Impuestos.Retenciones retencionesConcepto = null;

            // Each tax is classified by its TipoImpuesto as a transfer or a withholding. Any entry
            // whose TipoImpuestoSAT is null is skipped whatever its type, and so are types other
            // than those two.
            if (!generalUtils.listIsEmpty(conceptoDto.getImpuestos())) {
                for (ImpuestoConceptoDTO impuestoDto : conceptoDto.getImpuestos()) {
                    TipoImpuesto tipoImpuesto = impuestoDto.getTipoImpuesto();
                    TipoImpuestoSAT impuestoSAT = impuestoDto.getTipoImpuestoSAT();

                    // The Traslados list is created on the first transfer tax and reused for the
                    // rest, so all transfers of one concept share one node.
                    if (TipoImpuesto.TRASLADO == tipoImpuesto && impuestoSAT != null) {
                        if (trasladosConcepto == null)
                            trasladosConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
                        Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado impuestoTrasladadoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();
                        // Base is optional. Impuesto is copied as-is, and TipoFactor is resolved
                        // through CTipoFactor from the factor entity's code string.
                        if (impuestoDto.getBase() != null)
                            impuestoTrasladadoConcepto.setBase(impuestoDto.getBase());
                        impuestoTrasladadoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoTrasladadoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));
                        // Rate and amount are written only when a SAT rate exists. Without one,
                        // the transfer carries just Base, Impuesto and TipoFactor.
                        if (impuestoDto.getTasaSAT() != null) {
                            // The transfer rate is written as text via toString, whereas the
                            // withholding below passes getTasaSAT directly. The two node types
                            // take different value types for TasaOCuota.
                            impuestoTrasladadoConcepto.setTasaOCuota(impuestoDto.getTasaSAT().toString());
                            impuestoTrasladadoConcepto.setImporte(impuestoDto.getImporte());
                        }
                        trasladosConcepto.getTraslado().add(impuestoTrasladadoConcepto);
                    } else if (TipoImpuesto.RETENCION == tipoImpuesto && impuestoSAT != null) {
                        if (retencionesConcepto == null)
                            retencionesConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
                        Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion impuestoRetenidoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();
                        if (impuestoDto.getBase() != null)
                            impuestoRetenidoConcepto.setBase(impuestoDto.getBase());
                        impuestoRetenidoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoRetenidoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));
                        if (impuestoDto.getTasaSAT() != null) {
                            impuestoRetenidoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());
                            impuestoRetenidoConcepto.setImporte(impuestoDto.getImporte());
                        }
                        retencionesConcepto.getRetencion().add(impuestoRetenidoConcepto);
                    }
                }
            }

            // The Impuestos wrapper is created only if at least one list was filled. The null
            // checks let whichever of transfers or withholdings arrives first create it.
            if (trasladosConcepto != null) {
                if (impuestosConcepto == null)
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                impuestosConcepto.setTraslados(trasladosConcepto);
            }

            if (retencionesConcepto != null) {
                if (impuestosConcepto == null)
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                impuestosConcepto.setRetenciones(retencionesConcepto);
            }
            // Attached only when it exists, so concepts without taxes produce no Impuestos
            // element.
            if (impuestosConcepto != null)
                concepto.setImpuestos(impuestosConcepto);

            // Each customs entry becomes one InformacionAduanera carrying only the pedimento
            // number. Other fields of the DTO are not copied.
            if (!generalUtils.listIsEmpty(conceptoDto.getAduanas())) {
                for (AduanaConceptoDTO aduanaDto : conceptoDto.getAduanas()) {
                    Comprobante.Conceptos.Concepto.InformacionAduanera informacionAduanera = new Comprobante.Conceptos.Concepto.InformacionAduanera();
                    informacionAduanera.setNumeroPedimento(aduanaDto.getNumero());
                    concepto.getInformacionAduanera().add(informacionAduanera);
                }
            }

            // All non-empty property numbers are joined with single spaces into one CuentaPredial.
            // Inputs "123", "" and "456" give "123 456". If every number is empty, the
            // CuentaPredial is still attached with a null number.
            if (conceptoDto.getPredios() != null && !conceptoDto.getPredios().isEmpty()) {
            	Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial = new Comprobante.Conceptos.Concepto.CuentaPredial();
            	for (PredioTO predio : conceptoDto.getPredios()) {
            		if (predio.getNumeroPredial() != null && !predio.getNumeroPredial().isEmpty())
            			cuentaPredial.setNumero(cuentaPredial.getNumero() == null ? predio.getNumeroPredial()
            					: cuentaPredial.getNumero()+" "+predio.getNumeroPredial());
            	}
            	concepto.setCuentaPredial(cuentaPredial);
            }
            
            // IEDU data is attached only when the DTO reports it complete. The concept's
            // ComplementoConcepto is created on demand before its any-list is used.
            if (conceptoDto.getIedu() != null && conceptoDto.getIedu().isCompleto()) {
                tieneIEDU = true;
                instanciarComplementoConcepto(concepto);
                concepto.getComplementoConcepto().getAny().add(convertIedu(conceptoDto.getIedu()));
            }

            conceptos.getConcepto().add(concepto);
        }
        // The IEDU extras are registered at most once per document, however many concepts carry
        // the complement.
        if (tieneIEDU)
            extrasComplemento(Complemento.IEDU);
        comprobante.setConceptos(conceptos);

        // IMPUESTOS
        Comprobante.Impuestos impuestosComprobante = null;
        // Document-level withholdings use the total supplied by the CfdTO rather than summing the
        // entries. Each entry copies only Impuesto and Importe.
        if (!generalUtils.listIsEmpty(cfd.getImpuestosRetenidosComprobante())) {

            if (impuestosComprobante == null) {
                impuestosComprobante = new Comprobante.Impuestos();
            }
            impuestosComprobante.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());
            Comprobante.Impuestos.Retenciones retenciones = new Comprobante.Impuestos.Retenciones();
            for (ImpuestoConceptoDTO impuestoRetenido : cfd.getImpuestosRetenidosComprobante()) {
                Comprobante.Impuestos.Retenciones.Retencion retencion = new Comprobante.Impuestos.Retenciones.Retencion();
                retencion.setImpuesto(impuestoRetenido.getImpuesto());
                retencion.setImporte(impuestoRetenido.getImporte());
                retenciones.getRetencion().add(retencion);
            }
            impuestosComprobante.setRetenciones(retenciones);
        }
        // The transfer totals also come from the CfdTO. TipoFactor is set only when a factor
        // entity exists, and the rate becomes text or null.
        if (!generalUtils.listIsEmpty(cfd.getImpuestosTrasladadosComprobante())) {
            if (impuestosComprobante == null) {
                impuestosComprobante = new Comprobante.Impuestos();
            }
            impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
            Comprobante.Impuestos.Traslados traslados = new Comprobante.Impuestos.Traslados();
            for (ImpuestoConceptoDTO impuestoTrasladado : cfd.getImpuestosTrasladadosComprobante()) {
                Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();
                traslado.setImpuesto(impuestoTrasladado.getImpuesto());
                if (impuestoTrasladado.getTipoFactor() != null)
                    traslado.setTipoFactor(CTipoFactor.fromValue(impuestoTrasladado.getTipoFactor().getTipoFactor()));
                traslado.setTasaOCuota(impuestoTrasladado.getTasaSAT() != null ? impuestoTrasladado.getTasaSAT().toString() : null);
                // The ternary yields the same value in both branches, so the amount is copied
                // as-is, including null.
                traslado.setImporte(impuestoTrasladado.getImporte() != null ? impuestoTrasladado.getImporte() : null);
                traslados.getTraslado().add(traslado);
            }
            impuestosComprobante.setTraslados(traslados);
        }

        // The document Impuestos node is attached only when at least one of the two lists had
        // entries, so a tax-free document carries none.
        if (impuestosComprobante != null) {
            comprobante.setImpuestos(impuestosComprobante);
        }
        // IMPUESTOS LOCALES
        ImpuestosLocales impuestosLocales = convertImpuestosLocales(cfd.getImpuestosLocalesVO());
        if (impuestosLocales != null) {
            // Every complement branch calls instanciarComplemento before touching
            // getComplemento().getAny(), because the Complemento node is created only on first
            // use.
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(impuestosLocales);
            extrasComplemento(Complemento.IMPUESTOS_LOCALES);
        }
        // TIMBRADO

        if (cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null
                && !cfd.getTimbreFiscal().getUuid().isEmpty()) {
            TimbreFiscalDigital timbre = new TimbreFiscalDigital();
            XMLGregorianCalendar fechaTimbrado = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(cfd.getTimbreFiscal().getFechaTimbrado());
            timbre.setFechaTimbrado(fechaTimbrado);
            timbre.setNoCertificadoSAT(cfd.getTimbreFiscal().getNumeroCertificadoSAT());
            timbre.setSelloCFD(cfd.getTimbreFiscal().getSelloCFD());
            timbre.setSelloSAT(cfd.getTimbreFiscal().getSelloSAT());
            timbre.setUUID(cfd.getTimbreFiscal().getUuid());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(timbre);
            extrasComplemento(Complemento.TIMBRE_FISCAL_DIGITAL);
        }
        // COMPLEMENTOS
        // DONATARIA
        if (TiposComprobante.DONATARIA_33.getTipo() == cfd.getIdTipoComprobante()
                && cfd.getDonatariaComplementoVO().isCompleto()) {
            Donatarias complementoDonataria = convertComplementoDonataria(cfd.getDonatariaComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(complementoDonataria);
            extrasComplemento(Complemento.DONATARIA);
        }
        // CONSTRUCCION
        if (cfd.getConstruccionComplementoVO() != null && cfd.getConstruccionComplementoVO().isCompleto()) {
            Parcialesconstruccion parcialesConstruccion = convertComplementoConstruccion(
                    cfd.getConstruccionComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(parcialesConstruccion);
            extrasComplemento(Complemento.CONSTRUCCION);
        }
        // VehiculoUsado
        if (cfd.getVehiculoUsadoComplementovo() != null && cfd.getVehiculoUsadoComplementovo().isCompleto()) {
            VehiculoUsado vehiculoUsado = convertComplementoVehiculoUsado(cfd.getVehiculoUsadoComplementovo());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(vehiculoUsado);
            extrasComplemento(Complemento.VEHICULO_USADO);
        }
        // INE
        if (cfd.getIneComplementoVO() != null && cfd.getIneComplementoVO().isCompleto()) {
            INE ine = convertComplementoIne(cfd.getIneComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(ine);
            extrasComplemento(Complemento.INE);
        }
        // NOMINA 12
        if (TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante()) {
            Nomina nomina = convertComplementoNomina12(cfd.getNominaComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(nomina);
            extrasComplemento(Complemento.NOMINA);
        }
        // PAGO
        if (cfd.getRecepcionPagoComplementoVO() != null && !cfd.getRecepcionPagoComplementoVO().isEmpty()
                && cfd.getRecepcionPagoComplementoVO().get(0).isCompleto()) {
            Pagos pagos = convertComplementoPagos(cfd.getRecepcionPagoComplementoVO().get(0));
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(pagos);
            extrasComplemento(Complemento.PAGO);
        }
        // CARTA PORTE
        if (cfd.getCartaPorteComplementoVO() != null && cfd.getCartaPorteComplementoVO().isCompleto()) {
            CartaPorte cartaPorte = convertComplementoCartaPorte(cfd.getRfcEmisor(), cfd.getRfcReceptor(),
                    cfd.getCartaPorteComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE);
        }
        // CARTA PORTE 2.0
        if (cfd.getCartaPorte20ComplementoVO() != null && cfd.getCartaPorte20ComplementoVO().isCompleto()) {
            com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte cartaPorte = convertComplementoCartaPorte20(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte20ComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE20);
        }
        // LEYENDAS FISCALES
        if (cfd.getInfoExtra().containsKey(InfoExtraDocumento.LEYENDA_FISCAL)) {
            String json = cfd.getInfoExtra().get(InfoExtraDocumento.LEYENDA_FISCAL);
            if (json != null && json.length() > 0) {
                LeyendaFiscalComplementoVO leyendaFiscalComplementoVO = SerializerHelper.desearlizeSimple(json, LeyendaFiscalComplementoVO.class);
                LeyendasFiscales leyendas = convertLeyendasFiscalesComplemento(leyendaFiscalComplementoVO);
                instanciarComplemento(comprobante);
                comprobante.getComplemento().getAny().add(leyendas);
                extrasComplemento(Complemento.LEYENDAS);
            }
        }
        // COMERCIO EXTERIOR 1.1 Y PAGOS
        agregaComplementos(comprobante, cfd, complementos);
        

        // ADDENDA
        comprobante.setAddenda(convertAddenda(cfd.getAddendas()));
        return comprobante;
    }

    /**
     * Dispatches each caller-supplied complement on its enum value. Only COMERCIO_EXTERIOR and
     * PAGO are handled, and other values are skipped. The payload is cast to the VO class matching
     * the enum, so a mismatched payload throws ClassCastException.
     */
    private void agregaComplementos(Comprobante comprobante, CfdTO cfd, List<ComprobanteComplementoVO> complementos) throws DatatypeConfigurationException {
        if (!generalUtils.listIsEmpty(complementos)) {
            for (ComprobanteComplementoVO complemento : complementos) {
                if (Complemento.COMERCIO_EXTERIOR == complemento.getComplementoEnum()) {
                    ComercioExterior11ComplementoVO vo = (ComercioExterior11ComplementoVO)complemento.getComplemento();
                    ComercioExterior comercioExterior = convertComplementoComercioExterior(cfd, vo);
                    instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(comercioExterior);
                    extrasComplemento(Complemento.COMERCIO_EXTERIOR);
                } 
                else if (Complemento.PAGO == complemento.getComplementoEnum()) {
                    PagosComplementoVO vo = (PagosComplementoVO)complemento.getComplemento();
                    Pagos pagos = convertComplementoPagos(vo);
                    instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(pagos);
                    extrasComplemento(Complemento.PAGO);
                }                
            }
        }
    }

    /**
     * Returns null unless the VO has a non-empty version, which acts only as an on/off switch.
     * Totals come from the VO, but the written version always comes from getImpuestoLocalHack.
     */
    private ImpuestosLocales convertImpuestosLocales(ImpuestoLocalComplementoVO vo) {
        ImpuestosLocales impuestosLocales = null;
        ImpuestoLocalComplementoVO hack = this.getImpuestoLocalHack();
        if (vo != null && vo.getVersion() != null && !vo.getVersion().isEmpty()) {
            impuestosLocales = new ImpuestosLocales();
            // The version attribute is taken from the default VO, which always sets "1.0", not
            // from the incoming VO.
            impuestosLocales.setVersion(hack.getVersion());
            impuestosLocales.setTotaldeRetenciones(vo.getTotalRetenciones());
            impuestosLocales.setTotaldeTraslados(vo.getTotalTraslados());

            // Transfers are appended to the shared mixed list first and withholdings after, so the
            // output order is every transfer followed by every withholding.
            if (vo.getTraslados() != null) {
                for (ImpuestoConceptoDTO impuesto : vo.getTraslados()) {
                    ImpuestosLocales.TrasladosLocales traslados = new ImpuestosLocales.TrasladosLocales();
                    // The local tax name comes from the DTO's description, and the rate from
                    // getTasa rather than getTasaSAT, which the concept taxes use.
                    traslados.setImpLocTrasladado(impuesto.getDescripcion());
                    traslados.setImporte(impuesto.getImporte());
                    traslados.setTasadeTraslado(impuesto.getTasa());
                    impuestosLocales.getRetencionesLocalesAndTrasladosLocales().add(traslados);
                }
            }
            if (vo.getRetenciones() != null) {
                for (ImpuestoConceptoDTO impuesto : vo.getRetenciones()) {
                    ImpuestosLocales.RetencionesLocales retencion = new ImpuestosLocales.RetencionesLocales();
                    retencion.setImpLocRetenido(impuesto.getDescripcion());
                    retencion.setImporte(impuesto.getImporte());
                    retencion.setTasadeRetencion(impuesto.getTasa());
                    impuestosLocales.getRetencionesLocalesAndTrasladosLocales().add(retencion);
                }
            }
        }
        return impuestosLocales;
    }

    /**
     * Each addenda string is added to the any-list as a string object and is not parsed into XML
     * nodes here. A null or empty list gives null.
     */
    private com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.Addenda convertAddenda(List<String> addendasCfd) {
        com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante.Addenda addendas = null;
        if (addendasCfd != null && addendasCfd.size() > 0) {
            addendas = new Comprobante.Addenda();
            for (String addenda : addendasCfd) {
                addendas.getAny().add(addenda);
            }
        }
        return addendas;
    }

    /**
     * Idempotent: creates the Complemento node only if none exists, so repeated calls from each
     * complement branch share one node and keep earlier children.
     */
    private void instanciarComplemento(Comprobante comprobante) {
        if (comprobante.getComplemento() == null) {
            Comprobante.Complemento complemento = new Comprobante.Complemento();
            comprobante.setComplemento(complemento);
        }
    }

    /**
     * Same create-once pattern for a concept's ComplementoConcepto, used before IEDU data is added
     * to its any-list.
     */
    private void instanciarComplementoConcepto(Comprobante.Conceptos.Concepto concepto) {
        if (concepto.getComplementoConcepto() == null) {
            Comprobante.Conceptos.Concepto.ComplementoConcepto complemento = new Comprobante.Conceptos.Concepto.ComplementoConcepto();
            concepto.setComplementoConcepto(complemento);
        }
    }

    /**
     * Version, authorization number and legend are copied directly. The authorization date alone
     * needs conversion.
     */
    private Donatarias convertComplementoDonataria(DonatariaComplementoVO donatariaComplemento)
            throws DatatypeConfigurationException {
        Donatarias donataria = new Donatarias();
        donataria.setVersion(donatariaComplemento.getVersion());
        donataria.setNoAutorizacion(donatariaComplemento.getNoAutorizacion());
        DateUtils dateUtils = new DateUtils();
        GregorianCalendar gCalendar = new GregorianCalendar();
        // The date is formatted with READABLE_FORMATTER, parsed back into a Date by
        // DateUtils.stringToDate, and wrapped in a GregorianCalendar. The resulting XML value
        // therefore carries the calendar's time and zone fields as well as the date.
        gCalendar.setTime(dateUtils
                .stringToDate(donatariaComplemento.getFechaAutorizacion().format(DateUtils.READABLE_FORMATTER)));
        XMLGregorianCalendar fechaAutorizacion = null;
        fechaAutorizacion = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
        donataria.setFechaAutorizacion(fechaAutorizacion);
        donataria.setLeyenda(donatariaComplemento.getLeyenda());
        return donataria;
    }

    /**
     * Street, municipality, state and postal code are always copied. Exterior and interior
     * numbers, colonia, locality and reference are added only when non-empty.
     */
    private Parcialesconstruccion convertComplementoConstruccion(ConstruccionComplementoVO construccionComplemento) {
        Parcialesconstruccion parcialesConstruccion = new Parcialesconstruccion();
        parcialesConstruccion.setVersion(construccionComplemento.getVersion());
        parcialesConstruccion.setNumPerLicoAut(construccionComplemento.getNumPerLicoAut());
        // Inmueble
        Parcialesconstruccion.Inmueble inmueble = new Parcialesconstruccion.Inmueble();
        inmueble.setCalle(construccionComplemento.getCalle());
        if (!(construccionComplemento.getNoExterior() == null || construccionComplemento.getNoExterior().isEmpty()))
            inmueble.setNoExterior(construccionComplemento.getNoExterior());
        if (!(construccionComplemento.getNoInterior() == null || construccionComplemento.getNoInterior().isEmpty()))
            inmueble.setNoInterior(construccionComplemento.getNoInterior());
        if (!(construccionComplemento.getColonia() == null || construccionComplemento.getColonia().isEmpty()))
            inmueble.setColonia(construccionComplemento.getColonia());
        if (!(construccionComplemento.getLocalidad() == null || construccionComplemento.getLocalidad().isEmpty()))
            inmueble.setLocalidad(construccionComplemento.getLocalidad());
        if (!(construccionComplemento.getReferencia() == null || construccionComplemento.getReferencia().isEmpty()))
            inmueble.setReferencia(construccionComplemento.getReferencia());
        inmueble.setMunicipio(construccionComplemento.getMunicipio());
        inmueble.setEstado(construccionComplemento.getEstado());
        inmueble.setCodigoPostal(construccionComplemento.getCodigoPostal());
        parcialesConstruccion.setInmueble(inmueble);
        return parcialesConstruccion;
    }

    /**
     * Vehicle identity and amounts are copied directly. Motor number, serial number and NIV are
     * optional and omitted when blank.
     */
    private VehiculoUsado convertComplementoVehiculoUsado(VehiculoUsadoComplementoVO vehiculoUsadoComplemento)
            throws DatatypeConfigurationException {
        VehiculoUsado vehiculoUsado = new VehiculoUsado();
        vehiculoUsado.setVersion(vehiculoUsadoComplemento.getVersion());
        vehiculoUsado.setMontoAdquisicion(vehiculoUsadoComplemento.getMontoAdquisicion());
        vehiculoUsado.setMontoEnajenacion(vehiculoUsadoComplemento.getMontoEnajenacion());
        vehiculoUsado.setClaveVehicular(vehiculoUsadoComplemento.getClaveVehicular());
        vehiculoUsado.setMarca(vehiculoUsadoComplemento.getMarca());
        vehiculoUsado.setTipo(vehiculoUsadoComplemento.getTipo());
        vehiculoUsado.setModelo(vehiculoUsadoComplemento.getModelo());
        if (!(vehiculoUsadoComplemento.getNumeroMotor() == null || vehiculoUsadoComplemento.getNumeroMotor().isEmpty()))
            vehiculoUsado.setNumeroMotor(vehiculoUsadoComplemento.getNumeroMotor());
        if (!(vehiculoUsadoComplemento.getNumeroSerie() == null || vehiculoUsadoComplemento.getNumeroSerie().isEmpty()))
            vehiculoUsado.setNumeroSerie(vehiculoUsadoComplemento.getNumeroSerie());

        if (!(vehiculoUsadoComplemento.getNiv() == null || vehiculoUsadoComplemento.getNiv().isEmpty()))
            vehiculoUsado.setNIV(vehiculoUsadoComplemento.getNiv());

        vehiculoUsado.setValor(vehiculoUsadoComplemento.getValor());

        DateUtils dateUtils = new DateUtils();
        // The customs list is iterated without a null guard, so the VO must supply a list, though
        // it may be empty. Each entry becomes one TInformacionAduanera.
        for (InformacionAduaneraVehiculoUsadoComplementoVO informacionAduanera : vehiculoUsadoComplemento.getInformacionAduaneraLista()) {
            TInformacionAduanera tInformacionAduanera = new TInformacionAduanera();
            tInformacionAduanera.setNumero(informacionAduanera.getNumero());

            GregorianCalendar gCalendar = new GregorianCalendar();
            // Each customs date string goes through stringToDate and a GregorianCalendar. A new
            // DatatypeFactory is obtained for every entry.
            gCalendar.setTime(dateUtils.stringToDate(informacionAduanera.getFecha()));
            XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
            tInformacionAduanera.setFecha(fecha);

            // The customs office name is optional and is written only when non-empty.
            if (!(informacionAduanera.getAduana() == null || informacionAduanera.getAduana().isEmpty()))
                tInformacionAduanera.setAduana(informacionAduanera.getAduana());
            vehiculoUsado.getInformacionAduanera().add(tInformacionAduanera);
        }
        return vehiculoUsado;

    }

    /**
     * Student data is copied one-to-one. The payer RFC is the only optional field, omitted when
     * blank.
     */
    private InstEducativas convertIedu(IEDUComplementoVO vo) {
        InstEducativas iedu = new InstEducativas();
        iedu.setVersion(vo.getVersion());
        iedu.setAutRVOE(vo.getAutRVOE());
        iedu.setCURP(vo.getCURP());
        iedu.setNivelEducativo(vo.getNivelEducativo());
        iedu.setNombreAlumno(vo.getNombreAlumno());
        if (!(vo.getRfcPago() == null || vo.getRfcPago().isEmpty()))
            iedu.setRfcPago(vo.getRfcPago());
        return iedu;
    }

    /**
     * Chooses what the INE node holds by process type. ORDINARIO sets the committee type, then
     * either a single accounting id for EJECUTIVO_NACIONAL or entities without ambit for the two
     * state committees. CAMPANIA and PRECAMPANIA list entities with ambit.
     */
    private INE convertComplementoIne(INEComplementoVO ineComplementoVO) {
        TipoProcesoINEComplemento tipoProceso;
        TipoComiteINEComplemento tipoComite;
        INE.Entidad entidad;

        INE ine = new INE();
        ine.setVersion(ineComplementoVO.getVersion());

        // The process type is resolved from the VO's code. The committee type stays null unless
        // the VO's committee code is positive.
        tipoProceso = TipoProcesoINEComplemento.getTipoProceso(ineComplementoVO.getTipoProceso());
        tipoComite = null;

        if (ineComplementoVO.getTipoComite() != null && ineComplementoVO.getTipoComite().intValue() > 0)
            tipoComite = TipoComiteINEComplemento.getTipoComite(ineComplementoVO.getTipoComite());

        ine.setTipoProceso(TTipoProc.fromValue(tipoProceso.getNombre()));
        if (TipoProcesoINEComplemento.ORDINARIO == tipoProceso) {
            // The ordinary branch reads tipoComite.getNombre, so ordinary processes need a
            // positive committee code on the VO.
            ine.setTipoComite(TTipoComite.fromValue(tipoComite.getNombre()));

            if (TipoComiteINEComplemento.EJECUTIVO_NACIONAL == tipoComite) {
                // Only the national executive committee carries a single accounting id at the
                // root, converted with Integer.valueOf.
                ine.setIdContabilidad(Integer.valueOf(ineComplementoVO.getIdContabilidad()));
            } else if (TipoComiteINEComplemento.EJECUTIVO_ESTATAL == tipoComite) {
                // Both state-level committee types build their entities the same way, passing
                // false so no ambit is written.
                for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                    entidad = this.getEntidad(entidadVo, false);
                    ine.getEntidad().add(entidad);
                }
            } else if (TipoComiteINEComplemento.DIRECTIVO_ESTATAL == tipoComite) {
                for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                    entidad = this.getEntidad(entidadVo, false);
                    ine.getEntidad().add(entidad);
                }
            }
        } else if ((TipoProcesoINEComplemento.CAMPANIA == tipoProceso)
                || (TipoProcesoINEComplemento.PRECAMPANIA == tipoProceso)) {

            // Campaign and pre-campaign entities pass true, so each one also carries its ambit.
            // Process types matching no branch leave the INE with only version and process type.
            for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                entidad = this.getEntidad(entidadVo, true);
                ine.getEntidad().add(entidad);
            }
        }

        return ine;
    }

    /**
     * Maps one entity VO to an INE.Entidad. The entity key passes through TClaveEntidad, and the
     * ambit code goes through AmbitoINEComplemento before TAmbito when incluirAmbito is true.
     */
    private INE.Entidad getEntidad(EntidadINEComplementoVO vo, Boolean incluirAmbito) {
        INE.Entidad entidad = new INE.Entidad();
        entidad.setClaveEntidad(TClaveEntidad.fromValue(vo.getClaveEntidad()));
        if (incluirAmbito) {
            entidad.setAmbito(TAmbito
                    .fromValue(AmbitoINEComplemento.getTipoAmbito(vo.getAmbito().intValue()).getNombre()));
        }
        // Accounting ids arrive as one comma-separated string, and each part becomes its own
        // Contabilidad. "12,34" gives two entries. "12, 34" makes Integer.valueOf throw
        // NumberFormatException on " 34" because parts are not trimmed.
        String[] contabilidades = vo.getContabilidad().getIdContabilidad().split(",");
        for (String idContabilidad : contabilidades) {
            INE.Entidad.Contabilidad contabilidad = new INE.Entidad.Contabilidad();
            contabilidad.setIdContabilidad(Integer.valueOf(idContabilidad));
            entidad.getContabilidad().add(contabilidad);
        }
        return entidad;
    }

    /**
     * Builds the payroll complement: header dates and totals, issuer, receiver, and then
     * perceptions, deductions, other payments and disabilities. Each of those four groups is added
     * only when its list has entries.
     */
    private Nomina convertComplementoNomina12(NominaComplementoVO complemento)
            throws DatatypeConfigurationException {
        Nomina nomina = new Nomina();
        // The payroll version is fixed at "1.2" here rather than taken from the VO.
        nomina.setVersion("1.2");
        nomina.setTipoNomina(CTipoNomina.fromValue(complemento.getTipoNomina()));

        // Payment, start and end dates are formatted with READABLE_FORMATTER and parsed as XML
        // lexical dates. The formatter's output must be valid lexical text or
        // IllegalArgumentException is thrown.
        XMLGregorianCalendar fechaPago = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.READABLE_FORMATTER));
        nomina.setFechaPago(fechaPago);
        XMLGregorianCalendar fechaInicialPago = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(complemento.getFechaInicioPago().format(DateUtils.READABLE_FORMATTER));
        nomina.setFechaInicialPago(fechaInicialPago);
        XMLGregorianCalendar fechaFinPago = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(complemento.getFechaFinPago().format(DateUtils.READABLE_FORMATTER));
        nomina.setFechaFinalPago(fechaFinPago);

        nomina.setNumDiasPagados(complemento.getNoDiasPagados());
        // Each grand total is written only when non-null, so an absent total leaves its attribute
        // unset instead of writing zero.
        if (complemento.getTotalPercepciones() != null)
            nomina.setTotalPercepciones(complemento.getTotalPercepciones());
        if (complemento.getTotalDeducciones() != null)
            nomina.setTotalDeducciones(complemento.getTotalDeducciones());
        if (complemento.getTotalOtrosPagos() != null)
            nomina.setTotalOtrosPagos(complemento.getTotalOtrosPagos());

        // Emisor
        Nomina.Emisor emisor = new Nomina.Emisor();
        // Issuer CURP, employer registration and origin employer RFC are optional strings, each
        // omitted when blank.
        if (!(complemento.getCurpEmisor() == null || complemento.getCurpEmisor().isEmpty()))
            emisor.setCurp(complemento.getCurpEmisor());
        if (!(complemento.getRegistroPatronal() == null || complemento.getRegistroPatronal().isEmpty()))
            emisor.setRegistroPatronal(complemento.getRegistroPatronal());
        if (!(complemento.getRfcPatronOrigen() == null || complemento.getRfcPatronOrigen().isEmpty()))
            emisor.setRfcPatronOrigen(complemento.getRfcPatronOrigen());
        // The SNCF block is added only when the VO reports it filled. Its own-resource amount is
        // optional inside it.
        if (complemento.getSncf() != null && complemento.getSncf().isLlenado()) {
            Nomina.Emisor.EntidadSNCF entidadSNCF = new Nomina.Emisor.EntidadSNCF();
            entidadSNCF.setOrigenRecurso(COrigenRecurso.fromValue(complemento.getSncf().getOrigenRecurso()));
            if (complemento.getSncf().getMontoRecursoPropio() != null)
                entidadSNCF.setMontoRecursoPropio(complemento.getSncf().getMontoRecursoPropio());
            emisor.setEntidadSNCF(entidadSNCF);
        }
        nomina.setEmisor(emisor);

        // Receptor
        Nomina.Receptor receptor = new Nomina.Receptor();
        // Receiver CURP, contract type, regime, employee number, pay frequency and state key are
        // always copied. The other receiver fields are optional.
        receptor.setCurp(complemento.getCurp());
        if (!(complemento.getNoIMSS() == null || complemento.getNoIMSS().isEmpty()))
            receptor.setNumSeguridadSocial(complemento.getNoIMSS());

        // The employment start date is optional and goes through the same format-then-parse route
        // as the payment dates.
        if (complemento.getInicioRelacion() != null) {
            XMLGregorianCalendar fechaInicioRelacionLaboral = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(complemento.getInicioRelacion().format(DateUtils.READABLE_FORMATTER));
            receptor.setFechaInicioRelLaboral(fechaInicioRelacionLaboral);
        }
        if (!(null == complemento.getAntiguedadSemanas() || complemento.getAntiguedadSemanas().isEmpty()))
            receptor.setAntiguedad(complemento.getAntiguedadSemanas());
        receptor.setTipoContrato(complemento.getTipoContrato());
        if (!(complemento.getSindicalizado() == null || complemento.getSindicalizado().isEmpty()))
            receptor.setSindicalizado(complemento.getSindicalizado());

        // A job-shift type of "0" is treated like empty and omitted, so "02" is written and "0" is
        // not. The job-risk field below follows the same rule.
        if (!(complemento.getTipoJornada() == null || complemento.getTipoJornada().isEmpty()) && !"0".equals(complemento.getTipoJornada()))
            receptor.setTipoJornada(complemento.getTipoJornada());
        receptor.setTipoRegimen(complemento.getTipoRegimen());
        receptor.setNumEmpleado(complemento.getCodigoEmpleado());
        if (!(complemento.getDepartamento() == null || complemento.getDepartamento().isEmpty()))
            receptor.setDepartamento(complemento.getDepartamento());
        if (!(complemento.getPuesto() == null || complemento.getPuesto().isEmpty()))
            receptor.setPuesto(complemento.getPuesto());
        if (!(complemento.getRiesgoPuesto() == null || complemento.getRiesgoPuesto().isEmpty()) && !"0".equals(complemento.getRiesgoPuesto()))
            receptor.setRiesgoPuesto(complemento.getRiesgoPuesto());
        receptor.setPeriodicidadPago(complemento.getPeriodicidadPago());
        if (!(complemento.getCuentaBancaria() == null || complemento.getCuentaBancaria().isEmpty()))
            receptor.setCuentaBancaria(new BigInteger(complemento.getCuentaBancaria()));
        if (!(complemento.getBanco() == null || complemento.getBanco().isEmpty()))
            receptor.setBanco(complemento.getBanco());
        if (complemento.getSalarioBase() != null)
            receptor.setSalarioBaseCotApor(complemento.getSalarioBase());
        if (complemento.getSalarioDiarioIntegrado() != null)
            receptor.setSalarioDiarioIntegrado(complemento.getSalarioDiarioIntegrado());
        // The federal entity key is mapped through the CEstado enum with the VO's entity code.
        receptor.setClaveEntFed(CEstado.fromValue(complemento.getClaveEntidad()));

        // Each subcontracting entry copies the RFC where the employee works and the percentage of
        // time, in list order.
        if (!generalUtils.listIsEmpty(complemento.getSubcontrataciones())) {
            for (EmpleadoSubcontratanteTO subcontratante : complemento.getSubcontrataciones()) {
                Nomina.Receptor.SubContratacion subcontratacion = new Nomina.Receptor.SubContratacion();
                subcontratacion.setRfcLabora(subcontratante.getRfcLabora());
                subcontratacion.setPorcentajeTiempo(subcontratante.getPorcentajeTiempo());
                receptor.getSubContratacion().add(subcontratacion);
            }
        }
        nomina.setReceptor(receptor);

        // Percepciones
        if (!generalUtils.listIsEmpty(complemento.getPercepciones())) {
            Nomina.Percepciones percepciones = new Nomina.Percepciones();
            if (complemento.getTotalSueldos() != null)
                percepciones.setTotalSueldos(complemento.getTotalSueldos());
            if (complemento.getTotalSeparacionIndemnizacion() != null)
                percepciones.setTotalSeparacionIndemnizacion(complemento.getTotalSeparacionIndemnizacion());
            if (complemento.getTotalJubilacionPensionRetiro() != null)
                percepciones.setTotalJubilacionPensionRetiro(complemento.getTotalJubilacionPensionRetiro());

            // Taxed and exempt totals are always written, while the salary, severance and
            // retirement totals above are optional.
            percepciones.setTotalGravado(complemento.getTotalGravadoPercepciones());
            percepciones.setTotalExento(complemento.getTotalExentoPercepciones());

            // The perception type comes from the VO itself. Key, concept and the taxed and exempt
            // amounts come from its nested TO.
            for (PercepcionVO percepcionVo : complemento.getPercepciones()) {
                Nomina.Percepciones.Percepcion percepcion = new Nomina.Percepciones.Percepcion();
                percepcion.setTipoPercepcion(percepcionVo.getTipo());
                percepcion.setClave(percepcionVo.getTo().getClave());
                percepcion.setConcepto(percepcionVo.getTo().getConcepto());
                percepcion.setImporteGravado(percepcionVo.getTo().getImporteGravado());
                percepcion.setImporteExento(percepcionVo.getTo().getImporteExento());
                // Each overtime entry copies days, hours and amount from its TO, and the hour type
                // from the VO.
                if (!generalUtils.listIsEmpty(percepcionVo.getHorasExtra())) {
                    for (HoraExtraVO horaExtraVo : percepcionVo.getHorasExtra()) {
                        Nomina.Percepciones.Percepcion.HorasExtra horasExtra = new Nomina.Percepciones.Percepcion.HorasExtra();
                        horasExtra.setDias(horaExtraVo.getTo().getDias());
                        horasExtra.setTipoHoras(horaExtraVo.getTipoHoraExtra());
                        horasExtra.setHorasExtra(horaExtraVo.getTo().getHorasExtra());
                        horasExtra.setImportePagado(horaExtraVo.getTo().getImportePagado());
                        percepcion.getHorasExtra().add(horasExtra);
                    }
                }
                // Stock-option data is attached only when the VO reports it complete.
                if (percepcionVo.getAccionTitulo() != null && percepcionVo.getAccionTitulo().isCompleto()) {
                    Nomina.Percepciones.Percepcion.AccionesOTitulos accionesOTitulos = new Nomina.Percepciones.Percepcion.AccionesOTitulos();
                    accionesOTitulos.setValorMercado(percepcionVo.getAccionTitulo().getValorMercado());
                    accionesOTitulos.setPrecioAlOtorgarse(percepcionVo.getAccionTitulo().getPrecioAlOtorgarse());
                    percepcion.setAccionesOTitulos(accionesOTitulos);
                }
                percepciones.getPercepcion().add(percepcion);
            }
            // Retirement amounts are optional individually. Cumulative and non-cumulative income
            // are always copied when the block is present.
            if (complemento.getJubilacion() != null && complemento.getJubilacion().isCompleto()) {
                Nomina.Percepciones.JubilacionPensionRetiro jubilacionPensionRetiro = new Nomina.Percepciones.JubilacionPensionRetiro();
                if (complemento.getJubilacion().getTotalUnaExhibicion() != null)
                    jubilacionPensionRetiro.setTotalUnaExhibicion(complemento.getJubilacion().getTotalUnaExhibicion());
                if (complemento.getJubilacion().getTotalParcialidad() != null)
                    jubilacionPensionRetiro.setTotalParcialidad(complemento.getJubilacion().getTotalParcialidad());
                if (complemento.getJubilacion().getMontoDiario() != null)
                    jubilacionPensionRetiro.setMontoDiario(complemento.getJubilacion().getMontoDiario());
                jubilacionPensionRetiro.setIngresoAcumulable(complemento.getJubilacion().getIngresoAcumulable());
                jubilacionPensionRetiro.setIngresoNoAcumulable(complemento.getJubilacion().getIngresoNoAcumulable());
                percepciones.setJubilacionPensionRetiro(jubilacionPensionRetiro);
            }
            // The severance block copies every field unconditionally once the VO reports it
            // complete.
            if (complemento.getSeparacion() != null && complemento.getSeparacion().isCompleto()) {
                Nomina.Percepciones.SeparacionIndemnizacion separacionIndemnizacion = new Nomina.Percepciones.SeparacionIndemnizacion();
                separacionIndemnizacion.setTotalPagado(complemento.getSeparacion().getTotalPagado());
                separacionIndemnizacion.setNumAniosServicio(complemento.getSeparacion().getAniosServicio());
                separacionIndemnizacion
                        .setUltimoSueldoMensOrd(complemento.getSeparacion().getUltimoSueldoMensualOrdinario());
                separacionIndemnizacion.setIngresoAcumulable(complemento.getSeparacion().getIngresoAcumulable());
                separacionIndemnizacion.setIngresoNoAcumulable(complemento.getSeparacion().getIngresoNoAcumulable());
                percepciones.setSeparacionIndemnizacion(separacionIndemnizacion);
            }
            nomina.setPercepciones(percepciones);
        }

        // Deducciones
        if (!generalUtils.listIsEmpty(complemento.getDeducciones())) {
            Nomina.Deducciones deducciones = new Nomina.Deducciones();
            if (complemento.getTotalOtrasDeducciones() != null)
                deducciones.setTotalOtrasDeducciones(complemento.getTotalOtrasDeducciones());
            if (complemento.getTotalImpuestosRetenidos() != null)
                deducciones.setTotalImpuestosRetenidos(complemento.getTotalImpuestosRetenidos());

            for (DeduccionVO deduccionVo : complemento.getDeducciones()) {
                Nomina.Deducciones.Deduccion deduccion = new Nomina.Deducciones.Deduccion();
                deduccion.setTipoDeduccion(deduccionVo.getTipo());
                deduccion.setClave(deduccionVo.getTo().getClave());
                deduccion.setConcepto(deduccionVo.getTo().getConcepto());
                // The deduction amount is read from the TO's importeGravado field, which this TO
                // uses to hold the deduction value.
                deduccion.setImporte(deduccionVo.getTo().getImporteGravado());
                deducciones.getDeduccion().add(deduccion);
            }
            nomina.setDeducciones(deducciones);
        }
        // Otros Pagos
        if (!generalUtils.listIsEmpty(complemento.getOtrosPagos())) {
            Nomina.OtrosPagos otrosPagos = new Nomina.OtrosPagos();

            for (OtroPagoVO otroPagoVo : complemento.getOtrosPagos()) {
                Nomina.OtrosPagos.OtroPago otroPago = new Nomina.OtrosPagos.OtroPago();
                otroPago.setTipoOtroPago(otroPagoVo.getTipo());
                otroPago.setClave(otroPagoVo.getTo().getClave());
                otroPago.setConcepto(otroPagoVo.getTo().getConcepto());
                otroPago.setImporte(otroPagoVo.getTo().getImporte());
                if (otroPagoVo.getSubsidioCausado() != null) {
                    Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo subsidioAlEmpleo = new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
                    subsidioAlEmpleo.setSubsidioCausado(otroPagoVo.getSubsidioCausado());
                    otroPago.setSubsidioAlEmpleo(subsidioAlEmpleo);
                }
                // When a credit balance is present the year is narrowed with shortValue, so
                // getAnio must be non-null in that case. A four-digit year fits in a short.
                if (otroPagoVo.getSaldoAFavor() != null) {
                    Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor compensacionSaldosAFavor = new Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor();
                    compensacionSaldosAFavor.setSaldoAFavor(otroPagoVo.getSaldoAFavor());
                    compensacionSaldosAFavor.setAnio(otroPagoVo.getAnio().shortValue());
                    compensacionSaldosAFavor.setRemanenteSalFav(otroPagoVo.getRemanenteSaldoAFavor());
                    otroPago.setCompensacionSaldosAFavor(compensacionSaldosAFavor);
                }
                otrosPagos.getOtroPago().add(otroPago);
            }
            nomina.setOtrosPagos(otrosPagos);
        }
        // Incapacidades
        if (!generalUtils.listIsEmpty(complemento.getIncapacidades())) {
            Nomina.Incapacidades incapacidades = new Nomina.Incapacidades();

            for (IncapacidadVO incapacidadVo : complemento.getIncapacidades()) {
                Nomina.Incapacidades.Incapacidad incapacidad = new Nomina.Incapacidades.Incapacidad();
                incapacidad.setDiasIncapacidad(incapacidadVo.getTo().getDiasIncapacidad());
                incapacidad.setTipoIncapacidad(incapacidadVo.getTipoIncapacidad());
                if (incapacidadVo.getTo().getDescuento() != null) {
                    incapacidad.setImporteMonetario(incapacidadVo.getTo().getDescuento());
                }
                incapacidades.getIncapacidad().add(incapacidad);
            }
            nomina.setIncapacidades(incapacidades);
        }

        return nomina;
    }

    /**
     * Builds the foreign-trade complement from the VO: header attributes, issuer, receiver,
     * recipients, and goods that have a tariff fraction. The CfdTO parameter is accepted but not
     * read here.
     */
    private ComercioExterior convertComplementoComercioExterior(CfdTO cfd, ComercioExterior11ComplementoVO vo) {
        ComercioExterior comercioExterior = new ComercioExterior();
        comercioExterior.setVersion(vo.getVersion());
        if (vo.getMotivoDeTraslado() != null && !vo.getMotivoDeTraslado().isEmpty()) {
            comercioExterior.setMotivoTraslado(vo.getMotivoDeTraslado());
        }
        
        comercioExterior.setTipoOperacion(vo.getTipoOperacion());
        // The pedimento key is mapped through CClavePedimento. The origin-certificate flag and
        // subdivision are copied as-is.
        comercioExterior.setClaveDePedimento(CClavePedimento.fromValue(vo.getClavePedimento()));
        comercioExterior.setCertificadoOrigen(vo.getCertificadoOrigen());

        if (!(vo.getNumCertificadoOrigen() == null || vo.getNumCertificadoOrigen().isEmpty()))
            comercioExterior.setNumCertificadoOrigen(vo.getNumCertificadoOrigen());
        if (!(vo.getNumeroExportadorConfiable() == null || vo.getNumeroExportadorConfiable().isEmpty()))
            comercioExterior.setNumeroExportadorConfiable(vo.getNumeroExportadorConfiable());
        // The Incoterm is optional and is converted through CINCOTERM only when non-empty.
        if (!(vo.getIncoterm() == null || vo.getIncoterm().isEmpty()))
            comercioExterior.setIncoterm(CINCOTERM.fromValue(vo.getIncoterm()));

        comercioExterior.setSubdivision(vo.getSubdivision());

        if (!(vo.getObservaciones() == null || vo.getObservaciones().isEmpty()))
            comercioExterior.setObservaciones(vo.getObservaciones());

        // The USD exchange rate and USD total are copied directly with no null checks.
        comercioExterior.setTipoCambioUSD(vo.getTipoCambioUSD());
        comercioExterior.setTotalUSD(vo.getTotalUSD());
        // EMISOR
        if (vo.getEmisor() != null) {
            ComercioExterior.Emisor emisor = new ComercioExterior.Emisor();
            if (!(vo.getEmisor().getCurpEmisor() == null || vo.getEmisor().getCurpEmisor().isEmpty()))
                emisor.setCurp(vo.getEmisor().getCurpEmisor());
            if (vo.getEmisor().getDomicilio() != null) {
                EmisorComercioExterior11ComplementoVO emisorVo = vo.getEmisor();
                ComercioExterior.Emisor.Domicilio domicilioEmisor = new ComercioExterior.Emisor.Domicilio();
                domicilioEmisor.setCalle(emisorVo.getDomicilio().getCalle());
                if (!(emisorVo.getDomicilio().getNumExterior() == null
                        || emisorVo.getDomicilio().getNumExterior().isEmpty()))
                    domicilioEmisor.setNumeroExterior(emisorVo.getDomicilio().getNumExterior());
                if (!(emisorVo.getDomicilio().getNumInterior() == null
                        || emisorVo.getDomicilio().getNumInterior().isEmpty()))
                    domicilioEmisor.setNumeroInterior(emisorVo.getDomicilio().getNumInterior());
                // For the issuer, colonia is taken only from the colonia code. State and country
                // are converted through the CEstado and CPais enums.
                if (!(emisorVo.getDomicilio().getCodigoColonia() == null
                        || emisorVo.getDomicilio().getCodigoColonia().isEmpty()))
                    domicilioEmisor.setColonia(emisorVo.getDomicilio().getCodigoColonia());
                if (!(emisorVo.getDomicilio().getReferencia() == null
                        || emisorVo.getDomicilio().getReferencia().isEmpty()))
                    domicilioEmisor.setReferencia(emisorVo.getDomicilio().getReferencia());
                domicilioEmisor.setMunicipio(emisorVo.getDomicilio().getMunicipio().getCodigo());
                domicilioEmisor.setEstado(CEstado.fromValue(emisorVo.getDomicilio().getEstado().getCodigo()));
                domicilioEmisor.setPais(CPais.fromValue(emisorVo.getDomicilio().getPais().getCodigo()));
                domicilioEmisor.setCodigoPostal(emisorVo.getDomicilio().getCodigoPostal());
                emisor.setDomicilio(domicilioEmisor);
            }
            comercioExterior.setEmisor(emisor);
        }
        // RECEPTOR
        if (vo.getReceptor() != null) {
            // The receiver stays null when the VO has no address, so setReceptor(null) leaves the
            // node absent even though a receptor VO exists.
            ComercioExterior.Receptor receptor = null;
            if (vo.getReceptor().getDomicilio() != null) {
                ReceptorComercioExterior11ComplementoVO receptorVo = vo.getReceptor();
                receptor = new ComercioExterior.Receptor();
                ComercioExterior.Receptor.Domicilio domicilioReceptor = new ComercioExterior.Receptor.Domicilio();
                domicilioReceptor.setCalle(receptorVo.getDomicilio().getCalle());
                if (!(receptorVo.getDomicilio().getNumExterior() == null
                        || receptorVo.getDomicilio().getNumExterior().isEmpty()))
                    domicilioReceptor.setNumeroExterior(receptorVo.getDomicilio().getNumExterior());
                if (!(receptorVo.getDomicilio().getNumInterior() == null
                        || receptorVo.getDomicilio().getNumInterior().isEmpty()))
                    domicilioReceptor.setNumeroInterior(receptorVo.getDomicilio().getNumInterior());
                // The colonia code is preferred. When it is blank, the colonia name is used, and
                // when both are blank the attribute is omitted.
                if (!(receptorVo.getDomicilio().getCodigoColonia() == null
                        || receptorVo.getDomicilio().getCodigoColonia().isEmpty()))
                    domicilioReceptor.setColonia(receptorVo.getDomicilio().getCodigoColonia());
                else if (!(receptorVo.getDomicilio().getColonia() == null
                        || receptorVo.getDomicilio().getColonia().isEmpty()))
                    domicilioReceptor.setColonia(receptorVo.getDomicilio().getColonia());

                if (!(receptorVo.getDomicilio().getReferencia() == null
                        || receptorVo.getDomicilio().getReferencia().isEmpty()))
                    domicilioReceptor.setReferencia(receptorVo.getDomicilio().getReferencia());

                domicilioReceptor.setPais(CPais.fromValue(receptorVo.getDomicilio().getPais().getCodigo()));
                // The municipality and state codes are preferred, and their names are used when
                // the codes are blank. Unlike the issuer, the state is written as a plain string.
                if (!(receptorVo.getDomicilio().getMunicipio().getCodigo() == null || receptorVo.getDomicilio().getMunicipio().getCodigo().isEmpty()))
                    domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getCodigo());
                else
                    domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getmunicipio());
                if (!(receptorVo.getDomicilio().getEstado().getCodigo() == null || receptorVo.getDomicilio().getEstado().getCodigo().isEmpty()))
                    domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getCodigo());
                else
                    domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getestado());
                domicilioReceptor.setCodigoPostal(receptorVo.getDomicilio().getCodigoPostal());
                receptor.setDomicilio(domicilioReceptor);

            }
            comercioExterior.setReceptor(receptor);

        }
        // DESTINATARIOS
        if (!generalUtils.listIsEmpty(vo.getDestinatarios())) {
            for (DestinatarioComercioExterior11ComplementoVO destinatarioVO : vo.getDestinatarios()) {
                ComercioExterior.Destinatario destinatario = new ComercioExterior.Destinatario();
                if (!(destinatarioVO.getNombre() == null || destinatarioVO.getNombre().isEmpty()))
                    destinatario.setNombre(destinatarioVO.getNombre());
                if (!(destinatarioVO.getNumRegIdTrib() == null || destinatarioVO.getNumRegIdTrib().isEmpty()))
                    destinatario.setNumRegIdTrib(destinatarioVO.getNumRegIdTrib());

                ComercioExterior.Destinatario.Domicilio domicilioDestinatario = new ComercioExterior.Destinatario.Domicilio();
                domicilioDestinatario.setCalle(destinatarioVO.getDomicilio().getCalle());
                if (!(destinatarioVO.getDomicilio().getNumExterior() == null
                        || destinatarioVO.getDomicilio().getNumExterior() == null
                        || destinatarioVO.getDomicilio().getNumExterior().isEmpty()))
                    domicilioDestinatario.setNumeroExterior(destinatarioVO.getDomicilio().getNumExterior());
                if (!(destinatarioVO.getDomicilio() == null
                        || destinatarioVO.getDomicilio().getNumInterior() == null
                        || destinatarioVO.getDomicilio().getNumInterior().isEmpty()))
                    domicilioDestinatario.setNumeroInterior(destinatarioVO.getDomicilio().getNumInterior());
                if (!(destinatarioVO.getDomicilio().getColonia() == null
                        || destinatarioVO.getDomicilio().getColonia().isEmpty()))
                    domicilioDestinatario.setColonia(destinatarioVO.getDomicilio().getColonia());
                if (!(destinatarioVO.getDomicilio().getReferencia() == null
                        || destinatarioVO.getDomicilio().getReferencia().isEmpty()))
                    domicilioDestinatario.setReferencia(destinatarioVO.getDomicilio().getReferencia());

                // Country goes through CPais. Municipality and state use the code when present,
                // falling back to the name, as for the receiver.
                domicilioDestinatario.setPais(CPais.fromValue(destinatarioVO.getDomicilio().getPais().getCodigo()));
                if (!(destinatarioVO.getDomicilio().getMunicipio().getCodigo() == null
                        || destinatarioVO.getDomicilio().getMunicipio().getCodigo().isEmpty()))
                    domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getCodigo());
                else
                    domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getmunicipio());

                if (!(destinatarioVO.getDomicilio().getEstado().getCodigo() == null
                        || destinatarioVO.getDomicilio().getEstado().getCodigo().isEmpty()))
                    domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getCodigo());
                else
                    domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getestado());
                domicilioDestinatario.setCodigoPostal(destinatarioVO.getDomicilio().getCodigoPostal());
                destinatario.getDomicilio().add(domicilioDestinatario);

                comercioExterior.getDestinatario().add(destinatario);
            }
        }
        // MERCANCIAS+DESCRIPCIONES CAPTURADAS
        if (!generalUtils.listIsEmpty(vo.getMercancias())) {
            ComercioExterior.Mercancias mercancias = new ComercioExterior.Mercancias();
            for (MercanciaComercioExterior11ComplementoVO mercanciaVO : vo.getMercancias()) {
                ComercioExterior.Mercancias.Mercancia mercancia = new ComercioExterior.Mercancias.Mercancia();
                // A Mercancia is created for every VO, but only those with a tariff fraction are
                // added. For the rest, the NoIdentificacion set here is discarded.
                mercancia.setNoIdentificacion(mercanciaVO.getNoIdentificacion());

                // Solo se agregan las mercancias con fraccion arancelaria
                if (!(mercanciaVO.getFraccionArancelaria() == null || mercanciaVO.getFraccionArancelaria().isEmpty())) {
                    mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
                    if (mercanciaVO.getCantidadAduana() != null)
                        mercancia.setCantidadAduana(mercanciaVO.getCantidadAduana());
                    if (!(mercanciaVO.getUnidadAduana() == null || mercanciaVO.getUnidadAduana().isEmpty()))
                        mercancia.setUnidadAduana(mercanciaVO.getUnidadAduana());
                    if (mercanciaVO.getValorUnitarioAduana() != null)
                        mercancia.setValorUnitarioAduana(mercanciaVO.getValorUnitarioAduana());
                    // The USD value is always copied for kept goods. Customs quantity, unit and
                    // unit value are optional.
                    mercancia.setValorDolares(mercanciaVO.getValorDolares());
                    if (!generalUtils.listIsEmpty(mercanciaVO.getDescripcionesEspecificas())) {
                        for (DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecificaVo : mercanciaVO
                                .getDescripcionesEspecificas()) {
                            ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas descripcionesEspecificas = new ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();

                            // Specific descriptions are null-checked only, so empty strings are
                            // still written for brand, model, submodel and serial number.
                            if (descripcionEspecificaVo.getMarca() != null)
                                descripcionesEspecificas.setMarca(descripcionEspecificaVo.getMarca());
                            if (descripcionEspecificaVo.getModelo() != null)
                                descripcionesEspecificas.setModelo(descripcionEspecificaVo.getModelo());
                            if (descripcionEspecificaVo.getSubModelo() != null)
                                descripcionesEspecificas.setSubModelo(descripcionEspecificaVo.getSubModelo());
                            if (descripcionEspecificaVo.getNumeroSerie() != null)
                                descripcionesEspecificas.setNumeroSerie(descripcionEspecificaVo.getNumeroSerie());
                            mercancia.getDescripcionesEspecificas().add(descripcionesEspecificas);
                        }
                    }
                    mercancias.getMercancia().add(mercancia);
                }
            }
            comercioExterior.setMercancias(mercancias);
        }

        return comercioExterior;
    }
    
    /**
     * Wraps every payment in the VO's list into one Pagos with version fixed at "1.0". This
     * overload serves the caller-supplied complements.
     */
    private Pagos convertComplementoPagos(PagosComplementoVO complemento) throws DatatypeConfigurationException {
        Pagos pagos = new Pagos();
        pagos.setVersion("1.0");
        for (RecepcionPagoComplementoVO cPagoVo : complemento.getPagos()) {
            pagos.getPago().add(this.convertPago(cPagoVo));
        }
        return pagos;
    }

    /**
     * Single-payment overload used by convertir for the first entry of
     * getRecepcionPagoComplementoVO, also with version "1.0".
     */
    private Pagos convertComplementoPagos(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {
        Pagos pagos = new Pagos();
        pagos.setVersion("1.0");
        pagos.getPago().add(this.convertPago(complemento));
        return pagos;
    }
    
    /**
     * Maps one payment. The date, form, currency and amount are always set. Bank account details
     * are set only when non-empty, and related documents only when the list has entries.
     */
    private Pagos.Pago convertPago(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {
        Pagos.Pago pago = new Pagos.Pago();
        // The payment date goes through FECHA_XML_CFDITER and is parsed as lexical XML, like the
        // document issue date.
        pago.setFechaPago(DatatypeFactory.newInstance().newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.FECHA_XML_CFDITER)));
        pago.setFormaDePagoP(complemento.getFormaDePagoP());        
        pago.setMonedaP(CMoneda.fromValue(complemento.getMonedaP()));
        pago.setMonto(complemento.getMonto());
        
        if (complemento.getRfcEmisorCtaBen() != null && complemento.getRfcEmisorCtaBen().length() > 0) {
            pago.setRfcEmisorCtaBen(complemento.getRfcEmisorCtaBen());
        }
        if (complemento.getRfcEmisorCtaOrd() != null && complemento.getRfcEmisorCtaOrd().length() > 0) {
            pago.setRfcEmisorCtaOrd(complemento.getRfcEmisorCtaOrd());
        }        
        if (complemento.getCtaBeneficiario() != null && complemento.getCtaBeneficiario().length() > 0) {
            pago.setCtaBeneficiario(complemento.getCtaBeneficiario());
        }
        if (complemento.getCtaOrdenante() != null && complemento.getCtaOrdenante().length() > 0) {
            pago.setCtaOrdenante(complemento.getCtaOrdenante());
        }
        if (complemento.getNomBancoOrdExt() != null && complemento.getNomBancoOrdExt().length() > 0) {
            pago.setNomBancoOrdExt(complemento.getNomBancoOrdExt());
        }
        
        // The payment exchange rate is copied even when null, which leaves it unset. The operation
        // number is set only when non-null, even if empty.
        pago.setTipoCambioP(complemento.getTipoCambioP());
        if (complemento.getNumOperacion() != null)
        	pago.setNumOperacion(complemento.getNumOperacion());
        
        if (!generalUtils.listIsEmpty(complemento.getDoctosRelacionados())) {
            for(DoctoRelacionadoRecepcionPagoComplementoVO dr : complemento.getDoctosRelacionados()) {
                Pagos.Pago.DoctoRelacionado doctoRelacionado = new Pagos.Pago.DoctoRelacionado();
                // Each related document copies its UUID, series, folio, currency and method
                // through their enums, along with the previous, paid and remaining balances.
                doctoRelacionado.setIdDocumento(dr.getIdDocumento());
                doctoRelacionado.setSerie(dr.getSerie());
                doctoRelacionado.setFolio(dr.getFolio());
                doctoRelacionado.setMonedaDR(CMoneda.fromValue(dr.getMonedaDr()));
                doctoRelacionado.setTipoCambioDR(dr.getTipoCambioDr());
                doctoRelacionado.setMetodoDePagoDR(CMetodoPago.fromValue(dr.getMetodoDePagoDr()));
                
                // The installment number arrives as text and is parsed through Long into
                // BigInteger, so "3" becomes 3. Non-numeric text throws NumberFormatException.
                if (dr.getNumParcialidad() != null)
                	doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
                doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
                doctoRelacionado.setImpPagado(dr.getImpPagado());
                doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());
                pago.getDoctoRelacionado().add(doctoRelacionado);
            }
        }
        return pago;
    }
    
    /**
     * Builds carta porte version 1 from the VO: truck data, operator, owner, lessee, trailers,
     * goods and locations. Mercancias and AutotransporteFederal are always created, so both exist
     * even without a truck.
     */
    private CartaPorte convertComplementoCartaPorte(String rfcEmisor, String rfcReceptor, CartaPorteComplementoVO complemento) throws DatatypeConfigurationException {
        CartaPorte cartaPorte = new CartaPorte();
        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        
        cartaPorte.setMercancias(new CartaPorte.Mercancias());
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        cartaPorte.getMercancias().setAutotransporteFederal(new CartaPorte.Mercancias.AutotransporteFederal());
        
        // Truck details are filled only for a truck with a positive id. The permit type is mapped
        // through CTipoPermiso, and insurance and vehicle identity are copied directly.
        if (complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporteFederal().setPermSCT(CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporteFederal().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            cartaPorte.getMercancias().getAutotransporteFederal().setNombreAseg(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporteFederal().setNumPolizaSeguro(complemento.getCamion().getNumPolizaSeguro());
            
            cartaPorte.getMercancias().getAutotransporteFederal().setIdentificacionVehicular(new CartaPorte.Mercancias.AutotransporteFederal.IdentificacionVehicular());
            cartaPorte.getMercancias().getAutotransporteFederal().getIdentificacionVehicular().setConfigVehicular(complemento.getCamion().getConfigVehicular());
            cartaPorte.getMercancias().getAutotransporteFederal().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporteFederal().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
            
            
        }
        
        // An operator with a positive id creates FiguraTransporte with CveTransporte "01" and a
        // single Operadores group holding that operator.
        if (complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            cartaPorte.setFiguraTransporte(new CartaPorte.FiguraTransporte());
            cartaPorte.getFiguraTransporte().setCveTransporte("01");
            
            CartaPorte.FiguraTransporte.Operadores operadores = new CartaPorte.FiguraTransporte.Operadores();
            CartaPorte.FiguraTransporte.Operadores.Operador operador = new CartaPorte.FiguraTransporte.Operadores.Operador();
            operador.setNombreOperador(complemento.getOperador().getNombreCompleto());
            operador.setNumLicencia(complemento.getOperador().getNumLicencia());
            // A non-Mexican fiscal residence writes the foreign tax id and residence. Otherwise,
            // including when residence is null, the RFC is written instead.
            if (complemento.getOperador().getResidenciaFiscal() != null && !complemento.getOperador().getResidenciaFiscal().getCodigo().equals(CPais.MEX.value())) {
                operador.setNumRegIdTribOperador(complemento.getOperador().getNumRegIdTrib());
                operador.setResidenciaFiscalOperador(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
            }
            else {
                operador.setRFCOperador(complemento.getOperador().getRfc());
            }
            
            // The address is attached only when a street exists. The colonia code is preferred
            // over its name, and the locality code over its name, with locality omitted when both
            // are blank.
            if (complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                CartaPorte.FiguraTransporte.Operadores.Operador.Domicilio domicilio = new CartaPorte.FiguraTransporte.Operadores.Operador.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());
                if (complemento.getOperador().getDireccion().getCodigoColonia() != null && 
                    complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                }
                else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }
                if (complemento.getOperador().getDireccion().getCodigoLocalidad() != null && 
                    complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {
                    domicilio.setLocalidad(complemento.getOperador().getDireccion().getCodigoLocalidad());
                }
                else if (complemento.getOperador().getDireccion().getLocalidad() != null &&
                         complemento.getOperador().getDireccion().getLocalidad().length() > 0) {
                 domicilio.setLocalidad(complemento.getOperador().getDireccion().getLocalidad());
                }
                
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));
                operador.setDomicilio(domicilio);
            }
            
            operadores.getOperador().add(operador);
            cartaPorte.getFiguraTransporte().getOperadores().add(operadores);
        }
        
        // The owner is appended to the FiguraTransporte created in the operator branch above, so
        // that branch must have run for this one to succeed. Identity follows the same
        // Mexican/foreign rule as the operator.
        if (complemento.getPropietario() != null && complemento.getPropietario().getIdOperador() > 0) {
            CartaPorte.FiguraTransporte.Propietario propietario = new CartaPorte.FiguraTransporte.Propietario();
            propietario.setNombrePropietario(complemento.getPropietario().getNombreCompleto());
            if (complemento.getPropietario().getResidenciaFiscal() != null && !complemento.getPropietario().getResidenciaFiscal().getCodigo().equals(CPais.MEX.value())) {
                propietario.setNumRegIdTribPropietario(complemento.getPropietario().getNumRegIdTrib());
                propietario.setResidenciaFiscalPropietario(CPais.fromValue(complemento.getPropietario().getResidenciaFiscal().getCodigo()));
            }
            else {
                propietario.setRFCPropietario(complemento.getPropietario().getRfc());
            }
            
            // The owner's address uses the same code-before-name choice for colonia and locality
            // as the operator's.
            if (complemento.getPropietario().getDireccion() != null && complemento.getPropietario().getDireccion().getCalle() != null && complemento.getPropietario().getDireccion().getCalle().length() > 0) {
                CartaPorte.FiguraTransporte.Propietario.Domicilio domicilio = new CartaPorte.FiguraTransporte.Propietario.Domicilio();
                domicilio.setCalle(complemento.getPropietario().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getPropietario().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getPropietario().getDireccion().getNumInterior());
                if (complemento.getPropietario().getDireccion().getCodigoColonia() != null && 
                        complemento.getPropietario().getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(complemento.getPropietario().getDireccion().getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(complemento.getPropietario().getDireccion().getColonia());
                    }
                    if (complemento.getPropietario().getDireccion().getCodigoLocalidad() != null && 
                        complemento.getPropietario().getDireccion().getCodigoLocalidad().length() > 0) {
                        domicilio.setLocalidad(complemento.getPropietario().getDireccion().getCodigoLocalidad());
                    }
                    else if (complemento.getPropietario().getDireccion().getLocalidad() != null &&
                             complemento.getPropietario().getDireccion().getLocalidad().length() > 0) {
                     domicilio.setLocalidad(complemento.getPropietario().getDireccion().getLocalidad());
                    }
                    domicilio.setCodigoPostal(complemento.getPropietario().getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(complemento.getPropietario().getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(complemento.getPropietario().getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(complemento.getPropietario().getDireccion().getPais().getCodigo()));
                    propietario.setDomicilio(domicilio);
                }
            cartaPorte.getFiguraTransporte().getPropietario().add(propietario);
        }
        
        // The lessee is also added to the FiguraTransporte created in the operator branch, with
        // the same RFC-or-foreign-id rule and address handling.
        if (complemento.getArrendatario() != null && complemento.getArrendatario().getIdOperador() > 0) {
            CartaPorte.FiguraTransporte.Arrendatario arrendatario = new CartaPorte.FiguraTransporte.Arrendatario();
            arrendatario.setNombreArrendatario(complemento.getArrendatario().getNombreCompleto());
            if (complemento.getArrendatario().getResidenciaFiscal() != null && !complemento.getArrendatario().getResidenciaFiscal().getCodigo().equals(CPais.MEX.value())) {
                arrendatario.setNumRegIdTribArrendatario(complemento.getArrendatario().getNumRegIdTrib());
                arrendatario.setResidenciaFiscalArrendatario(CPais.fromValue(complemento.getArrendatario().getResidenciaFiscal().getCodigo()));
            }
            else {
                arrendatario.setRFCArrendatario(complemento.getArrendatario().getRfc());
            }
            
            if (complemento.getArrendatario().getDireccion() != null && complemento.getArrendatario().getDireccion().getCalle() != null && complemento.getArrendatario().getDireccion().getCalle().length() > 0) {
                CartaPorte.FiguraTransporte.Arrendatario.Domicilio domicilio = new CartaPorte.FiguraTransporte.Arrendatario.Domicilio();
                domicilio.setCalle(complemento.getArrendatario().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getArrendatario().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getArrendatario().getDireccion().getNumInterior());
                if (complemento.getArrendatario().getDireccion().getCodigoColonia() != null && 
                        complemento.getArrendatario().getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(complemento.getArrendatario().getDireccion().getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(complemento.getArrendatario().getDireccion().getColonia());
                    }
                    if (complemento.getArrendatario().getDireccion().getCodigoLocalidad() != null && 
                        complemento.getArrendatario().getDireccion().getCodigoLocalidad().length() > 0) {
                        domicilio.setLocalidad(complemento.getArrendatario().getDireccion().getCodigoLocalidad());
                    }
                    else if (complemento.getArrendatario().getDireccion().getLocalidad() != null &&
                             complemento.getArrendatario().getDireccion().getLocalidad().length() > 0) {
                     domicilio.setLocalidad(complemento.getArrendatario().getDireccion().getLocalidad());
                    }
                    domicilio.setCodigoPostal(complemento.getArrendatario().getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(complemento.getArrendatario().getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(complemento.getArrendatario().getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(complemento.getArrendatario().getDireccion().getPais().getCodigo()));
                    arrendatario.setDomicilio(domicilio);
                }
            cartaPorte.getFiguraTransporte().getArrendatario().add(arrendatario);
        }
        
        // Trailers are listed only when present. Plate and subtype are copied straight, without
        // the enum mapping used by version 2.0.
        if (complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            cartaPorte.getMercancias().getAutotransporteFederal().setRemolques(new CartaPorte.Mercancias.AutotransporteFederal.Remolques());
            for (RemolqueTO remolqueTO : complemento.getRemolques()) {
                CartaPorte.Mercancias.AutotransporteFederal.Remolques.Remolque remolque = new CartaPorte.Mercancias.AutotransporteFederal.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(remolqueTO.getSubTipoRem());
                cartaPorte.getMercancias().getAutotransporteFederal().getRemolques().getRemolque().add(remolque);
            }
        }
        
        // Each good copies its basic fields. Hazardous-material key and packaging fields are
        // written only when not blank after trimming.
        if (complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            for (MercanciaVO mercanciaVO : complemento.getMercancias()) {
                CartaPorte.Mercancias.Mercancia mercancia = new CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                
                if (mercanciaVO.getCveMaterialPeligroso() != null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()) {
                	mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
                }
                if (mercanciaVO.getEmbalaje() != null && !mercanciaVO.getEmbalaje().trim().isEmpty()) {
                	mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
                }
                if (mercanciaVO.getDescripEmbalaje() != null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()) {
                	mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje());
                }
                
                // Each quantity-moved entry copies the quantity and the origin and destination ids
                // that tie a good to locations.
                if (mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    for (CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());
                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        
        // Each location becomes either an origin or a destination depending on its
        // TipoDireccionCarga. Any value other than DIRECCION_ORIGEN_CARGA is treated as a
        // destination.
        if (complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            cartaPorte.setUbicaciones(new CartaPorte.Ubicaciones());
            for (UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
                CartaPorte.Ubicaciones.Ubicacion ubicacion = new CartaPorte.Ubicaciones.Ubicacion();

                if (ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                    CartaPorte.Ubicaciones.Ubicacion.Origen origen = new CartaPorte.Ubicaciones.Ubicacion.Origen();
                    origen.setFechaHoraSalida(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    origen.setIDOrigen(ubicacionVO.getCodigo());
                    
                    // Sender data is written only when the location's RFC differs from the
                    // issuer's. When they match, the origin carries just its id and departure
                    // time.
                    if (!ubicacionVO.getRfc().equals(rfcEmisor)) {
                        origen.setNombreRemitente(ubicacionVO.getRazonSocial());
                        
                        // A foreign country writes the tax id and residence. A Mexican one writes
                        // the sender RFC.
                        if (!ubicacionVO.getPais().getCodigo().equals(CPais.MEX.value())) {
                            origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                            origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                        }else {
                            origen.setRFCRemitente(ubicacionVO.getRfc());
                        }
                    }
                    ubicacion.setOrigen(origen);
                }
                else {
                    CartaPorte.Ubicaciones.Ubicacion.Destino destino = new CartaPorte.Ubicaciones.Ubicacion.Destino();
                    destino.setIDDestino(ubicacionVO.getCodigo());
                    destino.setFechaHoraProgLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    
                    // Recipient data is written only when the location's RFC differs from the
                    // receiver's, with the same foreign/Mexican split as the origin.
                    if (!ubicacionVO.getRfc().equals(rfcReceptor)) {
                        destino.setNombreDestinatario(ubicacionVO.getRazonSocial());
                        
                        if (!ubicacionVO.getPais().getCodigo().equals(CPais.MEX.value())) {
                            destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                            destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                        }
                        else {
                            destino.setRFCDestinatario(ubicacionVO.getRfc());
                        }
                    }
                    ubicacion.setDestino(destino);
                }
                
                // In version 1 the distance belongs to the Ubicacion itself and is set for origins
                // and destinations alike when present.
                if (ubicacionVO.getDistanciaRecorrida() != null) {
                    ubicacion.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
                }
                
                // The location address is attached only when a street exists, using the same
                // colonia and locality code-before-name choices.
                if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                    CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
                    domicilio.setCalle(ubicacionVO.getCalle());
                    domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
                    domicilio.setNumeroInterior(ubicacionVO.getNumInterior());
                    if (ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }
                    if (ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0) {
                        domicilio.setLocalidad(ubicacionVO.getCodigoLocalidad());
                    }
                    else if (ubicacionVO.getLocalidad() != null &&
                             ubicacionVO.getLocalidad().length() > 0) {
                     domicilio.setLocalidad(ubicacionVO.getLocalidad());
                    }
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
                    domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    
                    ubicacion.setDomicilio(domicilio);
                }               
                cartaPorte.getUbicaciones().getUbicacion().add(ubicacion);
            }
        }
        
        return cartaPorte;
    }

    /**
     * Builds carta porte 2.0. It shares the version 1 structure, but places operator, owners and
     * lessees in one TiposFigura list and uses a single Ubicacion type tagged "Origen" or
     * "Destino".
     */
    private com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte convertComplementoCartaPorte20(String rfcEmisor, String rfcReceptor, CartaPorte20ComplementoVO complemento) throws DatatypeConfigurationException {
        com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte cartaPorte = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte();
        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        // The origin or destination country is optional and converted through CPais only when
        // present.
        if (complemento.getPaisOrigenDestino() != null)
        	cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));
        
        cartaPorte.setMercancias(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias());
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        // Gross weight comes from the VO, and the weight unit is fixed to "KGM".
        cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
        cartaPorte.getMercancias().setUnidadPeso("KGM");
        cartaPorte.getMercancias().setAutotransporte(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte());
        
        // Truck data is filled only for a positive truck id. Seguros is always created there, and
        // civil-liability insurer and policy are always copied.
        if (complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setPermSCT(com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            
            cartaPorte.getMercancias().getAutotransporte().setSeguros(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte.Seguros());
            if (complemento.getCamion().getNumPolizaSeguro() != null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()) {
            	
            }
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
            // Environmental insurance is added only when some good's hazardous-material text is
            // non-empty and not "NO" in any case. "Sí" triggers it, while "no" does not.
            // getMercancias is streamed directly, so it must be non-null whenever a truck is set.
            if (complemento.getMercancias().stream().anyMatch(m -> m.getMaterialPeligroso() != null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))) {
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
            }
            // Cargo insurance is added only when its policy number is non-empty.
            if (complemento.getCamion().getNumPolizaSeguroC() != null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()) {
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());
            }

            cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
            // Vehicle configuration and trailer subtype are converted through value() into the 2.0
            // enums, so the camion's enum values must exist in CConfigAutotransporte.
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
        }
        
        // The operator becomes a TiposFigura entry with type "01". The RFC is always written, the
        // foreign tax id only when non-empty, and residence only when it is not MEX after
        // upper-casing.
        if (complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            cartaPorte.setFiguraTransporte(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte());
            
            com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura operador = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura();
            operador.setTipoFigura("01");
            
            operador.setNombreFigura(complemento.getOperador().getNombreCompleto());
            operador.setNumLicencia(complemento.getOperador().getNumLicencia());
            operador.setRFCFigura(complemento.getOperador().getRfc());
            if (complemento.getOperador().getNumRegIdTrib() != null && complemento.getOperador().getNumRegIdTrib().length() > 0) {
                operador.setNumRegIdTribFigura(complemento.getOperador().getNumRegIdTrib());
            }
            if (complemento.getOperador().getResidenciaFiscal() != null && !complemento.getOperador().getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                operador.setResidenciaFiscalFigura(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
            }
            
            // The operator address is attached only when a street exists. Colonia uses the code
            // when present and the name otherwise.
            if (complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());
                if (complemento.getOperador().getDireccion().getCodigoColonia() != null && 
                    complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                }
                else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }
                if (complemento.getOperador().getDireccion().getLocalidad() != null && 
                    complemento.getOperador().getDireccion().getLocalidad().length() > 0 &&
                    complemento.getOperador().getDireccion().getCodigoLocalidad() != null && 
                    complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {
                }
                
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));
                operador.setDomicilio(domicilio);
            }
            
            cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
        }
        
        // Each owner becomes a TiposFigura entry with type "02" and the same identity and address
        // rules as the operator. It is added to the FiguraTransporte created in the operator
        // branch.
        if (complemento.getPropietarios() != null && complemento.getPropietarios().size() > 0) {
            for (OperadorTO propietarioVO : complemento.getPropietarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura propietario = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura();
                propietario.setTipoFigura("02");
                
                propietario.setNombreFigura(propietarioVO.getNombreCompleto());
                propietario.setRFCFigura(propietarioVO.getRfc());
                if (propietarioVO.getNumRegIdTrib() != null && propietarioVO.getNumRegIdTrib().length() > 0) {
                    propietario.setNumRegIdTribFigura(propietarioVO.getNumRegIdTrib());
                }
                if (propietarioVO.getResidenciaFiscal() != null && !propietarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                    propietario.setResidenciaFiscalFigura(CPais.fromValue(propietarioVO.getResidenciaFiscal().getCodigo()));
                }
                
                if (propietarioVO.getDireccion() != null && propietarioVO.getDireccion().getCalle() != null && propietarioVO.getDireccion().getCalle().length() > 0) {
                    com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(propietarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());
                    if (propietarioVO.getDireccion().getCodigoColonia() != null && 
                    		propietarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(propietarioVO.getDireccion().getColonia());
                    }
                    if (propietarioVO.getDireccion().getLocalidad() != null && 
                    		propietarioVO.getDireccion().getLocalidad().length() > 0 &&
                    		propietarioVO.getDireccion().getCodigoLocalidad() != null && 
                    		propietarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    
                    domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));
                    propietario.setDomicilio(domicilio);
                }
                // Each transport part listed for the owner is converted through
                // ParteTransporte.fromEnumToCParteTransporte and added as its own
                // PartesTransporte.
                if (propietarioVO.getPartesTransporte() != null && propietarioVO.getPartesTransporte().size() > 0) {
                	for (ParteTransporte parteVO : propietarioVO.getPartesTransporte()) {
                		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = 
                				new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                		parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));
                		propietario.getPartesTransporte().add(parte);
                	}
                }
                
                cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
            }
        }
        
        // Each lessee becomes a TiposFigura entry with type "03", built the same way as owners,
        // including transport parts. It relies on the operator branch for FiguraTransporte.
        if (complemento.getArrendatarios() != null && complemento.getArrendatarios().size() > 0) {
            for (OperadorTO arrendatarioVO : complemento.getArrendatarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura arrendatario = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura();
                arrendatario.setTipoFigura("03");
                
                arrendatario.setNombreFigura(arrendatarioVO.getNombreCompleto());
                arrendatario.setRFCFigura(arrendatarioVO.getRfc());
                if (arrendatarioVO.getNumRegIdTrib() != null && arrendatarioVO.getNumRegIdTrib().length() > 0) {
                    arrendatario.setNumRegIdTribFigura(arrendatarioVO.getNumRegIdTrib());
                }
                if (arrendatarioVO.getResidenciaFiscal() != null && !arrendatarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                    arrendatario.setResidenciaFiscalFigura(CPais.fromValue(arrendatarioVO.getResidenciaFiscal().getCodigo()));
                }
                
                if (arrendatarioVO.getDireccion() != null && arrendatarioVO.getDireccion().getCalle() != null && arrendatarioVO.getDireccion().getCalle().length() > 0) {
                    com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());
                    if (arrendatarioVO.getDireccion().getCodigoColonia() != null && 
                    		arrendatarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
                    }
                    if (arrendatarioVO.getDireccion().getLocalidad() != null && 
                    		arrendatarioVO.getDireccion().getLocalidad().length() > 0 &&
                    		arrendatarioVO.getDireccion().getCodigoLocalidad() != null && 
                    		arrendatarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    
                    domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));
                    arrendatario.setDomicilio(domicilio);
                }
                if (arrendatarioVO.getPartesTransporte() != null && arrendatarioVO.getPartesTransporte().size() > 0) {
                	for (ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()) {
                		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = 
                				new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                		parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));
                		arrendatario.getPartesTransporte().add(parte);
                	}
                }
                cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
            }
        }
        
        // Trailers in 2.0 map their subtype through CSubTipoRem via value(), instead of copying it
        // as version 1 does.
        if (complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setRemolques(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte.Remolques());
            for (RemolqueTO remolqueTO : complemento.getRemolques()) {
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));
                cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
            }
        }
        
        // Each good copies its basic fields. Optional keys, packaging, the foreign-trade UUID and
        // the tariff fraction are written only when not blank after trimming.
        if (complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            for (com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO mercanciaVO : complemento.getMercancias()) {
                com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia mercancia = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                // When the bienes type resolves to TipoMaterialPeligroso.AMBOS, any non-empty
                // hazardous value is kept, including "No". Otherwise the value is kept only if it
                // is not "NO". So "No" plus AMBOS is written, and "No" with any other type is
                // omitted.
                if (mercanciaVO.getMaterialPeligroso() != null && !mercanciaVO.getMaterialPeligroso().isEmpty()) {
                	if (TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)) {
                		mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                	}
                    else if (!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")) {
                    	mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                    }
                }
                
                if (mercanciaVO.getCveMaterialPeligroso() != null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()) {
                	mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
                }
                if (mercanciaVO.getEmbalaje() != null && !mercanciaVO.getEmbalaje().trim().isEmpty()) {
                	mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
                }
                if (mercanciaVO.getDescripEmbalaje() != null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()) {
                	mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje());
                }
                if (mercanciaVO.getUuidComercioExt() != null && !mercanciaVO.getUuidComercioExt().trim().isEmpty()) {
                	mercancia.setUUIDComercioExt(mercanciaVO.getUuidComercioExt());
                }
                if (mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().trim().isEmpty()) {
                	mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
                }
                
                if (mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    for (CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());
                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                
                // Each pedimento string becomes its own Pedimentos node on the good.
                if (mercanciaVO.getPedimentos() != null && mercanciaVO.getPedimentos().size() > 0) {
                	for (String pedimento : mercanciaVO.getPedimentos()) {
                		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.Pedimentos pedimentoObj = 
                				new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.Pedimentos();
                		pedimentoObj.setPedimento(pedimento);
                        mercancia.getPedimentos().add(pedimentoObj);
                	}
                }
                
                // Each identification guide copies description, number and weight into its own
                // GuiasIdentificacion.
                if (mercanciaVO.getGuiasIdentificacion() != null && mercanciaVO.getGuiasIdentificacion().size() > 0) {
                	for (GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()) {
                		com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = 
                				new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
                		guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
                		guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
                		guia.setPesoGuiaIdentificacion(guiaVO.getPeso());
	                    mercancia.getGuiasIdentificacion().add(guia);
                	}
                }
                
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        
        // An address object is built for every location before the origin/destination split. It is
        // attached only when a street exists, and otherwise discarded.
        if (complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            cartaPorte.setUbicaciones(new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones());
            for (UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
            	com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion.Domicilio();
            	if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
            		domicilio.setCalle(ubicacionVO.getCalle());
            		domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
            		domicilio.setNumeroInterior(ubicacionVO.getNumInterior());
            		if (ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    }
                    else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }
                    if (ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0 ||
                    	ubicacionVO.getLocalidad() != null && ubicacionVO.getLocalidad().length() > 0) {
                    }
                    // Country goes through CPais and state is written as a code string. The
                    // municipality code is preferred over its name.
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    if (ubicacionVO.getMunicipio().getCodigo() != null && ubicacionVO.getMunicipio().getCodigo().length() > 0) {
                    	domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    }
                    else {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
                    }
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
            	}
                // Origins carry type "Origen". RFC and name are always written, unlike version 1,
                // which compares against the issuer's RFC. The tax id is written when non-empty,
                // and residence when it is not MEX.
                if (ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                	com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion origen = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion();
                	origen.setTipoUbicacion("Origen");               
                	origen.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                	origen.setIDUbicacion(ubicacionVO.getCodigo());
                	origen.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                	origen.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                	
                	if (ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                		origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                	if (ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                		origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
	                }
                	
                	if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                		origen.setDomicilio(domicilio);
	                }
                	
                	cartaPorte.getUbicaciones().getUbicacion().add(origen);
            	}
                else {
                	// Destinations carry type "Destino" with the same identity rules as origins.
                	// Only destinations receive DistanciaRecorrida in 2.0.
                	com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion destino = new com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte.Ubicaciones.Ubicacion();
                	destino.setTipoUbicacion("Destino");
                	destino.setIDUbicacion(ubicacionVO.getCodigo());
                	destino.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                	destino.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                	destino.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                	if (ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                		destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                	if (ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
		            	destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
			        }
                	
                	if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                		destino.setDomicilio(domicilio);
			        }
                	if (ubicacionVO.getDistanciaRecorrida() != null) {
                        destino.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
                    }
                	cartaPorte.getUbicaciones().getUbicacion().add(destino);
                }
            }
        }
        
        return cartaPorte;
    }
    
    /**
     * Maps each legend VO to a Leyenda with text, fiscal provision and norm, preserving list
     * order. getLeyenda is streamed directly, so the deserialized JSON must contain a list.
     */
    private LeyendasFiscales convertLeyendasFiscalesComplemento(LeyendaFiscalComplementoVO complemento) {
        LeyendasFiscales leyendasFiscales = new LeyendasFiscales();
        leyendasFiscales.setVersion(complemento.getVersion());
        leyendasFiscales.getLeyenda().addAll(
                complemento.getLeyenda().stream().map(leyendaFiscalVO -> {
                    LeyendasFiscales.Leyenda leyenda = new LeyendasFiscales.Leyenda();
                    leyenda.setTextoLeyenda(leyendaFiscalVO.getLeyenda());
                    leyenda.setDisposicionFiscal(leyendaFiscalVO.getDisposicionFiscal());
                    leyenda.setNorma(leyendaFiscalVO.getNorma());
                    return leyenda;
                }).collect(Collectors.toList()));
        return leyendasFiscales;
    }
    
    /**
     * Returns a fresh VO with version "1.0" and zero totals on every call. convertImpuestosLocales
     * reads only its version.
     */
    private ImpuestoLocalComplementoVO getImpuestoLocalHack() {
        ImpuestoLocalComplementoVO vo = new ImpuestoLocalComplementoVO();
        vo.setVersion("1.0");
        vo.setTotalRetenciones(new BigDecimal("0.00"));
        vo.setTotalTraslados(new BigDecimal("0.00"));
        return vo;
    }

    /**
     * Empties all three extras lists together so they stay index-aligned. convertir calls it
     * first.
     */
    private void limpiarExtras() {
        this.schemas.clear();
        this.contextos.clear();
        this.xsds.clear();

    }

    /**
     * Appends one entry to each list per attached complement, keeping schemas, contextos and xsds
     * aligned by index.
     */
    private void extrasComplemento(Complemento complemento) {

        schemas.add(complemento.getSchema());
        contextos.add(complemento.getJaxbContext());
        xsds.add(complemento.getXsd());

    }

    /**
     * Returns the live list rather than a copy, so the next convertir call clears what a caller
     * holds. Copy it if it must outlive that call.
     */
    public ArrayList<String> getSchemas() {
        return schemas;
    }


    /**
     * Live list of context names from the last conversion, aligned with getSchemas and getXsds.
     */
    public ArrayList<String> getContextos() {
        return contextos;
    }

    /**
     * Live list of XSD strings from the last conversion, aligned with the other two getters.
     */
    public ArrayList<String> getXsds() {
        return xsds;
    }
}
