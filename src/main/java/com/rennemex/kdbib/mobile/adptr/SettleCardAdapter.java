package com.rennemex.kdbib.mobile.adptr;

/**
 * 结算卡列表适配器。结算卡界面只声明了这个字段，实际的翻页列表由 {@link AdptSettleCard} 完成。
 */
public class SettleCardAdapter {
}
