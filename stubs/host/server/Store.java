package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.LongSupplier;

/**
 * 服务器替身的内存数据：账号、商户、结算卡（及变更记录）、刷卡器（已绑定的和库存的）、交易、扫码订单、
 * 磁条卡认证、信用卡、机具申请、会话、短信验证码、反馈，以及卡 BIN 表、城市表、身份证库（OCR 用）。
 * 启动时从一个种子文件（seed.txt）读入；测试通过这里的公开方法读服务器一侧的状态。
 * Part of the server replacement for the app's backend (a test host, not part of the app).
 */
public class Store {

    /** 登录账号：一个手机号一个密码，名下可有多个商户。 */
    public static class User {
        public String phone;
        /** 注册/改密时 App 发来的密码（明文，或 setPasswordNew 发来的 MD5）。 */
        public String password;
        public String uc;
        public byte[] headImage;
        public String jpushRegId;
    }

    public static class Merchant {
        public String customerNo;
        public String phone;
        public String name;
        public String operatorCode;
        public String mcc;
        public String shopNo;
        public String idNo;
        /** Y：实名认证已通过。 */
        public String realName = "N";
        public String productType;
        public String limit = "2000.00";
        public String creditAuth = "0";
        public String qrOpened = "N";
        public String isPerson = "N";
        /** 完善账单授权：Y 时签名后要答题。 */
        public String perfectBill = "N";
        /** 实名后要不要活体检测（Y：App 去做活体，N：上传手持身份证照片人工审核）。 */
        public String isFace = "N";
        /** 人像认证状态：IDENT_INIT / IDENT_SUCCESS / IDENT_FAIL / PROCESSING / AUDIT_SUCCESS / AUDIT_FAIL。 */
        public String faceStatus = "IDENT_INIT";
        public String faceRemark = "";
        /** 身份证有效期，yyyyMMdd。 */
        public String idBegin = "";
        public String idEnd = "";
        /** 实名上传的照片：身份证正面、反面、头像，手持身份证照，活体照。 */
        public byte[] idFront;
        public byte[] idBack;
        public byte[] idHead;
        public byte[] handCard;
        public byte[] liveFace;
        public Card card;
        public final List<Reader> readers = new ArrayList<>();
        /** 结算卡变更记录，先变更的在前。 */
        public final List<CardChange> cardChanges = new ArrayList<>();
        /** 已认证的磁条卡。 */
        public final List<MagCard> magneticCards = new ArrayList<>();
        /** 添加的信用卡（还款提醒）。 */
        public final List<CreditCard> creditCards = new ArrayList<>();
        public PosApply posApply;

        public boolean isRealName() {
            return "Y".equals(realName);
        }

        /** 操作员/商户类型：VISITOR 未实名，TRANS_CUS 已实名未绑结算卡，SETT_CUS 已有结算卡。 */
        public String type() {
            if (!isRealName()) return "VISITOR";
            return card == null ? "TRANS_CUS" : "SETT_CUS";
        }
    }

    public static class Card {
        public String cardId;
        public String bank;
        public String issuer;
        public String cardNo;
        public String holder;
        public String cardType;
        /** 银行预留手机号、开户省市。 */
        public String phone = "";
        public String province = "";
        public String city = "";
        public String cityCode = "";
    }

    /** 一次结算卡变更：换上的卡和换下的卡。 */
    public static class CardChange {
        public String bankName;
        public String bankCardNo;
        public String oldBankName;
        public String oldCardNo;
        public Date time;
    }

    /** 卡 BIN：卡号前缀 → 发卡行、卡种。 */
    public static class Bin {
        public String prefix;
        public String bank;
        public String issuer;
        /** 银行代码（App 的 bankNum）。 */
        public String bankNum;
        /** DEBIT / CREDIT。 */
        public String cardType;
    }

    /** 认证过的磁条卡。 */
    public static class MagCard {
        public String cardNo;
        public String bankName;
        public String issuer;
        public String cardType;
        public String holder;
        public String phone;
        public Date time;
    }

    /** 添加的信用卡。 */
    public static class CreditCard {
        public String bankCardNo;
        public String bankCode;
        public String bankName;
        public String billDate;
        public String paymentDueDate;
        public String holderName;
        public String idNoSuffixSix;
        public String isRemind;
    }

    /** 机具申请与出库（发货）信息；expressNo 为空表示还没发货。 */
    public static class PosApply {
        public String receiveName;
        public String linkPhone;
        public String proviceName;
        public String cityName;
        public String detailAddress;
        public Date applyTime;
        public String expressCompany = "";
        public String expressNo = "";
        public Date storeOutTime;

        public boolean shipped() {
            return expressNo != null && !expressNo.isEmpty();
        }
    }

    /** 扫码收款订单：商户出示的二维码（付款方扫）或商户扫付款码。 */
    public static class QrOrder {
        public String orderNo;
        public String customerNo;
        /** 金额，元。 */
        public String amount;
        /** YL 银联 / WX 微信 / ZFB 支付宝。 */
        public String orderType;
        /** 二维码内容：付款方打开的地址。 */
        public String qrString;
        /** DD 待支付，00 已支付，其余为失败。 */
        public String status = "DD";
        public String payMsg = "等待付款";
        public String traceNo;
        public Date time;
        /** 付款后记下的交易。 */
        public Trade trade;
        /** 过了这一刻（{@link Store#clock}，毫秒）还没付，订单就关闭。 */
        public long expiresAt = Long.MAX_VALUE;
    }

    /** 身份证库的一条：OCR 按登录手机号认出的证件。 */
    public static class IdCard {
        public String phone;
        public String name;
        public String idNo;
        public String begin;
        public String end;
    }

    /** 发卡行的持卡人记录：卡号 → 持卡人姓名、身份证号（认证时核对持卡人）。 */
    public static class BankCard {
        public String cardNo;
        public String name;
        public String idNo;
    }

    public static class Reader {
        public String type;
        public String sn;
        public String mac;
        public String name;
        public String activity = "N";
    }

    public static class Trade {
        public String customerNo;
        /** POS 刷卡 或 QR 扫码。 */
        public String kind;
        public String orderNo;
        /** 金额，元，如 "1200.00"。 */
        public String amount;
        /** 完整卡号（扫码交易为空）。 */
        public String card;
        public String issuer;
        public String bank;
        public String cardType;
        /** SUCCESS / FAIL。 */
        public String status;
        /** Y：已上传签名。 */
        public String signed;
        public String externalId;
        public String batchNo;
        public String traceNo;
        /** 结算方式（商户的产品类型，如 MD）；扫码交易为 SM。 */
        public String orderType;
        /** 上传的签名图片。 */
        public byte[] signImage;
        public Date time;

        /** App 里显示的卡号：前 6 位 + * + 后 4 位。 */
        public String maskedCard() {
            return mask(card);
        }

        public boolean isSuccess() {
            return "SUCCESS".equals(status);
        }
    }

    /** 登录得到的会话：loginKey 是 App 之后每个请求头里带的 lk。 */
    public static class Session {
        public String loginKey;
        public String macKey;
        public String pinKey;
        public String phoneMac;
        public Merchant merchant;
    }

    public static class Feedback {
        public String customerNo;
        public String phone;
        public String content;
        public String contact;
        public Date time;
    }

    public static class Banner {
        public String id;
        public String title;
        public String color;
    }

    private static final long CHOICE_TTL = 10 * 60 * 1000L;

    private final Map<String, String> mConfig = new HashMap<>();
    private final List<Banner> mBanners = new ArrayList<>();
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final List<Merchant> mMerchants = new ArrayList<>();
    private final List<Trade> mTrades = new ArrayList<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    /** 一个手机号登录出多个商户后，等 loginMultiple 选商户：手机号|设备号 → 时间。 */
    private final Map<String, Long> mChoices = new HashMap<>();
    /** 找回密码时已验过短信码、可以 setPasswordNew 的手机号。 */
    private final Set<String> mResetAllowed = new HashSet<>();
    private final List<Feedback> mFeedbacks = new ArrayList<>();
    private final List<Bin> mBins = new ArrayList<>();
    /** 省代码 → 该省的市（代码, 名称）。 */
    private final Map<String, List<String[]>> mCities = new LinkedHashMap<>();
    private final List<IdCard> mIdCards = new ArrayList<>();
    private final List<BankCard> mBankCards = new ArrayList<>();
    /** 卡号 → 持卡人密码，见 cardPin。 */
    private Map<String, String> mCardPins;
    /** 库存的刷卡器（还没绑定商户）。 */
    private final List<Reader> mStock = new ArrayList<>();
    private final List<QrOrder> mQrOrders = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mSeq = 1;

    /** 读种子文件；文件不在时退而找类路径上的 /server/seed.txt。 */
    public static Store load(String seedPath) throws IOException {
        Path path = Paths.get(seedPath);
        List<String> lines;
        if (Files.exists(path)) {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Store.class.getResourceAsStream("/server/seed.txt")) {
                if (in == null) throw new IOException("找不到种子文件 " + path.toAbsolutePath());
                lines = Arrays.asList(new String(readAll(in), StandardCharsets.UTF_8).split("\r?\n"));
            }
        }
        Store store = new Store();
        for (String line : lines) {
            store.seed(line.trim());
        }
        return store;
    }

    private void seed(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] tokens = line.split("\\s+");
        Map<String, String> v = new HashMap<>();
        for (int i = 1; i < tokens.length; i++) {
            int eq = tokens[i].indexOf('=');
            if (eq > 0) v.put(tokens[i].substring(0, eq), tokens[i].substring(eq + 1));
        }
        switch (tokens[0]) {
            case "config":
                mConfig.putAll(v);
                break;
            case "banner": {
                Banner b = new Banner();
                b.id = v.get("id");
                b.title = v.get("title");
                b.color = v.get("color");
                mBanners.add(b);
                break;
            }
            case "user": {
                User u = new User();
                u.phone = v.get("phone");
                u.password = v.get("password");
                u.uc = v.get("uc");
                mUsers.put(u.phone, u);
                break;
            }
            case "merchant": {
                Merchant m = new Merchant();
                m.customerNo = v.get("customerNo");
                m.phone = v.get("phone");
                m.name = v.get("name");
                m.operatorCode = v.get("operatorCode");
                m.mcc = v.get("mcc");
                m.shopNo = v.get("shopNo");
                m.idNo = v.get("idNo");
                m.realName = or(v.get("realName"), "N");
                m.productType = or(v.get("productType"), mConfig.get("defaultProductType"));
                m.limit = or(v.get("limit"), m.limit);
                m.creditAuth = or(v.get("creditAuth"), "0");
                m.qrOpened = or(v.get("qrOpened"), "N");
                m.perfectBill = or(v.get("perfectBill"), "N");
                m.isFace = or(v.get("isFace"), "N");
                m.faceStatus = or(v.get("faceStatus"), m.isRealName() ? "AUDIT_SUCCESS" : "IDENT_INIT");
                m.idBegin = or(v.get("idBegin"), "");
                m.idEnd = or(v.get("idEnd"), "");
                mMerchants.add(m);
                break;
            }
            case "card": {
                Card c = new Card();
                c.cardId = String.valueOf(mSeq++);
                c.bank = v.get("bank");
                c.issuer = v.get("issuer");
                c.cardNo = v.get("cardNo");
                c.holder = v.get("holder");
                c.cardType = or(v.get("cardType"), "DEBIT");
                Merchant owner = merchantOrFail(v.get("customerNo"));
                c.phone = or(v.get("phone"), owner.phone);
                c.province = or(v.get("province"), "");
                c.city = or(v.get("city"), "");
                c.cityCode = or(v.get("cityCode"), "");
                owner.card = c;
                break;
            }
            case "reader": {
                Reader r = new Reader();
                r.type = v.get("type");
                r.sn = v.get("sn");
                r.mac = or(v.get("mac"), "");
                r.name = v.get("name");
                r.activity = or(v.get("activity"), "N");
                if (v.get("customerNo") == null) {
                    mStock.add(r);
                } else {
                    merchantOrFail(v.get("customerNo")).readers.add(r);
                }
                break;
            }
            case "trade": {
                Trade t = new Trade();
                Merchant owner = merchantOrFail(v.get("customerNo"));
                t.customerNo = owner.customerNo;
                t.kind = v.get("kind");
                t.orderType = "QR".equals(t.kind) ? "SM" : owner.productType;
                t.amount = v.get("amount");
                t.card = or(v.get("card"), "");
                t.issuer = v.get("issuer");
                t.bank = or(v.get("bank"), "");
                t.cardType = or(v.get("cardType"), "");
                t.status = or(v.get("status"), "SUCCESS");
                t.signed = or(v.get("signed"), "Y");
                t.time = seedTime(Integer.parseInt(or(v.get("month"), "0")), Integer.parseInt(or(v.get("day"), "1")),
                        or(v.get("time"), "12:00:00"));
                addTrade(t);
                break;
            }
            case "bin": {
                Bin b = new Bin();
                b.prefix = v.get("prefix");
                b.bank = v.get("bank");
                b.issuer = v.get("issuer");
                b.bankNum = v.get("bankNum");
                b.cardType = or(v.get("cardType"), "DEBIT");
                mBins.add(b);
                break;
            }
            case "city": {
                List<String[]> cities = new ArrayList<>();
                for (String c : v.get("cities").split(",")) {
                    cities.add(c.split(":", 2));
                }
                mCities.put(v.get("province"), cities);
                break;
            }
            case "idcard": {
                IdCard c = new IdCard();
                c.phone = v.get("phone");
                c.name = v.get("name");
                c.idNo = v.get("idNo");
                c.begin = v.get("begin");
                c.end = v.get("end");
                mIdCards.add(c);
                break;
            }
            case "bankcard": {
                BankCard c = new BankCard();
                c.cardNo = v.get("cardNo");
                c.name = v.get("name");
                c.idNo = v.get("idNo");
                mBankCards.add(c);
                break;
            }
            case "magcard": {
                Merchant owner = merchantOrFail(v.get("customerNo"));
                addMagneticCard(owner, v.get("cardNo"), owner.name, or(v.get("phone"), owner.phone));
                break;
            }
            case "creditcard": {
                Merchant owner = merchantOrFail(v.get("customerNo"));
                CreditCard c = new CreditCard();
                c.bankCardNo = v.get("cardNo");
                Bin b = bin(c.bankCardNo);
                c.bankCode = b == null ? "" : b.issuer;
                c.bankName = b == null ? "" : b.bank;
                c.billDate = or(v.get("billDate"), "1");
                c.paymentDueDate = or(v.get("paymentDueDate"), "20");
                c.holderName = owner.name;
                c.idNoSuffixSix = "";
                c.isRemind = or(v.get("isRemind"), "N");
                owner.creditCards.add(c);
                break;
            }
            default:
                throw new IllegalArgumentException("种子文件里不认识的记录: " + line);
        }
    }

    /** 种子交易的时间：相对今天的月份，本月的日期不晚于今天、时间不晚于此刻。 */
    private static Date seedTime(int monthOffset, int day, String hms) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthOffset);
        int maxDay = monthOffset == 0 ? now.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, maxDay)));
        String[] p = hms.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        c.set(Calendar.SECOND, Integer.parseInt(p[2]));
        c.set(Calendar.MILLISECOND, 0);
        return c.after(now) ? now.getTime() : c.getTime();
    }

    /** 记一笔交易，补上订单号、参考号、批次号和流水号。 */
    public synchronized Trade addTrade(Trade t) {
        int seq = mSeq++;
        if (t.time == null) t.time = new Date();
        if (t.orderNo == null) t.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(t.time) + String.format("%04d", seq);
        if (t.externalId == null) t.externalId = new SimpleDateFormat("ddHHmmss").format(t.time) + String.format("%04d", seq);
        if (t.batchNo == null) t.batchNo = "000001";
        if (t.traceNo == null) t.traceNo = String.format("%06d", seq);
        mTrades.add(t);
        return t;
    }

    private Merchant merchantOrFail(String customerNo) {
        Merchant m = merchant(customerNo);
        if (m == null) throw new IllegalArgumentException("种子文件里没有商户 " + customerNo);
        return m;
    }

    // ---------------------------------------------------------------- 读（测试也用）

    public synchronized String config(String key) {
        return mConfig.get(key);
    }

    public synchronized List<Banner> banners() {
        return new ArrayList<>(mBanners);
    }

    public synchronized User user(String phone) {
        return phone == null ? null : mUsers.get(phone);
    }

    /** 该手机号当前的登录密码；没有这个账号时为 null。 */
    public synchronized String password(String phone) {
        User u = user(phone);
        return u == null ? null : u.password;
    }

    public synchronized byte[] headImage(String phone) {
        User u = user(phone);
        return u == null ? null : u.headImage;
    }

    public synchronized Merchant merchant(String customerNo) {
        if (customerNo == null || customerNo.isEmpty()) return null;
        for (Merchant m : mMerchants) {
            if (customerNo.equals(m.customerNo)) return m;
        }
        return null;
    }

    public synchronized List<Merchant> merchants() {
        return new ArrayList<>(mMerchants);
    }

    public synchronized List<Merchant> merchantsByPhone(String phone) {
        List<Merchant> list = new ArrayList<>();
        for (Merchant m : mMerchants) {
            if (m.phone.equals(phone)) list.add(m);
        }
        return list;
    }

    /** 该手机号下的第一个商户。 */
    public synchronized Merchant merchantByPhone(String phone) {
        List<Merchant> list = merchantsByPhone(phone);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<Reader> readers(String customerNo) {
        Merchant m = merchant(customerNo);
        return m == null ? Collections.<Reader>emptyList() : new ArrayList<>(m.readers);
    }

    /** 商户的交易，新的在前。 */
    public synchronized List<Trade> trades(String customerNo) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : mTrades) {
            if (t.customerNo.equals(customerNo)) list.add(t);
        }
        Collections.sort(list, (a, b) -> b.time.compareTo(a.time));
        return list;
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(mFeedbacks);
    }

    /** 按订单号找交易（任一商户）。 */
    public synchronized Trade tradeByOrderNo(String orderNo) {
        for (Trade t : mTrades) {
            if (t.orderNo.equals(orderNo)) return t;
        }
        return null;
    }

    /** 按参考号（externalId，8583 的 37 域）找该商户的交易。 */
    public synchronized Trade tradeByExternalId(String customerNo, String externalId) {
        for (Trade t : mTrades) {
            if (t.customerNo.equals(customerNo) && t.externalId.equals(externalId)) return t;
        }
        return null;
    }

    /** 卡号所属的 BIN（最长前缀匹配）；不认识的卡为 null。 */
    public synchronized Bin bin(String cardNo) {
        Bin found = null;
        if (cardNo == null) return null;
        for (Bin b : mBins) {
            if (cardNo.startsWith(b.prefix) && (found == null || b.prefix.length() > found.prefix.length())) found = b;
        }
        return found;
    }

    public synchronized List<Bin> bins() {
        return new ArrayList<>(mBins);
    }

    /** 某省的市：{代码, 名称}；没有该省时为空列表。 */
    public synchronized List<String[]> cities(String provinceCode) {
        List<String[]> list = mCities.get(provinceCode);
        return list == null ? Collections.<String[]>emptyList() : new ArrayList<>(list);
    }

    /** 身份证库里该手机号主人的证件；没有时为 null。 */
    public synchronized IdCard idCardByPhone(String phone) {
        for (IdCard c : mIdCards) {
            if (c.phone.equals(phone)) return c;
        }
        return null;
    }

    /** 身份证库里该号码的证件；没有时为 null。 */
    public synchronized IdCard idCardByIdNo(String idNo) {
        for (IdCard c : mIdCards) {
            if (c.idNo.equalsIgnoreCase(idNo)) return c;
        }
        return null;
    }

    /** 发卡行记录里该卡号的持卡人；没有记录时为 null。 */
    public synchronized BankCard bankCard(String cardNo) {
        for (BankCard c : mBankCards) {
            if (c.cardNo.equals(cardNo)) return c;
        }
        return null;
    }

    /**
     * 发卡行掌握的卡密码：卡号 → PIN。测试卡的卡号和持卡人密码只记在一处，即刷卡器替身读的卡数据
     * reader-card.properties（card.pan / card.pin，类路径根目录或 stubs/sdk/），这里读同一份；不认识的卡为 null。
     */
    public synchronized String cardPin(String cardNo) {
        if (mCardPins == null) {
            mCardPins = new HashMap<>();
            Properties card = new Properties();
            InputStream res = Store.class.getResourceAsStream("/reader-card.properties");
            try (InputStream in = res != null ? res : Files.newInputStream(Paths.get("stubs/sdk/reader-card.properties"))) {
                card.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                mCardPins.put(card.getProperty("card.pan", "").trim(), card.getProperty("card.pin", "").trim());
            } catch (IOException e) {
                System.out.println("[Store] 读不到卡数据 reader-card.properties: " + e);
            }
        }
        return mCardPins.get(cardNo);
    }

    /** 库存里该 SN 的刷卡器；已绑定或没有时为 null。 */
    public synchronized Reader stockReader(String sn) {
        for (Reader r : mStock) {
            if (r.sn.equalsIgnoreCase(sn)) return r;
        }
        return null;
    }

    /** 结算卡变更记录，先变更的在前。 */
    public synchronized List<CardChange> settleCardChanges(String customerNo) {
        Merchant m = merchant(customerNo);
        return m == null ? Collections.<CardChange>emptyList() : new ArrayList<>(m.cardChanges);
    }

    /** 商户当前的交易额度（元）。 */
    public synchronized String limit(String customerNo) {
        Merchant m = merchant(customerNo);
        return m == null ? null : m.limit;
    }

    public synchronized List<MagCard> magneticCards(String customerNo) {
        Merchant m = merchant(customerNo);
        return m == null ? Collections.<MagCard>emptyList() : new ArrayList<>(m.magneticCards);
    }

    public synchronized MagCard magneticCard(Merchant m, String cardNo) {
        for (MagCard c : m.magneticCards) {
            if (c.cardNo.equals(cardNo)) return c;
        }
        return null;
    }

    public synchronized List<CreditCard> creditCards(String customerNo) {
        Merchant m = merchant(customerNo);
        return m == null ? Collections.<CreditCard>emptyList() : new ArrayList<>(m.creditCards);
    }

    public synchronized CreditCard creditCard(Merchant m, String cardNo) {
        for (CreditCard c : m.creditCards) {
            if (c.bankCardNo.equals(cardNo)) return c;
        }
        return null;
    }

    /** 查一笔扫码订单；过了有效期还待支付的，此时记为已关闭（payStatus 02）。 */
    public synchronized QrOrder qrOrder(String orderNo) {
        for (QrOrder o : mQrOrders) {
            if (o.orderNo.equals(orderNo)) {
                if ("DD".equals(o.status) && clock.getAsLong() >= o.expiresAt) {
                    o.status = "02";
                    o.payMsg = "二维码已过期，订单已关闭";
                }
                return o;
            }
        }
        return null;
    }

    /** 商户的扫码订单，先下的在前。 */
    public synchronized List<QrOrder> qrOrders(String customerNo) {
        List<QrOrder> list = new ArrayList<>();
        for (QrOrder o : mQrOrders) {
            if (o.customerNo.equals(customerNo)) list.add(o);
        }
        return list;
    }

    /** 最近发给该手机号、还没用掉的短信验证码（"发送"就是记在这里并打印到标准输出）。 */
    public synchronized String lastSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    public synchronized Session session(String loginKey) {
        return loginKey == null ? null : mSessions.get(loginKey);
    }

    /** 该商户有没有登录着的会话。 */
    public synchronized boolean hasSession(Merchant m) {
        for (Session s : mSessions.values()) {
            if (s.merchant == m) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- 写（服务器用）

    public synchronized Session openSession(Merchant m, String phoneMac) {
        Session s = new Session();
        s.loginKey = randomHex(16);
        s.macKey = randomHex(16);
        s.pinKey = randomHex(16);
        s.phoneMac = phoneMac;
        s.merchant = m;
        mSessions.put(s.loginKey, s);
        return s;
    }

    public synchronized boolean closeSession(String loginKey) {
        return loginKey != null && mSessions.remove(loginKey) != null;
    }

    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, code);
        System.out.println("[StubServer] 短信验证码 " + phone + ": " + code);
        return code;
    }

    public synchronized boolean smsCodeMatches(String phone, String code) {
        String sent = mSmsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    public synchronized void useSmsCode(String phone) {
        mSmsCodes.remove(phone);
    }

    public synchronized void awaitChoice(String phone, String phoneMac) {
        mChoices.put(phone + "|" + phoneMac, System.currentTimeMillis());
    }

    /** 有没有刚才的多商户登录在等这个手机号、这台设备选商户；有就用掉它。 */
    public synchronized boolean takeChoice(String phone, String phoneMac) {
        Long t = mChoices.remove(phone + "|" + phoneMac);
        return t != null && System.currentTimeMillis() - t < CHOICE_TTL;
    }

    public synchronized void allowReset(String phone) {
        mResetAllowed.add(phone);
    }

    public synchronized boolean takeReset(String phone) {
        return mResetAllowed.remove(phone);
    }

    /** 新注册：建账号和一个未实名的商户（商户号以 LFT 开头，App 会把它存成空）。 */
    public synchronized Merchant register(String phone, String password) {
        int seq = mSeq++;
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.uc = String.valueOf(30000000 + seq);
        mUsers.put(phone, u);
        Merchant m = new Merchant();
        m.customerNo = "LFT" + u.uc;
        m.phone = phone;
        m.name = "";
        m.operatorCode = String.valueOf(20000000 + seq);
        m.mcc = "";
        m.shopNo = "";
        m.idNo = "";
        m.productType = mConfig.get("defaultProductType");
        m.isPerson = "Y";
        m.isFace = or(mConfig.get("isFace"), "N");
        mMerchants.add(m);
        return m;
    }

    public synchronized void setPassword(String phone, String password) {
        user(phone).password = password;
    }

    public synchronized void setHeadImage(String phone, byte[] image) {
        user(phone).headImage = image;
    }

    public synchronized void addFeedback(Merchant m, String content, String contact) {
        Feedback f = new Feedback();
        f.customerNo = m.customerNo;
        f.phone = m.phone;
        f.content = content;
        f.contact = contact;
        f.time = new Date();
        mFeedbacks.add(f);
    }

    public synchronized void setJpushRegId(String phone, String regId) {
        user(phone).jpushRegId = regId;
    }

    /**
     * 记下实名资料：姓名、身份证号（与有效期）、照片，商户实名，人像认证从 IDENT_INIT 开始。
     * 注册时的临时商户号（LFT 开头）换成正式商户号，并配上商户编号（8583 的 42 域）和 MCC。
     */
    public synchronized void setIdentity(Merchant m, String name, String idNo, String begin, String end,
                                         byte[] front, byte[] back, byte[] head) {
        m.name = name;
        m.idNo = idNo;
        if (begin != null && !begin.isEmpty()) m.idBegin = begin;
        if (end != null && !end.isEmpty()) m.idEnd = end;
        m.idFront = front;
        m.idBack = back;
        m.idHead = head;
        m.realName = "Y";
        m.faceStatus = "IDENT_INIT";
        m.faceRemark = "";
        if (m.customerNo.startsWith("LFT")) {
            int seq = mSeq++;
            m.customerNo = String.format("86112%06d", 100000 + seq);
            m.shopNo = String.format("89811015411%04d", seq % 10000);
            m.mcc = "5411";
        }
    }

    /** 交易记为已签名，存下签名图片。 */
    public synchronized void signTrade(Trade t, byte[] image) {
        t.signed = "Y";
        t.signImage = image;
    }

    /** 信用卡认证通过：creditAuth 记为 1，额度不低于 limit。 */
    public synchronized void raiseLimit(Merchant m, String limit) {
        m.creditAuth = "1";
        if (new java.math.BigDecimal(limit).compareTo(new java.math.BigDecimal(m.limit)) > 0) m.limit = limit;
    }

    /** 把库存里的刷卡器绑到商户名下（蓝牙地址等 updateReader 再填）；库存里没有时返回 null。 */
    public synchronized Reader bindReader(Merchant m, String sn) {
        Reader r = stockReader(sn);
        if (r == null) return null;
        mStock.remove(r);
        r.mac = "";
        m.readers.add(r);
        return r;
    }

    /** 后台解绑（App 里没有解绑接口）：刷卡器从商户名下回到库存。没有这台时返回 false。 */
    public synchronized boolean unbindReader(String customerNo, String sn) {
        Merchant m = merchant(customerNo);
        if (m == null) return false;
        for (Reader r : m.readers) {
            if (r.sn.equalsIgnoreCase(sn)) {
                m.readers.remove(r);
                r.mac = "";
                mStock.add(r);
                return true;
            }
        }
        return false;
    }

    /** 记下已绑定刷卡器的蓝牙地址和名称。 */
    public synchronized Reader updateReader(Merchant m, String sn, String mac, String name) {
        for (Reader r : m.readers) {
            if (r.sn.equalsIgnoreCase(sn)) {
                if (mac != null && !mac.isEmpty()) r.mac = mac;
                if (name != null && !name.isEmpty()) r.name = name;
                return r;
            }
        }
        return null;
    }

    /** 设结算卡：已有卡时是变更，记一条变更记录。 */
    public synchronized Card setSettleCard(Merchant m, Card c) {
        c.cardId = String.valueOf(mSeq++);
        if (m.card != null) {
            CardChange change = new CardChange();
            change.bankName = c.bank;
            change.bankCardNo = c.cardNo;
            change.oldBankName = m.card.bank;
            change.oldCardNo = m.card.cardNo;
            change.time = new Date();
            m.cardChanges.add(change);
        }
        m.card = c;
        return c;
    }

    /** 本月已变更结算卡的次数。 */
    public synchronized int cardChangesThisMonth(Merchant m) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        int n = 0;
        for (CardChange change : m.cardChanges) {
            c.setTime(change.time);
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) n++;
        }
        return n;
    }

    /** 记一张认证过的磁条卡（发卡行、卡种取自 BIN 表）。 */
    public synchronized MagCard addMagneticCard(Merchant m, String cardNo, String holder, String phone) {
        Bin b = bin(cardNo);
        MagCard c = new MagCard();
        c.cardNo = cardNo;
        c.bankName = b == null ? "" : b.bank;
        c.issuer = b == null ? "" : b.issuer;
        c.cardType = b == null ? "DEBIT" : b.cardType;
        c.holder = holder;
        c.phone = phone;
        c.time = new Date();
        m.magneticCards.add(c);
        return c;
    }

    /** 添加或替换（同卡号）一张信用卡。 */
    public synchronized void putCreditCard(Merchant m, CreditCard c) {
        CreditCard old = creditCard(m, c.bankCardNo);
        if (old != null) m.creditCards.remove(old);
        m.creditCards.add(c);
    }

    public synchronized boolean removeCreditCard(Merchant m, String cardNo) {
        CreditCard c = creditCard(m, cardNo);
        return c != null && m.creditCards.remove(c);
    }

    /** 服务器替身的钟（毫秒），扫码订单按它过期：默认本机时间，测试可让它跟着模拟手机的钟走。 */
    public volatile LongSupplier clock = System::currentTimeMillis;

    /** 下一笔扫码订单：二维码内容为付款方打开的地址 payerBase + orderNo，config qrOrderSeconds 秒内有效。 */
    public synchronized QrOrder newQrOrder(Merchant m, String amount, String orderType, String traceNo, String payerBase) {
        QrOrder o = new QrOrder();
        o.time = new Date();
        o.orderNo = "SM" + new SimpleDateFormat("yyyyMMddHHmmss").format(o.time) + String.format("%04d", mSeq++);
        o.customerNo = m.customerNo;
        o.amount = amount;
        o.orderType = orderType;
        o.traceNo = traceNo;
        o.qrString = payerBase + o.orderNo;
        o.expiresAt = clock.getAsLong() + Long.parseLong(or(config("qrOrderSeconds"), "40")) * 1000;
        mQrOrders.add(o);
        return o;
    }

    /**
     * 付款方付了这笔扫码订单（服务器替身之外的一方：/payer/pay）：订单记为已支付并记一笔扫码交易。
     * 订单不存在或已不是待支付时返回 null。
     */
    public synchronized QrOrder payQrOrder(String orderNo, String payType) {
        QrOrder o = qrOrder(orderNo);
        if (o == null || !"DD".equals(o.status)) return null;
        Trade t = new Trade();
        t.customerNo = o.customerNo;
        t.kind = "QR";
        t.orderType = "SM";
        t.amount = o.amount;
        t.card = "";
        t.issuer = payType == null || payType.isEmpty() ? o.orderType : payType;
        t.bank = "";
        t.cardType = "";
        t.status = "SUCCESS";
        t.signed = "Y";
        t.traceNo = o.traceNo;
        o.trade = addTrade(t);
        o.status = "00";
        o.payMsg = "支付成功";
        return o;
    }

    public synchronized void applyPos(Merchant m, PosApply apply) {
        apply.applyTime = new Date();
        m.posApply = apply;
    }

    /** 后台发货：给商户的机具申请填上快递信息。没有申请时返回 false。 */
    public synchronized boolean shipPosApply(String customerNo, String expressCompany, String expressNo) {
        Merchant m = merchant(customerNo);
        if (m == null || m.posApply == null) return false;
        m.posApply.expressCompany = expressCompany;
        m.posApply.expressNo = expressNo;
        m.posApply.storeOutTime = new Date();
        return true;
    }

    /** 后台人工审核手持身份证照：通过为 AUDIT_SUCCESS，拒绝为 AUDIT_FAIL（带原因）。 */
    public synchronized boolean auditFace(String customerNo, boolean pass, String remark) {
        Merchant m = merchant(customerNo);
        if (m == null || !"PROCESSING".equals(m.faceStatus)) return false;
        m.faceStatus = pass ? "AUDIT_SUCCESS" : "AUDIT_FAIL";
        m.faceRemark = remark == null ? "" : remark;
        return true;
    }

    // ---------------------------------------------------------------- 工具

    /** 存的密码与发来的密码是否相符；任一方可以是另一方的 MD5（setPasswordNew 发 MD5）。 */
    public static boolean passwordMatches(String stored, String given) {
        if (stored == null || given == null || given.isEmpty()) return false;
        return stored.equals(given) || md5(stored).equalsIgnoreCase(given) || md5(given).equalsIgnoreCase(stored);
    }

    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 卡号打码：前 6 位 + * + 后 4 位。 */
    public static String mask(String cardNo) {
        if (cardNo == null || cardNo.length() < 10) return cardNo;
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
        for (int i = 10; i < cardNo.length(); i++) sb.append('*');
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return hex(b);
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
