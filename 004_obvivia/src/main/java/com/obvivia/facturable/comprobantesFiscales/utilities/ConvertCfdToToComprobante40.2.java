package com.obvivia.facturable.comprobantesFiscales.utilities;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion.Parcialesconstruccion;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.donataria.Donatarias;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales.ImpuestosLocales;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.INE;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TAmbito;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TClaveEntidad;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoComite;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine.TTipoProc;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos.Pagos;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.TInformacionAduanera;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado.VehiculoUsado;
import com.obvivia.facturable.comprobantes.cfdi.v33.conceptos.complemento.iedu.InstEducativas;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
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
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class ConvertCfdToToComprobante40 {
    private final GeneralUtils generalUtils = new GeneralUtils();

    private void agregaComplementos(Comprobante comprobante, CfdTO cfd, List<ComprobanteComplementoVO> complementos)
            throws DatatypeConfigurationException {
        if (!generalUtils.listIsEmpty(complementos)) {
            for (ComprobanteComplementoVO complemento : complementos) {
                /* Complemento Foreign Trade */
                if (Complemento.COMERCIO_EXTERIOR == complemento.getComplementoEnum()) {
                    final ComercioExterior11ComplementoVO vo = (ComercioExterior11ComplementoVO) complemento
                            .getComplemento();
                    ComercioExterior comercioExterior = convertComplementoComercioExterior(cfd, vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(comercioExterior);
                    extrasComplemento(Complemento.COMERCIO_EXTERIOR);
                }
                /* Complemento Foreign Trade 2.0 */
                else if (Complemento.COMERCIO_EXTERIOR_20 == complemento.getComplementoEnum()) {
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
                    final PagosComplementoVO vo = (PagosComplementoVO) complemento.getComplemento();
                    Pagos pagos = convertComplementoPagos(vo);
                    this.instanciarComplemento(comprobante);
                    comprobante.getComplemento().getAny().add(pagos);
                    extrasComplemento(Complemento.PAGO);
                }
                /* Complemento Payments 2.0 */
                else if (Complemento.PAGO_20 == complemento.getComplementoEnum()) {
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

    private ImpuestosLocales convertImpuestosLocales(ImpuestoLocalComplementoVO vo) {
        ImpuestosLocales impuestosLocales = null;
        ImpuestoLocalComplementoVO hack = getImpuestoLocalHack();
        if (vo != null && vo.getVersion() != null && !vo.getVersion().isEmpty()) {
            impuestosLocales = new ImpuestosLocales();
            impuestosLocales.setVersion(hack.getVersion());
            impuestosLocales.setTotaldeRetenciones(vo.getTotalRetenciones());
            impuestosLocales.setTotaldeTraslados(vo.getTotalTraslados());
            if (vo.getTraslados() != null) {
                for (ImpuestoConceptoDTO impuesto : vo.getTraslados()) {
                    ImpuestosLocales.TrasladosLocales traslados = new ImpuestosLocales.TrasladosLocales();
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

    private Comprobante.Addenda convertAddenda(List<String> addendasCfd) {
        Comprobante.Addenda addendas = null;
        if (addendasCfd != null && addendasCfd.size() > 0) {
            addendas = new Comprobante.Addenda();
            for (String addenda : addendasCfd)
                addendas.getAny().add(addenda);
        }
        return addendas;
    }

    private void instanciarComplemento(Comprobante comprobante) {
        if (comprobante.getComplemento() == null) {
            Comprobante.Complemento complemento = new Comprobante.Complemento();
            comprobante.setComplemento(complemento);
        }
    }

    private void instanciarComplementoConcepto(Comprobante.Conceptos.Concepto concepto) {
        if (concepto.getComplementoConcepto() == null) {
            Comprobante.Conceptos.Concepto.ComplementoConcepto complemento = new Comprobante.Conceptos.Concepto.ComplementoConcepto();
            concepto.setComplementoConcepto(complemento);
        }
    }

    private Donatarias convertComplementoDonataria(DonatariaComplementoVO donatariaComplemento)
            throws DatatypeConfigurationException {
        Donatarias donataria = new Donatarias();
        donataria.setVersion(donatariaComplemento.getVersion());
        donataria.setNoAutorizacion(donatariaComplemento.getNoAutorizacion());
        DateUtils dateUtils = new DateUtils();
        GregorianCalendar gCalendar = new GregorianCalendar();
        gCalendar.setTime(dateUtils
                .stringToDate(donatariaComplemento.getFechaAutorizacion().format(DateUtils.READABLE_FORMATTER)));

        XMLGregorianCalendar fechaAutorizacion = null;
        fechaAutorizacion = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
        donataria.setFechaAutorizacion(fechaAutorizacion);

        donataria.setLeyenda(donatariaComplemento.getLeyenda());
        return donataria;
    }

    private Parcialesconstruccion convertComplementoConstruccion(ConstruccionComplementoVO construccionComplemento) {
        Parcialesconstruccion parcialesConstruccion = new Parcialesconstruccion();
        parcialesConstruccion.setVersion(construccionComplemento.getVersion());
        parcialesConstruccion.setNumPerLicoAut(construccionComplemento.getNumPerLicoAut());

        Parcialesconstruccion.Inmueble inmueble = new Parcialesconstruccion.Inmueble();
        inmueble.setCalle(construccionComplemento.getCalle());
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
        inmueble.setMunicipio(construccionComplemento.getMunicipio());
        inmueble.setEstado(construccionComplemento.getEstado());
        inmueble.setCodigoPostal(construccionComplemento.getCodigoPostal());

        parcialesConstruccion.setInmueble(inmueble);

        return parcialesConstruccion;
    }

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
        for (InformacionAduaneraVehiculoUsadoComplementoVO informacionAduanera : vehiculoUsadoComplemento
                .getInformacionAduaneraLista()) {
            TInformacionAduanera tInformacionAduanera = new TInformacionAduanera();
            tInformacionAduanera.setNumero(informacionAduanera.getNumero());
            GregorianCalendar gCalendar = new GregorianCalendar();
            gCalendar.setTime(dateUtils.stringToDate(informacionAduanera.getFecha()));
            XMLGregorianCalendar fecha = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
            tInformacionAduanera.setFecha(fecha);
            if (informacionAduanera.getAduana() != null && !informacionAduanera.getAduana().isEmpty()) {
                tInformacionAduanera.setAduana(informacionAduanera.getAduana());
            }
            vehiculoUsado.getInformacionAduanera().add(tInformacionAduanera);
        }

        return vehiculoUsado;
    }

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

    private INE convertComplementoIne(INEComplementoVO ineComplementoVO) {
        INE ine = new INE();

        ine.setVersion(ineComplementoVO.getVersion());
        TipoProcesoINEComplemento tipoProceso = TipoProcesoINEComplemento
                .getTipoProceso(ineComplementoVO.getTipoProceso());
        TipoComiteINEComplemento tipoComite = null;
        if (ineComplementoVO.getTipoComite() != null && ineComplementoVO.getTipoComite().intValue() > 0)
            tipoComite = TipoComiteINEComplemento.getTipoComite(ineComplementoVO.getTipoComite());
        ine.setTipoProceso(TTipoProc.fromValue(tipoProceso.getNombre()));

        if (TipoProcesoINEComplemento.ORDINARIO == tipoProceso) {
            ine.setTipoComite(TTipoComite.fromValue(tipoComite.getNombre()));
            if (TipoComiteINEComplemento.EJECUTIVO_NACIONAL == tipoComite) {
                ine.setIdContabilidad(Integer.valueOf(ineComplementoVO.getIdContabilidad()));
            } else if (TipoComiteINEComplemento.EJECUTIVO_ESTATAL == tipoComite) {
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
            for (EntidadINEComplementoVO entidadVo : ineComplementoVO.getEntidadLista()) {
                INE.Entidad entidad = getEntidad(entidadVo, true);
                ine.getEntidad().add(entidad);
            }
        }

        return ine;
    }

    private INE.Entidad getEntidad(EntidadINEComplementoVO vo, Boolean incluirAmbito) {
        INE.Entidad entidad = new INE.Entidad();
        entidad.setClaveEntidad(TClaveEntidad.fromValue(vo.getClaveEntidad()));
        if (incluirAmbito) {
            entidad.setAmbito(TAmbito.fromValue(AmbitoINEComplemento.getTipoAmbito(vo.getAmbito().intValue()).getNombre()));
        }
        // Accounting ids come as a comma-separated list
        String[] contabilidades = vo.getContabilidad().getIdContabilidad().split(",");
        for (String idContabilidad : contabilidades) {
            INE.Entidad.Contabilidad contabilidad = new INE.Entidad.Contabilidad();
            contabilidad.setIdContabilidad(Integer.valueOf(idContabilidad));
            entidad.getContabilidad().add(contabilidad);
        }
        return entidad;
    }
}
