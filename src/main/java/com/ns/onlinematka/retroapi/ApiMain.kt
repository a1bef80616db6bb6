package com.ns.onlinematka.retroapi

import android.os.Handler
import android.os.Looper
import com.ns.onlinematka.util.AppConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client. The base URL is the system property main.url when it is set, else
 * AppConfig.MAIN_URL. Callbacks run on the main thread.
 */
object ApiMain {
    val getClient: ApiFunction by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("main.url") ?: AppConfig.MAIN_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiFunction::class.java)
    }
}
