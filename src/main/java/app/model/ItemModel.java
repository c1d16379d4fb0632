/*
 * Holds one item record and moves it between the server, the local database and JSON. fromJson
 * fills the fields from a server row, toJson flattens them into an object with item_ keys, and
 * upload and removeItem post that object to their endpoints. After a successful upload, the pk
 * from the reply is written to the database against this item's local id. String fields start as
 * empty strings and most of their setters ignore null, so toJson writes a value for those keys
 * rather than dropping them.
 */
package app.model;

import android.app.Activity;
import android.util.Log;

import app.api.ApiClient;

import app.database.DatabaseHelper;

import app.http.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemModel {
    /**
     * Int and long fields are copied as they are into and out of JSON; nothing in this class
     * checks their range.
     */
    private int uploaded = 0;
    private int uploadedToWeb = 0;
    private long buyDate = 0;
    private String brand = "";
    private int itemId = 0;
    private long term = 0;
    private int category = 0;
    private long subcategory = 0;
    private int deleted = 0;
    private String thumbnail = "";
    private long finishedDate = 0;
    private String photoPath = "";
    private long opened = 0;
    private int termOpened = 0;
    private int notifShown = 0;
    private String note = "";
    private int inPp = 0;
    private long photoTakenDate = 0;
    private long photoRealExpDate = 0;
    private int rating = 0;
    private String secondPhoto = "";
    private String secondNameReviews = "";
    private String reviewLink = "";
    /**
     * Server-side key, set from pk in fromJson and sent as item_remote_id; itemId is the separate
     * local id used when storing an upload result.
     */
    private long remoteId = 0;
    /**
     * Unlike the other strings, name and color have setters that accept null.
     */
    private String name = "";
    private String color = "";
    private double price = 0;

    public ItemModel() {
    }

    /**
     * Reads a server row shaped as pk plus a fields object. Each key sits in its own try, so a
     * missing or mistyped key leaves only that field at its prior value and the later keys are
     * still read. Several keys differ from the ones toJson writes, for example brand against
     * item_brand and category against item_category.
     */
    public void fromJson(JSONObject response, DatabaseHelper db) {
        // Initialised rather than left null, so the reads below throw a caught JSONException
        // instead of a NullPointerException when the first block fails.
        JSONObject fields = new JSONObject();
        try {
            // If "pk" is missing, "fields" is never read and stays an empty object. Every later read
            // then fails, and all fields keep their current values.
            remoteId = response.getLong("pk");
            fields = response.getJSONObject("fields");
        } catch (JSONException ignored) {}
        try {
            // The local id is taken from the row's item_remote_id field, not from pk.
            itemId = fields.getInt("item_remote_id");
        } catch (JSONException ignored) {}

        try {
            term = fields.getLong("item_term");
        } catch (JSONException ignored) {}

        try {
            buyDate = fields.getLong("item_buydate");
        } catch (JSONException ignored) {}

        try {
            // The server's subcategory value is mapped to a local id through the database; if the
            // key is missing, the lookup is never made.
            subcategory = db.getSubcategoryId(fields.getLong("subcategory"));
        } catch (JSONException ignored) {}

        try {
            category = fields.getInt("category");
        } catch (JSONException ignored) {}

        try {
            thumbnail = fields.getString("item_thumbnail");
        } catch (JSONException ignored) {}

        try {
            color = fields.getString("item_color");
        } catch (JSONException ignored) {}

        try {
            deleted = fields.getInt("item_deleted");
        } catch (JSONException ignored) {}

        try {
            finishedDate = fields.getLong("item_finished_date");
        } catch (JSONException ignored) {}

        try {
            // thumb_image fills photoPath, while item_thumbnail fills thumbnail.
            photoPath = fields.getString("thumb_image");
        } catch (JSONException ignored) {}

        try {
            brand = fields.getString("brand");
        } catch (JSONException ignored) {}

        try {
            opened = fields.getLong("item_opened");
        } catch (JSONException ignored) {}

        try {
            termOpened = fields.getInt("item_term_opened");
        } catch (JSONException ignored) {}

        try {
            notifShown = fields.getInt("item_notif_shown");
        } catch (JSONException ignored) {}

        try {
            note = fields.getString("item_note");
        } catch (JSONException ignored) {}

        try {
            uploaded = fields.getInt("item_uploaded");
        } catch (JSONException ignored) {}

        try {
            inPp = fields.getInt("item_in_pp");
        } catch (JSONException ignored) {}

        try {
            photoTakenDate = fields.getLong("item_photo_taken_date");
        } catch (JSONException ignored) {}

        try {
            photoRealExpDate = fields.getLong("item_photo_real_exp_date");
        } catch (JSONException ignored) {}

        try {
            rating = fields.getInt("item_rating");
        } catch (JSONException ignored) {}

        try {
            secondPhoto = fields.getString("item_second_photo");
        } catch (JSONException ignored) {}

        try {
            secondNameReviews = fields.getString("item_second_name_reviews");
        } catch (JSONException ignored) {}

        try {
            reviewLink = fields.getString("item_review_link");
        } catch (JSONException ignored) {}

        try {
            uploadedToWeb = fields.getInt("item_uploaded_to_web");
        } catch (JSONException ignored) {}

        try {
            name = fields.getString("name");
        } catch (JSONException ignored) {}

        try {
            // getDouble also accepts numeric strings, so a price sent as text still parses.
            price = fields.getDouble("item_price");
        } catch (JSONException ignored) {}
    }

    /**
     * Posts toJson to the upload endpoint; the handler gets the same endpoint and a second toJson
     * snapshot taken at call time.
     */
    public void upload(Activity context, DatabaseHelper db) {
        ApiClient.sendRequest(context, "/items/upload_item",
                this.toJson(), new JsonResponseHandler(context, "/items/upload_item", this.toJson()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        try {
                            // The reply is an array and its first element's pk becomes the remote
                            // id; getInt reads it as an int before it widens to long.
                            long uploadedRemoteId = response.getJSONObject(0).getInt("pk");
                            // getItemId is read when the reply arrives, so the local id at that
                            // moment selects the row. An empty array or missing pk throws
                            // JSONException, caught below, and the database is not touched.
                            db.setItemRemoteId(getItemId(), uploadedRemoteId);

                            Log.e("beautistics", "received " + uploadedRemoteId);
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                        // The base handler's failure handling runs first, then the body is logged.
                        super.onFailure(statusCode, headers, body, error);
                        Log.e("beautistics", "fail! " + body);
                    }
                }
        );
    }

    /**
     * Sends the full item JSON to the remove endpoint; the anonymous handler overrides nothing, so
     * all reply handling is JsonResponseHandler's default.
     */
    public void removeItem(Activity context) {
        ApiClient.sendRequest(context, "/items/remove_item",
                this.toJson(), new JsonResponseHandler(context, "/items/remove_item", this.toJson()) {
                }
        );
    }

    // GETTERS
    public int getUploaded() {
        // Getters return stored values directly; every string getter returns non-null except
        // getName, which returns null after setName(null).
        return uploaded;
    }

    public int getUploadedToWeb() {
        return uploadedToWeb;
    }

    public long getBuyDate() {
        return buyDate;
    }

    public String getBrand() {
        return brand;
    }

    public int getItemId() {
        return itemId;
    }

    public long getTerm() {
        return term;
    }

    public int getCategory() {
        return category;
    }

    public long getSubcategory() {
        return subcategory;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getFinishedDate() {
        return finishedDate;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public long getOpened() {
        return opened;
    }

    public int getTermOpened() {
        return termOpened;
    }

    public int getNotifShown() {
        return notifShown;
    }

    public String getNote() {
        return note;
    }

    public int getInPp() {
        return inPp;
    }

    public long getPhotoTakenDate() {
        return photoTakenDate;
    }

    public long getPhotoRealExpDate() {
        return photoRealExpDate;
    }

    public int getRating() {
        return rating;
    }

    public String getSecondPhoto() {
        return secondPhoto;
    }

    public String getSecondNameReviews() {
        return secondNameReviews;
    }

    public String getReviewLink() {
        return reviewLink;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    // SETTERS
    public void setUploaded(int uploaded) {
        // Int and long setters store any value; only some string setters filter null.
        this.uploaded = uploaded;
    }

    public void setUploadedToWeb(int uploadedToWeb) {
        this.uploadedToWeb = uploadedToWeb;
    }

    public void setBuyDate(long buyDate) {
        this.buyDate = buyDate;
    }

    public void setBrand(String brand) {
        // A null brand is ignored and the previous value kept, so toJson never writes a null
        // item_brand; the other filtering string setters work the same way.
        if (brand != null) this.brand = brand;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTerm(long term) {
        this.term = term;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Takes an int although the field is a long; fromJson instead assigns a long from the database
     * lookup.
     */
    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setThumbnail(String thumbnail) {
        if (thumbnail != null) this.thumbnail = thumbnail;
    }

    public void setFinishedDate(long finishedDate) {
        this.finishedDate = finishedDate;
    }

    public void setPhotoPath(String photoPath) {
        if (photoPath != null) this.photoPath = photoPath;
    }

    public void setOpened(long opened) {
        this.opened = opened;
    }

    public void setTermOpened(int termOpened) {
        this.termOpened = termOpened;
    }

    public void setNotifShown(int notifShown) {
        this.notifShown = notifShown;
    }

    public void setNote(String note) {
        if (note != null) this.note = note;
    }

    public void setInPp(int inPp) {
        this.inPp = inPp;
    }

    public void setPhotoTakenDate(long photoTakenDate) {
        this.photoTakenDate = photoTakenDate;
    }

    public void setPhotoRealExpDate(long photoRealExpDate) {
        this.photoRealExpDate = photoRealExpDate;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSecondPhoto(String secondPhoto) {
        if (secondPhoto != null) this.secondPhoto = secondPhoto;
    }

    public void setSecondNameReviews(String secondNameReviews) {
        if (secondNameReviews != null) this.secondNameReviews = secondNameReviews;
    }

    public void setReviewLink(String reviewLink) {
        if (reviewLink != null) this.reviewLink = reviewLink;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setName(String name) {
        // Accepts null, and toJson then leaves out item_name, since JSONObject.put with a null
        // value removes the key.
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setColor(String color) {
        // Same as setName: a null color leaves item_color out of toJson's output.
        this.color = color;
    }

    /**
     * Builds a new flat object on every call, so callers may change the result without affecting
     * this item.
     */
    public JSONObject toJson() {
        JSONObject itemInfo = new JSONObject();

        try {
            itemInfo.put("item_id", itemId);
            itemInfo.put("item_term", term);
            itemInfo.put("item_buydate", buyDate);
            itemInfo.put("item_subcategory", subcategory);
            itemInfo.put("item_category", category);
            itemInfo.put("item_thumbnail", thumbnail);
            itemInfo.put("item_deleted", deleted);
            itemInfo.put("item_finished_date", finishedDate);
            itemInfo.put("item_photo_path", photoPath);
            itemInfo.put("item_brand", brand);
            itemInfo.put("item_opened", opened);
            itemInfo.put("item_term_opened", termOpened);
            itemInfo.put("item_notif_shown", notifShown);
            itemInfo.put("item_note", note);
            itemInfo.put("item_uploaded", uploaded);
            itemInfo.put("item_in_pp", inPp);
            itemInfo.put("item_photo_taken_date", photoTakenDate);
            itemInfo.put("item_photo_real_exp_date", photoRealExpDate);
            itemInfo.put("item_rating", rating);
            itemInfo.put("item_second_photo", secondPhoto);
            itemInfo.put("item_second_name_reviews", secondNameReviews);
            itemInfo.put("item_review_link", reviewLink);
            itemInfo.put("item_uploaded_to_web", uploadedToWeb);
            itemInfo.put("item_remote_id", remoteId);
            itemInfo.put("item_name", name);
            // put with a double throws for NaN or infinity; the catch then returns the object
            // without item_price and item_color.
            itemInfo.put("item_price", price);
            itemInfo.put("item_color", color);
        } catch (JSONException e) {
        }

        return itemInfo;
    }
}
