// Stand-in for the terminal's device SDK, written from the library's call sites; the terminal
// supplies the real one.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
import wangpos.sdk4.stub.Pad;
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
    /** RID + index + certificate serial (hex) to the revocation. */
    final Map<String, Map<String, String>> revokedCapks = new LinkedHashMap<>();
    /** PAN (digits) to the exception entry. */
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
    /** The loaded AID the selected application matched (its floor limit). */
    Aid selected;
    /** Whether the card's records are in the TLV store. */
    boolean recordsRead;
    /** What getScriptResult returns; null before a host answer. */
    byte[] scriptResult;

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
        selected = null;
        recordsRead = false;
        scriptResult = null;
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
        return storeRevoke(revoke);
    }

    public synchronized int addRevoke_RuPay(RuPayRevoke revoke) throws RemoteException {
        return storeRevoke(revoke);
    }

    public synchronized int addRevoke_JCB(JSpeedyRevoke revoke) throws RemoteException {
        return storeRevoke(revoke);
    }

    public synchronized int addRemovedCAPK_AMEX(AmexCAPKRevoke revoke) throws RemoteException {
        return storeRevoke(revoke);
    }

    public synchronized int addRemovedCAPK_DPAS(DPASCAPKRevoke revoke) throws RemoteException {
        return storeRevoke(revoke);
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
        return storeExceptPan(exception);
    }

    public synchronized int addException_RuPay(RuPayException exception) throws RemoteException {
        return storeExceptPan(exception);
    }

    public synchronized int addExceptPAN_AMEX(AmexExceptPAN exception) throws RemoteException {
        return storeExceptPan(exception);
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

    // ---- Transaction (see STANDIN.md "EMV kernel") ----
    // The public calls below are thin wrappers over one engine: select, verify, decide, online.
    // They call back without holding the lock; the state they touch is read and written in short
    // synchronized helpers.

    /** Callback commands. */
    static final int CB_SELECT = 0xB01, CB_PIN = 0xB02, CB_AMOUNT = 0xB03, CB_ONLINE = 0xB05, CB_PIN_RESULT = 0xB07,
            CB_ONLINE_PIN = 0xB0E, CB_AMEX_OUTCOME = 0xB18, CB_PRESENT_CARD = 0xB2C;
    /** What a NoBlock call returns when the transaction goes online. */
    static final int GO_ONLINE = 117;
    /** Outcome (DF8129 byte 1, EMVUtil's OC_*) and message (DF8116 byte 1, MI_*) values. */
    static final int OC_APPROVED = 0x10, OC_DECLINED = 0x20, OC_ONLINE_REQUEST = 0x30,
            MI_APPROVED = 3, MI_DECLINED = 7, MI_AUTHORISING = 27;
    /** How a decision to go online ends: 0xB05 (BLOCK), 117 (NOBLOCK), or a decline (OFFLINE). */
    private static final int BLOCK = 0, NOBLOCK = 1, OFFLINE = 2;
    /** Cardholder verification results that steer the decision. */
    private static final int CVM_NONE = 0, CVM_ONLINE_PIN = 1, CVM_PIN_FAILED = 2;

    public synchronized int loadData_MC(byte[] data, int len) throws RemoteException {
        if (data == null) return -1;
        for (Map.Entry<Integer, byte[]> e : parse(data, len)) tlv.put(e.getKey(), e.getValue());
        return 0;
    }

    /** 0xB03 (amount); -1 without a contactless AID or without an amount. */
    public int preProcessForContactless(ICallbackListener cb) throws RemoteException {
        synchronized (this) {
            if (aids.stream().noneMatch(a -> a.contactless)) return -1;
        }
        return askAmount(cb) ? 0 : -1;
    }

    /**
     * Slot 1 is the contact reader, any other the contactless one (0xB2C first). Candidates: the
     * card's applications that start with a loaded AID of that interface (the longest wins); 0xB01
     * chooses among several. -1: no card, no candidate, no choice or no amount.
     */
    public int appSel(int slot, int transNo, ICallbackListener cb) throws RemoteException {
        boolean contactless = slot != 1;
        if (contactless) call(cb, CB_PRESENT_CARD, new byte[0]);
        Card c = Card.inserted();
        if (c == null) return -1;
        List<String[]> apps = new ArrayList<>();
        List<Aid> matches = new ArrayList<>();
        synchronized (this) {
            for (String[] app : c.apps) {
                Aid best = null;
                for (Aid a : aids) {
                    if (a.contactless == contactless && app[0].startsWith(a.aid)
                            && (best == null || a.aid.length() > best.aid.length())) best = a;
                }
                if (best != null) {
                    apps.add(app);
                    matches.add(best);
                }
            }
        }
        if (matches.isEmpty()) return -1;
        int pick = 0;
        if (matches.size() > 1) {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            int n = Math.min(matches.size(), 99);
            in.write(new byte[]{0, 0, (byte) (n / 10 << 4 | n % 10)}, 0, 3);
            for (String[] app : apps) {
                byte[] label = label(app).getBytes(StandardCharsets.UTF_8);
                in.write(label, 0, label.length);
                in.write(0);
                in.write(0x0A);
            }
            byte[] answer = call(cb, CB_SELECT, in.toByteArray());
            pick = answer.length == 0 ? -1 : answer[0] & 0xFF;
            if (pick >= matches.size()) return -1;
        }
        boolean amountSet;
        synchronized (this) {
            amountSet = tlv.containsKey(0x9F02);
        }
        if (!amountSet && !askAmount(cb)) return -1;
        String[] app = apps.get(pick);
        Aid aid = matches.get(pick);
        String now = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        synchronized (this) {
            card = c;
            selected = aid;
            path = contactless ? aid.path : PATH_CONTACT;
            tlv.put(0x4F, HEX.hexToBytes(app[0]));
            tlv.put(0x84, HEX.hexToBytes(app[0]));
            tlv.put(0x9F06, HEX.hexToBytes(aid.aid));
            tlv.put(0x50, label(app).getBytes(StandardCharsets.UTF_8));
            tlv.put(0x9A, HEX.hexToBytes(now.substring(0, 6)));
            tlv.put(0x9F21, HEX.hexToBytes(now.substring(6)));
            tlv.put(0x9F41, HEX.hexToBytes(String.format("%08d", (transNo & 0x7FFFFFFF) % 100000000)));
            tlv.put(0x95, new byte[5]);
            tlv.put(0x9B, new byte[2]);
        }
        return 0;
    }

    /** Copies the selected card's records into the TLV store; -1 before appSel. */
    public int readAppData(ICallbackListener cb) throws RemoteException {
        return begin() ? 0 : -1;
    }

    public int cardAuth() throws RemoteException {
        return 0;
    }

    public int cardAuthListener(ICallbackListener cb) throws RemoteException {
        return 0;
    }

    public int procContactTrans(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procContactTransNoBlock(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    /**
     * Up to cardholder verification: declines as the decision does (-8), else 0 with out holding
     * DF70, the card's public key data (its 9F2D, else 9F46; empty when it has neither).
     */
    public int procContactTransNoCVM(byte[] out, int[] outLen, ICallbackListener cb) throws RemoteException {
        outLen[0] = 0;
        if (!begin()) return -1;
        if (refused(CVM_NONE)) return end("Z1".getBytes(StandardCharsets.US_ASCII), OC_DECLINED);
        byte[] key;
        synchronized (this) {
            key = tlv.containsKey(0x9F2D) ? tlv.get(0x9F2D) : tlv.containsKey(0x9F46) ? tlv.get(0x9F46) : new byte[0];
        }
        return copy(tlv(0xDF70, key), out, outLen);
    }

    /** Takes 95, 9F34 and 9B from tlvData (the library's verification), then decides as NoBlock. */
    public int procContactTransCVMResults(int len, byte[] tlvData, ICallbackListener cb) throws RemoteException {
        if (!begin()) return -1;
        int verified;
        synchronized (this) {
            for (Map.Entry<Integer, byte[]> e : parse(tlvData, len)) {
                int t = e.getKey();
                if (t == 0x95 || t == 0x9F34 || t == 0x9B) tlv.put(t, e.getValue());
            }
            byte[] r = tlv.get(0x9F34);
            int method = r == null || r.length < 3 ? 0x3F : r[0] & 0x3F;
            verified = method == 0x02 ? CVM_ONLINE_PIN
                    : (method == 0x01 || method == 0x04) && r[2] == 1 ? CVM_PIN_FAILED : CVM_NONE;
        }
        return decide(cb, NOBLOCK, verified);
    }

    public int procContactTransOnlineResults(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int procContactlessTrans(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procContactlessTransNoBlock(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    public int procContactlessTransOnlineResults(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int procCLTrans_AMEX(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, true, false);
    }

    public int procCLTrans_DPAS(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procCLTrans_MIR(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procCLTrans_PURE(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procCLTrans_JCB(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procCLTrans_RuPay(ICallbackListener cb) throws RemoteException {
        return proc(cb, BLOCK, false, false);
    }

    public int procContactlessTransNoBlock_AMEX(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, true, false);
    }

    /** Asks 0xB0E once before it decides (the card's online PIN rule, if any, is that request). */
    public int procContactlessTransNoBlock_DPAS(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, true);
    }

    public int procContactlessTransNoBlock_MIR(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    public int procContactlessTransNoBlock_PURE(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    public int procContectlessTransNoBlock_JCB(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    public int procContectlessTransNoBlock_RuPay(ICallbackListener cb) throws RemoteException {
        return proc(cb, NOBLOCK, false, false);
    }

    public int procContactlessTransOnlineResults_AMEX(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, true);
    }

    public int procContactlessTransOnlineResults_DPAS(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int procContactlessTransOnlineResults_MIR(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int procContactlessTransOnlineResults_PURE(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int processingCLOnlineResults_JCB(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int processingCLOnlineResults_RuPay(OnlineResults results, ICallbackListener cb) throws RemoteException {
        return onlineResults(results, cb, false);
    }

    public int procContectlessTransNoCVMNoOnline_AMEX() throws RemoteException {
        return proc(null, OFFLINE, false, false);
    }

    public int procContectlessTransNoCVMNoOnline_MIR() throws RemoteException {
        return proc(null, OFFLINE, false, false);
    }

    public int procContectlessTransNoCVMNoOnline_RuPay() throws RemoteException {
        return proc(null, OFFLINE, false, false);
    }

    /** Byte 0: number of scripts, byte 1: length of the results, then 5 bytes a script; -1 before any host answer. */
    public synchronized int getScriptResult(byte[] out, int[] outLen) throws RemoteException {
        if (scriptResult == null) {
            outLen[0] = 0;
            return -1;
        }
        return copy(scriptResult, out, outLen);
    }

    /** track 1 or 2: the card's TRACK1/TRACK2 text (ASCII); -1 when it has none. */
    public synchronized int getMagTrackData_MC(int track, byte[] out, int[] outLen) throws RemoteException {
        Card c = card != null ? card : Card.inserted();
        String text = c == null ? null : track == 1 ? c.track1 : track == 2 ? c.track2 : null;
        if (text == null) {
            outLen[0] = 0;
            return -1;
        }
        return copy(text.getBytes(StandardCharsets.US_ASCII), out, outLen);
    }

    // ---- The engine ----

    /**
     * Every proc call: the card's records (the contactless scheme calls come without readAppData),
     * cardholder verification (offline-only calls have none; dpasPin asks 0xB0E first), the
     * decision, and for AMEX 0xB18 with the outcome.
     */
    private int proc(ICallbackListener cb, int mode, boolean amex, boolean dpasPin) throws RemoteException {
        if (!begin()) return -1;
        if (dpasPin) {
            int stop = ask(cb, CB_ONLINE_PIN);
            if (stop != 0) return stop;
        }
        int verified = mode == OFFLINE ? CVM_NONE : verify(cb, dpasPin);
        int ret = verified < 0 ? verified : decide(cb, mode, verified);
        if (amex) amexOutcome(cb);
        return ret;
    }

    /**
     * The first rule of the card's 8E (X, Y amounts, then 2-byte rules). Online PIN: 0xB0E (unless
     * pinAsked); its nonzero return stops the transaction. Offline PIN: the kernel's PIN pad (0xB02)
     * and 0xB07. 9F34 records method, condition and result (0 unknown, 1 failed, 2 successful).
     */
    private int verify(ICallbackListener cb, boolean pinAsked) throws RemoteException {
        byte[] list;
        Card c;
        synchronized (this) {
            list = tlv.get(0x8E);
            c = card;
        }
        if (list == null || list.length < 10) {
            setTLV(0x9F34, new byte[]{0x3F, 0, 0});
            return CVM_NONE;
        }
        int method = list[8] & 0x3F, verified = CVM_NONE, result = method == 0x1F ? 2 : 0;
        if (method == 0x02) {
            int stop = pinAsked ? 0 : ask(cb, CB_ONLINE_PIN);
            if (stop != 0) return stop;
            verified = CVM_ONLINE_PIN;
        } else if (method == 0x01 || method == 0x04) {
            boolean ok = false;
            if (c.triesLeft() > 0) {
                String pin = Pad.keyPin(cb::emvCoreCallback, CB_PIN, 2, c.triesTotal(), c.triesLeft());
                Pad.quit(cb::emvCoreCallback, CB_PIN, pin == null ? Pad.CANCELLED : 0, null);
                if (pin != null) {
                    ok = c.verifyPin(pin);
                    call(cb, CB_PIN_RESULT, new byte[]{(byte) (ok ? 0 : 1)});
                }
            }
            result = ok ? 2 : 1;
            verified = ok ? CVM_NONE : CVM_PIN_FAILED;
        }
        synchronized (this) {
            tlv.put(0x9F34, new byte[]{list[8], list[9], (byte) result});
            flag(0x9B, 0, 0x40); // cardholder verification performed
            if (result == 1) flag(0x95, 2, 0x80); // cardholder verification not successful
        }
        return verified;
    }

    /**
     * Decline offline (force AAC, exception PAN, failed offline PIN): 8A "Z1", -8. Online (above
     * the floor limit, ForceOnline, online PIN): 0xB05 (BLOCK), 117 (NOBLOCK); "Z3", -8 when the
     * terminal cannot go online (OFFLINE, setAppOnlineStatus_AMEX(false)). Else "Y1", 0.
     */
    private int decide(ICallbackListener cb, int mode, int verified) throws RemoteException {
        if (refused(verified)) return end(ascii("Z1"), OC_DECLINED);
        boolean online, able;
        synchronized (this) {
            byte[] a = tlv.get(0x9F02);
            long amount = a == null ? 0 : amount(HEX.bytesToHex(a));
            long limit = selected == null ? -1 : selected.floorLimit;
            if (limit < 0 && path == PATH_DPAS && termParams.containsKey("DPAS")) {
                limit = amount(String.valueOf(termParams.get("DPAS").get("FloorLimit"))); // D-PAS AIDs carry none
            }
            boolean overLimit = limit >= 0 && amount > limit;
            if (overLimit) flag(0x95, 3, 0x80); // transaction exceeds floor limit
            online = overLimit || "1".equals(params.get("ForceOnline")) || verified == CVM_ONLINE_PIN;
            able = mode != OFFLINE && amexOnline;
            if (online && able) {
                tlv.put(0x9F27, new byte[]{(byte) 0x80});
                outcome(OC_ONLINE_REQUEST, MI_AUTHORISING);
            }
        }
        if (!online) return end(ascii("Y1"), OC_APPROVED);
        if (!able) return end(ascii("Z3"), OC_DECLINED);
        if (mode == NOBLOCK) return GO_ONLINE;
        // OnlineResult.getBytes(): status, DE39 (2 ASCII), then 38, 91 and scripts after a length byte each.
        byte[] a = call(cb, CB_ONLINE, new byte[0]);
        byte[][] f = new byte[3][];
        for (int i = 0, at = 3; i < 3; i++) {
            int n = at < a.length ? a[at] & 0xFF : 0;
            f[i] = Arrays.copyOfRange(a, Math.min(at + 1, a.length), Math.min(at + 1 + n, a.length));
            at += 1 + n;
        }
        return hostAnswer(a.length == 0 ? 1 : a[0], Arrays.copyOfRange(a, Math.min(1, a.length), Math.min(3, a.length)),
                f[0], f[1], f[2]);
    }

    /**
     * The host answer to a NoBlock call's 117, or to a card read without one (doCLSimplify, a
     * refund the card declined); -1 before appSel or without results.
     */
    private int onlineResults(OnlineResults results, ICallbackListener cb, boolean amex) throws RemoteException {
        Map<String, String> v = values(results);
        synchronized (this) {
            if (card == null || results == null) return -1;
        }
        byte[] status = hex(v.get("ExecuteResult"));
        int ret = hostAnswer(status.length == 0 ? 1 : status[0], hex(v.get("AuthorizationResponseCode")),
                hex(v.get("AuthorizationIDResponse")), hex(v.get("AuthorizationData")), hex(v.get("Script")));
        if (amex) amexOutcome(cb);
        return ret;
    }

    /** Status 0: approved with 8A = code; 1 (host unreachable): "Z3", -8; else declined with 8A = code, -8. */
    private synchronized int hostAnswer(int status, byte[] code, byte[] authId, byte[] authData, byte[] scripts) {
        if (authId.length > 0) tlv.put(0x89, authId);
        if (authData.length > 0) tlv.put(0x91, authData);
        ByteArrayOutputStream results = new ByteArrayOutputStream();
        int count = 0;
        for (Map.Entry<Integer, byte[]> script : parse(scripts, scripts.length)) {
            byte[] id = new byte[4];
            for (Map.Entry<Integer, byte[]> e : parse(script.getValue(), script.getValue().length)) {
                if (e.getKey() == 0x9F18) id = Arrays.copyOf(e.getValue(), 4);
            }
            results.write(0x20); // processed successfully
            results.write(id, 0, 4);
            count++;
        }
        scriptResult = new byte[2 + results.size()];
        scriptResult[0] = (byte) count;
        scriptResult[1] = (byte) results.size();
        System.arraycopy(results.toByteArray(), 0, scriptResult, 2, results.size());
        if (status == 1) return end(ascii("Z3"), OC_DECLINED);
        return end(code.length == 0 ? new byte[2] : code, status == 0 ? OC_APPROVED : OC_DECLINED);
    }

    /** Selects the card's records into the store once; false before appSel. */
    private synchronized boolean begin() {
        if (card == null) return false;
        if (!recordsRead) {
            for (Map.Entry<Integer, byte[]> e : card.records.entrySet()) tlv.put(e.getKey(), e.getValue().clone());
            recordsRead = true;
        }
        return true;
    }

    /** Force AAC, a PAN on the exception list, or a failed offline PIN. */
    private synchronized boolean refused(int verified) {
        byte[] pan = tlv.get(0x5A);
        return forceAAC || verified == CVM_PIN_FAILED
                || (pan != null && exceptionPans.containsKey(HEX.bytesToHex(pan).replace("F", "")));
    }

    /** Ends the transaction: 8A, 9F27 (40 approved, 00 declined), the outcome; 0 approved, -8 declined. */
    private synchronized int end(byte[] code, int oc) {
        tlv.put(0x8A, code);
        tlv.put(0x9F27, new byte[]{(byte) (oc == OC_APPROVED ? 0x40 : 0x00)});
        outcome(oc, oc == OC_APPROVED ? MI_APPROVED : MI_DECLINED);
        return oc == OC_APPROVED ? 0 : -8;
    }

    /** DF8129 (outcome first, the rest N/A), DF8116 (message first), DF8115 (no error). */
    private void outcome(int oc, int message) {
        byte[] df8129 = {(byte) oc, (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, 0, (byte) 0xF0, (byte) 0xFF, 0};
        byte[] df8116 = new byte[22];
        df8116[0] = (byte) message;
        tlv.put(0xDF8129, df8129);
        tlv.put(0xDF8116, df8116);
        tlv.put(0xDF8115, new byte[6]);
    }

    private void amexOutcome(ICallbackListener cb) throws RemoteException {
        byte[] o = new byte[64];
        int[] n = {0};
        if (cb != null && getOutCome(o, n) == 0) call(cb, CB_AMEX_OUTCOME, Arrays.copyOf(o, n[0]));
    }

    /** 0xB03; the answer is TransAmount.getBytes(): 00, then amount and other amount, 4 bytes each high byte first, or 5 bytes each low byte first. */
    private boolean askAmount(ICallbackListener cb) throws RemoteException {
        byte[] a = call(cb, CB_AMOUNT, new byte[0]);
        if (a.length != 9 && a.length != 11) return false;
        int n = (a.length - 1) / 2;
        long amount = 0, other = 0;
        for (int i = 0; i < n; i++) {
            int k = n == 4 ? i : n - 1 - i;
            amount = amount << 8 | (a[1 + k] & 0xFF);
            other = other << 8 | (a[1 + n + k] & 0xFF);
        }
        setTLV(0x9F02, HEX.hexToBytes(String.format("%012d", amount)));
        setTLV(0x9F03, HEX.hexToBytes(String.format("%012d", other)));
        return true;
    }

    /** The callback with a 1024-byte outData; returns the reply. */
    private static byte[] call(ICallbackListener cb, int command, byte[] in) throws RemoteException {
        return Pad.call(cb::emvCoreCallback, command, in);
    }

    /** The callback with a 1024-byte outData; returns the callback's own result. */
    private static int ask(ICallbackListener cb, int command) throws RemoteException {
        return cb.emvCoreCallback(command, new byte[0], new byte[1024], new int[]{0});
    }

    private static String label(String[] app) {
        return app[1].isEmpty() ? app[0] : app[1];
    }

    private void flag(int tag, int index, int bit) {
        byte[] v = tlv.get(tag);
        if (v != null && v.length > index) v[index] |= bit;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** Hex text to bytes; empty for null or text that is not hex. */
    private static byte[] hex(String s) {
        try {
            return s == null ? new byte[0] : HEX.hexToBytes(s);
        } catch (RuntimeException e) {
            return new byte[0];
        }
    }

    /** BER-TLV in the first len bytes: tag to value, in order (00/FF padding skipped). */
    static List<Map.Entry<Integer, byte[]>> parse(byte[] d, int len) {
        List<Map.Entry<Integer, byte[]>> out = new ArrayList<>();
        len = d == null ? 0 : Math.min(len, d.length);
        int i = 0;
        while (i < len) {
            int tag = d[i++] & 0xFF;
            if (tag == 0 || tag == 0xFF) continue;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    if (i >= len) return out;
                    b = d[i++] & 0xFF;
                    tag = tag << 8 | b;
                } while ((b & 0x80) != 0);
            }
            if (i >= len) break;
            int n = d[i++] & 0xFF;
            if (n > 0x80) {
                int k = n & 0x7F;
                for (n = 0; k-- > 0 && i < len; ) n = n << 8 | d[i++] & 0xFF;
            }
            if (i + n > len) break;
            out.add(new AbstractMap.SimpleEntry<>(tag, Arrays.copyOfRange(d, i, i + n)));
            i += n;
        }
        return out;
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
        // Each scheme's keys are filed under its own name, beside the generic records.
        String k = key(v.get("Rid"), v.get("KeyID"));
        return store(capks, k == null ? null : capk.getClass().getSimpleName() + "/" + k, v);
    }

    private static int store(Map<String, Map<String, String>> table, String key, Map<String, String> values) {
        if (empty(key)) return -1;
        table.put(key.toUpperCase(), values);
        return 0;
    }

    /** Revoked scheme keys: by RID + index + certificate serial; -1 without RID or index. */
    private int storeRevoke(Record r) {
        Map<String, String> v = values(r);
        String key = key(v.get("Rid"), v.get("Index"));
        return store(revokedCapks, key == null ? null : key + (empty(v.get("CertSerial")) ? "" : v.get("CertSerial")), v);
    }

    /** Exception-list entries: by PAN; -1 without one. */
    private int storeExceptPan(Record r) {
        Map<String, String> v = values(r);
        return store(exceptionPans, v.get("PAN"), v);
    }

    private int setTermParam(String scheme, Record param) {
        if (param == null) return -1;
        termParams.put(scheme, values(param));
        return 0;
    }
}
