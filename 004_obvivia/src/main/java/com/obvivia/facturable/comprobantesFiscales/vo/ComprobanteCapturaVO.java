/*
 * Holds an invoice while it is being captured: header data, its line items (conceptos), fiscal
 * complements and a string map of extra properties, with totals kept in step with the lines. Two
 * static factories fill it from a ComprobanteDTO. build prices each line from the product
 * catalogue and the client's price list. buildHistorico rebuilds lines from the stored values and
 * reads complements saved as text in the map. Most methods that change the lines end in
 * recalcularTotalesBasePartidas; addPartidaSinProcesar, addPartidasSinPoliticas without the flag,
 * and setConceptos leave that call to the caller.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.CfdiRelacionado;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.InformacionGlobal;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ConstruccionComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.VehiculoUsadoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.CartaPorteComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte20.CartaPorte20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.CartaPorte30ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExterior20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal.LeyendaFiscalComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVenta;
import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ComprobanteCapturaDeserializer;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Fields such as subtotal, total, tipoCambio and the discount and tax sums are not declared in
 * this class; they come from IVenta and are overwritten by recalcularTotalesBasePartidas. JSON
 * input goes through ComprobanteCapturaDeserializer instead of default bean binding, so how any
 * new field is read from JSON depends on that deserializer.
 */
@JsonDeserialize(using = ComprobanteCapturaDeserializer.class)
public class ComprobanteCapturaVO extends IVenta implements Serializable, IVenta2, Totalizado {
	private static final long serialVersionUID = 1508807261561142853L;
    /**
     * A primitive int, so it defaults to 0. idComprobante below is an Integer that may stay null,
     * and getId maps that null to 0.
     */
    private int idDocumento;
	private Integer idComprobante;
	private TiposComprobante tipoComprobante;
	private Integer documentoPadre;
	private String serie;
	private String rfcEmisor;
	private String rfcReceptor;
	private Integer idUsuario;
	/**
	 * A primitive int where 0 means no client. Both factories set it only when the DTO carries an
	 * id greater than zero. aplicarPoliticas passes it to the policy engine.
	 */
	private int idCliente;
	private Integer idFolio;
	private Integer idVendedor;
	private Integer idVendedorCuenta;
	private String condicionesDePago;
	private SucursalTO sucursal;
	private MonedaTO moneda;
	private Integer idMetodoDePago;
	private Integer idFormaDePago;
	/**
	 * Both factories replace a null DTO discount with BigDecimal.ZERO; the constructor leaves this
	 * field null.
	 */
	private BigDecimal descuentoDocumento;
	private String motivodescuento;
	private String descripcion;
	private String observaciones;
	private EstatusDocumento estatus;
	/**
	 * The line items that every total is computed from. getConceptos and getPartidas hand out this
	 * same list, and the add methods append to it in place, so it must be mutable.
	 */
	private List<ConceptoCapturaVO> conceptos;
	private List<MercanciaTO> mercancias;
	private List<CompensacionVO> compensaciones;
	private List<ReferenciaDocumentoVO> referencias;
	private List<MetodoDePagoTO> metodosDePago;
	private Integer idRegimen;
	private String cuentaPago;
	/**
	 * Set to the code of TipoReceptor.CLIENTE only when a client id greater than zero is supplied;
	 * otherwise it stays null.
	 */
	private Integer tipoReceptor;
	private String codigoUso;
	private List<CfdiRelacionado> cfdiRelacionados;
	private DonatariaComplementoVO donatariaComplementoVO;
	private ConstruccionComplementoVO construccionComplementoVO;
	private VehiculoUsadoComplementoVO vehiculoUsadoComplementoVO;
	private ComercioExteriorComplementoVO comercioExteriorComplementoVO;
	private INEComplementoVO ineComplementoVO;
	private DividendoComplementoVO dividendoComplemento;
	private CartaPorteComplementoVO cartaPorteComplementoVO;
	private CartaPorte20ComplementoVO cartaPorte20ComplementoVO;
	private CartaPorte30ComplementoVO cartaPorte30ComplementoVO;
	private CartaPorte31ComplementoVO cartaPorte31ComplementoVO;
	/**
	 * buildHistorico fills this complement from infoExtra before it builds the lines, so that each
	 * line can be matched to one of its mercancias. getComplementos reports it as
	 * COMERCIO_EXTERIOR.
	 */
	private ComercioExterior11ComplementoVO comercioExterior;
	private ComercioExterior20ComplementoVO comercioExterior20;
	/**
	 * String-valued store behind many accessors (usuario, tipo de pago, orden de compra, several
	 * numeric ids and serialized complements): getters parse the text and setters write it. Those
	 * accessors call the map directly, so it must not be null; the constructor and both factories
	 * ensure this, while setInfoExtra accepts whatever it is given.
	 */
	private Map<InfoExtraDocumento, String> infoExtra;
	private InfoCartaPorteDTO infoCartaPorte ;
	/**
	 * Defaults: no commission, while a bank movement is generated unless a caller turns it off.
	 */
	private boolean generaComision = false;
	private boolean generaMovimientoBanco = true;
	
	private ReferenciaFacturacion relaciones;


	/**
	 * Only the branch, an empty infoExtra map, empty observations and an empty mutable line list
	 * are set here. Every other field, including descuentoDocumento and moneda, starts null until
	 * a factory or setter fills it.
	 */
	public ComprobanteCapturaVO(SucursalTO sucursal) {
		this.sucursal = sucursal;
		infoExtra = new HashMap<>();
		observaciones = "";
		conceptos = new ArrayList<>();
	}
	
	/**
	 * Builds a capture from a DTO using current catalogue data. It loads the branch, optionally
	 * the client with its price list, and a product per line for pricing. It then recomputes all
	 * totals before returning.
	 */
	public static ComprobanteCapturaVO build(ComprobanteDTO dto, DBSessionTO session) {
	    SucursalBLImp sbl = new SucursalBLImp();
	    SucursalTO suc = sbl.getById(dto.getIdSucursal(), session);
	    ClienteConListaPrecioVO cLP = null;
        ComprobanteCapturaVO vo = new ComprobanteCapturaVO(suc);
        // A null or non-positive client id leaves idCliente at 0, tipoReceptor null and cLP null,
        // so every product below is priced with list id 0.
        if (dto.getIdCliente() != null && dto.getIdCliente().compareTo(0) > 0) {
            vo.setIdCliente(dto.getIdCliente());
            vo.setTipoReceptor(TipoReceptor.CLIENTE.getTipo()); 
            ClienteBLImp cbl = new ClienteBLImp();
            cLP = cbl.getClienteConListaById(dto.getIdCliente(), session);
        }		
		vo.setIdComprobante(dto.getIdComprobante());
		vo.setIdDocumento(dto.getIdDocumento());
		vo.idFolio = dto.getIdFolio();
		vo.setSerie(dto.getSerie());
		vo.moneda = dto.getMoneda();
		// For any currency whose code differs from Mexican pesos, the DTO's rate is ignored and
		// the day's rate from TipoCambioUtil is used; for pesos the DTO rate is kept. This must
		// happen before the line loop, because each ConceptoBuilder receives vo.getTipoCambio().
		if(!Moneda.PESO_MEXICANO.getCodigo().equals(vo.getMoneda().getmoneda()))
			vo.setTipoCambio(TipoCambioUtil.tipoCambioDia( vo.moneda));
		else
			vo.setTipoCambio(dto.getTipoCambio());
		// TiposComprobante.fromInt decides what an unmatched integer id becomes.
		vo.setTipoComprobante(TiposComprobante.fromInt(dto.getIdTipoComprobante()));
		vo.idUsuario = dto.getIdUsuario();
		vo.idVendedor = dto.getIdVendedor();
		vo.idRegimen = dto.getIdRegimen();
		vo.setFecha(dto.getFecha());
		vo.idFormaDePago = dto.getIdFormaDePago();
		vo.idMetodoDePago = dto.getIdMetodoDePago();
		vo.descuentoDocumento = dto.getDescuentoDocumento();
		if(vo.descuentoDocumento == null)
			vo.descuentoDocumento = BigDecimal.ZERO;
		vo.motivodescuento = dto.getmotivodescuento();
		vo.descripcion = dto.getDescripcion();
		vo.estatus = dto.getEstatusDocumento();
		// A missing carta porte info is replaced by an empty InfoCartaPorteDTO, so later readers
		// of getInfoCartaPorte get an object rather than null.
		if(dto.getInfoCartaPorte() != null) {
		    vo.infoCartaPorte = dto.getInfoCartaPorte();
		}else {
		    vo.infoCartaPorte = new InfoCartaPorteDTO();
		}
		vo.setFolio( dto.getFolio());
		vo.setSerie( dto.getSerie());
		vo.observaciones = dto.getObservaciones();
		// Replaces the list made by the constructor, so the lines end up exactly the DTO's
		// conceptos, in order.
		vo.conceptos = new ArrayList<>();
		for(ConceptoDTO concepto : dto.getConceptos()) {
		    // Looks up one product per line in the branch's warehouse and takes the first result,
		    // so the lookup must return at least one product. The client's price list id is used
		    // only when a client was loaded and its list id is positive; otherwise 0 is passed.
		    ProductoVentaVO prod = new ProductoBLImp().getProductosVentaByIds(Collections.singletonList(concepto.getIdProducto()), suc.getIdAlmacen(), cLP != null && cLP.getListaPrecioId() > 0 ? cLP.getListaPrecioId() : 0, session).get(0);
		    // The builder receives the DTO line, the priced product, the currency and the exchange
		    // rate chosen above, so the line's amounts follow that rate.
		    vo.conceptos.add(new ConceptoCapturaVO.ConceptoBuilder(concepto, prod, vo.getMoneda(), vo.getTipoCambio()).build());
		}
		vo.mercancias = dto.getMercancias();
		// Swaps the constructor's empty map for the DTO's map, falling back to a new HashMap when
		// the DTO has none so that the infoExtra accessors keep working.
		vo.infoExtra = dto.getInfoExtra();
		if(vo.infoExtra == null )
		    vo.infoExtra = new HashMap<>();
        vo.referencias = dto.getReferencias();
        vo.metodosDePago = dto.getMetodosDePago();
        vo.codigoUso = dto.getCodigoUso();
		// The totals are computed only after all lines are in place; before this call subtotal,
		// taxes and discounts hold no values derived from the lines.
		vo.recalcularTotalesBasePartidas();
		return vo;
	}
	
	
    /**
     * Rebuilds a stored document without repricing. Each line keeps the DTO's price, quantity,
     * discounts and taxes, with tax bases recomputed from those values. Complements kept as
     * serialized text in infoExtra are restored onto their typed fields. Unlike build, it never
     * loads the client or a price list.
     */
    public static ComprobanteCapturaVO buildHistorico(ComprobanteDTO dto,DBSessionTO session) {
        SucursalTO suc = new SucursalBLImp().getById(dto.getIdSucursal(), session);
        TipoProductoBLImp tpBL = new TipoProductoBLImp();
        UnidadBLImp uBL = new UnidadBLImp();
        ComprobanteCapturaVO vo = new ComprobanteCapturaVO(suc);
        if (dto.getIdCliente() != null && dto.getIdCliente().compareTo(0) > 0) {
            vo.setIdCliente(dto.getIdCliente());
            vo.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        }
        vo.setIdComprobante(dto.getIdComprobante());
        vo.setIdDocumento(dto.getIdDocumento());
        vo.idFolio = dto.getIdFolio();
        vo.setSerie(dto.getSerie());
        vo.moneda = dto.getMoneda();
        // Unlike build, a null currency or a currency id of 0 or less falls through to the DTO's
        // stored rate. Only a real, non-peso currency fetches the day's rate.
        if( vo.getMoneda() != null &&  vo.getMoneda().getidMoneda() > 0 && !Moneda.PESO_MEXICANO.getCodigo().equals(vo.getMoneda().getmoneda()))
            vo.setTipoCambio(TipoCambioUtil.tipoCambioDia( vo.moneda));
        else
            vo.setTipoCambio(dto.getTipoCambio());
        vo.setTipoComprobante(TiposComprobante.fromInt(dto.getIdTipoComprobante()));
        vo.idUsuario = dto.getIdUsuario();
        vo.idVendedor = dto.getIdVendedor();
        vo.idRegimen = dto.getIdRegimen();
        vo.setFecha(dto.getFecha());
        vo.idFormaDePago = dto.getIdFormaDePago();
        vo.idMetodoDePago = dto.getIdMetodoDePago();
        vo.descuentoDocumento = dto.getDescuentoDocumento();
        if(vo.descuentoDocumento == null)
            vo.descuentoDocumento = BigDecimal.ZERO;
        vo.motivodescuento = dto.getmotivodescuento();
        vo.descripcion = dto.getDescripcion();
        vo.estatus = dto.getEstatusDocumento();
        if(dto.getInfoCartaPorte() != null) {
            vo.infoCartaPorte = dto.getInfoCartaPorte();
        }else {
            vo.infoCartaPorte = new InfoCartaPorteDTO();
        }
        vo.setFolio( dto.getFolio());
        vo.setSerie( dto.getSerie());
        vo.observaciones = dto.getObservaciones();
        vo.infoExtra = dto.getInfoExtra();
        if(vo.infoExtra == null )
            vo.infoExtra = new HashMap<>();
        // Comercio exterior 1.1 is restored before the line loop because the loop matches each
        // line to one of its mercancias; the 2.0 version is read after the loop and takes no part
        // in that matching.
        if(vo.getInfoExtra().containsKey(InfoExtraDocumento.COMERCIO_EXTERIOR)) {
           ComercioExterior11ComplementoVO complementoVo = SerializerHelper.desearlizeSimple(vo.getInfoExtra().get(InfoExtraDocumento.COMERCIO_EXTERIOR), ComercioExterior11ComplementoVO.class, DateUtils.FECHA_XML_CFDI );
           vo.setComercioExterior(complementoVo);
        }
        vo.conceptos = new ArrayList<>();
        for(ConceptoDTO concepto: dto.getConceptos()) {
            // The product is assembled from the stored line fields (product id, product/service
            // key, type, unit and code) instead of being read from the catalogue with current
            // prices. Type and unit are still looked up by id, once per line.
            ProductoVentaVO.ProductoVentaBase producto = new  ProductoVentaVO.ProductoVentaBase(false).setIdProducto(concepto.getIdProducto());
            producto.setClaveProdServ(concepto.getClaveProdServ());
            producto.setMoneda(vo.getMoneda());
            producto.setTipoProducto(tpBL.getTipoProductoById(concepto.getIdTipoProducto(),session));
            producto.setUnidad(uBL.getUnidadById(concepto.getIdUnidad(), session));
            producto.setCodigo(concepto.getNoIdentificacion());
            // The builder gets only the product, quantity, manual discount with its reason, and
            // description. The price, unit and taxes are set on the result further down.
            ConceptoCapturaVO cvo =  new ConceptoCapturaVO.ConceptoBuilder().setProducto(producto.build(session))
                    .setCantidad(concepto.getCantidad()).setDescuentoManual(concepto.getDescuento(), concepto.getMotivoDescuento()).setDescripcion(concepto.getDescripcion()).build();
            if(concepto.getImpuestos() != null) {
                for(ImpuestoConceptoDTO impuesto :  concepto.getImpuestos()) {
                    // Tax base = quantity × (price − policy discount) − manual discount. For
                    // example, quantity 2, price 50, policy discount 5 and manual discount 10 give
                    // 2 × 45 − 10 = 80.
                    impuesto.setBase(concepto.getCantidad().multiply(concepto.getPrecio().subtract(concepto.getDescuentoPolitica())).subtract(concepto.getDescuentoManual()));
                    // The amount is the base times tasa/100. With a base of 80 and a tasa of 16
                    // this gives 80 × 0.16 = 12.80. Dividing by 100 always terminates, so this
                    // division needs no scale.
                    impuesto.setImporte(impuesto.getBase().multiply(impuesto.getTasa().divide(new BigDecimal(100))));
                }
            }
            // Only when the DTO line has at least one tax are the product's taxes and the line's
            // taxes cleared and replaced; with no DTO taxes, whatever the product builder produced
            // stays.
            if(concepto.getImpuestos() != null && concepto.getImpuestos().size() > 0) {
                if(cvo.getProducto().getImpuestos() != null ) 
                    cvo.getProducto().getImpuestos().clear();
                cvo.getImpuestos().clear();
                // The line's tax map is keyed by idImpuesto. Collectors.toMap throws
                // IllegalStateException if two DTO taxes share an id.
                cvo.getImpuestos().putAll(concepto.getImpuestos().stream().collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));
            }
            
           
            cvo.setUnidad(producto.getUnidad());
            // Price and manual price both take the stored price, so the historical amount stands
            // regardless of catalogue prices.
            cvo.setPrecio(concepto.getPrecio());
            cvo.setPrecioManual(concepto.getPrecio());
            cvo.setNoIdentificacion(concepto.getNoIdentificacion());
            cvo.setObjetoImpuesto(concepto.getObjetoImpuesto());
            cvo.setaCuentaTerceros(concepto.getaCuentaTerceros());
            // Links each line to the first 1.1 mercancia with the same identification number, or
            // to null when none matches.
            if(vo.getComercioExterior() != null) {
                cvo.setMercancia(
                        vo.getComercioExterior().getMercancias().stream()
                                .filter(m -> m.getNoIdentificacion().equals(concepto.getNoIdentificacion())).findFirst().orElse(null));
            }
            vo.conceptos.add(cvo);
        }
        vo.mercancias = dto.getMercancias();
        vo.referencias = dto.getReferencias();
        vo.metodosDePago = dto.getMetodosDePago();
        vo.codigoUso = dto.getCodigoUso();
        // Restores the carta porte 2.0 complement from its stored text. The mapper reads unknown
        // enum values as null, does not fail on unknown or ignored properties, and uses the CFDI
        // XML date format plus Java time support, so older or extended payloads still load.
        if(vo.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO)) {
            CartaPorte20ComplementoVO complementoVO = null;
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
            FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
            // The FUnwrapperWorker built on that mapper is tried first. If it throws anything, the
            // same text is read again with SerializerHelper.desearlizeSimple and the CFDI date
            // format.
            try {
                complementoVO = worker.obtenRequestOriginal(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO), CartaPorte20ComplementoVO.class);
            } catch (Exception e) {
                complementoVO = SerializerHelper.desearlizeSimple(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO), CartaPorte20ComplementoVO.class, DateUtils.FECHA_XML_CFDI );
            }
            
            vo.setCartaPorte20ComplementoVO(complementoVO);
        }
        // Same two-step restore as above, for the carta porte 3.0 complement.
        if(vo.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO)) {
            CartaPorte30ComplementoVO complementoVO = null;
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
            FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
            try {
                complementoVO = worker.obtenRequestOriginal(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO), CartaPorte30ComplementoVO.class);
            } catch (Exception e) {
                complementoVO = SerializerHelper.desearlizeSimple(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO), CartaPorte30ComplementoVO.class, DateUtils.FECHA_XML_CFDI );
            }
            
            vo.setCartaPorte30ComplementoVO(complementoVO);
        }        
        // Same two-step restore for comercio exterior 2.0. It runs after the line loop, so lines
        // are not matched against its mercancias.
        if(vo.getInfoExtra().containsKey(InfoExtraDocumento.COMERCIO_EXTERIOR_20)) {
            ComercioExterior20ComplementoVO complementoVO = null;
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
            FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
            try {
                complementoVO = worker.obtenRequestOriginal(vo.getInfoExtra().get(InfoExtraDocumento.COMERCIO_EXTERIOR_20), ComercioExterior20ComplementoVO.class);
            } catch (Exception e) {
                complementoVO = SerializerHelper.desearlizeSimple(vo.getInfoExtra().get(InfoExtraDocumento.COMERCIO_EXTERIOR_20), ComercioExterior20ComplementoVO.class, DateUtils.FECHA_XML_CFDI );
            }
            vo.setComercioExterior20(complementoVO);
        }  
        
        // Same two-step restore for the carta porte 3.1 complement.
        if(vo.getInfoExtra().containsKey(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO)) {
            CartaPorte31ComplementoVO complementoVO = null;
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
            mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
            FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
            try {
                complementoVO = worker.obtenRequestOriginal(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO), CartaPorte31ComplementoVO.class);
            } catch (Exception e) {
                complementoVO = SerializerHelper.desearlizeSimple(vo.getInfoExtra().get(InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO), CartaPorte31ComplementoVO.class, DateUtils.FECHA_XML_CFDI );
            }
            vo.setCartaPorte31ComplementoVO(complementoVO);
        }  
        
        // Totals are recomputed from the rebuilt lines, so any subtotal or total stored on the DTO
        // is not carried over.
        vo.recalcularTotalesBasePartidas();
        return vo;
    }
	
	/**
	 * Stored in infoExtra under USUARIO; returns an empty string when absent.
	 */
	public String getUsuario() {
		return infoExtra.getOrDefault(InfoExtraDocumento.USUARIO, "");
	}
	
	public void setUsuario(String usuario) {
		infoExtra.put(InfoExtraDocumento.USUARIO, usuario);
	}
	
	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public SucursalTO getSucursal() {
		return sucursal;
	}
	public void setSucursal(SucursalTO sucursal) {
		this.sucursal = sucursal;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public Integer getIdFolio() {
		return idFolio;
	}
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}
	@Override
	public MonedaTO getMoneda() {
		return moneda;
	}
	@Override
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public Integer getIdVendedor() {
		return idVendedor;
	}
	public void setIdVendedor(Integer idVendedor) {
		this.idVendedor = idVendedor;
	}
	public Integer getIdVendedorCuenta() {
		return idVendedorCuenta;
	}

	public void setIdVendedorCuenta(Integer idVendedorCuenta) {
		this.idVendedorCuenta = idVendedorCuenta;
	}

	public String getCondicionesDePago() {
		return condicionesDePago;
	}

	public void setCondicionesDePago(String condicionesDePago) {
		this.condicionesDePago = condicionesDePago;
	}

	/**
	 * Returns an empty string when no payment type has been stored.
	 */
	public String getTipoPago() {
	    return infoExtra.getOrDefault(InfoExtraDocumento.TIPO_PAGO,"");
	}
	
	public void setTipoPago(String tipoPago) {
	    infoExtra.put(InfoExtraDocumento.TIPO_PAGO, tipoPago);
	}
	
	public BigDecimal getDescuentoDocumento() {
		return descuentoDocumento;
	}
	
	public void setDescuentoDocumento(BigDecimal descuentoGlobal) {
		this.descuentoDocumento = descuentoGlobal;
	}

	public String getMotivodescuento() {
		return motivodescuento;
	}

	public void setMotivodescuento(String motivodescuento) {
		this.motivodescuento = motivodescuento;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	/**
	 * Returns an empty string when no purchase order has been stored.
	 */
	public String getOrdenCompra() {
		return infoExtra.getOrDefault(InfoExtraDocumento.ORDEN_COMPRA,"");
	}

	public void setOrdenCompra(String ordenCompra) {
		infoExtra.put(InfoExtraDocumento.ORDEN_COMPRA, ordenCompra);
	}
	
	/**
	 * Deserializes the LEYENDA_FISCAL entry on every call, so each call returns a new object. An
	 * absent or empty entry yields null.
	 */
	public LeyendaFiscalComplementoVO getLeyendaFiscalComplementoVO() {
		String json = infoExtra.getOrDefault(InfoExtraDocumento.LEYENDA_FISCAL,"");
		if(json != null && json.length() > 0)
			return SerializerHelper.desearlizeSimple(json, LeyendaFiscalComplementoVO.class);
		return null;
	}
	
	/**
	 * A null argument is ignored, so this setter cannot remove a legend once one has been stored.
	 */
	public void setLeyendaFiscalComplementoVO(LeyendaFiscalComplementoVO leyendas) {
		if(leyendas != null)
			infoExtra.put(InfoExtraDocumento.LEYENDA_FISCAL, SerializerHelper.serializeSimple(leyendas));
	}

	public List<ConceptoCapturaVO> getConceptos() {
		return conceptos;
	}

	public void setConceptos(List<ConceptoCapturaVO> conceptos) {
		this.conceptos = conceptos;
	}
	
	public EstatusDocumento getEstatusDocumento() {
		return estatus;
	}

	public void setEstatusDocumento(EstatusDocumento estatusDocumento) {
		this.estatus = estatusDocumento;
	}

	public InfoCartaPorteDTO getInfoCartaPorte() {
        return infoCartaPorte;
    }

    public void setInfoCartaPorte(InfoCartaPorteDTO infoCartaPorte) {
        this.infoCartaPorte = infoCartaPorte;
    }

    public ComprobanteDTO toComprobanteDTO() {
		return null;
	}

	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}

	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}

	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	public Integer getIdRegimen() {
		return idRegimen;
	}

	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	public String getCuentaPago() {
		return cuentaPago;
	}

	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	
	public List<CompensacionVO> getCompensaciones() {
		return compensaciones;
	}

	public void setCompensaciones(List<CompensacionVO> compensaciones) {
		this.compensaciones = compensaciones;
	}

	/**
	 * Boolean.parseBoolean treats a missing entry (default "false") and any text other than
	 * "true", in any letter case, as false.
	 */
	public boolean getPagada() {
		return Boolean.parseBoolean(infoExtra.getOrDefault(InfoExtraDocumento.PAGADA,"false"));
	}

	public void setPagada(boolean pagada) {
		infoExtra.put(InfoExtraDocumento.PAGADA, String.valueOf(pagada));
	}

	public List<ReferenciaDocumentoVO> getReferencias() {
		return referencias;
	}

	public void setReferencias(List<ReferenciaDocumentoVO> referencias) {
		this.referencias = referencias;
	}

	public List<MetodoDePagoTO> getMetodosDePago() {
		return metodosDePago;
	}

	public void setMetodosDePago(List<MetodoDePagoTO> metodosDePago) {
		this.metodosDePago = metodosDePago;
	}

	public Integer getTipoReceptor() {
		return tipoReceptor;
	}
	public void setTipoReceptor(Integer tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	@Override
	public LocalDateTime getFecha() {
		return super.getFecha();
	}

	@Override
	public void setFecha(LocalDateTime fecha) {
		super.setFecha(fecha);
	}

	/**
	 * Missing entries read as 0. Integer.valueOf throws NumberFormatException for text that is not
	 * an integer. The getters for transport, freight, both payment accounts and delivery address
	 * below follow the same rule.
	 */
	public Integer getIdOperador() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.OPERADOR, "0"));
	}

	/**
	 * String.valueOf turns a null id into the text "null", which the matching getter cannot parse
	 * back into an integer.
	 */
	public void setIdOperador(Integer idOperador) {
		infoExtra.put(InfoExtraDocumento.OPERADOR, String.valueOf(idOperador));
	}

	public Integer getIdTrasporte() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.TRASPORTE, "0"));
	}

	public void setIdTrasporte(Integer idOperador) {
		infoExtra.put(InfoExtraDocumento.TRASPORTE, String.valueOf(idOperador));
	}

	public Integer getIdFlete() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.FLETE, "0"));
	}

	public void setIdFlete(Integer idFlete) {
		infoExtra.put(InfoExtraDocumento.FLETE, String.valueOf(idFlete));
	}

	public Integer getIdCuentaPagoCliente() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.CUENTA_PAGO_CLIENTE, "0"));
	}

	public void setIdCuentaPagoCliente(Integer idCuentaPagoCliente) {
		infoExtra.put(InfoExtraDocumento.CUENTA_PAGO_CLIENTE, String.valueOf(idCuentaPagoCliente));
	}

	public Integer getIdCuentaPagoEmpresa() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.CUENTA_PAGO_EMPRESA, "0"));
	}

	public void setIdCuentaPagoEmpresa(Integer idCuentaPagoEmpresa) {
		infoExtra.put(InfoExtraDocumento.CUENTA_PAGO_EMPRESA, String.valueOf(idCuentaPagoEmpresa));
	}

	public List<MercanciaTO> getMercancias() {
		return mercancias;
	}

	public void setMercancias(List<MercanciaTO> mercancias) {
		this.mercancias = mercancias;
	}

	/**
	 * Unlike the usuario and orden de compra getters, this returns null rather than an empty
	 * string when absent, as do the relation getters below.
	 */
	public String getConfirmacion() {
		return infoExtra.getOrDefault(InfoExtraDocumento.CODIGO_CONFIRMACION,null);
	}

	public void setConfirmacion(String confirmacion) {
		infoExtra.put(InfoExtraDocumento.CODIGO_CONFIRMACION, confirmacion);
	}

	public String getTipoRelacion() {
		return infoExtra.getOrDefault(InfoExtraDocumento.TIPO_RELACION,null);
	}

	public void setTipoRelacion(String tipoRelacion) {
		infoExtra.put(InfoExtraDocumento.TIPO_RELACION, tipoRelacion);
	}

	public String getCfdisRelacionados() {
		return infoExtra.getOrDefault(InfoExtraDocumento.CFDIS_RELACIONADOS,null);
	}

	public void setCfdisRelacionados(String cfdisRelacionados) {
		infoExtra.put(InfoExtraDocumento.CFDIS_RELACIONADOS, cfdisRelacionados);
	}

	public Integer getDireccionEntrega() {
		return Integer.valueOf(infoExtra.getOrDefault(InfoExtraDocumento.DIRECCION_ENTREGA, "0"));
	}

	public void setDireccionEntrega(Integer direccionEntrega) {
		infoExtra.put(InfoExtraDocumento.DIRECCION_ENTREGA, String.valueOf(direccionEntrega));
	}

	public DonatariaComplementoVO getDonatariaComplementoVO() {
		return donatariaComplementoVO;
	}

	public void setDonatariaComplementoVO(DonatariaComplementoVO donatariaComplementoVO) {
		this.donatariaComplementoVO = donatariaComplementoVO;
	}

	public ConstruccionComplementoVO getConstruccionComplementoVO() {
		return construccionComplementoVO;
	}

	public void setConstruccionComplementoVO(ConstruccionComplementoVO construccionComplementoVO) {
		this.construccionComplementoVO = construccionComplementoVO;
	}

	public VehiculoUsadoComplementoVO getVehiculoUsadoComplementoVO() {
		return vehiculoUsadoComplementoVO;
	}

	public void setVehiculoUsadoComplementoVO(VehiculoUsadoComplementoVO vehiculoUsadoComplementoVO) {
		this.vehiculoUsadoComplementoVO = vehiculoUsadoComplementoVO;
	}

	public ComercioExteriorComplementoVO getComercioExteriorComplementoVO() {
		return comercioExteriorComplementoVO;
	}

	public void setComercioExteriorComplementoVO(ComercioExteriorComplementoVO comercioExteriorComplementoVO) {
		this.comercioExteriorComplementoVO = comercioExteriorComplementoVO;
	}

	public INEComplementoVO getIneComplementoVO() {
		return ineComplementoVO;
	}

	public void setIneComplementoVO(INEComplementoVO ineComplementoVO) {
		this.ineComplementoVO = ineComplementoVO;
	}

	public DividendoComplementoVO getDividendoComplemento() {
		return dividendoComplemento;
	}

	public void setDividendoComplemento(DividendoComplementoVO dividendoComplemento) {
		this.dividendoComplemento = dividendoComplemento;
	}

	public String getCodigoUso() {
		return codigoUso;
	}


	public void setCodigoUso(String codigoUso) {
		this.codigoUso = codigoUso;
	}

    public ComercioExterior11ComplementoVO getComercioExterior() {
        return comercioExterior;
    }

    public void setComercioExterior(ComercioExterior11ComplementoVO comercioExterior) {
        this.comercioExterior = comercioExterior;
    }
    
    public ComercioExterior20ComplementoVO getComercioExterior20() {
        return comercioExterior20;
    }

    public void setComercioExterior20(ComercioExterior20ComplementoVO comercioExterior) {
        this.comercioExterior20 = comercioExterior;
    }    

    /**
     * Returns the live map, so changes made by callers are seen by every infoExtra-backed
     * accessor.
     */
    public Map<InfoExtraDocumento, String> getInfoExtra() {
        return infoExtra;
    }

    public void setInfoExtra(Map<InfoExtraDocumento, String> infoExtra) {
        this.infoExtra = infoExtra;
    }

    public int getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(int idDocumento) {
        this.idDocumento = idDocumento;
    }

    public Integer getIdComprobante() {
        return idComprobante;
    }

    public void setIdComprobante(Integer idComprobante) {
        this.idComprobante = idComprobante;
    }

    public TiposComprobante getTipoComprobante() {
        return tipoComprobante;
    }

    public void setTipoComprobante(TiposComprobante tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }

    public Integer getDocumentoPadre() {
        return documentoPadre;
    }

    public void setDocumentoPadre(Integer documentoPadre) {
        this.documentoPadre = documentoPadre;
    }

    public String getRfcEmisor() {
        return rfcEmisor;
    }

    public void setRfcEmisor(String rfcEmisor) {
        this.rfcEmisor = rfcEmisor;
    }

    public String getRfcReceptor() {
        return rfcReceptor;
    }

    public void setRfcReceptor(String rfcReceptor) {
        this.rfcReceptor = rfcReceptor;
    }

    /**
     * Reads the same field as getEstatusDocumento; both setters write it.
     */
    public EstatusDocumento getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusDocumento estatus) {
        this.estatus = estatus;
    }

    public boolean isGeneraComision() {
        return generaComision;
    }

    public void setGeneraComision(boolean generaComision) {
        this.generaComision = generaComision;
    }

    public CartaPorteComplementoVO getCartaPorteComplementoVO() {
        return cartaPorteComplementoVO;
    }

    public void setCartaPorteComplementoVO(CartaPorteComplementoVO cartaPorteComplemento) {
        this.cartaPorteComplementoVO = cartaPorteComplemento;
    }
    
    
    public CartaPorte20ComplementoVO getCartaPorte20ComplementoVO() {
        return cartaPorte20ComplementoVO;
    }

    public void setCartaPorte20ComplementoVO(CartaPorte20ComplementoVO cartaPorte20ComplementoVO) {
        this.cartaPorte20ComplementoVO = cartaPorte20ComplementoVO;
    }    
    
    
    public CartaPorte30ComplementoVO getCartaPorte30ComplementoVO() {
        return cartaPorte30ComplementoVO;
    }

    public void setCartaPorte30ComplementoVO(CartaPorte30ComplementoVO cartaPorte30ComplementoVO) {
        this.cartaPorte30ComplementoVO = cartaPorte30ComplementoVO;
    }

    public CartaPorte31ComplementoVO getCartaPorte31ComplementoVO() {
        return cartaPorte31ComplementoVO;
    }

    public void setCartaPorte31ComplementoVO(CartaPorte31ComplementoVO cartaPorte31ComplementoVO) {
        this.cartaPorte31ComplementoVO = cartaPorte31ComplementoVO;
    }        

    @Override
    public String toString() {
        return "ComprobanteCapturaVO{" +
                "idUsuario=" + idUsuario +
                ", sucursal=" + sucursal +
                ", idCliente=" + idCliente +
                ", idFolio=" + idFolio +
                ", moneda=" + moneda +
                ", idVendedor=" + idVendedor +
                ", condicionesDePago='" + condicionesDePago + '\'' +
                ", idMetodoDePago=" + idMetodoDePago +
                ", idFormaDePago=" + idFormaDePago +
                ", subtotal=" + subtotal +
                ", descuentoTotal=" + getDescuentoTotal() +
                ", total=" + total +
                ", descuentoDocumento=" + descuentoDocumento +
                ", motivodescuento='" + motivodescuento + '\'' +
                ", tipoCambio=" + tipoCambio +
                ", descripcion='" + descripcion + '\'' +
                ", observaciones='" + observaciones + '\'' +
                ", estatus=" + estatus +
                ", conceptos=" + conceptos +
                ", mercancias=" + mercancias +
                ", compensaciones=" + compensaciones +
                ", referencias=" + referencias +
                ", metodosDePago=" + metodosDePago +
                ", idRegimen=" + idRegimen +
                ", cuentaPago='" + cuentaPago + '\'' +
                ", tipoReceptor=" + tipoReceptor +
                ", codigoUso='" + codigoUso + '\'' +
                ", donatariaComplementoVO=" + donatariaComplementoVO +
                ", construccionComplementoVO=" + construccionComplementoVO +
                ", vehiculoUsadoComplementoVO=" + vehiculoUsadoComplementoVO +
                ", comercioExteriorComplementoVO=" + comercioExteriorComplementoVO +
                ", ineComplementoVO=" + ineComplementoVO +
                ", dividendoComplemento=" + dividendoComplemento +
                ", comercioExterior=" + comercioExterior +
                ", infoExtra=" + infoExtra +
                ", infoCartaPorte=" + infoCartaPorte +
                ", cartaPorteComplementoVO=" + cartaPorteComplementoVO +
                ", cartaPorte20ComplementoVO=" + cartaPorte20ComplementoVO +
                ", cartaPorte30ComplementoVO=" + cartaPorte30ComplementoVO +
                '}';
    }

    /**
     * Excluded from JSON output. A null idComprobante maps to 0, so an unsaved document reports id
     * 0.
     */
    @Override
    @JsonIgnore
    public long getId() {
        return this.getIdComprobante() == null ? 0 : this.getIdComprobante();
    }

    /**
     * Returns the live conceptos list rather than a copy.
     */
    @Override
    public List<? extends IVPartida> getPartidas() {
        return this.conceptos;
    }

    /**
     * Any IVPartida is converted into a ConceptoCapturaVO with this document's current currency
     * and exchange rate, then totals are recomputed. An argument whose static type is
     * ConceptoCapturaVO picks the overload below instead, which adds it as is.
     */
    @Override
    public void addPartida(IVPartida partida) {
        this.conceptos.add(new ConceptoCapturaVO.ConceptoBuilder(partida,this.moneda,this.tipoCambio).build());
        recalcularTotalesBasePartidas();
    }
       
    /**
     * Adds the line unchanged (no currency conversion) and recomputes totals.
     */
    public void addPartida(ConceptoCapturaVO partida) {
        this.conceptos.add(partida);
        recalcularTotalesBasePartidas();
    }  
    
    
    
    /**
     * Appends without recomputing, so totals stay stale until a later recalculation.
     */
    public void addPartidaSinProcesar(ConceptoCapturaVO partida) {
        this.conceptos.add(partida);
    }      

    /**
     * Appends every line and recomputes totals once, at the end.
     */
    public void addPartidas(Collection<ConceptoCapturaVO> partidas) {
        this.conceptos.addAll(partidas);
        recalcularTotalesBasePartidas();
    }
    
    /**
     * Appends without running policies or recomputing totals.
     */
    public void addPartidasSinPoliticas(Collection<ConceptoCapturaVO> partida) {
        addPartidasSinPoliticas(partida,false);
    }    
    
    /**
     * Appends without running policies; totals are recomputed only when recalcular is true.
     */
    public void addPartidasSinPoliticas(Collection<ConceptoCapturaVO> partida,boolean recalcular) {
        this.conceptos.addAll(partida);
        if(recalcular)
            recalcularTotalesBasePartidas();
    }
        
    
    /**
     * Runs the price policies (when parameters are set), then recomputes totals from the resulting
     * lines.
     */
    public void aplicarPoliticasRecalcularBasePartidas() {
        aplicarPoliticas();
        this.recalcularTotalesBasePartidas();
    }
    
    
    /**
     * Rebuilds every document total from the lines. Each line is first recomputed for the current
     * currency and rate. Its amount, its policy and manual discounts, and its transferred and
     * withheld taxes are then added up before the inherited recalcular() is called.
     */
    @Override
    public void recalcularTotalesBasePartidas() {
        // All sums are reset first, so running this again over the same lines gives the same
        // totals rather than doubling them.
        subtotal = BigDecimal.ZERO;
        impuestosRetenidos = BigDecimal.ZERO;
        impuestosTrasladados = BigDecimal.ZERO;
        descuentoManual = BigDecimal.ZERO;
        descuentoPoliticas = BigDecimal.ZERO;
        // Gives the running policy-discount sum two decimals from the start.
        descuentoPoliticas =  descuentoPoliticas.setScale(2, RoundingMode.HALF_UP);
        for(ConceptoCapturaVO ventaProducto : this.getConceptos()) {
            // Recomputed first so that getMonto and the discounts read below reflect the current
            // currency and exchange rate.
            ventaProducto.recalcularPartida(this.getMoneda(),this.getTipoCambio());
            subtotal = getSubtotal().add(ventaProducto.getMonto());
            // The unit policy discount is rounded to 2 decimals, multiplied by the quantity and
            // rounded again. For example, 1.005 rounds half-up to 1.01, and with quantity 3 it
            // contributes 3.03.
            descuentoPoliticas = descuentoPoliticas.add(ventaProducto.getDescuentoPolitica().setScale(2, RoundingMode.HALF_UP).multiply(ventaProducto.getCantidad()).setScale(2, RoundingMode.HALF_UP));
            descuentoManual = descuentoManual.add(ventaProducto.getDescuentoManual());        
            // A line whose tax map is null adds to the subtotal and discounts but not to the tax
            // sums.
            if(ventaProducto.getImpuestos() != null) {
                BigDecimal ctra = BigDecimal.ZERO;
                BigDecimal cret = BigDecimal.ZERO;
                // Computed once per line: the amount plus the base-affecting taxes, which the
                // non-base-affecting taxes below are applied to.
                BigDecimal base = calcularBaseGravable(ventaProducto);
                for(ImpuestoConceptoDTO impuesto : ventaProducto.getImpuestos().values()) {
                    // Taxes with a negative tasa are skipped entirely.
                    if(impuesto.getTasa().compareTo(BigDecimal.ZERO) >= 0) {
                        // A base-affecting tax is charged on the line amount alone, not on the
                        // enlarged base, so it is never applied to itself.
                        if(impuesto.isAfectaBase()) {
                            if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
                                // For a CUOTA factor the tasa is a fixed amount added once per
                                // line, not multiplied by quantity or amount. A null factor is
                                // treated as a percentage.
                                if (impuesto.getTipoFactor() != null && impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    ctra = ctra.add(impuesto.getTasa());
                                } else {
                                    // Percentage rates are divided by 100 at 4 decimals, half-up,
                                    // before multiplying. For example, 16 becomes 0.1600, and
                                    // 10.66667 becomes 0.1067.
                                    ctra = ctra.add(ventaProducto.getMonto().multiply(impuesto.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
                                }
                            } else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
                                if (impuesto.getTipoFactor() != null && impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    cret = cret.add(impuesto.getTasa());
                                } else {
                                    cret = cret.add(ventaProducto.getMonto().multiply(impuesto.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
                                }
                            }
                        }else {
                            // A tax that does not affect the base is charged on the enlarged base.
                            // With an amount of 100, an 8% base-affecting tax and a 16% tax: base
                            // = 108, so the 16% tax is 17.28, and with the 8.00 the transferred
                            // total is 25.28.
                            if (impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
                                if (impuesto.getTipoFactor() != null && impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    ctra = ctra.add(impuesto.getTasa());
                                } else {
                                    ctra = ctra.add(base.multiply(impuesto.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
                                }
                            } else if (impuesto.getTipoImpuesto().equals(TipoImpuesto.RETENCION)) {
                                if (impuesto.getTipoFactor() != null && impuesto.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                                    cret = cret.add(impuesto.getTasa());
                                } else {
                                    cret = cret.add(base.multiply(impuesto.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
                                }
                            }
                        }
                    }
                }
                // Per-line sums are added to the document totals without extra rounding.
                impuestosTrasladados = getImpuestosTrasladados().add(ctra);
                impuestosRetenidos = getImpuestosRetenidos().add(cret);                
            }
        }
        // Runs the inherited recalcular() only after subtotal, discounts and tax sums have been
        // refreshed.
        recalcular();
    }

    /**
     * The engine runs only when policy parameters were supplied. It gets this document, the
     * branch's warehouse and the client id, and may change the lines. Totals are recomputed either
     * way.
     */
    @Override
    protected void aplicarPoliticas() {
        if(super.politicasVentaParams != null) {    
            PoliticasEngine engine = new PoliticasEngine();
            PoliticasVenta ppv = new PoliticasVenta(super.politicasVentaParams);
            ppv.setVenta(this);
            ppv.setIdAlmacen(sucursal.getIdAlmacen());
            ppv.setIdCliente(idCliente);
            engine.aplicaPoliticas(ppv);
        }
        recalcularTotalesBasePartidas();
    } 
    
    /**
     * Returns the line amount plus every base-affecting tax: CUOTA taxes add their tasa,
     * percentage taxes add amount × tasa/100 (4 decimals, half-up). For example, an amount of 200
     * with a 6% base-affecting tax gives 212. A null or non-positive quantity, or no
     * base-affecting tax, returns the amount unchanged.
     */
    private BigDecimal calcularBaseGravable(ConceptoCapturaVO partida) {
        BigDecimal base = partida.getMonto();
        if(partida.getCantidad() != null && partida.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            if(partida.getImpuestos() != null &&  partida.getImpuestos().values().stream().anyMatch(p -> p.isAfectaBase())) {
                base = base.add(partida.getImpuestos().values().stream().filter(p -> p.isAfectaBase()).map(p -> {
                    if(p.getTipoFactor() != null && p.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
                        return p.getTasa();
                    }else {
                        return partida.getMonto().multiply(p.getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                    }
                }).reduce(BigDecimal.ZERO, (a,b) -> a.add(b)));
            }
        }
        return base;
    }
    
    /**
     * Appends the line, drops lines with quantity zero or less, applies policies, then lets
     * ArmadoComprobanteHelper add its empty line back. Removing the empty line first keeps it out
     * of policy evaluation. The session argument is not used.
     */
    public void agregarConcepto(ConceptoCapturaVO concepto,DBSessionTO session) {
            conceptos.add(concepto);         
            eliminarVacio();
            aplicarPoliticas();
            agregarVacio();
            this.recalcularTotalesBasePartidas();
    }
    
    /**
     * Inserts at the given position, which must lie between 0 and the current size or List.add
     * throws. Unlike agregarConcepto, no policies run here.
     */
    public void agregarConceptoConIndex(ConceptoCapturaVO concepto,int index) {
        conceptos.add(index, concepto);
        eliminarVacio();
        agregarVacio();
        recalcularTotalesBasePartidas();
    }
    
    /**
     * The index must refer to an existing line, otherwise List.remove throws.
     */
    public void eliminarConcepto(int index) {
        conceptos.remove(index);
        recalcularTotalesBasePartidas();
    }
    
    /**
     * Removes every line whose quantity is zero or negative, not only a trailing empty one.
     */
    private void eliminarVacio() {
        conceptos.removeIf( x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0);
    }
    
    private void agregarVacio() {
        ArmadoComprobanteHelper.agregarConceptoVacio(this);
    }
    
    /**
     * Totals are recomputed over an empty list, so the sums reset to zero before recalcular()
     * runs.
     */
    public void eliminarPartidas() {
        conceptos.clear();
        recalcularTotalesBasePartidas();
    }
    
 
    /**
     * Sets the rate directly, drops lines with quantity zero or less, reprices each remaining line
     * for the current currency and new rate, then applies policies, which also recomputes totals.
     * No empty line is added back afterwards.
     */
    public void setTipoCambio(BigDecimal tipoCambio,DBSessionTO session) {
        this.tipoCambio = tipoCambio;
        eliminarVacio();
        getConceptos().forEach( x -> x.recalcularPrecioPartida(moneda,tipoCambio,session));
        aplicarPoliticas();        
    }

    public ReferenciaFacturacion getRelaciones() {
        return relaciones;
    }


    public void setRelaciones(ReferenciaFacturacion relaciones) {
        this.relaciones = relaciones;
    }

    public boolean isGeneraMovimientoBanco() {
        return generaMovimientoBanco;
    }

    public void setGeneraMovimientoBanco(boolean generaMovimientoBanco) {
        this.generaMovimientoBanco = generaMovimientoBanco;
    }
    
    /**
     * Deserializes the INFO_GLOBAL entry on each call; returns null when the key is absent.
     */
    public InformacionGlobal getInformacionGlobal() {
    	if(infoExtra.containsKey(InfoExtraDocumento.INFO_GLOBAL))
    		return SerializerHelper.desearlizeSimple(infoExtra.get(InfoExtraDocumento.INFO_GLOBAL), InformacionGlobal.class);
    	return null;
    }

	/**
	 * Ignores null, so global information cannot be cleared through this setter. The text is
	 * produced by the INFO_GLOBAL entry's own serialize method.
	 */
	public void setInformacionGlobal(InformacionGlobal informacionGlobal) {
		if(informacionGlobal != null) 
			infoExtra.put(InfoExtraDocumento.INFO_GLOBAL, InfoExtraDocumento.INFO_GLOBAL.serialize(informacionGlobal));
	}
	
	public List<CfdiRelacionado> getCfdiRelacionados() {
		return cfdiRelacionados;
	}

	public void setCfdiRelacionados(List<CfdiRelacionado> cfdiRelacionados) {
		this.cfdiRelacionados = cfdiRelacionados;
	}
	
	/**
	 * The stored clave is turned back into an Exportacion by fromString; returns null when the key
	 * is absent.
	 */
	public Exportacion getExportacion() {
		if(infoExtra.containsKey(InfoExtraDocumento.EXPORTACION))
			return Exportacion.fromString(infoExtra.get(InfoExtraDocumento.EXPORTACION));
		return null;
	}
	
	/**
	 * Stores only the clave, which getExportacion reads back; null is ignored.
	 */
	public void setExportacion(Exportacion exportacion) {
		if(exportacion != null)
			infoExtra.put(InfoExtraDocumento.EXPORTACION, exportacion.getClave());
	}
	
	public String getRegimenCliente() {
		return infoExtra.get(InfoExtraDocumento.REGIMEN_CLIENTE);
	}
	
	/**
	 * Null is ignored, so an existing client regime stays in place.
	 */
	public void setRegimenCliente(String regimenCliente) {
		if(regimenCliente != null) 
			infoExtra.put(InfoExtraDocumento.REGIMEN_CLIENTE,regimenCliente);
	}
	
	/**
	 * Excluded from JSON. It wraps each non-null complement with its Complemento tag, in a fixed
	 * order, into a new list. Ten fields are checked; comercioExteriorComplementoVO and
	 * comercioExterior20 are not among them.
	 */
	@JsonIgnore
	public List<ComprobanteComplementoVO> getComplementos(){
		List<ComprobanteComplementoVO> complementos = new ArrayList<>();
		if(donatariaComplementoVO != null) { 
		    ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
		    ccVo.setComplementoEnum(Complemento.DONATARIA);
			ccVo.setComplemento(donatariaComplementoVO);
			complementos.add(ccVo);
		}
		if(construccionComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.CONSTRUCCION);
			 ccVo.setComplemento(construccionComplementoVO);
			 complementos.add(ccVo);
		}
		if(vehiculoUsadoComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.VEHICULO_USADO);
			 ccVo.setComplemento(vehiculoUsadoComplementoVO);
			 complementos.add(ccVo);
		}		
		if(comercioExterior != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.COMERCIO_EXTERIOR);
			 ccVo.setComplemento(comercioExterior);
			 complementos.add(ccVo);
		}
		if(ineComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.INE);
			 ccVo.setComplemento(ineComplementoVO);
			 complementos.add(ccVo);
		}
		if(dividendoComplemento != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.DIVIDENDO);
			 ccVo.setComplemento(dividendoComplemento);
			 complementos.add(ccVo);
		}		
		if(cartaPorteComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.CARTA_PORTE);
			 ccVo.setComplemento(cartaPorteComplementoVO);
			 complementos.add(ccVo);
		}		
		if(cartaPorte20ComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.CARTA_PORTE20);
			 ccVo.setComplemento(cartaPorte20ComplementoVO);
			 complementos.add(ccVo);
		}	
		if(cartaPorte30ComplementoVO != null) { 
			 ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
			 ccVo.setComplementoEnum(Complemento.CARTA_PORTE30);
			 ccVo.setComplemento(cartaPorte30ComplementoVO);
			 complementos.add(ccVo);
		}
		if(cartaPorte31ComplementoVO != null) { 
		    ComprobanteComplementoVO ccVo = new ComprobanteComplementoVO();
		    ccVo.setComplementoEnum(Complemento.CARTA_PORTE31);
		    ccVo.setComplemento(cartaPorte31ComplementoVO);
		    complementos.add(ccVo);
		}		
		
		return complementos;
	}
}
