/*
 * Models one post read from JSON by Gson, with all ten fields kept as nullable Strings, and lets
 * it pass between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order. The Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that
 * same order. The getters and setters are the only way to reach the private fields.
 */
package com.zalvovel.healthline.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HealthLineSIngleRecord() : Parcelable {

    @SerializedName("postID")
    @Expose
    private var postID:String?=null

    @SerializedName("postTitle")
    @Expose
    private var postTitle:String?=null

    @SerializedName("postDesc")
    @Expose
    private var postDesc:String?=null

    @SerializedName("postMediaType")
    @Expose
    private var postMediaType:String?=null

    @SerializedName("postMedia")
    @Expose
    private var postMedia:String?=null

    @SerializedName("postContent")
    @Expose
    private var postContent:String?=null

    @SerializedName("role")
    @Expose
    private var role:String?=null

    @SerializedName("postDate")
    @Expose
    private var postDate:String?=null

    /**
     * Kept as text, so a caller that needs a number must parse it and handle null first.
     */
    @SerializedName("totalLikes")
    @Expose
    private var totalLikes:String?=null

    @SerializedName("likeStatus")
    @Expose
    private var likeStatus:String?=null

    /**
     * Restores fields by position, not by name: each readString must match the writeString at the
     * same place in writeToParcel, or values shift into the wrong fields. A null written by
     * writeString reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        postID = parcel.readString()
        postTitle = parcel.readString()
        postDesc = parcel.readString()
        postMediaType = parcel.readString()
        postMedia = parcel.readString()
        postContent = parcel.readString()
        role = parcel.readString()
        postDate = parcel.readString()
        totalLikes = parcel.readString()
        likeStatus = parcel.readString()
    }

    fun getPostID(): String? {
        return postID
    }

    fun setPostID(postID: String) {
        this.postID = postID
    }

    fun getPostTitle(): String? {
        return postTitle
    }

    fun setPostTitle(postTitle: String) {
        this.postTitle = postTitle
    }

    fun getPostDesc(): String? {
        return postDesc
    }

    fun setPostDesc(postDesc: String) {
        this.postDesc = postDesc
    }

    fun getPostMediaType(): String? {
        return postMediaType
    }

    fun setPostMediaType(postMediaType: String) {
        this.postMediaType = postMediaType
    }

    fun getPostMedia(): String? {
        return postMedia
    }

    fun setPostMedia(postMedia: String) {
        this.postMedia = postMedia
    }

    fun getPostContent(): String? {
        return postContent
    }

    fun setPostContent(postContent: String) {
        this.postContent = postContent
    }

    fun getRole(): String? {
        return role
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun getPostDate(): String? {
        return postDate
    }

    fun setPostDate(postDate: String) {
        this.postDate = postDate
    }

    fun gettotalLikes(): String? {
        return totalLikes
    }

    fun settotalLikes(totalLikes: String) {
        this.totalLikes = totalLikes
    }

    fun getlikeStatus(): String? {
        return likeStatus
    }

    fun setlikeStatus(likeStatus: String) {
        this.likeStatus = likeStatus
    }

    /**
     * Adding a field needs a write here and a read in the Parcel constructor at the same position;
     * flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postID)
        parcel.writeString(postTitle)
        parcel.writeString(postDesc)
        parcel.writeString(postMediaType)
        parcel.writeString(postMedia)
        parcel.writeString(postContent)
        parcel.writeString(role)
        parcel.writeString(postDate)
        parcel.writeString(totalLikes)
        parcel.writeString(likeStatus)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field when unparcelling, so the
     * companion object must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<HealthLineSIngleRecord> {
        override fun createFromParcel(parcel: Parcel): HealthLineSIngleRecord {
            return HealthLineSIngleRecord(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<HealthLineSIngleRecord?> {
            return arrayOfNulls(size)
        }
    }
}
