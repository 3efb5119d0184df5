/*
 * Declares the Retrofit endpoints for groups: listing a user's groups, creating, renaming, joining
 * by code, leaving, deleting, removing members, reading members and uploading a group image. Each
 * method returns an unexecuted Call, which the caller must enqueue or execute. Form-encoded
 * methods post their arguments as named form fields, and the image upload posts a multipart body.
 * Most changes reply with a plain String that the caller interprets.
 */
package app.network.api;

import com.symerex.nanogps.model.Group;
import com.symerex.nanogps.model.responseModel.GroupMembersResponseModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GroupService {

    @FormUrlEncoded
    @POST("usersGroups/userGroupsNew.php")
    Call<List<Group>> getUserGroups(@Field("userId") String userId, @Field("role") String role);

    @FormUrlEncoded
    @POST("usersGroups/addGroup.php")
    Call<String> addGroup(@Field("userId") String userId, @Field("groupName") String groupName);

    @FormUrlEncoded
    @POST("usersGroups/editGroup.php")
    Call<String> editGroup(@Field("groupId") String groupId, @Field("groupName") String groupName);

    @FormUrlEncoded
    @POST("usersGroups/joinGroup.php")
    Call<String> joinGroup(@Field("userId") String userId, @Field("groupCode") String groupCode);

    @FormUrlEncoded
    @POST("usersGroups/leaveGroup.php")
    Call<String> leaveGroup(@Field("groupId") String groupId, @Field("userId") String userId);

    /**
     * The file part carries its own name and headers, while img and groupId are added as named
     * parts; groupId is an int here, though the other methods pass ids as String.
     */
    @Multipart
    @POST("usersGroups/groupImg.php")
    Call<String> uploadGroupImage(@Part MultipartBody.Part file, @Part("img") RequestBody imgName, @Part("groupId") int groupId);

    /**
     * Three fields go out: adminId is sent together with the userId of the member to remove.
     */
    @FormUrlEncoded
    @POST("usersGroups/removeMember.php")
    Call<String> removeMember(@Field("adminId") String adminId, @Field("groupId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("usersGroups/deleteGroup.php")
    Call<String> deleteGroup(@Field("groupId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("usersGroups/groupMembers.php")
    Call<GroupMembersResponseModel> getGroupMembers(@Field("groupId") String groupId);

}
