/*
 * Builds Retrofit implementations of service interfaces against one shared base URL with a Gson
 * converter. The Retrofit instance starts with the default client; the first createService call
 * adds a BASIC logging interceptor to a shared OkHttp builder, rebuilds Retrofit with that client,
 * and all later calls reuse the result.
 */
package com.norlalio.parent.services;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("https://203.0.113.10:81")
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Built once at class load with the default client; createService replaces it on its first
     * call.
     */
    private static Retrofit retrofit = builder.build();

    /**
     * BASIC logs each request line and response status line with sizes, not headers or bodies.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BASIC);

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass) {


        // The contains check makes the interceptor and the rebuild happen only once; later calls
        // skip straight to create.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
            builder.client(httpClient.build());
            retrofit = builder.build();
        }

        // Returns a proxy implementing the interface, whose annotated methods turn into HTTP calls
        // on the current client.
        return retrofit.create(serviceClass);
    }

}
