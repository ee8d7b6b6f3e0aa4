/*
 * A small working replacement for the shop's backend server, which can't be had; written from the
 * app's calls, each endpoint computing its answer from the in-memory state and the request.
 *
 * This file is the app update check: GET app/version.
 */
package stubserver

/**
 * The version the server offers, answered as the app's VersionInfo. The apk URL names the version,
 * and FileRoutes serves any *.apk, so an update download always finds its file.
 */
class VersionRoutes(server: ShopServer) : RouteGroup(server) {
    private var versionCode = SEED_VERSION
    private var forced = false

    override fun reset() {
        versionCode = SEED_VERSION
        forced = false
    }

    /** Offers version [code]; [forced] makes update_type "1", which the app treats as compulsory. */
    fun setVersion(code: String, forced: Boolean) = server.locked {
        versionCode = code
        this.forced = forced
    }

    override fun register() {
        server.route("GET", "app/version") {
            ok(
                mapOf(
                    "version_code" to versionCode,
                    "version_description" to "版本 $versionCode：修复已知问题，提升稳定性。",
                    "apk_download_url" to server.fileUrl("app-$versionCode.apk"),
                    "update_type" to if (forced) "1" else "0",
                    "remark" to if (forced) "当前版本已停止使用，请更新到最新版本" else ""
                )
            )
        }
    }

    companion object {
        const val SEED_VERSION = "100"
    }
}
