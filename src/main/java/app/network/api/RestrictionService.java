/*
 * Declares Retrofit form POST endpoints for user restrictions. They read and check speed, report
 * position with time, battery and a fake-location flag, check a location, and read, add or edit
 * restrictions tied to an admin. Speed and place restrictions both post to addRestriction.php and
 * differ only in the fields they send. Every Call is returned unexecuted and must be enqueued or
 * executed by the caller.
 */
package app.network.api;

import com.symerex.nanogps.model.UserListModel;
import com.symerex.nanogps.model.responseModel.RestrictionsResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RestrictionService {

    @FormUrlEncoded
    @POST("usersRestrictions/userSpeed.php")
    Call<Float> getUserSpeed(@Field("userId") String userId);

    /**
     * Call<Void> discards the response body, so the caller learns only whether the request
     * succeeded or failed.
     */
    @FormUrlEncoded
    @POST("usersRestrictions/checkLocation.php")
    Call<Void> checkLocation(@Field("userId") String userId, @Field("lat") double lat, @Field("lng") double lng, @Field("lang") int lang);

    /**
     * lat and lng are doubles that Retrofit turns into text. newTime and battery arrive already
     * formatted as strings, and fakeLocation is sent as true or false.
     */
    @FormUrlEncoded
    @POST("speed/updateSpeed.php")
    Call<String> updateSpeed(@Field("userId") String userId, @Field("lat") double lat, @Field("lng") double lng, @Field("newTime") String newTime, @Field("battery") String battery, @Field("fakeLocation") boolean isFakeLocation);

    /**
     * Unlike updateSpeed, this sends the speed as a float and gets a Float back.
     */
    @FormUrlEncoded
    @POST("usersRestrictions/checkSpeed.php")
    Call<Float> checkSpeed(@Field("userId") String userId, @Field("speed") float speed, @Field("lang") int lang);

    @FormUrlEncoded
    @POST("usersRestrictions/getRestriction.php")
    Call<RestrictionsResponseModel> getRestriction(@Field("userId") String userId, @Field("adminId") String adminId);

    @FormUrlEncoded
    @POST("usersRestrictions/addRestriction.php")
    Call<String> addSpeedRestriction(@Field("userId") String userId, @Field("adminId") String adminId, @Field("speed") String speed);

    /**
     * Uses the same path as addSpeedRestriction, but sends index, place and point in place of
     * speed.
     */
    @FormUrlEncoded
    @POST("usersRestrictions/addRestriction.php")
    Call<String> addPlaceRestriction(@Field("userId") String userId, @Field("adminId") String adminId, @Field("index") String index, @Field("place") String place, @Field("point") String point);

    /**
     * The path sits under usersGroups, not usersRestrictions, and is requested exactly as written.
     */
    @FormUrlEncoded
    @POST("usersGroups/friendsRestrections.php")
    Call<List<UserListModel>> getFriendsRestrictions(@Field("userId") String userId);

    /**
     * Identifies the restriction by restId and sends both adminId and userId along with index and
     * action.
     */
    @FormUrlEncoded
    @POST("usersRestrictions/editRestriction.php")
    Call<String> editRestriction(@Field("restId") String restId, @Field("adminId") String adminId, @Field("userId") String userId, @Field("index") String index, @Field("action") String action);

}
