/*
 * Server replacement for the app's backend (a test host, not part of the app).
 * 服务器替身：App 后台拿不到，这里用 JDK 自带的 HTTP 服务在 127.0.0.1 上代替它，数据在内存里（Store，由 seed.txt 播种）。
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import server.Store.Banner;
import server.Store.Bin;
import server.Store.Card;
import server.Store.Merchant;
import server.Store.Reader;
import server.Store.Session;
import server.Store.Trade;
import server.Store.User;

import static server.Json.obj;

/**
 * 一个 HTTP 服务，按路径前缀分出 App 的几个后台：/mobilelr/（登录）、/customerapp/（CustomerAppModel）、
 * /mes/（MobileExtraserverModel、MessageModel）和 /customerAppService/（协议等静态页），
 * 另有 App 之外的付款方 /payer/pay（付扫码订单）；交易 socket（ISO 8583，{@link IsoSocketServer}）在下一个端口上。
 * 每个接口是一个方法，在 {@link #routes()} 里按路径登记；回复的 JSON 键就是 App 解析的 bean 字段名。
 * 请求所属的商户由请求头 loginKey（登录时发的会话）认出，没有时才看 customerNo/手机号参数，且该商户须已登录。
 */
public class StubServer {

    public static final String DEFAULT_SEED = "stubs/host/server/seed.txt";
    public static final int DEFAULT_PORT = 8765;

    /** 一个接口：由请求算出回复。Map/List 写成 JSON，Raw 原样发出。 */
    interface Handler {
        Object handle(Req q) throws Exception;
    }

    private final Store mStore;
    private final HttpServer mHttp;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Map<String, Handler> mPrefixRoutes = new LinkedHashMap<>();
    private final IsoSocketServer mIso;

    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    /** 在 127.0.0.1:port 上启动（port 为 0 时取任一空闲端口），数据从 seedPath 读入。 */
    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(Store.load(seedPath), port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("StubServer listening on 127.0.0.1:" + server.port() + " (HTTP), " + server.isoPort() + " (交易 socket)");
    }

    private StubServer(Store store, int port) throws IOException {
        mStore = store;
        routes();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::dispatch);
        mHttp.start();
        // 交易 socket 在 HTTP 端口的下一个端口上（App 默认 8765/8766）；port 为 0 时也取任一空闲端口
        try {
            mIso = new IsoSocketServer(port == 0 ? 0 : port + 1, new IsoBackend());
        } catch (IOException e) {
            mHttp.stop(0);
            throw e;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** 交易 socket（ISO 8583）的端口。 */
    public int isoPort() {
        return mIso.port();
    }

    public Store store() {
        return mStore;
    }

    public void stop() {
        mHttp.stop(0);
        mIso.stop();
    }

    /** 接口表：路径（不带开头的 /）→ 处理方法。 */
    private void routes() {
        // 登录服务器 MobilelrModel
        on("mobilelr/loginNew.json", this::loginNew);
        on("mobilelr/loginMultiple.json", this::loginMultiple);
        on("mobilelr/logout.json", this::logout);
        // 注册、账号 MobileExtraserverModel
        on("mes/register/regSendIdencode", this::regSendIdencode);
        on("mes/register/saveUserAndLogin", this::saveUserAndLogin);
        on("mes/user/resetpassword", this::changePassword);
        on("mes/user/feedback", this::feedback);
        on("mes/user/uploadHeadImg", this::uploadHeadImg);
        on("mes/user/downloadHeadImg", this::downloadHeadImg);
        on("mes/user/getProductType", this::getProductType);
        on("mes/bill/perfectBillAuth", this::perfectBillAuth);
        on("mes/advertising/getAdvertisingListByCustomerNo", this::getBannerInfo);
        on("mes/excellentCustomer/checkActivityMCC", this::checkCustomerNew);
        on("mes/res/update", this::checkUpdate);
        on("mes/msgCenter/registerJpush", this::registerJpush);
        on("mes/msgCenter/unBindJpush", this::unBindJpush);
        on("mes/msgCenter/queryRiskStatus", this::queryRiskStatus);
        on("mes/getOutIp", this::getOutIp);
        onPrefix("mes/banner/", this::bannerImage);
        // 找回密码、找回用户名 CustomerAppModel
        on("customerapp/regSendIdencode", this::sendForgotCode);
        on("customerapp/getpasswordNextNew", this::getpasswordNextNew);
        on("customerapp/kaishua/resetPassword", this::resetPassword);
        on("customerapp/setPasswordNew", this::setPasswordNew);
        on("customerapp/findUserName", this::findUserName);
        // 首页、我的 CustomerAppModel
        on("customerapp/user/isSign", this::checkSign);
        on("customerapp/cfg/getSwitchConfigs", this::switchSwipCard);
        on("customerapp/kaishua/getshopposinfonew", this::findDeviceInfo);
        on("customerapp/userWithinPower/myLimit_new", this::myLimitNew);
        on("customerapp/settle/settleCardInfo", this::loadSettleCard);
        on("customerapp/user/getAccountInfo", this::loadData);
        on("customerapp/kaishuaHome/info", this::mainInfo);
        on("customerapp/kaishuaHome/getCustomerAllStatus", this::userStatus);
        on("customerapp/zztx/selAccountState", this::checkCashableAmount);
        on("customerapp/machineBind/openSMPay", this::openSmProduct);
        on("customerapp/jump/getJumpInfo", this::getoptionalInfo);
        on("customerapp/kaishuaHome/paytip", this::getDzsm);
        on("customerapp/picc/getPiccInfo", this::getPicc);
        on("customerapp/register/sendmsg", this::sendmsg);
        // 费率与额度
        on("customerapp/getCustomerFeeInfo_pos", this::getCustomerFeeInfo);
        on("customerapp/getCustomerFeeInfo", this::getCustomerFeeInfo);
        on("customerapp/kaishuaLimit/getCustomerLimitInfo", this::getLimitData);
        // 刷卡器：绑定、蓝牙信息、申请机具
        on("customerapp/machineBind/bindingWithSm", this::bindingWithSm);
        on("mes/machineBind/updateUUidAndName", this::updateDevice);
        on("mes/machineBind/getCustomerAgentPhoneNo", this::getAgentPhone);
        on("customerapp/pos/applyPos", this::deviceApply);
        on("customerapp/pos/storeOutInfo", this::getDeviceApplyInfo);
        on("mes/activity/posSalesDetailPageJson", this::expressDetail);
        // 交易：列表、详情、签购单、签名
        on("mes/order/getYearOrderList", this::loadTradeManageData);
        on("customerapp/kaishuaOrder/getYearOrderInfo", this::getTradeDetail);
        on("mes/order/showOrderStream", this::getSaleSlip);
        on("customerapp/kaishua/noPosUploadSignImg", this::uploadTradSign);
        on("mes/bill/perfectBillQuestion", this::perfectBillQuestion);
        // 结算卡
        on("customerapp/bankcard/registBankCardInfo", this::getRegistBankCardInfo);
        on("mes/checkCity/findCitysByCode", this::findCitysByCode);
        on("customerapp/kaishua/CheckAuthThree/submitSettleInfo", this::submitSettlementCard);
        on("customerapp/settle/ifCanModifyCard", this::isModifySettlementCard);
        on("customerapp/kaishuaSettle/updateSettleCardThree", this::changeSettlementCard);
        on("customerapp/settle/findSettleCardChangeRecordByCustomerNo", this::getSettleCardChangeList);
        on("customerapp/kaishuaSettle/settleAccountInfo_new", this::getSettleAccountInfo);
        // 实名：身份信息、OCR、活体、人工审核
        on("customerapp/kaishua/settleCardFourSendCode", this::sendVcodeNoCustomerNo);
        on("customerapp/kaishua/submitIdentityAndSettleInfo", this::savePersonInfo2);
        on("customerapp/register/submitIdentityInfo", this::savePersonInfo);
        on("customerapp/register/modifyIndentityInfo", this::modifyPersonInfo);
        on("customerapp/register/queryIndentityInfo", this::findUserInfo);
        on("customerapp/kaishuaOcr/baiduOcrIDcard", this::sendOcrPhoto);
        on("customerapp/kaishuaSettle/downloadCardImg", this::getRzPhoto);
        on("customerapp/kaishuaFace/turuiPair", this::turuiPair);
        on("customerapp/kaishuaFace/submitFaceAudit", this::submitFaceAudit);
        on("customerapp/kaishuaFace/getFaceInfo", this::getFaceInfo);
        on("customerapp/kaishuaFace/downloadHandCardImg", this::getFacePhoto);
        // 磁条卡认证
        on("customerapp/kaishuaAuthBankCard/getPhonesTip", this::getPhonesTip);
        on("customerapp/kaishuaAuthBankCard/validVirtualOperator", this::isNetPhone);
        on("customerapp/kaishuaAuthBankCard/sendCode", this::getManeticrzVcode);
        on("customerapp/kaishuaAuthBankCard/authCard", this::magneticAuth);
        on("customerapp/kaishuaAuthBankCard/authCardList", this::getMagneticRzBankList);
        on("customerapp/kaishuaAuthBankCard/authThreeElement", this::magneticAuth1);
        // 信用卡认证（提额）
        on("customerapp/kaishuaAuthBankCard/getCustomerNameAndIDcardAndBankCode", this::getCustomerNameAndIDcardAndBankCode);
        on("customerapp/validCreditAndBank", this::validCreditAndBank);
        on("customerapp/sendValidNum_new", this::sendValidNum);
        on("customerapp/posCustvalidCreditCard_new", this::posCustvalidCreditCard);
        // 我的信用卡
        on("mes/bankcard/recommendCreditBankList", this::recommendCreditBankList);
        on("mes/cardbind/bind", this::creditCardBind);
        on("mes/cardbind/listNew", this::getCardBindList);
        on("mes/cardbind/delete", this::deleteMyCreditCard);
        on("mes/paybackBankInfo", this::checkCreditCardInfo);
        // 扫码收款
        on("customerapp/kaishuaLimit/querySMLimit", this::getQrConsum);
        on("mes/kaishuaLimit/querySMLimit", this::getQrConsum);
        on("mes/bb/queryTransQrCode", this::getQrCode);
        on("mes/bb/queryTransRes", this::querySmOrder);
        on("mes/bb/pay", this::smPay);
        // App 之外的付款方：付一笔扫码订单
        on("payer/pay", this::payerPay);
        // 协议等静态页
        onPrefix("customerAppService/", this::servicePage);
    }

    private void on(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    private void onPrefix(String prefix, Handler handler) {
        mPrefixRoutes.put(prefix, handler);
    }

    // ================================================================ 登录服务器

    /** loginNew：成功 resultCode "00"，object 为 LoginBean 列表（一个商户带会话，多个商户待 loginMultiple 选）。 */
    private Object loginNew(Req q) {
        String phone = q.p("username");
        User user = mStore.user(phone);
        if (user == null || !Store.passwordMatches(user.password, q.p("password"))) {
            return loginFail("用户名或密码错误");
        }
        List<Merchant> merchants = mStore.merchantsByPhone(phone);
        String phoneMac = first(q.p("phoneMAC"), q.header("phoneMAC"));
        List<Object> beans = new ArrayList<>();
        if (merchants.size() == 1) {
            beans.add(loginBean(merchants.get(0), mStore.openSession(merchants.get(0), phoneMac)));
        } else {
            mStore.awaitChoice(phone, phoneMac);
            for (Merchant m : merchants) {
                beans.add(loginBean(m, null));
            }
        }
        return obj("resultCode", "00", "resultMsg", "登录成功", "returnCode", "0000", "returnMsg", "登录成功", "object", beans);
    }

    /** loginMultiple：选定商户的 LoginBean（平铺，lk 非空即成功）；须紧跟同一手机号、同一设备的多商户登录。 */
    private Object loginMultiple(Req q) {
        String phone = first(q.p("userName"), q.header("userName"));
        String phoneMac = first(q.p("phoneMAC"), q.header("phoneMAC"));
        Merchant m = mStore.merchant(q.p("customerNo"));
        if (m == null || !m.phone.equals(phone)
                || (!q.p("operatorCode").isEmpty() && !q.p("operatorCode").equals(m.operatorCode))) {
            return loginFail("商户不存在");
        }
        if (!mStore.takeChoice(phone, phoneMac)) {
            return loginFail("请重新登录");
        }
        Map<String, Object> bean = loginBean(m, mStore.openSession(m, phoneMac));
        bean.put("resultCode", "00");
        bean.put("resultMsg", "登录成功");
        return bean;
    }

    private Object logout(Req q) {
        mStore.closeSession(first(q.p("lefutongLoginKey"), q.header("loginKey")));
        return obj("resultCode", "00", "resultMsg", "已退出", "returnCode", "0000", "returnMsg", "已退出", "code", "0000", "msg", "已退出");
    }

    private static Map<String, Object> loginFail(String msg) {
        return obj("resultCode", "01", "resultMsg", msg, "returnCode", "0001", "returnMsg", msg);
    }

    /** App 的 LoginBean；session 为 null 时（多商户待选）不带 lk/mk/pk。 */
    private Map<String, Object> loginBean(Merchant m, Session s) {
        Map<String, Object> bean = obj("uc", mStore.user(m.phone).uc, "cn", m.customerNo);
        if (s != null) {
            bean.put("lk", s.loginKey);
            bean.put("mk", s.macKey);
            bean.put("pk", s.pinKey);
        }
        bean.putAll(obj("ct", m.type(), "ot", m.type(), "oc", m.operatorCode, "ca", m.name, "customerName", m.name,
                "userName", m.phone, "mcc", m.mcc, "shno", m.shopNo, "isPerson", m.isPerson, "isRegister", "Y", "isFace", m.isFace));
        return bean;
    }

    // ================================================================ 注册、账号

    /** 注册用的短信验证码：手机号须未注册。 */
    private Object regSendIdencode(Req q) {
        String phone = q.p("phone");
        if (!isPhone(phone)) return fail("0001", "手机号格式不正确");
        if (mStore.user(phone) != null) return fail("0002", "该手机号已注册，请直接登录");
        mStore.sendSmsCode(phone);
        return ok("验证码已发送", null);
    }

    /** 注册并登录：returnCode "0000"，object 为 LoginBean（带新会话）。 */
    private Object saveUserAndLogin(Req q) {
        String phone = q.p("phone");
        String password = q.p("passWord");
        if (!isPhone(phone)) return fail("0001", "手机号格式不正确");
        if (mStore.user(phone) != null) return fail("0002", "该手机号已注册，请直接登录");
        if (!mStore.smsCodeMatches(phone, q.p("yzcode"))) return fail("0003", "验证码错误");
        String bad = badPassword(password);
        if (bad != null) return fail("0004", bad);
        mStore.useSmsCode(phone);
        Merchant m = mStore.register(phone, password);
        return ok("注册成功", loginBean(m, mStore.openSession(m, first(q.p("phoneMac"), q.header("phoneMAC")))));
    }

    /** 修改密码（UIChgPwd）：原密码须对；回复是 Map，returnCode "0000"。 */
    private Object changePassword(Req q) {
        Merchant m = q.merchant();
        String oldPassword = q.p("oldPassword");
        String newPassword = q.p("newPassword");
        if (!Store.passwordMatches(mStore.password(m.phone), oldPassword)) return fail("0001", "原密码错误");
        String bad = badPassword(newPassword);
        if (bad != null) return fail("0002", bad);
        if (Store.passwordMatches(oldPassword, newPassword)) return fail("0003", "新密码不能与原密码相同");
        mStore.setPassword(m.phone, newPassword);
        return ok("密码修改成功", null);
    }

    /** 意见反馈（UIFeedBack）：参数 content（必填）、contact。 */
    private Object feedback(Req q) {
        Merchant m = q.merchant();
        String content = q.p("content").trim();
        if (content.isEmpty()) return fail("0001", "请输入反馈内容");
        mStore.addFeedback(m, content, q.p("contact"));
        return ok("感谢您的反馈", null);
    }

    /** 上传头像：multipart 的 headImg 文件存到账号上。 */
    private Object uploadHeadImg(Req q) {
        Merchant m = q.merchant();
        byte[] image = q.mFiles.get("headImg");
        if (image == null || image.length == 0) return fail("0001", "请选择头像图片");
        mStore.setHeadImage(m.phone, image);
        return ok("头像已更新", null);
    }

    /** 头像图片（Fresco 直接按 URL 取，loginKey 在查询参数里）。 */
    private Object downloadHeadImg(Req q) {
        Merchant m = q.merchant();
        byte[] image = mStore.headImage(m.phone);
        if (image == null) return new Raw(404, "text/plain; charset=utf-8", "没有头像".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, imageType(image), image);
    }

    /** 产品类型：平铺的 ProductTypeBean，returnCode "0000"，object.productType。 */
    private Object getProductType(Req q) {
        Merchant m = q.merchant();
        if (m.productType == null || m.productType.isEmpty()) return fail("0001", "商户未开通产品");
        return ok("成功", obj("productType", m.productType));
    }

    /** 完善账单授权：returnCode "0000"，object.isAuth（商户记录里的 perfectBill，N 为签名后不必答题）。 */
    private Object perfectBillAuth(Req q) {
        Merchant m = q.merchant();
        return ok("成功", obj("isAuth", m.perfectBill));
    }

    /** 首页轮播图：object.carousel，图片和详情页都由本服务提供。 */
    private Object getBannerInfo(Req q) {
        q.merchant();
        List<Object> carousel = new ArrayList<>();
        for (Banner b : mStore.banners()) {
            carousel.add(obj("advertisingPictureUrl", q.base() + "mes/banner/" + b.id + ".png",
                    "advertisingDetailsUrl", q.base() + "customerAppService/banner/" + b.id + ".html",
                    "title", b.title));
        }
        return ok("成功", obj("carousel", carousel));
    }

    /** 收款前的活动机具检查：status "TRUE"，content.isAct（机具是否活动机具）、content.mcc。 */
    private Object checkCustomerNew(Req q) {
        Merchant m = q.merchant();
        Reader reader = null;
        for (Reader r : m.readers) {
            if (r.sn.equals(q.p("posSn"))) reader = r;
        }
        if (reader == null) return obj("status", "FALSE", "msgStr", "该机具未绑定到当前商户");
        return obj("status", "TRUE", "msgStr", "", "content", obj("isAct", reader.activity, "mcc", m.mcc));
    }

    /**
     * 版本更新：查得出来就 success "true"，key 为按 App 的校验算出的值；种子里的最新版本高于 App 发来的 appVer 时
     * 带 appUpdateType（F 强制、O 可选），不高时不带（App 什么也不做）。App 发来的版本里没有数字时 success "false"
     * （App 提示检查更新出错）。errCode/errMsg 不出现，出现了 App 会提示错误。
     */
    private Object checkUpdate(Req q) {
        String latest = mStore.config("latestVersion");
        String appVer = first(q.p("appVer"), q.header("version"));
        if (latest == null || !appVer.matches(".*\\d.*")) {
            return obj("success", "false", "version", latest);
        }
        if (compareVersions(latest, appVer) <= 0) {
            return obj("success", "true", "key", xorKey(q.p("key")), "version", latest);
        }
        return obj("success", "true", "appUpdateType", mStore.config("updateType"), "key", xorKey(q.p("key")),
                "version", latest, "updateDesc", mStore.config("updateDesc"));
    }

    /** 消息中心登记极光推送 id（MessageModel.register，参数 registrationId）：code "0000"。 */
    private Object registerJpush(Req q) {
        Merchant m = q.merchant();
        if (q.p("registrationId").isEmpty()) return obj("code", "0001", "msg", "缺少推送 id");
        mStore.setJpushRegId(m.phone, q.p("registrationId"));
        return obj("code", "0000", "msg", "登记成功");
    }

    /** 退出前解除推送绑定（MessageModel.unBindMsgCenterJpush）：code "0000"。 */
    private Object unBindJpush(Req q) {
        Merchant m = q.merchant();
        mStore.setJpushRegId(m.phone, null);
        return obj("code", "0000", "msg", "解绑成功");
    }

    /** 轮播图图片：按种子里的颜色现画的 PNG。 */
    private Object bannerImage(Req q) throws IOException {
        for (Banner b : mStore.banners()) {
            if (q.mPath.equals("mes/banner/" + b.id + ".png")) {
                return new Raw(200, "image/png", png(320, 120, Integer.parseInt(b.color, 16)));
            }
        }
        return null;
    }

    // ================================================================ 找回密码、找回用户名

    /** 找回密码的短信验证码：手机号须已注册。 */
    private Object sendForgotCode(Req q) {
        String phone = q.p("phone");
        if (!isPhone(phone)) return fail("0001", "手机号格式不正确");
        if (mStore.user(phone) == null) return fail("0002", "该手机号未注册");
        mStore.sendSmsCode(phone);
        return ok("验证码已发送", null);
    }

    /** 找回密码第一步：验短信码，object 为该手机号下的商户列表（CustomBean：customerNo、customerName）。 */
    private Object getpasswordNextNew(Req q) {
        String phone = q.p("phone");
        if (mStore.user(phone) == null) return fail("0001", "该手机号未注册");
        if (!mStore.smsCodeMatches(phone, q.p("yzcode"))) return fail("0002", "验证码错误");
        mStore.allowReset(phone);
        List<Object> list = new ArrayList<>();
        for (Merchant m : mStore.merchantsByPhone(phone)) {
            list.add(obj("customerNo", m.customerNo, "customerName", m.name, "isPerson", m.isPerson));
        }
        return ok("成功", list);
    }

    /** 找回密码第二步（手机号 + 短信码 + 新密码两遍）：设新密码，用掉验证码。 */
    private Object resetPassword(Req q) {
        String phone = q.p("phone");
        String password = q.p("password");
        if (mStore.user(phone) == null) return fail("0001", "该手机号未注册");
        if (!mStore.smsCodeMatches(phone, q.p("yzcode"))) return fail("0002", "验证码错误");
        if (!password.equals(q.p("confirmPassword"))) return fail("0003", "两次输入的密码不一致");
        String bad = badPassword(password);
        if (bad != null) return fail("0004", bad);
        mStore.setPassword(phone, password);
        mStore.useSmsCode(phone);
        mStore.takeReset(phone);
        return ok("密码重置成功", null);
    }

    /** 找回密码第二步（UIForgotPwd2：选商户 + 身份证号 + 结算卡号 + 新密码，密码为 MD5）；须先过 getpasswordNextNew。 */
    private Object setPasswordNew(Req q) {
        String phone = q.p("phone");
        String password = q.p("password");
        Merchant m = mStore.merchant(q.p("customerNo"));
        if (mStore.user(phone) == null) return fail("0001", "该手机号未注册");
        if (m == null || !m.phone.equals(phone)) return fail("0002", "商户不存在");
        if (!m.idNo.equalsIgnoreCase(q.p("customerIdentityNo"))) return fail("0003", "身份证号不正确");
        if (m.card != null && !m.card.cardNo.equals(q.p("bankCardNo"))) return fail("0004", "结算卡号不正确");
        if (!password.equals(q.p("confirmPassword"))) return fail("0005", "两次输入的密码不一致");
        String bad = badPassword(password);
        if (bad != null) return fail("0006", bad);
        if (!mStore.takeReset(phone)) return fail("0007", "请先验证手机号");
        mStore.setPassword(phone, password);
        mStore.useSmsCode(phone);
        return ok("密码重置成功", null);
    }

    /** 找回用户名（UIFindUserName，findUserNameStep 的路径）：按身份证号（可加姓名、结算卡号）找登录手机号。 */
    private Object findUserName(Req q) {
        String idNo = q.p("idNo");
        if (idNo.isEmpty()) return fail("0001", "请输入身份证号");
        for (Merchant m : mStore.merchants()) {
            if (!idNo.equalsIgnoreCase(m.idNo)) continue;
            if (!q.p("name").isEmpty() && !q.p("name").equals(m.card == null ? m.name : m.card.holder)
                    && !q.p("name").equals(m.name)) continue;
            if (!q.p("bankCardNo").isEmpty() && (m.card == null || !m.card.cardNo.equals(q.p("bankCardNo")))) continue;
            Map<String, Object> reply = ok("找到用户名", null);
            reply.put("userName", m.phone);
            reply.put("customerName", m.name);
            return reply;
        }
        return fail("0002", "未找到对应的用户名");
    }

    // ================================================================ 首页、我的

    /** 待签名的交易数：平铺的 SignBean.undoSign（整数字符串）。 */
    private Object checkSign(Req q) {
        Merchant m = q.merchant();
        int undo = 0;
        for (Trade t : mStore.trades(m.customerNo)) {
            if ("POS".equals(t.kind) && t.isSuccess() && !"Y".equals(t.signed)) undo++;
        }
        return obj("returnCode", "0000", "returnMsg", "成功", "undoSign", String.valueOf(undo));
    }

    /** 交易开关：code "0000"，object 为 SwitchBean。 */
    private Object switchSwipCard(Req q) {
        q.merchant();
        return ok("成功", obj("canNotTransWithoutSettleCard", mStore.config("canNotTransWithoutSettleCard"),
                "canNotQuickPayTrans", mStore.config("canNotQuickPayTrans")));
    }

    /** 商户绑定的刷卡器：平铺的 DeviceInfoListBean，errCode "00"，posList。 */
    private Object findDeviceInfo(Req q) {
        Merchant m = q.merchant();
        List<Object> list = new ArrayList<>();
        for (Reader r : m.readers) {
            list.add(obj("type", r.type, "posSn", r.sn, "posMac", r.mac, "posName", r.name, "isActivitySn", r.activity,
                    "isDeposit", "N", "depositAmt", "0.00", "effectTime", "", "expireTime", ""));
        }
        return obj("errCode", "00", "errMsg", "", "posList", list);
    }

    /** 我的额度：code "0000"，object 为 MyLimitNewBean。 */
    private Object myLimitNew(Req q) {
        Merchant m = q.merchant();
        List<Object> tips = new ArrayList<>();
        tips.add("当前额度 " + m.limit + " 元");
        if ("0".equals(m.creditAuth)) tips.add("认证信用卡可提升额度");
        return ok("成功", obj("customerInfoCheckStatus", m.isRealName() ? "PASS" : "NO_CHECK", "currentLimit", m.limit,
                "userName", m.isRealName() ? m.name : "", "creditCardAuthStatus", m.creditAuth, "limitTipArr", tips));
    }

    /** 结算卡列表：平铺的 MySettleCardBackBean，returnCode "0000"，cardList（没有卡时为空列表）。 */
    private Object loadSettleCard(Req q) {
        Merchant m = q.merchant();
        List<Object> cards = new ArrayList<>();
        if (m.card != null) {
            cards.add(obj("accountName", m.card.holder, "bankName", m.card.bank, "cardNo", Store.mask(m.card.cardNo),
                    "cardType", m.card.cardType, "issuer", m.card.issuer));
        }
        return obj("returnCode", "0000", "returnMsg", "成功", "cardList", cards,
                "typeFlag", "true", "taskFlag", "true", "updateFlag", canChangeCard(m) ? "true" : "false");
    }

    /** 账户信息：平铺的 MinePageDataBean，returnCode "0000"。 */
    private Object loadData(Req q) {
        Merchant m = q.merchant();
        Card c = m.card;
        return obj("returnCode", "0000", "returnMsg", "成功", "name", m.name, "phone", m.phone, "certNo", m.idNo,
                "isFormal", m.realName, "issuer", c == null ? "" : c.issuer, "bankName", c == null ? "" : c.bank,
                "bankAccountName", c == null ? "" : c.holder, "cardId", c == null ? "" : c.cardId,
                "cardNo", c == null ? "" : Store.mask(c.cardNo), "realCardNo", c == null ? "" : c.cardNo,
                "cardType", c == null ? "" : c.cardType);
    }

    /** 首页信息：object 为 MainInfo，本月刷卡（posAmount）与扫码（qrAmount）成功交易的合计。 */
    private Object mainInfo(Req q) {
        Merchant m = q.merchant();
        BigDecimal pos = BigDecimal.ZERO;
        BigDecimal qr = BigDecimal.ZERO;
        BigDecimal posTotal = BigDecimal.ZERO;
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        for (Trade t : mStore.trades(m.customerNo)) {
            if (!t.isSuccess()) continue;
            BigDecimal amount = new BigDecimal(t.amount);
            c.setTime(t.time);
            boolean thisMonth = c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
            if ("POS".equals(t.kind)) {
                posTotal = posTotal.add(amount);
                if (thisMonth) pos = pos.add(amount);
            } else if (thisMonth) {
                qr = qr.add(amount);
            }
        }
        return ok("成功", obj("ct", m.type(), "posAmount", yuan(pos), "qrAmount", yuan(qr), "posTotalAmount", yuan(posTotal)));
    }

    /** 商户各项状态（实名、结算卡、机具、扫码）：returnCode "0000"，object 为 UserStatusResponse。 */
    private Object userStatus(Req q) {
        Merchant m = q.merchant();
        String bound = m.readers.isEmpty() ? "N" : "Y";
        return ok("成功", obj("identityInfoStatus", m.realName, "settleCardStatus", m.card == null ? "N" : "Y",
                "faceStatus", m.faceStatus, "faceRemark", m.faceRemark, "isFace", m.isFace,
                "creditCardAuthStatus", m.creditAuth, "canUseAuthCardStatus", m.card == null ? "N" : "Y",
                "bindPosStatus", bound, "isBindedPos", bound, "isYLSMopened", m.qrOpened,
                "isPosApplied", m.posApply == null ? "N" : "Y", "showPosApply", m.readers.isEmpty() && m.posApply == null ? "Y" : "N"));
    }

    /** 可提现余额：平铺的 CheckCustomerBean，success "true"，cashAvailable 为今天成功交易的合计。 */
    private Object checkCashableAmount(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return obj("success", "false", "reason", "请先完成实名认证");
        BigDecimal sum = BigDecimal.ZERO;
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        for (Trade t : mStore.trades(m.customerNo)) {
            c.setTime(t.time);
            if (t.isSuccess() && c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                sum = sum.add(new BigDecimal(t.amount));
            }
        }
        return obj("success", "true", "cashAvailable", yuan(sum));
    }

    /**
     * 开通扫码收款：须已实名、有结算卡；名下没有刷卡器时须填对推荐码（种子 config 的 smInvitationCode）。
     * returnCode "0000"，商户记录 qrOpened 记为 Y。
     */
    private Object openSmProduct(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        if (m.card == null) return fail("0002", "请先添加结算卡");
        if (m.readers.isEmpty() && !q.p("invitationCode").equalsIgnoreCase(cfg("smInvitationCode", ""))) {
            return fail("0003", "推荐码不正确");
        }
        m.qrOpened = "Y";
        return ok("扫码收款已开通", null);
    }

    /** 风控状态（MessageModel.queryRiskSatus）：code "0000"，isSend "N"（没有需要提示的风控）。 */
    private Object queryRiskStatus(Req q) {
        q.merchant();
        return obj("code", "0000", "msg", "成功", "isSend", "N", "url", q.base() + "customerAppService/risk/notice.html");
    }

    /** 查外网 IP（AdMoudel.getOutIp）：一段脚本文字，内含 {"cip":"调用方地址"}。 */
    private Object getOutIp(Req q) {
        String ip = q.mEx.getRemoteAddress().getAddress().getHostAddress();
        String text = "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};";
        return new Raw(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** 消息注册（register/sendmsg，结果 App 不看）：code "0000"。 */
    private Object sendmsg(Req q) {
        q.merchant();
        return obj("code", "0000", "msg", "成功");
    }

    /** 收款页的附加信息（JumpInfoBean，App 不查码）：有结算卡时 isExistBankCustNo 为 Y。 */
    private Object getoptionalInfo(Req q) {
        Merchant m = q.merchant();
        return ok("成功", obj("isAllow", "N", "smysRate", cfg("qrRate", "0.38"), "transLimit", m.limit,
                "swipeCardPlan", obj("sfCustomerName", m.name, "transFlg", "1"), "isForceSf", "N",
                "isShowQuickIns", "N", "isExistBankCustNo", m.card == null ? "N" : "Y", "quickInLink", ""));
    }

    /** 到账、额度、费率说明（AccountExpainResponse）：成功码是 code "1"，内容由商户的额度和费率算出。 */
    private Object getDzsm(Req q) {
        Merchant m = q.merchant();
        boolean md = "MD".equals(m.productType);
        List<Object> creditTimes = new ArrayList<>();
        creditTimes.add(obj("time", "00:00-23:59", "instr", md ? "实时到账" : "次日到账"));
        List<Object> settleTimes = new ArrayList<>();
        settleTimes.add(obj("time", "00:00-23:59", "instr", md ? "交易成功后实时结算到结算卡" : "T+1 结算到结算卡"));
        List<Object> limits = new ArrayList<>();
        limits.add("单笔最低 " + cfg("singleLowerLimit", "15.00") + " 元");
        limits.add("单笔最高 " + m.limit + " 元，当日累计 " + m.limit + " 元");
        limits.add("今日已收款 " + yuan(todaySum(m, "POS")) + " 元");
        List<Object> fees = new ArrayList<>();
        fees.add("刷卡费率 " + cfg("cardRate", "0.60") + "%");
        if (md) fees.add("秒到每笔加收 " + cfg("fixationCost", "2.00") + " 元");
        fees.add("扫码费率 " + cfg("qrRate", "0.38") + "%");
        return obj("code", "1", "msg", "成功",
                "moneyInstruction", obj("isShow", "1", "title", "到账时间", "msgTip", md ? "秒到" : "T+1",
                        "creditCardTimeArr", creditTimes, "settleCardTimeArr", settleTimes),
                "moneyLimitInstruction", obj("isShow", "1", "title", "交易额度", "msgTip", "", "contentArr", limits),
                "feeInstruction", obj("isShow", "1", "title", "手续费", "msgTip", "", "contentArr", fees),
                "quickPayInstruction", obj("isShow", "0", "title", "", "msgTip", "", "contentArr", new ArrayList<>()));
    }

    /** 交易保险（InsuranceResponse）：是否提供由种子 config 的 piccStatus 决定。 */
    private Object getPicc(Req q) {
        q.merchant();
        return ok("成功", obj("status", cfg("piccStatus", "N"), "isOption", "N", "limitAmount", cfg("piccLimitAmount", "0.00"),
                "startTime", "", "endTime", "", "piccInfoUrl", q.base() + "customerAppService/picc/info.html"));
    }

    // ================================================================ 费率与额度

    /**
     * 费率与额度（平铺的 SwipInfoShowBean，returnCode "0000"）：费率取种子 config，单笔上限为商户额度，
     * limitAmount 为今天还能刷的额度（商户额度减今天成功的刷卡交易）。
     */
    private Object getCustomerFeeInfo(Req q) {
        Merchant m = q.merchant();
        boolean md = "MD".equals(q.p("productType").isEmpty() ? m.productType : q.p("productType"));
        Calendar settle = Calendar.getInstance();
        if (!md) settle.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(settle.getTime());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        BigDecimal left = new BigDecimal(m.limit).subtract(todaySum(m, "POS")).max(BigDecimal.ZERO);
        Map<String, Object> fee = obj("isShowFee", "Y",
                "settleDate", (settle.get(Calendar.MONTH) + 1) + "." + settle.get(Calendar.DAY_OF_MONTH),
                "settleWeek", new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[settle.get(Calendar.DAY_OF_WEEK) - 1],
                "singleLowerLimit", cfg("singleLowerLimit", "15.00"), "singleUpperLimit", m.limit,
                "singleLimit", cfg("quickPaySingleLimit", "1000.00"),
                "servRate", cfg("servRate", "0.00"), "cardRate", cfg("cardRate", "0.60"), "rate", cfg("cardRate", "0.60"),
                "computeMode", "RATE", "fixationCost", md ? cfg("fixationCost", "2.00") : "0.00",
                "lowerLimitCost", "0.00", "upperLimitCost", "0.00", "lowerLimitFee", "0.00", "upperLimitFee", "0.00",
                "limitAmount", yuan(left), "t1LimitAmount", m.limit, "settleType", md ? "T0" : "T1",
                "settleDayMD", md ? day : "", "settleDayT1", new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()),
                "enableT0BalanceCheck", "true", "DF42", "KS",
                "sFeeConfig", obj("sfTips", "", "sfButtonShow", "0", "buttonFloat", "0", "leftButtonText", "",
                        "rightButtonText", "", "thMinAmount", "0.00", "isUseTh", "N"));
        return obj("returnCode", "0000", "returnMsg", "成功", "object", fee);
    }

    /** 我的额度（MylimitInfoResponse.customerLimit）：刷卡单笔、单日都是商户额度，扫码取种子 config。 */
    private Object getLimitData(Req q) {
        Merchant m = q.merchant();
        return ok("成功", obj("customerLimit", obj("debitCardCTOnce", m.limit, "debitCardICOnce", m.limit,
                "creditCardCTOnce", m.limit, "creditCardICOnce", m.limit, "debitCardCTDay", m.limit, "debitCardICDay", m.limit,
                "creditCardCTDay", m.limit, "creditCardICDay", m.limit, "sumDay", m.limit,
                "singleLimit", cfg("qrSingleLimit", "3000.00"), "dayLimit", cfg("qrDayLimit", "10000.00"))));
    }

    // ================================================================ 刷卡器

    /** 绑定刷卡器（SN 须在库存里）：returnCode "0000"，object.posType 为机型名；刷卡器移到商户名下。 */
    private Object bindingWithSm(Req q) {
        Merchant m = q.merchant();
        String sn = q.p("sn").trim();
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        if (!q.p("merchantCode").isEmpty() && !q.p("merchantCode").equals(m.customerNo)) return fail("0002", "商户号不符");
        for (Reader r : m.readers) {
            if (r.sn.equalsIgnoreCase(sn)) return fail("0003", "该终端已绑定到您名下");
        }
        Reader r = mStore.bindReader(m, sn);
        if (r == null) return fail("0004", "终端不存在或已被绑定");
        return ok("绑定成功", obj("posType", r.type));
    }

    /** 记下刷卡器的蓝牙地址和名称（BaseResponseBean，App 不看）。 */
    private Object updateDevice(Req q) {
        Merchant m = q.merchant();
        if (mStore.updateReader(m, q.p("sn"), q.p("uuid"), q.p("posName")) == null) return fail("0001", "该终端未绑定");
        return ok("更新成功", null);
    }

    /** 客服电话：object 是 Map。 */
    private Object getAgentPhone(Req q) {
        q.merchant();
        return ok("成功", obj("phone", cfg("servicePhone", "4000000000")));
    }

    /** 申请机具：收货人、电话、省市、地址都要有；每个商户一份申请。returnCode "0000"。 */
    private Object deviceApply(Req q) {
        Merchant m = q.merchant();
        if (q.p("receiveName").trim().isEmpty() || q.p("detailAddress").trim().isEmpty()
                || q.p("proviceName").isEmpty() || q.p("cityName").isEmpty()) {
            return fail("0001", "请填写完整的收货信息");
        }
        if (!isPhone(q.p("linkPhone"))) return fail("0002", "手机号格式不正确");
        if (m.posApply != null) return fail("0003", "您已申请过机具");
        Store.PosApply apply = new Store.PosApply();
        apply.receiveName = q.p("receiveName").trim();
        apply.linkPhone = q.p("linkPhone");
        apply.proviceName = q.p("proviceName");
        apply.cityName = q.p("cityName");
        apply.detailAddress = q.p("detailAddress").trim();
        mStore.applyPos(m, apply);
        return ok("申请已提交", null);
    }

    /** 机具申请与出库信息：object.apply 和 object.storeOut 都给（未发货时快递信息为空）。 */
    private Object getDeviceApplyInfo(Req q) {
        Merchant m = q.merchant();
        Store.PosApply a = m.posApply;
        if (a == null) return fail("0001", "暂无申请记录");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return ok("成功", obj("apply", obj("receiveName", a.receiveName, "linkPhone", a.linkPhone, "proviceName", a.proviceName,
                        "cityName", a.cityName, "detailAddress", a.detailAddress, "applyDateString", f.format(a.applyTime),
                        "billStatusStr", a.shipped() ? "已发货" : "待发货"),
                "storeOut", obj("expressCompany", a.expressCompany, "expressNo", a.expressNo,
                        "storeOutTimeString", a.storeOutTime == null ? "" : f.format(a.storeOutTime))));
    }

    /** 机具订单物流（ExpressDetailBean，success "true"）：未发货 DISPATCHING，发货后 DELIVERED 带快递信息。 */
    private Object expressDetail(Req q) {
        Merchant m = q.merchant();
        Store.PosApply a = m.posApply;
        if (a == null) return obj("success", "false", "msg", "暂无机具订单");
        return obj("success", "true", "msg", "成功", "customerPosSale", obj("status", a.shipped() ? "DELIVERED" : "DISPATCHING",
                "linkMan", a.receiveName, "phoneNo", a.linkPhone, "address", a.proviceName + a.cityName + a.detailAddress,
                "expressType", a.expressCompany, "expressNo", a.expressNo));
    }

    // ================================================================ 交易

    private static final int TRADE_PAGE_SIZE = 10;

    /**
     * 交易列表（平铺的 TradeManagerBean，returnCode "0000"，object 为列表）：start~end 日期内（含两头，yyyy-MM-dd），
     * 新的在前，每页 10 笔；orderNo 非空时从这一笔之后接着给（App 的“加载更多”）。
     */
    private Object loadTradeManageData(Req q) {
        Merchant m = q.merchant();
        Date start = day(q.p("start"), false);
        Date end = day(q.p("end"), true);
        boolean afterCursor = q.p("orderNo").isEmpty();
        List<Object> page = new ArrayList<>();
        for (Trade t : mStore.trades(m.customerNo)) {
            if (!afterCursor) {
                afterCursor = t.orderNo.equals(q.p("orderNo"));
                continue;
            }
            if ((start != null && t.time.before(start)) || (end != null && t.time.after(end))) continue;
            if (page.size() == TRADE_PAGE_SIZE) break;
            page.add(tradeItem(t));
        }
        return obj("returnCode", "0000", "returnMsg", "成功", "object", page);
    }

    /**
     * 列表里的一笔（TradeItemBean）；HKF 为 "true" 表示刷卡成功但还没上传签名。完整卡号 realCardNo 只给待签名的交易
     * （App 按它显示“补签名”，补签时带进签名页），签过名的不再给。
     */
    private Map<String, Object> tradeItem(Trade t) {
        boolean pos = "POS".equals(t.kind);
        boolean unsigned = pos && t.isSuccess() && !"Y".equals(t.signed);
        return obj("orderNo", t.orderNo, "orderId", t.orderNo, "orderType", t.orderType, "externalId", t.externalId,
                "amount", t.amount, "totalTransFee", yuan(fee(t)),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.time),
                "tradeDate", new SimpleDateFormat("yyyy-MM-dd").format(t.time),
                "month", new SimpleDateFormat("yyyy-MM").format(t.time), "tag", new SimpleDateFormat("yyyyMM").format(t.time),
                "issuer", t.issuer, "cardType", t.cardType, "cardNo", pos ? t.maskedCard() : "", "realCardNo", unsigned ? t.card : "",
                "agencyName", t.bank, "batchNo", t.batchNo, "traceNo", t.traceNo, "isQP", "N", "isInsure", "N",
                "HKF", unsigned ? "true" : "false");
    }

    /**
     * 交易详情（平铺的 TradeBean，returnCode "0000"）：按订单号找本商户的交易；progress 第一项为
     * “交易结果&时间”“结算进度&时间”（秒到交易成功即到账，其余次日到账）。
     */
    private Object getTradeDetail(Req q) {
        Merchant m = q.merchant();
        Trade t = mStore.tradeByOrderNo(q.p("orderNo"));
        if (t == null || !t.customerNo.equals(m.customerNo)) {
            return obj("returnCode", "0001", "returnMsg", "交易不存在");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        BigDecimal fee = fee(t);
        Map<String, Object> progress;
        if (t.isSuccess()) {
            Calendar settle = Calendar.getInstance();
            settle.setTime(t.time);
            if (!"MD".equals(t.orderType)) settle.add(Calendar.DAY_OF_MONTH, 1);
            boolean settled = !settle.getTime().after(new Date());
            progress = obj("first", "交易成功&" + f.format(t.time),
                    "second", (settled ? "已到账&" : "结算中&预计 ") + f.format(settle.getTime()), "third", "");
        } else {
            progress = obj("first", "交易失败&" + f.format(t.time), "second", "", "third", "");
        }
        List<Object> list = new ArrayList<>();
        list.add(progress);
        boolean pos = "POS".equals(t.kind);
        return obj("returnCode", "0000", "returnMsg", "成功", "object", obj(
                "transTypeName", pos ? "刷卡收款" : "扫码收款", "status", t.isSuccess() ? "SUCCESS" : "FAIL",
                "consume", pos ? ("CREDIT".equals(t.cardType) ? "信用卡" : "借记卡") : t.issuer,
                "tradSumFee", yuan(fee), "cardFee", yuan(fee), "orderType", t.orderType,
                "settledFee", "MD".equals(t.orderType) ? cfg("fixationCost", "2.00") : "0.00",
                "settledAmount", t.isSuccess() ? yuan(new BigDecimal(t.amount).subtract(fee)) : "",
                "showSettleMethodAndProgress", "true", "isQP", "N", "isInsure", "N", "insureFee", "0.00",
                "insureStatus", "", "orderNo", t.orderNo, "progress", list));
    }

    /** 签购单：按订单号（或参考号）找本商户的交易，用交易自身的字段画一张 PNG。 */
    private Object getSaleSlip(Req q) throws IOException {
        Merchant m = q.merchant();
        Trade t = mStore.tradeByOrderNo(q.p("orderId"));
        if (t == null || !t.customerNo.equals(m.customerNo)) t = mStore.tradeByExternalId(m.customerNo, q.p("externalId"));
        if (t == null || !t.customerNo.equals(m.customerNo)) {
            return new Raw(404, "text/plain; charset=utf-8", "交易不存在".getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(200, "image/png", Slip.draw(m, t));
    }

    /** 上传电子签名（multipart：externalId 为参考号，文件 file）：交易记为已签名并存下图片。 */
    private Object uploadTradSign(Req q) {
        Merchant m = q.merchant();
        Trade t = mStore.tradeByExternalId(m.customerNo, q.p("externalId"));
        if (t == null) return fail("0001", "交易不存在");
        byte[] image = q.mFiles.get("file");
        if (image == null || image.length == 0) return fail("0002", "签名图片为空");
        mStore.signTrade(t, image);
        return ok("签名上传成功", null);
    }

    /** 签名后是否答题：object.isShow 为商户记录里的 perfectBill。 */
    private Object perfectBillQuestion(Req q) {
        Merchant m = q.merchant();
        return ok("成功", obj("isShow", m.perfectBill));
    }

    // ================================================================ 结算卡

    /** 卡号查开户行（RegistBankInfo）：BIN 表里有的 isSupport "true"，agencyName/bankNum/providerCode 取自 BIN。 */
    private Object getRegistBankCardInfo(Req q) {
        q.merchant();
        String cardNo = q.p("bankCardNo").replace(" ", "");
        if (!isCardNo(cardNo)) return fail("0001", "银行卡号格式不正确");
        Bin b = mStore.bin(cardNo);
        if (b == null) {
            return ok("暂不支持该银行", obj("isSupport", "false", "cardType", "", "agencyName", "", "bankNum", "", "providerCode", ""));
        }
        return ok("成功", obj("isSupport", "true", "cardType", b.cardType, "agencyName", b.bank, "bankNum", b.bankNum,
                "providerCode", b.issuer));
    }

    /** 某省的市（City.data 的 id/text 与 AreaCity.data 的 code/name 都给）。 */
    private Object findCitysByCode(Req q) {
        List<Object> data = new ArrayList<>();
        for (String[] c : mStore.cities(q.p("provinceCode"))) {
            data.add(obj("id", c[0], "text", c[1], "code", c[0], "name", c[1]));
        }
        return obj("returnCode", "0000", "returnMsg", "成功", "data", data);
    }

    /** 添加结算卡（须已实名、还没有卡；卡须是 BIN 表里的借记卡）：returnCode "0000"，object 为 LoginBean（ct 变为 SETT_CUS）。 */
    private Object submitSettlementCard(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("bankCardNo").replace(" ", "");
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        if (m.card != null) return fail("0002", "已有结算卡，请在我的结算卡中变更");
        String bad = badSettleCard(cardNo);
        if (bad != null) return fail("0003", bad);
        mStore.setSettleCard(m, newCard(cardNo, m.name, m.phone, q));
        return ok("结算卡添加成功", loginBean(m, null));
    }

    /** 能否变更结算卡：object.isCanModify 为 Y/N（本月变更次数未用尽、卡号是当前的卡）。 */
    private Object isModifySettlementCard(Req q) {
        Merchant m = q.merchant();
        String reason = null;
        if (m.card == null) {
            reason = "您还没有结算卡";
        } else if (!q.p("cardNo").isEmpty() && !q.p("cardNo").equals(m.card.cardNo)) {
            reason = "结算卡信息已变化，请刷新";
        } else if (!canChangeCard(m)) {
            reason = "本月变更次数已用尽";
        }
        return ok(reason == null ? "可以变更" : reason, obj("isCanModify", reason == null ? "Y" : "N"));
    }

    /**
     * 变更结算卡：cardId、身份证号、户名须与当前卡和商户相符，本月次数未用尽，新卡是 BIN 表里的借记卡。
     * 成功时换卡并记一条变更记录，returnCode "0000"。
     */
    private Object changeSettlementCard(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("cardNo").replace(" ", "");
        if (m.card == null) return fail("0001", "您还没有结算卡");
        if (!q.p("cardId").equals(m.card.cardId)) return fail("0002", "结算卡信息已变化，请刷新");
        if (!q.p("idNo").equalsIgnoreCase(m.idNo)) return fail("0003", "身份证号与商户不符");
        if (!q.p("bankAccountName").equals(m.card.holder)) return fail("0004", "户名与商户不符");
        if (!canChangeCard(m)) return fail("0005", "本月变更次数已用尽");
        if (cardNo.equals(m.card.cardNo)) return fail("0006", "新卡与当前结算卡相同");
        String bad = badSettleCard(cardNo);
        if (bad != null) return fail("0007", bad);
        mStore.setSettleCard(m, newCard(cardNo, m.card.holder, m.card.phone, q));
        return ok("结算卡变更成功", null);
    }

    /** 结算卡变更记录（ChangeSettleCardRecordResponse.data，App 不查码）：新的在前，卡号打码。 */
    private Object getSettleCardChangeList(Req q) {
        Merchant m = q.merchant();
        List<Object> data = new ArrayList<>();
        for (Store.CardChange c : mStore.settleCardChanges(m.customerNo)) {
            data.add(0, obj("bankName", c.bankName, "bankCardNo", Store.mask(c.bankCardNo),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.time)));
        }
        return obj("returnCode", "0000", "returnMsg", "成功", "data", data);
    }

    /** 结算说明（SettleAccountInfoBean：returnCode "0000"，object 是一段文字）。App 不带会话，只按产品类型说。 */
    private Object getSettleAccountInfo(Req q) {
        String text = "MD".equals(q.p("productType"))
                ? "秒到：刷卡成功后实时结算到结算卡，刷卡费率 " + cfg("cardRate", "0.60") + "%，每笔另收 " + cfg("fixationCost", "2.00") + " 元。"
                : "T+1：刷卡交易次日结算到结算卡，刷卡费率 " + cfg("cardRate", "0.60") + "%。";
        return obj("returnCode", "0000", "returnMsg", "成功", "object", text + "扫码收款费率 " + cfg("qrRate", "0.38") + "%。");
    }

    // ================================================================ 实名

    /** 实名时绑结算卡的短信验证码（发到银行预留手机号）。 */
    private Object sendVcodeNoCustomerNo(Req q) {
        q.merchant();
        if (!isPhone(q.p("phone"))) return fail("0001", "手机号格式不正确");
        mStore.sendSmsCode(q.p("phone"));
        return ok("验证码已发送", null);
    }

    /**
     * 实名并绑结算卡（multipart：身份证正反面 cardImage1/2、头像 headImg，卡号、预留手机号、短信码、有效期）。
     * 成功时商户实名（正式商户号）、有结算卡，人像状态 IDENT_INIT；code "0000"，object 为 LoginBean（isFace 决定下一步）。
     */
    private Object savePersonInfo2(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("bankCardNo").replace(" ", "");
        String bad = badIdentity(q);
        if (bad != null) return fail("0001", bad);
        String badCard = badSettleCard(cardNo);
        if (badCard != null) return fail("0002", badCard);
        if (!isPhone(q.p("phone"))) return fail("0003", "手机号格式不正确");
        if (!mStore.smsCodeMatches(q.p("phone"), q.p("yzcode"))) return fail("0004", "验证码错误");
        mStore.useSmsCode(q.p("phone"));
        setIdentity(m, q);
        if (m.card == null) mStore.setSettleCard(m, newCard(cardNo, m.name, q.p("phone"), q));
        return ok("提交成功", loginBean(m, null));
    }

    /** 只提交身份信息（multipart：cardImage1/2/3）：商户实名；code "0000"，object 为 LoginBean。 */
    private Object savePersonInfo(Req q) {
        Merchant m = q.merchant();
        String bad = badIdentity(q);
        if (bad != null) return fail("0001", bad);
        setIdentity(m, q);
        return ok("提交成功", loginBean(m, null));
    }

    /** 修改身份信息（multipart）：换姓名、身份证号和照片，人像认证重新开始；code "0000"，object.ca 为新姓名。 */
    private Object modifyPersonInfo(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        String bad = badIdentity(q);
        if (bad != null) return fail("0002", bad);
        setIdentity(m, q);
        if (m.card != null) m.card.holder = m.name;
        return ok("修改成功", loginBean(m, null));
    }

    /** 已提交的身份信息（UserInfoBean）：人像认证失败时可修改（modifyIndentityFlag "true"）。 */
    private Object findUserInfo(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return fail("0001", "尚未实名认证");
        boolean failed = "IDENT_FAIL".equals(m.faceStatus) || "AUDIT_FAIL".equals(m.faceStatus);
        return ok("成功", obj("accountName", m.name, "idNo", m.idNo, "modifyIndentityFlag", failed ? "true" : "false"));
    }

    /**
     * 身份证 OCR（multipart 文件 idcardImg，frontOrBack 为 front/back）：认出的是身份证库（种子 idcard）里
     * 该手机号主人的证件；库里没有时识别失败（"0002"）。正面给姓名、号码和头像（base64 PNG），反面给有效期。
     */
    private Object sendOcrPhoto(Req q) throws IOException {
        Merchant m = q.merchant();
        byte[] image = q.mFiles.get("idcardImg");
        if (image == null || image.length == 0) return fail("0001", "请上传身份证照片");
        Store.IdCard c = mStore.idCardByPhone(first(q.p("phoneNo"), m.phone));
        if (c == null) return fail("0002", "未能识别身份证，请重新拍摄");
        if ("back".equals(q.p("frontOrBack"))) {
            return ok("识别成功", obj("beginValidityTerm", c.begin, "endValidityTerm", c.end));
        }
        String head = Base64.getEncoder().encodeToString(png(60, 80, 0x8899AA));
        return ok("识别成功", obj("name", c.name, "idcardNo", c.idNo, "headIma", head));
    }

    /** 实名时上传的身份证照片（imgType 1 正面、2 反面），原样返回；没有时 404。 */
    private Object getRzPhoto(Req q) {
        Merchant m = q.merchant();
        byte[] image = "2".equals(q.p("imgType")) ? m.idBack : "1".equals(q.p("imgType")) ? m.idFront : null;
        if (image == null) return new Raw(404, "text/plain; charset=utf-8", "没有照片".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, imageType(image), image);
    }

    /** 活体比对（multipart 文件 queryImage）：有照片即通过，人像状态 IDENT_SUCCESS；没有照片为 IDENT_FAIL。 */
    private Object turuiPair(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        byte[] image = q.mFiles.get("queryImage");
        if (image == null || image.length == 0) {
            m.faceStatus = "IDENT_FAIL";
            return fail("0002", "活体检测未通过");
        }
        m.liveFace = image;
        m.faceStatus = "IDENT_SUCCESS";
        return ok("比对成功", null);
    }

    /** 提交手持身份证照（multipart 文件 handCardImg）：进入人工审核，人像状态 PROCESSING（后台 Store.auditFace 审核）。 */
    private Object submitFaceAudit(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return fail("0001", "请先完成实名认证");
        byte[] image = q.mFiles.get("handCardImg");
        if (image == null || image.length == 0) return fail("0002", "请上传手持身份证照片");
        m.handCard = image;
        m.faceStatus = "PROCESSING";
        m.faceRemark = "";
        return ok("提交成功，等待审核", null);
    }

    /** 人工审核进度（FaceInfoResponse）：失败时 object 也给（App 读 object.returnMsg）。 */
    private Object getFaceInfo(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) {
            Map<String, Object> reply = fail("0001", "尚未实名认证");
            reply.put("object", obj("returnMsg", "尚未实名认证"));
            return reply;
        }
        return ok("成功", obj("identityNo", m.idNo, "linkman", m.name, "auditStatus", m.faceStatus, "remark", m.faceRemark,
                "returnMsg", "成功"));
    }

    /** 提交审核的手持身份证照，原样返回；没有时 404。 */
    private Object getFacePhoto(Req q) {
        Merchant m = q.merchant();
        if (m.handCard == null) return new Raw(404, "text/plain; charset=utf-8", "没有照片".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, imageType(m.handCard), m.handCard);
    }

    // ================================================================ 磁条卡认证

    /** 支持的预留手机号说明：object 是一段文字。 */
    private Object getPhonesTip(Req q) {
        q.merchant();
        Map<String, Object> reply = ok("成功", null);
        reply.put("object", "请填写银行预留手机号，不支持虚拟运营商号段（162/165/167/170/171）");
        return reply;
    }

    /** 是否虚拟运营商号码：不是时 returnCode "0000"。 */
    private Object isNetPhone(Req q) {
        q.merchant();
        String phone = q.p("phone");
        if (!isPhone(phone)) return fail("0001", "手机号格式不正确");
        if (phone.matches("1(62|65|67|70|71)\\d{8}")) return fail("0002", "此手机号是虚拟运营商号码");
        return ok("成功", null);
    }

    /** 磁条卡认证的短信验证码（发到银行预留手机号）。 */
    private Object getManeticrzVcode(Req q) {
        q.merchant();
        if (!isPhone(q.p("phone"))) return fail("0001", "手机号格式不正确");
        if (!isCardNo(q.p("cardNo"))) return fail("0002", "银行卡号格式不正确");
        mStore.sendSmsCode(q.p("phone"));
        return ok("验证码已发送", null);
    }

    /**
     * 磁条卡认证（卡号、持卡人姓名与身份证号、预留手机号、短信码）：持卡人须是商户本人，卡须在 BIN 表里。
     * 成功时该卡记入已认证列表，returnCode "0000"；已认证或已达上限为 "0002"。
     */
    private Object magneticAuth(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("cardNo").replace(" ", "");
        if (!mStore.smsCodeMatches(q.p("phone"), q.p("yzcode"))) return fail("0001", "验证码错误");
        if (mStore.magneticCard(m, cardNo) != null) return fail("0002", "该卡已认证，可在认证记录中查看");
        if (m.magneticCards.size() >= Integer.parseInt(cfg("magCardMax", "5"))) return fail("0002", "认证卡数量已达上限");
        if (!q.p("name").equals(m.name) || !q.p("idNo").equalsIgnoreCase(m.idNo) || !holderIs(cardNo, m)) {
            return fail("0003", "持卡人须为商户本人");
        }
        if (!isCardNo(cardNo) || mStore.bin(cardNo) == null) return fail("0004", "暂不支持该银行卡");
        mStore.useSmsCode(q.p("phone"));
        mStore.addMagneticCard(m, cardNo, m.name, q.p("phone"));
        return ok("认证成功", null);
    }

    /** 已认证的磁条卡（MagneticRzResponse.list，卡号完整）：isPage "Y" 时按 pageNum（从 1 起）、pageSize 分页。 */
    private Object getMagneticRzBankList(Req q) {
        Merchant m = q.merchant();
        List<Store.MagCard> cards = mStore.magneticCards(m.customerNo);
        int from = 0;
        int to = cards.size();
        if ("Y".equals(q.p("isPage"))) {
            int size = Math.max(1, parseInt(q.p("pageSize"), 10));
            from = Math.min(cards.size(), Math.max(0, parseInt(q.p("pageNum"), 1) - 1) * size);
            to = Math.min(cards.size(), from + size);
        }
        List<Object> list = new ArrayList<>();
        for (Store.MagCard c : cards.subList(from, to)) {
            list.add(obj("bankName", c.bankName, "bankCode", c.issuer, "cardType", c.cardType, "authName", c.holder, "cardNo", c.cardNo));
        }
        return ok("成功", obj("list", list));
    }

    /** 刷磁条卡前的检查：卡在已认证列表里时 returnCode "0000"。 */
    private Object magneticAuth1(Req q) {
        Merchant m = q.merchant();
        if (mStore.magneticCard(m, q.p("cardNo")) == null) return fail("0001", "该卡未认证，请先认证");
        return ok("已认证", null);
    }

    // ================================================================ 信用卡认证（提额）

    /** 商户姓名、身份证号，及所填卡号的发卡行代码（Caller.doPost1，code "00"）。 */
    private Object getCustomerNameAndIDcardAndBankCode(Req q) {
        Merchant m = q.merchant();
        if (!m.isRealName()) return obj("code", "01", "msg", "请先完成实名认证");
        Bin b = mStore.bin(q.p("cardNo"));
        return obj("code", "00", "msg", "成功", "customerName", m.name, "identityCard", m.idNo, "bankCode", b == null ? "" : b.issuer);
    }

    /** 卡片检查（Caller.doPost1，code "00"）：resultCode "00" 支持的信用卡，"01" 不支持的银行，"02" 不是信用卡。 */
    private Object validCreditAndBank(Req q) {
        Bin b = mStore.bin(q.p("cardNo"));
        String result = b == null ? "01" : "CREDIT".equals(b.cardType) ? "00" : "02";
        return obj("code", "00", "msg", "成功", "resultCode", result);
    }

    /** 信用卡认证的短信验证码：成功时 returnKey "TRUE"。 */
    private Object sendValidNum(Req q) {
        q.merchant();
        if (!isPhone(q.p("phone"))) {
            Map<String, Object> reply = fail("0001", "手机号格式不正确");
            reply.put("returnKey", "FALSE");
            return reply;
        }
        mStore.sendSmsCode(q.p("phone"));
        Map<String, Object> reply = ok("验证码已发送", null);
        reply.put("returnKey", "TRUE");
        return reply;
    }

    /**
     * 信用卡认证（卡号、姓名、身份证号、预留手机号、短信码）：成功码 code "00"（不是 "0000"）。
     * 卡须是 BIN 表里的信用卡、持卡人须是商户本人；成功时 creditAuth 记为 1，额度提到 config 的 creditAuthLimit。
     */
    private Object posCustvalidCreditCard(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("cardNo").replace(" ", "");
        Bin b = mStore.bin(cardNo);
        if (!mStore.smsCodeMatches(q.p("phone"), q.p("code"))) return fail("01", "验证码错误");
        if (b == null || !"CREDIT".equals(b.cardType)) return fail("02", "请使用支持的银行信用卡");
        if (!q.p("customerName").equals(m.name) || !q.p("identityCard").equalsIgnoreCase(m.idNo) || !holderIs(cardNo, m)) {
            return fail("03", "持卡人须为商户本人");
        }
        mStore.useSmsCode(q.p("phone"));
        mStore.raiseLimit(m, cfg("creditAuthLimit", "50000.00"));
        Map<String, Object> reply = ok("认证成功", null);
        reply.put("code", "00");
        return reply;
    }

    /** 发卡行记录里该卡的持卡人是不是商户本人（没有记录的卡不核对）。 */
    private boolean holderIs(String cardNo, Merchant m) {
        Store.BankCard c = mStore.bankCard(cardNo);
        return c == null || c.name.equals(m.name) && c.idNo.equalsIgnoreCase(m.idNo);
    }

    // ================================================================ 我的信用卡

    /** 推荐办卡的银行（BankInfoBean 列表）：BIN 表里有信用卡的银行。 */
    private Object recommendCreditBankList(Req q) {
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Bin b : mStore.bins()) {
            if ("CREDIT".equals(b.cardType) && !seen.contains(b.issuer)) {
                seen.add(b.issuer);
                list.add(obj("bankId", b.issuer, "bankName", b.bank, "hasIdentityCard", "N"));
            }
        }
        return ok("成功", list);
    }

    /**
     * 添加（operateType CREATE）或修改（UPDATE）一张信用卡：code "0000"。持卡人须是商户本人，
     * 账单日、还款日为 1-28，不能是借记卡；给了身份证后六位时须相符。
     */
    private Object creditCardBind(Req q) {
        Merchant m = q.merchant();
        String cardNo = q.p("bankCardNo").replace(" ", "");
        boolean create = !"UPDATE".equals(q.p("operateType"));
        Bin b = mStore.bin(cardNo);
        if (!isCardNo(cardNo)) return fail("0001", "信用卡号格式不正确");
        if (!q.p("holderName").equals(m.name)) return fail("0002", "持卡人须为商户本人");
        if (!q.p("idNoSuffixSix").isEmpty() && !m.idNo.toUpperCase().endsWith(q.p("idNoSuffixSix").toUpperCase())) {
            return fail("0003", "身份证后六位不正确");
        }
        if (b != null && !"CREDIT".equals(b.cardType)) return fail("0004", "请添加信用卡");
        if (create && mStore.creditCard(m, cardNo) != null) return fail("0005", "该信用卡已添加");
        if (!create && mStore.creditCard(m, cardNo) == null) return fail("0006", "信用卡不存在");
        if (!isDayOfMonth(q.p("billDate")) || !isDayOfMonth(q.p("paymentDueDate"))) return fail("0007", "请选择账单日和还款日");
        Store.CreditCard old = mStore.creditCard(m, cardNo);
        Store.CreditCard c = new Store.CreditCard();
        c.bankCardNo = cardNo;
        c.bankCode = first(q.p("bankCode"), b == null ? "" : b.issuer);
        c.bankName = first(q.p("bankName"), b == null ? "" : b.bank);
        c.billDate = q.p("billDate");
        c.paymentDueDate = q.p("paymentDueDate");
        c.holderName = q.p("holderName");
        c.idNoSuffixSix = first(q.p("idNoSuffixSix"), old == null ? "" : old.idNoSuffixSix);
        c.isRemind = first(q.p("isRemind"), old == null ? "N" : old.isRemind);
        mStore.putCreditCard(m, c);
        return ok(create ? "添加成功" : "修改成功", null);
    }

    /** 我的信用卡（CreditCardListInfo：code "0000"，data 为卡列表）。 */
    private Object getCardBindList(Req q) {
        Merchant m = q.merchant();
        List<Object> data = new ArrayList<>();
        for (Store.CreditCard c : mStore.creditCards(m.customerNo)) {
            data.add(obj("bankCardNo", c.bankCardNo, "bankCode", c.bankCode, "bankName", c.bankName, "billDate", c.billDate,
                    "paymentDueDate", c.paymentDueDate, "holderName", c.holderName, "idNoSuffixSix", c.idNoSuffixSix,
                    "hasIdentityCard", c.idNoSuffixSix.isEmpty() ? "N" : "Y"));
        }
        Map<String, Object> reply = ok("成功", null);
        reply.put("data", data);
        return reply;
    }

    /** 信用卡号所属银行（CreditCardInfo：code "0000"，data 为 bankCode、bankName、hasIdentityCard）：须是 BIN 表里的信用卡。 */
    private Object checkCreditCardInfo(Req q) {
        q.merchant();
        Bin b = mStore.bin(q.p("bankCardNo").replace(" ", ""));
        if (b == null) return fail("0001", "暂不支持该银行的信用卡");
        if (!"CREDIT".equals(b.cardType)) return fail("0002", "请输入信用卡卡号");
        Map<String, Object> reply = ok("成功", null);
        reply.put("data", obj("bankCode", b.issuer, "bankName", b.bank, "hasIdentityCard", "N"));
        return reply;
    }

    /** 删除一张信用卡（bankCardNo）：code "0000"。 */
    private Object deleteMyCreditCard(Req q) {
        Merchant m = q.merchant();
        if (!mStore.removeCreditCard(m, q.p("bankCardNo"))) return fail("0001", "信用卡不存在");
        return ok("删除成功", null);
    }

    // ================================================================ 扫码收款

    /** 扫码限额（SmConsumResponseBean，种子 config）：须已开通扫码收款。 */
    private Object getQrConsum(Req q) {
        Merchant m = q.merchant();
        if (!"Y".equals(m.qrOpened)) return fail("0001", "您还未开通扫码收款");
        return ok("成功", obj("singleLowerLimit", cfg("qrSingleLowerLimit", "1.00"), "singleLimit", cfg("qrSingleLimit", "3000.00"),
                "dayLimit", cfg("qrDayLimit", "10000.00")));
    }

    /**
     * 出示收款码（amount 为分）：新建一笔待支付的扫码订单，object.qrCodeUrl 为付款方打开的地址
     * （本服务的 /payer/pay?orderNo=…），externalId 为订单号。
     */
    private Object getQrCode(Req q) {
        Merchant m = q.merchant();
        Object bad = badQrAmount(m, q.p("amount"));
        if (bad != null) return bad;
        Store.QrOrder o = mStore.newQrOrder(m, fenToYuan(q.p("amount")), first(q.p("orderType"), "YL"),
                q.p("systemsTraceAuditNumber"), q.base() + "payer/pay?orderNo=");
        return ok("成功", obj("qrCodeUrl", o.qrString, "externalId", o.orderNo));
    }

    /** 查扫码订单（externalId）：object.payStatus 00 已付、DD 待付、02 过了有效期已关闭，payMsg。 */
    private Object querySmOrder(Req q) {
        Merchant m = q.merchant();
        Store.QrOrder o = mStore.qrOrder(q.p("externalId"));
        if (o == null || !o.customerNo.equals(m.customerNo)) return fail("0001", "订单不存在");
        return ok("成功", obj("payStatus", o.status, "payMsg", o.payMsg));
    }

    /**
     * 扫顾客的付款码收款（amount 为分，payCode 为付款码）：付款码按前缀认出微信（10-15）、支付宝（25-30）、
     * 银联（62），16-24 位数字。认得时订单当即付款并记一笔扫码交易（payStatus "00"），否则 payStatus "01"。
     */
    private Object smPay(Req q) {
        Merchant m = q.merchant();
        Object bad = badQrAmount(m, q.p("amount"));
        if (bad != null) return bad;
        String payCode = q.p("payCode");
        String type = !payCode.matches("\\d{16,24}") ? null
                : payCode.matches("1[0-5].*") ? "WX" : payCode.matches("(2[5-9]|30).*") ? "ZFB" : payCode.startsWith("62") ? "YL" : null;
        if (type == null) return ok("成功", obj("payStatus", "01", "payMsg", "付款码无效"));
        Store.QrOrder o = mStore.newQrOrder(m, fenToYuan(q.p("amount")), type, q.p("systemsTraceAuditNumber"),
                q.base() + "payer/pay?orderNo=");
        mStore.payQrOrder(o.orderNo, type);
        return ok("成功", obj("payStatus", o.status, "payMsg", o.payMsg));
    }

    /**
     * App 之外的付款方付一笔扫码订单（GET /payer/pay?orderNo=…[&payType=WX]）：订单记为已支付并记一笔扫码交易。
     * 不要会话。code "0000"；订单不存在或已不是待支付（已付、已过期关闭）为 "0001"。
     */
    private Object payerPay(Req q) {
        Store.QrOrder o = mStore.payQrOrder(q.p("orderNo"), q.p("payType"));
        if (o == null) return fail("0001", "订单不存在、已支付或已关闭");
        return ok("支付成功", obj("orderNo", o.orderNo, "amount", o.amount, "orderId", o.trade.orderNo));
    }

    // ================================================================ 静态页

    private static final Map<String, String> PAGE_TITLES = new HashMap<>();

    static {
        PAGE_TITLES.put("agreement/agreementIndexKS.html", "开刷用户服务协议");
        PAGE_TITLES.put("agreement/privacyagreementKS.html", "开刷隐私政策");
        PAGE_TITLES.put("agreement_ks/agreement.html", "开刷商户服务协议");
        PAGE_TITLES.put("bill/perfectBill.html", "完善账单");
        PAGE_TITLES.put("picc/info.html", "交易保险说明");
        PAGE_TITLES.put("risk/notice.html", "风控提示");
    }

    /** /customerAppService/ 下任一 .html：一页说明它是哪一页的小 HTML。 */
    private Object servicePage(Req q) {
        if (!q.mPath.endsWith(".html")) return null;
        String page = q.mPath.substring("customerAppService/".length());
        String title = PAGE_TITLES.get(page);
        for (Banner b : mStore.banners()) {
            if (page.equals("banner/" + b.id + ".html")) title = b.title;
        }
        if (title == null) title = page;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1><p>")
                .append(escape(page)).append("</p>");
        if (!q.p("userName").isEmpty()) html.append("<p>").append(escape(q.p("userName"))).append("</p>");
        html.append("</body></html>");
        return new Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ================================================================ 交易 socket

    /**
     * 交易 socket 与 Store 的连接：会话的 mk 验手机报文 MAC，参数更新按会话商户名下的刷卡器给商户编号，
     * 记账成功的消费记成该商户一笔未签名的刷卡交易（参考号为 externalId，发卡行取自 BIN 表）。
     */
    private class IsoBackend implements IsoSocketServer.Backend {
        @Override
        public String sessionMacKey(String loginKey) {
            Session s = mStore.session(loginKey);
            return s == null ? null : s.macKey;
        }

        @Override
        public String merchantNo(String loginKey, String sn) {
            Session s = mStore.session(loginKey);
            if (s == null || s.merchant.shopNo == null || s.merchant.shopNo.isEmpty()) return null;
            for (Reader r : mStore.readers(s.merchant.customerNo)) {
                if (r.sn.equalsIgnoreCase(sn)) return s.merchant.shopNo;
            }
            return null;
        }

        @Override
        public String overLimit(String loginKey, String amount) {
            Session s = mStore.session(loginKey);
            if (s == null) return null;
            BigDecimal limit = new BigDecimal(s.merchant.limit);
            BigDecimal a = new BigDecimal(amount);
            if (a.compareTo(limit) > 0) return "超出单笔限额";
            if (a.add(todaySum(s.merchant, "POS")).compareTo(limit) > 0) return "超出当日限额";
            return null;
        }

        @Override
        public String cardPin(String pan) {
            return mStore.cardPin(pan);
        }

        @Override
        public void booked(IsoSocketServer.Purchase p) {
            Session s = mStore.session(p.loginKey);
            if (s == null) throw new IllegalStateException("会话不存在: " + p.loginKey);
            Bin b = mStore.bin(p.pan);
            Trade t = new Trade();
            t.customerNo = s.merchant.customerNo;
            t.kind = "POS";
            t.orderType = s.merchant.productType;
            t.amount = p.amount;
            t.card = p.pan;
            t.issuer = b == null ? "" : b.issuer;
            t.bank = b == null ? "" : b.bank;
            t.cardType = b == null ? "" : b.cardType;
            t.status = "SUCCESS";
            t.signed = "N";
            t.externalId = p.rrn;
            t.batchNo = p.batchNo;
            t.traceNo = p.traceNo;
            t.time = p.time;
            mStore.addTrade(t);
        }
    }

    // ================================================================ 分派与回复

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex);
            Handler handler = mRoutes.get(q.mPath);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : mPrefixRoutes.entrySet()) {
                    if (q.mPath.startsWith(e.getKey())) handler = e.getValue();
                }
            }
            Object reply = handler == null ? null : handler.handle(q);
            if (reply == null) {
                System.out.println("[StubServer] 没有这个接口: " + ex.getRequestMethod() + " /" + q.mPath);
                send(ex, 404, fail("404", "没有这个接口: /" + q.mPath));
            } else {
                send(ex, 200, reply);
            }
        } catch (Fail f) {
            send(ex, f.mStatus, f.mReply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("500", "服务器内部错误: " + e));
        }
    }

    private static void send(HttpExchange ex, int status, Object reply) throws IOException {
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(status, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.mType);
        ex.sendResponseHeaders(raw.mStatus, raw.mBody.length == 0 ? -1 : raw.mBody.length);
        if (raw.mBody.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.mBody);
            }
        }
        ex.close();
    }

    /** 常见的成功回复（JSONEntity）：returnCode 和 code 都为 "0000"。 */
    static Map<String, Object> ok(String msg, Object object) {
        return obj("returnCode", "0000", "returnMsg", msg, "code", "0000", "msg", msg, "object", object);
    }

    /** 常见的失败回复：returnCode 和 code 为错误码，各个消息字段都是 msg。 */
    static Map<String, Object> fail(String code, String msg) {
        return obj("returnCode", code, "returnMsg", msg, "code", code, "msg", msg, "errMsg", msg);
    }

    /** 原样发出的回复（图片、网页）。 */
    static class Raw {
        final int mStatus;
        final String mType;
        final byte[] mBody;

        Raw(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }
    }

    /** 中断处理并以给定的 HTTP 状态和回复作答（如会话无效时 401）。 */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mStatus;
        final Object mReply;

        Fail(int status, Object reply) {
            super(String.valueOf(reply), null, false, false);
            mStatus = status;
            mReply = reply;
        }

        static Fail session() {
            Map<String, Object> reply = fail("E0", "登录已失效，请重新登录");
            reply.put("resultCode", "E0");
            reply.put("resultMsg", "登录已失效，请重新登录");
            reply.put("errCode", "E0");
            return new Fail(401, reply);
        }
    }

    /** 一个请求：路径、请求头、参数（查询串 + 表单 + multipart 的文字部分）和上传的文件。 */
    class Req {
        final String mPath;
        final HttpExchange mEx;
        final Map<String, String> mParams = new LinkedHashMap<>();
        final Map<String, byte[]> mFiles = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            mEx = ex;
            String p = ex.getRequestURI().getPath();
            while (p.contains("//")) p = p.replace("//", "/");
            mPath = p.startsWith("/") ? p.substring(1) : p;
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = Store.readAll(ex.getRequestBody());
            String type = first(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** 参数值，没有时为 ""。 */
        String p(String name) {
            String v = mParams.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = mEx.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** 本服务的根地址，按 App 访问时用的主机名写，如 http://127.0.0.1:8765/。 */
        String base() {
            return "http://" + first(header("Host"), "127.0.0.1:" + port()) + "/";
        }

        /**
         * 请求所属的商户：先看 loginKey（请求头，或参数 loginKey/lefutongLoginKey），须是登录发出的会话；
         * 没有 loginKey 时看 customerNo/merchantCode 参数或请求头，再看手机号，且该商户须有登录着的会话。否则 401。
         */
        Merchant merchant() {
            String loginKey = first(header("loginKey"), p("loginKey"), p("lefutongLoginKey"));
            if (!loginKey.isEmpty()) {
                Session s = mStore.session(loginKey);
                if (s == null) throw Fail.session();
                return s.merchant;
            }
            Merchant m = mStore.merchant(first(p("customerNo"), p("merchantCode"), header("customerNo")));
            if (m == null) {
                List<Merchant> list = mStore.merchantsByPhone(first(p("phone"), p("phoneNo"), header("userName")));
                if (list.size() == 1) m = list.get(0);
            }
            if (m == null || !mStore.hasSession(m)) throw Fail.session();
            return m;
        }

        private void parseQuery(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                mParams.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** multipart/form-data：按字节切分（ISO-8859-1 一字节一字符，下标与字节一致）。 */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = text.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (text.startsWith("--", start)) break;
                int headerEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delimiter, headerEnd);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                if (name != null) {
                    if (fileName != null) {
                        mFiles.put(name, content);
                    } else {
                        mParams.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private String attribute(String headers, String key) {
            String marker = "; " + key + "=\"";
            int i = headers.indexOf(marker);
            if (i < 0) return null;
            int end = headers.indexOf('"', i + marker.length());
            return headers.substring(i + marker.length(), end);
        }
    }

    // ================================================================ 小工具

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    /** 种子 config 里的值，没有时用 def。 */
    private String cfg(String key, String def) {
        String v = mStore.config(key);
        return v == null || v.isEmpty() ? def : v;
    }

    /** 商户今天成功的某类（POS/QR）交易合计。 */
    private BigDecimal todaySum(Merchant m, String kind) {
        BigDecimal sum = BigDecimal.ZERO;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (Trade t : mStore.trades(m.customerNo)) {
            if (t.isSuccess() && kind.equals(t.kind) && today.equals(new SimpleDateFormat("yyyyMMdd").format(t.time))) {
                sum = sum.add(new BigDecimal(t.amount));
            }
        }
        return sum;
    }

    /** 一笔交易的手续费：刷卡按 cardRate%，秒到（MD）每笔另加 fixationCost；扫码按 qrRate%；失败的为 0。 */
    private BigDecimal fee(Trade t) {
        if (!t.isSuccess()) return BigDecimal.ZERO;
        boolean pos = "POS".equals(t.kind);
        BigDecimal rate = new BigDecimal(pos ? cfg("cardRate", "0.60") : cfg("qrRate", "0.38"));
        BigDecimal fee = new BigDecimal(t.amount).multiply(rate).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        if (pos && "MD".equals(t.orderType)) fee = fee.add(new BigDecimal(cfg("fixationCost", "2.00")));
        return fee;
    }

    /** yyyy-MM-dd（或 yyyyMMdd）那天的 0 点，end 为 true 时是那天的最后一刻；认不出时为 null。 */
    private static Date day(String s, boolean end) {
        String digits = s.replaceAll("[^0-9]", "");
        if (digits.length() < 8) return null;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(digits.substring(0, 8)));
            if (end) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MILLISECOND, -1);
            }
            return c.getTime();
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static boolean isCardNo(String cardNo) {
        return cardNo.matches("\\d{15,19}");
    }

    private static boolean isDayOfMonth(String day) {
        return day.matches("\\d{1,2}") && Integer.parseInt(day) >= 1 && Integer.parseInt(day) <= 28;
    }

    private static int parseInt(String s, int def) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : def;
    }

    /** 分 → 元，如 "1250" → "12.50"。 */
    private static String fenToYuan(String fen) {
        return yuan(new BigDecimal(fen).movePointLeft(2));
    }

    /** 扫码金额（分）的检查：已开通、不低于单笔下限、不高于单笔上限、今天累计不超过单日限额。合规时为 null。 */
    private Object badQrAmount(Merchant m, String fen) {
        if (!"Y".equals(m.qrOpened)) return fail("0001", "您还未开通扫码收款");
        if (!fen.matches("\\d{1,12}") || Long.parseLong(fen) <= 0) return fail("0002", "金额不正确");
        BigDecimal amount = new BigDecimal(fen).movePointLeft(2);
        if (amount.compareTo(new BigDecimal(cfg("qrSingleLowerLimit", "1.00"))) < 0
                || amount.compareTo(new BigDecimal(cfg("qrSingleLimit", "3000.00"))) > 0) {
            return fail("0003", "金额超出单笔限额");
        }
        if (todaySum(m, "QR").add(amount).compareTo(new BigDecimal(cfg("qrDayLimit", "10000.00"))) > 0) {
            return fail("0004", "超出当日扫码限额");
        }
        return null;
    }

    /** 结算卡须是 BIN 表里的借记卡；不合规时返回提示。 */
    private String badSettleCard(String cardNo) {
        if (!isCardNo(cardNo)) return "银行卡号格式不正确";
        Bin b = mStore.bin(cardNo);
        if (b == null) return "暂不支持该银行";
        if (!"DEBIT".equals(b.cardType)) return "结算卡须为借记卡";
        return null;
    }

    /** 实名资料：姓名、18 位身份证号、身份证正反面照片；号码在身份证库里时姓名须相符。不合规时返回提示。 */
    private String badIdentity(Req q) {
        String name = q.p("accountName").trim();
        String idNo = q.p("idNo").trim();
        if (name.isEmpty()) return "请输入真实姓名";
        if (!idNo.matches("\\d{17}[0-9Xx]")) return "身份证号格式不正确";
        Store.IdCard c = mStore.idCardByIdNo(idNo);
        if (c != null && !c.name.equals(name)) return "姓名与身份证号不符";
        if (isEmpty(q.mFiles.get("cardImage1")) || isEmpty(q.mFiles.get("cardImage2"))) return "请上传身份证正反面照片";
        return null;
    }

    private static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    /** 记下实名资料和照片：商户实名（换成正式商户号），人像认证从 IDENT_INIT 开始。 */
    private void setIdentity(Merchant m, Req q) {
        byte[] head = q.mFiles.get("headImg");
        mStore.setIdentity(m, q.p("accountName").trim(), q.p("idNo").trim().toUpperCase(),
                q.p("beginValidityTerm"), q.p("endValidityTerm"), q.mFiles.get("cardImage1"), q.mFiles.get("cardImage2"),
                isEmpty(head) ? q.mFiles.get("cardImage3") : head);
    }

    /** 一张新结算卡：发卡行取自 BIN 表，开户省市取自请求。 */
    private Card newCard(String cardNo, String holder, String phone, Req q) {
        Bin b = mStore.bin(cardNo);
        Card c = new Card();
        c.bank = b.bank;
        c.issuer = b.issuer;
        c.cardNo = cardNo;
        c.holder = holder;
        c.cardType = "DEBIT";
        c.phone = phone;
        c.province = q.p("province");
        c.city = q.p("city");
        c.cityCode = q.p("cityCode");
        return c;
    }

    /** 本月还能变更结算卡（次数为 config 的 settleCardChangesPerMonth）。 */
    private boolean canChangeCard(Merchant m) {
        return mStore.cardChangesThisMonth(m) < Integer.parseInt(cfg("settleCardChangesPerMonth", "2"));
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** 密码规则：6-20 位字母和数字的组合；32 位十六进制视为 App 发来的 MD5。不合规时返回提示。 */
    private static String badPassword(String password) {
        if (password.matches("[0-9a-fA-F]{32}")) return null;
        if (password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}")) return null;
        return "密码须为6-20位字母和数字的组合";
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 版本号逐段按数字比较，如 1.0.10 > 1.0.9。 */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    /**
     * 更新校验值，与 App 的 ISO8583Utile.getXorString(ISO8583Utile.hexStringToByte(key)) 一致：
     * 每两个字符一字节（字符取其在 "0123456789ABCDEF" 中的位置，不在其中为 -1，字节 = (byte)(高 << 4 | 低)），
     * 所有字节异或成一个字节，写成两位大写十六进制。
     */
    static String xorKey(String key) {
        String hex = key.toUpperCase();
        int x = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int hi = "0123456789ABCDEF".indexOf(hex.charAt(i));
            int lo = "0123456789ABCDEF".indexOf(hex.charAt(i + 1));
            x ^= (byte) (hi << 4 | lo);
        }
        return String.format("%02X", x & 0xFF);
    }

    private static String imageType(byte[] image) {
        if (image.length > 3 && (image[0] & 0xFF) == 0x89 && image[1] == 'P') return "image/png";
        if (image.length > 2 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8) return "image/jpeg";
        return "application/octet-stream";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 画一张 PNG：底色 rgb，中间一条浅色横带。 */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                boolean band = y >= height * 2 / 5 && y < height * 3 / 5;
                for (int x = 0; x < width; x++) {
                    int c = band ? 0xFFFFFF : rgb;
                    z.write(c >> 16 & 0xFF);
                    z.write(c >> 8 & 0xFF);
                    z.write(c & 0xFF);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24 & 0xFF);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
