/*
 * Static helpers that turn comma-separated ejercicio strings into integer lists and build such
 * strings back from VO or TO lists. getEjerciciosPermitidosContador parses two strings, keeps only
 * the values found in both, and rejoins them in the order of the first string.
 */
package com.obvivia.facturable.despacho.helpers;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.despacho.vo.ConfiguracionEjercicioVO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ContadorHelper {
  
  /**
   * Shared instance, used only for listIsEmpty checks, because every method here is static.
   */
  private static GeneralUtils generalUtils = new GeneralUtils();
  
  public static ArrayList<Integer> getEjercicios(String ejercicios){
    ArrayList<Integer> list = new ArrayList<Integer>();
    // Null or empty input gives an empty list, not null; a piece that is not a plain integer, such
    // as " 2020" or an empty piece from ",,", makes Integer.valueOf throw NumberFormatException.
    if(ejercicios==null || ejercicios.isEmpty())
      return list;
    // Example: "2019,2020" gives [2019, 2020], and "2021" takes the else branch and gives [2021].
    if(ejercicios.contains(",")){
      String arr[] = ejercicios.split(",");
      for(String e:arr){
        list.add(Integer.valueOf(e));
      }
    }else{
      list.add(Integer.valueOf(ejercicios));
    }
    return list;
  }
  
  public static String getEjerciciosString(ArrayList<ConfiguracionEjercicioVO> configuraciones){
    StringBuilder ejercicios = new StringBuilder();
    if(!generalUtils.listIsEmpty(configuraciones)){
      for (ConfiguracionEjercicioVO conf : configuraciones) {
        if(conf.getSelected())
          ejercicios.append(conf.getEjercicio()).append(",");
      }
    }
    // Drops the trailing comma, so [2019, 2020] becomes "2019,2020"; if nothing was appended, the
    // result is an empty string.
    if(ejercicios.length()>0)
      return ejercicios.deleteCharAt(ejercicios.length()-1).toString();
    return "";
  }
  
  public static String getEjerciciosStringFromTos(List<EjercicioTO> ejerciciosTo){
    StringBuilder ejercicios = new StringBuilder();
    if(!generalUtils.listIsEmpty(ejerciciosTo)){
      for(EjercicioTO ej : ejerciciosTo){
        ejercicios.append(ej.getEjercicio()).append(",");
      }
    }
    if(ejercicios.length()>0)
      return ejercicios.deleteCharAt(ejercicios.length()-1).toString();
    return "";
  }
  
  public static String getEjerciciosPermitidosContador(String ejerciciosContador, String ejerciciosPrmitidosDespacho){
    String ejercicios = "";
    // The LinkedHashSets drop duplicate values and keep the order in which the first string lists
    // them.
    LinkedHashSet<Integer> ejerciciosContadorSet = new LinkedHashSet<>(getEjercicios(ejerciciosContador));
    LinkedHashSet<Integer> ejerciciosPermitidosDespachoSet = new LinkedHashSet<>(getEjercicios(ejerciciosPrmitidosDespacho));
    Iterator<Integer> i = ejerciciosContadorSet.iterator();
    while(i.hasNext()){
      Integer ejercicioContador = i.next();
      // Removing through the iterator avoids the ConcurrentModificationException a removal inside
      // a for-each would cause. Example: "2019,2020,2021" against "2020,2021" leaves 2020 and
      // 2021, joined as "2020,2021".
      if(!ejerciciosPermitidosDespachoSet.contains(ejercicioContador)){
        i.remove();
      }
    }
    StringBuilder sbEjericios = new StringBuilder();
    if(!generalUtils.listIsEmpty(new ArrayList<>(ejerciciosContadorSet))){
      for(Integer ej : ejerciciosContadorSet){
        sbEjericios.append(ej).append(",");
      }
    }
    if(sbEjericios.length()>0)
      ejercicios = sbEjericios.deleteCharAt(sbEjericios.length()-1).toString();
    return ejercicios;
  }
  
}
