package com.obvivia.facturable.comprobantesFiscales.vo;

public class ComprobanteBaseVO {



}
