package com.fendatro.alipay;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Alipay's status becomes the SDK's pay code (the stand-in pay task itself only answers cancel). */
public class MobileSecurePayerTest {

    @Test
    public void statusBecomesSuccessCancelOrFail() {
        assertEquals(10, MobileSecurePayer.toEvent("9000").getPayCode());
        assertEquals(33, MobileSecurePayer.toEvent("6001").getPayCode());
        assertEquals(11, MobileSecurePayer.toEvent("4000").getPayCode());
        assertEquals(11, MobileSecurePayer.toEvent("8000").getPayCode());
        assertEquals(11, MobileSecurePayer.toEvent(null).getPayCode());
    }
}
