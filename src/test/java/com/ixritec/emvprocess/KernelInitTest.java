/*
 * Tests the kernel-setup calls in KernelInit against the SDK bound to a Robolectric activity. Each
 * test builds a record (an AID, a CA public key, a revoked key, an exception PAN, a DRL or a
 * scheme terminal parameter set) and passes it to an add method. It then reads the EMV core's
 * private tables by reflection to check what was stored, which return code bad input gets, and
 * that the matching delete empties the table. setUp initialises the library before every test, and
 * the first test shows that this clears the AID table and the tag store, so tests do not see each
 * other's data. The field, table and aids helpers all read through the same reflection path.
 */
package com.ixritec.emvprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.RemoteException;

import com.ixritec.emvprocess.bean.*;
import com.ixritec.emvprocess.common.RspEMVCode;
import com.ixritec.emvprocess.utils.ByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import sdk4.wangpos.libemvbinder.DPASCAPKRevoke;
import wangpos.sdk4.emv.adp.AmexCAPKRevoke;
import wangpos.sdk4.emv.adp.AmexExceptPAN;
import wangpos.sdk4.emv.jspeedy.JSpeedyRevoke;
import wangpos.sdk4.emv.mir.MirCAPKRevoke;
import wangpos.sdk4.emv.rupay.RuPayException;
import wangpos.sdk4.libbasebinder.Core;

@RunWith(RobolectricTestRunner.class)
public class KernelInitTest {
    /**
     * Every record built by aid() carries this AID, and aids() fails on any stored entry with a
     * different one, so the path checks can compare only interfaces and kernel paths.
     */
    private static final String AID = "A0000000031010";
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, giving the SDK a live
        // Context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInstance.initSDK(activity);
        // Runs before each test, so each one starts with an empty AID table and no kernel tags.
        LibInit.init(true);
    }

    /** A package-private member of the stand-in (or its entries), read by reflection. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        // Allows the read even though the field is not public.
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the value, not here.
        return (T) f.get(o);
    }

    /**
     * The outer key identifies an entry and the inner key names a parameter, for example
     * table("capks").get("A000000025C8").get("CheckSum").
     */
    private static Map<String, Map<String, String>> table(String name) throws Exception {
        return field(SDKInstance.mEmvCore, name);
    }

    /** The kernel's AID table as "ct0 cl7": interface and kernel path of each entry of AID. */
    private static String aids() throws Exception {
        StringBuilder sb = new StringBuilder();
        // The explicit type witness gives field a List type that the for-each loop can iterate.
        for (Object a : KernelInitTest.<List<?>>field(SDKInstance.mEmvCore, "aids")) {
            assertEquals(AID, field(a, "aid"));
            // A contact entry at path 0 followed by a contactless entry at path 7 builds " ct0
            // cl7". The cast to Object makes append take the Object overload whatever type the
            // path field holds.
            sb.append((Boolean) field(a, "contactless") ? " cl" : " ct").append((Object) field(a, "path"));
        }
        // trim drops the leading space, and an empty table gives "".
        return sb.toString().trim();
    }

    /**
     * Passing null for cl gives a contact-only record. disableContact is passed through unchanged,
     * and "1" is shown later to leave only the contactless entry.
     */
    private static AIDData aid(CLAIDData cl, String disableContact) {
        BaseAIDData base = new BaseAIDData();
        base.setAID_9F06(AID);
        base.setThreshold("0");
        base.setFloorLimit_9F1B("5000");
        base.setDisableContact(disableContact);
        AIDData data = new AIDData();
        data.setBaseAIDData(base);
        data.setClAIDData(cl);
        return data;
    }

    @Test
    public void startSetsClockInitsKernelAndLogsVersion() throws Exception {
        // Stores an AID and a tag before init, so the asserts below can show that init discards
        // both.
        KernelInit.addAID(aid(null, null));
        SDKInstance.mEmvCore.setTLV(0x9F02, new byte[]{1});
        assertEquals(0, LibInit.init(true));
        // init stores a 14-digit clock value beginning with 20 on the core.
        assertTrue(KernelInitTest.<String>field(SDKInstance.mCore, "dateTime").matches("20[0-9]{12}"));
        assertEquals("", aids());
        assertEquals("", TransResult.getTagValue(0x9F02));
        StringBuilder logs = new StringBuilder();
        // Collects every message that init logged under the Version tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Version")) logs.append(item.msg).append('\n');
        assertTrue(logs.toString(), logs.toString().contains("PachageName = " + activity.getPackageName()));
        assertTrue(logs.toString(), logs.toString().contains(Version.JAR_VERSION_NAME));
        // A core whose setDateTime throws, so the clock step of init fails. init must report this
        // as a return code and not let the exception escape.
        SDKInstance.mCore = new Core(activity, true) {
            @Override
            public int setDateTime(byte[] dateTime) throws RemoteException {
                throw new RemoteException();
            }
        };
        assertEquals(RspEMVCode.LIBINIT_INIT_SETDATETIME_FAILED, LibInit.init(true));
    }

    @Test
    public void addAIDPutsContactAndEachContactlessKindOnItsKernelPath() throws Exception {
        // A record without contactless data becomes a single contact entry on path 0.
        assertEquals(0, KernelInit.addAID(aid(null, null)));
        assertEquals("ct0", aids());
        // Pairs of a contactless record type and its expected kernel path. Two of the types share
        // path 1.
        Object[][] kinds = {{new CLPayWaveAIDData(), 1}, {new CLqPBOCAIDData(), 1}, {new CLPayPassAIDData(), 6},
                {new CLAMEXAIDData(), 7}, {new CLDiscoverAIDData(), 8}, {new CLPureAIDData(), 12},
                {new CLMirAIDData(), 13}, {new CLJcbAIDData(), 2}, {new CLRupayAIDData(), 15}};
        for (Object[] kind : kinds) {
            // Clearing the table between kinds means each check sees exactly one contact entry and
            // one contactless entry.
            assertEquals(0, KernelInit.deleteAID());
            assertEquals("", aids());
            assertEquals(0, KernelInit.addAID(aid((CLAIDData) kind[0], null)));
            // The class name is the failure message, so a wrong path shows which kind caused it.
            // For example, CLAMEXAIDData must give "ct0 cl7".
            assertEquals(kind[0].getClass().getSimpleName(), "ct0 cl" + kind[1], aids());
        }
    }

    @Test
    public void addAIDDisabledContactAndMissingData() throws Exception {
        // With disableContact "1" the contact entry is dropped, leaving only "cl1".
        assertEquals(0, KernelInit.addAID(aid(new CLPayWaveAIDData(), "1")));
        assertEquals("cl1", aids());
        KernelInit.deleteAID();
        CLAMEXAIDData amex = new CLAMEXAIDData();
        amex.setIACDefault_9F0D("FC50BC2000");
        amex.setIACDenial_9F0E("0010000000");
        assertEquals(0, KernelInit.addAID(aid(amex, "1")));
        assertEquals("cl7", aids());
        // The IAC values set on the contactless record end up in the stored entry's values map
        // under short names such as IACDenial.
        Object entry = KernelInitTest.<List<?>>field(SDKInstance.mEmvCore, "aids").get(0);
        assertEquals("0010000000", KernelInitTest.<Map<String, String>>field(entry, "values").get("IACDenial"));
        // A null record and an AIDData with no base data both give the same error code.
        assertEquals(50397185, KernelInit.addAID(null));
        assertEquals(50397185, KernelInit.addAID(new AIDData()));
        // the kernel rejects an AID record without its AID
        AIDData contact = aid(null, null), rupay = aid(new CLRupayAIDData(), "1");
        contact.getBaseAIDData().setAID_9F06("");
        rupay.getBaseAIDData().setAID_9F06("");
        // For the same empty AID, the contact-only record and the CLRupayAIDData record return
        // different codes.
        assertEquals(50397185, KernelInit.addAID(contact));
        assertEquals(0x0301000A, KernelInit.addAID(rupay));
    }

    @Test
    public void addCAPKStoresKeyWithSha1CheckValue() throws Exception {
        CAPKData key = new CAPKData();
        key.setRID("A000000025");
        key.setPublicKeyIndex("C8");
        key.setPublicKeyModulus("BF0CFCED708FB6B048E3014336EA24AA007D7967B8AA4E613D26D015C4FE7805");
        key.setPublicKeyExponent("03");
        assertEquals(0, KernelInit.addCAPK(key));
        // The expected check value is SHA-1 over the concatenated hex of RID, index, modulus and
        // exponent, here "A000000025" + "C8" + modulus + "03", written back out as hex.
        String sha1 = ByteUtil.bytes2HexString(MessageDigest.getInstance("SHA-1").digest(ByteUtil.hexString2Bytes(
                "A000000025C8" + key.getPublicKeyModulus() + "03")));
        // Keys are stored under RID followed by index.
        Map<String, String> stored = table("capks").get("A000000025C8");
        assertEquals(sha1, stored.get("CheckSum"));
        // The same key is also stored a second time, under a prefixed name.
        assertTrue(table("capks").containsKey("AMEXCAPK/A000000025C8"));
        key.setRID("");
        // An empty RID is rejected with an error code.
        assertEquals(50462722, KernelInit.addCAPK(key));
        assertEquals(0, KernelInit.deleteCAPK());
        assertTrue(table("capks").isEmpty());
    }

    @Test
    public void revokedKeysAreStoredCheckedAndDeleted() throws Exception {
        CAPKRevoke generic = new CAPKRevoke();
        generic.setRID("A000000003");
        generic.setIndex("F8");
        generic.setCertificateSN("001122");
        assertEquals(0, KernelInit.addRemovedCAPK(generic));
        MirCAPKRevoke mir = new MirCAPKRevoke();
        mir.setRid("A000000658"); mir.setIndex("01"); mir.setCertSerial("112233");
        assertEquals(0, KernelInit.addRemovedCAPK_MIR(mir));
        JSpeedyRevoke jcb = new JSpeedyRevoke();
        jcb.setRid("A000000065"); jcb.setIndex("02"); jcb.setCertSerial("223344");
        assertEquals(0, KernelInit.addRemovedCAPK_JCB(jcb));
        AmexCAPKRevoke amex = new AmexCAPKRevoke();
        amex.setRid("A000000025"); amex.setIndex("03"); amex.setCertSerial("334455");
        assertEquals(0, KernelInit.addRevokeCapkAmex(amex));
        DPASCAPKRevoke discover = new DPASCAPKRevoke();
        discover.setRid("A000000152"); discover.setIndex("04"); discover.setCertSerial("445566");
        assertEquals(0, KernelInit.addRevokeCapkDiscover(discover));
        // Each revoked key is keyed by RID, index and certificate serial joined together, for
        // example "A000000003" + "F8" + "001122". All five methods write into the same table.
        assertEquals(new HashSet<>(Arrays.asList("A000000003F8001122", "A00000065801112233",
                "A00000006502223344", "A00000002503334455", "A00000015204445566")), table("revokedCapks").keySet());

        generic.setIndex("");
        // A missing index or serial gets the same error code from every variant tried here.
        assertEquals(50724880, KernelInit.addRemovedCAPK(generic));
        mir.setCertSerial("");
        assertEquals(50724880, KernelInit.addRemovedCAPK_MIR(mir));
        jcb.setCertSerial("");
        assertEquals(50724880, KernelInit.addRemovedCAPK_JCB(jcb));
        // One delete clears the revoked keys added through all five methods.
        assertEquals(0, KernelInit.deleteCAPKRemoved());
        assertTrue(table("revokedCapks").isEmpty());
    }

    @Test
    public void exceptionPansAreStoredCheckedAndDeleted() throws Exception {
        ExceptionPan pan = new ExceptionPan();
        pan.setPAN("4761739001010010");
        pan.setCardSN("01");
        assertEquals(0, KernelInit.addExceptionPan(pan));
        ExceptionPan jcb = new ExceptionPan();
        jcb.setPAN("3540599999991047");
        jcb.setCardSN("2");
        assertEquals(0, KernelInit.addExceptionPan_JCB(jcb));
        RuPayException rupay = new RuPayException();
        rupay.setPAN("6076530000000017");
        assertEquals(0, KernelInit.addExceptionPan_Rupay(rupay));
        AmexExceptPAN amex = new AmexExceptPAN();
        amex.setPAN("374245001751006");
        assertEquals(0, KernelInit.addEFAmex(amex));
        // All four methods write into one table, keyed by the PAN alone.
        Map<String, Map<String, String>> pans = table("exceptionPans");
        assertEquals(new HashSet<>(Arrays.asList("4761739001010010", "3540599999991047", "6076530000000017",
                "374245001751006")), pans.keySet());
        // The sequence number "01" is stored as "1", and the second record's "2" is stored as "02"
        // under another name, PANIndex.
        assertEquals("1", pans.get("4761739001010010").get("PANSeq"));
        assertEquals("02", pans.get("3540599999991047").get("PANIndex"));

        pan.setCardSN("");
        // An empty serial is rejected, and a null record gets the same code.
        assertEquals(50659344, KernelInit.addExceptionPan(pan));
        jcb.setCardSN("");
        assertEquals(50659344, KernelInit.addExceptionPan_JCB(jcb));
        assertEquals(50659344, KernelInit.addExceptionPan_JCB(null));
        assertEquals(0, KernelInit.deleteExceptPan());
        // pans still holds the map read before the delete, so this passes only if the table is
        // emptied in place.
        assertTrue(pans.isEmpty());
    }

    @Test
    public void drlsAndSchemeTerminalParameters() throws Exception {
        DRLData drl = new DRLData();
        drl.setProgramID_9F5A("0102");
        drl.setCLFloorLimit("100");
        assertEquals(0, KernelInit.addDRLPayWave(drl));
        // The floor limit "100" is 0x64, and it is stored as the first byte of an eight-byte hex
        // value, keyed by the program ID.
        assertEquals("6400000000000000", table("drls").get("0102").get("mPaywaveFloorLimit"));
        DRLAmexData amexDrl = new DRLAmexData();
        amexDrl.setDynamicLimitSet("01");
        amexDrl.setFloorLimit("500");
        assertEquals(0, KernelInit.addDRLAmex(amexDrl));
        // This DRL is keyed by a prefix plus the DynamicLimitSet value and keeps the floor limit
        // as it was given.
        assertEquals("500", table("drls").get("AMEX01").get("FloorLimitDRL"));
        assertEquals(0, KernelInit.deleteDRL());
        assertTrue(table("drls").isEmpty());
        KernelInit.addDRLPayWave(drl);
        // deletePID also empties the DRL table.
        assertEquals(0, KernelInit.deletePID());
        assertTrue(table("drls").isEmpty());

        PaypassTerminalConfig config = new PaypassTerminalConfig();
        config.setKernelID_DF810C("02");
        assertEquals(0, KernelInit.addPaypassTerminalConfig(config));
        assertEquals("02", KernelInitTest.<Map<String, String>>field(SDKInstance.mEmvCore, "payPassConfig").get("UcKernelID"));
        TermParamData amex = new TermParamData();
        amex.setTerFloorLimit("1000");
        assertEquals(0, KernelInit.setTermParamAmex(amex));
        PureTermParamData pure = new PureTermParamData();
        pure.setTerCountryCode("0840");
        assertEquals(0, KernelInit.setTermParamPure(pure));
        TermParamDisCover discover = new TermParamDisCover();
        discover.setFloorLimit("2000");
        assertEquals(0, KernelInit.setTermParamDisCover(discover));
        // Each scheme's terminal parameters sit under their own key. Some fields are renamed on
        // the way, for example TerCountryCode becomes CountryCode.
        Map<String, Map<String, String>> params = table("termParams");
        assertEquals("1000", params.get("AMEX").get("TerFloorLimit"));
        assertEquals("0840", params.get("PURE").get("CountryCode"));
        assertEquals("2000", params.get("DPAS").get("FloorLimit"));
    }
}
