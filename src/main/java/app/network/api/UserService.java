/*
 * Declares Retrofit endpoints for user accounts: password and Facebook login or sign-up, email and
 * mobile checks, password reset, profile reading and editing, and profile image upload. It also
 * covers group and member listings, sign-up code lookup, and updating or clearing the push token.
 * Methods return Calls for the caller to enqueue or execute. Most replies are plain Strings, and
 * some are parsed into model types. Several methods share one server path and differ only in the
 * form fields they post.
 */
package app.network.api;

import com.symerex.nanogps.model.NewGroups;
import com.symerex.nanogps.model.SignUpCodeModel;
import com.symerex.nanogps.model.UserListModel;
import com.symerex.nanogps.model.enums.EditProfileEnum;
import com.symerex.nanogps.model.responseModel.UserProfilePackageResponseModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserService {

    @FormUrlEncoded
    @POST("users/login.php")
    Call<String> login(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/profile.php")
    Call<UserProfilePackageResponseModel> getProfile(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("users/signup.php")
    Call<String> signUp(@Field("mobile") String mobile, @Field("email") String email, @Field("password") String password, @Field("signupCode") String signupCode);

    @FormUrlEncoded
    @POST("users/checkEmail.php")
    Call<String> checkEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("users/checkMobile.php")
    Call<String> checkMobile(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("users/forgetPassword.php")
    Call<String> forgetPassword(@Field("mobile") String mobile, @Field("email") String email);

    /**
     * Mirrors the group image upload: a file part plus img and userId parts, where userId is an
     * int, not a String.
     */
    @Multipart
    @POST("users/imgUpload.php")
    Call<String> uploadUserImage(@Part MultipartBody.Part file, @Part("img") RequestBody imgName, @Part("userId") int userId);

    /**
     * index is an EditProfileEnum that Retrofit converts to text. It goes out together with val to
     * the same path that editPassword uses.
     */
    @FormUrlEncoded
    @POST("users/editProfile.php")
    Call<String> editProfile(@Field("userId") String userId, @Field("index") EditProfileEnum index, @Field("val") String val);

    /**
     * Shares editProfile.php with editProfile and adds oldPassword. The new password goes out
     * under the field name val, the same name editProfile uses for its value.
     */
    @FormUrlEncoded
    @POST("users/editProfile.php")
    Call<String> editPassword(@Field("userId") String userId, @Field("index") EditProfileEnum index, @Field("oldPassword") String oldPassword, @Field("val") String newPassword);

    @FormUrlEncoded
    @POST("usersGroups/groupsData.php")
    Call<List<NewGroups>> getGroupsData(@Field("userId") String userId);

    /**
     * The field is sent as singupCode, exactly as written, unlike the signupCode field that signUp
     * posts.
     */
    @FormUrlEncoded
    @POST("users/getCode.php")
    Call<SignUpCodeModel> getSignUpCode(@Field("singupCode") String signUpCode);

    /**
     * facebookLogin and facebookSignUp both post to fbLogin.php. Login sends appId, fbId and email
     * only, while sign-up adds name, mobile and imgURL.
     */
    @FormUrlEncoded
    @POST("users/fbLogin.php")
    Call<String> facebookLogin(@Field("appId") String appId, @Field("fbId") String fbId, @Field("email") String email);

    @FormUrlEncoded
    @POST("users/fbLogin.php")
    Call<String> facebookSignUp(@Field("appId") String appId,
                                   @Field("fbId") String fbId,
                                   @Field("name") String name,
                                    @Field("mobile") String mobile,
                                    @Field("email") String email,
                                    @Field("imgURL") String imgURL);

    @FormUrlEncoded
    @POST("usersGroups/userMembers.php")
    Call<List<UserListModel>> getUserMembers(@Field("userId") String userId, @Field("groupId") String groupId);

    @FormUrlEncoded
    @POST("usersGroups/usersList.php")
    Call<List<UserListModel>> getUsersList(@Field("userId") String userId);

    /**
     * Call<Void> ignores the body, whereas clearToken returns a String reply.
     */
    @FormUrlEncoded
    @POST("users/updateToken.php")
    Call<Void> updateToken(@Field("userId") String userId, @Field("token") String token);

    @FormUrlEncoded
    @POST("users/clearToken.php")
    Call<String> clearToken(@Field("userId") String userId);
}
