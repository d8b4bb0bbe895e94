/*
 * Holds the criteria for a product search as a serializable set of fields with plain getters and
 * setters, none of which validate or transform their input. Boxed Integer and Boolean fields start
 * null, so an unset criterion can be told apart from zero or false, while the primitive boolean
 * options start with fixed defaults. Equality and hashing look at far fewer fields than the object
 * carries, which matters whenever filters are compared or used as map keys.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;

import java.io.Serializable;
import java.util.Objects;

public class FiltroBusquedaProductoVO implements Serializable{

	/**
	 * Fixed stream version id; keeping it while fields are added lets older serialized forms still
	 * load, with the new fields left at the JVM default rather than at their initializers.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idProducto;
	private Integer idAlmacen;
    private Integer idTipoProducto;
    private Integer idListaPrecio;
    private String producto;
    private String codigo;
    private String claveProdServ;
    private String codigoBarras;
    private String busquedaCompuesta;
    /**
     * The five para* flags are wrapper Booleans, so each has a third state, null, besides true and
     * false, unlike the primitive options further down.
     */
    private Boolean paraVenta;
    private Boolean paraCompra;
    private Boolean paraInventario;
    private Boolean paraProduccion;
    private Boolean paraCampo;
    private boolean conExistencias = false;
    private boolean incluirPresentaciones = false;
    private Integer idProvedor;
    private Integer marcaComercialId;
    /**
     * The only option that starts true, so a freshly built filter has every primitive option false
     * except this one; Java deserialization does not run field initializers, so a stream lacking
     * this field leaves it false.
     */
    private boolean busquedaCompuestaConProducto = true;  
    private boolean codigoExacto = false;
    private boolean incluirPrecio = false;
    private boolean incluirInactivos = false;
    
    /**
     * When non-null this object is written along with the filter during serialization, so its
     * class must then be serializable or writing fails with NotSerializableException.
     */
    private PoliticasCompraParams politicasCompraParams;

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getIdTipoProducto() {
        return idTipoProducto;
    }

    public void setIdTipoProducto(Integer idTipoProducto) {
        this.idTipoProducto = idTipoProducto;
    }

    public Integer getIdListaPrecio() {
        return idListaPrecio;
    }

    public void setIdListaPrecio(Integer idListaPrecio) {
        this.idListaPrecio = idListaPrecio;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getClaveProdServ() {
        return claveProdServ;
    }

    public void setClaveProdServ(String claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    public Boolean getParaVenta() {
        return paraVenta;
    }

    public void setParaVenta(Boolean paraVenta) {
        this.paraVenta = paraVenta;
    }

    public Boolean getParaCompra() {
        return paraCompra;
    }

    public void setParaCompra(Boolean paraCompra) {
        this.paraCompra = paraCompra;
    }

    public Boolean getParaInventario() {
        return paraInventario;
    }

    public void setParaInventario(Boolean paraInventario) {
        this.paraInventario = paraInventario;
    }

    public boolean isConExistencias() {
        return conExistencias;
    }

    public void setConExistencias(boolean conExistencias) {
        this.conExistencias = conExistencias;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }
    
	public String getBusquedaCompuesta() {
		return busquedaCompuesta;
	}
	
	public void setBusquedaCompuesta(String busquedaCompuesta) {
		this.busquedaCompuesta = busquedaCompuesta;
	}

	public Boolean getParaProduccion() {
		return paraProduccion;
	}
	
	public void setParaProduccion(Boolean paraProduccion) {
		this.paraProduccion= paraProduccion;
	}

	public boolean isIncluirPresentaciones() {
		return incluirPresentaciones;
	}

	public void setIncluirPresentaciones(boolean incluirPresentaciones) {
		this.incluirPresentaciones = incluirPresentaciones;
	}

	public Integer getIdProvedor() {
		return idProvedor;
	}

	public void setIdProvedor(Integer idProvedor) {
		this.idProvedor = idProvedor;
	}

	public Integer getMarcaComercialId() {
		return marcaComercialId;
	}

	public void setMarcaComercialId(Integer marcaComercialId) {
		this.marcaComercialId = marcaComercialId;
	}

	public Integer getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(Integer idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public Boolean getParaCampo() {
		return paraCampo;
	}

	public void setParaCampo(Boolean paraCampo) {
		this.paraCampo = paraCampo;
	}

	public boolean isBusquedaCompuestaConProducto() {
		return busquedaCompuestaConProducto;
	}

	public void setBusquedaCompuestaConProducto(boolean busquedaCompuestaConProducto) {
		this.busquedaCompuestaConProducto = busquedaCompuestaConProducto;
	}

	public boolean isCodigoExacto() {
		return codigoExacto;
	}

	public void setCodigoExacto(boolean codigoExacto) {
		this.codigoExacto = codigoExacto;
	}

	public boolean isIncluirPrecio() {
		return incluirPrecio;
	}

	public void setIncluirPrecio(boolean incluirPrecio) {
		this.incluirPrecio = incluirPrecio;
	}

	public boolean isIncluirInactivos() {
		return incluirInactivos;
	}

	public void setIncluirInactivos(boolean incluirInactivos) {
		this.incluirInactivos = incluirInactivos;
	}

	public PoliticasCompraParams getPoliticasCompraParams() {
		return politicasCompraParams;
	}

	public void setPoliticasCompraParams(PoliticasCompraParams politicasCompraParams) {
		this.politicasCompraParams = politicasCompraParams;
	}
	
	/**
	 * Two filters are equal when producto, claveProdServ and idTipoProducto all match; every other
	 * field is ignored. Null or any other type is never equal, and null fields match only null.
	 * hashCode is overridden to match, over the same three fields.
	 */
	@Override
	public boolean equals(Object o) {
		// Instances of subclasses also pass this check and are then compared on the same three
		// fields.
		if (!(o instanceof FiltroBusquedaProductoVO)) return false;
		// Counts mismatching fields rather than returning early; zero mismatches means equal, so
		// widening the comparison takes one more line of the same form.
		int resultado = 0;
		FiltroBusquedaProductoVO objeto = (FiltroBusquedaProductoVO)o;
		resultado += (Objects.equals(producto, objeto.getProducto())) ? 0 : 1;
		resultado += (Objects.equals(claveProdServ, objeto.getClaveProdServ())) ? 0 : 1;
		resultado += (Objects.equals(idTipoProducto, objeto.getIdTipoProducto())) ? 0 : 1;
		return resultado == 0;
	}

	@Override
	public int hashCode() {
		// Two filters with producto "x" and the same claveProdServ and idTipoProducto but
		// different idAlmacen hash alike and collapse into one HashSet entry; keep these three
		// fields unchanged while the object serves as a hash key.
		return Objects.hash(producto, claveProdServ, idTipoProducto);
	}

}
