/*
 * Builds and keeps one tax line for a concept. Each of the three factories copies tax data from a
 * different source: a product-tax record, a tax record, or a tax found by type, SAT type and rate.
 * Each then derives importe from the factor type. A CUOTA factor uses tasa itself as importe; any
 * other factor gives tasaSAT times base, or zero when tasaSAT is null or not positive. cambiarBase
 * applies the same rule after the base changes, and add sums base and importe from another line,
 * so both fields must be non-null before add runs.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.List;

public class ImpuestoConceptoDTO implements IImpuestoConceptoDTO{

	private Integer idImpuesto;
	private TipoImpuesto tipoImpuesto;
	private String impuesto;
	private String descripcion;
	/**
	 * For CUOTA factors this value becomes the importe directly; for other factors only tasaSAT
	 * enters the computation.
	 */
	private BigDecimal tasa;
	/**
	 * Multiplier applied to base for non-CUOTA factors, e.g. tasaSAT 0.16 on base 100 gives
	 * importe 16.00 (BigDecimal keeps the scale 2 of the rate).
	 */
	private BigDecimal tasaSAT;
	private BigDecimal base;
	private BigDecimal importe;
	private Integer idImpuestoConcepto;
	private Integer idConcepto;
	private TipoImpuestoSAT tipoImpuestoSAT;
	/**
	 * None of the factories assign this, so it stays null unless setRangoFijo is called.
	 */
	private TipoImpuestoRangoOFijoSAT rangoFijo;
	private TipoFactorImpuesto tipoFactor;
	private boolean afectaBase;
	
	// funciones
	public static ImpuestoConceptoDTO create(ProductoImpuestoTO pi, BigDecimal base) {

		// Reads tax data through pi.getImpuesto(), so pi and its nested tax record must be
		// non-null; base must be non-null when the factor is not CUOTA and tasaSAT is positive,
		// since it feeds multiply.
		ImpuestoConceptoDTO ic = new ImpuestoConceptoDTO();

		ic.setBase(base);
		ic.setIdImpuesto(pi.getidImpuesto());
		ic.setImpuesto(pi.getImpuesto().getImpuesto());
		ic.setTipoImpuesto(pi.getTipoImpuesto());
		ic.setTasaSAT(pi.getImpuesto().getTasaSAT());
		ic.setTasa(pi.getImpuesto().getTasa());
		// CUOTA is tested first; a null factor is treated as non-CUOTA and goes to the rate-based
		// branch.
		if(pi.getImpuesto().getTipoFactor() != null && pi.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
			// Si es un impuesto de tipo Cuota entonces el importe sera este valor
			ic.setImporte(ic.getTasa());
		}else {
			// compareTo ignores scale, so 0 and 0.00 both count as zero; zero, negative or null
			// rates all give importe zero.
			if(ic.getTasaSAT() != null && ic.getTasaSAT().compareTo(BigDecimal.ZERO)>0) {
				ic.setImporte(ic.getTasaSAT().multiply(ic.getBase()));
			}else {
				ic.setImporte(BigDecimal.ZERO);
			}
		}
		ic.setTipoImpuestoSAT(pi.getImpuesto().getTipoImpuestoSAT());
		ic.setTipoFactor(pi.getImpuesto().getTipoFactor());
		ic.setTasaSAT(pi.getImpuesto().getTasaSAT());
		ic.setDescripcion(pi.getImpuesto().getDescripcion());
		ic.setAfectaBase(pi.getImpuesto().isAfectaBase());

		return ic;
	}
	
	/**
	 * Same importe rule as the product-tax factory, but fields come straight from the tax record
	 * and the numeric tipo is mapped with TipoImpuesto.getById.
	 */
	public static ImpuestoConceptoDTO create(ImpuestoTO pi, BigDecimal base) {

		ImpuestoConceptoDTO ic = new ImpuestoConceptoDTO();

		ic.setBase(base);
		ic.setIdImpuesto(pi.getIdImpuesto());
		ic.setImpuesto(pi.getImpuesto());
		ic.setTipoImpuesto(TipoImpuesto.getById(pi.getIdTipoImpuesto()));
		ic.setTasaSAT(pi.getTasaSAT());
		ic.setTasa(pi.getTasa());
		if(pi.getTipoFactor() != null && pi.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
			// Si es un impuesto de tipo Cuota entonces el importe sera este valor
			ic.setImporte(ic.getTasa());
		}else {
			if(ic.getTasaSAT() != null && ic.getTasaSAT().compareTo(BigDecimal.ZERO)>0) {
				ic.setImporte(ic.getTasaSAT().multiply(ic.getBase()));
			}else {
				ic.setImporte(BigDecimal.ZERO);
			}
		}
		ic.setTipoImpuestoSAT(pi.getTipoImpuestoSAT());
		ic.setTipoFactor(pi.getTipoFactor());
		ic.setDescripcion(pi.getDescripcion());
		ic.setAfectaBase(pi.isAfectaBase());
		
		return ic;
	}
	
	/**
	 * Searches through ImpuestoBLImp with the given session, using only tipo, tipoSaT and tasa as
	 * criteria, and builds the line from the first match. It returns null when the search gives
	 * null or an empty list, so callers must check the result.
	 */
	public static ImpuestoConceptoDTO create(TipoImpuesto tipo, TipoImpuestoSAT tipoSaT, BigDecimal tasa, BigDecimal base, DBSessionTO session) {
		ImpuestoBLImp ibl = new ImpuestoBLImp();
		ImpuestoTO to = new ImpuestoTO();

		to.setIdTipoImpuesto(tipo.getTipo());

		to.setTipoImpuestoSAT(tipoSaT);
		to.setTasa(tasa);
		
		List<ImpuestoTO> imps = ibl.getImpuestosBySearch(to, session);
		
		if(imps == null || imps.size()==0) return null;
		
		// When several taxes match, the order of the returned list decides which one is used.
		ImpuestoTO imp = imps.get(0);
		ImpuestoConceptoDTO ic = new ImpuestoConceptoDTO();
		
		ic.setBase(base);
		ic.setIdImpuesto(imp.getIdImpuesto());
		ic.setImpuesto(imp.getImpuesto());
		ic.setTipoImpuesto(tipo);
		ic.setTasaSAT(imp.getTasaSAT());
		ic.setTasa(imp.getTasa());
		if(imp.getTipoFactor() != null && imp.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
			// Si es un impuesto de tipo Cuota entonces el importe sera este valor
			ic.setImporte(ic.getTasa());
		}else {
			// Like the other factories, a null or non-positive tasaSAT gives a zero importe.
			if(ic.getTasaSAT() != null && ic.getTasaSAT().compareTo(BigDecimal.ZERO)>0) {
				ic.setImporte(ic.getTasaSAT().multiply(ic.getBase()));
			}else {
				ic.setImporte(BigDecimal.ZERO);
			}
		}	
		// tipoImpuestoSAT, like tipoImpuesto above, is taken from the arguments rather than from
		// the found record.
		ic.setTipoImpuestoSAT(tipoSaT);
		ic.setTipoFactor(imp.getTipoFactor());
		ic.setTasaSAT(imp.getTasaSAT());
		ic.setDescripcion(imp.getDescripcion());
		ic.setAfectaBase(imp.isAfectaBase());

		return ic;		
	}
	
	/**
	 * Recomputes importe from the stored tipoFactor, tasa and tasaSAT. For example, tasaSAT 0.16
	 * with a new base of 250 gives importe 40.00, while a CUOTA line keeps importe equal to tasa
	 * whatever the base.
	 */
	public void cambiarBase(BigDecimal base) {

		this.setBase(base);
		
		if(this.getTipoFactor() != null && this.getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
			// Si es un impuesto de tipo Cuota entonces el importe sera este valor
			this.setImporte(this.getTasa());
		}else {
			if(this.getTasaSAT() != null && this.getTasaSAT().compareTo(BigDecimal.ZERO)>0) {
				this.setImporte(this.getTasaSAT().multiply(this.getBase()));
			}else {
				this.setImporte(BigDecimal.ZERO);
			}
		}
		
		
		return;
	}
	
	/**
	 * Adds the other line's base and importe into this one and leaves every other field untouched.
	 * A null on either side makes BigDecimal.add throw. Example: base 100/importe 16 plus base
	 * 50/importe 8 gives base 150/importe 24.
	 */
	public void add(ImpuestoConceptoDTO otro) {
		this.base = this.base.add(otro.getBase());
		this.importe = this.importe.add(otro.getImporte());
		
		return;
	}

	
	// get y sets
	public TipoFactorImpuesto getTipoFactor() {
		return tipoFactor;
	}

	public void setTipoFactor(TipoFactorImpuesto tipoFactor) {
		this.tipoFactor = tipoFactor;
	}

	@Override
	public Integer getIdImpuesto() {
		return idImpuesto;
	}

	@Override
	public void setIdImpuesto(Integer idImpuesto) {
		this.idImpuesto = idImpuesto;
	}

	@Override
	public TipoImpuesto getTipoImpuesto() {
		return tipoImpuesto;
	}

	@Override
	public void setTipoImpuesto(TipoImpuesto tipoImpuesto) {
		this.tipoImpuesto = tipoImpuesto;
	}

	@Override
	public String getImpuesto() {
		return impuesto;
	}

	@Override
	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public BigDecimal getTasa() {
		return tasa;
	}

	@Override
	public void setTasa(BigDecimal tasa) {
		this.tasa = tasa;
	}

	public BigDecimal getTasaSAT() {
		return tasaSAT;
	}

	public void setTasaSAT(BigDecimal tasaSAT) {
		this.tasaSAT = tasaSAT;
	}

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}

	@Override
	public BigDecimal getImporte() {
		return importe;
	}

	@Override
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	@Override
	public Integer getIdImpuestoConcepto() {
		return idImpuestoConcepto;
	}

	@Override
	public void setIdImpuestoConcepto(Integer idImpuestoConcepto) {
		this.idImpuestoConcepto = idImpuestoConcepto;
	}

	@Override
	public Integer getIdConcepto() {
		return idConcepto;
	}

	@Override
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	public TipoImpuestoSAT getTipoImpuestoSAT() {
		return tipoImpuestoSAT;
	}

	public void setTipoImpuestoSAT(TipoImpuestoSAT tipoImpuestoSAT) {
		this.tipoImpuestoSAT = tipoImpuestoSAT;
	}

	public TipoImpuestoRangoOFijoSAT getRangoFijo() {
		return rangoFijo;
	}

	public void setRangoFijo(TipoImpuestoRangoOFijoSAT rangoFijo) {
		this.rangoFijo = rangoFijo;
	}
	
	

	public boolean isAfectaBase() {
		return afectaBase;
	}

	public void setAfectaBase(boolean afectaBase) {
		this.afectaBase = afectaBase;
	}

	@Override
	public String toString() {
		return "ImpuestoConceptoDTO [idImpuesto=" + idImpuesto + ", tipoImpuesto=" + tipoImpuesto + ", tipoImpuesto="
				+ tipoImpuesto + ", impuesto=" + impuesto + ", descripcion=" + descripcion + ", tasa=" + tasa
				+ ", tasaSAT=" + tasaSAT + ", base=" + base + ", importe=" + importe + ", idImpuestoConcepto="
				+ idImpuestoConcepto + ", idConcepto=" + idConcepto + ", tipoImpuestoSAT=" + tipoImpuestoSAT
				+ ", tipoFactor=" + tipoFactor + ", rangoFijo=" + rangoFijo + "]";
	}



}
