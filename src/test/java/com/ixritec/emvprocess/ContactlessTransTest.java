/*
 * Runs contactless sales through TransProcess for every card file in CARDS, checking which kernel
 * path the card took, the callbacks the App received and the ASCII value of tag 8A. setUp
 * registers one AID per scheme, each with a floor limit of 1000, together with a CAPK for each
 * RID. It also wraps setTLV so that the library's own 8A writes appear in the shared events list.
 * Each run first calls present, which chooses the card, clears events and sets the host answer.
 * Runs that may wait indefinitely go through onOwnThread, which fails after 20 seconds instead of
 * blocking the test run.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.RemoteException;

import com.ixritec.emvprocess.bean.*;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import sdk4.wangpos.libemvbinder.EmvCore;

/** Contactless sales as a POS app runs them, on the generic paths (1, 6) and every scheme path. */
@RunWith(RobolectricTestRunner.class)
public class ContactlessTransTest {
    /** Card file, PAN, kernel path. The AIDs have a contactless floor limit of 1000. */
    static final Object[][] CARDS = {{"cl_visa.txt", "4761739001010036", 1},
            {"cl_mastercard.txt", "5555555555554444", 6}, {"cl_amex.txt", "374245455400126", 7},
            {"cl_discover.txt", "6011000990139424", 8}, {"cl_mir.txt", "2200000000000046", 13},
            {"cl_pure.txt", "6799990000000012", 12}, {"cl_jcb.txt", "3566002020360505", 2},
            {"cl_rupay.txt", "6083260000000015", 15}};
    /**
     * ONLINE lies above the floor limit of 1000 and OFFLINE below it, so the amount alone decides
     * whether a sale needs the host.
     */
    static final long ONLINE = 1500, OFFLINE = 500;

    Activity activity;
    final TransProcess tp = TransProcess.getInstance();
    /**
     * The list is shared by App and by the setTLV override, and present clears it before each run.
     */
    final List<String> events = new ArrayList<>();
    /** The host's DE39; null: the host is unreachable (processOnline returns null). */
    String de39 = "00";
    /** Whether the app answers ConfigTransTPK with a PIN setting. */
    boolean pinSetting = true;

    class App implements ProcessInterface {
        public PINSetting ConfigTransTPK() {
            if (!pinSetting) return null;
            PINSetting p = new PINSetting();
            p.setPackageName("com.test.pos");
            p.setMinPINLength(4);
            p.setMaxPINLength(12);
            return p;
        }
        public TransAmount setTransAmount() { return null; }
        public OnlineResult processOnline() {
            events.add("online");
            if (de39 == null) return null;
            OnlineResult r = new OnlineResult();
            r.setDE39(de39);
            r.setDE38("123456");
            return r;
        }
        public void processAdvice(byte[] d) { }
        public void displayOfflinePinVerifyResult() { }
        public int processMutilAID(String[] l) { return 0; }
        public void displayPan(String pan) { events.add("pan " + pan); }
        public int interruptibleEMV(String s) { return 0; }
        public void onAmexOutCome(byte[] d) { events.add("outcome"); }
        public void onUIDisplay(int t) { }
        public PinPadConfig getPINPADButton() { return new PinPadConfig(); }
        public void displayPINPAD() { events.add("pinpad"); }
        public void refreshPINPADLayout(int a, int b, int c, String d) { }
        public void updatePINPAD(int c) { }
        public void pinPadResult(int r, int up, int len, byte[] pin) { events.add("pin " + r + " " + len); }
        public void dismissPINPAD() { }
        public ArrayList<CVMItem> customCVM() { return null; }
        public int offLinePinOnFailure(int r, CountDownLatch l) { return 0; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        // The override records only writes of 8A, so events can show whether the library wrote 8A
        // itself or left that to the kernel.
        SDKInstance.mEmvCore = new EmvCore(activity) { // records the library's own writes of 8A
            @Override
            public synchronized int setTLV(int tag, byte[] value) throws RemoteException {
                if (tag == 0x8A) events.add("8A " + new String(value));
                return super.setTLV(tag, value);
            }
        };
        assertEquals(0, LibInit.init(true));
        CLPayWaveAIDData wave = new CLPayWaveAIDData();
        wave.setCLFloorLimit("1000");
        aid("A0000000031010", wave);
        CLPayPassAIDData mc = new CLPayPassAIDData();
        mc.setCLFloorLimit("1000");
        aid("A0000000041010", mc);
        CLAMEXAIDData amex = new CLAMEXAIDData();
        amex.setCLFloorLimit("1000");
        aid("A00000002501", amex);
        aid("A0000001523010", new CLDiscoverAIDData());
        // Discover gets its floor limit from TermParamDisCover instead of from its AID data.
        TermParamDisCover dpas = new TermParamDisCover();
        dpas.setFloorLimit("1000");
        assertEquals(0, KernelInit.setTermParamDisCover(dpas));
        CLMirAIDData mir = new CLMirAIDData();
        // Mir takes its contactless floor limit through a DF51 setter instead of setCLFloorLimit.
        mir.setCLFloorLimit_DF51("1000");
        aid("A0000006581010", mir);
        CLPureAIDData pure = new CLPureAIDData();
        pure.setCLFloorLimit("1000");
        aid("A0000002281010", pure);
        CLJcbAIDData jcb = new CLJcbAIDData();
        jcb.setCLFloorLimit("1000");
        aid("A0000000651010", jcb);
        CLRupayAIDData rupay = new CLRupayAIDData();
        rupay.setCLFloorLimit("1000");
        aid("A0000005241010", rupay);
        for (String rid : new String[]{"A000000003", "A000000004", "A000000025", "A000000152", "A000000658",
                "A000000228", "A000000065", "A000000524"}) {
            CAPKData c = new CAPKData();
            c.setRID(rid);
            c.setPublicKeyIndex("92");
            // The same 64-hex-digit (32-byte) modulus is used for every RID.
            c.setPublicKeyModulus("C696034213D7D8546984579D1D0F0EA519CFF8DEFFC429354CF3A871A6F7183F");
            c.setPublicKeyExponent("03");
            c.setPublicKeyExpiredDate("20301231");
            assertEquals(0, KernelInit.addCAPK(c));
        }
        System.setProperty("stub.pin", "1234");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.card");
        System.clearProperty("stub.pin");
    }

    static void aid(String aid, CLAIDData cl) {
        BaseAIDData b = new BaseAIDData();
        b.setAID_9F06(aid);
        b.setFloorLimit_9F1B("1000");
        // The threshold is 0, and setDisableContact("1") is applied to every AID, which are all
        // registered for contactless use here.
        b.setThreshold("0");
        b.setDisableContact("1");
        AIDData d = new AIDData();
        d.setBaseAIDData(b);
        d.setClAIDData(cl);
        assertEquals(0, KernelInit.addAID(d));
    }

    TransInfoBean sale(long amount) {
        TransInfoBean bean = new TransInfoBean();
        bean.setTerminalSetting(TestTerminalSetting.create(activity));
        bean.setTransType(0);
        bean.setTransType9C("00");
        bean.setTransNumber(17);
        bean.transAmount = new TransAmount();
        bean.transAmount.setAmount(amount);
        return bean;
    }

    /** Puts the card on the reader and clears the recorded events; the host answers answer. */
    void present(Object[] card, String answer) {
        System.setProperty("stub.card", "stubs/cards/" + card[0]);
        events.clear();
        de39 = answer;
    }

    /**
     * completeCLTransAsyncOnline on a thread of its own: its path-8 wait ignores interrupts, so a
     * wait that never ends fails the test here instead of blocking the run.
     */
    int complete(TransInfoBean bean) throws Exception {
        return onOwnThread(() -> tp.completeCLTransAsyncOnline(activity, bean, new App()));
    }

    /** Runs a sale on a thread of its own and fails when it has not ended within 20 seconds. */
    static int onOwnThread(Callable<Integer> sale) throws Exception {
        // The callable runs inside a FutureTask, so get returns its result or rethrows whatever it
        // threw.
        FutureTask<Integer> run = new FutureTask<>(sale);
        Thread t = new Thread(run);
        // As a daemon thread, a sale that never ends cannot keep the JVM alive after get has timed
        // out.
        t.setDaemon(true);
        t.start();
        return run.get(20, TimeUnit.SECONDS);
    }

    /** Tag 8A (ASCII) as the app reads it after the run. */
    static String tag8A() {
        // The stored value is hex, so for example "3030" becomes "00".
        return new String(ByteUtil.hexString2Bytes(TransResult.getTagValue(0x8A)));
    }

    /** What the run must show: the card's path, its PAN, for AMEX the 0xB18 outcome, on 8 a NoBlock run's PIN step. */
    void ran(Object[] card, boolean noBlock) throws RemoteException {
        String at = card[0] + " " + events;
        assertEquals(at, card[2], SDKInstance.mEmvCore.getPath());
        assertTrue(at, events.contains("pan " + card[1]));
        // The outcome callback must appear on path 7 and must be absent on every other path.
        assertEquals(at, card[2].equals(7), events.contains("outcome"));
        // The PIN pad is expected only when both hold, for example path 8 in doCLTransAsyncOnline
        // but not path 8 in contactTransLess.
        assertEquals(at, noBlock && card[2].equals(8), events.contains("pinpad"));
    }

    @Test(timeout = 60000)
    public void contactTransLessSellsOnEveryKernelPath() throws Exception {
        for (Object[] card : CARDS) {
            present(card, "00");
            assertEquals(card[0] + " " + events, 0, tp.contactTransLess(activity, sale(ONLINE), new App()));
            ran(card, false);
            assertTrue(events.contains("online"));
            assertEquals("00", tag8A());
            present(card, "05");
            // A host decline gives 67239941 on path 15 and 67239937 on every other path, while 8A
            // still shows 05 in both cases.
            assertEquals(card[0] + " " + events, card[2].equals(15) ? 67239941 : 67239937,
                    tp.contactTransLess(activity, sale(ONLINE), new App()));
            assertEquals("05", tag8A());
        }
        // A null bean and a bean without a terminal setting each fail with their own code before
        // any card is read.
        assertEquals(67239952, tp.contactTransLess(activity, null, new App()));
        TransInfoBean noSetting = sale(ONLINE);
        noSetting.setTerminalSetting(null);
        assertEquals(67239953, tp.contactTransLess(activity, noSetting, new App()));
    }

    @Test(timeout = 60000)
    public void doCLTransAsyncOnlineGoesOnlineItself() throws Exception {
        for (Object[] card : CARDS) {
            present(card, "00");
            assertEquals(card[0] + " " + events, 0, tp.doCLTransAsyncOnline(activity, sale(ONLINE), new App()));
            ran(card, true);
            assertTrue(events.contains("online"));
            assertEquals("00", tag8A());
            assertEquals(card[2].equals(6), events.contains("8A 00")); // the library writes 8A on 5, 6, 11
            present(card, "05");
            // When the method calls the host itself, a decline gives 67239960 on every path.
            assertEquals(card[0] + " " + events, 67239960, tp.doCLTransAsyncOnline(activity, sale(ONLINE), new App()));
            assertEquals("05", tag8A());
        }
    }

    @Test(timeout = 60000)
    public void startThenCompleteCLTransAsyncOnline() throws Exception {
        for (Object[] card : CARDS) {
            for (String answer : new String[]{"00", "05"}) {
                present(card, answer);
                assertEquals(card[0] + " " + events, 0, tp.startCLTransAsyncOnline(activity, sale(ONLINE), new App()));
                // The loop repeats each card with both answers; an approval completes with 0 and a
                // decline with 67239960.
                assertEquals(card[0] + " " + events, answer.equals("00") ? 0 : 67239960,
                        complete(sale(ONLINE)));
                ran(card, true);
                assertEquals(answer, tag8A());
            }
        }
        present(CARDS[0], "00");
        assertEquals(0, tp.doCLSimplify(activity, sale(ONLINE), new App()));
        OnlineResult approved = new OnlineResult();
        approved.setDE39("00");
        assertEquals(0, tp.doCLOnlineResults(approved));
        assertEquals("00", tag8A());
        // A second read is needed because the first one was finished by doCLOnlineResults.
        assertEquals(0, tp.doCLSimplify(activity, sale(ONLINE), new App()));
        OnlineResult declined = new OnlineResult();
        declined.setDE39("05");
        assertEquals(67239960, tp.doCLOnlineResults(declined));
        assertEquals("05", tag8A());
    }

    @Test(timeout = 60000)
    public void doCLSimplifyReadsTheCardAndShowsThePan() throws Exception {
        for (Object[] card : CARDS) {
            present(card, "00");
            // At 500 the sale stays under the floor limit, and no card may reach the host.
            assertEquals(card[0] + " " + events, 0, tp.doCLSimplify(activity, sale(OFFLINE), new App()));
            assertEquals(card[2], SDKInstance.mEmvCore.getPath());
            assertTrue(TransResult.getTagValue(0x5A).startsWith((String) card[1]));
            assertFalse(events.contains("online"));
            if (card[2].equals(7) || card[2].equals(13) || card[2].equals(15)) { // no CVM, no online
                assertTrue(card[0] + " " + events, events.contains("pan " + card[1]));
                assertEquals("Y1", tag8A()); // approved offline up to the floor limit, declined above
                // The card is not presented again; the same card at 1500 gives -8 on path 7 and
                // 67239937 on paths 13 and 15.
                assertEquals(card[2].equals(7) ? -8 : 67239937, tp.doCLSimplify(activity, sale(ONLINE), new App()));
            }
        }
    }

    /**
     * An unreachable host (processOnline null) declines: the kernel's Z3 in contactTransLess, the null
     * check's 67239960 in every other contactless online step.
     */
    @Test(timeout = 60000)
    public void unreachableHostGives67239960() throws Exception {
        Object[] visa = CARDS[0], amex = CARDS[2];
        present(visa, null);
        // contactTransLess does not stop on the null answer: the kernel writes Z3 and the call
        // ends with 67239937.
        assertEquals(67239937, tp.contactTransLess(activity, sale(ONLINE), new App()));
        assertEquals("Z3", tag8A());
        present(visa, null);
        assertEquals(67239960, tp.doCLTransAsyncOnline(activity, sale(ONLINE), new App()));
        present(amex, null);
        assertEquals(67239960, tp.doCLTransAsyncOnline(activity, sale(ONLINE), new App()));
        present(visa, null);
        assertEquals(0, tp.startCLTransAsyncOnline(activity, sale(ONLINE), new App()));
        assertEquals(67239960, complete(sale(ONLINE)));
        ExceptionPan listed = new ExceptionPan(); // the card declines offline, so a payWave refund goes online
        listed.setPAN((String) visa[1]);
        listed.setCardSN("1");
        assertEquals(0, KernelInit.addExceptionPan(listed));
        TransInfoBean refund = sale(OFFLINE);
        // transType 9 with 9C 20 makes this a refund; the earlier addExceptionPan lists this
        // card's PAN with card sequence number 1.
        refund.setTransType(9);
        refund.setTransType9C("20");
        present(visa, null);
        assertEquals(67239960, tp.doCLTransAsyncOnline(activity, refund, new App()));
        assertTrue(events.contains("online"));
        present(visa, null);
        assertEquals(0, tp.startCLTransAsyncOnline(activity, refund, new App()));
        assertEquals(67239960, complete(refund));
        assertTrue(events.contains("online"));
    }

    /** A cancelled online PIN (-4) stops the kernel: a nonzero result and no host call. */
    @Test(timeout = 60000)
    public void cancelledOnlinePinStopsTheSale() throws Exception {
        System.clearProperty("stub.pin");
        // The copy replaces the Visa card's CVM list, and no stub.pin is set, so the pad reports
        // -4.
        System.setProperty("stub.card", ContactTransTest.withCvmList("stubs/cards/cl_visa.txt", "000000000000000002031F00"));
        assertNotEquals(0, tp.contactTransLess(activity, sale(ONLINE), new App()));
        assertTrue(events.toString(), events.contains("pin -4 0"));
        assertFalse(events.toString(), events.contains("online"));
    }

    /** A Discover run that throws (no PIN setting for its 0xB0E) ends completeCLTransAsyncOnline with an error. */
    @Test(timeout = 60000)
    public void discoverRunThatThrowsEndsWithAnError() throws Exception {
        // Only ConfigTransTPK changes here: it now returns null, and Discover's run then fails in
        // completeCLTransAsyncOnline with 67240191 and never calls the host.
        pinSetting = false;
        present(CARDS[3], "00");
        assertEquals(0, tp.startCLTransAsyncOnline(activity, sale(ONLINE), new App()));
        assertEquals(67240191, complete(sale(ONLINE)));
        assertFalse(events.toString(), events.contains("online"));
    }
}
