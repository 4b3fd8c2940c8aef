// Stand-in (stubs/) for the vendor's answer that the billing environment is ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
