// Small replacement for the OkGo http library's entry point: makes the GET request OkDownload runs.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
