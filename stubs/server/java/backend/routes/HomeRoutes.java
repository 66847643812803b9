package backend.routes;

import backend.Backend;
import backend.Data;
import backend.Json;
import backend.Reply;

import com.google.gson.JsonObject;

/** Home page: banners; the launch-screen ad. */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register(Backend backend) {
        // Home banners: {"flag":1,"data":[{"banner":img url,"bannertitle":...,"bannerurl":...}]}
        backend.route("port/ad/get_ad2", req -> Reply.ok(Data.array("ads")));
        // Launch ad check, the app's cached time as the bare query (?<cache_time>):
        // {"data":{"status":1 when an ad runs,"is_new":1 when it changed since that time}}
        backend.route("port/ad/has_launch_screen_adv", req -> {
            JsonObject ad = Data.object("launch_ad");
            long cached = req.query.matches("\\d+") ? Long.parseLong(req.query) : 0;
            return Reply.ok(Json.obj("status", ad.get("status").getAsInt(),
                    "is_new", ad.get("updated").getAsLong() > cached ? 1 : 0));
        });
        // Launch ad (?<status>&<is_new>): {"data":{"adv": image url, "url": page the ad opens}}
        backend.route("port/ad/get_launch_screen_adv", req -> {
            JsonObject ad = Data.object("launch_ad");
            return Reply.ok(Json.obj("adv", ad.get("adv").getAsString(), "url", ad.get("url").getAsString()));
        });
    }
}
