// Stand-in server, the app's backend: the agreement pages, /agreement/<app>/<name>.html.
package com.xw.scan.lightspeed.server;

import java.util.Arrays;

final class AgreementPageRoute implements Route {
    private static final String[] TITLES = {"隐私政策", "用户协议", "第三方SDK目录", "个人信息收集清单"};

    @Override
    public String path() {
        return "/agreement/";
    }

    @Override
    public void handle(Call call) throws Exception {
        String[] parts = call.path().substring(path().length()).split("/");
        int index = parts.length == 2 && parts[1].endsWith(".html")
                ? Arrays.asList(AgreementRoute.NAMES).indexOf(parts[1].substring(0, parts[1].length() - 5)) : -1;
        if (index < 0) {
            call.html(404, "<html><body>not found: " + call.path() + "</body></html>");
            return;
        }
        String title = TITLES[index];
        call.html(200, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + parts[0] + " " + title + "</p></body></html>");
    }
}
