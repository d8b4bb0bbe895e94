/*
 * Builds a product as offered for sale, with its sale price and tax lines attached. The private
 * constructor means instances come only from the nested ProductoVentaBase builder. Its build
 * method copies the plain fields across, then sets the price in one of two ways. In live mode it
 * loads a price list and runs calcularPrecio against that list's margins; otherwise it copies a
 * stored price. It then loads the product's taxes when it can, and getAPagar later combines precio
 * with those taxes into the amount due.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoVentaVO implements Serializable, IProducto{

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ProductoVentaVO.class);
	
	private int idProducto;
	private String producto;
	private String codigo;
	private String descripcion;
	private String claveProdServ;
	private String codigoBarras;
	/**
	 * Starts at zero, but the setter accepts null. getCostoBase maps null back to zero, while
	 * calcularPrecio reads this field directly.
	 */
	private BigDecimal costoBase = BigDecimal.ZERO;
	private int idProductoPadre;
	private BigDecimal existencia;
	private boolean inventariable;
	private boolean fraccionado;
	private String imagen;
	private boolean paraCampo;
	private TipoProductoTO tipoProducto;
	private ListaPrecioTO listaPrecio;
	private UnidadTO unidad;
	private MonedaTO moneda;
	
	/**
	 * Overwritten by calcularPrecio or by the builder's setPrecio, either of which can leave it
	 * null. getPrecio reports a null value as zero.
	 */
	private BigDecimal precio = BigDecimal.ZERO;
	
	/**
	 * Stays null unless build had a session and a positive idProducto. getAPagar treats null as a
	 * product with no taxes.
	 */
	private List<ProductoImpuestoTO> impuestos;
	private ObjetoDeImpuesto objetoDeImpuesto;
	private String ubicacion;
	
	/**
	 * Sets existencia to zero because the field has no initializer. ProductoVentaBase.build then
	 * overwrites it with the builder's own value.
	 */
	private ProductoVentaVO() {
		existencia = BigDecimal.ZERO;
	}
	
	@Override
	public int getIdProducto() {
		return idProducto;
	}
	
	public ProductoVentaVO setIdProducto(int idProducto) {
		this.idProducto = idProducto;
		return this;
	}
	
	/**
	 * Returns "" in place of null, as getCodigo and getCodigoBarras also do. descripcion,
	 * claveProdServ, imagen and ubicacion come back as stored, null included.
	 */
	@Override
	public String getProducto() {
		 if(producto == null) return "";
		 return producto; 
	}

	public void setProducto(String producto) { 
		this.producto = producto; 
	}

	@Override
	public String getCodigo() {
		if(codigo==null) return "";
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() { return descripcion; }
	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

	public String getClaveProdServ() { return claveProdServ; }
	public void setClaveProdServ(String claveProdServ) { this.claveProdServ = claveProdServ;  }

	public String getCodigoBarras() {
		if(codigoBarras == null ) return "";
		return codigoBarras;
	}
	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}
	
	@Override
	public BigDecimal getCostoBase() {
		if(costoBase == null)
			return BigDecimal.ZERO;
		return costoBase;
	}
	@Override
	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}
	
	
	public BigDecimal getPrecio() { 
		if(precio == null )
			return BigDecimal.ZERO;
		return precio; 
	}
	
	public void setPrecio(BigDecimal precio) { this.precio = precio; }

	@Override
	public TipoProductoTO getTipoProducto() {
		return tipoProducto;
	}
	public void setTipoProducto(TipoProductoTO tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	@Override
	public MonedaTO getMoneda() { return moneda;	}

	public void setMoneda(MonedaTO moneda) { this.moneda = moneda; }

	@Override
	public List<ProductoImpuestoTO> getImpuestos() {return impuestos;}

	public void setImpuestos(List<ProductoImpuestoTO> impuestos) { this.impuestos = impuestos;	}

	/**
	 * Null maps to zero so callers can do arithmetic on stock without checking.
	 */
	public BigDecimal getExistencia() {
		if(existencia == null) return BigDecimal.ZERO;
		return existencia;
	}
	public void setExistencia(BigDecimal existencia) {
		this.existencia = existencia;
	}

	@Override
	public UnidadTO getUnidad() {
		return unidad;
	}
	public void setUnidad(UnidadTO unidad) {
		this.unidad = unidad;
	}

	public boolean isInventariable() { return inventariable; }
	public void setInventariable(boolean inventariable) {
		this.inventariable = inventariable;
	}
	
	public boolean isFraccionado() { return fraccionado; }
	public void setFraccionado(boolean fraccionado) { this.fraccionado = fraccionado; }

	public String getImagen() { return imagen; }

	public void setImagen(String imagen) { this.imagen = imagen; }

	public ListaPrecioTO getListaPrecio() { return listaPrecio; }

	public void setListaPrecio(ListaPrecioTO listaPrecio) { this.listaPrecio = listaPrecio; }

	public boolean isParaCampo() { return paraCampo; }
	public void setParaCampo(boolean paraCampo) { this.paraCampo = paraCampo; }

	
	
	public int getIdProductoPadre() {
		return idProductoPadre;
	}

	public void setIdProductoPadre(int idProductoPadre) {
		this.idProductoPadre = idProductoPadre;
	}

	public ObjetoDeImpuesto getObjetoDeImpuesto() { return objetoDeImpuesto; }
	public void setObjetoDeImpuesto(ObjetoDeImpuesto objetoDeImpuesto) { this.objetoDeImpuesto = objetoDeImpuesto; }

	public String getUbicacion() {
		return ubicacion;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	// Margen del producto en la lista, luego en la lista padre, luego margen general de la lista; sin nada se usa el costo base
	public BigDecimal calcularPrecio(DBSessionTO session) {
		
		// With no list nothing is looked up and precio takes the costoBase field as is. A null
		// cost therefore leaves precio null, which getPrecio then reads as zero.
		if(listaPrecio == null) {
			log.error("No hay lista de precio");
			precio = costoBase;
		} else {
			// A margin set for this exact product on this list wins and returns at once, so
			// list-wide margins never override it.
			ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
			ListaPrecioProductoTO to= bl.getListaPrecioProductoByListaYProducto(listaPrecio.getIdListaPrecio(),idProducto, session);
			if(to != null) {
				precio = ListaPrecioBLImp.calcularPrecio(costoBase, to.getTipoMargen(), to.getMargen());
				return precio;
			} else {
				// The parent list is tried only when its id is above zero, and only for a
				// product-specific entry. The parent's own general margin is never consulted.
				if(listaPrecio.getIdListaPadre() > 0 ) {
					to= bl.getListaPrecioProductoByListaYProducto(listaPrecio.getIdListaPadre(),idProducto, session);
					if(to != null) {
						precio = ListaPrecioBLImp.calcularPrecio(costoBase, to.getTipoMargen(), to.getMargen());
						return precio;
					} else {
						// Neither list has an entry for the product, so this list's general margin
						// applies. Without a margin type the price falls back to the base cost.
						if(listaPrecio.getTipoMargen() != null) {
							precio = ListaPrecioBLImp.calcularPrecio(costoBase, listaPrecio.getTipoMargen(), listaPrecio.getMargen());							
						} else {
							log.error("La lista no tien el tipo de margen");
							precio = costoBase;
						}
					}
				} else {
					// Same fallback as the parent branch when the list has no parent.
					if(listaPrecio.getTipoMargen() != null) {
						precio = ListaPrecioBLImp.calcularPrecio(costoBase, listaPrecio.getTipoMargen(), listaPrecio.getMargen());
					}else {
						log.error("La lista no tien el tipo de margen");
							precio = costoBase;
					}
					
				}
			}
		}
		
		// Every branch stores its result in precio, so this call changes the object's state as
		// well as returning the price.
		return precio;
	}
	
	
	// Precio mas impuestos trasladados menos retenidos; las tasas vienen en porcentaje
	@JsonIgnore
	public BigDecimal getAPagar() {
		
		// Example: precio 100, a transferred tax at rate 16 and a retained one at rate 10 give tra
		// 16.0000 and ret 10.0000, so the result is 100 − 10 + 16 = 106.0000.
		BigDecimal tra = BigDecimal.ZERO;
		BigDecimal ret = BigDecimal.ZERO;
		
		if(getImpuestos() != null) {
			for(ProductoImpuestoTO impuesto: getImpuestos()) {
				// Taxes with a zero or negative rate are skipped entirely.
				if( impuesto.getImpuesto().getTasa().compareTo(BigDecimal.ZERO) > 0 ) {
					// Any tax type other than TRASLADO is treated as retained and subtracted.
					if(impuesto.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
			    		// The rate is divided by 100 and rounded HALF_UP to four decimals before
			    		// multiplying. For example, a rate of 10.66667 becomes 0.1067.
			    		tra = tra.add( getPrecio().multiply( impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4 ,RoundingMode.HALF_UP)) );		    		
			    	}else {
			    		ret = ret.add( getPrecio().multiply( impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4 ,RoundingMode.HALF_UP)) );		    		
			    	}
			    }
				
			}
		}
		
		// With null or empty impuestos this returns precio unchanged.
		return getPrecio().subtract(ret).add(tra);
	}
	
	@Override
	public String toString() {
		return "ProductoVentaVO [idProducto=" + idProducto + ", producto=" + producto + ", codigo=" + codigo
				+ ", descripcion=" + descripcion + ", claveProdServ=" + claveProdServ +  ", codigoBarras=" + codigoBarras + ", costoBase="
				+ costoBase + ", precio=" + precio + ", existencia=" + existencia + ", inventariable=" + inventariable
				+ ", tipoProducto=" + tipoProducto + ", unidad=" + unidad + ", moneda=" + moneda + ", impuestos="
				+ impuestos + "]";
	}
	
	/**
	 * Keeps only id, name, cost and price, for compact log lines.
	 */
	public String shortString() {
		return "ProductoVentaVO [idProducto=" + idProducto + ", producto=" + producto +  ", costoBase="
				+ costoBase + ", precio=" + precio + "]";
	}
	
	/**
	 * Fluent builder. Its setters return this for chaining, except setUbicacion, and build turns
	 * the collected values into a ProductoVentaVO.
	 */
	public static class ProductoVentaBase{
		
		/**
		 * Fixed at construction. When true, build computes the price from a price list; when
		 * false, it copies precio.
		 */
		private final boolean live;
		
		private int idProducto;
		private String producto;
		private String codigo;
		private String descripcion;
		private String claveProdServ;
		private String codigoBarras;
		private BigDecimal costoBase = BigDecimal.ZERO;
		private int idProductoPadre;
		private BigDecimal existencia = BigDecimal.ZERO;
		private boolean inventariable;
		private boolean fraccionado;
		private boolean kit;
		private String imagen;
		private boolean paraCampo;
		private TipoProductoTO tipoProducto;
		private UnidadTO unidad;
		private MonedaTO moneda;
		private ObjetoDeImpuesto objetoDeImpuesto;
		
		/**
		 * Defaults to 0, which makes obtenerListaPrecio load the default list instead of one
		 * chosen by id.
		 */
		private int idListaPrecio;
		/**
		 * Starts null, unlike costoBase. It is read only when live is false.
		 */
		private BigDecimal precio;
		
		private String ubicacion;
		
		public ProductoVentaBase(boolean live) {
			this.live = live;
		}
		
		
		/**
		 * The session goes to the price-list and tax lookups. Taxes load only when it is non-null,
		 * so a null session with live false yields a product without taxes.
		 */
		public ProductoVentaVO build(DBSessionTO session){
			
			final ProductoVentaVO vo= new ProductoVentaVO();
			
			vo.setIdProducto(idProducto);
			vo.setProducto(producto);
			vo.setCodigo(codigo);
			vo.setDescripcion(descripcion);
			vo.setClaveProdServ(claveProdServ);
			vo.setCodigoBarras(codigoBarras);
			vo.setCostoBase(costoBase);
			vo.setExistencia(existencia);
			vo.setInventariable(inventariable);
			vo.setFraccionado(fraccionado);
			vo.setImagen(imagen);
			vo.setParaCampo(paraCampo);
			vo.setTipoProducto(tipoProducto);
			vo.setUnidad(unidad);
			vo.setMoneda(moneda);
			vo.setIdProductoPadre(idProductoPadre);
			vo.setObjetoDeImpuesto(objetoDeImpuesto);
			
			// In non-live mode listaPrecio is never set on the result and stays null.
			if(live) {
				vo.setListaPrecio(obtenerListaPrecio(idListaPrecio, session));
				vo.calcularPrecio(session);
			} else
				vo.setPrecio(precio);
			
			// An idProducto of zero or less skips the tax lookup, leaving impuestos null.
			if(session != null && idProducto > 0 ) {
				final ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
				vo.setImpuestos(productoImpuestoBL.getProductoImpuestosById(idProducto, session));
			}
			
			vo.setUbicacion(ubicacion);
			
			return vo;
		}
		
		/**
		 * An id of zero or less selects the default list, and anything above zero is fetched by
		 * id.
		 */
		private ListaPrecioTO obtenerListaPrecio(int id, DBSessionTO session) {
			final ListaPrecioBLImp listaPrecioBL = new ListaPrecioBLImp();
			if(id > 0 )
				return listaPrecioBL.getListaPrecioById(id, session);
			else
				return listaPrecioBL.getListaDefault(session);
		}
		
		
		public ProductoVentaBase setIdProducto(int idProducto) {
			this.idProducto = idProducto;
			return this;
		}
		public ProductoVentaBase setProducto(String producto) {
			this.producto = producto;
			return this;
		}
		public ProductoVentaBase setCodigo(String codigo) {
			this.codigo = codigo;
			return this;
		}
		public ProductoVentaBase setDescripcion(String descripcion) {
			this.descripcion = descripcion;
			return this;
		}
		public ProductoVentaBase setClaveProdServ(String claveProdServ) {
			this.claveProdServ = claveProdServ;
			return this;
		}
		public ProductoVentaBase setCodigoBarras(String codigoBarras) {
			this.codigoBarras = codigoBarras;
			return this;
		}
		public ProductoVentaBase setCostoBase(BigDecimal costoBase) {
			this.costoBase = costoBase;
			return this;
		}
		public ProductoVentaBase setExistencia(BigDecimal existencia) {
			this.existencia = existencia;
			return this;
		}
		public ProductoVentaBase setInventariable(boolean inventariable) {
			this.inventariable = inventariable;
			return this;
		}
		public ProductoVentaBase setFraccionado(boolean fraccionado) {
			this.fraccionado = fraccionado;
			return this;
		}
		
		/**
		 * Stored and exposed through isKit only. build does not copy it, since ProductoVentaVO has
		 * no such field.
		 */
		public ProductoVentaBase setEsKit(boolean kit) {
			this.kit = kit;
			return this;
		}
		
		public ProductoVentaBase setImagen(String imagen) {
			this.imagen = imagen;
			return this;
		}
		public ProductoVentaBase setParaCampo(boolean paraCampo) {
			this.paraCampo = paraCampo;
			return this;
		}
		public ProductoVentaBase setTipoProducto(TipoProductoTO tipoProducto) {
			this.tipoProducto = tipoProducto;
			return this;
		}
		public ProductoVentaBase setUnidad(UnidadTO unidad) {
			this.unidad = unidad;
			return this;
		}
		
		public ProductoVentaBase setMoneda(MonedaTO moneda) {
			this.moneda = moneda;
			return this;
		}
		
		public ProductoVentaBase setIdListaPrecio(int idListaPrecio) {
			this.idListaPrecio = idListaPrecio;
			return this;
		}

		public int getIdProducto() {
			return idProducto;
		}

		public String getProducto() {
			return producto;
		}

		public String getCodigo() {
			return codigo;
		}


		public String getDescripcion() {
			return descripcion;
		}


		public String getClaveProdServ() {
			return claveProdServ;
		}


		public String getCodigoBarras() {
			return codigoBarras;
		}


		public BigDecimal getCostoBase() {
			return costoBase;
		}


		public BigDecimal getExistencia() {
			return existencia;
		}


		public boolean isInventariable() {
			return inventariable;
		}


		public boolean isFraccionado() {
			return fraccionado;
		}
		
		public boolean isKit() {
			return kit;
		}


		public String getImagen() {
			return imagen;
		}


		public boolean isParaCampo() {
			return paraCampo;
		}


		public TipoProductoTO getTipoProducto() {
			return tipoProducto;
		}


		public UnidadTO getUnidad() {
			return unidad;
		}


		public MonedaTO getMoneda() {
			return moneda;
		}


		public int getIdListaPrecio() {
			return idListaPrecio;
		}
		
		public BigDecimal getPrecio() { return precio; }
		public ProductoVentaBase setPrecio(BigDecimal precio) {
			this.precio = precio;
			return this;
		}


		public int getIdProductoPadre() {
			return idProductoPadre;
		}


		public ProductoVentaBase setIdProductoPadre(int idProductoPadre) {
			this.idProductoPadre = idProductoPadre;
			return this;
		}


		public ObjetoDeImpuesto getObjetoDeImpuesto() {
			return objetoDeImpuesto;
		}

		public ProductoVentaBase setObjetoDeImpuesto(ObjetoDeImpuesto objetoDeImpuesto) {
			this.objetoDeImpuesto = objetoDeImpuesto;
			return this;
		}


		public String getUbicacion() {
			return ubicacion;
		}


		/**
		 * Returns void, so it cannot sit in a setter chain and has to be called on its own.
		 */
		public void setUbicacion(String ubicacion) {
			this.ubicacion = ubicacion;
		}

	}
	
	
}
