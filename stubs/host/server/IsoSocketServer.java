/*
 * Server replacement for the app's backend (a test host, not part of the app): the transaction socket.
 * 服务器替身的交易 socket：按 App 的 SocketCore 分帧收发“手机报文”，里面是银联 POS 8583 报文。
 * 做参数更新（下发主密钥、终端号、商户号）、签到（下发 PIN/MAC 工作密钥）、消费（验 MAC、限额和持卡人密码，记账，回参考号和授权码）。
 * 只用 JDK。与 App 一侧的约定（帧、报文、MAC、密钥层级）见 App 的 MobileMsgPackager、PosMessageEncoder。
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易 socket 服务。每个连接：读一个请求帧，回一个应答帧，关连接。
 * <pre>
 * 帧：长度（2 字节 BCD，4 位十进制；超过 9998 时为 99 99 + 3 字节 BCD）+ 正文
 * 正文（手机报文，GBK 文本）：16 个十六进制字符的位图 + 各域（3 位十进制字节数 + 值）+ 64 域 MAC（16 个十六进制字符）
 *   请求：1 报文码（1001 交易 / 1002 参数更新），2 操作员号，3 loginKey，4 数据，5 手机设备号，6 附加，64 MAC
 *   应答：1 报文码，4 数据，5/6 附加，39 应答码，56 错误码（十六进制），64 MAC
 *   手机报文 MAC：ANSI X9.19，密钥为登录会话的 mk
 * 8583：MTI（BCD）+ 8 字节位图 + 各域（数字 BCD，字符 ASCII/GBK，二进制原样，变长前缀 BCD）
 *   8583 MAC（64 域）：银联 POS ECB 算法，MAK 为签到下发的 MAC 密钥
 * 密钥：TEK（传输密钥，刷卡器出厂就有）加密 TMK → TMK 加密 PIK、MAK；均为 16 字节 3DES 密钥，校验值为对 8 字节 0 加密的前 4 字节
 * </pre>
 */
public class IsoSocketServer {

    /** 与服务器其余部分（Store）的接口。 */
    public interface Backend {
        /** 登录会话的手机报文 MAC 密钥（登录返回的 mk）；会话不存在时返回 null（答 01 登录过期）。 */
        String sessionMacKey(String loginKey);

        /** 参数更新：该会话的商户名下绑了这台 SN 的刷卡器时返回商户号（15 位，8583 的 42 域），否则 null（答 03）。 */
        String merchantNo(String loginKey, String sn);

        /** 该会话的商户刷这笔金额（元）超出单笔限额或当日累计限额时给出原因（答 61），否则 null。 */
        String overLimit(String loginKey, String amount);

        /** 发卡行记的卡密码（持卡人 PIN）；不认识的卡为 null（有密码的消费答 55）。 */
        String cardPin(String pan);

        /** 一笔消费已记账（应答 00 之前调用；抛异常则答 96）。 */
        void booked(Purchase purchase);
    }

    /** 一笔记账成功的消费。 */
    public static class Purchase {
        public String loginKey;
        public String operatorCode;
        /** 手机设备号（手机报文 5 域）。 */
        public String phoneMac;
        public String sn;
        public String merchantNo;
        public String terminalNo;
        /** 完整卡号。 */
        public String pan;
        /** 金额，分，12 位。 */
        public String amountFen;
        /** 金额，元，如 "12.00"。 */
        public String amount;
        /** 22 域服务点输入方式码，如 021 磁条有密码、051 接触 IC 有密码。 */
        public String entryMode;
        public boolean pinEntered;
        public String batchNo;
        public String traceNo;
        /** 检索参考号（37 域，12 位）。 */
        public String rrn;
        /** 授权码（38 域，6 位）。 */
        public String authCode;
        /** 清算日期 MMdd（15 域）。 */
        public String settleDate;
        public Date time;
    }

    /** 默认传输密钥 TEK：刷卡器替身用它解开参数更新下发的主密钥。 */
    public static final String DEFAULT_TRANSPORT_KEY = "4C45465554454B31323334353637383A";

    static final String CODE_TRANS = "1001";
    static final String CODE_UPDATE = "1002";

    private static final Charset GBK = Charset.forName("GBK");

    /** 每笔记账成功的消费都记在这里（Backend 之外另一种取法）。 */
    public final List<Purchase> booked = Collections.synchronizedList(new ArrayList<Purchase>());

    private final ServerSocket mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private volatile Backend mBackend;
    private volatile byte[] mTransportKey = hex(DEFAULT_TRANSPORT_KEY);
    private volatile boolean mRunning = true;

    /** 刷卡器 SN → 终端。 */
    private final Map<String, Terminal> mTerminals = new LinkedHashMap<String, Terminal>();
    private int mRrnSeq = 1;

    private static class Terminal {
        String no;
        String sn;
        String merchantNo;
        byte[] tmk;
        byte[] pik;
        byte[] mak;
        String batchNo;
    }

    /** 在 127.0.0.1:port 上启动（port 为 0 时取任一空闲端口）；未设 Backend 时所有会话都算过期（答 01）。 */
    public IsoSocketServer(int port) throws IOException {
        this(port, null);
    }

    public IsoSocketServer(int port, Backend backend) throws IOException {
        mBackend = backend;
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "IsoSocketServer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void setBackend(Backend backend) {
        mBackend = backend;
    }

    /** 换传输密钥（32 个十六进制字符），刷卡器替身须用同一个。 */
    public void setTransportKey(String hexKey) {
        mTransportKey = hex(hexKey);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public void stop() {
        mRunning = false;
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- 连接

    private void acceptLoop() {
        while (mRunning) {
            final Socket socket;
            try {
                socket = mServer.accept();
            } catch (IOException e) {
                if (mRunning) {
                    System.out.println("[IsoSocketServer] accept 失败: " + e);
                }
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "IsoSocketServer-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(30 * 1000);
            InputStream in = socket.getInputStream();
            int len = Integer.parseInt(bcd(readFully(in, 2)));
            if (len == 9999) {
                len = Integer.parseInt(bcd(readFully(in, 3)));
            }
            byte[] body = readFully(in, len);
            byte[] reply = handle(body);
            OutputStream out = socket.getOutputStream();
            out.write(frame(reply));
            out.flush();
        } catch (Exception e) {
            System.out.println("[IsoSocketServer] 处理请求失败: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int got = 0;
        while (got < n) {
            int r = in.read(b, got, n - got);
            if (r < 0) {
                throw new IOException("连接提前关闭");
            }
            got += r;
        }
        return b;
    }

    static byte[] frame(byte[] body) {
        byte[] head;
        if (body.length <= 9998) {
            head = bcdBytes(pad(String.valueOf(body.length), 4));
        } else {
            byte[] l = bcdBytes(pad(String.valueOf(body.length), 6));
            head = new byte[]{(byte) 0x99, (byte) 0x99, l[0], l[1], l[2]};
        }
        byte[] all = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    // ---------------------------------------------------------------- 手机报文

    /** 由请求正文算出应答正文。 */
    byte[] handle(byte[] body) throws Exception {
        String[] f = new String[65];
        int macStart;
        try {
            macStart = unpackPhone(body, f);
        } catch (IllegalArgumentException e) {
            return phoneReply(f[1] == null ? "0000" : f[1], "99", null, null);
        }
        String code = f[1];
        if (!CODE_TRANS.equals(code) && !CODE_UPDATE.equals(code)) {
            return phoneReply(code == null ? "0000" : code, "99", null, null);
        }
        Backend backend = mBackend;
        String loginKey = f[3];
        String macKey = backend == null || loginKey == null ? null : backend.sessionMacKey(loginKey);
        if (macKey == null) {
            System.out.println("[IsoSocketServer] 会话不存在，答 01");
            return phoneReply(code, "01", null, null);
        }
        if (f[64] == null || !hexString(x919(Arrays.copyOf(body, macStart), macKey)).equalsIgnoreCase(f[64])) {
            System.out.println("[IsoSocketServer] 手机报文 MAC 不符，答 02");
            return phoneReply(code, "02", null, null);
        }
        Map<Integer, String> out = new TreeMap<Integer, String>();
        if (CODE_UPDATE.equals(code)) {
            updateParams(backend, loginKey, f[4], f[6], out);
        } else {
            byte[] iso = f[4] == null ? null : hexOrNull(f[4]);
            if (iso == null) {
                return phoneReply(code, "99", null, macKey);
            }
            byte[] isoReply;
            try {
                isoReply = trans(backend, f, iso);
            } catch (IllegalArgumentException e) {
                System.out.println("[IsoSocketServer] 8583 报文有误: " + e.getMessage());
                return phoneReply(code, "99", null, macKey);
            }
            out.put(39, "00");
            out.put(4, hexString(isoReply));
        }
        return phoneReply(code, out.get(39), out, macKey);
    }

    private byte[] phoneReply(String code, String responseCode, Map<Integer, String> fields, String macKey) throws Exception {
        Map<Integer, String> all = new TreeMap<Integer, String>();
        if (fields != null) {
            all.putAll(fields);
        }
        all.put(1, code);
        all.put(39, responseCode);
        if (!"00".equals(responseCode) && !all.containsKey(56)) {
            // 错误码的十六进制（App 解出后按码查提示）
            all.put(56, hexString(responseCode.getBytes(GBK)));
        }
        // 01/02 时双方密钥对不上，不带 MAC
        boolean withMac = macKey != null && !"01".equals(responseCode) && !"02".equals(responseCode);
        byte[] bitmap = new byte[8];
        for (int no : all.keySet()) {
            setBit(bitmap, no);
        }
        if (withMac) {
            setBit(bitmap, 64);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(hexString(bitmap).getBytes(GBK));
        for (Map.Entry<Integer, String> e : all.entrySet()) {
            byte[] v = e.getValue().getBytes(GBK);
            out.write(pad(String.valueOf(v.length), 3).getBytes(GBK));
            out.write(v);
        }
        if (withMac) {
            out.write(hexString(x919(out.toByteArray(), macKey)).getBytes(GBK));
        }
        return out.toByteArray();
    }

    /** 拆手机报文，返回 MAC 起始位置（无 MAC 时为正文长度）。 */
    static int unpackPhone(byte[] body, String[] f) {
        if (body.length < 16) {
            throw new IllegalArgumentException("正文过短");
        }
        byte[] bitmap = hexOrNull(new String(body, 0, 16, GBK));
        if (bitmap == null || bitmap.length != 8) {
            throw new IllegalArgumentException("位图有误");
        }
        int pos = 16;
        for (int i = 1; i <= 64; i++) {
            if (!isBit(bitmap, i)) {
                continue;
            }
            if (i == 64) {
                if (pos + 16 != body.length) {
                    throw new IllegalArgumentException("MAC 长度有误");
                }
                f[64] = new String(body, pos, 16, GBK);
                return pos;
            }
            if (pos + 3 > body.length) {
                throw new IllegalArgumentException("域" + i + "不完整");
            }
            int len = Integer.parseInt(new String(body, pos, 3, GBK));
            pos += 3;
            if (pos + len > body.length) {
                throw new IllegalArgumentException("域" + i + "不完整");
            }
            f[i] = new String(body, pos, len, GBK);
            pos += len;
        }
        if (pos != body.length) {
            throw new IllegalArgumentException("正文末尾有多余数据");
        }
        return pos;
    }

    // ---------------------------------------------------------------- 参数更新

    private synchronized void updateParams(Backend backend, String loginKey, String sn, String keepMasterKey,
                                           Map<Integer, String> out) throws Exception {
        String merchantNo = sn == null || sn.isEmpty() ? null : backend.merchantNo(loginKey, sn);
        if (merchantNo == null) {
            System.out.println("[IsoSocketServer] 参数更新：刷卡器 " + sn + " 不属于该商户，答 03");
            out.put(39, "03");
            return;
        }
        Terminal t = mTerminals.get(sn);
        if (t == null) {
            t = new Terminal();
            t.sn = sn;
            t.no = String.format("%08d", 10000001 + mTerminals.size());
            mTerminals.put(sn, t);
        }
        t.merchantNo = merchantNo;
        // "1"：App 不注入主密钥，沿用已下发的；服务器没有时也得新发
        if (!"1".equals(keepMasterKey) || t.tmk == null) {
            t.tmk = randomKey();
        }
        out.put(39, "00");
        out.put(4, hexString(tdes(mTransportKey, t.tmk, true)) + hexString(kcv(t.tmk)));
        out.put(5, t.no);
        out.put(6, merchantNo);
        System.out.println("[IsoSocketServer] 参数更新：SN " + sn + " → 终端 " + t.no + " 商户 " + merchantNo);
    }

    // ---------------------------------------------------------------- 8583

    private synchronized byte[] trans(Backend backend, String[] phone, byte[] iso) throws Exception {
        Map<Integer, String> req = new TreeMap<Integer, String>();
        int macOffset = unpackIso(iso, req);
        String mti = req.get(0);
        if ("0800".equals(mti)) {
            return signIn(req);
        }
        if ("0200".equals(mti)) {
            return purchase(backend, phone, req, iso, macOffset);
        }
        Map<Integer, String> rsp = echo(req, 11, 41, 42);
        rsp.put(39, "40");
        rsp.put(56, "不支持的交易");
        return packIso(replyMti(mti), rsp, null);
    }

    private byte[] signIn(Map<Integer, String> req) throws Exception {
        Map<Integer, String> rsp = echo(req, 11, 41, 42);
        Date now = new Date();
        rsp.put(12, new SimpleDateFormat("HHmmss").format(now));
        rsp.put(13, new SimpleDateFormat("MMdd").format(now));
        Terminal t = terminalByNo(req.get(41));
        if (t == null) {
            rsp.put(39, "97");
            rsp.put(56, "终端未登记");
            return packIso("0810", rsp, null);
        }
        if (!t.merchantNo.equals(req.get(42))) {
            rsp.put(39, "03");
            rsp.put(56, "无效商户");
            return packIso("0810", rsp, null);
        }
        t.pik = randomKey();
        t.mak = randomKey();
        if (t.batchNo == null) {
            String f60 = req.get(60);
            t.batchNo = f60 != null && f60.length() >= 8 ? f60.substring(2, 8) : "000001";
        }
        rsp.put(39, "00");
        rsp.put(60, "00" + t.batchNo + "001");
        rsp.put(62, hexString(tdes(t.tmk, t.pik, true)) + hexString(kcv(t.pik))
                + hexString(tdes(t.tmk, t.mak, true)) + hexString(kcv(t.mak)));
        System.out.println("[IsoSocketServer] 签到：终端 " + t.no + " 批次 " + t.batchNo);
        return packIso("0810", rsp, null);
    }

    private byte[] purchase(Backend backend, String[] phone, Map<Integer, String> req, byte[] iso, int macOffset)
            throws Exception {
        Map<Integer, String> rsp = echo(req, 2, 3, 4, 11, 25, 41, 42, 49, 60);
        Date now = new Date();
        rsp.put(12, new SimpleDateFormat("HHmmss").format(now));
        rsp.put(13, new SimpleDateFormat("MMdd").format(now));
        Terminal t = terminalByNo(req.get(41));
        if (t == null || t.mak == null) {
            return fail(rsp, "A0", "请重新签到", null);
        }
        if (macOffset < 0 || !Arrays.equals(cupMac(t.mak, Arrays.copyOf(iso, macOffset)), hex(req.get(64)))) {
            System.out.println("[IsoSocketServer] 消费：终端 " + t.no + " MAC 不符，答 A0");
            return fail(rsp, "A0", null, null);
        }
        if (!t.merchantNo.equals(req.get(42))) {
            return fail(rsp, "03", "无效商户", t.mak);
        }
        if (!"000000".equals(req.get(3))) {
            return fail(rsp, "40", "不支持的交易", t.mak);
        }
        long fen = req.get(4) == null ? 0 : Long.parseLong(req.get(4));
        if (fen <= 0) {
            return fail(rsp, "13", "无效金额", t.mak);
        }
        String limit = backend == null ? null : backend.overLimit(phone[3], String.format("%d.%02d", fen / 100, fen % 100));
        if (limit != null) {
            return fail(rsp, "61", limit, t.mak);
        }
        String pan = req.get(2);
        if (pan == null && req.get(35) != null) {
            String track2 = req.get(35);
            int sep = track2.indexOf('=');
            pan = sep > 0 ? track2.substring(0, sep) : null;
        }
        if (pan == null || !pan.matches("\\d{12,19}")) {
            return fail(rsp, "14", "无效卡号", t.mak);
        }
        boolean pinEntered = req.get(52) != null;
        if (pinEntered) {
            // 用签到时下发的 PIN 密钥解开 PIN 块，与发卡行记的该卡密码比对
            String pin = clearPin(t.pik, req.get(52), pan);
            String cardPin = backend == null ? null : backend.cardPin(pan);
            if (pin == null || !pin.equals(cardPin)) {
                System.out.println("[IsoSocketServer] 消费：终端 " + t.no + " 密码不符，答 55");
                return fail(rsp, "55", "密码错误", t.mak);
            }
        }

        Purchase p = new Purchase();
        p.loginKey = phone[3];
        p.operatorCode = phone[2];
        p.phoneMac = phone[5];
        p.sn = t.sn;
        p.merchantNo = t.merchantNo;
        p.terminalNo = t.no;
        p.pan = pan;
        p.amountFen = req.get(4);
        p.amount = String.format("%d.%02d", fen / 100, fen % 100);
        p.entryMode = req.get(22);
        p.pinEntered = pinEntered;
        String f60 = req.get(60);
        p.batchNo = f60 != null && f60.length() >= 8 ? f60.substring(2, 8) : t.batchNo;
        p.traceNo = req.get(11);
        p.rrn = new SimpleDateFormat("HHmmss").format(now) + String.format("%06d", mRrnSeq++ % 1000000);
        p.authCode = String.format("%06d", mRandom.nextInt(1000000));
        p.settleDate = new SimpleDateFormat("MMdd").format(now);
        p.time = now;
        Backend b = backend;
        try {
            if (b != null) {
                b.booked(p);
            }
        } catch (RuntimeException e) {
            System.out.println("[IsoSocketServer] 记账失败: " + e);
            return fail(rsp, "96", "系统故障", t.mak);
        }
        booked.add(p);
        rsp.put(15, p.settleDate);
        rsp.put(37, p.rrn);
        rsp.put(38, p.authCode);
        rsp.put(39, "00");
        System.out.println("[IsoSocketServer] 消费：终端 " + t.no + " 金额 " + p.amount + " 参考号 " + p.rrn);
        return packIso("0210", rsp, t.mak);
    }

    private byte[] fail(Map<Integer, String> rsp, String code, String msg, byte[] mak) throws Exception {
        rsp.put(39, code);
        if (msg != null) {
            rsp.put(56, msg);
        }
        return packIso("0210", rsp, mak);
    }

    private Terminal terminalByNo(String no) {
        if (no == null) {
            return null;
        }
        for (Terminal t : mTerminals.values()) {
            if (t.no.equals(no)) {
                return t;
            }
        }
        return null;
    }

    private static Map<Integer, String> echo(Map<Integer, String> req, int... nos) {
        Map<Integer, String> rsp = new TreeMap<Integer, String>();
        for (int no : nos) {
            if (req.get(no) != null) {
                rsp.put(no, req.get(no));
            }
        }
        return rsp;
    }

    private static String replyMti(String mti) {
        if (mti == null || mti.length() != 4) {
            return "0810";
        }
        return mti.substring(0, 2) + (char) (mti.charAt(2) + 1) + mti.charAt(3);
    }

    /** ISO 9564 格式 0：PIK 解密后与卡号（去校验位的右 12 位）异或，得 0 + 位数 + 数字 + F 填充；返回密码，格式不对时 null。 */
    private static String clearPin(byte[] pik, String pinBlockHex, String pan) throws Exception {
        if (pik == null || pinBlockHex.length() != 16) {
            return null;
        }
        byte[] clear = tdes(pik, hex(pinBlockHex), false);
        String digits = pan.substring(0, pan.length() - 1);
        digits = digits.length() > 12 ? digits.substring(digits.length() - 12) : pad(digits, 12);
        byte[] panBlock = hex("0000" + digits);
        for (int i = 0; i < 8; i++) {
            clear[i] ^= panBlock[i];
        }
        String s = hexString(clear);
        int n = Character.digit(s.charAt(1), 16);
        if (s.charAt(0) != '0' || n < 4 || n > 12) {
            return null;
        }
        String pin = s.substring(2, 2 + n);
        return pin.matches("\\d+") && s.substring(2 + n).matches("F*") ? pin : null;
    }

    // ---------------------------------------------------------------- 8583 编解码（与 App 的 PosMessageEncoder 同一格式）

    private static final int N = 1;
    private static final int NL = 2;
    private static final int Z = 3;
    private static final int AN = 4;
    private static final int TEXT = 5;
    private static final int B = 6;
    /** 域号 → {类型, 长度类型（0 定长 2 LLVAR 3 LLLVAR）, 长度}。 */
    private static final Map<Integer, int[]> FIELDS = new HashMap<Integer, int[]>();

    static {
        int[][] defs = {
                {2, N, 2, 19}, {3, N, 0, 6}, {4, N, 0, 12}, {11, N, 0, 6}, {12, N, 0, 6}, {13, N, 0, 4},
                {14, N, 0, 4}, {15, N, 0, 4}, {22, NL, 0, 3}, {23, N, 0, 3}, {25, N, 0, 2}, {26, N, 0, 2},
                {32, N, 2, 11}, {35, Z, 2, 37}, {37, AN, 0, 12}, {38, AN, 0, 6}, {39, AN, 0, 2}, {41, AN, 0, 8},
                {42, AN, 0, 15}, {49, AN, 0, 3}, {51, B, 3, 999}, {52, B, 0, 8}, {53, N, 0, 16}, {55, B, 3, 255},
                {56, TEXT, 3, 999}, {60, N, 3, 17}, {62, B, 3, 512}, {63, TEXT, 3, 163}, {64, B, 0, 8},
        };
        for (int[] d : defs) {
            FIELDS.put(d[0], new int[]{d[1], d[2], d[3]});
        }
    }

    /** 拆 8583：0 号放 MTI，其余按域号；二进制域为十六进制串，磁道的 D 还原成 '='。返回 64 域的起始位置，无则 -1。 */
    static int unpackIso(byte[] msg, Map<Integer, String> out) {
        if (msg.length < 10) {
            throw new IllegalArgumentException("报文过短");
        }
        out.put(0, bcd(Arrays.copyOfRange(msg, 0, 2)));
        byte[] bitmap = Arrays.copyOfRange(msg, 2, 10);
        int pos = 10;
        int macOffset = -1;
        for (int no = 1; no <= 64; no++) {
            if (!isBit(bitmap, no)) {
                continue;
            }
            int[] d = FIELDS.get(no);
            if (d == null) {
                throw new IllegalArgumentException("不支持的域 " + no);
            }
            int count = d[2];
            if (d[1] != 0) {
                int pl = d[1] == 2 ? 1 : 2;
                need(msg, pos, pl);
                count = Integer.parseInt(bcd(Arrays.copyOfRange(msg, pos, pos + pl)));
                pos += pl;
                if (count > d[2]) {
                    throw new IllegalArgumentException("域" + no + "超长");
                }
            }
            boolean digits = d[0] == N || d[0] == NL || d[0] == Z;
            int size = digits ? (count + 1) / 2 : count;
            need(msg, pos, size);
            byte[] raw = Arrays.copyOfRange(msg, pos, pos + size);
            if (no == 64) {
                macOffset = pos;
            }
            pos += size;
            String v;
            if (digits) {
                String s = hexString(raw);
                s = d[1] == 0 && d[0] == N ? s.substring(s.length() - count) : s.substring(0, count);
                v = d[0] == Z ? s.replace('D', '=') : s;
            } else if (d[0] == AN) {
                v = new String(raw, GBK).replaceAll(" +$", "");
            } else if (d[0] == TEXT) {
                v = new String(raw, GBK);
            } else {
                v = hexString(raw);
            }
            out.put(no, v);
        }
        if (pos != msg.length) {
            throw new IllegalArgumentException("报文末尾有多余数据");
        }
        return macOffset;
    }

    /** 组 8583；mak 不为 null 时加 64 域。 */
    static byte[] packIso(String mti, Map<Integer, String> fields, byte[] mak) throws Exception {
        byte[] bitmap = new byte[8];
        for (int no : fields.keySet()) {
            setBit(bitmap, no);
        }
        if (mak != null) {
            setBit(bitmap, 64);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bcdBytes(mti));
        out.write(bitmap);
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            int[] d = FIELDS.get(e.getKey());
            String value = e.getValue();
            byte[] body;
            int count;
            if (d[0] == N || d[0] == NL || d[0] == Z) {
                String s = d[0] == Z ? value.replace('=', 'D') : value;
                if (d[1] == 0) {
                    s = d[0] == NL ? padRight(s, d[2], '0') : pad(s, d[2]);
                    count = d[2];
                    s = s.length() % 2 == 0 ? s : d[0] == NL ? s + "0" : "0" + s;
                } else {
                    count = s.length();
                    s = s.length() % 2 == 0 ? s : s + "0";
                }
                body = bcdBytes(s);
            } else if (d[0] == AN) {
                body = padRight(value, d[2], ' ').getBytes(GBK);
                count = body.length;
            } else if (d[0] == TEXT) {
                body = value.getBytes(GBK);
                count = body.length;
            } else {
                body = hex(value);
                count = body.length;
            }
            if (d[1] != 0) {
                out.write(bcdBytes(pad(String.valueOf(count), d[1] == 2 ? 2 : 4)));
            }
            out.write(body);
        }
        if (mak != null) {
            out.write(cupMac(mak, out.toByteArray()));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 密码运算

    /**
     * 银联 POS ECB MAC：数据补 0 到 8 的倍数后按 8 字节异或；结果的 16 位大写十六进制分两半，
     * 前 8 字节用 MAK 加密后与后 8 字节异或，再用 MAK 加密；取其十六进制的前 8 个字符（ASCII）为 MAC。
     */
    static byte[] cupMac(byte[] mak, byte[] data) throws Exception {
        byte[] x = new byte[8];
        for (int i = 0; i < data.length; i++) {
            x[i % 8] ^= data[i];
        }
        byte[] h = hexString(x).getBytes(GBK);
        byte[] e = tdes(mak, Arrays.copyOfRange(h, 0, 8), true);
        for (int i = 0; i < 8; i++) {
            e[i] ^= h[8 + i];
        }
        e = tdes(mak, e, true);
        return hexString(e).substring(0, 8).getBytes(GBK);
    }

    /** ANSI X9.19：单倍长 DES CBC，末块 3DES；密钥为 8/16/24 字节的十六进制串，不是时取其 UTF-8 的 MD5。 */
    static byte[] x919(byte[] data, String keyText) throws Exception {
        String k = keyText.trim();
        byte[] key = k.matches("[0-9A-Fa-f]+") && (k.length() == 16 || k.length() == 32 || k.length() == 48)
                ? hex(k) : MessageDigest.getInstance("MD5").digest(k.getBytes("UTF-8"));
        int blocks = Math.max(1, (data.length + 7) / 8);
        byte[] padded = Arrays.copyOf(data, blocks * 8);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
        byte[] chain = new byte[8];
        for (int b = 0; b < blocks; b++) {
            for (int i = 0; i < 8; i++) {
                chain[i] ^= padded[b * 8 + i];
            }
            if (b < blocks - 1) {
                chain = des.doFinal(chain);
            }
        }
        return tdes(key, chain, true);
    }

    /** 3DES ECB（16 字节密钥为 K1K2K1，8 字节为单 DES）。 */
    static byte[] tdes(byte[] key, byte[] data, boolean encrypt) throws Exception {
        byte[] k24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            k24[i] = key[i % key.length];
        }
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
        return c.doFinal(data);
    }

    /** 密钥校验值：对 8 字节 0 加密的前 4 字节。 */
    static byte[] kcv(byte[] key) throws Exception {
        return Arrays.copyOf(tdes(key, new byte[8], true), 4);
    }

    private byte[] randomKey() {
        byte[] k = new byte[16];
        mRandom.nextBytes(k);
        return k;
    }

    // ---------------------------------------------------------------- 工具

    private static void setBit(byte[] bitmap, int no) {
        bitmap[(no - 1) / 8] |= (byte) (0x80 >> ((no - 1) % 8));
    }

    private static boolean isBit(byte[] bitmap, int no) {
        return (bitmap[(no - 1) / 8] & (0x80 >> ((no - 1) % 8))) != 0;
    }

    private static void need(byte[] msg, int pos, int size) {
        if (pos + size > msg.length) {
            throw new IllegalArgumentException("报文不完整");
        }
    }

    private static String bcd(byte[] b) {
        return hexString(b);
    }

    private static byte[] bcdBytes(String digits) {
        return hex(digits.length() % 2 == 0 ? digits : "0" + digits);
    }

    private static String pad(String s, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    private static String padRight(String s, int len, char c) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < len) {
            sb.append(c);
        }
        return sb.toString();
    }

    static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(x & 0x0F, 16)));
        }
        return sb.toString();
    }

    static byte[] hex(String s) {
        byte[] b = hexOrNull(s);
        if (b == null) {
            throw new IllegalArgumentException("不是十六进制: " + s);
        }
        return b;
    }

    private static byte[] hexOrNull(String s) {
        if (s == null || s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
