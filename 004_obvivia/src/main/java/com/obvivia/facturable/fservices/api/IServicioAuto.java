/*
 * Declares the contract for a vehicle workshop module: catalogs of service types, vehicle brands
 * and models, customer vehicles, and workshop service orders with their state changes, invoicing,
 * PDFs, reports and stock checks. Every save, delete, state change, PDF generation and stock check
 * returns a ResultadoWS rather than the entity type passed in. Catalog lookups and state changes
 * take primitive int ids, so a caller cannot pass null and must supply a concrete id. Searches
 * build on example entities, plain strings or FiltroServicioVehiculoVO and return lists.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.time.LocalDateTime;
import java.util.List;

public interface IServicioAuto {

	/** Servicios */
	public abstract List<TipoServicioVehiculo> getTiposServicios();
	
	public abstract TipoServicioVehiculo getTipoServicioById(int idTipoServicioVehiculo);
	
	/**
	 * Takes a TipoServicioVehiculo as a query example and returns a list, so several matches can
	 * come back, unlike getTipoServicioById which returns exactly one object.
	 */
	public abstract List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo tipoServicio);
	
	public abstract ResultadoWS saveTipoServicio(TipoServicioVehiculo tipoServicio);
	
	public abstract ResultadoWS deleteTipoServicio(int idTipoServicio);
	
	/** Marcas vehiculo **/
	public abstract List<MarcaVehiculo> getMarcas();
	
	/**
	 * Returns a single MarcaVehiculo for one brand id, whereas getMarcas returns the whole list
	 * with no argument.
	 */
	public abstract MarcaVehiculo getMarcasConModelosById(int idMarca);
	
	public abstract ResultadoWS saveMarcaVehiculo(MarcaVehiculo marcaVehiculo);
	
	public abstract List<MarcaVehiculo> searchMarcasVehiculo(MarcaVehiculo marcaVehiculo);
	
	public abstract ResultadoWS deleteMarcaVehiculo(int idMarca);
	
	/** Modelo Vehiculo **/
	public abstract List<ModeloVehiculoVO> searchModelosVehiculo(String modelo, String filtroMarca);
	
	/**
	 * Saving takes the ModeloVehiculo entity, while searchModelosVehiculo filters by two plain
	 * strings and returns ModeloVehiculoVO objects instead.
	 */
	public abstract ResultadoWS saveModeloVehiculo(ModeloVehiculo modeloVehiculo);
	
	public abstract ResultadoWS deleteModeloVehiculo(int idModelo);
	
	/** VehiculoCliente **/

	public abstract VehiculoCliente getVehiculoClienteById(int idCliente);
	
	/**
	 * Reads a customer vehicle as the VehiculoClienteVO type, the same type searchVehiculosCliente
	 * uses both as its filter and as its result.
	 */
	public abstract VehiculoClienteVO getVehiculoClienteVOById(int idVehiculoCliente);
	
	public abstract ResultadoWS saveVehiculoCliente(VehiculoCliente vehiculoCliente);
	
	public abstract List<VehiculoClienteVO> searchVehiculosCliente(VehiculoClienteVO vehiculoCliente);
	
	public abstract ResultadoWS deleteVehiculosCliente(int idCliente);
	
	/** Servicio Automotriz **/
	
	public abstract ResultadoWS saveServicioAutomotriz(ServicioVehiculo servicioAutomotriz);
	
	public abstract List<ServicioVehiculoVO> searchServicioAutomotriz(FiltroServicioVehiculoVO filtro);
	
	public abstract ServicioVehiculo getServicioAutomotrizById(int idServicio);
	
	public abstract ResultadoWS cancelarServicioAutomotriz(int idServicioAutomotriz);
	
	/**
	 * The caller supplies the process time as a LocalDateTime, which carries no time zone;
	 * entregarServicioAutomotriz takes its time the same way.
	 */
	public abstract ResultadoWS terminarServicioAutomotriz(int idServicioAutomotriz, LocalDateTime fechaProceso);
	
	public abstract ResultadoWS entregarServicioAutomotriz(int idServicioAutomotriz, LocalDateTime fechaProceso);
	
	/**
	 * Invoicing takes a ServicioVehiculoVO, the type searchServicioAutomotriz returns, while
	 * saving and PDF generation take the ServicioVehiculo entity.
	 */
	public abstract ResultadoWS facturarServicioAutomotriz(ServicioVehiculoVO servicioAutomotriz);
	
	public abstract ResultadoWS generaPdfServicioAutomotriz(ServicioVehiculo servicioAutomotriz);
	
	/**
	 * Returns the folio as a String for the given branch id.
	 */
	public abstract String verFolioServicio(int sucursalId);
	
	public abstract ListaPrecioTO getListaPrecio();
	
	/**
	 * The report methods share FiltroServicioVehiculoVO with searchServicioAutomotriz, so one
	 * filter object can drive both the search and the reports.
	 */
	public abstract List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO filtro);
	
	public abstract List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro);
	
	public abstract List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro);
	
	/**
	 * Unlike the other reports, this one returns a ResultadoWS rather than a list of rows.
	 */
	public abstract ResultadoWS generaReporteComisionesServiciosPdf(FiltroServicioVehiculoVO filtro);
	
	public abstract List<RptServiciosDetallados> generaReporteServiciosDetallados(FiltroServicioVehiculoVO filtro);
	
	public abstract ResultadoWS guardarColaborador(Colaborador colaborador);
	
	/**
	 * Takes the whole ServicioVehiculo, not an id, so it can be called on a service order before
	 * it has been saved.
	 */
	public abstract ResultadoWS validarExistenciasServicio(ServicioVehiculo servicioVehiculo);

}
