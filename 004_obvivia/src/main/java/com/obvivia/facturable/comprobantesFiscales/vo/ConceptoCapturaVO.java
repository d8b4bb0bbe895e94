/*
 * Represents one captured invoice line and keeps its amount and taxes consistent with its
 * quantity, price and discounts. Mutators that change quantity, price or a discount call
 * calcularMonto. It sets monto to cantidad × (precio − descuentoPolitica) − descuentoManual, then
 * recomputes the tax map in two passes. Taxes flagged isAfectaBase are computed on monto. The
 * remaining taxes are computed on monto plus those first-pass amounts. The nested ConceptoBuilder
 * assembles lines from a product, another partida or a ConceptoDTO, and converts the product price
 * with TipoCambioUtil. toConceptoDTO and convertConceptos turn captured lines into DTOs.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.FraccionArancelariaTO;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.MercanciaComercioExterior11ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The setters of this class recalculate, but ConceptoBuilder writes several fields directly.
 * Because of that, monto stays stale until build, buildManual or a recalculating setter runs.
 */
public class ConceptoCapturaVO implements IVPartida {
    private BigDecimal cantidad;
    private String descripcion;
    private BigDecimal precio;

    /**
     * A value of zero means there is no manual price. build uses it only when it is greater than
     * zero, and recalcularPartida uses it whenever it is non-null and non-zero.
     */
    private BigDecimal precioManual;
    /**
     * Derived value that only calcularMonto writes; the one exception is duplicate, which copies
     * it as is.
     */
    private BigDecimal monto;
    private ProductoVentaVO producto;
    private BigDecimal descuentoManual;
    private BigDecimal descuentoPolitica;
    /**
     * Policy discount to fall back on: recalcularPartida copies it into descuentoPolitica before
     * repricing.
     */
    private BigDecimal descuentoOriginal;
    private TipoVenta tipoVenta = TipoVenta.VENTA_PRODUCTO;
    private String motivoDescuento;
    private String noIdentificacion;
    private UnidadTO unidad;
    /**
     * Keyed by tax id. calcularMonto rebuilds it from the product whenever the product has taxes,
     * and otherwise updates the existing entries in place.
     */
    private Map<Integer,ImpuestoConceptoDTO> impuestos;
    private List<AduanaConceptoDTO> aduanas;
    /**
     * Left null by the constructor, unlike aduanas, so readers must check for null.
     */
    private List<PredioTO> predios;
    private IEDUComplementoVO iedu;
    private MercanciaComercioExterior11ComplementoVO mercancia;
    private FraccionArancelariaTO faccion;
    private ObjetoDeImpuesto objetoImpuesto;
    private OperadorTO aCuentaTerceros;

    /**
     * Numeric fields start at zero so the arithmetic in calcularMonto works on a fresh instance;
     * producto and predios stay null.
     */
    public ConceptoCapturaVO() {
        this.precio = BigDecimal.ZERO;
        this.precioManual = BigDecimal.ZERO;
        this.monto = BigDecimal.ZERO;
        this.cantidad = BigDecimal.ZERO;
        this.descuentoManual = BigDecimal.ZERO;
        this.descuentoPolitica = BigDecimal.ZERO;
        this.descuentoOriginal = BigDecimal.ZERO;
        this.descripcion = "";
        this.motivoDescuento = "";
        this.noIdentificacion = "";
        this.impuestos = new HashMap<>();
        this.aduanas = new ArrayList<>();
    }

    @Override
    @JsonIgnore
    public long getId() {
        return 0;
    }

    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    /**
     * A negative value lowers the quantity. Nothing here stops it from going below zero.
     */
    public void addCantidad(BigDecimal sumar) {
        this.cantidad = this.cantidad.add(sumar);
        calcularMonto();
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public BigDecimal getPrecio() {
        return precio;
    }

    /**
     * Recalculates monto and taxes straight away with the current quantity and discounts.
     */
    @Override
    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
        calcularMonto();
    }

    @Override
    public ProductoVentaVO getProducto() {
        return producto;
    }

    @Override
    public BigDecimal getDescuentoManual() {
        return descuentoManual;
    }

    /**
     * Accumulates onto the current manual discount rather than replacing it.
     */
    public void addDescuentoManual(BigDecimal sumar) {
        this.descuentoManual = this.descuentoManual.add(sumar);
        calcularMonto();
    }

    public void setDescuentoManual(BigDecimal descuentoManual) {
        this.descuentoManual = descuentoManual;
        calcularMonto();
    }

    @Override
    public BigDecimal getDescuentoPolitica() {
        return descuentoPolitica;
    }

    /**
     * This discount applies per unit, because calcularMonto subtracts it from precio before
     * multiplying by cantidad.
     */
    @Override
    public void setDescuentoPolitica(BigDecimal descuentoPolitica) {
        this.descuentoPolitica = descuentoPolitica;
        calcularMonto();
    }

    @Override
    public TipoVenta getTipoVenta() {
        return tipoVenta;
    }

    /**
     * Obtiene el ID del producto
     */
    @Override
    @JsonIgnore
    public int getProductoId() {
        // Lines without a product report id 0.
        if (this.producto == null) {
            return 0;
        }
        return this.producto.getIdProducto();
    }

    public String getMotivoDescuento() {
        return motivoDescuento;
    }

    /**
     * Stored for output only; it plays no part in monto.
     */
    public void setMotivoDescuento(String motivoDescuento) {
        this.motivoDescuento = motivoDescuento;
    }

    @Override
    public BigDecimal getMonto() {
        return monto;
    }

    /*Obtener la lista de número predial*/
    public List<PredioTO> getPredios() {
        return predios;
    }

    /*Set de listado de números prediales */
    public void setPredios(List<PredioTO> predios) {
        this.predios = predios;
    }

    public IEDUComplementoVO getIedu() {
        return iedu;
    }

    public void setIedu(IEDUComplementoVO iedu) {
        this.iedu = iedu;
    }

    /**
     * Example: with cantidad 2, precio 100, descuentoPolitica 10 and descuentoManual 5, monto = 2
     * × 90 − 5 = 175.
     */
    private void calcularMonto() {
        this.monto = cantidad.multiply(precio.subtract(descuentoPolitica)).subtract(descuentoManual);
        // When the product has taxes, the map is rebuilt from scratch, so any entries added
        // earlier through setImpuestos are discarded.
        if (producto != null && producto.getImpuestos() != null && producto.getImpuestos().size() > 0) {
            // First pass: taxes that affect the base and have a rate are created on monto. Taxes
            // without a rate are skipped. Collectors.toMap throws IllegalStateException if two of
            // them share an id.
            this.impuestos = producto.getImpuestos().stream().filter(x1 -> x1.getImpuesto().getTasa() != null && x1.getImpuesto().isAfectaBase())
                                .map(pi -> ImpuestoConceptoDTO.create(pi, this.monto))
                                .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()));
            // Base for the second pass = monto + the importes of the first-pass taxes. For
            // example, with monto 175 and one such tax worth 14, the base is 189.
            BigDecimal base = this.monto.add(producto.getImpuestos().stream().filter(p -> p.getImpuesto().isAfectaBase())
                                    .map( p -> {
                                        if ( impuestos.containsKey(p.getidImpuesto()) )
                                            return impuestos.get(p.getidImpuesto()).getImporte();
                                        return BigDecimal.ZERO;
                                    })
                                    .reduce(BigDecimal.ZERO, ( (a, b)-> a.add(b)  ) ));
            // Second pass: taxes with a rate that do not affect the base are created on the
            // enlarged base and merged into the map.
            this.impuestos.putAll(producto.getImpuestos().stream().filter(x1 -> x1.getImpuesto().getTasa() != null && !x1.getImpuesto().isAfectaBase())
                .map(pi -> ImpuestoConceptoDTO.create(pi, base))
                .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));
        }else {
            // When there are no product taxes, existing entries are re-based in place.
            // Base-affecting entries must be updated first, so their importes reflect the new
            // monto before they are summed.
            if ( impuestos!= null ) {
                if (!impuestos.isEmpty()) {
                    BigDecimal base = BigDecimal.ZERO;

                    for (Integer id : this.impuestos.keySet()) {
                        ImpuestoConceptoDTO x = impuestos.get(id);
                        if (x.isAfectaBase()) {
                            x.cambiarBase(this.monto);
                            base = base.add(x.getImporte());
                        }
                    }

                    // A new final variable is needed so the lambda below can capture the summed
                    // base.
                    BigDecimal finalBase = base.add(this.monto);
                    this.impuestos.forEach((i, x1) -> {
                        if (!x1.isAfectaBase()) {
                            x1.cambiarBase(finalBase);
                        }
                    });
                }
            }
        }
    }

    /**
     * The product recomputes its own price from the session first, so recalcularPartida then works
     * from the refreshed catalogue price. It does nothing when there is no product.
     */
    @Override
    public void recalcularPrecioPartida(MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session) {
        if (producto != null) {
            producto.calcularPrecio(session);
            recalcularPartida(moneda, tipoCambio);
        }
    }

    @Override
    public void recalcularPartida(MonedaTO moneda, BigDecimal tipoCambio) {
        if (this.producto == null)
            return;
        // Conversion factor between the line currency and the product currency, based on the given
        // rate and today's date. The chosen price is multiplied by it.
        BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, this.producto.getMoneda(), tipoCambio, LocalDate.now());
        BigDecimal p = precioManual;
        // A manual price of null or zero means there is none, and the catalogue price is used
        // instead.
        if (p == null || p.compareTo(BigDecimal.ZERO) == 0) {
            p = this.producto.getPrecio();
        }
        // The discount is restored before the price is set. The last calcularMonto, triggered by
        // setPrecio, then sees both new values.
        setDescuentoPolitica(descuentoOriginal);
        setPrecio(p.multiply(tcCalculado));
    }

    /**
     * Expects producto and unidad to be set, because both are dereferenced without a null check.
     */
    public ConceptoDTO toConceptoDTO() {
        ConceptoDTO to = new ConceptoDTO();
        to.setCantidad(this.getCantidad());
        to.setClaveProdServ(this.getProducto().getClaveProdServ());
        to.setDescripcion(this.getDescripcion());
        to.setNoIdentificacion(this.getNoIdentificacion());
        to.setDescuentoPolitica(this.getDescuentoPolitica());
        to.setDescuentoManual(this.getDescuentoManual());
        to.setMotivoDescuento(this.getMotivoDescuento());
        to.setIdProducto(this.getProducto().getIdProducto());
        if (this.getProducto().getTipoProducto() != null)
            to.setIdTipoProducto(this.getProducto().getTipoProducto().getidTipoProducto());
        // Importe and importeNeto both receive monto, and precio and valorUnitario both receive
        // the line price.
        to.setImporte(this.getMonto());
        to.setImporteNeto(this.getMonto());
        to.setPrecio(this.getPrecio());
        to.setValorUnitario(this.getPrecio());
        to.setCodigoUnidad(unidad.getCodigo());
        to.setIdUnidad(unidad.getidUnidad());
        to.setUnidad(unidad.getunidad());
        if (this.getPredios() != null && !this.getPredios().isEmpty()) {
            to.setPredios(this.getPredios());
        }
        to.setIedu(this.getIedu());
        to.setObjetoImpuesto(this.objetoImpuesto);
        to.setaCuentaTerceros(this.aCuentaTerceros);

        // An empty computed map falls back to the product's raw tax entries. Otherwise the
        // computed taxes are sent.
        if (this.impuestos.isEmpty()) {
            if (this.producto.getImpuestos() != null && this.producto.getImpuestos().size() > 0) {
                this.producto.getImpuestos().forEach(to::addImpuesto);
            }
        } else {
            to.addImpuestos(this.impuestos.values());
        }

        // Customs entries are copied only when there are some; otherwise the DTO keeps its own
        // default.
        if (!this.aduanas.isEmpty()) {
            to.setAduanas(this.aduanas);
        }
        return to;
    }

    /**
     * Only lines with a quantity greater than zero become DTOs. Lines with zero or negative
     * quantity are silently dropped.
     */
    public static List<ConceptoDTO> convertConceptos(List<ConceptoCapturaVO> conceptos) {
        return conceptos
                .stream()
                .filter(y -> y.getCantidad().compareTo(BigDecimal.ZERO) > 0)
                .map(ConceptoCapturaVO::toConceptoDTO)
                .collect(Collectors.toList());
    }

    public Map<Integer, ImpuestoConceptoDTO> getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(Map<Integer,ImpuestoConceptoDTO> impuestos) {
        this.impuestos = impuestos;
    }

    @JsonIgnore
    public BigDecimal getDescuentoTotal() {
        return descuentoManual.add(descuentoPolitica.multiply(cantidad));
    }

    public UnidadTO getUnidad() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad = unidad;
    }

    /**
     * Returns true when the full amount could be subtracted. When restar exceeds the quantity, the
     * quantity is clamped to zero and false is returned; for example, 3 minus 5 gives 0 and false.
     */
    @Override
    public boolean restarProducto(BigDecimal restar) {

        if (getCantidad().compareTo(restar) >= 0) {
            this.cantidad = getCantidad().subtract(restar);
            calcularMonto();
            return true;
        }
        if (getCantidad().compareTo(restar) < 0) {
            this.cantidad = BigDecimal.ZERO;
            calcularMonto();
            return false;
        }
        return false;

    }

    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        this.noIdentificacion = noIdentificacion;
    }

    public List<AduanaConceptoDTO> getAduanas() {
        return aduanas;
    }

    public void setAduanas(List<AduanaConceptoDTO> aduanas) {
        this.aduanas = aduanas;
    }

    public MercanciaComercioExterior11ComplementoVO getMercancia() {
        return mercancia;
    }

    public void setMercancia(MercanciaComercioExterior11ComplementoVO mercancia) {
        this.mercancia = mercancia;
    }

    public FraccionArancelariaTO getFaccion() {
        return faccion;
    }

    public void setFaccion(FraccionArancelariaTO faccion) {
        this.faccion = faccion;
    }

    public ObjetoDeImpuesto getObjetoImpuesto() {
        return objetoImpuesto;
    }

    public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
        this.objetoImpuesto = objetoImpuesto;
    }

    public OperadorTO getaCuentaTerceros() {
        return aCuentaTerceros;
    }

    public void setaCuentaTerceros(OperadorTO aCuentaTerceros) {
        this.aCuentaTerceros = aCuentaTerceros;
    }

    /**
     * A shallow copy: producto, the tax map and the aduanas and predios lists are shared with the
     * source. In-place changes made through one, such as cambiarBase in calcularMonto, appear in
     * the other. The copy's descuentoOriginal takes the source's current descuentoPolitica.
     */
    public ConceptoCapturaVO duplicate() {
        ConceptoCapturaVO vo = new ConceptoCapturaVO();
        vo.cantidad = this.cantidad;
        vo.descripcion = this.descripcion;
        vo.precio = this.precio;
        vo.precioManual = this.precioManual;
        vo.monto = this.monto;
        vo.producto = this.producto;
        vo.descuentoManual = this.descuentoManual;
        vo.descuentoPolitica = this.descuentoPolitica;
        vo.descuentoOriginal = this.descuentoPolitica;
        vo.tipoVenta = this.tipoVenta;
        vo.motivoDescuento = this.motivoDescuento;
        vo.noIdentificacion = this.noIdentificacion;
        vo.unidad = this.unidad;
        vo.impuestos = this.impuestos;
        vo.aduanas = this.aduanas;
        vo.predios = this.predios;
        vo.iedu = this.iedu;
        vo.mercancia = this.mercancia;
        vo.faccion = this.faccion;
        vo.objetoImpuesto = this.objetoImpuesto;
        return vo;
    }

    /**
     * Predios are listed by numero predial joined with commas, or as an empty string when there
     * are none.
     */
    @Override
    public String toString() {
        return "ConceptoCapturaVO{" +
                "cantidad=" + cantidad +
                ", descripcion='" + descripcion + '\'' +
                ", precio=" + precio +
                ", monto=" + monto +
                ", producto=" + producto +
                ", descuentoManual=" + descuentoManual +
                ", descuentoPolitica=" + descuentoPolitica +
                ", tipoVenta=" + tipoVenta +
                ", motivoDescuento='" + motivoDescuento + '\'' +
                ", noIdentificacion='" + noIdentificacion + '\'' +
                ", unidad=" + unidad +
                ", impuestos=" + impuestos +
                ", aduanas=" + aduanas +
                ", predios=" + (predios != null && !predios.isEmpty() ?
                String.join(",", predios.stream().map(predioTO -> predioTO.getNumeroPredial()).collect(Collectors.toList())) : "") +
                ", iedu=" + iedu +
                ", mercancia=" + mercancia +
                ", faccion=" + faccion +
                '}';
    }

    /**
     * Holds the target currency and exchange rate that build uses to convert the product price.
     */
    public static class ConceptoBuilder {
        private ConceptoCapturaVO vo = new ConceptoCapturaVO();
        private final MonedaTO moneda;
        private final BigDecimal tipoCambio;

        /**
         * Defaults to a rate of 1 in Mexican pesos.
         */
        public ConceptoBuilder() {
            this.tipoCambio = BigDecimal.ONE;
            this.moneda = Moneda.PESO_MEXICANO.toMonedaTO();
        }

        public ConceptoBuilder(MonedaTO moneda, BigDecimal tipoCambio) {
            this.moneda = moneda;
            this.tipoCambio = tipoCambio;
        }

        /**
         * Copies product, quantity and manual discount from another partida, with an empty
         * discount reason. The policy discount goes only into descuentoOriginal, so
         * descuentoPolitica stays zero until recalcularPartida restores it.
         */
        public ConceptoBuilder(IVPartida<ProductoVentaVO> partida, MonedaTO moneda, BigDecimal tipoCambio) {
            this(moneda, tipoCambio);
            this.vo = new ConceptoCapturaVO();
            setProducto(partida.getProducto());
            setCantidad(partida.getCantidad());
            setDescuentoManual(partida.getDescuentoManual(), "");
            vo.setDescuentoOriginal(partida.getDescuentoPolitica());
            vo.tipoVenta = partida.getTipoVenta();
            if ( this.vo.producto != null) {
                this.vo.unidad = this.vo.producto.getUnidad();
                // Expects the product's tax list to be non-null, because it is streamed without a
                // check. At this point vo.monto is still zero, since the builder setters do not
                // recalculate.
                this.vo.impuestos = this.vo.producto.getImpuestos().stream()
                        .filter(x -> x.getImpuesto().getTasa() != null && x.getImpuesto().isAfectaBase())
                        .map(pi -> ImpuestoConceptoDTO.create(pi, this.vo.monto))
                        .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()));
                BigDecimal base = this.vo.monto.add(
                        this.vo.producto.getImpuestos().stream().filter(p -> p.getImpuesto().isAfectaBase())
                                .map(p -> {
                                    if (vo.impuestos.containsKey(p.getidImpuesto()))
                                        return vo.impuestos.get(p.getidImpuesto()).getImporte();
                                    return BigDecimal.ZERO;
                                })
                                .reduce(BigDecimal.ZERO, (a, b) -> a.add(b)));
                this.vo.impuestos.putAll(this.vo.producto.getImpuestos().stream().filter(x -> x.getImpuesto().getTasa() != null && !x.getImpuesto().isAfectaBase())
                        .map(pi -> ImpuestoConceptoDTO.create(pi, base))
                        .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));
            }
            // The price is still zero here, so monto becomes −descuentoManual (for example −5)
            // until build or setPrecio supplies the price.
            vo.calcularMonto();
        }

        /**
         * Unlike the partida constructor, this one also copies the discount reason, the
         * identifier, the tax object, a non-empty description and the predios, and it forces
         * VENTA_PRODUCTO.
         */
        public ConceptoBuilder(ConceptoDTO partida, ProductoVentaVO producto, MonedaTO moneda, BigDecimal tipoCambio) {
            this(moneda, tipoCambio);
            this.vo = new ConceptoCapturaVO();
            setProducto(producto);
            setCantidad(partida.getCantidad());
            setDescuentoManual(partida.getDescuentoManual(), partida.getMotivoDescuento());
            vo.setDescuentoOriginal(partida.getDescuentoPolitica());
            vo.setNoIdentificacion(partida.getNoIdentificacion());
            // This runs after setProducto, so the DTO's tax object replaces the one taken from the
            // product, even when it is null.
            vo.setObjetoImpuesto(partida.getObjetoImpuesto());
            // Overrides the product name that setProducto placed in descripcion, but only when the
            // DTO has text.
            if (partida.getDescripcion() != null && !partida.getDescripcion().isEmpty())
                vo.descripcion = partida.getDescripcion();
            vo.tipoVenta = TipoVenta.VENTA_PRODUCTO;
            if (producto != null) {
                this.vo.unidad = producto.getUnidad();
                this.vo.impuestos = producto.getImpuestos().stream()
                        .filter(x -> x.getImpuesto().getTasa() != null && x.getImpuesto().isAfectaBase())
                        .map(pi -> ImpuestoConceptoDTO.create(pi, this.vo.monto))
                        .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()));
            }
            // This block is outside the null check above, so a product with a non-null tax list is
            // required here.
            BigDecimal base = this.vo.monto.add(this.vo.producto.getImpuestos().stream().filter(p -> p.getImpuesto().isAfectaBase())
                    .map(p -> {
                        if (vo.impuestos.containsKey(p.getidImpuesto()))
                            return vo.impuestos.get(p.getidImpuesto()).getImporte();
                        return BigDecimal.ZERO;
                    })
                    .reduce(BigDecimal.ZERO, ((a, b) -> a.add(b))));
            this.vo.impuestos.putAll(this.vo.producto.getImpuestos().stream().filter(x -> x.getImpuesto().getTasa() != null && !x.getImpuesto().isAfectaBase())
                    .map(pi -> ImpuestoConceptoDTO.create(pi, base))
                    .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));

            // The DTO's list is shared, not copied.
            vo.setPredios(partida.getPredios());
            vo.calcularMonto();
        }

        /**
         * Also fills unidad, the description (from the product name) and the tax object when the
         * product provides them. Setters called afterwards, such as setDescripcion, override
         * these.
         */
        public ConceptoBuilder setProducto(ProductoVentaVO producto) {
            this.vo.producto = producto;

            if (producto != null) {
                if (producto.getUnidad() != null)
                    this.vo.unidad = producto.getUnidad();
                this.vo.descripcion = producto.getProducto();
                if (producto.getObjetoDeImpuesto() != null)
                    this.vo.objetoImpuesto = producto.getObjetoDeImpuesto();
            }
            return this;
        }

        /**
         * Merges into the current map, and entries with the same id are replaced. build replaces
         * the whole map when the product has a non-null tax list, so these entries survive only
         * without one.
         */
        public ConceptoBuilder setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
            this.vo.getImpuestos().putAll(
                    impuestos.stream().collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto,Function.identity()))
            );
            return this;
        }

        /**
         * Assigns the quantity without recalculating; monto catches up on build, buildManual or
         * setPrecio.
         */
        public ConceptoBuilder setCantidad(BigDecimal cantidad) {
            this.vo.cantidad = cantidad;
            return this;
        }

        public ConceptoBuilder setDescripcion(String descripcion) {
            this.vo.descripcion = descripcion;
            return this;
        }

        public ConceptoBuilder setNoIdentificacion(String noIdentificacion) {
            this.vo.noIdentificacion = noIdentificacion;
            return this;
        }

        public ConceptoBuilder setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
            this.vo.objetoImpuesto = objetoImpuesto;
            return this;
        }

        /**
         * A null discount becomes zero so the subtraction in calcularMonto never receives null.
         */
        public ConceptoBuilder setDescuentoManual(BigDecimal descuento, String motivo) {
            if (descuento == null)
                descuento = BigDecimal.ZERO;
            this.vo.descuentoManual = descuento;
            vo.setMotivoDescuento(motivo);
            return this;
        }

        public ConceptoBuilder setTipoVenta(TipoVenta tipoVenta) {
            this.vo.tipoVenta = tipoVenta;
            return this;
        }

        /**
         * Delegates to the line's setter, which recalculates monto right away.
         */
        public ConceptoBuilder setPrecio(BigDecimal precio) {
            this.vo.setPrecio(precio);
            return this;
        }

        /**
         * Stored only; build decides whether it takes precedence.
         */
        public ConceptoBuilder setPrecioManual(BigDecimal precio) {
            this.vo.setPrecioManual(precio);
            return this;
        }

        /**
         * Price choice order: precioManual if greater than zero, otherwise the price already set,
         * otherwise the product price if that is null or zero. For example, with both at zero, a
         * product price of 50 and a factor of 20, the line price is 1000.
         */
        public ConceptoCapturaVO build() {
            if (this.vo.producto != null) {
                BigDecimal tcCalculado = TipoCambioUtil.calculaTipoCambioPartida(moneda, this.vo.producto.getMoneda(), tipoCambio, LocalDate.now());
            /*
                Si el precio no está establecido, se usa el precio del producto
            */
                BigDecimal precio = this.vo.getPrecio();
                if (this.vo.getPrecioManual() != null && this.vo.getPrecioManual().compareTo(BigDecimal.ZERO) > 0) {
                    precio = this.vo.getPrecioManual();
                }
                if (precio == null || precio.compareTo(BigDecimal.ZERO) == 0) {
                    precio = vo.producto.getPrecio();
                }
                // setPrecio recalculates monto first, so the tax rebuild below works from the
                // converted amount.
                this.vo.setPrecio(precio.multiply(tcCalculado));
                // Falls back to the product's tax object only when none was set explicitly.
                if (this.vo.getObjetoImpuesto() == null)
                    this.vo.setObjetoImpuesto(this.vo.producto.getObjetoDeImpuesto());

                // The tax map is rebuilt on the final monto using the same two passes as
                // calcularMonto, replacing earlier entries.
                if ( this.vo.getProducto().getImpuestos() != null ) {
                    this.vo.impuestos = vo.producto.getImpuestos().stream()
                            .filter(x -> x.getImpuesto().getTasa() != null && x.getImpuesto().isAfectaBase())
                            .map(pi -> ImpuestoConceptoDTO.create(pi, vo.monto))
                            .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()));
                    BigDecimal base = this.vo.monto.add(this.vo.producto.getImpuestos().stream().filter(p -> p.getImpuesto().isAfectaBase())
                            .map(p -> {
                                if ( vo.impuestos.containsKey(p.getidImpuesto()) ) return vo.impuestos.get(p.getidImpuesto()).getImporte();
                                return BigDecimal.ZERO;
                            })
                            .reduce(BigDecimal.ZERO, ((a, b) -> a.add(b))));
                    this.vo.impuestos.putAll(this.vo.producto.getImpuestos().stream().filter(x -> x.getImpuesto().getTasa() != null && !x.getImpuesto().isAfectaBase())
                            .map(pi -> ImpuestoConceptoDTO.create(pi, base))
                            .collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));
                }
            }
            // With no product, no price lookup or conversion happens, and monto reflects only the
            // last recalculating call.
            return this.vo;
        }

        /**
         * Skips price lookup and currency conversion. It only recomputes monto and taxes from the
         * fields exactly as set.
         */
        public ConceptoCapturaVO buildManual() {
            this.vo.calcularMonto();
            return this.vo;
        }
    }

    @Override
    public BigDecimal getPrecioManual() {
        return precioManual;
    }

    /**
     * Does not recalculate; the value takes effect on the next recalcularPartida or build.
     */
    @Override
    public void setPrecioManual(BigDecimal precioManual) {
        this.precioManual = precioManual;
    }

    @Override
    public BigDecimal getDescuentoOriginal() {
        return descuentoOriginal;
    }

    /**
     * Stored only; recalcularPartida applies it as the policy discount.
     */
    @Override
    public void setDescuentoOriginal(BigDecimal descuentoOriginal) {
        this.descuentoOriginal = descuentoOriginal;
    }
}
