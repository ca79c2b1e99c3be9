package com.fendatro.sdk.model;

/**
 * Answer of index.php bind_phone: ret 1 when the code matched and the phone is bound.
 */
public class BindPhoneResult extends BaseData {
}
