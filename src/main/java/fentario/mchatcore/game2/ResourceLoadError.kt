/*
 * Failure kinds for resource loading, each paired with a fixed Chinese message string.
 */
package fentario.mchatcore.game2

/**
 * 资源加载错误类型
 */
enum class ResourceLoadError( val message: String) {
    FILE_NOT_FOUND("资源文件未找到"),
    NETWORK_ERROR("网络请求失败"),
    DOWNLOAD_CANCELLED("下载已取消"),
    INVALID_CHECKSUM("校验和不匹配"),
    EXTRACTION_FAILED("文件解压失败"),
    FIRST_PACKAGE_NOT_DOWNLOADED("首包未下载")
}
