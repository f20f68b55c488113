/*
 * Serves game resources over HTTP on a NanoHTTPD server, in one of two modes chosen per request.
 * Mode 1 reads files from a fixed root directory. Mode 2 asks a per-game loader for a local copy
 * and otherwise streams a download. In mode 2, local files go out with a fixed length. Missing
 * ones are fetched by a coroutine on an IO scope, under a per-URI mutex, and written into a pipe
 * whose read end is the chunked response body. Every response gets the same CORS headers, and
 * shutdown cancels the scope before stopping the server.
 */
package fentario.mchatcore.game2

import android.util.Log
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import fentario.mchatcore.game2.download.GameDownloadManager

class MyGameHttpServer(port: Int) : NanoHTTPD(port) {
    /**
     * The SupervisorJob keeps one failed download coroutine from cancelling the others; shutdown
     * cancels them all at once.
     */
    private val serverScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        // Shared by every instance and updated by serve, so a mode chosen by one request sticks
        // for later requests that omit swipe_ver; the default "2" routes to serveV2.
        @JvmStatic
        var lastSwipeVer = "2"

        // Read once when the companion is initialized, so the root used by serverV1 and
        // isInsideRoot is fixed for the process.
        val rootDir: String = GameDownloadManager.getsInstance().gameRootPath


        // Takes the lowercased text after the last dot; no dot, or a dot only at index 0 such as
        // ".hidden", gives "" and so octet-stream. For example "Main.JS" gives "js", which maps to
        // application/javascript.
        fun getMimeTypeForFile(fileName: String): String {
            val extension = fileName.lastIndexOf('.').let {
                if (it != -1 && it > 0) {
                    fileName.substring(it + 1).lowercase(Locale.getDefault())
                } else ""
            }

            return when (extension) {
                "html", "htm" -> "text/html"
                "css" -> "text/css"
                "js" -> "application/javascript"
                "json" -> "application/json"
                "png" -> "image/png"
                "jpg", "jpeg" -> "image/jpeg"
                "gif" -> "image/gif"
                "ico" -> "image/x-icon"
                "txt" -> "text/plain"
                "xml" -> "application/xml"
                "pdf" -> "application/pdf"
                "zip" -> "application/zip"
                "mp3" -> "audio/mpeg"
                "mp4" -> "video/mp4"
                "wasm" -> "application/wasm"
                else -> "application/octet-stream"
            }
        }
    }

    private fun addCorsHeaders(response: Response) {
        response.addHeader("Access-Control-Allow-Origin", "*")
        response.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS")
        response.addHeader(
            "Access-Control-Allow-Headers",
            "Content-Type, Authorization, X-Requested-With"
        )
        response.addHeader("Access-Control-Max-Age", "3600")
        response.addHeader("Access-Control-Allow-Credentials", "true")
    }

    private fun createCorsResponse(response: Response): Response {
        addCorsHeaders(response)
        return response
    }

    /**
     * Both sides are made canonical so that ".." and links are resolved before comparing. The
     * added separator stops a sibling such as "/root2" from matching "/root". Any IOException
     * counts as outside.
     */
    private fun isInsideRoot(file: File): Boolean {
        return try {
            val base = File(rootDir, "").canonicalFile
            val target = file.canonicalFile
            target == base || target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * One mutex per URI, so fetches of the same resource run one after another. The entry is
     * removed in the download's finally block.
     */
    private val requestLocks = ConcurrentHashMap<String, Mutex>()

    /**
     * Holds the download job last started for each URI, so that a new request can wait for an
     * active one.
     */
    private val pendingDownloads = ConcurrentHashMap<String, Job>()

    /**
     * Drops the first three split segments, the empty one before the leading slash and the next
     * two, and rejoins the rest with leading slashes. "/g1/v/img/a.png" gives "/img/a.png", while
     * "/g1/a.png" has only three segments and gives "". Only "/" or "" map to index.html.
     */
    private fun extractResourcePath(uri: String): String {
        return if (uri == "/" || uri.isEmpty()) {
            "index.html"
        } else {
            val sb = StringBuilder()
            val segs = uri.split("/")
            if (segs.size > 3) {
                segs.forEachIndexed { index, s ->
                    if (index > 2)
                        sb.append("/$s")
                }
            }
            sb.toString()
        }
    }

    private fun handleRemoteResourceStreaming(
        loader: GameLoaderInstance,
        uri: String
    ): Response {
        // The MIME type is taken from the whole path, so a dot in a directory name, as in
        // "/a.b/c", gives "b/c" and thus octet-stream.
        val mimeType = getMimeTypeForFile(uri)

        val existingJob = pendingDownloads[uri]
        // runBlocking holds this NanoHTTPD request thread until the earlier download for the same
        // URI ends, so this request starts its own lookup only after it.
        if (existingJob?.isActive == true) {
            runBlocking { existingJob.join() }
        }

        // The response is returned at once with the read end, while the coroutine fills the write
        // end. Closing the output in finally is what ends the chunked body.
        val pipedInputStream = PipedInputStream()
        val pipedOutputStream = PipedOutputStream(pipedInputStream)

        val downloadJob = serverScope.launch {
            // computeIfAbsent makes concurrent requests for one URI share a single mutex.
            val requestMutex = requestLocks.computeIfAbsent(uri) {
                Mutex()
            }

            try {
                requestMutex.withLock {

                    val (location, path) = loader.findLocalResource(uri)
                    val localFile = path?.let { File(it) }

                    // The local lookup is repeated inside the lock, so a file saved by an earlier
                    // download for this URI is copied instead of fetched again.
                    if (location != NewSingleGameLoader.ResourceLocation.NONE &&
                        localFile?.exists() == true &&
                        localFile.isFile
                    ) {
                        localFile.inputStream().use { input ->
                            input.copyTo(pipedOutputStream)
                        }
                    } else {
                        // Turns the loader's callback into a value the coroutine can await; the
                        // callback's second argument is ignored.
                        val completionSignal = CompletableDeferred<ByteArray?>()

                        loader.downloadRemoteResource(uri, mimeType) { bytes, _ ->
                            completionSignal.complete(bytes)
                        }

                        val downloadedBytes = completionSignal.await()

                        // A null result writes nothing, so the client gets an empty body with
                        // status OK.
                        if (downloadedBytes != null) {
                            ByteArrayInputStream(downloadedBytes).use { input ->
                                input.copyTo(pipedOutputStream)
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                // The status is already OK, so the error text is written into the body itself.
                Log.e("MyGameHttpServer", "Download error for $uri", e)
                try {
                    pipedOutputStream.write("Error: ${e.message}".toByteArray())
                } catch (ioe: Exception) {
                    Log.e("MyGameHttpServer", "Failed to write error to stream", ioe)
                }
            } finally {
                try {
                    pipedOutputStream.close()
                } catch (e: Exception) {
                    Log.e("MyGameHttpServer", "Failed to close output stream", e)
                }
                // Cleanup runs on success, failure and cancellation alike.
                pendingDownloads.remove(uri)
                requestLocks.remove(uri)
            }
        }

        pendingDownloads[uri] = downloadJob

        val response = newChunkedResponse(Response.Status.OK, mimeType, pipedInputStream)

        addCorsHeaders(response)
        return response
    }

    private fun serveV2(session: IHTTPSession): Response {
        // The first path segment is the game id: "/g1/x/y" gives "g1", and "/" gives "".
        val gameId = session.uri.split("/")[1]

        val uri = session.uri
        val resourcePath = extractResourcePath(uri)



        val gameLoader = NewSingleGameLoader.getLoader(gameId)

        if (gameLoader == null) {
            Log.w("MyGameHttpServer", "Game loader not found for gameId: $gameId")
            return createCorsResponse(
                newFixedLengthResponse(
                    Response.Status.NOT_FOUND,
                    "text/plain",
                    "Game loader not found"
                )
            )
        }


        // A local hit is sent with its known length. Anything else, including a path that is not a
        // regular file, falls through to streaming.
        val (location, path) = gameLoader.findLocalResource(resourcePath)
        if (location != NewSingleGameLoader.ResourceLocation.NONE &&
            path != null
        ) {
            val localFile = File(path)
            if (localFile.exists() && localFile.isFile) {
                try {
                    val inputStream = localFile.inputStream()
                    val mimeType = getMimeTypeForFile(localFile.name)
                    val response = newFixedLengthResponse(
                        Response.Status.OK,
                        mimeType,
                        inputStream,
                        localFile.length()
                    )

                    addCorsHeaders(response)
                    return response
                } catch (e: Exception) {
                    return createCorsResponse(
                        newFixedLengthResponse(
                            Response.Status.INTERNAL_ERROR,
                            "text/plain",
                            "File error: ${e.message}"
                        )
                    )
                }
            }
        }

        return handleRemoteResourceStreaming(gameLoader, resourcePath)
    }

    private fun serverV1(session: IHTTPSession): Response {
        val uri = session.uri
        Log.e("MyGameHttpServer+", "MyGameHttpServer :" + uri)

        // The URI is joined under the root, and isInsideRoot then rejects any result that ".."
        // moves outside it.
        val file = File(rootDir, uri)

        Log.e("MyGameHttpServer+", "MyGameHttpServer11 :" + file.absolutePath)
        if (!isInsideRoot(file) || !file.exists() || file.isDirectory || !file.canRead()) {
            Log.e("MyGameHttpServer+", "MyGameHttpServer222 :")
            return createCorsResponse(
                newFixedLengthResponse(
                    Response.Status.NOT_FOUND,
                    "text/html",
                    "File not found or not readable\n"
                )
            )
        }
        Log.e("MyGameHttpServer+", "MyGameHttpServer333 :")

        return try {
            val response = newChunkedResponse(
                Response.Status.OK,
                getMimeTypeForFile(file.name),
                FileInputStream(file)
            )
            response.addHeader("Content-Length", file.length().toString())
            response.addHeader("Cache-Control", "public, max-age=3600")

            addCorsHeaders(response)
            response
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("MyGameHttpServer1", e.message!!)
            createCorsResponse(
                newFixedLengthResponse(
                    Response.Status.INTERNAL_ERROR,
                    "text/html",
                    """
                    ${Response.Status.INTERNAL_ERROR.description}
                    ${e.message}
                    """.trimIndent()
                )
            )
        }
    }

    /**
     * Only the first swipe_ver value counts, and it is saved for later requests. Any mode other
     * than "1" goes to serveV2.
     */
    override fun serve(session: IHTTPSession): Response {
        var swipeVer = lastSwipeVer
        val list = session.parameters["swipe_ver"]
        if (list?.firstOrNull() != null) {
            swipeVer = list.first()
            lastSwipeVer = swipeVer
        }
        if (swipeVer == "1") {
            return serverV1(session)
        } else {
            return serveV2(session)
        }
    }

    /**
     * The scope is cancelled first, so that in-flight download coroutines stop before the listener
     * is stopped.
     */
    fun shutdown() {
        serverScope.cancel()
        super.stop()
    }

}
