/*
 * Drives TransProcess's contact entry points against card files chosen through the stub.card
 * system property, with the cardholder's PIN taken from stub.pin. These entry points are
 * contactTrans, the async-online start/complete pair, the simplified read followed by
 * doContactOnlineResults, and doContactDefinitelyCVM. setUp loads three AIDs and two CAPKs into
 * the kernel and builds a fresh sale bean and Pos app for each test. tearDown clears both
 * properties, so a test that sets no card starts with none. Pos records each callback as a short
 * string in events; most tests compare that ordered list with the expected run, then read the
 * kernel's tags through TransResult.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.RemoteException;

import com.ixritec.emvprocess.bean.*;
import com.ixritec.emvprocess.interfaces.ProcessInterface;
import com.ixritec.emvprocess.interfaces.SimpleProcessInterface;
import com.ixritec.emvprocess.utils.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import sdk4.wangpos.libemvbinder.EmvCore;
import wangpos.sdk4.emv.ICallbackListener;

/** Contact sales through the stand-in kernel, run as a POS app runs them. */
@RunWith(RobolectricTestRunner.class)
public class ContactTransTest {
    /**
     * Paths are relative to the working directory, and each file holds one tag per line as "TAG
     * value", which withCvmList relies on.
     */
    private static final String TWO_APPS = "stubs/cards/contact_visa_two_apps_online_pin.txt",
            OFFLINE_PIN = "stubs/cards/contact_mc_offline_pin.txt", NO_CVM = "stubs/cards/contact_visa_no_cvm.txt";
    private static final String APPROVED = "3030", OFFLINE_APPROVED = "5931"; // 8A "00", "Y1"
    /**
     * TransProcess is a singleton, so every test drives the same instance that earlier tests left
     * behind.
     */
    private final TransProcess tp = TransProcess.getInstance();
    private Activity activity;
    private TransInfoBean bean;
    private Pos pos;
    /** Whether the kernel's readAppData throws, as a broken link to the EMV service does. */
    private boolean kernelFails;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        // Only readAppData is overridden; with kernelFails false it defers to the parent, so every
        // other test sees the unchanged kernel.
        SDKInstance.mEmvCore = new EmvCore(activity) {
            @Override
            public int readAppData(ICallbackListener cb) throws RemoteException {
                if (kernelFails) throw new RemoteException();
                return super.readAppData(cb);
            }
        };
        // The kernel is initialised before any AID or CAPK is added, and each add must return 0 or
        // setUp fails.
        LibInit.init(true);
        for (String aid : new String[]{"A0000000031010", "A0000000032010", "A0000000041010"}) {
            BaseAIDData b = new BaseAIDData();
            b.setAID_9F06(aid);
            // The floor limit of 10000 splits the tests: sales of 5000 stay under it, sales of
            // 20000 go above it and reach the host.
            b.setFloorLimit_9F1B("10000");
            AIDData d = new AIDData();
            d.setBaseAIDData(b);
            assertEquals(0, KernelInit.addAID(d));
        }
        for (String rid : new String[]{"A000000003", "A000000004"}) {
            CAPKData c = new CAPKData();
            c.setRID(rid);
            c.setPublicKeyIndex("92");
            // 144 copies of the byte C3 give a 144-byte (1152-bit) modulus.
            c.setPublicKeyModulus(String.join("", Collections.nCopies(144, "C3")));
            c.setPublicKeyExponent("03");
            c.setPublicKeyExpiredDate("20301231");
            assertEquals(0, KernelInit.addCAPK(c));
        }
        // A new bean per test; transAmount is left null here, so a test sets either
        // bean.transAmount or pos.amount, and only the latter is asked for through setTransAmount.
        bean = new TransInfoBean();
        bean.setTerminalSetting(terminal("123456789012345"));
        bean.setTransType(0);
        bean.setTransType9C("00");
        bean.setTransNumber(17);
        pos = new Pos();
        // Each test starts with PIN 1234 at the stubbed PIN pad; tests that need a wrong or
        // cancelled entry change or clear it.
        System.setProperty("stub.pin", "1234");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.card");
        System.clearProperty("stub.pin");
    }

    private TerminalSetting terminal(String merchantId) {
        TerminalSetting t = TestTerminalSetting.create(activity);
        t.setMerchantId_9F16(merchantId);
        return t;
    }

    private static TransAmount amount(long minor) {
        TransAmount a = new TransAmount();
        a.setAmount(minor);
        return a;
    }

    private static void card(String path) {
        System.setProperty("stub.card", path);
    }

    /** A temporary copy of the card file whose CVM list (8E) is cvmList; returns its path. */
    static String withCvmList(String path, String cvmList) throws IOException {
        File f = File.createTempFile("card", ".txt");
        f.deleteOnExit();
        List<String> lines = new ArrayList<>();
        // Every existing 8E line is dropped and the new list is appended last, so the copy carries
        // exactly one CVM list.
        for (String l : Files.readAllLines(Paths.get(path))) if (!l.startsWith("8E ")) lines.add(l);
        lines.add("8E " + cvmList);
        Files.write(f.toPath(), lines);
        return f.getPath();
    }

    /**
     * The pin event prints result, upload flag and length; online PIN reports 0 1 8, while offline
     * PIN later reports 0 0 0.
     */
    private static final String ONLINE_PIN = "pad, layout 1, key 1, key 2, key 3, key 4, pin 0 1 8";

    @Test
    public void contactTransSellsWithAppChoiceOnlinePinAndHostAnswer() {
        card(TWO_APPS);
        // Only pos.amount is set, so the kernel must ask the app, which records "amount" right
        // after the application choice.
        pos.amount = amount(20000);
        assertEquals(0, tp.contactTrans(activity, bean, pos));
        assertEquals("[choose VISA CREDIT|VISA DEBIT, amount, pan 4761739001010010, " + ONLINE_PIN + ", online 00]",
                pos.events.toString());
        // The 20000 from the callback reaches 9F02 as twelve digits, 000000020000.
        assertEquals("000000020000", TransResult.getTagValue(0x9F02));
        assertEquals(APPROVED, TransResult.getTagValue(0x8A));

        pos.de39 = "51";
        // The same setup with a host answer of 51 must end with 67174404, the code
        // unreachableHostGivesDeclineCodes also expects from contactTrans when the host gives no
        // answer.
        assertEquals(67174404, tp.contactTrans(activity, bean, pos));
    }

    @Test
    public void contactTransApprovesOfflineUnderFloorLimit() {
        card(NO_CVM);
        bean.transAmount = amount(5000);
        assertEquals(0, tp.contactTrans(activity, bean, pos));
        // Under the floor limit and with no CVM, the only callback is the PAN display: no amount
        // request, no PIN pad, no host call.
        assertEquals("[pan 4761739001010119]", pos.events.toString());
        assertEquals(OFFLINE_APPROVED, TransResult.getTagValue(0x8A));
    }

    @Test
    public void contactTransRejectsNoCardAndIncompleteTerminal() {
        bean.transAmount = amount(5000);
        // No stub.card is set at this point, so this run has no card to read.
        assertEquals(67174418, tp.contactTrans(activity, bean, pos));
        card(NO_CVM);
        bean.setTerminalSetting(terminal(""));
        // An empty merchant identifier is rejected with its own code, and the empty events list
        // shows that no callback ran in either failing run.
        assertEquals(67239954, tp.contactTrans(activity, bean, pos));
        assertTrue(pos.events.isEmpty());
    }

    @Test
    public void doContactTransAsyncOnlineAsksHostItselfAndAmountAfterCard() {
        card(NO_CVM);
        bean.enableSetAmountAfter(true);
        pos.amount = amount(20000);
        assertEquals(0, tp.doContactTransAsyncOnline(activity, bean, pos));
        // With enableSetAmountAfter, the amount is requested only after the PAN is shown, and
        // interruptibleEMV receives the PAN joined with 0840 before the method calls the host
        // itself.
        assertEquals("[pan 4761739001010119, amount, interrupt? 4761739001010119,0840, online 00]",
                pos.events.toString());
        assertEquals("000000020000", TransResult.getTagValue(0x9F02));
        assertEquals(APPROVED, TransResult.getTagValue(0x8A));

        pos.de39 = "51";
        assertEquals(67174407, tp.doContactTransAsyncOnline(activity, bean, pos));
    }

    @Test
    public void doContactTransAsyncOnlineStopsWhenAppInterrupts() {
        card(NO_CVM);
        bean.transAmount = amount(20000);
        // interruptibleEMV now returns 1, which must end the run with 67174655 before
        // processOnline is reached.
        pos.interrupt = 1;
        assertEquals(67174655, tp.doContactTransAsyncOnline(activity, bean, pos));
        assertFalse(pos.events.toString().contains("online"));
    }

    @Test
    public void startThenCompleteContactTransAsyncOnline() {
        card(TWO_APPS);
        pos.amount = amount(20000);
        assertEquals(0, tp.startContactTransAsyncOnline(activity, bean, pos));
        // start stops after the application choice and amount; events is cleared so the following
        // assertion shows only what complete does.
        assertEquals("[choose VISA CREDIT|VISA DEBIT, amount]", pos.events.toString());
        pos.events.clear();
        assertEquals(0, tp.completeContactTransAsyncOnline(activity, bean, pos));
        assertEquals("[pan 4761739001010010, interrupt? 4761739001010010,0840, " + ONLINE_PIN + ", online 00]",
                pos.events.toString());
        assertEquals(APPROVED, TransResult.getTagValue(0x8A));
    }

    @Test
    public void doContactSimplifyReadsCardThenOnlineResultsFinishSale() {
        card(NO_CVM);
        bean.transAmount = amount(20000);
        assertEquals(0, tp.doContactSimplify(activity, bean, pos));
        assertEquals("4761739001010119", TransResult.getTagValue(0x5A));
        assertEquals("301231", TransResult.getTagValue(0x5F24));
        OnlineResult host = new OnlineResult();
        host.setDE39("00");
        // doContactSimplify reads the card without a host call; the host answer is given directly,
        // and 8A is set only by this second call.
        assertEquals(0, tp.doContactOnlineResults(host));
        assertEquals(APPROVED, TransResult.getTagValue(0x8A));
    }

    @Test
    public void doContactDefinitelyCVMVerifiesOfflinePinItselfThenGoesOnline() {
        card(OFFLINE_PIN);
        bean.transAmount = amount(20000);
        assertEquals(0, tp.doContactDefinitelyCVM(activity, bean, pos));
        // Offline PIN differs from online PIN in the pad layout (2 instead of 1) and in a pin
        // event with no upload and no length.
        assertEquals("[pan 5555555555554444, pad, layout 2, key 1, key 2, key 3, key 4, pin 0 0 0, online 00]",
                pos.events.toString());
        assertEquals("010302", TransResult.getTagValue(0x9F34));
        assertEquals("4000", TransResult.getTagValue(0x9B));
        assertEquals("0000008000", TransResult.getTagValue(0x95));

        pos.events.clear();
        // A wrong PIN for the offline check must reach offLinePinOnFailure; Pos counts its latch
        // down and returns -1.
        System.setProperty("stub.pin", "9999");
        tp.doContactDefinitelyCVM(activity, bean, pos);
        assertTrue(pos.events.toString(), pos.events.contains("offFail"));

        pos.events.clear();
        // An app CVM list holding only method 5 takes the place of the card's, and the run shows
        // the online PIN events instead of the offline ones.
        pos.cvm = new ArrayList<>();
        CVMItem onlinePin = new CVMItem();
        onlinePin.setCVMMethod(5);
        pos.cvm.add(onlinePin);
        System.setProperty("stub.pin", "1234");
        assertEquals(0, tp.doContactDefinitelyCVM(activity, bean, pos));
        assertEquals("[pan 5555555555554444, " + ONLINE_PIN + ", online 00]", pos.events.toString());
    }

    @Test
    public void doContactDefinitelyCVMCancelledOfflinePinIsNoWrongPin() {
        card(OFFLINE_PIN);
        bean.transAmount = amount(20000);
        // With no stub.pin the pad reports result -4, and that must not be handled as a wrong
        // offline PIN.
        System.clearProperty("stub.pin");
        tp.doContactDefinitelyCVM(activity, bean, pos);
        assertTrue(pos.events.toString(), pos.events.contains("pin -4 0 0"));
        assertFalse(pos.events.toString(), pos.events.contains("offFail"));
    }

    @Test
    public void doContactDefinitelyCVMKeepsGoodOnlinePinBeforeNoCvm() {
        card(TWO_APPS); // 8E: online PIN, then no CVM; under the floor limit
        bean.transAmount = amount(5000);
        assertEquals(0, tp.doContactDefinitelyCVM(activity, bean, pos));
        assertTrue(TransResult.getTagValue(0x9F34).startsWith("02"));
        assertTrue(pos.events.toString(), pos.events.contains("online 00"));
    }

    @Test
    public void defaultOfflinePinFailureLetsTriesRunOutAndDecline() throws Exception {
        card(OFFLINE_PIN);
        bean.transAmount = amount(20000);
        // The PIN setting is stored on the bean while Pos.pan is still null, because no PAN has
        // been displayed yet.
        bean.setPinSetting(pos.ConfigTransTPK());
        System.setProperty("stub.pin", "9999");
        // SimpleProcessInterface supplies every callback except the pad buttons, so its default
        // wrong-PIN handling runs; the run goes on its own thread so that a hang fails after 20
        // seconds.
        ContactlessTransTest.onOwnThread(() -> tp.doContactDefinitelyCVM(activity, bean, new SimpleProcessInterface() {
            @Override
            public PinPadConfig getPINPADButton() {
                return new PinPadConfig();
            }
        }));
        assertEquals("5A31", TransResult.getTagValue(0x8A)); // "Z1"
    }

    @Test
    public void doContactDefinitelyCVMRecordsRuleWithApplyNextBit() throws Exception {
        // The list keeps eight zero bytes of amounts followed by one rule, 4103, and then 1F00.
        card(withCvmList(OFFLINE_PIN, "000000000000000041031F00"));
        bean.transAmount = amount(5000);
        assertEquals(0, tp.doContactDefinitelyCVM(activity, bean, pos));
        // 9F34 must repeat the rule's byte 41 as written, keeping the bit the test name refers to.
        assertEquals("410302", TransResult.getTagValue(0x9F34));
    }

    @Test
    public void unreachableHostGivesDeclineCodes() {
        card(NO_CVM);
        bean.transAmount = amount(20000);
        // processOnline then records "online null" and returns null, as a host that cannot be
        // reached would.
        pos.de39 = null;
        assertEquals(67174404, tp.contactTrans(activity, bean, pos));
        assertEquals(67174405, tp.doContactTransAsyncOnline(activity, bean, pos));
        // start does not contact the host, so only complete sees the missing answer.
        assertEquals(0, tp.startContactTransAsyncOnline(activity, bean, pos));
        assertEquals(67174405, tp.completeContactTransAsyncOnline(activity, bean, pos));
        assertEquals(67174405, tp.doContactDefinitelyCVM(activity, bean, pos));
    }

    @Test
    public void pinInputTakesTheBeanSettingWhenTheAppGivesNone() {
        card(TWO_APPS);
        pos.amount = amount(20000);
        bean.setPinSetting(pos.ConfigTransTPK());
        // From here ConfigTransTPK returns null, so the PIN entry can only take its setting from
        // the bean.
        pos.noTpk = true;
        assertEquals(0, tp.contactTrans(activity, bean, pos));
        assertTrue(pos.events.toString(), pos.events.toString().contains(ONLINE_PIN));
        pos.events.clear();
        assertEquals(0, tp.startContactTransAsyncOnline(activity, bean, pos));
        assertEquals(0, tp.completeContactTransAsyncOnline(activity, bean, pos));
        assertTrue(pos.events.toString(), pos.events.toString().contains(ONLINE_PIN));
    }

    @Test
    public void saleLogsNeitherCardNumberNorPinBlock() {
        card(TWO_APPS);
        pos.amount = amount(20000);
        assertEquals(0, tp.contactTrans(activity, bean, pos));
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("47617390010100") || item.msg.contains(pos.block));
    }

    @Test
    public void hostAnswerWithEighteenBytesOfIssuerDataIsSent() {
        card(NO_CVM);
        bean.transAmount = amount(20000);
        // 36 hex digits make the 18 bytes of issuer data that the host returns as tag 91.
        pos.tag91 = "0102030405060708091011121314151617AB";
        assertEquals(0, tp.contactTrans(activity, bean, pos));
        assertEquals(APPROVED, TransResult.getTagValue(0x8A));
    }

    @Test
    public void purchaseMeetsTheNotCashCondition() throws Exception {
        card(withCvmList(TWO_APPS, "000000000000000002021F00")); // online PIN unless cash, else no CVM
        bean.transAmount = amount(5000);
        assertEquals(0, tp.doContactDefinitelyCVM(activity, bean, pos));
        assertTrue(TransResult.getTagValue(0x9F34), TransResult.getTagValue(0x9F34).startsWith("0202"));
    }

    @Test
    public void kernelFailureIsNoSuccess() {
        // From now on readAppData throws RemoteException, and both entry points must turn that
        // into 67174655 instead of 0.
        kernelFails = true;
        card(NO_CVM);
        bean.transAmount = amount(20000);
        assertEquals(67174655, tp.contactTrans(activity, bean, pos));
        assertEquals(67174655, tp.doContactSimplify(activity, bean, pos));
    }

    /** The app: records the callbacks and answers as a cashier, cardholder and host would. */
    private class Pos implements ProcessInterface {
        /**
         * Every callback appends here in call order, so toString gives the bracketed sequence the
         * tests compare against.
         */
        final List<String> events = new ArrayList<>();
        TransAmount amount;
        /**
         * de39 is the host's answer code, and null stands for no answer; pan is set by displayPan,
         * and block by pinPadResult.
         */
        String de39 = "00", pan, tag91, block;
        int interrupt;
        boolean noTpk;
        ArrayList<CVMItem> cvm;

        public PINSetting ConfigTransTPK() {
            // ConfigTransTPK reads pan at call time, so a setting built before displayPan carries
            // a null PAN.
            if (noTpk) return null;
            PINSetting s = new PINSetting();
            s.setPackageName(activity.getPackageName());
            s.setPan(pan);
            s.setMinPINLength(4);
            s.setMaxPINLength(12);
            s.setTimeOut(30);
            return s;
        }

        public TransAmount setTransAmount() {
            events.add("amount");
            return amount;
        }

        public OnlineResult processOnline() {
            events.add("online " + de39);
            // The event is recorded before the null check, which is why an unreachable host still
            // shows "online null".
            if (de39 == null) return null;
            OnlineResult r = new OnlineResult();
            r.setDE39(de39);
            r.setTag91Data(tag91);
            return r;
        }

        public int processMutilAID(String[] labels) {
            events.add("choose " + String.join("|", labels));
            return 0;
        }

        public void displayPan(String pan) {
            this.pan = pan;
            events.add("pan " + pan);
        }

        public int interruptibleEMV(String s) {
            events.add("interrupt? " + s);
            return interrupt;
        }

        public PinPadConfig getPINPADButton() {
            return new PinPadConfig();
        }

        public void displayPINPAD() {
            events.add("pad");
        }

        public void refreshPINPADLayout(int type, int total, int left, String order) {
            events.add("layout " + type);
        }

        public void updatePINPAD(int count) {
            events.add("key " + count);
        }

        public void pinPadResult(int result, int upload, int len, byte[] pin) {
            if (pin != null) block = ByteUtil.bytes2HexString(pin);
            events.add("pin " + result + " " + upload + " " + len);
        }

        public ArrayList<CVMItem> customCVM() {
            return cvm;
        }

        public int offLinePinOnFailure(int retryCount, CountDownLatch latch) {
            events.add("offFail");
            // The latch is released before returning, so a caller waiting on it can continue.
            latch.countDown();
            return -1;
        }

        public void processAdvice(byte[] adviceData) {
            events.add("advice");
        }

        public void displayOfflinePinVerifyResult() {
            events.add("offlinePinResult");
        }

        public void dismissPINPAD() {
        }

        public void onAmexOutCome(byte[] tlvData) {
        }

        public void onUIDisplay(int type) {
        }
    }
}
