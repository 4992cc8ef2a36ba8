package com.app.quantum.utils

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpStatement
import io.ktor.http.contentLength
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.OutputStream

/**
 * Streams the body at url into output, then closes output. Emits Progress (percent, only when the
 * length is known) while writing, then Success; or Error when the request or the writing fails.
 */
fun HttpClient.downloadFile(output: OutputStream, url: String): Flow<DownloadResult> = flow {
    try {
        output.use {
            get<HttpStatement>(url).execute { response ->
                val length = response.contentLength() ?: 0L
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var written = 0L
                while (true) {
                    val read = response.content.readAvailable(buffer, 0, buffer.size)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    written += read
                    if (length > 0) emit(DownloadResult.Progress((written * 100 / length).toInt()))
                }
            }
        }
        emit(DownloadResult.Success)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(DownloadResult.Error(e.message ?: "Download failed", e))
    }
}
