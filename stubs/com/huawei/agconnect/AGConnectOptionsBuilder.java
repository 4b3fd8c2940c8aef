// Stand-in (stubs/) for the vendor's app gallery connect options: the stream of agconnect-services.json.
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    InputStream inputStream;

    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }
}
