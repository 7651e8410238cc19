/*
 * Runs HTTP requests as RxJava Singles and turns the response into a string, a Result, a
 * Gson-parsed object or a file on disk. Every public method goes through the private request,
 * which enqueues the call on one shared client and emits the Response for codes 200 to 399, or a
 * ServerError for any other code. Subscription is moved to the io scheduler, and each public
 * method maps the emitted Response into its own result.
 */
package com.renleren.utils

import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Okio

/**
 * Util methods to download a URL.
 * To be used as `DownloadUrl.asString("http://www.google.com")`
 */
@Suppress("unused")
object DownloadUrl {

    @JvmStatic
    fun asResultString(url: String): Single<Result<String>> = request(url)
            .map<Result<String>> {
                // A missing body yields an empty string rather than an error.
                Result.success(it.body()?.use { it.string() }.orEmpty())
            }
            .onErrorResumeNext {
                // Only ServerError becomes a failed Result; network IOExceptions still error the
                // Single.
                when (it) {
                    is ServerError -> Single.just(Result.failure(it))
                    else -> Single.error(it)
                }
            }

    @JvmStatic
    fun asString(url: String): Single<String> = request(url).map { it.body()?.use { it.string() }.orEmpty() }

    fun <T> asObject(url: String, klass: Class<T>): Single<T> =
            request(url).map {
                val s = it.body()?.string()
                Log.d(DownloadUrl::class.java.simpleName, "GET <-- $s")
                GsonBuilder().create().fromJson(s, klass)
            }

    fun <T> asObject(url: String, body: Any?, klass: Class<T>): Single<T> {
        val gson = GsonBuilder().create()
        // A null body sends a GET; otherwise the body is serialized to JSON and POSTed.
        return request(url, body?.let {
            RequestBody.create(MediaType.parse("application/json"), gson.toJson(it))
        }).map {
            it.body().use { responseBody ->
                val s = responseBody?.string()
                Log.d(DownloadUrl::class.java.simpleName, "GET <-- $s")
                gson.fromJson(s, klass)
            }
        }
    }

    /**
     * Logs success or failure of a Single under one tag, for manual testing.
     */
    private fun <T> Single<T>.subscribe(msg: String): Disposable =
            subscribe(
                    { Log.i("DOWNLOAD_TEST", "$msg SUCCESS: $it") },
                    { Log.w("DOWNLOAD_TEST", "$msg FAIL", it) }
            )

    @JvmStatic
    fun asFile(url: String, fileOrDir: File): Single<File> = request(url).map { response ->

        val file = if (fileOrDir.isDirectory) {
            // Drive links take the quoted filename from content-disposition; other URLs take the
            // last path segment of the final network request, so a redirect to
            // ".../files/report.pdf" gives "report.pdf".
            val fileName = when {
                url.contains("drive.google.com") ->
                    response.header("content-disposition")
                            ?.let { Regex("filename=\"(.*?)\"").find(it)?.groupValues?.get(1) }
                else ->
                    response.networkResponse()?.request()?.url()?.pathSegments()?.last()
            }

            // baseFileName keeps only the part after the last slash or backslash, so "a/b\\c.txt"
            // becomes "c.txt"; null, empty, "." or ".." fall back to "download".
            File(fileOrDir, baseFileName(fileName) ?: "download")
        } else {
            fileOrDir
        }

        // Throwing here inside map errors the Single instead of writing an empty file.
        val body = response.body() ?: throw IllegalArgumentException("request body is null")
        body.use {
            Okio.buffer(Okio.sink(file)).use {
                it.writeAll(body.source())
            }
        }
        file
    }

    private fun baseFileName(name: String?): String? =
            name?.substringAfterLast('/')?.substringAfterLast('\\')
                    ?.takeUnless { it.isEmpty() || it == "." || it == ".." }

    /**
     * Built on first use, with a ten-minute read timeout for large downloads.
     */
    private val client by lazy { OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .build()
    }

    class ServerError(response: Response) : IOException("Server returned error ${response.message()}.")

    @JvmStatic
    private fun request(url: String, postBody: RequestBody? = null) = Single.create<Response> { emitter ->
        Log.d(DownloadUrl::class.java.simpleName, "GET --> $url")
        val request = with(Request.Builder().url(url)) {
            // With no postBody the builder is returned unchanged, giving a GET.
            postBody?.let { post(it) } ?: this
        }.build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException) {
                Log.d(DownloadUrl::class.java.simpleName, "GET <-- $e")
                emitter.tryOnError(e)
            }

            override fun onResponse(call: Call?, response: Response) {
                when {
                    // Any 2xx or 3xx code emits the response; tryOnError drops the error instead
                    // of throwing if the subscriber has already disposed. An error reply is closed.
                    response.isSuccessfulOrRedirect() -> emitter.onSuccess(response)
                    else -> response.use { emitter.tryOnError(ServerError(it)) }
                }
            }
        })

    }.subscribeOn(Schedulers.io())

}

/**
 * Bounds are inclusive, so 304 counts as success and 404 does not.
 */
fun Response.isSuccessfulOrRedirect() = code() in 200..399
