package app.network

/**
 * API配置类
 */
object ApiConfig {
    /**
     * Root of the servers the app talks to, from the setting nordetro.server (a system property
     * read at start, e.g. http://127.0.0.1:8790 for the stub server); null keeps the addresses below.
     */
    private val server: String? = System.getProperty("nordetro.server")

    /**
     * BaseURL
     */
    var baseUrl: String = server?.let { "$it/api" } ?: "http://api.service.example"

    /** LeanCloud server URL to hand to LeanCloud.initialize; null lets the SDK look it up. */
    var leanCloudServerUrl: String? = server

    /** 在线词典地址 (online dictionary look-ups: <dictUrl>/en-zh?q=, <dictUrl>/ja-en?keyword=) */
    var dictUrl: String? = server?.let { "$it/dict" }

    /** 是否启用API */
    var enabled: Boolean = true
}
