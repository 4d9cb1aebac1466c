/*
 * Holds a web app's URL, title and promo code, and moves it between three forms: Gson JSON
 * (toJsonString and the String constructor), an Android Parcel (writeToParcel, CREATOR and the
 * Parcel constructor) and plain fields. getUrl does not return the stored URL as is: when a
 * Firebase instance token is available it rebuilds the URL with the token added as a query
 * parameter.
 */
package com.brisavio.addapp.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Model for a WebApp
 */
public class WebApp implements Parcelable {
    private String url;
    private String titulo;
    private String promoCode;

    public WebApp(String url, String titulo, String promoCode) {
        this.url = url;
        this.titulo = titulo;
        this.promoCode = promoCode;
    }

    /**
     * A null or empty json leaves all three fields null; otherwise Gson parses into a temporary
     * WebApp whose values are copied over, the url going through getUrl.
     */
    public WebApp(String json) {
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            WebApp app = gson.fromJson(json, WebApp.class);
            this.url = app.getUrl();
            this.titulo = app.getTitulo();
            this.promoCode = app.getPromoCode();
        }
    }

    /**
     * Converts the current object to JSON string value
     *
     * @return JSON value of the current object
     */
    public String toJsonString() {
        // Gson writes the fields url, titulo and promoCode directly, so the JSON holds the stored
        // URL without the token parameter; the static CREATOR is skipped.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getUrl() {
        String urlToReturn = url;
        // With no token yet, or a null or empty url, the stored url is returned unchanged.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty() && url != null && !url.isEmpty()) {
            try {
                URL localUrl = new URL(url);
                Uri.Builder builder = new Uri.Builder();
                urlToReturn = builder
                        .scheme(localUrl.getProtocol())
                        .authority(localUrl.getAuthority())
                        .path(localUrl.getPath())
                        .encodedQuery(localUrl.getQuery())
                        .encodedFragment(localUrl.getRef())
                        .appendQueryParameter("app_andr_id", token)
                        .build()
                        .toString();

            } catch (MalformedURLException ignored) {
                // The stored URL is returned unchanged
            }
        }
        return urlToReturn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order.
        dest.writeString(this.url);
        dest.writeString(this.titulo);
        dest.writeString(this.promoCode);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild WebApp objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<WebApp> CREATOR = new Parcelable.Creator<WebApp>() {
        @Override
        public WebApp createFromParcel(Parcel source) {
            return new WebApp(source);
        }

        @Override
        public WebApp[] newArray(int size) {
            return new WebApp[size];
        }
    };

    protected WebApp(Parcel in) {
        this.url = in.readString();
        this.titulo = in.readString();
        this.promoCode = in.readString();
    }
}
