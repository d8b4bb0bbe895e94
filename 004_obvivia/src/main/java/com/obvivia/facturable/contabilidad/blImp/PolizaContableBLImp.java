/*
 * Builds an accounting poliza with its movements and the comprobantes, cheques and transferencias
 * tied to each movement, working through PolizaBLImp, MovimientoBLImp and the related BL classes
 * with one DBSessionTO. The generaPolizaContable overloads narrow step by step: the date form
 * finds the fiscal year and splits out month and day, and the last form inserts the header, puts
 * its new id on every movement and hands the ones that have an account to
 * insertTablasRelacionadasPoliza. Both TablasRelacionadas methods first switch a processed poliza
 * back to NO_PROCESADA, then write the records, then recompute the poliza totals. A ResultadoWS
 * with resultado 0 means failure and is returned at once.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaContableBLImp {
	/**
	 * HALF_UP rounding used when cargo and abono are set to scale 2 in both TablasRelacionadas
	 * methods.
	 */
	private static final RoundingMode 	RM = RoundingMode.HALF_UP;
	private static final int        MAX_DEC_LOC     = 2;
	/**
	 * Used only for the empty-list check on the incoming movements.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
    private static final Logger logger = LoggerFactory.getLogger(PolizaContableBLImp.class);

    /**
     * Same as the date overload with procesada set to true, so the poliza is processed once its
     * movements are saved.
     */
    public ResultadoWS generaPolizaContable(String descripcionPoliza, String observacionPoliza, ArrayList<MovimientoPolizaTO> movimientos, LocalDate fecha, Integer idTipoPoliza, String configuracionFolioPoliza, DBSessionTO session) {
        return generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, fecha, idTipoPoliza, configuracionFolioPoliza, true, session);
    }

    public ResultadoWS generaPolizaContable(String descripcionPoliza, String observacionPoliza, ArrayList<MovimientoPolizaTO> movimientos, LocalDate fecha, Integer idTipoPoliza, String configuracionFolioPoliza, Boolean procesada, DBSessionTO session) {
        EjercicioBLImp ejercicioBL = new EjercicioBLImp();
        // The fiscal year is looked up by the calendar year of fecha; the month value (1 to 12)
        // and the day of month are then passed on as mes and dia.
        EjercicioTO ejercicio = ejercicioBL.getByYear(fecha.getYear(), session);
        if (ejercicio != null) {
            return generaPolizaContable(descripcionPoliza, observacionPoliza, movimientos, ejercicio.getIdEjercicio(), fecha.getMonthValue(), fecha.getDayOfMonth(), idTipoPoliza, configuracionFolioPoliza, procesada, session);
        } else {
            logger.error("Error al ubicar el ejercicio: "+ fecha.getYear() + " idEmpresa:" + session.getIdEmpresa());

            // No poliza is created when no fiscal year exists for that year; the failure carries
            // resultado 0 and valor 0.
            return new ResultadoWS(0, 0, "Ejercicio contable no ha sido Ubicado "+fecha.getYear());
        }
    }

	/**
	 * The header is inserted first because the movements need its id; the folio is handled by
	 * PolizaBLImp.insert from configuracionFolioPoliza, and the valor of that insert result is the
	 * new idPoliza.
	 */
	public ResultadoWS generaPolizaContable(String descripcionPoliza, String observacionPoliza, List<MovimientoPolizaTO> movimientos, Integer idEjercicio, Integer mes, Integer dia, Integer idTipoPoliza, String configuracionFolioPoliza, Boolean procesada, DBSessionTO session ) {
        ResultadoWS resultado = new ResultadoWS();
        PolizaTO poliza = new PolizaTO();
        poliza.setIdEjercicio(idEjercicio);
        poliza.setMes(mes);
        poliza.setDia(dia);
        poliza.setIdTipoPoliza(idTipoPoliza);
        poliza.setIdEmpresa(session.getIdEmpresa());
        poliza.setDescripcion(descripcionPoliza);
        poliza.setObservaciones(observacionPoliza);

        PolizaBLImp polizaBL = new PolizaBLImp();

        resultado = polizaBL.insert(poliza, session, configuracionFolioPoliza);


        // Kept apart because resultado is replaced by later calls whose valor may differ; it is
        // written back into the result just before the successful return, so the caller always
        // gets the poliza id.
        Integer idPoliza = resultado.getValor();

        if (resultado.getResultado() != 0) {
            poliza.setIdPoliza(resultado.getValor());

            if (!generalUtils.listIsEmpty(movimientos)) {
                List<MovimientoPolizaTO> movs = new ArrayList<>();

                for (MovimientoPolizaTO movimiento : movimientos) {
                    movimiento.setIdPoliza(poliza.getIdPoliza());
                    // The id goes on both the wrapper and the inner movement because
                    // insertTablasRelacionadasPoliza reads the poliza id from the inner movement
                    // of the first element. Movements without an account still get the id but are
                    // left out of movs.
                    movimiento.getMovimiento().setIdPoliza(poliza.getIdPoliza());
                    // Se agregan sólo los que tengan una cuenta asignada
                    if (movimiento.getMovimiento().getIdCuenta() != null && movimiento.getMovimiento().getIdCuenta() >0) {
                        movs.add(movimiento);
                    }
                }

                // If every movement was dropped, movs is empty and this call returns success with
                // valor 0, so processing still runs and valor is then reset to idPoliza.
                resultado = insertTablasRelacionadasPoliza(movs, session);

                // A failed movement or related insert is returned as is, and the poliza is not
                // processed.
                if (resultado.getResultado() == 0) {
                    return resultado;
                }
            }

            if (procesada) {
                // The poliza is reloaded so the flag is set on the stored record, which by now
                // reflects the saved movements and their totals, before procesarConCuadre runs.
                poliza = polizaBL.getById(poliza.getIdPoliza(), session);
                poliza.setProcesado(EstatusPoliza.PROCESADA.getId());
                polizaBL.procesarConCuadre(poliza, session);
            }

            resultado.setValor(idPoliza);
            return resultado;
        }

        // Reached only when the header insert failed, returning that insert's result.
        return resultado;
	}


	/**
	 * Saves new movements and the records tied to each, all taken to belong to the poliza of the
	 * first element. The result starts as success and is never changed to a failure; failures are
	 * returned as other objects, so a success carries the poliza id found, or 0 when none was
	 * found.
	 */
	public ResultadoWS insertTablasRelacionadasPoliza(List<MovimientoPolizaTO> movimientosPoliza,  DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS(1, 0, "Movimientos guardados exitosamente.");
		
		PolizaBLImp polizaBL = new PolizaBLImp();
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		ComprobantePolizaBLImp comprobanteBL = new ComprobantePolizaBLImp();
		ChequePolizaBLImp chequeBL = new ChequePolizaBLImp();
		TransferenciaPolizaBLImp transBL = new TransferenciaPolizaBLImp();
		
		PolizaTO poliza = null;
		if(movimientosPoliza!=null && movimientosPoliza.size()>0) {
			// Only the first element's inner movement is used to find the poliza; an empty list
			// leaves poliza null, so valor stays 0 and the totals step is skipped.
			poliza = polizaBL.getById(movimientosPoliza.get(0).getMovimiento().getIdPoliza(), session);
		}
		
		if( poliza != null && poliza.getIdPoliza().intValue() > 0) {
			resultadoWS.setValor(poliza.getIdPoliza());//ID PARA SABER LA POLIZA QUE SE HA GUARDADO
		}

		// A processed poliza is switched to NO_PROCESADA before any movement is written, and if
		// that fails nothing is inserted. It is not reprocessed here; generaPolizaContable does
		// that afterwards when procesada is true.
		if(poliza != null && poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
			poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
			ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);
			if(resultadoDesprocesar.getResultado() == 0) {
				return resultadoDesprocesar;
			}
		}
		// True only for a list of zero or one movements; the same flag goes to every movement
		// insert, so a batch of two or more is inserted with auditable false.
		boolean auditable = movimientosPoliza.size() <= 1;
		for(MovimientoPolizaTO movimientoPoliza : movimientosPoliza) {
			// Each movement starts with resultado 0, so for a movement that is not inserted here
			// the related inserts below are skipped.
			ResultadoWS resultado = new ResultadoWS(0, 0, "");
			// Only an idMovimiento of exactly 0 marks a new movement; null or positive ids are not
			// inserted. A null cargo or abono is saved as 0.00.
			if(movimientoPoliza.getMovimiento()!=null && movimientoPoliza.getMovimiento().getIdMovimiento()!=null && movimientoPoliza.getMovimiento().getIdMovimiento().intValue()==0) {
                if(movimientoPoliza.getMovimiento().getCargo() == null) {
                    movimientoPoliza.getMovimiento().setCargo(BigDecimal.ZERO);
                }
                if(movimientoPoliza.getMovimiento().getAbono() == null) {
                    movimientoPoliza.getMovimiento().setAbono(BigDecimal.ZERO);
                }
                // For example 1234.567 becomes 1234.57, 1234.565 becomes 1234.57 and 5 becomes
                // 5.00.
                movimientoPoliza.getMovimiento().setCargo(movimientoPoliza.getMovimiento().getCargo().setScale(2,RM));
                movimientoPoliza.getMovimiento().setAbono(movimientoPoliza.getMovimiento().getAbono().setScale(2,RM));
				resultado = movimientoBL.insert(movimientoPoliza.getMovimiento(), auditable,  session);
				if(resultado.getResultado() == 0) {
				    return resultado;
                }

				// The new movement id from valor is copied onto each attached record, the single
				// comprobante, every entry of the list, the cheque and the transferencia, so their
				// inserts below link to it.
				if(movimientoPoliza.getComprobante()!=null) {
					movimientoPoliza.getComprobante().setIdMovimiento(resultado.getValor());
				}
				if(movimientoPoliza.getComprobantes()!=null && movimientoPoliza.getComprobantes().size()>0) {
					for(ComprobantePolizaTO comprobanteTO: movimientoPoliza.getComprobantes()) {
						comprobanteTO.setIdMovimiento(resultado.getValor());
					}
				}
				if(movimientoPoliza.getCheque()!=null) {
					movimientoPoliza.getCheque().setIdMovimiento(resultado.getValor());
				}
				if(movimientoPoliza.getTransferencia()!=null) {
					movimientoPoliza.getTransferencia().setIdMovimiento(resultado.getValor());
				}
			}
			// Each related insert needs the step before it to have returned 1, and a record is
			// sent only when its key text is non-empty: UUID_CFDI for a comprobante, noCheque for
			// a cheque, ctaOrigen for a transferencia.
			if(resultado.getResultado()==1 && movimientoPoliza.getComprobante()!=null && movimientoPoliza.getComprobante().getUUID_CFDI()!=null && movimientoPoliza.getComprobante().getUUID_CFDI().toString().length()>0) {
				resultado=comprobanteBL.insert(movimientoPoliza.getComprobante(), session);
				if(resultado.getResultado() == 0) {
					return resultado;
				}
			}
			if(resultado.getResultado()==1 && movimientoPoliza.getComprobantes()!=null && movimientoPoliza.getComprobantes().size()>0) {
				for(ComprobantePolizaTO comprobanteTO: movimientoPoliza.getComprobantes()) {
					// Null entries and entries without UUID_CFDI are skipped; the first failing
					// insert ends the whole method.
					if(comprobanteTO!=null && comprobanteTO.getUUID_CFDI()!=null && comprobanteTO.getUUID_CFDI().toString().length()>0) {
						resultado=comprobanteBL.insert(comprobanteTO, session);
						if(resultado.getResultado() == 0) {
							return resultado;
						}
					}
				}
			}
			if(resultado.getResultado()==1 && movimientoPoliza.getCheque()!=null && movimientoPoliza.getCheque().getNoCheque()!=null && movimientoPoliza.getCheque().getNoCheque().toString().length()>0) {
				resultado=chequeBL.insert(movimientoPoliza.getCheque(), session);
				if(resultado.getResultado() == 0) {
					return resultado;
				}
			}
			if(resultado.getResultado()==1 && movimientoPoliza.getTransferencia()!=null) {
				if(movimientoPoliza.getTransferencia().getCtaOrigen()!=null && movimientoPoliza.getTransferencia().getCtaOrigen().length()>0) {
					resultado=transBL.insert(movimientoPoliza.getTransferencia(), session);
					if(resultado.getResultado() == 0) {
						return resultado;
					}
				}
			}
		}

		// Totals are recalculated once, after all movements, and only when a poliza was found; any
		// early return skips this step.
		if(resultadoWS.isSuccess() && resultadoWS.getValor() > 0) {
			polizaBL.calcularTotalesPoliza(resultadoWS.getValor(), session);
		}
		return resultadoWS;
	}
	

	/**
	 * Counterpart of the insert method for movements that already exist, with idMovimiento above
	 * 0: they are updated, not inserted, with the same unprocessing step before the loop and
	 * totals step after it. Only the single comprobante is handled, not the comprobantes list, and
	 * no auditable flag is passed.
	 */
	public ResultadoWS updateTablasRelacionadasPoliza(List<MovimientoPolizaTO> movimientosPoliza,  DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS(1, 0, "Movimientos guardados exitosamente.");
		
		PolizaBLImp polizaBL = new PolizaBLImp();
		MovimientoBLImp movimientoBL = new MovimientoBLImp();
		ComprobantePolizaBLImp comprobanteBL = new ComprobantePolizaBLImp();
		ChequePolizaBLImp chequeBL = new ChequePolizaBLImp();
		TransferenciaPolizaBLImp transBL = new TransferenciaPolizaBLImp();
		
		PolizaTO poliza = null;
		if(movimientosPoliza!=null && movimientosPoliza.size()>0) {
			poliza = polizaBL.getById(movimientosPoliza.get(0).getMovimiento().getIdPoliza(), session);
		}
		
		if( poliza != null && poliza.getIdPoliza().intValue() > 0) {
			resultadoWS.setValor(poliza.getIdPoliza());//ID PARA SABER LA POLIZA QUE SE HA GUARDADO
		}

		if(poliza != null && poliza.getProcesado() != null && poliza.getProcesado().intValue() == EstatusPoliza.PROCESADA.getId()) {
			poliza.setProcesado(EstatusPoliza.NO_PROCESADA.getId());
			ResultadoWS resultadoDesprocesar = polizaBL.procesar(poliza, session);
			if(resultadoDesprocesar.getResultado() == 0) {
				return resultadoDesprocesar;
			}
		}
		for(MovimientoPolizaTO movimientoPoliza : movimientosPoliza) {
			ResultadoWS resultado = new ResultadoWS(0, 0, "");
			// Movements with id 0 are not saved here, which leaves resultado at 0, so their
			// related records are skipped too.
			if(movimientoPoliza.getMovimiento()!=null && movimientoPoliza.getMovimiento().getIdMovimiento().intValue()>0) {
                if(movimientoPoliza.getMovimiento().getCargo() == null) {
                    movimientoPoliza.getMovimiento().setCargo(BigDecimal.ZERO);
                }
                if(movimientoPoliza.getMovimiento().getAbono() == null) {
                    movimientoPoliza.getMovimiento().setAbono(BigDecimal.ZERO);
                }
                movimientoPoliza.getMovimiento().setCargo(movimientoPoliza.getMovimiento().getCargo().setScale(2,RM));
                movimientoPoliza.getMovimiento().setAbono(movimientoPoliza.getMovimiento().getAbono().setScale(2,RM));
                
				resultado = movimientoBL.update(movimientoPoliza.getMovimiento(), session);
				if(resultado.getResultado() == 0) {
				    return resultado;
                }
			}
			// Related records are sent to insert, not update, and only when they are new, with an
			// id of 0.
			if(resultado.getResultado()==1 && movimientoPoliza.getComprobante()!=null && movimientoPoliza.getComprobante().getIdComprobantePoliza()!=null && movimientoPoliza.getComprobante().getIdComprobantePoliza().intValue()==0) {
				// The record is inserted with whatever idMovimiento it already carries, since this
				// method does not copy the movement id onto it, and no UUID_CFDI check is made.
				resultado=comprobanteBL.insert(movimientoPoliza.getComprobante(), session);
				if(resultado.getResultado() == 0) {
					return resultado;
				}
			}
			if(resultado.getResultado()==1 && movimientoPoliza.getCheque()!=null && movimientoPoliza.getCheque().getIdChequePoliza()!=null && movimientoPoliza.getCheque().getIdChequePoliza().intValue()==0) {
				resultado=chequeBL.insert(movimientoPoliza.getCheque(), session);
				if(resultado.getResultado() == 0) {
					return resultado;
				}
			}
			if(resultado.getResultado()==1 && movimientoPoliza.getTransferencia()!=null && movimientoPoliza.getTransferencia().getIdTransferenciaPoliza()!=null && movimientoPoliza.getTransferencia().getIdTransferenciaPoliza().intValue()==0) {
				resultado=transBL.insert(movimientoPoliza.getTransferencia(), session);
				if(resultado.getResultado() == 0) {
					return resultado;
				}
			}

		}
		if(resultadoWS.isSuccess() && resultadoWS.getValor() > 0) {
			polizaBL.calcularTotalesPoliza(resultadoWS.getValor(), session);
		}
		return resultadoWS;
	}

}
