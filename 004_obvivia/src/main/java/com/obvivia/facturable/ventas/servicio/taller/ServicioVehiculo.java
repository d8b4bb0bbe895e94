/*
 * Models a service order for a vehicle: dates, status, client, vehicle and seller ids, folio,
 * money totals and a list of line items (partidas). Line items arrive in one of two ways.
 * addDetail keeps only items with a positive id and leaves the totals alone. addPartida appends
 * the item and then calls recalcularTotalesBasePartidas, which rebuilds subtotal, descuento and
 * impuestos from all items, writes the net tax back onto taxed items, and finishes with recalcular
 * to set total. Setters and addDetail never update the totals themselves.
 */
package com.obvivia.facturable.ventas.servicio.taller;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.empresa.to.IComision;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.IMaster;
import com.obvivia.facturable.toolkit.to.Totalizado;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ServicioVehiculo implements IComision, IMaster<PartidaServicio>, Totalizado {

	private long id;
	
	private LocalDateTime fechaCaptura;
	
	private LocalDateTime fechaInicio;
	
	private LocalDateTime fechaFin;
	
	private LocalDateTime fechaEntrega;
	
	private EstatusServicio estatus;
	
	private int sucursalId;
	
	private int clienteId;
	
	private int contactoId;
	
	private int vehiculoId;
	
	private int kilometraje;
	
	private String comentarios;
	
	private int vendedorId;
	
	private String folio;
	
	private BigDecimal subtotal;
	
	private BigDecimal descuento;
	
	private BigDecimal impuestos;
	
	private BigDecimal total;
	
	private BigDecimal comision;
	
	private int idCfd;
	
	private int tipoServicioId;
	
	/**
	 * Created eagerly because addPartida appends without a null check; addDetail re-creates the
	 * list if a setter cleared it.
	 */
	private List<PartidaServicio> partidas= new ArrayList<>();
	
	/**
	 * All money fields start at zero so recalcular and the additions in
	 * recalcularTotalesBasePartidas never meet a null before setters run.
	 */
	public ServicioVehiculo() {
		this.subtotal=BigDecimal.ZERO;
		this.descuento=BigDecimal.ZERO;
		this.impuestos=BigDecimal.ZERO;
		this.total=BigDecimal.ZERO;
		this.comision=BigDecimal.ZERO;
	}
	
	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public LocalDateTime getFechaCaptura() {
		return fechaCaptura;
	}

	public void setFechaCaptura(LocalDateTime fechaCaptura) {
		this.fechaCaptura = fechaCaptura;
	}

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public EstatusServicio getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusServicio estatus) {
		this.estatus = estatus;
	}

	public int getSucursalId() {
		return sucursalId;
	}

	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

	@Override
	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getContactoId() {
		return contactoId;
	}

	public void setContactoId(int contactoId) {
		this.contactoId = contactoId;
	}

	public int getVehiculoId() {
		return vehiculoId;
	}

	public void setVehiculoId(int vehiculoId) {
		this.vehiculoId = vehiculoId;
	}

	public int getKilometraje() {
		return kilometraje;
	}

	public void setKilometraje(int kilometraje) {
		this.kilometraje = kilometraje;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public BigDecimal getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos = impuestos;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	@Override
	public BigDecimal getComision() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision = comision;
	}

	@Override
	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * Serves the interface's date from fechaCaptura and is ignored by JSON, so the capture date is
	 * not written twice.
	 */
	@Override
	@JsonIgnore
	public LocalDateTime getFecha() {
		return getFechaCaptura();
	}
	
	public List<PartidaServicio> getPartidas() {
		return partidas;
	}

	public void setPartidas(List<PartidaServicio> partidas) {
		this.partidas = partidas;
	}

	public int getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public int getTipoServicioId() {
		return tipoServicioId;
	}

	public void setTipoServicioId(int tipoServicioId) {
		this.tipoServicioId = tipoServicioId;
	}

	@JsonIgnore
	@Override
	public void addDetail(PartidaServicio partidaServicio) {
		if (partidas == null) {
			partidas = new ArrayList<>();
		}
		// Line items with id 0 or below are skipped, and totals are not recalculated here.
		if (partidaServicio.getId()>0) {
			partidas.add(partidaServicio);
		}
	}

	@JsonIgnore
	public List<PartidaServicio> getDetails() {
		return partidas;
	}
	
	/**
	 * Appends without any id check, then rebuilds every total from all line items.
	 */
	@JsonIgnore
	public void addPartida(PartidaServicio partida, DBSessionTO session) {
		partidas.add(partida);
		this.recalcularTotalesBasePartidas();
	}
	
	@JsonIgnore
	public void recalcularTotalesBasePartidas() {
		
		// Subtotal, impuestos and descuento restart from zero on each call, so repeated calls give
		// the same result; comision is left untouched.
		subtotal = BigDecimal.ZERO;
		this.impuestos = BigDecimal.ZERO;
		this.descuento = BigDecimal.ZERO;
		
		for (PartidaServicio ventaProducto : this.getPartidas()) {
			subtotal = subtotal.add(ventaProducto.getImporte());
			this.descuento = descuento.add(ventaProducto.getDescuento());
			
			// Taxes are computed from the product's tax list when one exists; ctra collects
			// transferred taxes and cret withheld ones.
			if (ventaProducto.getProducto() != null && ventaProducto.getProducto().getImpuestos() != null) {
				BigDecimal ctra = BigDecimal.ZERO;
				BigDecimal cret = BigDecimal.ZERO;
				BigDecimal base = calcularBaseGravable(ventaProducto);
				
				for (ProductoImpuestoTO impuesto : ventaProducto.getProducto().getImpuestos()) {
					// Negative rates are skipped. A CUOTA factor adds the rate itself as a fixed
					// amount. Any other or null factor treats the rate as a percent, divided by
					// 100 to four places with HALF_UP, so 16 becomes 0.1600. A type matching
					// neither TRASLADO nor RETENCION adds nothing.
					if (impuesto.getImpuesto().getTasa().compareTo(BigDecimal.ZERO) >= 0) {
						
						// Taxes flagged afectaBase apply to the plain importe, while the rest use
						// the enlarged base. Example with a positive cantidad: importe 100, an 8%
						// flagged traslado and a 16% ordinary traslado give base 108 and ctra 8 +
						// 17.28 = 25.28.
						if (impuesto.getImpuesto().isAfectaBase()) {
							if (impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.TRASLADO.getString())) {
								if (impuesto.getImpuesto().getTipoFactor() != null && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									ctra = ctra.add(impuesto.getImpuesto().getTasa());
								} else {
									ctra = ctra.add(ventaProducto.getImporte().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else if (impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.RETENCION.getString())) {
								if (impuesto.getImpuesto().getTipoFactor() != null && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									cret = cret.add(impuesto.getImpuesto().getTasa());
								} else {
									cret = cret.add(ventaProducto.getImporte().multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							}
						} else {
							if (impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.TRASLADO.getString())) {
								if (impuesto.getImpuesto().getTipoFactor() != null && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									ctra = ctra.add(impuesto.getImpuesto().getTasa());
								} else {
									ctra = ctra.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							} else if (impuesto.getImpuesto().getTipoImpuesto().equalsIgnoreCase(TipoImpuesto.RETENCION.getString())) {
								if (impuesto.getImpuesto().getTipoFactor() != null && impuesto.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
									cret = cret.add(impuesto.getImpuesto().getTasa());
								} else {
									cret = cret.add(base.multiply(impuesto.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
								}
							}
						}
					}
				}
				// The line item's own impuestos is overwritten with the net, ctra minus cret, and
				// the two following steps add that same net to the order's impuestos.
				ventaProducto.setImpuestos(ctra.subtract(cret));
				impuestos = this.getImpuestos().add(ctra);
				impuestos = this.getImpuestos().subtract(cret);
			} else {
				// Without a product tax list, the tax already stored on the item is summed, with
				// null counted as zero.
				impuestos = impuestos.add(ventaProducto.getImpuestos() != null ? ventaProducto.getImpuestos() : BigDecimal.ZERO);
			}

		}
		// Must run last so total reflects the freshly summed subtotal and impuestos.
		recalcular();
	}
	

	/**
	 * Returns importe unchanged unless cantidad is positive and at least one product tax is
	 * flagged afectaBase. In that case every flagged tax is added, whatever its type or sign:
	 * CUOTA as its fixed rate, others as importe times rate/100. Example: importe 100 with a 3%
	 * flagged tax gives 103.0000.
	 */
	protected BigDecimal calcularBaseGravable(PartidaServicio partida) {
		BigDecimal base = partida.getImporte();
		
		if (partida.getCantidad() != null && partida.getCantidad().compareTo(BigDecimal.ZERO) > 0 &&
				partida.getProducto() != null && partida.getProducto().getImpuestos() != null 
				&& partida.getProducto().getImpuestos().stream().anyMatch(p -> p.getImpuesto().isAfectaBase())) {
			
			// Impuestos que afectan la base se suman al importe antes de calcular los demás
			base = base.add(
					partida.getProducto().getImpuestos().stream()
						.filter(p -> p.getImpuesto().isAfectaBase())
						.map(p -> {
							if (p.getImpuesto().getTipoFactor() != null && p.getImpuesto().getTipoFactor().equals(TipoFactorImpuesto.CUOTA)) {
								return p.getImpuesto().getTasa();
							}
							return partida.getImporte().multiply(p.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
						})
						.reduce(BigDecimal.ZERO, (a, b) -> a.add(b))
			);
		}
		
		return base;
	}
	
	/**
	 * Sets total to subtotal plus impuestos, e.g. 100 + 25.28 = 125.28; descuento does not enter
	 * this sum.
	 */
	protected void recalcular() {
		this.total = subtotal.add(getImpuestos());
	}
}
