package app.network

/**
 * API配置类
 */
object ApiConfig {
    /**
     * BaseURL
     */
    var baseUrl: String = "http://api.service.example"

    /** 是否启用API */
    var enabled: Boolean = true
}
