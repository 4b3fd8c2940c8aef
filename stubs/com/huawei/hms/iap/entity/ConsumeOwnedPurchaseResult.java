// Stand-in (stubs/) for the vendor's answer that a purchase was consumed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
