/*
 * Server replacement for the app's backend (a test host, not part of the app): the sales slip image.
 * 服务器替身的签购单：按一笔交易自身的字段画一张 PNG（order/showOrderStream 的回复）。
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

import server.Store.Merchant;
import server.Store.Trade;

/**
 * 签购单图片：商户、卡号（打码）、批次号、流水号、参考号、时间、金额，以及签名。
 * 文字只用 ASCII（无头环境里不一定有中文字体）；签名图片是 PNG/JPEG 时画上去，否则写明是否已签名。
 */
final class Slip {

    private static final int WIDTH = 384;
    private static final int LINE = 22;

    private Slip() {
    }

    static byte[] draw(Merchant m, Trade t) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        String[] lines = {
                "POS SALES SLIP",
                "MERCHANT NO: " + m.shopNo,
                "CUSTOMER NO: " + m.customerNo,
                "CARD NO: " + ("POS".equals(t.kind) ? t.maskedCard() : "-"),
                "ISSUER: " + t.issuer + "  " + t.cardType,
                "TRANS TYPE: " + ("POS".equals(t.kind) ? "SALE" : "QR SALE"),
                "BATCH NO: " + t.batchNo + "  TRACE NO: " + t.traceNo,
                "REF NO: " + t.externalId,
                "ORDER NO: " + t.orderNo,
                "DATE/TIME: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.time),
                "STATUS: " + t.status,
                "AMOUNT: RMB " + t.amount,
                "SIGNATURE:",
        };
        BufferedImage sign = signature(t.signImage);
        int signHeight = sign == null ? LINE : 120;
        int height = LINE * (lines.length + 1) + signHeight + LINE;
        BufferedImage img = new BufferedImage(WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, WIDTH, height);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
            int y = LINE;
            for (String line : lines) {
                g.drawString(line, 12, y);
                y += LINE;
            }
            if (sign != null) {
                g.drawImage(sign, 12, y - LINE / 2, WIDTH - 24, signHeight, null);
            } else {
                g.drawString("Y".equals(t.signed) ? "(SIGNED)" : "(NOT SIGNED)", 12, y);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** 上传的签名图片（ImageIO 认得的格式）；没有或认不出时为 null。 */
    private static BufferedImage signature(byte[] image) {
        if (image == null || image.length == 0) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(image));
        } catch (IOException e) {
            return null;
        }
    }
}
