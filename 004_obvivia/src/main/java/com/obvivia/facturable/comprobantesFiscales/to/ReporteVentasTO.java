/*
 * Serializable holder that carries idSucursal, idCliente and the fields named with Busqueda
 * alongside the values of one sales row. The row values are invoice identifiers, receptor data,
 * amounts, per-rate tax buckets and seller data. Every getter for a Double field consults the
 * useNulls flag: while the flag is true it returns the stored value, and after setUseNulls(false)
 * it turns a null into 0.0. The setters always store the raw value, so the flag shapes only reads
 * and can be flipped either way at any time without losing data.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ReporteVentasTO implements Serializable {

       private static final long serialVersionUID = 1L;

       /**
        * The identifiers and the Busqueda fields are stored as given; the dates and places are
        * plain strings with no format or range check.
        */
       private Integer idSucursal;
       private Integer idCliente;
       private String fechaBusquedaIni;
       private String fechaBusquedaFin;
       private String receptorPaisBusqueda;
       private String receptorEstadoBusqueda;
       private String receptorMunicipioBusqueda;
       private Integer idTipoProductoBusqueda;
       private String serie;
       private Integer folio;
       private String fecha;
       private String razonSocialReceptor;
       private String rfcReceptor;
       /**
        * The amounts are boxed Double so a missing value can be held as null. Nothing derives one
        * from another; for example, subtotal is not computed from subtotalSinDesc and descuento.
        */
       private Double subtotalSinDesc;
       private Double descuento;
       private Double subtotal;
       private Double totalImpuestosRetenidos;
       private Double totalImpuestosTrasladados;
       private Double total;

       private Double retencionISR;
       private Double retencionIVA;
       /**
        * There is one field per tax bucket, and nothing here adds them up, so
        * totalImpuestosTrasladados matches their sum only if the caller sets it that way.
        */
       private Double trasladadoIVA_0;
       private Double trasladadoIVA_4;
       private Double trasladadoIVA_7;
       private Double trasladadoIVA_10;
       private Double trasladadoIVA_16;
       private Double trasladadoIVA_exento;
       private Double trasladadoIEPS;
       private Integer idVendedor;
       private String numeroVendedor;
       private String nombreVendedor;
       private String APaternoVendedor;
       private String AMaternoVendedor;
       
       // when true, amount getters return null for unset values instead of 0
       private boolean useNulls = true;

       public Integer getIdSucursal() { 
               return idSucursal;
       }

       public void setIdSucursal(Integer idSucursal) {
               this.idSucursal = idSucursal;
       }

       public void setIdCliente(Integer i) {
           this.idCliente = i;
       }
       public Integer getIdCliente() {
              return this.idCliente;
       }

       public String getFechaBusquedaIni() {
            return this.fechaBusquedaIni;
        }

        public void setFechaBusquedaIni(String fechaBusquedaIni) {
            this.fechaBusquedaIni = fechaBusquedaIni;
        }

        public String getFechaBusquedaFin() {
            return this.fechaBusquedaFin;
        }

        public void setFechaBusquedaFin(String fechaBusquedaFin) {
            this.fechaBusquedaFin = fechaBusquedaFin;
        }

        public String getReceptorPaisBusqueda() {
            return this.receptorPaisBusqueda;
        }

        public void setReceptorPaisBusqueda(String receptorPaisBusqueda) {
            this.receptorPaisBusqueda = receptorPaisBusqueda;
        }

        public String getReceptorEstadoBusqueda() {
            return this.receptorEstadoBusqueda;
        }

        public void setReceptorEstadoBusqueda(String receptorEstadoBusqueda) {
            this.receptorEstadoBusqueda = receptorEstadoBusqueda;
        }

        public String getReceptorMunicipioBusqueda() {
            return this.receptorMunicipioBusqueda;
        }

        public void setReceptorMunicipioBusqueda(String receptorMunicipioBusqueda) {
            this.receptorMunicipioBusqueda = receptorMunicipioBusqueda;
        }

        public Integer getIdTipoProductoBusqueda() {
            return this.idTipoProductoBusqueda;
        }

        public void setIdTipoProductoBusqueda(Integer idTipoProductoBusqueda) {
            this.idTipoProductoBusqueda = idTipoProductoBusqueda;
        }

        public String getSerie() {
               return this.serie;
       }
       public void setSerie(String serie) {
               this.serie = serie;
       }

       /**
        * folio and the receptor fields are returned as stored, null included, because useNulls
        * does not touch them.
        */
       public Integer getFolio() {
           return this.folio;
       }

       public void setFolio(Integer folio) {
           this.folio = folio;
       }
       public String getFecha() {
           return this.fecha;
	}
	public void setFecha(String fecha) {
	    this.fecha = fecha;
	}
       public String getRazonSocialReceptor() {
           return this.razonSocialReceptor;
       }
       public String getRfcReceptor() {
           return this.rfcReceptor;
       }
       public void setRfcReceptor(String rfcReceptor) {
           this.rfcReceptor = rfcReceptor;
       }

       public void setRazonSocialReceptor(String razonSocialReceptor) {
           this.razonSocialReceptor = razonSocialReceptor;
       }

       /**
        * With useNulls true and subtotal never set, this returns null, and code that unboxes the
        * result into a double throws NullPointerException. After setUseNulls(false) the same call
        * returns 0.0, while the field itself stays null.
        */
       public Double getSubtotal() {
           if (isUseNulls()) {
               return this.subtotal;
           }
           else {
               return this.subtotal==null?0d:this.subtotal;
           }
       }

       public void setSubtotal(Double subtotal) {
           this.subtotal = subtotal;
       }

       /**
        * Same rule as getSubtotal. A stored 0.0 and an unset value look alike once useNulls is
        * false, but they differ while it is true.
        */
       public Double getTotal() {
           if (isUseNulls()) {
               return this.total;
           }
           else {
               return this.total==null?0d:this.total;
           }
       }

       public Double getTotalImpuestosRetenidos() {
           if (isUseNulls()) {
               return this.totalImpuestosRetenidos;
           }
           else {
               return this.totalImpuestosRetenidos==null?0d:this.totalImpuestosRetenidos;
           }
       }

       public void setTotalImpuestosRetenidos(Double value) {
           this.totalImpuestosRetenidos = value;
       }

       public Double getTotalImpuestosTrasladados() {
           if (isUseNulls()) {
               return this.totalImpuestosTrasladados;
           }
           else {
               return this.totalImpuestosTrasladados==null?0d:this.totalImpuestosTrasladados;
           }
       }

       public void setTotalImpuestosTrasladados(Double value) {
           this.totalImpuestosTrasladados = value;
       }

       public void setTotal(Double total) {
           this.total = total;}

	/**
	 * The retention getters apply the same null-to-zero choice, so a missing retention reads as
	 * 0.0 only when useNulls is false.
	 */
	public Double getRetencionISR() {
	    if (isUseNulls()) {
	        return this.retencionISR;
	    }
	    else {
	        return this.retencionISR==null?0d:this.retencionISR;
	    }
	}
	public void setRetencionISR(Double retencionISR) {
	    this.retencionISR = retencionISR;
	}

	public Double getRetencionIVA() {
      if (isUseNulls()) {
          return this.retencionIVA;
      }
      else {
          return this.retencionIVA==null?0d:this.retencionIVA;
      }
	}
	
	public void setRetencionIVA(Double retencionIVA) {
	    this.retencionIVA = retencionIVA;
	}

	/**
	 * Each bucket getter repeats the same two-branch check inline with no shared helper, so
	 * changing the rule means editing every amount getter.
	 */
	public Double getTrasladadoIVA_0() {
      if (isUseNulls()) {
          return this.trasladadoIVA_0;
      }
      else {
          return this.trasladadoIVA_0==null?0d:this.trasladadoIVA_0;
      }
	}
	
	public void setTrasladadoIVA_0(Double trasladadoIVA_0) {
	    this.trasladadoIVA_0 = trasladadoIVA_0;
	}

	public Double getTrasladadoIVA_4() {
      if (isUseNulls()) {
          return this.trasladadoIVA_4;
      }
      else {
          return this.trasladadoIVA_4==null?0d:this.trasladadoIVA_4;
      }
	}
	
	public void setTrasladadoIVA_4(Double value) {
	    this.trasladadoIVA_4 = value;
	}

	public Double getTrasladadoIVA_7() {
      if (isUseNulls()) {
          return this.trasladadoIVA_7;
      }
      else {
          return this.trasladadoIVA_7==null?0d:this.trasladadoIVA_7;
      }
	}
	
	public void setTrasladadoIVA_7(Double trasladadoIVA_7) {
	    this.trasladadoIVA_7 = trasladadoIVA_7;
	}

	public Double getTrasladadoIVA_10() {
      if (isUseNulls()) {
          return this.trasladadoIVA_10;
      }
      else {
          return this.trasladadoIVA_10==null?0d:this.trasladadoIVA_10;
      }
	}
	
	public void setTrasladadoIVA_10(Double trasladadoIVA_10) {
	    this.trasladadoIVA_10 = trasladadoIVA_10;
	}

	public Double getTrasladadoIVA_16() {
      if (isUseNulls()) {
          return this.trasladadoIVA_16;
      }
      else {
          return this.trasladadoIVA_16==null?0d:this.trasladadoIVA_16;
      }
	}
	
	public void setTrasladadoIVA_16(Double trasladadoIVA_16) {
	    this.trasladadoIVA_16 = trasladadoIVA_16;
	}

	public Double getTrasladadoIVA_exento() {
      if (isUseNulls()) {
          return this.trasladadoIVA_exento;
      }
      else {
          return this.trasladadoIVA_exento==null?0d:this.trasladadoIVA_exento;
      }
	}
	
	public void setTrasladadoIVA_exento(Double trasladadoIVAExento) {
		trasladadoIVA_exento = trasladadoIVAExento;
	}

	public Double getTrasladadoIEPS() {
      if (isUseNulls()) {
          return this.trasladadoIEPS;
      }
      else {
          return this.trasladadoIEPS==null?0d:this.trasladadoIEPS;
      }
	}
	
	public void setTrasladadoIEPS(Double trasladadoIEPS) {
	    this.trasladadoIEPS = trasladadoIEPS;
	}

   /**
    * The seller accessors ignore useNulls and always return the stored value, null included.
    */
   public String getNombreVendedor() {
	return nombreVendedor;
}

public Integer getIdVendedor() {
		return this.idVendedor;
	}

	public void setIdVendedor(Integer value) {
		this.idVendedor = value;
	}

	public String getNumeroVendedor() {
	return numeroVendedor;
}

public void setNumeroVendedor(String numeroVendedor) {
	this.numeroVendedor = numeroVendedor;
}

public void setNombreVendedor(String nombreVendedor) {
	this.nombreVendedor = nombreVendedor;
}

public String getAPaternoVendedor() {
	return APaternoVendedor;
}

public void setAPaternoVendedor(String aPaternoVendedor) {
	APaternoVendedor = aPaternoVendedor;
}

public String getAMaternoVendedor() {
	return AMaternoVendedor;
}

public void setAMaternoVendedor(String aMaternoVendedor) {
	AMaternoVendedor = aMaternoVendedor;
}

/**
 * These two setters store their values as given. For example, with subtotalSinDesc 100.0 and
 * descuento 10.0, the caller must still set subtotal to 90.0 explicitly for the three to agree.
 */
public void setSubtotalSinDesc(Double d) {
       this.subtotalSinDesc = d;
}

public Double getSubtotalSinDesc() {
      if (isUseNulls()) {
          return this.subtotalSinDesc;
      }
      else {
          return this.subtotalSinDesc==null?0d:this.subtotalSinDesc;
      }
}

public void setDescuento(Double d) {
      this.descuento = d;
}

public Double getDescuento() {
      if (isUseNulls()) {
          return this.descuento;
      }
      else {
          return this.descuento==null?0d:this.descuento;
      }
}

/**
 * Changes how every amount getter treats null for this instance only. The flag is read on each
 * call, so one flip affects every later read; for example, after setUseNulls(false) each unset
 * bucket reads as 0.0.
 */
public void setUseNulls(boolean b) {
      this.useNulls = b;
}

/**
 * Every amount getter consults this on each call rather than caching the result.
 */
public boolean isUseNulls() {
      return this.useNulls;
}

}
