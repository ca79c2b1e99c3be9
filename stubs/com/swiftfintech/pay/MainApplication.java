// Stand-in for WFT (SwiftPass) com.swiftfintech.pay.MainApplication: only the trade type names.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
