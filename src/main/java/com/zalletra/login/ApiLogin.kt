package com.zalletra.login

import android.content.Context
import android.util.Log

import com.renleren.utils.JSON
import com.zalletra.guestuhost.R
import com.zalletra.teams.TeamsApiInterface

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.threeten.bp.format.DateTimeFormatter

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiLogin() {
    /**
     * BASIC logs request and response lines only, so the password in the body never reaches the
     * log.
     */
    private val okHttp = OkHttpClient.Builder()
            .addInterceptor(okHttpLogger("Login", HttpLoggingInterceptor.Level.BASIC))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    val gson = JSON(DateTimeFormatter.RFC_1123_DATE_TIME).gson

    private val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl(backendUrl("https://api.hostapp.example/identity/session/"))
            .build()

    private val service = retrofit.create(TeamsApiInterface::class.java)

    /**
     * Client id and scopes come from string resources, which is why a Context is required.
     */
    fun login(username: String, password: String, context: Context): Single<LoginObject> {
        return service.login(LoginBody(username, password, context.getString(R.string.login_client_id), context.getString(R.string.login_scopes)))
    }
}

/**
 * Sends each log line to Logcat under tag; defaults to full bodies.
 */
fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY): HttpLoggingInterceptor = HttpLoggingInterceptor { Log.d(tag, it) }.apply { this.level = level }

/**
 * The one setting that points the app's fixed hosts at another server: the system property
 * "zalletra.backend" (such as "http://127.0.0.1:8089") takes the place of the scheme and host of
 * [url], whose path is kept. Unset, [url] stays as it is.
 */
fun backendUrl(url: String): String {
    val backend = System.getProperty("zalletra.backend")?.trimEnd('/') ?: return url
    return backend + url.replaceFirst(Regex("^[a-z]+://[^/]*"), "")
}
