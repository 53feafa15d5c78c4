/*
 * Declares the HTTP endpoints of a short-video and social backend as a Retrofit interface;
 * Retrofit turns each annotated method into a request against paths relative to the configured
 * base URL. Most methods send the session token in the x-access-token header together with a
 * prebuilt RequestBody, so callers serialize parameters themselves before calling. Uploads use
 * multipart forms that mix text parts with file parts. Every method returns an unstarted
 * Call<Object>, so no request is made until the caller runs execute or enqueue.
 */
package com.Ixteria.ApiUitls;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit.create supplies the implementation, so these declarations are the whole contract and
 * the annotations alone decide method, path, headers and body. Each Call<Object> hands back
 * whatever untyped structure the installed converter builds from the response, so callers must
 * read fields by key. A Call can be executed or enqueued only once; retrying needs clone().
 * Endpoints that take no token header (signup, signin, verifyOtp, ShowPost, forgot_password,
 * getAppVersion, banner) are the ones callable before a session exists.
 */
public interface    UserService {

    //Registration
    @POST("auth/signup")
    Call<Object> signup(@Body RequestBody params);

    //Login
    @POST("auth/signin")
    Call<Object> signin(@Body RequestBody params);

    //Verify Otp
    @POST("auth/verifyOtp")
    Call<Object> verifyOtp(@Body RequestBody params);
    //Edit Profile
    @Multipart
    @POST("user/edit")
    Call<Object> EditProfile
    (
            @Header("x-access-token") String authToken,
            @Part("user_id") RequestBody user_id,
            @Part("name") RequestBody name,
            @Part("username") RequestBody username,
            @Part("bio") RequestBody bio,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("dial_code") RequestBody dial_code,
            @Part("mobile_no") RequestBody mobile_no,
            @Part("dob") RequestBody dob,
            @Part("gender") RequestBody gender

    );


    //Get post feed
    @POST("post/feed_new")
    Call<Object> GetPostFeed
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody body
            );

    //Follow unfollow user
    @POST("follow/user")
    Call<Object> FollowUnfollowUser
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody body
    );

    //Get Post
    @GET("post/detail?")
    Call<Object> ShowPost
            (
                    @Query("post_id") String postId
            );


    @Multipart
    @POST("user/editProfileDP")
    Call<Object> EditUserProfileDP
            (
                    @Header("x-access-token") String authToken,
                    @Part("user_id") RequestBody user_id,
                    @Part("dp_type") RequestBody dp_type,
                    @Part MultipartBody.Part dp
            );

    //Show Profile
    @POST("user/view")
    Call<Object> ViewProfile
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody view
    );


    //Like Unlike Video
    @POST("post/likeUnlike")
    Call<Object> PostLikeUnlike
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody like_unlike
    );

    // Post Video
    @Multipart
    @POST("post/save")
    Call<Object> PostVideo
    (
            @Header("x-access-token") String authToken,
            @Part("user_id") RequestBody user_id,
            @Part("genres_id") RequestBody genresId,
            @Part("description") RequestBody description,
            @Part("visibility") RequestBody visibility,
            @Part("allow_comments") RequestBody allow_comments,
            @Part("allow_duet") RequestBody allow_duet,
            @Part("allow_downloads") RequestBody allow_downloads,
            @Part("longitude") RequestBody longitude,
            @Part("latitude") RequestBody latitude,
            @Part("sound_id") RequestBody sound_id,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumb
    );

    //Upload Sound
    @Multipart
    @POST("post/uploadSound")
    Call<Object> uploadSound
    (
            @Header("x-access-token") String authToken,
            @Part("user_id") RequestBody user_id,
            @Part("name") RequestBody name,
            @Part("description") RequestBody description,
            @Part MultipartBody.Part audio,
            @Part MultipartBody.Part sound_image
    );

    //BLOCK
    @POST("user/blockUnblock")
    Call<Object> blockUnblock
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody block_unblock
    );

    //Report
    @POST("post/report")
    Call<Object> report
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    //Report Problem
    @POST("post/report_problem")
    Call<Object> report_problem
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params);

    //Forgot Password
    @POST("user/forgot_password")
    Call<Object> forgot_password
    (
            @Body RequestBody params
    );

    /**
     * Unlike forgot_password just above, this call carries the session token, so it acts on a
     * signed-in user and needs a valid x-access-token.
     */
    @POST("user/change_password")
    Call<Object> change_password
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Delete Account
    @POST("user/deleteAccount")
    Call<Object> deleteAccount
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Genres are fetched with the token and a caller-built body, and the genre ids they yield are
     * what PostVideo sends in its genres_id part.
     */
    @POST("post/getGenres")
    Call<Object> getGenres
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Get User Follower List
    @POST("getFollowerList")
    Call<Object> getFollowerList
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );
    //Get User Following List
    @POST("getFollowingList")
    Call<Object> getFollowingList
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Get Uploaded Post List
    @POST("post/getUploadedPostList_new")
    Call<Object> getUploadedPostList
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Get Liked Post List
    @POST("post/getLikedPostList_new")
    Call<Object> getLikedPostList
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Add Comment
    @POST("post/addComment")
    Call<Object> addComment
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Delete Comment
    @POST("post/deleteComment")
    Call<Object> deleteComment
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );


    //Update all Video Views
    @POST("post/viewsUpdate")
    Call<Object> viewsUpdate
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //View All Comment
    @POST("post/getCommentList")
    Call<Object> getCommentList
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Add Comment Reply
    @POST("post/addCommentReply")
    Call<Object> addCommentReply
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //Like Unlike Comment
    @POST("post/commentLikeUnlike")
    Call<Object> commentLikeUnlike
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );
    //Like Unlike Comment Reply
    @POST("post/commentReplyLikeUnlike")
    Call<Object> commentReplyLikeUnlike
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Sends a caller-built body with the token; any on/off choice must be encoded in that body,
     * because this method adds no fields of its own.
     */
    @POST("user/turn_on_off_notification")
    Call<Object> turn_on_off_notification
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Saves per-type push settings from the body the caller builds; get_push_notification_settings
     * below is the matching read call.
     */
    @POST("user/push_notification_settings")
    Call<Object> push_notification_settings
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Read side of push_notification_settings; it still uses POST with a body rather than GET, so
     * any request parameters travel in that body.
     */
    @POST("user/get_push_notification_settings")
    Call<Object> get_push_notification_settings
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * The Java method name drops the path's _new suffix, so the name seen in code and the path
     * sent differ.
     */
    @POST("user/get_favourite_list_new")
    Call<Object> get_favourite_list
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Marking a post as favourite is a separate path from hashtagFavourite and soundFavourite
     * further down, each taking its own caller-built body.
     */
    @POST("post/setFavourite")
    Call<Object> setFavourite
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    //logout
    @POST("user/logout")
    Call<Object> logout
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );


    //--------------------------------------Chat------------------------------------------

    @POST("user/chatUserListing")
    Call<Object> chatUserListing
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Removes a chat partner from the listing that chatUserListing returns; the body names who is
     * removed.
     */
    @POST("user/deleteChatUser")
    Call<Object> deleteChatUser
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Deletes individual messages; which ones is carried entirely in the caller-built body.
     */
    @POST("user/deleteChatMessage")
    Call<Object> deleteChatMessage
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * Fetches the messages of one conversation; paging or partner ids, if any, must be put in the
     * body by the caller.
     */
    @POST("user/listChatMessage")
    Call<Object> listChatMessage
    (
            @Header("x-access-token") String authToken,
            @Body RequestBody params
    );

    /**
     * The type part is a plain int rather than a RequestBody, so Retrofit encodes it with the
     * converter installed on the Retrofit instance, and that converter must support int or the
     * call cannot be built. The other text parts are sent as given. This variant carries only
     * text, while the three below post to the same path with file parts.
     */
    @Multipart
    @POST("user/sendChatMessage")
    Call<Object> sendChatMessage
    (
            @Header("x-access-token") String authToken,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id,
            @Part("type") int type,
            @Part("message") RequestBody message

    );

    @Multipart
    @POST("user/sendChatMessage")
    Call<Object> SendMessageWithFile
    (
            @Header("x-access-token") String authToken,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id,
            @Part("type") int type,
            @Part MultipartBody.Part file
    );


    /**
     * Adds a file_name text part beside the document part, so the server gets a display name
     * separate from the multipart filename.
     */
    @Multipart
    @POST("user/sendChatMessage")
    Call<Object> SendMessageWithPdf
    (
            @Header("x-access-token") String authToken,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id,
            @Part("type") int type,
            @Part("file_name") RequestBody file_name,
            @Part MultipartBody.Part pdf
    );


    /**
     * Sends two unnamed file parts, a media file and its thumbnail; their order here fixes their
     * order in the multipart body, and each must carry its own field name.
     */
    @Multipart
    @POST("user/sendChatMessage")
    Call<Object> SendMessageWithThumb
    (
            @Header("x-access-token") String authToken,
            @Part("sender_id") RequestBody sender_id,
            @Part("receiver_id") RequestBody receiver_id,
            @Part("type") int type,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part thumb
    );

    /**
     * Having neither a token nor a body parameter, this POST goes out with an empty body and can
     * be called before sign-in.
     */
    @POST("user/getAppVersion")
    Call<Object> getAppVersion
    (

    );


    /**
     * Hashtag lookup, with search terms or paging carried in the caller-built body.
     */
    @POST("post/getHashtagList")
    Call<Object> getHashtagList
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Lists sounds; the ids it returns are what PostVideo's sound_id part and getPostListBySound
     * refer to.
     */
    @POST("post/getSoundList")
    Call<Object> getSoundList
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Fetches effects using the same header-plus-body pattern as the other list calls.
     */
    @POST("post/getEffects")
    Call<Object> getEffects
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);


    /**
     * Path ends in _new while the method name does not.
     */
    @POST("post/getPostListByHashtag_new")
    Call<Object> getPostListByHashtag
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Path ends in _new while the method name does not.
     */
    @POST("post/getPostListBySound_new")
    Call<Object> getPostListBySound
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Sound categories, requested with the token and a caller-built body.
     */
    @POST("post/getSoundCategory")
    Call<Object> getSoundCategory
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Asks the server for a checksum; whatever data it covers must already be in the body.
     */
    @POST("user/generateCheckSum")
    Call<Object> generateCheckSum
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);


    /**
     * Lists users blocked through blockUnblock.
     */
    @POST("user/getBlockedList")
    Call<Object> getBlockedList
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Path ends in _new while the method name does not.
     */
    @POST("post/trendingHashtag_new")
    Call<Object> trendingHashtag
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Toggles a hashtag favourite; separate from setFavourite for posts.
     */
    @POST("post/hashtagFavourite")
    Call<Object> hashtagFavourite
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);


    /**
     * Toggles a sound favourite; separate from setFavourite for posts.
     */
    @POST("post/soundFavourite")
    Call<Object> soundFavourite
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);


    /**
     * Account type choice travels in the body, with the token naming the account.
     */
    @POST("user/account_type_setting")
    Call<Object> account_type_setting
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Deletes a post named in the body; the token must belong to a user allowed to delete it.
     */
    @POST("post/delete")
    Call<Object> postdelete
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Sends the same header and body shape to the same getFollowerList path as getFollowerList
     * above, so both methods produce identical requests.
     */
    @POST("getFollowerList")
    Call<Object> paytmkro
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Notification feed for the token's user, with any paging in the body.
     */
    @POST("user/getAllNotification")
    Call<Object> getAllNotification
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    //-----------------------------Ads Implementation---------------------------


    @Multipart
    @POST("user/enrollAds")
    Call<Object> enrollAds
            (
                    @Header("x-access-token") String authToken,
                    @Part("user_id") RequestBody user_id,
                    @Part("ads_id") RequestBody ads_id,
                    @Part MultipartBody.Part image
            );

    /**
     * Stores an ads plan; getAdsPlan below reads plans back.
     */
    @POST("user/saveAdsPlan")
    Call<Object> saveAdsPlan
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);


    /**
     * Reads ads plans with a POST body rather than GET query parameters.
     */
    @POST("user/getAdsPlan")
    Call<Object> getAdsPlan
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Marks a post as not of interest; the body names the post.
     */
    @POST("post/not_interest")
    Call<Object> not_interest
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * Lists ads enrolled through enrollAds, whose multipart upload sits just above this group.
     */
    @POST("user/getEnrolledAds")
    Call<Object> getEnrolledAds
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

    /**
     * A GET with no header, query or body, so it can be called without a session.
     */
    @GET("admin/banner")
    Call<Object> banner
            (
            );


    /**
     * Search across content types; the term and any filters go in the body.
     */
    @POST("post/global_search")
    Call<Object> global_search
            (
                    @Header("x-access-token") String authToken,
                    @Body RequestBody params);

}
