package com.tencent.mm.sdk.openapi;

/** Test code only: has the WeChat stand-in answer payments as paid, or again as unpaid. */
public final class Billing {
    private Billing() {
    }

    public static void answerPaid(boolean paid) {
        WXAPIFactory.answerPaid = paid;
    }
}
