/*
 * Catalogue of asynchronous report and tool jobs. Each constant pairs a numeric id with the class
 * of its filter object and three functions: one writes a filter as text, one reads text back into
 * a given class, and one compares two filters. Every constant receives the same three factory
 * results, so the constants differ only in id and filter class. A caller can store a filter with
 * serialize, find the constant again with fromInt, and rebuild the filter by passing getTipo() to
 * deserialize.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.contabilidad.vo.CierreEjercicioVO;
import com.obvivia.facturable.contabilidad.vo.EjercicioMesVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.remote.FUnwrapperWorker;
import com.obvivia.facturable.toolkit.remote.FWrapperBuilder;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BiFunction;
import java.util.function.Function;

public enum TipoReporteAsincrono {
    
    /**
     * Contabilidad
     */
    BALANZA_COMPROBACION(24, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_AUXILIAR(25,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    BALANCE_GENERAL(26,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    ESTADO_RESULTADOS(27,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    LISTADO_POLIZAS_DETALLADO(28,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_DIOT_CONSOLIDADO(29,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_DIOT_DETALLADO(30,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    LISTADO_POLIZAS(32,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    CUENTAS_CONTABLES(33,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    BALANCE_GENERAL_ACUMULATIVO(34,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    ESTADO_RESULTADOS_ACUMULATIVO(35,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    BALANZA_COMPROBACION_ACUMULATIVO(36,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    CUENTAS_CONTABLES_SAT(37,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    BALANZA_SALDOS_SAT(38, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    CATALOGO_CUENTAS_XML(40, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    BALANZA_COMPROBACION_XML(41, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    LISTADO_POLIZAS_XML(42, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_DIOT(43, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_AUXILIAR_CUENTAS_XML(44, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_AUXILIAR_FOLIOS_XML(45, FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    REPORTE_FLUJOS_EFECTIVO(46,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),
    ESTADO_RESULTADOS_UN(73,FiltroReportesContablesVO.class,workerSerialize(),workerUnserialize(), compareFiltros()),


    // Herramientas
    CIERRE_EJERCICIO(200, CierreEjercicioVO.class, workerSerialize(), workerUnserialize(), compareFiltros()),
    RECALCULAR_SALDOS(201, EjercicioMesVO.class, workerSerialize(), workerUnserialize(), compareFiltros()),


    REPORTE_FINANCIERO_ARCHIVO_ASINCORNO(202, FiltroReportesContablesVO.class, workerSerialize(), workerUnserialize(), compareFiltros()),
    CATALOGO_PRODUCTOS_ASINCORNO(203, FiltroBusquedaProductoVO.class, workerSerialize(), workerUnserialize(), compareFiltros()),
    CATALOGO_CLIENTES_ASINCORNO(204, ClienteBusquedaVO.class, workerSerialize(), workerUnserialize(), compareFiltros()),
    RECALCULO_POLIZA_NOMINA_LECTOR_ASINCORNO(205, Integer.class , workerSerialize(), workerUnserialize(), compareFiltros());

    /**
     * Passed as the second constructor argument of every FWrapperBuilder that workerSerialize
     * creates.
     */
    private static final int JSON_LIMIT = 350;
   
    private final int idReporte;
    /**
     * Target class handed to deserialize when rebuilding a job's filter, for example Integer for
     * RECALCULO_POLIZA_NOMINA_LECTOR_ASINCORNO.
     */
    private final Class tipo;
    
    private final Function<Object,String> serialize;
    private final BiFunction<String, Class,Object> deserialize;
    
    private final BiFunction<Object, Object,Boolean> compare;
    

    /**
     * The function fields are final and set only here, so a constant's serialize, deserialize and
     * compare behaviour is fixed once the enum is loaded.
     */
    private TipoReporteAsincrono(int idReporte, Class tipo,Function<Object, String> serialize,
            BiFunction<String, Class,Object> deserialize,BiFunction<Object, Object, Boolean> compare) {
        this.idReporte = idReporte;
        this.tipo = tipo;
        this.serialize=serialize;
        this.deserialize=deserialize;
        this.compare=compare;
    }

    public int getReporte() {
        return idReporte;
    }
    
    public Class getTipo(){
        return tipo;
    }
    
    
    public String serialize(Object obj)
    {
        return serialize.apply(obj);
    }
    
    /**
     * The class argument, not the constant's own tipo, chooses the result type. Callers that want
     * the job's filter type must pass getTipo().
     */
    public Object deserialize(String obj1, Class obj2)
    {
        return deserialize.apply(obj1,obj2);
    }
  
    
    /**
     * With compareFiltros, obj1.equals(obj2) decides the result. A null obj1 therefore throws
     * NullPointerException, and the outcome depends on how the filter class defines equals.
     */
    public Boolean compare(Object obj1 , Object obj2)
    {
        return compare.apply(obj1, obj2);
}
    
    /**
     * The ids have gaps (24 to 30, 32 to 38, 40 to 46, 73, and 200 to 205), so an id such as 31 or
     * 39 returns null.
     */
    public static TipoReporteAsincrono fromInt(int idReporte){
        return Arrays.stream(TipoReporteAsincrono.values())
                .filter(x-> x.getReporte() == idReporte)
                .findFirst()
                .orElse(null);
    }
    
    /**
     * Each call of the returned function builds a new ObjectMapper with the same settings as
     * workerUnserialize: unknown enum values read as null, no failure on unknown or ignored
     * properties, the date format from DateUtils.FECHA_XML_CFDI, and the Java time module.
     */
    private static Function<Object,String> workerSerialize()
    {
        return (o)->{
            
            ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
               
                 FWrapperBuilder worker = new FWrapperBuilder(mapper, JSON_LIMIT);
                 try
                {
	
			 // The two zero arguments are passed to build as they stand; toJson turns the built
			 // wrapper into the stored text.
			 return worker.build(o, 0, 0).toJson();
                }
		catch (IOException | StorageException e)
		{
			// If the wrapper fails with IOException or StorageException, the object is written
			// with SerializerHelper.serializeSimple in the same date format. Stored text can
			// therefore come from either path, and no exception escapes this function.
			return SerializerHelper.serializeSimple(o, DateUtils.FECHA_XML_CFDI);
		}

                
        };
    }
    
    private static BiFunction<String,Class,Object> workerUnserialize()
    {
        return (o,o2)->{
            // Matching the writer's mapper settings lets dates written in FECHA_XML_CFDI parse
            // back, and lets extra or unknown properties be skipped instead of failing.
            ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
                FUnwrapperWorker worker = new FUnwrapperWorker(mapper);
                // obtenRequestOriginal receives the stored text and the target class, and its
                // result is returned as a plain Object that the caller must cast.
                return worker.obtenRequestOriginal(o, o2);

                
        };
    }
    
    private static BiFunction<Object, Object,Boolean> compareFiltros()
    {
        return (o,o2)->{
            
            // Plain equals, so an Integer filter compares by value, while a filter class that does
            // not override equals compares by identity.
            return o.equals(o2);
                
        };
    }
}
