// Stand-in server: the list of routes the local server registers, one line each.
package com.xw.scan.lightspeed.server;

import java.util.Arrays;
import java.util.List;

final class Routes {
    static List<Route> all() {
        return Arrays.asList(
                new AgreementRoute(),
                new AgreementPageRoute(),
                new UpdateRoute(),
                new FeedbackRoute(),
                new OAuthTokenRoute(),
                new BosRoute(),
                new StretchRestoreRoute(),
                new TranslationRoute(),
                new GeneralBasicRoute(),
                new DocAnalysisRoute(),
                new BusinessLicenseRoute(),
                new VehicleCertificateRoute(),
                new RedWineRoute(),
                new LandmarkRoute(),
                new CarRoute(),
                new SealRoute(),
                new CartoonRoute()
        );
    }
}
