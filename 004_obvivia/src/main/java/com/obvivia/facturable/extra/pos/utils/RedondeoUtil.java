package com.obvivia.facturable.extra.pos.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RedondeoUtil {

   /**
    * Rounds to the nearest multiple of redondeo, with halves going away from zero. For example,
    * 12.50 with a step of 0.50 stays 12.50, and 12.74 becomes 12.50.
    */
   public static BigDecimal redondear(BigDecimal valor, BigDecimal redondeo) {
      //si el redondeo es cero, entonces no redondeo
      if (redondeo.signum() == 0) {
         return valor;
      }
      //aqui es cuando redondeamos al multiplo mas cercano
      var divided = valor.divide(redondeo, 0, RoundingMode.HALF_UP);
      return divided.multiply(redondeo);
   }

      /**
       * Returns the rounding adjustment; for example, 12.74 with a step of 0.50 gives -0.24.
       */
      public static BigDecimal getRedondedo(BigDecimal valor, BigDecimal redondeo){
         return redondear(valor, redondeo).subtract(valor);
      }


}
