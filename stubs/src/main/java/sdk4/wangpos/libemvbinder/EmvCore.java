// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wangpos.sdk4.emv.ICallbackListener;
import wangpos.sdk4.emv.adp.AmexAID;
import wangpos.sdk4.emv.adp.AmexCAPK;
import wangpos.sdk4.emv.adp.AmexCAPKRevoke;
import wangpos.sdk4.emv.adp.AmexDRL;
import wangpos.sdk4.emv.adp.AmexExceptPAN;
import wangpos.sdk4.emv.adp.AmexTermParam;
import wangpos.sdk4.emv.adp.DPASAID;
import wangpos.sdk4.emv.adp.DPASTermParam;
import wangpos.sdk4.emv.adp.PureAID;
import wangpos.sdk4.emv.adp.PureTermParam;
import wangpos.sdk4.emv.jspeedy.JSpeedyAID;
import wangpos.sdk4.emv.jspeedy.JSpeedyCAPK;
import wangpos.sdk4.emv.jspeedy.JSpeedyException;
import wangpos.sdk4.emv.jspeedy.JSpeedyRevoke;
import wangpos.sdk4.emv.mir.MirAID;
import wangpos.sdk4.emv.mir.MirCAPK;
import wangpos.sdk4.emv.mir.MirCAPKRevoke;
import wangpos.sdk4.emv.rupay.RuPayAID;
import wangpos.sdk4.emv.rupay.RuPayCAPK;
import wangpos.sdk4.emv.rupay.RuPayException;
import wangpos.sdk4.emv.rupay.RuPayRevoke;
import wangpos.sdk4.libbasebinder.HEX;
import wangpos.sdk4.stub.Card;
import wangpos.sdk4.stub.Record;

/**
 * The EMV kernel. Records the library loads are kept as name-to-value maps (the names of the
 * data classes' setters, see Record). Tables survive transInit and are emptied by init; the
 * transaction state is cleared by transInit. Table and TLV methods lock the core briefly; the
 * transaction methods call back and must not hold the lock meanwhile (other threads of the
 * library read and write TLVs while a callback waits).
 */
public class EmvCore {
    /** Kernel paths (Process.PATH_*). */
    static final int PATH_CONTACT = 0, PATH_CONTACTLESS = 1, PATH_JCB = 2, PATH_MC = 6, PATH_AMEX = 7,
            PATH_DPAS = 8, PATH_PURE = 12, PATH_MIR = 13, PATH_RUPAY = 15;

    /** One AID the kernel knows, for one interface. */
    static final class Aid {
        /** Upper-case hex. */
        final String aid;
        final boolean contactless;
        /** The kernel path a card selected with this AID takes. */
        final int path;
        /** Minor units; -1 when none was loaded. */
        final long floorLimit;
        /** The record as loaded; for PATH_MC with the Mastercard part under "MC.name". */
        final Map<String, String> values;

        Aid(String aid, boolean contactless, int path, long floorLimit, Map<String, String> values) {
            this.aid = aid;
            this.contactless = contactless;
            this.path = path;
            this.floorLimit = floorLimit;
            this.values = values;
        }
    }

    // Tables: kept by transInit, emptied by init.
    final List<Aid> aids = new ArrayList<>();
    /** RID + index (hex) to the CA public key. */
    final Map<String, Map<String, String>> capks = new LinkedHashMap<>();
    /** RID + index + certificate serial (hex) to the revocation; "#n" for records without keys. */
    final Map<String, Map<String, String>> revokedCapks = new LinkedHashMap<>();
    /** PAN (digits) to the exception entry (PAN, PANSeq); "#n" for records without keys. */
    final Map<String, Map<String, String>> exceptionPans = new LinkedHashMap<>();
    /** Program ID (AMEX: "AMEX" + set id) to the dynamic reader limits. */
    final Map<String, Map<String, String>> drls = new LinkedHashMap<>();
    /** "AMEX", "PURE", "DPAS" to the scheme's terminal parameters. */
    final Map<String, Map<String, String>> termParams = new HashMap<>();
    Map<String, String> payPassConfig = new HashMap<>();
    /** The EmvParam values from the last setParam (ForceOnline, TransType ...). */
    Map<String, String> params = new HashMap<>();
    /** SetInquiry: whether an inquiry checks the floor limit. */
    boolean inquiryFloorLimitCheck;

    // Transaction: cleared by transInit.
    /** The TLV store: tag (0x9F02) to value, in the order first set. */
    final Map<Integer, byte[]> tlv = new LinkedHashMap<>();
    /** Kernel path of the selected application; -1 before appSel. */
    int path = -1;
    /** enableForceAAC: decline offline. */
    boolean forceAAC;
    /** setAppOnlineStatus_AMEX: false when the terminal cannot go online. */
    boolean amexOnline = true;
    /** The card this transaction reads (Card.inserted() at appSel). */
    Card card;

    /** The EmvParam values setParam puts in the TLV store: tag and form (h hex, a ASCII, 1/3 int bytes). */
    private static final String[][] PARAM_TAGS = {
            {"CountryCode", "9F1A", "h"}, {"TransCurrCode", "5F2A", "h"}, {"TransCurrExp", "5F36", "h"},
            {"ReferCurrCode", "9F3C", "h"}, {"ReferCurrExp", "9F3D", "h"}, {"TransType9C", "9C", "h"},
            {"TermCapab", "9F33", "3"}, {"TerminalType", "9F35", "1"}, {"ExTermCapab", "9F40", "h"},
            {"TermId", "9F1C", "a"}, {"MerchId", "9F16", "a"}, {"MerchName", "9F4E", "a"},
            {"MerchCateCode", "9F15", "h"}, {"TermTransQuali", "9F66", "h"}};

    public EmvCore(Context context) {
    }

    public synchronized int init() throws RemoteException {
        aids.clear();
        capks.clear();
        revokedCapks.clear();
        exceptionPans.clear();
        drls.clear();
        termParams.clear();
        payPassConfig = new HashMap<>();
        params = new HashMap<>();
        inquiryFloorLimitCheck = false;
        return transInit();
    }

    public synchronized int transInit() throws RemoteException {
        tlv.clear();
        path = -1;
        forceAAC = false;
        amexOnline = true;
        card = null;
        return 0;
    }

    // ---- Tables ----

    /** The common record: a contact entry unless Contact is 0, a contactless one when Contactless is 1. */
    public synchronized int addAID(byte[] data) throws RemoteException {
        Map<String, String> v = Record.parse(data);
        String aid = v.get("AID");
        if (empty(aid)) return -1;
        if (!"0".equals(v.get("Contact"))) addAid(aid, false, PATH_CONTACT, v.get("FloorLimit"), v);
        if ("1".equals(v.get("Contactless"))) addAid(aid, true, PATH_CONTACTLESS, v.get("ClFloorLimit"), v);
        return 0;
    }

    public synchronized int addAID_MC(byte[] common, int commonLen, byte[] mc, int mcLen) throws RemoteException {
        Map<String, String> v = Record.parse(Arrays.copyOf(common, Math.min(commonLen, common.length)));
        Map<String, String> m = Record.parse(Arrays.copyOf(mc, Math.min(mcLen, mc.length)));
        for (Map.Entry<String, String> e : m.entrySet()) v.put("MC." + e.getKey(), e.getValue());
        String floor = m.containsKey("ClFloorLimit") ? m.get("ClFloorLimit") : v.get("FloorLimit");
        return addAid(v.get("AID"), true, PATH_MC, floor, v);
    }

    public synchronized int addAID_AMEX(AmexAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        return addAid(v.get("Aid"), true, PATH_AMEX, v.get("FloorLimit"), v);
    }

    public synchronized int addAID_DPAS(DPASAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        return addAid(v.get("Aid"), true, PATH_DPAS, null, v);
    }

    public synchronized int addAID_PURE(PureAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        String floor = v.containsKey("FloorLimit") ? v.get("FloorLimit") : v.get("TerFloorLimit");
        return addAid(v.get("Aid"), true, PATH_PURE, floor, v);
    }

    public synchronized int addAID_MIR(MirAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        return addAid(v.get("Aid"), true, PATH_MIR, v.get("FloorLimit"), v);
    }

    public synchronized int addAID_JCB(JSpeedyAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        return addAid(v.get("Aid"), true, PATH_JCB, v.get("ClFloorLimit"), v);
    }

    public synchronized int addAID_RuPay(RuPayAID aid) throws RemoteException {
        Map<String, String> v = values(aid);
        return addAid(v.get("Aid"), true, PATH_RUPAY, v.get("ClEMVFloorLimit"), v);
    }

    public synchronized int addCAPK(byte[] data) throws RemoteException {
        Map<String, String> v = Record.parse(data);
        return store(capks, key(v.get("RID"), v.get("KeyID")), v);
    }

    public synchronized int addCAPK_AMEX(AmexCAPK capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addCAPK_DPAS(DPASCapk capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addCAPK_PURE(PureCapk capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addCAPK_MIR(MirCAPK capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addCAPK_JCB(JSpeedyCAPK capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addCAPK_RuPay(RuPayCAPK capk) throws RemoteException {
        return addSchemeCapk(capk);
    }

    public synchronized int addIPKRevoke(byte[] rid, int index, byte[] certSerial) throws RemoteException {
        if (rid == null || rid.length == 0) return -1;
        Map<String, String> v = new LinkedHashMap<>();
        v.put("RID", HEX.bytesToHex(rid));
        v.put("Index", String.format("%02X", index & 0xFF));
        v.put("CertSerial", certSerial == null ? "" : HEX.bytesToHex(certSerial));
        return store(revokedCapks, v.get("RID") + v.get("Index") + v.get("CertSerial"), v);
    }

    public synchronized int addRemovedCAPK_MIR(MirCAPKRevoke revoke) throws RemoteException {
        Map<String, String> v = values(revoke);
        return store(revokedCapks, key(v.get("Rid"), v.get("CertSerial")), v);
    }

    public synchronized int addRevoke_RuPay(RuPayRevoke revoke) throws RemoteException {
        Map<String, String> v = values(revoke);
        return store(revokedCapks, key(v.get("Rid"), v.get("CertSerial")), v);
    }

    public synchronized int addRevoke_JCB(JSpeedyRevoke revoke) throws RemoteException {
        Map<String, String> v = values(revoke);
        return store(revokedCapks, key(v.get("Rid"), v.get("CertSerial")), v);
    }

    public synchronized int addRemovedCAPK_AMEX(AmexCAPKRevoke revoke) throws RemoteException {
        return storeUnkeyed(revokedCapks, revoke);
    }

    public synchronized int addRemovedCAPK_DPAS(DPASCAPKRevoke revoke) throws RemoteException {
        return storeUnkeyed(revokedCapks, revoke);
    }

    /** pan: the PAN's ASCII digits. */
    public synchronized int addExceptPAN(byte[] pan, int panLen, int panSeq) throws RemoteException {
        String p = pan == null ? "" : new String(pan, 0, Math.min(panLen, pan.length), StandardCharsets.US_ASCII);
        Map<String, String> v = new LinkedHashMap<>();
        v.put("PAN", p);
        v.put("PANSeq", String.valueOf(panSeq));
        return store(exceptionPans, p, v);
    }

    public synchronized int addException_JCB(JSpeedyException exception) throws RemoteException {
        Map<String, String> v = values(exception);
        return store(exceptionPans, v.get("PAN"), v);
    }

    public synchronized int addException_RuPay(RuPayException exception) throws RemoteException {
        return storeUnkeyed(exceptionPans, exception);
    }

    public synchronized int addExceptPAN_AMEX(AmexExceptPAN exception) throws RemoteException {
        return storeUnkeyed(exceptionPans, exception);
    }

    public synchronized int addDRL(byte[] data, int len) throws RemoteException {
        Map<String, String> v = Record.parse(Arrays.copyOf(data, Math.min(len, data.length)));
        String id = v.get("mPID");
        return store(drls, empty(id) ? "#" + drls.size() : id, v);
    }

    public synchronized int addDRL_AMEX(AmexDRL drl) throws RemoteException {
        if (drl == null) return -1;
        Map<String, String> v = values(drl);
        return store(drls, v.containsKey("Id") ? "AMEX" + v.get("Id") : "#" + drls.size(), v);
    }

    public synchronized int setTermParam_AMEX(AmexTermParam param) throws RemoteException {
        return setTermParam("AMEX", param);
    }

    public synchronized int setTermParam_PURE(PureTermParam param) throws RemoteException {
        return setTermParam("PURE", param);
    }

    public synchronized int setTermParam_DPAS(DPASTermParam param) throws RemoteException {
        return setTermParam("DPAS", param);
    }

    public synchronized int setTermConfig(byte[] data) throws RemoteException {
        payPassConfig = Record.parse(data);
        return 0;
    }

    public synchronized int SetInquiry(boolean floorLimitCheck) throws RemoteException {
        inquiryFloorLimitCheck = floorLimitCheck;
        return 0;
    }

    public synchronized int delAllAID() throws RemoteException {
        aids.clear();
        return 0;
    }

    public synchronized int delAllCAPK() throws RemoteException {
        capks.clear();
        return 0;
    }

    public synchronized int delAllDRL() throws RemoteException {
        drls.clear();
        return 0;
    }

    /** Program IDs are the DRL table's keys. */
    public synchronized int delAllPID() throws RemoteException {
        drls.clear();
        return 0;
    }

    public synchronized int delExceptPANAll() throws RemoteException {
        exceptionPans.clear();
        return 0;
    }

    public synchronized int delIPKRevokeAll() throws RemoteException {
        revokedCapks.clear();
        return 0;
    }

    /** Keeps the terminal parameters (EmvParam) and puts their tags into the TLV store. */
    public synchronized int setParam(byte[] data) throws RemoteException {
        params = Record.parse(data);
        for (String[] p : PARAM_TAGS) {
            String value = params.get(p[0]);
            if (empty(value)) continue;
            byte[] bytes;
            try {
                if (p[2].equals("a")) {
                    bytes = value.getBytes(StandardCharsets.UTF_8);
                } else if (p[2].equals("h")) {
                    bytes = HEX.hexToBytes(value.length() % 2 == 0 ? value : "0" + value);
                } else {
                    int n = Integer.parseInt(p[2]);
                    long number = Long.parseLong(value);
                    bytes = new byte[n];
                    for (int i = 0; i < n; i++) bytes[i] = (byte) (number >> (8 * (n - 1 - i)));
                }
            } catch (NumberFormatException e) {
                continue; // not in the tag's form: the tag stays unset
            }
            tlv.put(Integer.parseInt(p[1], 16), bytes);
        }
        return 0;
    }

    // ---- TLV store ----

    /** Copies at most out.length bytes; 0, or -1 (length 0) when the tag is absent. */
    public synchronized int getTLV(int tag, byte[] out, int[] outLen) throws RemoteException {
        byte[] value = tlv.get(tag);
        if (value == null) {
            outLen[0] = 0;
            return -1;
        }
        return copy(value, out, outLen);
    }

    public synchronized int setTLV(int tag, byte[] value) throws RemoteException {
        if (value == null) return -1;
        tlv.put(tag, value.clone());
        return 0;
    }

    /** A 4-byte header (the length of the TLVs that follow), then every TLV in the store. */
    public synchronized int getCoreTLVMessage(byte[] out, int[] outLen) throws RemoteException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : tlv.entrySet()) {
            byte[] one = tlv(e.getKey(), e.getValue());
            body.write(one, 0, one.length);
        }
        int n = body.size();
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        message.write(body.toByteArray(), 0, n);
        return copy(message.toByteArray(), out, outLen);
    }

    /** The last decision's outcome: DF8129, DF8116, DF8115 from the TLV store, as TLV; -1 without any. */
    public synchronized int getOutCome(byte[] out, int[] outLen) throws RemoteException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int tag : new int[]{0xDF8129, 0xDF8116, 0xDF8115}) {
            if (tlv.containsKey(tag)) {
                byte[] one = tlv(tag, tlv.get(tag));
                o.write(one, 0, one.length);
            }
        }
        if (o.size() == 0) {
            outLen[0] = 0;
            return -1;
        }
        return copy(o.toByteArray(), out, outLen);
    }

    public synchronized int getPath() throws RemoteException {
        return path;
    }

    public synchronized int enableForceAAC(boolean force) throws RemoteException {
        forceAAC = force;
        return 0;
    }

    public synchronized int setAppOnlineStatus_AMEX(boolean online) throws RemoteException {
        amexOnline = online;
        return 0;
    }

    // ---- Transaction: to be written (issue 4, see STANDIN.md "EMV kernel") ----

    public int loadData_MC(byte[] data, int len) throws RemoteException {
        return -1;
    }

    public int preProcessForContactless(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int appSel(int slot, int transNo, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int readAppData(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int cardAuth() throws RemoteException {
        return -1;
    }

    public int cardAuthListener(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactTrans(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactTransNoBlock(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactTransNoCVM(byte[] out, int[] outLen, ICallbackListener cb) throws RemoteException {
        outLen[0] = 0;
        return -1;
    }

    public int procContactTransCVMResults(int len, byte[] tlvData, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactTransOnlineResults(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTrans(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransNoBlock(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransOnlineResults(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_AMEX(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_DPAS(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_MIR(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_PURE(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_JCB(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procCLTrans_RuPay(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransNoBlock_AMEX(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransNoBlock_DPAS(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransNoBlock_MIR(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransNoBlock_PURE(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContectlessTransNoBlock_JCB(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContectlessTransNoBlock_RuPay(ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransOnlineResults_AMEX(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransOnlineResults_DPAS(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransOnlineResults_MIR(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContactlessTransOnlineResults_PURE(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int processingCLOnlineResults_JCB(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int processingCLOnlineResults_RuPay(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return -1;
    }

    public int procContectlessTransNoCVMNoOnline_AMEX() throws RemoteException {
        return -1;
    }

    public int procContectlessTransNoCVMNoOnline_MIR() throws RemoteException {
        return -1;
    }

    public int procContectlessTransNoCVMNoOnline_RuPay() throws RemoteException {
        return -1;
    }

    public int getScriptResult(byte[] out, int[] outLen) throws RemoteException {
        outLen[0] = 0;
        return -1;
    }

    public int getMagTrackData_MC(int track, byte[] out, int[] outLen) throws RemoteException {
        outLen[0] = 0;
        return -1;
    }

    // ---- Helpers ----

    /** BER-TLV of one tag (1 to 3 tag bytes; short, 81 or 82 length form). */
    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int shift = tag > 0xFFFF ? 16 : tag > 0xFF ? 8 : 0; shift >= 0; shift -= 8) o.write(tag >> shift);
        int n = value.length;
        if (n > 0xFF) {
            o.write(0x82);
            o.write(n >> 8);
        } else if (n > 0x7F) {
            o.write(0x81);
        }
        o.write(n);
        o.write(value, 0, n);
        return o.toByteArray();
    }

    /** Copies at most out.length bytes of data into out, sets outLen[0]; 0. */
    static int copy(byte[] data, byte[] out, int[] outLen) {
        outLen[0] = Math.min(data.length, out.length);
        System.arraycopy(data, 0, out, 0, outLen[0]);
        return 0;
    }

    /** Decimal minor units; -1 when empty or not a number. */
    static long amount(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String key(String a, String b) {
        return empty(a) || empty(b) ? null : a + b;
    }

    private static Map<String, String> values(Record r) {
        return Record.parse(r == null ? null : r.toByteArray());
    }

    /** Adds or replaces the AID's entry for that interface; -1 without an AID. */
    private int addAid(String aid, boolean contactless, int path, String floorLimit, Map<String, String> values) {
        if (empty(aid)) return -1;
        String hex = aid.toUpperCase();
        aids.removeIf(a -> a.aid.equals(hex) && a.contactless == contactless);
        aids.add(new Aid(hex, contactless, path, floorLimit == null ? -1 : amount(floorLimit), values));
        return 0;
    }

    private int addSchemeCapk(Record capk) {
        Map<String, String> v = values(capk);
        return store(capks, key(v.get("Rid"), v.get("KeyID")), v);
    }

    private static int store(Map<String, Map<String, String>> table, String key, Map<String, String> values) {
        if (empty(key)) return -1;
        table.put(key.toUpperCase(), values);
        return 0;
    }

    /** A record whose key the library cannot set (it only passes the object on): stored under "#n". */
    private static int storeUnkeyed(Map<String, Map<String, String>> table, Record r) {
        return r == null ? -1 : store(table, "#" + table.size(), values(r));
    }

    private int setTermParam(String scheme, Record param) {
        if (param == null) return -1;
        termParams.put(scheme, values(param));
        return 0;
    }
}
