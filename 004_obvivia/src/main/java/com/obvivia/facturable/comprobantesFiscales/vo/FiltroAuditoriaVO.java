/*
 * Same-named subclass of the toolkit's FiltroAuditoriaVO whose only addition sends Jackson
 * deserialization through FiltroAuditoriaDeserializer.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.utilities.FiltroAuditoriaDeserializer;

@JsonDeserialize(using = FiltroAuditoriaDeserializer.class)
public class FiltroAuditoriaVO extends com.obvivia.facturable.toolkit.auditoria.FiltroAuditoriaVO {

}
