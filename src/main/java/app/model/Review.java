/*
 * Models a product review that can be built from explicit values, from a flat JSON string, or from
 * a server record with a "pk" and a nested "fields" object. Any field absent from the JSON keeps
 * its empty or zero default. toJson flattens the review into snake_case keys. upload posts that
 * JSON to "/review/add" and hands the response to a ReviewUploadHandler, which links the returned
 * id to an item and can then upload a picture.
 */
package app.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;

public class Review {
    private String brand;
    private String item;
    private int rating;
    private String reviewText;
    private String reviewPros;
    private String reviewCons;
    private String user;
    /**
     * These two start as "" so that the explicit-value constructor, which never sets reviewImage,
     * leaves an empty image.
     */
    private String reviewImage = "";
    private String language = "";
    private String id;

    public Review(String brand, String item, int rating, String reviewText, String reviewPros, String reviewCons, String user, String id) {
        this.brand = brand;
        this.item = item;
        this.rating = rating;
        this.reviewText = reviewText;
        this.reviewPros = reviewPros;
        this.reviewCons = reviewCons;
        this.user = user;
        this.id = id;
        // The language is the language code of the system locale at construction time, for example
        // "en", rather than a value passed in.
        this.language = Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public Review(String jsonString) {
        // Every string is reset to "" and rating to 0 first, so a missing key or a parse failure
        // leaves defaults instead of nulls; this form never reads an id, so id stays "".
        this.brand = this.item = this.reviewText = this.reviewPros = this.reviewCons = this.user = this.reviewImage = this.id = this.language = "";
        this.rating = 0;
        // A JSONException stops parsing partway and keeps whatever was already assigned: if
        // "rating" holds "five", brand through review_image are kept, while rating, user and
        // language stay at their defaults.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("brand"))
                this.brand = jsonObject.getString("brand");
            if (jsonObject.has("item"))
                this.item = jsonObject.getString("item");
            if (jsonObject.has("review_text"))
                this.reviewText = jsonObject.getString("review_text");
            if (jsonObject.has("review_pros"))
                this.reviewPros = jsonObject.getString("review_pros");
            if (jsonObject.has("review_cons"))
                this.reviewCons = jsonObject.getString("review_cons");
            if (jsonObject.has("review_image"))
                this.reviewImage = jsonObject.getString("review_image");
            if (jsonObject.has("rating"))
                this.rating = jsonObject.getInt("rating");
            if (jsonObject.has("user"))
                this.user = jsonObject.getString("user");
            if (jsonObject.has("language"))
                this.language = jsonObject.getString("language");
        } catch (JSONException e) {
        }
    }

    public Review(JSONObject jsonObject) {
        this.brand = this.item = this.reviewText = this.reviewPros = this.reviewCons = this.user = this.reviewImage = this.id = this.language = "";
        this.rating = 0;
        try {
            // The id comes from "pk" and all other values from "fields"; if either of those keys
            // is missing, the exception fires before any field is set, so every field keeps its
            // default.
            this.id = jsonObject.getString("pk");
            if (jsonObject.getJSONObject("fields").has("brand")) {
                this.brand = jsonObject.getJSONObject("fields").getString("brand");
            }
            if (jsonObject.getJSONObject("fields").has("item")) {
                this.item = jsonObject.getJSONObject("fields").getString("item");
            }
            if (jsonObject.getJSONObject("fields").has("review_text")) {
                this.reviewText = jsonObject.getJSONObject("fields").getString("review_text");
            }
            if (jsonObject.getJSONObject("fields").has("review_pros")) {
                this.reviewPros = jsonObject.getJSONObject("fields").getString("review_pros");
            }
            if (jsonObject.getJSONObject("fields").has("review_cons")) {
                this.reviewCons = jsonObject.getJSONObject("fields").getString("review_cons");
            }
            if (jsonObject.getJSONObject("fields").has("review_image")) {
                this.reviewImage = jsonObject.getJSONObject("fields").getString("review_image");
            }
            if (jsonObject.getJSONObject("fields").has("rating")) {
                this.rating = jsonObject.getJSONObject("fields").getInt("rating");
            }
            if (jsonObject.getJSONObject("fields").has("user")) {
                this.user = jsonObject.getJSONObject("fields").getString("user");
            }
            if (jsonObject.getJSONObject("fields").has("language")) {
                this.language = jsonObject.getJSONObject("fields").getString("language");
            }
        } catch (JSONException e1) {
            //no json object like this
        }
    }

    public String getBrand() {
        return brand;
    }

    public String getId() {
        return id;
    }

    public String getReviewImage() {
        return reviewImage;
    }

    public String getItem() {
        return item;
    }

    public int getRating() {
        return rating;
    }

    public String getReviewCons() {
        return reviewCons;
    }

    /**
     * The keys match those read by the string constructor, plus "id", which that constructor
     * ignores; a round trip through toJson().toString() therefore restores everything except the
     * id.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("brand", brand);
            result.put("item", item);
            result.put("review_text", reviewText);
            result.put("review_pros", reviewPros);
            result.put("review_cons", reviewCons);
            result.put("review_image", reviewImage);
            result.put("rating", rating);
            result.put("id", id);
            result.put("user", user);
            result.put("language", language);
        }
        catch (JSONException e) {}
        return result;
    }

    public String getReviewPros() {
        return reviewPros;
    }

    public String getReviewText() {
        return reviewText;
    }

    public String getUser() {
        return user;
    }

    public void upload(Context refContext, boolean reportOutcome, boolean uploadPhoto, File refFile, String itemKey) {
        // toJson() is built twice, once for the request body and once for the handler. refContext
        // is passed both as the base handler's context and as the dialog context, which the
        // success path casts to ReviewsForItemActivity. reportOutcome becomes showDialog, and
        // itemKey receives the returned review id.
        ApiClient.sendJson(refContext, "/review/add", toJson(), new ReviewUploadHandler(this, refContext, "/review/add", toJson(), reportOutcome, refContext, itemKey, uploadPhoto, refFile));
    }
}
