/*
 * Declares two Retrofit form POST endpoints: one lists a user's places and one adds a named place.
 * The place's coordinates are posted as strings, and the two paths use different prefixes.
 */
package app.network.api;

import com.symerex.nanogps.model.Place;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PlaceService {

    @FormUrlEncoded
    @POST("usersPlaces/usersPlaces.php")
    Call<List<Place>> getPlaces(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("places/addPlace.php")
    Call<String> addPlace(@Field("userId") String userId, @Field("name") String name, @Field("lat") String lat, @Field("lng") String lng);

}
