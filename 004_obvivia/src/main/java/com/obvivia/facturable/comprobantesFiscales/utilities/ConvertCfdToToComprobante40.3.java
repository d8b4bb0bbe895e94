package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantes.cfdi.v33.CEstado;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.COrigenRecurso;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.CTipoNomina;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.nomina.vo.complemento.NominaComplementoVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import java.math.BigInteger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class ConvertCfdToToComprobante40 {

	private final GeneralUtils generalUtils = new GeneralUtils();
	

	/*
	 * Builds the nomina 1.2 complement from the payroll data: issuer, receiver,
	 * perceptions, deductions, other payments and disabilities. Optional values
	 * are only set when present.
	 */
	private Nomina convertComplementoNomina12(NominaComplementoVO complemento) throws DatatypeConfigurationException {
		var nomina = new Nomina();
		
		nomina.setVersion("1.2");
		nomina.setTipoNomina(CTipoNomina.fromValue(complemento.getTipoNomina()));
		

		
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
		nomina.setNumDiasPagados(complemento.getNoDiasPagados());
		
		
		if ( complemento.getTotalPercepciones() != null ) {
			nomina.setTotalPercepciones(complemento.getTotalPercepciones());
		}
		
		if ( complemento.getTotalDeducciones() != null ) {
			nomina.setTotalDeducciones(complemento.getTotalDeducciones());
		}
		
		if ( complemento.getTotalOtrosPagos() != null ) {
			nomina.setTotalOtrosPagos(complemento.getTotalOtrosPagos());
		}

		
		var emisor = new Nomina.Emisor();
		
		
		if ( complemento.getCurpEmisor() != null && !complemento.getCurpEmisor().isEmpty() ) {
			emisor.setCurp(complemento.getCurpEmisor());
		}
		

		if ( complemento.getRegistroPatronal() != null && !complemento.getRegistroPatronal().isEmpty() ) {
			emisor.setRegistroPatronal(complemento.getRegistroPatronal());
		}

		
		if ( complemento.getRfcPatronOrigen() != null && !complemento.getRfcPatronOrigen().isEmpty() ) {
			emisor.setRfcPatronOrigen(complemento.getRfcPatronOrigen());
		}
		
		
		if ( complemento.getSncf() != null && complemento.getSncf().isLlenado() ) {
			var entidadSNCF = new Nomina.Emisor.EntidadSNCF();
			entidadSNCF.setOrigenRecurso(COrigenRecurso.fromValue(complemento.getSncf().getOrigenRecurso()));
			
			if ( complemento.getSncf().getMontoRecursoPropio() != null ) {
				entidadSNCF.setMontoRecursoPropio(complemento.getSncf().getMontoRecursoPropio());
			}
			
			emisor.setEntidadSNCF(entidadSNCF);
		}
		
		
		nomina.setEmisor(emisor);
		

		var receptor = new Nomina.Receptor();
		receptor.setCurp(complemento.getCurp());
		
		if ( complemento.getNoIMSS() != null && !complemento.getNoIMSS().isEmpty() ) {
			receptor.setNumSeguridadSocial(complemento.getNoIMSS());
		}
		
		
		if ( complemento.getInicioRelacion() != null ) {
			var fechaInicioRelacionLaboral = DatatypeFactory.newInstance()
				     .newXMLGregorianCalendar(complemento.getInicioRelacion().format(DateUtils.READABLE_FORMATTER)
				    		 );
			receptor.setFechaInicioRelLaboral(fechaInicioRelacionLaboral);
		}
			
		
		if ( complemento.getAntiguedadSemanas() != null && !complemento.getAntiguedadSemanas().isEmpty()  ) {
			receptor.setAntiguedad(complemento.getAntiguedadSemanas());
		}
		
		
		receptor.setTipoContrato(complemento.getTipoContrato());
		
		
		if ( complemento.getSindicalizado() != null && !complemento.getSindicalizado().isEmpty() ) {
			receptor.setSindicalizado(complemento.getSindicalizado());
		}
		
		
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
		
		
		if ( complemento.getRiesgoPuesto() != null && !complemento.getRiesgoPuesto().isEmpty()
				&& !"0".equals(complemento.getRiesgoPuesto())) {
		
			receptor.setRiesgoPuesto(complemento.getRiesgoPuesto());
		}
		
		
		receptor.setPeriodicidadPago(complemento.getPeriodicidadPago());
		
		
		if ( complemento.getCuentaBancaria() != null && !complemento.getCuentaBancaria().isEmpty() ) {
			receptor.setCuentaBancaria(new BigInteger(complemento.getCuentaBancaria()));
		}
		
		
		if ( complemento.getBanco() != null && !complemento.getBanco().isEmpty() ) {
			receptor.setBanco(complemento.getBanco());
		}
		
		if ( complemento.getSalarioBase() != null ) {
			receptor.setSalarioBaseCotApor(complemento.getSalarioBase());
		}
		
		if ( complemento.getSalarioDiarioIntegrado() != null ) {
			
			receptor.setSalarioDiarioIntegrado(complemento.getSalarioDiarioIntegrado()); //NOSONAR
		}
		
		receptor.setClaveEntFed(CEstado.fromValue(complemento.getClaveEntidad()));
		
		
		//subcontrataciones
		if ( !generalUtils.listIsEmpty(complemento.getSubcontrataciones() ) ) {
			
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
			
			var percepciones = new Nomina.Percepciones();
			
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
			

			for ( var percepcionVO : complemento.getPercepciones() ) {
				var percepcion = new Nomina.Percepciones.Percepcion();
				
				percepcion.setTipoPercepcion(percepcionVO.getTipo());
				percepcion.setClave(percepcionVO.getTo().getClave());
				percepcion.setConcepto(percepcionVO.getTo().getConcepto());
				percepcion.setImporteGravado(percepcionVO.getTo().getImporteGravado());
				percepcion.setImporteExento(percepcionVO.getTo().getImporteExento());
				
				
				//Horas extra
				if ( !generalUtils.listIsEmpty(percepcionVO.getHorasExtra()) ) {
					
					for ( var horaExtraVO : percepcionVO.getHorasExtra() ) {
						Nomina.Percepciones.Percepcion.HorasExtra horasExtra = new Nomina.Percepciones.Percepcion.HorasExtra();
						
						horasExtra.setDias(horaExtraVO.getTo().getDias());
						horasExtra.setTipoHoras(horaExtraVO.getTipoHoraExtra());
						horasExtra.setHorasExtra(horaExtraVO.getTo().getHorasExtra());
						horasExtra.setImportePagado(horaExtraVO.getTo().getImportePagado());
						
						percepcion.getHorasExtra().add(horasExtra);
						
					} //end sub
				} //end sub
				
				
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
			
			nomina.setPercepciones(percepciones);
			
		} //end sub
		
		
		// Deducciones
		if ( !generalUtils.listIsEmpty(complemento.getDeducciones()) ) {
			var deducciones = new Nomina.Deducciones();
			
			if ( complemento.getTotalOtrasDeducciones() != null ) {
				deducciones.setTotalOtrasDeducciones(complemento.getTotalOtrasDeducciones());
			}
			
			
			if ( complemento.getTotalImpuestosRetenidos() != null ) {
				deducciones.setTotalImpuestosRetenidos(complemento.getTotalImpuestosRetenidos());
			} 
			
			for ( var deduccionVO : complemento.getDeducciones() ) {
				var deduccion = new Nomina.Deducciones.Deduccion();
				
				deduccion.setTipoDeduccion(deduccionVO.getTipo());
				deduccion.setClave(deduccionVO.getTo().getClave());
				deduccion.setConcepto(deduccionVO.getTo().getConcepto());
				deduccion.setImporte(deduccionVO.getTo().getImporteGravado());
				
				deducciones.getDeduccion().add(deduccion);
			} //end sub
			
			nomina.setDeducciones(deducciones);
		} //end sub
		
		
		
		//Otros pagos
		if ( !generalUtils.listIsEmpty(complemento.getOtrosPagos()) ) {
			var otrosPagos = new Nomina.OtrosPagos();
			

			for ( var otroPagoVO : complemento.getOtrosPagos() ) {
				var otroPago = new Nomina.OtrosPagos.OtroPago();
				
				otroPago.setTipoOtroPago(otroPagoVO.getTipo());
				otroPago.setClave(otroPagoVO.getTo().getClave());
				otroPago.setConcepto(otroPagoVO.getTo().getConcepto());
				otroPago.setImporte(otroPagoVO.getTo().getImporte());
				
				
				if ( otroPagoVO.getSubsidioCausado() != null ) {
					var subsidioAlEmpleo = new Nomina.OtrosPagos.OtroPago.SubsidioAlEmpleo();
					
					subsidioAlEmpleo.setSubsidioCausado(otroPagoVO.getSubsidioCausado());
					otroPago.setSubsidioAlEmpleo(subsidioAlEmpleo);
				} //end sub
				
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
			var incapacidades = new Nomina.Incapacidades();
			
			for ( var incapacidadVO : complemento.getIncapacidades()) {
				var incapacidad = new Nomina.Incapacidades.Incapacidad();
				
				incapacidad.setDiasIncapacidad(incapacidadVO.getTo().getDiasIncapacidad());
				incapacidad.setTipoIncapacidad(incapacidadVO.getTipoIncapacidad());
				
				if ( incapacidadVO.getTo().getDescuento() != null ) {
					incapacidad.setImporteMonetario(incapacidadVO.getTo().getDescuento());
				}
				
				incapacidades.getIncapacidad().add(incapacidad);
			} //end sub
			
			
			nomina.setIncapacidades(incapacidades);
			
		} //end sub
		
		
		return nomina;
	}
}
