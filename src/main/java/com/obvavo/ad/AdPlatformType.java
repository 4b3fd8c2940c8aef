package com.obvavo.ad;

/**
 * 渠道类型，flag 与 SDK json 配置中的 channel 对应。
 */
public enum AdPlatformType {
    HUAWEI("huawei");

    public final String flag;

    AdPlatformType(String flag) {
        this.flag = flag;
    }

    /**
     * @return 与 flag 对应的渠道，未知时为 null。
     */
    public static AdPlatformType ofFlag(String flag) {
        for (AdPlatformType type : values()) {
            if (type.flag.equals(flag)) {
                return type;
            }
        }
        return null;
    }
}
