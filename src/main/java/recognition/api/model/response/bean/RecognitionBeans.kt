package recognition.api.model.response.bean

/** The car and seal responses, imported here under another package name. */
typealias PermissionRequester = com.scan.recognition.result.bean.PermissionRequester
typealias SealIdentyResponse = com.scan.recognition.result.bean.SealIdentyResponse
