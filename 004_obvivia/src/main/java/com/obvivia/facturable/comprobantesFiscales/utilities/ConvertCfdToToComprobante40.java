/*
 * Builds a CFDI 4.0 Comprobante object tree from a CfdTO plus an optional list of extra complement
 * value objects, through the single public entry point convertir. convertir fills the header,
 * issuer, receiver, concept and tax nodes directly, then passes each complement that is present to
 * a private converter and appends the result to the document's Complemento node, which
 * instanciarComplemento creates on first use. Each appended complement is also recorded by
 * extrasComplemento in three parallel lists of schema, JAXB context and XSD strings taken from the
 * Complemento enum. convertir empties those lists on entry and the getters return the same live
 * lists, so callers read them after a convertir call and before the next call on the same
 * instance.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMetodoPago;
import com.obvivia.facturable.comprobantes.cfdi.v33.CMoneda;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoFactor;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CartaPorte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion.Parcialesconstruccion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.donataria.Donatarias;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.INE;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas.LeyendasFiscales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.VehiculoUsado;
import com.obvivia.facturable.comprobantes.cfdi.v40.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v40.CUsoCFDI;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TAmbito;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TClaveEntidad;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoComite;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoProc;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.TInformacionAduanera;
import com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu.InstEducativas;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoLocalComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.InformacionAduaneraVehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.Pagos20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.PagosComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import java.util.GregorianCalendar;
import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import java.math.BigInteger;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CClavePedimento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.CINCOTERM;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DescripcionesEspecificasComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.DestinatarioComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.EmisorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ReceptorComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ImpuestoRecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CConfigAutotransporte;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CSubTipoRem;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CTipoPermiso;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CantidadTransportaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.GuiaVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMaterialPeligroso;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CRegimenAduanero;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.DocumentacionAduaneraVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoMateria;
import java.util.UUID;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Converts a CFD transfer object into a CFDI 4.0 Comprobante, including its concepts,
 * taxes and complements.
 */

public class ConvertCfdToToComprobante40 {

    /**
     * Shared helper used only for its listIsEmpty checks; each optional collection in this
     * converter is skipped whenever that check reports it empty.
     */
    private final GeneralUtils generalUtils = new GeneralUtils();
    /**
     * JAXB context strings for the complements appended during the latest convertir call, in the
     * order they were added; extrasComplemento keeps this list index-aligned with schemas and
     * xsds.
     */
    private final ArrayList<String> contextos = new ArrayList<>();
    /**
     * Schema strings for the complements of the latest conversion, one entry per extrasComplemento
     * call, so entry i belongs to the same complement as contextos[i] and xsds[i].
     */
    private final ArrayList<String> schemas = new ArrayList<>();
    /**
     * XSD strings for the complements of the latest conversion, parallel to schemas and contextos;
     * a complement added twice, such as payments arriving both from the CfdTO and from the extra
     * list, appears twice.
     */
    private final ArrayList<String> xsds = new ArrayList<>();

    /**
     * Builds the document in a fixed order: header, related CFDIs, issuer, receiver, concepts with
     * their taxes, document-level taxes, then each complement driven by the CfdTO, then the extra
     * complements from the list, and finally the addenda. That order decides the order of nodes in
     * Complemento.any and of entries in the three extras lists. DatatypeConfigurationException
     * comes from DatatypeFactory.newInstance, which is called again for each date built.
     */
    public Comprobante convertir(final CfdTO cfd,final List<ComprobanteComplementoVO> complementos) throws DatatypeConfigurationException
    {
        // Clears the three extras lists first so they describe only this document; without it a
        // reused converter would keep adding entries from every earlier conversion.
        limpiarExtras();

        // The emission date is formatted to text with FECHA_XML_CFDITER and parsed back by the
        // factory as an XML lexical date, so that pattern must yield a valid xsd lexical form or
        // newXMLGregorianCalendar throws IllegalArgumentException.
        final XMLGregorianCalendar fecha = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(cfd.getFecha()));

        // Set when any concept carries a complete IEDU complement, so the IEDU extras entry is
        // registered once after the concept loop rather than once per concept.
        boolean tieneIEDU = false;

        final Comprobante comprobante = new Comprobante();

        // The version string is copied as given; nothing here forces it to match the 4.0 classes
        // being filled.
        comprobante.setVersion(cfd.getversion());

        // The placeholder text "Sin Serie" and the empty string both leave Serie null, so no Serie
        // attribute is produced; getSerie must not return null, because isEmpty is called on it.
        comprobante.setSerie(!"Sin Serie".equals(cfd.getSerie()) && !cfd.getSerie().isEmpty() ? cfd.getSerie() : null);
        comprobante.setFolio(cfd.getFolio());
        comprobante.setFecha(fecha);
        // FormaPago is filled from getmetodoDePago, and further down MetodoPago is filled from
        // getformaDePago; the mapping follows the code, not the getter names.
        comprobante.setFormaPago(cfd.getmetodoDePago());
        // Payment conditions are only set when they hold text, so a null or empty value leaves the
        // optional attribute out.
        if ( cfd.getcondicionesDePago() != null && !cfd.getcondicionesDePago().isEmpty() )
        {
            comprobante.setCondicionesDePago(cfd.getcondicionesDePago());
        }
        // Exportacion is read from the info-extra lookup without a containsKey guard, unlike the
        // optional keys that follow, so whatever the lookup yields for this key is set.
        comprobante.setExportacion(cfd.getInfoExtra().get(InfoExtraDocumento.EXPORTACION));

        // The global-information node is only built when the INFO_GLOBAL key exists; its stored
        // text is turned into an InformacionGlobal by SerializerHelper before the three attributes
        // are copied.
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.INFO_GLOBAL))
        {
            final InformacionGlobal igVo = SerializerHelper.desearlizeSimple(cfd.getInfoExtra().get(InfoExtraDocumento.INFO_GLOBAL), InformacionGlobal.class);
            comprobante.setInformacionGlobal(new Comprobante.InformacionGlobal());
            // The year is narrowed to short for the generated setter; ordinary four-digit years
            // fit well within the short range.
            comprobante.getInformacionGlobal().setAño((short)igVo.getAnio());
            // Month and periodicity are written as their catalogue keys (getClave), not as enum
            // names.
            comprobante.getInformacionGlobal().setMeses(igVo.getMes().getClave());
            comprobante.getInformacionGlobal().setPeriodicidad(igVo.getPeriodicidad().getClave());
        }

        // Subtotal and total are copied as computed upstream; nothing here recomputes them from
        // the concepts.
        comprobante.setSubTotal(cfd.getSubtotal());
        // A discount of zero or null is left out entirely so the document never carries a zero
        // Descuento attribute; only a strictly positive amount is written.
        if (cfd.getDescuentoTotal() != null && cfd.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
        {
            comprobante.setDescuento(cfd.getDescuentoTotal());
        }

        // The currency code text from getmoneda is converted through CMoneda.fromValue, so it must
        // be one of that enum's values.
        comprobante.setMoneda(CMoneda.fromValue(cfd.getMoneda().getmoneda()));
        // Exchange rate is optional and only written when the transfer object supplies one.
        if ( cfd.getTipoCambio() != null ) comprobante.setTipoCambio(cfd.getTipoCambio());
        comprobante.setTotal(cfd.getTotal());
        // TipoDeComprobante is only set when a SAT code is present; otherwise the attribute stays
        // unset on the generated object.
        if (cfd.getTipoDeComprobanteSAT() != null){
            comprobante.setTipoDeComprobante(CTipoDeComprobante.fromValue(cfd.getTipoDeComprobanteSAT()));
        }

        // MetodoPago is mapped through CMetodoPago.fromValue only for non-empty text; null or
        // empty leaves it unset.
        if ( cfd.getformaDePago() != null && !cfd.getformaDePago().isEmpty() )
        {
            comprobante.setMetodoPago(CMetodoPago.fromValue(cfd.getformaDePago()));
        }

        // LugarExpedicion prefers the billing address postal code; the issuer's fiscal address is
        // used only when the billing address, its postal code or its text is missing.
        if( cfd.getDireccionFacturacion() != null && cfd.getDireccionFacturacion().getCodigoPostal() != null && !cfd.getDireccionFacturacion().getCodigoPostal().isEmpty())
        {
            comprobante.setLugarExpedicion(cfd.getDireccionFacturacion().getCodigoPostal());
        }
        else
        {
            // In this fallback getDireccionFiscalEmisor must be present, because its postal code
            // is read without a null check.
            comprobante.setLugarExpedicion(cfd.getDireccionFiscalEmisor().getCodigoPostal());
        }

        // Confirmation code is optional and written only when non-empty.
        if ( cfd.getConfirmacion() != null && !cfd.getConfirmacion().isEmpty() )
        {
            comprobante.setConfirmacion(cfd.getConfirmacion());
        }

        // All related CFDIs go into one CfdiRelacionados group that shares a single optional
        // TipoRelacion; the group is only created when the CFDIS_RELACIONADOS key exists.
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.CFDIS_RELACIONADOS))
        {
            final Comprobante.CfdiRelacionados cfdiRelacionados = new Comprobante.CfdiRelacionados();
            // TipoRelacion is copied only when its key is present; otherwise the group has no
            // relation type.
            if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.TIPO_RELACION) )
            {
                cfdiRelacionados.setTipoRelacion(cfd.getInfoExtra().get(InfoExtraDocumento.TIPO_RELACION));
            }

            // The stored value is a comma-separated list split without trimming: "A,B" yields two
            // CfdiRelacionado entries "A" and "B", while "A, B" yields "A" and " B" with the
            // leading space kept.
            final String[] uuids = cfd.getInfoExtra().get(InfoExtraDocumento.CFDIS_RELACIONADOS).split(",");
            for( final String uuid : uuids )
            {
                final Comprobante.CfdiRelacionados.CfdiRelacionado cfdiRelacionado = new Comprobante.CfdiRelacionados.CfdiRelacionado();
                cfdiRelacionado.setUUID(uuid);
                cfdiRelacionados.getCfdiRelacionado().add(cfdiRelacionado);
            }

            // The group is appended to the comprobante's list of groups; this method adds at most
            // one group per document.
            comprobante.getCfdiRelacionados().add(cfdiRelacionados);
        }

        //configurar emisor
        final Comprobante.Emisor emisor = new Comprobante.Emisor();
        // Issuer RFC, name and tax regime are copied directly from the transfer object with no
        // checks.
        emisor.setRfc(cfd.getRfcEmisor());
        emisor.setNombre(cfd.getrazonSocialEmisor());
        emisor.setRegimenFiscal(cfd.getRegimenFiscal());

        comprobante.setEmisor(emisor);

        //configurar receptor
        final Comprobante.Receptor receptor = new Comprobante.Receptor();
        // Receptor RFC and name are copied as given from the transfer object.
        receptor.setRfc(cfd.getRfcReceptor());
        receptor.setNombre(cfd.getrazonSocialReceptor());
        // The receiver's fiscal domicile is only its postal code; getDireccionReceptor must be
        // non-null here.
        receptor.setDomicilioFiscalReceptor(cfd.getDireccionReceptor().getCodigoPostal());
        // The receiver's tax regime comes from the REGIMEN_CLIENTE info-extra entry, read without
        // a containsKey guard.
        receptor.setRegimenFiscalReceptor(cfd.getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE));

        // Foreign tax id and tax residence are added only when their keys exist; the residence
        // code must match a CPais value.
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.NUM_REG_ID_TRIB) ) receptor.setNumRegIdTrib(cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.RESIDENCIA_FISCAL) ) receptor.setResidenciaFiscal(CPais.fromValue(cfd.getInfoExtra().get(InfoExtraDocumento.RESIDENCIA_FISCAL)));
        // UsoCFDI is mapped through CUsoCFDI.fromValue and skipped when no use code is given.
        if ( cfd.getCodigoUso() != null ) receptor.setUsoCFDI(CUsoCFDI.fromValue(cfd.getCodigoUso()));
        comprobante.setReceptor(receptor);

        //configurar conceptos
        final Comprobante.Conceptos conceptos = new Comprobante.Conceptos();

        // Each ConceptoDTO becomes one Concepto, appended in the same order as the input list.
        for( ConceptoDTO conceptoDto : cfd.getConceptos() )
        {
            final Comprobante.Conceptos.Concepto concepto = new Comprobante.Conceptos.Concepto();
            // ObjetoImp is written as the catalogue key of the concept's tax-object value and left
            // unset when there is none.
            if ( conceptoDto.getObjetoImpuesto() != null )
                concepto.setObjetoImp(conceptoDto.getObjetoImpuesto().getClave());

            // The third-party node is only built for a third party with an operator id above zero;
            // an id of 0 or less is treated as no third party.
            if ( conceptoDto.getaCuentaTerceros() != null && conceptoDto.getaCuentaTerceros().getIdOperador() > 0 )
            {
                concepto.setACuentaTerceros(new Comprobante.Conceptos.Concepto.ACuentaTerceros());
                concepto.getACuentaTerceros().setNombreACuentaTerceros(conceptoDto.getaCuentaTerceros().getNombreCompleto());
                concepto.getACuentaTerceros().setRfcACuentaTerceros(conceptoDto.getaCuentaTerceros().getRfc());

                // The third party's fiscal domicile is its postal code, copied only when the
                // address and a non-empty postal code both exist.
                if (conceptoDto.getaCuentaTerceros().getDireccion() != null &&
                        conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal() != null &&
                        conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal().length() > 0
                ){
                    concepto.getACuentaTerceros().setDomicilioFiscalACuentaTerceros(conceptoDto.getaCuentaTerceros().getDireccion().getCodigoPostal());
                }

                // The regime written is getRegimen().getNombre(), so a third party with a positive
                // id must also carry a regime.
                concepto.getACuentaTerceros().setRegimenFiscalACuentaTerceros(conceptoDto.getaCuentaTerceros().getRegimen().getNombre());
            }

            // ClaveProdServ, Cantidad, ClaveUnidad and Descripcion are always written;
            // NoIdentificacion and Unidad only when they hold text.
            concepto.setClaveProdServ(conceptoDto.getClaveProdServ());
            if(conceptoDto.getNoIdentificacion() != null && !conceptoDto.getNoIdentificacion().isEmpty())
            {
                concepto.setNoIdentificacion(conceptoDto.getNoIdentificacion());
            }
            concepto.setCantidad(conceptoDto.getCantidad());
            concepto.setClaveUnidad(conceptoDto.getCodigoUnidad());
            // Unidad is optional and left out for null or empty values.
            if(conceptoDto.getUnidad() != null && !conceptoDto.getUnidad().isEmpty())
            {
                concepto.setUnidad(conceptoDto.getUnidad());
            }
            // Newlines in the description become single spaces so the attribute stays on one line:
            // "Line1\nLine2" becomes "Line1 Line2". Carriage returns are not touched.
            final String descripcion = conceptoDto.getDescripcion().replace("\n", " ");
            concepto.setDescripcion(descripcion);
            // Unit value and amount are each set only when non-null, leaving the attribute unset
            // otherwise.
            if(conceptoDto.getValorUnitario() != null)
            {
                concepto.setValorUnitario(conceptoDto.getValorUnitario());
            }
            if (conceptoDto.getImporte() != null)
            {
                concepto.setImporte(conceptoDto.getImporte());
            }

            // The concept discount is written only when positive and is rounded to two decimals
            // half-up: 10.125 becomes 10.13 and 10.124 becomes 10.12.
            if (conceptoDto.getDescuentoTotal() != null && conceptoDto.getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0)
            {
                concepto.setDescuento(conceptoDto.getDescuentoTotal().setScale(2, RoundingMode.HALF_UP));
            }


            // These three holders start null and are created only on demand, so a concept with no
            // usable taxes ends with no Impuestos node at all.
            Comprobante.Conceptos.Concepto.Impuestos impuestosConcepto = null;
            Comprobante.Conceptos.Concepto.Impuestos.Traslados trasladosConcepto = null;
            Comprobante.Conceptos.Concepto.Impuestos.Retenciones retencionesConcepto = null;

            // Taxes are read only when the concept has a tax list; entries whose SAT tax type is
            // null fall through both branches and are dropped.
            if (!generalUtils.listIsEmpty(conceptoDto.getImpuestos()))
            {
                for(ImpuestoConceptoDTO impuestoDto : conceptoDto.getImpuestos())
                {
                    // The tax kind decides the branch: TRASLADO goes to transferred taxes and
                    // RETENCION to withheld taxes, and both require a SAT tax type.
                    final TipoImpuesto tipoImpuesto = impuestoDto.getTipoImpuesto();
                    final TipoImpuestoSAT impuestoSAT = impuestoDto.getTipoImpuestoSAT();

                    if (TipoImpuesto.TRASLADO == tipoImpuesto && impuestoSAT != null)
                    {
                        // The Traslados container is created on the first qualifying transferred
                        // tax and reused for the rest of this concept.
                        if (trasladosConcepto == null)
                        {
                            trasladosConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados();
                        }

                        final Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado impuestoTrasladadoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Traslados.Traslado();

                        // Base is optional here; a tax without a base produces a Traslado with no
                        // Base attribute.
                        if (impuestoDto.getBase() != null)
                        {
                            impuestoTrasladadoConcepto.setBase(impuestoDto.getBase());
                        }
                        // Impuesto takes the tax code from the DTO; TipoFactor goes through
                        // CTipoFactor.fromValue, so getTipoFactor must be non-null for every
                        // transferred tax.
                        impuestoTrasladadoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoTrasladadoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));

                        // Rate and amount are written together and only when a SAT rate exists; an
                        // exempt tax with no rate yields a Traslado that carries just Base,
                        // Impuesto and TipoFactor.
                        if (impuestoDto.getTasaSAT() != null)
                        {
                            impuestoTrasladadoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());

                            impuestoTrasladadoConcepto.setImporte(impuestoDto.getImporte());
                        }

                        // Each qualifying transferred tax becomes its own Traslado entry, in input
                        // order.
                        trasladosConcepto.getTraslado().add(impuestoTrasladadoConcepto);

                    }
                    else if (TipoImpuesto.RETENCION == tipoImpuesto && impuestoSAT != null)
                    {
                        // The Retenciones container is likewise created on the first withheld tax
                        // and shared by the following ones.
                        if (retencionesConcepto == null)
                        {
                            retencionesConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones();
                        }

                        final Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion impuestoRetenidoConcepto = new Comprobante.Conceptos.Concepto.Impuestos.Retenciones.Retencion();

                        // As with transfers, the base is only copied when present.
                        if (impuestoDto.getBase() != null)
                        {
                            impuestoRetenidoConcepto.setBase(impuestoDto.getBase());
                        }

                        // Tax code and factor type follow the same rules as the transfer branch,
                        // so getTipoFactor must not be null here either.
                        impuestoRetenidoConcepto.setImpuesto(impuestoDto.getImpuesto());
                        impuestoRetenidoConcepto.setTipoFactor(CTipoFactor.fromValue(impuestoDto.getTipoFactor().getTipoFactor()));

                        // The rate and amount pair is written only when the SAT rate is known.
                        if (impuestoDto.getTasaSAT() != null)
                        {
                            impuestoRetenidoConcepto.setTasaOCuota(impuestoDto.getTasaSAT());

                            impuestoRetenidoConcepto.setImporte(impuestoDto.getImporte());
                        }

                        // Each withheld tax becomes one Retencion, kept in the input order.
                        retencionesConcepto.getRetencion().add(impuestoRetenidoConcepto);
                    }
                }
            }

            // The concept's Impuestos node is created only if at least one of the two containers
            // exists, then gets whichever containers were filled.
            if (trasladosConcepto != null)
            {
                if (impuestosConcepto == null)
                {
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                }

                impuestosConcepto.setTraslados(trasladosConcepto);
            }

            if (retencionesConcepto != null)
            {
                if (impuestosConcepto == null)
                {
                    impuestosConcepto = new Comprobante.Conceptos.Concepto.Impuestos();
                }

                impuestosConcepto.setRetenciones(retencionesConcepto);
            }

            // A concept with neither transferred nor withheld taxes keeps a null Impuestos, so no
            // empty element is produced.
            if (impuestosConcepto != null)
            {
                concepto.setImpuestos(impuestosConcepto);
            }

            // Each customs entry adds one InformacionAduanera carrying only the pedimento number.
            if ( !generalUtils.listIsEmpty(conceptoDto.getAduanas()) )
            {
                for ( AduanaConceptoDTO aduanaDto : conceptoDto.getAduanas())
                {
                    final Comprobante.Conceptos.Concepto.InformacionAduanera informacionAduanera = new Comprobante.Conceptos.Concepto.InformacionAduanera();
                    informacionAduanera.setNumeroPedimento(aduanaDto.getNumero());

                    concepto.getInformacionAduanera().add(informacionAduanera);
                }
            }

            // Property accounts with a null or blank number are skipped, so a predio list of
            // blanks adds nothing.
            if (conceptoDto.getPredios() != null && !conceptoDto.getPredios().isEmpty())
            {
                for ( final PredioTO predio : conceptoDto.getPredios() )
                {
                    // trim makes whitespace-only numbers count as blank.
                    if (predio.getNumeroPredial()!=null && !predio.getNumeroPredial().trim().isEmpty() )
                    {
                        final Comprobante.Conceptos.Concepto.CuentaPredial cuentaPredial = new Comprobante.Conceptos.Concepto.CuentaPredial();
                        cuentaPredial.setNumero(predio.getNumeroPredial());

                        concepto.getCuentaPredial().add(cuentaPredial);
                    }
                }
            }

            // Only an IEDU object reporting itself complete is converted; incomplete data leaves
            // the concept without the complement.
            if (conceptoDto.getIedu() != null && conceptoDto.getIedu().isCompleto())
            {
                tieneIEDU = true;
                // The concept-level complement container is created lazily, once per concept,
                // before the IEDU node is added to it.
                instanciarComplementoConcepto(concepto);

                concepto.getComplementoConcepto().getAny().add(convertIedu(conceptoDto.getIedu()));
            }

            // The finished concept is appended in the same order as the input concepts.
            conceptos.getConcepto().add(concepto);
        }

        // Registered once after all concepts, however many carry IEDU, so the extras lists hold a
        // single IEDU entry and it comes before any document-level complement.
        if (tieneIEDU) extrasComplemento(Complemento.IEDU);

        // Concepts are attached even when the input list was empty, giving an empty Conceptos
        // node.
        comprobante.setConceptos(conceptos);

        // Document-level taxes are built only from the precomputed lists on the CfdTO; nothing is
        // summed from the concept taxes here.
        Comprobante.Impuestos impuestosComprobante = null;
        //retenciones
        if (!generalUtils.listIsEmpty(cfd.getImpuestosRetenidosComprobante()))
        {
            // The document Impuestos node is first created here whenever withheld taxes exist.
            if (impuestosComprobante == null)
            {
                impuestosComprobante = new Comprobante.Impuestos();
            }

            // The withheld total is copied from the transfer object as given, not recomputed from
            // the entries below.
            impuestosComprobante.setTotalImpuestosRetenidos(cfd.gettotalImpuestosRetenidos());

            final Comprobante.Impuestos.Retenciones retenciones = new Comprobante.Impuestos.Retenciones();

            // Each document-level withholding carries only tax code and amount, with no base or
            // rate.
            for (ImpuestoConceptoDTO impuestoRetenido : cfd.getImpuestosRetenidosComprobante())
            {
                final Comprobante.Impuestos.Retenciones.Retencion retencion = new Comprobante.Impuestos.Retenciones.Retencion();
                retencion.setImpuesto(impuestoRetenido.getImpuesto());
                retencion.setImporte(impuestoRetenido.getImporte());

                retenciones.getRetencion().add(retencion);

            }

            // Retenciones is attached only in this branch, so documents without withholdings get
            // no Retenciones node.
            impuestosComprobante.setRetenciones(retenciones);
        }


        //traslados
        if (!generalUtils.listIsEmpty(cfd.getImpuestosTrasladadosComprobante()))
        {
            // Created here when only transferred taxes exist, or reused when the withholding
            // branch already made it.
            if (impuestosComprobante == null)
            {
                impuestosComprobante = new Comprobante.Impuestos();
            }

            // el total se omite cuando es cero y todos los traslados son exentos
            if(cfd.gettotalImpuestosTrasladados().compareTo(BigDecimal.ZERO)>0){
                // A positive transferred total is always written.
                impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
            }else if( cfd.getImpuestosTrasladadosComprobante().stream().filter((imp)-> imp.getTipoFactor()!=null && !imp.getTipoFactor().equals(TipoFactorImpuesto.EXENTO)).count()>0 ){
                impuestosComprobante.setTotalImpuestosTrasladados(cfd.gettotalImpuestosTrasladados());
            }

            // Document-level transfers carry base and tax code always; factor type, rate and
            // amount depend on the data.
            final Comprobante.Impuestos.Traslados traslados = new Comprobante.Impuestos.Traslados();

            // Each entry from the precomputed list becomes one Traslado, in list order.
            for (ImpuestoConceptoDTO impuestoTrasladado : cfd.getImpuestosTrasladadosComprobante())
            {
                final Comprobante.Impuestos.Traslados.Traslado traslado = new Comprobante.Impuestos.Traslados.Traslado();

                traslado.setImpuesto(impuestoTrasladado.getImpuesto());
                traslado.setBase(impuestoTrasladado.getBase());

                // TipoFactor is set only when the DTO has one, so an entry without a factor type
                // yields a Traslado with no TipoFactor.
                if (impuestoTrasladado.getTipoFactor() != null)
                {
                    traslado.setTipoFactor(CTipoFactor.fromValue(impuestoTrasladado.getTipoFactor().getTipoFactor()));
                }

                // Rate and amount are copied as they are, null included; an exempt entry without
                // rate or amount gets neither attribute.
                traslado.setTasaOCuota(impuestoTrasladado.getTasaSAT() != null ? impuestoTrasladado.getTasaSAT() : null);
                traslado.setImporte(impuestoTrasladado.getImporte() != null ? impuestoTrasladado.getImporte() : null);

                traslados.getTraslado().add(traslado);
            }
            // Traslados is attached only when there were transferred taxes.
            impuestosComprobante.setTraslados(traslados);
        }

        // A document with neither withheld nor transferred taxes keeps Impuestos null and produces
        // no element.
        if (impuestosComprobante != null)
        {
            comprobante.setImpuestos(impuestosComprobante);
        }

        //Impuestos locales
        final ImpuestosLocales impuestosLocales = convertImpuestosLocales(cfd.getImpuestosLocalesVO());

        // A null result from convertImpuestosLocales means no local taxes, and nothing is
        // registered in that case.
        if ( impuestosLocales != null )
        {
            // The document complement container is created on demand before every append, so
            // whichever complement comes first creates it.
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(impuestosLocales);
            extrasComplemento(Complemento.IMPUESTOS_LOCALES);
        }

        //timbre
        if ( cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && !cfd.getTimbreFiscal().getUuid().isEmpty() )
        {
            // The stamp is only rebuilt when a non-empty UUID exists, so an unstamped document
            // gets no TimbreFiscalDigital node.
            final TimbreFiscalDigital timbre = new TimbreFiscalDigital();
            // The stamp date string is parsed directly as an XML lexical date, so it must already
            // be in xsd dateTime form.
            final XMLGregorianCalendar fechaTimbrado = DatatypeFactory.newInstance().newXMLGregorianCalendar(cfd.getTimbreFiscal().getFechaTimbrado());

            timbre.setFechaTimbrado(fechaTimbrado);
            timbre.setNoCertificadoSAT(cfd.getTimbreFiscal().getNumeroCertificadoSAT());
            timbre.setSelloCFD(cfd.getTimbreFiscal().getSelloCFD());
            timbre.setSelloSAT(cfd.getTimbreFiscal().getSelloSAT());
            timbre.setUUID(cfd.getTimbreFiscal().getUuid());

            // The stamp is appended after local taxes and before every other complement, which
            // fixes its position in Complemento.any and in the extras lists.
            instanciarComplemento(comprobante);

            comprobante.getComplemento().getAny().add(timbre);
            extrasComplemento(Complemento.TIMBRE_FISCAL_DIGITAL);
        }

        // donatarias
        if ( (TiposComprobante.DONATARIA_33.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.DONATARIA_40.getTipo() == cfd.getIdTipoComprobante())
              && cfd.getDonatariaComplementoVO().isCompleto() )
        {
            // Reached only for donee document types 3.3 or 4.0 with complete donee data; the donee
            // value object must be non-null for those types, since isCompleto is called on it.
            final Donatarias complementoDonataria = convertComplementoDonataria(cfd.getDonatariaComplementoVO());
            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(complementoDonataria);
            extrasComplemento(Complemento.DONATARIA);
        }

        //construcción
        if ( cfd.getConstruccionComplementoVO() != null && cfd.getConstruccionComplementoVO().isCompleto() )
        {
            // Construction data is converted only when present and complete.
            final Parcialesconstruccion parcialesConstruccion = convertComplementoConstruccion(cfd.getConstruccionComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(parcialesConstruccion);
            extrasComplemento(Complemento.CONSTRUCCION);
        }

        //vehiculo usado
        if ( cfd.getVehiculoUsadoComplementovo() != null && cfd.getVehiculoUsadoComplementovo().isCompleto() )
        {
            // Used-vehicle data is converted only when present and complete; the customs list
            // inside is iterated without a null check.
            final VehiculoUsado vehiculoUsado = convertComplementoVehiculoUsado(cfd.getVehiculoUsadoComplementovo());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(vehiculoUsado);
            extrasComplemento(Complemento.VEHICULO_USADO);
        }

        //INE
        if ( cfd.getIneComplementoVO() != null && cfd.getIneComplementoVO().isCompleto() )
        {
            // The INE complement is added only for present and complete INE data.
            final INE ine = convertComplementoIne(cfd.getIneComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(ine);
            extrasComplemento(Complemento.INE);
        }

        //NÓMINA
        if ( TiposComprobante.NOMINA_12.getTipo() == cfd.getIdTipoComprobante() || TiposComprobante.CFDI_40_NOMINA_12.getTipo() == cfd.getIdTipoComprobante() )
        {
            // Payroll complements are added for both payroll document types without an isCompleto
            // check, so getNominaComplementoVO must be populated for those types.
            final Nomina nomina = convertComplementoNomina12(cfd.getNominaComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(nomina);
            extrasComplemento(Complemento.NOMINA);
        }


        //PAGOS
        if ((cfd.getRecepcionPagoComplementoVO() != null) && cfd.getRecepcionPagoComplementoVO().get(0).isCompleto())
        {
            // Only the first entry of the payment list is examined and converted; the list must
            // hold at least one element when non-null, and any later entries are ignored here.
            final Pagos pagos = convertComplementoPagos(cfd.getRecepcionPagoComplementoVO().get(0));

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(pagos);
            extrasComplemento(Complemento.PAGO);
        }

        //CARTA PORTE 2.0
        if ( cfd.getCartaPorte20ComplementoVO() != null && cfd.getCartaPorte20ComplementoVO().isCompleto() )
        {
            // Carta porte 2.0 is added when present and complete; the RFC arguments are passed
            // along with the value object.
            final CartaPorte cartaPorte = convertComplementoCartaPorte20(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte20ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE20);
        }
        //CARTA PORTE 3.0
        if ( cfd.getCartaPorte30ComplementoVO() != null && cfd.getCartaPorte30ComplementoVO().isCompleto() )
        {
            // Carta porte 3.0 uses its own generated class from the 4.0 package, hence the fully
            // qualified name.
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte cartaPorte = convertComplementoCartaPorte30(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte30ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE30);
        }
        //CARTA PORTE 3.1
        if ( cfd.getCartaPorte31ComplementoVO() != null && cfd.getCartaPorte31ComplementoVO().isCompleto() )
        {
            // Carta porte 3.1 is handled the same way as 3.0 with its own generated class; the
            // three versions are checked independently, so several could be appended to one
            // document.
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte cartaPorte = convertComplementoCartaPorte31(cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getCartaPorte31ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(cartaPorte);
            extrasComplemento(Complemento.CARTA_PORTE31);
        }

        //PAGOS 2.0
        if ( cfd.getPagos20ComplementoVO() != null && cfd.getPagos20ComplementoVO().getPagos().get(0).isCompleto() )
        {
            // Payments 2.0 is added when the first payment in its list is complete; the pagos list
            // must be non-empty when the object exists.
            final com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pagos = convertComplementoPagos20(cfd.getPagos20ComplementoVO());

            instanciarComplemento(comprobante);
            comprobante.getComplemento().getAny().add(pagos);
            extrasComplemento(Complemento.PAGO_20);
        }



        // Fiscal legends are stored as serialized text under LEYENDA_FISCAL and are skipped when
        // the key is missing or its value is empty.
        if ( cfd.getInfoExtra().containsKey(InfoExtraDocumento.LEYENDA_FISCAL) )
        {
            final String json = cfd.getInfoExtra().get(InfoExtraDocumento.LEYENDA_FISCAL);

            if ( json != null && json.length() > 0 )
            {
                // SerializerHelper rebuilds the legend value object from that stored text before
                // conversion.
                final LeyendaFiscalComplementoVO leyendaFiscalComplementoVO =
                        SerializerHelper.desearlizeSimple(json, LeyendaFiscalComplementoVO.class);

                // The legends complement is appended after all typed complements and before the
                // extra list is processed.
                final LeyendasFiscales leyendas = convertLeyendasFiscalesComplemento(leyendaFiscalComplementoVO);
                instanciarComplemento(comprobante);
                comprobante.getComplemento().getAny().add(leyendas);
                extrasComplemento(Complemento.LEYENDAS);
            }
        }

        //Complementos adicionales
        agregaComplementos(comprobante,cfd,complementos);

        // The addenda is always assigned; convertAddenda returns null for a null or empty list,
        // which leaves the document without an Addenda node.
        comprobante.setAddenda( convertAddenda(cfd.getAddendas()) );

        // The returned tree is complete, and the extras lists now describe exactly the complements
        // appended during this call.
        return comprobante;
    }

    /**
     * Appends complements supplied outside the CfdTO, dispatching on each item's Complemento enum
     * and casting its payload to the matching value-object type. Only foreign trade 1.1, foreign
     * trade 2.0, payments and payments 2.0 are handled; items with any other enum value are
     * skipped without error.
     */
    private void agregaComplementos(Comprobante comprobante, CfdTO cfd, List<ComprobanteComplementoVO> complementos)
            throws DatatypeConfigurationException {
        // A null or empty list adds nothing.
        if (!generalUtils.listIsEmpty(complementos)) {
            for (ComprobanteComplementoVO complemento : complementos) {
                /* Complemento Foreign Trade */
                if (Complemento.COMERCIO_EXTERIOR == complemento.getComplementoEnum()) {
                    // The payload must really be a ComercioExterior11ComplementoVO, or the cast
                    // throws ClassCastException.
                    final ComercioExterior11ComplementoVO vo = (ComercioExterior11ComplementoVO) complemento
                            .getComplemento();
                    // The CfdTO is passed so the receiver's foreign tax id can be read from its
                    // info-extra map.
                    ComercioExterior comercioExterior = convertComplementoComercioExterior(cfd, vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(comercioExterior);
                    extrasComplemento(Complemento.COMERCIO_EXTERIOR);
                }
                /* Complemento Foreign Trade 2.0 */
                else if (Complemento.COMERCIO_EXTERIOR_20 == complemento.getComplementoEnum()) {
                    // The overload chosen by the value-object type builds the 2.0 node from the
                    // 4.0 package.
                    final ComercioExterior20ComplementoVO vo = (ComercioExterior20ComplementoVO) complemento
                            .getComplemento();
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior comercioExterior = convertComplementoComercioExterior(
                            cfd, vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(comercioExterior);
                    extrasComplemento(Complemento.COMERCIO_EXTERIOR_20);
                }
                /* Complemento Payments */
                else if (Complemento.PAGO == complemento.getComplementoEnum()) {
                    // Uses the list overload of convertComplementoPagos, which converts every
                    // payment, unlike the single-payment path in convertir.
                    final PagosComplementoVO vo = (PagosComplementoVO) complemento.getComplemento();
                    // If the CfdTO also carried payment data, the document now holds two payment
                    // complements and PAGO appears twice in the extras lists.
                    Pagos pagos = convertComplementoPagos(vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(pagos);
                    extrasComplemento(Complemento.PAGO);
                }
                /* Complemento Payments 2.0 */
                else if (Complemento.PAGO_20 == complemento.getComplementoEnum()) {
                    // Payments 2.0 from this list are converted whether or not the CfdTO also held
                    // payments 2.0 data, so both can end up in the document.
                    final Pagos20ComplementoVO vo = (Pagos20ComplementoVO) complemento.getComplemento();
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pagos = convertComplementoPagos20(
                            vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(pagos);
                    extrasComplemento(Complemento.PAGO_20);
                }
            }
        }
    }

    /**
     * Returns null unless a value object with a non-empty version is supplied, and convertir
     * treats null as no local taxes. Totals come from the value object; the version written is
     * always taken from getImpuestoLocalHack, which is "1.0". Transfers are appended before
     * withholdings in the single mixed list.
     */
    private ImpuestosLocales convertImpuestosLocales(ImpuestoLocalComplementoVO vo) {
        ImpuestosLocales impuestosLocales = null;
        // Built on every call, even when vo is null; only its version is read further down.
        ImpuestoLocalComplementoVO hack = getImpuestoLocalHack();
        // A missing or empty version is the signal that no local-tax data exists.
        if (vo != null && vo.getVersion() != null && !vo.getVersion().isEmpty()) {
            impuestosLocales = new ImpuestosLocales();
            impuestosLocales.setVersion(hack.getVersion());
            // Withholding and transfer totals are copied as given, not summed from the entries.
            impuestosLocales.setTotaldeRetenciones(vo.getTotalRetenciones());
            impuestosLocales.setTotaldeTraslados(vo.getTotalTraslados());
            // Each local transfer maps its description to ImpLocTrasladado along with amount and
            // rate.
            if (vo.getTraslados() != null) {
                for (ImpuestoConceptoDTO impuesto : vo.getTraslados()) {
                    ImpuestosLocales.TrasladosLocales traslados = new ImpuestosLocales.TrasladosLocales();
                    traslados.setImpLocTrasladado(impuesto.getDescripcion());
                    traslados.setImporte(impuesto.getImporte());
                    traslados.setTasadeTraslado(impuesto.getTasa());
                    impuestosLocales.getRetencionesLocalesAndTrasladosLocales().add(traslados);
                }
            }
            // Withholdings go into the same mixed list after every transfer, so order is all
            // transfers, then all withholdings.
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
        // Null when no version was present, otherwise the filled node.
        return impuestosLocales;
    }

    /**
     * Wraps each addenda string as one entry of the Addenda any list, in input order; returns null
     * for a null or empty list so no Addenda element is emitted.
     */
    private Comprobante.Addenda convertAddenda(List<String> addendasCfd) {
        Comprobante.Addenda addendas = null;
        if (addendasCfd != null && addendasCfd.size() > 0) {
            addendas = new Comprobante.Addenda();
            for (String addenda : addendasCfd)
                addendas.getAny().add(addenda);
        }
        return addendas;
    }

    /**
     * Creates the document Complemento container only if absent, so repeated calls before each
     * append share one container and keep earlier complements.
     */
    private void instanciarComplemento(Comprobante comprobante) {
        if (comprobante.getComplemento() == null) {
            Comprobante.Complemento complemento = new Comprobante.Complemento();
            comprobante.setComplemento(complemento);
        }
    }

    /**
     * Same lazy creation for a concept's ComplementoConcepto, used when IEDU data is attached.
     */
    private void instanciarComplementoConcepto(Comprobante.Conceptos.Concepto concepto) {
        if (concepto.getComplementoConcepto() == null) {
            Comprobante.Conceptos.Concepto.ComplementoConcepto complemento = new Comprobante.Conceptos.Concepto.ComplementoConcepto();
            concepto.setComplementoConcepto(complemento);
        }
    }

    /**
     * Builds the donee complement from version, authorisation number, authorisation date and
     * legend.
     */
    private Donatarias convertComplementoDonataria(DonatariaComplementoVO donatariaComplemento)
            throws DatatypeConfigurationException {
        Donatarias donataria = new Donatarias();
        donataria.setVersion(donatariaComplemento.getVersion());
        donataria.setNoAutorizacion(donatariaComplemento.getNoAutorizacion());
        DateUtils dateUtils = new DateUtils();
        GregorianCalendar gCalendar = new GregorianCalendar();
        // The authorisation date is formatted with READABLE_FORMATTER and parsed back through
        // DateUtils.stringToDate, so the formatter and the parser must agree on one pattern.
        gCalendar.setTime(dateUtils
                .stringToDate(donatariaComplemento.getFechaAutorizacion().format(DateUtils.READABLE_FORMATTER)));

        XMLGregorianCalendar fechaAutorizacion = null;
        // Built from a GregorianCalendar, so the XML value carries the calendar's time and zone
        // fields as well as the date.
        fechaAutorizacion = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
        donataria.setFechaAutorizacion(fechaAutorizacion);

        donataria.setLeyenda(donatariaComplemento.getLeyenda());
        return donataria;
    }

    /**
     * Maps construction data to Parcialesconstruccion with one Inmueble; street, municipality,
     * state and postal code are always copied, and the other address parts only when non-empty.
     */
    private Parcialesconstruccion convertComplementoConstruccion(ConstruccionComplementoVO construccionComplemento) {
        Parcialesconstruccion parcialesConstruccion = new Parcialesconstruccion();
        parcialesConstruccion.setVersion(construccionComplemento.getVersion());
        parcialesConstruccion.setNumPerLicoAut(construccionComplemento.getNumPerLicoAut());

        Parcialesconstruccion.Inmueble inmueble = new Parcialesconstruccion.Inmueble();
        inmueble.setCalle(construccionComplemento.getCalle());
        // Exterior number, interior number, colonia, locality and reference are optional and left
        // out for null or empty text.
        if (construccionComplemento.getNoExterior() != null && !construccionComplemento.getNoExterior().isEmpty()) {
            inmueble.setNoExterior(construccionComplemento.getNoExterior());
        }
        if (construccionComplemento.getNoInterior() != null && !construccionComplemento.getNoInterior().isEmpty()) {
            inmueble.setNoInterior(construccionComplemento.getNoInterior());
        }
        if (construccionComplemento.getColonia() != null && !construccionComplemento.getColonia().isEmpty()) {
            inmueble.setColonia(construccionComplemento.getColonia());
        }
        if (construccionComplemento.getLocalidad() != null && !construccionComplemento.getLocalidad().isEmpty()) {
            inmueble.setLocalidad(construccionComplemento.getLocalidad());
        }
        if (construccionComplemento.getReferencia() != null && !construccionComplemento.getReferencia().isEmpty()) {
            inmueble.setReferencia(construccionComplemento.getReferencia());
        }
        // Municipality, state and postal code are copied with no check, so missing values become
        // missing attributes.
        inmueble.setMunicipio(construccionComplemento.getMunicipio());
        inmueble.setEstado(construccionComplemento.getEstado());
        inmueble.setCodigoPostal(construccionComplemento.getCodigoPostal());

        parcialesConstruccion.setInmueble(inmueble);

        return parcialesConstruccion;
    }

    /**
     * Maps used-vehicle data, including one TInformacionAduanera per customs entry; motor, serial
     * and NIV values are optional.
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
        // Motor number, serial number and NIV are each written only when non-empty.
        if (vehiculoUsadoComplemento.getNumeroMotor() != null && !vehiculoUsadoComplemento.getNumeroMotor().isEmpty()) {
            vehiculoUsado.setNumeroMotor(vehiculoUsadoComplemento.getNumeroMotor());
        }
        if (vehiculoUsadoComplemento.getNumeroSerie() != null && !vehiculoUsadoComplemento.getNumeroSerie().isEmpty()) {
            vehiculoUsado.setNumeroSerie(vehiculoUsadoComplemento.getNumeroSerie());
        }
        if (vehiculoUsadoComplemento.getNiv() != null && !vehiculoUsadoComplemento.getNiv().isEmpty()) {
            vehiculoUsado.setNIV(vehiculoUsadoComplemento.getNiv());
        }
        vehiculoUsado.setValor(vehiculoUsadoComplemento.getValor());

        DateUtils dateUtils = new DateUtils();
        // The customs list is iterated directly and must be non-null; an empty list gives a
        // vehicle with no customs entries.
        for (InformacionAduaneraVehiculoUsadoComplementoVO informacionAduanera : vehiculoUsadoComplemento
                .getInformacionAduaneraLista()) {
            TInformacionAduanera tInformacionAduanera = new TInformacionAduanera();
            tInformacionAduanera.setNumero(informacionAduanera.getNumero());
            GregorianCalendar gCalendar = new GregorianCalendar();
            // Each customs date string is parsed by DateUtils.stringToDate and wrapped in a
            // GregorianCalendar before becoming an XML date.
            gCalendar.setTime(dateUtils.stringToDate(informacionAduanera.getFecha()));
            XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
            tInformacionAduanera.setFecha(fecha);
            // The customs office name is optional and dropped when empty.
            if (informacionAduanera.getAduana() != null && !informacionAduanera.getAduana().isEmpty()) {
                tInformacionAduanera.setAduana(informacionAduanera.getAduana());
            }
            vehiculoUsado.getInformacionAduanera().add(tInformacionAduanera);
        }

        return vehiculoUsado;
    }

    /**
     * Maps the concept-level IEDU data; RfcPago is the only optional attribute.
     */
    private InstEducativas convertIedu(IEDUComplementoVO vo) {
        InstEducativas iedu = new InstEducativas();
        iedu.setVersion(vo.getVersion());
        iedu.setAutRVOE(vo.getAutRVOE());
        iedu.setCURP(vo.getCURP());
        iedu.setNivelEducativo(vo.getNivelEducativo());
        iedu.setNombreAlumno(vo.getNombreAlumno());
        if (vo.getRfcPago() != null && !vo.getRfcPago().isEmpty()) {
            iedu.setRfcPago(vo.getRfcPago());
        }
        return iedu;
    }

    /**
     * Builds the INE complement; which entity data is copied depends on the process type and, for
     * ordinary processes, on the committee type. Campaign and pre-campaign processes include an
     * ambit in each entity, while state ordinary committees do not.
     */
    private INE convertComplementoIne(INEComplementoVO ineComplementoVO) {
        INE ine = new INE();

        ine.setVersion(ineComplementoVO.getVersion());
        TipoProcesoINEComplemento tipoProceso = TipoProcesoINEComplemento
                .getTipoProceso(ineComplementoVO.getTipoProceso());
        TipoComiteINEComplemento tipoComite = null;
        // The committee type is resolved only for values above zero; otherwise it stays null.
        if (ineComplementoVO.getTipoComite() != null && ineComplementoVO.getTipoComite().intValue() > 0)
            tipoComite = TipoComiteINEComplemento.getTipoComite(ineComplementoVO.getTipoComite());
        ine.setTipoProceso(TTipoProc.fromValue(tipoProceso.getNombre()));

        // For ordinary processes the committee type is required, since its name is read for
        // TipoComite.
        if (TipoProcesoINEComplemento.ORDINARIO == tipoProceso) {
            ine.setTipoComite(TTipoComite.fromValue(tipoComite.getNombre()));
            if (TipoComiteINEComplemento.EJECUTIVO_NACIONAL == tipoComite) {
                // The national executive committee writes a single accounting id instead of
                // entities.
                ine.setIdContabilidad(Integer.valueOf(ineComplementoVO.getIdContabilidad()));
            } else if (TipoComiteINEComplemento.EJECUTIVO_ESTATAL == tipoComite) {
                // State executive and state directive committees produce identical output: each
                // entity without an ambit.
                for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                    INE.Entidad entidad = getEntidad(entidadVo, false);
                    ine.getEntidad().add(entidad);
                }
            } else if (TipoComiteINEComplemento.DIRECTIVO_ESTATAL == tipoComite) {
                for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                    INE.Entidad entidad = getEntidad(entidadVo, false);
                    ine.getEntidad().add(entidad);
                }
            }
        } else if (TipoProcesoINEComplemento.CAMPANIA == tipoProceso
                || TipoProcesoINEComplemento.PRECAMPANIA == tipoProceso) {
            // Campaign and pre-campaign entities include the ambit; any other process type gets no
            // entities.
            for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                INE.Entidad entidad = getEntidad(entidadVo, true);
                ine.getEntidad().add(entidad);
            }
        }

        return ine;
    }

    /**
     * Builds one INE entity from its code, with an optional ambit and one Contabilidad entry per
     * comma-separated accounting id.
     */
    private INE.Entidad getEntidad(EntidadINEComplementoVO vo, Boolean incluirAmbito) {
        INE.Entidad entidad = new INE.Entidad();
        entidad.setClaveEntidad(TClaveEntidad.fromValue(vo.getClaveEntidad()));
        // The ambit code is looked up in AmbitoINEComplemento and its name converted through
        // TAmbito.fromValue.
        if (incluirAmbito) {
            entidad.setAmbito(TAmbito.fromValue(AmbitoINEComplemento.getTipoAmbito(vo.getAmbito().intValue()).getNombre()));
        }
        // Accounting ids come as a comma-separated list
        String[] contabilidades = vo.getContabilidad().getIdContabilidad().split(",");
        // Each id goes through Integer.valueOf with no trimming: "12,34" yields ids 12 and 34,
        // while "12, 34" throws NumberFormatException on " 34".
        for (String idContabilidad : contabilidades) {
            INE.Entidad.Contabilidad contabilidad = new INE.Entidad.Contabilidad();
            contabilidad.setIdContabilidad(Integer.valueOf(idContabilidad));
            entidad.getContabilidad().add(contabilidad);
        }
        return entidad;
    }
	

	/*
	 * Builds the nomina 1.2 complement from the payroll data: issuer, receiver,
	 * perceptions, deductions, other payments and disabilities. Optional values
	 * are only set when present.
	 */
	private Nomina convertComplementoNomina12(NominaComplementoVO complemento) throws DatatypeConfigurationException {
		// Payroll data is mapped section by section; each optional section node is created only
		// when its source list is non-empty.
		var nomina = new Nomina();
		
		// The complement version is fixed at "1.2" regardless of the input.
		nomina.setVersion("1.2");
		nomina.setTipoNomina(CTipoNomina.fromValue(complemento.getTipoNomina()));
		

		
		// The three pay dates are formatted with READABLE_FORMATTER and parsed as XML lexical
		// values, so that formatter must yield an xsd date form.
		var fechaPago = DatatypeFactory.newInstance()
				.newXMLGregorianCalendar(complemento.getFechaPago().format(DateUtils.READABLE_FORMATTER)
										 );
		nomina.setFechaPago(fechaPago);

		
		var fechaInicialPago = DatatypeFactory.newInstance()
				.newXMLGregorianCalendar(complemento.getFechaInicioPago().format(DateUtils.READABLE_FORMATTER)
										 );
		nomina.setFechaInicialPago(fechaInicialPago);
		
		
		var fechaFinPago =  DatatypeFactory.newInstance()
				.newXMLGregorianCalendar(complemento.getFechaFinPago().format(DateUtils.READABLE_FORMATTER)
										 );

		
		nomina.setFechaFinalPago(fechaFinPago);
		// Days paid is copied directly; totals below are written only when non-null.
		nomina.setNumDiasPagados(complemento.getNoDiasPagados());
		
		
		// Each of the three totals is optional and written only when present.
		if ( complemento.getTotalPercepciones() != null ) {
			nomina.setTotalPercepciones(complemento.getTotalPercepciones());
		}
		
		if ( complemento.getTotalDeducciones() != null ) {
			nomina.setTotalDeducciones(complemento.getTotalDeducciones());
		}
		
		if ( complemento.getTotalOtrosPagos() != null ) {
			nomina.setTotalOtrosPagos(complemento.getTotalOtrosPagos());
		}

		
		// The payroll issuer node is always created, even when all of its optional values are
		// empty.
		var emisor = new Nomina.Emisor();
		
		
		// CURP, employer registration and source-employer RFC are each copied only when non-empty.
		if ( complemento.getCurpEmisor() != null && !complemento.getCurpEmisor().isEmpty() ) {
			emisor.setCurp(complemento.getCurpEmisor());
		}
		

		if ( complemento.getRegistroPatronal() != null && !complemento.getRegistroPatronal().isEmpty() ) {
			emisor.setRegistroPatronal(complemento.getRegistroPatronal());
		}

		
		if ( complemento.getRfcPatronOrigen() != null && !complemento.getRfcPatronOrigen().isEmpty() ) {
			emisor.setRfcPatronOrigen(complemento.getRfcPatronOrigen());
		}
		
		
		// The SNCF entity is added only when present and reported as filled; its own-resource
		// amount stays optional.
		if ( complemento.getSncf() != null && complemento.getSncf().isLlenado() ) {
			var entidadSNCF = new Nomina.Emisor.EntidadSNCF();
			// The resource origin is mapped through COrigenRecurso.fromValue.
			entidadSNCF.setOrigenRecurso(COrigenRecurso.fromValue(complemento.getSncf().getOrigenRecurso()));
			
			if ( complemento.getSncf().getMontoRecursoPropio() != null ) {
				entidadSNCF.setMontoRecursoPropio(complemento.getSncf().getMontoRecursoPropio());
			}
			
			emisor.setEntidadSNCF(entidadSNCF);
		}
		
		
		nomina.setEmisor(emisor);
		

		// Receiver CURP, contract type, regime, employee number, pay periodicity and state key are
		// always copied; the remaining receiver values are optional.
		var receptor = new Nomina.Receptor();
		receptor.setCurp(complemento.getCurp());
		
		// The social security number is optional and skipped when empty.
		if ( complemento.getNoIMSS() != null && !complemento.getNoIMSS().isEmpty() ) {
			receptor.setNumSeguridadSocial(complemento.getNoIMSS());
		}
		
		
		// The employment start date goes through the same format-and-parse round trip as the pay
		// dates.
		if ( complemento.getInicioRelacion() != null ) {
			var fechaInicioRelacionLaboral = DatatypeFactory.newInstance()
				     .newXMLGregorianCalendar(complemento.getInicioRelacion().format(DateUtils.READABLE_FORMATTER)
				    		 );
			receptor.setFechaInicioRelLaboral(fechaInicioRelacionLaboral);
		}
			
		
		// Seniority text is copied as given, with no computation here.
		if ( complemento.getAntiguedadSemanas() != null && !complemento.getAntiguedadSemanas().isEmpty()  ) {
			receptor.setAntiguedad(complemento.getAntiguedadSemanas());
		}
		
		
		receptor.setTipoContrato(complemento.getTipoContrato());
		
		
		if ( complemento.getSindicalizado() != null && !complemento.getSindicalizado().isEmpty() ) {
			receptor.setSindicalizado(complemento.getSindicalizado());
		}
		
		
		// A work-day type of "0" is treated as not provided, the same as null or empty.
		if ( complemento.getTipoJornada() != null && !complemento.getTipoJornada().isEmpty() 
				&& !"0".equals(complemento.getTipoJornada())) {
			receptor.setTipoJornada(complemento.getTipoJornada());
		}
		
		
		receptor.setTipoRegimen(complemento.getTipoRegimen());
		receptor.setNumEmpleado(complemento.getCodigoEmpleado());
		
		
		if ( complemento.getDepartamento() != null && !complemento.getDepartamento().isEmpty() ) {
			receptor.setDepartamento(complemento.getDepartamento());
		}
		
		
		if ( complemento.getPuesto() != null && !complemento.getPuesto().isEmpty()) {
			receptor.setPuesto(complemento.getPuesto());
		}
		
		
		// A job risk of "0" is likewise treated as not provided.
		if ( complemento.getRiesgoPuesto() != null && !complemento.getRiesgoPuesto().isEmpty()
				&& !"0".equals(complemento.getRiesgoPuesto())) {
		
			receptor.setRiesgoPuesto(complemento.getRiesgoPuesto());
		}
		
		
		receptor.setPeriodicidadPago(complemento.getPeriodicidadPago());
		
		
		// The bank account text is converted to BigInteger, so it must parse as an integer or
		// NumberFormatException is thrown.
		if ( complemento.getCuentaBancaria() != null && !complemento.getCuentaBancaria().isEmpty() ) {
			receptor.setCuentaBancaria(new BigInteger(complemento.getCuentaBancaria()));
		}
		
		
		// The bank code is copied only when non-empty.
		if ( complemento.getBanco() != null && !complemento.getBanco().isEmpty() ) {
			receptor.setBanco(complemento.getBanco());
		}
		
		// Both salary amounts are optional and written only when non-null.
		if ( complemento.getSalarioBase() != null ) {
			receptor.setSalarioBaseCotApor(complemento.getSalarioBase());
		}
		
		if ( complemento.getSalarioDiarioIntegrado() != null ) {
			
			receptor.setSalarioDiarioIntegrado(complemento.getSalarioDiarioIntegrado()); //NOSONAR
		}
		
		// The state key must match a CEstado value.
		receptor.setClaveEntFed(CEstado.fromValue(complemento.getClaveEntidad()));
		
		
		//subcontrataciones
		if ( !generalUtils.listIsEmpty(complemento.getSubcontrataciones() ) ) {
			
			// Each subcontracting entry carries the RFC worked for and the percentage of time.
			for ( var subcontratante : complemento.getSubcontrataciones() ) {
				var subcontratacion = new Nomina.Receptor.SubContratacion(); //NOSONAR
				
				subcontratacion.setRfcLabora(subcontratante.getRfcLabora());
				subcontratacion.setPorcentajeTiempo(subcontratante.getPorcentajeTiempo());
				
				receptor.getSubContratacion().add(subcontratacion);
				
			} //end sub
		} //end subcontrataciones
			
		nomina.setReceptor(receptor);
		
		
		// percepciones
		if ( !generalUtils.listIsEmpty(complemento.getPercepciones())) {
			
			// Percepciones is built only for a non-empty perception list; retirement and
			// separation data are nested inside this block, so they are dropped when there are no
			// perceptions.
			var percepciones = new Nomina.Percepciones();
			
			// The three subtotal kinds are optional; taxed and exempt totals are always written.
			if ( complemento.getTotalSueldos() != null ) {
				percepciones.setTotalSueldos(complemento.getTotalSueldos());
			}
			
			if ( complemento.getTotalSeparacionIndemnizacion() != null ) {
				percepciones.setTotalSeparacionIndemnizacion(complemento.getTotalSeparacionIndemnizacion());
			}
			
			
			if ( complemento.getTotalJubilacionPensionRetiro() != null ) {
				percepciones.setTotalJubilacionPensionRetiro(complemento.getTotalJubilacionPensionRetiro());
			}
				
			percepciones.setTotalGravado(complemento.getTotalGravadoPercepciones());
			percepciones.setTotalExento(complemento.getTotalExentoPercepciones());
			

			// Each perception copies type, key, concept and taxed and exempt amounts from its
			// transfer object.
			for ( var percepcionVO : complemento.getPercepciones() ) {
				var percepcion = new Nomina.Percepciones.Percepcion();
				
				percepcion.setTipoPercepcion(percepcionVO.getTipo());
				percepcion.setClave(percepcionVO.getTo().getClave());
				percepcion.setConcepto(percepcionVO.getTo().getConcepto());
				percepcion.setImporteGravado(percepcionVO.getTo().getImporteGravado());
				percepcion.setImporteExento(percepcionVO.getTo().getImporteExento());
				
				
				//Horas extra
				if ( !generalUtils.listIsEmpty(percepcionVO.getHorasExtra()) ) {
					
					// Overtime entries carry days, hour type, hours and amount paid.
					for ( var horaExtraVO : percepcionVO.getHorasExtra() ) {
						Nomina.Percepciones.Percepcion.HorasExtra horasExtra = new Nomina.Percepciones.Percepcion.HorasExtra();
						
						horasExtra.setDias(horaExtraVO.getTo().getDias());
						horasExtra.setTipoHoras(horaExtraVO.getTipoHoraExtra());
						horasExtra.setHorasExtra(horaExtraVO.getTo().getHorasExtra());
						horasExtra.setImportePagado(horaExtraVO.getTo().getImportePagado());
						
						percepcion.getHorasExtra().add(horasExtra);
						
					} //end sub
				} //end sub
				
				
				// Shares or titles are added only when present and complete.
				if ( percepcionVO.getAccionTitulo() != null ) {
				
					if ( percepcionVO.getAccionTitulo().isCompleto() ) {
						
						var accionesOTitulos = new Nomina.Percepciones.Percepcion.AccionesOTitulos();
						accionesOTitulos.setValorMercado(percepcionVO.getAccionTitulo().getValorMercado());
						accionesOTitulos.setPrecioAlOtorgarse(percepcionVO.getAccionTitulo().getPrecioAlOtorgarse());
						
						percepcion.setAccionesOTitulos(accionesOTitulos);
					} //end sub
				} //end sub
				percepciones.getPercepcion().add(percepcion);
				
			} //end sub
			
			
			
			// Retirement data is included only when present and complete, with its three amounts
			// optional and the two income amounts always set.
			if ( complemento.getJubilacion() != null ) {
				
				if ( complemento.getJubilacion().isCompleto() ) {
					
					var jubilacionPensionRetiro = new Nomina.Percepciones.JubilacionPensionRetiro();
					
					if ( complemento.getJubilacion().getTotalUnaExhibicion() != null ) {
						jubilacionPensionRetiro.setTotalUnaExhibicion(complemento.getJubilacion().getTotalUnaExhibicion());
					}
					
					
					
					if ( complemento.getJubilacion().getTotalParcialidad() != null ) {
						jubilacionPensionRetiro.setTotalParcialidad(complemento.getJubilacion().getTotalParcialidad());
					}
					
					if ( complemento.getJubilacion().getMontoDiario() != null ) {
						jubilacionPensionRetiro.setMontoDiario(complemento.getJubilacion().getMontoDiario());
					}
					
					
					jubilacionPensionRetiro.setIngresoAcumulable(complemento.getJubilacion().getIngresoAcumulable());
					jubilacionPensionRetiro.setIngresoNoAcumulable(complemento.getJubilacion().getIngresoNoAcumulable());
					
					
					percepciones.setJubilacionPensionRetiro(jubilacionPensionRetiro);
				} //end sub
			} //end sub
			
			// Separation data is included only when present and complete; all five values are
			// copied.
			if ( complemento.getSeparacion() != null ) {
				
				if ( complemento.getSeparacion().isCompleto() ) {
					var separacionIndemnizacion = new Nomina.Percepciones.SeparacionIndemnizacion();
					separacionIndemnizacion.setTotalPagado(complemento.getSeparacion().getTotalPagado());
					separacionIndemnizacion.setNumAniosServicio(complemento.getSeparacion().getAniosServicio());
					separacionIndemnizacion.setUltimoSueldoMensOrd(complemento.getSeparacion().getUltimoSueldoMensualOrdinario());
					separacionIndemnizacion.setIngresoAcumulable(complemento.getSeparacion().getIngresoAcumulable());
					separacionIndemnizacion.setIngresoNoAcumulable(complemento.getSeparacion().getIngresoNoAcumulable());
					
					
					
					percepciones.setSeparacionIndemnizacion(separacionIndemnizacion);
					
					
				} //end sub
			} //end sub
			
			// Attached only in this branch, so a payroll without perceptions has no Percepciones
			// node.
			nomina.setPercepciones(percepciones);
			
		} //end sub
		
		
		// Deducciones
		if ( !generalUtils.listIsEmpty(complemento.getDeducciones()) ) {
			// Deductions are built only for a non-empty list; both totals are optional.
			var deducciones = new Nomina.Deducciones();
			
			if ( complemento.getTotalOtrasDeducciones() != null ) {
				deducciones.setTotalOtrasDeducciones(complemento.getTotalOtrasDeducciones());
			}
			
			
			if ( complemento.getTotalImpuestosRetenidos() != null ) {
				deducciones.setTotalImpuestosRetenidos(complemento.getTotalImpuestosRetenidos());
			} 
			
			// Each deduction copies type, key and concept from its transfer object.
			for ( var deduccionVO : complemento.getDeducciones() ) {
				var deduccion = new Nomina.Deducciones.Deduccion();
				
				deduccion.setTipoDeduccion(deduccionVO.getTipo());
				deduccion.setClave(deduccionVO.getTo().getClave());
				deduccion.setConcepto(deduccionVO.getTo().getConcepto());
				// The deduction amount is taken from the transfer object's getImporteGravado
				// value.
				deduccion.setImporte(deduccionVO.getTo().getImporteGravado());
				
				deducciones.getDeduccion().add(deduccion);
			} //end sub
			
			nomina.setDeducciones(deducciones);
		} //end sub
		
		
		
		//Otros pagos
		if ( !generalUtils.listIsEmpty(complemento.getOtrosPagos()) ) {
			// Other payments are built only for a non-empty list.
			var otrosPagos = new Nomina.OtrosPagos();
			

			for ( var otroPagoVO : complemento.getOtrosPagos() ) {
				var otroPago = new Nomina.OtrosPagos.OtroPago();
				
				otroPago.setTipoOtroPago(otroPagoVO.getTipo());
				otroPago.setClave(otroPagoVO.getTo().getClave());
				otroPago.setConcepto(otroPagoVO.getTo().getConcepto());
				otroPago.setImporte(otroPagoVO.getTo().getImporte());
				
				
				// An employment subsidy node is added only when a subsidy caused amount exists.
				if ( otroPagoVO.getSubsidioCausado() != null ) {
					var subsidioAlEmpleo = new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
					
					subsidioAlEmpleo.setSubsidioCausado(otroPagoVO.getSubsidioCausado());
					otroPago.setSubsidioAlEmpleo(subsidioAlEmpleo);
				} //end sub
				
				// Balance compensation is added when a balance in favour exists; the year is then
				// read with shortValue, so getAnio must be non-null in that case.
				if ( otroPagoVO.getSaldoAFavor() != null ) {
					var compensacionSaldosAFavor = new Nomina.OtrosPagos.OtroPago.CompensacionSaldosAFavor(); 
					
					compensacionSaldosAFavor.setSaldoAFavor(otroPagoVO.getSaldoAFavor());
					compensacionSaldosAFavor.setAnio(otroPagoVO.getAnio().shortValue());
					compensacionSaldosAFavor.setRemanenteSalFav(otroPagoVO.getRemanenteSaldoAFavor());
					
					otroPago.setCompensacionSaldosAFavor(compensacionSaldosAFavor);
					
					
				} //end sub
				
				otrosPagos.getOtroPago().add(otroPago);
				
			} //end sub
			
			nomina.setOtrosPagos(otrosPagos);
			
		} //end sub
		
		
		//incapacidades
		if ( !generalUtils.listIsEmpty(complemento.getIncapacidades()) ) {
			// Disabilities are built only for a non-empty list, each with days and type.
			var incapacidades = new Nomina.Incapacidades();
			
			for ( var incapacidadVO : complemento.getIncapacidades()) {
				var incapacidad = new Nomina.Incapacidades.Incapacidad();
				
				incapacidad.setDiasIncapacidad(incapacidadVO.getTo().getDiasIncapacidad());
				incapacidad.setTipoIncapacidad(incapacidadVO.getTipoIncapacidad());
				
				if ( incapacidadVO.getTo().getDescuento() != null ) {
					// The monetary amount of a disability is taken from the transfer object's
					// getDescuento value and written only when non-null.
					incapacidad.setImporteMonetario(incapacidadVO.getTo().getDescuento());
				}
				
				incapacidades.getIncapacidad().add(incapacidad);
			} //end sub
			
			
			nomina.setIncapacidades(incapacidades);
			
		} //end sub
		
		
		return nomina;
	}

	/**
	 * Turns the foreign trade complement value object into its comprobante
	 * counterpart, with its issuer, receiver, recipients and goods.
	 */
	private ComercioExterior convertComplementoComercioExterior(CfdTO comprobante,
			ComercioExterior11ComplementoVO complemento) {
		// Builds the foreign trade 1.1 node; optional text values are written only when non-empty,
		// and the receiver's foreign tax id comes from the CfdTO info-extra map rather than from
		// the value object.
		ComercioExterior comercioExterior = new ComercioExterior();

		comercioExterior.setVersion(complemento.getVersion());

		// The transfer reason is optional and only set for non-empty text.
		if (complemento.getMotivoDeTraslado() != null && !complemento.getMotivoDeTraslado().isEmpty()) {
			comercioExterior.setMotivoTraslado(complemento.getMotivoDeTraslado());
		}
		
		comercioExterior.setTipoOperacion(complemento.getTipoOperacion());
		// The pedimento key must match a CClavePedimento value.
		comercioExterior.setClaveDePedimento(CClavePedimento.fromValue(complemento.getClavePedimento()));
		comercioExterior.setCertificadoOrigen(complemento.getCertificadoOrigen());

		if (complemento.getNumCertificadoOrigen() != null && !complemento.getNumCertificadoOrigen().isEmpty()) {
			comercioExterior.setNumCertificadoOrigen(complemento.getNumCertificadoOrigen());
		}

		if (complemento.getNumeroExportadorConfiable() != null && !complemento.getNumeroExportadorConfiable().isEmpty()) {
			comercioExterior.setNumeroExportadorConfiable(complemento.getNumeroExportadorConfiable());
		}

		if (complemento.getIncoterm() != null && !complemento.getIncoterm().isEmpty()) {
			comercioExterior.setIncoterm(CINCOTERM.fromValue(complemento.getIncoterm()));
		}

		// Subdivision and origin certificate are copied without checks.
		comercioExterior.setSubdivision(complemento.getSubdivision());
		
		if (complemento.getObservaciones() != null && !complemento.getObservaciones().isEmpty()) {
			comercioExterior.setObservaciones(complemento.getObservaciones());
		}

		// Exchange rate and total in dollars are copied as given.
		comercioExterior.setTipoCambioUSD(complemento.getTipoCambioUSD());
		comercioExterior.setTotalUSD(complemento.getTotalUSD());

		// The issuer node is built only when issuer data exists; its address is built only when a
		// domicile exists.
		if (complemento.getEmisor() != null) {
			ComercioExterior.Emisor emisor = new ComercioExterior.Emisor();
			if (complemento.getEmisor().getCurpEmisor() != null && !complemento.getEmisor().getCurpEmisor().isEmpty()) {
				emisor.setCurp(complemento.getEmisor().getCurpEmisor());	
			}

			// For the issuer address, colonia comes only from the colonia code, not from the name.
			if (complemento.getEmisor().getDomicilio() != null) {
				EmisorComercioExterior11ComplementoVO emisor2 = complemento.getEmisor();
				ComercioExterior.Emisor.Domicilio domEmisor = new ComercioExterior.Emisor.Domicilio();
				domEmisor.setCalle(emisor2.getDomicilio().getCalle());
					
				if (emisor2.getDomicilio().getNumExterior() != null && !emisor2.getDomicilio().getNumExterior().isEmpty()) {
					domEmisor.setNumeroExterior(emisor2.getDomicilio().getNumExterior());	
				}

				if (emisor2.getDomicilio().getNumInterior() != null && !emisor2.getDomicilio().getNumInterior().isEmpty()) {
					domEmisor.setNumeroInterior(emisor2.getDomicilio().getNumInterior());
				}
	
				if (emisor2.getDomicilio().getCodigoColonia() != null && !emisor2.getDomicilio().getCodigoColonia().isEmpty()) {
					domEmisor.setColonia(emisor2.getDomicilio().getCodigoColonia());	
				}
	
				if (emisor2.getDomicilio().getReferencia() != null && !emisor2.getDomicilio().getReferencia().isEmpty()) {
					domEmisor.setReferencia(emisor2.getDomicilio().getReferencia());
				}
	
				// Municipality, state and country use their codes; state and country must match
				// CEstado and CPais values.
				domEmisor.setMunicipio(emisor2.getDomicilio().getMunicipio().getCodigo());
				domEmisor.setEstado(CEstado.fromValue(emisor2.getDomicilio().getEstado().getCodigo()));
				domEmisor.setPais(CPais.fromValue(emisor2.getDomicilio().getPais().getCodigo()));
				domEmisor.setCodigoPostal(emisor2.getDomicilio().getCodigoPostal());
				emisor.setDomicilio(domEmisor);	
			}

			comercioExterior.setEmisor(emisor);
		}

		// A receiver without a domicile results in setReceptor(null), leaving no receiver node.
		if (complemento.getReceptor() != null) {
			ComercioExterior.Receptor receptor = null;
			
			if(complemento.getReceptor().getDomicilio() != null)
			{
				ReceptorComercioExterior11ComplementoVO receptor2 = complemento.getReceptor();

				receptor = new ComercioExterior.Receptor();
				// The receiver's foreign tax id is read from the CfdTO NUM_REG_ID_TRIB entry.
				receptor.setNumRegIdTrib(comprobante.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
				
				ComercioExterior.Receptor.Domicilio domReceptor = new ComercioExterior.Receptor.Domicilio();
				
				domReceptor.setCalle(receptor2.getDomicilio().getCalle());

				if (receptor2.getDomicilio().getNumExterior() != null && !receptor2.getDomicilio().getNumExterior().isEmpty()) {
					domReceptor.setNumeroExterior(receptor2.getDomicilio().getNumExterior());
				}

				if (receptor2.getDomicilio().getNumInterior() != null && !receptor2.getDomicilio().getNumInterior().isEmpty()) {
					domReceptor.setNumeroInterior(receptor2.getDomicilio().getNumInterior());
				}

				// The colonia prefers its code and falls back to its name; with neither, no
				// colonia is written.
				if (receptor2.getDomicilio().getCodigoColonia() != null && !receptor2.getDomicilio().getCodigoColonia().isEmpty()) {
					domReceptor.setColonia(receptor2.getDomicilio().getCodigoColonia()); 
				}else if(receptor2.getDomicilio().getColonia() != null && !receptor2.getDomicilio().getColonia().isEmpty()){
					domReceptor.setColonia(receptor2.getDomicilio().getColonia());
				}

				if (receptor2.getDomicilio().getReferencia() != null && !receptor2.getDomicilio().getReferencia().isEmpty()) {
					domReceptor.setReferencia(receptor2.getDomicilio().getReferencia());	
				}

				domReceptor.setPais(CPais.fromValue(receptor2.getDomicilio().getPais().getCodigo()));
				// Municipality and state use their codes when non-empty and fall back to their
				// names, because foreign addresses may lack catalogue codes.
				if( receptor2.getDomicilio().getMunicipio().getCodigo() != null && !receptor2.getDomicilio().getMunicipio().getCodigo().isEmpty()){
					domReceptor.setMunicipio(receptor2.getDomicilio().getMunicipio().getCodigo());
				}else{
					domReceptor.setMunicipio(receptor2.getDomicilio().getMunicipio().getmunicipio());
				}
				
				if(receptor2.getDomicilio().getEstado().getCodigo()!=null && !receptor2.getDomicilio().getEstado().getCodigo().isEmpty()){
					domReceptor.setEstado(receptor2.getDomicilio().getEstado().getCodigo());
				} else{
					domReceptor.setEstado(receptor2.getDomicilio().getEstado().getestado());
				}
				domReceptor.setCodigoPostal(receptor2.getDomicilio().getCodigoPostal());
				receptor.setDomicilio(domReceptor);
			}
			// Set in both cases; receptor is still null when no domicile was present.
			comercioExterior.setReceptor(receptor);
		}

		// Each recipient gets an optional name and tax id plus exactly one domicile.
		if (!generalUtils.listIsEmpty(complemento.getDestinatarios())) {

			for (DestinatarioComercioExterior11ComplementoVO dest1 : complemento.getDestinatarios()) {
				DestinatarioComercioExterior11ComplementoVO dest2 = dest1;
				ComercioExterior.Destinatario dest = new ComercioExterior.Destinatario();
				if (dest2.getNombre() != null && !dest2.getNombre().isEmpty()) {
					dest.setNombre(dest2.getNombre());	
				}
				
				if (dest2.getNumRegIdTrib() != null && !dest2.getNumRegIdTrib().isEmpty() ) { 
					
						dest.setNumRegIdTrib(dest2.getNumRegIdTrib());
				}

				// The recipient domicile must be present, since street, country and postal code
				// are read without checks, even though the optional fields test it.
				ComercioExterior.Destinatario.Domicilio domDestinatario = new ComercioExterior.Destinatario.Domicilio();
				domDestinatario.setCalle(dest2.getDomicilio().getCalle());
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getNumExterior() != null && !dest2.getDomicilio().getNumExterior().isEmpty()) {
					domDestinatario.setNumeroExterior(dest2.getDomicilio().getNumExterior());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getNumInterior() != null && !dest2.getDomicilio().getNumInterior().isEmpty()) {
					domDestinatario.setNumeroInterior(dest2.getDomicilio().getNumInterior());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getColonia() != null && !dest2.getDomicilio().getColonia().isEmpty()) {
					domDestinatario.setColonia(dest2.getDomicilio().getColonia());
				}
				
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getLocalidad() != null && !dest2.getDomicilio().getLocalidad().isEmpty()) {
					domDestinatario.setLocalidad(dest2.getDomicilio().getLocalidad());
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getReferencia() != null && !dest2.getDomicilio().getReferencia().isEmpty()) {
					domDestinatario.setReferencia(dest2.getDomicilio().getReferencia());
				}

				// Country uses its code through CPais, while municipality and state fall back to
				// names when codes are empty.
				domDestinatario.setPais(CPais.fromValue(dest2.getDomicilio().getPais().getCodigo()));
				
				if (dest2.getDomicilio() != null && dest2.getDomicilio().getMunicipio() != null && dest2.getDomicilio().getMunicipio().getCodigo() != null && !dest2.getDomicilio().getMunicipio().getCodigo().isEmpty()) {
					domDestinatario.setMunicipio(dest2.getDomicilio().getMunicipio().getCodigo());	
				}else{
					domDestinatario.setMunicipio(dest2.getDomicilio().getMunicipio().getmunicipio());	
				}

				if (dest2.getDomicilio() != null && dest2.getDomicilio().getEstado() != null && dest2.getDomicilio().getEstado().getCodigo() != null && !dest2.getDomicilio().getEstado().getCodigo().isEmpty()) {
					domDestinatario.setEstado(dest2.getDomicilio().getEstado().getCodigo());	
				}else{
					domDestinatario.setEstado(dest2.getDomicilio().getEstado().getestado());	
				}

				domDestinatario.setCodigoPostal(dest2.getDomicilio().getCodigoPostal());

				// The recipient's single domicile is added to its domicile list before the
				// recipient is appended.
				dest.getDomicilio().add(domDestinatario);

				comercioExterior.getDestinatario().add(dest);
			}
		}

		// Goods without a tariff fraction are skipped entirely, yet the Mercancias node is still
		// set and may end up with no entries.
		if (!generalUtils.listIsEmpty(complemento.getMercancias())) {
			ComercioExterior.Mercancias merc = new ComercioExterior.Mercancias();
			for (MercanciaComercioExterior11ComplementoVO mercancia1 : complemento.getMercancias()) {
				MercanciaComercioExterior11ComplementoVO mercancia2 = mercancia1;

				ComercioExterior.Mercancias.Mercancia mercancia = new ComercioExterior.Mercancias.Mercancia();

				// The identification number is written for every accepted good.
				mercancia.setNoIdentificacion(mercancia2.getNoIdentificacion());

				// Customs quantity, unit and unit value are optional; the dollar value is always
				// copied.
				if (mercancia2.getFraccionArancelaria() != null && !mercancia2.getFraccionArancelaria().isEmpty()){
					mercancia.setFraccionArancelaria(mercancia2.getFraccionArancelaria());
				
					if (mercancia2.getCantidadAduana() != null) {
						mercancia.setCantidadAduana(mercancia2.getCantidadAduana());
					}					

					if (mercancia2.getUnidadAduana() != null && !mercancia2.getUnidadAduana().isEmpty()) {
						mercancia.setUnidadAduana(mercancia2.getUnidadAduana());
					}

					if (mercancia2.getValorUnitarioAduana() != null) {
						mercancia.setValorUnitarioAduana(mercancia2.getValorUnitarioAduana());
					}

					mercancia.setValorDolares(mercancia2.getValorDolares());

					// Specific descriptions copy brand, model, submodel and serial only when
					// non-null; empty strings are kept.
					if (!generalUtils.listIsEmpty(mercancia2.getDescripcionesEspecificas())) {
						for(DescripcionesEspecificasComercioExterior11ComplementoVO des2 : mercancia2.getDescripcionesEspecificas()){
							
							
							DescripcionesEspecificasComercioExterior11ComplementoVO des1 = des2;
							ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas descripcion = new ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
							if(des1.getMarca()!=null){
								descripcion.setMarca(des1.getMarca());
							}
							if(des1.getModelo()!=null){
								descripcion.setModelo(des1.getModelo());
							}
							if(des1.getSubModelo()!=null){
								descripcion.setSubModelo(des1.getSubModelo());
							}
							if(des1.getNumeroSerie()!=null){
								descripcion.setNumeroSerie(des1.getNumeroSerie());
							}
							mercancia.getDescripcionesEspecificas().add(descripcion);
						}
					}
					// A good is added only inside the tariff-fraction branch.
					merc.getMercancia().add(mercancia);
				}
			}
			comercioExterior.setMercancias(merc);
		}
		return comercioExterior;
	}
	
	/** ****************************************************************************************
	 * Builds the foreign trade complement (version 2.0) from its value object.
	 * Goods without a tariff fraction are left out.
	 *******************************************************************************************/
	private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior convertComplementoComercioExterior(CfdTO cfd, ComercioExterior20ComplementoVO vo) {
		// Builds the foreign trade 2.0 node the same way as 1.1, except that no operation type or
		// subdivision is copied and the pedimento and INCOTERM catalogues come from the 2.0
		// package.
		var comercioExterior = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior();
		comercioExterior.setVersion(vo.getVersion());
		
		if(vo.getMotivoDeTraslado() != null && !vo.getMotivoDeTraslado().isEmpty())
			comercioExterior.setMotivoTraslado(vo.getMotivoDeTraslado());
		
		
		// The pedimento key is mapped through the 2.0 CClavePedimento enum.
		comercioExterior.setClaveDePedimento(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.CClavePedimento.fromValue(vo.getClavePedimento()));
		comercioExterior.setCertificadoOrigen(vo.getCertificadoOrigen());
		
		if(vo.getNumCertificadoOrigen() != null && !vo.getNumCertificadoOrigen().isEmpty())
			comercioExterior.setNumCertificadoOrigen(vo.getNumCertificadoOrigen());
		
		if(vo.getNumeroExportadorConfiable() != null && !vo.getNumeroExportadorConfiable().isEmpty())
			comercioExterior.setNumeroExportadorConfiable(vo.getNumeroExportadorConfiable());
		
		if(vo.getIncoterm() != null && !vo.getIncoterm().isEmpty())
			comercioExterior.setIncoterm(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.CINCOTERM.fromValue(vo.getIncoterm()));
		
		if(vo.getObservaciones() != null && !vo.getObservaciones().isEmpty())
			comercioExterior.setObservaciones(vo.getObservaciones());
		
		// Exchange rate and total in dollars are always copied.
		comercioExterior.setTipoCambioUSD(vo.getTipoCambioUSD());
		comercioExterior.setTotalUSD(vo.getTotalUSD());
		
		// The issuer value object is the same 1.1 type; its address is built with the same rules
		// as in the 1.1 converter.
		if(vo.getEmisor() != null) {
			var emisor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor();
			
			if(vo.getEmisor().getCurpEmisor() != null && !vo.getEmisor().getCurpEmisor().isEmpty())
				emisor.setCurp(vo.getEmisor().getCurpEmisor());
			
			if(vo.getEmisor().getDomicilio() != null) {
				EmisorComercioExterior11ComplementoVO emisorVo = vo.getEmisor();
				
				var domicilioEmisor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor.Domicilio();
				domicilioEmisor.setCalle(emisorVo.getDomicilio().getCalle());
				
				if(emisorVo.getDomicilio().getNumExterior() != null && !emisorVo.getDomicilio().getNumExterior().isEmpty())
					domicilioEmisor.setNumeroExterior(emisorVo.getDomicilio().getNumExterior());
				
				if(emisorVo.getDomicilio().getNumInterior() != null && !emisorVo.getDomicilio().getNumInterior().isEmpty())
					domicilioEmisor.setNumeroInterior(emisorVo.getDomicilio().getNumInterior());
				
				if(emisorVo.getDomicilio().getCodigoColonia() != null && !emisorVo.getDomicilio().getCodigoColonia().isEmpty())
					domicilioEmisor.setColonia(emisorVo.getDomicilio().getCodigoColonia());
				
				if(emisorVo.getDomicilio().getReferencia() != null && !emisorVo.getDomicilio().getReferencia().isEmpty())
					domicilioEmisor.setReferencia(emisorVo.getDomicilio().getReferencia());
				
				// The issuer municipality and state use codes only, unlike the receiver below.
				domicilioEmisor.setMunicipio(emisorVo.getDomicilio().getMunicipio().getCodigo());
				
				domicilioEmisor.setEstado(CEstado.fromValue(emisorVo.getDomicilio().getEstado().getCodigo()));
				domicilioEmisor.setPais(CPais.fromValue(emisorVo.getDomicilio().getPais().getCodigo()));
				
				domicilioEmisor.setCodigoPostal(emisorVo.getDomicilio().getCodigoPostal());
				
				emisor.setDomicilio(domicilioEmisor);
			}
			
			comercioExterior.setEmisor(emisor);
		}
		
		// As in 1.1, a receiver without a domicile is set as null.
		if(vo.getReceptor() != null) {
			com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor receptor = null;
			
			if(vo.getReceptor().getDomicilio() != null) {
				ReceptorComercioExterior11ComplementoVO receptorVo = vo.getReceptor();
				
				receptor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor();
				// The receiver's foreign tax id again comes from the CfdTO info-extra map.
				receptor.setNumRegIdTrib(cfd.getInfoExtra().get(InfoExtraDocumento.NUM_REG_ID_TRIB));
				
				var domicilioReceptor = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor.Domicilio();
				
				domicilioReceptor.setCalle(receptorVo.getDomicilio().getCalle());
				
				if(receptorVo.getDomicilio().getNumExterior() != null && !receptorVo.getDomicilio().getNumExterior().isEmpty())
					domicilioReceptor.setNumeroExterior(receptorVo.getDomicilio().getNumExterior());
				
				if(receptorVo.getDomicilio().getNumInterior() != null && !receptorVo.getDomicilio().getNumInterior().isEmpty())
					domicilioReceptor.setNumeroInterior(receptorVo.getDomicilio().getNumInterior());
				
				// The colonia prefers its code and falls back to its name.
				if(receptorVo.getDomicilio().getCodigoColonia() != null && !receptorVo.getDomicilio().getCodigoColonia().isEmpty())
					domicilioReceptor.setColonia(receptorVo.getDomicilio().getCodigoColonia());
				else if(receptorVo.getDomicilio().getColonia() != null && !receptorVo.getDomicilio().getColonia().isEmpty())
					domicilioReceptor.setColonia(receptorVo.getDomicilio().getColonia());
				
				if(receptorVo.getDomicilio().getReferencia() != null && !receptorVo.getDomicilio().getReferencia().isEmpty())
					domicilioReceptor.setReferencia(receptorVo.getDomicilio().getReferencia());
				
				domicilioReceptor.setPais(CPais.fromValue(receptorVo.getDomicilio().getPais().getCodigo()));
				
				if(receptorVo.getDomicilio().getMunicipio().getCodigo() != null && !receptorVo.getDomicilio().getMunicipio().getCodigo().isEmpty())
					domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getCodigo());
				else
					domicilioReceptor.setMunicipio(receptorVo.getDomicilio().getMunicipio().getmunicipio());
				
				if(receptorVo.getDomicilio().getEstado().getCodigo() != null && !receptorVo.getDomicilio().getEstado().getCodigo().isEmpty())
					domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getCodigo());
				else
					domicilioReceptor.setEstado(receptorVo.getDomicilio().getEstado().getestado());
				
				domicilioReceptor.setCodigoPostal(receptorVo.getDomicilio().getCodigoPostal());
				
				receptor.setDomicilio(domicilioReceptor);
			}
			
			comercioExterior.setReceptor(receptor);
		}
		
		// Each recipient receives one domicile, which must be present because street, country and
		// postal code are read unguarded.
		if(!generalUtils.listIsEmpty(vo.getDestinatarios())) {
			for(DestinatarioComercioExterior11ComplementoVO destinatarioVO: vo.getDestinatarios()) {
				var destinatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario();
				
				if(destinatarioVO.getNombre() != null && !destinatarioVO.getNombre().isEmpty())
					destinatario.setNombre(destinatarioVO.getNombre());
				
				if(destinatarioVO.getNumRegIdTrib() != null && !destinatarioVO.getNumRegIdTrib().isEmpty())
					destinatario.setNumRegIdTrib(destinatarioVO.getNumRegIdTrib());
				
				var domicilioDestinatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario.Domicilio();
				// Municipality and state codes are preferred, with names as fallback.
				domicilioDestinatario.setCalle(destinatarioVO.getDomicilio().getCalle());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getNumExterior() != null && !destinatarioVO.getDomicilio().getNumExterior().isEmpty())
					domicilioDestinatario.setNumeroExterior(destinatarioVO.getDomicilio().getNumExterior());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getNumInterior() != null && !destinatarioVO.getDomicilio().getNumInterior().isEmpty())
					domicilioDestinatario.setNumeroInterior(destinatarioVO.getDomicilio().getNumInterior());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getColonia() != null && !destinatarioVO.getDomicilio().getColonia().isEmpty())
					domicilioDestinatario.setColonia(destinatarioVO.getDomicilio().getColonia());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getLocalidad() != null && !destinatarioVO.getDomicilio().getLocalidad().isEmpty())
					domicilioDestinatario.setLocalidad(destinatarioVO.getDomicilio().getLocalidad());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getReferencia() != null && !destinatarioVO.getDomicilio().getReferencia().isEmpty())
					domicilioDestinatario.setReferencia(destinatarioVO.getDomicilio().getReferencia());
				
				domicilioDestinatario.setPais(CPais.fromValue(destinatarioVO.getDomicilio().getPais().getCodigo()));
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getMunicipio() != null && destinatarioVO.getDomicilio().getMunicipio().getCodigo() != null && !destinatarioVO.getDomicilio().getMunicipio().getCodigo().isEmpty())
					domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getCodigo());
				else
					domicilioDestinatario.setMunicipio(destinatarioVO.getDomicilio().getMunicipio().getmunicipio());
				
				if(destinatarioVO.getDomicilio() != null && destinatarioVO.getDomicilio().getEstado() != null && destinatarioVO.getDomicilio().getEstado().getCodigo() != null && !destinatarioVO.getDomicilio().getEstado().getCodigo().isEmpty())
					domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getCodigo());
				else
					domicilioDestinatario.setEstado(destinatarioVO.getDomicilio().getEstado().getestado());
				
				domicilioDestinatario.setCodigoPostal(destinatarioVO.getDomicilio().getCodigoPostal());
				
				destinatario.getDomicilio().add(domicilioDestinatario);
				
				comercioExterior.getDestinatario().add(destinatario);
			}
		}
		
		// Goods without a tariff fraction are skipped, and the Mercancias node is set even if none
		// qualify.
		if(!generalUtils.listIsEmpty(vo.getMercancias())) {
			var mercancias = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias();
			
			for(MercanciaComercioExterior11ComplementoVO mercanciaVO: vo.getMercancias()) {
				var mercancia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia();
				
				mercancia.setNoIdentificacion(mercanciaVO.getNoIdentificacion());
				
				// Only goods with a tariff fraction get customs quantity, unit, unit value, dollar
				// value and descriptions.
				if(mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().isEmpty()) {
					mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
					
					if(mercanciaVO.getCantidadAduana() != null)
						mercancia.setCantidadAduana(mercanciaVO.getCantidadAduana());
					
					if(mercanciaVO.getUnidadAduana() != null && !mercanciaVO.getUnidadAduana().isEmpty())
						mercancia.setUnidadAduana(mercanciaVO.getUnidadAduana());
					
					if(mercanciaVO.getValorUnitarioAduana() != null)
						mercancia.setValorUnitarioAduana(mercanciaVO.getValorUnitarioAduana());
					
					mercancia.setValorDolares(mercanciaVO.getValorDolares());
					
					if(!generalUtils.listIsEmpty(mercanciaVO.getDescripcionesEspecificas())) {
						for(DescripcionesEspecificasComercioExterior11ComplementoVO descripcionEspecificaVo: mercanciaVO.getDescripcionesEspecificas()) {
							var descripcionesEspecificas = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
							
							if(descripcionEspecificaVo.getMarca() != null) 
								descripcionesEspecificas.setMarca(descripcionEspecificaVo.getMarca());
							
							if(descripcionEspecificaVo.getModelo() != null) 
								descripcionesEspecificas.setModelo(descripcionEspecificaVo.getModelo());
							
							if(descripcionEspecificaVo.getSubModelo() != null) 
								descripcionesEspecificas.setSubModelo(descripcionEspecificaVo.getSubModelo());
							
							if(descripcionEspecificaVo.getNumeroSerie() != null) 
								descripcionesEspecificas.setNumeroSerie(descripcionEspecificaVo.getNumeroSerie());
							
							mercancia.getDescripcionesEspecificas().add(descripcionesEspecificas);
						}
					}
					
					mercancias.getMercancia().add(mercancia);
				}
			}
			
			// Set whenever the goods list was non-empty.
			comercioExterior.setMercancias(mercancias);
		}
		
		return comercioExterior;
	}
	
	
	/** ****************************************************************************************
	 * Builds the payments complement with one payment per received payment.
	 *******************************************************************************************/
	private Pagos convertComplementoPagos(PagosComplementoVO complemento) throws DatatypeConfigurationException {
		// Payments 1.0 complement holding one Pago per received payment in list order; the version
		// is fixed at "1.0".
		Pagos pagos = new Pagos();
		pagos.setVersion("1.0");
		
		
		// The payment list must be non-null, since it is iterated directly.
		for(RecepcionPagoComplementoVO cPagoVo: complemento.getPagos()) {
			pagos.getPago().add(convertPago(cPagoVo));
		}
		
		return pagos;
	}
	
	/** ****************************************************************************************
	 * Builds the payments complement holding a single payment.
	 *******************************************************************************************/
	private Pagos convertComplementoPagos(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {
		// Single-payment variant used by convertir, which passes only the first payment of the
		// CfdTO list.
		Pagos pagos = new Pagos();
		pagos.setVersion("1.0");
		
		
		
		// Exactly one Pago is added.
		pagos.getPago().add(convertPago(complemento));
		
		return pagos;
	}

    /**
     * Builds the payments 2.0 complement: a Totales node that always carries MontoTotalPagos and
     * each other total only when non-null, followed by one Pago per payment. Version is fixed at
     * "2.0".
     */
    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos convertComplementoPagos20(Pagos20ComplementoVO complemento) throws DatatypeConfigurationException {

        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos pagos = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos();
        pagos.setVersion("2.0");

        // Totales is always created, because MontoTotalPagos is always written.
        pagos.setTotales(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Totales());
        pagos.getTotales().setMontoTotalPagos(complemento.getMontoTotalPagos());

        // Each withholding and transfer total is optional and written only when non-null.
        if (complemento.getTotalRetencionesIVA() != null) {
            pagos.getTotales().setTotalRetencionesIVA(complemento.getTotalRetencionesIVA());
        }

        if (complemento.getTotalRetencionesISR() != null) {
            pagos.getTotales().setTotalRetencionesISR(complemento.getTotalRetencionesISR());
        }

        if (complemento.getTotalRetencionesIEPS() != null) {
            pagos.getTotales().setTotalRetencionesIEPS(complemento.getTotalRetencionesIEPS());
        }

        if (complemento.getTotalTrasladosBaseIVA0() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA0(complemento.getTotalTrasladosBaseIVA0());
        }

        if (complemento.getTotalTrasladosBaseIVA8() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA8(complemento.getTotalTrasladosBaseIVA8());
        }

        if (complemento.getTotalTrasladosBaseIVA16() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVA16(complemento.getTotalTrasladosBaseIVA16());
        }

        if (complemento.getTotalTrasladosBaseIVAExento() != null) {
            pagos.getTotales().setTotalTrasladosBaseIVAExento(complemento.getTotalTrasladosBaseIVAExento());
        }

        if (complemento.getTotalTrasladosImpuestoIVA0() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA0(complemento.getTotalTrasladosImpuestoIVA0());
        }

        if (complemento.getTotalTrasladosImpuestoIVA8() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA8(complemento.getTotalTrasladosImpuestoIVA8());
        }

        if (complemento.getTotalTrasladosImpuestoIVA16() != null) {
            pagos.getTotales().setTotalTrasladosImpuestoIVA16(complemento.getTotalTrasladosImpuestoIVA16());
        }

        // Each payment is converted by convertPago20, in list order.
        for (RecepcionPago20ComplementoVO pago : complemento.getPagos()) {
            pagos.getPago().add(convertPago20(pago));
        }

        return pagos;
    }

    /**
     * Converts one 1.0 payment; account and bank data are written only when non-empty, and each
     * related document is copied with currency and method mapped through catalogues.
     */
    private Pagos.Pago convertPago(RecepcionPagoComplementoVO complemento) throws DatatypeConfigurationException {

        Pagos.Pago pago = new Pagos.Pago();
        // The payment date is formatted with FECHA_XML_CFDITER and parsed back as an XML date.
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

        // The payment exchange rate is copied even when null.
        pago.setTipoCambioP(complemento.getTipoCambioP());
        if (complemento.getNumOperacion() != null) {
            pago.setNumOperacion(complemento.getNumOperacion());
        }

        // Related documents are added only for a non-empty list.
        if (!this.generalUtils.listIsEmpty(complemento.getDoctosRelacionados())) {

            for (DoctoRelacionadoRecepcionPagoComplementoVO dr : complemento.getDoctosRelacionados()) {
                Pagos.Pago.DoctoRelacionado doctoRelacionado = new Pagos.Pago.DoctoRelacionado();
                doctoRelacionado.setIdDocumento(dr.getIdDocumento());
                doctoRelacionado.setSerie(dr.getSerie());
                doctoRelacionado.setFolio(dr.getFolio());
                // Currency and payment method of each related document must match CMoneda and
                // CMetodoPago values.
                doctoRelacionado.setMonedaDR(CMoneda.fromValue(dr.getMonedaDr()));
                doctoRelacionado.setTipoCambioDR(dr.getTipoCambioDr());
                doctoRelacionado.setMetodoDePagoDR(CMetodoPago.fromValue(dr.getMetodoDePagoDr()));
                // The installment number text is parsed as a long: "3" becomes 3, and non-numeric
                // text throws NumberFormatException.
                if (dr.getNumParcialidad() != null) {
                    doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
                }
                doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
                doctoRelacionado.setImpPagado(dr.getImpPagado());
                doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());

                pago.getDoctoRelacionado().add(doctoRelacionado);
            }

        }

        return pago;
    }

    /**
     * Converts one 2.0 payment: the header as in 1.0, then related documents with their own tax
     * breakdown, then payment-level taxes. Money values in tax entries are rounded to two decimals
     * half-up.
     */
    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago convertPago20 (RecepcionPago20ComplementoVO complemento) throws DatatypeConfigurationException {

        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago pago = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago();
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

        pago.setTipoCambioP(complemento.getTipoCambioP());
        if (complemento.getNumOperacion() != null) {
            pago.setNumOperacion(complemento.getNumOperacion());
        }

        if (!this.generalUtils.listIsEmpty(complemento.getDoctosRelacionados())) {

            for (DoctoRelacionadoRecepcionPago20ComplementoVO dr : complemento.getDoctosRelacionados()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado doctoRelacionado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado();
                doctoRelacionado.setIdDocumento(dr.getIdDocumento());
                doctoRelacionado.setSerie(dr.getSerie());
                doctoRelacionado.setFolio(dr.getFolio());
                doctoRelacionado.setMonedaDR(CMoneda.fromValue(dr.getMonedaDr()));
                // EquivalenciaDR replaces the 1.0 exchange rate and method fields.
                doctoRelacionado.setEquivalenciaDR(dr.getEquivalenciaDR());
                if (dr.getNumParcialidad() != null) {
                    doctoRelacionado.setNumParcialidad(BigInteger.valueOf(Long.parseLong(dr.getNumParcialidad())));
                }
                doctoRelacionado.setImpSaldoAnt(dr.getImpSaldoAnt());
                doctoRelacionado.setImpPagado(dr.getImpPagado());
                doctoRelacionado.setImpSaldoInsoluto(dr.getImpSaldoInsoluto());

                // Each related document starts as not subject to tax and switches to subject only
                // when it has withholdings or transfers.
                doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO.getClave());
                // ImpuestosDR is created when either tax list is non-empty, before either sub-list
                // is filled.
                if (!this.generalUtils.listIsEmpty(dr.getRetenciones()) || !this.generalUtils.listIsEmpty(dr.getTraslados())) {
                    doctoRelacionado.setImpuestosDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR());
                }
                // Withholdings mark the document as subject to tax and fill RetencionesDR.
                if (!this.generalUtils.listIsEmpty(dr.getRetenciones())) {
                    doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave());
                    doctoRelacionado.getImpuestosDR().setRetencionesDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR());
                    for (ImpuestoRecepcionPago20ComplementoVO impuesto : dr.getRetenciones()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR retencion = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR();
                        // Base and amount are rounded half-up to two decimals: 1000.005 becomes
                        // 1000.01.
                        retencion.setBaseDR(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                        retencion.setImporteDR(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                        if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                            retencion.setImpuestoDR(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                        }
                        // The factor type is required here; the tax code is written only when the
                        // SAT tax type is known.
                        retencion.setTipoFactorDR(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                        retencion.setTasaOCuotaDR(impuesto.getImpuesto().getTasaSAT());
                        doctoRelacionado.getImpuestosDR().getRetencionesDR().getRetencionDR().add(retencion);
                    }
                }
                // Transfers also mark the document as subject to tax and fill TrasladosDR.
                if (!this.generalUtils.listIsEmpty(dr.getTraslados())) {
                    doctoRelacionado.setObjetoImpDR(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO.getClave());
                    doctoRelacionado.getImpuestosDR().setTrasladosDR(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR());
                    for (ImpuestoRecepcionPago20ComplementoVO impuesto : dr.getTraslados()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR traslado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR();
                        traslado.setBaseDR(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                        if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                            traslado.setImpuestoDR(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                        }
                        traslado.setTipoFactorDR(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                        // Exempt transfers keep only base, tax code and factor type; amount and
                        // rate are written only for non-exempt factors.
                        if (!traslado.getTipoFactorDR().equals(CTipoFactor.EXENTO)) {
                            traslado.setImporteDR(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                            traslado.setTasaOCuotaDR(impuesto.getImpuesto().getTasaSAT());
                        }

                        doctoRelacionado.getImpuestosDR().getTrasladosDR().getTrasladoDR().add(traslado);
                    }
                }

                pago.getDoctoRelacionado().add(doctoRelacionado);
            }

        }

        // ImpuestosP is created only when the payment itself has withholdings or transfers.
        if (!this.generalUtils.listIsEmpty(complemento.getRetenciones()) || !this.generalUtils.listIsEmpty(complemento.getTraslados())) {
            pago.setImpuestosP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP());
        }
        // Payment-level withholdings carry tax code and amount only, with no base.
        if (!this.generalUtils.listIsEmpty(complemento.getRetenciones())) {
            pago.getImpuestosP().setRetencionesP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP());
            for (ImpuestoRecepcionPago20ComplementoVO impuesto : complemento.getRetenciones()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP.RetencionP retencion = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP.RetencionP();
                if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                    retencion.setImpuestoP(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                }
                // Rounded half-up to two decimals like the document-level amounts.
                retencion.setImporteP(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                pago.getImpuestosP().getRetencionesP().getRetencionP().add(retencion);
            }
        }
        // Payment-level transfers follow the same exempt rule as document-level transfers.
        if (!this.generalUtils.listIsEmpty(complemento.getTraslados())) {
            pago.getImpuestosP().setTrasladosP(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP());
            for (ImpuestoRecepcionPago20ComplementoVO impuesto : complemento.getTraslados()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP traslado = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP();
                traslado.setBaseP(impuesto.getBase().setScale(2, RoundingMode.HALF_UP));
                if (impuesto.getImpuesto().getTipoImpuestoSAT() != null) {
                    traslado.setImpuestoP(impuesto.getImpuesto().getTipoImpuestoSAT().getClave());
                }
                traslado.setTipoFactorP(CTipoFactor.fromValue(impuesto.getImpuesto().getTipoFactor().getTipoFactor()));
                // Exempt entries omit ImporteP and TasaOCuotaP.
                if (!traslado.getTipoFactorP().equals(CTipoFactor.EXENTO)) {
                    traslado.setImporteP(impuesto.getImporte().setScale(2, RoundingMode.HALF_UP));
                    traslado.setTasaOCuotaP(impuesto.getImpuesto().getTasaSAT());
                }
                pago.getImpuestosP().getTrasladosP().getTrasladoP().add(traslado);
            }
        }

        return pago;
    }

    /** This method converts the carta porte 2.0 complement
     */
    private CartaPorte convertComplementoCartaPorte20(String rfcEmisor, String rfcReceptor, CartaPorte20ComplementoVO complemento) throws DatatypeConfigurationException {
        // The header values are copied directly; origin or destination country only when present.
        CartaPorte cartaPorte = new CartaPorte();

        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        if(complemento.getPaisOrigenDestino() != null) {
        	cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));
        }
        
        // The goods node always exists and its weight unit is fixed.
        cartaPorte.setMercancias(new CartaPorte.Mercancias());
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
        // Weight unit is always "KGM", matching the per-good PesoEnKg values.
        cartaPorte.getMercancias().setUnidadPeso("KGM");


        // camion
        cartaPorte.getMercancias().setAutotransporte(new CartaPorte.Mercancias.Autotransporte());
        // Autotransporte is always created, but permits, insurance and vehicle data are filled
        // only for a truck with an id above zero.
        if(complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setPermSCT(CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            cartaPorte.getMercancias().getAutotransporte().setSeguros(new CartaPorte.Mercancias.Autotransporte.Seguros());
            
            if(complemento.getCamion().getNumPolizaSeguro() != null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()) {
            }
            // Liability insurer and policy are copied even when empty.
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
            
            
            // The environmental insurance is added when any good has hazardous-material text other
            // than "NO", compared upper-cased; getMercancias must be non-null whenever a truck is
            // present, since the stream runs before the later null check.
            if(complemento.getMercancias().stream().anyMatch(m-> m.getMaterialPeligroso() != null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
            }
            
            // Cargo insurance is written only when its policy number is non-empty.
            if(complemento.getCamion().getNumPolizaSeguroC() != null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()) {
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
            	cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());
            }

            // Vehicle configuration goes through CConfigAutotransporte.fromValue using the truck
            // enum's value.
            cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
        }


        // operadores
        if(complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            // FiguraTransporte is created only in this operator branch; the owner and lessee loops
            // below add to it, so they rely on an operator with a positive id being present.
            cartaPorte.setFiguraTransporte(new CartaPorte.FiguraTransporte());
            CartaPorte.FiguraTransporte.TiposFigura operador = new CartaPorte.FiguraTransporte.TiposFigura();

            // Figure type "01" marks the operator, "02" owners and "03" lessees.
            operador.setTipoFigura("01");
            operador.setNombreFigura(complemento.getOperador().getNombreCompleto());
            operador.setNumLicencia(complemento.getOperador().getNumLicencia());
            operador.setRFCFigura(complemento.getOperador().getRfc());
            
            if(complemento.getOperador().getNumRegIdTrib() != null && complemento.getOperador().getNumRegIdTrib().length() > 0) {
            	operador.setNumRegIdTribFigura(complemento.getOperador().getNumRegIdTrib());
            }
            
            // Tax residence is written only when the code, upper-cased, differs from
            // CPais.MEX.value().
            if(complemento.getOperador().getResidenciaFiscal() != null && !complemento.getOperador().getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
            	operador.setResidenciaFiscalFigura(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
            }


            // An operator address is built only when the street has text.
            if(complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());

                // The colonia prefers its code over its name.
                if(complemento.getOperador().getDireccion().getCodigoColonia() != null && complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                } else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }

                if(complemento.getOperador().getDireccion().getLocalidad() != null && complemento.getOperador().getDireccion().getLocalidad().length() > 0) {
                    if(complemento.getOperador().getDireccion().getCodigoLocalidad() != null && complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {

                    }
                }
                // Postal code, municipality code, state code and country are copied; country must
                // match CPais.
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));

                operador.setDomicilio(domicilio);
            }

            // The operator is always the first figure in the list.
            cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
        }


        // proprietarios
        if(complemento.getPropietarios() != null && complemento.getPropietarios().size() > 0) {
            // Each owner becomes one figure of type "02" with optional tax id, residence, address
            // and transport parts.
            for (OperadorTO propietarioVO : complemento.getPropietarios()) {
                CartaPorte.FiguraTransporte.TiposFigura propietario = new CartaPorte.FiguraTransporte.TiposFigura();
                propietario.setTipoFigura("02");
                propietario.setNombreFigura(propietarioVO.getNombreCompleto());
                propietario.setRFCFigura(propietarioVO.getRfc());
                
                if(propietarioVO.getNumRegIdTrib() != null && propietarioVO.getNumRegIdTrib().length() > 0) {
                	propietario.setNumRegIdTribFigura(propietarioVO.getNumRegIdTrib());
                }
                
                if(propietarioVO.getResidenciaFiscal() != null && !propietarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                	propietario.setResidenciaFiscalFigura(CPais.fromValue(propietarioVO.getResidenciaFiscal().getCodigo()));
                }


                if(propietarioVO.getDireccion() != null && propietarioVO.getDireccion().getCalle() != null && propietarioVO.getDireccion().getCalle().length() > 0) {
                    CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(propietarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());

                    if(propietarioVO.getDireccion().getCodigoColonia() != null && propietarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(propietarioVO.getDireccion().getColonia());
                    }

                    if(propietarioVO.getDireccion().getLocalidad() != null && propietarioVO.getDireccion().getLocalidad().length() > 0) {
                        if(propietarioVO.getDireccion().getCodigoLocalidad() != null && propietarioVO.getDireccion().getCodigoLocalidad().length() > 0) {

                        }
                    }

                    domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));

                    propietario.setDomicilio(domicilio);
                }

                // Transport parts are mapped through ParteTransporte.fromEnumToCParteTransporte.
                if(propietarioVO.getPartesTransporte() != null && propietarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : propietarioVO.getPartesTransporte()) {
                        CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));

                        propietario.getPartesTransporte().add(parte);
                    }
                }

                cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
            }
        }


        // arrendatarios
        if(complemento.getArrendatarios() != null && complemento.getArrendatarios().size() > 0) {
            // Lessees follow the same rules as owners with figure type "03".
            for (OperadorTO arrendatarioVO : complemento.getArrendatarios()) {
                CartaPorte.FiguraTransporte.TiposFigura arrendatario = new CartaPorte.FiguraTransporte.TiposFigura();
                arrendatario.setTipoFigura("03");
                arrendatario.setNombreFigura(arrendatarioVO.getNombreCompleto());
                arrendatario.setRFCFigura(arrendatarioVO.getRfc());
                
                if(arrendatarioVO.getNumRegIdTrib() != null && arrendatarioVO.getNumRegIdTrib().length() > 0) {
                	arrendatario.setNumRegIdTribFigura(arrendatarioVO.getNumRegIdTrib());
                }
                
                if(arrendatarioVO.getResidenciaFiscal() != null && !arrendatarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())) {
                	arrendatario.setResidenciaFiscalFigura(CPais.fromValue(arrendatarioVO.getResidenciaFiscal().getCodigo()));
                }


                if(arrendatarioVO.getDireccion() != null && arrendatarioVO.getDireccion().getCalle() != null && arrendatarioVO.getDireccion().getCalle().length() > 0) {
                    CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());

                    if(arrendatarioVO.getDireccion().getCodigoColonia() != null && arrendatarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
                    }

                    if(arrendatarioVO.getDireccion().getLocalidad() != null && arrendatarioVO.getDireccion().getLocalidad().length() > 0) {
                        if(arrendatarioVO.getDireccion().getCodigoLocalidad() != null && arrendatarioVO.getDireccion().getCodigoLocalidad().length() > 0) {

                        }
                    }

                    domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));

                    arrendatario.setDomicilio(domicilio);
                }

                if(arrendatarioVO.getPartesTransporte() != null && arrendatarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()) {
                        CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporte(parteVO));

                        arrendatario.getPartesTransporte().add(parte);
                    }
                }

                cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
            }
        }
        
        
        // remolques
        if(complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            // Trailers are attached to the Autotransporte created earlier, even when no truck data
            // was filled.
            cartaPorte.getMercancias().getAutotransporte().setRemolques(new CartaPorte.Mercancias.Autotransporte.Remolques());
            
            for(RemolqueTO remolqueTO : complemento.getRemolques()) {
                CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));

                cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
            }
        }
        
        // mercancias
        if(complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            // Each good copies quantity, description, weight, unit, unit key and goods key; the
            // other fields are optional.
            for(MercanciaVO mercanciaVO : complemento.getMercancias()) {
                CartaPorte.Mercancias.Mercancia mercancia = new CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());                
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                // When the goods type resolves to AMBOS the hazardous text is copied as is, "NO"
                // included; otherwise it is copied only when not "NO": with a value of "No", AMBOS
                // writes "No" and any other type writes nothing.
                if(mercanciaVO.getMaterialPeligroso() != null && !mercanciaVO.getMaterialPeligroso().isEmpty()) {
                	if(TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)) {
                		mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                	}else if(!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")){
                		mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                	}
                }
                // Hazard key, packaging, packaging description, foreign trade UUID and tariff
                // fraction are copied only for non-blank text.
                if(mercanciaVO.getCveMaterialPeligroso() != null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()) {
                	mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
                }
                if(mercanciaVO.getEmbalaje() != null && !mercanciaVO.getEmbalaje().trim().isEmpty()) {
                	mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
                }
                if(mercanciaVO.getDescripEmbalaje() != null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()) {
                	mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje()); 
                }
                if(mercanciaVO.getUuidComercioExt() != null && !mercanciaVO.getUuidComercioExt().trim().isEmpty()) {
                	mercancia.setUUIDComercioExt(mercanciaVO.getUuidComercioExt());
                }
                
                if(mercanciaVO.getFraccionArancelaria() != null && !mercanciaVO.getFraccionArancelaria().trim().isEmpty()) {
                	mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
                }
                
                // mercancia - ubicacion
                if(mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    // Quantity-transported entries link the good to origin and destination ids.
                    for(CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());

                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                
                // mercancia - pedimentos
                if(mercanciaVO.getPedimentos() != null && mercanciaVO.getPedimentos().size() > 0) {
                    // Each pedimento string becomes one Pedimentos entry.
                    for(String pedimento : mercanciaVO.getPedimentos()) {
                        CartaPorte.Mercancias.Mercancia.Pedimentos pedimentoObj = new CartaPorte.Mercancias.Mercancia.Pedimentos();
                        pedimentoObj.setPedimento(pedimento);

                        mercancia.getPedimentos().add(pedimentoObj);
                    }
                }
                
                // mercancia - guias de identificacion
                if(mercanciaVO.getGuiasIdentificacion() != null && mercanciaVO.getGuiasIdentificacion().size() > 0) {
                    // Identification guides copy description, number and weight.
                    for(GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()) {
                        CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = new CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
                        guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
                        guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
                        guia.setPesoGuiaIdentificacion(guiaVO.getPeso());

                        mercancia.getGuiasIdentificacion().add(guia);
                    }
                }
                
                
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        

        // ubicaciones
        if(complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            // Ubicaciones is created only for a non-empty location list.
            cartaPorte.setUbicaciones(new CartaPorte.Ubicaciones());

            for(UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
                // The domicile is built only when the street has text and is otherwise left empty
                // and unused.
                CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
                if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                    domicilio.setCalle(ubicacionVO.getCalle());
                    domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
                    domicilio.setNumeroInterior(ubicacionVO.getNumInterior());

                    // The colonia prefers its code over its name.
                    if(ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    } else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }

                    if(ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0) {

                    } else {
                        if(ubicacionVO.getLocalidad() != null && ubicacionVO.getLocalidad().length() > 0) {

                        }
                    }

                    
                    // State uses its code only; municipality prefers its code and falls back to
                    // its name.
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    
                    if(ubicacionVO.getMunicipio().getCodigo() != null && ubicacionVO.getMunicipio().getCodigo().length() > 0) {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    }else {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
                    }
                    
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
                }

                // DIRECCION_ORIGEN_CARGA produces an "Origen" location; every other load-address
                // type produces "Destino".
                if(ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                    CartaPorte.Ubicaciones.Ubicacion origen = new CartaPorte.Ubicaciones.Ubicacion();
                    origen.setTipoUbicacion("Origen");
                    origen.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    
                    // Location id, sender or recipient RFC and name are always copied.
                    origen.setIDUbicacion(ubicacionVO.getCodigo());
                    origen.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    origen.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    
                    if(ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                    	origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    
                    // Tax residence is written only when it differs from CPais.MEX.value() after
                    // upper-casing.
                    if(ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                    	origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }
                    
                    // The domicile is attached only when a street was present, matching the
                    // condition used to fill it.
                    if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        origen.setDomicilio(domicilio);
                    }

                    cartaPorte.getUbicaciones().getUbicacion().add(origen);
                } else {
                    // Destinations also carry the distance travelled when present.
                    CartaPorte.Ubicaciones.Ubicacion destino = new CartaPorte.Ubicaciones.Ubicacion();
                    destino.setTipoUbicacion("Destino");

                    destino.setIDUbicacion(ubicacionVO.getCodigo());
                    destino.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
                    
                    destino.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
                    destino.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());
                    
                    if(ubicacionVO.getNumRegIdTrib() != null && ubicacionVO.getNumRegIdTrib().length() > 0) {
                    	destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
                    }
                    
                    if(ubicacionVO.getResidenciaFiscal() != null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())) {
                    	destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
                    }

                    if(ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                        destino.setDomicilio(domicilio);
                    }
                    
                    if(ubicacionVO.getDistanciaRecorrida() != null) {
                    	destino.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
                    }

                    cartaPorte.getUbicaciones().getUbicacion().add(destino);
                }
            }
        }

        return cartaPorte;
    }

	/**
	 * Builds carta porte 3.0: header, a generated IdCCP, an optional customs regime, goods with
	 * extra health and chemical fields, figures and locations. Owner and lessee parts use the C30
	 * mapping.
	 */
	private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte convertComplementoCartaPorte30( String rfcEmisor, String rfcReceptor, CartaPorte30ComplementoVO complemento) throws DatatypeConfigurationException{
		com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte cartaPorte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte();
		
		cartaPorte.setVersion(complemento.getVersion());
		cartaPorte.setTranspInternac(complemento.getTranspInternac());
		cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
		
		cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
		cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
		
		// A random UUID is generated and then rewritten below.
		cartaPorte.setIdCCP(UUID.randomUUID().toString());
        // The first three characters are replaced by "CCC": the 36-character UUID string keeps its
        // last 33 characters, so the id stays 36 characters long.
        cartaPorte.setIdCCP("CCC"+cartaPorte.getIdCCP().substring(3));
		
		if(complemento.getPaisOrigenDestino()!=null){
			cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));
		}		
		// A single customs regime is mapped through CRegimenAduanero.fromValue when present.
		if(complemento.getRegimenAduanero()!=null){
			cartaPorte.setRegimenAduanero(CRegimenAduanero.fromValue(complemento.getRegimenAduanero()));
		}
		
		cartaPorte.setMercancias(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias());
		cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
		cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
		// Reverse logistics is written as "Sí" only when the input equals "Sí" ignoring case; any
		// other value leaves it out.
		if(complemento.isLogisticaInversaRecoleccionDevolucion()!=null && complemento.isLogisticaInversaRecoleccionDevolucion().equalsIgnoreCase("Sí")){
			cartaPorte.getMercancias().setLogisticaInversaRecoleccionDevolucion("Sí");
		}
		
		cartaPorte.getMercancias().setUnidadPeso("KGM");//unidad del peso de toda la carga
		cartaPorte.getMercancias().setAutotransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte());
		
		// Truck data is filled only for a positive truck id, now including gross vehicle weight.
		if(complemento.getCamion()!=null && complemento.getCamion().getId()>0){
			
			cartaPorte.getMercancias().getAutotransporte().setPermSCT(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
			cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
			
			cartaPorte.getMercancias().getAutotransporte().setSeguros(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte.Seguros());
			if(complemento.getCamion().getNumPolizaSeguro()!=null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()){
				
			}
			cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
			cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
			
			if(complemento.getMercancias().stream().anyMatch(m->m.getMaterialPeligroso()!=null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))){
								
				cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
				cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
				
			}		
			
			if(complemento.getCamion().getNumPolizaSeguroC()!=null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()){
				cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
				cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());	
			}
			cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
			cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
			cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());			
			cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
			// PesoBrutoVehicular is set in 3.0 and 3.1 but not in 2.0.
			cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPesoBrutoVehicular(complemento.getCamion().getPesoBrutoVehicular());
		}

		// As in 2.0, FiguraTransporte is created only here, and later owners and lessees add to
		// it.
		if(complemento.getOperador()!=null && complemento.getOperador().getIdOperador()>0){//nodo opcional
			cartaPorte.setFiguraTransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte());
			
			com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura operador = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura();
			operador.setTipoFigura("01");//01 Operador
			operador.setNombreFigura(complemento.getOperador().getNombreCompleto());
			operador.setNumLicencia(complemento.getOperador().getNumLicencia());
			operador.setRFCFigura(complemento.getOperador().getRfc());
			if(complemento.getOperador().getNumRegIdTrib()!=null && complemento.getOperador().getNumRegIdTrib().length()>0){
				operador.setNumRegIdTribFigura(complemento.getOperador().getNumRegIdTrib());
			}
			if(complemento.getOperador().getResidenciaFiscal()!=null && !complemento.getOperador().getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())){
				operador.setResidenciaFiscalFigura(CPais.fromValue(complemento.getOperador().getResidenciaFiscal().getCodigo()));
			}				
		
			if(complemento.getOperador().getDireccion()!=null && complemento.getOperador().getDireccion().getCalle()!=null && complemento.getOperador().getDireccion().getCalle().length()>0){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
				domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
				domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
				domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());
				
				if(complemento.getOperador().getDireccion().getCodigoColonia()!=null && complemento.getOperador().getDireccion().getCodigoColonia().length()>0){
					domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
				} else {
					domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
				}
								
				if(complemento.getOperador().getDireccion().getLocalidad()!=null && complemento.getOperador().getDireccion().getLocalidad().length()>0 && complemento.getOperador().getDireccion().getCodigoLocalidad()!=null && complemento.getOperador().getDireccion().getCodigoLocalidad().length()>0){
				}
				domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
				domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
				domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
				domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));
				operador.setDomicilio(domicilio);
			}
			cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
		}
		

		// Owners become figures of type "02".
		if(complemento.getPropietarios()!=null && complemento.getPropietarios().size()>0){//nodo opcional
			
			for(OperadorTO propietarioVO : complemento.getPropietarios()){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura propietario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura();
				propietario.setTipoFigura("02");//02 Propietario
				propietario.setNombreFigura(propietarioVO.getNombreCompleto());
				
				propietario.setRFCFigura(propietarioVO.getRfc());
				if(propietarioVO.getNumRegIdTrib()!=null && propietarioVO.getNumRegIdTrib().length()>0){
					propietario.setNumRegIdTribFigura(propietarioVO.getNumRegIdTrib());
				}
				if(propietarioVO.getResidenciaFiscal()!=null && !propietarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())){
					propietario.setResidenciaFiscalFigura(CPais.fromValue(propietarioVO.getResidenciaFiscal().getCodigo()));
				}		
				
				if(propietarioVO.getDireccion()!=null && propietarioVO.getDireccion().getCalle()!=null && propietarioVO.getDireccion().getCalle().length()>0){
					com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
					domicilio.setCalle(propietarioVO.getDireccion().getCalle());
					domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
					domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());
					
					if(propietarioVO.getDireccion().getCodigoColonia()!=null && propietarioVO.getDireccion().getCodigoColonia().length()>0){
						domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
					} else {
						domicilio.setColonia(propietarioVO.getDireccion().getColonia());
					}
									
					if(propietarioVO.getDireccion().getLocalidad()!=null && propietarioVO.getDireccion().getLocalidad().length()>0 && propietarioVO.getDireccion().getCodigoLocalidad()!=null && propietarioVO.getDireccion().getCodigoLocalidad().length()>0){
					}
					domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
					domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
					domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
					domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));
					propietario.setDomicilio(domicilio);
				}		
				
				//Parte transporte
				if(propietarioVO.getPartesTransporte()!=null && propietarioVO.getPartesTransporte().size()>0){
					for(ParteTransporte parteVO : propietarioVO.getPartesTransporte()){
						com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
						// Transport parts use fromEnumToCParteTransporteC30 for the 3.0 catalogue.
						parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC30(parteVO));
						propietario.getPartesTransporte().add(parte);
					}
				}
				cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
			}			
		}
       
		// Lessees become figures of type "03" with the same optional fields as owners.
		if(complemento.getArrendatarios()!=null && complemento.getArrendatarios().size()>0){//nodo opcional
			
			for(OperadorTO arrendatarioVO : complemento.getArrendatarios()){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura arrendatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura();
				arrendatario.setTipoFigura("03");//03 Arrendatario
				arrendatario.setNombreFigura(arrendatarioVO.getNombreCompleto());
				arrendatario.setRFCFigura(arrendatarioVO.getRfc());
				if(arrendatarioVO.getNumRegIdTrib()!=null && arrendatarioVO.getNumRegIdTrib().length()>0){
					arrendatario.setNumRegIdTribFigura(arrendatarioVO.getNumRegIdTrib());
				}
				if(arrendatarioVO.getResidenciaFiscal()!=null && !arrendatarioVO.getResidenciaFiscal().getCodigo().toUpperCase().equals(CPais.MEX.value())){
					arrendatario.setResidenciaFiscalFigura(CPais.fromValue(arrendatarioVO.getResidenciaFiscal().getCodigo()));
				}
				
				if(arrendatarioVO.getDireccion()!=null && arrendatarioVO.getDireccion().getCalle()!=null && arrendatarioVO.getDireccion().getCalle().length()>0){
					com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
					domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
					domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
					domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());
					
					if(arrendatarioVO.getDireccion().getCodigoColonia()!=null && arrendatarioVO.getDireccion().getCodigoColonia().length()>0){
						domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
					} else {
						domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
					}
									
					if(arrendatarioVO.getDireccion().getLocalidad()!=null && arrendatarioVO.getDireccion().getLocalidad().length()>0 && arrendatarioVO.getDireccion().getCodigoLocalidad()!=null && arrendatarioVO.getDireccion().getCodigoLocalidad().length()>0){
					}
					domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
					domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
					domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
					domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));	
					arrendatario.setDomicilio(domicilio);
				}
				
				//Parte transporte
				if(arrendatarioVO.getPartesTransporte()!=null && arrendatarioVO.getPartesTransporte().size()>0){
					for(ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()){
						com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
						parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC30(parteVO));
						arrendatario.getPartesTransporte().add(parte);
					}
				}
				cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
			}			
		}
		
		//Remolque opcional
		if(complemento.getRemolques()!=null && complemento.getRemolques().size()>0){
			// Trailer subtypes are mapped through the 3.0 CSubTipoRem.
			cartaPorte.getMercancias().getAutotransporte().setRemolques(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte.Remolques());
			for(RemolqueTO remolqueTO : complemento.getRemolques()){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
				remolque.setPlaca(remolqueTO.getPlaca());
				remolque.setSubTipoRem(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));
				cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
			}
		}

		// Each good uses the cartaporte30 MercanciaVO and carries the health and chemical fields
		// added in 3.0.
		if(complemento.getMercancias()!=null && complemento.getMercancias().size()>0){
			
			for(com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO mercanciaVO : complemento.getMercancias()){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia mercancia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia();
				mercancia.setCantidad(mercanciaVO.getCantidad());
				mercancia.setDescripcion(mercanciaVO.getDescripcion());
				mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
				mercancia.setUnidad(mercanciaVO.getUnidad());
				mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
				mercancia.setBienesTransp(mercanciaVO.getBienesTransp());

				// TipoMateria is set here and again further down when non-blank; for TM_05
				// DescripcionMateria is set here even if blank, and the later check overwrites it
				// only with non-blank text.
				if(mercanciaVO.getTipoMateria()!=null && !mercanciaVO.getTipoMateria().isEmpty()){
					mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
					// The key is resolved with TipoMateria.fromClaveToTipoMateria, so it must be a
					// known key.
					if(TipoMateria.fromClaveToTipoMateria(mercanciaVO.getTipoMateria()).equals(TipoMateria.TM_05)){
							mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
					}
				}
				if(mercanciaVO.getMaterialPeligroso()!=null && !mercanciaVO.getMaterialPeligroso().isEmpty()){
					// Con AMBOS se conserva el valor tal cual; en otro caso solo si no es "NO"
					if(TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)){
						mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
					} else {
						if(!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")){
							mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
						}
					}
				}
				// Each of the following optional values is copied only when non-null and non-blank
				// after trimming.
				if(mercanciaVO.getCveMaterialPeligroso()!=null && !mercanciaVO.getCveMaterialPeligroso().trim().isEmpty()){
					mercancia.setCveMaterialPeligroso(mercanciaVO.getCveMaterialPeligroso());
				}
				if(mercanciaVO.getEmbalaje()!=null && !mercanciaVO.getEmbalaje().trim().isEmpty()){
					mercancia.setEmbalaje(mercanciaVO.getEmbalaje());
				}
				if(mercanciaVO.getDescripEmbalaje()!=null && !mercanciaVO.getDescripEmbalaje().trim().isEmpty()){
					mercancia.setDescripEmbalaje(mercanciaVO.getDescripEmbalaje());
				}
				if(mercanciaVO.getUuidComercioExt()!=null && !mercanciaVO.getUuidComercioExt().trim().isEmpty()){
					mercancia.setUUIDComercioExt(mercanciaVO.getUuidComercioExt());
				}

				if(mercanciaVO.getFraccionArancelaria()!=null && !mercanciaVO.getFraccionArancelaria().trim().isEmpty()){
					mercancia.setFraccionArancelaria(mercanciaVO.getFraccionArancelaria());
				}				
				if(mercanciaVO.getTipoMateria()!=null && !mercanciaVO.getTipoMateria().trim().isEmpty()){
					mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
				}
				if(mercanciaVO.getDescripcionMateria()!=null && !mercanciaVO.getDescripcionMateria().trim().isEmpty()){
					mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
				}
				if(mercanciaVO.getSectorCofepris()!=null && !mercanciaVO.getSectorCofepris().trim().isEmpty()){
					mercancia.setSectorCOFEPRIS(mercanciaVO.getSectorCofepris());
				}
				if(mercanciaVO.getIngredienteActivo()!=null && !mercanciaVO.getIngredienteActivo().trim().isEmpty()){
					mercancia.setNombreIngredienteActivo(mercanciaVO.getIngredienteActivo());
				}
				if(mercanciaVO.getQuimico()!=null && !mercanciaVO.getQuimico().trim().isEmpty()){
					mercancia.setNomQuimico(mercanciaVO.getQuimico());
				}
				if(mercanciaVO.getDenominacionGenerica()!=null && !mercanciaVO.getDenominacionGenerica().trim().isEmpty()){
					mercancia.setDenominacionGenericaProd(mercanciaVO.getDenominacionGenerica());
				}
				if(mercanciaVO.getDenominacionDistintiva()!=null && !mercanciaVO.getDenominacionDistintiva().trim().isEmpty()){
					mercancia.setDenominacionDistintivaProd(mercanciaVO.getDenominacionDistintiva());
				}
				// Expiry date is formatted with FECHA_XML_CFDITER and parsed as an XML date.
				if(mercanciaVO.getFechaCaducidad()!=null){
					mercancia.setFechaCaducidad(DatatypeFactory.newInstance().newXMLGregorianCalendar(mercanciaVO.getFechaCaducidad().format(DateUtils.FECHA_XML_CFDITER)));
				}
				if(mercanciaVO.getLoteMedicamento()!=null && !mercanciaVO.getLoteMedicamento().trim().isEmpty()){
					mercancia.setLoteMedicamento(mercanciaVO.getLoteMedicamento());
				}
				if(mercanciaVO.getFormaFarmaceutica()!=null && !mercanciaVO.getFormaFarmaceutica().trim().isEmpty()){
					mercancia.setFormaFarmaceutica(mercanciaVO.getFormaFarmaceutica());
				}
				if(mercanciaVO.getCondicionesEspeciales()!=null && !mercanciaVO.getCondicionesEspeciales().trim().isEmpty()){
					mercancia.setCondicionesEspTransp(mercanciaVO.getCondicionesEspeciales());
				}
				if(mercanciaVO.getRegistroSanitario()!=null && !mercanciaVO.getRegistroSanitario().trim().isEmpty()){
					mercancia.setRegistroSanitarioFolioAutorizacion(mercanciaVO.getRegistroSanitario());
				}
				if(mercanciaVO.getPermisoImportacion()!=null && !mercanciaVO.getPermisoImportacion().trim().isEmpty()){
					mercancia.setPermisoImportacion(mercanciaVO.getPermisoImportacion());
				}
				if(mercanciaVO.getFolioVucem()!=null && !mercanciaVO.getFolioVucem().trim().isEmpty()){
					mercancia.setFolioImpoVUCEM(mercanciaVO.getFolioVucem());
				}
				if(mercanciaVO.getNumCas()!=null && !mercanciaVO.getNumCas().trim().isEmpty()){
					mercancia.setNumCAS(mercanciaVO.getNumCas());
				}
				if(mercanciaVO.getRazonSocialImportador()!=null && !mercanciaVO.getRazonSocialImportador().trim().isEmpty()){
					mercancia.setRazonSocialEmpImp(mercanciaVO.getRazonSocialImportador());
				}
				if(mercanciaVO.getNumRegSanPagCofepris()!=null && !mercanciaVO.getNumRegSanPagCofepris().trim().isEmpty()){
					mercancia.setNumRegSanPlagCOFEPRIS(mercanciaVO.getNumRegSanPagCofepris());
				}
				if(mercanciaVO.getDatosFabricante()!=null && !mercanciaVO.getDatosFabricante().trim().isEmpty()){
					mercancia.setDatosFabricante(mercanciaVO.getDatosFabricante());
				}
				if(mercanciaVO.getDatosFormulador()!=null && !mercanciaVO.getDatosFormulador().trim().isEmpty()){
					mercancia.setDatosFormulador(mercanciaVO.getDatosFormulador());
				}
				if(mercanciaVO.getDatosMaquilador()!=null && !mercanciaVO.getDatosMaquilador().trim().isEmpty()){
					mercancia.setDatosMaquilador(mercanciaVO.getDatosMaquilador());
				}
				if(mercanciaVO.getUsoAutorizado()!=null && !mercanciaVO.getUsoAutorizado().trim().isEmpty()){
					mercancia.setUsoAutorizado(mercanciaVO.getUsoAutorizado());
				}
				
				//CantidadTransportaT
				if(mercanciaVO.getCantidadTransporta()!=null && mercanciaVO.getCantidadTransporta().size()>0){
					for(CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()){
						com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.CantidadTransporta();
						cantidad.setCantidad(cantidadT.getCantidad());
						cantidad.setIDOrigen(cantidadT.getIdOrigen());
						cantidad.setIDDestino(cantidadT.getIdDestino());
						mercancia.getCantidadTransporta().add(cantidad);
					}
				}
				
				//DocumentacionAduaneraT opcional
				if(mercanciaVO.getDocumentacionAduanas()!=null && mercanciaVO.getDocumentacionAduanas().size()>0){
					// Customs documents copy identifier, pedimento and importer RFC only when
					// non-empty, and always set the document type.
					for(DocumentacionAduaneraVO docto : mercanciaVO.getDocumentacionAduanas()){
						com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera documentacionAduanera = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera();
						if(docto.getIdentDocAduanero()!=null && !docto.getIdentDocAduanero().isEmpty()){
							documentacionAduanera.setIdentDocAduanero(docto.getIdentDocAduanero());
						}
						if(docto.getNumPedimento()!=null && !docto.getNumPedimento().isEmpty()){
							documentacionAduanera.setNumPedimento(docto.getNumPedimento());
						}
						if(docto.getRfcImpo()!=null && !docto.getRfcImpo().isEmpty()){
							documentacionAduanera.setRFCImpo(docto.getRfcImpo());
						}
						// TipoDocumento is written even when null.
						documentacionAduanera.setTipoDocumento(docto.getTipoDocumento());
						mercancia.getDocumentacionAduanera().add(documentacionAduanera);
					}
				}
				//GuiasIdentificacionT opcional	
				if(mercanciaVO.getGuiasIdentificacion()!=null && mercanciaVO.getGuiasIdentificacion().size()>0){
					for(GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()){
						com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
						guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
						guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
						guia.setPesoGuiaIdentificacion(guiaVO.getPeso());
						mercancia.getGuiasIdentificacion().add(guia);
					}
				}
				cartaPorte.getMercancias().getMercancia().add(mercancia);
			}
		}	
		
		//UbicacionT opcional
		if(complemento.getUbicaciones()!=null && complemento.getUbicaciones().size()>0){
			// Locations follow the 2.0 rules, except that state also falls back to its name.
			cartaPorte.setUbicaciones(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones());
			for(UbicacionVO ubicacionVO : complemento.getUbicaciones()){
				com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion.Domicilio();
				if(ubicacionVO.getCalle()!=null && ubicacionVO.getCalle().length()>0){
					domicilio.setCalle(ubicacionVO.getCalle());
					domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
					domicilio.setNumeroInterior(ubicacionVO.getNumInterior());
					
					if(ubicacionVO.getCodigoColonia()!=null && ubicacionVO.getCodigoColonia().length()>0){
						domicilio.setColonia(ubicacionVO.getCodigoColonia());
					} else {
						domicilio.setColonia(ubicacionVO.getColonia());
					}
					
					if((ubicacionVO.getCodigoLocalidad()!=null && ubicacionVO.getCodigoLocalidad().length()>0) || (ubicacionVO.getLocalidad()==null || ubicacionVO.getLocalidad().length()>0) ){
					}
					domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
					// State prefers its code over its name.
					if(ubicacionVO.getEstado().getCodigo()!=null && ubicacionVO.getEstado().getCodigo().length()>0){
						domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
					} else {
						domicilio.setEstado(ubicacionVO.getEstado().getestado());
					}
					if(ubicacionVO.getMunicipio().getCodigo()!=null && ubicacionVO.getMunicipio().getCodigo().length()>0){
						domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
					} else {
						domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
					}
										
					domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
				}
				//Ubicacion opcional
				if(ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)){
					// Origins have no distance; destinations get DistanciaRecorrida when non-null.
					com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion origen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion();
					origen.setTipoUbicacion("Origen");
						
					origen.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
						
					origen.setIDUbicacion(ubicacionVO.getCodigo());	
					origen.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
					origen.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());

					if(ubicacionVO.getNumRegIdTrib()!=null && ubicacionVO.getNumRegIdTrib().length()>0){
						origen.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
					}
					if(ubicacionVO.getResidenciaFiscal()!=null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())){
						origen.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
					}
					
					if(ubicacionVO.getCalle()!=null && ubicacionVO.getCalle().length()>0){
						origen.setDomicilio(domicilio);
					}
					
					cartaPorte.getUbicaciones().getUbicacion().add(origen);
				} else {
					com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion destino = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CartaPorte.Ubicaciones.Ubicacion();
					destino.setTipoUbicacion("Destino");
						
					destino.setIDUbicacion(ubicacionVO.getCodigo());
					destino.setFechaHoraSalidaLlegada(DatatypeFactory.newInstance().newXMLGregorianCalendar(DateUtils.FECHA_XML_CFDITER.format(ubicacionVO.getFechaHora())));
					destino.setRFCRemitenteDestinatario(ubicacionVO.getRfc());
					destino.setNombreRemitenteDestinatario(ubicacionVO.getRazonSocial());

					if(ubicacionVO.getNumRegIdTrib()!=null && ubicacionVO.getNumRegIdTrib().length()>0){
						destino.setNumRegIdTrib(ubicacionVO.getNumRegIdTrib());
					}
					if(ubicacionVO.getResidenciaFiscal()!=null && !ubicacionVO.getResidenciaFiscal().toUpperCase().equals(CPais.MEX.value())){
						destino.setResidenciaFiscal(CPais.fromValue(ubicacionVO.getResidenciaFiscal()));
					}					
					
					if(ubicacionVO.getCalle()!=null && ubicacionVO.getCalle().length()>0){
						destino.setDomicilio(domicilio);
					}
					if(ubicacionVO.getDistanciaRecorrida()!=null){
						destino.setDistanciaRecorrida(ubicacionVO.getDistanciaRecorrida());
					}
					cartaPorte.getUbicaciones().getUbicacion().add(destino);
				}
			}
		}		
					
		return cartaPorte;
	}

    /**
     * Builds carta porte 3.1 like 3.0, except that IdCCP comes from the value object, customs
     * regimes become a list, and transport parts use the C31 mapping.
     */
    private com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte convertComplementoCartaPorte31(String rfcEmisor, String rfcReceptor, CartaPorte31ComplementoVO complemento) throws DatatypeConfigurationException {
        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte cartaPorte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte();
        cartaPorte.setVersion(complemento.getVersion());
        cartaPorte.setTranspInternac(complemento.getTranspInternac());
        cartaPorte.setViaEntradaSalida(complemento.getViaEntradaSalida());
        cartaPorte.setTotalDistRec(complemento.getTotalDistRec());
        cartaPorte.setEntradaSalidaMerc(complemento.getEntradaSalidaMerc());
        // IdCCP is copied as supplied instead of being generated.
        cartaPorte.setIdCCP(complemento
                                    .getIdccp());
        if (complemento.getPaisOrigenDestino() != null)
            cartaPorte.setPaisOrigenDestino(CPais.fromValue(complemento.getPaisOrigenDestino().getCodigo()));


        //DATOS PRESENTADOS PARA CARTAPORTE 3.1
        if (complemento.getRegimenAduanero() != null || (complemento.getRegimenesAduanero() != null && complemento.getRegimenesAduanero().size() > 0)) {
            // RegimenesAduaneros is created when either the single regime or the list is present;
            // the single regime comes first, then the list entries, without removing duplicates.
            cartaPorte.setRegimenesAduaneros(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros());
            if (complemento.getRegimenAduanero() != null) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP regimen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP();
                regimen.setRegimenAduanero(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CRegimenAduanero.fromValue(complemento.getRegimenAduanero()));
                cartaPorte.getRegimenesAduaneros().getRegimenAduaneroCCP()
                          .add(regimen);
            }
            if (complemento.getRegimenesAduanero() != null && complemento.getRegimenesAduanero().size() > 0) {
                for (String regimenA : complemento.getRegimenesAduanero()) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP regimen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP();
                    regimen.setRegimenAduanero(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CRegimenAduanero.fromValue(regimenA));
                    cartaPorte.getRegimenesAduaneros().getRegimenAduaneroCCP()
                              .add(regimen);
                }
            }
        }
        //MERCANCIAS
        cartaPorte.setMercancias(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias());
        // Goods header: total count, gross weight and optional reverse logistics.
        cartaPorte.getMercancias().setNumTotalMercancias(complemento.getNumTotalMercancias());
        cartaPorte.getMercancias().setPesoBrutoTotal(complemento.getPesoBrutoMercancias());
        // Reverse logistics uses the same case-insensitive "Sí" rule as 3.0.
        if (complemento.isLogisticaInversaRecoleccionDevolucion() != null && complemento.isLogisticaInversaRecoleccionDevolucion().equalsIgnoreCase("Sí")) {
            cartaPorte.getMercancias().setLogisticaInversaRecoleccionDevolucion("Sí");
        }
        cartaPorte.getMercancias().setUnidadPeso("KGM");
        cartaPorte.getMercancias().setAutotransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte());
        // Truck data is filled for a positive id with 3.1 catalogue enums.
        if (complemento.getCamion() != null && complemento.getCamion().getId() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setPermSCT(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CTipoPermiso.fromValue(complemento.getCamion().getPermSCT()));
            cartaPorte.getMercancias().getAutotransporte().setNumPermisoSCT(complemento.getCamion().getNumPermisoSCT());
            cartaPorte.getMercancias().getAutotransporte().setSeguros(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Seguros());
            if (complemento.getCamion().getNumPolizaSeguro() != null && !complemento.getCamion().getNumPolizaSeguro().isEmpty()) {
            }
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraRespCivil(complemento.getCamion().getNombreAseg());
            cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaRespCivil(complemento.getCamion().getNumPolizaSeguro());
            if (complemento.getMercancias().stream()
                          .anyMatch(m -> m.getMaterialPeligroso() != null && !m.getMaterialPeligroso().isEmpty() && !m.getMaterialPeligroso().toUpperCase().equals("NO"))) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraMedAmbiente(complemento.getCamion().getNombreAsegMA());
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaMedAmbiente(complemento.getCamion().getNumPolizaSeguroMA());
            }
            if (complemento.getCamion().getNumPolizaSeguroC() != null && !complemento.getCamion().getNumPolizaSeguroC().isEmpty()) {
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setAseguraCarga(complemento.getCamion().getNombreAsegC());
                cartaPorte.getMercancias().getAutotransporte().getSeguros().setPolizaCarga(complemento.getCamion().getNumPolizaSeguroC());
            }
            cartaPorte.getMercancias().getAutotransporte().setIdentificacionVehicular(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setConfigVehicular(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CConfigAutotransporte.fromValue(complemento.getCamion().getConfigVehicular().value()));
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setAnioModeloVM(complemento.getCamion().getAnioModeloVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPlacaVM(complemento.getCamion().getPlacaVM());
            cartaPorte.getMercancias().getAutotransporte().getIdentificacionVehicular().setPesoBrutoVehicular(complemento.getCamion().getPesoBrutoVehicular());
        }
        //FIGURATRANSPORTE
        if (complemento.getOperador() != null && complemento.getOperador().getIdOperador() > 0) {
            // FiguraTransporte is created only in the operator branch here too.
            cartaPorte.setFiguraTransporte(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte());
            com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura operador = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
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
            if (complemento.getOperador().getDireccion() != null && complemento.getOperador().getDireccion().getCalle() != null && complemento.getOperador().getDireccion().getCalle().length() > 0) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                domicilio.setCalle(complemento.getOperador().getDireccion().getCalle());
                domicilio.setNumeroExterior(complemento.getOperador().getDireccion().getNumExterior());
                domicilio.setNumeroInterior(complemento.getOperador().getDireccion().getNumInterior());
                if (complemento.getOperador().getDireccion().getCodigoColonia() != null && complemento.getOperador().getDireccion().getCodigoColonia().length() > 0) {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getCodigoColonia());
                } else {
                    domicilio.setColonia(complemento.getOperador().getDireccion().getColonia());
                }
                if (complemento.getOperador().getDireccion().getLocalidad() != null && complemento.getOperador().getDireccion().getLocalidad().length() > 0 && complemento.getOperador().getDireccion().getCodigoLocalidad() != null && complemento.getOperador().getDireccion().getCodigoLocalidad().length() > 0) {
                }
                domicilio.setCodigoPostal(complemento.getOperador().getDireccion().getCodigoPostal());
                domicilio.setMunicipio(complemento.getOperador().getDireccion().getMunicipio().getCodigo());
                domicilio.setEstado(complemento.getOperador().getDireccion().getEstado().getCodigo());
                domicilio.setPais(CPais.fromValue(complemento.getOperador().getDireccion().getPais().getCodigo()));
                operador.setDomicilio(domicilio);
            }
            cartaPorte.getFiguraTransporte().getTiposFigura().add(operador);
        }
        if (complemento.getPropietarios() != null && complemento.getPropietarios().size() > 0) {
            for (OperadorTO propietarioVO : complemento.getPropietarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura propietario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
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
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(propietarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(propietarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(propietarioVO.getDireccion().getNumInterior());
                    if (propietarioVO.getDireccion().getCodigoColonia() != null && propietarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(propietarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(propietarioVO.getDireccion().getColonia());
                    }
                    if (propietarioVO.getDireccion().getLocalidad() != null && propietarioVO.getDireccion().getLocalidad().length() > 0 && propietarioVO.getDireccion().getCodigoLocalidad() != null && propietarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    domicilio.setCodigoPostal(propietarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(propietarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(propietarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(propietarioVO.getDireccion().getPais().getCodigo()));
                    propietario.setDomicilio(domicilio);
                }
                if (propietarioVO.getPartesTransporte() != null && propietarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : propietarioVO.getPartesTransporte()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        // Owner and lessee parts use fromEnumToCParteTransporteC31.
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC31(parteVO));
                        propietario.getPartesTransporte().add(parte);
                    }
                }
                cartaPorte.getFiguraTransporte().getTiposFigura().add(propietario);
            }
        }
        if (complemento.getArrendatarios() != null && complemento.getArrendatarios().size() > 0) {
            for (OperadorTO arrendatarioVO : complemento.getArrendatarios()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura arrendatario = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura();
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
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
                    domicilio.setCalle(arrendatarioVO.getDireccion().getCalle());
                    domicilio.setNumeroExterior(arrendatarioVO.getDireccion().getNumExterior());
                    domicilio.setNumeroInterior(arrendatarioVO.getDireccion().getNumInterior());
                    if (arrendatarioVO.getDireccion().getCodigoColonia() != null && arrendatarioVO.getDireccion().getCodigoColonia().length() > 0) {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getCodigoColonia());
                    } else {
                        domicilio.setColonia(arrendatarioVO.getDireccion().getColonia());
                    }
                    if (arrendatarioVO.getDireccion().getLocalidad() != null && arrendatarioVO.getDireccion().getLocalidad().length() > 0 && arrendatarioVO.getDireccion().getCodigoLocalidad() != null && arrendatarioVO.getDireccion().getCodigoLocalidad().length() > 0) {
                    }
                    domicilio.setCodigoPostal(arrendatarioVO.getDireccion().getCodigoPostal());
                    domicilio.setMunicipio(arrendatarioVO.getDireccion().getMunicipio().getCodigo());
                    domicilio.setEstado(arrendatarioVO.getDireccion().getEstado().getCodigo());
                    domicilio.setPais(CPais.fromValue(arrendatarioVO.getDireccion().getPais().getCodigo()));
                    arrendatario.setDomicilio(domicilio);
                }
                if (arrendatarioVO.getPartesTransporte() != null && arrendatarioVO.getPartesTransporte().size() > 0) {
                    for (ParteTransporte parteVO : arrendatarioVO.getPartesTransporte()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte parte = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
                        parte.setParteTransporte(ParteTransporte.fromEnumToCParteTransporteC31(parteVO));
                        arrendatario.getPartesTransporte().add(parte);
                    }
                }
                cartaPorte.getFiguraTransporte().getTiposFigura().add(arrendatario);
            }
        }
        if (complemento.getRemolques() != null && complemento.getRemolques().size() > 0) {
            cartaPorte.getMercancias().getAutotransporte().setRemolques(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques());
            for (RemolqueTO remolqueTO : complemento.getRemolques()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque remolque = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
                remolque.setPlaca(remolqueTO.getPlaca());
                remolque.setSubTipoRem(com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CSubTipoRem.fromValue(remolqueTO.getSubTipoRem().value()));
                cartaPorte.getMercancias().getAutotransporte().getRemolques().getRemolque().add(remolque);
            }
        }
        if (complemento.getMercancias() != null && complemento.getMercancias().size() > 0) {
            // Goods reuse the cartaporte30 MercanciaVO type but fill 3.1 generated classes.
            for (com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO mercanciaVO : complemento.getMercancias()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia mercancia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia();
                mercancia.setCantidad(mercanciaVO.getCantidad());
                mercancia.setDescripcion(mercanciaVO.getDescripcion());
                mercancia.setPesoEnKg(mercanciaVO.getPesoEnKg());
                mercancia.setUnidad(mercanciaVO.getUnidad());
                mercancia.setClaveUnidad(mercanciaVO.getClaveUnidad());
                mercancia.setBienesTransp(mercanciaVO.getBienesTransp());
                // Same TipoMateria and DescripcionMateria handling as 3.0.
                if (mercanciaVO.getTipoMateria() != null && !mercanciaVO.getTipoMateria().isEmpty()) {
                    mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
                    if (TipoMateria.fromClaveToTipoMateria(mercanciaVO.getTipoMateria()).equals(TipoMateria.TM_05)) {
                        mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
                    }
                }
                // Same hazardous-material rule: AMBOS copies any text, other types drop "NO".
                if (mercanciaVO.getMaterialPeligroso() != null && !mercanciaVO.getMaterialPeligroso().isEmpty()) {
                    if (TipoMaterialPeligroso.getById(mercanciaVO.getIdTipoBienesTransp()).equals(TipoMaterialPeligroso.AMBOS)) {
                        mercancia.setMaterialPeligroso(mercanciaVO.getMaterialPeligroso());
                    } else if (!mercanciaVO.getMaterialPeligroso().toUpperCase().equals("NO")) {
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
                if (mercanciaVO.getTipoMateria() != null && !mercanciaVO.getTipoMateria().trim().isEmpty()) {
                    mercancia.setTipoMateria(mercanciaVO.getTipoMateria());
                }
                if (mercanciaVO.getDescripcionMateria() != null && !mercanciaVO.getDescripcionMateria().trim().isEmpty()) {
                    mercancia.setDescripcionMateria(mercanciaVO.getDescripcionMateria());
                }
                if (mercanciaVO.getSectorCofepris() != null && !mercanciaVO.getSectorCofepris().trim().isEmpty()) {
                    mercancia.setSectorCOFEPRIS(mercanciaVO.getSectorCofepris());
                }
                if (mercanciaVO.getIngredienteActivo() != null && !mercanciaVO.getIngredienteActivo().trim().isEmpty()) {
                    mercancia.setNombreIngredienteActivo(mercanciaVO.getIngredienteActivo());
                }
                if (mercanciaVO.getQuimico() != null && !mercanciaVO.getQuimico().trim().isEmpty()) {
                    mercancia.setNomQuimico(mercanciaVO.getQuimico());
                }
                if (mercanciaVO.getDenominacionGenerica() != null && !mercanciaVO.getDenominacionGenerica().trim().isEmpty()) {
                    mercancia.setDenominacionGenericaProd(mercanciaVO.getDenominacionGenerica());
                }
                if (mercanciaVO.getDenominacionDistintiva() != null && !mercanciaVO.getDenominacionDistintiva().trim().isEmpty()) {
                    mercancia.setDenominacionDistintivaProd(mercanciaVO.getDenominacionDistintiva());
                }
                // Expiry date round trip through FECHA_XML_CFDITER.
                if (mercanciaVO.getFechaCaducidad() != null) {
                    mercancia.setFechaCaducidad(DatatypeFactory.newInstance().newXMLGregorianCalendar(mercanciaVO.getFechaCaducidad().format(DateUtils.FECHA_XML_CFDITER)));
                }
                if (mercanciaVO.getLoteMedicamento() != null && !mercanciaVO.getLoteMedicamento().trim().isEmpty()) {
                    mercancia.setLoteMedicamento(mercanciaVO.getLoteMedicamento());
                }
                if (mercanciaVO.getFormaFarmaceutica() != null && !mercanciaVO.getFormaFarmaceutica().trim().isEmpty()) {
                    mercancia.setFormaFarmaceutica(mercanciaVO.getFormaFarmaceutica());
                }
                if (mercanciaVO.getCondicionesEspeciales() != null && !mercanciaVO.getCondicionesEspeciales().trim().isEmpty()) {
                    mercancia.setCondicionesEspTransp(mercanciaVO.getCondicionesEspeciales());
                }
                if (mercanciaVO.getRegistroSanitario() != null && !mercanciaVO.getRegistroSanitario().trim().isEmpty()) {
                    mercancia.setRegistroSanitarioFolioAutorizacion(mercanciaVO.getRegistroSanitario());
                }
                if (mercanciaVO.getPermisoImportacion() != null && !mercanciaVO.getPermisoImportacion().trim().isEmpty()) {
                    mercancia.setPermisoImportacion(mercanciaVO.getPermisoImportacion());
                }
                if (mercanciaVO.getFolioVucem() != null && !mercanciaVO.getFolioVucem().trim().isEmpty()) {
                    mercancia.setFolioImpoVUCEM(mercanciaVO.getFolioVucem());
                }
                if (mercanciaVO.getNumCas() != null && !mercanciaVO.getNumCas().trim().isEmpty()) {
                    mercancia.setNumCAS(mercanciaVO.getNumCas());
                }
                if (mercanciaVO.getRazonSocialImportador() != null && !mercanciaVO.getRazonSocialImportador().trim().isEmpty()) {
                    mercancia.setRazonSocialEmpImp(mercanciaVO.getRazonSocialImportador());
                }
                if (mercanciaVO.getNumRegSanPagCofepris() != null && !mercanciaVO.getNumRegSanPagCofepris().trim().isEmpty()) {
                    mercancia.setNumRegSanPlagCOFEPRIS(mercanciaVO.getNumRegSanPagCofepris());
                }
                if (mercanciaVO.getDatosFabricante() != null && !mercanciaVO.getDatosFabricante().trim().isEmpty()) {
                    mercancia.setDatosFabricante(mercanciaVO.getDatosFabricante());
                }
                if (mercanciaVO.getDatosFormulador() != null && !mercanciaVO.getDatosFormulador().trim().isEmpty()) {
                    mercancia.setDatosFormulador(mercanciaVO.getDatosFormulador());
                }
                if (mercanciaVO.getDatosMaquilador() != null && !mercanciaVO.getDatosMaquilador().trim().isEmpty()) {
                    mercancia.setDatosMaquilador(mercanciaVO.getDatosMaquilador());
                }
                if (mercanciaVO.getUsoAutorizado() != null && !mercanciaVO.getUsoAutorizado().trim().isEmpty()) {
                    mercancia.setUsoAutorizado(mercanciaVO.getUsoAutorizado());
                }
                if (mercanciaVO.getCantidadTransporta() != null && mercanciaVO.getCantidadTransporta().size() > 0) {
                    for (CantidadTransportaVO cantidadT : mercanciaVO.getCantidadTransporta()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.CantidadTransporta cantidad = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.CantidadTransporta();
                        cantidad.setCantidad(cantidadT.getCantidad());
                        cantidad.setIDOrigen(cantidadT.getIdOrigen());
                        cantidad.setIDDestino(cantidadT.getIdDestino());
                        mercancia.getCantidadTransporta().add(cantidad);
                    }
                }
                // Customs documents map as in 3.0, with TipoDocumento always copied.
                if (mercanciaVO.getDocumentacionAduanas() != null && mercanciaVO.getDocumentacionAduanas().size() > 0) {
                    for (DocumentacionAduaneraVO docto : mercanciaVO.getDocumentacionAduanas()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera documentacionAduanera = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.DocumentacionAduanera();
                        if (docto.getIdentDocAduanero() != null && !docto.getIdentDocAduanero().isEmpty()) {
                            documentacionAduanera.setIdentDocAduanero(docto.getIdentDocAduanero());
                        }
                        if (docto.getNumPedimento() != null && !docto.getNumPedimento().isEmpty()) {
                            documentacionAduanera.setNumPedimento(docto.getNumPedimento());
                        }
                        if (docto.getRfcImpo() != null && !docto.getRfcImpo().isEmpty()) {
                            documentacionAduanera.setRFCImpo(docto.getRfcImpo());
                        }
                        documentacionAduanera.setTipoDocumento(docto.getTipoDocumento());
                        mercancia.getDocumentacionAduanera().add(documentacionAduanera);
                    }
                }
                if (mercanciaVO.getGuiasIdentificacion() != null && mercanciaVO.getGuiasIdentificacion().size() > 0) {
                    for (GuiaVO guiaVO : mercanciaVO.getGuiasIdentificacion()) {
                        com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion guia = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
                        guia.setDescripGuiaIdentificacion(guiaVO.getDescripcion());
                        guia.setNumeroGuiaIdentificacion(guiaVO.getNumeroGuia());
                        guia.setPesoGuiaIdentificacion(guiaVO.getPeso());
                        mercancia.getGuiasIdentificacion().add(guia);
                    }
                }
                cartaPorte.getMercancias().getMercancia().add(mercancia);
            }
        }
        //UBICACIONES
        if (complemento.getUbicaciones() != null && complemento.getUbicaciones().size() > 0) {
            // Locations map as in 3.0, with state and municipality codes falling back to names.
            cartaPorte.setUbicaciones(new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones());
            for (UbicacionVO ubicacionVO : complemento.getUbicaciones()) {
                com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion.Domicilio domicilio = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion.Domicilio();
                if (ubicacionVO.getCalle() != null && ubicacionVO.getCalle().length() > 0) {
                    domicilio.setCalle(ubicacionVO.getCalle());
                    domicilio.setNumeroExterior(ubicacionVO.getNumExterior());
                    domicilio.setNumeroInterior(ubicacionVO.getNumInterior());
                    if (ubicacionVO.getCodigoColonia() != null && ubicacionVO.getCodigoColonia().length() > 0) {
                        domicilio.setColonia(ubicacionVO.getCodigoColonia());
                    } else {
                        domicilio.setColonia(ubicacionVO.getColonia());
                    }
                    if ((ubicacionVO.getCodigoLocalidad() != null && ubicacionVO.getCodigoLocalidad().length() > 0) || ubicacionVO.getLocalidad() == null || ubicacionVO.getLocalidad().length() > 0) {
                    }
                    domicilio.setPais(CPais.fromValue(ubicacionVO.getPais().getCodigo()));
                    // State code is preferred, otherwise the name.
                    if (ubicacionVO.getEstado().getCodigo() != null && ubicacionVO.getEstado().getCodigo().length() > 0) {
                        domicilio.setEstado(ubicacionVO.getEstado().getCodigo());
                    } else {
                        domicilio.setEstado(ubicacionVO.getEstado().getestado());
                    }
                    if (ubicacionVO.getMunicipio().getCodigo() != null && ubicacionVO.getMunicipio().getCodigo().length() > 0) {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getCodigo());
                    } else {
                        domicilio.setMunicipio(ubicacionVO.getMunicipio().getmunicipio());
                    }
                    domicilio.setCodigoPostal(ubicacionVO.getCodigoPostal());
                }
                // Only DIRECCION_ORIGEN_CARGA yields "Origen"; everything else yields "Destino".
                if (ubicacionVO.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion origen = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion();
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
                    cartaPorte.getUbicaciones().getUbicacion()
                              .add(origen);
                } else {
                    com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion destino = new com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CartaPorte.Ubicaciones.Ubicacion();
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
                    cartaPorte.getUbicaciones().getUbicacion()
                              .add(destino);
                }
            }
        }
        return cartaPorte;
    }

    // Complemento de impuestos locales vacío, con totales en cero
    private ImpuestoLocalComplementoVO getImpuestoLocalHack() {
        // convertImpuestosLocales reads only the version of this object; its zero totals are never
        // copied.
        ImpuestoLocalComplementoVO vo = new ImpuestoLocalComplementoVO();
        vo.setVersion("1.0");
        vo.setTotalRetenciones(new BigDecimal("0.00"));
        vo.setTotalTraslados(new BigDecimal("0.00"));
        return vo;
    }

    /**
     * Builds the legends complement with the value object's version and one Leyenda per entry,
     * keeping input order.
     */
    private LeyendasFiscales convertLeyendasFiscalesComplemento(LeyendaFiscalComplementoVO complemento) {
        LeyendasFiscales leyendasFiscales = new LeyendasFiscales();
        leyendasFiscales.setVersion(complemento.getVersion());
        // The legend list must be non-null; each entry copies text, fiscal provision and norm as
        // given.
        leyendasFiscales.getLeyenda()
                        .addAll(complemento.getLeyenda()
                                           .stream()
                                           .map(leyendaFiscalVO -> {
                                               LeyendasFiscales.Leyenda leyenda = new LeyendasFiscales.Leyenda();
                                               leyenda.setTextoLeyenda(leyendaFiscalVO.getLeyenda());
                                               leyenda.setDisposicionFiscal(leyendaFiscalVO.getDisposicionFiscal());
                                               leyenda.setNorma(leyendaFiscalVO.getNorma());
                                               return leyenda;
                                           })
                                           .collect(Collectors.toList()));
        return leyendasFiscales;
    }

    /**
     * Empties all three extras lists together so their indices stay aligned.
     */
    private void limpiarExtras() {
        schemas.clear();
        contextos.clear();
        xsds.clear();
    }

    /**
     * Adds one entry to each list in the same call, so position i in all three lists always refers
     * to the same complement.
     */
    private void extrasComplemento(Complemento complemento) {
        schemas.add(complemento.getSchema());
        contextos.add(complemento.getJaxbContext());
        xsds.add(complemento.getXsd());
    }

    /**
     * Returns the live list, not a copy; it is emptied by the next convertir call.
     */
    public ArrayList<String> getSchemas() {
        return schemas;
    }

    /**
     * Live list of JAXB context strings, aligned with the schemas list.
     */
    public ArrayList<String> getContextos() {
        return contextos;
    }

    /**
     * Live list of XSD strings, aligned with the other two lists.
     */
    public ArrayList<String> getXsds() {
        return xsds;
    }
}
