/*
 * Reads the channel flag from a JSON file in assets once at startup. When the flag maps to the
 * Huawei channel, it creates that channel's UserCenter and initialises it with this application.
 * The application, channel and UserCenter are kept in static fields, so every static getter
 * returns null until onCreate has run, and getUserCenter stays null for any other or unreadable
 * channel.
 */
package com.obvavo.core;

import android.app.Application;

import com.obvavo.ad.AdPlatformType;
import com.obvavo.core.tool.LogTool;
import com.obvavo.huaweiAdapter.usercenter.HuaweiUserCenter;
import com.obvavo.user.UserCenter;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * SDK 的 Application：读取 json 配置中的渠道，并为该渠道创建、初始化 UserCenter 交给游戏使用。
 */
public class AndroidApplication extends Application {

    // SDK 的 json 配置，放在 assets 中。
    public static final String CONF_JSON_NAME = "obvavo_conf.json";

    /**
     * Set in onCreate and never cleared; the static getters below read these for the whole
     * process.
     */
    private static AndroidApplication sApplication;
    private static UserCenter sUserCenter;
    private static AdPlatformType sAdPlatform;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        sAdPlatform = readAdPlatform();
        // Only the Huawei channel has an adapter; a null or other channel leaves sUserCenter null.
        if (sAdPlatform == AdPlatformType.HUAWEI) {
            sUserCenter = new HuaweiUserCenter();
            sUserCenter.initUserCenter(this);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * @return 当前渠道的 UserCenter，渠道没有适配时为 null。
     */
    public static UserCenter getUserCenter() {
        return sUserCenter;
    }

    /**
     * @return json 配置中的渠道，启动时读取一次。
     */
    public static AdPlatformType queryAdPlatform() {
        return sAdPlatform;
    }

    private AdPlatformType readAdPlatform() {
        // Any failure to open, read or parse the file is caught below, logged, and turned into a
        // null channel. A channel key that is missing or matches no flag also gives null from
        // ofFlag.
        try (InputStream in = getAssets().open(CONF_JSON_NAME)) {
            String conf = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return AdPlatformType.ofFlag(new JSONObject(conf).optString("channel"));
        } catch (Exception e) {
            LogTool.e(AndroidApplication.class.getSimpleName(), "read json conf failed", e);
            return null;
        }
    }
}
