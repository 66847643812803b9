package backend.routes;

import backend.Backend;
import backend.Data;
import backend.Reply;

/** Home page: banners. */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register(Backend backend) {
        // Home banners: {"flag":1,"data":[{"banner":img url,"bannertitle":...,"bannerurl":...}]}
        backend.route("port/ad/get_ad2", req -> Reply.ok(Data.array("ads")));
    }
}
