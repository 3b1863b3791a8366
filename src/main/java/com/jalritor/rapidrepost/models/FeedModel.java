/*
 * Holds one post's display data and moves it between three forms: built from a parsed Item, stored
 * through the ContentValues that DataProvider inserts, and rebuilt from database rows by
 * DataProvider using the setters. It also passes between Android components as a Parcelable, with
 * writeToParcel and the Parcel constructor sharing one field order. A post built from an Item
 * keeps the taken-at time as given, while one loaded through setCreated_time is scaled by 1000.
 */
package com.jalritor.rapidrepost.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalritor.rapidrepost.persistance.DataProvider;
import com.jalritor.rapidrepost.privateapi.Candidate;
import com.jalritor.rapidrepost.privateapi.Item;
import com.jalritor.rapidrepost.privateapi.VideoVersion;

import java.io.Serializable;

public class FeedModel implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Android calls this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<FeedModel> CREATOR = new Creator<FeedModel>() {
        public FeedModel createFromParcel(Parcel in) {
            return new FeedModel(in);
        }

        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };
    /**
     * type is "video" or "pic" when built from an Item, and low_bandwidth_url is filled only for
     * videos.
     */
    String username,
            userid,
            profile_image_url,
            thumbnail,
            image_url,
            caption,
            captionusername,
            type,
            low_bandwidth_url;
    int count;
    /**
     * _id is the database row id and is never set from an Item, so it stays 0 until set_id is
     * called.
     */
    long created_time, _id;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLow_bandwidth_url() {
        return low_bandwidth_url;
    }

    public void setLow_bandwidth_url(String low_bandwidth_url) {
        this.low_bandwidth_url = low_bandwidth_url;
    }

    public FeedModel() {
    }


    /**
     * When the Item has no user, username, userid and profile_image_url stay null, and so does
     * captionusername if there is also no caption.
     */
    public FeedModel(Item instagram) {
        if (instagram.getUser() != null) {
            username = instagram.getUser().getUsername();
            userid = "" + instagram.getUser().getPk();
            profile_image_url = instagram.getUser().getProfilePicUrl();
        }
        if(instagram.getImageVersions2()!=null && instagram.getImageVersions2().getCandidates()!=null) {
            // The thumbnail is the last candidate. With 4 candidates the thumbnail is index 3 and
            // the image is index 2; with 2 candidates both use index 1.
            thumbnail = instagram.getImageVersions2().getCandidates().get(instagram.getImageVersions2().getCandidates().size() - 1).getUrl();
            // The full image is candidate index 2, or the last one when there are fewer.
            image_url = instagram.getImageVersions2().getCandidates().get(Math.min(2, instagram.getImageVersions2().getCandidates().size() - 1)).getUrl();
        }
        if (instagram.getCaption() != null) {
            caption = instagram.getCaption().getText();
            // The caption's own user is credited here, which can differ from the post owner.
            captionusername = instagram.getCaption().getUser().getUsername();
        } else {
            caption = "";
            captionusername = username;
        }
        created_time = instagram.getTakenAt();

        // Only media type 2 counts as video; every other value becomes "pic".
        if (instagram.getMediaType() == 2)
            type = "video";
        else
            type = "pic";

        // The like count goes through its string form, so a value outside int range makes
        // Integer.parseInt throw.
        count = Integer.parseInt("" + instagram.getLikeCount());
        if (type.equals("video")) {
            try {
                // Index 2 is preferred. Any exception, such as a list with fewer than three
                // versions, falls back to the first version.
                low_bandwidth_url = instagram.getVideoVersions().get(2).getUrl();
            } catch (Exception e) {
                low_bandwidth_url = instagram.getVideoVersions().get(0).getUrl();
            }
        }
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaptionusername() {
        return captionusername;
    }

    public void setCaptionusername(String captionusername) {
        this.captionusername = captionusername;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        // The value is multiplied by 1000, so passing 1500 stores 1500000; DataProvider feeds the
        // stored column through here on every load.
        this.created_time = 1000 * created_time;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCaption() {
        // A null caption is returned as an empty string, which keeps getCaptionForShare from
        // printing "null".
        return caption == null ? "" : caption;
    }

    public String getCaptionForShare() {
        // With caption user "x" and caption "hi", this gives "#Repost x: hi".
        return String.format("#Repost %s: %s", getCaptionusername(), getCaption());
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Neither _id nor captionusername is written, so an insert gets a fresh autoincrement id, and
     * a reloaded model takes its caption user from the username column.
     */
    public ContentValues getValues() {
        ContentValues cv = new ContentValues();
        cv.put(DataProvider.TRE_USERNAME, username);
        cv.put(DataProvider.TRE_USERID, userid);
        cv.put(DataProvider.TRE_PROFILE_IMAGE_URL, profile_image_url);
        cv.put(DataProvider.TRE_THUMBNAIL, thumbnail);
        cv.put(DataProvider.TRE_IMAGE_URL, image_url);
        cv.put(DataProvider.TRE_CAPTION, caption);
        cv.put(DataProvider.TRE_LIKES_COUNT, count);
        cv.put(DataProvider.TRE_CREATED_TIME, created_time);
        cv.put(DataProvider.TRE_VIDEO_URL, low_bandwidth_url);
        cv.put(DataProvider.TRE_POST_TYPE, type);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or fields
        // are swapped on the other side.
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(profile_image_url);
        dest.writeString(thumbnail);
        dest.writeString(image_url);
        dest.writeString(caption);
        dest.writeString(captionusername);
        dest.writeString(type);
        dest.writeString(low_bandwidth_url);
        dest.writeLong(created_time);
        dest.writeLong(_id);
        dest.writeInt(count);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    public FeedModel(Parcel src) {
        username = src.readString();
        userid = src.readString();
        profile_image_url = src.readString();
        thumbnail = src.readString();
        image_url = src.readString();
        caption = src.readString();
        captionusername = src.readString();
        type = src.readString();
        low_bandwidth_url = src.readString();
        created_time = src.readLong();
        _id = src.readLong();
        count = src.readInt();
    }
}
