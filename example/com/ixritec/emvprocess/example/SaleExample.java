package com.ixritec.emvprocess.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts SaleActivity under Robolectric, the Android host here: mvn -B -q -Pexample test
 * -Dstub.card=stubs/cards/... -Dstub.pin=1234 -Damount=1500
 */
@RunWith(RobolectricTestRunner.class)
public class SaleExample {

    @Test
    public void sale() {
        Robolectric.buildActivity(SaleActivity.class).setup().get().sale();
    }
}
