// Part of the stand-in for the app's backend (stubs/server): lists loaded from data.json.
package stubs.server;

/** The app version, the home banners and the genres, as seeded from data.json. */
final class InfoRoutes {
    static void register() {
        Server.post("user/getAppVersion", r -> Reply.ok(Store.table("app_version")));
        Server.get("admin/banner", r -> Reply.ok(Store.table("banners")));
        Server.post("post/getGenres", r -> {
            r.me();
            return Reply.ok(Store.table("genres"));
        });
    }
}
